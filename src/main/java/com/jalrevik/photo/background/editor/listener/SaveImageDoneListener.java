/*
 * Click handler that ends the save screen with RESULT_OK, and the result is set before finish so
 * that the calling activity receives it in onActivityResult.
 */
package com.jalrevik.photo.background.editor.listener;

import android.app.Activity;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;

public class SaveImageDoneListener implements View.OnClickListener {
    public final SaveImageACtivity activity;

    public SaveImageDoneListener(SaveImageACtivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
