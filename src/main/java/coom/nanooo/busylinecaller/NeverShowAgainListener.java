/*
 * Cancel handler for the notice dialog: when the never-show-again box is ticked it records the
 * message id, which makes NotificationFetchTask skip that message later unless it is an update
 * message.
 */
package coom.nanooo.busylinecaller;

import android.content.DialogInterface;
import android.widget.CheckBox;

class NeverShowAgainListener implements DialogInterface.OnClickListener {

    final NotificationFetchTask task;
    private final CheckBox checkBox;
    private final NotificationMessage message;

    NeverShowAgainListener(NotificationFetchTask task, CheckBox checkBox, NotificationMessage message) {
        this.task = task;
        this.checkBox = checkBox;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unticked, nothing is saved and the notice can appear again.
        if (checkBox.isChecked())
            task.activity.prefs.edit().putInt("IdMessage", message.id).commit();
    }
}
