/*
 * Click handler that hands the editor's current result bitmap to the background screen and opens
 * that screen for a result with request code 1.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;
import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainBackgroundClickListener implements View.OnClickListener { // View.OnClickListener
    public final MainActivity activity;

    /**
     * Creates the click listener for the given activity.
     */
    public MainBackgroundClickListener(MainActivity act) { this.activity = act;}

    @Override
    public void onClick(View v) {
        // The bitmap travels through the static field BackgroundAddActivity.sourceBitmap rather
        // than the Intent, so it is stored before the activity is started.
        BackgroundAddActivity.sourceBitmap = this.activity.editorView.getResultBitmap();
        Intent i = new Intent(this.activity, BackgroundAddActivity.class);
        this.activity.startActivityForResult(i, 1);
    }
}
