/*
 * Imports one table, chosen by a numeric kind, from the named source on a background thread, then
 * cancels the progress dialog it was given. The kind selects a table name, which is passed with
 * the source name to AlertView.importTable. Only the Materials import also refreshes the
 * ImportExport screen. Failures go to ArbGlobal.addError as Acc351.
 */
package app.main;

import acc.app.accapp.ImportExport;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.HoldNames;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

public final class ImportThread
extends Thread {
    public final ProgressDialog progress;
    public final ImportExport export;
    public final int tableKind;
    public final String name;

    public ImportThread(ImportExport importExport, int tableKind, String name, ProgressDialog progressDialog) {
        this.export = importExport;
        this.tableKind = tableKind;
        this.name = name;
        this.progress = progressDialog;
    }

    @Override
    public final void run() {
        AlertView alertView = null;
        try {
            // A new AlertView is built on each run from AppDatabase.database() and
            // HoldNames.names(). Because this happens inside the try, a failure here is reported
            // like an import failure.
            alertView = new AlertView(AppDatabase.database(), HoldNames.names());
            // Kinds 5 to 18 each map to one table. Any other kind imports nothing, yet the dialog
            // is still cancelled in finally.
            switch (this.tableKind) {
                case 5: {
                    alertView.importTable("Accounts", this.name, false);
                    break;
                }
                case 6: {
                    alertView.importTable("Customers", this.name, false);
                    break;
                }
                case 7: {
                    alertView.importTable("Hosts", this.name, false);
                    break;
                }
                case 8: {
                    alertView.importTable("Tables", this.name, false);
                    break;
                }
                case 9: {
                    alertView.importTable("Parts", this.name, false);
                    break;
                }
                case 10: {
                    alertView.importTable("Groups", this.name, false);
                    break;
                }
                case 11: {
                    alertView.importTable("Materials", this.name, false);
                    // Only this case calls ImportExport.refresh, after the Materials import
                    // returns; if importTable throws, the refresh is skipped.
                    ImportExport.refresh(this.export);
                    break;
                }
                case 12: {
                    alertView.importTable("Stores", this.name, false);
                    break;
                }
                case 13: {
                    alertView.importTable("Notes", this.name, false);
                    break;
                }
                case 14: {
                    alertView.importTable("Printers", this.name, false);
                    break;
                }
                case 15: {
                    alertView.importTable("Taxes", this.name, false);
                    break;
                }
                case 16: {
                    alertView.importTable("Employees", this.name, false);
                    break;
                }
                case 17: {
                    alertView.importTable("SalarySystems", this.name, false);
                    break;
                }
                case 18: {
                    alertView.importTable("Gallery", this.name, false);
                    break;
                }
            }
        }
        catch (Exception e) {
            ArbGlobal.addError("Acc351", e);
        }
        finally {
            // Cancelled on every path, including an exception or an unmatched kind, so the
            // caller's dialog does not stay up after run ends.
            this.progress.cancel();
        }
    }

}
