package app.main;

import android.os.Handler;
import android.os.Looper;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * What a change of many bills at once (merging POS bills, cancelling a merge) asks of the app:
 * sync sends the changes on to the server after the current work (DeferredSyncStarter), refresh
 * shows the main screen's balances again.
 */
public final class BillHost {

    public final void sync() {
        new Handler(Looper.getMainLooper()).post(new DeferredSyncStarter(this));
    }

    public final void refresh() {
        final MainActivity main = AppContext.mainActivity;
        if (main == null) {
            return;
        }
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    main.reloadBalance("BillHost");
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1300", e);
                }
            }
        });
    }
}
