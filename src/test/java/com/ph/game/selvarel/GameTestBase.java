package com.ph.game.selvarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.android.vending.billing.BillingServiceStandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PaymentServer;

/** Starts an activity as Android would, with the device's billing service and payment server. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2-c3d4");
        BillingServiceStandIn.reset();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "BillingServiceStandIn"), new BillingServiceStandIn(app));
        PaymentServer.start();
        PaymentServer.setAccepting(false);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    protected <T extends Activity> T start(Class<T> activity) {
        T started = Robolectric.buildActivity(activity).setup().get();
        settle();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        return started;
    }

    /** Lets the main thread and the background tasks finish. */
    protected static void settle() {
        try {
            for (int quiet = 0; quiet < 4; ) {
                boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
                shadowOf(Looper.getMainLooper()).idle();
                quiet = idle ? quiet + 1 : 0;
                Thread.sleep(30);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the back key as a person does: down, then up. */
    protected static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The profile that an onGetFBInfo script hands over, read back as the script reads it. */
    protected static JSONObject profileIn(String script) throws JSONException {
        String info = script.substring(script.indexOf("\",\"") + 3, script.length() - 2);
        return new JSONObject(info.replaceAll("\\\\(.)", "$1").replace('\'', '"'));
    }

    /** What the app and the stand-ins print while the action runs and the app settles. */
    protected static String out(Runnable action) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
            settle();
        } finally {
            System.setOut(stdout);
        }
        return printed.toString();
    }

    /** Runs a quit that ends in System.exit, stopping it there; returns the exit status. */
    protected static int exitStatusOf(Runnable quit) {
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            quit.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /** The scripts handed to the engine so far, after letting the app settle. */
    protected static List<String> scripts() {
        settle();
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
    }

    /** The scripts handed to the engine so far, after letting the app settle; clears them. */
    protected static List<String> take() {
        List<String> s = scripts();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        return s;
    }

    /** Like take(), after waiting a few seconds at most for a script to arrive. */
    protected static List<String> await() {
        for (int i = 0; i < 100 && Cocos2dxJavascriptJavaBridge.scripts.isEmpty(); i++) {
            settle();
        }
        return take();
    }
}
