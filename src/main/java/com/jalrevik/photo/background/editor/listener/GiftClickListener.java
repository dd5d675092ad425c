package com.jalrevik.photo.background.editor.listener;

import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;

/**
 * The save screen's gift button, which works as the home screen's.
 */
public class GiftClickListener extends GiftClickListener2 {

    public GiftClickListener(SaveImageACtivity act) {
        super(act);
    }
}
