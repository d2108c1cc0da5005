// Stand-in for Firebase Analytics: logs each call, bundle contents included.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Events are only printed and never uploaded, unlike Firebase Analytics.
     */
    public void logEvent(String name, Bundle params) {
        String text = "null";
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                sb.append(sb.length() > 0 ? ", " : "").append(key).append('=').append(params.get(key));
            }
            text = "{" + sb + "}";
        }
        System.out.println("[FirebaseAnalytics] logEvent " + name + " " + text);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        System.out.println("[FirebaseAnalytics] setCurrentScreen " + screenName + " " + screenClass);
    }

    public void setUserId(String id) {
        System.out.println("[FirebaseAnalytics] setUserId " + id);
    }

    public void setUserProperty(String name, String value) {
        System.out.println("[FirebaseAnalytics] setUserProperty " + name + "=" + value);
    }
}
