/*
 * Inflates a native-ad pop-up layout into this FrameLayout, resizes its close button and media
 * views after inflation, and binds a Google Mobile Ads NativeAd to the inflated NativeAdView. The
 * public static fields are shared by every instance, and SetBackBtnSize reads btnSize and
 * isCanClick when onFinishInflate runs, so they must be set before the view is inflated from XML.
 * setNativeAd fills the headline, call-to-action, icon and media, registers each view with the
 * NativeAdView, and then hands the ad over. The getters give callers direct access to the close
 * button, countdown text and call-to-action views.
 */
package com.belvirex.toolkit.AdNative;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import java.util.List;
import java.util.Locale;

/**
 * 自定义模板
 */
public class PopTemplateViewMaxIconTop extends FrameLayout {

    //控制倒数的时间和关闭按钮大小的参数
    public static long delayTime = 5000;
    /**
     * Percentage scale for the close button: at 100 the size is kept, and at 150 a 60-pixel height
     * becomes 60*150/100 = 90.
     */
    public static int btnSize = 100;

    /**
     * When true, both media views get MATCH_PARENT width in SetBackBtnSize; when false, they get
     * WRAP_CONTENT.
     */
    public static boolean isCanClick = true;

    public PopTemplateViewMaxIconTop(Context context) {
        super(context);
    }


