/*
 * Keeps one sticker's placement in the matrix field. onSizeChanged seeds it, onTouchEvent
 * post-multiplies moves, scales and turns onto it, and onDraw, getCorners and the hit tests read
 * it back. A gesture's kind is picked once on ACTION_DOWN and kept in mode, and lastX and lastY
 * carry the previous touch point to the next event. The bitmap must be set before layout, drawing
 * or touch, and the listener must be set before a touch lands on the bitmap out of edit, since
 * those paths use them without a null check.
 */
package com.jalrevik.photo.background.editor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevik.photo.background.editor.R;

/**
 * Draws one bitmap through matrix, at first centred and fitted in the view. A drag on the bitmap
 * moves it. In edit it shows a frame, a delete handle on the top-left corner and a handle on the
 * bottom-right corner whose drag scales and rotates the bitmap about its centre. Touches outside
 * the bitmap and its handles go on to the views below.
 */
public class StickerView extends View {
    /**
     * Set on ACTION_DOWN, it decides what the later ACTION_MOVE and ACTION_UP events of the same
     * gesture do; ACTION_UP or ACTION_CANCEL puts it back to MODE_NONE.
     */
    public static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_DELETE = 2, MODE_ROTATE = 3;

    public Bitmap bitmap;
    public Bitmap deleteBitmap, rotateBitmap;
    public Matrix matrix = new Matrix();
    public boolean inEdit;
    public StickerViewListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int mode = MODE_NONE;
    public float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_rotate);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Fits the bitmap in the view, less one handle on each axis so the handles stay inside.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a 320 x 240 view, a 40 px handle and a 100 x 50 bitmap: min(280 / 100, 200 / 50) =
        // 2.8, so the bitmap is drawn 280 x 140. Only the delete handle's size is taken off.
        float scale = Math.min((w - deleteBitmap.getWidth()) / (float) bitmap.getWidth(),
                (h - deleteBitmap.getHeight()) / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap: (320 - 280) / 2 = 20 and (240 - 140) / 2 = 50 in the example
        // above. setScale replaces the whole matrix, so a size change drops earlier drags and
        // turns.
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    /**
     * The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] getCorners() {
        float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = getCorners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the fourth edge back to the first corner, so the frame closes
                // even when the bitmap is turned.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // Each handle is centred on its corner, half outside the bitmap, and is drawn
            // unrotated.
            canvas.drawBitmap(deleteBitmap, c[0] - deleteBitmap.getWidth() / 2f, c[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(rotateBitmap, c[4] - rotateBitmap.getWidth() / 2f, c[5] - rotateBitmap.getHeight() / 2f, null);
        }
    }

    /**
     * Tests an axis-aligned box of the handle's size centred on cx, cy, which matches how the
     * handles are drawn.
     */
    public boolean onHandle(Bitmap handle, float cx, float cy, float x, float y) {
        return Math.abs(x - cx) <= handle.getWidth() / 2f && Math.abs(y - cy) <= handle.getHeight() / 2f;
    }

    /**
     * Maps the touch back into bitmap pixels, so a turned or scaled bitmap is hit on its real
     * outline and not on its bounding box.
     */
    public boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float[] c = getCorners();
        switch (event.getActionMasked()) {
            // Handles are tried before the bitmap, so a handle overlapping the bitmap wins, and
            // they only count in edit.
            case MotionEvent.ACTION_DOWN:
                if (inEdit && onHandle(deleteBitmap, c[0], c[1], x, y)) {
                    mode = MODE_DELETE;
                } else if (inEdit && onHandle(rotateBitmap, c[4], c[5], x, y)) {
                    mode = MODE_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = MODE_DRAG;
                    if (!inEdit) {
                        listener.onEdit(this);
                        listener.onTop(this);
                    }
                } else {
                    // Declining the down means this view gets no more of the gesture, and the
                    // parent offers the touch to the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE) {
                    // The centre is the midpoint of the top-left and bottom-right corners.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    // Takes the ratio of the finger's distances from the centre and the change in
                    // its angle. With centre 170,130, last point 310,200 (offset 140,70) and new
                    // point 135,200 (offset -35,70): 78.3 / 156.5 = 0.5 and 116.6° - 26.6° = 90°.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    double degrees = Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate((float) degrees, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Deletion fires only if the finger lifts while still on the delete handle, so
                // sliding off before lifting cancels it.
                if (mode == MODE_DELETE && onHandle(deleteBitmap, c[0], c[1], x, y)) {
                    listener.onDelete();
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * onEdit then onTop are sent when a sticker out of edit is touched, and onDelete when its
     * delete handle is tapped.
     */
    public interface StickerViewListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
