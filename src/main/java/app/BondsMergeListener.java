/*
 * Handles a bond picked from the search dialog of POS bonds merged into this bond. It closes the
 * dialog, reads that POS bond's pattern from PosBonds, and opens BondsPos from the Bonds screen
 * with both guids.
 */
package app;

import acc.app.accapp.Bonds;
import acc.app.accapp.BondsPos;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.SearchDialogHelper;

import android.content.Intent;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * A POS bond picked from the list of bonds merged into this bond: closes the list and opens it.
 */
public final class BondsMergeListener implements ArbCallbacks.SearchResultListener {
    public final Bonds screen;
    public final SearchDialogHelper helper;

    public BondsMergeListener(Bonds screen, SearchDialogHelper helper) {
        this.screen = screen;
        this.helper = helper;
    }

    @Override
    public void onResult(BillRow row) {
        try {
            helper.dismissDialog();
            // Kept as is when no PosBonds row has the picked guid, so BondsPos still opens.
            String patternGuid = "00000000-0000-0000-0000-000000000000";
            ArbDbCursor c = AppDatabase.getDb().rawQuery(" select BondsPatternsGUID from PosBonds where GUID = ? ", row.guid);
            try {
                if (!c.isAfterLast()) {
                    patternGuid = c.getGuid("BondsPatternsGUID");
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading the column throws.
                c.close();
            }
            Intent intent = new Intent(screen, BondsPos.class);
            intent.putExtra("PatternsGUID", patternGuid);
            intent.putExtra("GUID", row.guid);
            screen.startActivity(intent);
        } catch (Exception e) {
            // Failures are logged under Acc136 instead of propagating.
            ArbGlobal.addError("Acc136", e);
        }
    }
}
