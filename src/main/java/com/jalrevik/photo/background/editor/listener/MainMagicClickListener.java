/*
 * Click handler that switches the editor into ERASE mode with the static magicMode flag set,
 * showing the erase size controls and hiding the threshold controls.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.MainActivity;
import com.jalrevik.photo.background.editor.model.EditMode;

public class MainMagicClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    public MainMagicClickListener(MainActivity act) {
        this.activity = act;
    }

    // function to do action on Magic Button Click
    @Override
    public void onClick(View v) {
        this.activity.eraseSeekLayout.setVisibility(View.VISIBLE);
        this.activity.thresholdLayout.setVisibility(View.GONE);
        // ERASE is the same mode the plain erase button sets, and the only difference here is that
        // magicMode is true instead of false.
        MainActivity.magicMode = true;
        this.activity.editorView.setMode(EditMode.ERASE);
        this.activity.resetToolSelection();
        this.activity.magicButton.setSelected(true);
    }
}
