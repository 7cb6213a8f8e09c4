/*
 * The main screen of a redial helper: it places a call to the typed number, schedules a task to
 * end it after a chosen delay, and when the dialer returns it starts a countdown before the next
 * attempt. Two seek bars each hold a delay whose unit, seconds or minutes, toggles by tapping its
 * label; the shown value is progress plus an offset field, and both units top out at 60. State
 * lives in package fields that small listener classes read and write directly. Settings and the
 * last picked contact are saved on pause and restored in onCreate, which must run first since the
 * handlers use the views and handler it creates.
 */
package coom.nanooo.busylinecaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.Calendar;

public class MainActivity extends Activity {

    String logTag = "Test MainActivity";
    Context appContext;
    /**
     * The activity itself, used where a window-bound context is needed, such as the AlertDialog
     * builders; appContext is the application context set in onCreate.
     */
    Context activityContext = this;
    /**
     * Created in onCreate on the main thread, so the delayed runnables posted here run on the UI
     * thread.
     */
    Handler handler;
    /**
     * The end-call task last posted; kept so a new call or onDestroy can remove it before it
     * fires.
     */
    Runnable callRunnable;

    private EditText numberEdit;
    private SeekBar endCallSeekBar;
    private SeekBar redialSeekBar;
    /**
     * Offset added to end-call bar progress: 3 in seconds mode, 1 in minutes mode, set in onCreate
     * and on each unit toggle.
     */
    int endCallDelay;
    /**
     * Same offset for the redial bar; this initial 0 is replaced in onCreate.
     */
    int redialDelay = 0;
    /**
     * The running redial countdown, or null until the dialer first returns; any earlier one is
     * cancelled before a new one is made.
     */
    private RedialCountDownTimer countDownTimer;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * differ for the switch to tell the two results apart.
     */
    private final int callRequestCode = 2;
    private final int pickContactRequestCode = 1;
    /**
     * Preference keys shared by onCreate and onPause; renaming one loses the stored value and the
     * screen falls back to its default.
     */
    private String redialModeKey = "isStartS";
    private String endCallModeKey = "isEndS";
    private String redialProgressKey = "SB_startCall";
    private String endCallProgressKey = "SB_endCall";
    private String nameKey = "name";
    private String numberKey = "Number";

    TextView enterPhoneText;
    TextView redialText;
    TextView endCallText;
    TextView countDownText;

    /**
     * True when the redial delay is counted in seconds, false for minutes; the end-call flag below
     * works the same way.
     */
    boolean redialInSecondsFlag;
    boolean endCallInSecondsFlag;

    SharedPreferences prefs;
    /**
     * Set when a call is placed and cleared by updateCountDown; while set, a Back press only stops
     * the countdown and does not start the exit prompt.
     */
    boolean callInProgress = false;
    /**
     * True for exitTimeoutMs after a first Back press; a second press within that window finishes
     * the activity.
     */
    boolean exitPending = false;

    String contactName = "";
    String contactNumber = "";

    /**
     * The number field must hold at least this many characters before a call is placed.
     */
    private int minDigits = 3;

    private int exitTimeoutMs = 3000;

    boolean firstAdClose = true;

    // Ads
    private AdView adView;


    /**
     * Shown on each onCreate while the IsDisplayDialog preference is true or has never been
     * stored.
     */
    private void showGuideDialog() {

        if (prefs.getBoolean("IsDisplayDialog", true)) {
            new AlertDialog.Builder(MainActivity.this).
                    setTitle(R.string.Guide)
                    .setMessage(getString(R.string.GuideMessage))
                    .setPositiveButton(R.string.OK,
                            new EmptyDialogClickListener(MainActivity.this))
                    .setNegativeButton(R.string.NeverShowItAgain,
                            new DisableDialogClickListener(MainActivity.this))
                    .setIcon(android.R.drawable.ic_dialog_info).show();
        }
    }

