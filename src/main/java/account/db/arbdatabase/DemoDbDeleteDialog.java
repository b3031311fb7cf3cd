/*
 * Shows a confirmation dialog that cannot be cancelled by tapping outside or pressing back. Its OK
 * button removes sample data from the local database, and its neutral button does nothing. The
 * demo flag is cleared first. The deletes run only while a specific material row exists, and the
 * session is logged out after them. Any exception sets the flag back to true and shows the error
 * in a long toast. Exceptions while building the dialog are ignored.
 */
package account.db.arbdatabase;

import android.app.AlertDialog;
import android.widget.Toast;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class DemoDbDeleteDialog {

    public DemoDbDeleteDialog(BaseActivity activity) {
        try {
            AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
            dlg.setMessage(AppDatabase.getText(R.string.meg_use_demo_database));
            dlg.setCancelable(false);

            dlg.setPositiveButton(
                    AppDatabase.getText(R.string.acc_ok),
                    (dialog, which) -> {
                        try {
                            ArbGlobal.addMes("deleteDemoDB:Start");

                            // Cleared before the check, so if the marker row is already gone the
                            // flag still ends false and nothing else changes.
                            DbOptions.setBoolOptionForUser("isDemoDB", false, "00000000-0000-0000-0000-000000000000");

                            // The deletes run only while the material row with this GUID exists,
                            // so confirming again later only clears the flag.
                            if (AppDatabase.getDatabase().getCount("Materials", "GUID = 'B7B163A7-C2B3-4644-881C-A257E2FB8DC4'") > 0) {
                                ArbGlobal.addMes("deleteDemoDB:Ok");

                                // Accounts are removed through the Customers subquery before those
                                // customers are deleted, otherwise the subquery would match
                                // nothing. One customer GUID is kept, along with its account.
                                AppDatabase.getDatabase().execSQL("delete from Accounts where GUID in ( select AccountGUID from Customers where GUID <> 'E7F21F09-86BA-4784-BE31-7E13BB6A9492' )");
                                AppDatabase.getDatabase().execSQL("delete from Customers where GUID <> 'E7F21F09-86BA-4784-BE31-7E13BB6A9492'");

                                // Materials in these five groups are deleted before the groups
                                // themselves.
                                AppDatabase.getDatabase().execSQL("delete from Materials where GroupGUID = 'F26CA28A-7B3D-4D95-86B4-858FB903B692'");
                                AppDatabase.getDatabase().execSQL("delete from Materials where GroupGUID = '2456B9CA-B5CF-4787-BB41-4673B6652E78'");
                                AppDatabase.getDatabase().execSQL("delete from Materials where GroupGUID = '0AFAB7A5-BDAC-42E4-AD38-DBED3A71D283'");
                                AppDatabase.getDatabase().execSQL("delete from Materials where GroupGUID = '9FAEAFD2-6325-4BF5-81E7-D89F633C3428'");
                                AppDatabase.getDatabase().execSQL("delete from Materials where GroupGUID = 'BECAD942-6795-40B1-A1FD-D5DE549BCC44'");

                                AppDatabase.getDatabase().execSQL("delete from Groups where GUID = 'F26CA28A-7B3D-4D95-86B4-858FB903B692'");
                                AppDatabase.getDatabase().execSQL("delete from Groups where GUID = '2456B9CA-B5CF-4787-BB41-4673B6652E78'");
                                AppDatabase.getDatabase().execSQL("delete from Groups where GUID = '0AFAB7A5-BDAC-42E4-AD38-DBED3A71D283'");
                                AppDatabase.getDatabase().execSQL("delete from Groups where GUID = '9FAEAFD2-6325-4BF5-81E7-D89F633C3428'");
                                AppDatabase.getDatabase().execSQL("delete from Groups where GUID = 'BECAD942-6795-40B1-A1FD-D5DE549BCC44'");

                                // Every host except one GUID is removed, and the notes, parts,
                                // tables, POS, entry bond, bill and bond tables are emptied.
                                AppDatabase.getDatabase().execSQL("delete from Hosts where GUID <> '935FE445-F40F-4246-96A5-703A24198D81'");
                                AppDatabase.getDatabase().execSQL("delete from Notes");

                                AppDatabase.getDatabase().execSQL("delete from Parts");
                                AppDatabase.getDatabase().execSQL("delete from Tables");

                                AppDatabase.getDatabase().execSQL("delete from Pos");
                                AppDatabase.getDatabase().execSQL("delete from PosItems");

                                AppDatabase.getDatabase().execSQL("delete from EntryBondsItems");
                                AppDatabase.getDatabase().execSQL("delete from EntryBonds");

                                AppDatabase.getDatabase().execSQL("delete from BillItems");
                                AppDatabase.getDatabase().execSQL("delete from Bills");

                                AppDatabase.getDatabase().execSQL("delete from Bonds");

                                // Statements run one by one. An exception skips the rest and this
                                // logout; it is then reported and the demo flag is set again.
                                AppDatabase.session.logout();
                            }
                        } catch (Exception ex) {
                            ArbGlobal.addMes("deleteDemoDB:Error " + ex);
                            // Restoring the flag may also fail, and that failure is ignored so the
                            // toast still appears.
                            try {
                                DbOptions.setBoolOptionForUser("isDemoDB", true, "00000000-0000-0000-0000-000000000000");
                            } catch (Exception ignored) {
                            }
                            Toast.makeText(activity, ex.toString(), Toast.LENGTH_LONG).show();
                        }
                    });

            // Cancel sits in the neutral slot and only closes the dialog, leaving the demo flag
            // unchanged.
            dlg.setNeutralButton(
                    AppDatabase.getText(R.string.acc_cancel),
                    new CancelClickListener());

            dlg.create().show();
        } catch (Exception ex) {
        }
    }
}
