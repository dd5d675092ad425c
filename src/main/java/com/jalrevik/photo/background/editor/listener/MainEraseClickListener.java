package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.MainActivity;
import com.jalrevik.photo.background.editor.model.EditMode;

public class MainEraseClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    public MainEraseClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.eraseSeekLayout.setVisibility(View.VISIBLE);
        this.activity.thresholdLayout.setVisibility(View.GONE);
        // Erase clears magicMode, while the magic button uses the same ERASE mode with the
        // flag set true.
        MainActivity.magicMode = false;
        this.activity.editorView.setMode(EditMode.ERASE);
        this.activity.resetToolSelection();
        this.activity.eraseButton.setSelected(true);
    }
}
