// Stand-in for the SmartFoxServer 2X client's ExtensionRequest.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class ExtensionRequest implements BaseRequest {
    public final String cmd;
    public final ISFSObject params;

    public ExtensionRequest(String cmd, ISFSObject params) {
        this.cmd = cmd;
        this.params = params;
    }
}
