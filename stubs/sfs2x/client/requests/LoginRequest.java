// Stand-in for the SmartFoxServer 2X client's LoginRequest.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class LoginRequest implements BaseRequest {
    public final String userName, password, zoneName;
    public final ISFSObject params;

    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        this.userName = userName;
        this.password = password;
        this.zoneName = zoneName;
        this.params = params;
    }
}
