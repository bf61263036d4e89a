package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): an ad request, which carries nothing here.
 */
public class AdRequest {
    public static class Builder {
        /**
         * No keywords or extras, unlike the SDK's builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
