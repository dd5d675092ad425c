/*
 * Opens the saved picture screen, My Work and the privacy screen directly with Robolectric, and
 * checks their Intents, dialogs, toasts and lists. Before each test, one fixed storage folder is
 * emptied and both external storage roots are pointed at it, so savePicture writes into the same
 * DCIM/Camera/<app name> folder the screens read. Share buttons are checked through the package
 * and content Uri of the next started Intent. The rate dialog is checked across three openings
 * within one test, which share stored preferences.
 */
package com.jalrevik.photo.background.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.jalrevik.photo.background.editor.activity.PrivacyActivity;
import com.jalrevik.photo.background.editor.activity.SaveImageACtivity;
import com.jalrevik.photo.background.editor.activity.WorkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The saved picture screen, My Work and the privacy screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedWorkTest {

    /**
     * On a device DCIM lies inside external storage, where the FileProvider's paths start; the
     * provider keeps the first roots it sees, so every test uses one storage folder, emptied first.
     */
    private static final File STORAGE = new File("target/test-storage");

    @Before
    public void useOneEmptyStorage() throws Exception {
        if (STORAGE.exists()) {
            // Reverse order deletes children before their parents, so each folder is already empty
            // when its turn comes. The root is deleted as well, and savePicture's mkdirs creates
            // it again.
            Files.walk(STORAGE.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.getAbsoluteFile().toPath());
        // Both roots point at the same absolute folder, so DCIM resolves inside the storage the
        // provider was set up with.
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.getAbsoluteFile().toPath());
    }

    private static File savePicture(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The folder is named after the app_name string, the same folder My Work lists.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + "/Camera/" + context.getString(R.string.app_name));
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static SaveImageACtivity openSaveScreen(File picture) {
        // The absolute path goes in the savedpath extra; setup runs the full lifecycle, so the
        // rate dialog has already been decided when this returns.
        Intent intent = new Intent().putExtra("savedpath", picture.getAbsolutePath());
        return Robolectric.buildActivity(SaveImageACtivity.class, intent).setup().get();
    }

    private static Uri sharedUri(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void saveScreenShowsPictureAndSharesItAsContentUri() throws Exception {
        SaveImageACtivity activity = openSaveScreen(savePicture("shown.png"));
        // The picture loads asynchronously, so this polls up to 100 times, sleeping 20 ms and then
        // draining the looper each time, about 2 s at most.
        for (int i = 0; i < 100 && activity.imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.imageView.getDrawable());

        activity.instagramButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", share.getPackage());
        // The shared Uri is a content Uri from the package's file provider, with read permission
        // granted, not a file Uri.
        assertEquals("content", sharedUri(share).getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", sharedUri(share).getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        activity.whatsappButton.performClick();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        activity.facebookButton.performClick();
        assertEquals("com.facebook.katana", shadowOf(activity).getNextStartedActivity().getPackage());

        activity.shareMoreButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", sharedUri(inner).getScheme());
    }

    @Test
    public void missingShareAppGivesInstallToast() throws Exception {
        // Makes starting an Intent that no installed activity handles fail, which is the case the
        // screen must report with a toast.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        SaveImageACtivity activity = openSaveScreen(savePicture("toast.png"));
        activity.whatsappButton.performClick();
        assertEquals("Install Whatsapp Application!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsShowsOnEachVisitUntilRated() throws Exception {
        File picture = savePicture("rate.png");
        SaveImageACtivity first = openSaveScreen(picture);
        assertTrue(first.rateUsDialog.isShowing());
        // No thanks only closes the dialog and starts nothing.
        first.rateUsDialog.findViewById(R.id.tvnothanks).performClick();
        assertFalse(first.rateUsDialog.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());

        SaveImageACtivity second = openSaveScreen(picture);
        // Declining stores nothing that stops the dialog, so the next visit shows it again.
        assertTrue(second.rateUsDialog.isShowing());
        second.rateUsDialog.findViewById(R.id.tvRateus).performClick();
        assertFalse(second.rateUsDialog.isShowing());
        // Rating stores 1 under cutout_rate_us and opens the store page.
        assertEquals("1", second.getSharedPreferences("CutOutBackground", Context.MODE_PRIVATE)
                .getString("cutout_rate_us", ""));
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + second.getPackageName()), store.getData());

        // Once rated, rateUsDialog stays null, so no dialog is built.
        assertNull(openSaveScreen(picture).rateUsDialog);
    }

    @Test
    public void homeButtonReturnsOkAndCloses() throws Exception {
        SaveImageACtivity activity = openSaveScreen(savePicture("home.png"));
        activity.homeButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myWorkShowsNoWorkWhenNothingIsSaved() {
        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class).setup().get();
        // Setup emptied storage, so with no saved picture the empty view shows and the list hides.
        assertEquals(View.VISIBLE, activity.noWorkView.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }

    @Test
    public void myWorkListsSharesAndDeletesSavedPictures() throws Exception {
        File kept = savePicture("kept.png");
        File deleted = savePicture("deleted.png");
        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class).setup().get();
        assertEquals(View.GONE, activity.noWorkView.getVisibility());
        // Two columns and one row per saved file.
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(2, activity.adapter.getItemCount());

        // Finds the row through the file's index in workPaths, without assuming any listing order.
        int position = activity.workPaths.indexOf(deleted.getAbsolutePath());
        View row = activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.ivShare).performClick();
        Intent inner = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sharedUri(inner).toString().endsWith("deleted.png"));

        row.findViewById(R.id.ivDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and keeps both the file and its row.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(deleted.exists());
        assertEquals(2, activity.adapter.getItemCount());

        // The same row view is reused because the declined delete changed nothing, so it still
        // belongs to the deleted file.
        row.findViewById(R.id.ivDelete).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button removes the file from disk and its path from the list, leaving kept
        // at index 0.
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(kept.getAbsolutePath(), activity.workPaths.get(0));
    }

    @Test
    public void privacyLoadsItsPageAndBackArrowCloses() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The page loaded is the privacy_url string resource.
        assertEquals(activity.getString(R.string.privacy_url), shadowOf(webView).getLastLoadedUrl());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The up arrow is the toolbar's ImageButton child; clicking it must finish the screen.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
