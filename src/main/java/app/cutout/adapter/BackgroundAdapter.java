/*
 * Shows downloadable background images for BackgroundAddActivity: each row previews a thumbnail
 * through Glide and marks whether a copy already exists at <DCIM>/Camera/<folderName>/<id>.png. A
 * tap goes to BackgroundClickListener, which either hands the saved path to the activity or starts
 * DownloadTask. DownloadTask shows a progress dialog on the main thread and streams the full image
 * to that same path in the background. It then rebinds the list, asks the media scanner to pick up
 * the file and passes the path to the activity. The path rule is repeated in onBindViewHolder, the
 * click listener and the task, so all three must change together.
 */
package app.cutout.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.bg.model.BgData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.jalrevik.photo.background.editor.R;
import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Untyped RecyclerView.Adapter, so holders arrive as RecyclerView.ViewHolder and are cast back to
 * BackgroundViewHolder in onBindViewHolder.
 */
public class BackgroundAdapter
        extends RecyclerView.Adapter {
    /**
     * Must be a BackgroundAddActivity, because the click listener and onPostExecute cast it to
     * pass the chosen path.
     */
    public Activity activity;
    /**
     * Subfolder under DCIM/Camera where this adapter's images are saved and looked up.
     */
    public String folderName;
    public ArrayList<BgData> items;
    /**
     * Rewritten on every bind with that row's target file, so it holds only the last bound row's
     * path.
     */
    public File file;
    /**
     * Created in DownloadTask.onPreExecute and read by the same task's progress and post-execute
     * callbacks, all on the main thread.
     */
    public ProgressDialog progressDialog;

    public BackgroundAdapter(Activity activity, ArrayList<BgData> items, String folderName) {
        this.activity = activity;
        this.items = items;
        this.folderName = folderName;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) viewHolder;
        // Example: folderName "nature" and id "12" give <DCIM>/Camera/nature/12.png, the same path
        // DownloadTask writes to.
        this.file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/" + this.folderName + "/" + this.items.get(position).id + ".png");
        // The icon reflects only whether the file exists at bind time; after a download,
        // notifyDataSetChanged in onPostExecute rebinds the row so it switches to the downloaded
        // drawable.
        if (this.file.exists()) {
            backgroundViewHolder.downloadIcon.setBackgroundResource(R.drawable.iv_image_downloaded);
        } else {
            backgroundViewHolder.downloadIcon.setBackgroundResource(R.drawable.iv_image_download);
        }
        Log.e("fileexits", this.file.getAbsolutePath());
        RequestOptions requestOptions = new RequestOptions();
        // Caches both the source data and the decoded thumbnails on disk, so scrolling back does
        // not fetch them again.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestManager requestManager = Glide.with(this.activity);
        requestManager.applyDefaultRequestOptions(requestOptions);
        // Load the preview image into the holder.
        RequestBuilder<Drawable> requestBuilder = requestManager.load(this.items.get(position).getThumbUrl());
        // The bundled loader drawable is shown while the remote thumbnail is still loading.
        requestBuilder.thumbnail(Glide.with(this.activity).load(R.drawable.iv_loader));
        // The listener makes the download icon visible only once the thumbnail is ready.
        requestBuilder.listener(new BackgroundLoadListener(this, backgroundViewHolder));
        requestBuilder.into(backgroundViewHolder.image);
        // The listener captures this bind's position; a rebind after the list changes installs a
        // fresh one.
        backgroundViewHolder.container.setOnClickListener(new BackgroundClickListener(this, position));
    }

    /**
     * Inner task, so it can reach the adapter's activity, folderName and progressDialog; each
     * execute call runs one download.
     */
    class DownloadTask
            extends AsyncTask<String, String, String> {
        /**
         * Base name of the saved file, with ".png" appended; it must match the item id used when
         * binding.
         */
        public String fileName;

        public DownloadTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is showing before any
            // progress arrives.
            BackgroundAdapter.this.progressDialog = new ProgressDialog(BackgroundAdapter.this.activity);
            BackgroundAdapter.this.progressDialog.setMessage("Downloading....");
            BackgroundAdapter.this.progressDialog.setIndeterminate(false);
            BackgroundAdapter.this.progressDialog.setMax(100);
            // A bar filled by onProgressUpdate. The dialog
            // is not cancelable, so it closes only in onPostExecute.
            BackgroundAdapter.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            BackgroundAdapter.this.progressDialog.setCancelable(false);
            BackgroundAdapter.this.progressDialog.show();
        }

        @Override
        public String doInBackground(String[] urls) {
            File folder = null;
            BufferedInputStream bufferedInputStream = null;
            FileOutputStream outputStream = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Total size reported by this first connection; the bytes themselves come from a
                // separate stream opened by url.openStream below.
                int contentLength = connection.getContentLength();
                bufferedInputStream = new BufferedInputStream(url.openStream(), 8192);
                // Set only after the connection succeeds.
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/" + BackgroundAdapter.this.folderName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                byte[] buffer = new byte[1024];
                outputStream = new FileOutputStream(new StringBuilder().append(folder.getAbsolutePath()).append("/").append(this.fileName).append(".png").toString());
                long downloaded = 0L;
                int read;
                do {
                    // Reads up to 1024 bytes per pass; -1 marks the end of the stream and leaves
                    // the loop.
                    if ((read = bufferedInputStream.read(buffer)) != -1) {
                        downloaded += read;
                        // 100L makes the product a long, so large files do not overflow int; e.g.
                        // 50000 of 200000 bytes gives 100*50000/200000 = 25.
                        this.publishProgress("" + (int) (100L * downloaded / contentLength));
                        outputStream.write(buffer, 0, read);
                        continue;
                    }
                    break;
                } while (true);
                // Flushing and closing here means the file is complete before onPostExecute passes
                // its path on.
                outputStream.flush();
                outputStream.close();
                bufferedInputStream.close();
            } catch (Exception exception) {
                Log.e("Error: ", exception.getMessage());
                // A failed download closes its streams, leaves no partial file and returns null,
                // so nothing is applied and the row still shows as not downloaded.
                try {
                    if (outputStream != null) outputStream.close();
                    if (bufferedInputStream != null) bufferedInputStream.close();
                } catch (Exception ignored) {
                }
                if (folder != null) {
                    new File(folder, this.fileName + ".png").delete();
                }
                return null;
            }
            // Returns the same absolute path the stream wrote to, which onPostExecute treats as
            // success.
            return new StringBuilder().append(folder.getAbsolutePath()).append("/").append(this.fileName).append(".png").toString();
        }

        @Override
        public void onProgressUpdate(String... values) {
            // Main-thread callback; the value is the percent string built in doInBackground.
            BackgroundAdapter.this.progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        public void onPostExecute(String path) {
            // Runs on failure too, so the dialog always closes and the list is always rebound.
            BackgroundAdapter.this.progressDialog.dismiss();
            BackgroundAdapter.this.notifyDataSetChanged();
            // On API 19 and later a scan of the storage root is requested; older versions get a
            // MEDIA_MOUNTED broadcast for it instead.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                BackgroundAdapter.this.activity.sendBroadcast(intent);
            } else {
                BackgroundAdapter.this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // A null path means the download failed, so no file is scanned and the activity is not
            // told.
            if (path != null) {
                BackgroundAdapter.this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
                ((BackgroundAddActivity) BackgroundAdapter.this.activity).setBackgroundImage(path);
            }
        }
    }

    /**
     * Holds the views of list_item_bg: container takes taps, image shows the thumbnail and
     * downloadIcon shows the saved state.
     */
    public class BackgroundViewHolder
            extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView downloadIcon;
        public ImageView image;

        public BackgroundViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.ivObject);
            this.container = (RelativeLayout) view.findViewById(R.id.loutObject);
            this.downloadIcon = (ImageView) view.findViewById(R.id.ivDownload);
        }
    }

}
