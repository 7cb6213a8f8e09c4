/*
 * Shows the about layout as its own screen, reports its start and stop to the analytics tracker,
 * and closes when the cancel view is clicked, returning to the screen that launched it.
 */
package coom.nanooo.busylinecaller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

public class About extends Activity {

	/**
	 * OnClick Cancel
	 */
	public void onClickCancel(View v) {
		About.this.finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees only the time this screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
