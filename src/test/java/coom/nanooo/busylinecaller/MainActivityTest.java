package coom.nanooo.busylinecaller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private ActivityController<MainActivity> start() {
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRestoresSettingsAndShowsGuideUntilNeverShown() {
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

        click(guide, DialogInterface.BUTTON_POSITIVE);
        start();
        guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Guide", shadowOf(guide).getTitle().toString());
        click(guide, DialogInterface.BUTTON_NEGATIVE);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
