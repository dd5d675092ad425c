/*
 * Click handler that closes the rate dialog on the save screen without recording anything, unlike
 * the rate listener.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;

public class SaveImageDismissListener implements View.OnClickListener {
    public final SaveImageACtivity activity;

    public SaveImageDismissListener(SaveImageACtivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.rateUsDialog.dismiss();
    }
}
