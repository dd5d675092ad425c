/*
 * Click handler on the home screen that opens the work screen for a result.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.HomeActivity;
import com.jalrevik.photo.background.editor.activity.WorkActivity;

public class HomeWorkClickListener implements View.OnClickListener { // View.OnClickListener
    public final HomeActivity activity;

    /**
     * Creates the click listener for the given activity.
     */
    public HomeWorkClickListener(HomeActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this.activity, WorkActivity.class);
        // Request code 51 identifies this launch when the home activity's onActivityResult
        // receives the work screen's result.
        this.activity.startActivityForResult(i, 51);
    }
}
