/*
 * Stand-in for the ad service's banner sizes (the ad service is not rebuilt).
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** A banner as wide as the screen, 50 dp high as on a phone. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
