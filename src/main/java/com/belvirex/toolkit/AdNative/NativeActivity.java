/*
 * Shows one native ad full screen and keeps the user on it for a number of seconds read from
 * remote config. onCreate reads the "key" extra, looks up a NativeAdWrapper and its current ad,
 * and finishes at once if either is missing. showContentView picks a template layout, sets that
 * template class's static fields before inflating it, and keeps the delay text and back button
 * that the template exposes. countdown then counts down on those views. Only after its onFinish
 * sets m_canClose can the back button or system back close the activity, and onDestroy stops the
 * timer and reports the close to the wrapper.
 */
package com.belvirex.toolkit.AdNative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MuteThisAdReason;
import com.google.android.gms.ads.nativead.NativeAd;
import com.belvirex.toolkit.FirebaseRemoteLibrary;

import java.util.Locale;

public class NativeActivity extends Activity {

    /**
     * Set from the "isRv" extra. It picks the rewarded duration and close-button size over the
     * interstitial ones, and the localized tick text over a bare number.
     */
    private boolean m_isRv = false;
    /**
     * Kept so onDestroy can call onAdClosed. It stays null when no key was passed or no wrapper
     * matched it.
     */
    private NativeAdWrapper m_nativeWrapper = null;
    /**
     * These views come from the template chosen in showContentView, and any of them may be null.
     * m_textBack is set only by the icon-top template, so every use checks for null.
     */
    private TextView m_textDelay = null;
    private TextView m_textBack = null;
    private Button m_btnBack = null;
    /**
     * Gate read by onBtnBack. It becomes true only in the timer's onFinish, so neither the back
     * button nor system back closes the activity before the countdown ends.
     */
    private boolean m_canClose = false;

    /**
     * Held so onDestroy can cancel it; otherwise onFinish could still run against the views of a
     * destroyed activity.
     */
    private CountDownTimer m_countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();

