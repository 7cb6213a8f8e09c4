/*
 * Dialog button handler that does nothing, so pressing its button only lets the dialog close as
 * AlertDialog buttons do by default.
 */
package coom.nanooo.busylinecaller;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    EmptyDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Không làm gì khi nhấn
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
