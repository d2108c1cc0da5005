// Stand-in for the Facebook SDK's AccessToken: a token, its user id and the signed-in profile.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    /**
     * Not in the Facebook SDK's AccessToken; GraphRequest answers me requests from it.
     */
    final JSONObject profile;

    public AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        System.out.println("[AccessToken] getCurrentAccessToken " + (current == null ? "none" : current.userId));
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        System.out.println("[AccessToken] setCurrentAccessToken " + (token == null ? "none" : token.userId));
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
