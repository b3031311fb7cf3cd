package acc.app.accapp;

import acc.app.acclib.GroupsEdit;
import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.StoresEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Stock of the materials from the bills that post to the warehouses (checked bill patterns):
 * per material, in base units, what came in and went out in the period and the quantity at its
 * end, valued at the average purchase price up to then. The SQL pieces here serve the other
 * material reports too.
 */
public class MaterialsInventoryReport extends GeneralReportActivity {

    /**
     * The unit factor of a line: its unit 1 to 4 are the material's units 2 to 5, any other the
     * base unit.
     */
    public static String fact(String items, String materials) {
        return " case " + items + ".Unity When 1 then " + materials + ".Unit2Fact When 2 then " + materials + ".Unit3Fact "
                + " When 3 then " + materials + ".Unit4Fact When 4 then " + materials + ".Unit5Fact else 1 end ";
    }

    // A bill line's quantity with its bonus, in base units.
    public static final String BASE_QTY = " (BillItems.Qty + BillItems.BonusQty) * " + fact("BillItems", "Materials");
    // The same, added for a bill that brings goods in and taken off otherwise.
    public static final String STOCK_QTY = " case when BillsPatterns.IsInput = 1 then " + BASE_QTY + " else 0 - " + BASE_QTY + " end ";
    public static final String BILL_ITEMS = " from BillItems inner join Bills on Bills.GUID = BillItems.ParentGUID "
            + " inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID "
            + " inner join Materials on Materials.GUID = BillItems.MaterialGUID ";
    public static final String STOCK_BILLS = " where Bills.IsRecycleBin = 0 and BillsPatterns.IsNotPostWarehouses = 0 ";
    // The store of a line: its own, or its bill's when it has none.
    public static final String STORE = " case when BillItems.StoreGUID = '00000000-0000-0000-0000-000000000000' then Bills.StoreGUID else BillItems.StoreGUID end ";

    /**
     * Joined as AvgCost: the average purchase price (purchase bills, type 0) per base unit of each
     * material (MatGUID, Price) up to a date, its one value.
     */
    public static String avgCostJoin() {
        return " left join (select pi.MaterialGUID as MatGUID, case when sum(pi.Qty * " + fact("pi", "pm") + ") = 0 then 0 "
                + " else sum(pi.Price * pi.Qty) / sum(pi.Qty * " + fact("pi", "pm") + ") end as Price "
                + " from BillItems pi inner join Bills pb on pb.GUID = pi.ParentGUID "
                + " inner join BillsPatterns pp on pp.GUID = pb.BillsPatternsGUID "
                + " inner join Materials pm on pm.GUID = pi.MaterialGUID "
                + " where pb.IsRecycleBin = 0 and pp.BillType = 0 and pb.Date <= ? "
                + " group by pi.MaterialGUID) AvgCost on AvgCost.MatGUID = Materials.GUID ";
    }

    public GroupsEdit groupsEdit;
    public MaterialsEdit materialsEdit;
    public StoresEdit storesEdit;

    @Override
    public final int getLayoutId() {
        reportFile = "materials_inventory_report";
        prefix = reportFile;
        return R.layout.report_materials;
    }

    @Override
    public final int getTitleId() {
        return R.string.materials_inventory_report;
    }

    @Override
    public final void onOptionsLoaded() {
        initOptions(10);
        addSelectionOption(0.8, "Code", R.string.code);
        addSelectionOption(1.5, "Name", R.string.material);
        addSelectionOption(1.0, "GroupName", R.string.group);
        addSelectionOption(0.8, "UnityName", R.string.units);
        addTextOption(1.0, "QtyIn", R.string.qty_in);
        addTextOption(1.0, "QtyOut", R.string.qty_out);
        addTextOption(1.0, "QtyBalance", R.string.qty);
        addBoolOption("Price", R.string.average_purchase);
        addBoolOption("Total", R.string.total);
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
            // The ? in the order of the text: the columns', the average's, then the filter's.
            args.add(dateFrom);
            args.add(dateFrom);
            args.add(dateTo);
            args.add(dateTo);
            String where = STOCK_BILLS + " and Bills.Date <= ? ";
            String sources = sourceFilter(args, "Bills.BillsPatternsGUID", "");
            if (sources == null) {
                return;
            }
            where += sources;
            where += guidFilter(args, "Materials.GroupGUID", groupsEdit.getGUID());
            where += guidFilter(args, "BillItems.MaterialGUID", materialsEdit.getGUID());
            where += guidFilter(args, STORE, storesEdit.getGUID());
            String sql = " select Materials.Code as Code, Materials." + name + " as Name, Coalesce(Groups." + name + ", '') as GroupName, "
                    + " Materials.Unity as UnityName, "
                    + " sum(case when Bills.Date >= ? and BillsPatterns.IsInput = 1 then " + BASE_QTY + " else 0 end) as QtyIn, "
                    + " sum(case when Bills.Date >= ? and BillsPatterns.IsInput = 0 then " + BASE_QTY + " else 0 end) as QtyOut, "
                    + " sum(" + STOCK_QTY + ") as QtyBalance, Coalesce(AvgCost.Price, 0) as Price, "
                    + " sum(" + STOCK_QTY + ") * Coalesce(AvgCost.Price, 0) as Total, Materials.GUID as MaterialGUID "
                    + BILL_ITEMS + " left join Groups on Groups.GUID = Materials.GroupGUID " + avgCostJoin()
                    + where
                    + " group by Materials.Code, Materials." + name + ", Groups." + name + ", Materials.Unity, AvgCost.Price, Materials.GUID "
                    + " order by Materials.Code ";
            reportType = getLang(R.string.materials_inventory_report);
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc815", e);
        }
    }
}
