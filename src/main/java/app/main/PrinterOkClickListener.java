/*
 * Keeps the dialog it was built with and dismisses it on any tap of the view it listens to.
 */
package app.main;

import account.db.arbdatabase.LayoutDialog;

import android.view.View;

/**
 * Closes the printers status dialog.
 */
public final class PrinterOkClickListener implements View.OnClickListener {
    public final LayoutDialog dialog;

    public PrinterOkClickListener(LayoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
