/*
 * Runs two queries built from the same filter. getWhere is called once with args for the rows
 * query and once with args2 for the line-tax query. Both SQL strings go to TaxBillPreview,
 * together with an isShowDaily extra. getReportName, getDocumentColumn, loadSources, getWhere,
 * getRowsSql and getRateSql are the hooks that the POS and bond subclasses override;
 * onOptionsLoaded, setEndHistory and saveAndRefresh are final and shared. The daily checkbox
 * switches both queries between one row per document and one row per day and pattern.
 */
package acc.app.accapp;

import acc.app.acclib.CustomersEdit;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Tax of the bills of a period (checked bill patterns), per bill or per day and pattern, for
 * TaxBillPreview: the rows carry the document's amount before its own tax (Amount), that tax
 * (Tax), and the second query the tax of its lines (VAT), matched by Label and TaxGUID.
 * TaxPosReport and TaxBondReport give the same columns for POS bills and bonds.
 */
public class TaxBillReport extends GeneralReportActivity {

    public CustomersEdit customersEdit;
    public CheckBox dailyCheck;

    /**
     * getLayoutId sets the report file and option prefix from this name, so each subclass keeps
     * its own.
     */
    public String getReportName() {
        return "tax_bill_report";
    }

    @Override
    public int getLayoutId() {
        reportFile = getReportName();
        prefix = reportFile;
        return R.layout.report_tax;
    }

    @Override
    public int getTitleId() {
        return R.string.vat_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // The column numbers are the ones TaxBillPreview reads; keep the order.
        initOptions(27);
        // Twenty-seven entries, matching the select list of every getRowsSql in name and order.
        // BeforeTax, TaxValue and AfterTax are selected as 0 by each of these queries.
        addSelectionOption(0.8, "Number", R.string.number);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(1.2, "Name", R.string.type_bill);
        addSelectionOption(1.5, "CustomerName", R.string.customer);
        addSelectionOption(1.0, "TaxNumber", R.string.tax_id);
        addBoolOption("BeforeTax", R.string.total_before_tax);
        addBoolOption("TaxValue", R.string.total_tax);
        addBoolOption("AfterTax", R.string.total_after_tax);
        addBoolOption("Total", R.string.total);
        addBoolOption("VAT", R.string.vat);
        addHeaderOption("Amount");
        addBoolOption("Disc", R.string.disc);
        addBoolOption("Extra", R.string.extra);
        addHeaderOption("Tax");
        addBoolOption("PayCash", R.string.cash);
        addBoolOption("PayBank", R.string.bank);
        addHeaderOption("TotalFinal");
        addHeaderOption("TotalNet");
        addSelectionOption(1.5, "Notes", R.string.notes);
        addSelectionOption(1.0, "UserName", R.string.user);
        addHeaderOption("IsReturn");
        addHeaderOption("IsRecycleBin");
        // The only column name that changes per subclass. It must equal the alias that the
        // subclass's getRowsSql gives to the document GUID.
        addHeaderOption(getDocumentColumn());
        addHeaderOption("CustomerGUID");
        addHeaderOption("EntryGUID");
        addHeaderOption("Label");
        addHeaderOption("TaxGUID");
    }

    /**
     * The link column of a row's document (BillGUID, PosGUID, BondGUID).
     */
    public String getDocumentColumn() {
        return "BillGUID";
    }

    public void loadSources() {
        // TaxBondReport and TaxPosReport override this to load their own pattern sources.
        loadSourceReports("", true, false, false);
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        customersEdit = (CustomersEdit) view.findViewById(R.id.editCustomers);
        customersEdit.init(this);
        // Read only in saveAndRefresh, at refresh time.
        dailyCheck = (CheckBox) view.findViewById(R.id.checkShowDaily);
        loadSources();
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        applyIntentGuid(customersEdit, cardGuid);
    }

    /**
     * The filter of both queries (dates, sources, customer, user); null when no source is checked.
     */
    public String getWhere(ArrayList<String> values, boolean daily) {
        // "where 1 = 1" lets every later piece start with "and", whether or not the date filter
        // adds anything.
        String where = " where 1 = 1 " + dateFilter(values, "Bills.Date");
        String sources = sourceFilter(values, "Bills.BillsPatternsGUID", "");
        if (sources == null) {
            return null;
        }
        where += sources;
        where += guidFilter(values, "Bills.CustGUID", customersEdit.getGUID());
        where += userFilter(values, "Bills", true);
        // A day sums only the bills outside the recycle bin; listed one by one, deleted bills
        // show (marked) without counting.
        if (daily) {
            where += " and Bills.IsRecycleBin = 0 ";
        }
        return where;
    }

