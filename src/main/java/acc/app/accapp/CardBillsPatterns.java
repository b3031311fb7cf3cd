/*
 * Edits one row of the BillsPatterns table: a bill pattern whose defaults and switches appear as
 * account pickers, spinners, number fields, check boxes and two color buttons, inside the generic
 * card editor this class extends. initLayout loads the layout and calls startSetting. startSetting
 * finds and initialises every control, sets the table, the row filter and the reference lookups,
 * then hands over to the base class. initExtras declares 75 extra columns; bindExtraParams writes
 * the controls into a statement in that same column order, and readExtraFields fills the controls
 * back by column name. validateInput checks the account choices before the base check runs, and
 * the int fields type, color1 and color2 are shared by all these methods and saved with the row.
 */
package acc.app.accapp;

import common.CommonSettings;

import acc.app.acclib.AccountsEdit;
import acc.app.acclib.BillTypeSpinner;
import acc.app.acclib.CostEdit;
import acc.app.acclib.GroupsEdit;
import acc.app.acclib.PaymentSpinner;
import acc.app.acclib.PriceCostSpinner;
import acc.app.acclib.PriceSpinner;
import acc.app.acclib.StoresEdit;
import acc.app.acclib.UnitySpinner;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ItemSearchActivity;
import account.db.arbdatabase.SecurityLevel;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbColorPickerDialog;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Card activity for bill patterns. The rows it works on are limited to the one Type value read
 * from the launching intent, and the title switches to the standard bills text only when that
 * value is 2.
 */
public class CardBillsPatterns extends CardGeneralEditActivity {

    /**
     * Pattern kind read from the "Type" intent extra in startSetting. It filters rows through
     * whereClause and is bound into the Type column, so a saved row always carries the kind of the
     * list it was edited from.
     */
    public int type = 0;
    /**
     * Color in the form returned by AppDatabase.toStoredColor. Apart from this initializer, only
     * setColor1 writes it; bindExtraParams saves it in the Color1 column, and the picker dialog
     * opens on it.
     */
    public int color1 = 16777215;
    /**
     * Same as color1 but for the second color button and the Color2 column; only setColor2 writes
     * it after construction.
     */
    public int color2 = 16777215;

    //GUI controls

    public CheckBox notPostWarehouses;
    /**
     * Each check box, like notPostWarehouses above, maps to one boolean column. It is set in
     * readExtraFields and written in bindExtraParams, mostly under its own name with an Is prefix.
     */
    public CheckBox costCenter;
    public CheckBox forceCostCenter;
    public CheckBox costBelongsItems;
    public CheckBox costBelongsCustomer;
    public CheckBox costBelongsAccTotal;
    public CheckBox costBelongsAccTotalContra;
    public CheckBox showNumberRegister;
    public CheckBox mandatoryNumberRegister;
    public CheckBox allowRepeatNumberRegister;
    public CheckBox validationNumberRegister;
    public CheckBox unity;
    public CheckBox price;
    public CheckBox vat;
    public CheckBox vatRate;
    public CheckBox calVat;
    public CheckBox readOnlyVat;
    public CheckBox notes;
    public CheckBox fieldBonusQty;
    public CheckBox costCenterItems;
    public CheckBox fieldStore;
    public CheckBox deleteFinal;

    /**
     * Each AccountsEdit gets a companion TextView as nameText in startSetting before init is
     * called. Its GUID goes to a Def...AccGUID column.
     */
    public AccountsEdit defBillAcc;
    public CheckBox extraValue;
    public AccountsEdit defCashAcc;
    public CheckBox extraRate;
    public AccountsEdit defBankAcc;
    public CheckBox discValue;
    public AccountsEdit defCreditCardAcc;
    public CheckBox discRate;
    public AccountsEdit defGiftCardAcc;
    public CheckBox useExtraRatio;
    public AccountsEdit defPaypalAcc;
    public CheckBox useTaxRatio;
    public AccountsEdit defDiscAcc;
    public CheckBox useDiscRatio;
    public AccountsEdit defExtraAcc;
    public CheckBox showDiscTable;
    public AccountsEdit defTaxAcc;
    public CheckBox showExtraTable;
    public AccountsEdit defVatAcc;
    public CheckBox showDisc;
    public AccountsEdit defBonusAcc;
    public CheckBox showTax;
    public AccountsEdit defBonusContraAcc;
    public CheckBox showExtra;
    public StoresEdit defStore;
    public GroupsEdit defGroup;
    public CheckBox showPayFirstCash;
    public CheckBox showPayFirstBank;
    /**
     * Initialised with three DbOptions flags and reset to index 1 by refreshView; its index is
     * saved as DefPayType.
     */
    public PaymentSpinner payType;
    public CheckBox includeCustCashEntry;
    /**
     * Its index is saved as BillType and also decides the derived IsInput value in
     * bindExtraParams.
     */
    public BillTypeSpinner billType;
    public CheckBox allowModifiedDate;
    public PriceSpinner defPrice;
    public CheckBox allowModifiedTime;
    /**
     * Any index other than 0 makes validateInput require both the bonus and bonus contra accounts.
     */
    public PriceSpinner defBonusPrice;
    public CheckBox showUserOnlyBills;
    public PriceCostSpinner defCostPrice;
    /**
     * The only text column, PrintInfo; refreshView clears it.
     */
    public ArbDBEditText printInfo;
    public UnitySpinner defUnit;
    /**
     * Its background always follows color1 through setColor1, and a click opens the color picker.
     */
    public Button color1Button;
    public CostEdit cost;
    public Button color2Button;
    /**
     * defExtra, defDisc and defTax are decimal columns. They are written with getDouble and
     * restored with setPrice.
     */
    public ArbDBEditText defExtra;
    public ArbDBEditText defDisc;
    public ArbDBEditText defTax;
    /**
     * When checked, validateInput refuses to continue unless both the bill and cash accounts are
     * chosen.
     */
    public CheckBox autoEntry;
    public CheckBox notGenerateEntry;
    public CheckBox affectCustPrice;
    public CheckBox affectLastPrice;
    public CheckBox affectCostPrice;
    /**
     * validateInput clears this box whenever notPostWarehouses is checked, so the two are never
     * saved both on.
     */
    public CheckBox autoWarehouses;

