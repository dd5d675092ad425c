/*
 * Opens this app's store page from the home screen's rate button by sending a view intent whose
 * URL ends in the activity's package name.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.HomeActivity;

public class RateClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public RateClickListener(HomeActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // This app's own store page.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName()));
        // With no app able to view the URL, startActivity throws ActivityNotFoundException.
        this.activity.startActivity(i);
    }
}
