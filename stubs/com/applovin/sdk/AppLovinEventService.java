// Stand-in for the AppLovin SDK's AppLovinEventService: logs tracked events.
package com.applovin.sdk;

import java.util.Map;

public class AppLovinEventService {
    public void trackEvent(String name, Map<String, String> parameters) {
        System.out.println("[AppLovinEventService] trackEvent " + name + " " + parameters);
    }
}
