package com.jalrevik.photo.background.editor.listener;

import android.graphics.Bitmap;

import com.jalrevik.photo.background.editor.activity.MainActivity;

public class MainBitmapTarget extends c.b.a.g.a.f_2 {
    public final MainActivity activity;

    public MainBitmapTarget(MainActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void a(Object resource, c.b.a.g.b.b_2 animation) {
        Bitmap bitmap = (Bitmap) resource;
        // The bitmap is stored before layoutImage and setListeners, which run only once the load
        // has finished.
        this.activity.bitmap = bitmap;
        this.activity.layoutImage();
        this.activity.setListeners();
    }
}
