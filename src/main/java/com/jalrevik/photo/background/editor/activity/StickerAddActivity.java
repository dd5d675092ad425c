/*
 * Builds a sticker editing screen. The image named by the "path" extra is the background of a
 * fixed-size canvas, and a tabbed pager lists sticker sets. Each added sticker becomes a
 * StickerView child of the canvas. At most one sticker is in edit mode at a time, tracked in
 * currentSticker. Saving goes through SaveImageTask: the canvas is captured on the UI thread,
 * written as a PNG, the gallery is told to rescan, and SaveImageACtivity is opened with request
 * code 1. A RESULT_OK from that screen makes this activity return RESULT_OK and finish. The static
 * accessors give listener classes access to the shared fields.
 */
package com.jalrevik.photo.background.editor.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bg.ui.StickerListFragment;

import com.jalrevik.photo.background.editor.listener.StickerBitmapTarget;
import com.jalrevik.photo.background.editor.listener.StickerCallbackListener;
import com.jalrevik.photo.background.editor.listener.StickerCloseListener;
import com.jalrevik.photo.background.editor.listener.StickerLoadRunnable;
import com.jalrevik.photo.background.editor.listener.StickerSaveListener;
import com.jalrevik.photo.background.editor.util.BackgroundConstants;
import com.jalrevik.photo.background.editor.view.sticker.StickerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.jalrevik.photo.background.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public class StickerAddActivity extends AppCompatActivity {

    public Uri imageUri;
    public RelativeLayout canvasLayout;
    /**
     * The sticker now in edit mode, or null. addSticker keeps it the only sticker with
     * setInEdit(true).
     */
    public StickerView currentSticker;
    /**
     * Set in initViews from the screen width. They size the canvas, the background view and every
     * sticker's layout params.
     */
    public int canvasHeight, canvasWidth;
    /**
     * Path of the last PNG written by saveImage. It is null after a failed write, and
     * onPostExecute uses that to choose between the error toast and the save screen.
     */
    public String filePath;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public StickerPagerAdapter pagerAdapter;

    /**
     * Created in initViews, so addSticker must not run before initViews.
     */
    public ArrayList<View> stickerViews;

    public ImageView backgroundView, backButton, downloadButton;

    public ProgressDialog progressDialog;

    /**
     * Takes the current sticker out of edit mode, and does nothing when none is selected.
     */
    public static void deselectCurrentSticker(StickerAddActivity activity, StickerView stickerView) {
        StickerView current = activity.currentSticker;
        if (current != null) {
            current.setInEdit(false);
        }
    }

    /**
     * The static accessors take the activity as an argument so listener classes can reach its
     * members.
     */
    public static void addStickerFromBitmap(StickerAddActivity activity, Bitmap bitmap) {
        activity.addSticker(bitmap);
    }

    public static ArrayList<View> getStickerViews(StickerAddActivity activity) {
        return activity.stickerViews;
    }

    public static StickerView getCurrentSticker(StickerAddActivity activity) {
        return activity.currentSticker;
    }

    /**
     * Returns the value it just stored, so a caller can assign and use it in one expression.
     */
    public static StickerView setCurrentSticker(StickerAddActivity activity, StickerView stickerView) {
        activity.currentSticker = stickerView;
        return activity.currentSticker;
    }

    public static TabLayout getTabLayout(StickerAddActivity activity) {
        return activity.tabLayout;
    }

    /**
     * Loads the path through Glide as a Bitmap and delivers it asynchronously to a
     * StickerBitmapTarget bound to this activity.
     */
    public void loadImage(String imagePath) {

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        RequestManager requestManager = Glide.with(this);
        // These defaults apply to every request made through this activity's RequestManager, so
        // both source and transformed images are disk-cached.
        requestManager.applyDefaultRequestOptions(requestOptions);

        // Bitmap request for the given path
        RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
        requestBuilder.load(imagePath);

        StickerBitmapTarget target = new StickerBitmapTarget(this);
        requestBuilder.into(target);

    }

    /**
     * Captures canvasLayout's drawing cache, so the background and every sticker child go into one
     * bitmap. SaveImageTask runs it on the UI thread, which owns the view. filePath is set before
     * the write and cleared, with the partial file deleted, when the write fails.
     */
    public void saveImage() {
        // With the cache enabled, getDrawingCache builds a bitmap of the canvas and all its
        // children. The finally block turns it off again so the cached bitmap is not kept.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap b = canvasLayout.getDrawingCache();
        // WorkActivity lists this same DCIM/Camera/<app_name> folder.
        File photo = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString()
                + "/Camera/"
                + getResources().getString(R.string.app_name));
        if (!photo.exists()) {
            // The result of mkdirs is not checked. If the folder still cannot be made, the stream
            // constructor throws, and the catch block marks the save as failed.
            photo.mkdirs();
        }
        // The name comes from the current time in milliseconds, so each save gets a new file name
        // unless two saves share a millisecond.
        filePath = photo.getAbsolutePath() + "/"
                + System.currentTimeMillis() + ".png";

        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);

            canvasLayout.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed, and the null path tells onPostExecute the save failed.
            new File(filePath).delete();
            filePath = null;
        }
        finally {
            canvasLayout.setDrawingCacheEnabled(false);
        }
    }

    /**
     * The new sticker's layout params span the whole canvas, canvasWidth by canvasHeight. The
     * previous sticker leaves edit mode before the new one enters it, so only one is ever in edit
     * mode.
     */
    public final void addSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView
                .setOperationListener(new StickerCallbackListener(this, stickerView));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        canvasLayout.addView(stickerView, lp);
        stickerViews.add(stickerView);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }

    /**
     * One page per entry of tabTitles. getItem indexes stickerPhotosets with the same position, so
     * that array must be at least as long as tabTitles.
     */
    public class StickerPagerAdapter extends FragmentStatePagerAdapter {

        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return BackgroundConstants.tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return BackgroundConstants.tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab lists its own photoset and downloads into its own folder.
            Bundle bundle = new Bundle();
            bundle.putString("id", BackgroundConstants.stickerPhotosets[position]);
            // For example, a tab titled "Hearts" gets the category "Sticker Hearts".
            bundle.putString("category", "Sticker " + BackgroundConstants.tabTitles[position]);
            StickerListFragment fragment = new StickerListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * The steps depend on order. Canvas sizes are computed before any layout params are set, the
     * adapter is set before the tabs are linked to it, and stickerViews is created before the
     * delayed StickerLoadRunnable can add stickers.
     */
    public void initViews() {

        imageUri = Uri.parse(getIntent().getStringExtra("path"));

        canvasLayout = (RelativeLayout) findViewById(R.id.lout_main_bg);

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Height is the screen width minus 80 and width is the full screen width. A
        // 1080-pixel-wide screen gives a 1080 by 1000 canvas.
        canvasHeight = dm.widthPixels - 80;
        canvasWidth = dm.widthPixels;

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        backgroundView = (ImageView) findViewById(R.id.ivBackground);

        backButton = (ImageView) findViewById(R.id.ivBack);
        downloadButton = (ImageView) findViewById(R.id.ivDownload);

        // The layout params are changed in place before the first layout pass, so the new sizes
        // take effect when the view is first measured.
        canvasLayout.getLayoutParams().height = canvasHeight;
        canvasLayout.getLayoutParams().width = canvasWidth;

        backgroundView.getLayoutParams().height = canvasHeight;
        backgroundView.getLayoutParams().width = canvasWidth;

        // Keeping as many offscreen pages as there are tabs keeps every tab's fragment alive after
        // it is first created.
        viewPager.setOffscreenPageLimit(BackgroundConstants.tabTitles.length);

        pagerAdapter = new StickerPagerAdapter(getSupportFragmentManager());
        // Binds the Adapter to the ViewPager
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
        }

        if (tabLayout != null) {
            for (int i = 0; i < BackgroundConstants.tabTitles.length; i++) {
                // Gives the text for the current tab
                TabLayout.Tab currentTab = tabLayout.newTab();
                currentTab.setText(BackgroundConstants.tabTitles[i]);
                tabLayout.addTab(currentTab);
            }
        }

        applyCustomFont();

        stickerViews = new ArrayList<>();

        // setImageURI decodes the background on the UI thread during setup.
        backgroundView.setImageURI(imageUri);

        backButton.setOnClickListener(new StickerCloseListener(this));

        downloadButton.setOnClickListener(new StickerSaveListener(this));

        viewPager.setCurrentItem(0);

        // setupWithViewPager rebuilds the tab strip from the adapter's page titles, after the
        // pager has been moved to page 0.
        tabLayout.setupWithViewPager(viewPager);

        // The Handler is created on the UI thread, so StickerLoadRunnable runs there about 100 ms
        // after setup.
        new Handler().postDelayed(new StickerLoadRunnable(this), 100);

    }

    /**
     * The TabLayout's first child is the strip holding one ViewGroup per tab. Every TextView
     * inside a tab gets the font whose asset path is in the string resource. A new Typeface is
     * created for each TextView.
     */
    public void applyCustomFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.assests_noraml_font)));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the save screen started in onPostExecute, so a successful save
        // passes RESULT_OK back to this activity's caller.
        if(resultCode == RESULT_OK && requestCode == 1)
        {
            setResult(RESULT_OK);
            StickerAddActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_bg);
        initViews();
    }


    /**
     * Shows the progress dialog, has the UI thread save while the worker waits, then runs the
     * media scan and opens the save screen, or tells of a failed save.
     */
    public class SaveImageTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            // The dialog is kept in the outer field so onPostExecute can dismiss it.
            progressDialog = ProgressDialog.show(StickerAddActivity.this, "", "Saving Photo...");
        }

        @Override
        public String doInBackground(String... aurl) {
            // The canvas's drawing cache belongs to the UI thread, so the save runs there.
            FutureTask<Void> save = new FutureTask<Void>(new Runnable() {
                @Override
                public void run() {
                    saveImage();
                }
            }, null);
            // doInBackground runs on a worker thread, so the save is posted to the UI thread.
            // get() blocks the worker until it finishes, and an exception thrown by saveImage
            // arrives here and is only printed.
            runOnUiThread(save);
            try {
                save.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result string carries nothing, because success or failure is signalled through
            // filePath.
            return "";
        }

        @Override
        public void onPostExecute(String unused) {
            progressDialog.dismiss();
            if (filePath == null) {
                Toast.makeText(StickerAddActivity.this, "Photo not saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // On KitKat and later a scan broadcast is sent for the storage root. Older versions
            // get a media-mounted broadcast for the same root.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            // A scan request for the new file itself is sent on every version.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(filePath))));

            Intent saveScreen = new Intent(StickerAddActivity.this, SaveImageACtivity.class);
            saveScreen.putExtra("savedpath", filePath);

            startActivityForResult(saveScreen, 1);
        }
    }



}
