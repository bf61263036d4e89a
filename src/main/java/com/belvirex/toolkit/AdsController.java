/*
 * AppActivity builds one of these in onCreate and destroys it in onDestroy.
 */
package com.belvirex.toolkit;

import androidx.annotation.MainThread;

/**
 * Owns the rewarded ads of one AppActivity: creates them, starts their first load and tears them
 * down.
 */
public class AdsController {
    private final AdsRewarded mRewarded;
    private volatile boolean mDestroyed = false;

    @MainThread
    public AdsController() {
        mRewarded = new AdsRewarded(this);
        mRewarded.delayLoadNext(0);
    }

    public AdsRewarded getRewarded() {
        return mRewarded;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    @MainThread
    public void destroy() {
        // The flag is raised before the ads are torn down, so any isDestroyed check made during
        // the teardown already returns true.
        mDestroyed = true;
        mRewarded.destroy();
    }
}
