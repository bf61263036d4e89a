/*
 * Runs NativeActivity under Robolectric on native ads from TestAds, and inflates each template
 * layout directly to check how it binds an ad. show registers a NativeAdWrapper under the key
 * "test" with the ad already set as current, then starts the activity with the same extras
 * NativeAdWrapper.show writes, so the screen finds its ad without any loading. tearDown puts back
 * the default locale and the two static template settings, because some tests change them and
 * statics outlive a test.
 */
package com.belvirex.toolkit.AdNative;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.belvirex.toolkit.TestAds;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * NativeActivity showing a cached native ad, and the five templates binding one.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeActivityTest {
    /**
     * Records listener calls in order; only onAdClosed adds to it.
     */
    private final List<String> mHeard = new ArrayList<>();
    /**
     * Captured when the test instance is built, so tearDown can restore the locale that the German
     * and Polish tests change.
     */
    private final Locale mLocale = Locale.getDefault();

    @Before
    public void setUp() {
        TestAds.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
        // Puts the statics back to 100 and true after
        // closeButtonScalesByBtnSizeAndMediaWrapsWhenNotClickable changes them.
        PopTemplateViewMax.btnSize = 100;
        PopTemplateViewMax.isCanClick = true;
    }

    private ActivityController<NativeActivity> show(NativeAd ad, boolean isRv) {
        // Building the wrapper registers it under "test", the key the intent below names, and
        // replaces any wrapper an earlier call registered.
        NativeAdWrapper wrapper = new NativeAdWrapper("test", isRv, "unit", new NativeAdListener() {
            @Override
            public void onAdClosed() {
                mHeard.add("closed");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded(@NonNull NativeAd ad) {
            }

            @Override
            public void onPaidEvent(int precisionType, long valueMicros, String currencyCode) {
            }
        });
        // The ad is set directly instead of loaded, so the activity sees exactly this ad, or null
        // in the no-ad test.
        wrapper.setCurNativeAd(ad);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeActivity.class)
                .putExtra("key", "test").putExtra("isRv", isRv);
        // setup drives the activity through create, start and resume, so the template has already
        // bound the ad when this returns.
        return Robolectric.buildActivity(NativeActivity.class, intent).setup();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T inflate(int layout) {
        // Inflated with no parent, so the returned root is the template view itself, cast to
        // whatever type the caller expects.
        return (T) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    @Test
    public void iconAdIsBoundPlayedAndClosableOnlyAfterCountdown() {
        NativeAd ad = TestAds.nativeAd();
        ActivityController<NativeActivity> screen = show(ad, false);
        NativeActivity activity = screen.get();

        // An ad that has an icon gets the plain PopTemplateViewMax template.
        assertTrue(activity.findViewById(R.id.pop_template_max) instanceof PopTemplateViewMax);
        NativeAdView adView = activity.findViewById(R.id.pop_native_view_normal);
        assertSame(ad, adView.getNativeAd());
        assertEquals("Gem Quest", ((TextView) adView.getHeadlineView()).getText().toString());
        // Showing the screen starts the video: playback is already PLAYING right after setup.
        assertEquals(VideoController.PLAYBACK_STATE_PLAYING, ad.mediaContent.getVideoController().getPlaybackState());

        // While the countdown runs, the close button stays invisible, and neither a click on it
        // nor back finishes the screen.
        View close = activity.findViewById(R.id.backbtn2);
        assertEquals(View.INVISIBLE, close.getVisibility());
        close.performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Advancing the main looper by 6 s is enough for the close button of a non-rewarded screen
        // to appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
        // Once the screen is destroyed, the listener has heard exactly one close.
        screen.destroy();
        assertEquals(List.of("closed"), mHeard);
    }

    @Test
    public void rewardedScreenCountsDownInTheUsersLanguage() {
        // The countdown label comes from localized resources, so the locale must be switched
        // before the screen is built.
        Locale.setDefault(Locale.GERMAN);
        NativeActivity activity = show(TestAds.nativeAd(), true).get();
        TextView delay = activity.findViewById(R.id.delayTime2);

        // A rewarded screen counts longer than the 6 s that the non-rewarded test waits: after 5 s
        // it still shows seconds left, and only after 15 s in all is the label hidden and the
        // close button shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Belohnung in 9 Sekunden", delay.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.INVISIBLE, delay.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backbtn2).getVisibility());
    }

    @Test
    public void noAdOrUnknownKeyFinishesAtOnce() {
        // show(null, true) leaves the wrapper with no current ad. The second intent names a key
        // that no wrapper was registered under, and it carries no isRv extra.
        assertTrue(show(null, true).get().isFinishing());
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), NativeActivity.class).putExtra("key", "none");
        assertTrue(Robolectric.buildActivity(NativeActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void adWithoutIconGetsTheNoIconTemplate() {
        NativeAd ad = TestAds.nativeAd();
        // Clearing the icon makes the activity choose the no-icon template, whose layout has no
        // R.id.icon view at all.
        ad.icon = null;
        NativeActivity activity = show(ad, false).get();

        assertTrue(activity.findViewById(R.id.pop_template_max_no_icon) instanceof PopTemplateViewNormalNoIcon);
        assertNull(activity.findViewById(R.id.icon));
        // The no-icon template reuses the pop_native_view_normal id, so the same lookup finds its
        // NativeAdView.
        assertSame(ad, ((NativeAdView) activity.findViewById(R.id.pop_native_view_normal)).getNativeAd());
    }

    @Test
    public void secondaryLineIsTheStoreOnlyWithoutAnAdvertiser() {
        // The secondary2 text view is registered as the store view only when the ad has no
        // advertiser; when it has one, the same view is registered as the advertiser view and no
        // store view is set.
        PopTemplateViewMax storeOnly = inflate(R.layout.activity_native_big_max);
        storeOnly.setNativeAd(TestAds.nativeAd());
        NativeAdView adView = storeOnly.findViewById(R.id.pop_native_view_normal);
        assertSame(storeOnly.findViewById(R.id.secondary2), adView.getStoreView());

        NativeAd withAdvertiser = TestAds.nativeAd();
        withAdvertiser.advertiser = "Gem Studio";
        PopTemplateViewMax both = inflate(R.layout.activity_native_big_max);
        both.setNativeAd(withAdvertiser);
        adView = both.findViewById(R.id.pop_native_view_normal);
        assertNull(adView.getStoreView());
        assertSame(both.findViewById(R.id.secondary2), adView.getAdvertiserView());
    }

    @Test
    public void ratingShowsWithOneDecimalAndTheIconOnlyAboveZero() {
        PopTemplateViewMax rated = inflate(R.layout.activity_native_big_max);
        rated.setNativeAd(TestAds.nativeAd());
        TextView rating = rated.findViewById(R.id.startNum);
        // The TestAds rating is shown with one decimal, and the rating and the icon are both
        // visible.
        assertEquals("4.6", rating.getText().toString());
        assertEquals(View.VISIBLE, rating.getVisibility());
        assertEquals(View.VISIBLE, rated.findViewById(R.id.icon).getVisibility());

        NativeAd unrated = TestAds.nativeAd();
        // A rating of 0.0 hides the rating text, the other listed views and even the icon, all
        // with GONE.
        unrated.starRating = 0.0;
        PopTemplateViewMax template = inflate(R.layout.activity_native_big_max);
        template.setNativeAd(unrated);
        for (int id : new int[] {R.id.startNum, R.id.imageView6, R.id.imageView7, R.id.textView5, R.id.icon}) {
            assertEquals(View.GONE, template.findViewById(id).getVisibility());
        }
    }

    @Test
    public void mediaContentWinsOverTheFirstImage() {
        // Media content takes priority: it is bound to the MediaView and the image view is hidden.
        // With mediaContent null, the first image is bound to the image view and the MediaView is
        // hidden instead.
        NativeAd video = TestAds.nativeAd();
        PopTemplateViewFrame withMedia = inflate(R.layout.activity_native_big_frame);
        withMedia.setNativeAd(video);
        NativeAdView adView = withMedia.findViewById(R.id.pop_native_view_frame);
        assertSame(video.mediaContent, adView.getMediaView().getMediaContent());
        assertEquals(View.INVISIBLE, withMedia.findViewById(R.id.mediaimageView).getVisibility());

        NativeAd image = TestAds.nativeAd();
        image.mediaContent = null;
        PopTemplateViewFrame withImage = inflate(R.layout.activity_native_big_frame);
        withImage.setNativeAd(image);
        ImageView imageView = withImage.findViewById(R.id.mediaimageView);
        assertSame(imageView, ((NativeAdView) withImage.findViewById(R.id.pop_native_view_frame)).getImageView());
        assertSame(image.images.get(0).getDrawable(), imageView.getDrawable());
        assertEquals(View.INVISIBLE, withImage.findViewById(R.id.media_view).getVisibility());
    }

    @Test
    public void closeButtonScalesByBtnSizeAndMediaWrapsWhenNotClickable() {
        PopTemplateViewMax.btnSize = 150;
        PopTemplateViewMax.isCanClick = false;
        // Both statics take effect while the layout inflates, before any ad is bound, so they must
        // be set first.
        PopTemplateViewMax template = inflate(R.layout.activity_native_big_max);

        ViewGroup.LayoutParams close = template.findViewById(R.id.backbtn2).getLayoutParams();
        // btnSize 150 gives a close button 96 wide and 72 high on the test device's default
        // display.
        assertEquals(96, close.width);
        assertEquals(72, close.height);
        // isCanClick false makes the media view wrap its content instead of filling its width.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, template.findViewById(R.id.media_view).getLayoutParams().width);
    }

    @Test
    public void everyTemplateBindsTheAd() {
        // One ad is bound to all five templates. Each must show the headline and call to action,
        // and register the ad on its own NativeAdView id.
        NativeAd ad = TestAds.nativeAd();
        PopTemplateViewMax max = inflate(R.layout.activity_native_big_max);
        max.setNativeAd(ad);
        PopTemplateViewFrame frame = inflate(R.layout.activity_native_big_frame);
        frame.setNativeAd(ad);
        PopTemplateViewMaxIconTop iconTop = inflate(R.layout.activity_native_big_max_icon_top);
        iconTop.setNativeAd(ad);
        PopTemplateViewNormalNoIcon maxNoIcon = inflate(R.layout.activity_native_big_max_no_icon);
        maxNoIcon.setNativeAd(ad);
        PopTemplateViewFrameNoIcon frameNoIcon = inflate(R.layout.activity_native_big_frame_no_icon);
        frameNoIcon.setNativeAd(ad);

        for (View template : new View[] {max, frame, iconTop, maxNoIcon, frameNoIcon}) {
            assertEquals("Gem Quest", ((TextView) template.findViewById(R.id.primary)).getText().toString());
            assertEquals("Install", ((TextView) template.findViewById(R.id.btntext)).getText().toString());
        }
        assertSame(ad, ((NativeAdView) max.findViewById(R.id.pop_native_view_normal)).getNativeAd());
        assertSame(ad, ((NativeAdView) frame.findViewById(R.id.pop_native_view_frame)).getNativeAd());
        assertSame(ad, ((NativeAdView) iconTop.findViewById(R.id.pop_native_view_max_icon_top)).getNativeAd());
        assertSame(ad, ((NativeAdView) maxNoIcon.findViewById(R.id.pop_native_view_normal)).getNativeAd());
        assertSame(ad, ((NativeAdView) frameNoIcon.findViewById(R.id.pop_native_view_frame)).getNativeAd());
    }

    @Test
    public void iconTopBindsAnAdWithoutIcon() {
        NativeAd ad = TestAds.nativeAd();
        // Unlike the max template, which is swapped for its no-icon variant, the icon-top template
        // keeps its icon view and hides it with GONE.
        ad.icon = null;
        PopTemplateViewMaxIconTop template = inflate(R.layout.activity_native_big_max_icon_top);
        template.setNativeAd(ad);
        assertEquals(View.GONE, template.findViewById(R.id.icon).getVisibility());
        assertSame(ad, ((NativeAdView) template.findViewById(R.id.pop_native_view_max_icon_top)).getNativeAd());
    }

    @Test
    public void iconTopCloseLabelIsLocalized() {
        // The close label is a localized resource, checked here in Polish.
        Locale.setDefault(new Locale("pl"));
        PopTemplateViewMaxIconTop template = inflate(R.layout.activity_native_big_max_icon_top);
        template.setNativeAd(TestAds.nativeAd());
        assertEquals("Zamknij", template.getBackBtnText().getText().toString());
    }

    @Test
    public void frameScalesDownBelowSixteenByNine() {
        // In portrait the width-to-height ratio is below 16:9, so the frame is scaled by that
        // ratio divided by 16/9. For example, a 1080 by 1920 screen gives 0.5625 / 1.7778 =
        // 0.3164.
        PopTemplateViewFrame template = inflate(R.layout.activity_native_big_frame);
        View adView = template.findViewById(R.id.pop_native_view_frame);
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        assertTrue(width < height);
        assertEquals(width / (float) height / (16f / 9f), adView.getScaleX(), 0.0001f);
    }
}
