/*
 * Menu screen that shows the menu layout, starts the About screen when its About control is
 * clicked, and reports the screen's start and stop to the analytics tracker.
 */
package coom.nanooo.busylinecaller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

public class MenuClass extends Activity {

	/**
	 * OnClick About
	 */
	public void onClickAbout(View v) {
		startActivity(new Intent(this, About.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
