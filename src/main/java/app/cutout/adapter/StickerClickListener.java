/*
 * Handles a tap on a sticker row. Using the adapter's path rule, it passes an existing saved file
 * to StickerAddActivity.loadImage. Otherwise it starts StickerDownloadTask with the item id as the
 * file name and the item's imageUrl as the source.
 */
package app.cutout.adapter;

import android.os.Environment;
import android.view.View;

import com.jalrevik.photo.background.editor.activity.StickerAddActivity;

import java.io.File;

public class StickerClickListener
        implements View.OnClickListener {
    public final StickerAdapter adapter;
    /**
     * Bind-time position, used to index adapter.items when the row is tapped.
     */
    public final int position;

    public StickerClickListener(StickerAdapter stickerAdapter, int position) {
        this.adapter = stickerAdapter;
        this.position = position;
    }


    @Override
    public void onClick(View view) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/" + this.adapter.folderName + "/" + this.adapter.items.get(this.position).id + ".png");
        // Download the sticker first unless a saved copy already exists.
        if (!file.exists()) {
            this.adapter.new StickerDownloadTask(this.adapter.items.get(this.position).id).execute(new String[]{this.adapter.items.get(this.position).imageUrl});
        } else {
            ((StickerAddActivity) this.adapter.activity).loadImage(file.getAbsolutePath());
        }
    }
}
