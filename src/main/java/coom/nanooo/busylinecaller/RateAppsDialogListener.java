/*
 * Rate button handler: it pushes the SendDialog time nine years ahead, the key
 * RemindLaterDialogListener sets only seven days ahead, then opens the rating link from resources
 * with an ACTION_VIEW intent.
 */
package coom.nanooo.busylinecaller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Calendar;

class RateAppsDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    RateAppsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Chỉ đánh giá một lần
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 9);
        // The time is saved with commit before the browser is started, so it is stored even when
        // the app then leaves the foreground.
        activity.prefs.edit().putLong("SendDialog", calendar.getTimeInMillis())
                .commit();

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(activity.getString(R.string.linkRateApps)));
        activity.startActivity(browserIntent);

    }
}
