/*
 * Stand-in for the ad service's banner sizes (the ad service is not rebuilt).
 */
package com.google.android.gms.ads;

public final class e_2 {

    /** The standard banner, 320 x 50 dp. */
    public static final e_2 g = new e_2(50);

    final int heightDp;

    private e_2(int heightDp) {
        this.heightDp = heightDp;
    }
}
