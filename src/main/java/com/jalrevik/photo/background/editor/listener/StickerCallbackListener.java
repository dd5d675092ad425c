/*
 * Handles a sticker's delete, edit and bring-to-top callbacks on the sticker screen, keeping the
 * activity's sticker list, its current sticker and canvasLayout in step. Each instance is tied to
 * one sticker, and onDelete removes that sticker from both the list and the layout.
 */
package com.jalrevik.photo.background.editor.listener;

import com.jalrevik.photo.background.editor.activity.StickerAddActivity;
import com.jalrevik.photo.background.editor.view.sticker.StickerView;

public class StickerCallbackListener implements StickerView.StickerViewListener { // custom interface
    public final StickerAddActivity activity;
    public final StickerView sticker;

    public StickerCallbackListener(StickerAddActivity act, StickerView v) {
        this.activity = act;
        this.sticker = v;
    }

    // function to delete Current sticker
    @Override
    public void onDelete() {
        StickerAddActivity.getStickerViews(this.activity).remove(this.sticker);
        this.activity.canvasLayout.removeView(this.sticker);
    }

    // function to set image as Current sticker
    @Override
    public void onEdit(StickerView v) {
        // The previous current sticker leaves edit mode before v becomes current, so at most one
        // sticker is in edit mode at a time.
        if (StickerAddActivity.getCurrentSticker(this.activity) != null) {
            StickerAddActivity.getCurrentSticker(this.activity).setInEdit(false);
        }
        StickerAddActivity.setCurrentSticker(this.activity,v);
        StickerAddActivity.getCurrentSticker(this.activity).setInEdit(true);
    }

    // function to move the sticker to the top of the list
    @Override
    public void onTop(StickerView v) {
        // v must be in the list, because indexOf returns -1 otherwise. For example, with [a, b,
        // c], onTop(a) gives position 0, so a is removed and appended, leaving [b, c, a], while
        // onTop(c) returns at once.
        int position = StickerAddActivity.getStickerViews(this.activity).indexOf(v);
        if(position == StickerAddActivity.getStickerViews(this.activity).size() - 1) {
            return;
        }
        StickerView sticker = (StickerView) StickerAddActivity.getStickerViews(this.activity).remove(position);
        StickerAddActivity.getStickerViews(this.activity).add(StickerAddActivity.getStickerViews(this.activity).size(), sticker);
    }
}
