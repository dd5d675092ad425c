/*
 * Seek bar handler that sets the editor's erase size from the bar's progress.
 */
package com.jalrevik.photo.background.editor.listener;

import android.widget.SeekBar;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainEraseSeekListener implements SeekBar.OnSeekBarChangeListener { // SeekBar.OnSeekBarChangeListener
    public final MainActivity activity;

    public MainEraseSeekListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // function to change value of Erase Size
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applied only when the user releases the thumb, so the values passed while dragging are
        // ignored and the eraser keeps its old size until the touch ends.
        this.activity.editorView.setEraseSize(seekBar.getProgress());
    }
}
