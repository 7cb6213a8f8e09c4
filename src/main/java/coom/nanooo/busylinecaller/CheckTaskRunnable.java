/*
 * Runnable that, when run, asks the activity to end the current call through endCall.
 */
package coom.nanooo.busylinecaller;

class CheckTaskRunnable implements Runnable {

    final MainActivity activity;

    CheckTaskRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.endCall();
    }

}
