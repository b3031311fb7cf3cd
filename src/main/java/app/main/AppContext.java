package app.main;

import acc.app.accapp.AccountSession;
import acc.app.accapp.SettingsActivity;
import acc.app.acclva.ActivationManager;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BarcodeResult2;

import android.graphics.Bitmap;

import app.print.ReceiptFieldProvider;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import java.util.ArrayList;

/**
 * What the whole app shares: the main screen, the activation manager, the print session, the
 * customer displays, and lookups used from many screens.
 */
public final class AppContext {

    public static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";

    public static MainActivity mainActivity;
    public static ActivationManager activationManager;
    public static AccountSession session;
    /**
     * The presentation shown on a second display, while it is shown.
     */
    public static CustomerDisplay customerDisplay;
    /**
     * The customer screen opened as a part of the main screen, while it is open.
     */
    public static CustomerDisplayDialog customerScreen;
    /**
     * The main screen's data: refresh shows its balances again (after a database is opened).
     */
    public static final BillHost mainView = new BillHost();

    /**
     * The account and all accounts under it, as a quoted list for an SQL "in (...)".
     */
    public static String getAccountGuids(String accountGuid) {
        ArrayList<String> guids = new ArrayList<String>();
        guids.add(accountGuid);
        try {
            ArbDbSQL db = AppDatabase.getDb();
            // Breadth first; an account met twice (a loop in the tree) is not read again.
            for (int i = 0; i < guids.size(); i++) {
                ArbDbCursor c = db.rawQuery(" select GUID from Accounts where ParentGUID = ? ", guids.get(i));
                try {
                    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                        String guid = c.getGuid("GUID");
                        if (!guids.contains(guid)) {
                            guids.add(guid);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1201", e);
        }
        return quoteList(guids);
    }

    /**
     * A comma-separated list of GUIDs (quoted or not) as a quoted list for an SQL "in (...)".
     */
    public static String toSqlList(String list) {
        ArrayList<String> guids = new ArrayList<String>();
        for (String guid : list.split(",")) {
            guid = guid.replace("'", "").trim();
            if (!guid.equals("")) {
                guids.add(guid);
            }
        }
        if (guids.isEmpty()) {
            guids.add(ZERO_GUID);
        }
        return quoteList(guids);
    }

    private static String quoteList(ArrayList<String> guids) {
        StringBuilder s = new StringBuilder();
        for (String guid : guids) {
            if (s.length() > 0) {
                s.append(", ");
            }
            s.append('\'').append(guid.replace("'", "''")).append('\'');
        }
        return s.toString();
    }

    /**
     * The GUID of the shown material with this barcode in any of its five barcodes, else the zero
     * GUID. extraWhere is SQL appended to the condition (it starts with " and ").
     */
    public static String findMaterialByBarcode(String barcode, String extraWhere) {
        try {
            ArbDbCursor c = AppDatabase.getReadDb().rawQuery(" select GUID from Materials where (IsView = 1) and (IsViewPos = 1) "
                    + " and (Barcode = ? or Barcode2 = ? or Barcode3 = ? or Barcode4 = ? or Barcode5 = ?) " + extraWhere,
                    barcode, barcode, barcode, barcode, barcode);
            try {
                if (!c.isAfterLast()) {
                    return c.getGuid("GUID");
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1202", e);
        }
        return ZERO_GUID;
    }

    /**
     * Splits a scale or label barcode: prefix, then the code, size, colour, quantity and price
     * digits in that order (a check digit may follow). The code is "" when the barcode does not
     * start with the prefix or is too short.
     */
    public static BarcodeResult2 parseScaleBarcode(String barcode, int codeLength, int qtyLength, String prefix,
                                                   int priceLength, int sizeLength, int colorLength) {
        BarcodeResult2 result = new BarcodeResult2(0);
        if (!barcode.startsWith(prefix)) {
            return result;
        }
        int pos = prefix.length();
        if (barcode.length() < pos + codeLength + sizeLength + colorLength + qtyLength + priceLength) {
            return result;
        }
        result.code = barcode.substring(pos, pos += codeLength);
        result.size = barcode.substring(pos, pos += sizeLength);
        result.color = barcode.substring(pos, pos += colorLength);
        result.qty = barcode.substring(pos, pos += qtyLength);
        result.price = barcode.substring(pos, pos + priceLength);
        return result;
    }

    /**
     * The company logo (main) or the second logo, null when there is none.
     */
    public static Bitmap getLogoBitmap(boolean main) {
        return main ? ReceiptFieldProvider.getLogoImage() : ReceiptFieldProvider.getSecondaryLogoImage();
    }

    /**
     * The line the customer display shows under the welcome: the company (or branch) name.
     */
    public static String getWelcomeText() {
        return AppSettings.getCompanyName();
    }

    /**
     * Deletes a bill with its items and its entry bond.
     */
    public static void deleteBill(String billGuid) throws Exception {
        ArbDbSQL db = AppDatabase.getDb();
        String entryGuid = ZERO_GUID;
        ArbDbCursor c = db.rawQuery(" select EntryGUID from Bills where GUID = ? ", billGuid);
        try {
            if (!c.isAfterLast()) {
                entryGuid = c.getGuid("EntryGUID");
            }
        } finally {
            c.close();
        }
        if (!entryGuid.equals(ZERO_GUID)) {
            run(db, " delete from EntryBondsItems where ParentGUID = ? ", entryGuid);
            run(db, " delete from EntryBonds where GUID = ? ", entryGuid);
        }
        run(db, " delete from BillItems where ParentGUID = ? ", billGuid);
        run(db, " delete from Bills where GUID = ? ", billGuid);
    }

    private static void run(ArbDbSQL db, String sql, String guid) throws Exception {
        ArbDbStatement st = db.compileStatement(sql);
        st.bindGuid(1, guid);
        st.executeUpdate();
    }

    /**
     * Leaves a request row (command under KeyName) for the server to carry out, in the main
     * database or, with offline, the offline one.
     */
    public static void insertRecord(String command, String guid, String userGuid, String systemId, boolean offline) {
        try {
            ArbDbSQL db = offline ? AppDatabase.getLocalDb() : AppDatabase.getDb();
            ArbDbStatement st = db.compileStatement(" insert into Offline (GUID, KeyName, Name, UserGUID, SystemID) values (?, ?, ?, ?, ?) ");
            st.bindGuid(1, guid);
            st.bindStr(2, command);
            st.bindStr(3, AppDatabase.getDateTimeNow());
            st.bindGuid(4, userGuid);
            st.bindStr(5, systemId);
            st.executeInsert();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1203", e);
        }
    }

    /**
     * A bill just saved may be committed only when its totals and quantities add up.
     */
    public static boolean isSaveAllowed(String billGuid) throws Exception {
        return BillCheckUtil.checkBill(billGuid);
    }

    /**
     * The POS bill is saved; with checkTotals its totals and quantities must also add up.
     */
    public static boolean verifyBillSaved(String posGuid, boolean checkTotals) throws Exception {
        if (checkTotals) {
            return BillCheckUtil.checkPos(posGuid);
        }
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select GUID from Pos where GUID = ? ", posGuid);
        try {
            return !c.isAfterLast();
        } finally {
            c.close();
        }
    }

    /**
     * The merge reads the settings; they are read again so the latest saved ones apply.
     */
    public static void prepareMerge() {
        SettingsActivity.reloadSettings();
    }
}
