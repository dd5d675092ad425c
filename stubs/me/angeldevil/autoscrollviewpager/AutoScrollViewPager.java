package me.angeldevil.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for AutoScrollViewPager, which is not served here: a support ViewPager that moves to
 * the next page, wrapping to the first, every interval once auto-scroll has started.
 */
public class AutoScrollViewPager extends ViewPager {
    public int intervalMs;
    public double scrollFactor = 1.0D;

    public final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, intervalMs);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int intervalMs) {
        this.intervalMs = intervalMs;
        removeCallbacks(nextPage);
        postDelayed(nextPage, intervalMs);
    }

    /**
     * Kept for the caller; the stand-in turns pages at ViewPager's own speed.
     */
    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }
}