    //Initialization
    @Override
    public final void startSetting() {
        // A single try covers the whole setup. An exception logs Acc591 and skips the remaining
        // controls, yet super.startSetting below still runs.
        try {
            //Get type from intent
            type = getIntent().getExtras().getInt("Type");

            //Set title
            String title = AppDatabase.getLangText(R.string.bills_patterns);
            // Only type 2 changes the title; every other value keeps the bills patterns text.
            if (type == 2) //StandardBills
                title = AppDatabase.getLangText(R.string.standard_bills);
            ((TextView) findViewById(R.id.textTitle)).setText(title);

            // Set before initCard and super.startSetting. With type 2, whereClause reads "Type =
            // 2", which keeps the card on rows of one kind.
            tableName = "BillsPatterns";
            whereClause = "Type = " + Integer.toString(type);
            // Five table and column pairs naming where a pattern GUID can appear: Bills by
            // BillsPatternsGUID, and both the out and in columns of TransferPatterns and
            // AssemblePatterns. The array length must cover the highest index passed to
            // setSearchItem.
            searchItems = new ItemSearchActivity.SearchItem[5];
            setSearchItem(0, "Bills", "BillsPatternsGUID");
            setSearchItem(1, "TransferPatterns", "PatternsOutGUID");
            setSearchItem(2, "TransferPatterns", "PatternsInGUID");
            setSearchItem(3, "AssemblePatterns", "PatternsOutGUID");
            setSearchItem(4, "AssemblePatterns", "PatternsInGUID");

            initCard("bills_patterns", false, false);

            hasOrder = true;

            //Init
            defBillAcc = (AccountsEdit) findViewById(R.id.editDefBillAcc);
            // nameText is assigned before init. Every picker below follows the same order.
            defBillAcc.nameText = (TextView) findViewById(R.id.textDefBillAcc);
            defBillAcc.init(this);

            defCashAcc = (AccountsEdit) findViewById(R.id.editDefCashAcc);
            defCashAcc.nameText = (TextView) findViewById(R.id.textDefCashAcc);
            defCashAcc.init(this);

            defBankAcc = (AccountsEdit) findViewById(R.id.editDefBankAcc);
            defBankAcc.nameText = (TextView) findViewById(R.id.textDefBankAcc);
            defBankAcc.init(this);

            defCreditCardAcc = (AccountsEdit) findViewById(R.id.editDefCreditCardAcc);
            defCreditCardAcc.nameText = (TextView) findViewById(R.id.textDefCreditCardAcc);
            defCreditCardAcc.init(this);

            defGiftCardAcc = (AccountsEdit) findViewById(R.id.editDefGiftCardAcc);
            defGiftCardAcc.nameText = (TextView) findViewById(R.id.textDefGiftCardAcc);
            defGiftCardAcc.init(this);

            defPaypalAcc = (AccountsEdit) findViewById(R.id.editDefPaypalAcc);
            defPaypalAcc.nameText = (TextView) findViewById(R.id.textDefPaypalAcc);
            defPaypalAcc.init(this);

            defDiscAcc = (AccountsEdit) findViewById(R.id.editDefDiscAcc);
            defDiscAcc.nameText = (TextView) findViewById(R.id.textDefDiscAcc);
            defDiscAcc.init(this);

            defExtraAcc = (AccountsEdit) findViewById(R.id.editDefExtraAcc);
            defExtraAcc.nameText = (TextView) findViewById(R.id.textDefExtraAcc);
            defExtraAcc.init(this);

            defTaxAcc = (AccountsEdit) findViewById(R.id.editDefTaxAcc);
            defTaxAcc.nameText = (TextView) findViewById(R.id.textDefTaxAcc);
            defTaxAcc.init(this);

            defVatAcc = (AccountsEdit) findViewById(R.id.editDefVatAcc);
            defVatAcc.nameText = (TextView) findViewById(R.id.textDefVatAcc);
            defVatAcc.init(this);

            // printInfo needs no init call; it is a plain text field.
            printInfo = (ArbDBEditText) findViewById(R.id.editPrintInfo);

            defBonusAcc = (AccountsEdit) findViewById(R.id.editDefBonusAccGUID);
            defBonusAcc.nameText = (TextView) findViewById(R.id.textDefBonusAccGUID);
            defBonusAcc.init(this);

            defBonusContraAcc = (AccountsEdit) findViewById(R.id.editDefBonusContraAccGUID);
            defBonusContraAcc.nameText = (TextView) findViewById(R.id.textDefBonusContraAccGUID);
            defBonusContraAcc.init(this);

            defStore = (StoresEdit) findViewById(R.id.editDefStore);
            defStore.nameText = (TextView) findViewById(R.id.textDefStore);
            defStore.init(this);

            defGroup = (GroupsEdit) findViewById(R.id.editDefGroup);
            defGroup.nameText = (TextView) findViewById(R.id.textDefGroup);
            // The groups picker uses initGroups with false rather than the init call the other
            // pickers use.
            defGroup.initGroups(this, false);

            billType = (BillTypeSpinner) findViewById(R.id.spinnerBillType);
            billType.init(this);

            defPrice = (PriceSpinner) findViewById(R.id.spinnerDefPrice);
            defPrice.init(this, false);

            defCostPrice = (PriceCostSpinner) findViewById(R.id.spinnerDefCostPrice);
            // Has its own try, so a failure while loading cost price options logs Acc229 and setup
            // carries on with the unit spinner and the rest.
            try {
                // The option list comes from CommonSettings.costPriceOption, with null as the
                // second argument.
                defCostPrice.initCostPrices(this, null, CommonSettings.costPriceOption);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc229", ex);
            }

            defUnit = (UnitySpinner) findViewById(R.id.spinnerDefUnit);
            defUnit.init(this);

            defBonusPrice = (PriceSpinner) findViewById(R.id.spinnerDefBonusPrice);
            defBonusPrice.init(this, false);

            payType = (PaymentSpinner) findViewById(R.id.spinnerPayType);
            // Receives the same three DbOptions flags that decide, further down, which
            // payment-account rows stay visible.
            payType.init(this, DbOptions.isWrongPass, DbOptions.isLicenseBlocked, DbOptions.isHardwareKeyOk);

            cost = (CostEdit) findViewById(R.id.editCost);
            cost.init(this);

            defExtra = (ArbDBEditText) findViewById(R.id.editDefExtra);

            defDisc = (ArbDBEditText) findViewById(R.id.editDefDisc);

            defTax = (ArbDBEditText) findViewById(R.id.editDefTax);

            autoEntry = (CheckBox) findViewById(R.id.checkAutoEntry);
            notGenerateEntry = (CheckBox) findViewById(R.id.checkNotGenerateEntry);
            affectCustPrice = (CheckBox) findViewById(R.id.checkAffectCustPrice);
            affectLastPrice = (CheckBox) findViewById(R.id.checkAffectLastPrice);
            affectCostPrice = (CheckBox) findViewById(R.id.checkAffectCostPrice);
            autoWarehouses = (CheckBox) findViewById(R.id.checkAutoWarehouses);
            notPostWarehouses = (CheckBox) findViewById(R.id.checkNotPostWarehouses);
            costCenter = (CheckBox) findViewById(R.id.checkCostCenter);
            forceCostCenter = (CheckBox) findViewById(R.id.checkForceCostCenter);
            costBelongsItems = (CheckBox) findViewById(R.id.checkCostBelongsItems);
            costBelongsCustomer = (CheckBox) findViewById(R.id.checkCostBelongsCustomer);
            costBelongsAccTotal = (CheckBox) findViewById(R.id.checkCostBelongsAccTotal);
            costBelongsAccTotalContra = (CheckBox) findViewById(R.id.checkCostBelongsAccTotalContra);
            showNumberRegister = (CheckBox) findViewById(R.id.checkShowNumberRegester);
            mandatoryNumberRegister = (CheckBox) findViewById(R.id.checkMandatoryNumberRegester);
            allowRepeatNumberRegister = (CheckBox) findViewById(R.id.checkAllowRepeatNumberRegester);
            validationNumberRegister = (CheckBox) findViewById(R.id.checkValidationNumberRegester);
            unity = (CheckBox) findViewById(R.id.checkUnity);
            price = (CheckBox) findViewById(R.id.checkPrice);
            vat = (CheckBox) findViewById(R.id.checkVAT);
            vatRate = (CheckBox) findViewById(R.id.checkVATRate);
            calVat = (CheckBox) findViewById(R.id.checkCalVAT);
            readOnlyVat = (CheckBox) findViewById(R.id.checkReadOnlyVAT);
            fieldBonusQty = (CheckBox) findViewById(R.id.checkFieldBonusQty);
            costCenterItems = (CheckBox) findViewById(R.id.checkCostCenterItems);
            fieldStore = (CheckBox) findViewById(R.id.checkFieldStore);
            deleteFinal = (CheckBox) findViewById(R.id.checkDeleteFinal);
            extraValue = (CheckBox) findViewById(R.id.checkExtraValue);
            extraRate = (CheckBox) findViewById(R.id.checkExtraRate);
            discValue = (CheckBox) findViewById(R.id.checkDiscValue);
            discRate = (CheckBox) findViewById(R.id.checkDiscRate);
            useExtraRatio = (CheckBox) findViewById(R.id.checkUseExtraRatio);
            useTaxRatio = (CheckBox) findViewById(R.id.checkUseTaxRatio);
            useDiscRatio = (CheckBox) findViewById(R.id.checkUseDiscRatio);
            showDiscTable = (CheckBox) findViewById(R.id.checkShowDiscTable);
            showExtraTable = (CheckBox) findViewById(R.id.checkShowExtraTable);
            showDisc = (CheckBox) findViewById(R.id.checkShowDisc);
            showTax = (CheckBox) findViewById(R.id.checkShowTax);
            showExtra = (CheckBox) findViewById(R.id.checkShowExtra);
            showPayFirstCash = (CheckBox) findViewById(R.id.checkShowPayFirstCash);
            showPayFirstBank = (CheckBox) findViewById(R.id.checkShowPayFirstBank);
            includeCustCashEntry = (CheckBox) findViewById(R.id.checkIncludeCustCashEntry);
            allowModifiedDate = (CheckBox) findViewById(R.id.checkAllowModifiedDate);
            allowModifiedTime = (CheckBox) findViewById(R.id.checkAllowModifiedTime);
            showUserOnlyBills = (CheckBox) findViewById(R.id.checkShowUserOnlyBills);

            color1Button = (Button) findViewById(R.id.buttontColor1);
            color1Button.setOnClickListener(new Color1ClickListener());
            // setColor1(-1) here and in refreshView gives the reset color. Both the stored value
            // and the button background come from the AppDatabase converters, not from -1
            // directly.
            setColor1(-1);

            color2Button = (Button) findViewById(R.id.buttontColor2);
            color2Button.setOnClickListener(new Color2ClickListener());
            // color2Button is assigned just above, so setColor2 can paint it without failing.
            setColor2(-1);

            notes = (CheckBox) findViewById(R.id.checkNotes);

            // Turned on only once every control has been found and both colors reset.
            isWorkOnTextChanged = true;

            // deleteFinal stays visible but cannot be toggled without the business module; its
            // current value is still bound on save.
            if (!DbOptions.isBusinessModuleEnabled())
                deleteFinal.setEnabled(false);

            // Each of these three payment-account rows is hidden when its DbOptions flag is false.
            // The picker is still initialised and bound, so a hidden row keeps whatever GUID was
            // read into it.
            if (!DbOptions.isWrongPass)
                findViewById(R.id.layoutDefCreditCardAcc).setVisibility(View.GONE);

            if (!DbOptions.isLicenseBlocked)
                findViewById(R.id.layoutDefGiftCardAcc).setVisibility(View.GONE);

            if (!DbOptions.isHardwareKeyOk)
                findViewById(R.id.layoutDefPaypalAcc).setVisibility(View.GONE);

        } catch (Exception ex) {
            ArbGlobal.addError("Acc591", ex);
        }
        // Runs whether or not the setup above threw, so the base class always completes its own
        // setup.
        super.startSetting();

        //Set gravity for options texts
        try {
            ((TextView) findViewById(R.id.textTableFields)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.textBillingProperties)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.textCostCenterFields)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.textTotalsFields)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.textValidityOptions)).setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            // Uses the same code, Acc591, as the main block, so a logged Acc591 can come from
            // either place.
            ArbGlobal.addError("Acc591", ex);
        }
    }

    @Override
    public final int bindExtraParams(ArbDbStatement stmtInsertUpdate, int fieldIndex) {
        // count starts at fieldIndex and is pre-incremented, so the first value goes to fieldIndex
        // + 1 and the returned count is the last index used. With 75 values, fieldIndex 10 binds
        // 11 through 85 and returns 85.
        int count = fieldIndex;
        try {
            // The order follows initExtras exactly: 15 GUIDs, 3 decimals, print text, 5 spinner
            // indexes, 46 booleans, then IsInput, Type, DefPayType and the two colors. A new
            // column has to be added at the same place in both lists.
            stmtInsertUpdate.bindGuid(++count, defBillAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defCashAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defBankAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defCreditCardAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defGiftCardAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defPaypalAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defDiscAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defExtraAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defTaxAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defVatAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defBonusAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defBonusContraAcc.getGUID());
            stmtInsertUpdate.bindGuid(++count, defStore.getGUID());
            stmtInsertUpdate.bindGuid(++count, defGroup.getGUID());
            stmtInsertUpdate.bindGuid(++count, cost.getGUID());
            // Tax, discount, extra, in that order, matching DefTax, DefDisc and DefExtra in
            // initExtras.
            stmtInsertUpdate.bindDouble(++count, defTax.getDouble());
            stmtInsertUpdate.bindDouble(++count, defDisc.getDouble());
            stmtInsertUpdate.bindDouble(++count, defExtra.getDouble());
            stmtInsertUpdate.bindStr(++count, printInfo.getStr());
            // Spinner positions are stored as plain indexes and restored with setSelection, so a
            // stored value means whatever entry sits at that position.
            stmtInsertUpdate.bindInt(++count, billType.getIndex());
            stmtInsertUpdate.bindInt(++count, defPrice.getIndex());
            stmtInsertUpdate.bindInt(++count, defCostPrice.getIndex());
            stmtInsertUpdate.bindInt(++count, defUnit.getIndex());
            stmtInsertUpdate.bindInt(++count, defBonusPrice.getIndex());
            stmtInsertUpdate.bindBool(++count, autoEntry.isChecked());
            stmtInsertUpdate.bindBool(++count, notGenerateEntry.isChecked());
            stmtInsertUpdate.bindBool(++count, affectCustPrice.isChecked());
            stmtInsertUpdate.bindBool(++count, affectLastPrice.isChecked());
            stmtInsertUpdate.bindBool(++count, affectCostPrice.isChecked());
            stmtInsertUpdate.bindBool(++count, autoWarehouses.isChecked());
            stmtInsertUpdate.bindBool(++count, notPostWarehouses.isChecked());
            stmtInsertUpdate.bindBool(++count, costCenter.isChecked());
            stmtInsertUpdate.bindBool(++count, forceCostCenter.isChecked());
            stmtInsertUpdate.bindBool(++count, costBelongsItems.isChecked());
            stmtInsertUpdate.bindBool(++count, costBelongsCustomer.isChecked());
            stmtInsertUpdate.bindBool(++count, costBelongsAccTotal.isChecked());
            stmtInsertUpdate.bindBool(++count, costBelongsAccTotalContra.isChecked());
            stmtInsertUpdate.bindBool(++count, showNumberRegister.isChecked());
            stmtInsertUpdate.bindBool(++count, mandatoryNumberRegister.isChecked());
            stmtInsertUpdate.bindBool(++count, allowRepeatNumberRegister.isChecked());
            stmtInsertUpdate.bindBool(++count, validationNumberRegister.isChecked());
            stmtInsertUpdate.bindBool(++count, unity.isChecked());
            stmtInsertUpdate.bindBool(++count, price.isChecked());
            stmtInsertUpdate.bindBool(++count, vat.isChecked());
            stmtInsertUpdate.bindBool(++count, vatRate.isChecked());
            stmtInsertUpdate.bindBool(++count, calVat.isChecked());
            stmtInsertUpdate.bindBool(++count, readOnlyVat.isChecked());
            stmtInsertUpdate.bindBool(++count, fieldBonusQty.isChecked());
            stmtInsertUpdate.bindBool(++count, costCenterItems.isChecked());
            stmtInsertUpdate.bindBool(++count, fieldStore.isChecked());
            stmtInsertUpdate.bindBool(++count, deleteFinal.isChecked());
            stmtInsertUpdate.bindBool(++count, extraValue.isChecked());
            stmtInsertUpdate.bindBool(++count, extraRate.isChecked());
            stmtInsertUpdate.bindBool(++count, discValue.isChecked());
            stmtInsertUpdate.bindBool(++count, discRate.isChecked());
            stmtInsertUpdate.bindBool(++count, useExtraRatio.isChecked());
            stmtInsertUpdate.bindBool(++count, useTaxRatio.isChecked());
            stmtInsertUpdate.bindBool(++count, useDiscRatio.isChecked());
            stmtInsertUpdate.bindBool(++count, showDiscTable.isChecked());
            stmtInsertUpdate.bindBool(++count, showExtraTable.isChecked());
            stmtInsertUpdate.bindBool(++count, showDisc.isChecked());
            stmtInsertUpdate.bindBool(++count, showTax.isChecked());
            stmtInsertUpdate.bindBool(++count, showExtra.isChecked());
            stmtInsertUpdate.bindBool(++count, showPayFirstCash.isChecked());
            stmtInsertUpdate.bindBool(++count, showPayFirstBank.isChecked());
            stmtInsertUpdate.bindBool(++count, includeCustCashEntry.isChecked());
            stmtInsertUpdate.bindBool(++count, allowModifiedDate.isChecked());
            stmtInsertUpdate.bindBool(++count, allowModifiedTime.isChecked());
            stmtInsertUpdate.bindBool(++count, showUserOnlyBills.isChecked());
            stmtInsertUpdate.bindBool(++count, notes.isChecked());

            //Add 'isInput'
            int bt = billType.getIndex();
            // Derived from billType, not from a control. Index 0, 3 or 4 gives 1; for example
            // index 3 gives 1 and index 2 gives 0.
            stmtInsertUpdate.bindInt(++count, (bt == 0 || bt == 3 || bt == 4) ? 1 : 0);

            // The pattern kind cannot be edited on the card; it always comes from the intent.
            stmtInsertUpdate.bindInt(++count, type);
            stmtInsertUpdate.bindInt(++count, payType.getIndex());
            stmtInsertUpdate.bindInt(++count, color1);
            stmtInsertUpdate.bindInt(++count, color2);

        } catch (Exception ex) {
            // ++count runs before each bind call, so after an exception the returned count is the
            // index that had been reached.
            ArbGlobal.addError("Acc174", ex);
        }
        return count;
    }

    @Override
    public final void refreshView(boolean focus) {
        // The focus argument is ignored; the base refresh always gets true.
        super.refreshView(true);

        try {
            // Runs after the base refresh: it clears the print text, returns both colors to the
            // reset value and sets payment type to index 1.
            printInfo.clear();
            setColor1(-1);
            setColor2(-1);
            payType.setIndex(1);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc172", ex);
        }
    }

    @Override
    public final void readExtraFields(ArbDbCursor c) {
        // Values are read by column name, so order does not matter here as it does in
        // bindExtraParams. An exception stops at the failing field, leaves later controls
        // unchanged and logs Acc171.
        try {
            defBillAcc.setGUID(c.getGuid("DefBillAccGUID"));
            defCashAcc.setGUID(c.getGuid("DefCashAccGUID"));
            defBankAcc.setGUID(c.getGuid("DefBankAccGUID"));
            // Column names differ from field names here: the credit card picker reads
            // DefCardAccGUID and the gift card picker reads DefGiftAccGUID.
            defCreditCardAcc.setGUID(c.getGuid("DefCardAccGUID"));
            defGiftCardAcc.setGUID(c.getGuid("DefGiftAccGUID"));
            defPaypalAcc.setGUID(c.getGuid("DefPaypalAccGUID"));
            defDiscAcc.setGUID(c.getGuid("DefDiscAccGUID"));
            defExtraAcc.setGUID(c.getGuid("DefExtraAccGUID"));
            defTaxAcc.setGUID(c.getGuid("DefTaxAccGUID"));
            defVatAcc.setGUID(c.getGuid("DefVatAccGUID"));
            defBonusAcc.setGUID(c.getGuid("DefBonusAccGUID"));
            defBonusContraAcc.setGUID(c.getGuid("DefBonusContraAccGUID"));
            defStore.setGUID(c.getGuid("DefStoreGUID"));
            defGroup.setGUID(c.getGuid("DefGroupGUID"));
            cost.setGUID(c.getGuid("CostGUID"));
            // Decimal columns go back into their edits through setPrice.
            defTax.setPrice(c.getDouble("DefTax"));
            defDisc.setPrice(c.getDouble("DefDisc"));
            defExtra.setPrice(c.getDouble("DefExtra"));
            printInfo.setStr(c.getStr("PrintInfo"));
            // Spinners restore their stored index through setSelection; payType further down uses
            // setIndex instead.
            billType.setSelection(c.getInt("BillType"));
            defPrice.setSelection(c.getInt("DefPrice"));
            defCostPrice.setSelection(c.getInt("DefCostPrice"));
            defUnit.setSelection(c.getInt("DefUnit"));
            defBonusPrice.setSelection(c.getInt("DefBonusPrice"));
            autoEntry.setChecked(c.getBool("IsAutoEntry"));
            notGenerateEntry.setChecked(c.getBool("IsNotGenerateEntry"));
            affectCustPrice.setChecked(c.getBool("IsAffectCustPrice"));
            affectLastPrice.setChecked(c.getBool("IsAffectLastPrice"));
            affectCostPrice.setChecked(c.getBool("IsAffectCostPrice"));
            autoWarehouses.setChecked(c.getBool("IsAutoWarehouses"));
            notPostWarehouses.setChecked(c.getBool("IsNotPostWarehouses"));
            costCenter.setChecked(c.getBool("IsCostCenter"));
            forceCostCenter.setChecked(c.getBool("IsForceCostCenter"));
            costBelongsItems.setChecked(c.getBool("IsCostBelongsItems"));
            costBelongsCustomer.setChecked(c.getBool("IsCostBelongsCustomer"));
            costBelongsAccTotal.setChecked(c.getBool("IsCostBelongsAccTotal"));
            costBelongsAccTotalContra.setChecked(c.getBool("IsCostBelongsAccTotalContra"));
            showNumberRegister.setChecked(c.getBool("IsShowNumberRegester"));
            mandatoryNumberRegister.setChecked(c.getBool("IsMandatoryNumberRegester"));
            allowRepeatNumberRegister.setChecked(c.getBool("IsAllowRepeatNumberRegester"));
            validationNumberRegister.setChecked(c.getBool("IsValidationNumberRegester"));
            unity.setChecked(c.getBool("IsUnity"));
            price.setChecked(c.getBool("IsPrice"));
            vat.setChecked(c.getBool("IsVAT"));
            vatRate.setChecked(c.getBool("IsVATRate"));
            calVat.setChecked(c.getBool("IsCalVAT"));
            readOnlyVat.setChecked(c.getBool("IsReadOnlyVAT"));
            fieldBonusQty.setChecked(c.getBool("IsFieldBonusQty"));
            costCenterItems.setChecked(c.getBool("IsCostCenterItems"));
            fieldStore.setChecked(c.getBool("IsFieldStore"));
            deleteFinal.setChecked(c.getBool("IsDeleteFinal"));
            extraValue.setChecked(c.getBool("IsExtraValue"));
            extraRate.setChecked(c.getBool("IsExtraRate"));
            discValue.setChecked(c.getBool("IsDiscValue"));
            discRate.setChecked(c.getBool("IsDiscRate"));
            useExtraRatio.setChecked(c.getBool("IsUseExtraRatio"));
            useTaxRatio.setChecked(c.getBool("IsUseTaxRatio"));
            useDiscRatio.setChecked(c.getBool("IsUseDiscRatio"));
            showDiscTable.setChecked(c.getBool("IsShowDiscTable"));
            showExtraTable.setChecked(c.getBool("IsShowExtraTable"));
            showDisc.setChecked(c.getBool("IsShowDisc"));
            showTax.setChecked(c.getBool("IsShowTax"));
            showExtra.setChecked(c.getBool("IsShowExtra"));
            // This box is stored under IsShowPayFirst, not under a name ending in Cash.
            showPayFirstCash.setChecked(c.getBool("IsShowPayFirst"));
            showPayFirstBank.setChecked(c.getBool("IsShowPayFirstBank"));
            includeCustCashEntry.setChecked(c.getBool("IsIncludeCustCashEntry"));
            allowModifiedDate.setChecked(c.getBool("IsAllowModifiedDate"));
            allowModifiedTime.setChecked(c.getBool("IsAllowModifiedTime"));
            showUserOnlyBills.setChecked(c.getBool("IsShowUserOnlyBills"));
            notes.setChecked(c.getBool("IsNotes"));
            payType.setIndex(c.getInt("DefPayType"));
            // Colors go through setColor1 and setColor2, so the stored field and the button
            // background update together.
            setColor1(c.getColor("Color1"));
            setColor2(c.getColor("Color2"));

        } catch (Exception ex) {
            ArbGlobal.addError("Acc171", ex);
        }
    }

    @Override
    public final void initLayout() {
        // The layout must be set before startSetting, because every findViewById there searches
        // this content view.
        setContentView(R.layout.card_billspatterns);
        startSetting();
    }

    // Column types: 2 = string, 3 = int, 5 = decimal, 6 = bool, 7 = GUID
    @Override
    public final void initExtras() {
        // 75 columns, coded by the comment above. Their order is the order bindExtraParams binds
        // in, and the names are the ones readExtraFields reads.
        addExtraColumn("DefBillAccGUID", 7);
        addExtraColumn("DefCashAccGUID", 7);
        addExtraColumn("DefBankAccGUID", 7);
        addExtraColumn("DefCardAccGUID", 7);
        addExtraColumn("DefGiftAccGUID", 7);
        addExtraColumn("DefPaypalAccGUID", 7);
        addExtraColumn("DefDiscAccGUID", 7);
        addExtraColumn("DefExtraAccGUID", 7);
        addExtraColumn("DefTaxAccGUID", 7);
        addExtraColumn("DefVatAccGUID", 7);
        addExtraColumn("DefBonusAccGUID", 7);
        addExtraColumn("DefBonusContraAccGUID", 7);
        addExtraColumn("DefStoreGUID", 7);
        addExtraColumn("DefGroupGUID", 7);
        addExtraColumn("CostGUID", 7);
        addExtraColumn("DefTax", 5);
        addExtraColumn("DefDisc", 5);
        addExtraColumn("DefExtra", 5);
        addExtraColumn("PrintInfo", 2);
        addExtraColumn("BillType", 3);
        addExtraColumn("DefPrice", 3);
        addExtraColumn("DefCostPrice", 3);
        addExtraColumn("DefUnit", 3);
        addExtraColumn("DefBonusPrice", 3);
        addExtraColumn("IsAutoEntry", 6);
        addExtraColumn("IsNotGenerateEntry", 6);
        addExtraColumn("IsAffectCustPrice", 6);
        addExtraColumn("IsAffectLastPrice", 6);
        addExtraColumn("IsAffectCostPrice", 6);
        addExtraColumn("IsAutoWarehouses", 6);
        addExtraColumn("IsNotPostWarehouses", 6);
        addExtraColumn("IsCostCenter", 6);
        addExtraColumn("IsForceCostCenter", 6);
        addExtraColumn("IsCostBelongsItems", 6);
        addExtraColumn("IsCostBelongsCustomer", 6);
        addExtraColumn("IsCostBelongsAccTotal", 6);
        addExtraColumn("IsCostBelongsAccTotalContra", 6);
        addExtraColumn("IsShowNumberRegester", 6);
        addExtraColumn("IsMandatoryNumberRegester", 6);
        addExtraColumn("IsAllowRepeatNumberRegester", 6);
        addExtraColumn("IsValidationNumberRegester", 6);
        addExtraColumn("IsUnity", 6);
        addExtraColumn("IsPrice", 6);
        addExtraColumn("IsVAT", 6);
        addExtraColumn("IsVATRate", 6);
        addExtraColumn("IsCalVAT", 6);
        addExtraColumn("IsReadOnlyVAT", 6);
        addExtraColumn("IsFieldBonusQty", 6);
        addExtraColumn("IsCostCenterItems", 6);
        addExtraColumn("IsFieldStore", 6);
        addExtraColumn("IsDeleteFinal", 6);
        addExtraColumn("IsExtraValue", 6);
        addExtraColumn("IsExtraRate", 6);
        addExtraColumn("IsDiscValue", 6);
        addExtraColumn("IsDiscRate", 6);
        addExtraColumn("IsUseExtraRatio", 6);
        addExtraColumn("IsUseTaxRatio", 6);
        addExtraColumn("IsUseDiscRatio", 6);
        addExtraColumn("IsShowDiscTable", 6);
        addExtraColumn("IsShowExtraTable", 6);
        addExtraColumn("IsShowDisc", 6);
        addExtraColumn("IsShowTax", 6);
        addExtraColumn("IsShowExtra", 6);
        addExtraColumn("IsShowPayFirst", 6);
        addExtraColumn("IsShowPayFirstBank", 6);
        addExtraColumn("IsIncludeCustCashEntry", 6);
        addExtraColumn("IsAllowModifiedDate", 6);
        addExtraColumn("IsAllowModifiedTime", 6);
        addExtraColumn("IsShowUserOnlyBills", 6);
        addExtraColumn("IsNotes", 6);
        // IsInput has no control; bindExtraParams derives it from billType, and readExtraFields
        // does not read it back.
        addExtraColumn("IsInput", 6);
        // Type, Color1 and Color2 come from the int fields rather than from controls.
        addExtraColumn("Type", 3);
        addExtraColumn("DefPayType", 3);
        addExtraColumn("Color1", 3);
        addExtraColumn("Color2", 3);
    }

    public final void setColor1(int color) {
        try {
            // The stored value and the background are both computed from the same input. If
            // toStoredColor throws, color1 keeps its old value and the button is not repainted.
            this.color1 = AppDatabase.toStoredColor(color);
            color1Button.setBackgroundColor(AppDatabase.toBackgroundColor(color));

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1105", ex);
        }
    }

    public final void setColor2(int color) {
        try {
            // Mirrors setColor1 for the second color; errors are logged as Acc1106.
            this.color2 = AppDatabase.toStoredColor(color);
            color2Button.setBackgroundColor(AppDatabase.toBackgroundColor(color));

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1106", ex);
        }
    }

    @Override
    public final boolean validateInput() {
        try {
            // Corrects the form before any check, so the box is cleared even when a later check
            // fails.
            if (notPostWarehouses.isChecked())
                autoWarehouses.setChecked(false);
            // Checks run in order: auto entry accounts, then bonus accounts, then the tax account.
            // The first failure shows its message and returns false, so one message appears at a
            // time.
            if (autoEntry.isChecked()) {
                if (defBillAcc.isEmpty()) {
                    showMes(R.string.meg_check_materials_account);
                    return false;
                }
                if (defCashAcc.isEmpty()) {
                    showMes(R.string.meg_check_cash_account);
                    return false;
                }
            }
            // With a bonus price chosen, both sides of the bonus posting must have an account.
            if (defBonusPrice.getIndex() != 0) {
                if (defBonusAcc.isEmpty()) {
                    showMes(R.string.meg_please_sure_gifts_account);
                    return false;
                }
                if (defBonusContraAcc.isEmpty()) {
                    showMes(R.string.meg_please_make_gifts_account);
                    return false;
                }
            }
            // Any of the three VAT boxes requires the tax account (defTaxAcc), not defVatAcc.
            if (calVat.isChecked() || vat.isChecked() || vatRate.isChecked())
                if (defTaxAcc.isEmpty()) {
                    showMes(R.string.meg_please_sure_tax_account);
                    return false;
                }
            // Reached only when every check above passes; the base class then has the final say.
            return super.validateInput();

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1102", ex);
            // An exception counts as a failed validation rather than letting the input through.
            return false;
        }
    }

    //OnClick Listeners

    public final class Color1ClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            try {
                // The picker opens unless both the modify and add levels are Block; one level that
                // is not blocked is enough.
                if (getModifyLevel() == SecurityLevel.Block && getAddLevel() == SecurityLevel.Block)
                    return;
                // Opens on the current color1, and the chosen color goes through setColor1 so the
                // field and the button stay in step.
                Dialog dlg = new ArbColorPickerDialog(CardBillsPatterns.this, color1, new ArbColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        setColor1(color);
                    }
                });
                dlg.setTitle(getLang(R.string.pick_color));
                dlg.show();

            } catch (Exception ex) {
                ArbGlobal.addError("Acc1104", ex);
            }
        }
    }

    /**
     * Works like Color1ClickListener, but on color2 and setColor2, logging Acc1103.
     */
    public final class Color2ClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            try {
                if (getModifyLevel() == SecurityLevel.Block && getAddLevel() == SecurityLevel.Block)
                    return;
                // Opens on the current color2; the chosen color goes through setColor2.
                Dialog dlg = new ArbColorPickerDialog(CardBillsPatterns.this, color2, new ArbColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        setColor2(color);
                    }
                });
                dlg.setTitle(getLang(R.string.pick_color));
                dlg.show();

            } catch (Exception ex) {
                ArbGlobal.addError("Acc1103", ex);
            }
        }
    }

}
