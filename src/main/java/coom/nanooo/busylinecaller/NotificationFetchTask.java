/*
 * Fetches one notice from a SOAP web service on a background thread, then decides on the main
 * thread whether and how to show it. doInBackground turns the response properties into a
 * NotificationMessage, or null on any failure. onPostExecute filters it against the stored
 * IdMessage, the installed versionCode and the stored DisplayNotification time, all in the
 * activity's prefs, and shows either an update dialog or a notice dialog with a never-show-again
 * box. The dialog listeners write IdMessage back, which the next run reads.
 */
package coom.nanooo.busylinecaller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.Calendar;

public class NotificationFetchTask extends AsyncTask<String, Void, NotificationMessage> {

    private String serviceName = "ThongBaoDHBTTM";
    private String baseUrl = "http://notice-service.example/";
    private String endpointUrl = "https://notice-service.example/API/ThongBaoDHBT.asmx";
    private String soapAction = baseUrl + serviceName;

    final MainActivity activity;

    public NotificationFetchTask(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected NotificationMessage doInBackground(String... params) {

        Log.d(activity.logTag, "start download...");
        NotificationMessage notification;
        try {

            // Create Request
            SoapObject request = new SoapObject(baseUrl, serviceName);
            // The password comes from a string resource and is sent as the PassWord property.
            request.addProperty("PassWord", activity.getString(R.string.notificationAPIPW));

            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);

            // dotNet makes ksoap2 write the request in the style .NET services expect.
            envelope.dotNet = true;
            // The transport below waits at most 500 ms, and query blocks this worker thread until
            // a response or an exception.
            envelope.setOutputSoapObject(request);

            // Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(endpointUrl, 500);

            // this is the actual part that will call the webservice
            androidHttpTransport.query(soapAction, envelope);

            // Get the SoapResult from the envelope body.
            SoapObject result = (SoapObject) envelope.getResponse();

            Log.d(activity.logTag, "test SoapObject:" + result.toString());

            Log.d(activity.logTag, "End download..." + result.getPropertyAsString("isUpdateMessage"));

            // IdMessage must parse as an int, or the NumberFormatException lands in the catch;
            // isUpdateMessage is true only when the trimmed text reads "true" in any case, e.g. "
            // True " gives true and "yes" gives false.
            notification = new NotificationMessage(activity, result.getPropertyAsString("news"),
                    result.getPropertyAsString("ExceptVersion"),
                    Integer.parseInt(result.getPropertyAsString("IdMessage")), result.getPropertyAsString("Link"),
                    Boolean.valueOf(result.getPropertyAsString("isUpdateMessage").trim().toLowerCase())
            );

        } catch (Exception e) {
            // Any failure, whether network, timeout, cast or missing property, gives null, which
            // onPostExecute treats as nothing to show.
            notification = null;
            Log.d(activity.logTag, "error :" + e);
        }
        return notification;
    }

    @Override
    protected void onPostExecute(NotificationMessage result) {
        super.onPostExecute(result);

        if (result == null) {
            Log.d(activity.logTag, "ObjectNotification = result");
            return;
        }

        /* hiển thị khi có tin nhắn mới hoặc cập nhật phiên bản mới */
        if (activity.prefs.getInt("IdMessage", -1) == result.id && !result.isUpdateMessage) { // IDMessage
            // Reached when the id equals the stored IdMessage (-1 when unset) and the message is
            // not an update, so an update message passes this check on every run even after its id
            // is stored.
            Log.d(activity.logTag, "prefs.getInt(IdMessage, -1) == result.IdMessage");
            return;
        }

        int versionCode;

        try {
            versionCode = activity.activityContext.getPackageManager().getPackageInfo(
                    activity.activityContext.getPackageName(), 0).versionCode;

            Log.d(activity.logTag, "versionCode " + versionCode);

            // The installed versionCode is compared as text, e.g. 12 becomes "12", and a message
            // whose exceptVersions contains it is not shown on this version.
            if (result.exceptVersions.contains(versionCode + "")) { //ExceptVersion

                Log.d(activity.logTag, "ExceptVersion.contains == true ");
                return;
            } else {
                Log.d(activity.logTag, "ExceptVersion.contains == false ");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version check is skipped and the message can still
            // be shown.
            e.printStackTrace();
        }

        long displayNotification = activity.prefs.
                getLong("DisplayNotification", -1);

        // The first run that gets this far shows nothing; it only stores a time seven days ahead,
        // which ordinary notices must wait for.
        if (displayNotification == -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 7);
            activity.prefs.edit().putLong("DisplayNotification", calendar.getTimeInMillis()).commit();
            Log.d(activity.logTag, "DisplayNotification == -1");

        } else {
            try {
                // Update messages ignore the stored time; the displayLate button closes the dialog
                // without saving anything, so the dialog returns on the next run.
                if (result.isUpdateMessage) {
                    Log.d(activity.logTag, "result.isUpdateMessage = true");

                    AlertDialog dialog = new AlertDialog.Builder(activity.activityContext)
                            .setTitle(R.string.notice)
                            .setMessage(result.message)
                            .setPositiveButton(R.string.OK, new UpdateMessageListener(this, result))
                            .setNegativeButton(R.string.displayLate, null)
                            .create();
                    dialog.show();

                } else {
                    Log.d(activity.logTag, "result.isUpdateMessage = false");
                    // Ordinary notices wait until the stored DisplayNotification time has passed.
                    if (displayNotification > Calendar.getInstance().getTimeInMillis()) {
                        Log.d(activity.logTag, "DisplayNotification < Calendar");
                        return;
                    }

                    TextView textView = new TextView(activity.activityContext);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setText(result.message);
                    textView.setTextSize(18);

                    final CheckBox checkBox = new CheckBox(activity.activityContext);
                    checkBox.setText(activity.getString(R.string.NeverShowItAgain));
                    checkBox.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    checkBox.setTextSize(14);

                    LinearLayout linearLayout = new LinearLayout(activity.activityContext);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // 5 dp converted to pixels with the screen density, e.g. density 2.0 gives 10
                    // px of padding.
                    int dp = (int) (5 * activity.activityContext.getResources().getDisplayMetrics().density);
                    linearLayout.setPadding(dp, dp, dp, dp);

                    linearLayout.addView(textView);
                    linearLayout.addView(checkBox);

                    // OK records the id and opens the link; Cancel records the id only when the
                    // box is ticked.
                    AlertDialog dialog = new AlertDialog.Builder(activity.activityContext)
                            .setTitle(R.string.notice)
                            .setView(linearLayout)
                            .setPositiveButton(R.string.OK, new NoticeOkListener(this, result))
                            .setNegativeButton(R.string.Cancel, new NeverShowAgainListener(this, checkBox, result))
                            .create();

                    dialog.show();

                }
            } catch (Exception e) {
                // A failure while building or showing the dialog is logged and the notice is
                // dropped for this run.
                Log.d(activity.logTag, e.getMessage());
            }
        }
    }
}
