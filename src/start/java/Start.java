/*
 * Drives the app from a line-based script. run sets up the host once, then for each input line
 * tokenises it, hands the tokens to act and calls report to drain the main looper and print what
 * appeared. screens is a stack shared by act and report: report pushes each newly started
 * screen-for-result and store purchase screen, and ok or cancel pops the newest, so answers pair
 * with screens in last-in order. An error on one line is printed and the loop goes on.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.android.vending.billing.BillingServiceStandIn;
import com.ph.game.selvarel.NetSFS;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import sfs2x.client.core.BaseEvent;
import standin.PaymentServer;

/**
 * The start: runs the app in its Android host, Robolectric, with the stand-ins of stubs/, and
 * plays the game scripts' side as the engine would. It sets up what a device has: an ANDROID_ID,
 * the app's signing certificate, the store's billing service bound and the payment server on this
 * machine. Then it reads one line of standard input at a time:
 *   call com/ph/game/selvarel/utils/JSCaller getVersionName   a script call, its value printed
 *   back                                                      the back key
 *   ok [key=value ...] | cancel                               answers the screen last started for a result
 *   grant | deny                                              answers the last permission request
 *   alarms                                                    fires the alarms that are set
 *   event userEnterRoom|userExitRoom|moderatorMessage [key=value ...]   a game-server event
 *   product sku price currency [title]                        puts a product into the store's catalogue
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * A token is either a double-quoted run, where a backslash escapes the next character, or a
     * run of non-space characters; for example call X f "a b" c gives call, X, f, a b and c.
     */
    private static final Pattern TOKEN = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");

    private Activity activity;
    private final List<Object> screens = new ArrayList<>();
    /**
     * getLastIntentSenderRequest keeps returning the same request, so report remembers the one
     * already pushed and doesn't push it twice.
     */
    private Object lastSender;
    /**
     * Number of toasts already printed.
     */
    private int toasts;
    /**
     * Identity set: notifications are compared by reference, so a new notification is printed even
     * if it equals an earlier one.
     */
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());

    public static void main(String[] args) {
        // Exit status 0 only when the single test run succeeds.
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fixed ANDROID_ID and certificate bytes so that values derived from them repeat from run
        // to run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a1c9e7b2d4a60");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100")}; // the app's signing certificate
        // Binding the store's billing package resolves to this service object, so
        // IabHelper.startSetup connects and gets its answers from it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "BillingServiceStandIn"), new BillingServiceStandIn(app));
        PaymentServer.start();
        // The activity class is named by the system property activity; setup takes it through its
        // start-up lifecycle.
        activity = Robolectric.buildActivity(Class.forName(System.getProperty("activity")).asSubclass(Activity.class)).setup().get();
        // Prints the start-up output before the first line is read.
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            List<String> t = new ArrayList<>();
            for (Matcher m = TOKEN.matcher(line); m.find(); ) {
                // Quoted tokens keep inner spaces and have \" turned into a quote; other escapes
                // stay as written.
                t.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"") : m.group(2));
            }
            // Blank lines, and lines whose first token starts with #, are skipped without echo or
            // report.
            if (t.isEmpty() || t.get(0).startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                act(t);
            } catch (Exception e) {
                // Reflection wraps the called method's exception, so its cause is printed when
                // there is one.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            report();
        }
    }

    private void act(List<String> t) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        switch (t.get(0)) {
            case "call": {
                // Takes the first public method with the given name and argument count. int
                // parameters are parsed and all others get the token as a String, and the method
                // is invoked as static with a null receiver.
                Class<?> c = Class.forName(t.get(1).replace('/', '.'));
                for (Method m : c.getMethods()) {
                    if (m.getName().equals(t.get(2)) && m.getParameterCount() == t.size() - 3) {
                        Object[] a = new Object[t.size() - 3];
                        for (int i = 0; i < a.length; i++) {
                            a[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(t.get(i + 3)) : t.get(i + 3);
                        }
                        Object r = m.invoke(null, a);
                        if (m.getReturnType() != void.class) System.out.println("returned: " + r);
                        return;
                    }
                }
                throw new NoSuchMethodException(t.get(1) + "." + t.get(2) + " with " + (t.size() - 3) + " arguments");
            }
            case "back":
                // Down then up, as a real key press delivers it.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            case "ok":
            case "cancel": {
                // Pops the newest screen; with none waiting, remove(-1) throws and the line prints
                // an error.
                Object screen = screens.remove(screens.size() - 1);
                boolean ok = t.get(0).equals("ok");
                // The store's purchase screen gets its answer Intent and result code from
                // BillingServiceStandIn; any other screen gets the key=value pairs as string
                // extras with OK or CANCELED.
                if (screen instanceof ShadowActivity.IntentSenderRequest) {
                    Intent data = BillingServiceStandIn.answerBuyScreen(ok);
                    shadow.callOnActivityResult(((ShadowActivity.IntentSenderRequest) screen).requestCode,
                            BillingServiceStandIn.resultCodeOf(data), data);
                } else {
                    Intent data = new Intent();
                    for (Map.Entry<String, String> e : pairs(t).entrySet()) data.putExtra(e.getKey(), e.getValue());
                    shadow.callOnActivityResult(((ShadowActivity.IntentForResult) screen).requestCode,
                            ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                }
                return;
            }
            case "grant":
            case "deny": {
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                // Permission dialogs are also recorded as started-for-result screens, so they are
                // taken off the stack here and can't absorb a later ok or cancel.
                screens.removeIf(s -> s instanceof ShadowActivity.IntentForResult
                        && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(((ShadowActivity.IntentForResult) s).intent.getAction()));
                int[] results = new int[request.requestedPermissions.length];
                // grant marks the permissions granted and leaves each result 0; deny reports -1
                // for each without granting.
                if (t.get(0).equals("grant")) shadowOf((Application) activity.getApplicationContext()).grantPermissions(request.requestedPermissions);
                else java.util.Arrays.fill(results, -1);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            }
            case "alarms": {
                ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
                // Iterates over a copy so the scheduled list can change while alarms fire.
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                    alarms.fireAlarm(alarm);
                }
                return;
            }
            case "event": {
                Map<String, Object> args = new HashMap<>();
                SFSObject data = new SFSObject();
                // Each key=value becomes a byte-array entry of its UTF-8 bytes in the event's data
                // object, and t.get(1) is the event type.
                for (Map.Entry<String, String> e : pairs(t).entrySet()) data.putByteArray(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
                args.put("data", data);
                NetSFS.sfsClient.dispatchEvent(new BaseEvent(t.get(1), args));
                return;
            }
            case "product":
                // The title defaults to the sku when there is no fifth token, and the description
                // is empty; product a $1.00 USD gives sku a, title a, price $1.00 and currency
                // USD.
                BillingServiceStandIn.addProduct(t.get(1), t.size() > 4 ? t.get(4) : t.get(1), "", t.get(2), t.get(3));
                return;
            default:
                throw new IllegalArgumentException("unknown line: " + t.get(0));
        }
    }

    /**
     * Only tokens with '=' after at least one character count, so the command word and tokens such
     * as =x are skipped. The value splits at the first '=' (a=b=c gives a to b=c), and a repeated
     * key keeps its last value.
     */
    private static Map<String, String> pairs(List<String> t) {
        Map<String, String> map = new HashMap<>();
        for (String s : t) {
            int eq = s.indexOf('=');
            if (eq > 0) map.put(s.substring(0, eq), s.substring(eq + 1));
        }
        return map;
    }

    /** Lets the main thread and background tasks finish, then prints what came of the line. */
    private void report() throws InterruptedException {
        // Keeps idling until the looper was already idle on four passes in a row, 40 ms apart,
        // which gives worker threads time to post; any pass that finds work resets the count.
        for (int quiet = 0; quiet < 4; ) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(40);
        }
        Application app = (Application) activity.getApplicationContext();
        // Plain started activities are printed and consumed, while for-result ones are pushed as
        // screens instead.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) System.out.println("started activity: " + i);
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) screens.add(r);
        ShadowActivity.IntentSenderRequest sender = shadowOf(activity).getLastIntentSenderRequest();
        if (sender != null && sender != lastSender) {
            screens.add(sender);
            lastSender = sender;
            System.out.println("started screen for a result: the store's purchase screen");
        }
        // Only the newest toast's text is printed, even if several appeared during the line.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notifications.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
