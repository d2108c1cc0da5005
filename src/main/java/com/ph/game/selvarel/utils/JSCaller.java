/*
 * Static helpers that expose app info, clipboard, browser, billing, ads, analytics, networking,
 * file copy and shutdown as simple string-based calls. Almost every method works through the
 * running activity in AppActivity.me, so that field must be set first. Every value returned is a
 * String, and yes/no answers are given as "1" or "0". Calls that touch the UI, billing, ads or
 * analytics are posted with runOnUiThread and return before they run. initNetSFS2X ties this class
 * to NetSFS by creating the shared SmartFox client.
 */
package com.ph.game.selvarel.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.ph.game.selvarel.AppActivity;
import com.ph.game.selvarel.NetSFS;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JSCaller {

    /**
     * Keeps the fixed default when the package manager cannot find this app's own package.
     */
    public static String getVersionName() {
        String version = "1.0.0.1";

        try {
            PackageInfo pInfo = AppActivity.me.getPackageManager().getPackageInfo(AppActivity.me.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Any exception, including a NullPointerException while AppActivity.me is unset, leaves the
     * hard-coded default name in place.
     */
    public static String getPackageNameApp() {
        String curPackage = "pusoy.pusoydos.sicbo.dicegame";
        try{
            curPackage = AppActivity.me.getPackageName();
        }catch (Exception e){
            System.out.println("getPackageNameApp Exception > " + e.getMessage());
        }
        System.out.println("getPackageName curr : >>>> " + curPackage);
        return curPackage;
    }

    public static void addLocalNotification(String message) {
        AppActivity.me.addLocalNotification(message);
    }

    /**
     * Runs on the UI thread. Below API 11 it uses the deprecated setText; otherwise it sets a
     * plain-text ClipData labelled Text.
     */
    public static void copy(final String copy) {

        AppActivity.me.runOnUiThread(new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) AppActivity.me.getBaseContext()
                            .getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
                    clipboard.setText(copy);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) AppActivity.me.getBaseContext()
                            .getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Text", copy);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });

    }

    @SuppressWarnings("deprecation")
    public static String paste() {
        CharSequence loc = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) AppActivity.me.getBaseContext()
                    .getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
            try {
                loc = clipboard.getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) AppActivity.me.getBaseContext()
                    .getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);

            if (clipboard.getPrimaryClip() != null) {
                android.content.ClipData.Item data = clipboard.getPrimaryClip().getItemAt(0);
                loc = data.getText();
            }
        }
        if (loc != null) {
            return loc.toString();
        } else {
            return "";
        }
    }

    public static void loginByFacebook() {
        AppActivity.me.loginByFacebook();
    }

    public static void logoutByFacebook() {
        AppActivity.me.logoutByFacebook();
    }

    public static void openPageWithBrowser(String url) {
        System.out.println("openPageWithBrowser url > " + url);
        // The url is parsed without checks; startActivity throws ActivityNotFoundException if no
        // app can handle it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        AppActivity.me.startActivity(i);
    }

    /**
     * Picks the link by whether the Facebook app is installed. getPackageInfo throws
     * NameNotFoundException when the app is absent, and the catch then opens the web page in a
     * browser instead. If the app is present, version codes at or above the threshold get a
     * facewebmodal link that wraps the web URL, and older ones get a page link by name.
     */
    public static void openFacebookPage(String pageName) {
        String fbAppUrl;
        String fbBrowserUrl = "https://www.facebook.com/" + pageName;
        try {
            int versionCode = AppActivity.me.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { // newer versions of fb app
                fbAppUrl = "fb://facewebmodal/f?href=" + fbBrowserUrl;
            } else { // older versions of fb app
                fbAppUrl = "fb://page/" + pageName;
            }
            Uri uri = Uri.parse(fbAppUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppActivity.me.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Uri uri = Uri.parse(fbBrowserUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppActivity.me.startActivity(intent);
        }
    }

    public static String getDeviceId() {
        return AppActivity.me.getNewDeviceId();
    }

    public static String getOldDeviceId() {
        return AppActivity.me.getOldDeviceId();
    }

    public static String getBuildTime() {
        return AppActivity.me.getBuildTime();
    }

    public static void setPermissionRequestPhone() {
        AppActivity.me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.me.setPermissionPhone();
            }
        });
    }

    /**
     * Runs on the UI thread and returns nothing; any SKU result is not returned from this call.
     */
    public static void getSKUDetails(final String list, final String eventType) {
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppActivity.me.purchaseAIDL.getSKUInfos(list, eventType);
            }
        });
    }

    /**
     * Passes all four identifiers unchanged to the purchase helper on the UI thread.
     */
    public static void requestPurchase(final String sku, final String sid, final String uid, final String appId) {
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppActivity.me.purchaseAIDL.requestBuySKU(sku, sid, uid, appId);
            }
        });
    }

    /**
     * Turns the boolean readiness into "1" or "0".
     */
    public static String isReadyVideoAds() {
        if (AppActivity.me.isReadyVideoAds()) return "1";
        return "0";
    }

    public static void callDisplayVideoAds() {
        System.out.println("callDisplayVideoAd in JAVA!");
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppActivity.me.displayMobileAds();
            }
        });
    }

    /**
     * The stored ad id is left unchanged when the sentinel app_vl_ads is passed. The flag is true
     * only for the exact string "1". Both fields are set before loadRewardedVideoAds is called.
     */
    public static void callLoadVideoAds(final String adsId, final String haveAppLovin) {
        System.out.println("callLoadVideoAd in JAVA adsId >" + adsId);
        System.out.println("callLoadVideoAd in JAVA haveAppLovin >" + haveAppLovin);
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!adsId.equals("app_vl_ads")) {
                    AppActivity.me.KEY_VIDEO_ADS_ID = adsId;
                }
                AppActivity.me.IS_APPLOVIN = haveAppLovin.equals("1");
                AppActivity.me.loadRewardedVideoAds();
            }
        });
    }

    public static void callEventAppLovinLoginWithUser(final String user) {
        System.out.println("AppLovin > callEventAppLovinLoginWithUser > " + user);
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppActivity.me.eventAppLovinLoginWithUser(user);
            }
        });
    }

    /**
     * Does nothing when analytics is not initialised. Otherwise it logs eId with type, value and
     * content as string parameters in a bundle. faLogEvent below does the same.
     */
    public static void logEvent(final String eId, final String type, final String value, final String content) {
        System.out.println("logEvent log =.= ");
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (AppActivity.me.mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putString("value", value);
                    bundle.putString("content", content);
                    AppActivity.me.mFirebaseAnalytics.logEvent(eId, bundle);
                }
            }
        });
    }

    public static void faTrackScreen(final String screen) {
        System.out.println("faTrackScreen log =.= ");
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The screen string is passed as both the screen name and the screen class.
                if (AppActivity.me.mFirebaseAnalytics != null)
                    AppActivity.me.mFirebaseAnalytics.setCurrentScreen(AppActivity.me, screen, screen);
            }
        });
    }

    public static void faSetUserId(final String userId) {
        System.out.println("faSetUserId log =.= ");
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (AppActivity.me.mFirebaseAnalytics != null) {
                    // Sets the user id first, then logs a login event with no parameters.
                    AppActivity.me.mFirebaseAnalytics.setUserId(userId);
                    AppActivity.me.mFirebaseAnalytics.logEvent("login", null);
                }

            }
        });
    }

    public static void faLoginMethod(final String method) {
        System.out.println("faLoginMethod log =.= ");
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (AppActivity.me.mFirebaseAnalytics != null) {
                    // Stores the method as the sign_up_method user property.
                    AppActivity.me.mFirebaseAnalytics.setUserProperty("sign_up_method", method);
                }
            }
        });
    }

    public static void faLogEvent(final String eId, final String type, final String value, final String content) {
        System.out.println("logEvent log =.= ");
        AppActivity.me.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (AppActivity.me.mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putString("value", value);
                    bundle.putString("content", content);
                    AppActivity.me.mFirebaseAnalytics.logEvent(eId, bundle);
                }
            }
        });
    }

    /**
     * Each call builds a new NetSFS, whose constructor disconnects and replaces any existing
     * shared client, so calling this again drops a live connection.
     */
    public static void initNetSFS2X() {
        new NetSFS(AppActivity.me);
    }

    /**
     * Returns "0" when there is no active network or it is not connected, and "1" otherwise.
     */
    public static String isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.me.getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            return "0";
        }

        if (connectivityManager.getActiveNetworkInfo().isConnected()) {
            return "1";
        } else {
            return "0";
        }
    }

    public static String isWifi() {
        System.out.println("isWifi called");
        ConnectivityManager cm = (ConnectivityManager) AppActivity.me.getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks only the Wi-Fi network; a null entry counts as not connected.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected() ? "1" : "0";
    }

    public static String getExternalStorage() {
        // Root of primary external storage, also used as the target folder by
        // copyFileToExternalStorage.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Opens assetName as a plain file path with FileInputStream and copies it to the external
     * storage root under its last path segment, overwriting any file with that name. For example,
     * /data/x/a.png becomes root/a.png. Errors are printed and swallowed, and try-with-resources
     * closes both streams.
     */
    public static void copyFileToExternalStorage(String assetName) {
        String[] arrPath = assetName.split("/");
        String targetName = arrPath[arrPath.length - 1];
        try (InputStream in = new FileInputStream(assetName);
             OutputStream out = new FileOutputStream(getExternalStorage() + "/" + targetName)) {

            byte[] buf = new byte[1024];
            int len;
            // Copies up to 1024 bytes per pass until read returns -1 at end of file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void quitApplication() {
        AppActivity.me.finish();
        // finish only asks the activity to close; System.exit(0) then ends the process at once, so
        // teardown started by finish may not finish.
        System.exit(0);
    }

}
