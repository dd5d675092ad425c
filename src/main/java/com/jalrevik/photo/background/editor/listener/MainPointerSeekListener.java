/*
 * Seek bar handler that updates the editor's pointer distance on every progress change.
 */
package com.jalrevik.photo.background.editor.listener;

import android.widget.SeekBar;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainPointerSeekListener implements SeekBar.OnSeekBarChangeListener { // SeekBar.OnSeekBarChangeListener
    public final MainActivity activity;

    public MainPointerSeekListener(MainActivity act) {
        this.activity = act;
    }

    // function to change value of Pointer distance
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The distance is three times the progress, so progress 20 gives a pointer distance of 60,
        // and it updates while the thumb is dragged, unlike the erase size bar.
        this.activity.editorView.setPointerDistance(progress*3);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
