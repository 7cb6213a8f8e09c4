/*
 * Robolectric tests of MainActivity's main screen: settings and number restored from shared
 * preferences, the first-run guide, contact picking, dialing with a scheduled end-call task, the
 * redial countdown, the two seek bars with their minute/second switches, back-to-exit, and the
 * menu path to About. Each test seeds the preferences store first, builds the activity with
 * start(), then drives it by tapping labels and feeding dial results back. The static tap and
 * click helpers are shared with AdClosedTest.
 */
package coom.nanooo.busylinecaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The store named after the package is the one the activity restores from, so values put
        // here before start() show up on screen.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private ActivityController<MainActivity> start() {
        // Reset before building, so the latest dialog is one that this start showed.
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the control that shows exactly this label. */
    static void tap(Activity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches parts of texts regardless of case, so "Call" also finds "Auto
        // end call after 1 minutes"; the equals check below keeps only the exact label.
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(label)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no control " + label);
    }

    private static SeekBar bar(MainActivity activity, int id) {
        return (SeekBar) activity.findViewById(id);
    }

    private static void idleFor(long ms) {
        // Moves the paused main looper's clock forward and runs everything that falls due in that
        // span, such as countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Dials a number and gives the dialer's intent. */
    private static Intent call(MainActivity activity, String number) {
        activity.<TextView>findViewById(R.id.ET_Number).setText(number);
        tap(activity, "Call");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Dials are started for result with request code 2; tests later hand RESULT_OK or
        // RESULT_CANCELED back for that intent.
        assertEquals(2, started.requestCode);
        return started.intent;
    }

    /** How long until the end-call task runs. */
    private static long endCallDelay(MainActivity activity) {
        assertTrue(activity.callRunnable instanceof CheckTaskRunnable);
        assertTrue(activity.handler.hasCallbacks(activity.callRunnable));
        // Runs whatever is due now; the next scheduled time minus the current uptime is then taken
        // as the end-call delay, e.g. 60000 ms for the default one minute.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
    }

    static void click(AlertDialog dialog, int which) {
        // Idling afterwards runs the work that the button's handler posted to the main looper,
        // before the test checks results.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRestoresSettingsAndShowsGuideUntilNeverShown() {
        // isStartS puts the redial bar in seconds, where the shown value is progress + 3: progress
        // 7 shows 10 seconds and a 10 s countdown, while the end-call bar keeps its default of 1
        // minute.
        prefs.edit().putBoolean("isStartS", true).putInt("SB_startCall", 7)
                .putString("name", "Ann").putString("Number", "5550100").commit();
        MainActivity activity = start().get();

        assertEquals("Enter your number Ann", text(activity, R.id.TV_EnterPhone));
        assertEquals("5550100", text(activity, R.id.ET_Number));
        assertEquals("Auto redial after 10 seconds", text(activity, R.id.TV_redial));
        assertEquals("Auto end call after 1 minutes", text(activity, R.id.TV_endCall));
        assertEquals("10", text(activity, R.id.TV_CountDown));
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Guide", shadowOf(guide).getTitle().toString());

        // OK keeps the guide for the next start; only the negative button turns it off.
        click(guide, DialogInterface.BUTTON_POSITIVE);
        start();
        guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Guide", shadowOf(guide).getTitle().toString());
        click(guide, DialogInterface.BUTTON_NEGATIVE);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsAndTypedNumberAreKeptAcrossStarts() {
        ActivityController<MainActivity> first = start();
        MainActivity activity = first.get();
        // Tapping the label switches the end-call bar to seconds, so progress 12 reads 12 + 3 = 15
        // seconds after the restart.
        tap(activity, "Auto end call after 1 minutes");
        bar(activity, R.id.SB_EndCall).setProgress(12);
        // Redial stays in minutes, where the shown value is progress + 1: 4 gives 5 minutes and a
        // 300 s countdown.
        bar(activity, R.id.SB_Repeat).setProgress(4);
        activity.<TextView>findViewById(R.id.ET_Number).setText("5550199");
        // Destroying the screen is what saves the settings and the typed number.
        first.pause().stop().destroy();

        activity = start().get();
        assertEquals("Auto end call after 15 seconds", text(activity, R.id.TV_endCall));
        assertEquals(12, bar(activity, R.id.SB_EndCall).getProgress());
        assertEquals("Auto redial after 5 minutes", text(activity, R.id.TV_redial));
        assertEquals("300", text(activity, R.id.TV_CountDown));
        assertEquals("5550199", text(activity, R.id.ET_Number));
    }

    @Test
    public void pickedContactFillsNumberAndNameAndCancelChangesNothing() {
        MainActivity activity = start().get();
        tap(activity, "Contacts");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_TYPE, pick.getType());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("", text(activity, R.id.ET_Number));

        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        MatrixCursor row = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.DATA1});
        row.addRow(new Object[]{"Ann", "5550100"});
        // ShadowContentResolver.setCursor takes a BaseCursor, so the MatrixCursor row is wrapped;
        // the test expects the activity to read the contact only through these three calls.
        shadowOf(activity.getContentResolver()).setCursor(contact, new BaseCursor() {
            @Override public boolean moveToFirst() { return row.moveToFirst(); }
            @Override public int getColumnIndex(String column) { return row.getColumnIndex(column); }
            @Override public String getString(int column) { return row.getString(column); }
        });
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("5550100", text(activity, R.id.ET_Number));
        assertEquals("Enter your number Ann", text(activity, R.id.TV_EnterPhone));
        assertEquals("Ann", activity.contactName);
    }

    @Test
    public void shortNumberOnlyShowsToastAndGoodNumberDialsAndSchedulesEndCall() {
        MainActivity activity = start().get();
        // A two-digit number is refused with a toast: no dialer is started and no call is marked
        // in progress.
        activity.<TextView>findViewById(R.id.ET_Number).setText("12");
        tap(activity, "Call");
        assertEquals("Enter your number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.callInProgress);

        Intent dial = call(activity, "5550100");
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // Dialing also registers a CallStateListener with the telephony service.
        assertTrue(shadowOf(telephony).getListener() instanceof CallStateListener);
        assertEquals(60000, endCallDelay(activity));

        // The first end-call task is removed, so only the second call's delay is measured.
        activity.handler.removeCallbacks(activity.callRunnable);
        tap(activity, "Auto end call after 1 minutes");
        // In seconds, progress 7 gives 7 + 3 = 10 s, measured below as 10000 ms.
        bar(activity, R.id.SB_EndCall).setProgress(7);
        call(activity, "5550100");
        assertEquals(10000, endCallDelay(activity));
    }

    @Test
    public void endCallTaskReachesTheHiddenEndCall() {
        MainActivity activity = start().get();
        call(activity, "5550100");
        // SDK 35's own ITelephony has no endCall(): reaching that call is what fails here.
        NoSuchMethodError reached = null;
        try {
            // Runs the task directly instead of waiting out the delay; an error naming endCall
            // shows that the task got as far as ITelephony.endCall.
            activity.callRunnable.run();
        } catch (NoSuchMethodError e) {
            reached = e;
        }
        assertTrue(String.valueOf(reached), reached.getMessage().contains("endCall"));
    }

    @Test
    public void countdownRedialsAtZeroAndStopEndsIt() {
        MainActivity activity = start().get();
        // From progress 0 the tap switches redial to seconds, 0 + 3 = 3, so the countdown runs 3,
        // 2, 1.
        tap(activity, "Auto redial after 1 minutes");
        Intent dial = call(activity, "5550100");
        Runnable endCall = activity.callRunnable;
        // A cancelled dial result starts the countdown; at zero it redials the same number and
        // drops the old end-call task.
        shadowOf(activity).receiveResult(dial, Activity.RESULT_CANCELED, null);
        idleFor(1000);
        assertEquals("2", text(activity, R.id.TV_CountDown));
        idleFor(2000);
        assertFalse(activity.handler.hasCallbacks(endCall));
        assertEquals("tel:5550100", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());

        shadowOf(activity).receiveResult(dial, Activity.RESULT_OK, null);
        idleFor(1000);
        // Stop resets the countdown to its full value without closing the screen, and no redial
        // follows.
        tap(activity, "Stop");
        assertEquals("3", text(activity, R.id.TV_CountDown));
        assertFalse(activity.isFinishing());
        idleFor(3000);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("3", text(activity, R.id.TV_CountDown));
    }

    @Test
    public void callDuringTheCountdownLeavesOneCountdownAndOneEndCall() {
        MainActivity activity = start().get();
        tap(activity, "Auto redial after 1 minutes");
        Intent dial = call(activity, "5550100");
        Runnable firstEndCall = activity.callRunnable;
        shadowOf(activity).receiveResult(dial, Activity.RESULT_CANCELED, null);
        idleFor(1000);
        // Timeline from the first result at t: the second call at t+1 cancels the first end-call
        // task and its result restarts the count, so nothing is dialed at t+3 and exactly one
        // redial comes at t+4.
        dial = call(activity, "5550100");
        assertFalse(activity.handler.hasCallbacks(firstEndCall));
        shadowOf(activity).receiveResult(dial, Activity.RESULT_CANCELED, null);
        idleFor(2000);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        idleFor(1000);
        assertEquals("tel:5550100", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void destroyedScreenNeitherEndsNorRedialsTheCall() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        tap(activity, "Auto redial after 1 minutes");
        Intent dial = call(activity, "5550100");
        shadowOf(activity).receiveResult(dial, Activity.RESULT_CANCELED, null);
        // Destroying the screen removes the pending end-call task and stops the countdown, so no
        // redial comes after the 3 s.
        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.callRunnable));
        idleFor(3000);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void endCallBarAndUnitSwitchKeepTheShownNumber() {
        MainActivity activity = start().get();
        SeekBar bar = bar(activity, R.id.SB_EndCall);
        // In minutes the shown value is progress + 1, so 8 reads 9.
        bar.setProgress(8);
        assertEquals("Auto end call after 9 minutes", text(activity, R.id.TV_endCall));
        // Switching units keeps the shown number: 9 minutes becomes 9 seconds.
        tap(activity, "Auto end call after 9 minutes");
        assertEquals("Auto end call after 9 seconds", text(activity, R.id.TV_endCall));
        // In seconds the shown value is progress + 3, so 57 reads 60, which then survives
        // switching both ways.
        bar.setProgress(57);
        tap(activity, "Auto end call after 60 seconds");
        assertEquals("Auto end call after 60 minutes", text(activity, R.id.TV_endCall));
        tap(activity, "Auto end call after 60 minutes");
        assertEquals("Auto end call after 60 seconds", text(activity, R.id.TV_endCall));
        tap(activity, "Auto end call after 60 seconds");
        bar.setProgress(1);
        tap(activity, "Auto end call after 2 minutes");
        // Progress 0 or 1 is not shifted, so the shown number rises by 2.
        assertEquals("Auto end call after 4 seconds", text(activity, R.id.TV_endCall));
    }

    @Test
    public void redialBarAndUnitSwitchSetLabelAndCountdown() {
        MainActivity activity = start().get();
        SeekBar bar = bar(activity, R.id.SB_Repeat);
        // The countdown follows the label: 9 minutes is 540 s, 9 seconds is 9 s, and 60 minutes is
        // 3600 s.
        bar.setProgress(8);
        assertEquals("Auto redial after 9 minutes", text(activity, R.id.TV_redial));
        assertEquals("540", text(activity, R.id.TV_CountDown));
        tap(activity, "Auto redial after 9 minutes");
        assertEquals("Auto redial after 9 seconds", text(activity, R.id.TV_redial));
        assertEquals("9", text(activity, R.id.TV_CountDown));
        bar.setProgress(57);
        tap(activity, "Auto redial after 60 seconds");
        assertEquals("3600", text(activity, R.id.TV_CountDown));
        tap(activity, "Auto redial after 60 minutes");
        assertEquals("Auto redial after 60 seconds", text(activity, R.id.TV_redial));
        tap(activity, "Auto redial after 60 seconds");
        bar.setProgress(0);
        // From progress 0, switching to seconds gives 0 + 3 = 3 rather than keeping 1.
        tap(activity, "Auto redial after 1 minutes");
        assertEquals("Auto redial after 3 seconds", text(activity, R.id.TV_redial));
    }

    @Test
    public void backTwiceWithin3sExitsAndACallPendingOnlyStops() {
        MainActivity activity = start().get();
        call(activity, "5550100");
        // With a dial pending, the first back press shows no toast; the second one asks to press
        // again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowToast.getLatestToast());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // After the 3 s window, one Stop leaves the screen open and a second one finishes it.
        idleFor(3000);
        tap(activity, "Stop");
        assertFalse(activity.isFinishing());
        tap(activity, "Stop");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensAboutAndCancelClosesIt() {
        MainActivity activity = start().get();
        tap(activity, "Menu");
        Intent menuIntent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records started intents, so each next screen is built here from the
        // captured intent.
        MenuClass menu = Robolectric.buildActivity(MenuClass.class, menuIntent).setup().get();
        tap(menu, "About");
        Intent aboutIntent = shadowOf(menu).getNextStartedActivity();
        About about = Robolectric.buildActivity(About.class, aboutIntent).setup().get();
        tap(about, "Cancel");
        assertTrue(about.isFinishing());
    }
}
