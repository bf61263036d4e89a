/*
 * Full-screen native ad template: a FrameLayout that inflates a frame-style layout into itself.
 * NativeActivity sets the static btnSize before inflation. onFinishInflate then resizes the back
 * button by that percentage and shrinks the whole ad view on screens narrower than 16:9.
 * setNativeAd registers the ad's headline, call-to-action, store or advertiser, rating, icon and
 * media views with the NativeAdView and binds the ad, and the getters hand the back button, delay
 * text and call-to-action view back to the activity.
 */
package com.belvirex.toolkit.AdNative;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.text.DecimalFormat;
import java.util.List;

public class PopTemplateViewFrame extends FrameLayout {
    /**
     * Percentage applied to the back button's layout width and height. It is static, so the value
     * set last by the activity applies to every instance inflated after that.
     */
    public static int btnSize = 100;
    /**
     * Written by NativeActivity before inflation; static like btnSize.
     */
    public static boolean isCanClick = true;

    /**
     * Unlike the other constructors, this one does not call initView, so no child views are
     * inflated.
     */
    public PopTemplateViewFrame(Context context) {
        super(context);
    }

    public PopTemplateViewFrame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PopTemplateViewFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public PopTemplateViewFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Inflates with this view as the parent, so the layout's views become its children and
     * findViewById on this finds them.
     */
    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pop_native_view_frame, this);
    }


    // Scales the ad view down when the width/height ratio is below 16:9.
    private void SetScale() {
        try {
            NativeAdView adView = findViewById(R.id.pop_native_view_frame);
            if (adView != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();

                int width = dm.widthPixels;
                int height = dm.heightPixels;

                // Example: a 1080x1920 screen gives 0.5625 / 1.778 ≈ 0.316, so the ad view is
                // drawn at about 32% size. A 1920x1080 screen gives 1.25 and keeps full size.
                float ratio = (float) width / height / (16f / 9f);
                if (ratio < 1.0f) {
                    adView.setScaleX(ratio);
                    adView.setScaleY(ratio);
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Only invalidates and requests a layout; no style values are read.
     */
    private void applyStyles() {
        invalidate();
        requestLayout();
    }

    /**
     * True only when the ad has a store name and no advertiser. It decides which of the two the
     * secondary view is registered as.
     */
    public boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Forwards to applyStyles whatever styles are passed.
     */
    public void setStyles(NativeTemplateStyle styles) {
        applyStyles();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after initView's inflation has finished, so the back button and ad view can be
        // found. btnSize must already be set by then.
        SetBackBtnSize();
        SetScale();
    }

    public void SetBackBtnSize() {
        try {
            Button backBtn = findViewById(R.id.backbtn2);

            if (backBtn != null) {
                ViewGroup.LayoutParams backBtnLayoutParams = backBtn.getLayoutParams();
                int width = backBtnLayoutParams.width;
                int height = backBtnLayoutParams.height;

                // Integer math truncates: a 45-pixel height with btnSize 133 becomes 45*133/100 =
                // 59.
                int newHeight = height * btnSize / 100;
                int newWidth = width * btnSize / 100;

                backBtnLayoutParams.width = newWidth;
                backBtnLayoutParams.height = newHeight;

                backBtn.setLayoutParams(backBtnLayoutParams);
            }
        } catch (Exception ignore) {

        }
    }


    /**
     * Registers each asset view with the NativeAdView, fills in the text and images, and calls
     * setNativeAd on the ad view last. Any exception, such as a missing view, abandons the rest of
     * the bind without notice.
     */
    public void setNativeAd(NativeAd nativeAd) {
        try {


            String advertiser = nativeAd.getAdvertiser();
            String headline = nativeAd.getHeadline();
            String callToAction = nativeAd.getCallToAction();
            Double starRating = nativeAd.getStarRating();
            NativeAd.Image icon = nativeAd.getIcon();
            List<NativeAd.Image> images = nativeAd.getImages();


            MediaContent mediaContent = nativeAd.getMediaContent();


            NativeAdView nativeAdView = findViewById(R.id.pop_native_view_frame);
            TextView primaryView = findViewById(R.id.primary);
            TextView secondaryView = findViewById(R.id.secondary2);
            ImageView ctaView = findViewById(R.id.installbtn);

            TextView ctaTextView = findViewById(R.id.btntext);

            ImageView iconView = findViewById(R.id.icon);
            MediaView mediaView = findViewById(R.id.media_view);
            ImageView imageView = findViewById(R.id.mediaimageView);

            TextView ratingView = findViewById(R.id.startNum);

            ImageView imageView6 = findViewById(R.id.imageView6);
            ImageView imageView7 = findViewById(R.id.imageView7);
            View textView5 = findViewById(R.id.textView5);

            nativeAdView.setCallToActionView(ctaView);
            nativeAdView.setHeadlineView(primaryView);

            // A null or zero rating counts as no rating, which hides the rating number and the
            // views that go with it.
            boolean starExists = (starRating != null && starRating > 0);


            // When the ad has both a store and an advertiser, the advertiser wins. When it has
            // neither, the secondary view is registered as no asset.
            if (adHasOnlyStore(nativeAd)) {
                nativeAdView.setStoreView(secondaryView);
            } else if (!TextUtils.isEmpty(advertiser)) {
                nativeAdView.setAdvertiserView(secondaryView);
            }
            primaryView.setText(headline);
            ctaTextView.setText(callToAction);

            if (starExists) {
                ratingView.setVisibility(View.VISIBLE);
                imageView6.setVisibility(View.VISIBLE);
                imageView7.setVisibility(View.VISIBLE);
                textView5.setVisibility(View.VISIBLE);
                // One decimal place: 4 shows as "4.0" and 3.66 as "3.7".
                ratingView.setText(new DecimalFormat("0.0").format(starRating));
            } else {
                ratingView.setVisibility(View.GONE);
                imageView6.setVisibility(View.GONE);
                imageView7.setVisibility(View.GONE);
                textView5.setVisibility(View.GONE);
            }


            // The icon is shown only together with a rating, even when the ad has an icon. The
            // no-icon layout has no icon view.
            if (iconView != null) {
                if (starExists && icon != null) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(icon.getDrawable());
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }


            // With media content, the MediaView is registered. The image view is made INVISIBLE
            // rather than GONE, so it keeps its place in the layout.
            if (mediaContent != null) {
                nativeAdView.setMediaView(mediaView);
                mediaView.setVisibility(View.VISIBLE);

                imageView.setVisibility(View.INVISIBLE);
                mediaView.setMediaContent(nativeAd.getMediaContent());
            } else {
                nativeAdView.setImageView(imageView);
                mediaView.setVisibility(View.INVISIBLE);

                imageView.setVisibility(View.VISIBLE);
                // The inner try stops a failure while reading the image list from aborting the
                // bind. The first image is used when there is one.
                try {
                    if (!images.isEmpty() && images.size() > 0) {
                        imageView.setImageDrawable(images.get(0).getDrawable());
                    }
                } catch (Exception ignore) {

                }
            }
            // Called after all the asset views are registered, so the SDK ties the ad to the views
            // set above.
            nativeAdView.setNativeAd(nativeAd);
        } catch (Exception e) {
        }
    }

    /**
     * Read by NativeActivity for the close control; returns null if the layout lacks the ID.
     */
    public Button getBackBtn() {
        return findViewById(R.id.backbtn2);
    }

    public ImageView getCallToActionView() {
        return findViewById(R.id.installbtn);
    }

    public TextView getDelayText() {
        return findViewById(R.id.delayTime2);
    }

}
