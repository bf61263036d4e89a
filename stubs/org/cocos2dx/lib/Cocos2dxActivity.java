package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's activity (not the engine): there is no GL thread here, so the
 * work meant for it runs in order on the UI thread.
 */
public class Cocos2dxActivity extends Activity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(final Runnable runnable) {
        mHandler.post(runnable);
    }
}
