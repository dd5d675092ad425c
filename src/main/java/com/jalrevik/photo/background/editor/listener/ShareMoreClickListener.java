package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;

import java.io.File;

public class ShareMoreClickListener implements View.OnClickListener {
    public final SaveImageACtivity activity;

    public ShareMoreClickListener(SaveImageACtivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Shares the saved picture with any app through the system chooser.
        Uri uri = FileProvider.getUriForFile(this.activity,
                this.activity.getApplicationContext().getPackageName() + ".fileprovider", new File(this.activity.imagePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.activity.startActivity(Intent.createChooser(share, "Share via"));
    }
}
