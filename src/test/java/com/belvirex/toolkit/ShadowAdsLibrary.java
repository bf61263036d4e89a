/*
 * Robolectric runs these methods in place of AdsLibrary's three native callbacks, so each call
 * adds its label to CALLS instead of reaching native code; tests poll and print CALLS, and
 * TestAds.reset empties it.
 */
package com.belvirex.toolkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the game's C++ side of AdsLibrary's native callbacks: records each call in order.
 */
@Implements(AdsLibrary.class)
public class ShadowAdsLibrary {
    /**
     * Copy-on-write, so the test thread can read the list while another thread appends to it.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void nativeOnRewardedAdLoaded() {
        CALLS.add("loaded");
    }

    @Implementation
    protected static void nativeOnEarnedRewarded() {
        CALLS.add("earned");
    }

    @Implementation
    protected static void nativeOnGiveUpRewarded() {
        CALLS.add("gave up");
    }
}
