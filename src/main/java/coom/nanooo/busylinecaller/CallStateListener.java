/*
 * Receives phone call state changes and only writes them to the log under the activity's logTag;
 * no state is changed. Ringing, off-hook and idle each log their own line, and the ringing line
 * includes the caller's number.
 */
package coom.nanooo.busylinecaller;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class CallStateListener extends PhoneStateListener {

    final MainActivity activity;

    CallStateListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Theo dõi trạng thái cuộc gọi và ghi vào log
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:

                Log.i(activity.logTag, "RINGING, number: " + incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.i(activity.logTag, "OFFHOOK");
                break;
            case TelephonyManager.CALL_STATE_IDLE:

                Log.i(activity.logTag, "IDLE");
                break;
            // Any other state value is ignored.
            default:
                break;
        }
    }
}
