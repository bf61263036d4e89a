package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MuteThisAdReason;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): a native ad. A test or the start fills the
 * public fields and puts it into StandInAdNetwork.NATIVE_ADS.
 */
public class NativeAd {
    /**
     * Plain public fields stand in for the SDK's abstract getters, so a test sets each asset
     * directly.
     */
    public String headline;
    public String body;
    public String callToAction;
    public String advertiser;
    public String store;
    public Double starRating;
    public Image icon;
    public List<Image> images = new ArrayList<>();
    public MediaContent mediaContent;
    public long valueMicros;
    public int precisionType;
    public String currencyCode = "USD";
    /** Set by destroy(). */
    public volatile boolean destroyed = false;

    private OnPaidEventListener mOnPaidEventListener;

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getStore() {
        return store;
    }

    public Double getStarRating() {
        return starRating;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    public void muteThisAd(MuteThisAdReason reason) {
        // No server to report the reason to.
    }

    /**
     * Only sets the flag a test can read; the SDK's destroy releases the ad's resources.
     */
    public void destroy() {
        destroyed = true;
    }

    /**
     * The impression, which NativeAdView.setNativeAd records: it fires the paid event.
     */
    void recordImpression() {
        final OnPaidEventListener listener = mOnPaidEventListener;
        if (listener != null) {
            listener.onPaidEvent(new AdValue(precisionType, currencyCode, valueMicros));
        }
    }

    public static class Image {
        private final Drawable mDrawable;

        public Image(Drawable drawable) {
            mDrawable = drawable;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
