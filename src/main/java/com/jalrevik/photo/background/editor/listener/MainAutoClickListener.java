/*
 * Click handler that switches the main editor into AUTO mode, showing the threshold controls and
 * hiding the erase size controls.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.MainActivity;
import com.jalrevik.photo.background.editor.model.EditMode;

public class MainAutoClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    public MainAutoClickListener(MainActivity act) {
        this.activity = act;
    }

    // function to do action on Auto Button Click
    @Override
    public void onClick(View v) {
        this.activity.thresholdLayout.setVisibility(View.VISIBLE);
        this.activity.eraseSeekLayout.setVisibility(View.GONE);
        // magicMode is static, so clearing it here affects every reader of MainActivity.magicMode,
        // and resetToolSelection runs before this button is selected, so this selection is applied
        // last.
        MainActivity.magicMode = false;
        this.activity.editorView.setMode(EditMode.AUTO);
        this.activity.resetToolSelection();
        this.activity.autoButton.setSelected(true);
    }
}
