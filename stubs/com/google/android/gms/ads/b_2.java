/*
 * Stand-in for the ad service's ad request (the ad service is not rebuilt).
 */
package com.google.android.gms.ads;

public final class b_2 {

    b_2() {
    }
}
