package app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.print.PrintManager;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardRecord;
import account.db.arbdatabase.DbOptions;

import app.print.LangText;
import app.print.MenuTask;
import app.print.PagedLayout;
import app.print.PageRange2;
import app.print.PdfPrintAdapter;
import app.print.SmartPrinter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * A printable document: render(task) reads it from the database into a cursor and hands it, with
 * its report layout, to createBitmaps, which draws the pages. Subclasses build their query from
 * the column lists and texts below.
 */
public abstract class BaseBillTask {

    /**
     * The print-language flag each document passes on to its report; subclasses keep it under
     * their own name.
     */
    public boolean isLatin = false;
    public boolean latin = false;
    public boolean printHeader = false;
    public boolean showLogo = false;
    public boolean activity = false;

    /**
     * The document is read by the server's stored procedure: on MSSQL with the report server on.
     */
    public final boolean useProc;
    public final boolean useProcedure;
    public final boolean useStoredProc;

    public BaseBillTask() {
        boolean proc = false;
        try {
            proc = AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL && DbOptions.isUseReportServer;
        } catch (Exception e) {
            ArbGlobal.addError("Acc1210", e);
        }
        useProc = proc;
        useProcedure = proc;
        useStoredProc = proc;
    }

    /**
     * The pages of the document, null when there is nothing to print.
     */
    public abstract Bitmap[] render(MenuTask task);

    public Bitmap[] createBitmaps() {
        return render(new MenuTask());
    }

