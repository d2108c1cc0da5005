// Stand-in for the SmartFoxServer 2X client's PublicMessageRequest.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class PublicMessageRequest implements BaseRequest {
    public final String message;
    public final ISFSObject params;

    public PublicMessageRequest(String message, ISFSObject params) {
        this.message = message;
        this.params = params;
    }
}
