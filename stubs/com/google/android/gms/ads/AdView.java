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

public class AdView extends TextView implements View.OnClickListener {

    private AdListener listener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x1a, 0x5f, 0xb4));
        setOnClickListener(this);
    }

    public void setAdSize(AdSize size) {
        setMinHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This only logs, where the real AdView requests an ad and shows it once loaded.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner " + adUnitId + " loaded");
    }

    public void destroy() {
        listener = null;
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
