package app.main;

import acc.app.accapp.GeneralReportActivity;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Keeps the report's options and opens the report off the UI thread (isLatin: in the second
 * language), then enables the pressed button again.
 */
public final class SaveReportThread extends Thread {
    public final GeneralReportActivity screen;
    public final boolean isLatin;
    public final View view;

    public SaveReportThread(GeneralReportActivity screen, boolean isLatin, View view) {
        this.screen = screen;
        this.isLatin = isLatin;
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            screen.saveAndRefresh(isLatin);
        } catch (Exception e) {
            ArbGlobal.addError("Acc713", e);
        } finally {
            screen.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            });
        }
    }
}
