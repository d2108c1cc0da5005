/*
 * Sends results from Java back into the game's JavaScript layer. Each public method builds a call
 * to a fixed script function as text and passes it to response, which evaluates it on the GL
 * thread through the Cocos2d-x bridge. String arguments are placed inside double-quoted literals,
 * so most of them first go through FormatStringHelper to turn double quotes into single ones.
 */
package com.ph.game.selvarel.utils;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CallbackJSHelper {

    /**
     * isOk is written as the text true or false inside quotes, so the script receives a string.
     * The detail also loses one trailing newline. For example, true with the detail a"b followed
     * by a newline gives TT.Gb.onIAPCallback("true","a'b").
     */
    public static void responsePurchase(Boolean isOk, String skuDetail){
        System.out.println("CallbackJSHelper responsePurchase");
        skuDetail = FormatStringHelper.replaceSpecialChars(skuDetail);
        skuDetail = FormatStringHelper.replaceCharN(skuDetail);
        String jsFunction = "TT.Gb.onIAPCallback(\"";
        jsFunction = jsFunction + isOk.toString() + "\",\"" + skuDetail + "\")";
        response(jsFunction);
    }

    public static void responseSKUInfos(String skuInfos){
        System.out.println("CallbackJSHelper responseSKUInfos");
        // Only quotes are replaced here; a trailing newline is kept.
        skuInfos = FormatStringHelper.replaceSpecialChars(skuInfos);
        String jsFunction = "TT.Utils.responseInfoItemsFromStore(\"";
        jsFunction = jsFunction + skuInfos + "\")";
        response(jsFunction);
    }

    public static void responseBackHand(){
        System.out.println("CallbackJSHelper responseBackHand");
        String jsFunction = "TT.GameMenu.getInstance().logic.bottomMenuLogic.processBack()";
        response(jsFunction);
    }

    public static void responseRewardedVideoAds(String params) {
        System.out.println("CallbackJSHelper responseRewardedVideoAds");
        String jsFunction = "TT.GamePopup.PopupReceivedGoldRewardAd.requestInfoReward(\"";
        // The params text is quote-swapped inline before it is embedded.
        jsFunction = jsFunction + FormatStringHelper.replaceSpecialChars(params) + "\")";
        response(jsFunction);
    }

    public static void responseLoadedVideoAds() {
        System.out.println("CallbackJSHelper responseLoadedVideoAds");
        String jsFunction = "TT.GamePopup.PopupReceivedGoldRewardAd.requestLoaded()";
        response(jsFunction);
    }

    public static void responseClosedVideoAds() {
        System.out.println("CallbackJSHelper responseClosedVideoAds");
        String jsFunction = "TT.GamePopup.PopupReceivedGoldRewardAd.eventCloseReward()";
        response(jsFunction);
    }

    public static void responseProcessLoginHaveOldDeviceId() {
        Log.e("CallbackJSHelper", "CallbackJSHelper responseProcessLoginHaveOldDeviceId");
        System.out.println("CallbackJSHelper responseProcessLoginHaveOldDeviceId.");
        String jsFunction = "TT.GameLogin.getInstance().logic.processLoginHaveOldDeviceId()";
        response(jsFunction);
    }

    public static void responseFBToken(String token, String id) {
        Log.e("CallbackJSHelper", "CallbackJSHelper responseFBToken");
        System.out.println("CallbackJSHelper responseFBToken.");
        String jsFunction = "TT.Gb.onGetFBInfo(\"";
        // token and id are embedded exactly as given, with no quote replacement.
        jsFunction = jsFunction + token + "\",\"" + id + "\")";
        response(jsFunction);
    }

    public static void responseTooltip(String message) {
        System.out.println("CallbackJSHelper responseTooltip");
        String jsFunction = "TT.Tooltip.show(\"" + FormatStringHelper.replaceSpecialChars(message) + "\")";
        response(jsFunction);
    }

    /**
     * Copies the text into a final local so the anonymous Runnable can use it.
     */
    private static void response(String endString) {
        final String responseString = endString;
        System.out.println("CallbackJSHelper response > " + responseString);
        // queueEvent runs the evaluation on the GL surface's thread, so callers return before the
        // script has run.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(responseString);
            }
        });
    }
}
