/*
 * Runs its work only on the first ad close: it shows the rating and share dialogs, starts a
 * background notice fetch, then clears the activity's firstAdClose flag so later closes return at
 * once.
 */
package coom.nanooo.busylinecaller;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {

    final MainActivity activity;

    AdClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Chỉ chạy một lần: hiển thị các cửa sổ và kiểm tra thông báo mới.
     */
    @Override
    public void onAdClosed() {

        if (!activity.firstAdClose) {
            return;
        }

        activity.showRatingDialog();
        activity.showShareDialog();

        NotificationFetchTask fetchTask = new NotificationFetchTask(activity);
        fetchTask.execute();
        activity.firstAdClose = false;
    }
}
