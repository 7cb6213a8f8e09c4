/*
 * Remind-later handler for the rating dialog: it stores a time seven days ahead under SendDialog,
 * the same key RateAppsDialogListener sets nine years ahead, and does nothing else.
 */
package coom.nanooo.busylinecaller;

import android.content.DialogInterface;

import java.util.Calendar;

class RemindLaterDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    RemindLaterDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Lưu lại thời gian để cửa sổ đánh giá hiển thị tiếp
     * (Đánh giá sau 7 ngày)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 7);
        activity.prefs.edit().putLong("SendDialog", calendar.getTimeInMillis())
                .commit();
    }
}
