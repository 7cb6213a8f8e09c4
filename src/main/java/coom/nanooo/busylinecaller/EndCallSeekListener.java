/*
 * Keeps the end-call label of MainActivity in step with its seek bar as it moves, reading the
 * activity's unit flag and offset fields directly, so those must be set before the bar changes.
 */
package coom.nanooo.busylinecaller;

import android.widget.SeekBar;

class EndCallSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    EndCallSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The number shown is progress plus endCallDelay: in seconds mode the offset is 3, so
        // progress 0 reads 3 seconds; in minutes mode it is 1, so progress 0 reads 1 minute.
        if (activity.endCallInSecondsFlag) {

            activity.endCallText.setText(activity.getString(R.string.Auto_end_call_after)
                            + " " + (activity.endCallDelay + progress) + " " +
                            activity.getString(R.string.second)
            );
        } else {

            activity.endCallText.setText(activity.getString(R.string.Auto_end_call_after)
                            + " " + (activity.endCallDelay + progress) + " " +
                            activity.getString(R.string.minutes)
            );

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
