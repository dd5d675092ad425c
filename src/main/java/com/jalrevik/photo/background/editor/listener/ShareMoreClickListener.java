package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import app.cutout.adapter.ShareClickListener;

import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;

public class ShareMoreClickListener implements View.OnClickListener {
    public final SaveImageACtivity activity;

    public ShareMoreClickListener(SaveImageACtivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Shares the saved picture with any app, as a My Work row does.
        ShareClickListener.share(this.activity, this.activity.imagePath);
    }
}
