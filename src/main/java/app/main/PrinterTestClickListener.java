package app.main;

import account.db.arbdatabase.LayoutDialog;

import android.view.View;

/**
 * Sends a test page to every printer; the status dialog opens again with the results.
 */
public final class PrinterTestClickListener implements View.OnClickListener {
    public final LayoutDialog dialog;

    public PrinterTestClickListener(LayoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        new PrinterLoader().start();
    }
}
