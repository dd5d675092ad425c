/*
 * Click handler that shares the saved image by passing shareToApp a fixed target package name and
 * the label shown for that app.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;

public class ShareFacebookListener implements View.OnClickListener {
    public final SaveImageACtivity activity;

    public ShareFacebookListener(SaveImageACtivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.shareToApp("com.facebook.katana", "Facebook");
    }
}
