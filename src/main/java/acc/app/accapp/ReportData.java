/*
 * Holds a report preview's data and serves it to a ListView as a BaseAdapter. The cell text lives
 * in cells, one array per column, while each row's label, note, link GUIDs, text colour and limit
 * live in parallel arrays sized by initRows. getView fills each row view from those arrays. It
 * finds the numbered layoutNN/textNN views once through findColumnIds and hides unused columns on
 * newly inflated views. ButtonClickListener turns the clicked row's stored GUIDs into intents for
 * card, report or document screens. The bill, bond and POS helpers first look up the record's
 * pattern and check view permission.
 */
package acc.app.accapp;

import app.main.AppSettings;
import app.main.LayoutVisibilityTask;

import acc.app.acclva.ActivationActivity;
import acc.app.acclva.ActivationRecordReport;
import acc.app.acclva.SalesActiveReport;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.HostActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The rows of a report preview and the list adapter that shows them. cells is column-major,
 * cells[column][row], one column per column of the report query, in the order of the screen's
 * options; items, rowColors and rowLimits hold one entry per row.
 */
public class ReportData extends BaseAdapter {

    /**
     * How one column shows: caption is its caption's string id, width its weight (0 = not shown).
     */
    public static class Column {
        /**
         * Matched case-insensitively by indexOf.
         */
        public String name = "";
        public int caption = 0;
        public double width = 0;
        public boolean visible = false;
        public int type = 0;
    }

    /**
     * A row's label (shown above the row when it differs from the previous row's), its note (shown
     * under it) and the records it links to in the source dialog (MenuItemClickListener); the
     * all-zero GUID means no link.
     */
    public static class ReportRow {
        public String label = "";
        public String note = "";
        public int reportMode = 0;
        public String entryBondGuid = "00000000-0000-0000-0000-000000000000";
        public String entryDateGuid = "00000000-0000-0000-0000-000000000000";
        public String reconciliationGuid = "00000000-0000-0000-0000-000000000000";
        public String entryBillGuid = "00000000-0000-0000-0000-000000000000";
        public String itemsQuantitiesGuid = "00000000-0000-0000-0000-000000000000";
        public String billGuid = "00000000-0000-0000-0000-000000000000";
        public String bondGuid = "00000000-0000-0000-0000-000000000000";
        public String billRecycleBinGuid = "00000000-0000-0000-0000-000000000000";
        public String bondRecycleBinGuid = "00000000-0000-0000-0000-000000000000";
        public String empCardGuid = "00000000-0000-0000-0000-000000000000";
        public String attCardGuid = "00000000-0000-0000-0000-000000000000";
        public String itemCardGuid = "00000000-0000-0000-0000-000000000000";
        public String recordStateGuid = "00000000-0000-0000-0000-000000000000";
    }

    public final ReportPreview preview;
    public final HostActivity context;

    /**
     * One entry per report column. Its length sets how many layout and text ids findColumnIds
     * looks up.
     */
    public Column[] columns = new Column[0];
    /**
     * Column-major, so getRowCount reads the length of the first column. Every column needs at
     * least as many entries as the list shows, or getView's lookup fails and is logged.
     */
    public String[][] cells = new String[0][0];
    public ReportRow[] items = new ReportRow[0];
    public int[] rowColors = new int[0];
    public int[] rowLimits = new int[0];

    /**
     * The row drawn with the highlight background; -1 highlights none.
     */
    public int selectedPosition = -1;
    /**
     * The row whose record buttons were pressed. ButtonClickListener indexes items with it, so it
     * must be set before a button is clicked.
     */
    public int clickedPosition = -1;
    /**
     * When set, it is dismissed before the chosen screen opens.
     */
    public Dialog dialog;

    // Rows the list shows; changed only on the UI thread (notifyDataSetChanged), so a load on
    // another thread never changes the count under the list.
    public int shownRows = 0;

