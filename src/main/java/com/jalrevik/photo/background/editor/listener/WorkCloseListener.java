/*
 * Click handler that closes the work screen by finishing its activity.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.WorkActivity;

public class WorkCloseListener implements View.OnClickListener {
    public final WorkActivity activity;

    public WorkCloseListener(WorkActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
