/*
 * Full-screen native ad template: a FrameLayout that inflates the max-style layout into itself and
 * binds a NativeAd to it. NativeActivity sets the static btnSize and isCanClick before inflation,
 * and onFinishInflate reads them once. The back button is scaled by btnSize percent, and the
 * widths of the media view and fallback image follow isCanClick. setNativeAd then registers the
 * headline, call-to-action, store or advertiser, rating, icon and media views with the
 * NativeAdView and binds the ad. The getters give the activity its back button, countdown text and
 * call-to-action view.
 */
package com.belvirex.toolkit.AdNative;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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

public class PopTemplateViewMax extends FrameLayout {
    /**
     * Back-button scale as a percentage of the layout's size. It is shared by all instances, so it
     * must be set before the layout is inflated.
     */
    public static int btnSize = 100;
    /**
     * Chooses the media widths in SetBackBtnSize: true gives MATCH_PARENT, false gives
     * WRAP_CONTENT.
     */
    public static boolean isCanClick = true;

    /**
     * There is no initView call here, so this constructor leaves the view without its ad layout.
     */
    public PopTemplateViewMax(Context context) {
        super(context);
    }

    public PopTemplateViewMax(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PopTemplateViewMax(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public PopTemplateViewMax(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Attaches the inflated layout to this view, so the IDs looked up later belong to its
     * children.
     */
    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pop_native_view_max, this);
    }


    /**
     * Asks for a redraw and a new layout pass.
     */
    private void applyStyles() {
        invalidate();
        requestLayout();
    }

    /**
     * True when the store is non-empty and the advertiser is empty, for example a store name with
     * a null advertiser.
     */
    public boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Ignores the style passed in and only re-lays out the view.
     */
    public void setStyles(NativeTemplateStyle styles) {
        applyStyles();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // By this point initView's children exist, so the lookups in SetBackBtnSize succeed. The
        // static fields are read now, not at bind time.
        SetBackBtnSize();
    }

    public void SetBackBtnSize() {
        try {
            Button backBtn = findViewById(R.id.backbtn2);
            MediaView mediaView = findViewById(R.id.media_view);
            ImageView imageView = findViewById(R.id.mediaimageView);

            // All three views must exist. If any is missing, even the back button is not resized.
            if (backBtn != null && mediaView != null && imageView != null) {
                ViewGroup.LayoutParams backBtnLayoutParams = backBtn.getLayoutParams();
                int width = backBtnLayoutParams.width;
                int height = backBtnLayoutParams.height;

                // Percent math with truncation: a 50-pixel height becomes 45 at btnSize 90 and
                // stays 50 at 101.
                int newHeight = height * btnSize / 100;
                int newWidth = width * btnSize / 100;

                backBtnLayoutParams.width = newWidth;
                backBtnLayoutParams.height = newHeight;

                backBtn.setLayoutParams(backBtnLayoutParams);

                // With isCanClick true the media fills the width; with false it is sized to its
                // content.
                ViewGroup.LayoutParams mediaViewLayoutParams = mediaView.getLayoutParams();
                mediaViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaViewLayoutParams.width =
                        isCanClick ?
                                ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                mediaView.setLayoutParams(mediaViewLayoutParams);

                // The fallback image gets the same width rule as the MediaView, so whichever one
                // is shown lines up.
                ViewGroup.LayoutParams imageViewLayoutParams = imageView.getLayoutParams();
                imageViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageViewLayoutParams.width =
                        !isCanClick ?
                                ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT
                ;
                imageView.setLayoutParams(imageViewLayoutParams);
            }
        } catch (Exception ignore) {

        }

    }


    /**
     * Looks up the views, registers the assets, fills in the text and visibility, then calls
     * setNativeAd on the ad view last. An exception at any step, such as a null view, silently
     * ends the bind with whatever was set so far.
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


            // The root ID here is pop_native_view_normal, unlike the other template. It must match
            // the inflated layout, or the lookup returns null and the whole bind is dropped.
            NativeAdView nativeAdView = findViewById(R.id.pop_native_view_normal);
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

            // A rating that is null or 0 hides the whole star block.
            boolean starExists = (starRating != null && starRating > 0);


            // The advertiser takes priority when both are present; with neither, secondaryView is
            // not registered.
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
                // The "0.0" pattern gives one decimal: 4.5 shows as "4.5" and 5 as "5.0".
                ratingView.setText(new DecimalFormat("0.0").format(starRating));
            } else {
                ratingView.setVisibility(View.GONE);
                imageView6.setVisibility(View.GONE);
                imageView7.setVisibility(View.GONE);
                textView5.setVisibility(View.GONE);
            }


            // The icon appears only together with a rating. The no-icon layout has no icon view.
            if (iconView != null) {
                if (starExists && icon != null) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(icon.getDrawable());
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }


            // With media content, the MediaView is registered and shown. The image view goes
            // INVISIBLE so the layout keeps its space.
            if (mediaContent != null) {
                nativeAdView.setMediaView(mediaView);
                mediaView.setVisibility(View.VISIBLE);

                imageView.setVisibility(View.INVISIBLE);
                mediaView.setMediaContent(nativeAd.getMediaContent());
            } else {
                nativeAdView.setImageView(imageView);
                mediaView.setVisibility(View.INVISIBLE);

                imageView.setVisibility(View.VISIBLE);
                // Guards the image list lookup, so a failure leaves the image view blank instead
                // of stopping the bind.
                try {
                    if (!images.isEmpty() && images.size() > 0) {
                        imageView.setImageDrawable(images.get(0).getDrawable());
                    }
                } catch (Exception ignore) {

                }
            }
            // Must come after every set...View call above, so the SDK associates the ad with those
            // views.
            nativeAdView.setNativeAd(nativeAd);
        } catch (Exception e) {
        }
    }

    /**
     * The lookup runs on each call; a missing ID returns null, which NativeActivity checks for.
     */
    public Button getBackBtn() {
        return findViewById(R.id.backbtn2);
    }

    public ImageView getCallToActionView() {
        return findViewById(R.id.installbtn);
    }

    /**
     * NativeActivity writes the countdown into this view.
     */
    public TextView getDelayText() {
        return findViewById(R.id.delayTime2);
    }

}
