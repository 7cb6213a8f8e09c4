/*
 * Robolectric tests of what MainActivity does after an ad closes: the rating and share dialogs
 * with their due dates in shared preferences, and the notice that NotificationFetchTask fetches
 * from a local NoticeService. setUp writes a notice file, starts the service and routes HTTPS
 * through it with the proxy system properties, then builds the activity; tearDown undoes each
 * step. Tests steer the activity by writing the due-date keys and the seen id IdMessage into the
 * activity's own preferences, and then read back what the dialogs stored.
 */
package coom.nanooo.busylinecaller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import noticeservice.NoticeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdClosedTest {

    /**
     * Written into every notice and expected back as the data of the intent that the notice dialog
     * starts.
     */
    private static final String LINK = "https://notice-service.example/new";

    private ServerSocket server;
    private Path noticeFile;
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        noticeFile = Files.createTempFile("notice", ".properties");
        notice("notice-password", 5, "", false);
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        server = NoticeService.start(0, noticeFile);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        // The task's background work runs at once, its result on the next idle of the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = activity.prefs;
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.close();
        Files.delete(noticeFile);
    }

    /**
     * Rewrites the notice file in place; tests change it between fetches and expect the next fetch
     * to see the new content.
     */
    private void notice(String password, int id, String exceptVersions, boolean update)
            throws Exception {
        Files.write(noticeFile, ("PassWord=" + password + "\nnews=Version 2 is out\nIdMessage=" + id
                + "\nExceptVersion=" + exceptVersions + "\nLink=" + LINK
                + "\nisUpdateMessage=" + update + "\n").getBytes("UTF-8"));
    }

    /**
     * The overridden executor does the request inside execute, and idling the main looper delivers
     * its result; gives the newest dialog, or null when none has appeared since the last reset.
     */
    private AlertDialog fetch() {
        new NotificationFetchTask(activity).execute();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Now shifted by amount of field, in ms: from(Calendar.DATE, 7) is a week ahead, and
     * from(Calendar.HOUR, 1) is an hour ahead and so not yet due.
     */
    private static long from(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    private void assertDate(String key, int field, int amount) {
        // The activity takes its own current time a moment before the test does, so a 5 s
        // tolerance absorbs the gap.
        assertEquals(from(field, amount), prefs.getLong(key, -1), 5000);
    }

    private String openedLink() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void adClosedOnceStoresDueDatesAndFetchesTheNotice() {
        // 0 marks the notice as due, so closing the ad also fetches and shows it.
        prefs.edit().putLong("DisplayNotification", 0).commit();
        // The first child of the banner container is the AdView, whose click reports the ad as
        // closed.
        View ad = ((ViewGroup) activity.findViewById(R.id.LL_Admob_Main)).getChildAt(0);
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Closing the ad sets the rating dialog due in 3 days and the share dialog due in 15.
        assertDate("SendDialog", Calendar.DAY_OF_MONTH, 3);
        assertDate("TIMEDISPLAY", Calendar.DATE, 15);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(notice).getTitle().toString());

        ShadowAlertDialog.reset();
        prefs.edit().remove("SendDialog").commit();
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, prefs.getLong("SendDialog", -1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratingDialogWhenDueAndOnlineAndItsButtonsMoveTheDate() {
        prefs.edit().putLong("SendDialog", from(Calendar.HOUR, 1)).commit();
        activity.showRatingDialog();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs.edit().putLong("SendDialog", 0).commit();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline; a due date alone does not bring the dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.showRatingDialog();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.showRatingDialog();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(rating).getTitle().toString());
        MainActivityTest.click(rating, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.linkRateApps), openedLink());
        // Rating moves the next prompt 9 years ahead; declining, below, moves it only 7 days
        // ahead.
        assertDate("SendDialog", Calendar.YEAR, 9);

        prefs.edit().putLong("SendDialog", 0).commit();
        activity.showRatingDialog();
        MainActivityTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertDate("SendDialog", Calendar.DATE, 7);
    }

    @Test
    public void shareDialogSendsToFacebookAndLaterWaitsTwoMonths() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // There are two send targets, mail and Facebook; the share dialog must pick the Facebook
        // one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send,
                target("org.mail", "org.mail.ComposeActivity"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send,
                target("com.facebook.katana", "com.facebook.composer.ShareActivity"));
        prefs.edit().putLong("TIMEDISPLAY", from(Calendar.HOUR, 1)).commit();
        activity.showShareDialog();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs.edit().putLong("TIMEDISPLAY", 0).commit();
        activity.showShareDialog();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share on Facebook", shadowOf(share).getTitle().toString());
        MainActivityTest.click(share, DialogInterface.BUTTON_POSITIVE);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.facebook.composer.ShareActivity", sent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.linkApp), sent.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing pushes the next prompt 12 months ahead; declining pushes it 2 months ahead.
        assertDate("TIMEDISPLAY", Calendar.MONTH, 12);

        prefs.edit().putLong("TIMEDISPLAY", 0).commit();
        activity.showShareDialog();
        MainActivityTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertDate("TIMEDISPLAY", Calendar.MONTH, 2);
    }

    /**
     * Builds a resolver entry that names a whole component: the package on both the activity info
     * and its application info, plus the activity class name.
     */
    private static ResolveInfo target(String packageName, String className) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = className;
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void noticeDialogOkOpensLinkAndCancelStoresOnlyWhenTicked() {
        prefs.edit().putLong("DisplayNotification", 0).commit();
        AlertDialog notice = fetch();
        // Cancel with the checkbox unticked stores no id, so the same notice comes back on the
        // next fetch.
        MainActivityTest.click(notice, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, prefs.getInt("IdMessage", -1));

        notice = fetch();
        // Child 1 of the dialog's custom view is taken as the never-show-again checkbox.
        CheckBox never = (CheckBox) ((ViewGroup) shadowOf(notice).getView()).getChildAt(1);
        never.setChecked(true);
        MainActivityTest.click(notice, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, prefs.getInt("IdMessage", -1));

        prefs.edit().remove("IdMessage").commit();
        MainActivityTest.click(fetch(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, prefs.getInt("IdMessage", -1));
        assertEquals(LINK, openedLink());
    }

    @Test
    public void updateDialogShowsBeforeTheDateAndForASeenId() throws Exception {
        notice("notice-password", 5, "", true);
        // The date is a week ahead and id 5 is already seen, and each of these hides a plain
        // notice; an update notice still shows.
        prefs.edit().putLong("DisplayNotification", from(Calendar.DATE, 7))
                .putInt("IdMessage", 5).commit();
        AlertDialog update = fetch();
        assertEquals("Version 2 is out", shadowOf(update).getMessage().toString());
        prefs.edit().remove("IdMessage").commit();
        MainActivityTest.click(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, prefs.getInt("IdMessage", -1));
        assertEquals(LINK, openedLink());
    }

    @Test
    public void noNoticeWhenSeenExceptedFirstEarlyRefusedOrDown() throws Exception {
        // With no DisplayNotification stored, the first fetch shows nothing and only schedules the
        // next one a week out.
        assertNull(fetch());
        assertDate("DisplayNotification", Calendar.DATE, 7);

        assertNull(fetch());

        prefs.edit().putLong("DisplayNotification", 0).putInt("IdMessage", 5).commit();
        assertNull(fetch());

        prefs.edit().remove("IdMessage").commit();
        // ExceptVersion names version codes that must not see the notice; this case expects the
        // running build to be listed.
        notice("notice-password", 5, "1,2", false);
        assertNull(fetch());

        // A password other than the expected one makes the app ignore the notice.
        notice("another-password", 5, "", false);
        assertNull(fetch());

        // With the service down, the fetch fails quietly: no dialog appears and no id is stored.
        server.close();
        notice("notice-password", 5, "", false);
        assertNull(fetch());
        assertFalse(prefs.contains("IdMessage"));
    }

    @Test
    public void everyScreenReportsStartAndStopToTheTracker() {
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        Robolectric.buildActivity(MenuClass.class).setup().pause().stop();
        Robolectric.buildActivity(About.class).setup().pause().stop();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            logged.append(item.msg).append(';');
        }
        // The tracker logs one line per start and per stop, so each screen must report both, in
        // lifecycle order.
        assertEquals("start MainActivity;stop MainActivity;start MenuClass;stop MenuClass;start About;stop About;", logged.toString());
    }
}
