/*
 * Helpers the toolkit tests share. nativeAd builds an ad for StandInAdNetwork.NATIVE_ADS. waitFor
 * alternates main-looper runs with short real sleeps, so that work posted from another thread gets
 * delivered. reset clears every static store the stubs and ShadowAdsLibrary keep.
 */
package com.belvirex.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.StandInAdNetwork;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: a full native ad, waiting on the ads' background thread, a clean start.
 */
public final class TestAds {

    /** A native ad with every asset: icon, store, a 4.56 rating, an image and video content. */
    public static NativeAd nativeAd() {
        NativeAd ad = new NativeAd();
        ad.headline = "Gem Quest";
        ad.callToAction = "Install";
        ad.store = "Google Play";
        ad.starRating = 4.56;
        ad.icon = new NativeAd.Image(new ColorDrawable(Color.RED));
        ad.images.add(new NativeAd.Image(new ColorDrawable(Color.BLUE)));
        ad.mediaContent = new MediaContent(true);
        // Micros are millionths of the currency unit, so 1,500,000 is 1.50 in the ad's default
        // currency, USD.
        ad.valueMicros = 1_500_000;
        ad.precisionType = 3;
        return ad;
    }

    /**
     * Runs the main looper until condition holds or timeoutMillis of real time pass, while the ads'
     * background thread works; true when it held.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Runs queued main-thread work first, such as a load result that StandInAdNetwork
            // posted, so the check below can see it.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // This check comes after the condition, so a condition that turns true on the last
            // round still returns true, and a timeout of 0 still gives one full check.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Empties what the stand-ins and the game's shadow kept from an earlier test. */
    public static void reset() {
        StandInAdNetwork.NATIVE_ADS.clear();
        StandInAdNetwork.REWARDED_ADS.clear();
        ShadowAdsLibrary.CALLS.clear();
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events.clear();
        FirebaseRemoteConfig.SERVER_VALUES.clear();
        // This comes after SERVER_VALUES is cleared, so the active config ends up empty and every
        // getValue falls back to "", which reads as 0.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        AdsLibrary.RESET_REWARDED.set(false);
    }
}
