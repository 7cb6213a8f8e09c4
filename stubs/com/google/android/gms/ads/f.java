/*
 * Stand-in for the ad service's banner view (the ad service is not rebuilt): a plain solid bar
 * with the word "Ad". A tap on it stands for opening and closing the ad and tells the listener
 * that the ad was closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class f extends TextView implements View.OnClickListener {

    private AdListener listener;
    private String adUnitId;

    public f(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x1a, 0x5f, 0xb4));
        setOnClickListener(this);
    }

    public void setAdSize(e_2 size) {
        setMinHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(b_2 request) {
        Log.i("Ads", "banner " + adUnitId + " loaded");
    }

    /** Destroys the banner. */
    public void a() {
        listener = null;
    }

    /** Pauses the banner. */
    public void b() {
    }

    /** Resumes the banner. */
    public void c() {
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.a();
        }
    }
}
