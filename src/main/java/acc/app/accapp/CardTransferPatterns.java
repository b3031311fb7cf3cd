/*
 * Edits one row of the TransferPatterns table, pairing an outgoing bill pattern with an incoming
 * one and holding, for each side, default accounts, a default store, a price choice and option
 * flags. initLayout loads the layout and calls startSetting, which finds every widget, names the
 * table and search item and then runs the base setup. initExtras registers the extra columns,
 * readExtraFields copies a cursor row into the widgets by column name, and bindExtraParams writes
 * the widgets back into a statement in the same column order. validateInput allows saving only
 * when both patterns are set and, with auto entry on, two From accounts are set.
 */
package acc.app.accapp;

import acc.app.acclib.AccountsEdit;
import acc.app.acclib.BillsPatternsEdit;
import acc.app.acclib.PriceSpinner;
import acc.app.acclib.StoresEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.HostActivity;

import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The widget fields stay null until startSetting runs. bindExtraParams, refreshView,
 * readExtraFields and validateInput all use them inside try/catch, so a missing view is logged
 * under that method's error code and is not thrown to the caller.
 */
public class CardTransferPatterns extends CardGeneralEditActivity {

    /**
     * The six From accounts, the From store and patternsFrom describe the outgoing side. The
     * matching To fields below describe the incoming side, and each pair is stored in a From/To
     * column pair, with PatternsOut and PatternsIn for the two patterns.
     */
    public AccountsEdit defBillAccFrom;
    public AccountsEdit defCashAccFrom;
    public AccountsEdit defBankAccFrom;
    public AccountsEdit defDiscAccFrom;
    public AccountsEdit defExtraAccFrom;
    public AccountsEdit defTaxAccFrom;
    public StoresEdit defStoreFrom;
    public BillsPatternsEdit patternsFrom;
    public AccountsEdit defBillAccTo;
    public AccountsEdit defCashAccTo;
    public AccountsEdit defBankAccTo;
    public AccountsEdit defDiscAccTo;
    public AccountsEdit defExtraAccTo;
    public AccountsEdit defTaxAccTo;
    public StoresEdit defStoreTo;
    public BillsPatternsEdit patternsTo;
    /**
     * The spinner is stored by its index in DefPrice, and each checkbox maps to one Is... boolean
     * column.
     */
    public PriceSpinner defPriceSpinner;
    public CheckBox autoEntryCheck;
    public CheckBox unityCheck;
    public CheckBox priceCheck;
    public CheckBox vatCheck;
    public CheckBox notesCheck;
    public CheckBox customerCheck;

    /**
     * Binds 23 parameters starting at the slot after index, in the order initExtras lists the
     * columns, and returns the last slot used. Example: called with index 5, DefBillAccFromGUID
     * goes to slot 6, IsNotes to slot 28, and 28 is returned.
     */
    @Override
    public final int bindExtraParams(ArbDbStatement stat, int index) {
        try {
            stat.bindGuid(++index, defBillAccFrom.getGUID()); // DefBillAccFromGUID
            stat.bindGuid(++index, defCashAccFrom.getGUID()); // DefCashAccFromGUID
            stat.bindGuid(++index, defBankAccFrom.getGUID()); // DefBankAccFromGUID
            stat.bindGuid(++index, defDiscAccFrom.getGUID()); // DefDiscAccFromGUID
            stat.bindGuid(++index, defExtraAccFrom.getGUID()); // DefExtraAccFromGUID
            stat.bindGuid(++index, defTaxAccFrom.getGUID()); // DefTaxAccFromGUID
            stat.bindGuid(++index, defStoreFrom.getGUID()); // DefStoreFromGUID
            stat.bindGuid(++index, patternsFrom.getGUID()); // PatternsOutGUID
            stat.bindGuid(++index, defBillAccTo.getGUID()); // DefBillAccToGUID
            stat.bindGuid(++index, defCashAccTo.getGUID()); // DefCashAccToGUID
            stat.bindGuid(++index, defBankAccTo.getGUID()); // DefBankAccToGUID
            stat.bindGuid(++index, defDiscAccTo.getGUID()); // DefDiscAccToGUID
            stat.bindGuid(++index, defExtraAccTo.getGUID()); // DefExtraAccToGUID
            stat.bindGuid(++index, defTaxAccTo.getGUID()); // DefTaxAccToGUID
            stat.bindGuid(++index, defStoreTo.getGUID()); // DefStoreToGUID
            stat.bindGuid(++index, patternsTo.getGUID()); // PatternsInGUID
            stat.bindInt(++index, defPriceSpinner.getIndex()); // DefPrice
            stat.bindBool(++index, autoEntryCheck.isChecked()); // IsAutoEntry
            stat.bindBool(++index, unityCheck.isChecked()); // IsUnity
            stat.bindBool(++index, priceCheck.isChecked()); // IsPrice
            stat.bindBool(++index, vatCheck.isChecked()); // IsVAT
            // IsCustomer comes before IsNotes both here and in initExtras. readExtraFields reads
            // by name, so only this list has to follow the column order.
            stat.bindBool(++index, customerCheck.isChecked()); // IsCustomer
            stat.bindBool(++index, notesCheck.isChecked()); // IsNotes
        } catch (Exception e) {
            ArbGlobal.addError("Acc174", e);
        }
        return index;
    }

