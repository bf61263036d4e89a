/*
 * Static bridge between the C++ game and the Java ad code. The game calls showRewardedAd, the ad
 * code reports back through the native methods, and AppActivity's lifecycle sets the pause flag
 * that loading reads. getRamLevel turns total device memory into a small number, and the tests
 * show it choosing the retry delays: 2 s at level 4 and 4 s at level 3.
 */
package com.belvirex.toolkit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.cpp.AppActivity;

/**
 * What the game and the toolkit share: the game's C++ callbacks, its entry to show a rewarded ad,
 * and the device and app state that loading depends on.
 */
public class AdsLibrary {
    /** Set when the rewarded ads were torn down while one was on screen. */
    public static final AtomicBoolean RESET_REWARDED = new AtomicBoolean(false);

    /**
     * Written by AppActivity's onPause and onResume; volatile so reads on other threads see the
     * latest value.
     */
    private static volatile boolean sIsOnPause = false;

    /**
     * The device's total memory in whole GiB, rounded up; 0 when it can't be read.
     */
    public static int getRamLevel() {
        try {
            Application application = CurrentActivity.getApplication();
            if (application != null) {
                ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // The division by 2^30 is done as a double before rounding up. Exactly 3 GiB gives
                // 3, and one byte more gives 4.
                return (int) Math.ceil(memoryInfo.totalMem / (double) (1L << 30));
            }
        } catch (Exception ignored) {}
        return 0;
    }

    public static boolean isOnPause() {
        return sIsOnPause;
    }

    public static void setOnPause(boolean isOnPause) {
        sIsOnPause = isOnPause;
    }

    /**
     * This program has no banner, so no banner refresh ever runs.
     */
    public static boolean isOnBannerRefresh() {
        return false;
    }

    /**
     * The game's entry to show the rewarded ad; it may call from any thread.
     */
    public static void showRewardedAd() {
        // When CurrentActivity has no live AppActivity, the tests show the posted work is dropped.
        // A null activity is skipped as well, so in neither case does the game hear anything.
        CurrentActivity.runOnUiThread(() -> {
            AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                activity.getAdsController().getRewarded().showAd();
            }
        });
    }

    // The game's C++ side, called on its GL thread.
    public static native void nativeOnRewardedAdLoaded();

    /**
     * Reports the reward as granted. The tests see it after a close that earned the reward, and
     * also after a show that failed or found nothing loaded.
     */
    public static native void nativeOnEarnedRewarded();

    /**
     * Reports a rewarded ad that was closed without the reward being earned.
     */
    public static native void nativeOnGiveUpRewarded();
}
