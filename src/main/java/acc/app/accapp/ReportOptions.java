package acc.app.accapp;

/**
 * The columns a report screen offers (GeneralReportActivity.initOptions and the add methods fill
 * them in the order of the report query's columns; ReportPreview.setOptions hands them on).
 */
public class ReportOptions {

    /**
     * One report column. name is the column's alias in the query and the key part under which its
     * checked state is saved; nameId is its caption. value is the column's width (0 for a column
     * that is only read, never shown). type is how the column was added: 2 selection (text),
     * 4 checkable, 5 text/amount, 7 header (hidden), 8 list (date), 9 sub-column. A disabled option
     * keeps its checkbox but the user cannot change it.
     */
    public static class ReportOption {
        public String name = "";
        public int nameId = 0;
        public double value = 0.0;
        public int type = 0;
        public boolean checked = true;
        public boolean enabled = true;
    }
}
