/*
 * Glide callback attached to each bound row; it makes the row's download icon visible once the
 * thumbnail has loaded and otherwise leaves Glide's own handling in place.
 */
package app.cutout.adapter;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BackgroundLoadListener
        implements RequestListener {
    public final BackgroundAdapter.BackgroundViewHolder holder;

    public BackgroundLoadListener(BackgroundAdapter backgroundAdapter, BackgroundAdapter.BackgroundViewHolder backgroundViewHolder) {
        this.holder = backgroundViewHolder;
    }

    // Load failed: nothing to do here.
    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its normal failure handling.
        return false;
    }

    // Image is ready: show the download state icon.
    @Override
    public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        this.holder.downloadIcon.setVisibility(View.VISIBLE);
        // Returning false leaves Glide to put the drawable into the ImageView itself.
        return false;
    }
}
