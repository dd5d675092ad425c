/*
 * Click handler for one banner page that opens the store details page of the app whose package
 * name sits at this page's position in AppConstants.packageNames.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.HomeActivity;
import com.jalrevik.photo.background.editor.util.AppConstants;

public class BannerInstallClickListener implements View.OnClickListener { // View.OnClickListener
    public final HomeActivity.BannerPagerAdapter adapter;
    public final int position;

    /**
     * Creates the click listener for the given adapter.
     */
    public BannerInstallClickListener(HomeActivity.BannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position indexes packageNames directly, so it must be within that array's bounds,
        // and the view intent is started through the adapter's owning activity.
        String url = new StringBuilder("https://play.google.com/store/apps/details?id=")
                .append(AppConstants.packageNames[this.position])
                .toString();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        this.adapter.activity.startActivity(i);
    }
}
