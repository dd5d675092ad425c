package com.jalrevik.photo.background.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.jalrevik.photo.background.editor.model.EditMode;

// SKELETON: to be written (issue 3).
public class EditorView extends View {
    public static final EditMode MODE_ZOOM = EditMode.ZOOM;
    public static int ERASE_OFFSET;

    public EditorView(Context context, Bitmap bitmap, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        super(context);
    }

    public void setMode(EditMode mode) {
    }

    public void setEraseOffset(int offset) {
    }

    public void setpointerdistance(int distance) {
    }

    public void setMagicThreshold(int threshold) {
    }

    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public void reset() {
    }

    public void apply() {
    }

    public Bitmap getResultBitmap() {
        return null;
    }
}
