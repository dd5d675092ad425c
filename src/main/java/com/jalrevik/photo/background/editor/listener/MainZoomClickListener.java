/*
 * Click handler that puts the editor into ZOOM mode, clearing the static magicMode flag and
 * showing the erase size controls while hiding the threshold controls.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.MainActivity;
import com.jalrevik.photo.background.editor.model.EditMode;

public class MainZoomClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    public MainZoomClickListener(MainActivity act) { this.activity = act;}

    // function to do action on Zoom Button Click
    @Override
    public void onClick(View v) {
        this.activity.eraseSeekLayout.setVisibility(View.VISIBLE);
        this.activity.thresholdLayout.setVisibility(View.GONE);
        MainActivity.magicMode = false;
        this.activity.editorView.setMode(EditMode.ZOOM);
        // The zoom button is marked selected only after resetToolSelection, so its selection is
        // applied after the reset.
        this.activity.resetToolSelection();
        this.activity.zoomButton.setSelected(true);
    }
}
