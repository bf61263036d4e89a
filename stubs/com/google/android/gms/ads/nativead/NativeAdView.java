package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): the view a native ad is shown in. It keeps
 * the asset views registered on it; binding the ad counts as its impression.
 */
public class NativeAdView extends FrameLayout {
    private View mCallToActionView;
    private View mHeadlineView;
    private View mStoreView;
    private View mAdvertiserView;
    private MediaView mMediaView;
    private View mImageView;
    private NativeAd mNativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setStoreView(View view) {
        mStoreView = view;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        // Records an impression at once on every call, so binding twice fires two paid events; the
        // SDK records it once the ad is shown.
        nativeAd.recordImpression();
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public View getStoreView() {
        return mStoreView;
    }

    public View getAdvertiserView() {
        return mAdvertiserView;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    public View getImageView() {
        return mImageView;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }
}
