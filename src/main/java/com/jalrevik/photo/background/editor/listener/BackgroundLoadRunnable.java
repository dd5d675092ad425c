/*
 * Runnable that selects the tab at index 10 of the activity's tab layout, so that tab must exist,
 * since getTabAt returns null for an index out of range.
 */
package com.jalrevik.photo.background.editor.listener;

import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;

public class BackgroundLoadRunnable implements Runnable {
    public final BackgroundAddActivity activity;

    public BackgroundLoadRunnable(BackgroundAddActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        BackgroundAddActivity.getTabLayout(this.activity).getTabAt(10).select();
    }
}
