/*
 * Copies every edit of the number field into MainActivity.contactNumber; only afterTextChanged
 * acts, so the activity always holds the field's latest full text.
 */
package coom.nanooo.busylinecaller;

import android.text.Editable;
import android.text.TextWatcher;

class NumberTextWatcher implements TextWatcher {

    final MainActivity activity;

    NumberTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Keeps the typed number, so that it is saved on exit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.contactNumber = s.toString();
    }
}
