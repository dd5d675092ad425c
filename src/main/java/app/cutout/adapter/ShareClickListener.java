package app.cutout.adapter;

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
        // Shares the saved picture of this row through the system chooser.
        Uri uri = FileProvider.getUriForFile(this.adapter.activity,
                this.adapter.activity.getPackageName() + ".fileprovider", new File(this.adapter.items.get(this.position)));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.adapter.activity.startActivity(Intent.createChooser(share, "Share via"));
    }
}
