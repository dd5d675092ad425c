/*
 * Shows the photo editing screen: it reads an image path from the launching intent, decodes it
 * through Glide into a target object, and then sizes the bitmap to fit between a fixed header and
 * footer. layoutImage needs the bitmap field set and the views found by initViews, and it creates
 * the EditorView that the undo/redo refresh methods query. setListeners wires each control to a
 * listener object that receives this activity, so those listeners reach the editor state through
 * the public fields. Back press and an OK result for request code 1 are the two ways out, through
 * a discard dialog or by finishing with RESULT_OK.
 */
package com.jalrevik.photo.background.editor.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.jalrevik.photo.background.editor.R;
import com.jalrevik.photo.background.editor.listener.MainAutoClickListener;
import com.jalrevik.photo.background.editor.listener.MainBackgroundClickListener;
import com.jalrevik.photo.background.editor.listener.MainBitmapTarget;
import com.jalrevik.photo.background.editor.listener.MainDialogDismissListener;
import com.jalrevik.photo.background.editor.listener.MainDialogFinishListener;
import com.jalrevik.photo.background.editor.listener.MainEraseClickListener;
import com.jalrevik.photo.background.editor.listener.MainEraseSeekListener;
import com.jalrevik.photo.background.editor.listener.MainMagicClickListener;
import com.jalrevik.photo.background.editor.listener.MainPointerSeekListener;
import com.jalrevik.photo.background.editor.listener.MainRedoClickListener;
import com.jalrevik.photo.background.editor.listener.MainRepairClickListener;
import com.jalrevik.photo.background.editor.listener.MainThresholdSeekListener;
import com.jalrevik.photo.background.editor.listener.MainUndoClickListener;
import com.jalrevik.photo.background.editor.listener.MainZoomClickListener;
import com.jalrevik.photo.background.editor.view.EditorView;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance of this activity and stays set across
     * recreations within the process.
     */
    public static boolean magicMode;

    public LinearLayout autoLayout,eraseLayout,
            magicLayout,repairLayout,zoomLayout, thresholdLayout,eraseSeekLayout;

    public ImageView undoButton,redoButton, autoButton, eraseButton, downloadButton,
            magicButton, repairButton, zoomButton;
    public SeekBar thresholdSeekBar, offsetSeekBar, sizeSeekBar;
    /**
     * viewRatio and imageRatio are both height divided by width; density is the display's
     * dp-to-pixel factor set in layoutImage.
     */
    public double viewRatio, imageRatio, density;
    public EditorView editorView;
    public RelativeLayout drawingCacheLayout;
    /**
     * Pixel sizes computed in layoutImage; imageWidth and imageHeight are the fitted bitmap size,
     * never larger than screenWidth by viewHeight.
     */
    public int screenWidth, viewHeight, headerHeight, footerHeight, imageWidth, imageHeight;
    public String imagePath;
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();

    }

    @Override
    public void onBackPressed() {
        // The default finish is replaced, so back never closes the screen directly; the dialog
        // decides.
        showDiscardDialog();
    }

    public void initViews(){

        imagePath=getIntent().getStringExtra("path");
        downloadButton=(ImageView) findViewById(R.id.ivDownload);
        autoLayout=(LinearLayout) findViewById(R.id.lout_auto);
        eraseLayout=(LinearLayout) findViewById(R.id.lout_Erase);
        magicLayout=(LinearLayout) findViewById(R.id.lout_Magic);
        repairLayout=(LinearLayout) findViewById(R.id.lout_repair);
        zoomLayout=(LinearLayout) findViewById(R.id.lout_zoom);


        thresholdLayout=(LinearLayout) findViewById(R.id.lout_thresold);
        eraseSeekLayout=(LinearLayout) findViewById(R.id.lout_erase_seek);

        thresholdSeekBar=(SeekBar) findViewById(R.id.ivSeekThresold);
        offsetSeekBar=(SeekBar) findViewById(R.id.ivSeekoffset);
        sizeSeekBar=(SeekBar) findViewById(R.id.ivSeeksize);

        // Progress is set before the max, but 20 is within the default maximum of 100, so it
        // survives the later setMax(50); the threshold bar ranges 0 to 50.
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.setMax(50);
        // Offset and size both start at 45, matching the EditorView.ERASE_OFFSET value that
        // layoutImage applies.
        offsetSeekBar.setProgress(45);
        offsetSeekBar.setMax(100);

        sizeSeekBar.setProgress(45);
        sizeSeekBar.setMax(100);

        undoButton=(ImageView) findViewById(R.id.ivUndo);
        redoButton=(ImageView) findViewById(R.id.ivRedo);

        autoButton=(ImageView) findViewById(R.id.ivAuto);
        eraseButton=(ImageView) findViewById(R.id.ivErase);
        magicButton=(ImageView) findViewById(R.id.ivMagic);
        repairButton=(ImageView) findViewById(R.id.ivRepair);
        zoomButton=(ImageView) findViewById(R.id.ivZoom);

        drawingCacheLayout=(RelativeLayout) findViewById(R.id.lout_drawing_cache);

        // No disk cache, so the file at imagePath is decoded fresh on each load.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        RequestManager requestManager=Glide.with(this);
        // Applies to every request made from this manager, including the asBitmap request below.
        requestManager.applyDefaultRequestOptions(options);
        RequestBuilder<Bitmap> bitmapRequestBuilder=requestManager.asBitmap();

        bitmapRequestBuilder=bitmapRequestBuilder.load(imagePath);


         // Glide loads asynchronously and hands the bitmap to this target, so the bitmap field is
         // still unset when initViews returns.
         bitmapRequestBuilder.into(new MainBitmapTarget(this));


    }

    /**
     * Fits the bitmap inside a screenWidth by viewHeight area, keeping its aspect ratio. Example
     * with density 2 on a 1080x1920 screen: header 220, footer 120, viewHeight 1580, viewRatio
     * about 1.46. A 2000x1000 image (ratio 0.5) is width-bound, giving 1080x540; a 1000x2000 image
     * (ratio 2.0) is height-bound, giving 790x1580. Requires bitmap to be non-null.
     */
    public void layoutImage() {
        density=getResources().getDisplayMetrics().density;
        headerHeight= (int) (110*density);
        footerHeight= (int) (60*density);
        screenWidth=getResources().getDisplayMetrics().widthPixels;

        viewHeight=getResources().getDisplayMetrics().heightPixels-headerHeight-footerHeight;
        viewRatio=viewHeight/(double)screenWidth;
        imageRatio=bitmap.getHeight()/(double)bitmap.getWidth();
        // A smaller height/width ratio than the view means the image is relatively wider, so width
        // is the limiting side.
        if (imageRatio < viewRatio) {
            imageWidth =screenWidth;
            imageHeight =(int) (imageWidth*(bitmap.getHeight()/(double)bitmap.getWidth()));
        } else {
             imageHeight =viewHeight;
             imageWidth =(int) (imageHeight *(bitmap.getWidth()/(double)bitmap.getHeight()));
        }

        // Replaces the field with a scaled copy; filter false uses nearest-neighbour sampling.
        bitmap=Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);

        // A new EditorView is added on each call, so calling this twice stacks two editors in
        // drawingCacheLayout.
        editorView = new EditorView(MainActivity.this, bitmap, imageWidth , imageHeight ,screenWidth, viewHeight);
        editorView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, viewHeight));
        drawingCacheLayout.addView(editorView);
        editorView.setMode(EditorView.MODE_ZOOM);
        // ERASE_OFFSET is static, so this sets it for every EditorView; the pointer distance is
        // three times it, 135 here.
        EditorView.ERASE_OFFSET=45;
        editorView.setEraseSize(EditorView.ERASE_OFFSET);
        editorView.setPointerDistance(EditorView.ERASE_OFFSET*3);
        // Clears all tool highlights so that only zoom, the starting mode, shows as selected.
        resetToolSelection();
        zoomButton.setSelected(true);

        // The editor starts here, so the buttons are set to match its initial undo and redo state.
        updateRedoButton();
        updateUndoButton();

    }



    /**
     * Enables the button and swaps its drawable to the selected variant when the editor has
     * history to undo. Needs editorView from layoutImage, otherwise it throws a
     * NullPointerException.
     */
    public void updateUndoButton() {
        if (editorView.canUndo()) {
            undoButton.setEnabled(true);
            undoButton.setImageResource(0);
            undoButton.setImageResource(R.drawable.iv_undo_selected);
        } else {
            undoButton.setEnabled(false);
            undoButton.setImageResource(0);
            undoButton.setImageResource(R.drawable.iv_undo);
        }
    }
    /**
     * Same pattern as updateUndoButton, driven by canRedo.
     */
    public void updateRedoButton() {
        if (editorView.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setImageResource(0);
            redoButton.setImageResource(R.drawable.iv_redo_selected);
        } else {
            redoButton.setEnabled(false);
            redoButton.setImageResource(0);
            redoButton.setImageResource(R.drawable.iv_redo);
        }
    }

    public void showDiscardDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to Discard the changes?");
        // Cancelable, so tapping outside or pressing back closes the dialog without finishing.
        builder.setCancelable(true);
        builder.setPositiveButton("KEEP", new MainDialogDismissListener(this));
        builder.setNegativeButton("DISCARD", new MainDialogFinishListener(this));
        AlertDialog alert = builder.create();
        alert.show();

      // AlertDialog creates its buttons during show(), so getButton returns null if called before
      // the show above.
      alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor( getResources().getColor(R.color.black));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor( getResources().getColor(R.color.gray_indicator));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only an OK result for request code 1 is forwarded: the OK result is passed to this
        // activity's caller and the screen closes. Other results leave the editor open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Uses the seek bars, layouts and buttons found in initViews, so it must run after that
     * method.
     */
    public void setListeners() {

        // Threshold, pointer offset and erase size each get their own listener; each listener is
        // given this activity.
        thresholdSeekBar.setOnSeekBarChangeListener(new MainThresholdSeekListener(this));
        offsetSeekBar.setOnSeekBarChangeListener(new MainPointerSeekListener(this));
        sizeSeekBar.setOnSeekBarChangeListener(new MainEraseSeekListener(this));
        downloadButton.setOnClickListener(new MainBackgroundClickListener(this));
        autoLayout.setOnClickListener(new MainAutoClickListener(this));
        eraseLayout.setOnClickListener(new MainEraseClickListener(this));
        magicLayout.setOnClickListener(new MainMagicClickListener(this));
        repairLayout.setOnClickListener(new MainRepairClickListener(this));
        zoomLayout.setOnClickListener(new MainZoomClickListener(this));
        undoButton.setOnClickListener(new MainUndoClickListener(this));
        redoButton.setOnClickListener(new MainRedoClickListener(this));


    }

    /**
     * Only the five tool icons are cleared; undo, redo and download keep their state.
     */
    public void resetToolSelection() {
        autoButton.setSelected(false);
        eraseButton.setSelected(false);
        magicButton.setSelected(false);
        zoomButton.setSelected(false);
        repairButton.setSelected(false);
    }
}
