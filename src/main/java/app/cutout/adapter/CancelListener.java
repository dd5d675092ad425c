/*
 * Negative-button handler for the delete confirmation dialog; it only closes the dialog, leaving
 * the file and the list unchanged.
 */
package app.cutout.adapter;

import android.content.DialogInterface;

public class CancelListener
        implements DialogInterface.OnClickListener {
    public CancelListener(WorkDeleteClickListener workDeleteClickListener) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
