package app;

import acc.app.acclib.AccountsEdit;
import acc.app.acclib.CalendarEdit;
import acc.app.acclib.CostEdit;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BondItem;
import account.db.arbdatabase.BondsPatternParams;
import account.db.arbdatabase.CardEditActivity;
import account.db.arbdatabase.EntryItem;
import account.db.arbdatabase.PreviewLabels;
import account.db.arbdatabase.ReportLoader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.main.AppSettings;
import app.main.BaseBillTask;
import app.main.PrintPreview;
import app.print.MenuTask;
import app.print.SmartPrinter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Card base of the bond screens of one bond pattern: the pattern's settings, the record filters
 * (all bonds of the pattern, and those not in the recycle bin), the bond's account and lines and
 * the entry they are posted into (each line and its counter line on the bond's account), the
 * origin entry a bond was posted into, and printing the bond.
 */
public abstract class Hasher extends CardEditActivity {

    public String patternsGuid = "00000000-0000-0000-0000-000000000000";
    public final BondsPatternParams patternParams = new BondsPatternParams();
    /**
     * Every bond of the pattern.
     */
    public String baseWhere = "";
    /**
     * The bonds shown and browsed: baseWhere without those in the recycle bin.
     */
    public String activeWhere = "";
    public boolean listenersAttached = false;
    public boolean hasChildAccounts = false;
    public boolean deleteFinal = false;
    /**
     * The bond shown; POS bonds merged into it carry it as their ExportGUID.
     */
    public String recordGuid = "00000000-0000-0000-0000-000000000000";
    public String exportGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * The entry the bond shown was posted into.
     */
    public String originGuid = "00000000-0000-0000-0000-000000000000";

    public CalendarEdit dateEdit;
    /**
     * The bond's own account (the pattern's default); the lines are the other side.
     */
    public AccountsEdit accountEdit;
    /**
     * The line being typed: its account, amount, VAT, cost centre and notes (the fields the pattern
     * shows).
     */
    public AccountsEdit lineAccountEdit;
    public ArbDBEditText debitEdit;
    public ArbDBEditText creditEdit;
    public ArbDBEditText vatValueEdit;
    public ArbDBEditText vatRateEdit;
    public CostEdit costEdit;
    public ArbDBEditText lineNotesEdit;
    public ListView linesList;
    public final ArrayList<EntryItem> lines = new ArrayList<EntryItem>();

    /**
     * The report file of the bond in the print language (isLatin: the second one).
     */
    public String buildQuery(boolean isLatin) {
        return "Bond";
    }

    /**
     * Browses the pattern's active bonds under the pattern's permissions.
     */
    public final void setupView(String pageName, boolean isStartUp, boolean noSearch) {
        bindLineViews();
        extraFilter = activeWhere;
        // Bonds has no Code or Name: the list shows the bond's number, as the bond lists do.
        codeColumn = "";
        nameColumn = "Number";
        latinNameColumn = "Number";
        setTitleTextAndLoad(pageName, isStartUp, noSearch);
    }

    public void loadRecord(String guid) throws Exception {
        recordGuid = guid;
        exportGuid = guid;
        loadGuid(guid);
        if (guid.equals("00000000-0000-0000-0000-000000000000")) {
            return;
        }
        // The bond's fields, and the lines of its entry that are not on the bond's account.
        final ArrayList<EntryItem> stored = new ArrayList<EntryItem>();
        String date = "", notes = "", account = "00000000-0000-0000-0000-000000000000", entry = account;
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Date, Notes, AccountGUID, EntryGUID from Bonds where GUID = ? ", guid);
        try {
            if (!c.isAfterLast()) {
                date = c.getDate("Date");
                notes = c.getStr("Notes");
                account = c.getGuid("AccountGUID");
                entry = c.getGuid("EntryGUID");
            }
        } finally {
            c.close();
        }
        // A VAT line is shown as the VAT of the line it belongs to (saved again, it is the same).
        c = AppDatabase.getDb().rawQuery(" select it.GUID, it.ParentVatGUID, it.AccountGUID, Accounts." + AppDatabase.getNameField() + " as Name, "
                + " it.Debit, it.Credit, it.CostGUID, it.Notes from EntryBondsItems as it inner join Accounts on Accounts.GUID = it.AccountGUID "
                + " where it.ParentGUID = ? and it.AccountGUID <> ? order by it.Number ", entry, account);
        try {
            while (!c.isAfterLast()) {
                String parent = c.getGuid("ParentVatGUID");
                if (!parent.equals("00000000-0000-0000-0000-000000000000")) {
                    for (EntryItem line : stored) {
                        if (line.guid.equalsIgnoreCase(parent)) {
                            line.vatValue = c.getDouble("Debit") + c.getDouble("Credit");
                        }
                    }
                } else {
                    EntryItem line = new EntryItem();
                    line.guid = c.getGuid("GUID");
                    line.accountGuid = c.getGuid("AccountGUID");
                    line.accountName = c.getStr("Name");
                    line.debit = c.getDouble("Debit");
                    line.credit = c.getDouble("Credit");
                    line.costGuid = c.getGuid("CostGUID");
                    line.notes = c.getStr("Notes");
                    stored.add(line);
                }
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        final String bondDate = date, bondNotes = notes, bondAccount = account;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dateEdit.setDate(bondDate);
                notesEdit.setText(bondNotes);
                accountEdit.setGUID(bondAccount);
                lines.clear();
                lines.addAll(stored);
                refreshLines();
            }
        });
    }

    /**
     * The fields of the bond and of the line being typed, the pattern's fields only.
     */
    public final void bindLineViews() {
        dateEdit = (CalendarEdit) findViewById(R.id.editDate);
        dateEdit.setActivity(this);
        accountEdit = (AccountsEdit) findViewById(R.id.editAccounts);
        accountEdit.labelView = (TextView) findViewById(R.id.textAccounts);
        accountEdit.init(this);
        accountEdit.setEnabled(!patternParams.notChangeAccount);
        lineAccountEdit = (AccountsEdit) findViewById(R.id.editAccFace);
        lineAccountEdit.init(this);
        debitEdit = (ArbDBEditText) findViewById(R.id.editDebit);
        creditEdit = (ArbDBEditText) findViewById(R.id.editCredit);
        vatValueEdit = (ArbDBEditText) findViewById(R.id.editVatValue);
        vatRateEdit = (ArbDBEditText) findViewById(R.id.editVatRate);
        costEdit = (CostEdit) findViewById(R.id.editCost);
        costEdit.init(this);
        lineNotesEdit = (ArbDBEditText) findViewById(R.id.editLineNotes);
        debitEdit.setVisibility(patternParams.hasDebit ? View.VISIBLE : View.GONE);
        creditEdit.setVisibility(patternParams.hasCredit ? View.VISIBLE : View.GONE);
        vatValueEdit.setVisibility(patternParams.hasVatValue ? View.VISIBLE : View.GONE);
        vatValueEdit.setEnabled(!patternParams.readOnlyVat);
        vatRateEdit.setVisibility(patternParams.hasVatRate ? View.VISIBLE : View.GONE);
        costEdit.setVisibility(patternParams.hasCostCenter ? View.VISIBLE : View.GONE);
        costEdit.setGUID(patternParams.defCostGuid);
        lineNotesEdit.setVisibility(patternParams.hasNotes ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutLine).setVisibility(View.VISIBLE);
        linesList = (ListView) findViewById(R.id.listDetails);
        findViewById(R.id.buttonAddItems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLine();
            }
        });
        findViewById(R.id.butSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSave(v);
            }
        });
        findViewById(R.id.butOrigin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOrigin(v);
            }
        });
    }

    /**
     * Adds the line typed (an account and an amount) to the bond's lines.
     */
    public final void addLine() {
        EntryItem line = new EntryItem();
        line.accountGuid = lineAccountEdit.getGUID();
        line.accountName = lineAccountEdit.getName();
        line.debit = debitEdit.getDouble();
        line.credit = creditEdit.getDouble();
        line.vatValue = vatValueEdit.getDouble();
        line.vatRate = vatRateEdit.getDouble();
        line.costGuid = costEdit.getGUID();
        line.notes = lineNotesEdit.getStr();
        if (line.accountGuid.equals("00000000-0000-0000-0000-000000000000") || (line.debit == 0 && line.credit == 0)) {
            showMes(R.string.meg_check_account);
            return;
        }
        if (patternParams.forceCostCenter && line.costGuid.equals("00000000-0000-0000-0000-000000000000")) {
            showMes(R.string.meg_check_cost);
            return;
        }
        // The VAT worked out from the rate, as the entry lines do it: a positive rate is taken
        // out of the amount, a negative one added to it.
        if (patternParams.calculateVat && line.vatRate != 0) {
            line.vatValue = AppDatabase.calcSignedValue(line.vatRate > 0 ? 1 : 0, Math.abs(line.debit + line.credit), Math.abs(line.vatRate));
        }
        lines.add(line);
        lineAccountEdit.setGUID("00000000-0000-0000-0000-000000000000");
        debitEdit.setText("");
        creditEdit.setText("");
        vatValueEdit.setText("");
        vatRateEdit.setText("");
        costEdit.setGUID(patternParams.defCostGuid);
        lineNotesEdit.setText("");
        refreshLines();
    }

    public final void refreshLines() {
        String[] labels = new String[lines.size()];
        for (int i = 0; i < labels.length; i++) {
            EntryItem line = lines.get(i);
            labels[i] = line.accountName + "   " + AppSettings.formatAmount(line.debit, false) + "   " + AppSettings.formatAmount(line.credit, false);
        }
        linesList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    /**
     * A new bond: today, on the pattern's account, with no lines.
     */
    @Override
    public void resetToEmpty(boolean refresh) {
        super.resetToEmpty(refresh);
        if (dateEdit != null) {
            dateEdit.setToday();
            accountEdit.setGUID(patternParams.defAccGuid);
            lines.clear();
            refreshLines();
        }
    }

    @Override
    public boolean insertRecord(boolean loadRecord, boolean currentRecord) throws Exception {
        return saveBond(ArbSQLGlobal.newGuid(), true) && super.insertRecord(loadRecord, currentRecord);
    }

    @Override
    public boolean updateRecord(boolean loadRecord, boolean currentRecord) throws Exception {
        return saveBond(guid, false) && super.updateRecord(loadRecord, currentRecord);
    }

    /**
     * Saves the bond and rewrites its entry: each line, and its counter line on the bond's
     * account, so the entry balances (posted when the pattern posts automatically). Then shows
     * the bond again from the database.
     */
    public final boolean saveBond(String bondGuid, boolean isNew) throws Exception {
        String account = accountEdit.getGUID();
        if (account.equals("00000000-0000-0000-0000-000000000000") || lines.size() == 0) {
            showMes(R.string.meg_check_account);
            return false;
        }
        String date = dateEdit.getDate();
        String dateTime = dateEdit.getDateTime();
        String currency = AppDatabase.defaultCurrency.guid;
        String entryGuid = "00000000-0000-0000-0000-000000000000";
        if (!isNew) {
            ArbDbCursor c = AppDatabase.getDb().rawQuery(" select EntryGUID from Bonds where GUID = ? ", bondGuid);
            try {
                if (!c.isAfterLast()) {
                    entryGuid = c.getGuid("EntryGUID");
                }
            } finally {
                c.close();
            }
        }
        if (entryGuid.equals("00000000-0000-0000-0000-000000000000")) {
            entryGuid = ArbSQLGlobal.newGuid();
        }
        AppDatabase.getDb().transactionBegin();
        try {
            ArbDbStatement st;
            if (isNew) {
                st = AppDatabase.getDb().compileStatement(" insert into Bonds (Date, DateTime, Notes, AccountGUID, EntryGUID, ModifiedDate, "
                        + " UserGUID, Number, GUID, BondsPatternsGUID, CurrencyGUID, CurrencyVal, EditorGUID, DeviceSave) "
                        + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
            } else {
                st = AppDatabase.getDb().compileStatement(" update Bonds set Date = ?, DateTime = ?, Notes = ?, AccountGUID = ?, "
                        + " EntryGUID = ?, ModifiedDate = ?, UserGUID = ? where GUID = ? ");
            }
            st.bindDate(1, date);
            st.bindDateTime(2, dateTime);
            st.bindStr(3, notesEdit.getStr());
            st.bindGuid(4, account);
            st.bindGuid(5, entryGuid);
            st.bindDateTime(6, AppDatabase.getDateTimeNow());
            st.bindGuid(7, AppDatabase.userGuid);
            if (isNew) {
                st.bindInt(8, AppDatabase.getMaxNumber(tableName, baseWhere) + 1);
                st.bindGuid(9, bondGuid);
                st.bindGuid(10, patternsGuid);
                st.bindGuid(11, currency);
                st.bindDouble(12, 1);
                st.bindGuid(13, AppDatabase.userGuid);
                st.bindInt(14, AppDatabase.getDeviceNumber());
                st.executeInsert();
            } else {
                st.bindGuid(8, bondGuid);
                st.executeUpdate();
            }
            AppSettings.saveEntryBond(entryGuid, date, dateTime, currency, 1, 0, patternParams.autoPostingAccounts, AppDatabase.userGuid);
            st = AppDatabase.getDb().compileStatement(" delete from EntryBondsItems where ParentGUID = ? ");
            st.bindGuid(1, entryGuid);
            st.executeUpdate();
            // Each line, its VAT line on the pattern's VAT account, and its counter line on the
            // bond's account. A positive VAT is added to the counter line, a negative one taken out
            // of the line, so both ways balance (debit 100, VAT 15: 100, 15 and 115).
            BondItem[] items = new BondItem[lines.size() * 3];
            int row = -1;
            for (EntryItem line : lines) {
                double debit = line.debit, credit = line.credit, vat = Math.abs(line.vatValue);
                double counterDebit = credit, counterCredit = debit;
                if (line.vatValue > 0) {
                    counterDebit += credit != 0 ? vat : 0;
                    counterCredit += debit != 0 ? vat : 0;
                } else if (line.vatValue < 0) {
                    debit -= debit != 0 ? vat : 0;
                    credit -= credit != 0 ? vat : 0;
                }
                String notes = line.notes.equals("") ? notesEdit.getStr() : line.notes;
                items[++row] = bondItem(line.accountGuid, account, debit, credit, line.costGuid, currency, notes, date, dateTime);
                if (vat != 0) {
                    items[++row] = bondItem(patternParams.defVatAccGuid, account, debit != 0 ? vat : 0, debit != 0 ? 0 : vat,
                            line.costGuid, currency, AppDatabase.getResString(R.string.account_vat) + ": " + line.accountName, date, dateTime);
                    items[row].parentVatGuid = items[row - 1].guid;
                }
                items[++row] = bondItem(account, line.accountGuid, counterDebit, counterCredit, line.costGuid, currency, notes, date, dateTime);
            }
            new ReportLoader(0).insertBondItems(items, row, entryGuid);
            AppDatabase.getDb().transactionSuccess();
        } catch (Exception e) {
            AppDatabase.getDb().transactionRollback();
            throw e;
        }
        loadRecord(bondGuid);
        return true;
    }

    /**
     * As BillActivity.moveToRecycleBin: the bond and its entry go to the recycle bin, unless the
     * pattern deletes for good (IsDeleteFinal), which deletes the entry and its lines with it.
     */
    @Override
    public void deleteCurrentRecord() throws Exception {
        String entryGuid = "00000000-0000-0000-0000-000000000000";
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select EntryGUID from Bonds where GUID = ? ", guid);
        try {
            if (!c.isAfterLast()) {
                entryGuid = c.getGuid("EntryGUID");
            }
        } finally {
            c.close();
        }
        ArbDbStatement st;
        if (deleteFinal) {
            st = AppDatabase.getDb().compileStatement(" delete from EntryBondsItems where ParentGUID = ? ");
            st.bindGuid(1, entryGuid);
            st.executeUpdate();
            st = AppDatabase.getDb().compileStatement(" delete from EntryBonds where GUID = ? ");
            st.bindGuid(1, entryGuid);
            st.executeUpdate();
            super.deleteCurrentRecord();
            return;
        }
        st = AppDatabase.getDb().compileStatement(" update Bonds set IsRecycleBin = ?, DeviceSave = ?, ModifiedDate = ?, UserGUID = ? where GUID = ? ");
        st.bindBool(1, true);
        st.bindInt(2, AppDatabase.getDeviceNumber());
        st.bindDateTime(3, AppDatabase.getDateTimeNow());
        st.bindGuid(4, AppDatabase.userGuid);
        st.bindGuid(5, guid);
        st.executeUpdate();
        st = AppDatabase.getDb().compileStatement(" update EntryBonds set IsRecycleBin = ?, ModifiedDate = ?, UserGUID = ? where GUID = ? ");
        st.bindBool(1, true);
        st.bindDateTime(2, AppDatabase.getDateTimeNow());
        st.bindGuid(3, AppDatabase.userGuid);
        st.bindGuid(4, entryGuid);
        st.executeUpdate();
        runDeleteSql("");
    }

    public static BondItem bondItem(String account, String contra, double debit, double credit, String cost, String currency,
            String notes, String date, String dateTime) {
        BondItem item = new BondItem();
        item.guid = ArbSQLGlobal.newGuid();
        item.accountGuid = account;
        item.contraAccGuid = contra;
        item.debit = debit;
        item.credit = credit;
        item.costGuid = cost;
        item.currencyGuid = currency;
        item.notes = notes;
        item.date = date;
        item.dateTime = dateTime;
        return item;
    }

    /**
     * Loads the shown bond again from the database.
     */
    public final void reloadFromDb() {
        loadGuidSafe(recordGuid);
    }

    public final void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshButtons();
            }
        });
    }

    public void resetOrigin() {
        originGuid = "00000000-0000-0000-0000-000000000000";
    }

    public final void setOriginGuid(String guid) {
        originGuid = guid;
    }

    public void clickOrigin(View v) {
    }

    /**
     * Shows the pattern's name as the title, in the pattern's colour when it has one.
     */
    public final void initViews() {
        TextView titleView = (TextView) findViewById(R.id.textTitle);
        if (titleView != null) {
            titleView.setText(patternParams.name);
        }
        if (patternParams.color1 != 0) {
            findViewById(R.id.layoutTitleMain).setBackgroundColor(patternParams.color1);
        }
    }

    /**
     * Previews the shown bond with its report; printing goes on from the preview.
     */
    public final void printRecord() {
        PreviewLabels labels = new PreviewLabels(0);
        labels.title = patternParams.name;
        new PrintPreview(this, patternParams.name, bondTask(recordGuid, BondsResetOrigin.reportMode == 1 ? "BondSmart" : "Bond", false, 0, 0, false),
                labels, false);
    }

    /**
     * The bond guid (a Bonds row with its account's name), one row for each line of its entry off
     * the bond's account (that line's account and amounts), in the report (isLatin, size, margin
     * and a4 as SmartPrinter takes them).
     */
    public static BaseBillTask bondTask(final String guid, final String report, final boolean isLatin, final int size, final int margin,
            final boolean a4) {
        return new BaseBillTask() {
            @Override
            public Bitmap[] render(MenuTask menuTask) {
                ArbDbCursor c = null;
                try {
                    c = AppDatabase.getDb().rawQuery(" select Bonds.*, Accounts." + nameColumn() + " as AccountName, "
                            + " Accounts." + latinNameColumn() + " as AccountLatinName, AccItems." + nameColumn() + " as AccountNameItems, "
                            + " Items.Debit as DebitItems, Items.Credit as CreditItems from Bonds "
                            + " left join Accounts on Accounts.GUID = Bonds.AccountGUID "
                            + " left join EntryBondsItems as Items on Items.ParentGUID = Bonds.EntryGUID and Items.AccountGUID <> Bonds.AccountGUID "
                            + " left join Accounts as AccItems on AccItems.GUID = Items.AccountGUID where Bonds.GUID = ? ", guid);
                    if (c.getCountRow() == 0) {
                        return null;
                    }
                    return createBitmaps(new SmartPrinter(c, report, isLatin, size, margin, a4), menuTask, c);
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1230", e);
                    return null;
                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc1230", e);
                        }
                    }
                }
            }
        };
    }
}
