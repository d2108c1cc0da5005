// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener (callers pass null).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
