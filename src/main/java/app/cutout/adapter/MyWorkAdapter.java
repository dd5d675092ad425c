/*
 * Lists the user's saved images, given as file path strings, and Glide loads each path straight
 * into the row image. Each row wires its delete button to WorkDeleteClickListener, which asks for
 * confirmation and then removes the file and the list entry. Its share button goes to
 * ShareClickListener; both listeners receive the adapter and the bound position.
 */
package app.cutout.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.jalrevik.photo.background.editor.R;

import java.util.ArrayList;

public class MyWorkAdapter
        extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * File paths; DeleteConfirmListener builds a File from each one and removes entries from this
     * list in place.
     */
    public ArrayList<String> items;

    public MyWorkAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyWorkViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.list_item_my_work, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyWorkViewHolder myWorkViewHolder = (MyWorkViewHolder) viewHolder;
        RequestOptions requestOptions = new RequestOptions();
        // Same disk caching as the background list: both source and decoded images are kept.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestManager requestManager = Glide.with(this.activity);
        requestManager.applyDefaultRequestOptions(requestOptions);
        requestManager.load(this.items.get(position)).into(myWorkViewHolder.workImage);
        // These listeners capture this bind's position, which is renewed after a deletion because
        // notifyDataSetChanged rebinds every row.
        myWorkViewHolder.deleteButton.setOnClickListener(new WorkDeleteClickListener(this, position));
        myWorkViewHolder.shareButton.setOnClickListener(new ShareClickListener(this, position));
    }

    public class MyWorkViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public ImageView shareButton;
        public ImageView workImage;

        public MyWorkViewHolder(View view) {
            super(view);
            this.workImage = (ImageView) view.findViewById(R.id.ivwork);
            this.shareButton = (ImageView) view.findViewById(R.id.ivShare);
            this.deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
        }
    }

}
