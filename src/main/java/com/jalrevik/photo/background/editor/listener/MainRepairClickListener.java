/*
 * Click handler that puts the editor into REPAIR mode, clearing the static magicMode flag and
 * showing the erase size controls in place of the threshold controls.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.MainActivity;
import com.jalrevik.photo.background.editor.model.EditMode;

public class MainRepairClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    public MainRepairClickListener(MainActivity act) {
        this.activity = act;
    }

    // function to do action on Repair Button Click
    @Override
    public void onClick(View v) {
        this.activity.eraseSeekLayout.setVisibility(View.VISIBLE);
        this.activity.thresholdLayout.setVisibility(View.GONE);
        MainActivity.magicMode = false;
        this.activity.editorView.setMode(EditMode.REPAIR);
        // Selection is reset across the tool buttons first and then set on this button, so the
        // repair button ends up as the one marked selected.
        this.activity.resetToolSelection();
        this.activity.repairButton.setSelected(true);
    }
}
