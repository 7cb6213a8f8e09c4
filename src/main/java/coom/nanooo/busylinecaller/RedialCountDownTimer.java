/*
 * Counts down to an automatic redial: each tick shows the whole seconds left in the activity's
 * countDownText, and on finish it removes any pending callRunnable from the activity's handler and
 * calls makeCall only while callInProgress is set.
 */
package coom.nanooo.busylinecaller;

import android.os.CountDownTimer;

public class RedialCountDownTimer extends CountDownTimer {

    private long totalMillis;
    final MainActivity activity;

    public RedialCountDownTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        totalMillis = millisInFuture;
    }

    @Override
    public void onFinish() {
        if (activity.callRunnable != null)
            activity.handler.removeCallbacks(activity.callRunnable);

        if (activity.callInProgress) {
            activity.makeCall();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 4999 ms left shows 4.
        activity.countDownText.setText((int) (millisUntilFinished / 1000) + "");
    }
}
