/*
 * Builds the reviews report. Nine columns are declared in the order of the query's columns, and
 * startReport wires up the patient picker, so it must run before setEndHistory or saveAndRefresh
 * use patientsEdit. saveAndRefresh joins Reviews to Patients and Users, filters by date, patient
 * and user, and hands the SQL to the plain ReportPreview.
 */
package acc.app.accapp;

import acc.app.acclib.PatientsEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The reviews (visits) of patients in a period, optionally of one patient and one user: the
 * malady, drug, treatment and price of each.
 */
public class ReviewsReport extends GeneralReportActivity {

    public PatientsEdit patientsEdit;

    @Override
    public final int getLayoutId() {
        // The layout lookup also names the report file, and prefix gets the same string.
        reportFile = "reviews_report";
        prefix = reportFile;
        return R.layout.report_reviews;
    }

    @Override
    public final int getTitleId() {
        return R.string.reviews_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // Nine options, one per column of the query below and in the same order, because
        // ReportPreview.buildColumns pairs option i with column i.
        initOptions(9);
        // A list option marks a date column, which ReportPreview.loadReport cuts to the day.
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(0.8, "Number", R.string.number);
        addSelectionOption(1.5, "PatientName", R.string.patient);
        addSelectionOption(1.5, "Malady", R.string.malady);
        addSelectionOption(1.5, "Drug", R.string.drug);
        addSelectionOption(1.5, "Treatment", R.string.treatment);
        // Reviews.Price is aliased Total. ReportPreview.setTotalFooters skips only a column named
        // Price, so under this name the column is not left out of the footer totals as a unit
        // price.
        addBoolOption("Total", R.string.price);
        addSelectionOption(1.5, "Notes", R.string.notes);
        addSelectionOption(1.0, "UserName", R.string.user);
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        patientsEdit = (PatientsEdit) view.findViewById(R.id.editPatients);
        patientsEdit.setup(this);
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        applyIntentGuid(patientsEdit, cardGuid);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            if (!patientsEdit.isEmpty()) {
                searchText = patientsEdit.getName();
                filterName = getLang(R.string.patient);
            }
            // The constant 1 = 1 gives the date, patient and user filters a where clause to append
            // to.
            String where = " where 1 = 1 " + dateFilter(args, "Reviews.Date")
                    + guidFilter(args, "Reviews.PatientGUID", patientsEdit.getGUID())
                    + userFilter(args, "Reviews", false);
            // The left joins keep reviews that have no matching patient or user, and Coalesce
            // shows those names as ''.
            String sql = " select Reviews.Date as Date, Reviews.Number as Number, Coalesce(Patients." + name + ", '') as PatientName, "
                    + " Reviews.Malady as Malady, Reviews.Drug as Drug, Reviews.Treatment as Treatment, Reviews.Price as Total, "
                    + " Reviews.Notes as Notes, Coalesce(Users." + name + ", '') as UserName "
                    + " from Reviews left join Patients on Patients.GUID = Reviews.PatientGUID "
                    + " left join Users on Users.GUID = Reviews.UserGUID "
                    + where
                    + " order by Reviews.Date, Reviews.Number ";
            reportType = getLang(R.string.reviews_report);
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc821", e);
        }
    }
}
