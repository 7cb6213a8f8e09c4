/*
 * Stand-in for the ad service's ad request and its builder (the ad service is not rebuilt).
 */
package com.google.android.gms.ads;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
