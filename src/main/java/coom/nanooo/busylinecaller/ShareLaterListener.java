package coom.nanooo.busylinecaller;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * Handles the later button of the share dialog by moving the TIMEDISPLAY time two months ahead,
 * which showShareDialog compares with the current time before prompting again.
 */
class ShareLaterListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ShareLaterListener (MainActivity activity)
    {
        this.activity =activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, 2);
        activity .prefs.edit().putLong("TIMEDISPLAY", instance.getTimeInMillis()).commit();

    }

}
