/*
 * Abstract list-adapter base for editing invoice lines. It holds an array of InvoiceLine rows and
 * checks them before saving: stock, sale prices against the user's price levels, zero prices, and
 * return quantities against an original invoice. It also recomputes line and document totals and
 * runs two dialogs. The edit dialog copies the selected row into editors and keeps quantity, price
 * and total in step. ConfirmClickListener writes the row back, then calls saveRows, onAfterSave
 * and refreshTotals. The price dialog shows stored price levels and costs as buttons, and
 * PriceButtonListener puts the chosen one into the selected row. Most row loops skip rows whose
 * lineGuid is listed in rowKeys.
 */
package app.main;

import acc.app.acclib.CostEdit;
import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.StoresEdit;
import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.AmountRounder;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CurrencyRecord;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.DiscountSummary;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.InvoiceLine;
import account.db.arbdatabase.LayoutDialog;
import account.db.arbdatabase.TotalsHolder;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public abstract class BaseItemsAdapter extends BaseAdapter {

    /**
     * Passed to the material editor in showEditDialog; this class does not read it otherwise.
     */
    public boolean autoSelect = false;
    public ListView listView;
    /**
     * Row storage; only indexes below rowCount are read, and several loops also skip null entries.
     */
    public InvoiceLine[] items;

    /**
     * Row that both dialogs read from and write to; it must index a live row before showEditDialog
     * or either click listener runs, or an array exception is logged instead.
     */
    public int selectedRow = -1;
    /**
     * When false, the edit dialog's OK handler refuses a negative quantity and keeps the dialog
     * open.
     */
    public boolean canCancel = true;
    public boolean unitsEnabled = true;
    public boolean hasSpecialFlag = false;
    public boolean showPriceColumn = true;
    public boolean showNotes = true;
    public boolean showVat = false;
    public boolean showVatCelsius = false;
    public boolean showDisc = false;
    public boolean showDiscCelsius = false;
    public boolean showExtra = false;
    public boolean showExtraCelsius = false;
    public boolean showBonusQty = false;
    public boolean vatInclusive = false;
    public boolean lockedRows = false;
    public boolean showCost = false;
    public boolean showStore = false;
    public boolean priceEditable = true;
    /**
     * Makes the total editor read-only, but only when priceEditable is also false; it also makes
     * checkStockNotNegative pass at once.
     */
    public boolean totalLocked = false;
    public boolean quantityLocked = false;
    /**
     * Picks which value the total editor's watcher recomputes: true divides total by quantity into
     * the price, false divides total by price into the quantity.
     */
    public boolean computePriceFromTotal = false;
    public boolean hasDiscountRow = false;
    public boolean hasExtraRow = false;
    public String storeGuid = "00000000-0000-0000-0000-000000000000";
    public String priceListGuid = "";
    /**
     * Number of rows in items that the loops walk; rows at or past this index are ignored.
     */
    public int rowCount = 0;
    public int rowStart = 0;
    public int costGuid = -1;
    public int storeGuidDefault = -1;
    public int defaultStoreIndex = -1;
    public int highlightColor = Color.BLACK;
    /**
     * Highest used index in rowKeys; -1 means no keys are listed, so indexOfMaterial finds
     * nothing.
     */
    public int lastRowIndex = -1;
    public BaseEntryActivity activity;
    public LayoutDialog editDialog;
    public MaterialsEdit materialsEdit;
    public CostEdit costEdit;
    public StoresEdit storeEdit;
    public ArbDBEditText qtyEdit;
    public ArbDBEditText priceEdit;
    public ArbDBEditText totalEdit;
    public ArbDBEditText vatEdit;
    public ArbDBEditText vatCelsiusEdit;
    public ArbDBEditText discEdit;
    public ArbDBEditText discCelsiusEdit;
    public ArbDBEditText extraEdit;
    public ArbDBEditText extraCelsiusEdit;
    public ArbDBEditText bonusQtyEdit;
    public LayoutDialog priceDialog;
    public Spinner unitSpinner;
    /**
     * Rebuilt by every loadUnits call, so any unit position kept from a previous material becomes
     * stale.
     */
    public UnitAdapter unitAdapter;
    public boolean hasUnits = true;
    /**
     * Spinner position last applied to the dialog, or -1 when none is. The OK handler copies unit
     * data only when this is not -1, and a material change resets it.
     */
    public int selectedUnit = -1;
    /**
     * Re-entry guard for the three text watchers: writing one editor from a watcher would
     * otherwise fire the other watchers and loop.
     */
    public boolean updatingTotals = false;
    /**
     * True while showEditDialog fills the editors. The material, unit and text listeners return
     * early meanwhile, so loading values does not overwrite each other.
     */
    public boolean loading = true;
    /**
     * Last material key handled by the material-change listener, so a repeated notice for the same
     * material is ignored; showEditDialog resets it each time.
     */
    public String lastGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * Fixed 1000-slot key table searched by indexOfMaterial up to lastRowIndex; rows whose
     * lineGuid matches an entry are left out of totals, checks and bulk edits.
     */
    public final String[] rowKeys = new String[1000];
    public String unitGuid = "00000000-0000-0000-0000-000000000000";

    /**
     * Hook called from calculateTotals with the row index, quantity, amount from subtotal and
     * amount from costPrice. Returning true makes calculateTotals reread profitAmount from the
     * row; this default changes nothing.
     */
    public boolean applyRowDiscount(int i, double qty, double unitPrice, double price) {
        return false;
    }

    /**
     * Returns true at once when totals or quantities are locked, when not in landscape mode, or
     * when the user has the allow_sale_none_material right.
     */
    public final boolean checkStockNotNegative() {
        boolean result = true;
        if (totalLocked || quantityLocked || !DbOptions.isLandscapeMode)
            return true;
        if (AppSettings.canView("allow_sale_none_material"))
            return true;
        try {
            // Only rows not listed in rowKeys whose isStockSufficient check fails reach the
            // deleted test. Each such row that is flagged deleted adds a warning naming its item
            // code and makes the result false.
            for (int i = 0; i < rowCount; i++) {
                if (indexOfMaterial(items[i].lineGuid) != -1)
                    continue;
                if (items[i].isStockSufficient())
                    continue;
                if (items[i].isDeleted) {
                    AppDatabase.showMessage(AppDatabase.getStringRes(R.string.mes_amount_material_warehouses_negative) + " \"" + items[i].itemCode + "\"");
                    result = false;
                    continue;
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc681", ex);
        }
        return result;
    }

    /**
     * Returns false only when some row is priced below the user's ban price level, after showing
     * those item codes in a dialog. Rows below the alert level or with no amount only produce a
     * message.
     */
    public final boolean checkSalePrices(boolean checkCost) {
        String matAlertSalePrice = "";
        String matBanSalePrice = "";
        String matNoAmount = "";
        double costVal;
        for (int i = 0; i < rowCount; i++) {
            if (indexOfMaterial(items[i].lineGuid) != -1)
                continue;
            if (items[i].quantity == 0)
                continue;
            double quantity = items[i].quantity;
            double factor = items[i].unitFactor;
            double price = items[i].netAmount;
            // Per-unit line value: the computed line total (stored in discountRate by
            // calculateTotals) divided by quantity. For example, 450 over 10 units gives 45.
            double genPrice = items[i].discountRate / quantity;
            if (!checkCost || quantity == 0)
                continue;
            // With neither level set the row is skipped, so it is also not checked for a missing
            // amount.
            if (AppSettings.currentUser.alertPriceLevel == -1 && AppSettings.currentUser.banPriceLevel == -1)
                continue;
            if (price == 0 && SettingsActivity.isMatWorthlessWarning)
                matNoAmount = TextUtil.startBuilderWith(matNoAmount, "\n").append(items[i].itemCode).toString();
            ArbGlobal.addMes("fact: " + factor);
            if (AppSettings.currentUser.alertPriceLevel != -1) {
                // A level price is fetched for the item and scaled by the unit factor to match the
                // line's unit. For example, 4 with factor 12 gives 48, so a genPrice of 45 is
                // listed.
                costVal = AmountRounder.getPriceAtLevel(AppSettings.currentUser.alertPriceLevel, items[i].itemName, "", "", false, true);
                costVal *= factor;
                // A level price of zero means nothing to compare, so the row is not flagged.
                if (costVal != 0) {
                    ArbGlobal.addMes("AlertPrice: " + costVal);
                    if (genPrice < costVal) {
                        matAlertSalePrice = TextUtil.startBuilderWith(matAlertSalePrice, "\n").append(items[i].itemCode).toString();
                    }
                }
            }
            if (AppSettings.currentUser.banPriceLevel != -1) {
                costVal = AmountRounder.getPriceAtLevel(AppSettings.currentUser.banPriceLevel, items[i].itemName, "", "", false, true);
                costVal *= factor;
                if (costVal != 0) {
                    ArbGlobal.addMes("BanPrice: " + costVal);
                    if (genPrice < costVal) {
                        matBanSalePrice = TextUtil.startBuilderWith(matBanSalePrice, "\n").append(items[i].itemCode).toString();
                    }
                }
            }
        }
        // The ban list takes priority: when it is non-empty, the alert list is not shown and the
        // missing-amount message is skipped, because the method returns first.
        if (!matBanSalePrice.equals("")) {
            activity.showMesDialog(activity.getLang(R.string.mes_you_have_power_sell_less_than_cost_price) + matBanSalePrice);
            return false;
        } else if (!matAlertSalePrice.equals("")) {
            activity.showMes(activity.getLang(R.string.mes_please_aware_price_less_allowable_price) + matAlertSalePrice);
        }
        if (!matNoAmount.equals("")) {
            activity.showMes(activity.getLang(R.string.mes_there_material_without_amount) + matNoAmount);
        }
        return true;
    }

    /**
     * Builds a fresh edit dialog for items[selectedRow]; returns without doing anything while one
     * is already showing.
     */
    public final void showEditDialog() {
        try {
            if (editDialog != null && editDialog.isShowing()) {
                return;
            }
            // Set before any editor is filled so that every listener attached below ignores the
            // values being loaded; it is cleared only after show.
            loading = true;
            lastGuid = "00000000-0000-0000-0000-000000000000";
            editDialog = new LayoutDialog(activity, R.layout.edit_details_material, R.string.details);
            editDialog.setup();
            materialsEdit = (MaterialsEdit) editDialog.findViewById(R.id.editMaterials);
            materialsEdit.materialLabel = (TextView) editDialog.findViewById(R.id.textMaterial);
            materialsEdit.priceListGuid = priceListGuid;
            materialsEdit.autoSelect = autoSelect;
            ArbGlobal.addMes("********isAutoHideMat:" + hasExtraRow);
            materialsEdit.autoHideMat = hasExtraRow;
            materialsEdit.init(activity, false);
            // The material editor gets the row's itemName, the cost editor its storeGuid and the
            // store editor its unitGuid. ConfirmClickListener writes the same three pairs back the
            // same way.
            materialsEdit.setGUID(items[selectedRow].itemName);
            costEdit = (CostEdit) editDialog.findViewById(R.id.editCost);
            costEdit.init(activity);
            costEdit.setGUID(items[selectedRow].storeGuid);
            storeEdit = (StoresEdit) editDialog.findViewById(R.id.editStore);
            storeEdit.init(activity);
            storeEdit.setGUID(items[selectedRow].unitGuid);
            qtyEdit = (ArbDBEditText) editDialog.findViewById(R.id.editQty);
            qtyEdit.setText(AppSettings.doubleToPlainString(items[selectedRow].quantity));
            qtyEdit.setTag(1);
            priceEdit = (ArbDBEditText) editDialog.findViewById(R.id.editPrice);
            priceEdit.setText(AppSettings.formatRaw(items[selectedRow].netAmount, true));
            totalEdit = (ArbDBEditText) editDialog.findViewById(R.id.editTotal);
            // The total editor starts as quantity times net amount; the VAT, discount, extra and
            // bonus editors are loaded from the row fields that the OK handler writes them back
            // to.
            totalEdit.setText(AppSettings.formatRaw(items[selectedRow].quantity * items[selectedRow].netAmount, true));
            vatEdit = (ArbDBEditText) editDialog.findViewById(R.id.editVAT);
            vatEdit.setText(AppSettings.formatRaw(items[selectedRow].baseAmount, true));
            vatCelsiusEdit = (ArbDBEditText) editDialog.findViewById(R.id.editVATCelsius);
            vatCelsiusEdit.setText(AppSettings.formatRaw(items[selectedRow].computedAmount, true));
            discEdit = (ArbDBEditText) editDialog.findViewById(R.id.editDisc);
            discEdit.setText(AppSettings.formatRaw(items[selectedRow].grossAmount, true));
            discCelsiusEdit = (ArbDBEditText) editDialog.findViewById(R.id.editDiscCelsius);
            discCelsiusEdit.setText(AppSettings.formatRaw(items[selectedRow].costPrice, true));
            extraEdit = (ArbDBEditText) editDialog.findViewById(R.id.editExtra);
            extraEdit.setText(AppSettings.formatRaw(items[selectedRow].profitAmount, true));
            extraCelsiusEdit = (ArbDBEditText) editDialog.findViewById(R.id.editExtraCelsius);
            extraCelsiusEdit.setText(AppSettings.formatRaw(items[selectedRow].subtotal, true));
            bonusQtyEdit = (ArbDBEditText) editDialog.findViewById(R.id.editBonusQty);
            bonusQtyEdit.setText(AppSettings.formatRaw(items[selectedRow].taxAmount, true));
            // The total editor is locked only when the price editor is locked as well.
            if (!priceEditable) {
                priceEdit.setReadOnly();
                if (totalLocked)
                    totalEdit.setReadOnly();
            }
            if (!showPriceColumn) {
                editDialog.findViewById(R.id.layoutPrice).setVisibility(View.GONE);
                editDialog.findViewById(R.id.layoutTotal).setVisibility(View.GONE);
            }
            if (!showNotes) {
                editDialog.findViewById(R.id.layoutNotes).setVisibility(View.GONE);
            }
            // With VAT included in prices, both VAT editors are hidden whatever the show flags
            // say.
            if (!showVat || vatInclusive) {
                editDialog.findViewById(R.id.layoutVAT).setVisibility(View.GONE);
            }
            if (!showVatCelsius || vatInclusive) {
                editDialog.findViewById(R.id.layoutVATCelsius).setVisibility(View.GONE);
            }
            if (!showDisc) {
                editDialog.findViewById(R.id.layoutDisc).setVisibility(View.GONE);
            }
            if (!showDiscCelsius) {
                editDialog.findViewById(R.id.layoutDiscCelsius).setVisibility(View.GONE);
            }
            if (!showExtra) {
                editDialog.findViewById(R.id.layoutExtra).setVisibility(View.GONE);
            }
            if (!showExtraCelsius) {
                editDialog.findViewById(R.id.layoutExtraCelsius).setVisibility(View.GONE);
            }
            if (!showBonusQty) {
                editDialog.findViewById(R.id.layoutBonusQty).setVisibility(View.GONE);
            }
            if (!showCost) {
                editDialog.findViewById(R.id.layoutCost).setVisibility(View.GONE);
            }
            if (!showStore) {
                editDialog.findViewById(R.id.layoutStore).setVisibility(View.GONE);
            }
            // Without the matching rights, the discount and extra editors stay visible but cannot
            // be edited.
            if (!AppSettings.canView("allow_modife_disc")) {
                discEdit.setReadOnly();
                discCelsiusEdit.setReadOnly();
            }
            if (!AppSettings.canView("allow_modife_extra")) {
                extraEdit.setReadOnly();
                extraCelsiusEdit.setReadOnly();
            }
            // unitSpinner must be set before loadUnits, because loadUnits attaches the new adapter
            // to it.
            if (unitsEnabled) {
                unitSpinner = (Spinner) editDialog.findViewById(R.id.spinnerUnity);
                loadUnits(items[selectedRow].itemName);
            } else {
                editDialog.findViewById(R.id.layoutUnity).setVisibility(View.GONE);
            }
            materialsEdit.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public void onGuidChanged(BillRow row, String storeGuid) {
                    // The new material's price comes from the Materials column named by
                    // priceListGuid; the value "0" skips the lookup and leaves the price at 0.
                    if (loading)
                        return;
                    String newGuid = row.guid;
                    if (lastGuid.equals(newGuid))
                        return;
                    lastGuid = newGuid;
                    selectedUnit = -1;
                    double newPrice = 0;
                    try {
                        if (!priceListGuid.equals("0")) {
                            newPrice = AppDatabase.getDbReadOnly().getValueDouble("Materials", priceListGuid,
                                    "GUID = '" + newGuid + "'", 0.0);
                        }
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc491", ex);
                    }
                    try {
                        // The looked-up price is divided by getUnitFactor(). The quantity resets
                        // to 1 with a unit tag of 1, and the unit list is reloaded for the new
                        // material.
                        newPrice /= getUnitFactor();
                        priceEdit.setText(AppSettings.formatRaw(newPrice, true));
                        qtyEdit.setText(AppSettings.doubleToPlainString(1));
                        qtyEdit.setTag(1);
                        loadUnits(newGuid);
                        // The unit whose code equals the store key passed with the change notice
                        // becomes the spinner's selection, when one matches.
                        if (unitsEnabled && unitAdapter != null) {
                            for (int i = 0; i < unitAdapter.count; i++) {
                                if (unitAdapter.units[i].code.equals(storeGuid)) {
                                    unitSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc491", ex);
                    }
                }
            });
            materialsEdit.setOnGetStoreGUID(new MaterialsEdit.StoreGuidProvider() {
                @Override
                public String getStoreGuid() {
                    return storeGuid;
                }
            });
            if (unitsEnabled) {
                unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                        if (loading)
                            return;
                        // Ignores the callback for a position already applied, including the
                        // preselection made below.
                        if (selectedUnit == pos)
                            return;
                        if (unitAdapter != null) {
                            selectedUnit = pos;
                            CurrencyRecord unit = unitAdapter.units[pos];
                            double unitPrice = unit.amount;
                            double unitRate = unit.rate;
                            qtyEdit.setTag(unitRate);
                            // A unit with a zero rate or zero amount still records its rate tag
                            // but leaves the price as it was.
                            if (unitRate == 0 || unitPrice == 0)
                                return;
                            if (DbOptions.isCustomerOn) {
                                unitPrice = AppDatabase.convertCurrency(
                                        unitAdapter.fromCode,
                                        unitPrice,
                                        unitAdapter.toCode);
                            }
                            unitPrice /= getUnitFactor();
                            unitPrice = AppDatabase.calcPriceForList(getPriceListGuid(), unitPrice);
                            priceEdit.setText(AppSettings.formatAmount(unitPrice, false));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Preselects the unit whose name equals the row's reference. selectedUnit is set
                // first so that the spinner's later callback for the same position returns early
                // and does not reprice. The loop does not break, so the last match wins.
                for (int i = 0; i < unitAdapter.count; i++) {
                    if (unitAdapter.units[i].name.equals(items[selectedRow].reference)) {
                        selectedUnit = i;
                        unitSpinner.setSelection(i);
                    }
                }
            }
            ArbDBEditText notesEdit = (ArbDBEditText) editDialog.findViewById(R.id.editNotes);
            notesEdit.setText(items[selectedRow].remark);
            // Quantity and price changes both recompute total as quantity times price. For
            // example, quantity 3 and price 12.5 write 37.5.
            qtyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (loading)
                        return;
                    if (updatingTotals)
                        return;
                    updatingTotals = true;
                    double quantity = qtyEdit.getDouble();
                    double price = priceEdit.getDouble();
                    double total = quantity * price;
                    totalEdit.setText(AppSettings.formatRaw(total, true));
                    updatingTotals = false;
                }
            });
            priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (loading)
                        return;
                    if (updatingTotals)
                        return;
                    updatingTotals = true;
                    double quantity = qtyEdit.getDouble();
                    double price = priceEdit.getDouble();
                    double total = quantity * price;
                    totalEdit.setText(AppSettings.formatRaw(total, true));
                    updatingTotals = false;
                }
            });
            // A typed total is split back: with computePriceFromTotal, 100 over quantity 4 sets
            // the price to 25; otherwise 100 over price 20 sets the quantity to 5. A zero divisor
            // leaves the other editor unchanged.
            totalEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (loading)
                        return;
                    if (updatingTotals)
                        return;
                    updatingTotals = true;
                    if (computePriceFromTotal) {
                        double quantity = qtyEdit.getDouble();
                        double total = totalEdit.getDouble();
                        if (quantity != 0) {
                            double price = total / quantity;
                            priceEdit.setText(AppSettings.formatRaw(price, true));
                        }
                    } else {
                        double price = priceEdit.getDouble();
                        double total = totalEdit.getDouble();
                        if (price != 0) {
                            double quantity = total / price;
                            qtyEdit.setText(AppSettings.formatRaw(quantity, true));
                        }
                    }
                    updatingTotals = false;
                }
            });
            // The button tag tells ConfirmClickListener which button was pressed: 1 saves the row,
            // 0 only closes.
            Button okButton = (Button) editDialog.findViewById(R.id.buttonOK);
            okButton.setTag(1);
            okButton.setOnClickListener(new ConfirmClickListener());
            Button cancelButton = (Button) editDialog.findViewById(R.id.buttonCancel);
            cancelButton.setTag(0);
            cancelButton.setOnClickListener(new ConfirmClickListener());
            editDialog.setCanceledOnTouchOutside(false);
            editDialog.show();
            // Cleared only on the normal path; if an exception is logged earlier, loading stays
            // true and the listeners keep ignoring input.
            loading = false;
        } catch (Exception ex) {
            ArbGlobal.addError("Acc701", ex);
        }
    }

    /**
     * Runs only for app types 1 and 12 with a non-null activity, and never opens a second dialog
     * while one is showing. Buttons act on items[selectedRow], not on the passed item.
     */
    public final void showPriceDialog(BaseEntryActivity activity, InvoiceLine item) {
        if (!(AppSettings.appType == 1 || AppSettings.appType == 12))
            return;
        if (activity == null)
            return;
        try {
            if (priceDialog != null && priceDialog.isShowing()) {
                return;
            }
            priceDialog = new LayoutDialog(activity, R.layout.dialog_edit_price, 0);
            priceDialog.setTitleText(item.itemCode);
            double whole = 0;
            double wholeHalf = 0;
            double distributor = 0;
            double export = 0;
            double mafraq = 0;
            double consumer = 0;
            double offer = 0;
            double lastPurch = 0;
            double avgPurch = 0;
            double middlePrice = 0;
            double maxPurch = 0;
            double lastDE = 0;
            String suffix = "";
            // Rows with a positive status read a numbered set of price columns. For example,
            // status 1 gives suffix 2, so Wholesale2, Consumer2 and so on are read; status 0 reads
            // the plain columns.
            if (item.status > 0)
                suffix = Integer.toString(item.status + 1);
            String selectString = " select " +
                    "Wholesale" + suffix + " as Wholesale, " +
                    "WholesaleHalf" + suffix + " as WholesaleHalf, " +
                    "Distributor" + suffix + " as Distributor, " +
                    "Export" + suffix + " as Export, " +
                    "Mafraq" + suffix + " as Mafraq, " +
                    "Consumer" + suffix + " as Consumer, " +
                    "Last" + suffix + " as Last, " +
                    "Offer" + suffix + " as Offer from Materials where GUID = '" + item.itemName + "' ";
            ArbDbCursor priceCursor = null;
            try {
                priceCursor = AppDatabase.getDbReadOnly().rawQuery(selectString);
                priceCursor.moveToFirst();
                // A missing material row leaves every figure at 0. Each figure is read only when
                // the user may view that price; the others stay 0 and their buttons are hidden
                // below.
                if (!priceCursor.isAfterLast()) {
                    if (AppSettings.canView("priceWholesale"))
                        whole = priceCursor.getDouble("Wholesale");
                    if (AppSettings.canView("priceWholesaleHalf"))
                        wholeHalf = priceCursor.getDouble("WholesaleHalf");
                    if (AppSettings.canView("priceDistributor"))
                        distributor = priceCursor.getDouble("Distributor");
                    if (AppSettings.canView("priceExport"))
                        export = priceCursor.getDouble("Export");
                    if (AppSettings.canView("priceMafraq"))
                        mafraq = priceCursor.getDouble("Mafraq");
                    if (AppSettings.canView("priceConsumer"))
                        consumer = priceCursor.getDouble("Consumer");
                    if (AppSettings.canView("priceOffer"))
                        offer = priceCursor.getDouble("Offer");
                    // Cost figures come from AmountRounder and are multiplied by the row's unit
                    // factor to match its unit; the stored price columns are used unscaled.
                    if (AppSettings.canView("priceCostLastPurchase")) {
                        lastPurch = AmountRounder.getLastCost(item.itemName, "", false, true);
                        lastPurch *= item.unitFactor;
                    }
                    if (AppSettings.canView("priceCostAveragePurchase")) {
                        avgPurch = AmountRounder.getAverageCost(item.itemName, "", "", false, true);
                        avgPurch *= item.unitFactor;
                    }
                    if (AppSettings.canView("priceCostMiddle")) {
                        middlePrice = AmountRounder.getMiddleCost(item.itemName, "", "", false, true);
                        middlePrice *= item.unitFactor;
                    }
                    if (AppSettings.canView("priceCostMaximum")) {
                        maxPurch = AmountRounder.getMaxCost(item.itemName, "", "", false, true);
                        maxPurch *= item.unitFactor;
                    }
                    if (AppSettings.canView("priceCostLastDeductionsAdditions")) {
                        lastDE = AmountRounder.getLastDeductionsCost(item.itemName, "", false, true);
                        lastDE *= item.unitFactor;
                    }

                }
            } finally {
                if (priceCursor != null)
                    priceCursor.close();
            }
            // Each button's tag carries its amount, which PriceButtonListener writes into the
            // selected row.
            Button button = (Button) priceDialog.findViewById(R.id.buttonWholesale);
            button.setTag(whole);
            button.setText(AppDatabase.getStringRes(R.string.wholesale) + ": " + AppSettings.formatAmount(whole, false));
            button.setOnClickListener(new PriceButtonListener());
            if (whole == 0) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonWholesaleHalf);
            button.setTag(wholeHalf);
            button.setText(AppDatabase.getStringRes(R.string.wholesale_half) + ": " + AppSettings.formatAmount(wholeHalf, false));
            button.setOnClickListener(new PriceButtonListener());
            if (wholeHalf == 0) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonDistributor);
            button.setTag(distributor);
            button.setText(AppDatabase.getStringRes(R.string.distributor) + ": " + AppSettings.formatAmount(distributor, false));
            button.setOnClickListener(new PriceButtonListener());
            if (distributor == 0) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonExport);
            button.setTag(export);
            button.setText(AppDatabase.getStringRes(R.string.export) + ": " + AppSettings.formatAmount(export, false));
            button.setOnClickListener(new PriceButtonListener());
            if (export == 0) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonMafraq);
            button.setTag(mafraq);
            button.setText(AppDatabase.getStringRes(R.string.mafraq) + ": " + AppSettings.formatAmount(mafraq, false));
            button.setOnClickListener(new PriceButtonListener());
            if (mafraq == 0) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonOffer);
            button.setTag(offer);
            button.setText(AppDatabase.getStringRes(R.string.offer) + ": " + AppSettings.formatAmount(offer, false));
            button.setOnClickListener(new PriceButtonListener());
            if (offer == 0) {
                button.setVisibility(View.GONE);
            }
            // Unlike the other buttons, the consumer button is never hidden, even at 0, and its
            // text uses formatAmount with true.
            button = (Button) priceDialog.findViewById(R.id.buttonConsumer);
            button.setTag(consumer);
            button.setText(AppDatabase.getStringRes(R.string.consumer) + ": " + AppSettings.formatAmount(consumer, true));
            button.setOnClickListener(new PriceButtonListener());
            button = (Button) priceDialog.findViewById(R.id.buttonLast);
            button.setTag(lastPurch);
            button.setText(AppDatabase.getStringRes(R.string.the_last) + ": " + AppSettings.formatAmount(lastPurch, false));
            button.setOnClickListener(new PriceButtonListener());
            if (lastPurch == 0) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonAvg);
            button.setTag(avgPurch);
            button.setText(AppDatabase.getStringRes(R.string.average_purchase) + ": " + AppSettings.formatAmount(avgPurch, false));
            button.setOnClickListener(new PriceButtonListener());
            if (avgPurch == 0) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonMiddle);
            button.setTag(middlePrice);
            button.setText(AppDatabase.getStringRes(R.string.middle) + ": " + AppSettings.formatAmount(middlePrice, false));
            button.setOnClickListener(new PriceButtonListener());
            if (middlePrice == 0) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonLastDE);
            button.setTag(lastDE);
            button.setText(AppDatabase.getStringRes(R.string.last_deductions_additions) + ": "
                    + AppSettings.formatAmount(lastDE, false));
            button.setOnClickListener(new PriceButtonListener());
            // The last deductions/additions cost is also hidden when it equals the last purchase
            // cost, so the same figure is not offered twice.
            if ((lastDE == 0) || (lastDE == lastPurch)) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonMax);
            button.setTag(maxPurch);
            button.setText(AppDatabase.getStringRes(R.string.maximum) + ": " + AppSettings.formatAmount(maxPurch, false));
            button.setOnClickListener(new PriceButtonListener());
            if (maxPurch == 0) {
                button.setVisibility(View.GONE);
            }
            button = (Button) priceDialog.findViewById(R.id.buttonCancel);
            // A tag of -1.0 makes PriceButtonListener only dismiss the dialog.
            button.setTag(-1.0);
            button.setOnClickListener(new PriceButtonListener());
            priceDialog.setCanceledOnTouchOutside(true);
            priceDialog.show();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc483", ex);
        }
    }

    /**
     * Returns true, after a message naming the item, at the first row that is not listed in
     * rowKeys and has a net amount of zero. Returns false when no such row exists or an exception
     * is logged.
     */
    public final boolean checkZeroPrices() {
        try {
            for (int i = 0; i < rowCount; i++) {
                if (indexOfMaterial(items[i].lineGuid) != -1)
                    continue;
                if (items[i].netAmount != 0)
                    continue;
                AppDatabase.showMessage(AppDatabase.getStringRes(R.string.mes_material_cannot_saved_zero_price) + " "
                        + items[i].itemCode);
                return true;
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc681", ex);
        }
        return false;
    }

    /**
     * Sums, for rows with a nonzero quantity that are not listed in rowKeys, quantity times unit
     * factor times the level-5 price for the given store. For example, 2 units of factor 6 at 1.5
     * add 18.
     */
    public final double sumCostByStore(String storeGuid) {
        double result = 0;
        try {
            for (int i = 0; i < rowCount; i++) {
                if (indexOfMaterial(items[i].lineGuid) != -1)
                    continue;
                if (items[i].quantity == 0)
                    continue;
                result += items[i].quantity * items[i].unitFactor
                        * AmountRounder.getPriceAtLevel(5, items[i].itemName, "2000-01-01", storeGuid, false, false);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc680", ex);
        }
        return result;
    }

    public String getPriceListGuid() {
        throw null;
    }

    public double getUnitFactor() {
        throw null;
    }

    /**
     * Recomputes each counted row and accumulates document totals. Line amounts written back here
     * (grossAmount, profitAmount, baseAmount, discountRate) feed the price checks and return
     * checks.
     */
    public final TotalsHolder calculateTotals() {
        TotalsHolder totals = new TotalsHolder();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            if (items[rowIndex] == null)
                continue;
            if (indexOfMaterial(items[rowIndex].lineGuid) != -1)
                continue;
            double qty = items[rowIndex].quantity;
            double taxRate = items[rowIndex].taxAmount;
            double unitPrice = items[rowIndex].netAmount;
            double price = qty * unitPrice;
            totals.creditTotal += price;
            // For rows not marked includeTax with a nonzero total field, grossAmount is first
            // reset to quantity times that total times the unit factor.
            if (!items[rowIndex].includeTax) {
                double total = items[rowIndex].total;
                if (total != 0) {
                    items[rowIndex].grossAmount =
                            qty * total * items[rowIndex].unitFactor;
                }
            }
            double baseAmount = items[rowIndex].baseAmount;
            double percentTax = items[rowIndex].computedAmount;
            double amountTax = items[rowIndex].grossAmount;
            double percentProfit = items[rowIndex].costPrice;
            double amountProfit = items[rowIndex].profitAmount;
            double percentDisc = items[rowIndex].subtotal;
            // Percentages override fixed amounts. For example, quantity 2 at 50 gives price 100: a
            // costPrice of 10 makes grossAmount 10, and a subtotal of 5 makes profitAmount 5.
            if (percentProfit != 0) {
                amountTax = price * percentProfit / 100;
                items[rowIndex].grossAmount = amountTax;
            }
            if (percentDisc != 0) {
                amountProfit = price * percentDisc / 100;
                items[rowIndex].profitAmount = amountProfit;
            }
            if (applyRowDiscount(rowIndex, qty, amountProfit, amountTax)) {
                amountProfit = items[rowIndex].profitAmount;
            }
            // With a tax rate in computedAmount, tax is worked out on price plus profit minus
            // gross amount: 100 + 5 − 10 = 95 in the example above.
            if (percentTax != 0) {
                baseAmount = AppDatabase.calcTax(price + amountProfit - amountTax, percentTax);
                items[rowIndex].baseAmount = baseAmount;
            }
            // Taken together, these four branches add the tax whenever it, the quantity and the
            // unit price are all nonzero, whatever their signs.
            if (baseAmount < 0 && qty > 0 && unitPrice != 0) {
                totals.taxTotal += baseAmount;
            } else if (baseAmount > 0 && qty < 0 && unitPrice != 0) {
                totals.taxTotal += baseAmount;
            } else if (baseAmount > 0 && qty > 0 && unitPrice != 0) {
                totals.taxTotal += baseAmount;
            } else if (baseAmount < 0 && qty < 0 && unitPrice != 0) {
                totals.taxTotal += baseAmount;
            }
            // Tax with the opposite sign of the line amount goes to the credit total instead of the line.
            if (baseAmount < 0 && price > 0 || baseAmount > 0 && price < 0) {
                totals.creditTotal += baseAmount;
                baseAmount = 0;
            }
            // The line total, stored in discountRate: 95 plus the tax, or plus 0 when the tax was
            // moved to the credit total. For example, with 14.25 tax it is 109.25.
            double dTemp = price + amountProfit - amountTax + baseAmount;
            items[rowIndex].discountRate = dTemp;
            totals.balance += dTemp;
            // debitTotal adds quantity plus taxAmount, the field the bonus-quantity editor writes;
            // rowCount counts only rows that were not skipped.
            totals.debitTotal += qty + taxRate;
            totals.rowCount++;
        }
        return totals;
    }

    /**
     * Counts rows with a nonzero quantity that are not listed in rowKeys; an exception stops the
     * count at the value reached so far.
     */
    public int countNonEmptyRows() {
        int result = 0;
        try {
            for (int i = 0; i < rowCount; i++) {
                if (indexOfMaterial(items[i].lineGuid) != -1)
                    continue;
                if (items[i].quantity != 0) {
                    result++;
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc681", ex);
        }
        return result;
    }

    // Position of the given key in rowKeys, or -1 when it is not listed.
    public final int indexOfMaterial(String materialGUID) {
        try {
            // A null entry up to lastRowIndex throws, which is logged, and the search reports -1.
            for (int i = 0; i <= lastRowIndex; i++) {
                if (rowKeys[i].equals(materialGUID)) {
                    return i;
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc220", ex);
        }
        return -1;
    }

    /**
     * Stops at the first problem and returns false after a dialog. Problems are a missing original
     * invoice key, a different customer (case-insensitive), an item absent from the original, too
     * large a return, or a per-unit price differing from the original. Database errors are thrown
     * to the caller.
     */
    public final boolean validateReturnQty(String tableName, String originalGuid, String originalCustomerGuid, String currentCustomerGuid, boolean checkQuantity) throws Exception {
        if (originalGuid.equals("00000000-0000-0000-0000-000000000000")) {
            activity.showMesDialog(R.string.meg_there_error_original_invoice);
            return false;
        }
        if (!currentCustomerGuid.toUpperCase().equals(originalCustomerGuid.toUpperCase())) {
            activity.showMesDialog(R.string.meg_customer_name_does_match_original_invoice);
            return false;
        }
        for (int i = 0; i < rowCount; i++) {
            if (indexOfMaterial(items[i].lineGuid) != -1)
                continue;
            if (items[i].quantity == 0)
                continue;
            String matGUID = items[i].itemName;
            double returnQuantity = 0;
            // Return quantity for an item is summed over all rows with the same itemName
            // (case-insensitive), in base units. For example, 2 boxes of 12 plus 6 pieces gives
            // 30.
            for (int ii = 0; ii < rowCount; ii++) {
                if (indexOfMaterial(items[ii].lineGuid) != -1)
                    continue;
                if (items[ii].quantity == 0)
                    continue;
                if (!matGUID.toUpperCase().equals(items[ii].itemName.toUpperCase()))
                    continue;
                returnQuantity += items[ii].quantity * items[ii].unitFactor;
            }
            // Current per-base-unit price: the line total minus any positive tax, over quantity
            // times unit factor. For example, 20 for 2 units of factor 1 gives 10.
            double tempPrice = items[i].discountRate;
            double amount = items[i].baseAmount;
            if (amount > 0) {
                tempPrice -= amount;
            }
            double price = tempPrice / (items[i].quantity * items[i].unitFactor);
            double originalPrice = 0;
            double originalQty = 0;
            double originalDisc = 0;
            double originalDE = 0;
            double pricePerUnit = 0;
            double discPerUnit = 0;
            double dePerUnit = 0;
            // Sums the original invoice's lines for this material. A VAT sum above zero is removed
            // from TotalFinal before dividing by the quantity; for example, 115 − 15 over 10 gives
            // 10 per unit.
            String selectString = BuilderUtil.concat(" select sum(Qty) as TotalQty, sum(VAT) as VAT, sum(Disc) as Disc, sum(Extra) as Extra, sum(TotalFinal) as TotalFinal from ",
                    tableName, " where ParentGUID = ").append(AppSettings.quoteGuid(originalGuid))
                    .append(" and MaterialGUID = ").append(AppSettings.quoteGuid(items[i].itemName)).toString();
            ArbDbCursor cursor = AppDatabase.getDb().rawQuery(selectString);
            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast() && cursor.getDouble("TotalQty") != 0) {
                    originalPrice = cursor.getDouble("TotalFinal");
                    if (cursor.getDouble("VAT") > 0) {
                        originalPrice -= cursor.getDouble("VAT");
                    }
                    originalDisc = cursor.getDouble("Disc");
                    originalDE = cursor.getDouble("Extra");
                    pricePerUnit = originalPrice / cursor.getDouble("TotalQty");
                    discPerUnit = originalDisc / cursor.getDouble("TotalQty");
                    dePerUnit = originalDE / cursor.getDouble("TotalQty");
                    originalQty = cursor.getDouble("TotalQty");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (originalQty == 0) {
                activity.showMesDialog(items[i].itemCode,
                        activity.getLang(R.string.mes_was_not_found) + " " + items[i].itemCode);
                return false;
            }
            // The quantity limit is enforced only when checkQuantity is set; a missing original
            // item is always rejected.
            if (checkQuantity && returnQuantity > originalQty) {
                activity.showMesDialog(items[i].itemCode,
                        activity.getLang(R.string.mes_qty_return_correspond_original_invoice));
                return false;
            }
            // Prices matching to within a thousandth are accepted and the next row is checked.
            if (AppDatabase.isNearZero((pricePerUnit - price) * 1000))
                continue;
            // For a mismatch, the original per-unit price, discount and extra are scaled to the
            // row's unit, and the suggested price is price plus discount minus extra.
            pricePerUnit = pricePerUnit * items[i].unitFactor;
            discPerUnit = discPerUnit * items[i].unitFactor;
            dePerUnit = dePerUnit * items[i].unitFactor;
            double actualPrice = pricePerUnit + discPerUnit - dePerUnit;
            String mes = activity.getLang(R.string.mes_material_price_values_differ_from_original_price);
            if (actualPrice != pricePerUnit) {
                mes = TextUtil.startBuilderWith(mes, "\n").append(activity.getLang(R.string.price)).append(": ").append(Double.toString(actualPrice)).toString();
            }
            if (discPerUnit != 0) {
                mes = TextUtil.startBuilderWith(mes, "\n").append(activity.getLang(R.string.disc)).append(": ").append(Double.toString(discPerUnit)).toString();
            }
            if (dePerUnit != 0) {
                mes = TextUtil.startBuilderWith(mes, "\n").append(activity.getLang(R.string.extra)).append(": ").append(Double.toString(dePerUnit)).toString();
            }
            mes = TextUtil.startBuilderWith(mes, "\n").append(activity.getLang(R.string.original_price)).append(": ").append(Double.toString(pricePerUnit)).toString();
            mes = TextUtil.startBuilderWith(mes, "\n\n").append(activity.getLang(R.string.mes_you_want_adjust_price_automatically)).toString();
            // Asks whether to adjust the price and registers AdjustReturnPriceListener with the
            // suggested price, discount, extra and return quantity for row i. The method still
            // returns false, so the caller must run the check again after the answer.
            activity.showQuestion(TextUtil.appendThree(new StringBuilder(), items[i].itemCode, "\n", mes), i);
            activity.setOnSetDBQuestion(new AdjustReturnPriceListener(this, i, actualPrice, discPerUnit, returnQuantity, dePerUnit));
            return false;
        }
        return true;
    }

    public void refreshTotals() {
        throw null;
    }

    public void saveRows() {
        throw null;
    }

    /**
     * Does nothing unless units are enabled. Needs unitSpinner assigned, as showEditDialog does
     * before calling it. Failures are logged and leave the previous adapter on the spinner.
     */
    public final void loadUnits(String materialGUID) {
        if (!unitsEnabled)
            return;
        try {
            unitAdapter = new UnitAdapter(activity,
                    materialGUID, priceListGuid, unitGuid);
            unitSpinner.setAdapter(unitAdapter);
            // Position 0 is the spinner's default, so only a different preferred index needs
            // setting.
            if (unitAdapter.selectedIndex != 0) {
                unitSpinner.setSelection(unitAdapter.selectedIndex);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc510", ex);
        }
    }

    public void onAfterSave() {
    }

    public void onPriceChanged() {
        throw null;
    }

    /**
     * When any counted row has a positive costPrice, the result is a percentage taken from the
     * last such row, not the largest. For example, 5, 0, 8 yields 8. Otherwise it is the sum of
     * grossAmount, visible only when that sum is positive.
     */
    public final DiscountSummary computeDiscountSummary() {
        DiscountSummary result = new DiscountSummary();
        double value = 0;
        for (int counter = 0; counter < rowCount; counter++) {
            if (items[counter] == null)
                continue;
            if (indexOfMaterial(items[counter].lineGuid) != -1)
                continue;

            double curr = items[counter].costPrice;
            if (curr > 0)
                value = curr;
        }
        if (value > 0) {
            result.value = value;
            result.isPercent = true;
            result.visible = true;
            return result;
        }

        double sample = 0;
        for (int counter = 0; counter < rowCount; counter++) {
            if (items[counter] == null)
                continue;
            if (indexOfMaterial(items[counter].lineGuid) != -1)
                continue;
            sample += items[counter].grossAmount;
        }
        if (sample > 0) {
            result.value = sample;
            result.isPercent = false;
            result.visible = true;
        }
        return result;
    }

    /**
     * Same rule as computeDiscountSummary, using subtotal as the percentage and profitAmount as
     * the amount.
     */
    public final DiscountSummary computeExtraSummary() {
        DiscountSummary result = new DiscountSummary();
        double value = 0;
        for (int counter = 0; counter < rowCount; counter++) {
            if (items[counter] == null)
                continue;
            if (indexOfMaterial(items[counter].lineGuid) != -1)
                continue;
            double curr = items[counter].subtotal;
            if (curr > 0)
                value = curr;
        }
        if (value > 0) {
            result.value = value;
            result.isPercent = true;
            result.visible = true;
            return result;
        }

        double sample = 0;
        for (int counter = 0; counter < rowCount; counter++) {
            if (items[counter] == null)
                continue;
            if (indexOfMaterial(items[counter].lineGuid) != -1)
                continue;
            sample += items[counter].profitAmount;
        }
        if (sample > 0) {
            result.value = sample;
            result.isPercent = false;
            result.visible = true;
        }
        return result;
    }

    /**
     * A percentage is copied to every non-null row. An amount is spread in proportion to each
     * row's net amount times quantity. For example, 30 over rows worth 200 and 100 gives 20 and
     * 10. A zero base returns without refreshing totals.
     */
    public final void setDiscountAll(double value, boolean isPercent) {
        if (isPercent) {
            for (int counter = 0; counter < rowCount; counter++) {
                if (items[counter] == null)
                    continue;
                items[counter].costPrice = value;
            }
        } else {
            double total = 0;
            for (int counter = 0; counter < rowCount; counter++) {
                if (items[counter] == null)
                    continue;
                if (indexOfMaterial(items[counter].lineGuid) != -1)
                    continue;
                total += items[counter].netAmount * items[counter].quantity;
            }
            if (total == 0)
                return;
            double gross = (value / total);
            for (int counter = 0; counter < rowCount; counter++) {
                if (items[counter] == null)
                    continue;
                if (indexOfMaterial(items[counter].lineGuid) != -1)
                    continue;
                // The row percentage is cleared so that calculateTotals does not replace the
                // spread amount with a percentage amount.
                items[counter].costPrice = 0;
                items[counter].grossAmount = items[counter].netAmount * items[counter].quantity * gross;
            }
        }
        refreshTotals();
    }

    /**
     * Same spreading as setDiscountAll, writing subtotal for a percentage and profitAmount for an
     * amount.
     */
    public final void setExtraAll(double value, boolean isPercent) {
        if (isPercent) {
            for (int counter = 0; counter < rowCount; counter++) {
                if (items[counter] == null)
                    continue;
                items[counter].subtotal = value;
            }
        } else {
            double total = 0;
            for (int counter = 0; counter < rowCount; counter++) {
                if (items[counter] == null)
                    continue;
                if (indexOfMaterial(items[counter].lineGuid) != -1)
                    continue;
                total += items[counter].netAmount * items[counter].quantity;
            }
            if (total == 0)
                return;
            double value2 = (value / total);
            for (int counter = 0; counter < rowCount; counter++) {
                if (items[counter] == null)
                    continue;
                if (indexOfMaterial(items[counter].lineGuid) != -1)
                    continue;
                // The row percentage is cleared so that calculateTotals keeps the spread amount
                // instead of recomputing it from a percentage.
                items[counter].subtotal = 0;
                items[counter].profitAmount = items[counter].netAmount * items[counter].quantity * value2;
            }
        }
        refreshTotals();
    }

    public final class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Tag 1 saves the row; any other tag skips straight to dismissing. Validation
                // failures on save return before the dismiss, so the dialog stays open.
                int tag = (Integer) v.getTag();
                if (tag == 1) {
                    double quantity = qtyEdit.getDouble();
                    if (!canCancel) {
                        if (quantity < 0) {
                            AppDatabase.showErrorMessage(R.string.mes_you_not_have_authority_cancel_order);
                            return;
                        }
                    }
                    String guid = materialsEdit.getGUID();
                    if (guid.equals("00000000-0000-0000-0000-000000000000")) {
                        AppDatabase.showErrorMessage(R.string.meg_check_material);
                        return;
                    }
                    String selectString = " select " +
                            "Materials.GUID, " +
                            "Materials." + AppDatabase.getLangColumn() + " as Name, " +
                            "Materials.Barcode, ";
                    // The price column is placed directly in the select list; an empty
                    // priceListGuid selects a literal 0 instead.
                    if (priceListGuid.equals("")) {
                        selectString += " 0 as Price ";
                    } else {
                        selectString += priceListGuid + " as Price ";
                    }
                    selectString += " , Coalesce(Taxes." + AppDatabase.getLangColumn() + ", '') as TaxName " +
                            " , Coalesce(Taxes.Price, 0) as TaxPrice " +
                            " , Coalesce(Taxes.Type, 0) as TaxType ";
                    selectString += " from Materials ";
                    selectString += " left join Taxes on Taxes.GUID = Materials.TaxGUID ";
                    selectString += " where Materials.GUID = '" + guid + "' ";
                    ArbDbCursor cursor = null;
                    try {
                        cursor = AppDatabase.getDbReadOnly().rawQuery(selectString);
                        cursor.moveToFirst();
                        // Material and tax data are copied and computeAmount runs first. Quantity,
                        // price and every dialog value are written afterwards, so the editors
                        // override anything computeAmount set in those fields.
                        if (!cursor.isAfterLast()) {
                            InvoiceLine item = items[selectedRow];
                            items[selectedRow].itemName = cursor.getGuid("GUID");
                            items[selectedRow].itemCode = cursor.getStr("Name");
                            items[selectedRow].batchCode = cursor.getStr("Barcode");
                            cursor.getStr("TaxName");
                            item.amount = cursor.getDouble("TaxPrice");
                            item.direction = cursor.getInt("TaxType");
                            items[selectedRow].computeAmount(vatInclusive, lockedRows);
                        }
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    items[selectedRow].quantity = quantity;
                    items[selectedRow].netAmount = priceEdit.getDouble();
                    // Unit type, rate, name and code are copied only when a unit was applied in
                    // this dialog; the unit code replaces the barcode just read.
                    if (selectedUnit != -1) {
                        CurrencyRecord unit = unitAdapter.units[selectedUnit];
                        items[selectedRow].status = unit.type;
                        items[selectedRow].unitFactor = unit.rate;
                        items[selectedRow].reference = unit.name;
                        items[selectedRow].batchCode = unit.code;
                    }
                    items[selectedRow].grossAmount = discEdit.getDouble();
                    items[selectedRow].costPrice = discCelsiusEdit.getDouble();
                    items[selectedRow].profitAmount = extraEdit.getDouble();
                    items[selectedRow].subtotal = extraCelsiusEdit.getDouble();
                    items[selectedRow].baseAmount = vatEdit.getDouble();
                    items[selectedRow].computedAmount = vatCelsiusEdit.getDouble();
                    items[selectedRow].taxAmount = bonusQtyEdit.getDouble();
                    ArbDBEditText notesEdit = (ArbDBEditText) editDialog.findViewById(R.id.editNotes);
                    // The cost editor feeds note and storeGuid, and the store editor feeds memo
                    // and unitGuid, matching how showEditDialog loaded them.
                    items[selectedRow].note = costEdit.getStr();
                    items[selectedRow].memo = storeEdit.getStr();
                    items[selectedRow].storeGuid = costEdit.getGUID();
                    items[selectedRow].unitGuid = storeEdit.getGUID();
                    items[selectedRow].remark = notesEdit.getStr();
                    // Saving comes first, then the after-save hook, then the totals refresh, so
                    // the refresh sees the stored row.
                    saveRows();
                    onAfterSave();
                    refreshTotals();
                }
                editDialog.dismiss();
                if (activity != null)
                    activity.hideKeyboard();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc765", ex);
            }
        }
    }

    public final class PriceButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Every button tag in the price dialog is a boxed double; -1 marks cancel, so only
                // other values reprice the selected row before the totals refresh and the
                // price-changed hook.
                double value = (Double) v.getTag();
                if (value != -1) {
                    items[selectedRow].netAmount = value;
                    refreshTotals();
                    onPriceChanged();
                }
                priceDialog.dismiss();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc488", ex);
            }
        }
    }
}
