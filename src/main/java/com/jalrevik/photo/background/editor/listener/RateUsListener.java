/*
 * Click handler for the rate dialog that records that the user chose to rate, opens this app's own
 * store page and then dismisses the dialog.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;

public class RateUsListener implements View.OnClickListener {
    public final SaveImageACtivity activity;

    public RateUsListener(SaveImageACtivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        Context context = this.activity.getApplicationContext();
        // Stores "1" under cutout_rate_us in the private CutOutBackground preferences, and commit
        // writes synchronously, so the flag is saved before the store page is opened.
        SharedPreferences prefs = context.getSharedPreferences("CutOutBackground", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cutout_rate_us", "1");
        editor.commit();
        String url = "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        this.activity.startActivity(i);
        this.activity.rateUsDialog.dismiss();
    }
}
