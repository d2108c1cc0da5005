// Stand-in for the SmartFoxServer 2X client's JoinRoomRequest.
package sfs2x.client.requests;

public class JoinRoomRequest implements BaseRequest {
    public final String roomName;

    public JoinRoomRequest(String roomName, String password) {
        this.roomName = roomName;
    }
}
