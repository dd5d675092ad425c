package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;

public class BackgroundSaveListener implements View.OnClickListener {
    public final BackgroundAddActivity activity;

    public BackgroundSaveListener(BackgroundAddActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The current edit view is deselected first so the save task starts with nothing in edit
        // state.
        BackgroundAddActivity.deselectEditView(this.activity, BackgroundAddActivity.getCurrentEditView(this.activity));
        // SaveImageTask is an inner class, hence the activity.new form. It runs with no
        // string arguments.
        this.activity.new SaveImageTask().execute(new String[0]);
    }
}
