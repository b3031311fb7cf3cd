package acc.app.accapp;

import app.main.AppSettings;
import app.main.LayoutVisibilityTask;
import app.main.NotifyDataTask;

import acc.app.accapp.ReportOptions.ReportOption;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.HostActivity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Shows the rows of a report. The report screen (GeneralReportActivity) hands the columns over
 * through setOptions and the rest as extras: "sql" (the rows, one column per option, its ? bound
 * to the "args" array), "sql2" (a second query, kept in query, bound to "args2"), the captions of
 * startPreview, "isPreviousBalance", "isRunningBalance" and "isSummary". The rows are read on a
 * background thread; fillReport then formats them and sets the footers. Subclasses override
 * fillReport, and readArguments for their own extras.
 */
public class ReportPreview extends HostActivity {

    public static ReportOption[] options = new ReportOption[0];

    /**
     * The columns of the next preview, as the report screen last saved them.
     */
    public static void setOptions(ReportOption[] reportOptions) {
        options = reportOptions == null ? new ReportOption[0] : reportOptions;
    }

    public String sql = "";
    public String[] sqlArgs = new String[0];
    public String query = "";
    public String[] queryArgs = new String[0];
    public String typeReport = "", dateFrom = "", dateTo = "", currencyName = "", costName = "", searchText = "", filterName = "";
    public boolean isLatinName = false;
    public boolean isPreviousBalance = false;
    public boolean isSummary = false;
    public boolean isRunningBalance = false;

    public ReportData data;
    public final ArrayList<String> footers = new ArrayList<String>();

    /**
     * Hook for the extras of a subclass; runs before the rows are read.
     */
    public void readArguments() {
    }

    public CharSequence getCaption(int nameId) {
        if (nameId == 0) {
            return "";
        }
        return getLang(nameId);
    }

    /**
     * Sets footer line index (lines in between stay empty); shown once the rows are filled.
     */
    public void setFooter(int index, String text) {
        while (footers.size() <= index) {
            footers.add("");
        }
        footers.set(index, text);
    }

    public final String getExtra(Bundle extras, String key) {
        String value = extras.getString(key);
        return value == null ? "" : value;
    }