    /**
     * The add argument is ignored and the base refresh always runs with true. Only the two pattern
     * pickers and the customer flag are cleared here; the accounts, stores, spinner and other
     * checkboxes are not touched by this method.
     */
    @Override
    public final void refreshView(boolean add) {
        super.refreshView(true);
        try {
            patternsFrom.reset();
            patternsTo.reset();
            customerCheck.setChecked(false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc172", e);
        }
    }

    /**
     * Looks up each value by column name, so the order of these calls doesn't matter. An exception
     * stops the fields after it from loading and is logged as Acc171.
     */
    @Override
    public final void readExtraFields(ArbDbCursor cur) {
        try {
            defBillAccFrom.setGUID(cur.getGuid("DefBillAccFromGUID"));
            defCashAccFrom.setGUID(cur.getGuid("DefCashAccFromGUID"));
            defBankAccFrom.setGUID(cur.getGuid("DefBankAccFromGUID"));
            defDiscAccFrom.setGUID(cur.getGuid("DefDiscAccFromGUID"));
            defExtraAccFrom.setGUID(cur.getGuid("DefExtraAccFromGUID"));
            defTaxAccFrom.setGUID(cur.getGuid("DefTaxAccFromGUID"));
            defStoreFrom.setGUID(cur.getGuid("DefStoreFromGUID"));
            patternsFrom.setGUID(cur.getGuid("PatternsOutGUID"));
            defBillAccTo.setGUID(cur.getGuid("DefBillAccToGUID"));
            defCashAccTo.setGUID(cur.getGuid("DefCashAccToGUID"));
            defBankAccTo.setGUID(cur.getGuid("DefBankAccToGUID"));
            defDiscAccTo.setGUID(cur.getGuid("DefDiscAccToGUID"));
            defExtraAccTo.setGUID(cur.getGuid("DefExtraAccToGUID"));
            defTaxAccTo.setGUID(cur.getGuid("DefTaxAccToGUID"));
            defStoreTo.setGUID(cur.getGuid("DefStoreToGUID"));
            patternsTo.setGUID(cur.getGuid("PatternsInGUID"));
            defPriceSpinner.setSelection(cur.getInt("DefPrice"));
            autoEntryCheck.setChecked(cur.getBool("IsAutoEntry"));
            unityCheck.setChecked(cur.getBool("IsUnity"));
            priceCheck.setChecked(cur.getBool("IsPrice"));
            vatCheck.setChecked(cur.getBool("IsVAT"));
            customerCheck.setChecked(cur.getBool("IsCustomer"));
            notesCheck.setChecked(cur.getBool("IsNotes"));
        } catch (Exception e) {
            ArbGlobal.addError("Acc171", e);
        }
    }

    /**
     * The layout must be in place before startSetting, because every findViewById call there
     * resolves against it.
     */
    @Override
    public final void initLayout() {
        setContentView(R.layout.card_patternstransfers);
        startSetting();
    }

    /**
     * Registers 23 extra columns: sixteen GUIDs (eight per side), DefPrice and six flags. Any
     * column added here should get a bind at the same position in bindExtraParams and a read in
     * readExtraFields.
     */
    @Override
    public final void initExtras() {
        addExtraColumn("DefBillAccFromGUID", 7);
        addExtraColumn("DefCashAccFromGUID", 7);
        addExtraColumn("DefBankAccFromGUID", 7);
        addExtraColumn("DefDiscAccFromGUID", 7);
        addExtraColumn("DefExtraAccFromGUID", 7);
        addExtraColumn("DefTaxAccFromGUID", 7);
        addExtraColumn("DefStoreFromGUID", 7);
        addExtraColumn("PatternsOutGUID", 7);
        addExtraColumn("DefBillAccToGUID", 7);
        addExtraColumn("DefCashAccToGUID", 7);
        addExtraColumn("DefBankAccToGUID", 7);
        addExtraColumn("DefDiscAccToGUID", 7);
        addExtraColumn("DefExtraAccToGUID", 7);
        addExtraColumn("DefTaxAccToGUID", 7);
        addExtraColumn("DefStoreToGUID", 7);
        addExtraColumn("PatternsInGUID", 7);
        addExtraColumn("DefPrice", 3);
        addExtraColumn("IsAutoEntry", 6);
        addExtraColumn("IsUnity", 6);
        addExtraColumn("IsPrice", 6);
        addExtraColumn("IsVAT", 6);
        addExtraColumn("IsCustomer", 6);
        addExtraColumn("IsNotes", 6);
    }

    /**
     * Checks run in order and stop at the first failure, showing a message: patternsFrom, then
     * patternsTo, both with the same bill message, and then, only when auto entry is checked, the
     * From bill and cash accounts. Only after all of these pass does the base validation decide
     * the result. Any exception yields false.
     */
    @Override
    public final boolean validateInput() {
        try {
            if (patternsFrom.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
                AppDatabase.showMessage(R.string.meg_check_bill);
                return false;
            }

            if (patternsTo.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
                AppDatabase.showMessage(R.string.meg_check_bill);
                return false;
            }

            // With auto entry unchecked, zero GUIDs in the From bill and cash accounts pass. The
            // To accounts and the other From accounts are never checked here.
            if (autoEntryCheck.isChecked()) {
                if (defBillAccFrom.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
                    AppDatabase.showMessage(R.string.meg_check_materials_account);
                    return false;
                }

                if (defCashAccFrom.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
                    AppDatabase.showMessage(R.string.meg_check_cash_account);
                    return false;
                }
            }

            return super.validateInput();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1114", e);
        }

        return false;
    }

    /**
     * Work is split into two try blocks around super.startSetting. The base setup runs even if a
     * lookup in the first block failed, and the Out and In headings are centered only after it has
     * run.
     */
    @Override
    public final void startSetting() {
        try {
            String title = AppDatabase.getLangString(R.string.transfers_type);
            TextView tv = (TextView) findViewById(R.id.textTitle);
            tv.setText(title);
            tableName = "TransferPatterns";
            items = new HostActivity.SearchItem[1];
            setItem(0, "TransferOperation", "TransferPatternsGUID");
            setupTable("bills_patterns", false, false);
            hasOrder = true;
            // Only the From widgets are given a labelView. Each To widget is given just its owner.
            defBillAccFrom = (AccountsEdit) findViewById(R.id.editDefBillAccFrom);
            defBillAccFrom.labelView = (TextView) findViewById(R.id.textDefBillAcc);
            defBillAccFrom.setOwner(this);
            defBillAccTo = (AccountsEdit) findViewById(R.id.editDefBillAccTo);
            defBillAccTo.setOwner(this);
            defCashAccFrom = (AccountsEdit) findViewById(R.id.editDefCashAccFrom);
            defCashAccFrom.labelView = (TextView) findViewById(R.id.textDefCashAcc);
            defCashAccFrom.setOwner(this);
            defCashAccTo = (AccountsEdit) findViewById(R.id.editDefCashAccTo);
            defCashAccTo.setOwner(this);
            defBankAccFrom = (AccountsEdit) findViewById(R.id.editDefBankAccFrom);
            defBankAccFrom.labelView = (TextView) findViewById(R.id.textDefBankAcc);
            defBankAccFrom.setOwner(this);
            defBankAccTo = (AccountsEdit) findViewById(R.id.editDefBankAccTo);
            defBankAccTo.setOwner(this);
            defDiscAccFrom = (AccountsEdit) findViewById(R.id.editDefDiscAccFrom);
            defDiscAccFrom.labelView = (TextView) findViewById(R.id.textDefDiscAcc);
            defDiscAccFrom.setOwner(this);
            defDiscAccTo = (AccountsEdit) findViewById(R.id.editDefDiscAccTo);
            defDiscAccTo.setOwner(this);
            defExtraAccFrom = (AccountsEdit) findViewById(R.id.editDefExtraAccFrom);
            defExtraAccFrom.labelView = (TextView) findViewById(R.id.textDefExtraAcc);
            defExtraAccFrom.setOwner(this);
            defExtraAccTo = (AccountsEdit) findViewById(R.id.editDefExtraAccTo);
            defExtraAccTo.setOwner(this);
            defTaxAccFrom = (AccountsEdit) findViewById(R.id.editDefTaxAccFrom);
            defTaxAccFrom.labelView = (TextView) findViewById(R.id.textDefTaxAcc);
            defTaxAccFrom.setOwner(this);
            defTaxAccTo = (AccountsEdit) findViewById(R.id.editDefTaxAccTo);
            defTaxAccTo.setOwner(this);
            defStoreFrom = (StoresEdit) findViewById(R.id.editDefStoreFrom);
            defStoreFrom.labelView = (TextView) findViewById(R.id.textDefStore);
            defStoreFrom.setOwner(this);
            defStoreTo = (StoresEdit) findViewById(R.id.editDefStoreTo);
            defStoreTo.setOwner(this);
            patternsFrom = (BillsPatternsEdit) findViewById(R.id.editBillsPatternsFrom);
            patternsFrom.setOwner(this);
            patternsTo = (BillsPatternsEdit) findViewById(R.id.editBillsPatternsTo);
            patternsTo.setOwner(this);
            defPriceSpinner = (PriceSpinner) findViewById(R.id.spinnerDefPrice);
            // The spinner is set up with this activity and false before readExtraFields selects an
            // index or bindExtraParams reads one.
            defPriceSpinner.setup(this, false);
            autoEntryCheck = (CheckBox) findViewById(R.id.checkAutoEntry);
            unityCheck = (CheckBox) findViewById(R.id.checkUnity);
            priceCheck = (CheckBox) findViewById(R.id.checkPrice);
            vatCheck = (CheckBox) findViewById(R.id.checkVAT);
            customerCheck = (CheckBox) findViewById(R.id.checkCustomer);
            notesCheck = (CheckBox) findViewById(R.id.checkNotes);
            // ready is set only when every lookup above succeeded. An exception leaves it unset,
            // but super.startSetting still runs below.
            ready = true;
        } catch (Exception e) {
            ArbGlobal.addError("Acc591", e);
        }

        super.startSetting();

        try {
            TextView textOut = (TextView) findViewById(R.id.textOut);
            TextView textIn = (TextView) findViewById(R.id.textIn);
            textOut.setGravity(Gravity.CENTER);
            textIn.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            ArbGlobal.addError("Acc591", e);
        }
    }
}
