package com.jalrevik.photo.background.editor.listener;

import android.graphics.Bitmap;

import com.jalrevik.photo.background.editor.activity.StickerAddActivity;

/**
 * Image load target whose onResourceReady receives the loaded resource and adds it as a sticker.
 */
public class StickerBitmapTarget extends com.bumptech.glide.request.target.SimpleTarget {
    public final StickerAddActivity activity;

    public StickerBitmapTarget(StickerAddActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition animation) {
        // The cast throws ClassCastException if the load delivers anything other than a Bitmap.
        Bitmap bitmap = (Bitmap) resource;
        StickerAddActivity.addStickerFromBitmap(this.activity, bitmap);
    }
}
