/*
 * Positive-button handler for the delete confirmation. It deletes the file at the tapped item's
 * path, tells the media scanner about the change, then removes the item from MyWorkAdapter's list
 * and refreshes it. Adapter and position come from the WorkDeleteClickListener that built the
 * dialog.
 */
package app.cutout.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class DeleteConfirmListener
        implements DialogInterface.OnClickListener {
    public final WorkDeleteClickListener clickListener;

    public DeleteConfirmListener(WorkDeleteClickListener workDeleteClickListener) {
        this.clickListener = workDeleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each MyWorkAdapter item is a file path string.
        File file = new File(this.clickListener.adapter.items.get(this.clickListener.position));
        if (file.exists()) {
            file.delete();
        }
        if (Build.VERSION.SDK_INT >= 19) {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
            this.clickListener.adapter.activity.sendBroadcast(intent);
        } else {
            this.clickListener.adapter.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse(new StringBuilder().append("file://").append(Environment.getExternalStorageDirectory()).toString())));
        }
        // Reads the path again before the item is removed below; swapping these two steps would
        // scan a different item's path or go past the end of the list.
        this.clickListener.adapter.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(this.clickListener.adapter.items.get(this.clickListener.position)))));
        this.clickListener.adapter.items.remove(this.clickListener.position);
        // Rebinding gives every remaining row a listener holding its new position.
        this.clickListener.adapter.notifyDataSetChanged();
        dialog.cancel();
    }
}
