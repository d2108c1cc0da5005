package com.selvarel.gamecard5;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinEventService;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.ph.game.selvarel.AlarmReceiver;
import com.ph.game.selvarel.NetSFS;
import com.ph.game.selvarel.utils.Iab.IabHelper;
import com.ph.game.selvarel.utils.Iab.IabResult;
import com.ph.game.selvarel.utils.Iab.Inventory;
import com.ph.game.selvarel.utils.Iab.Purchase;
import com.ph.game.selvarel.utils.Iab.SkuDetails;
import com.selvarel.gamecard5.util.JsonHelper;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pusoy.pusoydos.sicbo.dicegame.BuildConfig;

public class AppActivity extends Cocos2dxActivity implements RewardedVideoAdListener{

    public String TAG = "AppActivity";
    public static AppActivity me;

    ////////////Permission///////////////
    private static final int PERMISSION_REQUEST_CODE = 1;

    ///////InApp purchase///////////////
    public static IabHelper mHelper;
    public static Handler mHandler;

    public Runnable taskPurchase;
    public String skuDetail = null;
    public String[] requestSkus = null;
    public String eventTypeRequestSku = null;

    private static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    private static final int RC_SCAN_QR = 10002;

    ///ADS///////
    public String KEY_GOOGLE_VIDEO_AD = "ca-app-pub-3940256099942544/5224354917";

    ///FIREBASE/////
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        try{
            Fabric.with(this, new Crashlytics());
        }catch(Exception ex){

        }

        String token = FirebaseInstanceId.getInstance().getToken();

        // Log
        Log.d(TAG, "Refreshed token: >" + token + "<");

        mPendingIntentList = new ArrayList<>();

        //      Add this flag would make the screen on always
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        me=this;
        setupFacebook(savedInstanceState);


        try {
            String keyHash = printKeyHash(this);
            System.out.println("Key hash >" + keyHash + "<");
        } catch (Exception e) {
            ;
        }

        initIAP();


        initMobileAd();

