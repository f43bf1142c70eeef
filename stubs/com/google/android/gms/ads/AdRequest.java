// Stand-in for the ad library's request: no ad network is reached here.
package com.google.android.gms.ads;

/**
 * A request for an ad, made by its Builder.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * The real builder also accepts targeting options; this one takes none.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
