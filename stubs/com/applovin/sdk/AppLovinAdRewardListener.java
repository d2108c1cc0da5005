// Stand-in for the AppLovin SDK's AppLovinAdRewardListener (callers pass null).
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
