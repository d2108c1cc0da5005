/*
 * Drives AppActivity the way the game engine does: static calls act as the script's calls into
 * Java, and the test checks the scripts handed back, the intents started, alarms, notifications,
 * files, clipboard and lines printed by the SDK classes. Most tests call go() and then one
 * feature; take() and await() settle the app and clear the script list, so each check sees only
 * new scripts. Purchase tests buy through BillingServiceStandIn, then call the activity's
 * listeners directly with an OK result so receipts reach PaymentServer, whose accepting flag
 * decides the reply.
 */
package com.selvarel.gamecard5;

import static android.app.Activity.*;
import static android.content.Intent.*;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.*;
import android.view.*;

import com.android.vending.billing.BillingServiceStandIn;
import com.facebook.AccessToken;
import com.ph.game.selvarel.GameTestBase;
import com.ph.game.selvarel.NetSFS;
import com.ph.game.selvarel.utils.Iab.*;

import java.io.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import org.cocos2dx.lib.*;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import pusoy.pusoydos.sicbo.dicegame.BuildConfig;
import standin.PaymentServer;

public class AppActivityTest extends GameTestBase {
    /**
     * Prefixes of the scripts the activity sends; N books two notifications, after 5 and 10
     * seconds, with the tooltip turned on.
     */
    static final String AD = "TT.GamePopup.PopupReceivedGoldRewardAd.", LOADED = AD + "requestLoaded()",
            CLOSE = AD + "eventCloseReward()", NO_AD = AD + "requestInfoReward(\"{'status':false,'currency':'','amount':0}\")",
            IAP = "TT.Gb.onIAPCallback(\"", STORE = "TT.Utils.responseInfoItemsFromStore(\"",
            NET = "TT.Gb.net.onJavaNetCallback(\"http://ttnetevent.com/?",
            N = "{'tooltip':true,'data':[{'delay':5,'message':'m1'},{'delay':10,'message':'m2'}]}";
    AppActivity a;

    void go() {
        a = start(AppActivity.class);
    }

    /**
     * Each part must occur in the text; a failure names the missing part.
     */
    static void has(String text, String... parts) {
        for (String p : parts) assertTrue(p, text.contains(p));
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Renders every posted notification as "title:text".
     */
    List<String> notes() {
        List<String> l = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            l.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ":" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        return l;
    }

    /**
     * Three strings use the three-argument sendIAP; a fourth is passed on as the app id, which
     * otherwise comes out as 1001 (see purchaseFlow). Whether paid or declined, the answer is
     * expected to hand no script to the engine; scripts() leaves the list as it is.
     */
    Intent buy(boolean ok, String... s) {
        if (s.length < 4) AppActivity.sendIAP(s[0], s[1], s[2]);
        else AppActivity.sendIAP(s[0], s[1], s[2], s[3]);
        settle();
        ShadowActivity.IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
        // Every buy screen the activity launches uses request code 10001.
        assertEquals(10001, r.requestCode);
        Intent d = BillingServiceStandIn.answerBuyScreen(ok);
        shadowOf(a).callOnActivityResult(r.requestCode, BillingServiceStandIn.resultCodeOf(d), d);
        assertEquals(emptyList(), scripts());
        return d;
    }

    static Purchase purchase(Intent d) throws Exception {
        return new Purchase(d.getStringExtra("INAPP_PURCHASE_DATA"), d.getStringExtra("INAPP_DATA_SIGNATURE"));
    }

    /**
     * Checks a VIEW intent for one URI and returns it so callers can also check its flags.
     */
    static Intent view(Intent i, String uri) {
        assertEquals(ACTION_VIEW, i.getAction());
        assertEquals(uri, i.getDataString());
        return i;
    }

    @Test
    public void startUp() {
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class);
        // setup runs inside out() so the lines the SDK classes print while the activity starts are
        // captured.
        String log = out(c::setup);
        a = c.get();
        // The static me field must point to the activity just started.
        assertSame(a, AppActivity.me);
        // The GL surface view is the first child of the content view.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only a fixed prefix of the billing key is checked.
        assertTrue(a.getPurchaseKey().startsWith("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmQv51/NjLb"));
        assertNull(ShadowToast.getTextOfLatestToast());
        has(log, "[Fabric] with Crashlytics", "[FirebaseInstanceId] getToken", "[FacebookSdk] sdkInitialize pusoy.pusoydos.sicbo.dicegame",
                "[LoginManager] registerCallback", "getPurchases inapp", "[RewardedVideoAd] setRewardedVideoAdListener",
                "[AppLovinSdk] initializeSdk", "[RewardedVideoAd] resume");
        // Pause, stop and destroy also pause and destroy the rewarded video ad; after destroy the
        // static mHelper is null.
        has(out(() -> c.pause().stop().destroy()), "[RewardedVideoAd] pause", "[RewardedVideoAd] destroy");
        assertNull(AppActivity.mHelper);
    }