    public final String[] getArgs(Bundle extras, String key) {
        String[] value = extras.getStringArray(key);
        return value == null ? new String[0] : value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.report_preview);
            setLayoutColorAndLang();

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                sql = getExtra(extras, "sql");
                sqlArgs = getArgs(extras, "args");
                query = getExtra(extras, "sql2");
                queryArgs = getArgs(extras, "args2");
                typeReport = getExtra(extras, "typeReport");
                dateFrom = getExtra(extras, "dateFrom");
                dateTo = getExtra(extras, "dateTo");
                currencyName = getExtra(extras, "currencyReport");
                costName = getExtra(extras, "costReport");
                searchText = getExtra(extras, "searchReport");
                filterName = getExtra(extras, "filterNameReport");
                isLatinName = extras.getBoolean("isLatinName", false);
                isPreviousBalance = extras.getBoolean("isPreviousBalance", false);
                isSummary = extras.getBoolean("isSummary", false);
                isRunningBalance = extras.getBoolean("isRunningBalance", false);
            }
            readArguments();

            data = new ReportData(this);
            data.columns = buildColumns(options, options.length);

            ((TextView) findViewById(R.id.textTitle)).setText(typeReport);
            ((TextView) findViewById(R.id.textDate)).setText(getSubtitle());

            data.hideColumns(null);
            new LayoutVisibilityTask(data, null).run();

            ListView list = (ListView) findViewById(R.id.listDetails);
            list.setOnItemClickListener(new MenuItemClickListener(data));

            new LoadThread().start();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc774", ex);
        }
    }

    /**
     * Dates, filter, currency and cost centre of the report, e.g. "2024-01-01 - 2024-01-31 |
     * Customer: Name".
     */
    public final String getSubtitle() {
        String text = AppSettings.truncateDate(dateFrom);
        if (!dateTo.equals("")) {
            text += " - " + AppSettings.truncateDate(dateTo);
        }
        // PermanenceReport hands the name over as ": Name".
        String search = searchText.startsWith(": ") ? searchText.substring(2) : searchText;
        if (!search.equals("")) {
            text += " | " + (filterName.equals("") ? "" : filterName + ": ") + search;
        }
        if (!currencyName.equals("")) {
            text += " | " + currencyName;
        }
        if (!costName.equals("")) {
            text += " | " + costName;
        }
        return text;
    }

    /**
     * One column per option; a query with more columns than options gets hidden columns for the
     * rest.
     */
    public static ReportData.Column[] buildColumns(ReportOption[] reportOptions, int count) {
        ReportData.Column[] columns = new ReportData.Column[count];
        for (int i = 0; i < count; i++) {
            columns[i] = new ReportData.Column();
            if (i < reportOptions.length) {
                columns[i].name = reportOptions[i].name;
                columns[i].caption = reportOptions[i].nameId;
                columns[i].width = reportOptions[i].value;
                columns[i].type = reportOptions[i].type;
                columns[i].visible = reportOptions[i].checked && reportOptions[i].value != 0.0;
            }
        }
        return columns;
    }

    public final class LoadThread extends Thread {
        @Override
        public void run() {
            try {
                loadReport();
                fillReport(data);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc775", ex);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ListView) findViewById(R.id.listDetails)).setAdapter(data);
                }
            });
            runOnUiThread(new NotifyDataTask(data));
            runOnUiThread(new FootersTask());
        }
    }

    public final class FootersTask implements Runnable {
        @Override
        public void run() {
            try {
                LinearLayout layout = (LinearLayout) findViewById(R.id.layoutTotal);
                layout.removeAllViews();
                for (int i = 0; i < footers.size(); i++) {
                    TextView text = new TextView(ReportPreview.this);
                    text.setText(footers.get(i));
                    AppDatabase.applyTextStyle(text);
                    layout.addView(text);
                }
            } catch (Exception ex) {
                ArbGlobal.addError("Acc776", ex);
            }
        }
    }

    /**
     * Reads the rows of sql into data.cells (dates of list columns cut to the day) and the links of
     * each row from its named columns.
     */
    public final void loadReport() throws Exception {
        ArbDbCursor cursor = null;
        try {
            cursor = AppDatabase.getReportDb().rawQuery(sql, sqlArgs);
            int colCount = cursor.getColumnCount();
            int rowCount = cursor.getCountRow();
            String[][] cells = new String[colCount][rowCount];
            int row = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && row < rowCount) {
                for (int i = 0; i < colCount; i++) {
                    cells[i][row] = cursor.getStr(i);
                    if (cells[i][row] == null) {
                        cells[i][row] = "";
                    }
                }
                row++;
                cursor.moveToNext();
            }
            if (colCount > data.columns.length) {
                data.columns = buildColumns(options, colCount);
            }
            data.cells = cells;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        data.initRows(data.getRowCount());
        for (int i = 0; i < data.columns.length && i < data.cells.length; i++) {
            if (data.columns[i].type == 8) {
                for (int r = 0; r < data.cells[i].length; r++) {
                    data.cells[i][r] = AppSettings.truncateDate(data.cells[i][r]);
                }
            }
        }
        loadLinks(data);
    }

    /**
     * Columns named after the record they hold fill the row's links: AccountGUID (or
     * ContraAccGUID), CustomerGUID, EntryGUID, MaterialGUID, BillGUID, BondGUID (the recycle-bin
     * link when the row's IsRecycleBin is set), PosGUID, PosBondsGUID, EmployeeGUID, PermanenceGUID.
     */
    public final void loadLinks(ReportData p) {
        int account = p.indexOf("AccountGUID");
        if (account == -1) {
            account = p.indexOf("ContraAccGUID");
        }
        int customer = p.indexOf("CustomerGUID");
        int entry = p.indexOf("EntryGUID");
        int material = p.indexOf("MaterialGUID");
        int bill = p.indexOf("BillGUID");
        int bond = p.indexOf("BondGUID");
        int pos = p.indexOf("PosGUID");
        int posBond = p.indexOf("PosBondsGUID");
        int employee = p.indexOf("EmployeeGUID");
        int permanence = p.indexOf("PermanenceGUID");
        int recycled = p.indexOf("IsRecycleBin");
        for (int i = 0; i < p.items.length; i++) {
            ReportData.ReportRow row = p.items[i];
            boolean inRecycleBin = recycled != -1 && ArbConvert.StrToBool(p.cells[recycled][i]);
            if (account != -1) row.entryBondGuid = p.cells[account][i];
            if (customer != -1) row.entryDateGuid = p.cells[customer][i];
            if (entry != -1) row.entryBillGuid = p.cells[entry][i];
            if (material != -1) row.itemCardGuid = p.cells[material][i];
            if (pos != -1) row.itemsQuantitiesGuid = p.cells[pos][i];
            if (posBond != -1) row.recordStateGuid = p.cells[posBond][i];
            if (employee != -1) row.empCardGuid = p.cells[employee][i];
            if (permanence != -1) row.attCardGuid = p.cells[permanence][i];
            if (bill != -1) {
                if (inRecycleBin) row.billRecycleBinGuid = p.cells[bill][i];
                else row.billGuid = p.cells[bill][i];
            }
            if (bond != -1) {
                if (inRecycleBin) row.bondRecycleBinGuid = p.cells[bond][i];
                else row.bondGuid = p.cells[bond][i];
            }
        }
    }

    /**
     * The first row of the second query (query), e.g. the balance before the report's first date;
     * a value is "" when the query has no such column.
     */
    public final String[] loadQueryRow(String[] names) {
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = "";
        }
        if (query.equals("")) {
            return values;
        }
        ArbDbCursor cursor = null;
        try {
            try {
                cursor = AppDatabase.getReportDb().rawQuery(query, queryArgs);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    for (int i = 0; i < names.length; i++) {
                        if (cursor.isFieldFound(names[i])) {
                            values[i] = cursor.getStr(names[i]);
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc777", ex);
            ArbGlobal.addMes(query);
        }
        return values;
    }

    /**
     * Fills a "Balance" (or "QtyBalance") column with the running balance of Debit - Credit (or
     * QtyIn - QtyOut).
     * With isPreviousBalance it starts from the Balance of the second query, shown as a first row
     * "previous balance". Returns the final balance.
     */
    public final double applyRunningBalance(ReportData p) {
        int balanceCol = p.indexOf("Balance");
        if (balanceCol == -1) {
            balanceCol = p.indexOf("QtyBalance");
        }
        int plusCol = p.indexOf("Debit");
        int minusCol = p.indexOf("Credit");
        if (plusCol == -1 || minusCol == -1) {
            plusCol = p.indexOf("QtyIn");
            minusCol = p.indexOf("QtyOut");
        }
        if (balanceCol == -1 || plusCol == -1 || minusCol == -1) {
            return 0;
        }
        double balance = 0;
        if (isPreviousBalance) {
            balance = ArbConvert.StrToDouble(loadQueryRow(new String[]{"Balance"})[0]);
            insertFirstRow(p);
            int notes = p.indexOf("Notes");
            p.items[0].label = "";
            if (notes != -1) {
                p.cells[notes][0] = getLang(R.string.previous_balance);
            }
            p.cells[balanceCol][0] = Double.toString(balance);
            p.cells[plusCol][0] = balance > 0 ? Double.toString(balance) : "0";
            p.cells[minusCol][0] = balance < 0 ? Double.toString(-balance) : "0";
            for (int r = 1; r < p.getRowCount(); r++) {
                balance += ArbConvert.StrToDouble(p.cells[plusCol][r]) - ArbConvert.StrToDouble(p.cells[minusCol][r]);
                p.cells[balanceCol][r] = Double.toString(balance);
            }
            return balance;
        }
        for (int r = 0; r < p.getRowCount(); r++) {
            balance += ArbConvert.StrToDouble(p.cells[plusCol][r]) - ArbConvert.StrToDouble(p.cells[minusCol][r]);
            p.cells[balanceCol][r] = Double.toString(balance);
        }
        return balance;
    }

    /**
     * Adds an empty row (all cells "", no links) in front of the others.
     */
    public static void insertFirstRow(ReportData p) {
        int rows = p.getRowCount();
        String[][] cells = new String[p.cells.length][rows + 1];
        for (int c = 0; c < p.cells.length; c++) {
            cells[c][0] = "";
            System.arraycopy(p.cells[c], 0, cells[c], 1, rows);
        }
        ReportData.ReportRow[] items = p.items;
        int[] colors = p.rowColors;
        int[] limits = p.rowLimits;
        p.cells = cells;
        p.initRows(rows + 1);
        System.arraycopy(items, 0, p.items, 1, rows);
        System.arraycopy(colors, 0, p.rowColors, 1, rows);
        System.arraycopy(limits, 0, p.rowLimits, 1, rows);
    }

    /**
     * Amount columns (type 5) are shown formatted, quantities (names starting with Qty or Count)
     * as quantities. Returns the column totals (0 for other columns).
     */
    public final double[] formatAmounts(ReportData p) {
        double[] totals = new double[p.cells.length];
        for (int c = 0; c < p.cells.length && c < p.columns.length; c++) {
            if (p.columns[c].type != 5) {
                continue;
            }
            boolean isQty = p.columns[c].name.startsWith("Qty") || p.columns[c].name.startsWith("Count");
            for (int r = 0; r < p.cells[c].length; r++) {
                double value = ArbConvert.StrToDouble(p.cells[c][r]);
                totals[c] += value;
                p.cells[c][r] = isQty ? AppSettings.formatQuantity(value, false) : AppSettings.formatAmount(value, false);
            }
        }
        return totals;
    }

    /**
     * The footer line of every shown amount column but a price: its caption and total; with a running balance,
     * the last balance for the Balance column.
     */
    public final void setTotalFooters(ReportData p, double[] totals, double lastBalance) {
        int line = 0;
        for (int c = 0; c < totals.length && c < p.columns.length; c++) {
            // A unit price has no total.
            if (p.columns[c].type != 5 || !p.columns[c].visible || p.columns[c].name.equals("Price")) {
                continue;
            }
            boolean isQty = p.columns[c].name.startsWith("Qty") || p.columns[c].name.startsWith("Count");
            boolean isBalance = p.columns[c].name.equals("Balance") || p.columns[c].name.equals("QtyBalance");
            double value = isRunningBalance && isBalance ? lastBalance : totals[c];
            setFooter(line++, getCaption(p.columns[c].caption) + ": "
                    + (isQty ? AppSettings.formatQuantity(value, true) : AppSettings.formatAmount(value, true)));
        }
    }

    /**
     * A "Graph" column shows the Balance of its row as a bar, the largest balance 20 marks long
     * (a negative one led by "-").
     */
    public final void applyGraph(ReportData p) {
        int graph = p.indexOf("Graph");
        int balance = p.indexOf("Balance");
        if (graph == -1 || balance == -1) {
            return;
        }
        double max = 0;
        for (int r = 0; r < p.getRowCount(); r++) {
            max = Math.max(max, Math.abs(ArbConvert.StrToDouble(p.cells[balance][r])));
        }
        for (int r = 0; r < p.getRowCount(); r++) {
            double value = ArbConvert.StrToDouble(p.cells[balance][r]);
            int length = max == 0 ? 0 : (int) Math.round(20 * Math.abs(value) / max);
            StringBuilder bar = new StringBuilder(value < 0 ? "-" : "");
            for (int i = 0; i < length; i++) {
                bar.append('\u2588');
            }
            p.cells[graph][r] = bar.toString();
        }
    }

    /**
     * Default filling: the running balance (when asked for), formatted amounts and their totals in
     * the footers.
     */
    public void fillReport(ReportData p) {
        try {
            double lastBalance = isRunningBalance ? applyRunningBalance(p) : 0;
            applyGraph(p);
            double[] totals = formatAmounts(p);
            setTotalFooters(p, totals, lastBalance);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc778", ex);
        }
    }
}
