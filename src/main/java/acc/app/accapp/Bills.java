package acc.app.accapp;

import app.main.AppSettings;
import app.main.BillEdit;
import app.main.BillMenu;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BillSettings;
import account.db.arbdatabase.DbOptions;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Bills of one BillsPatterns row (purchase, sale, returns, store input and output): the pattern
 * GUID comes in the PatternsGUID extra, a saved bill to open in the GUID extra. The pattern row
 * fills billSettings; editing, saving, posting and printing are BillEdit's.
 */
public class Bills extends BillEdit {

    /**
     * IsShowUserOnlyBills of the pattern: the list shows only the user's own bills (admins see
     * all).
     */
    public boolean userOnlyBills = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.bill_edit);
            // A missing PatternsGUID extra throws here and the screen closes below.
            patternGuid = getIntent().getExtras().getString("PatternsGUID");
            if (!loadBillPattern()) {
                errorSettingClose();
                return;
            }
            startSetting();

            ImageView menuImg = (ImageView) findViewById(R.id.imageMenu);
            menuImg.setImageResource(R.drawable.arb_db_menu);
            menuImg.setOnClickListener(new MenuClickListener());

            // Item details are hidden when the user may neither add nor modify with this pattern.
            if (!AppSettings.canAdd(patternGuid) && !AppSettings.canModify(patternGuid)) {
                findViewById(R.id.layout_bill_details_items).setVisibility(View.GONE);
            }

            String guid = getIntent().getExtras().getString("GUID");
            if (guid != null && !guid.equals("") && !guid.equals("00000000-0000-0000-0000-000000000000")) {
                openSavedBill(guid);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1150", e);
            errorSettingClose();
        }
    }

    /**
     * Reads the pattern row into billSettings. Returns false when no pattern has this GUID.
     */
    public final boolean loadBillPattern() throws Exception {
        BillSettings settings = billSettings;
        String sql = " select " + AppDatabase.getNameField() + " as PatternName, BillsPatterns.* from BillsPatterns where GUID = ? ";
        ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, patternGuid);
        try {
            c.moveToFirst();
            if (c.isAfterLast()) {
                return false;
            }
            settings.patternGuid = patternGuid;
            settings.title = c.getStr("PatternName");
            settings.name = settings.title;
            settings.patternName = settings.title;
            settings.billClass = c.getInt("Type");
            settings.billType = c.getInt("BillType");
            settings.isInput = c.getBool("IsInput");
            // An input bill (purchase, store input) is what the bill base reads as bypassAuthority:
            // its stock goes in, with no stock warning, offer or discount-authority check.
            settings.bypassAuthority = settings.isInput;

            // Pay type 0 takes the cash account, 2 to 5 bank, card, gift and PayPal.
            settings.defaultPayType = c.getInt("DefPayType");
            settings.defaultAccountGuid = c.getGuid("DefCashAccGUID");
            settings.accountBankGuid = c.getGuid("DefBankAccGUID");
            settings.accountCardGuid = c.getGuid("DefCardAccGUID");
            settings.accountGiftGuid = c.getGuid("DefGiftAccGUID");
            settings.accountPaypalGuid = c.getGuid("DefPaypalAccGUID");
            settings.cashGuid = settings.defaultAccountGuid;
            settings.bankGuid = settings.accountBankGuid;
            settings.pointsGuid = "00000000-0000-0000-0000-000000000000";

            settings.defaultStoreGuid = c.getGuid("DefStoreGUID");
            settings.defaultCostGuid = c.getGuid("CostGUID");
            settings.groupGuid = c.getGuid("DefGroupGUID");
            settings.defaultPriceGuid = AppDatabase.priceField(c.getInt("DefPrice"));
            settings.defCostPrice = c.getInt("DefCostPrice");
            settings.defaultUnitIndex = c.getInt("DefUnit") - 1;

            // The bill totals: each row shows only with its account set in the pattern.
            settings.discTableGuid = c.getGuid("DefDiscAccGUID");
            settings.extraTableGuid = c.getGuid("DefExtraAccGUID");
            settings.taxGuid = c.getGuid("DefTaxAccGUID");
            settings.vatGuid = c.getGuid("DefVatAccGUID");
            settings.discTableValue = c.getDouble("DefDisc");
            settings.extraTableValue = c.getDouble("DefExtra");
            settings.taxValue = c.getDouble("DefTax");
            settings.defaultTax = settings.taxValue;
            settings.discTableEnabled = c.getBool("IsShowDiscTable");
            settings.extraTableEnabled = c.getBool("IsShowExtraTable");
            settings.discountRowEnabled = c.getBool("IsShowDisc");
            settings.extraRowEnabled = c.getBool("IsShowExtra");
            settings.taxEnabled = c.getBool("IsShowTax");
            settings.firstCashEnabled = c.getBool("IsShowPayFirst");
            settings.firstBankEnabled = c.getBool("IsShowPayFirstBank");
            settings.discIsPercentDefault = c.getBool("IsUseDiscRatio");
            settings.extraIsPercentDefault = c.getBool("IsUseExtraRatio");
            settings.taxIsPercentDefault = c.getBool("IsUseTaxRatio");

            // Item fields, and the matching columns of the items list.
            settings.isUnity = c.getBool("IsUnity");
            settings.isPrice = c.getBool("IsPrice");
            settings.isNotes = c.getBool("IsNotes");
            settings.unitEnabled = settings.isUnity;
            settings.priceEnabled = settings.isPrice;
            settings.notesEnabled = settings.isNotes;
            settings.vatEnabled = c.getBool("IsVAT");
            settings.vatCelsiusEnabled = c.getBool("IsVATRate");
            // The tax of the material (read-only VAT), inclusive in the price with IsCalVAT.
            settings.itemTaxEnabled = c.getBool("IsReadOnlyVAT");
            settings.taxInclusiveMode = c.getBool("IsCalVAT");
            settings.discEnabled = c.getBool("IsDiscValue");
            settings.discCelsiusEnabled = c.getBool("IsDiscRate");
            settings.extraEnabled = c.getBool("IsExtraValue");
            settings.extraCelsiusEnabled = c.getBool("IsExtraRate");
            settings.bonusQtyEnabled = c.getBool("IsFieldBonusQty");
            settings.costEnabled = c.getBool("IsCostCenterItems");
            settings.storeEnabled = c.getBool("IsFieldStore");
            settings.showUnity = settings.unitEnabled;
            settings.showPrice = settings.priceEnabled;
            settings.showNotes = settings.notesEnabled;
            settings.showVat = settings.vatEnabled;
            settings.showVatCelsius = settings.vatCelsiusEnabled;
            settings.showDisc = settings.discEnabled;
            settings.showDiscCelsius = settings.discCelsiusEnabled;
            settings.showExtra = settings.extraEnabled;
            settings.showExtraCelsius = settings.extraCelsiusEnabled;
            settings.showBonusQty = settings.bonusQtyEnabled;
            settings.showCost = settings.costEnabled;
            settings.showStore = settings.storeEnabled;
            settings.showExtraTax = settings.itemTaxEnabled;
            settings.withTax = settings.itemTaxEnabled;
            settings.customNormalColor = AppDatabase.toColor(c.getColor("Color1"));
            settings.customAlternateColor = AppDatabase.toColor(c.getColor("Color2"));

            // Reference number: shown, mandatory, unique. On a return bill the validation
            // option ties the bill to its original one instead.
            settings.numberRegesterVisible = c.getBool("IsShowNumberRegester");
            settings.requireReference = c.getBool("IsMandatoryNumberRegester");
            settings.allowDuplicateRef = c.getBool("IsAllowRepeatNumberRegester");
            settings.requireOriginalBill = c.getBool("IsValidationNumberRegester") && isReturnBill();
            settings.originalBillsEnabled = settings.requireOriginalBill;
            if (settings.requireOriginalBill) {
                settings.numberRegesterVisible = false;
                settings.requireReference = false;
                settings.allowDuplicateRef = true;
            }

            userOnlyBills = c.getBool("IsShowUserOnlyBills") && !AppSettings.isAdmin;
            settings.allowDateChange = c.getBool("IsAllowModifiedDate");
            settings.requireCostCenter = c.getBool("IsForceCostCenter");
            settings.isAutoEntry = c.getBool("IsAutoEntry");
            settings.isNotGenerateEntry = c.getBool("IsNotGenerateEntry");
            if (settings.isNotGenerateEntry) {
                settings.isAutoEntry = false;
            }
            settings.autoEntryHold = settings.isAutoEntry;
            settings.autoDeleteEntry = settings.isAutoEntry;
            settings.postingDefault = c.getBool("IsAutoWarehouses") && !c.getBool("IsNotPostWarehouses");
            settings.isDeleteFinal = c.getBool("IsDeleteFinal") && DbOptions.isBusinessModuleEnabled();
            settings.deletePermanently = settings.isDeleteFinal;
        } finally {
            c.close();
        }
        title = billSettings.title;
        return true;
    }

    @Override
    public void startSetting() {
        tableName = "Bills";
        numberColumn = "Number";
        dateColumn = "Date";
        dateTimeColumn = "DateTime";
        // patternFilter numbers the bills of the pattern, recycled ones included; the list
        // leaves the recycled ones out.
        patternFilter = " (BillsPatternsGUID = '" + patternGuid + "') ";
        listFilter = patternFilter + " and (IsRecycleBin = 0) ";
        if (userOnlyBills) {
            listFilter += " and (UserGUID = '" + AppDatabase.userGuid + "') ";
        }
        hasPatternFilter = true;
        initPattern(patternGuid, true, false);
        setupButtons(true);
        super.startSetting();
        // The bill's notes, tax, discount and extra fields, as the base's checks and entry read them.
        billNotesEdit = (ArbDBEditText) findViewById(R.id.editBillNotes);
        taxEdit = taxTotalEdit;
        afterDiscountTotalEdit = discountTotalEdit;
        afterAdditionsTotalEdit = extraTotalEdit;
        // The screen starts on a new bill: cleared fields and an empty items list (the totals
        // the reset recomputes read the list).
        try {
            bindItemsAdapter(true);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1152", e);
        }
        resetForm();
    }

    /**
     * Keeps the header and the lines but drops the bill's identity, its entry and its number, so
     * the next save inserts a new bill with new line GUIDs.
     */
    public final void copyForm() {
        try {
            billGuid = "00000000-0000-0000-0000-000000000000";
            currentGuid = "00000000-0000-0000-0000-000000000000";
            entryHoldGuid = "00000000-0000-0000-0000-000000000000";
            allowPosting = billSettings.postingDefault;
            for (int i = 0; i < itemsAdapter.rowCount; i++) {
                if (itemsAdapter.items[i] != null && !itemsAdapter.items[i].lineGuid.equals("")) {
                    itemsAdapter.items[i].lineGuid = ArbSQLGlobal.newGuid();
                }
            }
            updateIntegratedButton(false, false);
            refreshEntryBondsButton();
            refreshView();
            showMesDialog(R.string.mes_copy_form_successfully);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1151", e);
        }
    }

    public final class MenuClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            try {
                BillMenu menu = new BillMenu();
                menu.billPosted = allowPosting;
                menu.canGenerateEntry = entryHoldGuid.equals("00000000-0000-0000-0000-000000000000")
                        && !billSettings.isNotGenerateEntry;
                menu.showCostPrices = isCustomerSale();
                menu.showBills(Bills.this, v);
            } catch (Exception e) {
                ArbGlobal.addError("Acc955", e);
            }
        }
    }
}
