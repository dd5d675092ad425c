/*
 * Invites others to the app: a click on the home screen's share button sends a plain-text message
 * that names the app from its app_name string and links to its store page by package name.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;
import android.view.View;

import com.jalrevik.photo.background.editor.R;
import com.jalrevik.photo.background.editor.activity.HomeActivity;

public class ShareClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public ShareClickListener(HomeActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Shares a text with this app's store link through the system chooser.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Try " + this.activity.getResources().getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
        // The chooser appears every time, even when a default app for text is set.
        this.activity.startActivity(Intent.createChooser(share, "Share via"));
    }
}
