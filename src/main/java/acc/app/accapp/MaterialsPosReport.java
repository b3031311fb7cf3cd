/*
 * Builds the POS materials report. startReport wires the group, material, waiter and table
 * editors. posWhere turns them, with the date, the checked POS patterns and the user, into a where
 * clause whose values are collected in args. saveAndRefresh wraps that clause in a grouped query
 * over PosItems, Pos, Materials and Groups and hands it to ReportPreview. startReport must have
 * set the editors before posWhere reads their GUIDs. PartsReport reuses posWhere and UNITY with a
 * query of its own.
 */
package acc.app.accapp;

import acc.app.acclib.GroupsEdit;
import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.TablesEdit;
import acc.app.acclib.WaitersEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Quantities and amounts of the materials sold on the POS in a period (checked POS patterns),
 * per material and unit, filtered by group, material, waiter, table and user.
 */
public class MaterialsPosReport extends GeneralReportActivity {

    /**
     * Each editor is taken from the layout in startReport, and posWhere reads each one's GUID as a
     * filter.
     */
    public GroupsEdit groupsEdit;
    public MaterialsEdit materialsEdit;
    public WaitersEdit waitersEdit;
    public TablesEdit tablesEdit;

    @Override
    public int getLayoutId() {
        // Asking for the layout also sets reportFile and prefix, both to the same name.
        reportFile = "materials_pos_report";
        prefix = reportFile;
        return R.layout.report_pos;
    }

    @Override
    public int getTitleId() {
        return R.string.materials_report;
    }

    @Override
    public void onOptionsLoaded() {
        // Ten options, one for each add call below, each named after a column alias of the query
        // in saveAndRefresh; the two header options name its GUID columns.
        initOptions(10);
        addSelectionOption(0.8, "Code", R.string.code);
        addSelectionOption(1.5, "Name", R.string.material);
        addSelectionOption(1.0, "GroupName", R.string.group);
        addSelectionOption(0.8, "UnityName", R.string.units);
        addTextOption(1.0, "Qty", R.string.qty);
        addTextOption(1.0, "QtyBonus", R.string.bonus_qty);
        addBoolOption("Price", R.string.price);
        addBoolOption("Total", R.string.total);
        addHeaderOption("MaterialGUID");
        addHeaderOption("GroupGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        // The customers editor of the shared report_pos layout is hidden, since posWhere builds no
        // customer filter.
        view.findViewById(R.id.editCustomers).setVisibility(View.GONE);
        groupsEdit = (GroupsEdit) view.findViewById(R.id.editGroups);
        groupsEdit.init(this, false);
        materialsEdit = (MaterialsEdit) view.findViewById(R.id.editMaterials);
        materialsEdit.init(this, false);
        waitersEdit = (WaitersEdit) view.findViewById(R.id.editHosts);
        waitersEdit.setActivity(this);
        tablesEdit = (TablesEdit) view.findViewById(R.id.editTables);
        tablesEdit.setScreen(this);
        loadPosSources();
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        // After the base class's own steps, the material editor is preset from materialGuid.
        applyIntentGuid(materialsEdit, materialGuid);
    }

    /** The unit's name of a POS line. */
    public static final String UNITY = " case PosItems.Unity When 1 then Materials.Unit2 When 2 then Materials.Unit3 "
            + " When 3 then Materials.Unit4 When 4 then Materials.Unit5 else Materials.Unity end ";

    /**
     * The where clause of the POS lines the options choose (its values in args), null when no
     * source is checked.
     */
    public final String posWhere() {
        applyTableFilter(groupsEdit, materialsEdit, waitersEdit, tablesEdit);
        // POS documents in the recycle bin never count. The date filter's values enter args first,
        // so each later filter must be appended in the same order as its placeholders appear in
        // the text.
        String where = " where Pos.IsRecycleBin = 0 " + dateFilter(args, "Pos.Date");
        String sources = sourceFilter(args, "Pos.PosPatternsGUID", "");
        // Both saveAndRefresh methods return at once on this null, so no report opens while no POS
        // pattern is checked.
        if (sources == null) {
            return null;
        }
        where += sources;
        where += guidFilter(args, "Materials.GroupGUID", groupsEdit.getGUID());
        where += guidFilter(args, "PosItems.MaterialGUID", materialsEdit.getGUID());
        where += guidFilter(args, "Pos.HostGUID", waitersEdit.getGUID());
        where += guidFilter(args, "Pos.TableGUID", tablesEdit.getGUID());
        where += userFilter(args, "Pos", true);
        // The clause is appended right after the caller's joins, so the tables it names (Pos,
        // PosItems, Materials) must be joined there.
        return where;
    }

    @Override
    public void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            // The returned text is used as the column of Materials and Groups that holds the
            // names, in both the select and the group by.
            String name = beginQuery(isPreview);
            String where = posWhere();
            if (where == null) {
                return;
            }
            // The price is the average of the unit: the amount over the quantity.
            String sql = " select Materials.Code as Code, Materials." + name + " as Name, Coalesce(Groups." + name + ", '') as GroupName, "
                    + UNITY + " as UnityName, sum(PosItems.Qty) as Qty, sum(PosItems.BonusQty) as QtyBonus, "
                    + " case when sum(PosItems.Qty) = 0 then 0 else sum(PosItems.Price * PosItems.Qty) / sum(PosItems.Qty) end as Price, "
                    + " sum(PosItems.Price * PosItems.Qty) as Total, Materials.GUID as MaterialGUID, Materials.GroupGUID as GroupGUID "
                    + " from PosItems inner join Pos on Pos.GUID = PosItems.ParentGUID "
                    + " inner join Materials on Materials.GUID = PosItems.MaterialGUID "
                    + " left join Groups on Groups.GUID = Materials.GroupGUID "
                    + where
                    + " group by Materials.Code, Materials." + name + ", Groups." + name + ", PosItems.Unity, Materials.Unity, "
                    + " Materials.Unit2, Materials.Unit3, Materials.Unit4, Materials.Unit5, Materials.GUID, Materials.GroupGUID "
                    + " order by Materials.Code ";
            // In the query above, a row whose quantities sum to 0 gets price 0 rather than a
            // division by zero. Otherwise, 3 sold at 2.00 and 1 at 4.00 give a total of 10.00 and
            // a price of 10.00 / 4 = 2.50. Grouping by PosItems.Unity and every unit name gives
            // each material one row per unit sold, so quantities of different units are never
            // added together.
            reportType = getLang(R.string.materials_report);
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            // Any failure while building or showing the report is logged under this code instead
            // of being thrown.
            ArbGlobal.addError("Acc804", e);
        }
    }
}
