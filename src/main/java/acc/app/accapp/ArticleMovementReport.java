/*
 * Reports the bill lines of one material. saveAndRefresh checks that a material is chosen and lets
 * the base class prepare the query state. It then builds a lines query and an opening-balance
 * query and hands both to showReport. getFilter appends the material, source-pattern, store and
 * user conditions together with their parameters. It runs once per query, so each query's
 * parameter list gets its own values in placeholder order.
 */
package acc.app.accapp;

import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.StoresEdit;

import android.view.View;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Movement of one material in the bills that post to the warehouses (checked bill patterns):
 * each line in the period, in base units, in or out, with the quantity running from the stock
 * before the period; optionally of one store.
 */
public class ArticleMovementReport extends GeneralReportActivity {

    public MaterialsEdit materialsEdit;
    public StoresEdit storesEdit;

    @Override
    public final int getLayoutId() {
        reportFile = "article_movement_report";
        prefix = reportFile;
        return R.layout.report_materials;
    }

    @Override
    public final int getTitleId() {
        return R.string.article_movement_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // 12 matches the options added below: 1 list, 4 selection, 3 text, 1 bool and 3 header
        // options.
        initOptions(12);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(0.8, "Number", R.string.number);
        addSelectionOption(1.2, "PatternName", R.string.type_bill);
        addSelectionOption(1.5, "CustomerName", R.string.customer);
        addSelectionOption(1.0, "StoreName", R.string.store);
        addTextOption(1.0, "QtyIn", R.string.qty_in);
        addTextOption(1.0, "QtyOut", R.string.qty_out);
        addTextOption(1.0, "QtyBalance", R.string.qty);
        addBoolOption("Price", R.string.price);
        addHeaderOption("BillGUID");
        addHeaderOption("MaterialGUID");
        addHeaderOption("CustomerGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        // The shared materials layout has a groups field, which this report hides.
        view.findViewById(R.id.editGroups).setVisibility(View.GONE);
        materialsEdit = (MaterialsEdit) view.findViewById(R.id.editMaterials);
        materialsEdit.init(this, false);
        storesEdit = (StoresEdit) view.findViewById(R.id.editStores);
        storesEdit.init(this);
        loadSourceReports("", true, false, false);
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        applyIntentGuid(materialsEdit, materialGuid);
    }

    /**
     * The material, the sources, the store and the user; null when no source is checked.
     */
    public final String getFilter(ArrayList<String> values, String material) {
        // The material is added first because its placeholder is the first one in the returned
        // filter; the later helpers each add their own values in text order.
        values.add(material);
        String filter = " and BillItems.MaterialGUID = ? ";
        String sources = sourceFilter(values, "Bills.BillsPatternsGUID", "");
        // When no source pattern is checked it returns null before the store and user values are
        // added, and saveAndRefresh then stops without showing the report.
        if (sources == null) {
            return null;
        }
        return filter + sources + guidFilter(values, MaterialsInventoryReport.STORE, storesEdit.getGUID())
                + userFilter(values, "Bills", true);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        String material = materialsEdit.getGUID();
        // A zero GUID means no material is chosen; the user gets a message and the base
        // saveAndRefresh is not run.
        if (material.equals("00000000-0000-0000-0000-000000000000")) {
            AppDatabase.showMessage(R.string.meg_check_material);
            return;
        }
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            applyMaterialFilter(null, materialsEdit, null, null);
            // The date values go into args before getFilter adds its values, matching the query
            // text, where the date filter comes before the other filters.
            String where = MaterialsInventoryReport.STOCK_BILLS + dateFilter(args, "Bills.Date");
            String filter = getFilter(args, material);
            if (filter == null) {
                return;
            }
            String base = MaterialsInventoryReport.BASE_QTY;
            // IsInput of the pattern routes the base-unit quantity to one side, so an input line
            // of 5 base units gives QtyIn 5 and QtyOut 0. QtyBalance is 0 in the query, and rows
            // come ordered by date and number.
            String sql = " select Bills.Date as Date, Bills.Number as Number, BillsPatterns." + name + " as PatternName, "
                    + " Coalesce(Customers." + name + ", '') as CustomerName, Coalesce(Stores." + name + ", '') as StoreName, "
                    + " case when BillsPatterns.IsInput = 1 then " + base + " else 0 end as QtyIn, "
                    + " case when BillsPatterns.IsInput = 0 then " + base + " else 0 end as QtyOut, 0 as QtyBalance, "
                    + " BillItems.Price / (" + MaterialsInventoryReport.fact("BillItems", "Materials") + ") as Price, "
                    + " Bills.GUID as BillGUID, BillItems.MaterialGUID as MaterialGUID, Bills.CustGUID as CustomerGUID "
                    + MaterialsInventoryReport.BILL_ITEMS
                    + " left join Customers on Customers.GUID = Bills.CustGUID "
                    + " left join Stores on Stores.GUID = " + MaterialsInventoryReport.STORE
                    + where + filter
                    + " order by Bills.Date, Bills.Number ";
            // The balance query has its own list, args2. dateFrom goes first for its "Bills.Date <
            // ?" and getFilter then appends the same material, source, store and user values as in
            // args.
            args2.add(dateFrom);
            // Sums the stock quantity of every matching line dated before the period, which gives
            // the quantity the running balance starts from.
            String sql2 = " select sum(" + MaterialsInventoryReport.STOCK_QTY + ") as Balance " + MaterialsInventoryReport.BILL_ITEMS
                    + MaterialsInventoryReport.STOCK_BILLS + " and Bills.Date < ? " + getFilter(args2, material);
            reportType = getLang(R.string.article_movement_report);
            showReport(ReportPreview.class, sql, sql2, isPreview, true, true);
        } catch (Exception e) {
            ArbGlobal.addError("Acc816", e);
        }
    }
}
