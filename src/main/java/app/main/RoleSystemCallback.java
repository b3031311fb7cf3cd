/*
 * For the picked row's GUID, shows an indeterminate wait dialog on the RoleSystem screen and
 * starts a RoleSystemInsertThread that cancels it when done.
 */
package app.main;

import acc.app.accapp.RoleSystem;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Starts an insert into RoleSystem for a chosen result, under the chosen bill's GUID.
 */
public final class RoleSystemCallback implements ArbCallbacks.SearchResultListener {
    public final RoleSystem roleSystem;

    public RoleSystemCallback(RoleSystem roleSystem) {
        this.roleSystem = roleSystem;
    }

    @Override
    public final void onResult(BillRow obj) {
        try {
            RoleSystem system = this.roleSystem;
            String guid = obj.guid;
            try {
                // The dialog is handed to the thread, which cancels it when its work ends. A
                // failure building the dialog or starting the thread is reported as Acc621.
                ProgressDialog dialog = ProgressDialog.show(system, "",
                        AppDatabase.string(R.string.loading_please_wait), true);
                new RoleSystemInsertThread(system, guid, dialog).start();
            } catch (Exception e) {
                ArbGlobal.addError("Acc621", e);
            }
        }
        catch (Exception e) {
            // The outer catch covers reading the row itself, such as a null result, and reports
            // Acc481.
            ArbGlobal.addError("Acc481", e);
        }
    }

}
