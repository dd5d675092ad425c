/*
 * Dialog button handler that only dismisses the dialog, and the activity passed to the constructor
 * is not kept.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.DialogInterface;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainDialogDismissListener implements DialogInterface.OnClickListener {
    public MainDialogDismissListener(MainActivity act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
