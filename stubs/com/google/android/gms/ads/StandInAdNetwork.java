package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

/**
 * Stand-in for the Google Mobile Ads SDK's ad network (not the SDK): a plain network with no
 * inventory of its own. It serves, format by format, the ads that a test or the start put into
 * its queues, in order.
 */
public final class StandInAdNetwork {
    public static final Queue<NativeAd> NATIVE_ADS = new ConcurrentLinkedQueue<>();
    public static final Queue<RewardedAd> REWARDED_ADS = new ConcurrentLinkedQueue<>();

    private StandInAdNetwork() {
    }

    /**
     * Answers a load on the main thread with the next ad of that format, else with no fill.
     */
    public static <T> void serve(Queue<T> ads, Consumer<T> onLoaded, Consumer<LoadAdError> onFailed) {
        // Takes the ad at the moment of the request, while delivery waits until the main looper
        // runs.
        final T ad = ads.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                onLoaded.accept(ad);
            } else {
                onFailed.accept(new LoadAdError(3, "No fill."));
            }
        });
    }
}
