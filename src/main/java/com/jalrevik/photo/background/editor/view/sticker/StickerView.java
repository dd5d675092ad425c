package com.jalrevik.photo.background.editor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

// SKELETON: to be written (issue 4).
public class StickerView extends View {
    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public void setOperationListener(StickerViewListener listener) {
    }

    public interface StickerViewListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
