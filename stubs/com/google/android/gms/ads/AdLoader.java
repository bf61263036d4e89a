package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): loads one native ad from
 * StandInAdNetwork.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener mOnLoaded;
    private final AdListener mAdListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener onLoaded, AdListener adListener) {
        mOnLoaded = onLoaded;
        mAdListener = adListener;
    }

    /**
     * Ignores the request, and the Builder ignores the context and ad unit id, where the SDK loads
     * for that unit with that request.
     */
    public void loadAd(AdRequest adRequest) {
        StandInAdNetwork.serve(StandInAdNetwork.NATIVE_ADS, mOnLoaded::onNativeAdLoaded,
                mAdListener::onAdFailedToLoad);
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener mOnLoaded;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            mOnLoaded = onLoaded;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            mAdListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mOnLoaded, mAdListener);
        }
    }
}
