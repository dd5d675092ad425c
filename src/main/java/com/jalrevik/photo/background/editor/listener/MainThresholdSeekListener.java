/*
 * Seek bar handler that passes the bar's progress straight to the editor as the magic threshold.
 */
package com.jalrevik.photo.background.editor.listener;

import android.widget.SeekBar;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainThresholdSeekListener implements SeekBar.OnSeekBarChangeListener { // SeekBar.OnSeekBarChangeListener
    public final MainActivity activity;

    public MainThresholdSeekListener(MainActivity act) {
        this.activity = act;
    }

    // function to change threshold value of Magic button vision
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress change, including changes made from code, because fromUser is not
        // checked, so the threshold follows the bar while it is dragged.
        this.activity.editorView.setMagicThreshold(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
