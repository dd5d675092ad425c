/*
 * Handles a tap on a background row. It rebuilds the row's saved-file path with the adapter's
 * rule. It then either passes an existing file to BackgroundAddActivity or starts a download that
 * uses the item id as the file name and the item's imageUrl as the source.
 */
package app.cutout.adapter;

import android.os.Environment;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;

import java.io.File;

public class BackgroundClickListener
        implements View.OnClickListener {
    public final BackgroundAdapter adapter;
    /**
     * Position captured at bind time; it indexes adapter.items when the tap happens.
     */
    public final int position;

    public BackgroundClickListener(BackgroundAdapter backgroundAdapter, int position) {
        this.adapter = backgroundAdapter;
        this.position = position;
    }


    @Override
    public void onClick(View view) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/" + this.adapter.folderName + "/" + this.adapter.items.get(this.position).id + ".png");
        // Download the image first unless a saved copy already exists.
        if (!file.exists()) {
            this.adapter.new DownloadTask(this.adapter.items.get(this.position).id).execute(new String[]{this.adapter.items.get(this.position).imageUrl});
        } else {
            ((BackgroundAddActivity) this.adapter.activity).setBackgroundImage(file.getAbsolutePath());
        }
    }
}
