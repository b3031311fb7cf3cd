/*
 * Runnable that calls notifyDataSetChanged on a ReportData so the refresh can be posted to the UI
 * thread from background work, logging any exception instead of propagating it.
 */
package app.main;

import arb.mhm.arbstandard.ArbGlobal;

public class NotifyDataTask implements Runnable {
    public final acc.app.accapp.ReportData data;

    public NotifyDataTask(acc.app.accapp.ReportData a) {
        data = a;
    }

    @Override
    public void run() {
        try {
            data.notifyDataSetChanged();
        } catch (Exception e) {
            ArbGlobal.addError("Acc345", e);
        }
    }
}
