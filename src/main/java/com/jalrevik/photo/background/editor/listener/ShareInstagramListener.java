/*
 * Click handler that hands shareToApp a fixed package name and its display label, so the save
 * screen shares the image to that one app.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;

public class ShareInstagramListener implements View.OnClickListener {
    public final SaveImageACtivity activity;

    public ShareInstagramListener(SaveImageACtivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.shareToApp("com.instagram.android", "Instagram");
    }
}
