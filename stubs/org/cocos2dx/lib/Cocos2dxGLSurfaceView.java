// Stand-in for Cocos2d-x's Cocos2dxGLSurfaceView: no renderer, no GL thread; queued events run on the main looper.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        System.out.println("[Cocos2dxGLSurfaceView] created");
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    @Override
    public void queueEvent(Runnable r) {
        System.out.println("[Cocos2dxGLSurfaceView] queueEvent");
        new Handler(Looper.getMainLooper()).post(r);
    }
}
