/*
 * Reuses MaterialsPosReport's editors, posWhere and UNITY, and changes only the layout name, the
 * options and the query. POS lines are summed per part, group, unit and material and ordered by
 * part name, then code, for PartsPreview. Price is always 0, Label repeats the part name, and Note
 * is empty.
 */
package acc.app.accapp;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * POS sales of a period per part (the material's section) and material, for PartsPreview (which
 * reads Code and Name as columns 3 and 4, Qty 5, Price 6, Total 7, the row label 11 and note 12).
 */
public class PartsReport extends MaterialsPosReport {

    @Override
    public final int getLayoutId() {
        reportFile = "parts_report";
        prefix = reportFile;
        return R.layout.report_pos;
    }

    @Override
    public final int getTitleId() {
        return R.string.parts_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // Thirteen options, one for each add call below, in the same order as the query's columns.
        initOptions(13);
        addSelectionOption(1.2, "PartName", R.string.part);
        addSelectionOption(1.0, "GroupName", R.string.group);
        addSelectionOption(0.8, "UnityName", R.string.units);
        addSelectionOption(0.8, "Code", R.string.code);
        addSelectionOption(1.5, "Name", R.string.material);
        addTextOption(1.0, "Qty", R.string.qty);
        addBoolOption("Price", R.string.price);
        addBoolOption("Total", R.string.total);
        addHeaderOption("PartGUID");
        addHeaderOption("MaterialGUID");
        addHeaderOption("GroupGUID");
        addHeaderOption("Label");
        addHeaderOption("Note");
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        // Only the options are saved: MaterialsPosReport's saveAndRefresh would open its own
        // preview as well.
        saveOptions();
        try {
            String name = beginQuery(isPreview);
            // This is the same where clause the materials report uses, so the filters and the
            // checked POS patterns act the same way here; null means no pattern is checked.
            String where = posWhere();
            if (where == null) {
                return;
            }
            // Materials with no part or group get an empty name through Coalesce. Grouping by
            // PosItems.Unity and the unit names keeps each unit of a material on its own row.
            String sql = " select Coalesce(Parts." + name + ", '') as PartName, Coalesce(Groups." + name + ", '') as GroupName, "
                    + UNITY + " as UnityName, Materials.Code as Code, Materials." + name + " as Name, "
                    + " sum(PosItems.Qty) as Qty, 0 as Price, sum(PosItems.Price * PosItems.Qty) as Total, "
                    + " Materials.PartGUID as PartGUID, Materials.GUID as MaterialGUID, Materials.GroupGUID as GroupGUID, "
                    + " Coalesce(Parts." + name + ", '') as Label, '' as Note "
                    + " from PosItems inner join Pos on Pos.GUID = PosItems.ParentGUID "
                    + " inner join Materials on Materials.GUID = PosItems.MaterialGUID "
                    + " left join Parts on Parts.GUID = Materials.PartGUID "
                    + " left join Groups on Groups.GUID = Materials.GroupGUID "
                    + where
                    + " group by Parts." + name + ", Groups." + name + ", PosItems.Unity, Materials.Unity, Materials.Unit2, "
                    + " Materials.Unit3, Materials.Unit4, Materials.Unit5, Materials.Code, Materials." + name + ", "
                    + " Materials.PartGUID, Materials.GUID, Materials.GroupGUID "
                    + " order by Parts." + name + ", Materials.Code ";
            reportType = getLang(R.string.parts_report);
            // Opens PartsPreview instead of ReportPreview, over the same data.
            showReport(PartsPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc803", e);
        }
    }
}
