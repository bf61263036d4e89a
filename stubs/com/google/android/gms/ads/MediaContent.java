package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): an ad's main media, with or without video.
 */
public class MediaContent {
    private final boolean mHasVideoContent;
    private final VideoController mVideoController = new VideoController();

    /**
     * The SDK's MediaContent is an interface; here it is a class built directly.
     */
    public MediaContent(boolean hasVideoContent) {
        mHasVideoContent = hasVideoContent;
    }

    public boolean hasVideoContent() {
        return mHasVideoContent;
    }

    public VideoController getVideoController() {
        return mVideoController;
    }
}