    @Test
    public void back() {
        go();
        pressBack(a);
        // Back is handed to the script's menu logic instead of closing the activity.
        assertEquals(asList("TT.GameMenu.getInstance().logic.bottomMenuLogic.processBack()"), take());
    }

    @Test
    public void facebook() throws Exception {
        go();
        AppActivity.loginByFacebook();
        // Facebook login starts an activity for result that asks for the email and public_profile
        // permissions.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(asList("email", "public_profile"), r.intent.getStringArrayListExtra("permissions"));
        shadowOf(a).callOnActivityResult(r.requestCode, RESULT_OK,
                new Intent().putExtra("token", "tk").putExtra("id", "7").putExtra("name", "Ann").putExtra("picture", "p"));
        // The token goes first, then the profile as JSON with single quotes.
        assertEquals(asList("TT.Gb.onGetFBInfo(\"tk\",\"{'id':'7','name':'Ann','picture':'p'}\")"), take());
        AppActivity.loginByFacebook();
        shadowOf(a).callOnActivityResult(shadowOf(a).getNextStartedActivityForResult().requestCode, RESULT_OK,
                new Intent().putExtra("token", "tk").putExtra("id", "7").putExtra("name", "O'Brien \"Bo\""));
        // A name with an apostrophe and double quotes must survive the escaping, read back by
        // profileIn as the script reads it.
        assertEquals("O'Brien \"Bo\"", profileIn(take().get(0)).getString("name"));
        AppActivity.logoutByFacebook();
        // Logout clears the current access token.
        assertNull(AccessToken.getCurrentAccessToken());
        // A cancelled login and an OK result with no extras both hand over an empty token and an
        // empty profile.
        for (int code : new int[] {RESULT_CANCELED, RESULT_OK}) {
            AppActivity.loginByFacebook();
            shadowOf(a).callOnActivityResult(shadowOf(a).getNextStartedActivityForResult().requestCode, code, new Intent());
            assertEquals(asList("TT.Gb.onGetFBInfo(\"\",\"\")"), take());
        }
    }

    @Test
    public void video() {
        go();
        // Readiness comes back as the text "true" or "false", not a boolean.
        assertEquals("false", AppActivity.isReadyVideoAd(0));
        AppActivity.callLoadVideoAd("unit");
        assertEquals(asList(LOADED), take());
        assertEquals("true", AppActivity.isReadyVideoAd(0));
        AppActivity.callDisplayVideoAd();
        // Showing the ad gives the reward, then the close event, then a new loaded event.
        assertEquals(asList(AD + "requestInfoReward(\"{'status':true,'currency':'coins','amount':10}\")", CLOSE, LOADED), take());
    }

    @Test // ads: AppLovin, fallbacks, last-known state
    public void adsChoice() throws Exception {
        go();
        // The unit name app_vl_ads takes the AppLovin path, whose load finishes only after
        // settle(); its reward carries currency '0' and amount 0.
        AppActivity.callLoadVideoAd("app_vl_ads");
        settle();
        AppActivity.callDisplayVideoAd();
        assertEquals(asList(AD + "requestInfoReward(\"{'status':true,'currency':'0','amount':0}\")", CLOSE), take());
        AppActivity.callLoadVideoAd("app_vl_ads");
        // With no settle() between load and show, the ad is not ready yet and only the no-ad reply
        // comes back.
        AppActivity.callDisplayVideoAd();
        assertEquals(asList(NO_AD), take());
        AppActivity.callLoadVideoAd("u");
        AppActivity.callDisplayVideoAd();
        // Showing before the other unit is ready gives the no-ad reply, then two loaded events
        // arrive.
        assertEquals(asList(NO_AD, LOADED, LOADED), take());
        AppActivity.callDisplayVideoAd();
        String[] r = new String[1];
        // Read from a thread other than main, readiness still reports true.
        Thread t = new Thread(() -> r[0] = AppActivity.isReadyVideoAd(0));
        t.start();
        t.join();
        assertEquals("true", r[0]);
    }

    @Test
    public void appLovinLogin() {
        go();
        has(out(() -> AppActivity.callEventAppLovinLoginWithUser("bob")), "trackEvent login {username=bob}");
    }

