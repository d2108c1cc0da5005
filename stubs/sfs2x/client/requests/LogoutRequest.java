// Stand-in for the SmartFoxServer 2X client's LogoutRequest.
package sfs2x.client.requests;

public class LogoutRequest implements BaseRequest {
}