        // Any exception from the lookup, the view binding or the timer setup finishes the activity
        // instead of crashing it, and onDestroy still runs and reports the close.
        try {
            Intent info = getIntent();
            m_isRv = info.getBooleanExtra("isRv", false);
            String nativeKey = info.getStringExtra("key");
            NativeAd curNativeAd = null;
            if (nativeKey != null) {
                m_nativeWrapper = NativeAdWrapper.getInstance(nativeKey);
                if (m_nativeWrapper != null) {
                    curNativeAd = m_nativeWrapper.getCurNativeAd();
                }
            }

            if (curNativeAd == null) {
                finish();
                return;
            }

            // Must run before the listener and countdown below, because it is what fills
            // m_btnBack, m_textDelay and m_textBack.
            showContentView(curNativeAd);


            if (m_btnBack != null) {
                // Clicks go through onBtnBack, so taps before the countdown ends are ignored.
                m_btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBtnBack();
                    }
                });
            }

            curNativeAd.muteThisAd(new MuteThisAdReason() {
                @NonNull
                @Override
                public String getDescription() {
                    return "";
                }
            });
            MediaContent mediaContent = curNativeAd.getMediaContent();
            // Only video ads get an explicit play call.
            if (mediaContent != null && mediaContent.hasVideoContent()) {
                mediaContent.getVideoController().play();
            }

            // Started last, after the views exist, because its first steps write to them.
            countdown();

        } catch (Exception e) {
            finish();
        }

    }

    /**
     * Hides the close controls, shows the full duration, then runs a timer that ticks once a
     * second. Example for a rewarded ad with the default 15 seconds: the text starts at "15", and
     * a tick with 9400 ms left shows the localized text for 9. onFinish then hides the text and
     * reveals the back controls.
     */
    private void countdown() {

        int duration = getAdsDuration();

        if (m_textBack != null) {
            m_textBack.setVisibility(View.INVISIBLE);
        }
        if (m_btnBack != null) {
            m_btnBack.setVisibility(View.INVISIBLE);
        }
        if (m_textDelay != null) {
            m_textDelay.setVisibility(View.VISIBLE);
            // Shows the starting value at once, before the timer's first tick.
            m_textDelay.setText(Integer.toString(duration));
        }

        // The duration is in seconds and the timer takes milliseconds; the 1000L keeps the
        // multiplication in long.
        m_countDownTimer = new CountDownTimer(duration * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The try keeps an exception in one tick from escaping the timer callback, and the
                // next tick tries again.
                try {
                    // Whole seconds left, truncated: 5999 ms gives 5 and 999 ms gives 0, and 0
                    // hides the text until onFinish.
                    int deltaInt = (int) (millisUntilFinished / 1000);

                    if (m_textDelay != null) {
                        if (deltaInt <= 0) {
                            m_textDelay.setVisibility(View.INVISIBLE);
                        } else {
                            if (m_isRv) {
                                m_textDelay.setText(getLocalizeDelayText(deltaInt));
                            } else {
                                m_textDelay.setText(Integer.toString(deltaInt));
                            }
                        }
                    }
                } catch (Exception ignore) {

                }
            }

            @Override
            public void onFinish() {
                if (m_textDelay != null) {
                    m_textDelay.setVisibility(View.INVISIBLE);
                }
                if (m_btnBack != null) {
                    m_btnBack.setVisibility(View.VISIBLE);
                }
                if (m_textBack != null) {
                    m_textBack.setVisibility(View.VISIBLE);
                }
                // Set after the controls become visible; this is what unlocks onBtnBack.
                m_canClose = true;
            }
        }.start();
    }

    /**
     * Seconds the ad must stay up, read from remote config: 15 by default for rewarded, 6 for
     * interstitial. The same value sets the timer length and the icon-top template's delayTime.
     */
    private int getAdsDuration() {
        if (m_isRv) {
            return FirebaseRemoteLibrary.getRemoteInt("native_rewarded_duration", 15);
        }
        return FirebaseRemoteLibrary.getRemoteInt("native_interstitial_duration", 6);
    }

    /**
     * Close-button size as a percentage. The templates scale the back button's layout size by it,
     * so the default 100 leaves it unchanged and 150 turns a 40-pixel button into 60.
     */
    private int getCloseBtnSize() {
        if (m_isRv) {
            return FirebaseRemoteLibrary.getRemoteInt("native_rewarded_btn_size", 100);
        }
        return FirebaseRemoteLibrary.getRemoteInt("native_interstitial_btn_size", 100);
    }

    /**
     * Picks the countdown text by the two-letter language of the default locale, and any language
     * not listed falls back to English. If formatting throws, the method returns empty text for
     * that tick.
     */
    private String getLocalizeDelayText(int delaySecond) {
        try {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            switch (language) {
                case "zh":
                    return String.format("%s秒后可领取奖励", delaySecond);
                case "ko":
                    return String.format("%s초 후 보상 지급", delaySecond);
                case "fr":
                    return String.format("Récompense dans %s secondes", delaySecond);
                case "de":
                    return String.format("Belohnung in %s Sekunden", delaySecond);
                case "es":
                    return String.format("Recompensa en %s segundos", delaySecond);
                case "pt":
                    return String.format("Recompensa em %s segundos", delaySecond);
                case "ja":
                    return String.format("%s秒後に報酬をゲット", delaySecond);
                case "it":
                    return String.format("Ricompensa in %s secondi", delaySecond);
                case "ru":
                    return String.format("Награда будет через %s сек.", delaySecond);
                case "tr":
                    return String.format("%s saniye içinde ödül", delaySecond);
                case "pl":
                    return String.format("Nagroda za %s sekund", delaySecond);
                case "vi":
                    return String.format("Nhận thưởng sau %s giây", delaySecond);
                case "th":
                    return String.format("รับรางวัลใน %s วินาที", delaySecond);
                case "hi":
                    return String.format("%s सेकंड में इनाम", delaySecond);
                case "id":
                    return String.format("Hadiah dalam %s detik", delaySecond);
                default:
                    return String.format("Reward in %s seconds", delaySecond);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Chooses the template from the ad's assets: when icon, headline and store are all non-null an
     * icon layout is used, otherwise a no-icon layout. Each branch sets the template class's
     * static fields before setContentView, because the template reads them while it is inflated.
     * It then binds the ad and keeps the template's delay text and back button.
     */
    private void showContentView(@NonNull NativeAd nativeAd) {

        if (nativeAd.getIcon() != null && nativeAd.getHeadline() != null && nativeAd.getStore() != null) {
            // Math.random() is below 1 and getRandomNum() returns 1, so the product truncates to 0
            // and designIdx is 0.
            int designIdx = (int) (Math.random() * getRandomNum());
            if (designIdx == 0) {
                // Must come before setContentView, because PopTemplateViewMax reads btnSize in
                // onFinishInflate, which runs during inflation.
                PopTemplateViewMax.btnSize = getCloseBtnSize();
                PopTemplateViewMax.isCanClick = getCanClick();

                setContentView(R.layout.activity_native_big_max);
                PopTemplateViewMax templateView = findViewById(R.id.pop_template_max);
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);
                m_textDelay = templateView.getDelayText();
                m_btnBack = templateView.getBackBtn();


                // The call-to-action view is made visible explicitly after binding.
                ImageView ctaView = templateView.getCallToActionView();
                ctaView.setVisibility(View.VISIBLE);
            } else if (designIdx == 1) {
                PopTemplateViewFrame.btnSize = getCloseBtnSize();
                PopTemplateViewFrame.isCanClick = getCanClick();

                setContentView(R.layout.activity_native_big_frame);
                PopTemplateViewFrame templateView = findViewById(R.id.pop_template_frame);
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);
                m_textDelay = templateView.getDelayText();
                m_btnBack = templateView.getBackBtn();


                ImageView ctaView = templateView.getCallToActionView();
                ctaView.setVisibility(View.VISIBLE);
            } else {
                PopTemplateViewMaxIconTop.btnSize = getCloseBtnSize();
                PopTemplateViewMaxIconTop.isCanClick = getCanClick();
                // Converted to milliseconds for the template, matching the timer length used in
                // countdown.
                PopTemplateViewMaxIconTop.delayTime = getAdsDuration() * 1000L;

                setContentView(R.layout.activity_native_big_max_icon_top);
                PopTemplateViewMaxIconTop templateView = findViewById(R.id.pop_template_max_icon_top);
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);
                m_textDelay = templateView.getDelayText();
                m_btnBack = templateView.getBackBtn();
                // Only this template exposes separate back text, so m_textBack stays null on the
                // other branches.
                m_textBack = templateView.getBackBtnText();

                ImageView ctaView = templateView.getCallToActionView();
                ctaView.setVisibility(View.VISIBLE);
            }
        } else {
            // Same pick as above: the product truncates to 0, so the PopTemplateViewNormalNoIcon
            // layout is used.
            int designIdx = (int) (Math.random() * getRandomNum());
            if (designIdx == 0) {
                PopTemplateViewNormalNoIcon.btnSize = getCloseBtnSize();
                PopTemplateViewNormalNoIcon.isCanClick = getCanClick();

                setContentView(R.layout.activity_native_big_max_no_icon);
                PopTemplateViewNormalNoIcon templateView = findViewById(R.id.pop_template_max_no_icon);
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);
                m_textDelay = templateView.getDelayText();
                m_btnBack = templateView.getBackBtn();
            } else {
                PopTemplateViewFrameNoIcon.btnSize = getCloseBtnSize();
                PopTemplateViewFrameNoIcon.isCanClick = getCanClick();

                setContentView(R.layout.activity_native_big_frame_no_icon);
                PopTemplateViewFrameNoIcon templateView = findViewById(R.id.pop_template_frame_no_icon);
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);
                m_textDelay = templateView.getDelayText();
                m_btnBack = templateView.getBackBtn();
            }
        }
    }

    /**
     * Both the back button and system back lead here. Before the countdown finishes, the press is
     * ignored.
     */
    private void onBtnBack() {
        if (!m_canClose) return;

        finish();
    }

    @Override
    public void onBackPressed() {
        onBtnBack();
    }

    /**
     * Requests full screen with the navigation bar hidden. The sticky immersive flag lets the bars
     * show briefly after a swipe and then hide again, and any failure is ignored.
     */
    private void hideNavigationBar() {
        try {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception ignore) {
        }
    }

    /**
     * Also runs after the early finish() in onCreate. So onAdClosed is reached whenever a
     * wrapper was found, even if no ad was shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelled before clearing, so no pending tick or onFinish runs after destruction.
        if (m_countDownTimer != null) {
            m_countDownTimer.cancel();
            m_countDownTimer = null;
        }

        if (m_nativeWrapper != null) {
            m_nativeWrapper.onAdClosed();
            // Cleared so onAdClosed is called at most once per activity.
            m_nativeWrapper = null;
        }

        // Dropping the view references lets the template's views be released along with the
        // activity.
        m_textDelay = null;
        m_textBack = null;
        m_btnBack = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are applied again here so full screen is restored each time the activity comes
        // back to the foreground.
        hideNavigationBar();
    }

    /**
     * Multiplier for the layout pick in showContentView.
     */
    private int getRandomNum() {
        return 1;
    }
    /**
     * Value copied into each template's static isCanClick. PopTemplateViewMax uses it to choose
     * MATCH_PARENT or WRAP_CONTENT for its media widths.
     */
    private boolean getCanClick(){
        return true;
    }
}
