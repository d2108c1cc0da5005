// Stand-in for the Facebook SDK's CallbackManager: hands sign-in results to LoginManager.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            System.out.println("[CallbackManager] create");
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("[CallbackManager] onActivityResult " + requestCode + " " + resultCode);
        // Only sign-in is routed here; the SDK also routes sharing results.
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE) {
            return false;
        }
        LoginManager.getInstance().onLoginResult(this, resultCode, data);
        return true;
    }
}
