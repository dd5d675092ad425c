package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.StickerAddActivity;

public class StickerSaveListener implements View.OnClickListener { // View.OnClickListener
    public final StickerAddActivity activity;

    public StickerSaveListener(StickerAddActivity act) {
        this.activity = act;
    }

    // function to save Sticker image
    @Override
    public void onClick(View v) {
        // The current sticker leaves edit state first, so the save task starts with no sticker
        // being edited.
        StickerAddActivity.deselectCurrentSticker(this.activity, StickerAddActivity.getCurrentSticker(this.activity));
        // SaveImageTask is an inner class, hence the activity.new form; it runs with no string
        // arguments.
        this.activity.new SaveImageTask().execute(new String[0]);
    }
}
