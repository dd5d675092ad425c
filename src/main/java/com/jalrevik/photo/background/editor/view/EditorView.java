/*
 * Callers pick the tool, eraser size, pointer offset and threshold through the setters, and read
 * the cut-out with getResultBitmap. Touches are mapped through the inverse of the view matrix into
 * bitmap pixels, so strokes and taps hit the same pixels at any zoom. Edits go into result, a
 * mutable copy, while original is never drawn into and serves as the source for repair, auto
 * colours and undo. After a stroke ends or a tap is applied, the view calls back into the hosting
 * MainActivity to refresh the undo and redo buttons.
 */
package com.jalrevik.photo.background.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevik.photo.background.editor.R;
import com.jalrevik.photo.background.editor.activity.MainActivity;
import com.jalrevik.photo.background.editor.model.EditMode;

import java.util.ArrayList;

/**
 * Shows the fitted picture over a checker backdrop and cuts it out: erase and repair strokes,
 * auto (flood fill) taps, pinch zoom and drag. Each stroke or tap is a Step; undo replays the
 * steps before it on the original picture.
 */
public class EditorView extends View {
    public static final EditMode MODE_ZOOM = EditMode.ZOOM;
    public static int ERASE_OFFSET;

    /**
     * A stroke uses path and width, both in bitmap coordinates; an auto tap uses x, y and
     * threshold.
     */
    public static class Step {
        public EditMode mode;
        public Path path = new Path();
        public float width;
        public int x, y, threshold;
    }

    public Bitmap original, result;
    public Canvas canvas;
    public Matrix matrix = new Matrix();
    public Paint erasePaint, repairPaint, circlePaint, backdropPaint;
    public EditMode mode = MODE_ZOOM;
    // The threshold seek bar starts at 20 before its listener is set.
    public int eraseSize, pointerDistance, magicThreshold = 20;
    // steps[0..done) are applied; the rest can be done again.
    public ArrayList<Step> steps = new ArrayList<>();
    /**
     * The number of applied steps; also the index where the next added step goes.
     */
    public int done;
    /**
     * Non-null only while a finger is drawing an erase or repair stroke; onDraw shows the cursor
     * circle only then.
     */
    public Step stroke;
    /**
     * The last centre and finger spread of a pinch, plus the cursor point in view coordinates.
     */
    public float lastX, lastY, lastSpan, pointX, pointY;

    public EditorView(Context context, Bitmap bitmap, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        super(context);
        original = bitmap;
        // Strokes draw into this copy through canvas. Being ARGB_8888, it can hold the transparent
        // pixels that CLEAR and fill leave.
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(result);
        // Centres the picture without scaling: a 1000x1000 picture in a 1080x1500 view is shifted
        // by (40, 250).
        matrix.setTranslate((viewWidth - imageWidth) / 2f, (viewHeight - imageHeight) / 2f);

        erasePaint = strokePaint();
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        repairPaint = strokePaint();
        repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // SRC with a shader of original puts the original pixels back under a repair stroke. Since
        // result has original's size, the shader needs no matrix.
        repairPaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        circlePaint.setColor(getResources().getColor(R.color.colorAccent));

        // A two-tone 2x2 tile, scaled 10x with filtering off, gives sharp 10-unit squares. They
        // are drawn under the view matrix, so they zoom with the picture.
        Bitmap tile = Bitmap.createBitmap(new int[]{0xFFFFFFFF, 0xFFCCCCCC, 0xFFCCCCCC, 0xFFFFFFFF}, 2, 2, Bitmap.Config.ARGB_8888);
        BitmapShader checker = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix cells = new Matrix();
        cells.setScale(10, 10);
        checker.setLocalMatrix(cells);
        backdropPaint = new Paint();
        backdropPaint.setFilterBitmap(false);
        backdropPaint.setShader(checker);
    }

