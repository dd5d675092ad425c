/*
 * A RoundedDrawable is built from a bitmap directly or through fromDrawable, and it paints through
 * a clamped BitmapShader. On each draw, the shader's local matrix is rebuilt from the current
 * bounds and scale type, so the shader places the picture and no scaled copy of the bitmap is
 * made. The setters only store values and invalidate, and drawable state changes reach the border
 * colour through onStateChange.
 */
package app.cutout.photo.background.editor.util;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws a bitmap with rounded corners, or as an oval, placed in its bounds by the scale type, and
 * a border of the given width inside that shape in the colour for the current drawable state.
 */
public class RoundedDrawable extends Drawable {
    public Bitmap bitmap;
    public float cornerRadius;
    public boolean oval;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    public int borderWidth;
    public ColorStateList borderColors;

    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedDrawable(Bitmap bitmap, float cornerRadius, int borderWidth, ColorStateList borderColors, boolean oval) {
        this.bitmap = bitmap;
        this.cornerRadius = cornerRadius;
        this.oval = oval;
        // CLAMP would repeat edge pixels beyond the bitmap, but draw limits the shape to the
        // mapped bitmap rectangle, so none of them show.
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
        // The setters run here so that a null colour list falls back to black and the stroke width
        // is applied to the border paint.
        setBorderWidth(borderWidth);
        setBorderColors(borderColors);
    }

    /**
     * Wraps a drawable: a BitmapDrawable by its bitmap, any other drawable drawn into a bitmap of
     * its intrinsic size, or 2x2 when it has none (a colour).
     */
    public static Drawable fromDrawable(Drawable drawable, float cornerRadius, int borderWidth, ColorStateList borderColors, boolean oval) {
        // An already rounded drawable comes back unchanged, so its own radius, border and shape
        // win over the arguments.
        if (drawable instanceof RoundedDrawable) {
            return drawable;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A drawable with no intrinsic size, such as a plain colour, reports -1 here.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 2;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 2;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // This changes the bounds of the passed drawable itself.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return new RoundedDrawable(bitmap, cornerRadius, borderWidth, borderColors, oval);
    }

    /**
     * Null means the ImageView default, FIT_CENTER. MATRIX is drawn as FIT_XY.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType != null ? scaleType : ImageView.ScaleType.FIT_CENTER;
        invalidateSelf();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    /**
     * Null means black.
     */
    public void setBorderColors(ColorStateList colors) {
        borderColors = colors != null ? colors : ColorStateList.valueOf(Color.BLACK);
        // The colour is chosen for the state the drawable has when the colours are set; later
        // changes arrive through onStateChange.
        borderPaint.setColor(borderColors.getColorForState(getState(), borderColors.getDefaultColor()));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF bounds = new RectF(getBounds());
        Matrix matrix = new Matrix();
        switch (scaleType) {
            case CENTER:
            case CENTER_CROP:
            case CENTER_INSIDE:
                // Example: for a 200x100 bitmap in 100x100 bounds, fit is 0.5 and crop is 1.
                // CENTER_INSIDE then scales by 0.5 and translates by (0, 25), and CENTER_CROP
                // scales by 1 and translates by (-50, 0).
                float fit = Math.min(bounds.width() / src.width(), bounds.height() / src.height());
                float crop = Math.max(bounds.width() / src.width(), bounds.height() / src.height());
                float scale = scaleType == ImageView.ScaleType.CENTER ? 1f
                        : scaleType == ImageView.ScaleType.CENTER_CROP ? crop : Math.min(1f, fit);
                matrix.setScale(scale, scale);
                matrix.postTranslate(bounds.centerX() - src.width() * scale / 2, bounds.centerY() - src.height() * scale / 2);
                break;
            case FIT_CENTER:
                matrix.setRectToRect(src, bounds, Matrix.ScaleToFit.CENTER);
                break;
            case FIT_START:
                matrix.setRectToRect(src, bounds, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                matrix.setRectToRect(src, bounds, Matrix.ScaleToFit.END);
                break;
            default:
                // FILL scales each axis on its own, so the aspect ratio is not kept.
                matrix.setRectToRect(src, bounds, Matrix.ScaleToFit.FILL);
                break;
        }
        bitmapPaint.getShader().setLocalMatrix(matrix);

        // The shape is the visible part of the placed picture; the border lies inside its edge.
        RectF shape = new RectF();
        matrix.mapRect(shape, src);
        // When the placed picture misses the bounds, nothing is drawn. With CENTER_CROP, the shape
        // becomes the bounds, so the corners are rounded at the view's edge and not at the hidden
        // bitmap edge.
        if (!shape.intersect(bounds)) {
            return;
        }
        drawShape(canvas, shape, cornerRadius, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke straddles its path, so insetting by half the width keeps the whole border
            // inside the shape. Lowering the radius by the same amount, but not below 0, makes the
            // border follow the picture's curve: a width of 4 and a radius of 10 give an inset of
            // 2 and a radius of 8.
            shape.inset(borderWidth / 2f, borderWidth / 2f);
            drawShape(canvas, shape, Math.max(0, cornerRadius - borderWidth / 2f), borderPaint);
        }
    }

    /**
     * In oval mode the radius is ignored.
     */
    public void drawShape(Canvas canvas, RectF shape, float radius, Paint paint) {
        if (oval) {
            canvas.drawOval(shape, paint);
        } else {
            canvas.drawRoundRect(shape, radius, radius, paint);
        }
    }

    @Override
    public boolean isStateful() {
        // borderColors is never null here, because setBorderColors replaces null with black.
        return borderColors.isStateful();
    }

    @Override
    public boolean onStateChange(int[] state) {
        int color = borderColors.getColorForState(state, borderColors.getDefaultColor());
        // Returning false for an unchanged colour reports that nothing needs redrawing.
        if (borderPaint.getColor() == color) {
            return false;
        }
        borderPaint.setColor(color);
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's pixel size, whatever the corner radius or border.
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter affect only the picture, not the border.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The result is always TRANSLUCENT, since rounded or oval corners leave transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
