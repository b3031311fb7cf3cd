package app.main;

import android.content.DialogInterface;

/**
 * Click listener for the "want cancel merger bill" confirmation dialog.
 * Starts a background {@link ExportThread} to reset the integrated billing
 * flags and save.
 */
public final class ExportConfirmListener implements DialogInterface.OnClickListener {
    public final BillEdit billEdit;

    public ExportConfirmListener(BillEdit billEditP) {
        billEdit = billEditP;
    }

    /**
     * Shows the wait dialog without a view and moves the database work to ExportThread, off the UI
     * thread.
     */
    @Override
    public void onClick(DialogInterface dlg, int i) {
        billEdit.showWaitAndDisable(null, com.taldavik.menu.R.string.loading_please_wait, false);
        new ExportThread(this).start();
    }
}