    /**
     * Cancels any redial countdown and resets its label to the full delay in seconds, e.g. minutes
     * mode with progress 4 shows (4+1)*60 = 300. With skipExit false it also drives the two-press
     * Back exit; callers pass true when leaving for the contact picker or menu so that doesn't
     * count as a Back press.
     */
    private void updateCountDown(boolean skipExit){

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (redialInSecondsFlag) {
            countDownText.setText((redialSeekBar
                    .getProgress() + redialDelay) + "");
        } else {
            countDownText.setText((redialSeekBar
                    .getProgress() + redialDelay) * 60 + "");
        }

        if (!callInProgress) {
            if (exitPending && (!skipExit)) {
                MainActivity.this.finish();
            } else {
                if (!skipExit) {
                    exitPending = true;
                    // minimum time to press Back Button
                    handler.postDelayed(new ExitFlagResetter(this), exitTimeoutMs);
                    Toast.makeText(appContext, R.string.PressAgainToExit,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        // Cleared whatever the branch, so only the first reset after a call skips the exit prompt.
        callInProgress = false;
    }

    public void onClickCall(View v) {
        makeCall();

    }

    final void makeCall(){
        // Below minDigits only a toast appears; no call is placed and nothing is scheduled.
        if(numberEdit.length() < minDigits)
        {
            Toast.makeText(activityContext, R.string.enter_your_number,
                    Toast.LENGTH_LONG).show();
        } else
        {
            callInProgress = true;

            CallStateListener listener = new CallStateListener(MainActivity.this);
            TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(
                    TELEPHONY_SERVICE));
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

            // The raw field text follows tel:; the result call lets the dialer's return reach
            // onActivityResult under callRequestCode, which starts the redial countdown.
            Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri
                    .parse("tel:" + numberEdit.getText()));
            startActivityForResult(intent, callRequestCode);

            // A call placed during the countdown drops the end-call task of the one before.
            if (callRunnable != null) {
                handler.removeCallbacks(callRunnable);
            }
            callRunnable = new CheckTaskRunnable(MainActivity.this);

            // Delay in ms: seconds mode with progress 7 gives (7+3)*1000 = 10000; minutes mode
            // with progress 7 gives (7+1)*60000 = 480000.
            if (endCallInSecondsFlag) {
                handler.postDelayed(callRunnable, ((endCallSeekBar.getProgress() +
                        endCallDelay) * 1000));
            } else {
                handler.postDelayed(callRunnable, ((endCallSeekBar.getProgress() +
                        endCallDelay) * 60000));
            }
        }
    }

    // End the current call through the hidden ITelephony interface
    final void endCall() {
        Log.v(logTag, "Receving....");

        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(
                TELEPHONY_SERVICE));
        try {

            // Reflection on the manager's runtime class reaches its private getITelephony method;
            // any exception along the way is printed and the call is left as it was.
            Class c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
            telephonyService.endCall();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickGetContact(View v) {
        // skipExit true: opening the picker stops the countdown without counting as a Back press.
        updateCountDown(true);
        Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        // Restricting the pick to phone-number rows gives a URI whose row carries the DISPLAY_NAME
        // and DATA1 columns read in onActivityResult.
        intent.setType(Phone.CONTENT_TYPE);
        startActivityForResult(intent, pickContactRequestCode);

    }

    // Show rating Dialog
    final void showRatingDialog() {

        // The first call only stores a time three days ahead and shows nothing; later calls show
        // the dialog once that time has passed. The value -1 marks that no time was stored yet.
        long displayTime = prefs.getLong("SendDialog", -1);
        if (displayTime == -1) {
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DAY_OF_MONTH, 3);
            prefs.edit().putLong("SendDialog", instance.getTimeInMillis()).commit();
            Log.d(logTag, "SendDialog == -1");
        } else if (displayTime > Calendar.getInstance().getTimeInMillis()) {
            Log.d(logTag, "DisplayTime < Calendar");

        } else {
            // Display Time < Calendar
            ConnectivityManager connectivityManager = ((ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            // Without a connected network the stored time is left as it is, so the same check
            // repeats on the next call.
            if (ni != null && ni.isConnected()) {
                new AlertDialog.Builder(activityContext)
                        .setTitle(R.string.RatingTitle)
                        .setMessage(R.string.RatingBody)
                        .setPositiveButton(R.string.OK, new RateAppsDialogListener(MainActivity.this))
                        .setNegativeButton(R.string.displayLate, new RemindLaterDialogListener(
                                MainActivity.this)).create().show();
            } else {
                Log.d(logTag, "ni.isConnected() is false");
            }

        }

    }

    // Share on Facebook Dialog
    final void showShareDialog() {
        // Same scheme with a 15-day first wait under TIMEDISPLAY; the two share dialog listeners
        // push that time further ahead.
        long displayTime = prefs.getLong("TIMEDISPLAY", -1);
        if (displayTime == -1) {
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DATE, 15);
            prefs.edit().putLong("TIMEDISPLAY", instance.getTimeInMillis()).commit();
            Log.d(logTag, "DisplayTime == -1");
        } else if (displayTime > Calendar.getInstance().getTimeInMillis()) {
            Log.d(logTag, "DisplayTime < Calendar");
        } else {

            // Display Time < Calendar
            ConnectivityManager connectivityManager = ((ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {

                new AlertDialog.Builder(activityContext)
                        .setTitle(R.string.ShareFacbookTitleHelp)
                        .setMessage(R.string.ShareFacbookBody)
                        .setPositiveButton(R.string.Share, new ShareFacebookListener(MainActivity.this))
                        .setNegativeButton(R.string.displayLate, new ShareLaterListener(MainActivity.this))
                        .create().show();

            } else {
                Log.d(logTag, "ni.isConnected() is false");
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case (pickContactRequestCode):
                // Only RESULT_OK is handled; a cancelled pick leaves the number and name
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {

                    // Get the URI that points to the selected contact
                    try {
                        // Any exception in this block, for example from null data, is swallowed,
                        // leaving the number field and stored contact unchanged.
                        Uri contactUri = data.getData();
                        Cursor cursor = getContentResolver()
                                .query(contactUri, null, null, null, null);
                        if (cursor.moveToFirst()) {

                            // Retrieve the name and the phone number
                            String name = cursor.getString(cursor
                                    .getColumnIndex(Phone.DISPLAY_NAME));
                            String number = cursor.getString(cursor.getColumnIndex(Phone.DATA1));

                            Log.i(logTag, "Name : " + name);
                            Log.i(logTag, "Number : " + number);
                            numberEdit.setText(number);
                            enterPhoneText.setText(getString(R.string.enter_your_number) + " "
                                    + name
                            );
                            // Kept so onPause saves them and the next onCreate puts them back into
                            // the fields.
                            contactName = name;
                            contactNumber = number;
                        }
                        cursor.close();
                    } catch (Exception e) {
                        // ignored
                    }

                }
                break;

            // The dialer's return starts the redial countdown whatever resultCode is: seconds mode
            // with progress 12 gives (12+3)*1000 = 15000 ms, ticking every 1000 ms.
            case callRequestCode:
                try {
                    Log.i(logTag, "onActivityResult calling");
                    Log.i(logTag, "onActivityResult resultCode " + resultCode);

                    // A countdown still running gives way to this one.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (redialInSecondsFlag) {
                        countDownTimer = new RedialCountDownTimer(MainActivity.this, ((redialSeekBar.getProgress()
                                + redialDelay) * 1000), 1000
                        );
                    } else

                    {
                        countDownTimer = new RedialCountDownTimer(MainActivity.this, ((redialSeekBar.getProgress()
                                + redialDelay) * 60000), 1000
                        );
                    }

                    countDownTimer.start();

                } catch (Exception e) {
                    // ignored
                }

                break;
        }

    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {

        boolean result;
        // Back is consumed here instead of closing the screen; updateCountDown chooses between
        // stopping the countdown, prompting, and finishing.
        if (key == KeyEvent.KEYCODE_BACK) {
            updateCountDown(false);
            result = true;
        } else {
            result = super.onKeyDown(key, event);
        }
        return result;
    }

    /**
     * OnClick Menu Get the menu.xml layout
     */
    public void onClickMenu(View v) {

        // Leaving for the menu resets the countdown without counting as a Back press.
        updateCountDown(true);
        Intent intent = new Intent(activityContext, MenuClass.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appContext = getApplicationContext();
        // Preferences file named after the package, the same one onPause writes to.
        prefs = appContext.getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        // Both unit flags default to minutes when nothing has been stored.
        redialInSecondsFlag = prefs.getBoolean(redialModeKey, false);
        endCallInSecondsFlag = prefs.getBoolean(endCallModeKey, false);
        contactName = prefs.getString(nameKey, "");
        contactNumber = prefs.getString(numberKey, "");

        numberEdit = (EditText) findViewById(R.id.ET_Number);
        redialText = (TextView) findViewById(R.id.TV_redial);
        endCallText = (TextView) findViewById(R.id.TV_endCall);
        countDownText = (TextView) findViewById(R.id.TV_CountDown);
        enterPhoneText = (TextView) findViewById(R.id.TV_EnterPhone);
        endCallSeekBar = (SeekBar) findViewById(R.id.SB_EndCall);
        redialSeekBar = (SeekBar) findViewById(R.id.SB_Repeat);

        endCallSeekBar.setProgress(prefs.getInt(endCallProgressKey, 0));
        redialSeekBar.setProgress(prefs.getInt(redialProgressKey, 0));

        enterPhoneText.setText(getString(R.string.enter_your_number) + " "
                + contactName);
        numberEdit.setText(contactNumber);

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        handler = new Handler();

        // Seconds mode: offset 3 with max 57 gives 3 to 60 seconds; minutes mode: offset 1 with
        // max 59 gives 1 to 60 minutes. The end-call bar below uses the same ranges.
        if (redialInSecondsFlag) {
            redialDelay = 3;
            redialText.setText(getString(R.string.Auto_redial_after) + " "
                    + (redialSeekBar.getProgress() + redialDelay) + " " + getString(R.string.second));
            redialSeekBar.setMax(57);

        } else {
            redialDelay = 1;
            redialSeekBar.setMax(59);
            redialText.setText(getString(R.string.Auto_redial_after)
                    + " " + (redialSeekBar.getProgress() + redialDelay) + " " + getString(R.string.minutes));
        }

        if (endCallInSecondsFlag) {
            endCallDelay = 3;

            endCallText.setText(getString(R.string.Auto_end_call_after)
                    + " " + (endCallSeekBar.getProgress() + endCallDelay) + " " + getString(R.string.second));
            endCallSeekBar.setMax(57);

        } else {
            endCallDelay = 1;

            endCallSeekBar.setMax(59);
            endCallText.setText(getString(R.string.Auto_end_call_after)
                    + " " + (endCallSeekBar.getProgress() + endCallDelay) + " " + getString(R.string.minutes));
        }


        // Listeners are attached after the labels are written, so restoring progress above doesn't
        // fire them.
        numberEdit.addTextChangedListener(new NumberTextWatcher(this));
        endCallSeekBar.setOnSeekBarChangeListener(new EndCallSeekListener(this));
        redialSeekBar.setOnSeekBarChangeListener(new RedialSeekBarListener(this));

        // The countdown label is in seconds, so minutes mode multiplies by 60: progress 2 shows
        // (2+1)*60 = 180.
        if (redialInSecondsFlag) {
            countDownText.setText((redialSeekBar.getProgress() +
                    redialDelay) + "");
        } else

        {
            countDownText.setText(((redialSeekBar.getProgress()
                    + redialDelay) * 60) + "");
        }

        // Ads
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(new AdUnitIdHolder().getAdUnitId());
        adView.setAdListener(new AdClosedListener(this));

        LinearLayout ll = (LinearLayout) findViewById(R.id.LL_Admob_Main);

        ll.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        showGuideDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending redial or end-call must not outlive the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (callRunnable != null) {
            handler.removeCallbacks(callRunnable);
        }

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        // Settings and the last contact are saved each time the screen leaves the foreground, each
        // in its own commit, as a process in the background can be killed without onDestroy.
        prefs.edit().putBoolean(redialModeKey, redialInSecondsFlag).commit();
        prefs.edit().putBoolean(endCallModeKey, endCallInSecondsFlag).commit();
        prefs.edit().putInt(redialProgressKey, redialSeekBar.getProgress()).commit();
        prefs.edit().putInt(endCallProgressKey, endCallSeekBar.getProgress()).commit();
        prefs.edit().putString(nameKey, contactName).commit();
        prefs.edit().putString(numberKey, contactNumber).commit();

        if (adView != null) {

            adView.pause();
        }
        super.onPause();

    }

    /**
     * The ad view resumes here and pauses in both onPause and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Toggles the redial unit and shifts progress by 2 so the shown number holds across the offset
     * change from 1 to 3: minutes progress 10 shows 11, and in seconds progress 8 also shows 11.
     */
    public void onClickTVStartCall(View v) {
        redialInSecondsFlag = !redialInSecondsFlag;
        if (redialInSecondsFlag) {
            redialDelay = 3;
            // Progress 0 or 1 stays put, so the shown number rises by 2, e.g. 1 minute becomes 3
            // seconds.
            if (redialSeekBar.getProgress() >= 2) {
                redialSeekBar.setProgress(redialSeekBar.getProgress() - 2);
            }
            // Progress is lowered before the max shrinks, so 59 becomes 57 instead of being
            // clamped.
            redialSeekBar.setMax(57);

            redialText.setText(getString(R.string.Auto_redial_after) + " " +
                            (redialSeekBar.getProgress() + redialDelay) + " " + getString(R.string.second
                    )
            );

        } else {
            redialDelay = 1;
            // The max is raised first so progress 57 can grow to 59.
            redialSeekBar.setMax(59);
            redialSeekBar.setProgress(redialSeekBar.getProgress() + 2);
            redialText.setText(getString(R.string.Auto_redial_after)
                    + " " + (redialSeekBar.getProgress() + redialDelay) + " " + getString(R.string.minutes));
        }

    }

    /**
     * Same unit toggle and shift by 2 for the end-call bar, e.g. seconds progress 5 shows 8 and
     * becomes minutes progress 7, which also shows 8.
     */
    public void onClickTVEndCall(View view) {

        endCallInSecondsFlag = !endCallInSecondsFlag;

        if (endCallInSecondsFlag) {
            endCallDelay = 3;

            if (endCallSeekBar.getProgress() >= 2) {
                endCallSeekBar.setProgress(endCallSeekBar.getProgress() - 2);
            }

            endCallSeekBar.setMax(57);
            endCallText
                    .setText(getString(R.string.Auto_end_call_after)
                            + " " + (endCallSeekBar.getProgress() + endCallDelay) + " " + getString(R.string.second));

        } else {
            endCallDelay = 1;

            endCallSeekBar.setMax(59);
            endCallSeekBar.setProgress(endCallSeekBar.getProgress() + 2);
            endCallText
                    .setText(getString(R.string.Auto_end_call_after)
                            + " " + (endCallSeekBar.getProgress() + endCallDelay) + " " + getString(R.string.minutes));
        }

    }

    public void onClickStopRepeat(View view) {
        // Same path as a Back press: stops the countdown and, if no call was just placed, begins
        // or completes the two-press exit.
        updateCountDown(false);
    }
}
