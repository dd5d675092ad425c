/*
 * Drives the home screen under Robolectric with native graphics, checking it only through what it
 * shows or starts: the banner pages, the auto-advancing pager, the permission request, the menu
 * buttons and the photo pick flows. Each test builds a fresh activity with home(), which drains
 * the main looper so work posted during setup has run. Clicks go through click or clickForResult,
 * which read the next Intent the shadow recorded. Results are fed back with receiveResult, so the
 * pick, crop and editor steps run in order without any real screen starting.
 */
package com.jalrevik.photo.background.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cutout.photo.background.editor.util.RoundedDrawable;
import com.jalrevik.photo.background.editor.activity.HomeActivity;
import com.jalrevik.photo.background.editor.activity.MainActivity;
import com.jalrevik.photo.background.editor.activity.PrivacyActivity;
import com.jalrevik.photo.background.editor.activity.StickerAddActivity;
import com.jalrevik.photo.background.editor.activity.WorkActivity;
import com.jalrevik.photo.background.editor.util.AppConstants;
import com.jalrevik.photo.background.editor.util.BackgroundConstants;
import com.jalrevik.photo.background.editor.view.RoundedImageView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home screen: its banner of other apps, the storage permission request, the menu buttons and
 * the pick, crop and hand-on of a photo. Started screens are only checked by their Intents.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Prefix of every store page address the screen opens; a package name is appended to it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * setup() runs create, start, resume and visible; idle() then runs only the main looper tasks
     * already due, so delayed posts such as the banner timer stay queued and the clock still
     * starts from setup time.
     */
    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view has that id.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The banner page that names app i. */
    static View page(HomeActivity home, int i) {
        // Matching on the shown app name, not on child index, keeps the lookup independent of the
        // order in which the pager holds its page views.
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        for (int k = 0; k < pager.getChildCount(); k++) {
            if (text(pager.getChildAt(k), R.id.appname).equals(BackgroundConstants.appNames[i])) {
                return pager.getChildAt(k);
            }
        }
        // Reached when no current child of the pager shows that name.
        throw new AssertionError("no banner page for " + BackgroundConstants.appNames[i]);
    }

    /**
     * The view must already be laid out: a zero width or height makes createBitmap throw.
     */
    static Bitmap draw(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    /**
     * Writes an 8 by 8 solid green PNG into the cache folder and returns its file Uri, so the pick
     * result points at a real, readable image.
     */
    static Uri writeImage(HomeActivity home) throws Exception {
        File file = new File(home.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Returns the next activity the screen started for result, or null if the click started none.
     */
    static ShadowActivity.IntentForResult clickForResult(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /**
     * Returns the next plain started Intent. The queue is read in order, so an Intent left over
     * from an earlier click would be returned first.
     */
    static Intent click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void bannerShowsEachEntryAndMovesOnEveryTwoAndAHalfSecondsWrapping() {
        HomeActivity home = home();
        for (int i = 0; i < BackgroundConstants.banners.length; i++) {
            View page = page(home, i);
            // Each page must show the rate, description and icon at the same index as its name,
            // and the icon background is a RoundedDrawable whose bitmap matches the app icon pixel
            // for pixel.
            assertEquals(BackgroundConstants.rates[i], text(page, R.id.tvrate));
            assertEquals(BackgroundConstants.descriptions[i], text(page, R.id.tvdesc));
            Bitmap icon = ((BitmapDrawable) home.getDrawable(BackgroundConstants.appIcons[i])).getBitmap();
            assertTrue(((RoundedDrawable) page.findViewById(R.id.ivAppicon).getBackground()).bitmap.sameAs(icon));
            assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) page.findViewById(R.id.ivAppicon)).getScaleType());
        }
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // With the clock still at setup time, the pager has not moved after 2000 ms but shows item
        // 1 after 2500 ms in total, so the first turn falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pager.getCurrentItem());
        // Page-turn animations move the clock on a little past each 2.5 s.
        for (int step = 2; step <= BackgroundConstants.banners.length; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            // With four banners, for example, the loop expects items 2, 3 and then 0 at step 4,
            // which shows the turn wraps from the last item back to the first.
            assertEquals(step % BackgroundConstants.banners.length, pager.getCurrentItem());
        }
    }

    @Test
    public void installOpensThatAppsStorePage() {
        HomeActivity home = home();
        for (int i = 0; i < BackgroundConstants.banners.length; i++) {
            // Each install button must open the store page of the package at the same index in
            // AppConstants.packageNames, so that array must stay aligned with banners.
            page(home, i).findViewById(R.id.tvInstall).performClick();
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse(STORE + AppConstants.packageNames[i]), store.getData());
        }
    }

    @Test
    public void firstStartRequestsStoragePermissions() {
        // The request is made during setup, so it is already recorded when home() returns.
        ShadowActivity.PermissionsRequest request = shadowOf(home()).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertEquals(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void startThenPickedImageOpensEditorWithIt() throws Exception {
        HomeActivity home = home();
        // The pick Intent is kept so that receiveResult can route the result back to the request
        // that started it.
        Intent pick = clickForResult(home, R.id.ivStart).intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = writeImage(home);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        // The editor is started for result and gets the picked Uri as a string in the path extra.
        Intent editor = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(image.toString(), editor.getStringExtra("path"));
    }

    @Test
    public void stickerThenPickedImageIsCroppedAsPngThenOpensStickerScreen() throws Exception {
        HomeActivity home = home();
        Intent pick = clickForResult(home, R.id.ivSticker).intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = writeImage(home);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        // A sticker pick goes to the crop screen first, not straight to the sticker screen. The
        // crop receives the picked Uri as input, PNG as its compression format and a file Uri as
        // its output.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(image, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals("PNG", crop.intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals("file", output.getScheme());

        // The crop result carries its output in the UCrop extra, and that output, not the original
        // pick, is what the sticker screen receives as its path.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        Intent sticker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(StickerAddActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals(output.toString(), sticker.getStringExtra("path"));
    }

    @Test
    public void cancelledPickDoesNothing() {
        HomeActivity home = home();
        // Empties the record of started activities so the null checks below see only what the
        // cancelled results start.
        shadowOf(home).clearNextStartedActivities();
        for (int id : new int[] {R.id.ivStart, R.id.ivSticker}) {
            Intent pick = clickForResult(home, id).intent;
            // A cancelled result with null data must start nothing, for both the start and the
            // sticker button.
            shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(home).getNextStartedActivityForResult());
        }
    }

    @Test
    public void menuButtonsOpenWhatTheyName() {
        HomeActivity home = home();
        // Each button must start exactly one activity; otherwise the next click() would return a
        // stale Intent.
        assertEquals(WorkActivity.class.getName(), click(home, R.id.ivMywork).getComponent().getClassName());
        assertEquals(PrivacyActivity.class.getName(), click(home, R.id.ivPrivacy).getComponent().getClassName());

        Intent rate = click(home, R.id.ivRateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE + home.getPackageName()), rate.getData());

        Intent share = click(home, R.id.ivShare);
        // Sharing wraps a text Intent in a chooser, and that text must contain this app's store
        // address.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + home.getPackageName()));

        Intent gift = click(home, R.id.ivgift);
        assertEquals(Intent.ACTION_VIEW, gift.getAction());
        // The gift button may open any known package; the test reads which one it chose from the
        // id query parameter, then checks the whole address for that package.
        String id = gift.getData().getQueryParameter("id");
        assertTrue(Arrays.asList(AppConstants.packageNames).contains(id));
        assertEquals(Uri.parse(STORE + id), gift.getData());
    }

    @Test
    public void roundedImageViewShowsItsPictureRounded() {
        HomeActivity home = home();
        Bitmap icon = draw(page(home, 0).findViewById(R.id.ivAppicon));
        Bitmap art = ((BitmapDrawable) home.getDrawable(BackgroundConstants.appIcons[0])).getBitmap();
        // Rounding leaves the drawn icon's corner transparent, while its centre pixel matches the
        // centre of the source art.
        assertEquals(Color.TRANSPARENT, icon.getPixel(0, 0));
        assertEquals(art.getPixel(art.getWidth() / 2, art.getHeight() / 2), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        RoundedImageView oval = new RoundedImageView(home);
        oval.setOval(true);
        oval.setScaleType(ImageView.ScaleType.CENTER_CROP);
        oval.setImageDrawable(new ColorDrawable(Color.RED));
        // On a 40 by 40 oval, pixel (3, 3) lies about 24 from the centre (20, 20), which is
        // outside the radius of 20, so it stays transparent while the centre is painted red.
        oval.layout(0, 0, 40, 40);
        Bitmap drawn = draw(oval);
        assertEquals(Color.TRANSPARENT, drawn.getPixel(3, 3));
        assertEquals(Color.RED, drawn.getPixel(20, 20));
    }
}
