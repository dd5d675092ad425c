package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainApplyClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    public MainApplyClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.editorView.apply();
        // Both buttons are refreshed after apply, since it alters the undo and redo history.
        this.activity.updateUndoButton();
        this.activity.updateRedoButton();
    }
}