    public PopTemplateViewMaxIconTop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated in the constructor, so its children exist before onFinishInflate
        // looks them up.
        initView(context, attrs);
    }

    public PopTemplateViewMaxIconTop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public PopTemplateViewMaxIconTop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Passing this as the root attaches the inflated views directly as children of this
     * FrameLayout.
     */
    public void initView(Context context, AttributeSet attributeSet) {

        LayoutInflater inflater = LayoutInflater.from(context);
        //加载自定义模板布局
        inflater.inflate(R.layout.pop_native_view_max_icon_top, this);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Resizing runs here because the child views and their XML layout params are in place only
        // after inflation finishes.
        SetBackBtnSize();
    }

    public void SetBackBtnSize()
    {
        try{
            final Button backBtn = findViewById(R.id.backbtn2);
            final MediaView mediaView = findViewById(R.id.media_view);
            final ImageView mediaImageView = findViewById(R.id.mediaimageView);
            // If any of the three views is missing, the method returns without changing any sizes.
            if (backBtn == null||mediaView == null||mediaImageView==null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = backBtn.getLayoutParams();
            // Multiplying before dividing keeps integer precision: a height of 45 at a scale of
            // 110 gives 4950/100 = 49. Dividing first would give 45*1 = 45.
            layoutParams.height = layoutParams.height*btnSize/100;
            layoutParams.width = layoutParams.width*btnSize/100;
            backBtn.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams mediaViewLayoutParams = mediaView.getLayoutParams();
            mediaViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaViewLayoutParams.width = isCanClick?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT;
            mediaView.setLayoutParams(mediaViewLayoutParams);
            ViewGroup.LayoutParams mediaImageViewLayoutParams = mediaImageView.getLayoutParams();
            mediaImageViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaImageViewLayoutParams.width = isCanClick?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT;
            mediaImageView.setLayoutParams(mediaImageViewLayoutParams);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Apply styling options to the template view.
     *
     * @param styles the style to apply to the template view.
     */

    public void setStyles(NativeTemplateStyle styles) {

        // The styles argument is not read; the call only triggers a redraw and a new layout pass.
        applyStyles();
    }
    /** 应用模板样式 */
    private void applyStyles() {

        //请根据需求自行实现
        invalidate();
        requestLayout();
    }

    /** 判断广告是否只有商店信息而没有广告主 */
    public boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        // TextUtils.isEmpty treats null as empty, so a store of "Play" with a null advertiser
        // gives true, and any non-empty advertiser gives false.
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }


    //展示原生广告
    public void setNativeAd(NativeAd nativeAd) {

        // A missing view throws here; the catch swallows it and the ad is never registered with
        // the view.
        try{
            String headline = nativeAd.getHeadline();
            String cta = nativeAd.getCallToAction();
            NativeAd.Image icon = nativeAd.getIcon();
            List<NativeAd.Image> images = nativeAd.getImages();
            MediaContent mediaContent = nativeAd.getMediaContent();

            // Each asset view is looked up by id in the inflated layout.
            NativeAdView nativeAdView = findViewById(R.id.pop_native_view_max_icon_top);
            TextView headline_textView = findViewById(R.id.primary);//必须接入
            ImageView cta_imageview = findViewById(R.id.installbtn);
            TextView cta_textview = findViewById(R.id.btntext);
            ImageView iconview = findViewById(R.id.icon);
            MediaView mediaview = findViewById(R.id.media_view);
            ImageView mediaImageView = findViewById(R.id.mediaimageView);
            TextView backBtnTextView = findViewById(R.id.btntext2);


            // The close-button label follows the device language when the ad is bound.
            backBtnTextView.setText(GetBackBtnTextString());
            // Registering the call-to-action and headline views lets the NativeAdView treat taps
            // on them as ad interactions.
            nativeAdView.setCallToActionView(cta_imageview);
            nativeAdView.setHeadlineView(headline_textView);
            headline_textView.setText(headline);
            cta_textview.setText(cta);
            // An ad without an icon hides the icon view and is still registered below.
            if (icon != null) {
                iconview.setVisibility(View.VISIBLE);
                iconview.setImageDrawable(icon.getDrawable());
            } else {
                iconview.setVisibility(View.GONE);
            }
            // Video or other media content takes priority. The MediaView is registered and shown,
            // while the image view stays INVISIBLE and so still takes up layout space.
            if(mediaContent != null)
            {
                nativeAdView.setMediaView(mediaview);
                mediaview.setVisibility(View.VISIBLE);
                mediaImageView.setVisibility(View.INVISIBLE);
                mediaview.setMediaContent(nativeAd.getMediaContent());
            }
            else {
                // Without media content, the ImageView is registered instead, and it shows the
                // first image the ad provides.
                nativeAdView.setImageView(mediaImageView);
                mediaview.setVisibility(View.INVISIBLE);
                mediaImageView.setVisibility(View.VISIBLE);
                // This inner catch keeps a failure while reading the images from skipping the
                // registration at the end of the method.
                try {
                    if(!images.isEmpty())
                    {
                        if(images.size()>0)
                        {
                            Drawable drawable = images.get(0).getDrawable() ;
                            mediaImageView.setImageDrawable(drawable);
                        }
                    }
                }catch (Exception e) {
                }
            }
            // The ad is handed to the NativeAdView only after all the asset views are assigned, so
            // it is bound to the finished set of views.
            nativeAdView.setNativeAd(nativeAd);
            ShowAnim();
        }
        catch(Exception e)
        {

        }
    }
    private String GetBackBtnTextString() {
        // Only the language part of the locale is matched, so "pt-BR" and "pt-PT" both give
        // "Fechar". Any language without a case falls back to "Close".
        final String languageCode = Locale.getDefault().getLanguage();
        String backBtnText = "Close";
        switch (languageCode)
        {
            case "zh":
                backBtnText = "关闭";
                break;
            case "it":
                backBtnText = "Chiudere";
                break;
            case "ko":
                backBtnText = "닫기";
                break;
            case "ja":
                backBtnText = "閉じる";
                break;
            case "fr":
                backBtnText = "Fermer";
                break;
            case "id":
                backBtnText = "Tutup";
                break;
            case "th":
                backBtnText = "ปิด";
                break;
            case "hi":
                backBtnText = "बंद करें";
                break;
            case "ru":
                backBtnText = "Закрыть";
                break;
            case "pt":
                backBtnText = "Fechar";
                break;
            case "tr":
                backBtnText = "Kapat";
                break;
            case "de":
                backBtnText = "Schließen";
                break;
            case "pl":
                backBtnText = "Zamknij";
                break;
            case "es":
                backBtnText = "Cerrar";
                break;
            case "vi":
                backBtnText = "Đóng";
                break;
            default:
                backBtnText = "Close";
        }
        return backBtnText;
    }
    private void ShowAnim() {
    }

    //获取backbtn2控件
    public Button getBackBtn() {
        // Returns null if the layout has not been inflated or has no view with this id. The same
        // holds for the other getters below.
        return findViewById(R.id.backbtn2);
    }
    //获取delayTime2控件
    public TextView getDelayText() {
        // Exposes the countdown text view so callers can update it. This class does not write to
        // it anywhere in the code shown.
        return findViewById(R.id.delayTime2);
    }

    //获取btntext2控件
    public TextView getBackBtnText() {
        return findViewById(R.id.btntext2);
    }
    //获取installbtn控件
    public ImageView getCallToActionView() {
        // Returns the same view that setNativeAd registers as the call-to-action view.
        return findViewById(R.id.installbtn);
    }
}
