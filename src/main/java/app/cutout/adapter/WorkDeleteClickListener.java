/*
 * Handles a tap on a saved image's delete button by showing a confirmation dialog. DELETE runs
 * DeleteConfirmListener, which reads this listener's adapter and position, and CANCEL runs
 * CancelListener.
 */
package app.cutout.adapter;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalrevik.photo.background.editor.R;

public class WorkDeleteClickListener
        implements View.OnClickListener {
    public final MyWorkAdapter adapter;
    public final int position;

    public WorkDeleteClickListener(MyWorkAdapter myWorkAdapter, int position) {
        this.adapter = myWorkAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        // Dialog message and its DELETE / CANCEL buttons.
        builder.setMessage("Are you sure you want to Delete?");
        // Back or a tap outside the dialog also closes it without deleting anything.
        builder.setCancelable(true);
        DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(this);
        builder.setPositiveButton("DELETE", deleteConfirmListener);
        CancelListener cancelListener = new CancelListener(this);
        builder.setNegativeButton("CANCEL", cancelListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Color both buttons black.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(this.adapter.activity.getResources().getColor(R.color.black));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(this.adapter.activity.getResources().getColor(R.color.black));
    }
}
