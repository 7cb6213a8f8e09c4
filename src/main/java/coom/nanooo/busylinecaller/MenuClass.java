package coom.nanooo.busylinecaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
		com.google.b.a.a.p.a((Context)this).a(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.b.a.a.p.a((Context)this).b(this);
	}
}