    /**
     * Resource ids per column index, 0 where the row layout has no such view. They are filled
     * lazily by findColumnIds.
     */
    public int[] layoutIds;
    public int[] textIds;

    public ReportData(ReportPreview preview) {
        this.preview = preview;
        // The preview is both the owner activity and, typed as HostActivity, the context.
        this.context = preview;
    }

    /**
     * One empty row entry per row, black text.
     */
    public void initRows(int count) {
        // Replaces all three row arrays at once. The list keeps its old count until
        // notifyDataSetChanged runs.
        items = new ReportRow[count];
        rowColors = new int[count];
        rowLimits = new int[count];
        for (int i = 0; i < count; i++) {
            items[i] = new ReportRow();
            rowColors[i] = Color.BLACK;
            rowLimits[i] = 0;
        }
    }

    public int getRowCount() {
        // With no columns there are no rows; otherwise the first column's length is taken as the
        // row count.
        if (cells.length == 0) {
            return 0;
        }
        return cells[0].length;
    }

    /**
     * Hides the columns first to last (both included).
     */
    public void setColumns(int first, int last) {
        // last is inclusive and clipped to the column count, so setColumns(3, 99) on 5 columns
        // hides columns 3 and 4.
        for (int i = first; i <= last && i < columns.length; i++) {
            columns[i].visible = false;
        }
    }

    public void setRowLabel(int row, String label) {
        items[row].label = label;
    }

