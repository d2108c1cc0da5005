// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial: preloads one pretend rewarded
// ad and shows it, reporting on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAd ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        System.out.println("[AppLovinIncentivizedInterstitial] create");
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        System.out.println("[AppLovinIncentivizedInterstitial] preload");
        // Loading always succeeds on the next main-looper turn and failedToReceiveAd is never
        // called, unlike the real SDK.
        main.post(new Runnable() {
            public void run() {
                ad = new AppLovinAd();
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        System.out.println("[AppLovinIncentivizedInterstitial] isAdReadyToDisplay " + (ad != null));
        return ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
            AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener listener) {
        System.out.println("[AppLovinIncentivizedInterstitial] show");
        final AppLovinAd shown = ad;
        ad = null;
        main.post(new Runnable() {
            public void run() {
                // The reward and playback listeners are never called here, unlike the real SDK.
                listener.adDisplayed(shown);
                listener.adHidden(shown);
            }
        });
    }
}
