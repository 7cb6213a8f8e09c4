package coom.nanooo.busylinecaller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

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
		// onStop makes the matching call on the same object, so keep the two calls paired.
		com.google.b.a.a.p.a((Context)this).a(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.b.a.a.p.a((Context)this).b(this);
	}
}
