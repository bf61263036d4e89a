package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): what a full-screen ad reports while shown.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
