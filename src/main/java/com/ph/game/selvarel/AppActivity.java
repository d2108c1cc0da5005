package com.ph.game.selvarel;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinEventService;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ph.game.selvarel.utils.CallbackJSHelper;
import com.ph.game.selvarel.utils.PurchaseAIDL;
import com.ph.game.selvarel.utils.PurchaseHelper;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import pusoy.pusoydos.sicbo.dicegame.BuildConfig;

/**
 * Main Cocos2d-x activity. It also hosts Facebook login, rewarded video ads from AdMob and
 * AppLovin, analytics and purchases. It is reached by the other helpers through the static me.
 */
public class AppActivity extends Cocos2dxActivity implements RewardedVideoAdListener {
    /**
     * Assigned only when this instance is the task root. It stays null if onCreate returns early.
     */
    public static AppActivity me;
    private static CallbackManager callbackManager;

    public List<PendingIntent> mPendingIntentList = new ArrayList<PendingIntent>();
    public PurchaseHelper purchaseHelper;
    public PurchaseAIDL purchaseAIDL;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private boolean isLoadedAds = false;
    private RewardedVideoAd mRewardedVideoAd;

    public String KEY_VIDEO_ADS_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public String KEY_VIDEO_ADS_ID = "ca-app-pub-3940256099942544/5224354917";

    public Boolean IS_APPLOVIN = false;
    private AppLovinIncentivizedInterstitial mRewardAppLovin;

    public FirebaseAnalytics mFirebaseAnalytics;

    private AppLovinEventService eventService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // A non-root instance skips all setup below, including me and the ad objects.
        if (!this.isTaskRoot()) {
            return;
        }
        me = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // For FaceBook
        initFacebookSDK(savedInstanceState);
        // Logs the Base64 SHA-1 hash of each signing certificate, the key hash format Facebook
        // login checks.
        printKeyHash(me);

        // Google AdMob and AppLovin
        initMobileAds();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Fabric.with(this, new Crashlytics());

