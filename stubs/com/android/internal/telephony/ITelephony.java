/*
 * Stand-in for the platform's hidden telephony interface: only the method that
 * MainActivity.endCall calls. The device's own implementation is what answers.
 */
package com.android.internal.telephony;

public interface ITelephony {

    boolean endCall();
}
