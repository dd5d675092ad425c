package app.cutout.photo.background.editor.util;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

// SKELETON: to be written (issue 6).
public class RoundedDrawable extends BitmapDrawable {
    public float cornerRadius;
    public boolean oval;
    public ImageView.ScaleType scaleType;

    public RoundedDrawable(Bitmap bitmap, float cornerRadius, int borderWidth, ColorStateList borderColors, boolean oval) {
        super(bitmap);
    }

    public static Drawable fromDrawable(Drawable drawable, float cornerRadius, int borderWidth, ColorStateList borderColors, boolean oval) {
        return drawable;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setBorderWidth(int width) {
    }

    public void setBorderColors(ColorStateList colors) {
    }
}