        this.purchaseHelper = new PurchaseHelper();
        this.purchaseAIDL = new PurchaseAIDL(this);
    }

    @Override
    public void onResume() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();

        if (purchaseAIDL != null) {
            purchaseAIDL.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("  > requestCode: " + requestCode);
        // Only PERMISSION_REQUEST_CODE, sent by setPermissionPhone, is handled. An empty
        // grantResults, as from a cancelled dialog, counts as denied.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("onRequestPermissionsResult > OKAY ");
                    CallbackJSHelper.responseProcessLoginHaveOldDeviceId();
                } else {
                    System.out.println("onRequestPermissionsResult >  NOT OKAY");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        CallbackJSHelper.responseBackHand();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown keyCode > " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppActivity.this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initFacebookSDK(Bundle savedInstanceState) {
        // callbackManager is static, so each setup replaces it and binds callbackFb of the newest
        // instance.
        callbackManager = CallbackManager.Factory.create();

        FacebookSdk.sdkInitialize(getApplicationContext());

        LoginManager.getInstance().registerCallback(callbackManager, callbackFb);
    }

    //-------------------------------------------------------------
    public void loginByFacebook () {
        // Logging out first keeps a cached token from being reused, so the login flow always runs.
        logoutByFacebook();

        List<String> permissionNeeds = Arrays.asList("email", "gaming_profile", "gaming_user_picture");
        LoginManager.getInstance().logInWithReadPermissions(me, permissionNeeds);
    }

    public void logoutByFacebook () {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }

    // GET FACEBOOK INFO
    private FacebookCallback<LoginResult> callbackFb = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(final LoginResult loginResult) {
            // Every failure path replies to script with an empty token and empty info, so the
            // script side always gets an answer.
            AccessToken accessToken = loginResult.getAccessToken();
            if (accessToken != null)
            {
                System.out.println("FacebookCallback UserID : " + accessToken.getUserId());
                getFacebookInfo(accessToken);
            }
            else {
                CallbackJSHelper.responseFBToken("", "");
            }
        }

        @Override
        public void onCancel() {
            System.out.println("FB onCancel");
            CallbackJSHelper.responseFBToken("", "");
        }

        @Override
        public void onError(FacebookException exception) {
            System.out.println("Facebook Exception => " + exception);
            CallbackJSHelper.responseFBToken("", "");
        }
    };

    public static void getFacebookInfo(final AccessToken accessToken) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject json_object, GraphResponse response) {

                        FacebookRequestError error = response.getError();
                        // When the Graph request returns an error, no reply is sent to script.
                        if (error == null) {
                            // Every double quote becomes a single quote, e.g. {"id":"1"} is sent
                            // as {'id':'1'}; an apostrophe in a value goes as \u0027, and each
                            // backslash is doubled to stay in the script's string.
                            String uInfo = json_object.toString().replace("'", "\\u0027").replaceAll("\"", "'").replace("\\", "\\\\");
                            System.out.println("getFacebookInfo  > " + uInfo);
                            CallbackJSHelper.responseFBToken(accessToken.getToken(), uInfo);
                        }
                    }
                });
        Bundle permission_param = new Bundle();
        // Only id, name and a 100x100 picture are requested here, even though email is asked for
        // at login.
        permission_param.putString("fields", "id,name,picture.width(100).height(100)");
        data_request.setParameters(permission_param);
        data_request.executeAsync();
    }

    //-------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("onActivityResult requestCode > " + requestCode);
        System.out.println("onActivityResult resultCode > " + resultCode);

        // Facebook's manager sees every result first and then the purchase handler does. Each acts
        // only on request codes it started.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        //purchase
        if (purchaseAIDL != null) {
            purchaseAIDL.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //-------------------------------------------------------------
    // GOOGLE ADS
    // rewarded video ads
    @Override
    public void onRewarded(RewardItem reward) {
        System.out.println("onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
        CallbackJSHelper.responseRewardedVideoAds(
                contentRewardVideoAd(true, reward.getType(), reward.getAmount())
        );
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        System.out.println("RVADelegate > onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        System.out.println("RVADelegate > onRewardedVideoAdClosed");
        CallbackJSHelper.responseClosedVideoAds();
        // A new ad is requested as soon as one closes, so isLoadedAds is false until that load
        // completes.
        loadRewardedVideoAds();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        System.out.println("RVADelegate > onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        System.out.println("RVADelegate > onRewardedVideoAdLoaded");
        isLoadedAds = true;
        CallbackJSHelper.responseLoadedVideoAds();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        System.out.println("RVADelegate > onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        System.out.println("RVADelegate > onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        System.out.println("RVADelegate > onRewardedVideoCompleted");
    }


    /**
     * Base64.DEFAULT ends each logged hash with a newline.
     */
    public static void printKeyHash(Activity activity) {
        // Print out the key hash
        try {
            final String packageName = activity.getApplicationContext()
                    .getPackageName();
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);
            System.out.println("printKeyHash with pkn ? "
                    + activity.getApplicationContext()
                    .getPackageName());
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                System.out.println("Key Hash: " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("printKeyHash Name not found error > " + e.toString());
        } catch (NoSuchAlgorithmException e) {
            System.out.println("printKeyHash No such an algorithm error > " + e.toString());
        } catch (Exception e) {
            System.out.println("printKeyHash Exception error > " + e.toString());
        }
    }


    public void callbackJSTooltip(String uInfo) {
        System.out.println("callbackJSTooltip : " + uInfo);
        CallbackJSHelper.responseTooltip(uInfo);
    }

    // GET APP NAME
    public String getAppName() {
        // Falls back to "Selvarel Game" when the package lookup fails.
        String applicationName;
        try {
            PackageManager packManager = me.getPackageManager();
            applicationName
                    = packManager.getPackageInfo(
                    me.getPackageName(), 0)
                    .applicationInfo
                    .loadLabel(me.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Selvarel Game";
        }
        return applicationName;
    }

    //Google ADS
    private void initMobileAds() {
        System.out.println("initMobileAd...???");

        // Uses me as the context, so this must run after me is assigned in onCreate.
        MobileAds.initialize(me, KEY_VIDEO_ADS_APP_ID);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(me);
        mRewardedVideoAd.setRewardedVideoAdListener(me);

        AppLovinSdk.initializeSdk(me);
        eventService = AppLovinSdk.getInstance(me).getEventService();
        mRewardAppLovin = AppLovinIncentivizedInterstitial.create(this);
    }

    /**
     * The flag is cleared before any request. It turns true when whichever network loads first
     * reports success. With IS_APPLOVIN both networks preload. Otherwise only AdMob does.
     */
    public void loadRewardedVideoAds() {
        isLoadedAds = false;
        System.out.println("loadRewardedVideoAds ID > " + KEY_VIDEO_ADS_ID);
        System.out.println("loadRewardedVideoAds APPVL IS_APPLOVIN > " + IS_APPLOVIN);

        if (IS_APPLOVIN) {
            mRewardAppLovin.preload(
                    new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd appLovinAd) {
                            // A rewarded video was successfully received.
                            isLoadedAds = true;
                            CallbackJSHelper.responseLoadedVideoAds();
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            // A rewarded video failed to load.
                        }
                    });
        }

        mRewardedVideoAd.loadAd(KEY_VIDEO_ADS_ID, new AdRequest.Builder().build());
    }

    /**
     * Reports whether any network loaded since the last load call, not which one.
     */
    public boolean isReadyVideoAds() {
        return isLoadedAds;
    }

    /**
     * Order of choice: AdMob unless in AppLovin mode, then a ready AppLovin ad, then AdMob as a
     * fallback. If nothing is ready, script still gets status true with currency "0" and amount 0,
     * and a new load starts.
     */
    public void displayMobileAds() {

        System.out.println("displayMobileAds key >>> " + KEY_VIDEO_ADS_ID);
        System.out.println("displayMobileAds IS_APPLOVIN >>> " + IS_APPLOVIN);

        if (mRewardedVideoAd.isLoaded() && !IS_APPLOVIN) {
            mRewardedVideoAd.show();
        } else if (mRewardAppLovin.isAdReadyToDisplay()) {
            mRewardAppLovin.show(this, null, null,
                    new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            // The rewarded video displayed.
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            // Please reward the user.
                            CallbackJSHelper.responseRewardedVideoAds(
                                    contentRewardVideoAd(true, "0", 0)
                            );
                            CallbackJSHelper.responseClosedVideoAds();
                            loadRewardedVideoAds();
                        }
                    });
        } else if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            CallbackJSHelper.responseRewardedVideoAds(contentRewardVideoAd(true, "0", 0));
            loadRewardedVideoAds();
        }
    }

    /**
     * Builds the reply with keys status, currency and amount. put throws for a NaN or infinite
     * amount, which sends the catch path.
     */
    public String contentRewardVideoAd(boolean bStatus, String type, double nAmount) {
        try {
            JSONObject rVideoAds = new JSONObject();
            rVideoAds.put("status", bStatus);
            rVideoAds.put("currency", type);
            rVideoAds.put("amount", nAmount);

            return rVideoAds.toString();
        } catch (Exception e) {
            // On this path every value is quoted, so status and amount reach script as strings
            // rather than a boolean and a number.
            return "{\"status\":\"" + bStatus + "\",\"currency\":\"" + type.toString() + "\",\"amount\":\"" + nAmount + "\"}";
        }
    }

    // For AppLovin
    public void eventAppLovinLoginWithUser (String nickname) {
        System.out.println("AppLovin > eventAppLovinLoginWithUser > " + nickname);

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("username", nickname);
        eventService.trackEvent("login" , parameters);
    }

    // GET BUILD TIME
    public String getBuildTime () {
        Date buildDate = BuildConfig.BUILD_TIME;
        // Twelve digits, two each from year down to second, always in GMT+7 whatever the device
        // zone.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        inputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));

        String timeStr = inputDateFormat.format(buildDate);
        return timeStr;
    }

    /**
     * Tries the telephony device id first. When that is null, empty or throws, as without
     * READ_PHONE_STATE, it uses ANDROID_ID. Hyphens are stripped from the result.
     */
    public String getNewDeviceId() {
        System.out.println("getDeviceId" + "...");
        String uDeviceID = null;
        TelephonyManager tm = (TelephonyManager) me.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)  {
            System.out.println("getDeviceId" + "... tm != null");
            try {
                uDeviceID = tm.getDeviceId();
            }
            catch (Exception e) {
                uDeviceID = null;
                System.out.println("getDeviceId" + "... Exception e");
            }
        }
        else {
            System.out.println("getDeviceId" + "... tm == null");
            uDeviceID = "";
        }

        // check device id
        if (uDeviceID == null || uDeviceID.length() == 0){
            System.out.println("getDeviceId" + "... uDeviceID == null");
            uDeviceID = Settings.Secure.getString(me.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        String uid = uDeviceID.replace("-", "");

        System.out.println("getDeviceId" + " final uDeviceID : " + ">>>> " + uid);

        return uid;
    }

    // check device id
    public String getOldDeviceId() {
        System.out.println("getOldDeviceId" + "...");
        String uDeviceID = null;
        String tmDevice = null, tmSerial = null, androidId = null;
        TelephonyManager tm = (TelephonyManager) me.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)  {
            System.out.println("getOldDeviceId" + "... tm != null");
            try {
                tmDevice =  "" + tm.getDeviceId();
            }
            catch (Exception e) {
                System.out.println("getOldDeviceId" + " tmDevice... Exception e");
            }

            try {
                tmSerial =  "" + tm.getSimSerialNumber();
            }
            catch (Exception e) {
                System.out.println("getOldDeviceId" + " tmSerial ... Exception e");
            }
            androidId = "" + Settings.Secure.getString(me.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        else {
            System.out.println("getOldDeviceId" + "... tm == null");
        }

        System.out.println("getOldDeviceId" + "... 0");
        try {
            // The high half is the sign-extended hash of androidId. In the low half, a negative
            // tmSerial hash sign-extends and sets all upper 32 bits, hiding the tmDevice hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            System.out.println("getOldDeviceId" + "... 1");
            // The result is 32 hex characters with hyphens removed.
            uDeviceID = deviceUuid.toString().replace("-", "");
        } catch (Exception e) {
            System.out.println("getOldDeviceId" + "... 0 Exception ");
            uDeviceID = null;
        }

        System.out.println("getOldDeviceId" + "... uDeviceID == " + uDeviceID);

        return (uDeviceID == null) ? "ErrorTarget>22" : uDeviceID;
    }

    public void setPermissionPhone() {
        // The result arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(me, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //only requesting while permission is denied
            ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        }

    }

    public void addLocalNotification (String message) {
        System.out.println("java addLocalNotification >> " + message + "");

        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The intent carries no id, so AlarmReceiver reads id 0.
                Intent alarmIntent = new Intent(me, AlarmReceiver.class);
                alarmIntent.putExtra("message", message);
                alarmIntent.putExtra("name_app", getAppName());

                // A fixed request code returns the same PendingIntent each call, its extras
                // updated. set then replaces the earlier alarm, so at most one is pending.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(me.getApplicationContext(), 234324243, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager = (AlarmManager) me.getBaseContext().getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP wakes the device. The alarm is due 60 * 1000 ms, one minute, from
                // now, but set may deliver it later on Android 4.4 and above.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (60 * 1000), pendingIntent);
            }
        });
    }
}
