/*
 * Click handler on the home screen that opens the privacy screen with an explicit intent.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.HomeActivity;
import com.jalrevik.photo.background.editor.activity.PrivacyActivity;

public class HomePrivacyClickListener implements View.OnClickListener { // View.OnClickListener
    public final HomeActivity activity;

    /**
     * Creates the click listener for the given activity.
     */
    public HomePrivacyClickListener(HomeActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Started with startActivity, so no result comes back, unlike the work screen launch,
        // which uses request code 51.
        Intent i = new Intent(this.activity, PrivacyActivity.class);
        this.activity.startActivity(i);
    }
}
