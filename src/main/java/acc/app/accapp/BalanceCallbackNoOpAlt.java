/*
 * Provides a second GUID-change listener with an empty callback that leaves the bill row
 * untouched.
 */
package acc.app.accapp;

import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.GuidEdit;

public final class BalanceCallbackNoOpAlt implements GuidEdit.GuidChangeListener {
    @Override
    public final void onGuidChanged(BillRow billData, String guidOrCode) {
        // No operation
    }
}