    public static Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
    }

    public void setEraseSize(int size) {
        eraseSize = size;
    }

    public void setPointerDistance(int distance) {
        pointerDistance = distance;
    }

    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    public boolean canUndo() {
        return done > 0;
    }

    public boolean canRedo() {
        return done < steps.size();
    }

    public void undo() {
        if (!canUndo()) return;
        done--;
        // Clearing first keeps transparent areas of original from showing the old edits through
        // drawBitmap.
        result.eraseColor(0);
        canvas.drawBitmap(original, 0, 0, null);
        // Rebuilds from scratch: with 3 steps and done at 3, undo sets done to 2 and replays steps
        // 0 and 1, and step 2 waits for redo.
        for (int i = 0; i < done; i++) perform(steps.get(i));
        invalidate();
    }

    public void redo() {
        if (!canRedo()) return;
        perform(steps.get(done++));
        invalidate();
    }

    public Bitmap getResultBitmap() {
        // A copy, so later edits do not change the returned bitmap.
        return result.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onDraw(Canvas c) {
        c.save();
        c.concat(matrix);
        // The backdrop covers only the picture's area, so erased pixels show the checker.
        c.drawRect(0, 0, result.getWidth(), result.getHeight(), backdropPaint);
        c.drawBitmap(result, 0, 0, null);
        c.restore();
        // The circle is drawn in view coordinates at the offset point, with eraseSize as its
        // diameter.
        if (stroke != null) c.drawCircle(pointX, pointY, eraseSize / 2f, circlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        if (mode == EditMode.ZOOM) {
            zoom(event);
        } else if (mode == EditMode.AUTO) {
            // Auto acts only when the finger lifts, so a drag counts as one tap at the lifting
            // point.
            if (action == MotionEvent.ACTION_UP) {
                float[] p = {event.getX(), event.getY()};
                inverse.mapPoints(p);
                Step tap = new Step();
                tap.mode = mode;
                tap.x = (int) p[0];
                tap.y = (int) p[1];
                tap.threshold = magicThreshold;
                // Adding before performing drops any redo tail first. A tap outside the picture is
                // still recorded, so undo first removes that step with no visible change.
                add(tap);
                perform(tap);
                updateButtons();
            }
        } else {
            // The erase point sits pointerDistance above the finger.
            pointX = event.getX();
            pointY = event.getY() - pointerDistance;
            float[] p = {pointX, pointY};
            inverse.mapPoints(p);
            if (action == MotionEvent.ACTION_DOWN) {
                stroke = new Step();
                stroke.mode = mode;
                // mapRadius turns the on-screen size into bitmap units: at 2x zoom an eraseSize of
                // 40 becomes a width of 20, so the stroke covers the same screen area.
                stroke.width = inverse.mapRadius(eraseSize);
                stroke.path.moveTo(p[0], p[1]);
                add(stroke);
            }
            if (stroke != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                // On ACTION_DOWN this adds a zero-length segment, so a plain tap still leaves a
                // round dot. The whole path is redrawn on each move.
                stroke.path.lineTo(p[0], p[1]);
                perform(stroke);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                stroke = null;
                updateButtons();
            }
        }
        invalidate();
        return true;
    }

    // Pinch scales about the fingers' centre, which also drags the picture as it moves.
    public void zoom(MotionEvent event) {
        int action = event.getActionMasked();
        // A finger being lifted is left out, so the centre and spread reflect only the fingers
        // that stay. n never reaches 0, since ACTION_POINTER_UP comes with at least two pointers.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0, span = 0, n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == lifted) continue;
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        x /= n;
        y /= n;
        for (int i = 0; i < event.getPointerCount(); i++) {
            // The spread is the sum of the fingers' distances from the centre: two fingers 100
            // apart give 100, and moving them to 200 apart scales by 2 about the centre.
            if (i != lifted) span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
        }
        // Only moves change the matrix. Other actions just reset the last values, so the jump in
        // centre when a finger is added or lifted does not shift the picture.
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            // With one finger the spread is 0, and this check avoids dividing by it.
            if (n > 1 && lastSpan > 0) matrix.postScale(span / lastSpan, span / lastSpan, x, y);
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
    }

    public void add(Step step) {
        // Example: with 5 steps and done at 3, steps 3 and 4 are dropped, the new step becomes
        // index 3 and done becomes 4.
        steps.subList(done, steps.size()).clear();
        steps.add(step);
        done++;
    }

    public void perform(Step step) {
        if (step.mode == EditMode.AUTO) {
            fill(step);
            return;
        }
        // Every mode but AUTO and REPAIR erases, so the magic tool, which also uses ERASE mode,
        // erases the same way.
        Paint paint = step.mode == EditMode.REPAIR ? repairPaint : erasePaint;
        // The paints are shared between steps, so each step sets its own width before drawing.
        paint.setStrokeWidth(step.width);
        canvas.drawPath(step.path, paint);
    }

    // Makes transparent the pixels connected to the tapped one whose original colour lies within
    // the threshold of its colour.
    public void fill(Step step) {
        int w = result.getWidth(), h = result.getHeight();
        if (step.x < 0 || step.y < 0 || step.x >= w || step.y >= h) return;
        // Each pixel is pushed at most once thanks to seen, so a stack of w*h entries cannot
        // overflow.
        int[] colours = new int[w * h], pixels = new int[w * h], stack = new int[w * h];
        boolean[] seen = new boolean[w * h];
        // Matching uses original's colours, while writing goes into result's pixels, so earlier
        // edits outside the region are kept.
        original.getPixels(colours, 0, w, 0, 0, w, h);
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // Example: with a tapped colour of (100,100,100) and a threshold of 20, a neighbour at
        // (110,100,100) lies 10 away and joins, while (130,100,100) lies 30 away and stops the
        // fill.
        int start = step.y * w + step.x, colour = colours[start], size = 0;
        stack[size++] = start;
        seen[start] = true;
        while (size > 0) {
            int i = stack[--size];
            pixels[i] = 0;
            // The left and right neighbours are dropped at the row ends so the fill never wraps to
            // the row before or after. The up and down neighbours are range-checked in the loop.
            int[] next = {i % w > 0 ? i - 1 : -1, i % w < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < w * h && !seen[j] && distance(colours[j], colour) <= step.threshold) {
                    seen[j] = true;
                    stack[size++] = j;
                }
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * This is the Euclidean RGB distance, with alpha ignored. Its largest value is about 441.7, so
     * a threshold of 442 or more takes in every connected pixel.
     */
    public static double distance(int a, int b) {
        int r = ((a >> 16) & 0xFF) - ((b >> 16) & 0xFF);
        int g = ((a >> 8) & 0xFF) - ((b >> 8) & 0xFF);
        int bl = (a & 0xFF) - (b & 0xFF);
        return Math.sqrt(r * r + g * g + bl * bl);
    }

    /**
     * The cast requires the view's context to be a MainActivity, or a ClassCastException is
     * thrown.
     */
    public void updateButtons() {
        ((MainActivity) getContext()).updateUndoButton();
        ((MainActivity) getContext()).updateRedoButton();
    }
}
