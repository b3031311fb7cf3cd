/*
 * Edits one row of the PosPatterns table. Dozens of widgets are tied to that row's extra columns:
 * they are filled from a cursor when a row loads and bound back into a statement when it is saved.
 * initLayout inflates the layout and calls startSetting, which finds and sets up every widget
 * before handing over to the base card editor. The 85 columns listed in initExtras, the bind order
 * in bindExtraParams and the names read in readExtraFields describe the same data and must stay in
 * step. loadRecord locks the currency once Pos rows use the pattern, validateInput requires a bill
 * pattern and a store, and two click listeners pick the stored colors.
 */
package acc.app.accapp;

import acc.app.acclib.BillsPatternsEdit;
import acc.app.acclib.CurrencySpinner;
import acc.app.acclib.CustomersEdit;
import acc.app.acclib.GroupsEdit;
import acc.app.acclib.PaymentSpinner;
import acc.app.acclib.PosPatternsEdit;
import acc.app.acclib.PosTypeMergeSpinner;
import acc.app.acclib.PosTypeSpinner;
import acc.app.acclib.PriceSpinner;
import acc.app.acclib.PrintersEdit;
import acc.app.acclib.StateBillSpinner;
import acc.app.acclib.StoresEdit;
import acc.app.acclib.TaxesEdit;
import acc.app.acclib.TypeBillSpinner;
import acc.app.acclib.UnitySpinner;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SecurityLevel;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.HostActivity;
import app.main.AppSettings;

import com.taldavik.menu.R;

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

public class CardPosPatterns extends CardGeneralEditActivity {

    /**
     * Every widget field below stays null until startSetting assigns it from the layout. A hook
     * that touches one earlier throws, and each hook here catches and logs that through
     * ArbGlobal.addError.
     */
    public CustomersEdit defCustomerEdit;
    public UnitySpinner defUnitySpinner;
    public PriceSpinner defPrice0Spinner;
    public PriceSpinner defPrice1Spinner;
    public PriceSpinner defPrice2Spinner;
    public PriceSpinner defPrice3Spinner;
    public TypeBillSpinner typeBillSpinner;
    public TypeBillSpinner typeBillHostSpinner;
    public BillsPatternsEdit billsPatternsEdit;
    public PosPatternsEdit posReturnEdit;
    public PosTypeSpinner posTypeSpinner;
    public PosTypeMergeSpinner posTypeMergeSpinner;
    public PaymentSpinner payTypeSpinner;
    public PaymentSpinner payCustSpinner;
    public StateBillSpinner stateBillSpinner;
    public StateBillSpinner stateExternalSpinner;
    public CurrencySpinner currencySpinner;
    public PrintersEdit printersEdit;
    public StoresEdit storesEdit;
    public GroupsEdit defGroupsEdit;
    public TaxesEdit internalVatEdit;
    public CheckBox tableUsedCheck;
    public CheckBox showNumberRegesterCheck;
    public CheckBox mandatoryNumberRegesterCheck;
    public CheckBox allowRepeatNumberRegesterCheck;
    public CheckBox validationNumberRegesterCheck;
    public CheckBox printOrdersAutoCheck;
    public CheckBox useQuickPriceCheck;
    public CheckBox showUserOnlyBillsCheck;
    public CheckBox showHangingBillsCheck;
    public CheckBox showClosedBillsCheck;
    public CheckBox closeAfterPrintCheck;
    public CheckBox showPrintCheck;
    public CheckBox showGroupMasterCheck;
    public CheckBox tableCheck;
    public CheckBox showTableCheck;
    public CheckBox mandatoryDeliverCheck;
    public CheckBox showHostCheck;
    public CheckBox showTypeCheck;
    public CheckBox showStateBillCheck;
    public CheckBox showPayTypeCheck;
    public CheckBox showDeliveryCheck;
    public CheckBox showSearchCheck;
    public CheckBox showBarcodeCheck;
    public CheckBox unityCheck;
    public CheckBox vatCheck;
    public CheckBox vatRateCheck;
    public CheckBox calVatCheck;
    public CheckBox readOnlyVatCheck;
    public CheckBox fieldBonusQtyCheck;
    public CheckBox extraValueCheck;
    public CheckBox extraRateCheck;
    public CheckBox discValueCheck;
    public CheckBox discRateCheck;
    public CheckBox useExtraRatioCheck;
    public CheckBox useTaxRatioCheck;
    public CheckBox useDiscRatioCheck;
    public CheckBox showDiscTableCheck;
    public CheckBox showExtraTableCheck;
    public CheckBox showDiscCheck;
    public CheckBox showTaxCheck;
    public CheckBox showExtraCheck;
    public CheckBox showPayFirstCashCheck;
    public CheckBox showPayFirstBankCheck;
    public CheckBox showEditorCheck;
    public CheckBox changePriceCheck;
    public CheckBox barcodeCheck;
    public CheckBox addressCheck;
    public CheckBox notesCheck;
    public CheckBox showOrderCheck;
    public CheckBox showDateCheck;
    public CheckBox showLocationCheck;
    public CheckBox showStateCheck;
    public CheckBox showGiftCheck;
    public CheckBox allowCancelCheck;
    public CheckBox deleteFinalCheck;
    public CheckBox butDeliveryCheck;
    public CheckBox newAfterOrderCheck;
    public CheckBox showMergeCheck;
    public Button color1Button;
    public Button color2Button;
    public ArbDBEditText defExtraEdit;
    public ArbDBEditText defDiscEdit;
    public ArbDBEditText defTaxEdit;
    public ArbDBEditText printInfoEdit;
    /**
     * The color fields hold the value returned by AppGlobals.toColorIndex, not the raw int passed
     * in. This starting value is replaced as soon as startSetting calls setColor1 and setColor2.
     * Whatever the field holds is what bindExtraParams writes to Color1 and Color2, and what the
     * picker dialog opens with.
     */
    public int color1 = 0xffffff;
    public int color2 = 0xffffff;

