// Stand-in for Cocos2d-x's Cocos2dxActivity: a plain Activity that shows the (renderer-less) game view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {
    private boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        System.out.println("[Cocos2dxActivity] setEnableVirtualButton " + value);
        enableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("[Cocos2dxActivity] onCreate");
        // No native library or renderer is set up here, unlike Cocos2d-x.
        Cocos2dxGLSurfaceView view = onCreateView();
        if (!enableVirtualButton) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setContentView(view);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
