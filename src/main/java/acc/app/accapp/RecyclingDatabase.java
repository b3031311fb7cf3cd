package acc.app.accapp;

import app.main.AppContext;
import app.main.AppSettings;
import app.main.DatabaseBackup;

import acc.app.acclib.CalendarEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.TitleRow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Recycling the database (showRecycleBalancesID): the period before the chosen date is closed
 * into its balances. After a backup of the database (which keeps the old period), one posted
 * opening entry dated on that day carries the balance of every account and cost centre (the
 * posted entries outside the recycle bin, as the main screen's balances count them), and the
 * documents dated before it are deleted, by the lists the developer settings' "delete all" uses;
 * POS bills and POS bonds go only once merged (exported) or in the recycle bin, since the others
 * are in no entry yet. Stock quantities are running totals (StoresInventory, StoresPos,
 * Materials.Qty) and stay as they are. With the isRebuild extra the database is then rebuilt
 * (showRepairDatabase), as after the developer settings' bulk delete. Admin users only.
 */
public class RecyclingDatabase extends BaseActivity {

    public static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";

    public boolean isRebuild = false;
    public CalendarEdit dateEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycling_database);
        try {
            isRebuild = getIntent().getBooleanExtra("isRebuild", false);
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(R.string.recycling_database), null);
            dateEdit = (CalendarEdit) findViewById(R.id.editDate);
            dateEdit.setActivity(this);
            findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1591", ex);
            errorSettingClose();
        }
    }

    public final void confirm() {
        if (!AppSettings.isAdmin) {
            showMes(R.string.mes_you_have_power_modify);
            return;
        }
        final String date = dateEdit.getDate();
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(String.format(getLang(R.string.meg_want_recycling_database), date));
        b.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                start(date);
            }
        });
        b.setNegativeButton(getLang(R.string.acc_cancel), null);
        b.create().show();
    }

    /**
     * Backs the database up and recycles it on a worker thread behind a wait dialog.
     */
    public final void start(final String date) {
        final ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.loading_please_wait), true);
        new Thread() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    ArbDbSQL db = AppDatabase.getMainDB();
                    DatabaseBackup.backup(RecyclingDatabase.this, db, false, false, true);
                    recycle(db, date, getLang(R.string.recycling_database), AppDatabase.userGuid,
                            AppDatabase.defaultCurrency.guid);
                    done = true;
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc1592", ex);
                } finally {
                    progress.cancel();
                }
                if (!done) {
                    showMesDialog(R.string.meg_error_saving);
                    return;
                }
                showMes(R.string.success);
                if (isRebuild) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppContext.mainActivity.showRepairDatabase(RecyclingDatabase.this);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * In one transaction: the opening entry of date (notes, user and currency as given), then the
     * documents dated before date are deleted. Returns the number of lines of the opening entry.
     */
    public static int recycle(ArbDbSQL db, String date, String notes, String userGuid, String currencyGuid) throws Exception {
        db.transactionBegin();
        try {
            int lines = insertOpeningEntry(db, date, notes, userGuid, currencyGuid);
            deleteDocuments(db, date);
            db.transactionSuccess();
            return lines;
        } catch (Exception ex) {
            db.transactionRollback();
            throw ex;
        }
    }

    /**
     * One posted entry dated date with a line per account and cost centre whose posted balance
     * before date is not zero: a debit balance on the debit side, a credit balance on the credit.
     */
    public static int insertOpeningEntry(ArbDbSQL db, String date, String notes, String userGuid, String currencyGuid) throws Exception {
        String dateTime = AppDatabase.toDateTime(date);
        String entryGuid = ArbSQLGlobal.newGuid();
        ArrayList<String> accounts = new ArrayList<String>();
        ArrayList<String> costs = new ArrayList<String>();
        ArrayList<Double> balances = new ArrayList<Double>();
        ArbDbCursor c = db.rawQuery(" select EntryBondsItems.AccountGUID, EntryBondsItems.CostGUID, "
                + " sum(EntryBondsItems.Debit) as Debit, sum(EntryBondsItems.Credit) as Credit "
                + " from EntryBonds inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID "
                + " where (EntryBonds.Date < ?) and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) "
                + " group by EntryBondsItems.AccountGUID, EntryBondsItems.CostGUID ", date);
        try {
            for (; !c.isAfterLast(); c.moveToNext()) {
                double balance = c.getDouble("Debit") - c.getDouble("Credit");
                if (!AppDatabase.isZero(balance)) {
                    accounts.add(c.getGuid("AccountGUID"));
                    costs.add(c.getGuid("CostGUID"));
                    balances.add(balance);
                }
            }
        } finally {
            c.close();
        }
        int lines = balances.size();
        for (int i = 0; i < lines; i++) {
            double balance = balances.get(i);
            ArbDbStatement st = db.compileStatement(" insert into EntryBondsItems "
                    + " (Number, GUID, AccountGUID, ContraAccGUID, Debit, Credit, CurrencyGUID, CurrencyVal, ParentVatGUID, Date, DateTime, Notes, ParentGUID, CostGUID) "
                    + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
            st.bindInt(1, i + 1);
            st.bindGuid(2, ArbSQLGlobal.newGuid());
            st.bindGuid(3, accounts.get(i));
            st.bindGuid(4, ZERO_GUID);
            st.bindDouble(5, balance > 0 ? balance : 0);
            st.bindDouble(6, balance < 0 ? -balance : 0);
            st.bindGuid(7, currencyGuid);
            st.bindDouble(8, 1.0);
            st.bindGuid(9, ZERO_GUID);
            st.bindDate(10, date);
            st.bindDateTime(11, dateTime);
            st.bindStr(12, notes);
            st.bindGuid(13, entryGuid);
            st.bindGuid(14, costs.get(i));
            st.executeInsert();
        }
        if (lines == 0) {
            return 0;
        }
        int number = db.getIntSQL(" select max(Number) as Number from EntryBonds ", "Number", 0) + 1;
        ArbDbStatement st = db.compileStatement(" insert into EntryBonds "
                + " (Number, GUID, Date, DateTime, Notes, CurrencyGUID, CurrencyVal, IsPosted, SecurityID, ModifiedDate, UserGUID) "
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
        st.bindInt(1, number);
        st.bindGuid(2, entryGuid);
        st.bindDate(3, date);
        st.bindDateTime(4, dateTime);
        st.bindStr(5, notes);
        st.bindGuid(6, currencyGuid);
        st.bindDouble(7, 1.0);
        st.bindBool(8, true);
        st.bindInt(9, 0);
        st.bindDateTime(10, AppDatabase.getDateTimeNow());
        st.bindGuid(11, userGuid);
        st.executeInsert();
        return lines;
    }

    /**
     * The documents dated before date, children before the parents their subqueries find.
     */
    public static void deleteDocuments(ArbDbSQL db, String date) throws Exception {
        String[] sql = {
                " delete from TransferOperation where Date < ? ",
                " delete from AssembleOperation where Date < ? ",
                " delete from PaymentTerms where RefGUID in (select GUID from Bills where Date < ?) ",
                " delete from BillExtra where ParentGUID in (select GUID from Bills where Date < ?) ",
                " delete from BillItems where ParentGUID in (select GUID from Bills where Date < ?) ",
                " delete from Bills where Date < ? ",
                " delete from EntryBondsItems where ParentGUID in (select GUID from EntryBonds where Date < ?) ",
                " delete from EntryBonds where Date < ? ",
                " delete from Bonds where Date < ? ",
                " delete from Permanences where Date < ? ",
                " delete from PosItems where ParentGUID in (select GUID from Pos where (Date < ?) and ((IsExport = 1) or (IsRecycleBin = 1))) ",
                " delete from Pos where (Date < ?) and ((IsExport = 1) or (IsRecycleBin = 1)) ",
                " delete from PosBonds where (Date < ?) and ((IsExport = 1) or (IsRecycleBin = 1)) "};
        for (String s : sql) {
            ArbDbStatement st = db.compileStatement(s);
            st.bindDate(1, date);
            st.executeUpdate();
        }
    }
}
