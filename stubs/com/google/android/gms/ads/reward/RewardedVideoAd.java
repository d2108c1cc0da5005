// Stand-in for Google Mobile Ads' RewardedVideoAd: loads and shows a pretend video, reporting
// each step to the listener on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        System.out.println("[RewardedVideoAd] setRewardedVideoAdListener");
        this.listener = listener;
    }

    public void loadAd(final String unitId, AdRequest request) {
        System.out.println("[RewardedVideoAd] loadAd " + unitId);
        main.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                // Only a null or empty unit id fails to load; the real SDK can also fail on
                // network or inventory.
                if (unitId == null || unitId.isEmpty()) {
                    listener.onRewardedVideoAdFailedToLoad(3);
                } else {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        System.out.println("[RewardedVideoAd] isLoaded " + loaded);
        return loaded;
    }

    public void show() {
        System.out.println("[RewardedVideoAd] show");
        loaded = false;
        main.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // The reward is fixed, where the real SDK uses the ad unit's settings.
                listener.onRewarded(new RewardItem("coins", 10));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
        System.out.println("[RewardedVideoAd] resume");
    }

    public void pause(Context context) {
        System.out.println("[RewardedVideoAd] pause");
    }

    public void destroy(Context context) {
        System.out.println("[RewardedVideoAd] destroy");
        listener = null;
        loaded = false;
    }
}
