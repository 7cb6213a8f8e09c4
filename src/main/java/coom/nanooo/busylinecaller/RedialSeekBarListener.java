/*
 * Keeps the redial labels in step with the seek bar: the delay is redialDelay plus the bar's
 * progress, shown in seconds or minutes depending on redialInSecondsFlag, while the countdown text
 * always shows the delay in seconds.
 */
package coom.nanooo.busylinecaller;

import android.widget.SeekBar;

class RedialSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MainActivity activity;

    RedialSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Khi chuyển SeekBar sẽ thay đổi thời gian chờ trước khi tự động gọi lại
     */
    @Override
    public void onProgressChanged(SeekBar seekBarRedial, int progress,
                                  boolean fromUser) {

        if (activity.redialInSecondsFlag) {
            activity.redialText.setText(activity.getString(R.string.Auto_redial_after) + " "
                    + (activity.redialDelay + progress) + " " + activity.getString(R.string.second));
            activity.countDownText.setText(activity.redialDelay + progress + "");
        } else {
            activity.redialText.setText(activity.getString(R.string.Auto_redial_after) + " "
                    + (activity.redialDelay + progress) + " " + activity.getString(R.string.minutes));
            // Minutes become seconds for the countdown, e.g. redialDelay 5 and progress 3 give a
            // label of 8 minutes and a countdown of 480.
            activity.countDownText.setText((activity.redialDelay + progress) * 60 + "");
        }
    }


    /**
     * Touch start and stop need no action, since the labels update in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBarRedial) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