    /**
     * Builds the screen in three stages: look up and set up every widget, run the base
     * startSetting, then centre the section headers. The first and last stages each have their own
     * try block and error code, so a failure in one does not stop the other or the base setup
     * between them.
     */
    @Override
    public final void startSetting() {
        try {
            // The title text comes from getLang with the pos_patterns string resource and is
            // written into the layout's title view.
            String lang = getLang(R.string.pos_patterns);
            TextView text = (TextView)findViewById(R.id.textTitle);
            text.setText(lang);
            // tableName and the search setup are assigned before super.startSetting, which is
            // called only after this try block ends.
            tableName = "PosPatterns";
            searchItems = new HostActivity.SearchItem[1];
            // The "Pos" table and "PosPatternsGUID" column given here are the same pair that
            // loadRecord counts to decide whether the currency may still be changed.
            setupBills(0, "Pos", "PosPatternsGUID");
            setupSearch("bills_patterns", false, false);
            hasOrder = true;
            // Each lookup widget is found in the layout and then set up with this activity before
            // any value is read from it or written to it.
            defCustomerEdit = (CustomersEdit)findViewById(R.id.editDefCustGUID);
            defCustomerEdit.setup(this);
            storesEdit = (StoresEdit)findViewById(R.id.editStores);
            storesEdit.setup(this);
            defGroupsEdit = (GroupsEdit)findViewById(R.id.editGroupsDef);
            defGroupsEdit.setup(this, false);
            posTypeSpinner = (PosTypeSpinner)findViewById(R.id.spinnerPosType);
            posTypeSpinner.setup(this);
            posTypeMergeSpinner = (PosTypeMergeSpinner)findViewById(R.id.spinnerPosTypeMerge);
            posTypeMergeSpinner.setup(this);
            payTypeSpinner = (PaymentSpinner)findViewById(R.id.spinnerPayType);
            payTypeSpinner.setup(this, DbOptions.isWrongPass, DbOptions.isLicenseBlocked, DbOptions.isHardwareKeyOk);
            payCustSpinner = (PaymentSpinner)findViewById(R.id.spinnerPayCust);
            payCustSpinner.setup(this, DbOptions.isWrongPass, DbOptions.isLicenseBlocked, DbOptions.isHardwareKeyOk);
            defPrice0Spinner = (PriceSpinner)findViewById(R.id.spinnerDefPrice0);
            defPrice0Spinner.setup(this, false);
            defPrice1Spinner = (PriceSpinner)findViewById(R.id.spinnerDefPrice1);
            defPrice1Spinner.setup(this, false);
            defPrice2Spinner = (PriceSpinner)findViewById(R.id.spinnerDefPrice2);
            defPrice2Spinner.setup(this, false);
            defPrice3Spinner = (PriceSpinner)findViewById(R.id.spinnerDefPrice3);
            defPrice3Spinner.setup(this, false);
            defUnitySpinner = (UnitySpinner)findViewById(R.id.spinnerDefUnit);
            defUnitySpinner.setup(this);
            typeBillSpinner = (TypeBillSpinner)findViewById(R.id.spinnerTypeBill);
            typeBillSpinner.setup(this, false);
            typeBillHostSpinner = (TypeBillSpinner)findViewById(R.id.spinnerTypeBillHost);
            typeBillHostSpinner.setup(this, false);
            stateBillSpinner = (StateBillSpinner)findViewById(R.id.spinnerStateBill);
            stateBillSpinner.setup(this, false);
            stateExternalSpinner = (StateBillSpinner)findViewById(R.id.spinnerStateExternal);
            // The two state spinners differ only in this flag: stateBillSpinner is set up with
            // false and stateExternalSpinner with true.
            stateExternalSpinner.setup(this, true);
            billsPatternsEdit = (BillsPatternsEdit)findViewById(R.id.editBillsPatterns);
            billsPatternsEdit.setup(this);
            posReturnEdit = (PosPatternsEdit)findViewById(R.id.editPosReturn);
            posReturnEdit.setup(this);
            // The return-pattern lookup is limited to PosPatterns rows with IsView = 1 and
            // TypeMerge = 1. TypeMerge is the column in which posTypeMergeSpinner stores its index
            // for each pattern.
            posReturnEdit.filter = "IsView = 1 and TypeMerge = 1";
            
            defExtraEdit = (ArbDBEditText)findViewById(R.id.editDefExtra);
            defDiscEdit = (ArbDBEditText)findViewById(R.id.editDefDisc);
            defTaxEdit = (ArbDBEditText)findViewById(R.id.editDefTax);
            printInfoEdit = (ArbDBEditText)findViewById(R.id.editPrintInfo);

            internalVatEdit = (TaxesEdit)findViewById(R.id.editInternalVatGUID);
            // The label is assigned before setup is called, both here and for the printers lookup,
            // so setup already has the label when it runs. Keep that order for similar lookups.
            internalVatEdit.label = (TextView) findViewById(R.id.textInternalVatGUID);
            internalVatEdit.setup(this);
            printersEdit = (PrintersEdit)findViewById(R.id.editPrinters);
            printersEdit.label = (TextView) findViewById(R.id.textPrinters);
            printersEdit.setup(this);
            currencySpinner = (CurrencySpinner)findViewById(R.id.spinnerCurrency);
            // This spinner's value is restored through setValue with a GUID in readExtraFields,
            // unlike the index-based spinners above.
            currencySpinner.setup(this, false, false);
            
            // The checkboxes need no setup call. Each one maps to one boolean column of
            // initExtras, though some column names differ from the field names.
            tableUsedCheck = (CheckBox)findViewById(R.id.checkTableUsed);
            showNumberRegesterCheck = (CheckBox)findViewById(R.id.checkShowNumberRegester);
            mandatoryNumberRegesterCheck = (CheckBox)findViewById(R.id.checkMandatoryNumberRegester);
            allowRepeatNumberRegesterCheck = (CheckBox)findViewById(R.id.checkAllowRepeatNumberRegester);
            validationNumberRegesterCheck = (CheckBox)findViewById(R.id.checkValidationNumberRegester);
            printOrdersAutoCheck = (CheckBox)findViewById(R.id.checkPrintOrdersAuto);
            useQuickPriceCheck = (CheckBox)findViewById(R.id.checkUseQuickPrice);
            showUserOnlyBillsCheck = (CheckBox)findViewById(R.id.checkShowUserOnlyBills);
            showHangingBillsCheck = (CheckBox)findViewById(R.id.checkShowHangingBills);
            showClosedBillsCheck = (CheckBox)findViewById(R.id.checkShowClosedBills);
            closeAfterPrintCheck = (CheckBox)findViewById(R.id.checkCloseAfterPrint);
            showPrintCheck = (CheckBox)findViewById(R.id.checkShowPrint);
            showGroupMasterCheck = (CheckBox)findViewById(R.id.checkShowGroupMaster);
            tableCheck = (CheckBox)findViewById(R.id.checkTable);
            showTableCheck = (CheckBox)findViewById(R.id.checkShowTable);
            mandatoryDeliverCheck = (CheckBox)findViewById(R.id.checkMandatoryDeliver);
            showHostCheck = (CheckBox)findViewById(R.id.checkShowHost);
            showTypeCheck = (CheckBox)findViewById(R.id.checkShowType);
            showStateBillCheck = (CheckBox)findViewById(R.id.checkShowStateBill);
            showPayTypeCheck = (CheckBox)findViewById(R.id.checkShowPayType);
            showDeliveryCheck = (CheckBox)findViewById(R.id.checkShowDelivery);
            showSearchCheck = (CheckBox)findViewById(R.id.checkShowSearch);
            showBarcodeCheck = (CheckBox)findViewById(R.id.checkShowBarcode);
            unityCheck = (CheckBox)findViewById(R.id.checkUnity);
            vatCheck = (CheckBox)findViewById(R.id.checkVAT);
            vatRateCheck = (CheckBox)findViewById(R.id.checkVATRate);
            calVatCheck = (CheckBox)findViewById(R.id.checkCalVAT);
            readOnlyVatCheck = (CheckBox)findViewById(R.id.checkReadOnlyVAT);
            changePriceCheck = (CheckBox)findViewById(R.id.checkChangePrice);
            barcodeCheck = (CheckBox)findViewById(R.id.checkBarcode);
            addressCheck = (CheckBox)findViewById(R.id.checkAddress);
            notesCheck = (CheckBox)findViewById(R.id.checkNotes);
            showOrderCheck = (CheckBox)findViewById(R.id.checkShowOrder);
            showDateCheck = (CheckBox)findViewById(R.id.checkShowDate);
            showLocationCheck = (CheckBox)findViewById(R.id.checkShowLocation);
            showStateCheck = (CheckBox)findViewById(R.id.checkShowState);
            showGiftCheck = (CheckBox)findViewById(R.id.checkShowGift);
            allowCancelCheck = (CheckBox)findViewById(R.id.checkAllowCancel);
            deleteFinalCheck = (CheckBox)findViewById(R.id.checkDeleteFinal);
            butDeliveryCheck = (CheckBox)findViewById(R.id.checkButDelivery);
            newAfterOrderCheck = (CheckBox)findViewById(R.id.checkNewAfterOrder);
            showMergeCheck = (CheckBox)findViewById(R.id.checkShowMerge);
            fieldBonusQtyCheck = (CheckBox)findViewById(R.id.checkFieldBonusQty);
            extraValueCheck = (CheckBox)findViewById(R.id.checkExtraValue);
            extraRateCheck = (CheckBox)findViewById(R.id.checkExtraRate);
            discValueCheck = (CheckBox)findViewById(R.id.checkDiscValue);
            discRateCheck = (CheckBox)findViewById(R.id.checkDiscRate);
            useExtraRatioCheck = (CheckBox)findViewById(R.id.checkUseExtraRatio);
            useTaxRatioCheck = (CheckBox)findViewById(R.id.checkUseTaxRatio);
            useDiscRatioCheck = (CheckBox)findViewById(R.id.checkUseDiscRatio);
            showDiscTableCheck = (CheckBox)findViewById(R.id.checkShowDiscTable);
            showExtraTableCheck = (CheckBox)findViewById(R.id.checkShowExtraTable);
            showDiscCheck = (CheckBox)findViewById(R.id.checkShowDisc);
            showTaxCheck = (CheckBox)findViewById(R.id.checkShowTax);
            showExtraCheck = (CheckBox)findViewById(R.id.checkShowExtra);
            showPayFirstCashCheck = (CheckBox)findViewById(R.id.checkShowPayFirstCash);
            showPayFirstBankCheck = (CheckBox)findViewById(R.id.checkShowPayFirstBank);
            showEditorCheck = (CheckBox)findViewById(R.id.checkShowEditor);
            
            color1Button = (Button)findViewById(R.id.buttontColor1);
            // Each color button gets its own listener object, and each listener reads and writes
            // only its own color field.
            color1Button.setOnClickListener(new Color1ClickListener());
            // Both buttons start at opaque white. refreshView repeats this reset whenever it is
            // called.
            setColor1(0xFFffffff);
            
            color2Button = (Button)findViewById(R.id.buttontColor2);
            color2Button.setOnClickListener(new Color2ClickListener());
            setColor2(0xFFffffff);
            
            // Outside screen mode one, the table, host bill type, show-host, new-after-order,
            // show-merge and show-order rows are hidden. Their widgets are still loaded and bound,
            // so a hidden option keeps whatever value the record already had.
            if (!DbOptions.isScreenModeOne()) {
                View layoutTableUsed = findViewById(R.id.layoutTableUsed);
                layoutTableUsed.setVisibility(View.GONE);
                View layoutTable = findViewById(R.id.layoutTable);
                layoutTable.setVisibility(View.GONE);
                View layoutShowTable = findViewById(R.id.layoutShowTable);
                layoutShowTable.setVisibility(View.GONE);
                View layoutTypeBillHost = findViewById(R.id.layoutTypeBillHost);
                layoutTypeBillHost.setVisibility(View.GONE);
                View layoutShowHost = findViewById(R.id.layoutShowHost);
                layoutShowHost.setVisibility(View.GONE);
                View layoutNewAfterOrder = findViewById(R.id.layoutNewAfterOrder);
                layoutNewAfterOrder.setVisibility(View.GONE);
                View layoutShowMerge = findViewById(R.id.layoutShowMerge);
                layoutShowMerge.setVisibility(View.GONE);
                View layoutShowOrder = findViewById(R.id.layoutShowOrder);
                layoutShowOrder.setVisibility(View.GONE);
            }

            // Without the business module, the delete-final checkbox cannot be toggled. Its loaded
            // state is still saved unchanged by bindExtraParams.
            if (!DbOptions.isBusinessModuleEnabled())
                deleteFinalCheck.setEnabled(false);

            // isStarted is set only when every step above completed. An exception skips it, but
            // super.startSetting below still runs.
            isStarted = true;
        } catch (Exception ex) {
            ArbGlobal.addError("Acc615", ex);
        }
        // The base setup runs after the widgets exist, even when the block above failed part way.
        super.startSetting();
        try {
            // The header labels are centred after the base setup. This block has its own try, so a
            // missing label view only logs Acc591.
            TextView textLabel = (TextView) findViewById(R.id.textTableFields);
            textLabel.setGravity(Gravity.CENTER);
            textLabel = (TextView) findViewById(R.id.textBillingProperties);
            textLabel.setGravity(Gravity.CENTER);
            textLabel = (TextView) findViewById(R.id.textOptionsShow);
            textLabel.setGravity(Gravity.CENTER);
            textLabel = (TextView) findViewById(R.id.textValidityOptions);
            textLabel.setGravity(Gravity.CENTER);
            textLabel = (TextView) findViewById(R.id.textTotalsFields);
            textLabel.setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc591", ex);
        }
    }

