/*
 * Click handler that shares the saved image through shareToApp, giving it a fixed target package
 * name and the label used for that app.
 */
package com.jalrevik.photo.background.editor.listener;

import android.view.View;

import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;

public class ShareWhatsappListener implements View.OnClickListener {
    public final SaveImageACtivity activity;

    public ShareWhatsappListener(SaveImageACtivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.shareToApp("com.whatsapp", "Whatsapp");
    }
}
