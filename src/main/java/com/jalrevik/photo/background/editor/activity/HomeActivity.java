/*
 * Runs the home screen: an auto-scrolling banner pager of app entries, seven image buttons wired
 * to listener objects, and a storage permission request on API 23 and above. Results come back
 * through onActivityResult. A picked image under request code 2 opens MainActivity. An image under
 * code 3 goes through uCrop's crop screen, started by startCrop, and the cropped PNG then opens
 * StickerAddActivity. Both request codes are instance fields, and static getters expose them to
 * other classes.
 */
package com.jalrevik.photo.background.editor.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevik.photo.background.editor.listener.BannerInstallClickListener;
import com.jalrevik.photo.background.editor.listener.GiftClickListener;
import com.jalrevik.photo.background.editor.listener.HomePrivacyClickListener;
import com.jalrevik.photo.background.editor.listener.HomeWorkClickListener;
import com.jalrevik.photo.background.editor.listener.RateClickListener;
import com.jalrevik.photo.background.editor.listener.ShareClickListener;
import com.jalrevik.photo.background.editor.listener.StartClickListener;
import com.jalrevik.photo.background.editor.listener.StickerClickListener;
import com.jalrevik.photo.background.editor.util.BackgroundConstants;

import com.jalrevik.photo.background.editor.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;
import me.relex.circleindicator.CircleIndicator;

public class HomeActivity extends AppCompatActivity {

    public ImageView startButton,myWorkButton,stickerButton,privacyButton,rateButton,giftButton,shareButton;

    public BannerPagerAdapter bannerAdapter;

    /**
     * Request code whose result opens MainActivity with the picked image's URI.
     */
    public int pickImageRequestCode =2;
    /**
     * Request code whose result is sent to the crop screen.
     */
    public int cropRequestCode = 3;

    public void setupViews(){
        AutoScrollViewPager bannerPager = (AutoScrollViewPager) findViewById( R.id.viewPager );
        // Keeps every banner page alive, so auto-scrolling never re-inflates a page.
        bannerPager.setOffscreenPageLimit(BackgroundConstants.banners.length);
        bannerAdapter = new BannerPagerAdapter(BackgroundConstants.banners);
        bannerPager.setAdapter(bannerAdapter);
        (( CircleIndicator ) findViewById( R.id.indicator )).setViewPager(bannerPager);
        // Stretches each page-change animation by a factor of 5, then advances one page every 2500
        // ms.
        bannerPager.setScrollFactor( 5.0D );
        bannerPager.startAutoScroll( 2500 );

        this.startButton = (ImageView) findViewById(R.id.ivStart);
        this.myWorkButton = (ImageView) findViewById(R.id.ivMywork);
        this.stickerButton = (ImageView) findViewById(R.id.ivSticker);
        this.privacyButton = (ImageView) findViewById(R.id.ivPrivacy);
        this.rateButton = (ImageView) findViewById(R.id.ivRateus);
        this.shareButton = (ImageView) findViewById(R.id.ivShare);
        this.giftButton = (ImageView) findViewById(R.id.ivgift);

        // Must follow the findViewById calls above, because each binding reads a button field.
        bindClickListeners();

        // Collects the storage permissions not yet granted and asks for all of them in a single
        // request with code 102.
        if (Build.VERSION.SDK_INT >= 23) {

            ArrayList missingPermissions = new ArrayList();
            ArrayList permissionLabels = new ArrayList();

            // A label is added only when the permission is missing and no rationale is due.
            if (!addPermissionIfMissing(missingPermissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                permissionLabels.add("Read Storage");
            }

            if (!addPermissionIfMissing(missingPermissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionLabels.add("Write Storage");
            }

            // Both branches end in the same single request for the missing permissions, so
            // anything missing is asked for exactly once.
            if (missingPermissions.size() > 0)
            {
                if (permissionLabels.size() > 0) {
                    for (int i = 0; i < 1; i++)
                    {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions((String[])missingPermissions.toArray(new String[missingPermissions.size()]), 102);
                        }
                    }
                }
                else if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions((String[])missingPermissions.toArray(new String[missingPermissions.size()]), 102);
                }
            }
        }


    }
    /**
     * Adds a permission that is not granted to the list. It returns false only when the permission
     * is missing and the system says no rationale should be shown, which happens on the first ask
     * or after the user chose not to be asked again. A granted permission returns true and is not
     * added.
     */
    @TargetApi(23)
    public final boolean addPermissionIfMissing(List<String> missingPermissions, String permissionName)
    {
        if (checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED)
        {
            missingPermissions.add(permissionName);
            if (!shouldShowRequestPermissionRationale(permissionName)) {
                return false;
            }
        }
        return true;
    }

