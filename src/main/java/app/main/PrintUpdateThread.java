/*
 * Worker thread that increments the Printer counter of PosItems rows for a PosPrintList. If the
 * adapter's selected GUID equals the constant GUID, every row in the adapter's GUID list is
 * incremented and onPrintDone(true) is called. Otherwise only the selected row is incremented and
 * the list is reloaded with the same GUIDs. A failed connection shows a message, and every path
 * closes the wait dialog in finally.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class PrintUpdateThread extends Thread {

    public final PosPrintList list;

    public PrintUpdateThread(PosPrintList a) {
        super();
        list = a;
    }

    @Override
    public void run() {
        String sql;
        try {
            if (AppDatabase.connectDatabase(list)) {
                String guid = list.adapter.getSelectedGuid();
                // No single item selected: mark every listed item as printed
                if (guid.equals("00000000-0000-0000-0000-000000000000")) {
                    // getGuidList output is placed inside in (...) as it is, so it has to be a
                    // comma-separated list of quoted GUIDs, for example 'a','b'.
                    sql = " update PosItems set  Printer = Printer + 1  where GUID in ("
                            + list.adapter.getGuidList() + ")";
                    AppDatabase.getDatabase().execSQL(sql);
                    list.onPrintDone(true);
                } else {
                    sql = " update PosItems set  Printer = Printer + 1  where GUID = '"
                            + guid + "'";
                    AppDatabase.getDatabase().execSQL(sql);
                    // The reload reuses adapter.guids, so the same items are loaded again after
                    // the update.
                    list.loadPrintList(list.adapter.guids);
                }
            } else {
                list.showMes(R.string.meg_error_connecting_database);
                list.closeDialogWait(null);
            }

        } catch (Exception e) {
            ArbGlobal.addError("Acc271", e);
        } finally {
            list.closeDialogWait(null);
        }
    }

}
