// Stand-in for the AppLovin SDK's AppLovinSdk: one instance with its event service.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinEventService eventService = new AppLovinEventService();

    public static void initializeSdk(Context context) {
        System.out.println("[AppLovinSdk] initializeSdk");
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }
}
