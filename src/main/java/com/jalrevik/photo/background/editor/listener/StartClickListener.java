/*
 * Starts the editing flow from the home screen: a click opens the system picker for images in
 * shared external storage and waits for its result under the request code that HomeActivity
 * supplies.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.HomeActivity;

public class StartClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public StartClickListener(HomeActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The picked image comes back to onActivityResult, which opens the editor with it.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.activity.startActivityForResult(i, HomeActivity.getPickImageRequestCode(this.activity));
    }
}
