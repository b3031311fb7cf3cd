/*
 * Runs an Android screen for entering and editing bills. A material picker, a unit spinner and the
 * line fields build InvoiceLine rows that go into the fixed items array, and BillItemsAdapter
 * shows those rows in the details list. The bill-level discount, extra, tax and payment fields
 * feed refreshTotals for display and calculateTotals for saving; both read the percent flags that
 * the toggle buttons flip. Saving writes the Bills row, rewrites the item rows and stock in
 * saveBillItems, and posts a linked entry when entryHoldGuid is set. startSetting must run first,
 * because it binds every view the other methods use.
 */
package app.main;

import acc.app.accapp.Bills;
import acc.app.accapp.SettingsActivity;
import acc.app.accapp.StylePrint;
import acc.app.acclib.CalendarEdit;
import acc.app.acclib.CostEdit;
import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.StoresEdit;
import account.db.arbdatabase.AmountRounder;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDBEditTotal;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BarcodeParts;
import account.db.arbdatabase.BillEntryPoster;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.BillSettings;
import account.db.arbdatabase.BillTotals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.DiscountSummary;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.InvoiceLine;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.TotalsHolder;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Bill entry screen built on BaseEntryActivity. Several hooks are empty or return fixed values
 * here, including onBillSaved, printReport, clickPrint, clickOriginalBills, getCurrencyValue and
 * getDefaultPrinterGuid. Any richer behaviour for them must therefore come from an override, while
 * the save, totals and line logic stays in this class.
 */
public class BillEditActivity extends BaseEntryActivity {

    // =========================================================================
    //  Instance — حالة الشاشة
    // =========================================================================

    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Holds the pattern settings that nearly every method checks. The Enabled flags hide fields
     * and total rows, bypassAuthority skips the discount authority, offer and stock warnings, and
     * billType together with billClass decides whether isReturnBill is true.
     */
    public final BillSettings billSettings = new BillSettings();
    /**
     * Matched against OffersFormSource.PatternGUID in applyOffers, so a bill only receives an
     * offer's discount when its pattern is listed for that offer.
     */
    public String patternGuid      = "00000000-0000-0000-0000-000000000000";
    /**
     * Written to the Bills ReferenceGUID column on insert and on update. resetForm sets it back to
     * the all-zero GUID, and the long click on the original-bills button opens the bill it names.
     */
    public String originalBillGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * Stored in Bills.EntryGUID. When it differs from the all-zero GUID, both save methods write
     * or refresh the EntryBonds header and then run BillEntryPoster for the bill.
     */
    public String entryHoldGuid    = "00000000-0000-0000-0000-000000000000";
    /**
     * Together with SettingsActivity.isOffersDiscountBill, this lets onGuidChanged call
     * applyOffers when a newly picked material arrives.
     */
    public boolean   barcodeSearch          = false;
    /**
     * Price list chosen for the bill. getPriceGuid ignores it while it is empty or bypassAuthority
     * is set, and then falls back to billSettings.defaultPriceGuid.
     */
    public String    priceListGuid          = "";
    /**
     * Cleared in startSetting when the user lacks allow_price_change. When it is false, priceEdit
     * is made read-only and the same value is passed to every new BillItemsAdapter.
     */
    public boolean   allowPriceChange       = true;
    /**
     * Passed to BillItemsAdapter and UnitAdapter whenever either is built.
     */
    public String    costCenterGuid         = "00000000-0000-0000-0000-000000000000";
    /**
     * Bound to the EditorGUID column on insert and update. Both save methods overwrite it with
     * AppDatabase.userGuid unless billSettings.useCurrentUser is set, and resetForm restores it.
     */
    public String    userGuid               = "00000000-0000-0000-0000-000000000000";
    /**
     * Bound to the IsPosted column on save, and reset to billSettings.postingDefault by resetForm.
     */
    public boolean   allowPosting           = true;
    /**
     * Rebuilt for each material by loadUnitAdapter and set to null by clearItemFields. Every
     * reader therefore checks it for null before touching units or getRate.
     */
    public UnitAdapter unitAdapter;
    public Spinner   unitSpinner;
    public BillItemsAdapter itemsAdapter;
    /**
     * Starts at -1 for an empty bill. addItemFromCursor increments it before writing, so after
     * three adds it is 2 and bindItemsAdapter passes 3 as the line count. The array holds 1000
     * lines, so a 1001st add throws inside addItemFromCursor, where the error is caught and
     * logged.
     */
    public int       currentIndex = -1; // tracks highest used index in items[]
    /**
     * Unit spinner position last selected, or -1. While it is -1, or while unitAdapter is null,
     * addItem uses unit rate 1, unit type 0 and an empty unit name.
     */
    public int       selectedIndex = -1;
    /**
     * Each flag decides whether the matching total field holds a percent or an amount.
     * refreshTotals shows the flag as % or $ on its toggle button, and calculateTotals saves the
     * field either as a rate or as an amount.
     */
    public boolean   discIsPercent      = false;
    public boolean   extraIsPercent     = false;
    public boolean   discTableIsPercent = false;
    public boolean   extraTableIsPercent= false;
    public boolean   taxIsPercent       = false;
    /**
     * Passed to DbOptions.getIndexValue when a report result comes back with request code 15.
     */
    public boolean   latinFlag          = false;
    /**
     * Line buffer passed to BillItemsAdapter. This class only fills indexes 0 to currentIndex.
     */
    public InvoiceLine[] items;
    /**
     * Material GUID last loaded into the line fields. onGuidChanged compares against it, so
     * picking the same material again does not reset quantity, price or unit.
     */
    public String    currentItemGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * All view fields are bound in startSetting and stay null before it runs. The ArbDBEditTotal
     * fields are the bill-level totals; startSetting makes the computed ones read-only.
     */
    public MaterialsEdit materialsEdit;
    public ArbDBEditText qtyEdit;
    public ArbDBEditText priceEdit;
    public ArbDBEditText notesEdit;
    public CostEdit  costEdit;
    public StoresEdit storeEdit;
    public ArbDBEditText discountEdit;
    public ArbDBEditText discountCelsiusEdit;
    public ArbDBEditText extraEdit;
    public ArbDBEditText extraCelsiusEdit;
    public ArbDBEditText bonusQtyEdit;
    public ArbDBEditText vatEdit;
    public ArbDBEditText vatCelsiusEdit;
    public ArbDBEditTotal totalEdit;
    public ArbDBEditTotal totalFinalEdit;
    public ArbDBEditTotal netEdit;
    public ArbDBEditTotal discountTotalEdit;
    public ArbDBEditTotal extraTotalEdit;
    public ArbDBEditTotal taxTotalEdit;
    public ArbDBEditTotal vatTotalEdit;
    public ArbDBEditTotal discTableTotalEdit;
    public ArbDBEditTotal extraTableTotalEdit;
    public ArbDBEditTotal firstPaymentCashEdit;
    public ArbDBEditTotal firstPaymentBankEdit;
    public ArbDBEditTotal firstPaymentPointsEdit;
    public ArbDbButton originalBillsButton;
    public Button      taxButton;
    public Button      extraButton;
    public Button      discountButton;
    public Button      discTableButton;
    public Button      extraTableButton;
    public CalendarEdit dateEdit;
    public ArbDBEditText referenceEdit;

    /**
     * Removes the entry lines before the header, both matched by the given GUID, which is pasted
     * into the SQL text. An exception from the second statement leaves the lines already deleted.
     */
    public static void deleteEntryBond(String guid) throws Exception {
        String deleteItems = "delete from EntryBondsItems where ParentGUID = '" + guid + "'";
        AppDatabase.getDb().execSQL(deleteItems);
        String deleteBond = "delete from EntryBonds where GUID = '" + guid + "'";
        AppDatabase.getDb().execSQL(deleteBond);
    }

