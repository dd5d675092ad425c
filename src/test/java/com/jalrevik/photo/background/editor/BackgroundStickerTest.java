/*
 * Drives the background and sticker screens through Robolectric. Each test builds an activity and
 * feeds it solid bitmaps, either directly or as PNG files in the cache folder. It then sends
 * synthetic touches and clicks and checks sticker corners, the view tree, the saved PNG and the
 * activity results. Work that finishes later on the main looper is waited for with idleUntil.
 * BackgroundAddActivity takes its picture from the static sourceBitmap, so every test of that
 * screen sets it before building the activity.
 */
package com.jalrevik.photo.background.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;
import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;
import com.jalrevik.photo.background.editor.activity.StickerAddActivity;
import com.jalrevik.photo.background.editor.view.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The background and sticker screens on the default 320 px wide screen, so the canvas is
 * 320 x 240. The tab fragments find no network and send no request.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundStickerTest {

    /**
     * Clears the active network info before each test, so no test depends on a connection.
     */
    @Before
    public void noNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Fills every pixel with one colour, so any pixel read back shows which bitmap it came from.
     */
    static Bitmap bitmap(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Written to the app cache folder under the given name, so a reused name overwrites the file.
     * PNG ignores the quality argument.
     */
    static File png(String name, int w, int h, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap(w, h, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Checks the condition, then runs pending main-looper tasks and sleeps 25 ms, for up to 400
     * rounds (about 10 s); the assert fails the test if the condition never held.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // The assignment inside the loop condition keeps the last check's result for the assert.
        for (int i = 0; i < 400 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(ok);
    }

    /**
     * The first point is a down, the last an up and any between are moves, each 1 ms after the one
     * before; two equal points make a tap. Events go to the given view, so a layout routes them
     * among its children.
     */
    static void touch(View view, float[]... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Compares corner pair i, i + 1 within 0.01 px.
     */
    static void assertPoint(float x, float y, float[] corners, int i) {
        assertEquals(x, corners[i], 0.01f);
        assertEquals(y, corners[i + 1], 0.01f);
    }

    StickerAddActivity openStickerScreen() throws Exception {
        // The sticker screen gets a 60 x 40 blue PNG as a file URI string in the "path" extra.
        Intent intent = new Intent().putExtra("path", Uri.fromFile(png("bg.png", 60, 40, Color.BLUE)).toString());
        return Robolectric.buildActivity(StickerAddActivity.class, intent).setup().get();
    }

    @Test
    public void backgroundScreenOpensWithCutOutFittedInEditAndSelectsTab10() {
        Bitmap cutOut = bitmap(100, 50, Color.RED);
        BackgroundAddActivity.sourceBitmap = cutOut;
        BackgroundAddActivity activity = Robolectric.buildActivity(BackgroundAddActivity.class).setup().get();
        assertEquals(1, activity.editViews.size());
        StickerView sticker = (StickerView) activity.editViews.get(0);
        assertSame(sticker, activity.currentEditView);
        assertSame(cutOut, sticker.bitmap);
        assertTrue(sticker.inEdit);
        assertSame(activity.backgroundLayout, sticker.getParent());
        // 100 x 50 fitted in 320 x 240 less a 40 px handle: 280 x 140, centred.
        assertPoint(20, 50, sticker.getCorners(), 0);
        assertPoint(300, 190, sticker.getCorners(), 4);

        activity.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(10, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void stickerScreenOpensWithImageAsBackgroundAndSelectsTab0() throws Exception {
        StickerAddActivity activity = openStickerScreen();
        Bitmap shown = ((BitmapDrawable) activity.backgroundView.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(1, 1));
        assertTrue(activity.stickerViews.isEmpty());

        activity.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void loadedStickerIsAddedOnTopInEdit() throws Exception {
        StickerAddActivity activity = openStickerScreen();
        // addSticker takes effect at once, while loadImage decodes the file later, hence the wait
        // for a second sticker.
        activity.addSticker(bitmap(40, 40, Color.GREEN));
        StickerView first = activity.currentSticker;

        activity.loadImage(png("sticker.png", 30, 20, Color.YELLOW).getAbsolutePath());
        idleUntil(() -> activity.stickerViews.size() == 2);
        StickerView loaded = (StickerView) activity.stickerViews.get(1);
        assertEquals(Color.YELLOW, loaded.bitmap.getPixel(0, 0));
        // The last child of the canvas layout is drawn on top.
        assertSame(loaded, activity.canvasLayout.getChildAt(activity.canvasLayout.getChildCount() - 1));
        assertSame(loaded, activity.currentSticker);
        assertTrue(loaded.inEdit);
        assertFalse(first.inEdit);
    }

    @Test
    public void touchSelectsStickerBelowAndItsDeleteHandleRemovesIt() throws Exception {
        StickerAddActivity activity = openStickerScreen();
        // Fitted, the wide one spans (20,85)-(300,155) and the tall one (135,20)-(185,220).
        activity.addSticker(bitmap(200, 50, Color.RED));
        StickerView wide = activity.currentSticker;
        activity.addSticker(bitmap(50, 200, Color.GREEN));
        StickerView tall = activity.currentSticker;
        shadowOf(Looper.getMainLooper()).idle();

        // 40,120 lies inside wide only. Tall is on top but declines the down, so the layout passes
        // the touch on, and wide becomes current and moves to the end of stickerViews.
        touch(activity.canvasLayout, new float[] {40, 120}, new float[] {40, 120});
        assertSame(wide, activity.currentSticker);
        assertTrue(wide.inEdit);
        assertFalse(tall.inEdit);
        assertEquals(Arrays.asList(tall, wide), activity.stickerViews);

        // 22,87 is 2 px from wide's top-left corner at 20,85, so it falls inside the 40 px delete
        // handle now that wide is in edit. A tap there removes wide from both the list and the
        // layout.
        touch(activity.canvasLayout, new float[] {22, 87}, new float[] {22, 87});
        assertEquals(Arrays.asList(tall), activity.stickerViews);
        assertEquals(-1, activity.canvasLayout.indexOfChild(wide));
        assertSame(activity.canvasLayout, tall.getParent());
    }

    @Test
    public void dragMovesStickerAndHandleScalesAndRotatesIt() {
        BackgroundAddActivity.sourceBitmap = bitmap(100, 50, Color.RED);
        BackgroundAddActivity activity = Robolectric.buildActivity(BackgroundAddActivity.class).setup().get();
        StickerView sticker = activity.currentEditView;

        // A 10,10 drag that starts at the sticker's centre moves both corners by the same amount.
        touch(activity.backgroundLayout, new float[] {160, 120}, new float[] {170, 130}, new float[] {170, 130});
        assertPoint(30, 60, sticker.getCorners(), 0);
        assertPoint(310, 200, sticker.getCorners(), 4);

        // The corner, 140,70 from the centre 170,130, is turned 90 degrees and halved.
        touch(activity.backgroundLayout, new float[] {310, 200}, new float[] {135, 200}, new float[] {135, 200});
        // The finger's offset from the centre goes from 140,70 to -35,70, which is half the
        // distance and 90° on. The top-left offset -140,-70 turns to 70,-140, halves to 35,-70 and
        // lands at 205,60.
        float[] corners = sticker.getCorners();
        assertPoint(135, 200, corners, 4);
        assertPoint(205, 60, corners, 0);
        assertPoint(205, 200, corners, 2);
    }

    /** Saves through ivDownload and checks the PNG: the sticker at the centre, out of edit. */
    static Intent saveCanvas(Activity activity, StickerView sticker) throws Exception {
        // The save screen may start only after queued work runs, hence the poll.
        activity.findViewById(R.id.ivDownload).performClick();
        Intent[] started = new Intent[1];
        // The lambda writes into a one-element array because it cannot assign a local variable.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertFalse(sticker.inEdit);
        assertEquals(SaveImageACtivity.class.getName(), started[0].getComponent().getClassName());
        String path = started[0].getStringExtra("savedpath");
        // The file must land directly in DCIM/Camera/<app name>, have a .png name and match the
        // 320 x 240 canvas.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/" + activity.getString(R.string.app_name));
        assertEquals(folder, new File(path).getParentFile());
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        // 160,120 is the canvas centre, which the fitted sticker covers.
        assertEquals(Color.RED, saved.getPixel(160, 120));
        return started[0];
    }

    static void assertOkFromSaveScreenFinishesWithOk(Activity activity, Intent started) {
        // A cancelled save screen leaves this screen open; only RESULT_OK finishes it and passes
        // RESULT_OK on.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void stickerScreenSavesCanvasAndPassesOkUp() throws Exception {
        StickerAddActivity activity = openStickerScreen();
        activity.addSticker(bitmap(100, 50, Color.RED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = saveCanvas(activity, activity.currentSticker);
        Bitmap saved = BitmapFactory.decodeFile(started.getStringExtra("savedpath"));
        // 5,5 lies outside the sticker's area (20,50)-(300,190), so this pixel comes from the
        // background image.
        assertEquals(Color.BLUE, saved.getPixel(5, 5));
        assertOkFromSaveScreenFinishesWithOk(activity, started);
    }

    @Test
    public void backgroundScreenSavesCanvasAndPassesOkUp() throws Exception {
        BackgroundAddActivity.sourceBitmap = bitmap(100, 50, Color.RED);
        BackgroundAddActivity activity = Robolectric.buildActivity(BackgroundAddActivity.class).setup().get();
        assertOkFromSaveScreenFinishesWithOk(activity, saveCanvas(activity, activity.currentEditView));
    }

    @Test
    public void failedSaveOnEitherScreenSaysSoAndOpensNoSaveScreen() throws Exception {
        // A file where the save folder should be makes the write fail.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/" + RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing was there, so the blocking file is known to
        // be new.
        assertTrue(folder.createNewFile());
        BackgroundAddActivity.sourceBitmap = bitmap(10, 10, Color.RED);
        Activity background = Robolectric.buildActivity(BackgroundAddActivity.class).setup().get();
        for (Activity activity : new Activity[] {openStickerScreen(), background}) {
            // Reset for each screen, so the wait sees only that screen's toast.
            ShadowToast.reset();
            activity.findViewById(R.id.ivDownload).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Photo not saved", ShadowToast.getTextOfLatestToast());
            // A failed save opens no save screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void backClosesBothScreens() throws Exception {
        StickerAddActivity sticker = openStickerScreen();
        // The back button finishes each screen without a dialog.
        sticker.backButton.performClick();
        assertTrue(sticker.isFinishing());

        BackgroundAddActivity.sourceBitmap = bitmap(10, 10, Color.RED);
        BackgroundAddActivity background = Robolectric.buildActivity(BackgroundAddActivity.class).setup().get();
        background.backButton.performClick();
        assertTrue(background.isFinishing());
    }
}