    /**
     * Binds the extra columns into the statement after position i. Each bind pre-increments i, so
     * the first value lands at i + 1 and the return is the last position used. The order is
     * exactly that of initExtras: 7 GUIDs, 13 ints, 3 doubles, the print text, the internal VAT
     * GUID, 58 booleans and 2 colors. For example, entering with i = 5 puts DefCustGUID at 6 and
     * Color2 at 90, and returns 90. A new column must sit at the same position here and in
     * initExtras.
     */
    @Override
    public final int bindExtraParams(ArbDbStatement dbStatement, int i) {
        try {
        	dbStatement.bindGuid(++i, defCustomerEdit.getGUID());
        	dbStatement.bindGuid(++i, billsPatternsEdit.getGUID());
        	dbStatement.bindGuid(++i, posReturnEdit.getGUID());
        	dbStatement.bindGuid(++i, storesEdit.getGUID());
        	dbStatement.bindGuid(++i, defGroupsEdit.getGUID());
        	dbStatement.bindGuid(++i, printersEdit.getGUID());
        	dbStatement.bindGuid(++i, currencySpinner.getGUID());
        	// Spinners are saved as their position index and restored with setIndex. Reordering a
        	// spinner's entries therefore changes what rows already stored mean.
        	dbStatement.bindInt(++i, posTypeSpinner.getIndex());
        	dbStatement.bindInt(++i, posTypeMergeSpinner.getIndex());
        	dbStatement.bindInt(++i, payTypeSpinner.getIndex());
        	dbStatement.bindInt(++i, payCustSpinner.getIndex());
        	dbStatement.bindInt(++i, typeBillSpinner.getIndex());
        	dbStatement.bindInt(++i, typeBillHostSpinner.getIndex());
        	dbStatement.bindInt(++i, stateBillSpinner.getIndex());
        	dbStatement.bindInt(++i, stateExternalSpinner.getIndex());
        	dbStatement.bindInt(++i, defPrice0Spinner.getIndex());
        	dbStatement.bindInt(++i, defPrice1Spinner.getIndex());
        	dbStatement.bindInt(++i, defPrice2Spinner.getIndex());
        	dbStatement.bindInt(++i, defPrice3Spinner.getIndex());
        	dbStatement.bindInt(++i, defUnitySpinner.getIndex());
            // The three amounts are written with getDouble here and shown again through setPrice
            // in readExtraFields.
            dbStatement.bindDouble(++i, defExtraEdit.getDouble());
            dbStatement.bindDouble(++i, defDiscEdit.getDouble());
            dbStatement.bindDouble(++i, defTaxEdit.getDouble());
            dbStatement.bindStr(++i, printInfoEdit.getStr());
            dbStatement.bindGuid(++i, internalVatEdit.getGUID());

            // The 58 booleans follow initExtras order, which is not the field declaration order.
            // For example, showOrderCheck through showMergeCheck are bound before unityCheck here,
            // although unityCheck is declared earlier. Match initExtras when inserting a flag, not
            // the field list.
            dbStatement.bindBool(++i, tableUsedCheck.isChecked());
        	dbStatement.bindBool(++i, showNumberRegesterCheck.isChecked());
        	dbStatement.bindBool(++i, mandatoryNumberRegesterCheck.isChecked());
        	dbStatement.bindBool(++i, allowRepeatNumberRegesterCheck.isChecked());
        	dbStatement.bindBool(++i, validationNumberRegesterCheck.isChecked());
        	dbStatement.bindBool(++i, printOrdersAutoCheck.isChecked());
        	dbStatement.bindBool(++i, useQuickPriceCheck.isChecked());
        	dbStatement.bindBool(++i, showUserOnlyBillsCheck.isChecked());
        	dbStatement.bindBool(++i, showHangingBillsCheck.isChecked());
        	dbStatement.bindBool(++i, showClosedBillsCheck.isChecked());
        	dbStatement.bindBool(++i, closeAfterPrintCheck.isChecked());
        	dbStatement.bindBool(++i, showPrintCheck.isChecked());
        	dbStatement.bindBool(++i, showGroupMasterCheck.isChecked());
        	dbStatement.bindBool(++i, tableCheck.isChecked());
        	dbStatement.bindBool(++i, showTableCheck.isChecked());
        	dbStatement.bindBool(++i, mandatoryDeliverCheck.isChecked());
        	dbStatement.bindBool(++i, showHostCheck.isChecked());
        	dbStatement.bindBool(++i, showTypeCheck.isChecked());
        	dbStatement.bindBool(++i, showStateBillCheck.isChecked());
        	dbStatement.bindBool(++i, showPayTypeCheck.isChecked());
        	dbStatement.bindBool(++i, showDeliveryCheck.isChecked());
        	dbStatement.bindBool(++i, showSearchCheck.isChecked());
        	dbStatement.bindBool(++i, showBarcodeCheck.isChecked());
        	dbStatement.bindBool(++i, showOrderCheck.isChecked());
        	dbStatement.bindBool(++i, showDateCheck.isChecked());
        	dbStatement.bindBool(++i, showLocationCheck.isChecked());
        	dbStatement.bindBool(++i, showStateCheck.isChecked());
        	dbStatement.bindBool(++i, showGiftCheck.isChecked());
        	dbStatement.bindBool(++i, allowCancelCheck.isChecked());
        	dbStatement.bindBool(++i, deleteFinalCheck.isChecked());
        	dbStatement.bindBool(++i, butDeliveryCheck.isChecked());
        	dbStatement.bindBool(++i, newAfterOrderCheck.isChecked());
        	dbStatement.bindBool(++i, showMergeCheck.isChecked());
        	dbStatement.bindBool(++i, unityCheck.isChecked());
        	dbStatement.bindBool(++i, vatCheck.isChecked());
        	dbStatement.bindBool(++i, vatRateCheck.isChecked());
        	dbStatement.bindBool(++i, calVatCheck.isChecked());
        	dbStatement.bindBool(++i, readOnlyVatCheck.isChecked());
        	dbStatement.bindBool(++i, fieldBonusQtyCheck.isChecked());
        	dbStatement.bindBool(++i, extraValueCheck.isChecked());
        	dbStatement.bindBool(++i, extraRateCheck.isChecked());
        	dbStatement.bindBool(++i, discValueCheck.isChecked());
        	dbStatement.bindBool(++i, discRateCheck.isChecked());
        	dbStatement.bindBool(++i, useExtraRatioCheck.isChecked());
        	dbStatement.bindBool(++i, useTaxRatioCheck.isChecked());
        	dbStatement.bindBool(++i, useDiscRatioCheck.isChecked());
        	dbStatement.bindBool(++i, showDiscTableCheck.isChecked());
        	dbStatement.bindBool(++i, showExtraTableCheck.isChecked());
        	dbStatement.bindBool(++i, showDiscCheck.isChecked());
        	dbStatement.bindBool(++i, showTaxCheck.isChecked());
        	dbStatement.bindBool(++i, showExtraCheck.isChecked());
        	dbStatement.bindBool(++i, showPayFirstCashCheck.isChecked());
        	dbStatement.bindBool(++i, showPayFirstBankCheck.isChecked());
        	dbStatement.bindBool(++i, showEditorCheck.isChecked());
        	dbStatement.bindBool(++i, changePriceCheck.isChecked());
        	dbStatement.bindBool(++i, barcodeCheck.isChecked());
        	dbStatement.bindBool(++i, addressCheck.isChecked());
        	dbStatement.bindBool(++i, notesCheck.isChecked());
            
        	// The colors are written in the index form held in color1 and color2, the form set by
        	// setColor1 and setColor2.
        	dbStatement.bindInt(++i, color1);
        	dbStatement.bindInt(++i, color2);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc174", ex);
        }
        return i;
    }

