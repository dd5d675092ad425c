package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainUndoClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    public MainUndoClickListener(MainActivity act) {
        this.activity = act;
    }

    // function to do action on Undo Button Click
    @Override
    public void onClick(View v) {
        this.activity.editorView.undo();
        // Both buttons are refreshed after undo, since undo changes the undo and redo history.
        this.activity.updateUndoButton();
        this.activity.updateRedoButton();
    }
}
