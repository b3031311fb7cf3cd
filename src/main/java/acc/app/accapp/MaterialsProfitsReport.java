/*
 * Builds the materials profits report from bill lines. saveAndRefresh collects the filters' values
 * in args in the order of their placeholders: dateTo for the average-cost join comes first, then
 * the date, pattern, group, material, store and user filters. It builds one row per material from
 * MaterialsInventoryReport's bill-items joins and avgCostJoin. Quantities are signed by SIGN and
 * taken in base units, so the cost is the signed quantity times one average price.
 */
package acc.app.accapp;

import acc.app.acclib.GroupsEdit;
import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.StoresEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Profit of each material sold in the period on sales bills less sales returns (checked bill
 * patterns): the quantity sold in base units, the sales, their cost at the average purchase price
 * up to the period's end, and the difference.
 */
public class MaterialsProfitsReport extends GeneralReportActivity {

    // Sales count up, sales returns (bill type 3) down.
    public static final String SIGN = " (case when BillsPatterns.BillType = 3 then -1 else 1 end) ";
    /**
     * Only sales bills (type 1) and sales returns (type 3) outside the recycle bin count; lines of
     * other bill types never reach the sums.
     */
    public static final String SALES_BILLS = " where Bills.IsRecycleBin = 0 and (BillsPatterns.BillType = 1 or BillsPatterns.BillType = 3) ";

    public GroupsEdit groupsEdit;
    public MaterialsEdit materialsEdit;
    public StoresEdit storesEdit;

    @Override
    public final int getLayoutId() {
        reportFile = "materials_profits_report";
        prefix = reportFile;
        return R.layout.report_materials;
    }

    @Override
    public final int getTitleId() {
        return R.string.materials_profits_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // Ten options, one for each add call below, named after the query's column aliases.
        initOptions(10);
        addSelectionOption(0.8, "Code", R.string.code);
        addSelectionOption(1.5, "Name", R.string.material);
        addSelectionOption(1.0, "GroupName", R.string.group);
        addSelectionOption(0.8, "UnityName", R.string.units);
        addTextOption(1.0, "QtySales", R.string.qty);
        addBoolOption("Sales", R.string.sales);
        addBoolOption("Price", R.string.average_purchase);
        addBoolOption("Cost", R.string.the_cost_of_bill);
        addBoolOption("Profit", R.string.profit);
        addHeaderOption("MaterialGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        groupsEdit = (GroupsEdit) view.findViewById(R.id.editGroups);
        groupsEdit.init(this, false);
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

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            applyMaterialFilter(groupsEdit, materialsEdit, null, null);
            // The average's date comes first in the text, then the filter's.
            args.add(dateTo);
            // If dateTo were added after these filters, it would bind to the date filter's first
            // placeholder instead of the average's.
            String where = SALES_BILLS + dateFilter(args, "Bills.Date");
            String sources = sourceFilter(args, "Bills.BillsPatternsGUID", "");
            // With no checked bill pattern, nothing is shown.
            if (sources == null) {
                return;
            }
            where += sources;
            where += guidFilter(args, "Materials.GroupGUID", groupsEdit.getGUID());
            where += guidFilter(args, "BillItems.MaterialGUID", materialsEdit.getGUID());
            where += guidFilter(args, MaterialsInventoryReport.STORE, storesEdit.getGUID());
            where += userFilter(args, "Bills", true);
            // Returns subtract per material: 10 base units sold for 150.00 and 2 returned for
            // 30.00 give QtySales 8 and Sales 120.00; with an average price of 12.00 the cost is
            // 96.00 and the profit 24.00.
            String qty = " sum(" + SIGN + " * " + MaterialsInventoryReport.BASE_QTY + ") ";
            String sales = " sum(" + SIGN + " * BillItems.Price * BillItems.Qty) ";
            // A material with no average price gets cost 0, so its whole sales show as profit.
            String cost = qty + " * Coalesce(AvgCost.Price, 0) ";
            // AvgCost.Price is in the group by because it is selected outside any sum. All units
            // fold into one row under the main unit's name, since the quantity is in base units.
            String sql = " select Materials.Code as Code, Materials." + name + " as Name, Coalesce(Groups." + name + ", '') as GroupName, "
                    + " Materials.Unity as UnityName, " + qty + " as QtySales, " + sales + " as Sales, "
                    + " Coalesce(AvgCost.Price, 0) as Price, " + cost + " as Cost, " + sales + " - " + cost + " as Profit, "
                    + " Materials.GUID as MaterialGUID "
                    + MaterialsInventoryReport.BILL_ITEMS + " left join Groups on Groups.GUID = Materials.GroupGUID "
                    + MaterialsInventoryReport.avgCostJoin()
                    + where
                    + " group by Materials.Code, Materials." + name + ", Groups." + name + ", Materials.Unity, AvgCost.Price, Materials.GUID "
                    + " order by Materials.Code ";
            reportType = getLang(R.string.materials_profits_report);
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc817", e);
        }
    }
}
