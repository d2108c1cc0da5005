// Stand-in for Cocos2d-x's Cocos2dxJavascriptJavaBridge: records each script handed to the script side.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String script) {
        System.out.println("evalString: " + script);
        scripts.add(script);
    }
}
