/*
 * Posted with a delay after a first Back press; clearing exitPending makes the next Back press
 * start the exit sequence over.
 */
package coom.nanooo.busylinecaller;

class ExitFlagResetter implements Runnable {

    final MainActivity activity;

    ExitFlagResetter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
