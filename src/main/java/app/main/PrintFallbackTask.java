package app.main;

import acc.app.accapp.TransferOperation;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Printing a transfer that is not saved yet: saves it first, then prints it as PrintPreviewTask
 * does.
 */
public final class PrintFallbackTask extends PrintPreviewTask {

    public PrintFallbackTask(TransferOperation screen, View view, boolean preview) {
        super(screen, view, preview);
    }

    @Override
    public final void run() {
        try {
            screen.performSave();
            print();
        } catch (Exception e) {
            ArbGlobal.addError("Acc904", e);
        } finally {
            screen.closeDialogWait(view);
        }
    }
}