    /**
     * Draws the report over the cursor, from its first row. A job that names its activity (printed
     * from the preview) on page paper goes to Android's print service instead, with no pages here.
     */
    public Bitmap[] createBitmaps(SmartPrinter printer, MenuTask task, ArbDbCursor cursor) throws Exception {
        cursor.moveToFirst();
        if (task.activity != null && printer.a4Paper) {
            // The print service lays out and writes the pages later, from a copy of the rows that
            // the adapter closes (render closes the cursor on return).
            ArbDbCursor rows = AppDatabase.getDb().memoryQuery(cursor.getCountRow());
            int columns = cursor.getColumnCountAll();
            for (int i = 0; i < columns; i++) {
                rows.AddColumns(cursor.getFieldType(cursor.getColumnName(i)), cursor.getColumnName(i));
            }
            rows.moveToFirst();
            for (; !cursor.isAfterLast(); cursor.moveToNext(), rows.moveToNext()) {
                for (int i = 0; i < columns; i++) {
                    rows.SetValue(cursor.getColumnName(i), cursor.getStr(i));
                }
            }
            PagedLayout layout = new PagedLayout();
            layout.currencyCode = "CurrencyCode";
            layout.useAltSettings = printer.useAltSettings;
            layout.load(printer.pageInfos, rows);
            PageRange2 paper = new PageRange2();
            paper.width = layout.pageWidth;
            paper.height = layout.pageHeight;
            final PrintManager service = (PrintManager) task.activity.getSystemService(Context.PRINT_SERVICE);
            final PdfPrintAdapter adapter = new PdfPrintAdapter(printer, printer.fileName, layout, task.activity, paper, rows);
            final String name = printer.fileName;
            task.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    service.print(name, adapter, null);
                }
            });
            return new Bitmap[0];
        }
        return printer.createBitmaps();
    }

    /**
     * Number, date and names of the document; overridden by the documents that have them.
     */
    public CardRecord loadBillInfo(String guid) throws Exception {
        return new CardRecord(1);
    }

    public CardRecord readHeader(String guid) throws Exception {
        return loadBillInfo(guid);
    }

    // Texts ---------------------------------------------------------------------------------

    /**
     * The text in the print language.
     */
    public String getText(int id) {
        return LangText.translateOrDefault(AppDatabase.context.getString(id));
    }

    public String getLangText(int id) {
        return getText(id);
    }

    public String resString(int id) {
        return getText(id);
    }

    /**
     * The text in the second print language, for bilingual reports.
     */
    public String getLatinText(int id) {
        return LangText.translateLocal(AppDatabase.context.getString(id));
    }

    // Checks and derived columns ----------------------------------------------------------------

    /**
     * A bill prints only when its totals and quantities add up (GUID column of the cursor).
     */
    public boolean isPrintable(ArbDbCursor cursor) throws Exception {
        return BillCheckUtil.checkBill(cursor.getGuid("GUID"));
    }

    /**
     * The same check for a POS bill.
     */
    public boolean canPrint(ArbDbCursor cursor) throws Exception {
        return BillCheckUtil.checkPos(cursor.getGuid("GUID"));
    }

    /**
     * Adds the printed columns that the query reads under a "Hold" name (BillName from
     * BillNameHold, VATValueItems from VATValueItemsHold, ...), on every row.
     */
    public void prepareCursor(ArbDbCursor cursor) throws Exception {
        String[] held = {"BillName", "BillLatinName", "VATValueItems", "VATRateItems"};
        boolean[] found = new boolean[held.length];
        for (int i = 0; i < held.length; i++) {
            String hold = held[i] + "Hold";
            if (cursor.isFieldFound(hold) && !cursor.isFieldFound(held[i])) {
                cursor.AddColumns(cursor.getFieldType(hold), held[i]);
                found[i] = true;
            }
        }
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            for (int i = 0; i < held.length; i++) {
                if (found[i]) {
                    cursor.SetValue(held[i], cursor.getStr(held[i] + "Hold"));
                }
            }
        }
        cursor.moveToFirst();
    }

    /**
     * The account's balance (its own and its sub-accounts' posted entries, divided by rate) and
     * the balance before the entry excludeGuid (the same when that is the zero GUID).
     */
    public double[] getBalances(String accountGuid, String excludeGuid, double rate) {
        if (rate == 0) {
            rate = 1;
        }
        try {
            String sql = " select sum(EntryBondsItems.Debit - EntryBondsItems.Credit) as Total from EntryBonds "
                    + " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID "
                    + " where EntryBondsItems.AccountGUID in (" + AppContext.getAccountGuids(accountGuid) + ") "
                    + " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
            double balance = sum(sql, new String[0]);
            double previous = balance;
            if (!excludeGuid.equals(AppContext.ZERO_GUID)) {
                previous = sum(sql + " and (EntryBonds.GUID <> ?) ", new String[]{excludeGuid});
            }
            return new double[]{balance / rate, previous / rate};
        } catch (Exception e) {
            ArbGlobal.addError("Acc1211", e);
            return new double[]{0, 0};
        }
    }

    private static double sum(String sql, String[] args) throws Exception {
        ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, args);
        try {
            return c.isAfterLast() ? 0 : c.getDouble("Total");
        } finally {
            c.close();
        }
    }

    // Column lists ------------------------------------------------------------------------------

    /**
     * The name column in the app's language.
     */
    public String nameColumn() {
        return AppDatabase.getNameField();
    }

    /**
     * The other name column.
     */
    public String latinNameColumn() {
        return nameColumn().equals("Name") ? "LatinName" : "Name";
    }

    private String names(String table, String alias) {
        return " " + table + "." + nameColumn() + " as " + alias + "Name, "
                + table + "." + latinNameColumn() + " as " + alias + "LatinName, ";
    }

    /**
     * The payment type name of the document in table, as PayType.
     */
    public String billNamesSql(String table) {
        int[] ids = app.PayTypes.nameIds;
        String s = " case " + table + ".PayType ";
        for (int i = 0; i < ids.length; i++) {
            s += " When " + i + " then " + AppSettings.unicodeQuote(getText(ids[i]));
        }
        return s + " else '' end as PayType, ";
    }

    /**
     * Payment type name and bill type name (TypeBillName) of the POS bill.
     */
    public String billTypeColumns() {
        String s = billNamesSql("Pos") + " case Pos.TypeBill ";
        for (int i = 0; i < AppSettings.labelIds.length; i++) {
            s += " When " + i + " then " + AppSettings.unicodeQuote(getText(AppSettings.labelIds[i]));
        }
        return s + " else '' end as TypeBillName, ";
    }

    public String currencyColumns() {
        return " Currency.Code as CurrencyCode," + names("Currency", "Currency");
    }

    public String currencySql() {
        return currencyColumns();
    }

    public String materialColumns() {
        return " Materials.GUID as MaterialGUID, Materials.Code as MaterialCode," + names("Materials", "Material")
                + " Materials.Weigh as MaterialWeigh, Materials.Size as MaterialSize, Materials.Form as MaterialForm, "
                + " Materials.Unity as MaterialUnity, Materials.Notes as MaterialNotes, ";
    }

    public String materialSql() {
        return materialColumns();
    }

    public String groupColumns() {
        return " Groups.Code as GroupCode," + names("Groups", "Group");
    }

    public String groupSql() {
        return groupColumns();
    }

    /**
     * The customer of the document in table (joined as Customers), without the addresses, which
     * the documents choose themselves.
     */
    public String customerColumns(String table) {
        return " Customers.GUID as CustomerGUID," + names("Customers", "Customer")
                + " Customers.TaxNumber as CustomerTaxNumber, Customers.Phone as CustomerPhone, "
                + " Customers.Mobile as CustomerMobile, Customers.Barcode as CustomerBarcode, "
                + " Customers.Email as CustomerEmail, Customers.Notes as CustomerNotes, "
                + " Customers.CustomizeField1 as CustomerCustomizeField1, Customers.CustomizeField2 as CustomerCustomizeField2, "
                + " Customers.CustomizeField3 as CustomerCustomizeField3, Customers.CommercialRegistry as CustomerCommercialRegistry, ";
    }

    public String customerSql() {
        return customerColumns("Bills");
    }

    public String accountSql() {
        return " Accounts.GUID as AccountGUID, Accounts.Code as AccountCode," + names("Accounts", "Account");
    }

    public String userColumns() {
        return names("Users", "User");
    }

    public String editorColumns() {
        return names("Editor", "Editor");
    }

    public String userSql() {
        return userColumns() + editorColumns();
    }

    public String taxColumns() {
        return " Taxes.GUID as TaxGUID," + names("Taxes", "Tax") + " Taxes.Price as TaxPrice, ";
    }

    public String taxSql() {
        return taxColumns();
    }

    public String partColumns() {
        return " Parts.GUID as PartGUID," + names("Parts", "Part");
    }

    public String partSql() {
        return partColumns();
    }

    /**
     * The names of the customer's two addresses.
     */
    public String addressColumns() {
        return " Addy1.Name as AddyName, Addy2.Name as Addy2Name, ";
    }

    public String addySql() {
        return addressColumns();
    }

    public String hostColumns() {
        return names("Hosts", "Host") + " Hosts.Phone as HostPhone, ";
    }

    public String tableColumns() {
        return names("Tables", "Table");
    }

    /**
     * The ordering columns of the tax summary (groups, then materials).
     */
    public String selectTop() {
        return " Groups.Ord as GroupOrd, Materials.Ord as MaterialOrd, ";
    }

    /**
     * Group and material columns of the tax summary; the same columns it groups by.
     */
    public String selectColumns() {
        return " Groups.Code as GroupCode," + names("Groups", "Group")
                + " Materials.GUID as MaterialGUID," + names("Materials", "Material")
                + " Materials.Weigh as MaterialWeigh, Materials.Size as MaterialSize, Materials.Form as MaterialForm, "
                + " Materials.Unity as MaterialUnity, Materials.Notes as MaterialNotes, ";
    }
}
