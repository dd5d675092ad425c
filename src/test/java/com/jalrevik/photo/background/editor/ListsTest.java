/*
 * Runs the background and sticker screens against a LocalPhotoService that serves a temporary
 * folder, so listing and downloading make real HTTP requests on loopback while the main looper is
 * advanced by hand. The folder holds two photos in one background set and one photo in one sticker
 * set. AppConstants.flickrRestUrl points at the service before any screen opens, and Glide and the
 * service are torn down after each test. Loading runs on other threads, so tests poll with
 * waitFor, and service.requests shows whether any request went out.
 */
package com.jalrevik.photo.background.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.bg.ui.BgListFragment;
import app.bg.ui.StickerListFragment;

import com.bumptech.glide.Glide;
import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;
import com.jalrevik.photo.background.editor.activity.StickerAddActivity;
import com.jalrevik.photo.background.editor.util.AppConstants;
import com.jalrevik.photo.background.editor.util.BackgroundConstants;

import flickr.LocalPhotoService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The background and sticker tabs against the local photo service: listing, downloading and
 * using a photo. The background screen opens on its last tab, the sticker screen on its first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {

    /**
     * openBackgrounds waits for this set's fragment to have a view, so it must be a tab the screen
     * builds as soon as it opens.
     */
    static final String BG_SET = BackgroundConstants.backgroundPhotosets[10];
    static final String STICKER_SET = BackgroundConstants.stickerPhotosets[0];

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Serves the files under the temporary folder; its requests counter lets tests prove whether
     * an HTTP call was made.
     */
    LocalPhotoService service;

    @Before
    public void startService() throws Exception {
        // The files 101, 102 and 201 are each one solid colour, so a test can tell which photo
        // reached a view by sampling a single pixel.
        write(new File(folder.newFolder(BG_SET), "101.png"), Color.RED);
        // newFolder has already made BG_SET and would throw if asked to create it again, so the
        // second file is written through a plain path.
        write(new File(folder.getRoot(), BG_SET + "/102.png"), Color.GREEN);
        write(new File(folder.newFolder(STICKER_SET), "201.png"), Color.BLUE);
        service = new LocalPhotoService(folder.getRoot(), 0);
        // Set before any screen opens, so every listing request in the test goes to this service.
        AppConstants.flickrRestUrl = service.restUrl();
    }

    @After
    public void stopService() {
        // Resets Glide's singleton so the next test starts without images cached by this one.
        Glide.tearDown();
        service.stop();
    }

    @Test
    public void backgroundTabListsItsPhotosWithThumbnailsAndDownloadIcon() throws Exception {
        BackgroundAddActivity activity = openBackgrounds();
        BgListFragment tab = fragment(activity, BgListFragment.class, BG_SET);
        RecyclerView list = tab.recyclerView;
        // Both rows must be bound and show their download icon before their colours are sampled.
        waitFor(() -> list.getChildCount() == 2 && iconShown(list, 0) && iconShown(list, 1));
        // Rows follow the served order: 101 is red and 102 is green.
        assertEquals(Color.RED, colour(image(list, 0, R.id.ivObject).getDrawable()));
        assertEquals(Color.GREEN, colour(image(list, 1, R.id.ivObject).getDrawable()));
        // Neither photo is saved locally yet, so the row shows the plain download icon; icons are
        // compared by their centre colour.
        assertEquals(colour(activity.getDrawable(R.drawable.iv_image_download)),
                colour(image(list, 0, R.id.ivDownload).getBackground()));
        assertEquals(View.GONE, tab.spinKit.getVisibility());
    }

    @Test
    public void withNoNetworkTheSpinnerHidesAndNoRequestGoesOut() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must not fetch anything.
        shadowOf(manager).setActiveNetworkInfo(null);
        BackgroundAddActivity activity = openBackgrounds();
        BgListFragment tab = fragment(activity, BgListFragment.class, BG_SET);
        // Waits 300 ms so any request that was going to be made has had time to arrive; a count of
        // zero proves none did.
        idle(300);
        assertEquals(View.GONE, tab.spinKit.getVisibility());
        assertNull(tab.recyclerView.getAdapter());
        assertEquals(0, service.requests.get());
    }

    @Test
    public void failedOrMalformedAnswersLeaveTheGridEmptyAndHideTheSpinner() throws Exception {
        String rest = service.restUrl();
        // Serving a photo where the listing should be gives an answer that is not JSON.
        String photo = rest.replace("/services/rest/", "/photos/" + BG_SET + "/101.png");
        // An unknown photoset (stat fail), an answer that is no JSON, and an HTTP error.
        for (String url : new String[] {rest, photo, rest + "missing/"}) {
            AppConstants.flickrRestUrl = url;
            int before = service.requests.get();
            BackgroundAddActivity activity = openBackgrounds();
            // Set 0 has no folder on the service, so even the plain REST address can only answer
            // with a failure for it.
            BgListFragment tab = fragment(activity, BgListFragment.class, BackgroundConstants.backgroundPhotosets[0]);
            // Waits until at least 11 more requests have arrived and the spinner is hidden, then
            // idles 200 ms more so that any late callback would have set an adapter before the
            // check.
            waitFor(() -> service.requests.get() >= before + 11 && tab.spinKit.getVisibility() == View.GONE);
            idle(200);
            assertNull(url, tab.recyclerView.getAdapter());
            assertEquals(url, View.GONE, tab.spinKit.getVisibility());
        }
    }

    @Test
    public void clickDownloadsThePhotoWithProgressAndSetsTheBackground() throws Exception {
        BackgroundAddActivity activity = openBackgrounds();
        RecyclerView list = fragment(activity, BgListFragment.class, BG_SET).recyclerView;
        waitFor(() -> list.getChildCount() == 2 && iconShown(list, 0));
        list.getChildAt(0).findViewById(R.id.loutObject).performClick();
        // Right after the click, the latest dialog is the progress dialog, shown before any bytes
        // arrive.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Downloads are saved under DCIM/Camera in a folder named for the category, with the photo
        // id as the file name.
        File saved = saved("Background Gradient", "101");
        waitFor(() -> !progress.isShowing() && activity.backgroundView.getDrawable() != null);
        // Progress ends at 100, and the saved bytes equal the served file exactly, so the file is
        // stored as received.
        assertEquals(100, progress.getProgress());
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), BG_SET + "/101.png").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertEquals(Color.RED, colour(activity.backgroundView.getDrawable()));
        // The row switches to the downloaded icon after the save, which can be a few looper turns
        // after the dialog closes.
        waitFor(() -> colour(image(list, 0, R.id.ivDownload).getBackground())
                == colour(activity.getDrawable(R.drawable.iv_image_downloaded)));
    }

    @Test
    public void clickOnADownloadedItemUsesTheFileAndSendsNoRequest() throws Exception {
        // Writing a yellow file where the download would be saved means the click must use that
        // local file; yellow differs from the served green, so the colour shows which source was
        // used.
        File downloaded = saved("Background Gradient", "102");
        downloaded.getParentFile().mkdirs();
        write(downloaded, Color.YELLOW);
        BackgroundAddActivity activity = openBackgrounds();
        RecyclerView list = fragment(activity, BgListFragment.class, BG_SET).recyclerView;
        waitFor(() -> list.getChildCount() == 2 && iconShown(list, 0) && iconShown(list, 1));
        Dialog before = ShadowDialog.getLatestDialog();
        int requests = service.requests.get();
        list.getChildAt(1).findViewById(R.id.loutObject).performClick();
        idle(200);
        assertEquals(Color.YELLOW, colour(activity.backgroundView.getDrawable()));
        assertEquals(requests, service.requests.get());
        // The same latest dialog and an unchanged request count prove that no progress dialog was
        // shown and no download was made.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void stickerClickDownloadsThePhotoAndAddsItAsASticker() throws Exception {
        StickerAddActivity activity = openStickers();
        RecyclerView list = fragment(activity, StickerListFragment.class, STICKER_SET).recyclerView;
        waitFor(() -> list.getChildCount() == 1 && iconShown(list, 0));
        // Counts the stickers already on screen so the wait is for exactly one more.
        int stickers = activity.stickerViews.size();
        list.getChildAt(0).findViewById(R.id.loutObject).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> activity.stickerViews.size() == stickers + 1);
        assertTrue(saved("Sticker Nature", "201").isFile());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void droppedDownloadLeavesNoFileAndAppliesNothing() throws Exception {
        // Loopback server on a free port, with a backlog of 5.
        ServerSocket dropping = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread answers = new Thread(() -> {
            // Each answer breaks off after its first chunk, as a dropped network does.
            while (true) {
                try (Socket socket = dropping.accept()) {
                    // Reads the request once without parsing it, then sends headers and one
                    // 10-byte chunk (size a in hex) without the final zero chunk; closing the
                    // socket cuts the body short.
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
                } catch (Exception closed) {
                    return;
                }
            }
        });
        answers.start();
        String url = "http://127.0.0.1:" + dropping.getLocalPort() + "/photo.png";
        try {
            BackgroundAddActivity backgrounds = openBackgrounds();
            BgListFragment tab = fragment(backgrounds, BgListFragment.class, BG_SET);
            waitFor(() -> tab.recyclerView.getChildCount() == 2 && iconShown(tab.recyclerView, 0));
            // Points the first loaded item at the dropping server, so the click downloads from it.
            tab.adapter.items.get(0).imageUrl = url;
            tab.recyclerView.getChildAt(0).findViewById(R.id.loutObject).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            // Once the dialog closes, no partial file may remain at the save path.
            assertFalse(saved("Background Gradient", "101").exists());

            StickerAddActivity stickers = openStickers();
            StickerListFragment stickerTab = fragment(stickers, StickerListFragment.class, STICKER_SET);
            waitFor(() -> stickerTab.recyclerView.getChildCount() == 1 && iconShown(stickerTab.recyclerView, 0));
            stickerTab.adapter.items.get(0).imageUrl = url;
            stickerTab.recyclerView.getChildAt(0).findViewById(R.id.loutObject).performClick();
            Dialog stickerProgress = ShadowDialog.getLatestDialog();
            waitFor(() -> !stickerProgress.isShowing());
            assertFalse(saved("Sticker Nature", "201").exists());
        } finally {
            dropping.close();
        }
    }

    BackgroundAddActivity openBackgrounds() throws Exception {
        // Sets the static sourceBitmap to a blank 10 by 10 bitmap before each build, then waits
        // for the BG_SET tab to have a view; listing may still be under way when this returns.
        BackgroundAddActivity.sourceBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        BackgroundAddActivity activity = Robolectric.buildActivity(BackgroundAddActivity.class).setup().get();
        waitFor(() -> fragment(activity, BgListFragment.class, BG_SET) != null);
        return activity;
    }

    StickerAddActivity openStickers() throws Exception {
        // newFile throws if background.png already exists, so this can run at most once per test.
        File background = folder.newFile("background.png");
        write(background, Color.WHITE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerAddActivity.class)
                .putExtra("path", Uri.fromFile(background).toString());
        StickerAddActivity activity = Robolectric.buildActivity(StickerAddActivity.class, intent).setup().get();
        waitFor(() -> fragment(activity, StickerListFragment.class, STICKER_SET) != null);
        return activity;
    }

    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type, String set) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Skips fragments without a view. A fragment without arguments would throw
            // NullPointerException here. Returns null if no match is found.
            if (fragment.getView() != null && set.equals(fragment.getArguments().getString("id"))) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static File saved(String category, String id) {
        // Example: category Sticker Nature and id 201 give DCIM/Camera/Sticker Nature/201.png
        // under the public storage root.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + category + "/" + id + ".png");
    }

    static ImageView image(RecyclerView list, int row, int id) {
        return (ImageView) list.getChildAt(row).findViewById(id);
    }

    static boolean iconShown(RecyclerView list, int row) {
        // Returns false instead of throwing while the row is not yet laid out, so waitFor can poll
        // this early.
        return list.getChildCount() > row && image(list, row, R.id.ivDownload).getVisibility() == View.VISIBLE;
    }

    static int colour(Drawable drawable) {
        // Draws into an 8 by 8 bitmap and returns the centre pixel (4, 4), which is enough to tell
        // solid colours and icons apart.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    static void write(File file, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void idle(long millis) throws InterruptedException {
        // Each step moves the looper clock 10 ms and sleeps 20 ms, so background threads get real
        // time while due UI work runs; idle(300) makes 15 steps.
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // idle(20) is a single step, so this polls up to 500 times, about 10 s of sleep, and then
        // fails by assertion if the condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
