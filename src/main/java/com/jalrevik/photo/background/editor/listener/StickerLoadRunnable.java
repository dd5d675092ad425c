/*
 * Runnable that selects the first tab of the sticker screen's tab layout, so at least one tab must
 * exist, since getTabAt returns null for a missing index.
 */
package com.jalrevik.photo.background.editor.listener;

import com.jalrevik.photo.background.editor.activity.StickerAddActivity;

public class StickerLoadRunnable implements Runnable { // Runnable
    public final StickerAddActivity activity;

    public StickerLoadRunnable(StickerAddActivity act){
        this.activity = act;
    }

    // selects the first tab
    @Override
    public void run() {
        StickerAddActivity.getTabLayout(this.activity).getTabAt(0).select();
    }

}
