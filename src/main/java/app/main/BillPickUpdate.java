package app.main;

import account.db.arbdatabase.BillRow;

import arb.mhm.arbsqlserver.ArbSQLGlobal;

/**
 * Runnable that runs on the UI thread after a bill is picked from a search
 * dialog. If the picked bill has a linked guid, it selects the corresponding
 * customer/supplier in the customer edit field.
 */
public final class BillPickUpdate implements Runnable {
    public final BillPickListener listener;
    public final BillRow item;

    public BillPickUpdate(BillPickListener listener1, BillRow itemN) {
        listener = listener1;
        item = itemN;
    }

    @Override
    public void run() {
        if (ArbSQLGlobal.isValueGUID(item.linkedGuid)) {
            if (listener.billEdit.customerEdit.isEditable()) {
                listener.billEdit.customerEdit.setGUID(item.linkedGuid);
            }
        }
    }
}
