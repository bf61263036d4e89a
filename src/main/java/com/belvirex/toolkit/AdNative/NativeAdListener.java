/*
 * Receives a NativeAdWrapper's load result, each paid event of a loaded ad, and the close of the
 * full-screen screen that shows it.
 */
package com.belvirex.toolkit.AdNative;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Hears what happens to the native ads of one NativeAdWrapper.
 */
public interface NativeAdListener {
    void onAdClosed();

    void onAdFailedToLoad(@NonNull LoadAdError loadAdError);

    void onAdLoaded(@NonNull NativeAd ad);

    void onPaidEvent(int precisionType, long valueMicros, String currencyCode);
}
