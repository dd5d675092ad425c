package app.cutout.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import c.b.a.c.a_2;
import c.b.a.c.b.y;
import c.b.a.g.a.h_2;
import c.b.a.g.d_2;

public class BackgroundLoadListener
        implements d_2 {
    /**
     * Holder whose download icon is shown once its preview arrives. The adapter argument is not
     * kept.
     */
    public final BackgroundAdapter.BackgroundViewHolder holder;

    public BackgroundLoadListener(BackgroundAdapter backgroundAdapter, BackgroundAdapter.BackgroundViewHolder backgroundViewHolder) {
        this.holder = backgroundViewHolder;
    }

    // Load failed: nothing to do here.
    @Override
    public boolean a(y exception, Object model, h_2 target, boolean isFirstResource) {
        return false;
    }

    // Image is ready: show the download state icon.
    @Override
    public boolean a(Object obj, Object model, h_2 target, a_2 dataSource, boolean isFirstResource) {
        obj = (Drawable) obj;
        // The icon's drawable was already chosen at bind time. This only makes it visible.
        this.holder.downloadIcon.setVisibility(View.VISIBLE);
        return false;
    }
}