    /**
     * After the base refresh, this resets the state that is kept only in this class: both colors
     * return to opaque white and the print text is cleared.
     */
    @Override
    public final void refreshView(boolean isList) {
        super.refreshView(true);
        try {
            setColor1(0xFFffffff);
            setColor2(0xFFffffff);
            printInfoEdit.clear();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc172", ex);
        }
    }

    /**
     * Fills every widget from the current cursor row by column name. Line order does not matter
     * here, unlike bindExtraParams, but every name must match initExtras. Several names differ
     * from the widgets: StoreGUID feeds storesEdit, IsShowHoldBills feeds showHangingBillsCheck,
     * IsShowCloseBills feeds showClosedBillsCheck, and IsShowPayFirst feeds showPayFirstCashCheck.
     */
    @Override
    public final void readExtraFields(ArbDbCursor dataset) {
        try {
            defCustomerEdit.setGUID(dataset.getGuid("DefCustGUID"));
            billsPatternsEdit.setGUID(dataset.getGuid("BillsPatternsGUID"));
            posReturnEdit.setGUID(dataset.getGuid("PosReturnGUID"));
            storesEdit.setGUID(dataset.getGuid("StoreGUID"));
            defGroupsEdit.setGUID(dataset.getGuid("DefGroupGUID"));
            printersEdit.setGUID(dataset.getGuid("PrinterGUID"));
            
        	// When the stored currency GUID equals the all-zero GUID string compared here, the
        	// spinner is given AppGlobals.Setting.baseCurr instead.
        	String idCurr = dataset.getGuid("DefCurrencyGUID");
        	if (idCurr.equals("00000000-0000-0000-0000-000000000000"))
        		idCurr = AppGlobals.Setting.baseCurr;
            currencySpinner.setValue(idCurr);
        	
            // Each integer column is handed straight to setIndex; no range check is done here.
            posTypeSpinner.setIndex(dataset.getInt("Type"));
            posTypeMergeSpinner.setIndex(dataset.getInt("TypeMerge"));
            payTypeSpinner.setIndex(dataset.getInt("DefPayType"));
            payCustSpinner.setIndex(dataset.getInt("DefPayCust"));
            typeBillSpinner.setIndex(dataset.getInt("DefTypeBill"));
            typeBillHostSpinner.setIndex(dataset.getInt("DefTypeBillHost"));
            stateBillSpinner.setIndex(dataset.getInt("DefStateBill"));
            stateExternalSpinner.setIndex(dataset.getInt("DefStateExternal"));
            defPrice0Spinner.setIndex(dataset.getInt("DefPrice0"));
            defPrice1Spinner.setIndex(dataset.getInt("DefPrice1"));
            defPrice2Spinner.setIndex(dataset.getInt("DefPrice2"));
            defPrice3Spinner.setIndex(dataset.getInt("DefPrice3"));
            defUnitySpinner.setIndex(dataset.getInt("DefUnit"));
            defExtraEdit.setPrice(dataset.getDouble("DefExtra"));
            defDiscEdit.setPrice(dataset.getDouble("DefDisc"));
            defTaxEdit.setPrice(dataset.getDouble("DefTax"));
            printInfoEdit.setStr(dataset.getStr("PrintInfo"));
            internalVatEdit.setGUID(dataset.getGuid("InternalVatGUID"));

            // Checkbox states are set straight from the boolean columns, in the same grouping used
            // when they are bound.
            tableUsedCheck.setChecked(dataset.getBool("IsTableUsed"));
        	showNumberRegesterCheck.setChecked(dataset.getBool("IsShowNumberRegester"));
        	mandatoryNumberRegesterCheck.setChecked(dataset.getBool("IsMandatoryNumberRegester"));
        	allowRepeatNumberRegesterCheck.setChecked(dataset.getBool("IsAllowRepeatNumberRegester"));
        	validationNumberRegesterCheck.setChecked(dataset.getBool("IsValidationNumberRegester"));
        	printOrdersAutoCheck.setChecked(dataset.getBool("IsPrintOrdersAuto"));
        	useQuickPriceCheck.setChecked(dataset.getBool("IsUseQuickPrice"));
        	showUserOnlyBillsCheck.setChecked(dataset.getBool("IsShowUserOnlyBills"));
        	showHangingBillsCheck.setChecked(dataset.getBool("IsShowHoldBills"));
        	showClosedBillsCheck.setChecked(dataset.getBool("IsShowCloseBills"));
        	closeAfterPrintCheck.setChecked(dataset.getBool("IsCloseAfterPrint"));
        	showPrintCheck.setChecked(dataset.getBool("IsShowPrint"));
        	showGroupMasterCheck.setChecked(dataset.getBool("IsShowGroupMaster"));
        	tableCheck.setChecked(dataset.getBool("IsTable"));
        	showTableCheck.setChecked(dataset.getBool("IsShowTable"));
        	mandatoryDeliverCheck.setChecked(dataset.getBool("IsMandatoryDeliver"));
        	showHostCheck.setChecked(dataset.getBool("IsShowHost"));
        	showTypeCheck.setChecked(dataset.getBool("IsShowType"));
        	showStateBillCheck.setChecked(dataset.getBool("IsShowStateBill"));
        	showPayTypeCheck.setChecked(dataset.getBool("IsShowPayType"));
        	showDeliveryCheck.setChecked(dataset.getBool("IsShowDelivery"));
        	showSearchCheck.setChecked(dataset.getBool("IsShowSearch"));
        	showBarcodeCheck.setChecked(dataset.getBool("IsShowBarcode"));
        	showOrderCheck.setChecked(dataset.getBool("IsShowOrder"));
        	showDateCheck.setChecked(dataset.getBool("IsShowDate"));
        	showLocationCheck.setChecked(dataset.getBool("IsShowLocation"));
        	showStateCheck.setChecked(dataset.getBool("IsShowState"));
        	showGiftCheck.setChecked(dataset.getBool("IsShowGift"));
            allowCancelCheck.setChecked(dataset.getBool("IsAllowCancel"));
            deleteFinalCheck.setChecked(dataset.getBool("IsDeleteFinal"));
            butDeliveryCheck.setChecked(dataset.getBool("IsButDelivery"));
            newAfterOrderCheck.setChecked(dataset.getBool("IsNewAfterOrder"));
            showMergeCheck.setChecked(dataset.getBool("IsShowMerge"));
        	unityCheck.setChecked(dataset.getBool("IsUnity"));
        	vatCheck.setChecked(dataset.getBool("IsVAT"));
        	vatRateCheck.setChecked(dataset.getBool("IsVATRate"));
        	calVatCheck.setChecked(dataset.getBool("IsCalVAT"));
        	readOnlyVatCheck.setChecked(dataset.getBool("IsReadOnlyVAT"));
        	fieldBonusQtyCheck.setChecked(dataset.getBool("IsFieldBonusQty"));
        	extraValueCheck.setChecked(dataset.getBool("IsExtraValue"));
        	extraRateCheck.setChecked(dataset.getBool("IsExtraRate"));
        	discValueCheck.setChecked(dataset.getBool("IsDiscValue"));
        	discRateCheck.setChecked(dataset.getBool("IsDiscRate"));
            useExtraRatioCheck.setChecked(dataset.getBool("IsUseExtraRatio"));
            useTaxRatioCheck.setChecked(dataset.getBool("IsUseTaxRatio"));
            useDiscRatioCheck.setChecked(dataset.getBool("IsUseDiscRatio"));
            showDiscTableCheck.setChecked(dataset.getBool("IsShowDiscTable"));
            showExtraTableCheck.setChecked(dataset.getBool("IsShowExtraTable"));
            showDiscCheck.setChecked(dataset.getBool("IsShowDisc"));
            showTaxCheck.setChecked(dataset.getBool("IsShowTax"));
            showExtraCheck.setChecked(dataset.getBool("IsShowExtra"));
            showPayFirstCashCheck.setChecked(dataset.getBool("IsShowPayFirst"));
            showPayFirstBankCheck.setChecked(dataset.getBool("IsShowPayFirstBank"));
            showEditorCheck.setChecked(dataset.getBool("IsShowEditor"));
            changePriceCheck.setChecked(dataset.getBool("IsChangePrice"));
            barcodeCheck.setChecked(dataset.getBool("IsBarcode"));
            addressCheck.setChecked(dataset.getBool("IsAddress"));
            notesCheck.setChecked(dataset.getBool("IsNotes"));

            // Each stored color goes through setColor1 or setColor2, which update both the field
            // and the button background.
            setColor1(dataset.getColor("Color1"));
            setColor2(dataset.getColor("Color2"));
        } catch (Exception ex) {
        	ArbGlobal.addError("Acc171", ex);
        }
    }

