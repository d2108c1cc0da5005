/*
 * Robolectric checks of AppActivity and the script bridge JSCaller. Each test starts the activity
 * through a(), calls a bridge or helper method, then reads the script calls that resulted through
 * await, or the state recorded by Android shadows. The constants at the top spell the exact script
 * strings expected for the reward popup, Facebook and purchase callbacks. Products and
 * payment-server acceptance are set per test through BillingServiceStandIn and PaymentServer
 * before a purchase is made.
 */
package com.ph.game.selvarel;

import static android.app.Activity.*;
import static android.content.Context.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.*;
import com.android.vending.billing.BillingServiceStandIn;
import com.facebook.AccessToken;
import com.ph.game.selvarel.utils.*;
import java.io.*;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import org.cocos2dx.lib.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import pusoy.pusoydos.sicbo.dicegame.BuildConfig;
import standin.PaymentServer;

public class AppActivityTest extends GameTestBase {
    /**
     * L, C, R0 and RC are calls on the reward popup: loaded, closed, and reward info with no
     * reward or with 10 coins. FB0 is the Facebook callback with both values empty, and IAP is the
     * opening of the purchase callback.
     */
    static final String AD = "TT.GamePopup.PopupReceivedGoldRewardAd.", L = AD + "requestLoaded()", C = AD + "eventCloseReward()",
            R0 = AD + "requestInfoReward(\"{'status':true,'currency':'0','amount':0}\")",
            RC = AD + "requestInfoReward(\"{'status':true,'currency':'coins','amount':10}\")",
            FB0 = "TT.Gb.onGetFBInfo(\"\",\"\")", IAP = "TT.Gb.onIAPCallback(\"";

    /**
     * Waits up to 80 settle passes for any billing operation started at launch to end, since
     * IabHelper throws when a second operation starts while one is in progress.
     */
    AppActivity a() {
        AppActivity a = start(AppActivity.class);
        for (int i = 0; i < 80 && PurchaseAIDL.mHelper.isAsyncInProgress(); i++) settle();
        return a;
    }

