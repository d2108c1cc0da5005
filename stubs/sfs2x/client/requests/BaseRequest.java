// Stand-in for the SmartFoxServer 2X client's request base type: anything SmartFox.send accepts.
package sfs2x.client.requests;

public interface BaseRequest {
}
