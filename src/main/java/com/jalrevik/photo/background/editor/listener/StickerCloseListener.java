package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.StickerAddActivity;

public class StickerCloseListener implements View.OnClickListener { // View.OnClickListener
    public final StickerAddActivity activity;

    public StickerCloseListener(StickerAddActivity act) {
        this.activity = act;
    }

    // function to close Activity
    @Override
    public void onClick(View v) {
        // Closes the screen without running SaveImageTask.
        this.activity.finish();
    }
}
