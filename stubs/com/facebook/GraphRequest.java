// Stand-in for the Facebook SDK's GraphRequest: a "me" request answered from the token's profile.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        System.out.println("[GraphRequest] newMeRequest " + token.getUserId());
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        System.out.println("[GraphRequest] setParameters fields=" + parameters.getString("fields"));
        this.parameters = parameters;
    }

    public void executeAsync() {
        System.out.println("[GraphRequest] executeAsync");
        final JSONObject result = new JSONObject();
        String fields = parameters.getString("fields", "");
        try {
            for (String field : fields.split(",")) {
                // Each field is cut to its top name, so picture.type(large) gives picture, and the
                // stored value is returned without contacting the Graph API.
                String name = field.split("[.(]", 2)[0].trim();
                if (token.profile.has(name)) {
                    result.put(name, token.profile.get(name));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The error is always null here.
                callback.onCompleted(result, new GraphResponse(null));
            }
        });
    }
}