        Log.d(TAG, "onCreate done!!");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        System.out.println("  > requestCode: " + requestCode);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("onRequestPermissionsResult > OKAY ");

                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        public void run() {
                            System.out.println("onRequestPermissionsResult > OKAY -> callback ");
                            Cocos2dxJavascriptJavaBridge.evalString("TT.GameLogin.getInstance().logic.processLoginHaveOldDeviceId()");
                        }
                    });

                } else {

                    System.out.println("onRequestPermissionsResult >  NOT OKAY");
                }
                return;
            }
        }

    }

    public static String printKeyHash(Activity context) {
        String key = null;
        try {
            final String packageName = context.getApplicationContext().getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("Key Hash=", key);
            }

        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        }
        catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());

        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }


    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        Log.d(TAG, "onResume done!!");

        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        Log.d(TAG, "onPause done!!");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);

        if (mHelper != null) mHelper.dispose();
        mHelper = null;

        super.onDestroy();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void initNet() {
        new NetSFS(AppActivity.me);
    }
    public static String isWifi(int device) {
        System.out.println("isWifi called");
        ConnectivityManager mgr = (ConnectivityManager) me.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean online;
        NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifi != null && wifi.isConnected()){
            online = true;

        }else
            online = false;

        return online ? "1" : "0";
    }

    public static String isOnline(int device) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) me.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean online =  (networkInfo != null && networkInfo.isConnected());
        return online ? "1" : "0";
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///FACEBOOK//

    private static CallbackManager callbackManager;

    public void setupFacebook(Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d(TAG, "session open");
            AccessToken accessToken = loginResult.getAccessToken();

            if (accessToken != null) {
                Log.v(TAG, "UserID : " + accessToken.getUserId());

                getFacebookInfo(accessToken);
            } else {
                callJsOnGetFBAccessToken("", "");
            }
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "session closed");
            callJsOnGetFBAccessToken("", "");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.e(TAG, "Facebook Exception => ", exception);
            callJsOnGetFBAccessToken("", "");
        }
    };

    public static void loginByFacebook() {
        logoutByFacebook();
        List<String> permissionNeeds = Arrays.asList(new String[]{
                "email", "public_profile"
        });
        LoginManager.getInstance().logInWithReadPermissions(me, permissionNeeds);
    }

    public static void logoutByFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    public static void getFacebookInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (response.getError() == null) {
                            String userInfo = object.toString().replace("'", "\\u0027").replaceAll("\"", "'").replace("\\", "\\\\");
                            Log.e("Error", userInfo);
                            callJsOnGetFBAccessToken(accessToken.getToken(), userInfo);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture.width(100).height(100)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void callJsOnGetFBAccessToken(final String userToken, final String userInfo) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.Gb.onGetFBInfo(\""+userToken+"\",\""+userInfo+"\")");
            }
        });
    }

    public static void quitApplication()
    {
        me.finish();
        System.exit(0);
    }

    public static void testSendString(){
        System.out.println("testSendString just called!");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                String mess = "{\"orderId\":\"GPA.3312-5485-3978-34899\",\"packageName\":\"pokerasia.casino.online.card.game\",\"productId\":\"test_1\",\"purchaseTime\":1494988684085,\"purchaseState\":0,\"developerPayload\":\"{\\\"uid\\\":\\\"1\\\",\\\"payload\\\":\\\"abd03i5u6h8btbg4jmmpckshjg\\\"}\",\"purchaseToken\":\"naccofgbhklmlggbkagmajkm.AO-J1OxagmcnFxhjTTd1-qEds-Qm2KFcYcGPT0gkyHAjcS2Uj0I2ONaIbMkGXQZ5FAnSpiDMvIyu5flZWza7jZO9wTuMgiFTo8OxE0CzUkdPnHHnWJkjvJq7BNT06WCLewISTy7P-MFj\"}".replaceAll("\"", "'");
                System.out.println("testSendString mess! > " + mess);

                mess = mess.replaceAll("\\\\", "'");
                System.out.println("testSendString mess! > " + mess);

                Cocos2dxJavascriptJavaBridge.evalString("TT.Utils.testReceivedString(\""+mess+"\")");
            }
        });
    }

    @Override
    public void onBackPressed() {
        System.out.println("onBackPressed");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.GameMenu.getInstance().logic.bottomMenuLogic.processBack()");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG, "On KEYCODE_BACK");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void showEmailFromNative(String sendTo, String sendCC, String subject, String phoneNo, String message, String user, String uid) {

        System.err.println("callShowEmail  --  sendTo    == " + sendTo);
        System.err.println("callShowEmail  --  sendCC    == " + sendCC);
        System.err.println("callShowEmail  --  subject   == " + subject);
        System.err.println("callShowEmail  --  phoneNo   == " + phoneNo);
        System.err.println("callShowEmail  --  user      == " + user);
        System.err.println("callShowEmail  --  uid      == " + uid);

        String uriText = "mailto:" + sendTo;
        Uri uri = Uri.parse(uriText);

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);

        String versionName = "";

        try {
            versionName = me.getPackageManager().getPackageInfo(me.getPackageName(), 0).versionName;
        } catch(PackageManager.NameNotFoundException ee) {
            ee.printStackTrace();
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        System.err.println("callShowEmail  --  check 3      == ");

        String mess = "" + phoneNo;
        mess += "\n";
        mess += message;
        mess += "\n";

        mess += "\n";
        mess += "\n";
        mess += "\n";
        mess += "\n";
        mess += "-----------------------";
        mess += "\nUser            : " + user;
        mess += "\nUID             : " + uid;
        mess += "\nVersion         : " + versionName;
        mess += "\nModel device    : " + getDeviceName();
        mess += "\nAndroid SDK     : " + getAndroidVersion();
        mess += "-----------------------";

        intent.putExtra(Intent.EXTRA_TEXT, mess);

        me.startActivity(Intent.createChooser(intent, "Choose an Email client :"));

    }

    public static void  rating(String url) {
        Uri uri = Uri.parse("market://details?id=" + url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            me.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            me.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + url)));
        }

    }

    public static String getOldDeviceId(int dummy) {

        String deviceId = null;

        System.out.println("getOldDeviceId...");

        TelephonyManager tm = (TelephonyManager) me.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice = null;
        String tmSerial = null;
        String androidId = null;

        if(tm != null){
            System.out.println("getOldDeviceId... tm != null");

            try{
                tmDevice = "" + tm.getDeviceId();
            }catch(Exception e){
                System.out.println("getOldDeviceId tmDevice... Exception e" );
            }

            try{
                tmSerial = "" + tm.getSimSerialNumber();
            }catch(Exception e){
                System.out.println("getOldDeviceId tmSerial ... Exception e" );
            }

            androidId = "" + android.provider.Settings.Secure.getString(me.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }else{
            System.out.println("getOldDeviceId... tm == null");
        }

        try {
            System.out.println("getOldDeviceId... 0");
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            System.out.println("getOldDeviceId... 1");
            deviceId = deviceUuid.toString().replace("-", "");
        } catch (Exception e) {
            System.out.println("getOldDeviceId... 0 Exception " );
        }

        System.out.println("getOldDeviceId... uDeviceID == " + deviceId);

        if(deviceId == null)
            deviceId="ErrorTarget>22";

        return deviceId;
    }

    public static void setPermissionRequestPhone() {
        System.out.print("setPermissionRequestPhone...");

        /// Check permission access phone
        if (ContextCompat.checkSelfPermission(me, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(me,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    public static String getDeviceId(int dummy) {

        String deviceId = null;
        System.out.println("getDeviceId...");
        TelephonyManager tm = (TelephonyManager) me.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null){
            System.out.println("getDeviceId... tm != null");
            try{
                deviceId = tm.getDeviceId();
            }catch(Exception e){
                System.out.println("getDeviceId... Exception e" );
            }
        }else{
            System.out.println("getDeviceId... tm == null");
        }

        if(deviceId == null || deviceId.length() == 0){
            System.out.println("getDeviceId... uDeviceID == null");
            deviceId = android.provider.Settings.Secure.getString(me.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        String preparedUID = deviceId.replace("-", "");
        System.out.println("getDeviceId final uDeviceID : >>>> " + preparedUID);

        return preparedUID;
    }


    public static String getVersionName(int dummy) {

        System.out.println("getVersionName just called!");


        String version = "1.0.0.1";
        try {
            version = me.getPackageManager().getPackageInfo(me.getPackageName(), 0 ).versionName;

        } catch(PackageManager.NameNotFoundException ee) {
            ee.printStackTrace();
        }
        return version;
    }

    public static String getPackageNameApp(int dummy){
        System.out.println("getPackageName just called!");
        String curPackage = me.getPackageName();
        System.out.println("getPackageName curr : >>>> " + curPackage);
        return  curPackage;
    }

    public static void openPageWithBrowser(String url) {
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        me.startActivity(launchBrowser);
    }

    public static void takeScreenshot() {
        Date now = new Date();
        CharSequence name = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + name + ".jpg";

            // create bitmap screen capture
            View v1 = me.getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }

    public static String getExternalStorage(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void copyFileToExternalStorage(String path) {
        String filename = path.split("/")[path.split("/").length-1];
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(getExternalStorage()+"/"+ filename)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void openFacebookPage(String fackbook_page_name) {
        String facebookUrl = "https://www.facebook.com/" + fackbook_page_name;
        String facebookPageID = fackbook_page_name;

        try {
            int versionCode = me.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                me.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { //older versions of fb app
                Uri uri = Uri.parse("fb://page/" + facebookPageID);
                me.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (PackageManager.NameNotFoundException e) {
            me.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))); //normal web url
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + " (Android :" + release +")";
    }

    public static String getBuildTime(int dummy){
        Date buildDate=BuildConfig.BUILD_TIME;
        SimpleDateFormat newFormat = new SimpleDateFormat("yyddMMHHmmss");
        String buildTime = newFormat.format(buildDate);
        System.out.println("getBuildTime >" + buildTime);
        return buildTime;
    }

    //////////////////////////////////////////////////////////////////////
    //////////////////////IN-APP PURCHASE/////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SCAN_QR && resultCode == RESULT_OK && data != null) {
            callbackJSQRCode(data.getStringExtra("SCAN_RESULT"));
        }

        System.out.println("requestCode == "+requestCode);
        System.out.println("resultCode == "+resultCode);

        if (mHelper == null) {
            Log.d(TAG, "mHelper = NULLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
            return;
        }

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode,resultCode, data)) {
            // not handled by the helper; super.onActivityResult above has
            // already passed it on
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }


    }

    /////////// INAPP//////////////////
    private static String strPayload = "";
    private SecureRandom random = new SecureRandom();

    public String getPurchaseKey(){
        String pkn = me.getPackageName();
        System.out.println("getPurchaseKey pkn > " + pkn);

        if(pkn.equals("com.Selvarel.CapsaSusun")){
            System.out.println("Constant.PURCHASE_KEY_QUEEN");
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkrprjMGZtHmx4d+v4OjEp1cG+sVoSJ3QILDNlKRoEWvnJnmDo4gHX+o+XbU4wt28VeORfYo5YdnRjonggKv7rgdzu/vgHyCgLhArNAI6Iep1Z554mXxTW4jHJjRuPWSPaGL+4kxkrqAP7Hd6DCYyX2pZreb/snooVwBCsyrc1/Y+i6egkFgSMFrZJi7/cuYOCmk4USdqK/Rb65N2mIzn7+SY1SyuZEQzmBCev/vosmwso3b4hYx55xZd2ltbl2o7TXfEksXr7zgWGWIOA83jx+rpvJpmm8fve5RJzQy7xmGmHxUHX5+N1dhgQHzqBzzgcY1857/FUPY/6EnxQPNzjQIDAQAB";
        }else if(pkn.equals("com.pusoyking.tongits.pusoydos")){
            System.out.println("Constant.PURCHASE_KEY_KING");
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAl1PL0rlOC157kXH+RX9dQp8K2onKIja1DptmlTFz/UD2Sj0f8gRhJPkXGRqAvYXVvTYhHKZQ8MZBra+WuCyQ+dBfCY2MJuMOI1WjKSWxMqSS3kWaaHKjlZDrrIpqR7/gziy1+MeyJZSrl+cAzhbL+wTJNRZIQX5g4swusWxIOBjJicEzdMmTDxSirgQLHb0RSJfMyZq9IR/iq0337d4QF3dTVAhYt6sg6r7fwNplhb8PV6pVIA9bjqhrPP66LoRo8REkl4mjJj0O3EA0YCLU7bqFAGclrHSmrlpx77PB5h0Z9NrFgkA0WWC8PdiT0tDboctSISviWHmX6s8GRu5z9wIDAQAB";
        }else if(pkn.equals("pusoy.pusoydos.sicbo.dicegame")){
            System.out.println("Constant.PURCHASE_KEY_SICBO");
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmQv51/NjLb+Zto990qlwM0mxwF2y1t1aXyB5dz86/Aj94xGOZkTlvmaEUCSHlYAOuQQv59G4Q4kP7TQSRED9MKxyXyBZOwquz2x7e8NCqnbIO3K66j5WdsEIdaVIutORZR2SX5+VUvyHQ0PuNKwB/GoxOD8a9NaUcW9+XH47nCFay9Vx/EHiqv7LZugN4TTyfgUTQZH1WTDDIFYlAMzLCB4JmPv6K4hrSbEy0jaowmv3EAIggEJcpyxFM1yZFze/KDzewV27BxQMg3FHVOBecu3HOq5qQAsD1kgDAvs1VuDVeD/QlgcWGy8RogZUAArFcFlyUHvrbsHLQOTXMBQ2FwIDAQAB";
        }else{
            System.out.println("Constant.PURCHASE_KEY_NULL");
            return "";
        }

    }

    public void initIAP() {
        String base64EncodedPublicKey = getPurchaseKey();


        Log.d(TAG, "Creating IAB helper.");
        mHandler = new Handler();
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                try {
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d(TAG, "Problem setting up in-app billing: " + result);
                        Toast.makeText(me, "Problem setting up in-app billing: ", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (mHelper == null) return;
                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(mGotInventoryListener);

                } catch (Exception e) {
                    Toast.makeText(me, "Problem setting up in-app billing: ", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }



    public static void sendIAP(String pack, final String transid, final String uid) {
        System.out.println("sendIAP sku == " + pack);
        System.out.println("sendIAP sid == " + transid);
        System.out.println("sendIAP uid == " + uid);
        me.runOnUiThread(new Runnable() {
            public void run() {
                me.sendPurchase(transid,uid,"1001",pack);
            }
        });
    }


    public static void sendIAP(String pack, final String transid, final String uid, final String appId) {
        System.out.println("sendIAP sku == " + pack);
        System.out.println("sendIAP sid == " + transid);
        System.out.println("sendIAP uid == >" + uid + "<");
        System.out.println("sendIAP appId == " + appId);
        me.runOnUiThread(new Runnable() {
            public void run() {
                me.sendPurchase(transid,uid,appId,pack);
            }
        });
    }

    public static void getSKUDetail(String skuId) {
        System.out.println("getSKUDetail sku == " + skuId);
        me.runOnUiThread(new Runnable() {
            public void run() {
                me.getSkuInfo(skuId);
            }
        });
    }

    public static void getSKUDetails(String listSkuId,String eventType) {
        System.out.println("getSKUDetail list == " + listSkuId);
        me.runOnUiThread(new Runnable() {
            public void run() {
                me.getSkuInfos(listSkuId, eventType);
            }
        });
    }

    public String contentInfoSKU(String price, String currency, String symbol, String item_id){
        try {
            JSONObject obj = new JSONObject();
            obj.put("item_id", item_id );
            obj.put("price", price );
            obj.put("currency", currency );
            obj.put("symbol", symbol);
            return obj.toString();
        }catch (Exception e){
            return "{\"item_id\":\""+item_id.toString()+"\",\"price\":\""+price.toString()+"\",\"currency\":\""+currency.toString()+"\",\"symbol\":\""+symbol.toString()+"\"}";
        }
    }


    public void callbackInfoSKU(String data)
    {
        Log.e(TAG, "callbackInfoSKU info bf: " + data);
        final String content = replaceSpacialChars(data);
        Log.e(TAG, "callbackInfoSKU info af: " + data);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.Utils.responseInfoItem(\""+content+"\")");
            }
        });
    }

    public void callbackInfoSKUs(String data)
    {
        Log.e(TAG, "callbackInfoSKUs info bf: " + data);
        final String content = replaceSpacialChars(data);
        Log.e(TAG, "callbackInfoSKUs info af: " + data);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.Utils.responseInfoItemsFromStore(\""+content+"\")");
            }
        });
    }

    public void callbackJSTooltip(String content)
    {
        Log.e(TAG, "callbackJSTooltip : " + content);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.Tooltip.show(\""+content+"\")");
            }
        });
    }

    public void callbackJSQRCode(String content)
    {
        Log.e(TAG, "callbackJSQRCode : " + content);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.Utils.scanQRCodeCallback(\""+content+"\")");
            }
        });
    }

    public String contentJSResponse(Boolean code,String message){
        return "{\"code\":\""+code.toString()+"\",\"message\":\""+message+"\"}";
    }

    public String replaceSpacialChars(String data){
        String content = data.replaceAll("\"","\'");
        return content;
    }


    public String replaceSpacialCharN(String data){
        Log.e(TAG, "msg 3: " + data + " get char>" + data.substring(data.length()-1));
        String end = data.substring(data.length()-1);
        if(end.equals("\n")){
            return  data.substring(0,data.length()-1);
        }
        else {
            Log.e(TAG, "msg 3: DMMMMmmm" );
            return  data;
        }
    }

    public void callbackJS_IAP(final Boolean status, String data) {
        final String msg =  replaceSpacialChars(data);
        Log.e(TAG, "msg 1: " + msg);
        final String msg2 = replaceSpacialCharN(msg);
        Log.e(TAG, "msg 2: " + msg2);

        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.Gb.onIAPCallback(\""+status.toString()+"\",\""+msg2+"\")");
            }
        });
    }



    public void sendPurchase(final String transid,final String uid,final String appId, final String pack){
        taskPurchase = new Runnable() {
            @Override
            public void run() {
                if (mHelper != null) {
                    try {
                        if (!mHelper.isAsyncInProgress()) {
                            Log.d("sendIAP1:", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + pack);
                            strPayload = genaratePayLoad(transid, uid,appId);
                            mHelper.launchPurchaseFlow(me, pack, RC_REQUEST, mPurchaseFinishedListener, strPayload);
                        }
                    } catch (IllegalStateException e) {
                        Toast.makeText(me,"Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                        mHelper.flagEndAsync();
                    }
                }
            }
        };
        mHandler.postDelayed(taskPurchase, 0);
    }
    ///Get Item Detail
    public void getSkuInfo(final String skuId){
        skuDetail =  skuId;
        Log.d("getSkuInfo called:", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + skuId);
        taskPurchase = new Runnable() {
            @Override
            public void run() {
                if (mHelper != null) {
                    try {
                        if (!mHelper.isAsyncInProgress()) {
                            Log.d("sendIAP1:", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + skuId);
                            String[] listSkus =  {skuDetail};
                            mHelper.queryInventoryAsync(true , Arrays.asList(listSkus), mGotInventoryListener);
                        }
                    } catch (IllegalStateException e) {
                        Toast.makeText(me,"Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                        mHelper.flagEndAsync();
                    }
                }
            }
        };
        mHandler.postDelayed(taskPurchase, 0);
    }

    public void getSkuInfos(final String listSkuId, final String eventType){
          System.out.println("getSkuInfos JAVA list > " + listSkuId);
        System.out.println("getSkuInfos JAVA eventType > " + eventType);


          try {
              JSONArray arr = new JSONArray(listSkuId.toString());
              int length = arr.length();
              System.out.println("length arr > " + length);
              if(length > 0){
                  requestSkus = new String[length];
              }

              for (int i = 0; i < length; i++)
              {
                  String sku = arr.getString(i);
                  requestSkus[i] = sku;

                  System.out.println("requestSkus "+ i + " >> " + sku);
              }

              this.eventTypeRequestSku =  eventType;
          }
          catch (Exception ex)
          {
          }

        // Nothing to query: answer with an empty list
        if(requestSkus == null || requestSkus.length <= 0){
            try {
                JSONObject obj = new JSONObject();
                obj.put("event", this.eventTypeRequestSku );
                obj.put("data", "[]" );
                callbackInfoSKUs(obj.toString());
            }catch (Exception e){
            }
            return;
        }


        taskPurchase = new Runnable() {
            @Override
            public void run() {
                if (mHelper != null) {
                    try {
                        if (!mHelper.isAsyncInProgress()) {
                            System.out.println("taskPurchase requestSkus >>> " + Arrays.toString(requestSkus));
                            mHelper.queryInventoryAsync(true, Arrays.asList(requestSkus), mGotInventoryListener);
                        }
                    } catch (IllegalStateException e) {
                        Toast.makeText(me,"Please retry in a few seconds ...", Toast.LENGTH_SHORT).show();
                        mHelper.flagEndAsync();
                    }
                }
            }
        };
        mHandler.postDelayed(taskPurchase, 0);
    }


    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.d("IabHelper:", "OnIabPurchaseFinishedListener mPurchaseFinishedListener!");

            if (mHelper == null)
                return;

            // Failures other than a user cancel stop here
            if (result.isFailure()) {
                if(result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED ){
                    return;
                }
            }
            // Check the developer payload before consuming
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);

        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
            = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.d("IabHelper:", "OnIabPurchaseFinishedListener mConsumeFinishedListener!");

            if (mHelper == null)
                return;

            if (result.isSuccess()) {
                Log.d(TAG, "IAP success...");
                sendPayment(purchase.getOriginalJson(), purchase.getSignature());
            } else {
                Log.d(TAG, "IAP fail");
                callbackJS_IAP(false,contentJSResponse(false, "IAB failed!"));
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.d("IabHelper:", "OnIabPurchaseFinishedListener mGotInventoryListener!");

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                // handle error
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }


            Log.d("IabHelper:", "OnIabPurchaseFinishedListener mGotInventoryListener! skuDetail > " + skuDetail);

            if(skuDetail != null){
                SkuDetails detail =  inventory.getSkuDetails(skuDetail);

                if(detail != null){
                    Log.d("SkuDetails detail :", "Type \t\t\t> " + detail.getType());
                    Log.d("SkuDetails detail :", "Title \t\t> " + detail.getTitle());
                    Log.d("SkuDetails detail :", "Description \t> " + detail.getDescription());
                    Log.d("SkuDetails detail :", "Price \t\t> " + detail.getPrice());
                    Log.d("SkuDetails detail :", "Sku \t\t\t> " + detail.getSku());
                    Log.d("SkuDetails detail :", "PriceCurrencyCode > " + detail.getPriceCurrencyCode());

                    callbackInfoSKU(contentInfoSKU(detail.getPrice(),detail.getPriceCurrencyCode(),"", detail.getSku()));

                }

                skuDetail = null;
            }

            if(requestSkus != null){
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("event", eventTypeRequestSku );

                    JSONArray arr = new JSONArray();
                    for(int i=0; i < requestSkus.length; i++){

                        SkuDetails detail =  inventory.getSkuDetails(requestSkus[i]);

                        if(detail != null){
                            JSONObject item = new JSONObject();
                        item.put("item_id", detail.getSku());
                        item.put("price", detail.getPrice());
                        item.put("currency",detail.getPriceCurrencyCode() );
                        item.put("symbol", "");

                            arr.put(item);
                        }

                    }


                    obj.put("data", arr);
                    callbackInfoSKUs(obj.toString());

                }catch (Exception e){
                }


                requestSkus = null;
            }


            // Consume the first owned item that still has a purchase
            List<String> ownedSkus =   inventory.getAllOwnedSkus();
            Log.d(TAG, "getAllOwnedSkus count: " +  ownedSkus.size());
            for (String sku : ownedSkus) {
                Log.e("Id inventory", sku );
                Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    break;
                }
            }
        }
    };


    private void sendPayment(String originalJson, String signature) {
        new PayMentTask().execute(originalJson, signature);
    }
    private class PayMentTask extends AsyncTask<String, Void, String> {
        String data;

        @Override
        protected String doInBackground(String... arg) {
            return JsonHelper.postPayment("android", arg[0], arg[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONObject jsonObj = new JSONObject(result);
                String code = jsonObj.getString("code");
                String message = jsonObj.getString("message");

                Log.e(TAG, "response: " + result);
                Log.e(TAG, "code: " + code);
                Log.e(TAG, "message: " + message);

                callbackJS_IAP(code.equals("completed"),result);

            } catch (Exception e) {
                e.printStackTrace();
                callbackJS_IAP(false,contentJSResponse(false, e.getMessage()));
            }
        }
    }

    private String genaratePayLoad(String token, String uid,String appId) {
        JSONObject obj = new JSONObject();
        String payload = new BigInteger(130, random).toString(32);
        try {
            Log.d(TAG, "genaratePayLoad sid: " + token);
            Log.d(TAG, "genaratePayLoad ttid: " + uid);
            Log.d(TAG, "genaratePayLoad app_id: " + appId);
            obj.put("token", token);
            obj.put("uid", uid);
            obj.put("app_id", appId);
            obj.put("payload", payload);
        } catch (Exception e) {

        }

        Log.d(TAG, "genaratePayLoad: " + obj.toString());
        return obj.toString();
    }

    // The purchase must carry the payload generated for the last purchase flow
    boolean verifyDeveloperPayload(Purchase p) {
        if (p == null)
            return false;
        if (p.getDeveloperPayload().equalsIgnoreCase(strPayload))
            return true;
        else
            return false;
    }



    public static void takeScreenshot1(String path) {
        System.out.print("DZOOOOOOO takeScreenshot1");

        try {
            // create bitmap screen capture
            View v1 = me.getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(path);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// FIREBASE
    public static void logEvent(String eId, String etype, String evalue, String econtent ) {
        System.out.println("logEvent log =.= ");
        me.runOnUiThread(new Runnable() {
            public void run() {
                if(me.mFirebaseAnalytics != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("type", etype);
                    bundle.putString("value", evalue);
                    bundle.putString("content", econtent);
                    me.mFirebaseAnalytics.logEvent(eId, bundle);
                }
            }
        });
    }


    public static void faTrackScreen(String name) {
        System.out.println("faTrackScreen log =.= ");
        me.runOnUiThread(new Runnable() {
            public void run() {
                if(me.mFirebaseAnalytics != null){
                    me.mFirebaseAnalytics.setCurrentScreen(me, name, name);
                }
            }
        });
    }

    public static void faSetUserId(String name) {
        System.out.println("faSetUserId log =.= ");
        me.runOnUiThread(new Runnable() {
            public void run() {
                if(me.mFirebaseAnalytics != null){
                    me.mFirebaseAnalytics.setUserId(name);
                    me.mFirebaseAnalytics.logEvent("login",null);

                }
            }
        });
    }

    public static void faLoginMethod(String method ) {
        System.out.println("faLoginMethod log =.= ");
        me.runOnUiThread(new Runnable() {
            public void run() {
                if(me.mFirebaseAnalytics != null){
                    me.mFirebaseAnalytics.setUserProperty("sign_up_method", method);
                }
            }
        });
    }

    public static void faLogEvent(String eId, String etype, String evalue, String econtent ) {
        System.out.println("logEvent log =.= ");
        me.runOnUiThread(new Runnable() {
            public void run() {
                if(me.mFirebaseAnalytics != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("type", etype);
                    bundle.putString("value", evalue);
                    bundle.putString("content", econtent);
                    me.mFirebaseAnalytics.logEvent(eId, bundle);
                }
            }
        });
    }

    /// END FIREBASE/////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///QR CODE
    public static void scanQRCode() {
        System.out.println("call scanQRCode in JAVA!");
        me.runOnUiThread(new Runnable() {
            public void run() {
                me.initScanQRCode();
            }
        });
    }

    public static void launchOtherApp(String packageName) {
        Intent intent = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
            intent = me.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id="+packageName));
                me.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                me.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            me.startActivity(intent);
        }
    }

    // Asks a QR scanner app for a scan; its result comes back in onActivityResult
    public void initScanQRCode() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        startActivityForResult(intent, RC_SCAN_QR);
    }

    public static void copy(final String copy) {
        me.runOnUiThread(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) me.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(copy);

                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) me.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Text", copy);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }

    public static String paste(int dummy) {
        CharSequence pasteData = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) me.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
            try {
                pasteData = clipboard.getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            android.content.ClipboardManager clipBoard = (android.content.ClipboardManager) me.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipBoard.getPrimaryClip() != null) {
                pasteData = clipBoard.getPrimaryClip().getItemAt(0).getText();
            }
        }
        if (pasteData != null) {
            return pasteData.toString();
        }
        return "";
    }

    //// ADDING LOCAL NOTIFICATION


    public List<PendingIntent> mPendingIntentList = null;

    public static  void addLocalNotification(final String sms){

        System.out.println("java addLocalNotification >> " + sms);
        me.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    NotificationManager notificationManager =  (NotificationManager)me.getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();

                    AlarmManager alarmManager = (AlarmManager)me.getBaseContext().getSystemService(Context.ALARM_SERVICE);

                    // Drop every alarm booked before
                    System.out.println("Size  alarmManager >> " + me.mPendingIntentList.size());
                    for(int i = 0; i < me.mPendingIntentList.size(); i++){
                        alarmManager.cancel(me.mPendingIntentList.get(i));
                        me.mPendingIntentList.get(i).cancel();
                    }
                    me.mPendingIntentList.clear();

                    JSONObject obj = new JSONObject(sms.toString());
                    Boolean tooltip = obj.getBoolean("tooltip");
                    JSONArray arr = obj.getJSONArray("data");


                    System.out.println("Tooltip show >> " + tooltip);
                    System.out.println("Length of info >> " + arr.length());

                    for(int i = 0; i < arr.length(); i++){
                        long delaytime_btwn_turnsec = arr.getJSONObject(i).getLong("delay");
                        String message = arr.getJSONObject(i).getString("message");



                        if(i == 0 && tooltip){
                            me.callbackJSTooltip("Next turn after " + delaytime_btwn_turnsec + "s");
                        }

                        System.out.println("Item " + i + " >>> delay: " + delaytime_btwn_turnsec + " &&& msg: " + message );

                        Intent myIntent = new Intent(me, AlarmReceiver.class);
                        myIntent.putExtra("message", message.toString());
                        myIntent.putExtra("id", i);

                        long delaytime_ms = delaytime_btwn_turnsec*1000;
                        System.out.println("Booking Alarm time delay > " + delaytime_ms);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            System.out.println("OS Build.VERSION_CODES.KITKAT");
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(me,i, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                            me.mPendingIntentList.add(pendingIntent);
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaytime_ms, pendingIntent);
                        } else {
                            System.out.println("OS < Build.VERSION_CODES.KITKAT");
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(me,i, myIntent, PendingIntent.FLAG_ONE_SHOT);

                            me.mPendingIntentList.add(pendingIntent);
                            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaytime_ms, pendingIntent);
                        }
                    }

                    System.out.println("Size  alarmManager af >> " + me.mPendingIntentList.size());
                }
                catch (JSONException e) {
                    System.out.println("Read JSON error >> " + e);
                }
            }
        });
    }



    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///ADS FOR REWARD VIDEO

    public static void callDisplayVideoAd(){
        System.out.println("callDisplayVideoAd in JAVA!");
        me.runOnUiThread(new Runnable() {
            public void run() {
                me.displayMobileAd();
            }
        });
    }

    public static void callLoadVideoAd(final String admobId){
        System.out.println("callDisplayVideoAd in JAVA videoAdId >" + admobId);
        me.runOnUiThread(new Runnable() {
            public void run() {
                me.KEY_GOOGLE_VIDEO_AD = admobId;
                me.loadRewardedVideoAd();
            }
        });
    }

    // Returns the last known state; the refresh runs on the UI thread afterwards
    public static String isReadyVideoAd(int dummy){
        me.runOnUiThread(new Runnable() {
            public void run() {
                me.isLoadedAd = me.mRewardedVideoAd.isLoaded();
            }
        });

        return String.valueOf(me.isLoadedAd);
    }


    private RewardedVideoAd mRewardedVideoAd;
    private AppLovinIncentivizedInterstitial mRewardAppLovin;
    private boolean isLoadedAd = false;

    private void  initMobileAd(){
        System.out.println("initMobileAd...???");

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);


        AppLovinSdk.initializeSdk(this);
        eventService = AppLovinSdk.getInstance( me ).getEventService();

    }

    private void loadRewardedVideoAd() {
        isLoadedAd = false;
        System.out.println("loadRewardedVideoAd ID > " + KEY_GOOGLE_VIDEO_AD);
        if(KEY_GOOGLE_VIDEO_AD.equals("app_vl_ads")){
            System.out.println("loadRewardedVideoAd APPVL");
            mRewardAppLovin = AppLovinIncentivizedInterstitial.create(this);
            mRewardAppLovin.preload(null);
        }else{
            System.out.println("loadRewardedVideoAd GG");
            mRewardedVideoAd.loadAd(KEY_GOOGLE_VIDEO_AD,
                    new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("08731998B1A678B263D88507447E6FBF").build());
        }
    }

    private void displayMobileAd(){
        System.out.println("displayMobileAd key >>> " + KEY_GOOGLE_VIDEO_AD);
        if(KEY_GOOGLE_VIDEO_AD.equals("app_vl_ads")){
            System.out.println("displayMobileAd APPVL");
            if (mRewardAppLovin.isAdReadyToDisplay() ) {
                mRewardAppLovin.show( this , null, null , new AppLovinAdDisplayListener() {
                // set listener that listen user finish ads or close
                @Override
                public void adDisplayed(final AppLovinAd ad) {
                }

                @Override
                public void adHidden(final AppLovinAd ad) {
                    mRewardAppLovin.preload(null);
                    callbackRewardVideoAd(contentRewardVideoAd(true,"0",0));
                    callbackRewardVideoAdEventClose();
                }
            });
            } else {
                callbackRewardVideoAd(contentRewardVideoAd(false,"",0));
                mRewardAppLovin.preload(null);
            }
        }else{
            System.out.println("displayMobileAd GG");
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }else{
                callbackRewardVideoAd(contentRewardVideoAd(false,"",0));
                loadRewardedVideoAd();
            }
        }

    }

    public void callbackRewardVideoAd(String data)
    {
        Log.e(TAG, "callbackInfoSKU info bf: " + data);
        final String content = replaceSpacialChars(data);
        Log.e(TAG, "callbackInfoSKU info af: " + data);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.GamePopup.PopupReceivedGoldRewardAd.requestInfoReward(\""+content+"\")");
            }
        });
    }

    public void callbackLoadedVideoAd()
    {
        Log.e(TAG, "callbackLoadedVideoAd... ");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.GamePopup.PopupReceivedGoldRewardAd.requestLoaded()");
            }
        });
    }

    public void callbackRewardVideoAdEventClose()
    {
        Log.e(TAG, "callbackRewardVideoAdEventClose ");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("TT.GamePopup.PopupReceivedGoldRewardAd.eventCloseReward()");
            }
        });
    }


    public String contentRewardVideoAd(boolean status,String currency,double amount){
        try {
            JSONObject obj = new JSONObject();
            obj.put("status", status );
            obj.put("currency", currency );
            obj.put("amount", amount );
            return obj.toString();
        }catch (Exception e){
            return "{\"status\":\""+status+"\",\"currency\":\""+currency.toString()+"\",\"amount\":\""+amount+"\"}";
        }
    }

    //DELEGATE FOR REWARD ADS

    @Override
    public void onRewarded(RewardItem reward) {
        System.out.println("onRewarded! currency: " + reward.getType() + "  amount: " +reward.getAmount());
        callbackRewardVideoAd(contentRewardVideoAd(true,reward.getType(),reward.getAmount()));
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        System.out.println("RVADelegate > onRewardedVideoAdLeftApplication");

    }

    @Override
    public void onRewardedVideoAdClosed() {

        System.out.println("RVADelegate > onRewardedVideoAdClosed");

        callbackRewardVideoAdEventClose();
        loadRewardedVideoAd();

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        System.out.println("RVADelegate > onRewardedVideoAdFailedToLoad");

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        System.out.println("RVADelegate > onRewardedVideoAdLoaded");
        isLoadedAd = true;
        callbackLoadedVideoAd();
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

    ////////////APPLOVIN////////////////
    private AppLovinEventService eventService;
    public static void callEventAppLovinLoginWithUser(String user ) {
        System.out.println("AppLovin > callEventAppLovinLoginWithUser > " + user);
        me.runOnUiThread(new Runnable() {
            public void run() {
                me.eventAppLovinLoginWithUser(user);
            }
        });
    }

    public void eventAppLovinLoginWithUser( String user ) {
        System.out.println("AppLovin > eventAppLovinLoginWithUser > " + user);
        Map<String,String> params = new HashMap<String,String>();
        params.put("username", user);
        eventService.trackEvent("login", params);

    }
}