    /**
     * The index of the column with that name, or -1.
     */
    public int indexOf(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].name.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Shows only rows that have both a ReportRow and cells. With 5 items and 7 cell rows the
        // list shows 5.
        shownRows = Math.min(items.length, getRowCount());
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownRows;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's ReportRow, not its cells.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up once the ids of the views layout00/text00 .. of the preview's layouts.
     */
    public final void findColumnIds() {
        // The ids are reused while the column count stays the same. A change in the count looks
        // them all up again.
        if (textIds != null && textIds.length == columns.length) {
            return;
        }
        layoutIds = new int[columns.length];
        textIds = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Zero-pads single digits: column 3 gives layout03 and text03, and column 12 gives
            // layout12 and text12.
            String number = (i > 9 ? "" : "0") + Integer.toString(i);
            layoutIds[i] = ArbFile.getLayoutID(preview, "layout" + number);
            textIds[i] = ArbFile.getLayoutID(preview, "text" + number);
        }
    }

    /**
     * Hides the column views of the columns that are not shown (LayoutVisibilityTask shows and
     * sizes the others).
     */
    public final void hideColumns(View root) {
        findColumnIds();
        for (int i = 0; i < columns.length; i++) {
            // A column without a layout view is skipped. A hidden or zero-width column is removed
            // from the row, not just left empty.
            if (layoutIds[i] != 0 && (!columns[i].visible || columns[i].width == 0)) {
                // With no root, the views are looked up in the preview activity itself.
                View v = root == null ? preview.findViewById(layoutIds[i]) : root.findViewById(layoutIds[i]);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            findColumnIds();
            // Hiding and sizing run only on a new view; a recycled view keeps the setup it got
            // when it was inflated.
            if (view == null) {
                view = LayoutInflater.from(preview).inflate(R.layout.report_preview_row, parent, false);
                hideColumns(view);
                new LayoutVisibilityTask(this, view).run();
            }
            // Stops at the shorter of columns and cells, so columns beyond the cell data keep
            // their previous text.
            for (int i = 0; i < columns.length && i < cells.length; i++) {
                if (columns[i].visible && textIds[i] != 0) {
                    TextView text = (TextView) view.findViewById(textIds[i]);
                    if (text != null) {
                        // A null cell shows as empty text. Every shown column takes the row's
                        // colour from rowColors.
                        text.setText(cells[i][position] == null ? "" : cells[i][position]);
                        text.setTextColor(rowColors[position]);
                    }
                }
            }
            // The label heads a group of rows: it shows on the first row that carries it.
            TextView label = (TextView) view.findViewById(R.id.textName);
            String labelText = items[position].label;
            // Example: labels A, A and B show the label on rows 0 and 2 only. An empty label never
            // shows.
            boolean newLabel = !labelText.equals("") && (position == 0 || !labelText.equals(items[position - 1].label));
            label.setText(labelText);
            label.setVisibility(newLabel ? View.VISIBLE : View.GONE);

            TextView note = (TextView) view.findViewById(R.id.textNotes);
            note.setText(items[position].note);
            note.setVisibility(items[position].note.equals("") ? View.GONE : View.VISIBLE);

            // The selected row gets a light blue background and the others a transparent one,
            // which also clears the highlight from a recycled view.
            view.setBackgroundColor(position == selectedPosition ? 0xFFCCE5FF : Color.TRANSPARENT);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc771", ex);
        }
        return view;
    }

    /**
     * The first column of the first row of sql with guid bound, or "" (for the pattern of a
     * record).
     */
    public static String findValue(String sql, String guid) {
        // A failure is logged and returns "", just as when no row is found, so callers cannot tell
        // the two apart.
        ArbDbCursor cursor = null;
        try {
            try {
                cursor = AppDatabase.getDb().rawQuery(sql, guid);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getStr(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc772", ex);
        }
        return "";
    }

    /**
     * Opens a record of the source dialog. The button's tag tells which (see MenuItemClickListener).
     */
    public final class ButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            try {
                // An out-of-range clickedPosition throws here; the catch logs it and nothing
                // opens.
                ReportRow row = items[clickedPosition];
                Intent intent = null;
                // The tag must be an Integer. Tags that match no case, such as 14 or 18, leave
                // intent null.
                int tag = (Integer) v.getTag();
                switch (tag) {
                    case 1:
                        intent = new Intent(preview, EntryBonds.class);
                        intent.putExtra("GUID", row.entryBillGuid);
                        break;
                    case 2:
                        // Tags 2 to 4 pass the GUID stored in entryBondGuid to account screens.
                        // Tag 3 also sets type 0.
                        intent = new Intent(preview, TrialBalanceReport.class);
                        intent.putExtra("AccountGUID", row.entryBondGuid);
                        break;
                    case 3:
                        intent = new Intent(preview, LedgerReport.class);
                        intent.putExtra("AccountGUID", row.entryBondGuid);
                        intent.putExtra("type", 0);
                        break;
                    case 4:
                        intent = new Intent(preview, CardAccounts.class);
                        intent.putExtra("GUID", row.entryBondGuid);
                        break;
                    case 5:
                        intent = new Intent(preview, CardMaterials.class);
                        intent.putExtra("GUID", row.itemCardGuid);
                        break;
                    case 6:
                        intent = billIntent(row.billGuid);
                        break;
                    case 7:
                        intent = new Intent(preview, MaterialsInventoryReport.class);
                        intent.putExtra("MaterialGUID", row.itemCardGuid);
                        break;
                    case 8:
                        intent = posIntent(row.itemsQuantitiesGuid);
                        break;
                    case 9:
                        // Tags 9, 17, 21 and 22 all take their GUID from entryDateGuid.
                        intent = new Intent(preview, CardCustomers.class);
                        intent.putExtra("GUID", row.entryDateGuid);
                        break;
                    case 10:
                        intent = new Intent(preview, ArticleMovementReport.class);
                        intent.putExtra("MaterialGUID", row.itemCardGuid);
                        break;
                    case 11:
                        intent = new Intent(preview, CardEmployees.class);
                        intent.putExtra("GUID", row.empCardGuid);
                        break;
                    case 12:
                        intent = new Intent(preview, CardPermanences.class);
                        intent.putExtra("GUID", row.attCardGuid);
                        break;
                    case 13:
                        intent = posBondIntent(row.recordStateGuid);
                        break;
                    case 15:
                        intent = new Intent(preview, ReconciliationBalance.class);
                        intent.putExtra("AccountGUID", row.reconciliationGuid);
                        break;
                    case 16:
                        intent = new Intent(preview, ActivationActivity.class);
                        break;
                    case 17:
                        intent = new Intent(preview, CustomerAccountStatementReport.class);
                        intent.putExtra("GUID", row.entryDateGuid);
                        break;
                    case 19:
                        intent = billIntent(row.billRecycleBinGuid);
                        break;
                    case 20:
                        intent = bondIntent(row.bondRecycleBinGuid);
                        break;
                    case 21:
                        intent = new Intent(preview, ActivationRecordReport.class);
                        // Without a customer on the row, all the recorded activations are listed.
                        if (!row.entryDateGuid.equals("00000000-0000-0000-0000-000000000000")) {
                            intent.putExtra("GUID", row.entryDateGuid);
                        }
                        break;
                    case 22:
                        intent = new Intent(preview, SalesActiveReport.class);
                        intent.putExtra("GUID", row.entryDateGuid);
                        break;
                    default:
                        break;
                }
                // A null intent leaves the dialog open. It comes from an unmatched tag, a refused
                // permission or an unknown bond pattern type.
                if (intent != null) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    preview.startActivity(intent);
                }
            } catch (Exception ex) {
                ArbGlobal.addError("Acc773", ex);
            }
        }
    }

    // A document opens in the screen of its pattern, when the user may view that pattern.
    public final Intent patternIntent(Class<?> screen, String guid, String patternGuid) {
        // On refusal the message is shown and null is returned, so the caller opens nothing.
        if (!AppSettings.canView(patternGuid)) {
            AppDatabase.showMessage(R.string.mes_you_permission_access);
            return null;
        }
        Intent intent = new Intent(preview, screen);
        intent.putExtra("GUID", guid);
        // The opened screen gets the record through GUID and its pattern through PatternsGUID.
        intent.putExtra("PatternsGUID", patternGuid);
        return intent;
    }

    public final Intent billIntent(String guid) {
        // The pattern is read from the bill itself before the permission check.
        String pattern = findValue(" select BillsPatternsGUID from Bills where GUID = ? ", guid);
        return patternIntent(Bills.class, guid, pattern);
    }

    // Pattern types as on the main menu: 0 BondsSmart, 1 and 3 Bonds, 2 and 5 MovementFund.
    public final Intent bondIntent(String guid) {
        String pattern = findValue(" select BondsPatternsGUID from Bonds where GUID = ? ", guid);
        // Two lookups: the bond's pattern, then that pattern's type. A type outside the listed
        // values gives null.
        String type = findValue(" select Type from BondsPatterns where GUID = ? ", pattern);
        if (type.equals("0")) {
            return patternIntent(BondsSmart.class, guid, pattern);
        } else if (type.equals("1") || type.equals("3")) {
            return patternIntent(Bonds.class, guid, pattern);
        } else if (type.equals("2") || type.equals("5")) {
            return patternIntent(MovementFund.class, guid, pattern);
        }
        return null;
    }

    // Pattern type 1 is the touch sales screen, the other types the touch base screen.
    public final Intent posIntent(String guid) {
        String pattern = findValue(" select PosPatternsGUID from Pos where GUID = ? ", guid);
        String type = findValue(" select Type from PosPatterns where GUID = ? ", pattern);
        // Any type other than 1, including a lookup that found nothing, opens PosTouchBase.
        return patternIntent(type.equals("1") ? PosSales.class : PosTouchBase.class, guid, pattern);
    }

    public final Intent posBondIntent(String guid) {
        // POS bonds open BondsPos whatever their pattern's type, once the permission check passes.
        String pattern = findValue(" select BondsPatternsGUID from PosBonds where GUID = ? ", guid);
        return patternIntent(BondsPos.class, guid, pattern);
    }
}
