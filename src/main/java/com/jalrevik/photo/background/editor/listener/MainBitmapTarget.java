/*
 * Image load target that, once the image is ready, stores the bitmap on the main activity, lays
 * out the image and then installs the listeners, in that order.
 */
package com.jalrevik.photo.background.editor.listener;

import android.graphics.Bitmap;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainBitmapTarget extends com.bumptech.glide.request.target.SimpleTarget {
    public final MainActivity activity;

    public MainBitmapTarget(MainActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition animation) {
        // The resource is cast to Bitmap, so the load must be requested as a bitmap or the cast
        // fails.
        Bitmap bitmap = (Bitmap) resource;
        this.activity.bitmap = bitmap;
        this.activity.layoutImage();
        this.activity.setListeners();
    }
}
