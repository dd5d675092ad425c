package com.jalrevik.photo.background.editor.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalrevik.photo.background.editor.util.AppConstants;

import java.util.Random;

/**
 * The gift button of the home and save screens.
 */
public class GiftClickListener implements View.OnClickListener {
    public final Activity activity;

    public GiftClickListener(Activity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The store page of one promoted app, picked at random.
        String url = new StringBuilder("https://play.google.com/store/apps/details?id=")
                .append(AppConstants.packageNames[new Random().nextInt(AppConstants.packageNames.length)])
                .toString();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        this.activity.startActivity(i);
    }
}
