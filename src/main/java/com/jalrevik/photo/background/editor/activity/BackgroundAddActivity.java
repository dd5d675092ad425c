/*
 * Builds an editing screen that puts one cut-out bitmap on a canvas as a sticker, over a
 * background chosen from tabbed photoset lists, and saves the combined canvas as a PNG. initViews
 * sizes the canvas to the screen width by that width minus 80. It fills a ViewPager with one
 * BgListFragment per tab title, wraps the static sourceBitmap in a StickerView and makes that view
 * the one in edit. setBackgroundImage swaps the image behind the sticker. Saving goes through
 * SaveImageTask: it runs saveBitmap on the UI thread, waits for it, then opens the preview screen
 * with the written path. Static accessors expose the edit-view state and the tab bar to code
 * outside the class.
 */
package com.jalrevik.photo.background.editor.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bg.ui.BgListFragment;

import com.jalrevik.photo.background.editor.listener.BackgroundCallbackListener;
import com.jalrevik.photo.background.editor.listener.BackgroundCloseListener;
import com.jalrevik.photo.background.editor.listener.BackgroundLoadRunnable;
import com.jalrevik.photo.background.editor.listener.BackgroundSaveListener;
import com.jalrevik.photo.background.editor.view.sticker.StickerView;
import com.jalrevik.photo.background.editor.util.BackgroundConstants;