    public void bindClickListeners(){
        this.giftButton.setOnClickListener(new GiftClickListener(this));
        this.startButton.setOnClickListener(new StartClickListener(this));
        this.myWorkButton.setOnClickListener(new HomeWorkClickListener(this));
        this.stickerButton.setOnClickListener(new StickerClickListener(this));
        this.privacyButton.setOnClickListener(new HomePrivacyClickListener(this));
        this.rateButton.setOnClickListener(new RateClickListener(this));
        this.shareButton.setOnClickListener(new ShareClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request must precede setContentView, and the fullscreen flag hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        setupViews();
    }

    public void startCrop(Uri sourceuri) {
        // A fixed file name in the cache folder, so each crop overwrites the previous one.
        Uri destinationUri = Uri.fromFile(new File(getApplicationContext().getCacheDir(), "Simplecropped.png"));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(UCrop.EXTRA_INPUT_URI, sourceuri);
        bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destinationUri);
        Bundle bundle2 = new Bundle();
        // Options: PNG output, free-aspect cropping, the allowed gestures, and the app's primary
        // colour for the toolbar, status bar and active widgets, with a black dimmed layer.
        bundle2.putString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.PNG.name());
        bundle2.putBoolean(UCrop.Options.EXTRA_FREE_STYLE_CROP, true);
        bundle2.putIntArray(UCrop.Options.EXTRA_ALLOWED_GESTURES, new int[]{UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL});
        bundle2.putInt(UCrop.Options.EXTRA_TOOL_BAR_COLOR, ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
        bundle2.putInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR, ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
        bundle2.putInt(UCrop.Options.EXTRA_UCROP_COLOR_WIDGET_ACTIVE, ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
        bundle2.putInt(UCrop.Options.EXTRA_DIMMED_LAYER_COLOR, ContextCompat.getColor(getApplicationContext(), R.color.black));
        // The options are merged into the same extras as the URIs, because UCropActivity reads all
        // of them from one intent.
        bundle.putAll(bundle2);
        intent.setClass(this, UCropActivity.class);
        intent.putExtras(bundle);
        // uCrop's own request code, so its result is told apart from codes 2 and 3 below.
        startActivityForResult(intent, UCrop.REQUEST_CROP);

    }
    /**
     * A picked image goes to MainActivity (code 2) or to UCrop (code 3); a successful crop goes on
     * to StickerAddActivity, and a failed one shows uCrop's error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent intent) {
        super.onActivityResult(requestCode, resultcode, intent);

        Intent editorIntent= new Intent(this, MainActivity.class);
        // A cancelled pick or crop does nothing.
        if (resultcode == RESULT_CANCELED){
            return;
        }
        // This branch runs for any result that is not cancelled, not only RESULT_OK, as long as
        // data came back.
        if (requestCode == this.pickImageRequestCode) {
            if (intent != null) {
                editorIntent.putExtra("path",intent.getData().toString());
                startActivityForResult(editorIntent,1);
            }
        }
        else if (requestCode ==  this.cropRequestCode && intent !=null)
        {
            startCrop(intent.getData());
        }
        // Only the crop screen's success reaches this branch; the output URI it returns points at
        // the cache file set in startCrop.
        if (resultcode == RESULT_OK){
            if (requestCode == UCrop.REQUEST_CROP){
                Uri  resultUri = intent.getParcelableExtra( UCrop.EXTRA_OUTPUT_URI );
                Intent stickerIntent = new Intent(this, StickerAddActivity.class);
                stickerIntent.putExtra("path",resultUri.toString());
                // Both MainActivity and StickerAddActivity are started with request code 1, which
                // no branch here handles.
                startActivityForResult(stickerIntent, 1);
            }
        }
        else if (resultcode == UCrop.RESULT_ERROR) {
            Throwable cropError = (Throwable) intent.getSerializableExtra(UCrop.EXTRA_ERROR);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static int getPickImageRequestCode(HomeActivity activity) {
        return activity.pickImageRequestCode;
    }

    public static int getCropRequestCode(HomeActivity activity) {
        return activity.cropRequestCode;
    }

    /**
     * Builds each banner page from an inflated layout, and that same view is the key the pager
     * uses to track the page.
     */
    public class BannerPagerAdapter extends PagerAdapter {
        public HomeActivity activity = HomeActivity.this;
        public String[] bannerImages;

        public BannerPagerAdapter(String[] bannerImages){
            this.bannerImages = bannerImages;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // The object is the page view returned by instantiateItem, so removing it takes the
            // whole page away.
            viewGroup.removeView((View) obj);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // A page and its key are the same view, so an identity check is enough.
            return view == obj;
        }

        @Override
        public int getCount() {
            return this.bannerImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false and added by hand below, so the pager gets the view
            // back as the page key.
            ViewGroup inflate = (ViewGroup) LayoutInflater.from(HomeActivity.this.getApplicationContext()).inflate(R.layout.item_ad_pager, viewGroup, false);

            ImageView appIcon = (ImageView) inflate.findViewById( R.id.ivAppicon );
            TextView appTextview = (TextView) inflate.findViewById( R.id.appname );
            TextView tvrate = (TextView) inflate.findViewById( R.id.tvrate );
            TextView tvInstall = (TextView) inflate.findViewById( R.id.tvInstall );
            TextView tvDescription = (TextView) inflate.findViewById( R.id.tvdesc );

            // The icon, name, rate and description arrays are indexed by page position, so each
            // needs at least banners.length entries.
            appIcon.setBackgroundResource(BackgroundConstants.appIcons[i]);
            appTextview.setText(BackgroundConstants.appNames[i]);

            tvrate.setText( BackgroundConstants.rates[i] );
            tvDescription.setText(BackgroundConstants.descriptions[i]);

            // The install listener gets the adapter and the page position, so it can tell which
            // banner was tapped.
            tvInstall.setOnClickListener(new BannerInstallClickListener(this,i));
            viewGroup.addView(inflate);
            return inflate;
        }
    }
}
