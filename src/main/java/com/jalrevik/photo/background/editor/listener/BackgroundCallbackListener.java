/*
 * Reacts to a sticker's delete, edit and bring-to-top callbacks on the background screen, keeping
 * the activity's edit-view list, its current edit view and backgroundLayout in step. Each listener
 * instance is tied to one sticker, and onDelete removes that sticker from both the list and the
 * layout.
 */
package com.jalrevik.photo.background.editor.listener;

import com.jalrevik.photo.background.editor.activity.BackgroundAddActivity;
import com.jalrevik.photo.background.editor.view.sticker.StickerView;

public class BackgroundCallbackListener implements StickerView.StickerViewListener {
    public final BackgroundAddActivity activity;
    public final StickerView sticker;

    public BackgroundCallbackListener(BackgroundAddActivity act, StickerView v) {
        this.activity = act;
        this.sticker = v;
    }

    @Override
    public void onDelete() {
        BackgroundAddActivity.getEditViews(this.activity).remove(this.sticker);
        this.activity.backgroundLayout.removeView(this.sticker);
    }

    @Override
    public void onEdit(StickerView v) {
        // The previous current view leaves edit mode before v becomes current, so at most one view
        // is in edit mode at a time.
        if (BackgroundAddActivity.getCurrentEditView(this.activity) != null) {
            BackgroundAddActivity.getCurrentEditView(this.activity).setInEdit(false);
        }
        BackgroundAddActivity.setCurrentEditView(this.activity, v);
        BackgroundAddActivity.getCurrentEditView(this.activity).setInEdit(true);
    }

    @Override
    public void onTop(StickerView v) {
        // Moves v to the end of the list: with [a, b, c], onTop(a) finds position 0, removes a and
        // appends it, giving [b, c, a], while onTop(c) returns at once.
        int position = BackgroundAddActivity.getEditViews(this.activity).indexOf(v);
        if(position == BackgroundAddActivity.getEditViews(this.activity).size() - 1) {
            return;
        }
        StickerView sticker = (StickerView) BackgroundAddActivity.getEditViews(this.activity).remove(position);
        BackgroundAddActivity.getEditViews(this.activity).add(BackgroundAddActivity.getEditViews(this.activity).size(), sticker);
    }
}
