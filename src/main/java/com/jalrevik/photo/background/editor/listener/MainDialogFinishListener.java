/*
 * Dialog button handler that finishes the main activity whichever button was pressed, since the
 * which argument is not read.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.DialogInterface;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainDialogFinishListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainDialogFinishListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
