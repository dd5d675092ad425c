/*
 * Click handler that closes the privacy screen by finishing its activity, which returns the user
 * to the screen below it.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.PrivacyActivity;

public class PrivacyCloseListener implements View.OnClickListener { // View.OnClickListener
    public final PrivacyActivity activity;

    public PrivacyCloseListener(PrivacyActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
