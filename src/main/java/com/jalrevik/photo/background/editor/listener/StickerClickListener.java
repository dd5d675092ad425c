package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.HomeActivity;

public class StickerClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public StickerClickListener(HomeActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The picked image comes back to onActivityResult, which crops it for the sticker screen.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.activity.startActivityForResult(i, HomeActivity.getCropRequestCode(this.activity));
    }
}
