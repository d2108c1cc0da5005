// Stand-in for the SmartFoxServer 2X client's LeaveRoomRequest.
package sfs2x.client.requests;

public class LeaveRoomRequest implements BaseRequest {
}
