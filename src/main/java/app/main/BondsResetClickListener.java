/*
 * When its dialog is clicked, clears the export marks on every PosBonds row tied to the screen's
 * exportGuid, then reloads and redraws the Bonds screen.
 */
package app.main;

import acc.app.accapp.Bonds;

import account.db.arbdatabase.AppDatabase;

import android.content.DialogInterface;

import arb.mhm.arbstandard.ArbGlobal;

public final class BondsResetClickListener
implements DialogInterface.OnClickListener {
    public final Bonds screen;

    public BondsResetClickListener(Bonds bonds) {
        this.screen = bonds;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The which argument is ignored, so any button wired to this listener runs the reset.
            // On failure the screen is not reloaded and the error is reported as Acc901.
            AppDatabase.database().execSQL("update PosBonds set IsExport = 0, ExportGUID = '00000000-0000-0000-0000-000000000000' where ExportGUID = '" + BondsResetClickListener.quoteLiteral(this.screen.exportGuid) + "'");
            this.screen.reloadFromDb();
            this.screen.refresh();
            return;
        } catch (Exception e) {
            ArbGlobal.addError("Acc901", e);
            return;
        }
    }

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