    /**
     * setContentView must come first. Every findViewById in startSetting searches this content
     * view, and calling them before it would leave the widget fields null.
     */
    @Override
    public final void initLayout() {
        setContentView(R.layout.card_pospatterns);
        startSetting();
    }

    // field type codes: 2 text, 3 integer, 5 float, 6 boolean, 7 GUID
    @Override
    public final void initExtras() {
    	// The GUID, integer, float and text columns come first, in the same order bindExtraParams
    	// binds them. readExtraFields reads each of them back by name.
    	addExtraColumn("DefCustGUID", 7);
    	addExtraColumn("BillsPatternsGUID", 7);
    	addExtraColumn("PosReturnGUID", 7);
    	addExtraColumn("StoreGUID", 7);
    	addExtraColumn("DefGroupGUID", 7);
    	addExtraColumn("PrinterGUID", 7);
    	addExtraColumn("DefCurrencyGUID", 7);
    	// The integer columns from Type to DefUnit hold spinner position indexes.
    	addExtraColumn("Type", 3);
    	addExtraColumn("TypeMerge", 3);
    	addExtraColumn("DefPayType", 3);
    	addExtraColumn("DefPayCust", 3);
    	addExtraColumn("DefTypeBill", 3);
    	addExtraColumn("DefTypeBillHost", 3);
    	addExtraColumn("DefStateBill", 3);
    	addExtraColumn("DefStateExternal", 3);
    	addExtraColumn("DefPrice0", 3);
    	addExtraColumn("DefPrice1", 3);
    	addExtraColumn("DefPrice2", 3);
    	addExtraColumn("DefPrice3", 3);
    	addExtraColumn("DefUnit", 3);
    	addExtraColumn("DefExtra", 5);
    	addExtraColumn("DefDisc", 5);
    	addExtraColumn("DefTax", 5);
    	addExtraColumn("PrintInfo", 2);
    	addExtraColumn("InternalVatGUID", 7);

    	// These 58 boolean columns each back exactly one checkbox.
    	addExtraColumn("IsTableUsed", 6);
    	addExtraColumn("IsShowNumberRegester", 6);
    	addExtraColumn("IsMandatoryNumberRegester", 6);
    	addExtraColumn("IsAllowRepeatNumberRegester", 6);
    	addExtraColumn("IsValidationNumberRegester", 6);
    	addExtraColumn("IsPrintOrdersAuto", 6);
    	addExtraColumn("IsUseQuickPrice", 6);
    	addExtraColumn("IsShowUserOnlyBills", 6);
    	addExtraColumn("IsShowHoldBills", 6);
    	addExtraColumn("IsShowCloseBills", 6);
    	addExtraColumn("IsCloseAfterPrint", 6);
    	addExtraColumn("IsShowPrint", 6);
    	addExtraColumn("IsShowGroupMaster", 6);
    	addExtraColumn("IsTable", 6);
    	addExtraColumn("IsShowTable", 6);
    	addExtraColumn("IsMandatoryDeliver", 6);
    	addExtraColumn("IsShowHost", 6);
    	addExtraColumn("IsShowType", 6);
    	addExtraColumn("IsShowStateBill", 6);
    	addExtraColumn("IsShowPayType", 6);
    	addExtraColumn("IsShowDelivery", 6);
    	addExtraColumn("IsShowSearch", 6);
    	addExtraColumn("IsShowBarcode", 6);
    	addExtraColumn("IsShowOrder", 6);
    	addExtraColumn("IsShowDate", 6);
    	addExtraColumn("IsShowLocation", 6);
    	addExtraColumn("IsShowState", 6);
    	addExtraColumn("IsShowGift", 6);
    	addExtraColumn("IsAllowCancel", 6);
    	addExtraColumn("IsDeleteFinal", 6);
    	addExtraColumn("IsButDelivery", 6);
    	addExtraColumn("IsNewAfterOrder", 6);
    	addExtraColumn("IsShowMerge", 6);
    	addExtraColumn("IsUnity", 6);
    	addExtraColumn("IsVAT", 6);
    	addExtraColumn("IsVATRate", 6);
    	addExtraColumn("IsCalVAT", 6);
    	addExtraColumn("IsReadOnlyVAT", 6);
    	addExtraColumn("IsFieldBonusQty", 6);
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
    	addExtraColumn("IsShowEditor", 6);
    	addExtraColumn("IsChangePrice", 6);
    	addExtraColumn("IsBarcode", 6);
    	addExtraColumn("IsAddress", 6);
    	addExtraColumn("IsNotes", 6);

    	// The colors are stored as integers, matching the bindInt calls when saving and the
    	// getColor reads when loading.
    	addExtraColumn("Color1", 3);
    	addExtraColumn("Color2", 3);
    }
    
