/*
 * Click handler that closes the background editing screen by finishing its activity.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;

public class BackgroundCloseListener implements View.OnClickListener {
    public final BackgroundAddActivity activity;

    public BackgroundCloseListener(BackgroundAddActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
