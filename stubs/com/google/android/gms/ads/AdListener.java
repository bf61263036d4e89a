package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): hears how an AdLoader's request ended.
 */
public abstract class AdListener {
    /**
     * Only the failure callback is here; the SDK's AdListener has more.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