import com.jalrevik.photo.background.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public class BackgroundAddActivity extends AppCompatActivity {

    public BackgroundAddActivity.EditorPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public ProgressDialog progressDialog;
    /**
     * Path of the last PNG written by saveBitmap, or null after a failed write; onPostExecute
     * decides between success and failure by this field alone.
     */
    public String savedPath;
    /**
     * Canvas height in pixels, set in initViews to the screen width minus 80.
     */
    public int canvasHeight;
    public int screenWidth;
    public RelativeLayout backgroundLayout;

    public ImageView backgroundView;
    public ImageView backButton;
    public ImageView downloadButton;
    // Bitmap placed on the canvas when the screen opens.
    public static Bitmap sourceBitmap=null;

    /**
     * Sticker whose edit mode is on; initViews points it at the cut-out view.
     */
    public StickerView currentEditView;
    /**
     * Every sticker added to the canvas, in order of adding; the cut-out is the first.
     */
    public ArrayList< View> editViews;

    /**
     * Hands out the activity's own list rather than a copy, so callers change the list the
     * activity holds.
     */
    public static ArrayList getEditViews (BackgroundAddActivity ba) {
        return ba.editViews;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, which
        // would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_bg);
        // Runs after setContentView because every findViewById in it needs the inflated layout.
        initViews();
    }

    public void initViews(){
        this.backgroundLayout = (RelativeLayout) findViewById(R.id.lout_main_bg);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        this.screenWidth = metrics.widthPixels ;
        // Example: a display 1080 pixels wide gives a canvas 1080 wide and 1000 high.
        this.canvasHeight = metrics.widthPixels-80;

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        this.backgroundView = (ImageView) findViewById(R.id.ivBackground);
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.downloadButton = (ImageView) findViewById(R.id.ivDownload);

        // The container and the background image get the same size, so the image fills the whole
        // area that saveBitmap captures.
        this.backgroundLayout.getLayoutParams().height = this.canvasHeight;
        this.backgroundLayout.getLayoutParams().width = this.screenWidth;
        this.backgroundView.getLayoutParams().height = this.canvasHeight;
        this.backgroundView.getLayoutParams().width = this.screenWidth;

        // With the limit equal to the page count, every tab's fragment stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(BackgroundConstants.tabTitles.length);
        pagerAdapter = new BackgroundAddActivity.EditorPagerAdapter(getSupportFragmentManager());

        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.pagerAdapter);
        }
        if (this.tabLayout != null) {
            for (int i = 0; i < BackgroundConstants.tabTitles.length; i++) {
                tabLayout.addTab(tabLayout.newTab().setText(BackgroundConstants.tabTitles[i]));
            }
        }

        applyTabFonts();

        // The list must exist before the first sticker is added below.
        this.editViews = new ArrayList();

        Bitmap cutOut = sourceBitmap;
        StickerView cutOutView = new StickerView(this);
        cutOutView.setBitmap(cutOut);
        cutOutView.setOperationListener(new BackgroundCallbackListener(this, cutOutView));

        // The sticker spans the whole canvas, so it can be dragged anywhere inside it.
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(this.screenWidth, this.canvasHeight);
        this.backgroundLayout.addView(cutOutView, canvasParams);
        this.editViews.add(cutOutView);

        // On a fresh activity the field is still null, so this only matters if initViews runs a
        // second time.
        if (this.currentEditView != null) {
            this.currentEditView.setInEdit(false);
        }
        this.currentEditView = cutOutView;
        this.currentEditView.setInEdit(true);


        this.backButton.setOnClickListener(new BackgroundCloseListener(this));
        this.downloadButton.setOnClickListener(new BackgroundSaveListener(this));
        this.viewPager.setCurrentItem(10);
        // Links tab selection to the pager, so tapping a tab changes the page and swiping changes
        // the selected tab.
        tabLayout.setupWithViewPager(this.viewPager);
        // The Handler is created on the main thread, so the runnable runs on the UI thread about
        // 100 ms after setup.
        new Handler().postDelayed(new BackgroundLoadRunnable(this), 100L);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the preview launched after saving; RESULT_OK from it closes this
        // screen and passes RESULT_OK to the caller.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }
    /**
     * Saves the canvas on the UI thread while the worker waits, then opens the saved-image screen
     * with request code 1, or tells of a failed save.
     */
    public class SaveImageTask  extends AsyncTask<String, Void,String>{

        @Override
        public void onPreExecute() {
            // Shown on the UI thread before the worker starts, and dismissed in onPostExecute on
            // both the success and the failure path.
            progressDialog = ProgressDialog.show(BackgroundAddActivity.this, "", "Saving Photo...");
        }

        @Override
        public String doInBackground(String... params) {
            // The returned string is not used; onPostExecute reads savedPath instead. The canvas's
            // drawing cache belongs to the UI thread, so the save runs there.
            FutureTask<Void> save = new FutureTask<Void>(new Runnable() {
                @Override
                public void run() {
                    saveBitmap();
                }
            }, null);
            // Posts the save to the UI thread; called from the worker, so it is queued rather than
            // run inline.
            runOnUiThread(save);
            try {
                // Blocks the worker until saveBitmap has returned, so savedPath is final by the
                // time onPostExecute runs.
                save.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        @Override
        public void onPostExecute(String string) {
            progressDialog.dismiss();
            if (savedPath == null) {
                Toast.makeText(BackgroundAddActivity.this, "Photo not saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // On API 19 and above the scan request targets the storage root; older releases get a
            // MEDIA_MOUNTED broadcast for the same folder.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                sendBroadcast(mediaScanIntent);
            } else sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse( "file://" + Environment.getExternalStorageDirectory() )));
            // savedPath holds the written file; a failed write cleared it above.
            sendBroadcast(new Intent ("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(savedPath))));

            Intent intent = new Intent(BackgroundAddActivity.this, SaveImageACtivity.class);
            intent.putExtra("savedpath", savedPath);
            // The preview's RESULT_OK comes back to onActivityResult under code 1.
            BackgroundAddActivity.this.startActivityForResult(intent, 1);
        }

    }
    /**
     * Must run on the UI thread. It captures the layout as currently drawn, with the background
     * and all stickers, and writes it as DCIM/Camera/<app_name>/<millis>.png at PNG quality 100;
     * the millisecond name keeps successive saves apart.
     */
    public  void saveBitmap() {
        this.backgroundLayout.setDrawingCacheEnabled( true );
        Bitmap cacheBitmap = this.backgroundLayout.getDrawingCache();
        File dcimFolder = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM );
        File saveFolder = new File( dcimFolder.toString() + "/Camera/" + getResources().getString(R.string.app_name)
               );
        // If the folders can't be created, opening the stream below throws and the catch block
        // handles it.
        if( !saveFolder.exists() )
            saveFolder.mkdirs();
        BackgroundAddActivity.this.savedPath =  saveFolder.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
        try (FileOutputStream saveStream = new FileOutputStream(BackgroundAddActivity.this.savedPath  )) {
           cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, saveStream);
            this.backgroundLayout.invalidate();
        } catch ( Exception saveError ) {
            saveError.printStackTrace();
            // A failed write leaves no partial file and no path behind.
            new File(BackgroundAddActivity.this.savedPath).delete();
            BackgroundAddActivity.this.savedPath = null;
        }finally {
            // Turning the cache off frees it, so the next save builds a fresh capture instead of
            // reusing a stale one.
            this.backgroundLayout.setDrawingCacheEnabled( false );
        }

    }
    public static StickerView getCurrentEditView(BackgroundAddActivity ba) {
        return ba.currentEditView;
    }
    /**
     * Turns edit mode off on the current sticker but leaves it as the current one.
     */
    public static void deselectEditView(BackgroundAddActivity ba, StickerView sv) {

        if ( ba.currentEditView != null) {
            ba.currentEditView.setInEdit( false );
        }
    }




    /**
     * Only replaces the reference; turning edit mode on or off on the old and new stickers is left
     * to the caller.
     */
    public static StickerView setCurrentEditView(BackgroundAddActivity ba, StickerView sv) {
        ba.currentEditView = sv;
        return ba.currentEditView;
    }
    public static TabLayout getTabLayout(BackgroundAddActivity ba) {
        return ba.tabLayout;
    }


    /**
     * Each page index maps to the same index in tabTitles and backgroundPhotosets, so
     * backgroundPhotosets needs at least as many entries as tabTitles or getItem throws.
     */
    public class EditorPagerAdapter extends FragmentPagerAdapter {
        public EditorPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public int getCount() {
            return BackgroundConstants.tabTitles.length;
        }
        @Override
        public CharSequence getPageTitle(int i) {
            return BackgroundConstants.tabTitles[i];
        }
        @Override
        public Fragment getItem(int i) {
            // Each tab lists its own photoset and downloads into its own folder.
            Bundle bundle = new Bundle();
            bundle.putString("id", BackgroundConstants.backgroundPhotosets[i]);
            bundle.putString("category", "Background " + BackgroundConstants.tabTitles[i]);
            BgListFragment fragment = new BgListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
    /**
     * The string is parsed as a URI, so it must carry a scheme such as file or content.
     */
    public void setBackgroundImage(String str) {
        this.backgroundView.setImageURI( Uri.parse( str ) );
    }
    /**
     * Walks the tab strip, taken to be the TabLayout's first child, and each tab view in it, and
     * sets the asset font on every TextView it finds; a child that is not a ViewGroup makes the
     * cast throw.
     */
    public void applyTabFonts() {
        ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(i);
            for (int i2 = 0; i2 < viewGroup2.getChildCount(); i2++) {
                View childAt = viewGroup2.getChildAt(i2);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.assests_noraml_font)));
                }
            }
        }
    }

}
