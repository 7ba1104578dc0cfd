// Stand-in for the Cocos2d-x engine's activity base (org.cocos2dx.lib.Cocos2dxActivity; the engine
// is not rebuilt here). It gives the screen a frame layout (mFrameLayout) with a plain view where
// the game surface would be, and a "GL thread" (a HandlerThread named GLThread) that
// runOnGLThread posts to, as the engine's renderer thread would run it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;
    private HandlerThread glThread;
    private Handler glHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        mFrameLayout = new FrameLayout(this);
        View surface = new View(this);
        surface.setBackgroundColor(Color.BLACK);
        mFrameLayout.addView(surface, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mFrameLayout);
    }

    /**
     * Cocos2d-x queues this on its GL surface view's renderer thread; here a plain HandlerThread.
     */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        glThread.quitSafely();
        super.onDestroy();
    }
}