    @Test
    public void startUp() throws Exception {
        // The certificate is the single byte 1, so the expected key hash below can be computed as
        // Base64 of the SHA digest of that same byte.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1})};
        ActivityController<AppActivity>[] c = new ActivityController[1];
        // Built inside out so the start-up log can be searched.
        String log = out(() -> c[0] = Robolectric.buildActivity(AppActivity.class).setup());
        AppActivity a = c[0].get();
        assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(a, AppActivity.me);
        assertNotNull(a.purchaseHelper);
        assertNotNull(a.purchaseAIDL);
        // Start-up must have queried the owned one-time items.
        assertTrue(log, log.contains("getPurchases inapp"));
        assertTrue(log, log.contains("Key Hash: " + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] {1}))));
        log = out(() -> c[0].pause().resume().pause().stop().destroy());
        // Lifecycle calls must reach the rewarded-video object in pause, resume, destroy order,
        // and destroy releases the billing helper.
        assertTrue(log, log.matches("(?s).*RewardedVideoAd] pause.*resume.*destroy.*"));
        assertNull(PurchaseAIDL.mHelper);
        // A second activity that isn't the task root must go through its whole lifecycle without
        // throwing.
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup().pause().stop().destroy();
    }

    @Test
    public void back() {
        pressBack(a());
        assertEquals(asList("TT.GameMenu.getInstance().logic.bottomMenuLogic.processBack()"), await());
    }

    @Test
    public void facebook() throws Exception {
        AppActivity a = a();
        JSCaller.loginByFacebook();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.facebook.LOGIN", r.intent.getAction());
        // The login result's extras become the profile JSON, written with single quotes.
        shadowOf(a).callOnActivityResult(r.requestCode, RESULT_OK,
                new Intent().putExtra("token", "T").putExtra("id", "7").putExtra("name", "Ann"));
        assertEquals(asList("TT.Gb.onGetFBInfo(\"T\",\"{'id':'7','name':'Ann'}\")"), await());
        JSCaller.loginByFacebook();
        shadowOf(a).callOnActivityResult(shadowOf(a).getNextStartedActivityForResult().requestCode, RESULT_OK,
                new Intent().putExtra("token", "T").putExtra("id", "7").putExtra("name", "O'Brien \"Bo\""));
        assertEquals("O'Brien \"Bo\"", profileIn(await().get(0)).getString("name"));
        JSCaller.logoutByFacebook();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void video() {
        a();
        // Not ready before loading. Loading gives one loaded callback and readiness 1, and
        // displaying gives a 10-coin reward, a close, then a new load.
        assertEquals("0", JSCaller.isReadyVideoAds());
        JSCaller.callLoadVideoAds("unit", "0");
        assertEquals(asList(L), await());
        assertEquals("1", JSCaller.isReadyVideoAds());
        JSCaller.callDisplayVideoAds();
        assertEquals(asList(RC, C, L), await());
    }

    @Test
    public void appLovinLogin() {
        a();
        assertTrue(out(() -> JSCaller.callEventAppLovinLoginWithUser("bob")).contains("trackEvent login {username=bob}"));
    }

    @Test
    public void analytics() {
        a();
        String log = out(() -> {
            JSCaller.logEvent("e1", "t", "v", "c");
            JSCaller.faLogEvent("e2", "t", "v", "c");
            JSCaller.faTrackScreen("s");
            JSCaller.faSetUserId("u");
            JSCaller.faLoginMethod("m");
        });
        // Each fragment must appear somewhere in the combined log of the five calls.
        for (String s : new String[] {"logEvent e1 {", "logEvent e2 {", "value=v",
                "setCurrentScreen s s", "setUserId u", "logEvent login null", "setUserProperty sign_up_method=m"})
            assertTrue(s, log.contains(s));
    }

    @Test
    public void deviceIds() {
        AppActivity a = a();
        JSCaller.setPermissionRequestPhone();
        settle();
        ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        // Only READ_PHONE_STATE is requested, and a grant result of 0 leads to the old-device-id
        // login call.
        assertEquals(asList(Manifest.permission.READ_PHONE_STATE), asList(p.requestedPermissions));
        shadowOf(app).grantPermissions(p.requestedPermissions);
        a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[] {0});
        assertEquals(asList("TT.GameLogin.getInstance().logic.processLoginHaveOldDeviceId()"), await());
        shadowOf((TelephonyManager) app.getSystemService(TELEPHONY_SERVICE)).setDeviceId("35-12");
        // Dashes are stripped from the telephony id, so 35-12 gives 3512.
        assertEquals("3512", JSCaller.getDeviceId());
        shadowOf((TelephonyManager) app.getSystemService(TELEPHONY_SERVICE)).setSimSerialNumber("89");
        // From ANDROID_ID a1b2-c3d4, device id 35-12 and SIM serial 89.
        assertEquals("ffffffffa824922d02e7756c00000701", JSCaller.getOldDeviceId());
    }

    @Test
    public void appFacts() {
        AppActivity a = a();
        // Build time is expected as yyMMddHHmmss at UTC+7.
        assertEquals(DateTimeFormatter.ofPattern("yyMMddHHmmss").withZone(ZoneOffset.ofHours(7))
                .format(BuildConfig.BUILD_TIME.toInstant()), JSCaller.getBuildTime());
        assertEquals("Pusoy Queen", a.getAppName());
        assertEquals("1.0.0", JSCaller.getVersionName());
        assertEquals("pusoy.pusoydos.sicbo.dicegame", JSCaller.getPackageNameApp());
    }

    @Test
    public void notification() {
        a();
        JSCaller.addLocalNotification("msg");
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> al = am.getScheduledAlarms();
        assertEquals(1, al.size());
        // The alarm is set a minute ahead: 60000 ms from now, within 5000 ms to allow for test run
        // time.
        assertEquals(60000, al.get(0).getTriggerAtMs() - System.currentTimeMillis(), 5000);
        am.fireAlarm(al.get(0));
        settle();
        NotificationManager nm = (NotificationManager) app.getSystemService(NOTIFICATION_SERVICE);
        List<Notification> ns = shadowOf(nm).getAllNotifications();
        assertEquals(1, ns.size());
        Notification n = ns.get(0);
        assertEquals("Pusoy Queen", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("msg", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("LUCKY_BONUS", n.getChannelId());
        assertNotNull(nm.getNotificationChannel("LUCKY_BONUS"));
        // Tapping the notification opens AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void clipboard() {
        a();
        JSCaller.copy("hi");
        settle();
        assertEquals("hi", JSCaller.paste());
    }

    @Test
    public void links() {
        AppActivity a = a();
        JSCaller.openPageWithBrowser("http://x.y/");
        assertEquals("http://x.y/", shadowOf(a).getNextStartedActivity().getDataString());
        JSCaller.openFacebookPage("pg");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://www.facebook.com/pg", i.getDataString());
    }

    @Test
    public void network() {
        a();
        // The default shadow network counts as online but not Wi-Fi. Registering a connected Wi-Fi
        // network turns isWifi to 1, and clearing the active network turns isOnline to 0.
        assertEquals("1", JSCaller.isOnline());
        assertEquals("0", JSCaller.isWifi());
        shadowOf((ConnectivityManager) app.getSystemService(CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", JSCaller.isWifi());
        shadowOf((ConnectivityManager) app.getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("0", JSCaller.isOnline());
    }

    @Test
    public void storage() throws Exception {
        a();
        File f = new File(app.getCacheDir(), "t.txt");
        Files.write(f.toPath(), "abc".getBytes());
        JSCaller.copyFileToExternalStorage(f.getPath());
        // The copy keeps the file's name under the external storage directory.
        assertEquals("abc", new String(Files.readAllBytes(new File(JSCaller.getExternalStorage(), "t.txt").toPath())));
    }

    @Test
    public void quit() {
        AppActivity a = a();
        // quitApplication must exit with status 0 and also finish the activity.
        assertEquals(0, exitStatusOf(JSCaller::quitApplication));
        assertTrue(a.isFinishing());
    }

    @Test
    public void prices() {
        a();
        BillingServiceStandIn.addProduct("a", "A", "", "$1.00", "USD");
        JSCaller.getSKUDetails("['a','b']", "shop");
        // b was never added to the store, so only a appears in the reply, with an empty symbol.
        assertEquals(asList("TT.Utils.responseInfoItemsFromStore(\"{'event':'shop','data':[{'item_id':'a','price':'$1.00','currency':'USD','symbol':''}]}\")"), await());
    }

    @Test
    public void playBilling() {
        AppActivity a = a();
        BillingServiceStandIn.addProduct("a", "A", "", "$1.00", "USD");
        a.purchaseHelper.getSKUInfos("['a','b']", "shop");
        // Calling purchaseHelper directly must give the same reply as JSCaller.getSKUDetails
        // above.
        assertEquals(asList("TT.Utils.responseInfoItemsFromStore(\"{'event':'shop','data':[{'item_id':'a','price':'$1.00','currency':'USD','symbol':''}]}\")"), await());
        BillingServiceStandIn.setPays(true);
        PaymentServer.setAccepting(true);
        // With both the store and the payment server accepting, the purchase must end in a true
        // purchase callback that carries the server's completed reply.
        a.purchaseHelper.requestBuySKU("a", "s", "u", "p");
        assertEquals(asList(IAP + "true\",\"{'code':'completed','message':'receipt accepted'}\")"), await());
    }

    @Test
    public void gameServer() {
        a();
        JSCaller.initNetSFS2X();
        NetSFS.connectServer("h", 9933);
        NetSFS.loginZone("u", "p", "{'sidAuthen':'s','platform':1,'domain':'d','enableEditReadPlatform':false}", "zone");
        NetSFS.joinRoom("r", "");
        NetSFS.sendExtRequest("c", "{'k':'v'}");
        NetSFS.sendPublicMessage("hi", "u");
        NetSFS.leaveRoom();
        NetSFS.logoutZone();
        NetSFS.disconnect();
        // Expected events in order, one per operation above, each inside a fixed URL prefix as
        // name, three underscores and JSON; the last is an empty event with a single underscore.
        String[] ev = {"onConnection___{'success':true}", "onLogin___{}", "onRoomJoin___{'room':{'name':'r'}}",
                "onExtensionResponse___{'cmd':'c','params':{'k':[118]}}", "onPublicMessage___{'data':{'userName':'u'},'message':'hi'}",
                "onLogout___{}", "onConnectionLost___{'reason':'manual'}", "onEmptyEvent_{}"};
        for (int i = 0; i < ev.length; i++) {
            // The first event arrives by itself, and each later one only after an explicit
            // callbackJS.
            if (i > 0) NetSFS.callbackJS();
            assertEquals(asList("TT.Gb.net.onJavaNetCallback(\"http://ttnetevent.com/?" + ev[i] + "\")"), await());
        }
    }

    @Test // rules: displayMobileAds' choice order
    public void adChoiceOrder() {
        AppActivity a = a();
        JSCaller.callDisplayVideoAds();
        // With AppLovin off and nothing loaded yet, display reports no reward and then loads.
        assertEquals(asList(R0, L), await());
        a.IS_APPLOVIN = true;
        JSCaller.callDisplayVideoAds();
        // With AppLovin on, the first display pays 10 coins, closes and is followed by two loads;
        // the next one pays nothing but still closes and loads twice.
        assertEquals(asList(RC, C, L, L), await());
        JSCaller.callDisplayVideoAds();
        assertEquals(asList(R0, C, L, L), await());
        a.IS_APPLOVIN = false;
        JSCaller.callDisplayVideoAds();
        // With AppLovin off again, a display pays 10 coins, closes and loads once.
        assertEquals(asList(RC, C, L), await());
    }

    @Test // rules: fallbacks and error paths
    public void fallbacks() {
        AppActivity a = a();
        // getDeviceId must return an id before any phone permission is granted.
        assertEquals("a1b2c3d4", JSCaller.getDeviceId());
        JSCaller.setPermissionRequestPhone();
        settle();
        ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        // A denial (-1) must produce no script call, since the next await sees only the Facebook
        // callback.
        a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[] {-1});
        JSCaller.loginByFacebook();
        // A cancelled result and an empty OK result both give the empty Facebook callback FB0.
        shadowOf(a).callOnActivityResult(64206, RESULT_CANCELED, new Intent());
        assertEquals(asList(FB0), await());
        JSCaller.loginByFacebook();
        shadowOf(a).callOnActivityResult(64206, RESULT_OK, new Intent());
        assertEquals(asList(FB0), await());
    }

    @Test // rules: FormatStringHelper
    public void formatStrings() {
        // Double quotes become single quotes; replaceCharN leaves text without a newline unchanged
        // and drops a trailing newline.
        assertEquals("{'a':'b'}", FormatStringHelper.replaceSpecialChars("{\"a\":\"b\"}"));
        assertEquals("run", FormatStringHelper.replaceCharN("run"));
        assertEquals("{}", FormatStringHelper.replaceCharN("{}\n"));
    }
}
