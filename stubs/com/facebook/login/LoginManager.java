// Stand-in for the Facebook SDK's LoginManager: starts the sign-in screen and reads its answer.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        System.out.println("[LoginManager] registerCallback");
        callbacks.put(manager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        System.out.println("[LoginManager] logInWithReadPermissions " + permissions);
        Intent intent = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        System.out.println("[LoginManager] logOut");
        // Only the current token is cleared; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    // Called by CallbackManager with the sign-in screen's answer.
    public void onLoginResult(CallbackManager manager, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(manager);
        String token = data == null ? null : data.getStringExtra("token");
        System.out.println("[LoginManager] onLoginResult " + resultCode + " token=" + token);
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            // The profile comes from the answer's id, name and picture extras, and the token
            // records no granted permissions, unlike the SDK's token.
            JSONObject profile = new JSONObject();
            try {
                for (String key : new String[] {"id", "name", "picture"}) {
                    if (data.hasExtra(key)) {
                        profile.put(key, data.getStringExtra(key));
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            AccessToken accessToken = new AccessToken(token, data.getStringExtra("id"), profile);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onError(new FacebookException("sign-in failed, result " + resultCode));
        }
    }
}
