package coom.nanooo.busylinecaller;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Handles the share button of the dialog built in showShareDialog. It builds a plain-text send
 * intent holding the app link and, if an installed activity whose class name contains "facebook"
 * can receive it, launches that activity directly. Whether or not one is found, it then moves the
 * next share prompt twelve months ahead.
 */
class ShareFacebookListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ShareFacebookListener (MainActivity activity)
    {
        this.activity =activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType("text/plain");

        // Add the text to the Intent.
        share.putExtra(Intent.EXTRA_TEXT,
                activity .getString(R.string.linkApp));
        share.putExtra(Intent.EXTRA_TITLE, activity .getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_SUBJECT, activity .getString(R.string.Share));

        final PackageManager pm = activity .appContext.getPackageManager();
        // The first matching entry in the resolver's list wins; with no match nothing is launched
        // and no chooser is shown.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, 0);
        String className = null;
        String packageName = null;
        for (ResolveInfo info : resInfos)
        {
            if (info.activityInfo.name.contains("facebook"))
            {
                packageName = info.activityInfo.applicationInfo.packageName;
                className = info.activityInfo.name;
                break;
            }
        }

        if (packageName != null && className != null)
        {
            ComponentName comp = new ComponentName(packageName, className);
            share.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the launch goes through the application context, not an
            // activity.
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
            share.setFlags(flags);
            share.setComponent(comp);
            activity .appContext.startActivity(share);
        }

        // Runs even when no match was found, so the prompt stays hidden for a year either way.
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, 12);
        activity .prefs.edit().putLong("TIMEDISPLAY", instance.getTimeInMillis()).commit();

    }
}