    @Test
    public void analytics() {
        go();
        // Both logEvent and faLogEvent print type, value and content params; faLoginMethod prints
        // a login event with no params and sets sign_up_method as a user property.
        has(out(() -> {
            AppActivity.logEvent("e1", "t", "v", "c");
            AppActivity.faLogEvent("e2", "t", "v", "c");
            AppActivity.faTrackScreen("s");
            AppActivity.faSetUserId("u");
            AppActivity.faLoginMethod("fb");
        }), "logEvent e1 {", "logEvent e2 {", "type=t", "value=v", "content=c", "setCurrentScreen s s", "setUserId u",
                "logEvent login null", "setUserProperty sign_up_method=fb");
    }

    @Test
    public void deviceIds() {
        go();
        // The ANDROID_ID set in GameTestBase comes back without its dash: "a1b2-c3d4" gives
        // "a1b2c3d4".
        assertEquals("a1b2c3d4", AppActivity.getDeviceId(0));
        // The old-style id is a fixed value for the ANDROID_ID set in GameTestBase.
        assertEquals("ffffffffa824922d0033c5870033c587", AppActivity.getOldDeviceId(0));
        AppActivity.setPermissionRequestPhone();
        ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        assertEquals(asList(android.Manifest.permission.READ_PHONE_STATE), asList(p.requestedPermissions));
        // A denied result (-1) sends nothing; only a granted one (0) tells the login logic an old
        // device id is available.
        a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[] {-1});
        assertEquals(emptyList(), take());
        a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[] {0});
        assertEquals(asList("TT.GameLogin.getInstance().logic.processLoginHaveOldDeviceId()"), take());
    }

    @Test
    public void facts() {
        go();
        assertEquals("1.0.0", AppActivity.getVersionName(0));
        assertEquals("pusoy.pusoydos.sicbo.dicegame", AppActivity.getPackageNameApp(0));
        // Build time uses the pattern yyddMMHHmmss, day before month: a build made at 14:07:09 on
        // 5 March 2024 reads "240503140709".
        assertEquals(new SimpleDateFormat("yyddMMHHmmss").format(BuildConfig.BUILD_TIME), AppActivity.getBuildTime(3));
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-A1");
        // The manufacturer's first letter is capitalised, then the model follows after a space.
        assertEquals("Samsung SM-A1", AppActivity.getDeviceName());
        // API level, then the release in the form "(Android :15)".
        assertEquals("35 (Android :15)", AppActivity.getAndroidVersion());
    }

    @Test
    public void notifications() {
        go();
        long t0 = System.currentTimeMillis();
        AppActivity.addLocalNotification(N);
        long t1 = System.currentTimeMillis();
        // With the tooltip on, the first delay is shown as a tooltip.
        assertEquals(asList("TT.Tooltip.show(\"Next turn after 5s\")"), take());
        List<ScheduledAlarm> l = alarms().getScheduledAlarms();
        assertEquals(2, l.size());
        for (int i = 0; i < 2; i++) {
            // Each alarm should fire its delay after the call: 5000 ms for m1 and 10000 ms for m2,
            // bracketed by the clock read before and after the call.
            long at = l.get(i).getTriggerAtMs() - 5000 * (i + 1);
            assertTrue(at >= t0 && at <= t1);
            alarms().fireAlarm(l.get(i));
        }
        settle();
        // Firing the alarms posts one notification per message, each titled with the app's name.
        assertEquals(asList("Pusoy Queen:m1", "Pusoy Queen:m2"), notes());
    }

    @Test // notification booking
    public void notificationBooking() {
        go();
        AppActivity.addLocalNotification(N);
        AppActivity.addLocalNotification("{'tooltip':false,'data':[{'delay':60,'message':'m3'}]}");
        // A new booking replaces the old one: only the first call's tooltip arrives, and only the
        // m3 alarm stays.
        assertEquals(1, take().size());
        List<ScheduledAlarm> l = alarms().getScheduledAlarms();
        assertEquals(1, l.size());
        alarms().fireAlarm(l.get(0));
        settle();
        assertEquals(asList("Pusoy Queen:m3"), notes());
        // Text that doesn't parse still clears every booked alarm.
        AppActivity.addLocalNotification("{bad");
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void clipboard() {
        go();
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", AppActivity.paste(0));
        AppActivity.copy("hi");
        assertEquals("hi", AppActivity.paste(1));
    }

    @Test
    public void links() {
        go();
        ShadowActivity s = shadowOf(a);
        AppActivity.openPageWithBrowser("http://x.io/p");
        view(s.getNextStartedActivity(), "http://x.io/p");
        AppActivity.openFacebookPage("pg");
        // Without the Facebook app installed, the page opens as a plain https URL.
        view(s.getNextStartedActivity(), "https://www.facebook.com/pg");
        AppActivity.rating("p.q");
        // The store page opens with no history and in a task of its own.
        assertEquals(FLAG_ACTIVITY_NO_HISTORY | FLAG_ACTIVITY_MULTIPLE_TASK, view(s.getNextStartedActivity(), "market://details?id=p.q").getFlags());
        AppActivity.launchOtherApp("x.y");
        assertEquals(FLAG_ACTIVITY_NEW_TASK, view(s.getNextStartedActivity(), "market://details?id=x.y").getFlags());
        // The email goes out as a chooser around a SENDTO mailto intent; the fourth and fifth
        // arguments start the body, followed by user, UID and version lines padded to line up.
        AppActivity.showEmailFromNative("to@x.io", "cc@x.io", "Subj", "0900", "Hello", "ann", "42");
        Intent c = s.getNextStartedActivity(), e = c.getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_CHOOSER, c.getAction());
        assertEquals(ACTION_SENDTO, e.getAction());
        assertEquals("mailto:to@x.io", e.getDataString());
        assertEquals("Subj", e.getStringExtra(EXTRA_SUBJECT));
        has(e.getStringExtra(EXTRA_TEXT), "0900\nHello\n", "User            : ann\nUID             : 42\nVersion         : 1.0.0");
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.versionCode = 3002850;
        shadowOf(app.getPackageManager()).installPackage(fb);
        AppActivity.openFacebookPage("pg");
        view(s.getNextStartedActivity(), "fb://facewebmodal/f?href=https://www.facebook.com/pg");
    }

    @Test
    public void network() {
        go();
        // On mobile data, with Wi-Fi on but not connected
        assertEquals("10", AppActivity.isOnline(0) + AppActivity.isWifi(0));
        ConnectivityManager cm = (ConnectivityManager) a.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", AppActivity.isWifi(0));
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // With no active network and no Wi-Fi info, both flags read "0".
        assertEquals("00", AppActivity.isOnline(0) + AppActivity.isWifi(0));
    }

    @Test
    public void files() throws Exception {
        go();
        File f = new File(app.getFilesDir(), "save.txt"), png = new File(app.getFilesDir(), "s.png");
        Files.write(f.toPath(), "abc".getBytes());
        AppActivity.copyFileToExternalStorage(f.getPath());
        // The file is copied under its own name into the folder getExternalStorage returns.
        assertEquals("abc", new String(Files.readAllBytes(new File(AppActivity.getExternalStorage(), "save.txt").toPath())));
        AppActivity.takeScreenshot1(png.getPath());
        // Bytes 1 to 3 of a PNG file spell "PNG", which shows the screenshot was written in that
        // format.
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3));
        AppActivity.takeScreenshot();
        // takeScreenshot with no path writes one .jpg into external storage.
        assertEquals(1, new File(AppActivity.getExternalStorage()).listFiles((d, n) -> n.endsWith(".jpg")).length);
    }

    @Test
    public void quit() {
        go();
        // Quitting finishes the activity and then exits with status 0, which exitStatusOf catches.
        assertEquals(0, exitStatusOf(AppActivity::quitApplication));
        assertTrue(a.isFinishing());
    }

    @Test
    public void prices() {
        go();
        BillingServiceStandIn.addProduct("a", "A", "d", "$0.99", "USD");
        // One store item as the script gets it; symbol is empty here.
        String item = "{'item_id':'a','price':'$0.99','currency':'USD','symbol':''}";
        AppActivity.getSKUDetail("a");
        assertEquals(asList("TT.Utils.responseInfoItem(\"" + item + "\")"), await());
        // The unknown sku x is left out, so data holds only item a.
        AppActivity.getSKUDetails("['a','x']", "shop");
        assertEquals(asList(STORE + "{'event':'shop','data':[" + item + "]}\")"), await());
    }

    @Test // getSkuInfos with an empty or bad list
    public void skuListEmptyOrBad() {
        go();
        AppActivity.getSKUDetails("[]", "e1");
        // An empty list is answered at once, so take() is enough, with data as the quoted string
        // '[]'.
        assertEquals(asList(STORE + "{'event':'e1','data':'[]'}\")"), take());
        AppActivity.getSKUDetails("x", "e2");
        has(take().get(0), STORE, "'data':'[]'}");
    }

    @Test
    public void purchaseFlow() throws Exception {
        go();
        BillingServiceStandIn.addProduct("a", "A", "", "$1", "USD");
        BillingServiceStandIn.addProduct("b", "B", "", "$2", "USD");
        BillingServiceStandIn.addProduct("c", "C", "", "$3", "USD");
        // The declined buy comes first; setPays below makes the later buys pay.
        buy(false, "a", "s0", "u0");
        BillingServiceStandIn.setPays(true);
        Purchase p1 = purchase(buy(true, "a", "s1", "u1")), p2 = purchase(buy(true, "b", "s2", "u2", "9"));
        JSONObject l1 = new JSONObject(p1.getDeveloperPayload()), l2 = new JSONObject(p2.getDeveloperPayload());
        // The developer payload carries token, uid and app id: the three-argument call gives
        // app_id 1001, while the fourth argument "9" gives 9.
        assertEquals("s1 u1 1001 s2 u2 9", l1.get("token") + " " + l1.get("uid") + " " + l1.get("app_id") + " "
                + l2.get("token") + " " + l2.get("uid") + " " + l2.get("app_id"));
        PaymentServer.setAccepting(true);
        IabResult ok = new IabResult(0, "ok");
        a.mPurchaseFinishedListener.onIabPurchaseFinished(ok, p1);
        a.mPurchaseFinishedListener.onIabPurchaseFinished(ok, p2);
        // After both purchases are handed on, the scripts hold a single completed reply.
        assertEquals(asList(IAP + "true\",\"{'code':'completed','message':'receipt accepted'}\")"), await());
        // A purchase found by an inventory query is sent to the server in the same way, giving
        // another completed reply.
        a.mGotInventoryListener.onQueryInventoryFinished(ok, OwnedInventory.of(purchase(buy(true, "c", "s3", "u3"))));
        assertEquals(asList(IAP + "true\",\"{'code':'completed','message':'receipt accepted'}\")"), await());
    }

    @Test // PayMentTask with no payment server, consume failure
    public void payment() throws Exception {
        go();
        Purchase p = new Purchase("{\"productId\":\"a\",\"purchaseToken\":\"t\"}", "sig");
        IabResult ok = new IabResult(0, "ok");
        String url = System.getProperty("payment.url");
        // Points payment.url at port 1 on the local host, so only the start of the failure reply
        // is checked; the old value is restored below.
        System.setProperty("payment.url", "http://127.0.0.1:1/payment");
        try {
            a.mConsumeFinishedListener.onConsumeFinished(p, ok);
            has(await().get(0), IAP + "false\",\"{'code':'false','message':'");
        } finally {
            System.setProperty("payment.url", url);
        }
        // A consume that fails with response 8 sends the IAB failed reply without reaching the
        // server.
        a.mConsumeFinishedListener.onConsumeFinished(p, new IabResult(8, "no"));
        assertEquals(asList(IAP + "false\",\"{'code':'false','message':'IAB failed!'}\")"), await());
    }

    @Test
    public void net() {
        go();
        AppActivity.initNet();
        NetSFS.connectServer("127.0.0.1", 9933);
        // After initNet, connecting is reported as onConnection with success true.
        assertEquals(asList(NET + "onConnection___{'success':true}\")"), take());
        NetSFS.callbackJS();
        assertEquals(asList(NET + "onEmptyEvent_{}\")"), take());
    }

    @Test
    public void testString() {
        go();
        AppActivity.testSendString();
        // Skips the 29 characters of TT.Utils.testReceivedString(" and the closing "), leaving
        // only the argument.
        String s = take().get(0), in = s.substring(29, s.length() - 2);
        assertTrue(s.startsWith("TT.Utils.testReceivedString(\"{'orderId':'GPA.3312-5485-3978-34899','packageName'"));
        // The argument must hold no double quote or backslash, either of which would break the
        // script's string literal.
        assertFalse(in.contains("\"") || in.contains("\\"));
    }

    @Test
    public void qr() {
        go();
        AppActivity.scanQRCode();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", r.intent.getAction());
        assertEquals("QR_CODE_MODE", r.intent.getStringExtra("SCAN_MODE"));
        // A cancelled scan with no intent sends nothing; only an OK result passes SCAN_RESULT to
        // the script.
        shadowOf(a).callOnActivityResult(r.requestCode, RESULT_CANCELED, null);
        assertEquals(emptyList(), take());
        shadowOf(a).callOnActivityResult(r.requestCode, RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        assertEquals(asList("TT.Utils.scanQRCodeCallback(\"hello\")"), take());
    }
}