    public String getRowsSql(String name, boolean daily, String where) {
        // Bill types 2 and 3 give IsReturn 1; any other type gives 0.
        String isReturn = " case when BillsPatterns.BillType = 2 or BillsPatterns.BillType = 3 then 1 else 0 end ";
        // Customers and Users are left-joined, so bills without them still appear. In the per-bill
        // query, Coalesce turns their missing names into ''.
        String from = " from Bills inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID "
                + " left join Customers on Customers.GUID = Bills.CustGUID "
                + " left join Users on Users.GUID = Bills.UserGUID ";
        if (daily) {
            // One row per day and pattern. BillType is in the group by because IsReturn reads it
            // outside any aggregate. Columns that belong to a single bill become '' or 0. Example:
            // two bills with Total 100 and 50, Disc 10 and 0, and Extra 0 and 5 give Total 150 and
            // Amount 90 + 55 = 145.
            return " select '' as Number, Bills.Date as Date, BillsPatterns." + name + " as Name, '' as CustomerName, '' as TaxNumber, "
                    + " 0 as BeforeTax, 0 as TaxValue, 0 as AfterTax, sum(Bills.Total) as Total, 0 as VAT, "
                    + " sum(Bills.Total - Bills.Disc + Bills.Extra) as Amount, sum(Bills.Disc) as Disc, sum(Bills.Extra) as Extra, "
                    + " sum(Bills.Tax) as Tax, sum(Bills.PayCash) as PayCash, sum(Bills.PayBank) as PayBank, "
                    + " sum(Bills.TotalFinal) as TotalFinal, sum(Bills.TotalNet) as TotalNet, '' as Notes, '' as UserName, "
                    + isReturn + " as IsReturn, 0 as IsRecycleBin, '' as BillGUID, '' as CustomerGUID, '' as EntryGUID, "
                    + " BillsPatterns." + name + " as Label, Bills.BillsPatternsGUID as TaxGUID "
                    + from + where
                    + " group by Bills.Date, BillsPatterns." + name + ", BillsPatterns.BillType, Bills.BillsPatternsGUID "
                    + " order by Bills.Date, BillsPatterns." + name;
        }
        // Per-bill rows: TaxGUID is the bill's own GUID and Label is the pattern name, the two
        // keys that the rate query's per-bill rows also return.
        return " select Bills.Number as Number, Bills.Date as Date, BillsPatterns." + name + " as Name, "
                + " Coalesce(Customers." + name + ", '') as CustomerName, Coalesce(Customers.TaxNumber, '') as TaxNumber, "
                + " 0 as BeforeTax, 0 as TaxValue, 0 as AfterTax, Bills.Total as Total, 0 as VAT, "
                + " Bills.Total - Bills.Disc + Bills.Extra as Amount, Bills.Disc as Disc, Bills.Extra as Extra, Bills.Tax as Tax, "
                + " Bills.PayCash as PayCash, Bills.PayBank as PayBank, Bills.TotalFinal as TotalFinal, Bills.TotalNet as TotalNet, "
                + " Bills.Notes as Notes, Coalesce(Users." + name + ", '') as UserName, " + isReturn + " as IsReturn, "
                + " Bills.IsRecycleBin as IsRecycleBin, Bills.GUID as BillGUID, Bills.CustGUID as CustomerGUID, "
                + " Bills.EntryGUID as EntryGUID, BillsPatterns." + name + " as Label, Bills.GUID as TaxGUID "
                + from + where
                + " order by BillsPatterns." + name + ", Bills.Date, Bills.Number ";
    }

    /**
     * The tax of the lines: Label (the day, or the pattern name), VAT, TaxGUID.
     */
    public String getRateSql(String name, boolean daily, String where) {
        // Inner joins keep only lines whose bill and pattern exist. The where clause passed here
        // was built a second time with its own parameter list, args2.
        String from = " from BillItems inner join Bills on Bills.GUID = BillItems.ParentGUID "
                + " inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID ";
        // VAT adds both tax fields of each line. Example: lines with 5 exclusive and 0 inclusive,
        // and with 0 and 3, sum to 8 for their group.
        String vat = " sum(BillItems.VATExclusive + BillItems.VATInclusive) as VAT ";
        if (daily) {
            // Daily: one VAT sum per date and pattern GUID.
            return " select Bills.Date as Label, " + vat + ", Bills.BillsPatternsGUID as TaxGUID " + from + where
                    + " group by Bills.Date, Bills.BillsPatternsGUID ";
        }
        // Per bill: one VAT sum per bill GUID, labelled with the pattern name.
        return " select BillsPatterns." + name + " as Label, " + vat + ", Bills.GUID as TaxGUID " + from + where
                + " group by BillsPatterns." + name + ", Bills.GUID ";
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            applyCustomerFilter(customersEdit, null, null, null);
            boolean daily = dailyCheck.isChecked();
            // A null where means no source is checked, and the refresh stops before any intent is
            // built.
            String where = getWhere(args, daily);
            if (where == null) {
                return;
            }
            String where2 = getWhere(args2, daily);
            reportType = getLang(getTitleId());
            Intent intent = reportIntent(TaxBillPreview.class, getRowsSql(name, daily, where), getRateSql(name, daily, where2), false, false);
            // Tells the preview which of the two row shapes the queries return.
            intent.putExtra("isShowDaily", daily);
            startPreview(intent, isPreview);
        } catch (Exception e) {
            ArbGlobal.addError("Acc802", e);
        }
    }
}