    /**
     * Keeps both forms of color 1 together: the field gets the toColorIndex form, which is saved
     * and given to the picker, and the button is painted with the toColor form. It is called from
     * startSetting, refreshView, readExtraFields and the color 1 picker.
     */
    public final void setColor1(int value) {
        try {
            color1 = AppGlobals.toColorIndex(value);
            color1Button.setBackgroundColor(AppGlobals.toColor(value));
        } catch (Exception ex) {
        	ArbGlobal.addError("Acc1105", ex);
        }
    }
    
    /**
     * Same as setColor1, but for color2 and color2Button, with its own error code Acc1106.
     */
    public final void setColor2(int value) {
        try {
            color2 = AppGlobals.toColorIndex(value);
            color2Button.setBackgroundColor(AppGlobals.toColor(value));
        } catch (Exception ex) {
        	ArbGlobal.addError("Acc1106", ex);
        }
    }

    /**
     * After the base load of record id, decides whether the currency may still be chosen. An id
     * equal to the all-zero GUID string enables it without a query. Any other id enables it only
     * when no Pos row has that id in PosPatternsGUID. For example, a pattern already used by 3 Pos
     * rows gives a count of 3, so enabled is false and the currency spinner is locked.
     */
    @Override
    public final void loadRecord(final String id) {
        super.loadRecord(id);
        try {
        	boolean enable;
        	if (id.equals("00000000-0000-0000-0000-000000000000")) 
        		enable = true;
        	else {
	            // The id is passed through AppSettings.quoteGuid before it is joined into the
	            // filter text given to getCount.
	            enable = AppGlobals.getDatabase().getCount("Pos", 
	            		"PosPatternsGUID = " + AppSettings.quoteGuid(id)) == 0;
        	}
        	// A final copy is needed because the anonymous Runnable below may only capture
        	// effectively final locals, and enable is assigned in two branches.
        	final boolean enabled = enable;
            // runOnUiThread runs the Runnable at once when already on the UI thread, and otherwise
            // posts it there. The spinner's enabled state therefore always changes on the UI
            // thread.
            runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                try {
	                	currencySpinner.setEnabled(enabled);
	                } catch (Exception ex) {
	                    ArbGlobal.addError("DB189", ex);
	                }
	            }
	        });
        } catch (Exception ex) {
        }
    }

	/**
	 * Refuses to save unless a bill pattern and a store are both chosen. They are checked in that
	 * order, so only the first missing one is reported. Only after both pass does the base
	 * validation decide. Any exception is logged and the method returns false, which counts as
	 * invalid.
	 */
	@Override
	public final boolean validateInput() {
	    try {
	    	if (billsPatternsEdit.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
	    		AppGlobals.showMessage(R.string.meg_check_bill);
	    		return false;
	    	}
	    	if (storesEdit.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
	    		AppGlobals.showMessage(R.string.meg_check_store);
	    		return false;
	    	}
	    	return super.validateInput(); 
	    } catch (Exception ex) {
	    	ArbGlobal.addError("Acc174", ex);
	    }
	    return false;
	}
    
    /**
     * Opens a color picker seeded with the current color1 and saves the chosen color through
     * setColor1. The picker is skipped only when both getLevel() and getMode() are
     * SecurityLevel.Block; if only one of them is Block, it still opens.
     */
    public final class Color1ClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            // Because this is an inner class, parent is the enclosing activity. It serves as the
            // dialog context, the source of the current color and the source of the title text.
            CardPosPatterns parent = CardPosPatterns.this;
            try {
                if (parent.getLevel() == SecurityLevel.Block &&
                		parent.getMode() == SecurityLevel.Block)
                    return;

                Dialog dialog = new ArbColorPickerDialog(parent, parent.color1,
                		new ArbColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public final void colorSelected(Integer color) {
                            	// This call resolves to the enclosing activity's setColor1, so
                            	// both the stored field and the button change together.
                            	setColor1(color);
                            }
                        });
                dialog.setTitle(parent.getLang(R.string.pick_color));
                dialog.show();

            } catch (Exception ex) {
            	ArbGlobal.addError("Acc1104", ex);
            }
        }
    }
    
    /**
     * Follows the same flow as Color1ClickListener, but reads color2 and writes through setColor2,
     * so the two colors never affect each other.
     */
    public final class Color2ClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            CardPosPatterns parent = CardPosPatterns.this;
            try {
                if (parent.getLevel() == SecurityLevel.Block &&
                		parent.getMode() == SecurityLevel.Block)
                    return;

                Dialog dialog = new ArbColorPickerDialog(parent, parent.color2,
                		new ArbColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public final void colorSelected(Integer color) {
                                // The chosen color updates only color2 and its button; color1 is
                                // untouched.
                                setColor2(color);
                            }
                        });
                dialog.setTitle(parent.getLang(R.string.pick_color));
                dialog.show();

            } catch (Exception ex) {
            	ArbGlobal.addError("Acc1103", ex);
            }
        }
    }

}
