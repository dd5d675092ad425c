/*
 * Opens the editor with a PNG from a temporary folder, waits for its editorView to exist, and
 * records the picture's displayed size and its offset in the view. Helpers turn fractions of the
 * picture into view pixels (vx, vy) and result pixels (at, gone), build multi-pointer events and
 * take screenshots of the editor view. Each test picks a tool by clicking its layout and touches
 * the view. It then checks the result bitmap, the screenshot, undo state, dialogs or started
 * activities.
 */
package com.jalrevik.photo.background.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;
import com.jalrevik.photo.background.editor.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editor as the home screen starts it, on a 200x100 picture: red to 40% of its width, dark red
 * (15 from red) to 60%, then blue with a red square in it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The threshold test relies on DARK_RED being 15 below RED in the red channel: progress 10
     * keeps it and progress 30 clears it.
     */
    static final int RED = 0xFFFF0000, DARK_RED = 0xFFF00000, BLUE = 0xFF0000FF;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    MainActivity main;
    int w, h;
    float left, top;

    @Before
    public void open() throws Exception {
        // Across the picture, red runs 0–80, dark red 80–120 and blue 120–200, and a red square
        // sits at 160–180 by 40–60, so the square touches only blue.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        canvas.drawColor(RED);
        paint.setColor(DARK_RED);
        canvas.drawRect(80, 0, 120, 100, paint);
        paint.setColor(BLUE);
        canvas.drawRect(120, 0, 200, 100, paint);
        paint.setColor(RED);
        canvas.drawRect(160, 40, 180, 60, paint);
        File file = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("path", Uri.fromFile(file).toString());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Polls up to 250 times, 20 ms apart (about 5 s), running the main looper each time.
        // Nothing is asserted here, so a timeout shows only when editorView is first used.
        for (int i = 0; i < 250 && main.editorView == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        w = main.imageWidth;
        h = main.imageHeight;
        // The picture is centred in a screenWidth by viewHeight area; since its width equals
        // screenWidth, left comes out 0.
        left = (main.screenWidth - w) / 2f;
        top = (main.viewHeight - h) / 2f;
    }

    /**
     * Truncates to a whole pixel; with left 0 and w 480, for example, vx(0.25f) is 120.
     */
    int vx(float fx) { return (int) (left + fx * w); }

    int vy(float fy) { return (int) (top + fy * h); }

    // A pixel of the edited picture at a fraction of its width and height.
    int at(float fx, float fy) {
        // Indexes the result by the displayed size w x h, not by the 200 x 100 source.
        return main.editorView.getResultBitmap().getPixel((int) (fx * w), (int) (fy * h));
    }

    /**
     * A fully transparent pixel counts as erased.
     */
    boolean gone(float fx, float fy) {
        return Color.alpha(at(fx, fy)) == 0;
    }

    /**
     * Areas the editor view leaves undrawn stay at alpha 0 in the screenshot.
     */
    Bitmap shot() {
        Bitmap shot = Bitmap.createBitmap(main.screenWidth, main.viewHeight, Bitmap.Config.ARGB_8888);
        main.editorView.draw(new Canvas(shot));
        return shot;
    }

    /**
     * Each x, y pair is one pointer whose id is its index. All pointers travel in one event with
     * times 0, precision 1, and source and flags 0.
     */
    void touch(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        main.editorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    // A one-finger drag along a row of the view, from x0 to x1: a tap if they are equal.
    void drag(float x0, float x1, float y) {
        // The midpoint move gives the stroke two steps instead of one jump.
        touch(ACTION_DOWN, x0, y);
        touch(ACTION_MOVE, (x0 + x1) / 2, y);
        touch(ACTION_MOVE, x1, y);
        touch(ACTION_UP, x1, y);
    }

    /**
     * Tells the selected and plain undo and redo icons apart by the resource each was created
     * from.
     */
    int resource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pictureLoadsFittedCentredInTheFreeSpace() {
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        // Screen height less 110 dp and 60 dp, each converted to pixels and truncated separately.
        assertEquals(metrics.heightPixels - (int) (110 * metrics.density) - (int) (60 * metrics.density), main.viewHeight);
        assertEquals(main.drawingCacheLayout, main.editorView.getParent());
        assertEquals(main.screenWidth, w);
        assertEquals(w / 2, h);
        Bitmap shot = shot();
        assertEquals(RED, shot.getPixel(vx(0.2f), vy(0.5f)));
        assertEquals(DARK_RED, shot.getPixel(vx(0.5f), vy(0.01f)));
        assertEquals(BLUE, shot.getPixel(vx(0.7f), vy(0.99f)));
        // 3 px above the picture is outside it and is left undrawn.
        assertEquals(0, Color.alpha(shot.getPixel(vx(0.5f), (int) top - 3)));
        assertTrue(main.zoomButton.isSelected());
    }

    @Test
    public void eraseClearsAlongTheStrokeAboveTheFingerAndRepairBringsItBack() {
        main.eraseLayout.performClick();
        main.offsetSeekBar.setProgress(20);
        int y = vy(0.5f) + 60;
        touch(ACTION_DOWN, vx(0.1f), y);
        touch(ACTION_MOVE, vx(0.9f), y);
        int accent = main.getResources().getColor(R.color.colorAccent);
        // Mid-stroke, the screenshot shows the accent colour 22 px right of the finger's x on the
        // picture's middle row, which is 60 px above the finger.
        assertEquals(accent, shot().getPixel(vx(0.9f) + 22, vy(0.5f)));
        touch(ACTION_UP, vx(0.9f), y);

        // The cleared band reaches at least 19 px below the middle row but not 27 px.
        assertTrue(gone(0.5f, 0.5f));
        assertTrue(gone(0.5f, 0.5f + 19f / h));
        assertEquals(DARK_RED, at(0.5f, 0.5f + 27f / h));
        assertEquals(DARK_RED, at(0.5f, 0.5f + 60f / h));
        int backdrop = shot().getPixel(vx(0.5f), vy(0.5f));
        // Erased pixels show a white or light grey backdrop in the screenshot.
        assertTrue(backdrop == Color.WHITE || backdrop == 0xFFCCCCCC);

        main.repairLayout.performClick();
        assertTrue(main.repairButton.isSelected());
        // Repair restores only the pixels under its stroke: 0.5 and 0.65 come back, while 0.15 and
        // 0.85, outside 0.3–0.7, stay erased.
        drag(vx(0.3f), vx(0.7f), y);
        assertEquals(DARK_RED, at(0.5f, 0.5f));
        assertEquals(BLUE, at(0.65f, 0.5f));
        assertTrue(gone(0.15f, 0.5f));
        assertTrue(gone(0.85f, 0.5f));
    }

    @Test
    public void autoClearsConnectedPixelsWithinTheThreshold() {
        main.autoLayout.performClick();
        assertEquals(View.VISIBLE, main.thresholdLayout.getVisibility());
        assertEquals(View.GONE, main.eraseSeekLayout.getVisibility());
        // At progress 10, a tap on red clears the whole red band from the corner to near its dark
        // red edge, but not the dark red.
        main.thresholdSeekBar.setProgress(10);
        drag(vx(0.2f), vx(0.2f), vy(0.5f));
        assertTrue(gone(0.1f, 0.1f));
        assertTrue(gone(0.39f, 0.9f));
        assertEquals(DARK_RED, at(0.5f, 0.5f));

        // At progress 30 the dark red goes too. Blue stays, and so does the red square at 0.85,
        // which blue cuts off from the tap.
        main.thresholdSeekBar.setProgress(30);
        drag(vx(0.2f), vx(0.2f), vy(0.2f));
        assertTrue(gone(0.5f, 0.5f));
        assertEquals(BLUE, at(0.7f, 0.5f));
        assertEquals(RED, at(0.85f, 0.5f));
        assertTrue(main.editorView.canUndo());
    }

    @Test
    public void zoomPinchesAndDragsThePictureWithoutEditingIt() {
        main.magicLayout.performClick();
        main.zoomLayout.performClick();
        assertTrue(main.zoomButton.isSelected());
        int cx = vx(0.5f), cy = vy(0.5f);
        assertEquals(0, Color.alpha(shot().getPixel(cx, (int) top - 10)));

        touch(ACTION_DOWN, cx - 40, cy);
        // Pointer index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT to mark the
        // second finger going down.
        touch(ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
        // The two fingers spread from 80 px to 160 px apart around the picture's centre.
        touch(ACTION_MOVE, cx - 80, cy, cx + 80, cy);
        touch(ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 80, cy, cx + 80, cy);
        touch(ACTION_UP, cx - 80, cy);
        // After the spread, 10 px above the picture's old top shows dark red from the picture.
        assertEquals(DARK_RED, shot().getPixel(cx, (int) top - 10));

        // A one-finger drag right by 0.4 of the width brings red, from left of the dark red band,
        // under the centre.
        drag(cx, cx + 0.4f * w, cy);
        assertEquals(RED, shot().getPixel(cx, cy));
        // Zoom changes only the view: the result still equals main.bitmap and nothing can be
        // undone.
        assertTrue(main.editorView.getResultBitmap().sameAs(main.bitmap));
        assertFalse(main.editorView.canUndo());
    }

    @Test
    public void magicSelectsEraseWithChangesPending() {
        // magicMode is static and outlives an activity, so it is reset before the click that
        // should set it.
        MainActivity.magicMode = false;
        main.magicLayout.performClick();
        assertTrue(MainActivity.magicMode);
        assertTrue(main.magicButton.isSelected());
        // A drag 135 px below the middle row clears that row without erase being picked first.
        drag(vx(0.2f), vx(0.3f), vy(0.5f) + 135);
        assertTrue(gone(0.25f, 0.5f));
    }

    @Test
    public void undoAndRedoStepThroughTheHistory() {
        assertFalse(main.undoButton.isEnabled());
        assertFalse(main.redoButton.isEnabled());
        main.eraseLayout.performClick();
        main.offsetSeekBar.setProgress(20);
        // Two strokes, 60 px below the quarter and three-quarter rows, make two history steps.
        drag(vx(0.1f), vx(0.9f), vy(0.25f) + 60);
        drag(vx(0.1f), vx(0.9f), vy(0.75f) + 60);
        assertTrue(main.undoButton.isEnabled());
        assertEquals(R.drawable.iv_undo_selected, resource(main.undoButton));
        assertEquals(R.drawable.iv_redo, resource(main.redoButton));

        // Undo restores only the later stroke.
        main.undoButton.performClick();
        assertTrue(gone(0.5f, 0.25f));
        assertEquals(DARK_RED, at(0.5f, 0.75f));
        assertTrue(main.redoButton.isEnabled());
        assertEquals(R.drawable.iv_redo_selected, resource(main.redoButton));

        main.redoButton.performClick();
        assertTrue(gone(0.5f, 0.75f));
        assertFalse(main.redoButton.isEnabled());

        // Two undos return to the start and disable undo.
        main.undoButton.performClick();
        main.undoButton.performClick();
        assertEquals(DARK_RED, at(0.5f, 0.25f));
        assertFalse(main.undoButton.isEnabled());
        assertEquals(R.drawable.iv_undo, resource(main.undoButton));

        // A new stroke after an undo leaves redo disabled, and undoing that stroke gives back the
        // exact source.
        drag(vx(0.1f), vx(0.9f), vy(0.5f) + 60);
        assertFalse(main.redoButton.isEnabled());
        main.undoButton.performClick();
        assertTrue(main.editorView.getResultBitmap().sameAs(main.bitmap));
    }

    @Test
    public void backAsksToDiscardKeepStaysDiscardCloses() {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Discard the changes?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("KEEP", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // KEEP closes the dialog and leaves the editor open, while DISCARD finishes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("DISCARD", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void downloadHandsTheResultOnAndOkClosesTheEditor() {
        main.eraseLayout.performClick();
        drag(vx(0.2f), vx(0.3f), vy(0.5f) + 135);
        // Download starts BackgroundAddActivity with request code 1 and hands over the result
        // through the static sourceBitmap.
        main.downloadButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BackgroundAddActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertTrue(BackgroundAddActivity.sourceBitmap.sameAs(main.editorView.getResultBitmap()));
        assertTrue(gone(0.25f, 0.5f));
        assertFalse(main.isFinishing());

        // RESULT_OK from that screen finishes the editor with RESULT_OK.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }
}
