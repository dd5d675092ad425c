/*
 * Shows a saved image and offers ways to share it. initViews reads the path from the "savedpath"
 * extra, loads it into the preview through Glide, attaches listener objects that each receive this
 * activity, and may open a rate-us dialog based on a stored preference. shareToApp sends the file
 * to one named app through a FileProvider content URI and shows a toast when that app is absent.
 * The rate-us dialog is kept in the rateUsDialog field so it can be reached after showRateUsDialog
 * returns.
 */
package com.jalrevik.photo.background.editor.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.jalrevik.photo.background.editor.R;
import com.jalrevik.photo.background.editor.listener.GiftClickListener;
import com.jalrevik.photo.background.editor.listener.RateUsListener;
import com.jalrevik.photo.background.editor.listener.SaveImageDismissListener;
import com.jalrevik.photo.background.editor.listener.SaveImageDoneListener;
import com.jalrevik.photo.background.editor.listener.ShareFacebookListener;
import com.jalrevik.photo.background.editor.listener.ShareInstagramListener;
import com.jalrevik.photo.background.editor.listener.ShareMoreClickListener;
import com.jalrevik.photo.background.editor.listener.ShareWhatsappListener;

import java.io.File;

public class SaveImageACtivity extends AppCompatActivity {

    public ImageView homeButton, imageView, giftButton, instagramButton, whatsappButton, facebookButton, shareMoreButton;
    public TextView toolbarTitle;
    public String imagePath;
    /**
     * Set only when showRateUsDialog runs, so it stays null when the dialog was never shown.
     */
    public AlertDialog rateUsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save);
        initViews();
    }

    public void initViews() {
        imagePath =getIntent().getStringExtra("savedpath");
        toolbarTitle=(TextView) findViewById(R.id.tvToolbar);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.assests_noraml_font)));
        homeButton = (ImageView) findViewById(R.id.ivHome);
        imageView=(ImageView) findViewById(R.id.ivImage);
        giftButton=(ImageView) findViewById(R.id.ivgift);
        instagramButton=(ImageView) findViewById(R.id.iv_instagram);
        whatsappButton=(ImageView) findViewById(R.id.iv_whatsapp);
        facebookButton=(ImageView) findViewById(R.id.iv_facebook);
        shareMoreButton=(ImageView) findViewById(R.id.iv_Share_More);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Tied to the application context, so the load is not bound to this activity's lifecycle.
        RequestManager glide = Glide.with(getApplicationContext());

        // ALL caches both the original and transformed image on disk for this manager's requests.
        glide.applyDefaultRequestOptions( options);
        glide.load(imagePath).into(imageView);

        setClickListeners();
        // A missing key returns the given default, so the dialog appears on every visit until some
        // non-empty value is stored under "cutout_rate_us".
        String rateUsValue=getApplicationContext().getSharedPreferences("CutOutBackground",Context.MODE_PRIVATE).getString("cutout_rate_us","");
        if(rateUsValue.equals("")){
            showRateUsDialog();
        }
    }

    public void setClickListeners() {
        giftButton.setOnClickListener(new GiftClickListener(this));
        homeButton.setOnClickListener(new SaveImageDoneListener(this));
        instagramButton.setOnClickListener(new ShareInstagramListener(this));
        whatsappButton.setOnClickListener(new ShareWhatsappListener(this));
        facebookButton.setOnClickListener(new ShareFacebookListener(this));
        shareMoreButton.setOnClickListener(new ShareMoreClickListener(this));
    }

    /**
     * Builds an ACTION_SEND intent aimed at one package, for example an Instagram package name
     * with name "Instagram"; if that app is not installed, startActivity throws
     * ActivityNotFoundException and the toast reads "Install Instagram Application!". name is used
     * only in that message.
     */
    public void shareToApp(String packageName, String name) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setPackage(packageName);
        share.putExtra(Intent.EXTRA_TITLE, "");

        File file = new File(imagePath);
        // The authority is the package name plus ".fileprovider", so it must match a provider
        // declared with that authority, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(SaveImageACtivity.this,
                getApplicationContext().getPackageName() + ".fileprovider", file);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        // Gives the receiving app temporary read access to the content URI; without it the target
        // cannot open the file.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    "Install " + name + " Application!",
                    Toast.LENGTH_SHORT).show();

        }

    }


    public void showRateUsDialog() {
        LayoutInflater li = getLayoutInflater();
        // Inflated with a null parent, so the layout's root layout parameters are not applied; the
        // dialog sizes it.
        View layout = li.inflate(R.layout.rate_us_alert, null);

       TextView tvTitle=(TextView)layout.findViewById(R.id.tvTitle);

       TextView tvRate=(TextView)layout.findViewById(R.id.tvRateus);
       TextView tvNoThanks=(TextView)layout.findViewById(R.id.tvnothanks);

        tvTitle.setText("Enjoying "+getResources().getString(R.string.app_name) +"?");
        tvRate.setOnClickListener(new RateUsListener(this));
        tvNoThanks.setOnClickListener(new SaveImageDismissListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);

        rateUsDialog = builder.create();
        rateUsDialog.show();
        // Removes the default dialog window background so only the inflated layout's own drawing
        // shows; getWindow is valid here because show() has already run.
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }



}
