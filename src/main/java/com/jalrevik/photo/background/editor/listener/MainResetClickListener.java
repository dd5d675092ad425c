package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainResetClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    public MainResetClickListener(MainActivity act) {
        this.activity = act;
    }

    // function to do action on Reset Button Clicked
    @Override
    public void onClick(View v) {
        this.activity.editorView.reset();
        // Both buttons are refreshed after reset, since reset changes the undo and redo history.
        this.activity.updateUndoButton();
        this.activity.updateRedoButton();
    }
}
