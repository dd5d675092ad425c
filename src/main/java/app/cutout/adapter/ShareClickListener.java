/*
 * Shares a saved picture: each listener keeps the adapter and one row's position, and on click
 * passes the path stored there to the static share method, which the save screen also calls.
 */
package app.cutout.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;

public class ShareClickListener
        implements View.OnClickListener {
    public final MyWorkAdapter adapter;
    public final int position;

    public ShareClickListener(MyWorkAdapter myWorkAdapter, int position) {
        this.adapter = myWorkAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        share(this.adapter.activity, this.adapter.items.get(this.position));
    }

    /**
     * Shares a saved picture with any app through the system chooser.
     */
    public static void share(Activity activity, String path) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", and the file must lie under its configured paths, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        // Without this grant the receiving app could not read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }
}
