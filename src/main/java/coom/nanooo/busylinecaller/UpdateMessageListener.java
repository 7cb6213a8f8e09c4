/*
 * OK handler for the update dialog: it stores the message id under IdMessage and opens the message
 * link with an ACTION_VIEW intent. Because NotificationFetchTask only skips a stored id for
 * non-update messages, the update dialog can still appear on later runs.
 */
package coom.nanooo.busylinecaller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateMessageListener implements DialogInterface.OnClickListener {

    final NotificationFetchTask task;
    private final NotificationMessage message;

    UpdateMessageListener(NotificationFetchTask task, NotificationMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.prefs.edit().putInt("IdMessage", message.id).commit();

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(message.link));
        task.activity.startActivity(browserIntent);
    }
}