    /**
     * Binds the views, wires the listeners and applies the permissions and pattern flags. It
     * attaches listeners before super.startSetting and adds the total watchers after it.
     * Everything runs inside one catch, so a missing view that makes a cast or call throw logs the
     * error and skips all remaining setup.
     */
    @Override public void startSetting() {
        try {
            defaultOrderBy     = "Number";
            defaultOrderByCol0 = "Date";
            defaultOrderByCol1 = "Date";
            enableSelectionMode = true;
            enableLongClickQuickActions = true;
            if (!AppSettings.canView("allow_price_change")) allowPriceChange = false;
            isIncludeSubStore = true;

            // Fixed capacity of 1000 lines for the whole bill. currentIndex points into it.
            items = new InvoiceLine[1000];

            materialsEdit = (MaterialsEdit) findViewById(R.id.editMaterialsItems);
            materialsEdit.labelView = (TextView) findViewById(R.id.textMaterialsItems);
            // The price list is handed to the picker only when prices are shown.
            if (billSettings.priceEnabled)
                materialsEdit.priceGuid = getPriceGuid();
            // Price editing in the picker needs the keyboard or biometric option, bypassAuthority
            // off, and billType 1. bindItemsAdapter uses the same condition for hasExtraRow.
            materialsEdit.allowPriceEdit = (DbOptions.isKeyboardShown || DbOptions.isBiometric) && !billSettings.bypassAuthority
                    && billSettings.billType == 1;
            materialsEdit.defaultIndex  = billSettings.defaultUnitIndex;
            materialsEdit.init(this, true);
            // A group GUID other than the all-zero one limits the picker to viewable materials in
            // the listed groups, which are formatted by AppContext.toSqlList.
            if (!billSettings.groupGuid.equals("00000000-0000-0000-0000-000000000000"))
                materialsEdit.filterClause = "(IsView=1) and (GroupGUID in (" + AppContext.toSqlList(billSettings.groupGuid) + "))";

            qtyEdit         = (ArbDBEditText) findViewById(R.id.editQtyItems);
            priceEdit       = (ArbDBEditText) findViewById(R.id.editPriceItems);
            notesEdit       = (ArbDBEditText) findViewById(R.id.editNotesItems);
            costEdit        = (CostEdit)      findViewById(R.id.editCostItems);
            storeEdit       = (StoresEdit)    findViewById(R.id.editStoreItems);
            costEdit.init(this);
            storeEdit.init(this);
            discountEdit        = (ArbDBEditText) findViewById(R.id.editDiscItems);
            discountCelsiusEdit = (ArbDBEditText) findViewById(R.id.editDiscCelsiusItems);
            extraEdit           = (ArbDBEditText) findViewById(R.id.editExtraItems);
            extraCelsiusEdit    = (ArbDBEditText) findViewById(R.id.editExtraCelsiusItems);
            bonusQtyEdit        = (ArbDBEditText) findViewById(R.id.editBonusQtyItems);
            vatEdit             = (ArbDBEditText) findViewById(R.id.editVATItems);
            vatCelsiusEdit      = (ArbDBEditText) findViewById(R.id.editVATCelsiusItems);

            TextView textVAT              = (TextView)     findViewById(R.id.textTotal);
            totalEdit                      = (ArbDBEditTotal) findViewById(R.id.editTotal);
            totalFinalEdit                 = (ArbDBEditTotal) findViewById(R.id.editTotalFinal);
            netEdit                        = (ArbDBEditTotal) findViewById(R.id.editNet);
            discountTotalEdit              = (ArbDBEditTotal) findViewById(R.id.editDiscount);
            extraTotalEdit                 = (ArbDBEditTotal) findViewById(R.id.editExtra);
            taxTotalEdit                   = (ArbDBEditTotal) findViewById(R.id.editTax);
            vatTotalEdit                   = (ArbDBEditTotal) findViewById(R.id.editVAT);
            discTableTotalEdit             = (ArbDBEditTotal) findViewById(R.id.editDiscTable);
            extraTableTotalEdit            = (ArbDBEditTotal) findViewById(R.id.editExtraTable);
            firstPaymentCashEdit           = (ArbDBEditTotal) findViewById(R.id.editFirstPaymentCash);
            firstPaymentBankEdit           = (ArbDBEditTotal) findViewById(R.id.editFirstPaymentBank);
            firstPaymentPointsEdit         = (ArbDBEditTotal) findViewById(R.id.editFirstPaymentPoints);
            originalBillsButton            = (ArbDbButton) findViewById(R.id.butOriginalBills);
            if (originalBillsButton != null) {
                originalBillsButton.setOnClickListener(new OriginalBillsClickListener());
                originalBillsButton.setOnLongClickListener(new OriginalBillsLongClickListener());
            }

            taxButton         = (Button) findViewById(R.id.butTax);
            discountButton    = (Button) findViewById(R.id.butDiscount);
            extraButton       = (Button) findViewById(R.id.butExtra);
            discTableButton   = (Button) findViewById(R.id.butDiscTable);
            extraTableButton  = (Button) findViewById(R.id.butExtraTable);
            unitSpinner       = (Spinner) findViewById(R.id.spinnerUnityItems);

            // Runs when the picker's GUID changes. The all-zero GUID clears price and quantity and
            // reloads units. A new material loads offers, price, quantity and units. Repeating
            // currentItemGuid does nothing.
            materialsEdit.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public void onGuidChanged(BillRow Data, String guid) {
                    String itemguid = Data.guid;
                    try {
                        if (itemguid.equals("00000000-0000-0000-0000-000000000000")) {
                            priceEdit.setText("");
                            qtyEdit.setText("");
                            // The tag on qtyEdit carries the unit rate. It is 0 here, 1 for a
                            // fresh material, and the value from getRate once a unit is selected
                            // in the spinner.
                            qtyEdit.setTag(0);
                            loadUnitAdapter(itemguid);
                        } else {
                            if (!currentItemGuid.equals(itemguid)) {
                                currentItemGuid = itemguid;
                                // Quantity always starts at SettingsActivity.qtyDef for a newly
                                // picked material.
                                double qty = SettingsActivity.qtyDef;
                                if (SettingsActivity.isOffersDiscountBill && barcodeSearch)
                                    applyOffers(itemguid);
                                // With units enabled, the price comes from the spinner's
                                // onItemSelected instead of from loadMaterialPrice.
                                if (!billSettings.unitEnabled)
                                    loadMaterialPrice(itemguid);
                                qtyEdit.setQty(qty);
                                qtyEdit.setTag(1);
                                loadUnitAdapter(itemguid);
                                try {
                                    // The guid argument is compared with each unit's code. On a
                                    // match the spinner jumps there, and the return skips the
                                    // default-unit selection below.
                                    if (!(unitAdapter == null) && !guid.equals("")) {
                                        for (int i = 0; i < unitAdapter.count; i++) {
                                            if (unitAdapter.units[i].code.equals(guid)) {
                                                unitSpinner.setSelection(i);
                                                return;
                                            }
                                        }
                                    }
                                    // With no match, billSettings.defaultUnitIndex is applied when
                                    // it is not -1 and lies within the unit count.
                                    if (billSettings.defaultUnitIndex != -1 && billSettings.defaultUnitIndex < unitAdapter.count)
                                        unitSpinner.setSelection(billSettings.defaultUnitIndex);
                                } catch (Exception ex) {
                                    ArbGlobal.addError("Acc491", ex);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc861", ex);
                    }
                }
            });

            // Gives the picker the store GUID in use, read fresh on each call.
            materialsEdit.setOnGetStoreGUID(new MaterialsEdit.StoreGuidGetter() {
                @Override
                public String getStoreGuid() { return getStoreGUIDInUse(); }
            });

            // Selecting a unit records selectedIndex and puts the unit rate in qtyEdit's tag. It
            // rewrites the price only when both the rate and the unit price are non-zero.
            unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        if (unitAdapter == null) return;
                        selectedIndex = position;
                        double price = 0;
                        try {
                            // The bounds check leaves price at 0 for a position past the units
                            // array, and a zero price then skips the price update.
                            if (position < unitAdapter.units.length)
                                price = unitAdapter.units[position].amount;
                        } catch (Exception ex) { ArbGlobal.addError("Acc030", ex); }
                        double value = unitAdapter.getRate(position);
                        qtyEdit.setTag(value);
                        if (!(value == 0) && !(price == 0)) {
                            // Conversion order: convert from the unit's currency when
                            // DbOptions.isCustomerOn is set, divide by the bill currency value,
                            // then pass the result through toCurrencyPrice. With getCurrencyValue
                            // returning 1, the division leaves the price unchanged.
                            if (DbOptions.isCustomerOn)
                                price = AppDatabase.convertCurrency(unitAdapter.currencyGuid, price, unitAdapter.currencyValue);
                            price = price / getCurrencyValue();
                            price = AppDatabase.toCurrencyPrice(getCurrencyGUIDInUse(), price);
                            priceEdit.setText(AppSettings.formatAmount(price, false));
                        }
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc147", ex);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            ((ImageView) findViewById(R.id.imageBarcodeItems)).setOnClickListener(new BarcodeScanClickListener());
            // The base setup runs after the listeners above are attached. The watchers below come
            // after it, and currentIndex is reset to -1 again.
            super.startSetting();

            currentIndex = -1;
            // The bill-level amount and payment fields share totalsWatcher, so any edit reruns
            // refreshTotals. The two table fields get their own watchers, which also push the
            // value onto every line.
            discountTotalEdit.addTextChangedListener(totalsWatcher);
            extraTotalEdit.addTextChangedListener(totalsWatcher);
            taxTotalEdit.addTextChangedListener(totalsWatcher);
            firstPaymentCashEdit.addTextChangedListener(totalsWatcher);
            firstPaymentBankEdit.addTextChangedListener(totalsWatcher);
            firstPaymentPointsEdit.addTextChangedListener(totalsWatcher);
            discTableTotalEdit.addTextChangedListener(discTableWatcher);
            extraTableTotalEdit.addTextChangedListener(extraTableWatcher);
            // The VAT total is only ever filled by refreshTotals, from the adapter's tax total.
            vatTotalEdit.setReadOnly();

            // A license limit below 2 switches units off. That hides the unit controls just below
            // and makes onGuidChanged load prices through loadMaterialPrice.
            if (DbOptions.getLicenseLimit() < 2) billSettings.unitEnabled = false;

            // These blocks only hide views. Each disabled pattern flag hides its label, editor and
            // layout row.
            if (!billSettings.unitEnabled) {
                findViewById(R.id.layoutUnityAdapter).setVisibility(View.GONE);
                findViewById(R.id.spinnerUnityItems).setVisibility(View.GONE);
                findViewById(R.id.textUnityItems).setVisibility(View.GONE);
            }
            if (!billSettings.priceEnabled) {
                findViewById(R.id.layoutPriceAdapter).setVisibility(View.GONE);
                findViewById(R.id.layoutTotalAdapter).setVisibility(View.GONE);
                findViewById(R.id.textPriceItems).setVisibility(View.GONE);
                findViewById(R.id.editPriceItems).setVisibility(View.GONE);
            }
            if (!billSettings.notesEnabled) {
                findViewById(R.id.layoutNotesAdapter).setVisibility(View.GONE);
                findViewById(R.id.editNotesItems).setVisibility(View.GONE);
                findViewById(R.id.textNotesItems).setVisibility(View.GONE);
            }
            if (!billSettings.vatEnabled) {
                findViewById(R.id.layoutVATAdapter).setVisibility(View.GONE);
                findViewById(R.id.textVATItems).setVisibility(View.GONE);
                findViewById(R.id.editVATItems).setVisibility(View.GONE);
            }
            if (!billSettings.vatCelsiusEnabled) {
                findViewById(R.id.layoutVATCelsiusAdapter).setVisibility(View.GONE);
                findViewById(R.id.textVATCelsiusItems).setVisibility(View.GONE);
                findViewById(R.id.editVATCelsiusItems).setVisibility(View.GONE);
            }
            // With item tax in inclusive mode, the per-line VAT editors are hidden even when VAT
            // itself is enabled.
            if (billSettings.itemTaxEnabled && billSettings.taxInclusiveMode) {
                findViewById(R.id.textVATItems).setVisibility(View.GONE);
                findViewById(R.id.editVATItems).setVisibility(View.GONE);
                findViewById(R.id.textVATCelsiusItems).setVisibility(View.GONE);
                findViewById(R.id.editVATCelsiusItems).setVisibility(View.GONE);
            }
            if (!billSettings.discEnabled) {
                findViewById(R.id.layoutDiscAdapter).setVisibility(View.GONE);
                findViewById(R.id.textDiscItems).setVisibility(View.GONE);
                findViewById(R.id.editDiscItems).setVisibility(View.GONE);
            }
            if (!billSettings.costEnabled) {
                findViewById(R.id.layoutCostAdapter).setVisibility(View.GONE);
                findViewById(R.id.textCostItems).setVisibility(View.GONE);
                findViewById(R.id.editCostItems).setVisibility(View.GONE);
            }
            if (!billSettings.storeEnabled) {
                findViewById(R.id.layoutStoreAdapter).setVisibility(View.GONE);
                findViewById(R.id.textStoreItems).setVisibility(View.GONE);
                findViewById(R.id.editStoreItems).setVisibility(View.GONE);
            }
            if (!billSettings.discCelsiusEnabled) {
                findViewById(R.id.layoutDiscCelsiusAdapter).setVisibility(View.GONE);
                findViewById(R.id.textDiscCelsiusItems).setVisibility(View.GONE);
                findViewById(R.id.editDiscCelsiusItems).setVisibility(View.GONE);
            }
            ArbGlobal.addMes("startSetting:050");
            if (!billSettings.extraEnabled) {
                findViewById(R.id.layoutExtraAdapter).setVisibility(View.GONE);
                findViewById(R.id.textExtraItems).setVisibility(View.GONE);
                findViewById(R.id.editExtraItems).setVisibility(View.GONE);
            }
            if (!billSettings.extraCelsiusEnabled) {
                findViewById(R.id.layoutExtraCelsiusAdapter).setVisibility(View.GONE);
                findViewById(R.id.textExtraCelsiusItems).setVisibility(View.GONE);
                findViewById(R.id.editExtraCelsiusItems).setVisibility(View.GONE);
            }
            if (!billSettings.bonusQtyEnabled) {
                findViewById(R.id.layoutBonusQtyAdapter).setVisibility(View.GONE);
                findViewById(R.id.textBonusQtyItems).setVisibility(View.GONE);
                findViewById(R.id.editBonusQtyItems).setVisibility(View.GONE);
            }
            // The two blocks here only make views visible: the register number field and the
            // original-bills button, each behind its pattern flag.
            if (billSettings.numberRegesterVisible)
                findViewById(R.id.editNumberRegester).setVisibility(View.VISIBLE);

            if (billSettings.originalBillsEnabled && originalBillsButton != null)
                findViewById(R.id.butOriginalBills).setVisibility(View.VISIBLE);
            if (!allowPriceChange) priceEdit.setReadOnly();
            userGuid = AppDatabase.userGuid;
            // Discount and extra totals are enabled by separate view permissions. A missing modify
            // permission below also makes them read-only and disables the percent toggles for both
            // the bill field and the table field.
            discountTotalEdit.setEnabled(AppSettings.canView("allow_discount"));
            extraTotalEdit.setEnabled(AppSettings.canView("allow_extra"));
            totalEdit.setReadOnly();
            netEdit.setReadOnly();
            totalFinalEdit.setReadOnly();
            vatTotalEdit.setReadOnly();
            if (!AppSettings.canView("allow_modife_disc")) {
                discTableTotalEdit.setReadOnly();
                discountTotalEdit.setReadOnly();
                discTableButton.setEnabled(false);
                discountButton.setEnabled(false);
            }
            if (!AppSettings.canView("allow_modife_extra")) {
                extraTableTotalEdit.setReadOnly();
                extraTotalEdit.setReadOnly();
                extraTableButton.setEnabled(false);
                extraButton.setEnabled(false);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1025", ex);
        }
    }

    /**
     * Builds the list query. It reads Bills left-joined to Customers, searches customer name,
     * register number, bill number and GUID, combines that with whereFilter, and caps the result
     * at DbOptions.pageSize rows, with TOP on MSSQL and LIMIT otherwise.
     */
    @Override
    public String buildSearchQuery(String filter) {
        super.buildSearchQuery(filter);
        String query = "";
        try {
            String selectFields = "";
            String filterStr = "";
            // IsRecycleBin is qualified with the Bills table because the query joins Customers.
            String searchText = whereFilter.replace("IsRecycleBin", "Bills.IsRecycleBin");
            if (!filter.equals("")) {
                // quotes are doubled so the typed text stays a literal
                String safeFilter = filter.replace("'", "''");
                filterStr = " ((Customers." + AppDatabase.getNameField() + " LIKE '%" + safeFilter + "%') ";
                filterStr += " or (Bills.NumberRegester = '" + safeFilter + "') ";
                // On MSSQL the number is converted to varchar so it can be compared with the typed
                // text. Other engines compare it directly.
                if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
                    filterStr += " or (CONVERT(varchar, Bills.Number) = '" + safeFilter + "') ";
                else
                    filterStr += " or (Bills.Number = '" + safeFilter + "') ";
                // The GUID comparison is added only when the raw filter has the form of a GUID.
                if (ArbSQLGlobal.isValueGUID(filter))
                    filterStr += " or (Bills.GUID = '" + safeFilter + "') ";
                filterStr += " ) ";
            }
            selectFields = " select ";
            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
                selectFields = " select  top " + Integer.toString(DbOptions.pageSize);
            // Columns are aliased to fixed names. The bill number fills both Number and Name, Code
            // is empty, and the customer name becomes Notes, falling back to an empty string when
            // no customer matches.
            selectFields += " Bills.Number as Number, Bills.GUID as GUID, '' as Code,  ";
            selectFields += " Bills.Number as Name, ";
            selectFields += " Bills.Date as Date, ";
            selectFields += " Bills.Color as Color, ";
            selectFields += " coalesce(Customers." + AppDatabase.getNameField() + ", '') as Notes, ";
            selectFields += " Bills.Notes as Notes2 ";
            query = selectFields;
            query += " from Bills ";
            query += " left join Customers on Customers.GUID = Bills.CustGUID ";
            // Example: the filter "12" with a non-empty whereFilter gives "where (…) and
            // whereFilter". An empty filter leaves only "where whereFilter", and with both empty
            // no where clause is added.
            if (!filterStr.equals("")) {
                query += " where " + filterStr;
                if (!searchText.equals(""))
                    query += " and " + searchText;
            } else if (!searchText.equals(""))
                query += " where " + searchText;
            query += " order by Bills.Date DESC, Bills.Number DESC ";
            if (AppDatabase.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL)
                query += " LIMIT " + Integer.toString(DbOptions.pageSize);
        } catch (Exception ex) {
            // On error the query built so far is logged and returned.
            ArbGlobal.addError("Acc259", ex);
            ArbGlobal.addMes(query);
        }
        return query;
    }

    /**
     * Reuses the existing adapter by reloading currentIndex + 1 lines. It builds a new adapter
     * when forceNew is set or none exists, resetting currentIndex to -1 first, so the next add
     * writes to items[0].
     */
    public final void bindItemsAdapter(boolean forceNew) throws Exception {
        ListView editDetails = (ListView) findViewById(R.id.listDetails);
        if (!forceNew && itemsAdapter != null) {
            itemsAdapter.localOnly = isLocalMode;
            itemsAdapter.loadItems(items, currentIndex + 1, getCurrentGuid(), false, costCenterGuid, getDefaultPrinterGuid(), getStoreGUIDInUse());
        } else {
            currentIndex = -1;
            itemsAdapter = new BillItemsAdapter(this, editDetails, items,
                    getCurrentGuid(), getPriceGuid(), billSettings,
                    getItemsTableName(), costCenterGuid, allowPriceChange,
                    getDefaultPrinterGuid(), getStoreGUIDInUse(), isLocalMode,
                    isReturnBill());
        }
        // The store GUID is refreshed on both paths.
        itemsAdapter.storeGuid = this.getStoreGUIDInUse();

        boolean keyboardVisible = DbOptions.isKeyboardShown || DbOptions.isBiometric;
        itemsAdapter.hasExtraRow = keyboardVisible && !billSettings.bypassAuthority && billSettings.billType == 1;
        // hasUnits follows postingDefault. saveBillItems and moveBillToRecycleBin touch stock or
        // item rows through it only when it is set.
        itemsAdapter.hasUnits    = billSettings.postingDefault;
        // With bypassAuthority set, computePriceFromTotal keeps whatever value it already had.
        if (!billSettings.bypassAuthority)
            itemsAdapter.computePriceFromTotal = SettingsActivity.isChangePriceTotalAcc && AppSettings.canView("allow_price_change");
        editDetails.setAdapter(itemsAdapter);
        // While the guard is true, discTableWatcher returns at once, so writing the loaded summary
        // does not push it back onto every line. Only a visible summary changes the field and its
        // percent flag; the extra table below works the same way.
        if (billSettings.discTableEnabled) {
            DiscountSummary discTableResult = itemsAdapter.computeDiscountSummary();
            if (discTableResult.visible) {
                discTableGuard = true;
                discTableIsPercent = discTableResult.isPercent;
                discTableTotalEdit.setPrice(discTableResult.value);
                discTableGuard = false;
            }
        }
        if (billSettings.extraTableEnabled) {
            DiscountSummary res = itemsAdapter.computeExtraSummary();
            if (res.visible) {
                extraTableGuard = true;
                extraTableIsPercent = res.isPercent;
                extraTableTotalEdit.setPrice(res.value);
                extraTableGuard = false;
            }
        }
    }

    /**
     * Finds the first active type-1 offer for this pattern that names the material, its group, or
     * lists the material in OffersFormItems. It copies the offer into the percent discount field
     * when IsDiscRate is set, and into the amount field otherwise.
     */
    public final void applyOffers(String matGuid) throws Exception {
        String groupGUID = AppDatabase.getReadableDb().getValueGuid("Materials", "GroupGUID", "GUID = '" + matGuid + "'");
        String date = AppDatabase.getDateNow();
        String query = " select "
            + "    DiscOffer as DiscOffer, "
            + "     IsDiscRate as IsDiscRate "
            + "  from OffersForm "
            + "   where Type = 1 "
            + "   and (IsFullDate = 1 or (FromDate <= '" + date + "' and ToDate >= '" + date + "')) "
            + "  and ('" + patternGuid + "' in (select OffersFormSource.PatternGUID from OffersFormSource where OffersFormSource.ParentGUID = OffersForm.GUID) ) "
            + "     and ( "
            + "    OffersForm.MaterialGUID = '" + matGuid + "' "
            + "    or OffersForm.GroupGUID = '" + groupGUID + "' "
            + "    or '" + matGuid + "' in (select OffersFormItems.MaterialGUID from OffersFormItems where OffersFormItems.ParentGUID = OffersForm.GUID)    )  ";
        ArbDbCursor rs = AppDatabase.getReadableDb().rawQuery(query);
        try {
            rs.moveToFirst();
            // No matching offer leaves both discount fields untouched.
            if (rs.isAfterLast()) return;
            double discOffer = rs.getDouble("DiscOffer");
            boolean isDiscRate = rs.getBool("IsDiscRate");
            ArbGlobal.addMes("discOffer: " + discOffer);
            ArbGlobal.addMes("isDiscRate: " + isDiscRate);
            // A zero discount, a return bill or bypassAuthority skips the offer.
            if (discOffer != 0 && !isReturnBill() && !billSettings.bypassAuthority)
                (isDiscRate ? discountCelsiusEdit : discountEdit).setPrice(discOffer);
        } finally {
            // Runs on every path, including the early return for no offer.
            rs.close();
        }
    }

    /**
     * Inserts a new bill. The discount authority check runs first and returns false with nothing
     * written. Then the number is taken, the header, items and optional entry are written, and
     * checkBill validates the result, throwing an exception after the rows already exist if it
     * fails.
     */
    public final boolean saveNewBill(boolean isFastSave, boolean isAdd, String billGuid, String date,
            String dateTime, String pattern, int payType, String notes, String custAccGuid,
            String custGuid, String storeGuid, String costGuid,
            BillTotals totals, String currencyGuid, double currencyVal, String billNumber, String memo, boolean isShowEntry) throws Exception {
        if (!billSettings.useCurrentUser) userGuid = AppDatabase.userGuid;
        if (!(billSettings.bypassAuthority || AppSettings.checkDiscountAuthority(
                totals.balance, totals.discount, totals.discountRate,
                totals.discTableAmount, totals.discTableRate))) return false;

        // Example: with a highest number of 41 for this memo, the bill gets 42. The maximum is
        // read and the insert runs as separate steps.
        int nextNumber = AppDatabase.getMaxNumber("Bills", memo) + 1;
        ArbDbStatement SQLite_stat2 = AppDatabase.getDb().compileStatement(
            " insert into Bills  (Number, GUID, Date, DateTime, DeliveryDate, " +
            "BillsPatternsGUID, PayType, Notes, CustAccGUID, CustGUID, NumberRegester, StoreGUID, " +
            "CostGUID, QtyItems, TotalMats, Total, TotalFinal, TotalNet, Disc, DiscCelsius, Extra, " +
            "ExtraCelsius, Tax, TaxCelsius, PayCash, PayBank, PayPoints, IsImport, Color, EntryGUID, " +
            "ReferenceGUID, CurrencyGUID, CurrencyVal, DeviceSave, IsPosted, EditorGUID, SecurityID, " +
            "IsOffline, ModifiedDate, UserGUID)  values  (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
            "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
            "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
            "?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
        SQLite_stat2.bindInt(1, nextNumber);
        SQLite_stat2.bindGuid(2, billGuid);
        SQLite_stat2.bindDate(3, date);
        SQLite_stat2.bindDateTime(4, dateTime);
        SQLite_stat2.bindDate(5, date);
        SQLite_stat2.bindGuid(6, pattern);
        SQLite_stat2.bindInt(7, payType);
        SQLite_stat2.bindStr(8, notes);
        SQLite_stat2.bindGuid(9, custAccGuid);
        SQLite_stat2.bindGuid(10, custGuid);
        SQLite_stat2.bindStr(11, billNumber);
        SQLite_stat2.bindGuid(12, storeGuid);
        SQLite_stat2.bindGuid(13, costGuid);
        // Totals map to columns by position: debitTotal to QtyItems, creditTotal to TotalMats,
        // balance to Total, subtotal to TotalFinal and netTotal to TotalNet. updateBill uses the
        // same mapping.
        SQLite_stat2.bindDouble(14, totals.debitTotal);
        SQLite_stat2.bindDouble(15, totals.creditTotal);
        SQLite_stat2.bindDouble(16, totals.balance);
        SQLite_stat2.bindDouble(17, totals.subtotal);
        SQLite_stat2.bindDouble(18, totals.netTotal);
        SQLite_stat2.bindDouble(19, totals.discount);
        // Rates are stored next to their amounts: discountRate in DiscCelsius, extraRate in
        // ExtraCelsius and taxRate in TaxCelsius. calculateTotals leaves each rate at 0 when its
        // field holds an amount.
        SQLite_stat2.bindDouble(20, totals.discountRate);
        SQLite_stat2.bindDouble(21, totals.extra);
        SQLite_stat2.bindDouble(22, totals.extraRate);
        SQLite_stat2.bindDouble(23, totals.tax);
        SQLite_stat2.bindDouble(24, totals.taxRate);
        SQLite_stat2.bindDouble(25, totals.payCash);
        SQLite_stat2.bindDouble(26, totals.payBank);
        SQLite_stat2.bindDouble(27, totals.payPoints);
        // IsImport is always 0 for bills inserted here.
        SQLite_stat2.bindInt(28, 0);
        SQLite_stat2.bindInt(29, billColor);
        SQLite_stat2.bindGuid(30, entryHoldGuid);
        SQLite_stat2.bindGuid(31, originalBillGuid);
        SQLite_stat2.bindGuid(32, currencyGuid);
        SQLite_stat2.bindDouble(33, currencyVal);
        SQLite_stat2.bindInt(34, AppDatabase.getDeviceSaveId());
        SQLite_stat2.bindBool(35, allowPosting);
        // EditorGUID takes the userGuid field, while UserGUID at position 40 always takes
        // AppDatabase.userGuid.
        SQLite_stat2.bindGuid(36, userGuid);
        SQLite_stat2.bindInt(37, securityId);
        // IsOffline is taken from AppDatabase.isPosted.
        SQLite_stat2.bindBool(38, AppDatabase.isPosted);
        SQLite_stat2.bindDateTime(39, AppDatabase.getDateTimeNow());
        SQLite_stat2.bindGuid(40, AppDatabase.userGuid);
        SQLite_stat2.executeInsert();

        // isShowEntry becomes isForceInsert, which gives every line a new GUID. bypassAuthority
        // becomes qtyAdjust, which decides the stock direction.
        saveBillItems(billGuid, isShowEntry, billSettings.bypassAuthority);

        // The entry header is inserted before posting. onBillSaved lets an override work with the
        // poster before postBill runs.
        if (!entryHoldGuid.equals("00000000-0000-0000-0000-000000000000")) {
            saveHoldEntry();
            BillEntryPoster entryPoster = new BillEntryPoster(AppDatabase.getDb());
            onBillSaved(entryPoster);
            entryPoster.postBill(billGuid);
        }
        // A fast save that is not an add leaves currentGuid and currentNumber unchanged.
        if (!isFastSave || isAdd) { currentGuid = billGuid; currentNumber = nextNumber; }
        if (!BillCheckUtil.checkBill(billGuid))
            throw new Exception(getLang(R.string.meg_error_saving));

        // afterSave gets the count of non-empty lines and the net total, with mode 0 for an
        // insert; updateBill passes 1.
        int actualRows = itemsAdapter.countNonEmptyRows();
        afterSave(nextNumber, billGuid, 0, totals.netTotal, actualRows);
        showMes(R.string.meg_added_successfully);
        return true;
    }

    /**
     * Gives every non-null adapter line up to rowCount a new GUID, then recomputes totals. A
     * failure part way is logged, leaving the earlier lines renamed, and totals are still
     * refreshed.
     */
    @Override
    public final void refreshItemGuids() {
        try {
            for (int i = 0; i < itemsAdapter.rowCount; i++)
                if (itemsAdapter.items[i] != null)
                    itemsAdapter.items[i].lineGuid = ArbSQLGlobal.newGuid();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc309", ex);
        }
        refreshTotals();
    }

    @Override
    public final String getBaseQuery() { return whereFilter; }

    /**
     * Returns true at the first counted line with a negative quantity, after showing an error that
     * names that line's itemCode. Lines found by indexOfMaterial are skipped, and an exception is
     * logged and returns false.
     */
    public final boolean hasNegativeQty() {
        try {
            for (int i = 0; i < itemsAdapter.rowCount; i++)
                if (itemsAdapter.indexOfMaterial(itemsAdapter.items[i].lineGuid) == -1)
                    if (itemsAdapter.items[i].quantity < 0) {
                        AppDatabase.showError(AppDatabase.getStringRes(R.string.mes_invoice_cannot_saved_negative_qty) + " \"" + itemsAdapter.items[i].itemCode + "\"");
                        return true;
                    }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc681", ex);
        }
        return false;
    }

    /**
     * Example: an empty priceListGuid gives defaultPriceGuid. A set price list wins unless
     * bypassAuthority is on.
     */
    public final String getPriceGuid() {
        if (priceListGuid.equals("") || billSettings.bypassAuthority) return billSettings.defaultPriceGuid;
        return priceListGuid;
    }

    /**
     * On MSSQL a stored procedure does the whole job and the method returns at once. Otherwise the
     * bill, its entry when one is linked, and the item rows when hasUnits is set are handled here.
     * Every path that completes returns true.
     */
    public final boolean moveBillToRecycleBin(String guid) throws Exception {
        if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            AppDatabase.getDb().execSQL("exec proSendBillRecycleBin '" + guid + "', '" + AppDatabase.userGuid + "', "
                    + AppDatabase.getDeviceSaveId());
            return true;
        }
        // The entry GUID is read before the bill is updated. A result equal to the all-zero GUID
        // skips the EntryBonds update.
        String entry = AppDatabase.getDb().getValueGuid(defaultTableName, "EntryGUID",
            "GUID = '" + guid + "'");
        ArbDbStatement SQLite_stat2 = AppDatabase.getDb().compileStatement(
            " update Bills set  IsRecycleBin = ?,  DeviceSave = ?,  " +
            "ModifiedDate = ?,  UserGUID = ?  where GUID = ? ");
        SQLite_stat2.bindBool(1, true);
        SQLite_stat2.bindInt(2, AppDatabase.getDeviceSaveId());
        SQLite_stat2.bindDateTime(3, AppDatabase.getDateTimeNow());
        SQLite_stat2.bindGuid(4, AppDatabase.userGuid);
        SQLite_stat2.bindGuid(5, guid);
        SQLite_stat2.executeUpdate();
        if (!entry.equals("00000000-0000-0000-0000-000000000000")) {
            SQLite_stat2 = AppDatabase.getDb().compileStatement(
                    " update EntryBonds set  IsRecycleBin = ?,  ModifiedDate = ?,  UserGUID = ?  where GUID = ? ");
            SQLite_stat2.bindBool(1, true);
            SQLite_stat2.bindDateTime(2, AppDatabase.getDateTimeNow());
            SQLite_stat2.bindGuid(3, AppDatabase.userGuid);
            SQLite_stat2.bindGuid(4, entry);
            SQLite_stat2.executeUpdate();
        }
        // Item rows are removed for currentGuid, not for the guid argument. deleteCurrent passes
        // currentGuid, so the two agree there. Their stock is taken back only where it was moved.
        if (itemsAdapter.hasUnits)
            AppDatabase.deleteRecord("BillItems", currentGuid, getStoreGUIDInUse(), billSettings.bypassAuthority, false);
        return true;
    }

    /**
     * Updates an existing bill in the same order as saveNewBill: authority check with a false
     * return, header update, item rewrite, entry handling, then checkBill.
     */
    public final boolean updateBill(String guid, String date, String dateTime, String pattern,
            int payType, String notes, String custAccGuid, String custGuid, String storeGuid,
            String costGuid, BillTotals totals, String currencyGuid, double currencyVal,
            String billNumber, boolean isShowEntry) throws Exception {
        if (!billSettings.useCurrentUser) userGuid = AppDatabase.userGuid;
        if (!(billSettings.bypassAuthority || AppSettings.checkDiscountAuthority(
                totals.balance, totals.discount, totals.discountRate,
                totals.discTableAmount, totals.discTableRate))) return false;

        ArbDbStatement SQLite_stat2 = AppDatabase.getDb().compileStatement(
            " update Bills set  Date = ?, DateTime = ?, DeliveryDate = ?, " +
            "billsPatternsGUID = ?, PayType = ?, Notes = ?, CustAccGUID = ?, CustGUID = ?, " +
            "NumberRegester = ?, StoreGUID = ?, CostGUID = ?, QtyItems = ?, TotalMats = ?, Total = ?, " +
            "TotalFinal = ?, TotalNet = ?, Disc = ?, DiscCelsius = ?, Extra = ?, ExtraCelsius = ?, " +
            "Tax = ?, TaxCelsius = ?, PayCash = ?, PayBank = ?, PayPoints = ?, Color = ?, " +
            "ReferenceGUID = ?, EntryGUID = ?, CurrencyGUID = ?, CurrencyVal = ?, DeviceSave = ?, " +
            "IsPosted = ?, EditorGUID = ?, SecurityID = ?, IsOffline = ?, ModifiedDate = ?, UserGUID = ?  " +
            "where GUID = ? ");
        SQLite_stat2.bindDate(1, date);
        SQLite_stat2.bindDateTime(2, dateTime);
        SQLite_stat2.bindDate(3, date);
        SQLite_stat2.bindGuid(4, pattern);
        SQLite_stat2.bindInt(5, payType);
        SQLite_stat2.bindStr(6, notes);
        SQLite_stat2.bindGuid(7, custAccGuid);
        SQLite_stat2.bindGuid(8, custGuid);
        SQLite_stat2.bindStr(9, billNumber);
        SQLite_stat2.bindGuid(10, storeGuid);
        SQLite_stat2.bindGuid(11, costGuid);
        SQLite_stat2.bindDouble(12, totals.debitTotal);
        SQLite_stat2.bindDouble(13, totals.creditTotal);
        SQLite_stat2.bindDouble(14, totals.balance);
        SQLite_stat2.bindDouble(15, totals.subtotal);
        SQLite_stat2.bindDouble(16, totals.netTotal);
        SQLite_stat2.bindDouble(17, totals.discount);
        SQLite_stat2.bindDouble(18, totals.discountRate);
        SQLite_stat2.bindDouble(19, totals.extra);
        SQLite_stat2.bindDouble(20, totals.extraRate);
        SQLite_stat2.bindDouble(21, totals.tax);
        SQLite_stat2.bindDouble(22, totals.taxRate);
        SQLite_stat2.bindDouble(23, totals.payCash);
        SQLite_stat2.bindDouble(24, totals.payBank);
        SQLite_stat2.bindDouble(25, totals.payPoints);
        SQLite_stat2.bindInt(26, billColor);
        // ReferenceGUID and EntryGUID sit at positions 27 and 28 here, in the reverse of their
        // order in the insert, so these two binds must stay paired with those columns.
        SQLite_stat2.bindGuid(27, originalBillGuid);
        SQLite_stat2.bindGuid(28, entryHoldGuid);
        SQLite_stat2.bindGuid(29, currencyGuid);
        SQLite_stat2.bindDouble(30, currencyVal);
        SQLite_stat2.bindInt(31, AppDatabase.getDeviceSaveId());
        SQLite_stat2.bindBool(32, allowPosting);
        SQLite_stat2.bindGuid(33, userGuid);
        SQLite_stat2.bindInt(34, securityId);
        SQLite_stat2.bindBool(35, AppDatabase.isPosted);
        SQLite_stat2.bindDateTime(36, AppDatabase.getDateTimeNow());
        SQLite_stat2.bindGuid(37, AppDatabase.userGuid);
        SQLite_stat2.bindGuid(38, guid);
        SQLite_stat2.executeUpdate();

        saveBillItems(guid, isShowEntry, billSettings.bypassAuthority);

        if (!entryHoldGuid.equals("00000000-0000-0000-0000-000000000000")) {
            // If the linked entry row is missing, it is inserted. Otherwise only its header is
            // refreshed from the date field, the notes field and the current currency.
            if (AppDatabase.getDb().getCount("EntryBonds", "GUID = '" + entryHoldGuid + "'") == 0) {
                saveHoldEntry();
            } else {
                String entryGuid = entryHoldGuid;
                String entryDate = dateEdit.getDate();
                String entryNotes = billNotesEdit.getStr();

                ArbDbStatement common_SQLite_stat = AppDatabase.getDb().compileStatement(
                        " update EntryBonds set  Date = ?, Notes = ?, CurrencyGUID = ?," +
                        " CurrencyVal = ?, SecurityID = ?, ModifiedDate = ?, UserGUID = ?  where GUID = ? ");
                common_SQLite_stat.bindDate(1, entryDate);
                common_SQLite_stat.bindStr(2, entryNotes);
                common_SQLite_stat.bindGuid(3, getCurrencyGUIDInUse());
                common_SQLite_stat.bindDouble(4, getCurrencyValue());
                common_SQLite_stat.bindInt(5, securityId);
                common_SQLite_stat.bindDateTime(6, AppDatabase.getDateTimeNow());
                common_SQLite_stat.bindGuid(7, AppDatabase.userGuid);
                common_SQLite_stat.bindGuid(8, entryGuid);
                common_SQLite_stat.executeUpdate();
            }

            BillEntryPoster entryPoster = new BillEntryPoster(AppDatabase.getDb());
            onBillSaved(entryPoster);
            entryPoster.postBill(guid);
        }
        if (!BillCheckUtil.checkBill(guid))
            throw new Exception(getLang(R.string.meg_error_saving));

        int actualRows = itemsAdapter.countNonEmptyRows();
        // afterSave gets currentNumber and currentGuid, not the guid argument, with mode 1 for an
        // update.
        afterSave(currentNumber, currentGuid, 1, totals.netTotal, actualRows);
        showMes(R.string.meg_update_successfully);
        return true;
    }

    /**
     * Any record change empties the line count, so the next add starts again at items[0].
     */
    @Override
    public void onRecordChanged(String guid) throws Exception {
        super.onRecordChanged(guid);
        currentIndex = -1;
    }

    /**
     * A permanent delete removes the item rows through the adapter before the base delete runs.
     * Otherwise the bill goes to the recycle bin and afterDelete runs with an empty argument.
     */
    @Override
    public void deleteCurrent() throws Exception {
        if (billSettings.deletePermanently) {
            itemsAdapter.deleteItems(currentGuid, billSettings.bypassAuthority);
            super.deleteCurrent();
        } else {
            moveBillToRecycleBin(currentGuid);
            afterDelete("");
        }
    }

    /**
     * Clears the form for a new bill. It restores the default flags and users, empties every total
     * and line field, reapplies the fixed tax, discount and extra values from the pattern, and
     * rebuilds the adapter with no lines.
     */
    @Override
    public void resetForm() {
        BillSettings billSetting = billSettings;
        clearFields(true);
        try {
            entryHoldGuid = "00000000-0000-0000-0000-000000000000";
            selectedIndex = -1;
            originalBillGuid = "00000000-0000-0000-0000-000000000000";
            userGuid = AppDatabase.userGuid;
            currentIndex = -1;
            if (billNotesEdit != null) billNotesEdit.setText("");
            discountTotalEdit.setText("");
            extraTotalEdit.setText("");
            taxTotalEdit.setText("");
            firstPaymentCashEdit.setText("");
            firstPaymentBankEdit.setText("");
            firstPaymentPointsEdit.setText("");
            discTableTotalEdit.setText("");
            extraTableTotalEdit.setText("");
            allowPosting = billSetting.postingDefault;
            if (dateEdit != null) dateEdit.resetDate();
            taxIsPercent       = billSetting.taxIsPercentDefault;

            discIsPercent      = billSetting.discIsPercentDefault;
            extraIsPercent     = billSetting.extraIsPercentDefault;
            // The table percent flags start from the same defaults as the bill-level discount and
            // extra flags.
            discTableIsPercent = billSetting.discIsPercentDefault;
            extraTableIsPercent= billSetting.extraIsPercentDefault;

            // A pattern tax with a non-zero value is written and locked by removing the key
            // listener. Its percent flag stays at taxIsPercentDefault.
            if (!billSetting.taxGuid.equals("00000000-0000-0000-0000-000000000000") && billSetting.taxValue != 0) {
                taxTotalEdit.setText(AppSettings.formatAmount(billSetting.taxValue, false));
                taxTotalEdit.setKeyListener(null);
            }
            // A fixed discount goes to the table field when the discount table is enabled, and to
            // the bill discount field otherwise. The chosen field and its toggle are locked; the
            // extra block below follows the same rule.
            if (!billSetting.discTableGuid.equals("00000000-0000-0000-0000-000000000000") && billSetting.discTableValue != 0) {
                if (billSetting.discTableEnabled) {
                    discTableTotalEdit.setText(AppSettings.formatAmount(billSetting.discTableValue, false));
                    discTableTotalEdit.setKeyListener(null);
                    discTableButton.setEnabled(false);
                } else {
                    discountTotalEdit.setText(AppSettings.formatAmount(billSetting.discTableValue, false));
                    discountTotalEdit.setKeyListener(null);
                    discountButton.setEnabled(false);
                }
            }
            if (!billSetting.extraTableGuid.equals("00000000-0000-0000-0000-000000000000") && billSetting.extraTableValue != 0) {
                if (billSetting.extraTableEnabled) {
                    extraTableTotalEdit.setText(AppSettings.formatAmount(billSetting.extraTableValue, false));
                    extraTableTotalEdit.setKeyListener(null);
                    extraTableButton.setEnabled(false);
                } else {
                    extraTotalEdit.setText(AppSettings.formatAmount(billSetting.extraTableValue, false));
                    extraTotalEdit.setKeyListener(null);
                    extraButton.setEnabled(false);
                }
            }
            currentItemGuid = "00000000-0000-0000-0000-000000000000";
            materialsEdit.clear();
            qtyEdit.setText("");
            priceEdit.setText("");
            notesEdit.setText("");
            costEdit.clear();
            storeEdit.clear();
            discountEdit.setText("");
            discountCelsiusEdit.setText("");
            extraEdit.setText("");
            extraCelsiusEdit.setText("");
            bonusQtyEdit.setText("");
            vatEdit.setText("");
            vatCelsiusEdit.setText("");
            // Builds a fresh adapter and resets currentIndex once more.
            bindItemsAdapter(true);
            // An empty label restores the default original-invoice text.
            setOriginalLabel("");
        } catch (Exception ex) {
            ArbGlobal.addError("Acc593", ex);
        }
    }

    /**
     * Fills the bill-level fields from a Bills row. A non-zero percent column wins over the
     * amount, which is divided by the currency value. Example: Disc 50 with DiscCelsius 10 shows
     * 10 and sets discIsPercent, while Disc 50 with DiscCelsius 0 shows 50 as an amount.
     */
    public final void loadBillTotals(ArbDbCursor RST) {
        double value = 0;
        try {
            value = RST.getDouble("Disc") / getCurrencyValue();
            double percent = RST.getDouble("DiscCelsius");
            discIsPercent = !(percent == 0);
            if (discIsPercent)
                discountTotalEdit.setText(AppSettings.formatAmount(percent, false));
            else
                discountTotalEdit.setText(AppSettings.formatAmount(value, false));
            value   = RST.getDouble("Extra") / getCurrencyValue();
            double percent2 = RST.getDouble("ExtraCelsius");
            extraIsPercent = !(percent2 == 0);
            if (extraIsPercent)
                extraTotalEdit.setText(AppSettings.formatAmount(percent2, false));
            else
                extraTotalEdit.setText(AppSettings.formatAmount(value, false));
            value   = RST.getDouble("Tax") / getCurrencyValue();
            double percent3 = RST.getDouble("TaxCelsius");
            taxIsPercent = !(percent3 == 0);
            // When both tax columns are zero, the flag falls back to the pattern default, so the
            // field shows 0 in that mode.
            if (value == 0 && percent3 == 0)
                taxIsPercent = billSettings.taxIsPercentDefault;
            if (taxIsPercent)
                taxTotalEdit.setText(AppSettings.formatAmount(percent3, false));
            else
                taxTotalEdit.setText(AppSettings.formatAmount(value, false));
            firstPaymentCashEdit.setPrice(RST.getDouble("PayCash") / getCurrencyValue());
            firstPaymentBankEdit.setPrice(RST.getDouble("PayBank") / getCurrencyValue());
            firstPaymentPointsEdit.setPrice(RST.getDouble("PayPoints") / getCurrencyValue());
        } catch (Exception ex) {
            ArbGlobal.addError("Acc498", ex);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 6 is the barcode scan started by BarcodeScanClickListener. If the
            // SCAN_RESULT extra is missing, getStringExtra yields null and trim throws; the catch
            // logs the error.
            if (requestCode == 6) {
                if (resultCode != RESULT_OK) return;
                String barcode = data.getStringExtra("SCAN_RESULT").trim();
                scanBarcode(barcode);
            } else if (requestCode == 15 && resultCode == RESULT_OK) {
                int idx = DbOptions.getIndexValue(latinFlag);
                boolean latin = AppDatabase.isLatinMode();
                boolean isReturn = billSettings.billType == 2 || billSettings.billType == 3;
                String base = isReturn ? "Bill_return" : "Bill";
                ReportHelper.saveReport(this, data, ReportHelper.getReportFile(idx, base, latin), AppDatabase.isLatinMode());
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc527", ex);
        }
    }

    /**
     * Recomputes the totals shown on screen from the adapter and the bill fields. Example: items
     * 200 with a 10% discount give 20; extra at 5% of 180 gives 9; base 189; tax at 15% gives
     * 28.35; final 217.35. With 50 paid in cash the net is 167.35. Only cash and bank are
     * subtracted here.
     */
    public final void refreshTotals() {
        try {
            if (taxIsPercent)      taxButton.setText("%");      else taxButton.setText("$");
            if (discIsPercent)     discountButton.setText("%"); else discountButton.setText("$");
            if (extraIsPercent)    extraButton.setText("%");    else extraButton.setText("$");
            if (discTableIsPercent)  discTableButton.setText("%");  else discTableButton.setText("$");
            if (extraTableIsPercent) extraTableButton.setText("%"); else extraTableButton.setText("$");
            double payTotal = firstPaymentCashEdit.getDouble() + firstPaymentBankEdit.getDouble();
            TotalsHolder tot = itemsAdapter.calculateTotals();
            double total = tot.balance;
            vatTotalEdit.setPrice(tot.taxTotal);
            totalEdit.setPrice(total);
            double discount = discIsPercent ? total * discountTotalEdit.getDouble() / 100 : discountTotalEdit.getDouble();
            double extra    = extraIsPercent ? (total - discount) * extraTotalEdit.getDouble() / 100 : extraTotalEdit.getDouble();
            double base     = total - discount + extra;
            double taxAmount = 0;
            if (taxIsPercent) {
                double t = taxTotalEdit.getDouble();
                // A negative percent is read as tax already contained in the base. For t = -15 on
                // base 115, taxAmount is -(115 - 115/1.15) = -15. Because that amount is not
                // positive, the final total stays 115 and the net is not raised.
                taxAmount = t < 0 ? -1 * (base - base / ((-1 * t / 100) + 1)) : (base) * t / 100;
            } else {
                taxAmount = taxTotalEdit.getDouble();
            }
            if (taxAmount > 0)
                totalFinalEdit.setPrice(base + taxAmount);
            else
                totalFinalEdit.setPrice(base);
            // The net starts from the amount before tax, and tax is added back only when positive.
            double net = base - payTotal;
            if (taxAmount > 0) net += taxAmount;
            netEdit.setPrice(net);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1070", ex);
        }
    }

    /**
     * Builds the figures saved with the bill. Discount applies to the item balance, extra to the
     * amount after discount, and tax to the amount after extra, each rounded with roundAmount when
     * entered as a percent. All payments, points included, are then subtracted. Example: balance
     * 100, 10% off gives 10, 5% extra on 90 gives 4.5, then 15% tax on 94.5.
     */
    public final BillTotals calculateTotals() {
        BillTotals billTotals = new BillTotals();
        TotalsHolder tot = itemsAdapter.calculateTotals();
        billTotals.debitTotal  = tot.debitTotal;
        billTotals.creditTotal = tot.creditTotal;
        billTotals.balance     = tot.balance;
        billTotals.discount = 0;
        billTotals.discTableAmount = 0;
        billTotals.extra = 0;
        billTotals.tax = 0;
        billTotals.discountRate = 0;
        billTotals.discTableRate = 0;
        billTotals.extraRate = 0;
        billTotals.taxRate = 0;
        // The table discount is only recorded, as a rate or an amount. It does not change subtotal
        // here.
        if (discTableIsPercent)
            billTotals.discTableRate = discTableTotalEdit.getDouble();
        else
            billTotals.discTableAmount = discTableTotalEdit.getDouble();
        extraTableTotalEdit.getDouble();
        billTotals.subtotal = billTotals.balance;
        if (discIsPercent) {
            billTotals.discountRate = discountTotalEdit.getDouble();
            billTotals.discount = AppSettings.roundAmount(billTotals.subtotal * billTotals.discountRate / 100);
        } else
            billTotals.discount = discountTotalEdit.getDouble();
        billTotals.subtotal -= billTotals.discount;
        if (extraIsPercent) {
            billTotals.extraRate = extraTotalEdit.getDouble();
            billTotals.extra = AppSettings.roundAmount(billTotals.subtotal * billTotals.extraRate / 100);
        } else
            billTotals.extra = extraTotalEdit.getDouble();
        billTotals.subtotal += billTotals.extra;
        if (taxIsPercent) {
            billTotals.taxRate = taxTotalEdit.getDouble();
            billTotals.tax = AppSettings.roundAmount(billTotals.subtotal * billTotals.taxRate / 100);
        } else
            billTotals.tax = taxTotalEdit.getDouble();
        billTotals.subtotal += billTotals.tax;
        billTotals.payCash  = firstPaymentCashEdit.getDouble();
        billTotals.payBank  = firstPaymentBankEdit.getDouble();
        billTotals.payPoints= firstPaymentPointsEdit.getDouble();
        billTotals.netTotal= billTotals.subtotal - (billTotals.payCash + billTotals.payBank + billTotals.payPoints);
        // With a currency value other than 1, amounts are scaled to the stored currency, while the
        // rates, debitTotal and discTableAmount stay as entered. getCurrencyValue returns 1 here,
        // so only an override reaches this block.
        if (getCurrencyValue() != 1) {
            billTotals.discount *= getCurrencyValue();
            billTotals.extra   *= getCurrencyValue();
            billTotals.tax     *= getCurrencyValue();
            billTotals.balance *= getCurrencyValue();
            billTotals.payCash   *= getCurrencyValue();
            billTotals.payBank   *= getCurrencyValue();
            billTotals.payPoints *= getCurrencyValue();
            billTotals.creditTotal *= getCurrencyValue();
            billTotals.subtotal   *= getCurrencyValue();
            billTotals.netTotal   *= getCurrencyValue();
        }
        return billTotals;
    }

    /**
     * Empty hook, called with the poster before postBill on both save paths.
     */
    public void onBillSaved(BillEntryPoster ep) {
    }

    /**
     * A return bill needs billClass 1 together with billType 2 or 3. The report choices in this
     * class check billType alone.
     */
    public final boolean isReturnBill() {
        return billSettings.billClass==1&&(billSettings.billType==2||billSettings.billType==3);
    }

    /**
     * Checks the line fields and builds one item. Without the modify right, with no material, or
     * with a zero quantity it stops, showing a message only when interactive. Notes over 100
     * characters always show a message.
     */
    public final void addItem(boolean interactive) {
        BillSettings billSetting = billSettings;
        if (!canModify()) {
            if (interactive)
                showMes(R.string.mes_you_have_power_modify);
            return;
        }
        try {
            double price      = priceEdit.getDouble();
            double discPercent   = discountCelsiusEdit.getDouble();
            double extraPercent  = extraCelsiusEdit.getDouble();
            double disc          = discountEdit.getDouble();
            double extra         = extraEdit.getDouble();
            double vat           = vatEdit.getDouble();
            double vatCelsius    = vatCelsiusEdit.getDouble();
            double bonusQty      = bonusQtyEdit.getDouble();
            // When prices are hidden, the line price is stored as 0.
            if (!billSetting.priceEnabled)
                price = 0;
            double qty = qtyEdit.getDouble();
            int mat = 0;
            String unitname = "";
            double unitvalue = 1;
            // Unit type, rate and name come from the selected spinner unit. Each read of units has
            // its own bounds check.
            if (selectedIndex != -1 && !(unitAdapter == null)) {
                try {
                    if (!(unitAdapter.units == null) && selectedIndex < unitAdapter.units.length)
                        mat = unitAdapter.units[selectedIndex].type;
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc033", ex);
                }
                double value = unitAdapter.getRate(selectedIndex);
                unitvalue = value;
                try {
                    if (!(unitAdapter.units == null) && selectedIndex < unitAdapter.units.length)
                        unitname = unitAdapter.units[selectedIndex].name;
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc032", ex);
                    unitname = "";
                }
            }
            String notes = notesEdit.getStr();
            String guid  = materialsEdit.getGUID();
            String costGuid  = costEdit.getGUID();
            String storeGuid = storeEdit.getGUID();
            String costName  = costEdit.getStr();
            String storeName = storeEdit.getStr();
            if (guid.equals("00000000-0000-0000-0000-000000000000")) {
                if (interactive) showMes(R.string.meg_check_material);
                return;
            }
            if (qty == 0) {
                if (interactive) showMes(R.string.meg_check_qty);
                return;
            }
            if (notes.length() > 100) {
                showMes(R.string.meg_note_larger_than_100_characters);
                return;
            }
            // A non-zero percent in the table field replaces the line's own percent.
            if (billSetting.discTableEnabled && discTableIsPercent) {
                double v = discTableTotalEdit.getDouble();
                if (!(v == 0)) discPercent = v;
            }
            if (billSetting.extraTableEnabled && extraTableIsPercent) {
                double v = extraTableTotalEdit.getDouble();
                if (!(v == 0)) extraPercent = v;
            }
            // A percent wins over a typed amount. Price 10, quantity 3 and a 10% discount give
            // disc 3, whatever discountEdit held.
            double discAmount = price * qty;
            if (!(discPercent == 0)) disc  = discAmount * discPercent / 100;
            if (!(extraPercent == 0)) extra = discAmount * extraPercent / 100;

            // On the interactive MSSQL path this call returns before the line exists. The fields
            // are still cleared and totals refreshed straight away.
            queryAndAddItem(interactive, guid, qty, price, mat, unitname, unitvalue,
                    disc, discPercent, extra, extraPercent, vat, vatCelsius,
                    bonusQty, notes, costGuid, costName, storeGuid, storeName);
            currentItemGuid = "00000000-0000-0000-0000-000000000000";
            materialsEdit.clear();
            priceEdit.setText("");
            qtyEdit.setText("");
            notesEdit.setText("");
            vatEdit.setText("");
            vatCelsiusEdit.setText("");
            discountEdit.setText("");
            discountCelsiusEdit.setText("");
            extraEdit.setText("");
            extraCelsiusEdit.setText("");
            bonusQtyEdit.setText("");
            costEdit.clear();
            storeEdit.clear();
            refreshTotals();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc592", ex);
        }
    }

    /**
     * Builds the material lookup with stock for the store in use, summing StoresInventory and
     * StoresPos, plus the linked tax. Interactive calls on MSSQL run the query in
     * QueryAddItemThread behind a progress dialog. All other calls run it here and hand the cursor
     * to addItemFromCursor.
     */
    public final void queryAndAddItem(boolean interactive, String matGuid, double qty, double price,
                                 int unitType, String unitCode, double unitRate,
                                 double disc, double discPercent, double extra, double extraPercent,
                                 double vat, double vatCelsius, double bonusQty,
                                 String notes, String costGuid, String costName,
                                 String storeGuid, String storeName) {
        String fetchQuery = " select Materials.GUID, Materials." + AppDatabase.getNameField() + " as Name " +
                " , Coalesce(StoresInventory.Qty, 0) + Coalesce(StoresPos.Qty, 0) as Warehouse " +
                " , Materials.Type as MatType " +
                " , Coalesce(Taxes.GUID, '00000000-0000-0000-0000-000000000000') as TaxGUID " +
                " , Coalesce(Taxes." + AppDatabase.getNameField() + ", '') as TaxName " +
                " , Coalesce(Taxes.Price, 0) as TaxPrice " +
                " , Coalesce(Taxes.Type, 0) as TaxType " +
                " from Materials " +
                " left join Taxes on Taxes.GUID = TaxGUID ";

        fetchQuery += " left join StoresInventory on StoresInventory.MaterialGUID = Materials.GUID" +
                      " and (StoresInventory.StoreGUID = '" + getStoreGUIDInUse() + "') ";

        // The store GUID literal is closed by the next statement, which adds the quote and
        // bracket.
        fetchQuery += " left join StoresPos on StoresPos.MaterialGUID = Materials.GUID" +
                      " and (StoresPos.StoreGUID = '" + getStoreGUIDInUse();

        fetchQuery += "') ";
        fetchQuery += " where Materials.GUID = '" + matGuid + "'";

        if (interactive && AppDatabase.getDbConfig().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            showProgress(null, R.string.loading_please_wait, false);
            new QueryAddItemThread(this, fetchQuery, qty, price, unitType, unitCode,
                    unitRate, disc, discPercent, extra, extraPercent, vat, vatCelsius,
                    bonusQty, notes, costGuid, costName, storeGuid, storeName).start();
            return;
        }
        ArbDbCursor cur = null;
        try {
            cur = AppDatabase.getReadableDb().rawQuery(fetchQuery);
            addItemFromCursor(cur, qty, price, unitType, unitCode, unitRate, disc,
                    discPercent, extra, extraPercent, vat, vatCelsius, bonusQty, notes,
                    costGuid, costName, storeGuid, storeName);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc128", ex);
            // On success addItemFromCursor closes the cursor. Here it is closed only when the
            // query or the hand-off throws.
            try { if (cur != null) cur.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Appends one InvoiceLine from the first cursor row and the typed values, refreshes the list
     * and selects the new row. An empty cursor adds nothing, but totals are still refreshed.
     */
    public final void addItemFromCursor(ArbDbCursor rs, double qty, double price, int unitType,
                                   String unitCode, double unitRate, double disc,
                                   double discPercent, double extra, double extraPercent,
                                   double vat, double vatCelsius, double bonusQty,
                                   String notes, String costGuid, String costName,
                                   String storeGuid, String storeName) {
        BillSettings billSetting = billSettings;
        try {
            try {
                rs.moveToFirst();
                if (!rs.isAfterLast()) {
                    currentIndex++;
                    items[currentIndex] = new InvoiceLine();
                    // itemType holds the 1-based line number, which saveBillItems writes to the
                    // Number column.
                    items[currentIndex].itemType = currentIndex + 1;
                    items[currentIndex].lineGuid = ArbSQLGlobal.newGuid();
                    // Fields are reused by position. itemName gets the material GUID and itemCode
                    // the name. grossAmount holds the discount, costPrice the discount percent,
                    // profitAmount the extra, subtotal the extra percent, taxAmount the bonus
                    // quantity, baseAmount the VAT and computedAmount the VAT percent.
                    // saveBillItems reads them back in the same pairs.
                    items[currentIndex].itemName = rs.getGuid("GUID");
                    items[currentIndex].itemCode = rs.getStr("Name");
                    items[currentIndex].netAmount = price;
                    items[currentIndex].grossAmount = disc;
                    items[currentIndex].quantity = qty;
                    items[currentIndex].unitFactor = unitRate;
                    items[currentIndex].reference = unitCode;
                    items[currentIndex].remark = notes;
                    items[currentIndex].subtotal = extraPercent;
                    items[currentIndex].profitAmount = extra;
                    items[currentIndex].costPrice = discPercent;
                    items[currentIndex].taxAmount = bonusQty;
                    items[currentIndex].status = unitType;
                    // storeGuid receives the cost-centre GUID and unitGuid the store GUID.
                    // saveBillItems binds them to CostGUID and StoreGUID.
                    items[currentIndex].storeGuid = costGuid;
                    items[currentIndex].note = costName;
                    items[currentIndex].unitGuid = storeGuid;
                    items[currentIndex].memo = storeName;
                    items[currentIndex].lineKind = rs.getInt("MatType");
                    items[currentIndex].baseAmount = vat;
                    items[currentIndex].computedAmount = vatCelsius;
                    // With item tax on, the material's tax replaces the typed VAT percent. A tax
                    // of type 0 is stored negated, so a price of 15 becomes -15; any other type
                    // keeps 15.
                    if (billSetting.itemTaxEnabled) {
                        items[currentIndex].parentGuid = rs.getGuid("TaxGUID");
                        rs.getStr("TaxName");
                        items[currentIndex].amount = rs.getDouble("TaxPrice");
                        items[currentIndex].direction = rs.getInt("TaxType");
                        double taxPrice = rs.getDouble("TaxPrice");
                        if (rs.getInt("TaxType") == 0)
                            items[currentIndex].computedAmount = taxPrice * -1;
                        else
                            items[currentIndex].computedAmount = taxPrice;
                    }
                    items[currentIndex].stockLimit = rs.getDouble("Warehouse");
                    // A stock shortfall only shows a warning; the line is still added.
                    if (!billSetting.bypassAuthority && !isReturnBill() && !items[currentIndex].isStockSufficient())
                        showMesDialog(R.string.mes_amount_material_warehouses_negative);
                    // Reloads currentIndex + 1 lines into the existing adapter.
                    bindItemsAdapter(false);
                    BillItemsAdapter adapter = itemsAdapter;
                    String lineGuid = items[currentIndex].lineGuid;
                    // select the row that was just added
                    try {
                        // The new line is found by lineGuid among the adapter's rows rather than
                        // by currentIndex.
                        for (int i = 0; i < adapter.rowCount; i++) {
                            if (adapter.items[i].lineGuid.equals(lineGuid)) {
                                adapter.selectedRow = i;
                                adapter.listView.setSelection(i);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc304", ex);
                    }
                }
            } finally {
                if (rs != null) rs.close();
            }
            refreshTotals();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc128", ex);
        }
    }

    /**
     * Builds the unit list for the material and applies its default index. A default of 0 is not
     * set explicitly, and an index past the count is ignored.
     */
    public final void loadUnitAdapter(String materialGuid) {
        try {
            unitAdapter = new UnitAdapter(this, materialGuid, getPriceGuid(), costCenterGuid);
            unitSpinner.setAdapter(unitAdapter);
            if (unitAdapter.defaultIndex != 0 && unitAdapter.defaultIndex < unitAdapter.count)
                unitSpinner.setSelection(unitAdapter.defaultIndex);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc350", ex);
        }
    }

    /**
     * The value from getPriceGuid is placed unquoted as the select expression aliased Price. If no
     * row is found, the price stays 0.
     */
    public final void loadMaterialPrice(String matGuid) throws Exception {
        ArbDbCursor rs = null;
        double price = 0;
        try {
            String query = " select " + getPriceGuid() + " as Price "
                         + ", Materials.CurrencyGUID, Materials.CurrencyVal from Materials "
                         + " where Materials.GUID = '" + matGuid + "' ";
            rs = AppDatabase.getReadableDb().rawQuery(query);
            rs.moveToFirst();
            if (!rs.isAfterLast()) {
                price = rs.getDouble("Price");
                if (DbOptions.isCustomerOn)
                    price = AppDatabase.convertCurrency(rs.getGuid("CurrencyGUID"), price, rs.getDouble("CurrencyVal"));
            }
        } finally {
            if (rs != null) rs.close();
        }
        // The price is divided by the bill currency value and passed through toCurrencyPrice
        // before setPriceNone writes it into the field.
        price = price / getCurrencyValue();
        price = AppDatabase.toCurrencyPrice(getCurrencyGUIDInUse(), price);
        priceEdit.setPriceNone(price);
    }

    /**
     * A non-empty code part parsed from the code replaces the scanned text. The code is matched
     * against all five barcode columns.
     */
    public final boolean scanBarcode(String code) {
        // Steps in order: parse the code, trim it, find the material by any barcode column, set it
        // in the picker, then select the unit at the position of the matching column. Example: a
        // code found in Barcode3 selects spinner entry 2 when the spinner has at least three
        // entries. An empty code, no match or an error returns false.
        try {
            BarcodeParts parts = AmountRounder.parseBarcode(code);
            if (!parts.code.equals("")) code = parts.code;
            code = code.trim();
            if (code.equals("")) return false;
            // quotes are doubled so the scanned text stays a literal
            String safeCode = code.replace("'", "''");
            String guid = AppDatabase.getReadableDb().getValueGuid("Materials", "GUID",
                    " Barcode = '" + safeCode + "' or Barcode2 = '" + safeCode + "' " +
                    "or Barcode3 = '" + safeCode + "' or Barcode4 = '" + safeCode + "' " +
                    "or Barcode5 = '" + safeCode + "' ");
            if (guid.equals("00000000-0000-0000-0000-000000000000")) return false;
            materialsEdit.setGUID(guid);
            int barcodeIndex = getBarcodeIndex(guid, code);
            if (!(barcodeIndex == -1)) {
                if (unitSpinner.getCount() > barcodeIndex)
                    unitSpinner.setSelection(barcodeIndex);
            }
            return true;
        } catch (Exception ex) {
            ArbGlobal.addError("Acc497", ex);
        }
        return false;
    }

    /**
     * Reports which barcode column holds the code: 0 for Barcode up to 4 for Barcode5. Columns are
     * checked in that order, so the first equal one wins. It returns -1 for no row, an empty code,
     * no match or an error.
     */
    public static int getBarcodeIndex(String guid, String code) {
        try {
            String query = " select Barcode, Barcode2, Barcode3, " +
                    "Barcode4, Barcode5 from Materials " +
                    " where GUID = '" + guid + "' ";
            ArbDbCursor rs = null;
            try {
                rs = AppDatabase.getReadableDb().rawQuery(query);
                rs.moveToFirst();
                if (!rs.isAfterLast() && !code.equals("")) {
                    String barcode   = rs.getStr("Barcode");
                    String barcode2  = rs.getStr("Barcode2");
                    String barcode3  = rs.getStr("Barcode3");
                    String barcode4  = rs.getStr("Barcode4");
                    String barcode5  = rs.getStr("Barcode5");
                    if (barcode.equals(code))  return 0;
                    if (barcode2.equals(code)) return 1;
                    if (barcode3.equals(code)) return 2;
                    if (barcode4.equals(code)) return 3;
                    if (barcode5.equals(code)) return 4;
                }
            } finally {
                if (rs != null) rs.close();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc353", ex);
        }
        return -1;
    }

    /**
     * Empty here. Every preview and print entry point below routes into it.
     */
    public void printReport(View view, boolean latin, boolean showPrint, boolean useA4, boolean showFormat) {}

    /**
     * Opens the print style screen with the report file for a normal or a return bill. A return is
     * judged by billType 2 or 3 alone.
     */
    public final void openPrintStyle(boolean isLatin) {
        String reportName = "Bill";
        try {
            // DbOptions.isCashOnly flips the requested language before the report file is chosen.
            if (DbOptions.isCashOnly)
                isLatin ^= true;
            Intent intent = new Intent(this, StylePrint.class);
            intent.putExtra("typeReport", "Bill");
            int idx = DbOptions.getIndexValue(isLatin);
            boolean latin = AppDatabase.isLatinMode();
            boolean isReturn = billSettings.billType == 2 || billSettings.billType == 3;
            intent.putExtra("fileReport", ReportHelper.getReportFile(idx, isReturn ? "Bill_return" : reportName, latin));
            intent.putExtra("isLatin", isLatin);
            startActivity(intent);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc259", ex);
        }
    }

    /**
     * Mode 1 enables the save button and mode 2 disables it. The same mode goes to setSaveMode and
     * setMenuMode.
     */
    public final void setSaveEnabled(boolean isSave) {
        ArbGlobal.addMes("isSave: " + isSave);
        int mode;
        if (isSave) {
            View view = findViewById(R.id.butSave);
            mode = 1;
            view.setEnabled(true);
        } else {
            findViewById(R.id.butSave).setEnabled(false);
            mode = 2;
        }
        setSaveMode(mode);
        setMenuMode(mode);
    }

    /**
     * Attaches the button handlers. The integrated billing and entry bond buttons are wired only
     * when withExtraButtons is set, and a missing view stops the rest with a logged error.
     */
    public final void setupButtons(boolean withExtraButtons) {
        try {
            ArbDbButton printButton = (ArbDbButton) findViewById(R.id.butPrint);
            printButton.setOnClickListener(new PrintClickListener());
            printButton.setOnLongClickListener(new PrintLongClickListener());
            printButton.setImage(R.drawable.but_print);
            ArbDbButton saveButton = (ArbDbButton) findViewById(R.id.butSave);
            saveButton.setOnClickListener(new SaveClickListener());
            saveButton.setImage(R.drawable.but_save);
            ((ArbDbButton) findViewById(R.id.butSource00)).setOnClickListener(new Source00ClickListener());
            ((ArbDbButton) findViewById(R.id.butSource01)).setOnClickListener(new Source01ClickListener());
            ArbDbButton addButton = (ArbDbButton) findViewById(R.id.buttonAddItems);
            addButton.setOnClickListener(new AddItemsClickListener());
            addButton.setIcon(R.drawable.but_add);
            if (withExtraButtons) {
                ArbDbButton integratedButton = (ArbDbButton) findViewById(R.id.butIntegratedBilling);
                integratedButton.setOnClickListener(new IntegratedBillingClickListener());
                integratedButton.setOnLongClickListener(new IntegratedBillingLongClickListener());
                integratedButton.setIcon(R.drawable.but_merger);
                ArbDbButton entryBondsButton = (ArbDbButton) findViewById(R.id.butEntryBonds);
                entryBondsButton.setOnClickListener(new EntryBondsClickListener());
                entryBondsButton.setIcon(R.drawable.but_bond);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc266", ex);
        }
    }

    /**
     * Hides each total and payment row whose pattern flag is off or whose account GUID is the
     * all-zero one, then sizes the totals panel. The discount and extra rows test the table GUIDs.
     * hideAllTotals hides the discount, extra, tax and VAT rows but leaves the payment rows.
     */
    public final void updateLayoutVisibility() {
        BillSettings billSetting = billSettings;
        boolean showCash     = billSetting.firstCashEnabled     && !billSetting.cashGuid.equals("00000000-0000-0000-0000-000000000000");
        boolean showBank     = billSetting.firstBankEnabled     && !billSetting.bankGuid.equals("00000000-0000-0000-0000-000000000000");
        boolean showPoints   = billSetting.firstPointsEnabled   && !billSetting.pointsGuid.equals("00000000-0000-0000-0000-000000000000");
        boolean showDisc     = billSetting.discountRowEnabled   && !billSetting.discTableGuid.equals("00000000-0000-0000-0000-000000000000");
        boolean showDiscTable= billSetting.discTableEnabled     && !billSetting.discTableGuid.equals("00000000-0000-0000-0000-000000000000");
        boolean showExtra    = billSetting.extraRowEnabled      && !billSetting.extraTableGuid.equals("00000000-0000-0000-0000-000000000000");
        boolean showExtraTable=billSetting.extraTableEnabled    && !billSetting.extraTableGuid.equals("00000000-0000-0000-0000-000000000000");
        boolean showTax      = billSetting.taxEnabled           && !billSetting.taxGuid.equals("00000000-0000-0000-0000-000000000000");
        boolean showVat      = billSetting.vatEnabled           && !billSetting.vatGuid.equals("00000000-0000-0000-0000-000000000000");
        if (billSetting.hideAllTotals) {
            showDisc = false; showDiscTable = false;
            showExtra = false; showExtraTable = false;
            showTax = false; showVat = false;
        }
        if (!showDisc)      findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        if (!showDiscTable) findViewById(R.id.layoutDiscTable).setVisibility(View.GONE);
        if (!showExtraTable)findViewById(R.id.layoutExtraTable).setVisibility(View.GONE);
        if (!showExtra)     findViewById(R.id.layoutExtra).setVisibility(View.GONE);
        if (!showTax)       findViewById(R.id.layoutTax).setVisibility(View.GONE);
        if (!showVat)       findViewById(R.id.layoutVAT).setVisibility(View.GONE);
        if (!showCash)      findViewById(R.id.layoutFirstPaymentCash).setVisibility(View.GONE);
        if (!showBank)      findViewById(R.id.layoutFirstPaymentBank).setVisibility(View.GONE);
        if (!showPoints)    findViewById(R.id.layoutFirstPaymentPoints).setVisibility(View.GONE);
        boolean hasBeforeTax = showDisc || showExtra;
        boolean hasAfterTax  = showTax || showVat;
        boolean hasPayDetail = showCash || showBank || showPoints;
        // The bill total row hides when discount, extra and tax are all hidden. The final total
        // row needs at least one payment row and SettingsActivity.isShowTotalNet.
        if (!showDisc && !showExtra && !showTax) findViewById(R.id.layoutBillTotal).setVisibility(View.GONE);
        if (!(showCash || showBank || showPoints) || !SettingsActivity.isShowTotalNet)
            findViewById(R.id.layoutTotalFinal).setVisibility(View.GONE);
        // Weight example: start at 3; discount or extra shown gives 4; no table rows gives 3; no
        // tax or VAT gives 2; no payments gives 1, which is then raised to 2.
        int weight = 3;
        if (hasBeforeTax) weight++;
        if (!showDiscTable && !showExtraTable) weight--;
        if (!hasAfterTax) weight--;
        if (!hasPayDetail) weight--;
        try {
            if (weight <= 1) weight = 2;
            LinearLayout layoutTotal = (LinearLayout) findViewById(R.id.layout_total_tax);
            LinearLayout.LayoutParams layoutTotalParam = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutTotalParam.weight = weight;
            layoutTotal.setLayoutParams(layoutTotalParam);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1137", ex);
        }
    }

    @Override
    public void onRefreshRequested(final boolean full, final boolean smart) {
        // The work is posted to the UI thread because it touches views. Errors are logged with the
        // current GUID.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A full refresh resets the form only when showHints is on; a smart refresh
                    // reloads only when it is off. finishRefresh runs either way.
                    if (full && DbOptions.showHints) {
                        resetForm();
                    } else if (smart && !DbOptions.showHints) {
                        onRecordChanged(currentGuid);
                        reloadDetails();
                    }
                    finishRefresh();
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc944", ex, "currentGuid: " + currentGuid);
                }
            }
        });
    }

    @Override
    public void onNextItem(final boolean reset, boolean update) {
        // Posted to the UI thread because resetForm touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The update argument is not used; only reset together with enableSound clears
                // the form.
                if (reset && DbOptions.enableSound) resetForm();
            }
        });
    }

    /**
     * Shows currentIndex before and after the base method, so any change the base method makes is
     * visible.
     */
    @Override public final void showIndexDetails() {
        showMes("indexDetails01: " + currentIndex);
        super.showIndexDetails();
        showMes("indexDetails02: " + currentIndex);
    }

    /**
     * Rewrites a bill's item rows. It deletes the existing rows first, then inserts each counted
     * line with a statement compiled for that row, and moves stock for it when hasUnits is set.
     */
    public void saveBillItems(String guid, boolean isForceInsert, boolean qtyAdjust) throws Exception {
        BillItemsAdapter itemsAdapter2 = itemsAdapter;
        double currencyRate = getCurrencyValue();
        String printerGuid = getDefaultPrinterGuid();
        String storeGuid   = getStoreGUIDInUse();
        itemsAdapter2.deleteItems(guid, qtyAdjust);
        String insertSql = " insert into " + itemsAdapter2.tableName +
                "  (Number, GUID, MaterialGUID, Price, Qty, VAT, VATInclusive, VATExclusive, " +
                "VatCelsius, VatGUID, Notes, Printer, Unity, Disc, DiscCelsius, Extra, ExtraCelsius, " +
                "BonusQty, CostGUID, StoreGUID, TotalFinal, ParentGUID)  values  (?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        for (int i = 0; i < itemsAdapter2.rowCount; i++) {
            // Rows that indexOfMaterial finds are skipped, as are zero-quantity rows. hasNegativeQty
            // applies the same skip rule, so both must stay in step.
            if (itemsAdapter2.indexOfMaterial(itemsAdapter2.items[i].lineGuid) != -1) continue;
            if (itemsAdapter2.items[i].quantity == 0) continue;
            // The VAT sign picks the column: baseAmount 5 gives exclusive 5, -5 gives inclusive 5,
            // and 0 gives neither.
            double vatAmount = itemsAdapter2.items[i].baseAmount;
            double vatInclusive = 0;
            double vatExclusive = 0;
            if (vatAmount > 0) vatExclusive = vatAmount;
            if (vatAmount < 0) vatInclusive = -1 * vatAmount;
            if (isForceInsert) itemsAdapter2.items[i].lineGuid = ArbSQLGlobal.newGuid();
            ArbDbStatement SQLite_stat2 = AppDatabase.getDb().compileStatement(insertSql);
            SQLite_stat2.bindInt(1, itemsAdapter2.items[i].itemType);
            SQLite_stat2.bindGuid(2, itemsAdapter2.items[i].lineGuid);
            SQLite_stat2.bindGuid(3, itemsAdapter2.items[i].itemName);
            // Money amounts are multiplied by the currency rate, while the percent columns are
            // saved unscaled.
            SQLite_stat2.bindDouble(4, itemsAdapter2.items[i].netAmount * currencyRate);
            // Quantity is saved in base units: 2 of a unit with factor 12 stores 24. Bonus
            // quantity is scaled the same way.
            SQLite_stat2.bindDouble(5, itemsAdapter2.items[i].quantity * itemsAdapter2.items[i].unitFactor);
            SQLite_stat2.bindDouble(6, itemsAdapter2.items[i].baseAmount * currencyRate);
            SQLite_stat2.bindDouble(7, vatInclusive * currencyRate);
            SQLite_stat2.bindDouble(8, vatExclusive * currencyRate);
            SQLite_stat2.bindDouble(9, itemsAdapter2.items[i].computedAmount);
            SQLite_stat2.bindGuid(10, itemsAdapter2.items[i].parentGuid);
            SQLite_stat2.bindStr(11, itemsAdapter2.items[i].remark);
            // The Printer column takes the line's lineIndex.
            SQLite_stat2.bindInt(12, itemsAdapter2.items[i].lineIndex);
            SQLite_stat2.bindInt(13, itemsAdapter2.items[i].status);
            SQLite_stat2.bindDouble(14, itemsAdapter2.items[i].grossAmount * currencyRate);
            SQLite_stat2.bindDouble(15, itemsAdapter2.items[i].costPrice);
            SQLite_stat2.bindDouble(16, itemsAdapter2.items[i].profitAmount * currencyRate);
            SQLite_stat2.bindDouble(17, itemsAdapter2.items[i].subtotal);
            SQLite_stat2.bindDouble(18, itemsAdapter2.items[i].taxAmount * itemsAdapter2.items[i].unitFactor);
            // A line whose cost GUID is the all-zero one takes getDefaultPrinterGuid for CostGUID.
            // A line whose store is the all-zero one falls back to the store in use.
            if (itemsAdapter2.items[i].storeGuid.equals("00000000-0000-0000-0000-000000000000"))
                SQLite_stat2.bindStr(19, printerGuid);
            else
                SQLite_stat2.bindStr(19, itemsAdapter2.items[i].storeGuid);
            if (itemsAdapter2.items[i].unitGuid.equals("00000000-0000-0000-0000-000000000000"))
                SQLite_stat2.bindStr(20, storeGuid);
            else
                SQLite_stat2.bindStr(20, itemsAdapter2.items[i].unitGuid);
            // TotalFinal is the line's discountRate times the currency rate.
            SQLite_stat2.bindDouble(21, itemsAdapter2.items[i].discountRate * currencyRate);
            SQLite_stat2.bindGuid(22, guid);
            SQLite_stat2.executeInsert();
            if (itemsAdapter2.hasUnits) {
                // The direction is -1 when qtyAdjust is false and +1 when it is true. Saving 24
                // base units with bypassAuthority off lowers stock by 24 in the line's store, or
                // in the bill's store when the line has none.
                int stockDirection = !qtyAdjust ? -1 : 1;
                String storeGuidForStock = !itemsAdapter2.items[i].unitGuid.equals("00000000-0000-0000-0000-000000000000")
                        ? itemsAdapter2.items[i].unitGuid : storeGuid;
                AppDatabase.adjustStock(itemsAdapter2.items[i].itemName, storeGuidForStock,
                        itemsAdapter2.items[i].quantity * itemsAdapter2.items[i].unitFactor * stockDirection);
            }
        }
    }

    /**
     * Inserts the EntryBonds header for entryHoldGuid from the date, notes and currency.
     * saveNewBill calls it whenever that GUID is set; updateBill calls it only when the row is
     * missing.
     */
    public final void saveHoldEntry() throws Exception {
        ArbGlobal.addMes("entryHoldGUID: " + entryHoldGuid);
        String date = dateEdit.getDate();
        String dateTime = dateEdit.getDateTime();
        String notes = billNotesEdit.getStr();
        String currencyGuid = getCurrencyGUIDInUse();
        double currencyValue = getCurrencyValue();
        AppSettings.insertEntryBond(entryHoldGuid, date, dateTime, notes, AppDatabase.userGuid, currencyGuid, currencyValue, securityId);
    }

    /**
     * Clears the picker, quantity, price and notes and drops the unit adapter. addItem then skips
     * the unit lookup until a new adapter exists, even though selectedIndex is kept.
     */
    public final void clearItemFields() {
        materialsEdit.clear();
        qtyEdit.setText("");
        priceEdit.setText("");
        notesEdit.setText("");
        unitAdapter = null;
        unitSpinner.setAdapter(null);
    }

    /**
     * Posted to the UI thread. A null button makes the method do nothing.
     */
    public final void setOriginalLabel(final String label) {
        if (originalBillsButton == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!label.equals(""))
                    originalBillsButton.setText(label);
                else
                    originalBillsButton.setText(getLang(R.string.original_invoice));
            }
        });
    }

    /**
     * Each listener class forwards to an overridable click method, and most of those methods are
     * empty here.
     */
    public final class OriginalBillsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { clickOriginalBills(v); }
    }

    public void clickOriginalBills(View view) {
    }

    public final class OriginalBillsLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // Nothing opens when no original bill is set or the user cannot view its pattern. The
            // long click is consumed either way.
            try {
                if (originalBillGuid.equals("00000000-0000-0000-0000-000000000000"))
                    return true;
                String billGuid = AppDatabase.getDb().getValueGuid("Bills", "BillsPatternsGUID", "GUID = '" + originalBillGuid + "'");
                if (!AppSettings.canView(billGuid))
                    return true;
                Intent intent = new Intent(BillEditActivity.this, Bills.class);
                intent.putExtra("GUID", originalBillGuid);
                intent.putExtra("PatternsGUID", billGuid);
                startActivity(intent);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc136", ex);
            }
            return true;
        }
    }

    public void clickAddItems(View view) {
        addItem(true);
    }

    public final class AddItemsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { clickAddItems(v); }
    }

    /**
     * Request code 6 ties the scan to the barcode branch in onActivityResult.
     */
    public final class BarcodeScanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { AppDatabase.startBarcodeScan(BillEditActivity.this, 6); }
    }

    public void clickSource00(View view) {
    }

    public final class Source00ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { clickSource00(v); }
    }

    public void clickSource01(View view) {
    }

    public final class Source01ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { clickSource01(v); }
    }

    public void clickEntryBonds(View view) {
    }

    public final class EntryBondsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { clickEntryBonds(v); }
    }

    /**
     * Table name passed to the adapter and used by the insert in saveBillItems.
     */
    public String getItemsTableName() { return "BillItems"; }

    public String getCurrentGuid() { return currentGuid; }

    public String getStoreGUIDInUse() { return getStoreGuid(); }

    /**
     * saveBillItems writes this value as CostGUID for lines whose cost GUID is the all-zero one.
     */
    public String getDefaultPrinterGuid() { return "00000000-0000-0000-0000-000000000000"; }

    public void clickIntegratedBilling(View view) {
    }

    public final class IntegratedBillingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { clickIntegratedBilling(v); }
    }

    public final class IntegratedBillingLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            onExtraAction();
            return true;
        }
    }

    public void onExtraAction() {}

    public String getCurrencyGUIDInUse() { return getCurrencyGuid(); }

    /**
     * Fixed at 1, so every currency division and multiplication in this class leaves values
     * unchanged unless this is overridden.
     */
    public double getCurrencyValue() { return 1; }

    /**
     * The preview entry points differ only in the latin, show, A4 and format arguments passed to
     * printReport. The printing variants let SettingsActivity.isPrintPreview decide whether to
     * show a preview.
     */
    public void previewA4Latin(View view) {
        printReport(view, true, true, true, true);
    }

    public void previewA4(View view) {
        printReport(view, false, true, true, true);
    }

    public void previewWithout(View view) {
        printReport(view, false, true, false, false);
    }

    public void printingWithout(View view) {
        printReport(view, false, SettingsActivity.isPrintPreview, false, false);
    }

    public void previewBill(View view) {
        printReport(view, false, true, false, true);
    }

    public void previewLatin(View view) {
        printReport(view, true, true, false, true);
    }

    public void printingLatin(View view) {
        printReport(view, true, SettingsActivity.isPrintPreview, false, true);
    }

    public final class PrintClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { clickPrint(v); }
    }

    public final class PrintLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // A long press opens the popup menu instead of printing.
            new PopupMenuHelper(0).show(BillEditActivity.this, v);
            return true;
        }
    }

    public void clickPrint(View view) {
    }

    public final class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { clickSave(v); }
    }

    /**
     * Flipping the table discount mode reapplies the field's value to every line in the new mode
     * before refreshing totals. Nothing happens while the table is disabled.
     */
    public void clickDiscTable(View view) {
        try {
            if (!billSettings.discTableEnabled) return;
            discTableIsPercent = !discTableIsPercent;
            if (itemsAdapter != null)
                itemsAdapter.setDiscountAll(discTableTotalEdit.getDouble(), discTableIsPercent);
            refreshTotals();
        } catch (Exception ex) { ArbGlobal.addError("Acc1016", ex); }
    }

    public void clickExtraTable(View view) {
        try {
            if (!billSettings.extraTableEnabled) return;
            extraTableIsPercent = !extraTableIsPercent;
            if (itemsAdapter != null)
                itemsAdapter.setExtraAll(extraTableTotalEdit.getDouble(), extraTableIsPercent);
            refreshTotals();
        } catch (Exception ex) { ArbGlobal.addError("Acc1012", ex); }
    }

    /**
     * The tax, discount and extra toggles only flip the flag and refresh. The field value is read
     * again in the new mode, so 10 becomes either 10% or an amount of 10.
     */
    public void clickTax(View view) {
        taxIsPercent = !taxIsPercent;
        refreshTotals();
    }

    public void clickDiscount(View v) {
        discIsPercent = !discIsPercent;
        refreshTotals();
    }

    public void clickExtra(View v) {
        extraIsPercent = !extraIsPercent;
        refreshTotals();
    }

    /**
     * The updatingTotals flag blocks re-entry if refreshTotals itself changes a watched field.
     */
    public final TextWatcher totalsWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (updatingTotals) return;
            updatingTotals = true;
            try { refreshTotals(); } finally { updatingTotals = false; }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    public boolean updatingTotals = false;

    /**
     * bindItemsAdapter also sets this guard while it writes a loaded summary, so the watcher
     * leaves the lines alone.
     */
    public boolean discTableGuard = false;
    /**
     * Edits to the table discount push the value onto every line, then refresh totals. The finally
     * block clears the guard even after the early return for a disabled table.
     */
    public final TextWatcher discTableWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (discTableGuard) return;
            discTableGuard = true;
            try {
                if (!billSettings.discTableEnabled) return;
                if (itemsAdapter != null)
                    itemsAdapter.setDiscountAll(discTableTotalEdit.getDouble(), discTableIsPercent);
                refreshTotals();
            } catch (Exception ex) { ArbGlobal.addError("Acc1017", ex); }
            finally { discTableGuard = false; }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    public boolean extraTableGuard = false;
    /**
     * Mirrors discTableWatcher for the extra table field, guarded by extraTableGuard.
     */
    public final TextWatcher extraTableWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (extraTableGuard) return;
            extraTableGuard = true;
            try {
                if (!billSettings.extraTableEnabled) return;
                if (itemsAdapter != null)
                    itemsAdapter.setExtraAll(extraTableTotalEdit.getDouble(), extraTableIsPercent);
                refreshTotals();
            } catch (Exception ex) { ArbGlobal.addError("Acc1017", ex); }
            finally { extraTableGuard = false; }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };
}
