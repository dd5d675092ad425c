package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainRedoClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    public MainRedoClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.editorView.redo();
        // Both buttons are refreshed after redo, since it alters the undo and redo history.
        this.activity.updateUndoButton();
        this.activity.updateRedoButton();
    }
}
