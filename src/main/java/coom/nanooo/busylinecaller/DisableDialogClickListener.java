/*
 * Dialog button handler that stores IsDisplayDialog as false in the activity's preferences,
 * whichever button it is bound to.
 */
package coom.nanooo.busylinecaller;

import android.content.DialogInterface;

class DisableDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DisableDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Lưu lại để không hiển thị cửa sổ này ở các lần sau.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit writes to storage before returning.
        activity.prefs.edit().putBoolean("IsDisplayDialog", false).commit();
    }

}
