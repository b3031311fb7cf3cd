/*
 * Supplies a GUID-change listener whose callback ignores the bill row and value it is given.
 */
package acc.app.accapp;

import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.GuidEdit;

public final class BalanceCallbackNoOp implements GuidEdit.GuidChangeListener {
    @Override
    public final void onGuidChanged(BillRow billData, String guidOrCode) {
        // No operation
    }
}
