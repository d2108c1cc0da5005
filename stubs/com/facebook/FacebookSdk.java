// Stand-in for the Facebook SDK's FacebookSdk: initialisation only logs.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        System.out.println("[FacebookSdk] sdkInitialize " + context.getPackageName());
    }
}
