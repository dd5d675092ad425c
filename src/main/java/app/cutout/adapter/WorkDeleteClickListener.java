package app.cutout.adapter;

import a.b.g.a.l;

import android.support.v7.app.AlertController;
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
        l.a_2 builder = new l.a_2(this.adapter.activity);
        // Dialog message and its DELETE / CANCEL buttons.
        AlertController.a_2 params = builder.a_5;
        params.h = "Are you sure you want to Delete?";
        params.r = true;
        // Reads the adapter and position through this listener, so both stay fixed while the
        // dialog is open.
        DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(this);
        params.i = "DELETE";
        params.k = deleteConfirmListener;
        CancelListener cancelListener = new CancelListener(this);
        params.l = "CANCEL";
        params.n = cancelListener;
        l dialog = builder.a();
        dialog.show();
        // Color both buttons black.
        dialog.a((int) -1).setTextColor(this.adapter.activity.getResources().getColor(R.color.black));
        dialog.a((int) -2).setTextColor(this.adapter.activity.getResources().getColor(R.color.black));
    }
}
