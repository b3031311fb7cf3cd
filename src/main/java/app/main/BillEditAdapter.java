/*
 * Base list adapter for the account rows of a bond-style document, edited one row at a time in a
 * dialog. Callers set currentRow and call showDetailsDialog. That method builds the dialog, hides
 * fields according to the show flags, loads the row into the edit widgets and wires the debit,
 * credit and currency listeners. The Save listener copies the widgets back into rows[currentRow],
 * then calls onRowSaved and refreshRows. The widget fields are shared between the dialog and the
 * listeners, and they are replaced each time the dialog is built.
 */
package app.main;

import acc.app.acclib.AccountsEdit;
import acc.app.acclib.CostEdit;
import acc.app.acclib.CurrencySpinner;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDBEditTotal;
import account.db.arbdatabase.BaseActivity2;
import account.db.arbdatabase.EntryItem;
import account.db.arbdatabase.LayoutDialog;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public abstract class BillEditAdapter extends BaseAdapter {
    // ───────────────────────────────────────────────────────────────
    // Configuration flags
    // ───────────────────────────────────────────────────────────────
    public boolean showDebit = true;
    public boolean showCredit = true;
    /**
     * When false, the currency row is hidden in the details dialog.
     */
    public boolean showCurrency = false;
    /**
     * When false, the cost centre row is hidden; its value is still read back on Save.
     */
    public boolean showCost = false;
    public boolean editable = true;
    public boolean showTotal = false;
    /**
     * hideVat overrides both VAT flags: each VAT field is hidden when its own flag is false or
     * when hideVat is true.
     */
    public boolean showVatValue = false;
    public boolean showVatRate = false;
    public boolean readOnly = false;
    public boolean autoAdd = false;
    public String defaultGuid = "00000000-0000-0000-0000-000000000000";
    public boolean hideVat = false;
    /**
     * Rate that getRowRate returns for rows whose currencyGuid equals the constant GUID.
     */
    public double defaultRate = 1;
    public boolean showNotes = true;
    public boolean calcVat = false;      // VAT rows follow the rate of the row they belong to
    public boolean singleEntry = false;  // no counter rows on the bond account
    public boolean useRowCost = false;   // each row keeps its own cost centre
    public boolean isNew = false;        // the document is not saved yet

    // Row colours: backColor, altColor on even rows, selectColor on the highlighted row
    public int backColor = AppDatabase.getNormalColor();
    public int altColor = AppDatabase.getRowColor();
    public int selectColor = AppDatabase.getSelectedColor();

    // Paging defaults
    public int pageStart = 0, pageEnd = 0;

    // ───────────────────────────────────────────────────────────────
    // Row control state
    // ───────────────────────────────────────────────────────────────
    public int editingRow = -1; // -1 means no row in edit mode
    public int focusedRow = -1; // Last focused/selected row
    /**
     * Must index a valid entry of rows before showDetailsDialog or a Save click, since both read
     * rows[currentRow] directly.
     */
    public int currentRow = -1; // Row currently being edited in dialog
    public int lastRow = -1; // Last known row (for auto-add detection)
    /**
     * Set only at the end of a showDetailsDialog call that completes without error; this class
     * never resets it.
     */
    public boolean dialogShown = false; // True once dialog has opened once
    public int pendingRow = -1; // Row to focus after refresh
    public int highlightedRow = -1; // Row picked in the list, painted selectColor
    public int count = 0; // Rows in use: rows[0..count-1]
    public int baseCount = 0; // Of those, the rows loaded from the database

    /**
     * Static, so one value is shared by every adapter instance.
     */
    static public int selectedRow = -1;

    // ───────────────────────────────────────────────────────────────
    // Core data — concrete rows array
    // ───────────────────────────────────────────────────────────────
    public EntryItem[] rows;

    /**
     * Static fixed-size array of 100 slots shared by all instances; final fixes the reference,
     * while the slots stay writable.
     */
    public final static String[] rowNames = new String[100];

    // ───────────────────────────────────────────────────────────────
    // Context / Helper objects
    // ───────────────────────────────────────────────────────────────
    public BaseActivity2 context;
    public ListView listView;
    public String emptyText = "";
    /**
     * Dialog widgets are reassigned from the new layout on each showDetailsDialog and read by
     * BillSaveClickListener on Save, so they refer to the most recently built dialog.
     */
    public AccountsEdit accountsEdit;
    public ArbDBEditText debitEdit, creditEdit, notesEdit, vatRateEdit, vatValueEdit;
    public ArbDBEditTotal totalEdit;
    public CostEdit costEdit;
    public CurrencySpinner currencySpinner;
    /**
     * Last dialog built. It is checked at the start of showDetailsDialog, so a call made while it
     * is still showing returns early.
     */
    public LayoutDialog dialog;

    /**
     * One listener class serves both dialog buttons, told apart by the Integer tag set in
     * showDetailsDialog: 1 saves and closes, and any other value only closes.
     */
    public final class BillSaveClickListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                // Unboxing needs a tag on the view; both buttons get one before this listener is
                // attached.
                int mode = (Integer) view.getTag();
                if (mode == 1) {
                    // OK clicked
                    String rowGuid = accountsEdit.getGUID();
                    // An account must be chosen. If the account editor's GUID equals the constant,
                    // a message is shown and the dialog stays open with the row unchanged.
                    if (rowGuid.equals("00000000-0000-0000-0000-000000000000")) {
                        AppDatabase.showMessage(R.string.meg_check_account);
                        return;
                    }

                    // Every field is overwritten from the dialog, including the rate read from
                    // totalEdit and the cost centre, even when those rows are hidden.
                    EntryItem row = rows[currentRow];
                    row.accountGuid = rowGuid;
                    row.accountCode = accountsEdit.getCode();
                    row.accountName = accountsEdit.getName();
                    row.debit = debitEdit.getDouble();
                    row.credit = creditEdit.getDouble();
                    row.vatValue = vatValueEdit.getDouble();
                    row.vatRate = vatRateEdit.getDouble();
                    row.notes = notesEdit.getStr();
                    row.currencyName = currencySpinner.getName();
                    row.currencyGuid = currencySpinner.getGUID();
                    row.currencyRate = totalEdit.getDouble();
                    row.costName = costEdit.getName();
                    row.costGuid = costEdit.getGUID();
                    row.filled = true;       // Row is now populated with real data

                    // The subclass persists the row before the list redraws and the dialog closes.
                    // If anything here throws, refresh and dismiss are skipped, the dialog stays
                    // open and the error is logged.
                    onRowSaved();       // Subclass can override to handle data save
                    refreshRows();
                    dialog.dismiss();

                } else
                    dialog.dismiss();
            } catch (Exception e) {
                ArbGlobal.addError("Acc766", e);
            }

        }
    }

    public void showDetailsDialog() {
        try {
            // Prevent duplicate dialogs
            if (dialog != null && dialog.isShowing()) return;

            // A new dialog is created on each call, so widget references and listeners from the
            // previous one are replaced.
            dialog = new LayoutDialog(context, R.layout.edit_details_bound, R.string.details);
            dialog.setup();

            // Hide optional fields as needed

            if (!showDebit) {
                dialog.findViewById(R.id.layoutDebit).setVisibility(View.GONE);
            }
            if (!showCredit) {
                dialog.findViewById(R.id.layoutCredit).setVisibility(View.GONE);
            }
            if (!showVatValue || hideVat) {
                dialog.findViewById(R.id.layoutVatValue).setVisibility(View.GONE);
            }
            if (!showVatRate || hideVat) {
                dialog.findViewById(R.id.layoutVatRate).setVisibility(View.GONE);
            }

            if (!showCurrency) {
                dialog.findViewById(R.id.layoutCurrency).setVisibility(View.GONE);
            }

            // Accounts
            accountsEdit = (AccountsEdit) dialog.findViewById(R.id.editAccounts);
            accountsEdit.labelView = (TextView) dialog.findViewById(R.id.textAccounts);
            accountsEdit.setup(context);
            // Each widget is filled from the current row, with numbers formatted through
            // AppSettings.formatRaw with its flag set to true.
            accountsEdit.setGUID(rows[currentRow].accountGuid);
            debitEdit = (ArbDBEditText) dialog.findViewById(R.id.editDebit);
            debitEdit.setText((AppSettings.formatRaw(rows[currentRow].debit, true)));
            creditEdit = (ArbDBEditText) dialog.findViewById(R.id.editCredit);
            creditEdit.setText(AppSettings.formatRaw(rows[currentRow].credit, true));
            vatValueEdit = (ArbDBEditText) dialog.findViewById(R.id.editVatValue);
            vatValueEdit.setText(AppSettings.formatRaw(rows[currentRow].vatValue, true));
            vatRateEdit = (ArbDBEditText) dialog.findViewById(R.id.editVatRate);
            vatRateEdit.setText(AppSettings.formatRaw(rows[currentRow].vatRate, true));
            notesEdit = (ArbDBEditText) dialog.findViewById(R.id.editNotes);
            notesEdit.setText(rows[currentRow].notes);
            costEdit = (CostEdit) dialog.findViewById(R.id.editCost);
            costEdit.setup(context);
            // Cost centre choices are limited by the where clause (IsView=1).
            costEdit.whereClause = "(IsView=1)";
            costEdit.setGUID(rows[currentRow].costGuid);
            currencySpinner = (CurrencySpinner) dialog.findViewById(R.id.spinnerCurrency);
            totalEdit = (ArbDBEditTotal) dialog.findViewById(R.id.editTie);
            // The debit, credit and currency listeners receive this adapter, so they can reach the
            // widget fields assigned just above.
            debitEdit.addTextChangedListener(new DebitTextWatcher(this));
            creditEdit.addTextChangedListener(new CreditTextWatcher(this));
            currencySpinner.setOnItemSelectedListener(new CurrencySelectListener(this));
            if (!showCost) {
                dialog.findViewById(R.id.layoutCost).setVisibility(View.GONE);
            }
            // Dialog buttons
            Button btnSave = (Button) dialog.findViewById(R.id.buttonOK);
            // Tags 1 and 0 are what BillSaveClickListener reads to choose between save and cancel.
            btnSave.setTag(1);
            btnSave.setOnClickListener(new BillSaveClickListener());
            Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
            btnCancel.setTag(0);
            btnCancel.setOnClickListener(new BillSaveClickListener());

            // Show dialog
            dialog.setCanceledOnTouchOutside(true);
            // The currency spinner is loaded and selected only after show(), and the stored rate
            // is written after the selection. Any change a selection listener makes to totalEdit
            // is then replaced by the row's own rate.
            dialog.show();
            currencySpinner.load(context, false, false);
            currencySpinner.selectByGUID(rows[currentRow].currencyGuid);
            totalEdit.setText(AppSettings.formatRaw(rows[currentRow].currencyRate, true));
            dialogShown = true;
        } catch (
                Exception e) {
            // A failure anywhere while building is logged, and dialogShown stays false because it
            // is set last.
            ArbGlobal.addError("Acc702", e);
        }
    }

    /**
     * Example: with the constant currencyGuid and defaultRate 1, the result is 1. With any other
     * currencyGuid and a currencyRate of 3.75, the result is 3.75 whatever defaultRate holds.
     */
    public final double getRowRate(int i) {
        // Empty DB value
        if (rows[i].currencyGuid.equals("00000000-0000-0000-0000-000000000000")) {
            return defaultRate;
            // Regular DB value
        } else {
            return rows[i].currencyRate;
        }
    }

    /** — Hook method: subclass implements database save logic */
    public void onRowSaved() {
        // Throws a NullPointerException unless overridden; the Save listener catches and logs it,
        // leaving the dialog open.
        throw null;
    }

    /** — Refresh helper: just notifies listeners */
    public void refreshRows() {
        // The redraw comes from BaseAdapter.notifyDataSetChanged; the rows array is not touched
        // here.
        notifyDataSetChanged();
    }
}
