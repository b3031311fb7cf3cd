/*
 * Runs a point-of-sale bill screen on top of BasePosMenu. loadPattern reads one POS pattern into
 * patternSettings and builds the list filters. Materials come in through the barcode field, unit
 * picker and offer rules, and pass through addMaterialByGuid and addItemRow into the shared items
 * array, which itemsAdapter displays and saves. refreshTotals keeps the on-screen totals current,
 * and buildBillTotals makes the saved, currency-scaled figures that validateBill checks and that
 * insertBill or updateBill write to the Pos table. The views must be bound (bindViews, setupTitle)
 * and itemsAdapter created by loadBillItems before the totals code runs, because those methods use
 * these fields without null checks.
 */
package acc.app.accapp;

import acc.app.acclib.UsersEdit;
import account.db.arbdatabase.AccountSettings;
import account.db.arbdatabase.AmountRounder;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbBaseAdapter;
import account.db.arbdatabase.ArbDBEditPos;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDBEditTotal;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.ArbListAdapter;
import account.db.arbdatabase.BarcodeParts;
import account.db.arbdatabase.BarcodeResult2;
import account.db.arbdatabase.BillNumbering;
import account.db.arbdatabase.BillTotals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.FontSize;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.HoldNames;
import account.db.arbdatabase.InvoiceLine;
import account.db.arbdatabase.ListRow;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.SearchDialogHelper;
import account.db.arbdatabase.DiscountSummary;
import account.db.arbdatabase.TotalsHolder;

import adapters.ItemAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.hardware.display.DisplayManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.main.AppContext;
import app.main.BalanceLoader;
import app.main.BasePosMenu;
import app.main.BillCheckUtil;
import app.main.CustomerDisplay;
import app.main.InvoiceTitleUpdater;
import app.main.ItemSyncLoader;
import app.main.AppSettings;
import app.main.MaterialRowUpdater;
import app.main.PaymentDialog;
import app.main.PopupMenuHelper;
import app.main.PosItemsAdapter;
import app.main.PosListCallback;
import app.main.PriceDialog;
import app.main.PrinterDisplay;
import app.main.QuickPriceCallback;
import acc.app.accapp.RecordAddCallback;
import app.main.SaveEntryRunnable;
import app.main.SyncLoader;
import app.main.UnitPickerDialog;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbEditText;
import arb.mhm.arbstandard.ArbGlobal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bill screen whose header, lines and totals all live in this activity's fields. Several public
 * methods (getCustomerGuid, getBillDate, getWarehouseQty, getSelectedCode, the on… callbacks and
 * others) return fixed defaults or do nothing here. They act as overridable hooks that the save
 * and add paths call at fixed points.
 */
public class PosBillScreen extends BasePosMenu {

    public static final int UNSET_VALUE = 0;

    public Button discTableButton;
    public Button extraTableButton;
    /**
     * Created lazily by loadBillItems. buildBillTotals, refreshTotals, validateBill and others
     * dereference it without a null check, so items must be loaded before any totals or save work.
     */
    public PosItemsAdapter itemsAdapter;
    public TextView balanceView;
    public UsersEdit userEditor;
    /**
     * Only newBill touches this field, to clear it. Barcode entry and scanning go through
     * barcodeEdit2.
     */
    public ArbDBEditText barcodeEdit;
    /**
     * Assigned in setupBarcodeInput. Every successful barcode add clears it, and a failed lookup
     * selects its text so the next scan overwrites it.
     */
    public ArbDBEditPos barcodeEdit2;
    /**
     * Assigned in setupTitle. refreshTotals returns at once while it is still null, so totals work
     * that runs before setup has no effect.
     */
    public TextView titleView;
    public ListView detailsList;
    public ArbDbButton originalBillsButton;

    /**
     * The totals editors are all assigned in bindViews. totalEdit, netEdit, totalFinalEdit and
     * vatEdit are made read-only there and are written only by refreshTotals.
     */
    public ArbDBEditTotal totalEdit;
    public ArbDBEditTotal totalFinalEdit;
    public ArbDBEditTotal netEdit;
    public ArbDBEditTotal discountEdit;
    public ArbDBEditTotal discTableEdit;
    public ArbDBEditTotal extraTableEdit;
    public ArbDBEditTotal extraEdit;
    public ArbDBEditTotal taxEdit;
    public ArbDBEditTotal firstCashEdit;
    public ArbDBEditTotal firstBankEdit;
    public ArbDBEditTotal firstPointsEdit;
    public ArbDBEditTotal vatEdit;
    public Button taxButton;
    public Button discountButton;
    public Button extraButton;

    /**
     * Written to the Paid column by both insertBill and updateBill, and reset to 0 by newBill.
     */
    public double paidAmount = 0.0;
    /**
     * Used by getRate only when the pattern's currency is foreign (useCurrency). Otherwise getRate
     * returns 1 and ignores this field. newBill reloads it from patternSettings.currencyRate.
     */
    public double currencyRate = 1.0;

    /**
     * Filled by loadPattern and then adjusted there by app type, permissions and global settings.
     * Nearly every method reads its flags, so they reflect the adjusted values, not the raw
     * database row.
     */
    public final AccountSettings patternSettings = new AccountSettings();
    /**
     * GUID of the original bill this bill refers to, saved as ReferenceGUID. When it is the
     * all-zero GUID, checkOriginalReference rejects the bill and the original-bills long click
     * does nothing.
     */
    public String billGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * Passed unchanged to PosItemsAdapter.loadItems when lines are reloaded.
     */
    public int listMode = 0;

    public boolean allowEditing = true;
    /**
     * Each percent flag chooses whether the matching editor holds a rate or an amount. The click
     * handlers toggle the flags, refreshTotals shows them as "%" or "$", and buildBillTotals and
     * the table watchers read them.
     */
    public boolean discountIsPercent = false;
    public boolean extraIsPercent = false;
    public boolean discTableIsPercent = false;
    public boolean extraTableIsPercent = false;
    public boolean taxIsPercent = false;
    /**
     * While set, addItemRow only accepts quantities already on the bill, stores them as negative
     * lines with a cancelling note, and then offers cancel notes.
     */
    public boolean isCancelling = false;
    /**
     * When set, refreshTotals stops rewriting the title text.
     */
    public boolean titleLocked = false;
    /**
     * GUID of the loaded pattern. It is put into every filter, offer query and saved row as
     * PosPatternsGUID.
     */
    public String patternGuid = "00000000-0000-0000-0000-000000000000";
    public boolean barcodeHidden = false;
    /**
     * When non-empty, getPriceField returns this column instead of the pattern's first default
     * price column, which changes the price that every add path reads.
     */
    public String nameColumnOverride = "";
    public int lineCounter = -1;
    /**
     * Saved as AddressID on insert and update; newBill resets it to 0.
     */
    public int addressId = 0;

    /**
     * Enables the last fallback in tryAddByCode. There, a scale barcode whose code matches no
     * material reprices or requantifies the selected line instead.
     */
    public boolean allowAddLine = false;
    /**
     * Re-entrancy guard for discTableWatcher. loadBillItems also sets it around its own setPrice
     * call, so loading a bill's summary value does not push it back onto every line.
     */
    public boolean discTableWatchBusy = false;

    /**
     * Pushes a changed table-discount value to every line through setDiscountAll, using the
     * current percent flag, then recomputes the totals. This happens only when the pattern shows
     * the table discount.
     */
    public final TextWatcher discTableWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
            // Edits made while the watcher is already running, including those caused by
            // refreshTotals, are ignored.
            if (discTableWatchBusy) {
                return;
            }
            discTableWatchBusy = true;
            try {
                if (patternSettings.showDiscTable) {
                    PosItemsAdapter adapter = itemsAdapter;
                    if (adapter != null) {
                        adapter.setDiscountAll(discTableEdit.getDouble(), discTableIsPercent);
                    }
                    refreshTotals();
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc1011", e);
            } finally {
                // Cleared in finally so that a logged exception does not leave the watcher
                // disabled for later edits.
                discTableWatchBusy = false;
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Re-entrancy guard for extraTableWatcher. loadBillItems sets it the same way while it writes
     * the loaded summary.
     */
    public boolean extraTableWatchBusy = false;

    /**
     * Mirror of discTableWatcher for the table extra. It spreads the value over all lines with
     * setExtraAll, only when the pattern shows the table extra.
     */
    public final TextWatcher extraTableWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
            if (extraTableWatchBusy) return;
            extraTableWatchBusy = true;
            try {
                if (patternSettings.showExtraTable) {
                    PosItemsAdapter adapter = itemsAdapter;
                    if (adapter != null) {
                        adapter.setExtraAll(extraTableEdit.getDouble(), extraTableIsPercent);
                    }
                    refreshTotals();
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc1011", e);
            } finally {
                extraTableWatchBusy = false;
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Index of the last filled slot in items, or -1 when the bill has no lines. addItemRow
     * pre-increments it for each new line, and applyOffers writes to the slot it points at.
     */
    public int lastItemIndex = -1;
    /**
     * Line storage shared with itemsAdapter, capped at 1000 slots. loadItems refills it from the
     * database, and fillItems rebuilds the adapter from its first lastItemIndex + 1 entries.
     */
    public final InvoiceLine[] items = new InvoiceLine[1000];
    /**
     * When set, insertBill and updateBill replace the caller's date with today's date, or with the
     * shift date from the numbering.
     */
    public boolean useLocalDate = false;
    /**
     * Starts true. showCustomerScreen clears it when it first runs, so presentation displays are
     * opened once. quit dismisses the customer display only once it has been cleared.
     */
    public boolean customerScreenPending = true;
    /**
     * Carries the language chosen by exportBillReport or exportOrderReport to onActivityResult,
     * which builds the report file name after the file picker returns.
     */
    public boolean isLatinPrint = false;
    /**
     * Set while a size or colour list is being prepared, so a second request is ignored until the
     * first is done.
     */
    public boolean sizeDialogBusy = false;
    public boolean colorDialogBusy = false;

    /**
     * Lists the Prices row with the given GUID so the user can pick a quick price. The list only
     * opens when the pattern allows quick prices and the GUID is not all zeros. QuickPriceCallback
     * receives the selection; errors are logged as Acc118.
     */
    public static void showQuickPrices(PosBillScreen screen, String priceGuid, String title) {
        if (screen.patternSettings.useQuickPrice && !priceGuid.equals("00000000-0000-0000-0000-000000000000")) {
            try {
                String sql = " select * from Prices  where GUID = '" + priceGuid + "'";
                SearchDialogHelper dialog = new SearchDialogHelper(screen);
                ItemAdapter adapter = new ItemAdapter(14);
                adapter.title = title;
                adapter.load(null, dialog.dialog, AppDatabase.getReadDb(), sql, true, "", "Name", -1, DbOptions.listStyle);
                dialog.showDialog(adapter, true);
                adapter.listener = new QuickPriceCallback(screen, dialog);
            } catch (Exception e) {
                ArbGlobal.addError("Acc118", e);
            }
        }
    }

    /**
     * Builds the saved totals as a chain: line balance, minus discount, plus extra, plus tax,
     * minus first payments. Percent parts are taken from the running total and rounded. Example:
     * total 200, discount 10% gives 20 and 180; an extra of 5 gives 185; tax 15% gives 27.75, so
     * totalFinal is 212.75. Cash 100 leaves totalNet 112.75. With a rate of 2, every amount is
     * then doubled.
     */
    public final BillTotals buildBillTotals() {
        // calculateTotals supplies the line totals: balance becomes total, creditTotal becomes
        // totalMats, and debitTotal becomes qtyItems.
        TotalsHolder totals = itemsAdapter.calculateTotals();
        BillTotals result = new BillTotals();

        result.total = totals.balance;
        PosItemsAdapter adapter = itemsAdapter;
        int row = 0;
        int index = 0;
        while (true) {
            try {
                if (index >= adapter.rowCount) {
                    break;
                }
                InvoiceLine line = adapter.items[index];
                if (line != null && adapter.indexOfMaterial(line.lineGuid) == -1) {
                    InvoiceLine current = adapter.items[index];
                    double originalQty = current.originalQty;
                    if (originalQty < 0.0) {
                        double qty = current.quantity;
                        int sign = qty > 0.0 ? 1 : qty == 0.0 ? 0 : -1;
                    }
                    if (originalQty > 0.0) {
                        double qty = current.quantity;
                        int sign = qty < 0.0 ? -1 : qty == 0.0 ? 0 : 1;
                    }
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc740", e);
                break;
            }
            index++;
        }
        try {
            for (; row < adapter.rowCount; row++) {
                InvoiceLine line = adapter.items[row];
                if (line != null && adapter.indexOfMaterial(line.lineGuid) == -1) {
                    InvoiceLine current = adapter.items[row];
                    double originalQty = current.originalQty;
                    if (originalQty > 0.0) {
                        double qty = current.quantity;
                        int sign = qty > 0.0 ? 1 : qty == 0.0 ? 0 : -1;
                    }
                    if (originalQty < 0.0) {
                        double qty = current.quantity;
                        int sign = qty < 0.0 ? -1 : qty == 0.0 ? 0 : 1;
                    }
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc741", e);
        }
        result.totalMats = totals.creditTotal;
        result.qtyItems = totals.debitTotal;
        // Every amount and rate is zeroed first, so the unused half of each value/percent pair is
        // stored as 0.
        result.disc = 0.0;
        result.discTable = 0.0;
        result.extra = 0.0;
        result.tax = 0.0;
        result.discRate = 0.0;
        result.discTableRate = 0.0;
        result.extraRate = 0.0;
        result.taxRate = 0.0;

        // The table discount is only recorded here, as a rate or a value. It is not part of the
        // totalFinal chain below, but validateBill passes it to checkDiscountAuthority.
        if (discTableIsPercent) {
            result.discTableRate = discTableEdit.getDouble();
        } else {
            result.discTable = discTableEdit.getDouble();
        }

        boolean isPercentExtra = extraTableIsPercent;
        extraTableEdit.getDouble();

        result.totalFinal = result.total;

        // A percent discount is taken from the line total. Example: 10% of 200 is 20.
        if (discountIsPercent) {
            result.discRate = discountEdit.getDouble();
            result.disc = AppSettings.roundAmount(result.totalFinal * result.discRate / 100.0);
        } else {
            result.disc = discountEdit.getDouble();
        }
        result.totalFinal -= result.disc;

        // The extra percent uses the total after the discount, so 10% extra on 200 minus a 20
        // discount gives 18, not 20.
        if (extraIsPercent) {
            result.extraRate = extraEdit.getDouble();
            result.extra = AppSettings.roundAmount(result.totalFinal * result.extraRate / 100.0);
        } else {
            result.extra = extraEdit.getDouble();
        }
        result.totalFinal += result.extra;

        // The tax percent uses the total after both the discount and the extra.
        if (taxIsPercent) {
            result.taxRate = taxEdit.getDouble();
            result.tax = AppSettings.roundAmount(result.totalFinal * result.taxRate / 100.0);
        } else {
            result.tax = taxEdit.getDouble();
        }
        result.totalFinal += result.tax;

        result.payCash = firstCashEdit.getDouble();
        result.payBank = firstBankEdit.getDouble();
        result.payPoints = firstPointsEdit.getDouble();

        // All three first payments are subtracted, so a negative totalNet means the first payments
        // exceed the bill.
        result.totalNet = result.totalFinal - (result.payCash + result.payBank + result.payPoints);

        // Currency scaling is skipped when the rate is 1. qtyItems and the rate fields are never
        // scaled, because they are counts and percentages, not amounts.
        if (getRate() != 1.0) {
            result.disc *= getRate();
            result.extra *= getRate();
            result.tax *= getRate();
            result.total *= getRate();
            result.payCash *= getRate();
            result.payBank *= getRate();
            result.payPoints *= getRate();
            result.totalMats *= getRate();
            result.totalFinal *= getRate();
            result.totalNet *= getRate();
        }
        return result;
    }

    @Override
    public void newBill() {
        super.newBill();
        resetFields(true);
        try {
            billGuid = "00000000-0000-0000-0000-000000000000";
            // A new bill takes the rate that loadPattern read for today's date, dropping any rate
            // changed on the previous bill.
            currencyRate = patternSettings.currencyRate;
            addressId = 0;
            paidAmount = 0.0;
            GuidEdit editor = userEditor;
            if (editor != null) {
                // The editor field defaults to the signed-in user. insertBill and updateBill also
                // fall back to that user when the field is empty.
                editor.setGUID(AppDatabase.userGuid);
            }
            TextView view = barcodeEdit;
            if (view != null) {
                view.setText("");
            }
            taxEdit.setHint("");
            // Re-enables saving and moves the add/save states back to 1. A previous bill may have
            // set them to 2.
            setSaveEnabled(true);
            AppContext.mainActivity.sendCustomer1(-1, "");
            // The title update goes through runOnUiThread, so newBill can also be called off the
            // UI thread.
            runOnUiThread(new InvoiceTitleUpdater(this, ""));
        } catch (Exception e) {
            ArbGlobal.addError("Acc1022", e);
        }
    }

    /**
     * Starts the file picker that exports the order report. The Latin choice is flipped once when
     * Latin is the default for orders, and again on cash-only setups. Example: a request for Latin
     * with a Latin default and no cash-only flag ends as non-Latin. The result comes back as
     * request 16.
     */
    public final void exportOrderReport(boolean isLatin) {
        if (SettingsActivity.isPrintLatinOrderDef) {
            isLatin ^= true;
        }
        isLatinPrint = DbOptions.isCashOnly ? !isLatin : isLatin;
        ReportHelper.hasStoragePermission(this, getLang(com.taldavik.menu.R.string.open_failed), true);
        AppDatabase.startFileSelect(this, 16);
    }

    /**
     * Same flow as exportOrderReport for the bill report. It uses the bill's Latin default and
     * request code 15, which onActivityResult maps to posReportFile.
     */
    public final void exportBillReport(boolean isLatin) {
        if (SettingsActivity.isPrintLatinDefault) {
            isLatin ^= true;
        }
        isLatinPrint = DbOptions.isCashOnly ? !isLatin : isLatin;
        ReportHelper.hasStoragePermission(this, getLang(com.taldavik.menu.R.string.open_failed), true);
        AppDatabase.startFileSelect(this, 15);
    }

    @Override
    public final void restart() {
        clearBill();
        try {
            AppContext.mainActivity.restartScreen();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1018", e);
        }
    }

    @Override
    public final void deleteRecord() throws Exception {
        if (patternSettings.deleteFinal) {
            // The lines are cleared by bill GUID before the base delete, while currentGuid still
            // names the bill.
            itemsAdapter.clearItems(currentGuid);
            super.deleteRecord();
        } else {
            String guid = currentGuid;
            // On SQL Server a stored procedure flags the bill, taking the bill, user and device.
            // Other databases use the parameterised update below plus an inventory update.
            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                AppDatabase.getDb().execSQL("exec proSendPosRecycleBin '" + guid + "', '" + AppDatabase.userGuid + "', "
                        + AppDatabase.getDeviceId());
            } else {
                String sql = " update " + tableName
                        + " set  IsRecycleBin = ?,  DeviceSave = ?,  ModifiedDate = ?,  UserGUID = ?  where GUID = ? ";
                ArbDbStatement st = AppDatabase.getDb().compileStatement(sql);
                st.bindBool(1, true);
                st.bindInt(2, AppDatabase.getDeviceId());
                st.bindDateTime(3, AppDatabase.getDateTimeNow());
                st.bindGuid(4, AppDatabase.userGuid);
                st.bindGuid(5, guid);
                st.executeUpdate();
                // Updates stock for the PosItems of this bill in the screen's store, passing the
                // return-bill flag. This only runs on the non-SQL-Server path.
                AppDatabase.updateInventory("PosItems", currentGuid, getStoreGuid(), isReturnBill(), true);
            }
            afterDelete("");
        }
    }

    /**
     * Rewrites the header of an already saved bill, then saves its lines and checks the result.
     * checkPos must confirm the bill before afterSave and onBillUpdated run. If it fails, an
     * exception with the localized save-error text is thrown, so the caller's success path is
     * skipped.
     */
    public final void updateBill(String billDate, String billDateTime, String deliveryDate, String customerGuid,
                                 String hostGuid, String tableGuid, int typeBill, int payType, String notes, int stateBill,
                                 String numberRegister, BillTotals totals) throws Exception {
        String bDate = billDate;
        TotalsHolder holder = itemsAdapter.calculateTotals();
        double total = getRate() * holder.balance;
        String dateTime;
        // Date rule: with useLocalDate and shift dates, the numbering's date and time are used.
        // Without shift dates, a bill not dated today is moved to today and now; a bill dated
        // today keeps its stored time. Example: a bill opened from yesterday is saved with today's
        // date.
        if (useLocalDate) {
            if (DbOptions.useShiftDate()) {
                BillNumbering numbering = getBillNumber(billDate, false, false);
                bDate = numbering.date;
                dateTime = numbering.dateTime;
            } else if (!billDate.equals(AppDatabase.getDateNow())) {
                bDate = AppDatabase.getDateNow();
                dateTime = AppDatabase.getDateTimeNow();
            } else {
                dateTime = billDateTime;
            }
        } else {
            dateTime = billDateTime;
        }
        boolean offline = AppDatabase.isOffline;
        AccountSettings settings = patternSettings;
        String cName;
        // When offline with a customer other than the pattern default and empty notes, the
        // customer's name is stored in the Notes column.
        if (offline && !customerGuid.equals(settings.defCustGuid)) {
            cName = notes;
            if (notes.equals("")) {
                cName = AppDatabase.getReadDb().getValue("Customers", AppDatabase.nameField(), "GUID = '" + customerGuid + "'", "");
            }
        } else {
            cName = notes;
        }
        String guid = userEditor.getGUID();
        // An empty editor field falls back to the signed-in user. editGuid also ignores the field
        // entirely when the pattern hides the editor.
        String userGuid = guid.equals("00000000-0000-0000-0000-000000000000") ? AppDatabase.userGuid : guid;
        String editGuid = !settings.showEditor ? AppDatabase.userGuid : userGuid;
        String sendTitle = getLang(com.taldavik.menu.R.string.total);
        String sendValue = AppSettings.formatAmount(totals.totalNet, false);
        try {
            // The net total is sent to PrinterDisplay before the write. A display error is only
            // logged and does not stop the save.
            PrinterDisplay.show(sendTitle, sendValue, "00000000-0000-0000-0000-000000000000");
        } catch (Exception mEx) {
            ArbGlobal.addError("Acc108", mEx);
        }
        // The IsExport = 0 condition means an exported bill is never changed: the update then
        // matches no rows.
        String sql = " update " + tableName + " set "
                + " CustomerGUID = ?, AddressID = ?, HostGUID = ?, TableGUID = ?, StateBill = ?, Notes = ?, Date = ?, DateTime = ?, DeliveryDate = ?, QtyItems = ?, TotalMats = ?, Total = ?, TotalFinal = ?, TotalNet = ?, PayCash = ?, PayBank = ?, PayPoints = ?, Disc = ?, DiscCelsius = ?, Extra = ?, ExtraCelsius = ?, Tax = ?, TaxCelsius = ?, Paid = ?, TypeBill = ?, PayType = ?, DeviceSave = ?, PosPatternsGUID = ?, ReferenceGUID = ?, EditorGUID = ?, SecurityID = ?, NumberRegester = ?, IsOffline = ?, ModifiedDate = ?, UserGUID = ? where IsExport = 0 and GUID = ? ";
        int appMode = AppSettings.appType;
        // For app types 2, 3 and 5 the update also requires StateBill below 2, so a bill in state
        // 2 keeps its stored header. loadPattern ties state 2 to the showCloseBills filter.
        if (appMode == 2 || appMode == 3 || appMode == 5) {
            sql = sql + " and StateBill < " + Integer.toString(2);
        }

        // savedGuid is aligned with the bill being updated, so checkPos and the base-class steps
        // use the same key as the insert path.
        savedGuid = currentGuid;

        ArbDbStatement st = AppDatabase.getDb().compileStatement(sql);
        st.bindGuid(1, customerGuid);
        st.bindInt(2, addressId);
        st.bindGuid(3, hostGuid);
        st.bindGuid(4, tableGuid);
        st.bindInt(5, stateBill);
        st.bindStr(6, cName);
        st.bindDate(7, bDate);
        st.bindDateTime(8, dateTime);
        st.bindDateTime(9, deliveryDate);
        st.bindDouble(10, totals.qtyItems);
        st.bindDouble(11, totals.totalMats);
        // Total is recomputed here from the adapter balance times the rate. The other amounts come
        // from the BillTotals the caller built.
        st.bindDouble(12, total);
        st.bindDouble(13, totals.totalFinal);
        st.bindDouble(14, totals.totalNet);
        st.bindDouble(15, totals.payCash);
        st.bindDouble(16, totals.payBank);
        st.bindDouble(17, totals.payPoints);
        st.bindDouble(18, totals.disc);
        st.bindDouble(19, totals.discRate);
        st.bindDouble(20, totals.extra);
        st.bindDouble(21, totals.extraRate);
        st.bindDouble(22, totals.tax);
        st.bindDouble(23, totals.taxRate);
        st.bindDouble(24, paidAmount);
        st.bindInt(25, typeBill);
        st.bindInt(26, payType);
        st.bindInt(27, AppDatabase.getDeviceId());
        st.bindGuid(28, patternGuid);
        st.bindGuid(29, billGuid);
        st.bindGuid(30, editGuid);
        st.bindInt(31, securityId);
        st.bindStr(32, numberRegister);
        st.bindBool(33, AppDatabase.isOffline);
        st.bindDateTime(34, AppDatabase.getDateTimeNow());
        st.bindGuid(35, AppDatabase.userGuid);
        st.bindGuid(36, currentGuid);
        st.executeUpdate();

        // Lines are saved after the header, under the same bill GUID.
        itemsAdapter.saveItems(currentGuid);

        if (!BillCheckUtil.checkPos(savedGuid)) {
            throw new Exception(getLang(com.taldavik.menu.R.string.meg_error_saving));
        }

        // The third argument is 1 here and 0 in insertBill, so afterSave can tell an update from
        // an insert.
        afterSave(currentNumber, currentGuid, 1, totals.totalNet, holder.rowCount);

        onBillUpdated();

        showMes(com.taldavik.menu.R.string.meg_update_successfully);
        refreshState();
    }

    /**
     * Applies the first matching discount offer (OffersForm Type 1) to the line at lastItemIndex.
     * addItemRow calls it right after creating a line, so it must not be called before that line
     * exists.
     */
    public final void applyOffers(String materialGuid, String groupGuid) {
        InvoiceLine[] items = this.items;
        try {
            String today = AppDatabase.getDateNow();
            // An offer matches when it covers all dates or has today in its range, lists this
            // pattern as a source, and does not exclude the material. It must also be global,
            // target this material or its group, or list the material among its items. Only the
            // first row returned is used.
            String sql = " select   DiscOffer, IsDiscRate, IsFullTime, FromTime, ToTime, IsFullDay, IsSunday, IsMonday, IsTuesday, IsWednesday, IsThursday, IsFriday, IsSaturday   from OffersForm    where Type = 1    and (IsFullDate = 1 or (FromDate <= '"
                    + today + "' and ToDate >= '" + today + "'))   and ('" + patternGuid
                    + "' in (select OffersFormSource.PatternGUID from OffersFormSource where OffersFormSource.ParentGUID = OffersForm.GUID) )      and '"
                    + materialGuid
                    + "' not in (select OffersFormWithout.MaterialGUID from OffersFormWithout where OffersFormWithout.ParentGUID = OffersForm.GUID)   and (     (OffersForm.MaterialGUID = '00000000-0000-0000-0000-000000000000' and OffersForm.GroupGUID = '00000000-0000-0000-0000-000000000000')     or OffersForm.MaterialGUID = '"
                    + materialGuid + "'     or OffersForm.GroupGUID = '" + groupGuid + "'     or '" + materialGuid
                    + "' in (select OffersFormItems.MaterialGUID from OffersFormItems where OffersFormItems.ParentGUID = OffersForm.GUID)    )  ";
            ArbDbCursor dc = AppDatabase.getReadDb().rawQuery(sql);
            try {
                dc.moveToFirst();
                if (!dc.isAfterLast()) {
                    boolean isValidOffer = true;

                    boolean IsFullTime = dc.getBool("IsFullTime");
                    if (!(IsFullTime)) {
                        // Outside a full-time offer, the current HH:mm must lie between FromTime
                        // and ToTime inclusive. Example: an offer from 10:00 to 14:00 is rejected
                        // at 15:30.
                        int fromTim = ArbDateTime.TimeToInt(dc.getTime("FromTime"));
                        int toTim = ArbDateTime.TimeToInt(dc.getTime("ToTime"));

                        String nowStr;
                        try {
                            Date currentTime = new Date();
                            nowStr = new SimpleDateFormat("HH:mm:ss", Locale.US).format(currentTime);
                        } catch (Exception nEx) {
                            ArbGlobal.addError("DB131", nEx);
                            nowStr = "";
                        }

                        int currentTim = ArbDateTime.TimeToInt(nowStr.substring(0, 5));
                        if ((fromTim > currentTim) || (toTim < currentTim)) {
                            isValidOffer = false;
                        }
                    }

                    if (isValidOffer) {
                        boolean IsFullDay = dc.getBool("IsFullDay");
                        if (!(IsFullDay)) {
                            boolean isValidDay = false;
                            // Calendar.DAY_OF_WEEK counts 1 for Sunday through 7 for Saturday,
                            // which is how each value picks its weekday column.
                            int calendarDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                            if (calendarDay == 1) {
                                isValidDay = dc.getBool("IsSunday");
                            }
                            if (calendarDay == 2) {
                                isValidDay = dc.getBool("IsMonday");
                            }
                            if (calendarDay == 3) {
                                isValidDay = dc.getBool("IsTuesday");
                            }
                            if (calendarDay == 4) {
                                isValidDay = dc.getBool("IsWednesday");
                            }
                            if (calendarDay == 5) {
                                isValidDay = dc.getBool("IsThursday");
                            }
                            if (calendarDay == 6) {
                                isValidDay = dc.getBool("IsFriday");
                            }
                            if (calendarDay == 7) {
                                isValidDay = dc.getBool("IsSaturday");
                            }

                            if (!isValidDay) {
                                isValidOffer = false;
                            }
                        }
                    }

                    if (isValidOffer) {
                        // The offer value and its rate flag are stored on the new line even when
                        // the value is zero.
                        items[lastItemIndex].offerDisc = dc.getDouble("DiscOffer");
                        items[lastItemIndex].offerIsRate = dc.getBool("IsDiscRate");
                        if (items[lastItemIndex].offerDisc != 0.0) {
                            // Return bills keep the offer data but not its effect. On sales, a
                            // rate offer goes to costPrice and a value offer to grossAmount. These
                            // are the fields addItemRow fills with the table-discount percent and
                            // the discount value.
                            if (!(isReturnBill())) {
                                if (items[lastItemIndex].offerIsRate) {
                                    items[lastItemIndex].costPrice = items[lastItemIndex].offerDisc;
                                } else {
                                    items[lastItemIndex].grossAmount = items[lastItemIndex].offerDisc;
                                }
                            }
                        }
                    }
                }
            } finally {
                dc.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc716", e);
        }
    }

    @Override
    public void loadBill(String recordGuid) throws Exception {
        stateFirst = 1;
        statePrior = 1;
        stateNext = 1;
        stateLast = 1;
        super.loadBill(recordGuid);
    }

    /**
     * Reads the pattern from the PatternsGUID extra and runs the full screen setup. The intent
     * must carry extras.
     */
    public final void loadPattern() {
        loadPattern(getIntent().getExtras().getString("PatternsGUID"), true, true);
    }

    /**
     * Reads the POS pattern guid into patternSettings and the screen's filters; with runSetting
     * the screen setup (startSetting) follows.
     */
    public final void loadPattern(String guid, boolean posScreen, boolean runSetting) {
        try {
            // findViewById here gives loadBillItems the list view it later binds the adapter to.
            isPosScreen = posScreen;
            detailsList = (ListView) findViewById(com.taldavik.menu.R.id.listDetails);
            patternGuid = guid;
            // BillsPatterns is joined only for its default card, gift and PayPal accounts. These
            // become the hasCardAcc/hasGiftAcc/hasPaypalAcc flags passed to PaymentDialog.
            String sql = " select PosPatterns." + AppDatabase.nameField()
                    + " as NameMain, PosPatterns.*, BillsPatterns.DefCardAccGUID, BillsPatterns.DefGiftAccGUID, BillsPatterns.DefPaypalAccGUID from PosPatterns  inner join BillsPatterns on BillsPatterns.GUID = PosPatterns.BillsPatternsGUID  where PosPatterns.GUID = '"
                    + patternGuid + "' ";
            AccountSettings settings = patternSettings;
            ArbDbCursor cursor = null;
            try {
                cursor = AppDatabase.getReadDb().rawQuery(sql);
                cursor.moveToFirst();
                // When the pattern row is missing, finish() is called, but this method keeps
                // running with patternSettings' current values. The filters and setup below are
                // still built.
                if (!cursor.isAfterLast()) {
                    // Line breaks in the pattern name become "/", so the name fits the one-line
                    // title.
                    settings.name = cursor.getStr("NameMain").replace("\n", "/");
                    settings.hasCardAcc = !cursor.getGuid("DefCardAccGUID").equals("00000000-0000-0000-0000-000000000000");
                    settings.hasGiftAcc = !cursor.getGuid("DefGiftAccGUID").equals("00000000-0000-0000-0000-000000000000");
                    settings.hasPaypalAcc = !cursor.getGuid("DefPaypalAccGUID").equals("00000000-0000-0000-0000-000000000000");
                    settings.tableUsed = cursor.getBool("IsTableUsed");
                    settings.useQuickPrice = cursor.getBool("IsUseQuickPrice");
                    settings.showUserOnlyBills = cursor.getBool("IsShowUserOnlyBills");
                    settings.showHoldBills = cursor.getBool("IsShowHoldBills");
                    settings.showCloseBills = cursor.getBool("IsShowCloseBills");
                    settings.closeAfterPrint = cursor.getBool("IsCloseAfterPrint");
                    settings.showPrint = cursor.getBool("IsShowPrint");
                    settings.showTable = cursor.getBool("IsShowTable");
                    settings.showHost = cursor.getBool("IsShowHost");
                    settings.showType = cursor.getBool("IsShowType");
                    settings.unity = cursor.getBool("IsUnity");
                    settings.barcode = cursor.getBool("IsBarcode");
                    settings.showDelivery = cursor.getBool("IsShowDelivery");
                    settings.notes = cursor.getBool("IsNotes");
                    settings.showGroupMaster = cursor.getBool("IsShowGroupMaster");
                    settings.table = cursor.getBool("IsTable");
                    settings.mandatoryDeliver = cursor.getBool("IsMandatoryDeliver");
                    settings.address = cursor.getBool("IsAddress");
                    settings.showOrder = cursor.getBool("IsShowOrder");
                    settings.showDate = cursor.getBool("IsShowDate");
                    settings.showLocation = cursor.getBool("IsShowLocation");
                    settings.showBarcode = cursor.getBool("IsShowBarcode");
                    settings.showSearch = cursor.getBool("IsShowSearch");
                    settings.showMerge = cursor.getBool("IsShowMerge");
                    settings.showState = cursor.getBool("IsShowState");
                    settings.showGift = cursor.getBool("IsShowGift");
                    settings.butDelivery = cursor.getBool("IsButDelivery");
                    settings.allowCancel = cursor.getBool("IsAllowCancel");
                    settings.newAfterOrder = cursor.getBool("IsNewAfterOrder");
                    settings.deleteFinal = cursor.getBool("IsDeleteFinal");
                    settings.changePrice = cursor.getBool("IsChangePrice");
                    settings.showEditor = cursor.getBool("IsShowEditor");
                    settings.printOrdersAuto = cursor.getBool("IsPrintOrdersAuto");
                    settings.posReturnGuid = cursor.getGuid("PosReturnGUID");
                    // Size and colour entry require both the pattern flag and the matching global
                    // property option.
                    settings.fieldSize = cursor.getBool("IsFieldSize") && DbOptions.isPartSizeProperties;
                    settings.fieldColor = cursor.getBool("IsFieldColor") && DbOptions.isPartColorProperties;
                    settings.type = cursor.getInt("Type");
                    settings.defCustGuid = cursor.getGuid("DefCustGUID");
                    settings.printerGuid = cursor.getGuid("PrinterGUID");
                    settings.storeGuid = cursor.getGuid("StoreGUID");
                    settings.defGroupGuid = cursor.getGuid("DefGroupGUID");
                    // The four default prices are kept both as column names (from priceField) and
                    // as raw indexes. getPriceField uses defPrice0, and getPriceIndex maps that
                    // name back to its position.
                    settings.defPrice0 = AppDatabase.priceField(cursor.getInt("DefPrice0"));
                    settings.defPrice1 = AppDatabase.priceField(cursor.getInt("DefPrice1"));
                    settings.defPrice2 = AppDatabase.priceField(cursor.getInt("DefPrice2"));
                    settings.defPrice3 = AppDatabase.priceField(cursor.getInt("DefPrice3"));
                    // Stored minus one, so -1 means no default unit, 0 the main unit, and 1 to 4
                    // Unit2 to Unit5. Example: DefUnit 3 becomes 2, which addMaterialByGuid reads
                    // as Unit3.
                    settings.defUnit = cursor.getInt("DefUnit") - 1;
                    settings.defPriceIndex0 = cursor.getInt("DefPrice0");
                    settings.defPriceIndex1 = cursor.getInt("DefPrice1");
                    settings.defPriceIndex2 = cursor.getInt("DefPrice2");
                    settings.defPriceIndex3 = cursor.getInt("DefPrice3");
                    settings.currencyGuid = cursor.getGuid("DefCurrencyGUID");
                    settings.branchGuid = cursor.getGuid("BranchGUID");
                    // Shifted down by one like defUnit.
                    settings.defStateExternal = cursor.getInt("DefStateExternal") - 1;
                    settings.mandatoryAccCurrency = cursor.getBool("IsMandatoryAccCurrency");
                    settings.useDiscRatio = cursor.getBool("IsUseDiscRatio");
                    settings.useTaxRatio = cursor.getBool("IsUseTaxRatio");
                    settings.useExtraRatio = cursor.getBool("IsUseExtraRatio");
                    settings.showNumberRegister = cursor.getBool("IsShowNumberRegester");
                    settings.showSearchDetails = cursor.getBool("IsShowSerachDetails");
                    settings.validationNumberRegister = cursor.getBool("IsValidationNumberRegester");
                    settings.mandatoryNumberRegister = cursor.getBool("IsMandatoryNumberRegester");
                    settings.allowRepeatNumberRegister = cursor.getBool("IsAllowRepeatNumberRegester");
                    settings.defExtra = cursor.getDouble("DefExtra");
                    settings.defTax = cursor.getDouble("DefTax");
                    settings.defDisc = cursor.getDouble("DefDisc");
                    settings.showStateBill = cursor.getBool("IsShowStateBill");
                    settings.showPayType = cursor.getBool("IsShowPayType");
                    settings.showDiscTable = cursor.getBool("IsShowDiscTable");
                    settings.showExtraTable = cursor.getBool("IsShowExtraTable");
                    settings.showDisc = cursor.getBool("IsShowDisc");
                    settings.showExtra = cursor.getBool("IsShowExtra");
                    settings.showTax = cursor.getBool("IsShowTax");
                    settings.showPayFirst = cursor.getBool("IsShowPayFirst");
                    settings.showPayFirstBank = cursor.getBool("IsShowPayFirstBank");
                    settings.showPayFirstPoints = cursor.getBool("IsShowPayFirstPoints");
                    // useBankPayment copies the database flag before the app-type rules below may
                    // clear showPayFirstBank. showPriceDialog therefore still sees the pattern's
                    // own choice.
                    settings.useBankPayment = settings.showPayFirstBank;
                    settings.typeMerge = cursor.getInt("TypeMerge");
                    settings.internalVatGuid = cursor.getGuid("InternalVatGUID");
                    settings.defPayType = cursor.getInt("DefPayType");
                    settings.defPayCust = cursor.getInt("DefPayCust");
                    settings.defTypeBill = cursor.getInt("DefTypeBill");
                    settings.defStateBill = cursor.getInt("DefStateBill");
                    settings.calVat = cursor.getBool("IsCalVAT");
                    settings.vat = cursor.getBool("IsVAT");
                    settings.vatRate = cursor.getBool("IsVATRate");
                    settings.discValue = cursor.getBool("IsDiscValue");
                    settings.discRate = cursor.getBool("IsDiscRate");
                    settings.extraValue = cursor.getBool("IsExtraValue");
                    settings.extraRate = cursor.getBool("IsExtraRate");
                    settings.fieldBonusQty = cursor.getBool("IsFieldBonusQty");
                    settings.readOnlyVat = cursor.getBool("IsReadOnlyVAT");
                    AppDatabase.toColor(cursor.getColor("Color1"));
                    settings.color2 = AppDatabase.toColor(cursor.getColor("Color2"));
                    // App types 2 and 5 take their default bill type from the host column instead.
                    if (AppSettings.appType == 2) {
                        settings.defTypeBill = cursor.getInt("DefTypeBillHost");
                    }
                    if (AppSettings.appType == 5) {
                        settings.defTypeBill = cursor.getInt("DefTypeBillHost");
                    }
                    if (SettingsActivity.extraTableMode != 0) {
                        settings.showExtraTable = false;
                    }
                    // An unset currency falls back to the default currency.
                    if (settings.currencyGuid.equals("00000000-0000-0000-0000-000000000000")) {
                        settings.currencyGuid = AppDatabase.defaultCurrency.guid;
                    }
                    // A foreign currency turns on useCurrency and loads today's rate. getRate then
                    // returns that rate, and each added price is divided by it. The code gets a
                    // leading space so it can be appended to amounts.
                    if (!AppDatabase.isLocalCurrency(settings.currencyGuid)) {
                        settings.useCurrency = true;
                        settings.currencyRate = AppDatabase.getCurrencyRate(settings.currencyGuid, AppDatabase.getDateNow());
                        settings.currencyCode = " " + AppDatabase.getReadDb().getValueStr("Currency", "Code",
                                "GUID = '" + settings.currencyGuid + "'", "");
                    } else {
                        settings.currencyCode = " " + AppDatabase.defaultCurrency.code;
                    }
                    // Without smart POS, bills close after printing and the print option is
                    // hidden.
                    if (!DbOptions.isSmartPosEnabled()) {
                        ArbGlobal.addMes("isActiveModifiedBill: false");
                        settings.closeAfterPrint = true;
                        settings.showPrint = false;
                    }
                    // closeBillOnPrint is copied after the smart-POS rule, so it carries the
                    // forced value.
                    settings.closeBillOnPrint = settings.closeAfterPrint;
                    int appMode = AppSettings.appType;
                    if (appMode == 2 || appMode == 5 || appMode == 3) {
                        settings.printOrdersAuto = true;
                    }
                } else {
                    showMes(com.taldavik.menu.R.string.mes_please_select_pos_default);
                    finish();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Only app types 1, 11 and 7 keep a return pattern.
            int appMode = AppSettings.appType;
            if (appMode != 1 && appMode != 11 && appMode != 7) {
                settings.posReturnGuid = "00000000-0000-0000-0000-000000000000";
            }
            // With branches enabled, a pattern without a branch cannot be used and the screen
            // closes.
            if (DbOptions.useBranches && settings.branchGuid.equals("00000000-0000-0000-0000-000000000000")) {
                showMes(com.taldavik.menu.R.string.mes_please_make_sure_branch);
                finish();
            }
            // Original-invoice validation is only kept on return bills (typeMerge 1). When it is
            // kept, the reference-number field is hidden and made optional, and repeats are
            // allowed.
            if (settings.validationNumberRegister && !isReturnBill()) {
                settings.validationNumberRegister = false;
            }
            if (settings.validationNumberRegister) {
                settings.showNumberRegister = false;
                settings.allowRepeatNumberRegister = true;
                settings.mandatoryNumberRegister = false;
            }
            // Admins see every user's bills, not only their own.
            if (AppSettings.isAdmin) {
                settings.showUserOnlyBills = false;
            }
            // The pattern can only enable cancelling and host selection. The user's permission and
            // the global host setting can still turn them off.
            if (settings.allowCancel) {
                settings.allowCancel = AppSettings.canView("allow_cancel_order");
            }
            if (settings.showHost) {
                settings.showHost = SettingsActivity.isShowHost;
            }
            // App type 2 turns off price changes, every discount, extra and tax field, first
            // payments and VAT, whatever the pattern says.
            if (AppSettings.appType == 2) {
                settings.changePrice = false;
                settings.showDisc = false;
                settings.showExtra = false;
                settings.showTax = false;
                settings.showPayFirst = false;
                settings.showPayFirstBank = false;
                settings.showPayFirstPoints = false;
                settings.vat = false;
                settings.vatRate = false;
                settings.discValue = false;
                settings.discRate = false;
                settings.extraValue = false;
                settings.extraRate = false;
            }
            if (!DbOptions.isBusinessModuleEnabled()) {
                settings.deleteFinal = false;
            }
            // App types 7, 3 and 5 each override their own set of flags and, for 7 and 3, force a
            // fixed default bill type.
            int mode = AppSettings.appType;
            if (mode == 7) {
                settings.showMerge = false;
                settings.tableUsed = false;
                settings.showTable = false;
                settings.table = false;
                settings.mandatoryDeliver = false;
                settings.butDelivery = false;
                settings.showHost = false;
                settings.tableDelivery = false;
                settings.defTypeBill = 1;
            }
            if (mode == 3) {
                settings.showMerge = false;
                settings.defTypeBill = 3;
                settings.showDisc = false;
                settings.showExtra = false;
                settings.showTax = false;
                settings.showPayFirst = false;
                settings.showPayFirstBank = false;
                settings.showPayFirstPoints = false;
            }
            if (mode == 5) {
                settings.showDate = false;
                settings.showDelivery = false;
                settings.showHost = false;
                settings.showPrint = false;
                settings.changePrice = false;
                settings.showDisc = false;
                settings.showExtra = false;
                settings.showTax = false;
                settings.showPayFirst = false;
                settings.showPayFirstBank = false;
                settings.showPayFirstPoints = false;
                settings.vat = false;
                settings.vatRate = false;
                settings.discValue = false;
                settings.discRate = false;
                settings.extraValue = false;
                settings.extraRate = false;
                // In screen mode one, app type 5 always uses tables.
                if (DbOptions.isScreenModeOne()) {
                    settings.table = true;
                    settings.tableUsed = true;
                }
            }
            // App type 14 hides most optional fields. It shows the barcode row only when at least
            // one POS-visible material has a barcode.
            if (AppSettings.appType == 14) {
                settings.showOrder = false;
                settings.showTax = false;
                settings.showDiscTable = false;
                settings.showExtraTable = false;
                settings.showState = false;
                settings.unity = false;
                settings.showTable = false;
                settings.showHost = false;
                settings.showType = false;
                settings.showDelivery = false;
                settings.showPayFirstBank = false;
                settings.showPayFirstPoints = false;
                if (AppDatabase.getReadDb().getCount("Materials", "(IsView = 1) and (IsViewPos = 1) and (Barcode <> '') ") > 0) {
                    settings.showBarcode = true;
                }
            }
            // Return bills cannot cancel, merge, use gifts or show the delivery button.
            if (isReturnBill()) {
                settings.allowCancel = false;
                settings.showMerge = false;
                settings.showGift = false;
                settings.butDelivery = false;
            }
            if (!SettingsActivity.isShowMergeTable) {
                settings.showMerge = false;
            }
            if (!SettingsActivity.isShowGiftPos) {
                settings.showGift = false;
            }
            screenTitle = settings.name;
            if (!AppSettings.canView("allow_price_change")) {
                settings.changePrice = false;
            }
            // patternFilter sets which bills share numbering and listing. When the isFirstBoot
            // option is on, it covers every pattern if consolidated, otherwise the patterns with
            // the same TypeMerge. When the option is off, it covers only this pattern. Example:
            // typeMerge 1 matches every pattern with TypeMerge = 1.
            String filter;
            if (DbOptions.isFirstBoot) {
                if (DbOptions.isConsolidateTypePOS) {
                    filter = " (1 = 1) ";
                } else {
                    filter = " PosPatternsGUID in (select GUID from PosPatterns where TypeMerge = " + settings.typeMerge + ") ";
                }
            } else {
                filter = " (PosPatternsGUID = '" + patternGuid + "') ";
            }
            patternFilter = filter;
            // With branches, only patterns of this pattern's branch are kept.
            if (DbOptions.useBranches) {
                patternFilter = patternFilter + " and PosPatternsGUID in (select GUID from PosPatterns where BranchGUID = '"
                        + settings.branchGuid + "') ";
            }
            // whereFilter is rebuilt from scratch, so reloading a pattern does not stack
            // conditions. It hides exported and recycled bills, bills in state 2 or 1 when the
            // pattern hides closed or held bills, and other users' bills when the pattern shows
            // only the user's own or the app type is 7.
            whereFilter = " (IsExport = 0) ";
            whereFilter = whereFilter + " and (Pos.IsRecycleBin = 0) ";
            if (!settings.showCloseBills) {
                whereFilter = whereFilter + " and (StateBill <> " + Integer.toString(2) + ") ";
            }
            if (!settings.showHoldBills) {
                whereFilter = whereFilter + " and (StateBill <> " + Integer.toString(1) + ") ";
            }
            if (settings.showUserOnlyBills || AppSettings.appType == 7) {
                whereFilter = whereFilter + " and (Pos.UserGUID = '" + AppDatabase.userGuid + "' or Pos.EditorGUID = '"
                        + AppDatabase.userGuid + "') ";
            }
            whereFilter = whereFilter + " and (PosPatternsGUID = '" + patternGuid + "') ";
            // The base class's deleteFinal is synced here, after the business-module rule may have
            // turned it off.
            deleteFinal = settings.deleteFinal;
            // The onPatternLoaded hook sees the final settings and filters but runs before
            // startSetting builds the screen.
            onPatternLoaded();
            // Without runSetting, only the settings and filters are refreshed; the views are left
            // as they are.
            if (!runSetting) {
                return;
            }
            startSetting();
            gravityTextView(com.taldavik.menu.R.id.layoutCards2);
            // The net field's background takes the pattern's second colour.
            netEdit.setBackgroundColor(settings.color2);
        } catch (Exception e) {
            ArbGlobal.addError("Acc937", e);
            // Any failure while reading the pattern is logged, and errorSettingClose is called.
            errorSettingClose();
        }
    }

    /**
     * Opens a searchable list of bills that can serve as the original for this bill. The customer
     * is fixed when the dialog opens, and each search reloads the same dialog's list instead of
     * opening a new one.
     */
    public void clickOriginalBills(View view) {
        try {
            String customerGuid = getCustomerGuid();
            SearchDialogHelper searchDialogProxy = new SearchDialogHelper(this);
            searchDialogProxy.showSearch = true;
            searchDialogProxy.searchListener = filter -> {
                try {
                    loadBillSearch(searchDialogProxy, customerGuid, filter.trim(), false);
                } catch (Exception e2Search) {
                    ArbGlobal.addError("Acc467", e2Search);
                }
            };
            // The first load passes initialLoad = true so the dialog is shown. Later searches only
            // swap the list adapter.
            loadBillSearch(searchDialogProxy, customerGuid, "", true);
        } catch (Exception e1) {
            ArbGlobal.addError("Acc136", e1);
        }
    }

    @Override
    public final void refreshTotals() {
        AccountSettings settings = patternSettings;
        // Until setupTitle has run, this is a no-op, so watchers firing during setup do not touch
        // unbound views.
        if (titleView == null) {
            return;
        }
        try {
            if (taxIsPercent) {
                taxButton.setText("%");
            } else {
                taxButton.setText("$");
            }
            if (discountIsPercent) {
                discountButton.setText("%");
            } else {
                discountButton.setText("$");
            }
            if (extraIsPercent) {
                extraButton.setText("%");
            } else {
                extraButton.setText("$");
            }
            if (discTableIsPercent) {
                discTableButton.setText("%");
            } else {
                discTableButton.setText("$");
            }
            if (extraTableIsPercent) {
                extraTableButton.setText("%");
            } else {
                extraTableButton.setText("$");
            }
            // Cash and bank are taken first. Points are subtracted separately, so the title shows
            // the remainder before points.
            double firstPayment = firstCashEdit.getDouble() + firstBankEdit.getDouble();
            TotalsHolder totals = itemsAdapter.calculateTotals();
            double total = totals.balance;
            // VAT is shown as the adapter's tax total and is not added into the final total here.
            vatEdit.setPrice(totals.taxTotal);
            totalEdit.setPrice(total);
            double afterDiscount = total - (discountIsPercent ? discountEdit.getDouble() * total / 100.0 : discountEdit.getDouble());
            double afterExtra = afterDiscount + (extraIsPercent ? extraEdit.getDouble() * afterDiscount / 100.0 : extraEdit.getDouble());
            double finalTotal = afterExtra + (taxIsPercent ? taxEdit.getDouble() * afterExtra / 100.0 : taxEdit.getDouble());
            totalFinalEdit.setPrice(finalTotal);
            double remaining = finalTotal - firstPayment;
            double net = remaining - firstPointsEdit.getDouble();
            netEdit.setPrice(net);
            // The title shows the pattern name until the final total is non-zero, then the
            // remaining amount. The currency rate is appended for foreign patterns, and app type 7
            // also adds the item quantity in brackets.
            if (!titleLocked) {
                String title = settings.name;
                if (finalTotal != 0.0) {
                    title = AppSettings.formatAmount(remaining, false);
                }
                if (settings.useCurrency) {
                    title = title + " / " + getLang(com.taldavik.menu.R.string.tie) + ":"
                            + AppSettings.formatAmount(getRate(), true);
                }
                if (totals.debitTotal != 0.0 && AppSettings.appType == 7) {
                    String text = title + "(" + AppSettings.formatQuantity(totals.debitTotal, false) + ")";
                    titleView.setText(text);
                } else {
                    titleView.setText(title);
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1131", e);
        }
    }

    @Override
    public final void applyOfferItems() {
        if (!SettingsActivity.isOffersMaterials && !SettingsActivity.isOffersTotalMaterials) {
            return;
        }
        if (SettingsActivity.isOffersTotalMaterials) {
            try {
                int selected = itemsAdapter.selectedRow;
                String sql = " select GroupGUID from OffersForm where (OffersForm.Type = 0)  and ('" + patternGuid
                        + "' in (select OffersFormSource.PatternGUID from OffersFormSource where OffersFormSource.ParentGUID = OffersForm.GUID) ) \t";
                ArbDbCursor cursor = AppDatabase.getReadDb().rawQuery(sql);
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        applyGroupOffers(selected, cursor.getGuid("GroupGUID"));
                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc716", e);
            }
            return;
        }
        double factor;
        double qty;
        String sql;
        ArbDbCursor cursor;
        int selected;
        try {
            PosItemsAdapter adapter = itemsAdapter;
            selected = adapter.selectedRow;
            // Without a selected line there is nothing to match, so no offer is applied.
            if (selected == -1) {
                return;
            }
            InvoiceLine line = adapter.items[selected];
            // The quantity is converted to base units. Example: 2 of a unit with factor 12 gives
            // 24.
            factor = line.unitFactor;
            qty = line.quantity * factor;
            // Matches Type 0 offers that are global, target the selected material, or target its
            // group. itemName holds the material GUID here, as set by addItemRow. The CASE columns
            // turn each offer item's unit index into its unit name and factor, with the main unit
            // using factor 1.
            String query = " Select Materials.Number, Materials.Code, Materials.Name, Materials.LatinName, Materials.Color, Materials.GUID, OffersForm.MaterialGUID, OffersForm.GroupGUID, OffersForm.Qty as QtMain, OffersFormItems.Qty as Hold, OffersFormItems.Price as Price,  OffersFormItems.Unity as UnityID,  case OffersFormItems.Unity     When 1 then Materials.Unit2     When 2 then Materials.Unit3     When 3 then Materials.Unit4     When 4 then Materials.Unit5     else Materials.Unity     end as UnityName,  case OffersFormItems.Unity     When 1 then Materials.Unit2Fact     When 2 then Materials.Unit3Fact     When 3 then Materials.Unit4Fact     When 4 then Materials.Unit5Fact     else 1     end as Fact  From OffersForm  inner join OffersFormItems on OffersFormItems.ParentGUID = OffersForm.GUID  inner join Materials on OffersFormItems.MaterialGUID = Materials.GUID  where (OffersForm.Type = 0)  and ((OffersForm.GroupGUID = '00000000-0000-0000-0000-000000000000' and OffersForm.MaterialGUID = '00000000-0000-0000-0000-000000000000') or (OffersForm.MaterialGUID = '"
                    + itemsAdapter.items[selected].itemName
                    + "' or OffersForm.GroupGUID in (select GroupGUID from Materials where GUID = '"
                    + itemsAdapter.items[selected].itemName + "')) )";
            sql = query + " and ('" + patternGuid
                    + "' in (select OffersFormSource.PatternGUID from OffersFormSource where OffersFormSource.ParentGUID = OffersForm.GUID) ) \t";
            cursor = AppDatabase.getReadDb().rawQuery(sql);
        } catch (Exception e) {
            ArbGlobal.addError("Acc719", e);
            return;
        }
        try {
            try {
                int countRow = cursor.getCountRow();
                if (countRow == 0) {
                    return;
                }
                cursor.moveToFirst();
                int multiplier;
                // The offer only applies once the base quantity reaches QtMain; the multiplier is
                // how many times it is reached. Example: QtMain 10 and a quantity of 24 give 2.
                if (!cursor.isAfterLast()) {
                    double qtMain = cursor.getDouble("QtMain");
                    if (qty < qtMain) {
                        return;
                    }
                    multiplier = (int) (qty / qtMain);
                    if (multiplier == 0) {
                        multiplier = 1;
                    }
                } else {
                    multiplier = 1;
                }
                // A single free item is added directly. Its quantity is multiplier × Hold / Fact,
                // and the selected row index is passed as priceSource. refreshUi = true keeps
                // addItemRow from merging it into an existing line. Example: Hold 6, Fact 3 and a
                // multiplier of 2 give 4.
                if (countRow == 1) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        double fact = cursor.getDouble("Fact");
                        String name = cursor.getStr(AppDatabase.nameField());
                        String materialGuid = cursor.getGuid("GUID");
                        double price = cursor.getDouble("Price");
                        double hold = cursor.getDouble("Hold");
                        double itemQty = multiplier * (hold / fact);
                        int unitIndex = cursor.getInt("UnityID");
                        String unitName = cursor.getStr("UnityName");
                        itemsAdapter.setItemName(name);
                        addItemRow(materialGuid, itemQty, price, unitIndex, unitName, "", fact, "", "", true, false, selected, 0.0, 0.0);
                        // The unit picker can follow for the new line, identified by the adapter's
                        // selection after the add.
                        if (SettingsActivity.isOffersShowUnity) {
                            selectUnit(null, materialGuid, 1.0, itemsAdapter.selectedRow);
                        }
                        // The user's original line is selected again, so adding the free item does
                        // not move the selection.
                        itemsAdapter.selectRow(selected);
                        return;
                    }
                } else if (countRow > 1 && SettingsActivity.isOffersMoreMats) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        double fact = cursor.getDouble("Fact");
                        String name = cursor.getStr(AppDatabase.nameField());
                        String materialGuid = cursor.getGuid("GUID");
                        double price = cursor.getDouble("Price");
                        double hold = cursor.getDouble("Hold");
                        double itemQty = multiplier * (hold / fact);
                        int unitIndex = cursor.getInt("UnityID");
                        String unitName = cursor.getStr("UnityName");
                        itemsAdapter.setItemName(name);
                        addItemRow(materialGuid, itemQty, price, unitIndex, unitName, "", fact, "", "", true, false, selected, 0.0, 0.0);
                        if (SettingsActivity.isOffersShowUnity) {
                            selectUnit(null, materialGuid, 1.0, itemsAdapter.selectedRow);
                        }
                        itemsAdapter.selectRow(selected);
                        cursor.moveToNext();
                    }
                    return;
                }
                // let the user pick the offer items, once per reached offer quantity
                for (int i = 1; i <= multiplier / factor; i++) {
                    SearchDialogHelper dialog = new SearchDialogHelper(this);
                    ItemAdapter adapter = new ItemAdapter(11);
                    adapter.load(null, dialog.dialog, AppDatabase.getReadDb(), sql, false, HoldNames.getList(), "Name", -1, DbOptions.listStyle);
                    dialog.showDialog(adapter, false);
                    adapter.listener = new RecordAddCallback(factor, selected, selected, this, dialog);
                }
            } finally {
                // The cursor is closed on every exit, including the early returns above.
                cursor.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc719", e);
        }
    }

    /**
     * Tries to read the input as a scale barcode, using the code, quantity, price, size and colour
     * layout from SettingsActivity. It returns true only when a material was added or the selected
     * line was changed.
     */
    public final boolean tryAddByCode(String code) {
        try {
            int codeLength = SettingsActivity.barcodeCode;
            // With no code length and no size or colour positions configured, scale barcodes are
            // off.
            if (codeLength == 0 && SettingsActivity.barcodeProprty == 0 && SettingsActivity.barcodeProprtyColor == 0) {
                return false;
            }
            String prefix = SettingsActivity.barcodeBegin;
            BarcodeResult2 result = AppContext.parseScaleBarcode(code, codeLength, SettingsActivity.barcodeQty, prefix,
                    SettingsActivity.barcodePrice, SettingsActivity.barcodeProprty, SettingsActivity.barcodeProprtyColor);
            if (result.code.equals("")) {
                return false;
            }
            boolean keyWithoutSize = result.size.equals("");
            double priceVal = 0.0;
            // Barcode with neither size nor colour. The material is found by the getSelectedCode
            // hook first, then by the barcode's code part.
            if (keyWithoutSize && result.color.equals("")) {
                String codeBase = result.code;
                String materialCode = getSelectedCode();
                String materialGuid;
                if (!materialCode.equals("")) {
                    materialGuid = AppDatabase.getReadDb().getValueGuid("Materials", "GUID", "Code = '" + materialCode.replace("'", "''") + "'");
                } else {
                    materialGuid = "00000000-0000-0000-0000-000000000000";
                }
                if (materialGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    materialGuid = AppDatabase.getReadDb().getValueGuid("Materials", "GUID", "Code = '" + codeBase.replace("'", "''") + "'");
                }
                if (!materialGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    // A missing quantity part counts as 1.
                    double qtyVal = !result.qty.equals("") ? ArbConvert.StrToDouble(result.qty) : 1.0;
                    if (!result.price.equals("")) {
                        priceVal = ArbConvert.StrToDouble(result.price);
                        // The price part is read as an integer and shifted by the configured
                        // number of price decimals. Example: "1250" with 2 decimals gives 12.50.
                        int decimals = DbOptions.decimalNumberPrice;
                        if (decimals == 1) {
                            priceVal /= 10.0;
                        } else if (decimals == 2) {
                            priceVal /= 100.0;
                        } else if (decimals == 3) {
                            priceVal /= 1000.0;
                        }
                    }
                    // addMaterialByGuid turns a non-zero price with quantity 1 into a quantity, as
                    // weighed items need.
                    addMaterialByGuid(materialGuid, qtyVal, priceVal, "", "", "", false);
                    barcodeEdit2.setText("");
                    onItemAdded();
                    return true;
                }
                // With allowAddLine, an unknown code changes the selected line instead, and fails
                // when no line is selected.
                if (allowAddLine) {
                    if (itemsAdapter.selectedRow == -1) {
                        return false;
                    }
                    double qtyVal = !result.qty.equals("") ? ArbConvert.StrToDouble(result.qty) : 1.0;
                    double price;
                    if (!result.price.equals("")) {
                        price = ArbConvert.StrToDouble(result.price);
                        int decimals = DbOptions.decimalNumberPrice;
                        if (decimals == 1) {
                            price /= 10.0;
                        } else if (decimals == 2) {
                            price /= 100.0;
                        } else if (decimals == 3) {
                            price /= 1000.0;
                        }
                    } else {
                        price = 0.0;
                    }
                    PosItemsAdapter adapter = itemsAdapter;
                    InvoiceLine[] lines = adapter.items;
                    int selectedRow = adapter.selectedRow;
                    double oldPrice = lines[selectedRow].netAmount;
                    // With a price, quantity 1 and a priced line, the quantity becomes price ÷
                    // line price. Example: a line at 8 and a barcode price of 20 give 2.5.
                    // Otherwise a non-zero price replaces the line price.
                    if (price != 0.0 && qtyVal == 1.0 && oldPrice != 0.0) {
                        double newQty = price / oldPrice;
                        if (selectedRow != -1) {
                            try {
                                // Locked lines are left as they are; only lines canEdit allows are
                                // changed.
                                if (adapter.canEdit(selectedRow)) {
                                    InvoiceLine line = adapter.items[adapter.selectedRow];
                                    line.quantity = newQty;
                                    line.computeAmount(adapter.vatInclusive, adapter.lockedRows);
                                    adapter.refreshTotals();
                                }
                            } catch (Exception e) {
                                ArbGlobal.addError("Acc728", e);
                            }
                        }
                    } else if (price != 0.0) {
                        adapter.setPrice(price);
                    }
                    barcodeEdit2.setText("");
                    onItemAdded();
                    return true;
                }
                return false;
            }
            // Barcode with a size or colour part. The material is looked up by the code part, and
            // the parts are translated to property names by their codes. The line is only added
            // when at least one name is found.
            String codeBase = result.code;
            String materialGuid = AppContext.findMaterialByBarcode(codeBase, "");
            if (!materialGuid.equals("00000000-0000-0000-0000-000000000000")) {
                // A default quantity of 0 from the hook is treated as 1.
                double qtyVal = getDefaultQty();
                if (qtyVal == 0.0) {
                    qtyVal = 1.0;
                }
                String sizeName;
                if (!result.size.equals("")) {
                    String sql = "select PropertyItems." + AppDatabase.nameField()
                            + " as Name from PropertyItems  inner join Materials on Materials.SizeGUID = PropertyItems.ParentGUID  where Materials.GUID = '"
                            + materialGuid + "'  and PropertyItems.Code = '" + result.size.replace("'", "''") + "' ";
                    sizeName = AppDatabase.getReadDb().getValueSQL(sql, "Name", "");
                } else {
                    sizeName = "";
                }
                String colorName;
                if (!result.color.equals("")) {
                    String sql = "select PropertyItems." + AppDatabase.nameField()
                            + " as Name from PropertyItems  inner join Materials on Materials.ColorGUID = PropertyItems.ParentGUID  where Materials.GUID = '"
                            + materialGuid + "'  and PropertyItems.Code = '" + result.color.replace("'", "''") + "' ";
                    colorName = AppDatabase.getReadDb().getValueSQL(sql, "Name", "");
                } else {
                    colorName = "";
                }
                if (!sizeName.equals("") || !colorName.equals("")) {
                    addMaterialByGuid(materialGuid, qtyVal, 0.0, codeBase, sizeName, colorName, false);
                    barcodeEdit2.setText("");
                    onItemAdded();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            ArbGlobal.addError("Acc107", e);
            return false;
        }
    }

    /**
     * Fills the original-bill list with bills from the patterns whose PosReturnGUID points at this
     * pattern, narrowed by branch, customer and search text. Only TypeMerge 0 patterns and
     * non-recycled bills appear, newest first, capped at pageSize rows.
     */
    public final void loadBillSearch(SearchDialogHelper dialogProxy, String customerGuid, String filter, boolean initialLoad) throws Exception {
        ItemAdapter adapter = new ItemAdapter(8);

        String sql = " select ";
        // SQL Server caps the rows with TOP here; the other databases get a LIMIT at the end.
        if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            sql = sql + " top " + Integer.toString(DbOptions.pageSize);
        }
        sql = sql + "  Pos.Number,    Pos.Date,    Pos.DateTime,  ";

        if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            // SQL Server needs CONVERT to varchar before joining numbers to text in the code and
            // name columns.
            sql = sql + "  CONVERT(varchar, PosPatterns.Number) + '_' + CONVERT(varchar, Pos.Number) as Code,    PosPatterns.Name + '_' + CONVERT(varchar, Pos.Number) as Name,   PosPatterns.LatinName + '_' + CONVERT(varchar, Pos.Number) as LatinName, ";
        } else {
            sql = sql + "  PosPatterns.Number + '_' + Pos.Number as Code,    PosPatterns.Name + '_' + Pos.Number as Name,   PosPatterns.LatinName + '_' + Pos.Number as LatinName, ";
        }
        sql = sql + " Pos.GUID,  Pos.PosPatternsGUID as Extra0GUID,  Pos.CustomerGUID as Extra1GUID  from Pos  inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID  where PosPatterns.TypeMerge = 0 and Pos.IsRecycleBin = 0 ";
        sql = sql + " and ";

        String returnSql = " select GUID from PosPatterns  where PosReturnGUID = " + AppSettings.quoteGuid(patternGuid);
        String patterns = "";
        ArbDbCursor dc = AppDatabase.getReadDb().rawQuery(returnSql);
        try {
            dc.moveToFirst();
            while (!dc.isAfterLast()) {
                if (!patterns.equals("")) {
                    patterns = patterns + ", ";
                }
                patterns = patterns + AppSettings.quoteGuid(dc.getGuid("GUID"));
                dc.moveToNext();
            }
        } finally {
            dc.close();
        }
        // The source patterns become an IN list such as "(x, y)". With no source patterns, only
        // the always-true condition is used, so no pattern restriction applies.
        if (!patterns.equals("")) {
            patterns = "(" + patterns + ")";
        }

        String where;
        if (!patterns.equals("")) {
            where = "(1=1) and PosPatternsGUID in ".concat(patterns);
        } else {
            where = "(1=1)";
        }
        if (DbOptions.useBranches) {
            where = where + " and PosPatternsGUID in (select GUID from PosPatterns where BranchGUID = '"
                    + patternSettings.branchGuid + "') ";
        }
        sql = sql + where;

        // The all-zero customer GUID means no customer filter.
        if (!customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
            sql = sql + " and Pos.CustomerGUID = '" + customerGuid + "'";
        }

        // The search text is matched as a bill GUID when it is one, or as a bill number when it is
        // a positive integer. Any other text adds no condition.
        if (!filter.equals("") && ArbSQLGlobal.isValueGUID(filter)) {
            sql = sql + " and Pos.GUID = '" + filter + "'";
        } else if (!filter.equals("") && ArbConvert.StrToInt(filter) > 0) {
            sql = sql + " and Pos.Number = " + filter;
        }

        sql = sql + " order by Pos.DateTime DESC ";

        if (AppDatabase.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {
            sql = sql + " LIMIT " + Integer.toString(DbOptions.pageSize);
        }

        // The list reads from the main database, not the read copy. LoadCompleteCallback handles
        // the selection.
        adapter.load(null, dialogProxy.dialog, AppDatabase.getDb(), sql, false, "", AppDatabase.nameField(), -1, DbOptions.listStyle);
        adapter.listener = new LoadCompleteCallback(this, dialogProxy);

        // Later searches replace the adapter of the existing listArbSearch view, so the dialog
        // stays open.
        if (initialLoad) {
            dialogProxy.showDialog(adapter, true);
        } else {
            ((ListView) dialogProxy.dialog.findViewById(com.taldavik.menu.R.id.listArbSearch)).setAdapter(adapter);
        }
    }

    @Override
    public final void showCancelNotes(String materialGuid) {
        try {
            if (AppDatabase.getReadDb().getCount("NotesCancel", "IsView = 1") == 0) {
                return;
            }
            String where;
            if (AppDatabase.getReadDb().getCount("NotesCancel", "IsView = 1 and (MaterialGUID = '" + materialGuid
                    + "' or GroupGUID in (select GroupGUID from Materials where GUID = '" + materialGuid + "'))") > 0) {
                where = "IsView = 1 and (MaterialGUID = '" + materialGuid
                        + "' or GroupGUID in (select GroupGUID from Materials where GUID = '" + materialGuid + "'))";
            } else {
                where = "IsView = 1 and MaterialGUID = '00000000-0000-0000-0000-000000000000' and GroupGUID = '00000000-0000-0000-0000-000000000000' ";
            }
            if (AppDatabase.getReadDb().getCount("NotesCancel", where) == 0) {
                return;
            }
            String sql = " select GUID, Number, '' as Code, " + AppDatabase.nameField() + " as Name, Color as Color from NotesCancel ";
            sql = sql + " where " + where;
            sql = sql + " order by Ord ";
            SearchDialogHelper dialog = new SearchDialogHelper(this);
            ItemAdapter adapter = new ItemAdapter(12);
            adapter.load(null, dialog.dialog, AppDatabase.getReadDb(), sql, true, HoldNames.getList(), "Name", -1, DbOptions.listStyle);
            dialog.showDialog(adapter, false);
            // A chosen note becomes the selected line's remark, but only when the note is
            // non-empty and the line is editable. The dialog closes in every case.
            adapter.listener = new ArbListAdapter.OnSelect() {
                @Override
                public final void onSelect(ListRow row) {
                    PosItemsAdapter lines = itemsAdapter;
                    String note = row.name;
                    if (lines.selectedRow != -1) {
                        try {
                            if (!note.equals("") && lines.canEdit(lines.selectedRow)) {
                                lines.items[lines.selectedRow].remark = note;
                                lines.notifyDataSetChanged();
                                lines.refreshTotals();
                            }
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc724", e);
                        }
                    }
                    dialog.dismissDialog();
                }
            };
        } catch (Exception e) {
            ArbGlobal.addError("Acc828", e);
        }
    }

    /**
     * Opens StylePrint for the bill report, using the same Latin flips as exportBillReport. The
     * file is chosen by pattern type, report index, typeMerge, language and report flag.
     */
    public final void printBillReport(boolean printLatin) {
        try {
            boolean isLatin = SettingsActivity.isPrintLatinDefault ? !printLatin : printLatin;
            if (DbOptions.isCashOnly) isLatin = !isLatin;
            Intent intReport = new Intent(this, StylePrint.class);
            intReport.putExtra("typeReport", "Pos");
            int language = DbOptions.getIndexValue(isLatin);
            boolean reportFlag = AppDatabase.getReportFlag();
            int reportIndex = getReportIndex();
            AccountSettings settings = patternSettings;
            intReport.putExtra("fileReport", ReportHelper.posReportFile(settings.type, reportIndex, settings.typeMerge, language, reportFlag));
            intReport.putExtra("isLatin", isLatin);
            startActivity(intReport);
        } catch (Exception e) {
            ArbGlobal.addError("Acc259", e);
        }
    }

    /**
     * Same as printBillReport for the order report, using the order Latin default.
     */
    public final void printOrderReport(boolean printLatin) {
        try {
            boolean isLatin = SettingsActivity.isPrintLatinOrderDef ? !printLatin : printLatin;
            if (DbOptions.isCashOnly) isLatin = !isLatin;
            Intent intReport = new Intent(this, StylePrint.class);
            intReport.putExtra("typeReport", "Order");
            boolean reportFlag = AppDatabase.getReportFlag();
            intReport.putExtra("fileReport", ReportHelper.orderReportFile(DbOptions.getIndexValue(isLatin), "Order", reportFlag));
            intReport.putExtra("isLatin", isLatin);
            startActivity(intReport);
        } catch (Exception e) {
            ArbGlobal.addError("Acc259", e);
        }
    }

    /**
     * Adds one material line, or merges it into a matching line. It reads the material's price,
     * stock, tax and currency, creates the InvoiceLine at the next items slot, applies offers and
     * table percentages, and warns on low stock. refreshUi = true turns off merging. priceSource
     * is stored as batchNo, and barcode receives the unit name from addMaterialByGuid and the
     * offer paths.
     */
    public final void addItemRow(String materialGuid, double quantity, double price, int unitType, String barcode,
                                 String barcode2, double unitValue, String propSize, String propColor, boolean refreshUi,
                                 boolean skipCurrencyCheck, int priceSource, double discountValue, double discountRate) {
        try {
            String note;
            int unitIndex;
            // Cancelling needs enough quantity already on the bill for this material, unit and
            // price. The new line is then negative and carries the cancelling note. Example: with
            // 3 on the bill, cancelling 2 adds a line of -2, and cancelling 4 is refused.
            if (isCancelling) {
                double canceledQuantity = itemsAdapter.sumQty(materialGuid, unitType, price, false);
                if (canceledQuantity == 0.0) {
                    showMesDialog(com.taldavik.menu.R.string.mes_material_cannot_be_canceled);
                    return;
                }
                if (canceledQuantity < quantity * 1.0) {
                    showMesDialog(com.taldavik.menu.R.string.mes_material_cannot_be_canceled);
                    return;
                }
                note = getLang(com.taldavik.menu.R.string.cancelling_order);
                unitIndex = -1;
            } else {
                note = "";
                unitIndex = 1;
            }

            // onFirstItem runs before the first line of an empty bill is added.
            if (itemsAdapter.countNonEmptyRows() == 0) {
                onFirstItem();
            }

            setModified(true);

            AccountSettings settings = patternSettings;
            boolean notMerged = true;
            // Merging only happens when refreshUi is false. addMaterial passes allowDuplicate in
            // that slot, and the offer paths pass true, so offer lines are never merged.
            if (SettingsActivity.isAccumulationMaterial && !refreshUi) {
                // add the quantity to an existing line of the same material, unit, size and color
                for (int i = 0; i <= lastItemIndex; i++) {
                    // A line is merged only when the material and unit match, it has no remark,
                    // and its size and colour match or the new ones are empty. Only the first such
                    // line is merged.
                    if (!notMerged || !items[i].itemName.equals(materialGuid)) {
                        continue;
                    }
                    InvoiceLine line = items[i];
                    if (line.status != unitType || !line.remark.equals("")
                            || !items[i].serialCode.equals(propSize) && !propSize.equals("")
                            || !items[i].lotCode.equals(propColor) && !propColor.equals("")) {
                        continue;
                    }
                    double oldQty = line.quantity;
                    // The signed quantity is added to the existing one. Example: 5 plus an add of
                    // 3 gives 8; a cancel of 2 gives 3.
                    line.quantity = quantity * 1.0 * unitIndex + oldQty;
                    line.computeAmount(settings.calVat, settings.readOnlyVat);
                    if (!isReturnBill() && !items[i].isStockSufficient()) {
                        showMesDialog(com.taldavik.menu.R.string.mes_amount_material_warehouses_negative);
                    }
                    String sendTitle = items[i].itemCode;
                    String sendValue = AppSettings.formatQuantity(items[i].quantity, false) + "*" + AppSettings.formatQuantity(items[i].netAmount, false);
                    String sendGuid = items[i].itemName;
                    try {
                        PrinterDisplay.show(sendTitle, sendValue, "00000000-0000-0000-0000-000000000000");
                    } catch (Exception mEx) {
                        ArbGlobal.addError("Acc108", mEx);
                    }
                    // The row refresh is posted to the UI thread; this path then returns without
                    // querying the material.
                    runOnUiThread(new MaterialRowUpdater(this, i, skipCurrencyCheck));
                    notMerged = false;
                }
            }
            if (!notMerged) {
                return;
            }

            String priceColumn = "Materials." + getPriceField();
            String sql = " select Materials.GroupGUID, Materials.GUID, Materials." + AppDatabase.nameField()
                    + " as Name, Materials.IncQty  ,  Coalesce(StoresInventory.Qty, 0) + Coalesce(StoresPos.Qty, 0) as Warehouse  , "
                    + priceColumn
                    + " as Price, Materials.PriceGUID  , Coalesce(Taxes.GUID, '00000000-0000-0000-0000-000000000000') as TaxGUID  , Coalesce(Taxes."
                    + AppDatabase.nameField()
                    + ", '') as TaxName  , Coalesce(Taxes.Price, 0) as TaxPrice  , Coalesce(Taxes.Type, 0) as TaxType  , Materials.CurrencyGUID, Materials.CurrencyVal  , Materials.Type as MatType, Materials.SizeGUID, Materials.ColorGUID, Materials.DefExtra  from Materials  left join Taxes on Taxes.GUID = TaxGUID  left join StoresInventory on StoresInventory.MaterialGUID = Materials.GUID and (StoresInventory.StoreGUID = '"
                    + getStoreGuid()
                    + "')  left join StoresPos on StoresPos.MaterialGUID = Materials.GUID and (StoresPos.StoreGUID = '"
                    + getStoreGuid() + "')  where Materials.GUID = '" + materialGuid + "' ";

            ArbDbCursor dc = null;
            try {
                // The default getWarehouseQty returns -9.999999E06. That sentinel sends the query
                // to the server database and takes stock from its Warehouse column; any other
                // value is used as the stock and read from the local copy.
                double warehouseQty = getWarehouseQty(materialGuid);
                dc = (warehouseQty == -9.999999E06 ? AppDatabase.getServerDb() : AppDatabase.getReadDb()).rawQuery(sql);
                dc.moveToFirst();
                if (dc.isAfterLast()) {
                    return;
                }
                // With isExchangeMaterialsPOS, the price is first converted from the material's
                // own currency to the local currency.
                if (DbOptions.isExchangeMaterialsPOS) {
                    price = AppDatabase.toLocalCurrency(dc.getGuid("CurrencyGUID"), price, dc.getDouble("CurrencyVal"));
                }
                // The price is divided by the bill's rate, rounded for the pattern currency, then
                // formatted and parsed back. The stored price therefore matches what is displayed.
                // Example: 100 at a rate of 4 gives 25.
                double ratedPrice = price / getRate();
                double oldCost = ArbConvert.StrToDouble(AppSettings.formatAmount(AppDatabase.roundCurrency(settings.currencyGuid, ratedPrice), false));
                double taxRate = dc.getDouble("DefExtra");
                // The slot is taken by pre-incrementing lastItemIndex. itemType keeps the 1-based
                // position.
                items[++lastItemIndex] = new InvoiceLine();
                int index = lastItemIndex;
                InvoiceLine line = items[index];
                line.itemType = index + 1;
                line.lineGuid = ArbSQLGlobal.newGuid();
                // itemName holds the material GUID and itemCode its display name. The offer and
                // merge lookups compare itemName with GUIDs.
                items[lastItemIndex].itemName = dc.getGuid("GUID");
                items[lastItemIndex].itemCode = dc.getStr("Name");
                InvoiceLine current = items[lastItemIndex];
                double amount = 1.0 * quantity;
                current.quantity = unitIndex * amount;
                current.netAmount = oldCost;
                current.unitFactor = unitValue;
                current.status = unitType;
                current.reference = barcode;
                current.batchCode = barcode2;
                current.remark = note;
                current.basePrice = dc.getDouble("IncQty");
                items[lastItemIndex].lineKind = dc.getInt("MatType");
                InvoiceLine added = items[lastItemIndex];
                // New lines have originalQty 0.
                added.originalQty = 0.0;
                added.grossAmount = discountValue;
                added.profitAmount = discountRate;
                // The material's DefExtra goes to subtotal when non-zero. A table extra percent
                // below can still replace it.
                if (taxRate != 0.0) {
                    added.subtotal = taxRate;
                }
                // With VAT calculation on, the tax rate, type and GUID are copied to the line. A
                // tax of type 0 is stored as a negative computedAmount.
                if (settings.calVat) {
                    added.amount = dc.getDouble("TaxPrice");
                    items[lastItemIndex].direction = dc.getInt("TaxType");
                    items[lastItemIndex].parentGuid = dc.getGuid("TaxGUID");
                    String taxName = dc.getStr("TaxName");
                    double taxRate_Calc = dc.getDouble("TaxPrice");
                    if (dc.getInt("TaxType") == 0) {
                        items[lastItemIndex].computedAmount = taxRate_Calc * -1.0;
                    } else {
                        items[lastItemIndex].computedAmount = taxRate_Calc;
                    }
                }
                if (warehouseQty == -9.999999E06) {
                    warehouseQty = dc.getDouble("Warehouse");
                }
                items[lastItemIndex].stockLimit = warehouseQty;
                InvoiceLine offerLine = items[lastItemIndex];
                // Offer lines from applyGroupOffers pass negative offer numbers here, and
                // applyGroupOffers later finds its line by this value.
                offerLine.batchNo = priceSource;
                // applyOffers must run after lastItemIndex points at the new line.
                if (SettingsActivity.isOffersDiscountPos) {
                    applyOffers(offerLine.itemName, dc.getGuid("GroupGUID"));
                }
                // A table discount or extra given as a percent is applied to each new line. Value
                // amounts are left to the watchers.
                if (settings.showDiscTable && discTableIsPercent) {
                    double disc_Calc = discTableEdit.getDouble();
                    if (disc_Calc != 0.0) {
                        items[lastItemIndex].costPrice = disc_Calc;
                    }
                }
                if (settings.showExtraTable && extraTableIsPercent) {
                    double extra = extraTableEdit.getDouble();
                    if (extra != 0.0) {
                        items[lastItemIndex].subtotal = extra;
                    }
                }
                // Return bills never show the low-stock warning.
                if (!isReturnBill() && !items[lastItemIndex].isStockSufficient()) {
                    showMesDialog(com.taldavik.menu.R.string.mes_amount_material_warehouses_negative);
                }
                if (isCancelling) {
                    showCancelNotes(items[lastItemIndex].itemName);
                }
                String sendTitle = items[lastItemIndex].itemCode;
                String sendValue = AppSettings.formatQuantity(items[lastItemIndex].quantity, false) + "*" + AppSettings.formatQuantity(items[lastItemIndex].netAmount, false);
                String sendGuid = items[lastItemIndex].itemName;
                try {
                    PrinterDisplay.show(sendTitle, sendValue, "00000000-0000-0000-0000-000000000000");
                } catch (Exception mEx) {
                    ArbGlobal.addError("Acc108", mEx);
                }
                String priceGuid = dc.getGuid("PriceGUID");
                String sizeGuid = dc.getGuid("SizeGUID");
                String colorGuid = dc.getGuid("ColorGUID");
                String guid = dc.getGuid("GUID");
                // The remaining UI work for the new line is posted with its price, size and colour
                // property GUIDs.
                runOnUiThread(new SaveEntryRunnable(this, priceGuid, guid, propSize, sizeGuid, propColor, colorGuid, skipCurrencyCheck));
            } finally {
                // Closed even when the material row is missing and the method returns early.
                if (dc != null) {
                    dc.close();
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc718", e);
        }
    }

    /**
     * Keeps one free-item line per group offer in step with how much of the group is on the bill.
     * Offer lines are found by batchNo equal to minus the offer number. Example: offer 7 owns the
     * line with batchNo -7. index is the row to select again afterwards.
     */
    public final void applyGroupOffers(int index, String groupGuid) {
        String sql;
        ArbDbCursor dc;
        try {
            String query = " Select OffersForm.Number, Materials.Code, Materials.Name, Materials.LatinName, Materials.Color, Materials.GUID, OffersForm.MaterialGUID, OffersForm.GroupGUID, OffersForm.Qty as QtMain, OffersFormItems.Qty as Hold, OffersFormItems.Price as Price,  OffersFormItems.Unity as UnityID,  case OffersFormItems.Unity     When 1 then Materials.Unit2     When 2 then Materials.Unit3     When 3 then Materials.Unit4     When 4 then Materials.Unit5     else Materials.Unity     end as UnityName,  case OffersFormItems.Unity     When 1 then Materials.Unit2Fact     When 2 then Materials.Unit3Fact     When 3 then Materials.Unit4Fact     When 4 then Materials.Unit5Fact     else 1     end as Fact   ,OffersForm.GUID as OffersFormGUID  From OffersForm  inner join OffersFormItems on OffersFormItems.ParentGUID = OffersForm.GUID  inner join Materials on OffersFormItems.MaterialGUID = Materials.GUID  where  (OffersForm.MaterialGUID = '00000000-0000-0000-0000-000000000000' and OffersForm.GroupGUID = '"
                    + groupGuid + "')";
            sql = query + " and ('" + patternGuid
                    + "' in (select OffersFormSource.PatternGUID from OffersFormSource where OffersFormSource.ParentGUID = OffersForm.GUID) ) \t";
            dc = AppDatabase.getReadDb().rawQuery(sql);
        } catch (Exception e) {
            ArbGlobal.addError("Acc717", e);
            return;
        }
        try {
            try {
                int countRow = dc.getCountRow();
                if (countRow == 0) {
                    return;
                }
                dc.moveToFirst();
                String offersFormGUID = dc.getGuid("OffersFormGUID");
                double groupQty = itemsAdapter.sumOfferQty(groupGuid, offersFormGUID);
                boolean afterLast = dc.isAfterLast();
                int multiplier = 1;
                int offerNumber;
                if (!afterLast) {
                    offerNumber = dc.getInt("Number") * -1;
                    double qtMain = dc.getDouble("QtMain");
                    // Below the offer quantity, the first line belonging to this offer is set to
                    // quantity 0 and the method returns.
                    if (groupQty < qtMain) {
                        // the group no longer reaches the offer quantity: zero the offer line
                        for (int i = 0; i < itemsAdapter.rowCount; i++) {
                            PosItemsAdapter lines = itemsAdapter;
                            if (lines.items[i].batchNo != offerNumber) {
                                continue;
                            }
                            lines.selectRow(i);
                            PosItemsAdapter current = itemsAdapter;
                            int selected = current.selectedRow;
                            if (selected != -1) {
                                try {
                                    current.items[selected].quantity = 0.0;
                                } catch (Exception e2) {
                                    ArbGlobal.addError("Acc723", e2);
                                }
                            }
                            itemsAdapter.selectRow(index);
                            return;
                        }
                        return;
                    }
                    // The multiplier is how many times the group reaches the offer quantity.
                    // Example: 25 of the group against QtMain 10 gives 2.
                    multiplier = (int) (groupQty / qtMain);
                    if (multiplier == 0) {
                        multiplier = 1;
                    }
                    int found = -1;
                    PosItemsAdapter lines = itemsAdapter;
                    // Without a break, the last line with this offer number is the one updated.
                    for (int i = 0; i < lines.rowCount; i++) {
                        if (lines.items[i].batchNo == offerNumber) {
                            found = i;
                        }
                    }
                    if (found != -1) {
                        lines.selectRow(found);
                        PosItemsAdapter current = itemsAdapter;
                        double qty = multiplier;
                        int selected = current.selectedRow;
                        if (selected != -1) {
                            try {
                                // An existing offer line's quantity is set to the multiplier
                                // itself.
                                current.items[selected].quantity = qty;
                            } catch (Exception e2) {
                                ArbGlobal.addError("Acc723", e2);
                            }
                        }
                        itemsAdapter.selectRow(index);
                        return;
                    }
                    // With a single offer item and no line yet, that item is added at multiplier ×
                    // Hold / Fact, tagged with the negative offer number.
                    if (countRow == 1) {
                        double fact = dc.getDouble("Fact");
                        dc.getStr(AppDatabase.nameField());
                        String materialGUID = dc.getGuid("GUID");
                        double price = dc.getDouble("Price");
                        double hold = dc.getDouble("Hold");
                        addItemRow(materialGUID, hold / fact * multiplier, price, dc.getInt("UnityID"), dc.getStr("UnityName"), "", fact,
                                "", "", true, false, offerNumber, 0.0, 0.0);
                        itemsAdapter.selectRow(index);
                        return;
                    }
                } else {
                    offerNumber = -1;
                }
                // With several offer items, the user picks one. RecordAddCallback receives the
                // multiplier, offer number and row to select again.
                SearchDialogHelper selectDialogProxy = new SearchDialogHelper(this);
                ItemAdapter adapter = new ItemAdapter(11);
                adapter.load(null, selectDialogProxy.dialog, AppDatabase.getReadDb(), sql, false, HoldNames.getList(), "Name", -1,
                        DbOptions.listStyle);
                selectDialogProxy.showDialog(adapter, false);
                adapter.listener = new RecordAddCallback(multiplier, offerNumber, index, this, selectDialogProxy);
            } finally {
                dc.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc717", e);
        }
    }

    /**
     * Inserts a new Pos row. A number is reserved through getBillNumber, the header is bound, then
     * the lines are saved and checked with checkPos, and afterSave, location saving and
     * onBillAdded follow. A failed check throws the localized save error before afterSave.
     */
    public final void insertBill(boolean isDraft, boolean fromHold, String orderDate, String saveTime, String deliveryDate,
                                 String customerGuid, String hostGuid, String tableGuid, int typeBill, int payType,
                                 String notes, int stateBill, String numberRegister, BillTotals totals) throws Exception {
        TotalsHolder holder = itemsAdapter.calculateTotals();
        double total = getRate() * holder.balance;
        String guid = userEditor.getGUID();
        String userGuid = guid.equals("00000000-0000-0000-0000-000000000000") ? AppDatabase.userGuid : guid;
        AccountSettings settings = patternSettings;
        String editorGuid = !settings.showEditor ? AppDatabase.userGuid : userGuid;
        String sendTitle = getLang(com.taldavik.menu.R.string.total);
        String sendValue = AppSettings.formatAmount(totals.totalNet, false);
        try {
            PrinterDisplay.show(sendTitle, sendValue, "00000000-0000-0000-0000-000000000000");
        } catch (Exception mEx) {
            ArbGlobal.addError("Acc108", mEx);
        }
        // A fresh GUID is made before numbering, and the lines are saved under it.
        savedGuid = ArbSQLGlobal.newGuid();
        String bDate = orderDate;
        // forInsert and reserve are both true here, unlike updateBill's date-only call.
        BillNumbering fn = getBillNumber(orderDate, true, true);
        String cName;
        if (AppDatabase.isOffline && !customerGuid.equals(settings.defCustGuid)) {
            cName = notes;
            if (notes.equals("")) {
                cName = AppDatabase.getReadDb().getValue("Customers", AppDatabase.nameField(), "GUID = '" + customerGuid + "'", "");
            }
        } else {
            cName = notes;
        }

        String sql = " insert into " + tableName
                + "  (Number, NumberDay, GUID, CustomerGUID, AddressID, StateBill, HostGUID, TableGUID, Date, DateTime, DeliveryDate, QtyItems, TotalMats, Total, TotalFinal, TotalNet, PayCash, PayBank, PayPoints, Disc, DiscCelsius, Extra, ExtraCelsius, Tax, TaxCelsius, Paid, Printer, TypeBill, PayType, Notes, PosPatternsGUID, IsExport, ExportGUID, WebGUID, CloseType, DeviceSave, UserCreateGUID, EditorGUID, SecurityID, ReferenceGUID, CurrencyGUID, CurrencyVal, NumberRegester, IsOffline, ModifiedDate, UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        ArbDbStatement st = AppDatabase.getDb().compileStatement(sql);
        st.bindInt(1, fn.number);
        st.bindInt(2, fn.numberDay);
        st.bindGuid(3, savedGuid);
        st.bindGuid(4, customerGuid);
        st.bindInt(5, addressId);
        st.bindInt(6, stateBill);
        st.bindGuid(7, hostGuid);
        st.bindGuid(8, tableGuid);
        // The numbering's date and time replace the given ones when useLocalDate or shift dates
        // are on.
        st.bindDate(9, !useLocalDate && !DbOptions.useShiftDate() ? bDate : fn.date);
        st.bindDateTime(10, !useLocalDate && !DbOptions.useShiftDate() ? saveTime : fn.dateTime);
        st.bindDateTime(11, deliveryDate);
        st.bindDouble(12, totals.qtyItems);
        st.bindDouble(13, totals.totalMats);
        st.bindDouble(14, total);
        st.bindDouble(15, totals.totalFinal);
        st.bindDouble(16, totals.totalNet);
        st.bindDouble(17, totals.payCash);
        st.bindDouble(18, totals.payBank);
        st.bindDouble(19, totals.payPoints);
        st.bindDouble(20, totals.disc);
        st.bindDouble(21, totals.discRate);
        st.bindDouble(22, totals.extra);
        st.bindDouble(23, totals.extraRate);
        st.bindDouble(24, totals.tax);
        st.bindDouble(25, totals.taxRate);
        st.bindDouble(26, paidAmount);
        // A new bill starts unprinted, not exported, without export or web GUIDs, and with close
        // type 0.
        st.bindInt(27, 0);
        st.bindInt(28, typeBill);
        st.bindInt(29, payType);
        st.bindStr(30, cName);
        st.bindGuid(31, patternGuid);
        st.bindInt(32, 0);
        st.bindGuid(33, "00000000-0000-0000-0000-000000000000");
        st.bindGuid(34, "00000000-0000-0000-0000-000000000000");
        st.bindInt(35, 0);
        st.bindInt(36, AppDatabase.getDeviceId());
        st.bindGuid(37, AppDatabase.userGuid);
        st.bindGuid(38, editorGuid);
        st.bindInt(39, securityId);
        st.bindGuid(40, billGuid);
        st.bindGuid(41, settings.currencyGuid);
        // CurrencyVal stores the rate used, which is 1 for local-currency patterns.
        st.bindDouble(42, getRate());
        st.bindStr(43, numberRegister);
        st.bindBool(44, AppDatabase.isOffline);
        st.bindDateTime(45, AppDatabase.getDateTimeNow());
        st.bindGuid(46, AppDatabase.userGuid);
        st.executeInsert();

        itemsAdapter.saveItems(savedGuid);
        if (!BillCheckUtil.checkPos(savedGuid)) {
            throw new Exception(getLang(com.taldavik.menu.R.string.meg_error_saving));
        }

        afterSave(fn.number, savedGuid, 0, totals.totalNet, holder.rowCount);

        AppContext.mainActivity.saveLocation(2, savedGuid);

        // A draft saved outside the hold flow leaves currentGuid and currentNumber on the bill
        // being edited.
        if (!isDraft || fromHold) {
            currentGuid = savedGuid;
            currentNumber = fn.number;
        }
        showMes(com.taldavik.menu.R.string.meg_added_successfully);

        // onBillAdded receives the daily number from the numbering.
        onBillAdded(fn.numberDay);

        refreshState();
    }

    /**
     * Shows the referenced bill as pattern name plus number in the title, in the current language
     * field. The all-zero GUID clears the title. The title is set through runOnUiThread.
     */
    public final void loadReferenceTitle(String guid) throws Exception {
        if (guid.equals("00000000-0000-0000-0000-000000000000")) {
            runOnUiThread(new InvoiceTitleUpdater(this, ""));
            return;
        }
        String sql = (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL
                ? " select   PosPatterns.Name + '_' + CONVERT(varchar, Pos.Number) as Name,   PosPatterns.LatinName + '_' + CONVERT(varchar, Pos.Number) as LatinName "
                : " select   PosPatterns.Name + '_' + Pos.Number as Name,   PosPatterns.LatinName + '_' + Pos.Number as LatinName ")
                + " from Pos  inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID  where Pos.GUID = '" + guid
                + "'";
        String title = AppDatabase.getDb().getValueSQL(sql, AppDatabase.nameField(), "");
        runOnUiThread(new InvoiceTitleUpdater(this, title));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (requestCode == 6) {
                if (resultCode == RESULT_OK) {
                    // The scan text is trimmed before use.
                    String contents = intent.getStringExtra("SCAN_RESULT").trim();
                    try {
                        barcodeEdit2.setText(contents);
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc294", e);
                    }
                    processBarcode(contents);
                    return;
                }
                if (resultCode != RESULT_CANCELED) {
                    return;
                }
            } else if (requestCode != 10) {
                String fileReport;
                if (requestCode == 15) {
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    // The language comes from isLatinPrint, which the export method set before
                    // starting the picker.
                    int language = DbOptions.getIndexValue(isLatinPrint);
                    boolean reportFlag = AppDatabase.getReportFlag();
                    int reportIndex = getReportIndex();
                    AccountSettings settings = patternSettings;
                    fileReport = ReportHelper.posReportFile(settings.type, reportIndex, settings.typeMerge, language, reportFlag);
                } else {
                    if (requestCode != 16 || resultCode != RESULT_OK) {
                        return;
                    }
                    boolean isLatin = isLatinPrint;
                    boolean reportFlag = AppDatabase.getReportFlag();
                    fileReport = ReportHelper.orderReportFile(DbOptions.getIndexValue(isLatin), "Order", reportFlag);
                }
                ReportHelper.saveReport(this, intent, fileReport, AppDatabase.getReportFlag());
                return;
            } else {
                if (resultCode == RESULT_OK) {
                    String contents = intent.getStringExtra("SCAN_RESULT").trim();
                    if (ArbSQLGlobal.isValueGUID(contents)) {
                        onBarcodeScanned(contents);
                    }
                    return;
                }
                if (resultCode != RESULT_CANCELED) {
                    return;
                }
            }
            // Reached only when a scan request (6 or 10) was cancelled.
            showMes(getLang(com.taldavik.menu.R.string.cancel_barcode));
        } catch (Exception e) {
            ArbGlobal.addError("Acc347", e);
        }
    }

    /**
     * Shows the customer's balance when quick balances are on. The view is hidden for no customer
     * or the pattern's default customer. Without an account GUID, the customer's own account is
     * looked up. The balance itself is loaded by BalanceLoader in its own thread.
     */
    public final void showCustomerBalance(String customerGuid, String accountGuid) {
        if (!SettingsActivity.isShowBalancesQuick) {
            return;
        }
        if (balanceView == null) {
            return;
        }
        ArbGlobal.addMes("changeBalance");
        try {
            if (customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
                balanceView.setVisibility(View.INVISIBLE);
                return;
            }
            // Compared case-insensitively, because the same GUID can be stored in different cases.
            if (customerGuid.toUpperCase().equals(patternSettings.defCustGuid.toUpperCase())) {
                balanceView.setVisibility(View.INVISIBLE);
                return;
            }
            String account = accountGuid.equals("00000000-0000-0000-0000-000000000000") || accountGuid.equals("")
                    ? AppDatabase.getReadDb().getValueGuid("Customers", "AccountGUID", "GUID = '" + customerGuid + "'") : accountGuid;
            new BalanceLoader(this, account, customerGuid).start();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1132", e);
        }
    }

    @Override
    public final boolean quit() {
        try {
            PrinterDisplay.refresh();
            try {
                if (DbOptions.tableCount == 1 && !customerScreenPending) {
                    CustomerDisplay display = AppContext.customerDisplay;
                    if (display != null) {
                        display.dismiss();
                        AppContext.customerDisplay = null;
                    }
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc285", e);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc556", e);
        }
        quitFinish();
        return true;
    }

    @Override
    public final ArbBaseAdapter createAdapter(Dialog view, String sql) {
        ItemAdapter adapter = new ItemAdapter(16);
        adapter.load(null, view, AppDatabase.getDb(), sql, DbOptions.showListImages, "", sortField, -1, DbOptions.listStyle);
        adapter.listener = new PosListCallback(this);
        return adapter;
    }

    /**
     * Checks that a return bill names an unused original. The original must be set and no other
     * non-recycled bill may reference it, excluding this bill's own GUID. The quantities are then
     * checked against the original's lines and customer. Example: a second return for an already
     * returned bill gets the repeat message.
     */
    public final boolean checkOriginalReference(String guid, String customerGuid) throws Exception {
        int message;
        if (billGuid.equals("00000000-0000-0000-0000-000000000000")) {
            message = com.taldavik.menu.R.string.meg_there_error_original_invoice;
        } else {
            String where = "ReferenceGUID = '" + billGuid + "' and (IsRecycleBin = 0) ";
            String filter = !guid.equals("00000000-0000-0000-0000-000000000000")
                    ? where + " and GUID <> " + AppSettings.quoteGuid(guid) : where;
            if (AppDatabase.getDb().getCount("Pos", filter) <= 0) {
                String originalCustomer = AppDatabase.getDb().getValueGuid("Pos", "CustomerGUID", "GUID = '" + billGuid + "'");
                return itemsAdapter.validateReturnQty("PosItems", billGuid, originalCustomer, customerGuid, isReturnBill());
            }
            message = com.taldavik.menu.R.string.mes_repeater_original_invoice;
        }
        showMesDialog(message);
        return false;
    }

    @Override
    public void startSetting() {
        try {
            isBillScreen = true;
            showNew = false;
            showCopy = false;
            askDelete = true;
            askSave = true;
            super.startSetting();
            setupTitle();
            try {
                PrinterDisplay.bind();
                showCustomerScreen();
            } catch (Exception e) {
                ArbGlobal.addError("Acc232", e);
            }

            if (SettingsActivity.hideNavigation) {
                findViewById(com.taldavik.menu.R.id.layoutAdd).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutModified).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutDelete).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutSave).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutPrint).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutNumber).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutNext).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutLast).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutPrior).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutFirst).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc232", e);
        }
    }

    /**
     * Empty reference numbers always pass. Otherwise the number must be unused in this pattern
     * among non-recycled bills, for the same customer when one is set, excluding this bill's own
     * GUID.
     */
    public final boolean isNumberRegisterUnique(String guid, String customerGuid, String numberRegister) throws Exception {
        boolean empty = numberRegister.trim().equals("");
        boolean unique = true;
        if (empty) {
            return true;
        }
        // Quotes in the reference are doubled before it goes into the SQL text.
        String where = "NumberRegester = '" + numberRegister.replace("'", "''")
                + "' and (IsRecycleBin = 0) and (Pos.PosPatternsGUID = '" + patternGuid + "') ";
        if (!customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
            where = where + " and CustomerGuid = " + AppSettings.quoteGuid(customerGuid);
        }
        String filter = !guid.equals("00000000-0000-0000-0000-000000000000")
                ? where + " and GUID <> " + AppSettings.quoteGuid(guid) : where;
        return AppDatabase.getDb().getCount("Pos", filter) != 0 ? false : unique;
    }

    @Override
    public final boolean clearBill() {
        stateFirst = 1;
        statePrior = 1;
        stateNext = 1;
        stateLast = 1;
        PrinterDisplay.refresh();
        return super.clearBill();
    }

    /**
     * The screen is set up: it starts on a new bill (the pattern's customer, payment and number).
     */
    @Override
    public void setupEditors() {
        // Default customer for validation and the original-bill search.
        resetForNewBill();
    }

    public String getCustomerGuid() {
        return getDefaultCustomer();
    }

    /**
     * Default bill date, used by validateBill's date check.
     */
    public String getBillDate() {
        return AppDatabase.getDateNow();
    }

    /**
     * Default delivery date: a fixed constant.
     */
    public String getDeliveryDate() {
        return "2050-01-01";
    }

    /**
     * Numbering is scoped by typeMerge, pattern and, with branches enabled, the branch; otherwise
     * the branch is the all-zero GUID. insertBill reserves a number (true, true), renumbering asks
     * for one without reserving (true, false), and updateBill only needs the date (false, false).
     */
    public final BillNumbering getBillNumber(String date, boolean forInsert, boolean reserve) throws Exception {
        boolean branches = DbOptions.useBranches;
        AccountSettings settings = patternSettings;
        String branchGuid = branches ? settings.branchGuid : "00000000-0000-0000-0000-000000000000";
        String pattern = this.patternGuid;
        return AppDatabase.nextBillNumber(settings.typeMerge, pattern, date, branchGuid, forInsert, reserve);
    }

    public double getDefaultQty() {
        return 1.0;
    }

    public String getNumberRegister() {
        return getReferenceNumber();
    }

    public int getPayType() {
        return getPaymentMethod();
    }

    public String getPriceField() {
        // An override column wins over the pattern's first default price column.
        if (!nameColumnOverride.equals("")) {
            return nameColumnOverride;
        }
        return patternSettings.defPrice0;
    }

    @Override
    public final void afterInsert(boolean isNew, boolean reload) {
        fixDuplicateNumber(currentNumber, savedGuid);
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (isNew && DbOptions.showHints) {
                    newBill();
                } else if (reload) {
                    showRecord(currentNumber, savedGuid, true);
                }
            }
        });
    }

    /**
     * Returns the position of the price column among the first ten HoldNames.fields, or -1 when it
     * is not among them. AmountRounder.getPrice receives this index.
     */
    public final int getPriceIndex() {
        String priceField = getPriceField();
        int i = 0;
        while (true) {
            String[] fields = HoldNames.fields;
            if (i >= 10) {
                return -1;
            }
            if (fields[i].equals(priceField)) {
                return i;
            }
            i++;
        }
    }

    public void initViews() {
    }

    @Override
    public final void afterUpdate(boolean isNew, boolean reload) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (isNew && DbOptions.enableSound) {
                    newBill();
                } else if (reload) {
                    showRecord(currentNumber, currentGuid, true);
                }
            }
        });
    }

    /**
     * Opens the bill named in the GUID extra, unless that bill is already shown. An exported bill
     * is switched to view mode 2 after loading.
     */
    public final void openFromIntent() {
        try {
            if (getIntent().getExtras() != null) {
                String recordGuid = getIntent().getExtras().getString("GUID");
                if (recordGuid != null && !recordGuid.equals("00000000-0000-0000-0000-000000000000") && !recordGuid.equals("")
                        && !recordGuid.equals(currentGuid)) {
                    loadBill(recordGuid);
                    // A missing row counts as not exported here.
                    if (AppDatabase.getDb().getValueBool("Pos", "IsExport", "GUID = '" + recordGuid + "'", false)) {
                        setViewMode(2);
                    }
                    loadRecord();
                    refreshState();
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc019", e);
        }
    }

    /**
     * validateBill treats a return value of 1 from this method as a held bill, which needs the
     * hold_bill permission.
     */
    public int getStateBill() {
        return getDiscountMode();
    }

    /**
     * Report index passed to posReportFile; 0 by default.
     */
    public int getReportIndex() {
        return 0;
    }

    /**
     * The sentinel that sends addItemRow's stock query to the server database.
     */
    public double getWarehouseQty(String materialGuid) {
        return -9.999999E06;
    }

    @Override
    public final boolean canDelete(View view) {
        if (!super.canDelete(view)) {
            return false;
        }
        boolean allowed;
        try {
            allowed = itemsAdapter.canDelete(!isReturnBill());
        } catch (Exception e) {
            ArbGlobal.addError("Acc1127", e);
            return false;
        }
        if (!allowed) {
            return false;
        }
        return true;
    }

    /**
     * Called last in validateBill, just before the base validation.
     */
    public boolean validateCustom() {
        return true;
    }

    public boolean validateExtra() {
        return true;
    }

    /**
     * typeMerge 1 marks a return pattern. Stock warnings, offers, cancel options and the quantity
     * check all depend on it.
     */
    public final boolean isReturnBill() {
        return patternSettings.typeMerge == 1;
    }

    /**
     * Assigning titleView turns refreshTotals on. A new text appearance resets the text colour, so
     * the previous colour is saved first and restored afterwards.
     */
    public final void setupTitle() {
        try {
            TextView view = titleView = (TextView) findViewById(com.taldavik.menu.R.id.textTitle);
            if (DbOptions.largeTitle) {
                ColorStateList colorState = view.getTextColors();
                if (DbOptions.typeSize == FontSize.Small) {
                    titleView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                } else {
                    titleView.setTextAppearance(this, android.R.style.TextAppearance_Large);
                }
                titleView.setTextColor(colorState);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc946", e);
        }
    }

    @Override
    public void onMaterialSelected(String materialGuid, boolean allowDuplicate) {
        addItemByCode(null, materialGuid, 1.0, allowDuplicate);
    }

    /**
     * Shows a lock prompt the user cannot dismiss without a button. OK hands the typed text to
     * PasswordDialogListener; Cancel goes to CloseAllDialogListener.
     */
    public final void showLockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getLang(com.taldavik.menu.R.string.lock_screen));
        builder.setCancelable(false);
        ArbEditText input = new ArbEditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setPositiveButton(getLang(com.taldavik.menu.R.string.arb_ok), new PasswordDialogListener(this, input));
        builder.setNegativeButton(getLang(com.taldavik.menu.R.string.arb_cancel), new CloseAllDialogListener());
        builder.create().show();
    }

    @Override
    public final boolean selectUnit(PosMenu posMenu, String itemGuid, double quantity, int callId) {
        try {
            int unitCount = 0;
            String unity = "";
            String unit2 = "";
            String unit3 = "";
            String unit4 = "";
            String unit5 = "";
            String productName = "";
            int defaultUnit = 0;
            ArbDbCursor unitCursor = null;
            String sql = " select " + AppDatabase.nameField()
                    + " as Name, Unity, Unit2, Unit3, Unit4, Unit5, Unit2Fact, Unit3Fact, Unit4Fact, Unit5Fact, DefUnit from Materials  where GUID = '"
                    + itemGuid + "' ";
            try {
                unitCursor = AppDatabase.getReadDb().rawQuery(sql);
                unitCursor.moveToFirst();
                if (!unitCursor.isAfterLast()) {
                    productName = unitCursor.getStr("Name");
                    unity = unitCursor.getStr("Unity");
                    unit2 = unitCursor.getStr("Unit2");
                    unit3 = unitCursor.getStr("Unit3");
                    unit4 = unitCursor.getStr("Unit4");
                    unit5 = unitCursor.getStr("Unit5");
                    defaultUnit = unitCursor.getInt("DefUnit");
                    unitCount = unity.equals("") ? 0 : 1;
                    if (!unit2.equals("")) unitCount++;
                    if (!unit3.equals("")) unitCount++;
                    if (!unit4.equals("")) unitCount++;
                    if (!unit5.equals("")) unitCount++;
                }
            } finally {
                if (unitCursor != null) {
                    unitCursor.close();
                }
            }
            if (unitCount > 1) {
                String name = productName;
                String unitPrimary = unity;
                String unit2Name = unit2;
                String unit3Name = unit3;
                String unit4Name = unit4;
                String unit5Name = unit5;
                // Effectively final copies for the anonymous Runnable.
                int defaultUnitIndex = defaultUnit;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            UnitPickerDialog pickerDialog = new UnitPickerDialog();
                            pickerDialog.qty = quantity;
                            pickerDialog.show(PosBillScreen.this, posMenu, itemGuid, name, unitPrimary, unit2Name, unit3Name,
                                    unit4Name, unit5Name, defaultUnitIndex, callId);
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc414", e);
                        }
                    }
                });
                return true;
            }
            return false;
        } catch (Exception e) {
            ArbGlobal.addError("Acc414", e);
        }
        return false;
    }

    @Override
    public final String getCurrencyGuid() {
        return patternSettings.currencyGuid;
    }

    /**
     * Reloads the saved current bill for editing and marks it unmodified. Unsaved and exported
     * bills are skipped.
     */
    public final void reopenBill() {
        try {
            if (currentGuid.equals("00000000-0000-0000-0000-000000000000")) {
                return;
            }
            String guid = currentGuid;
            // The default of true means a missing row is treated as exported.
            if (AppDatabase.getDb().getValueBool("Pos", "IsExport", "GUID = '" + guid + "'", true)) {
                return;
            }
            // Cleared before clearBill, which runs with the bill marked unmodified.
            isModified = false;
            clearBill();
            loadBill(guid);
            setAddState(1);
            setControls(true, true);
            refreshState();
            showMesDialog(com.taldavik.menu.R.string.meg_update_successfully);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1085", e);
        }
    }

    @Override
    public final double getRate() {
        if (!patternSettings.useCurrency) {
            return 1.0;
        }
        return currencyRate;
    }

    /**
     * With reload false and an existing adapter, the lines already in items are redrawn. Otherwise
     * lastItemIndex is reset and the lines are read from the database for currentGuid. The list
     * binding, the table summaries and refreshTotals then run on the UI thread, and isLoading is
     * cleared at the end.
     */
    public void loadBillItems(boolean reload) throws Exception {
        boolean checkQty = false;
        PosItemsAdapter adapter;
        if (!reload && (adapter = itemsAdapter) != null) {
            adapter.viewMode = viewMode;
            adapter.fillItems(items, lastItemIndex + 1, currentGuid, getPriceField(), false);
        } else {
            // Reset first, because loadItems refills items from index 0.
            lastItemIndex = -1;
            if (itemsAdapter == null) {
                (itemsAdapter = new PosItemsAdapter(this, detailsList)).priceEditable = SettingsActivity.isChangePriceTotalPos
                        && patternSettings.changePrice && AppSettings.canView("allow_price_change");
            }
            PosItemsAdapter created = itemsAdapter;
            created.viewMode = viewMode;
            created.loadItems(items, currentGuid, listMode, getPriceField(), allowEditing, patternSettings, readOnlyFlag, isReturnBill());
            onItemsLoaded(currentGuid);
        }
        // Stock checking applies to sales only, when the global setting asks for it.
        itemsAdapter.checkQty = SettingsActivity.checkQtyOnSale() && !isReturnBill() ? true : checkQty;
        itemsAdapter.storeGuid = getStoreGuid();
        itemsAdapter.initialized = true;
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    ListView view = detailsList;
                    AccountSettings settings = patternSettings;
                    view.setAdapter(itemsAdapter);
                    if (settings.showDiscTable) {
                        DiscountSummary value = itemsAdapter.computeDiscountSummary();
                        if (value.visible) {
                            // If the lines share a table discount or extra, the editor shows it.
                            // The busy flag stops the watcher from pushing that value back onto
                            // every line.
                            discTableWatchBusy = true;
                            discTableIsPercent = value.isPercent;
                            discTableEdit.setPrice(value.value);
                            discTableWatchBusy = false;
                        }
                    }
                    if (settings.showExtraTable) {
                        DiscountSummary value = itemsAdapter.computeExtraSummary();
                        if (value.visible) {
                            extraTableWatchBusy = true;
                            extraTableIsPercent = value.isPercent;
                            extraTableEdit.setPrice(value.value);
                            extraTableWatchBusy = false;
                        }
                    }
                    refreshTotals();
                    if (reload) {
                        refreshState();
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc812", e);
                } finally {
                    // Cleared in finally, so a UI error does not leave the screen marked as
                    // loading.
                    isLoading = false;
                }
            }
        });
    }

    @Override
    public double getDefaultValue() {
        return 0.0;
    }

    @Override
    public final String getStoreGuid() {
        try {
            if (!AppSettings.currentUser.storeGuid.equals("00000000-0000-0000-0000-000000000000")) {
                return AppSettings.currentUser.storeGuid;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc259", e);
        }
        return patternSettings.storeGuid;
    }

    /**
     * Hides the totals fields the pattern turns off; app types 2 and 5 also hide discounts, extras
     * and tax. It then sizes the totals block by how many groups remain.
     */
    public final void applyFieldVisibility() {
        AccountSettings settings = patternSettings;
        boolean showTax = settings.showTax;
        boolean showDiscount = settings.showDisc;
        boolean showDiscType = settings.showDiscTable;
        boolean showExtra = settings.showExtraTable;
        boolean showVat = settings.vat;
        boolean showExtraV = settings.showExtra;
        boolean showFirstCash = settings.showPayFirst;
        boolean showFirstBank = settings.showPayFirstBank;
        boolean showFirstPoints = settings.showPayFirstPoints;

        int appMode = AppSettings.appType;
        if (appMode == 2) {
            showTax = false;
            showDiscount = false;
            showDiscType = false;
            showExtra = false;
            showExtraV = false;
        }
        if (appMode == 5) {
            showTax = false;
            showDiscount = false;
            showDiscType = false;
            showExtra = false;
            showExtraV = false;
        }
        if (!showDiscount) {
            findViewById(com.taldavik.menu.R.id.layoutDiscount).setVisibility(View.GONE);
        }
        if (!showDiscType) {
            findViewById(com.taldavik.menu.R.id.layoutDiscTable).setVisibility(View.GONE);
        }
        if (!showExtra) {
            findViewById(com.taldavik.menu.R.id.layoutExtraTable).setVisibility(View.GONE);
        }
        if (!showExtraV) {
            findViewById(com.taldavik.menu.R.id.layoutExtra).setVisibility(View.GONE);
        }
        if (!showTax) {
            findViewById(com.taldavik.menu.R.id.layoutTax).setVisibility(View.GONE);
        }
        if (!showVat) {
            findViewById(com.taldavik.menu.R.id.layoutVAT).setVisibility(View.GONE);
        }
        if (!showFirstCash) {
            findViewById(com.taldavik.menu.R.id.layoutFirstPaymentCash).setVisibility(View.GONE);
        }
        if (!showFirstBank) {
            findViewById(com.taldavik.menu.R.id.layoutFirstPaymentBank).setVisibility(View.GONE);
        }
        if (!showFirstPoints) {
            findViewById(com.taldavik.menu.R.id.layoutFirstPaymentPoints).setVisibility(View.GONE);
        }
        if (!showDiscount && !showExtraV && !showTax) {
            findViewById(com.taldavik.menu.R.id.layoutBillTotal).setVisibility(View.GONE);
        }
        // The final-total row needs at least one first-payment field and the isShowTotalNet
        // setting.
        if (!showFirstCash && !showFirstBank && !showFirstPoints || !SettingsActivity.isShowTotalNet) {
            findViewById(com.taldavik.menu.R.id.layoutTotalFinal).setVisibility(View.GONE);
        }
        // one weight unit per visible group of totals
        int gridCount = 5;
        if (!showDiscount && !showExtraV) {
            gridCount = 4;
        }
        if (!showDiscType && !showExtra) {
            gridCount--;
        }
        if (!showTax && !showVat) {
            gridCount--;
        }
        if (!showFirstCash && !showFirstBank && !showFirstPoints) {
            gridCount--;
        }
        try {
            // A count of 1 or less is raised to a weight of 2.
            int weight = gridCount > 1 ? gridCount : 2;
            LinearLayout totalsLayout = findViewById(com.taldavik.menu.R.id.layout_total_tax);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = weight;
            totalsLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1137", e);
        }
    }

    public void reloadPattern() {
        loadPattern();
    }

    /**
     * Switches the table discount between value and percent, and spreads the current number over
     * every line in the new mode.
     */
    public void clickDiscTable(View view) {
        try {
            if (patternSettings.showDiscTable) {
                discTableIsPercent = !discTableIsPercent;
                PosItemsAdapter adapter = itemsAdapter;
                if (adapter != null) {
                    adapter.setDiscountAll(discTableEdit.getDouble(), discTableIsPercent);
                }
                refreshTotals();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1012", e);
        }
    }

    /**
     * Toggles only the flag; refreshTotals reads the mode again.
     */
    public void clickDiscount(View view) {
        discountIsPercent ^= true;
        refreshTotals();
    }

    public void clickExtra(View view) {
        extraIsPercent ^= true;
        refreshTotals();
    }

    /**
     * Mirror of clickDiscTable for the table extra.
     */
    public void clickExtraTable(View view) {
        try {
            if (patternSettings.showExtraTable) {
                extraTableIsPercent = !extraTableIsPercent;
                PosItemsAdapter adapter = itemsAdapter;
                if (adapter != null) {
                    adapter.setExtraAll(extraTableEdit.getDouble(), extraTableIsPercent);
                }
                refreshTotals();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1012", e);
        }
    }

    public void clickTax(View view) {
        taxIsPercent ^= true;
        refreshTotals();
    }

    public void cloaseBillPaid(View view) {
    }

    /**
     * Must run before refreshTotals and buildBillTotals, which use these fields without null
     * checks. The permission checks at the end can make the discount and extra inputs read-only.
     */
    public final void bindViews() {
        totalEdit = findViewById(com.taldavik.menu.R.id.editTotal);
        totalFinalEdit = findViewById(com.taldavik.menu.R.id.editTotalFinal);
        netEdit = findViewById(com.taldavik.menu.R.id.editNet);
        discountEdit = findViewById(com.taldavik.menu.R.id.editDiscount);
        extraEdit = findViewById(com.taldavik.menu.R.id.editExtra);
        taxEdit = findViewById(com.taldavik.menu.R.id.editTax);
        firstCashEdit = findViewById(com.taldavik.menu.R.id.editFirstPaymentCash);
        firstBankEdit = findViewById(com.taldavik.menu.R.id.editFirstPaymentBank);
        firstPointsEdit = findViewById(com.taldavik.menu.R.id.editFirstPaymentPoints);
        vatEdit = findViewById(com.taldavik.menu.R.id.editVAT);
        discTableEdit = findViewById(com.taldavik.menu.R.id.editDiscTable);
        extraTableEdit = findViewById(com.taldavik.menu.R.id.editExtraTable);
        taxButton = findViewById(com.taldavik.menu.R.id.butTax);
        discountButton = findViewById(com.taldavik.menu.R.id.butDiscount);
        extraButton = findViewById(com.taldavik.menu.R.id.butExtra);
        discTableButton = findViewById(com.taldavik.menu.R.id.butDiscTable);
        extraTableButton = findViewById(com.taldavik.menu.R.id.butExtraTable);

        // The allow_discount permission enables the discount field and the table-discount toggle.
        // The allow_modife rules below can then lock them again.
        discountEdit.setEnabled(AppSettings.canView("allow_discount"));
        discTableButton.setEnabled(AppSettings.canView("allow_discount"));
        extraEdit.setEnabled(AppSettings.canView("allow_extra"));

        originalBillsButton = findViewById(com.taldavik.menu.R.id.butOriginalBills);
        originalBillsButton.setOnClickListener(new OriginalBillsClick());
        originalBillsButton.setOnLongClickListener(new OriginalBillsLongClick());

        totalEdit.setReadOnly();
        netEdit.setReadOnly();
        totalFinalEdit.setReadOnly();
        vatEdit.setReadOnly();

        if (!(AppSettings.canView("allow_modife_disc"))) {
            discTableEdit.setReadOnly();
            discountEdit.setReadOnly();
            discTableButton.setEnabled(false);
            discountButton.setEnabled(false);
        }
        if (!(AppSettings.canView("allow_modife_extra"))) {
            extraTableEdit.setReadOnly();
            extraEdit.setReadOnly();
            extraTableButton.setEnabled(false);
            extraButton.setEnabled(false);
        }
    }

    /**
     * Adds a material from typed or scanned text. The text is tried in order as a barcode, then as
     * a code, name or Latin name, then as a scale barcode. The first hit adds the material and
     * clears the field. A miss selects the text.
     */
    public final boolean processBarcode(String barcode) {
        try {
            if (!(canModify())) {
                showMes(com.taldavik.menu.R.string.mes_you_have_power_modify);
                return false;
            }
            // A composite barcode is split into code, size and colour. When nothing is parsed, the
            // whole text is treated as the code.
            BarcodeParts parts = AmountRounder.parseBarcode(barcode);
            String code;
            String sizeText;
            String colorText;
            if (!parts.code.equals("")) {
                code = parts.code;
                sizeText = parts.size;
                colorText = parts.color;
            } else {
                code = barcode;
                sizeText = "";
                colorText = "";
            }
            String temp;
            // With stock checking on sales, only materials with Qty > 0 are found.
            if (SettingsActivity.checkQtyOnSale() && !isReturnBill()) {
                temp = " and (Qty > 0) ";
            } else {
                temp = "";
            }
            String barcodeValue = code.trim();
            if (!(barcodeValue.equals(""))) {
                String guidValue = AppContext.findMaterialByBarcode(barcodeValue, temp);
                if (!(guidValue.equals("00000000-0000-0000-0000-000000000000"))) {
                    double qtyValue = getDefaultQty();
                    addMaterialByGuid(guidValue, qtyValue == 0.0 ? 1.0 : qtyValue, 0.0, barcodeValue, sizeText, colorText, false);
                    barcodeEdit2.setText("");
                    onItemAdded();
                    return true;
                }
                // Matching ignores case; quotes are doubled before the text goes into the SQL.
                String upperValue = barcodeValue.toUpperCase().replace("'", "''");
                String materialGuid = AppDatabase.getReadDb().getValueGuid("Materials", "GUID",
                        "(IsView = 1) and (IsViewPos = 1) and (UPPER(Code) = '" + upperValue
                                + "' or UPPER(Name) = '" + upperValue + "' or UPPER(LatinName) = '" + upperValue
                                + "')" + temp);
                if (!(materialGuid.equals("00000000-0000-0000-0000-000000000000"))) {
                    double qtyValue = getDefaultQty();
                    addMaterialByGuid(materialGuid, qtyValue == 0.0 ? 1.0 : qtyValue, 0.0, "", sizeText, colorText, false);
                    barcodeEdit2.setText("");
                    onItemAdded();
                    return true;
                }
                if (tryAddByCode(barcodeValue)) {
                    return true;
                }
                barcodeEdit2.selectAll();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc401", e);
        }
        return false;
    }

    @Override
    public final void selectColor(String materialGuid, String colorGuid) {
        if (!patternSettings.fieldColor) {
            return;
        }
        if (materialGuid.equals("00000000-0000-0000-0000-000000000000")) {
            return;
        }
        if (colorGuid.equals("00000000-0000-0000-0000-000000000000")) {
            return;
        }
        if (colorDialogBusy) {
            return;
        }
        colorDialogBusy = true;
        SearchDialogHelper colorDialogProxy = new SearchDialogHelper(this);
        if (AppDatabase.getServerDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {
            loadColorVariants(colorGuid, colorDialogProxy);
            colorDialogBusy = false;
            return;
        }
        runOnUiThread(new LoadAltRunnable(this, materialGuid, colorGuid, colorDialogProxy));
    }

    public void onBillAdded(int numberDay) {
    }

    @Override
    public final void selectSize(String materialGuid, String sizeGuid) {
        if (!patternSettings.fieldSize) {
            return;
        }
        if (materialGuid.equals("00000000-0000-0000-0000-000000000000")) {
            return;
        }
        if (sizeGuid.equals("00000000-0000-0000-0000-000000000000")) {
            return;
        }
        if (sizeDialogBusy) {
            return;
        }
        sizeDialogBusy = true;
        SearchDialogHelper sizeDialogProxy = new SearchDialogHelper(this);
        if (AppDatabase.getServerDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {
            loadSizeVariants(sizeGuid, sizeDialogProxy);
            sizeDialogBusy = false;
            return;
        }
        runOnUiThread(new LoadRunnable(this, materialGuid, sizeGuid, sizeDialogProxy));
    }

    public void onBillUpdated() {
    }

    public void onGuidSelected(String guid) {
    }

    /**
     * Adds a material from a menu pick. Without permission nothing is added. Without unit choice
     * on the pattern, the main unit is added. Otherwise the main unit is added only when
     * selectUnit shows no picker.
     */
    public final void addItemByCode(PosMenu menu, String materialGuid, double quantity, boolean allowDuplicate) {
        if (!(canModify())) {
            showMes(com.taldavik.menu.R.string.mes_you_have_power_modify);
            return;
        }
        if (!(patternSettings.unity)) {
            addMaterialByGuid(materialGuid, quantity, 0.0, "", "", "", allowDuplicate);
            return;
        }
        try {
            if (!selectUnit(menu, materialGuid, quantity, -1)) {
                addMaterialByGuid(materialGuid, quantity, 0.0, "", "", "", allowDuplicate);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc414", e);
        }
    }

    @Override
    public boolean validateBill() {
        AccountSettings settings = patternSettings;
        try {
            // buildBillTotals supplies the currency-scaled amounts used by the sign, limit and
            // authority checks.
            BillTotals average = buildBillTotals();
            TotalsHolder holder = itemsAdapter.calculateTotals();
            double total = holder.balance * getRate();
            String customerGuid = getCustomerGuid();
            String invoiceNumber = getNumberRegister();
            int holdMode = getStateBill();
            int payType = getPayType();
            getReportIndex();
            if (!checkDate(getBillDate())) {
                return false;
            }
            if (holder.rowCount == 0) {
                showMes(com.taldavik.menu.R.string.no_material);
                return false;
            }
            if (!itemsAdapter.validate()) {
                return false;
            }
            if (SettingsActivity.isBanningSaleZeroPrice && itemsAdapter.checkZeroPrices()) {
                return false;
            }
            if (settings.mandatoryNumberRegister && invoiceNumber.equals("")) {
                showMes(com.taldavik.menu.R.string.meg_please_check_reference_number);
                return false;
            }
            if (!itemsAdapter.validate()) {
                return false;
            }
            // Deferred payment (type 1) needs the allow_futures right, is refused for app type 14,
            // and needs a real customer, not the default one.
            if (payType == 1) {
                if (!AppSettings.canView("allow_futures") || AppSettings.appType == 14) {
                    showMes(com.taldavik.menu.R.string.meg_you_power_sell_futures);
                    return false;
                }
                if (customerGuid.equals("00000000-0000-0000-0000-000000000000") || customerGuid.equals(settings.defCustGuid)) {
                    showMes(com.taldavik.menu.R.string.meg_check_customer);
                    return false;
                }
            }
            if (payType == 0 && !AppSettings.canView("allow_payment_cash")) {
                showMes(com.taldavik.menu.R.string.meg_you_power_sell_cash);
                return false;
            }
            if (payType == 2 && !AppSettings.canView("allow_payment_bank")) {
                showMes(com.taldavik.menu.R.string.meg_you_power_sell_bank);
                return false;
            }
            if (customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
                showMes(com.taldavik.menu.R.string.meg_check_customer);
                return false;
            }
            // State 1 from getStateBill is a held bill and needs the hold_bill permission.
            if (!AppSettings.canView("hold_bill") && holdMode == 1) {
                showMes(com.taldavik.menu.R.string.meg_you_permission_suspend_invoice);
                return false;
            }
            if (!AppSettings.checkDiscountAuthority(total, average.disc, average.discRate, average.discTable, average.discTableRate)) {
                return false;
            }
            // Every amount must be non-negative. Otherwise control falls through to the
            // negative-amount message at the end.
            if (!(average.totalFinal < 0.0) && !(average.total < 0.0) && !(average.tax < 0.0) && !(average.disc < 0.0)
                    && !(average.extra < 0.0) && !(average.payCash < 0.0) && !(average.payBank < 0.0)
                    && !(average.payPoints < 0.0)) {
                double totalMats = average.totalMats;
                // A negative materials total is allowed only when AppDatabase.allowNegative
                // accepts it.
                if (!(totalMats < 0.0) || AppDatabase.allowNegative(totalMats)) {
                    if (!settings.allowRepeatNumberRegister && !isNumberRegisterUnique(currentGuid, customerGuid, invoiceNumber)) {
                        showMes(com.taldavik.menu.R.string.mes_reference_number_already_exists);
                        return false;
                    }
                    if (settings.validationNumberRegister && !checkOriginalReference(currentGuid, customerGuid)) {
                        return false;
                    }
                    // A non-zero limit caps the absolute net. Example: with a limit of 1000, a net
                    // of 1200 or -1500 is refused and 900 passes.
                    double maxAmount = SettingsActivity.limitAmountAlert2;
                    if (maxAmount != 0.0) {
                        double net = average.totalNet;
                        if (net > 0.0 && net > maxAmount) {
                            showMes(com.taldavik.menu.R.string.mes_amount_exceeded_upper_limit);
                            return false;
                        }
                        if (net < 0.0 && net < maxAmount * -1.0) {
                            showMes(com.taldavik.menu.R.string.mes_amount_exceeded_upper_limit);
                            return false;
                        }
                    }
                    if (itemsAdapter.countNonEmptyRows() == 0) {
                        showMes(com.taldavik.menu.R.string.no_material);
                        return false;
                    }
                    // The displayed net, which also subtracts points, must not be negative.
                    if (netEdit.getDouble() < 0.0) {
                        showMes(com.taldavik.menu.R.string.mes_you_can_save_negative);
                        return false;
                    }
                    if (payType == 1) {
                        if (!AppSettings.canView("allow_futures") || AppSettings.appType == 14) {
                            showMes(com.taldavik.menu.R.string.meg_you_power_sell_futures);
                            return false;
                        }
                        if (customerGuid.equals("00000000-0000-0000-0000-000000000000") || customerGuid.equals(settings.defCustGuid)) {
                            showMes(com.taldavik.menu.R.string.meg_check_customer);
                            return false;
                        }
                    }
                    if (payType == 0 && !AppSettings.canView("allow_payment_cash")) {
                        showMes(com.taldavik.menu.R.string.meg_you_power_sell_cash);
                        return false;
                    }
                    if (payType == 2 && !AppSettings.canView("allow_payment_bank")) {
                        showMes(com.taldavik.menu.R.string.meg_you_power_sell_bank);
                        return false;
                    }
                    // Payment types 3, 4 and 5 need the card, gift and PayPal rights, as their
                    // messages name.
                    if (payType == 3 && !AppSettings.canView("allow_payment_card")) {
                        showMes(com.taldavik.menu.R.string.meg_you_power_sell_credit_card);
                        return false;
                    }
                    if (payType == 4 && !AppSettings.canView("allow_payment_gift")) {
                        showMes(com.taldavik.menu.R.string.meg_you_power_sell_gift_card);
                        return false;
                    }
                    if (payType == 5 && !AppSettings.canView("allow_payment_paypal")) {
                        showMes(com.taldavik.menu.R.string.meg_you_power_sell_paypal);
                        return false;
                    }
                    if (!validateExtra()) {
                        return false;
                    }
                    if (!validateCustom()) {
                        return false;
                    }
                    return super.validateBill();
                }
            }
            showMes(com.taldavik.menu.R.string.mes_you_can_save_negative);
            return false;
        } catch (Exception e) {
            ArbGlobal.addError("Acc1127", e);
            return false;
        }
    }

    /**
     * allowDuplicate goes into addItemRow's refreshUi slot, so true turns off merging.
     * skipCurrencyCheck is always true, priceSource 0, and no discounts are passed.
     */
    public final void addMaterial(String materialGuid, double quantity, double price, int priceType, String barcode,
                                  String barcode2, double unit_value, String propertySize, String propertyColor,
                                  boolean allowDuplicate) {
        addItemRow(materialGuid, quantity, price, priceType, barcode, barcode2, unit_value, propertySize, propertyColor,
                allowDuplicate, true, 0, 0.0, 0.0);
    }

    /**
     * Picks the unit, its factor, its price and the matching barcode for a material, then adds it.
     * A given barcode picks the unit with that barcode; otherwise the default unit is used. A
     * non-zero price with quantity 1 becomes a quantity. Example: a unit price of 4 and a price of
     * 10 give quantity 2.5.
     */
    public final void addMaterialByGuid(String materialGuid, double quantity, double price, String barcode, String size,
                                        String color, boolean allowDuplicate) {
        String note = "";
        String materialBarcode;
        double unitPrice;
        int unit;
        double unit_value;
        ArbDbCursor dc = null;
        try {
            String priceField = getPriceField();
            // Price columns for units 2 to 5 use the same column name with the digits 2 to 5
            // appended.
            String price1Field = "" + priceField;
            String price2Field = priceField + "2";
            String price3Field = priceField + "3";
            String price4Field = priceField + "4";
            String price5Field = priceField + "5";
            String sql = " select DefUnit, Barcode, Barcode2, Barcode3, Barcode4, Barcode5, Unit2Fact, Unit3Fact, Unit4Fact, Unit5Fact, Unity, Unit2, Unit3, Unit4, Unit5, "
                    + price1Field + " as Price, " + price2Field + " as Price2, " + price3Field + " as Price3, " + price4Field
                    + " as Price4, " + price5Field
                    + " as Price5, PriceGUID, CurrencyGUID, CurrencyVal from Materials  where GUID = '"
                    + materialGuid + "' ";
            try {
                dc = AppDatabase.getReadDb().rawQuery(sql);
                dc.moveToFirst();
                // For an unknown material, defaults are passed on; addItemRow's own query then
                // finds no row and adds nothing.
                if (dc.isAfterLast()) {
                    materialBarcode = "";
                    unitPrice = 0.0;
                    unit = 0;
                    unit_value = 1.0;
                } else {
                    double basePrice = dc.getDouble("Price");
                    materialBarcode = dc.getStr("Barcode");
                    note = dc.getStr("Unity");
                    // With price lists on and a price list set for the user, AmountRounder adjusts
                    // the price for the unit index.
                    unitPrice = DbOptions.usePriceLists && !AppSettings.currentUser.priceGuid.equals("00000000-0000-0000-0000-000000000000")
                            ? AmountRounder.getPrice(materialGuid, getPriceIndex(), 0, basePrice) : basePrice;
                    // The given barcode is compared with Barcode2 to Barcode5. The else branches
                    // carry the barcode forward, so materialBarcode ends as the matched unit's
                    // barcode, or the main Barcode when none matched.
                    if (!barcode.equals("")) {
                        String barcode22 = dc.getStr("Barcode2");
                        String barcode3 = dc.getStr("Barcode3");
                        String barcode4 = dc.getStr("Barcode4");
                        String barcode5 = dc.getStr("Barcode5");
                        if (barcode22.equals(barcode)) {
                            unit_value = dc.getDouble("Unit2Fact");
                            note = dc.getStr("Unit2");
                            unitPrice = dc.getDouble("Price2");
                            if (DbOptions.usePriceLists && !AppSettings.currentUser.priceGuid.equals("00000000-0000-0000-0000-000000000000")) {
                                unitPrice = AmountRounder.getPrice(materialGuid, getPriceIndex(), 1, unitPrice);
                            }
                            unit = 1;
                            materialBarcode = barcode22;
                        } else {
                            unit = 0;
                            unit_value = 1.0;
                        }
                        if (barcode3.equals(barcode)) {
                            unit_value = dc.getDouble("Unit3Fact");
                            note = dc.getStr("Unit3");
                            double unitPrice3 = dc.getDouble("Price3");
                            unitPrice = DbOptions.usePriceLists && !AppSettings.currentUser.priceGuid.equals("00000000-0000-0000-0000-000000000000")
                                    ? AmountRounder.getPrice(materialGuid, getPriceIndex(), 2, unitPrice3) : unitPrice3;
                            unit = 2;
                        } else {
                            barcode3 = materialBarcode;
                        }
                        if (barcode4.equals(barcode)) {
                            unit_value = dc.getDouble("Unit4Fact");
                            note = dc.getStr("Unit4");
                            double unitPrice4 = dc.getDouble("Price4");
                            unitPrice = DbOptions.usePriceLists && !AppSettings.currentUser.priceGuid.equals("00000000-0000-0000-0000-000000000000")
                                    ? AmountRounder.getPrice(materialGuid, getPriceIndex(), 3, unitPrice4) : unitPrice4;
                            unit = 3;
                        } else {
                            barcode4 = barcode3;
                        }
                        if (barcode5.equals(barcode)) {
                            unit_value = dc.getDouble("Unit5Fact");
                            note = dc.getStr("Unit5");
                            unitPrice = dc.getDouble("Price5");
                            if (DbOptions.usePriceLists && !AppSettings.currentUser.priceGuid.equals("00000000-0000-0000-0000-000000000000")) {
                                unitPrice = AmountRounder.getPrice(materialGuid, getPriceIndex(), 4, unitPrice);
                            }
                            unit = 4;
                            materialBarcode = barcode5;
                        } else {
                            materialBarcode = barcode4;
                        }
                    } else {
                        AccountSettings settings = patternSettings;
                        // With one-unit sales and no pattern default, the main unit is used.
                        if (SettingsActivity.isUseUnityOneSales && settings.defUnit == -1) {
                            unit = 0;
                            unit_value = 1.0;
                        } else {
                            ArbGlobal.addMes("addMaterial02");
                            unit = dc.getInt("DefUnit");
                            String barcode22 = dc.getStr("Barcode2");
                            String barcode3 = dc.getStr("Barcode3");
                            String barcode4 = dc.getStr("Barcode4");
                            String barcode5 = dc.getStr("Barcode5");
                            int defUnit = settings.defUnit;
                            // A pattern default unit replaces the material's own default, but only
                            // if that unit has a name. A default of 0 always picks the main unit.
                            if (defUnit != -1) {
                                if (defUnit == 1 && !dc.getStr("Unit2").equals("")) {
                                    unit = settings.defUnit;
                                }
                                if (settings.defUnit == 2 && !dc.getStr("Unit3").equals("")) {
                                    unit = settings.defUnit;
                                }
                                if (settings.defUnit == 3 && !dc.getStr("Unit4").equals("")) {
                                    unit = settings.defUnit;
                                }
                                if (settings.defUnit == 4 && !dc.getStr("Unit5").equals("")) {
                                    unit = settings.defUnit;
                                }
                                int firstUnit = settings.defUnit;
                                if (firstUnit == 0) {
                                    unit = firstUnit;
                                }
                            }
                            // The selected unit's factor, name and price are read, and the chain
                            // carries the barcode forward the same way. Example: unit 2 ends with
                            // Unit3Fact, the Unit3 name and the third price column.
                            if (unit == 1) {
                                unit_value = dc.getDouble("Unit2Fact");
                                note = dc.getStr("Unit2");
                                unitPrice = dc.getDouble("Price2");
                                if (DbOptions.usePriceLists && !AppSettings.currentUser.priceGuid.equals("00000000-0000-0000-0000-000000000000")) {
                                    unitPrice = AmountRounder.getPrice(materialGuid, getPriceIndex(), 1, unitPrice);
                                }
                                unit = 1;
                            } else {
                                barcode22 = materialBarcode;
                                unit_value = 1.0;
                            }
                            if (unit == 2) {
                                unit_value = dc.getDouble("Unit3Fact");
                                note = dc.getStr("Unit3");
                                double unitPrice3 = dc.getDouble("Price3");
                                unitPrice = DbOptions.usePriceLists && !AppSettings.currentUser.priceGuid.equals("00000000-0000-0000-0000-000000000000")
                                        ? AmountRounder.getPrice(materialGuid, getPriceIndex(), 2, unitPrice3) : unitPrice3;
                                unit = 2;
                            } else {
                                barcode3 = barcode22;
                            }
                            if (unit == 3) {
                                unit_value = dc.getDouble("Unit4Fact");
                                note = dc.getStr("Unit4");
                                double unitPrice4 = dc.getDouble("Price4");
                                unitPrice = DbOptions.usePriceLists && !AppSettings.currentUser.priceGuid.equals("00000000-0000-0000-0000-000000000000")
                                        ? AmountRounder.getPrice(materialGuid, getPriceIndex(), 3, unitPrice4) : unitPrice4;
                                unit = 3;
                            } else {
                                barcode4 = barcode3;
                            }
                            if (unit == 4) {
                                unit_value = dc.getDouble("Unit5Fact");
                                note = dc.getStr("Unit5");
                                double unitPrice5 = dc.getDouble("Price5");
                                unitPrice = DbOptions.usePriceLists && !AppSettings.currentUser.priceGuid.equals("00000000-0000-0000-0000-000000000000")
                                        ? AmountRounder.getPrice(materialGuid, getPriceIndex(), 4, unitPrice5) : unitPrice5;
                                unit = 4;
                            } else {
                                barcode5 = barcode4;
                            }
                            materialBarcode = barcode5;
                        }
                    }
                }
            } finally {
                if (dc != null) {
                    dc.close();
                }
            }
            // Example: a price of 30 with quantity 1 and a unit price of 12 gives quantity 2.5. A
            // price with any other quantity replaces the unit price instead.
            if (price != 0.0 && quantity == 1.0 && unitPrice != 0.0) {
                quantity = price / unitPrice;
            } else if (price != 0.0) {
                unitPrice = price;
            }
            // The unit name travels in addMaterial's barcode slot and ends up as the line's
            // reference.
            addMaterial(materialGuid, quantity, unitPrice, unit, note, materialBarcode, unit_value, size, color, allowDuplicate);
        } catch (Exception e) {
            ArbGlobal.addError("Acc353", e);
        }
    }

    /**
     * Called by loadBillItems after lines are read from the database.
     */
    public void onItemsLoaded(String guid) {
    }

    public void onStateChanged(int state) {
    }

    public void previewA4(View v) {
    }

    public void previewA4Latin(View v) {
    }

    public void previewBill(View v) {
    }

    public void previewLatin(View v) {
    }

    public void previewOrder(View v) {
    }

    public void previewOrderA4(View v) {
    }

    public void previewOrderA4Latin(View v) {
    }

    public void previewOrderLatin(View v) {
    }

    public void previewWithout(View v) {
    }

    public void printingBill(View v) {
    }

    public void printingLatin(View v) {
    }

    public void printingOrderLatin(View v) {
    }

    public void printingWithout(View v) {
    }

    public void onBeforeClear() {
    }

    /**
     * Enables or disables the save button and moves the add and save states together: 1 when
     * enabled, 2 when disabled.
     */
    public final void setSaveEnabled(boolean isEnabled) {
        ArbGlobal.addMes("isSave: " + isEnabled);
        if (isEnabled) {
            findViewById(com.taldavik.menu.R.id.butSave).setEnabled(true);
            setAddState(1);
            setSaveState(1);
        } else {
            findViewById(com.taldavik.menu.R.id.butSave).setEnabled(false);
            setAddState(2);
            setSaveState(2);
        }
    }

    public void onFirstItem() {
    }

    public void onTypeChanged(int type) {
    }

    @Override
    public final void afterLoad() {
    }

    /**
     * Opens the price calculator. The first-bank amount is passed as the balance only when the
     * pattern uses bank payments and the bank calculator setting is on.
     */
    public final void showPriceDialog(double priceListAmount, View selectedView, boolean allowPriceEdit,
                                      boolean showGroupPrice, boolean allowEdit, boolean showWithDiscount) {
        boolean isBank = patternSettings.useBankPayment && SettingsActivity.isShowCalculatorBank;
        double balance = isBank ? firstBankEdit.getDouble() : 0.0;
        new PriceDialog(this, priceListAmount, selectedView, allowPriceEdit, showGroupPrice, allowEdit, showWithDiscount, isBank, balance);
    }

    /**
     * Lists the colour values of a material from the server database. SQL Server calls its stored
     * procedure with the current bill. Other databases query the colour property items directly.
     * The adapter is handed to ItemSyncLoader on the UI thread.
     */
    public final void loadColorVariants(String materialGuid, SearchDialogHelper colorDialogProxy) {
        try {
            String query = " select PropertyItems.GUID, PropertyItems.Code, PropertyItems.Number, PropertyItems.Name, PropertyItems.LatinName, PropertyItems.Color as Color from Property inner join PropertyItems on PropertyItems.ParentGUID = Property.GUID inner join Materials on Materials.ColorGUID = Property.GUID  where Materials.GUID = '"
                    + materialGuid + "'";
            String sql = AppDatabase.getServerDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL
                    ? " execute proFieldColorAndroid '" + materialGuid + "', '" + currentGuid + "', ' 1 as Qty 1 as Color '" : query;
            ItemAdapter adapter = new ItemAdapter(15);
            adapter.load(null, colorDialogProxy.dialog, AppDatabase.getServerDb(), sql, false, "", "Name", -1, DbOptions.listStyle);
            runOnUiThread(new ItemSyncLoader(this, colorDialogProxy, adapter));
        } catch (Exception e) {
            ArbGlobal.addError("Acc118", e);
        }
    }

    @Override
    public final String buildSearchSql(String strWhere) {
        super.buildSearchSql(strWhere);
        String sql = "";
        try {
            String listWhere = getWhere().replace("PosPatternsGUID", "Pos.PosPatternsGUID");

            String searchFilter = "";
            if (!(strWhere.equals(""))) {
                // Quotes are doubled once, and the escaped text is used in every LIKE and equality
                // test.
                String searchText = strWhere.replace("'", "''");
                searchFilter = " ((Customers." + AppDatabase.nameField() + " LIKE '%" + searchText + "%') ";
                searchFilter = searchFilter + " or (Customers.Phone = '" + searchText + "') ";
                searchFilter = searchFilter + " or (Customers.Mobile = '" + searchText + "') ";
                searchFilter = searchFilter + " or (Tables." + AppDatabase.nameField() + " LIKE '%" + searchText + "%') ";
                searchFilter = searchFilter + " or (Hosts." + AppDatabase.nameField() + " LIKE '%" + searchText + "%') ";

                // A GUID search also matches the bill GUID; an integer search also matches Number
                // and NumberDay.
                if (ArbSQLGlobal.isValueGUID(strWhere)) {
                    searchFilter = searchFilter + " or (Pos.GUID = '" + strWhere + "') ";
                } else if (ArbSQLGlobal.isValueInt(strWhere)) {
                    searchFilter = searchFilter + " or (Pos.Number = " + strWhere + ") ";
                    searchFilter = searchFilter + " or (Pos.NumberDay = " + strWhere + ") ";
                }

                searchFilter = searchFilter + " ) ";
            }

            sql = " select ";
            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                sql = sql + " top " + Integer.toString(DbOptions.pageSize);
            }

            sql = sql + " Pos.StateBill, Pos.TypeBill, Pos.Printer, ";
            sql = sql + " Pos.Number as Number, Pos.GUID as GUID, '' as Code,  ";

            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                sql = sql + "  CONVERT(varchar, Pos.Number) +  ' (' + CONVERT(varchar, Pos.NumberDay) + ')' + '/n' + SUBSTRING(CONVERT(varchar, Pos.Date), 1, 11) ";
                sql = sql + " + '/n' + coalesce(Customers." + AppDatabase.nameField() + ", '') ";
                sql = sql + " + '/n' + coalesce(Tables." + AppDatabase.nameField() + ", coalesce(Hosts." + AppDatabase.nameField() + ", '') ) ";
            } else if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MySQL || AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.Web) {
                sql = sql + " CONCAT(  Pos.Number , ' (' , Pos.NumberDay , ')' , '/n' , substr(Pos.Date, 1, 10) ";
                sql = sql + " , '/n' , coalesce(Customers." + AppDatabase.nameField() + ", '') ";
                sql = sql + " , '/n' , coalesce(Tables." + AppDatabase.nameField() + ", coalesce(Hosts." + AppDatabase.nameField() + ", '')   )) ";
            } else {
                sql = sql + "(  Pos.Number || ' (' || Pos.NumberDay || ')' || '/n' || substr(Pos.Date, 1, 10) ";
                sql = sql + " || '/n' || coalesce(Customers." + AppDatabase.nameField() + ", '') ";
                sql = sql + " || '/n' || coalesce(Tables." + AppDatabase.nameField() + ", coalesce(Hosts." + AppDatabase.nameField() + ", '') ))";
            }
            sql = sql + "  as Name, ";
            sql = sql + " Pos.Notes as Notes ";
            sql = sql + " from Pos ";
            sql = sql + " left join Tables on Tables.GUID = Pos.TableGUID";
            sql = sql + " left join Hosts on Hosts.GUID = Pos.HostGUID";
            sql = sql + " left join Customers on Customers.GUID = Pos.CustomerGUID";

            if (!(searchFilter.equals(""))) {
                sql = sql + " where " + searchFilter;
                if (!(listWhere.equals(""))) {
                    sql = sql + " and " + listWhere;
                }
            } else if (!(listWhere.equals(""))) {
                sql = sql + " where " + listWhere;
            }

            sql = sql + " order by Pos.StateBill, Pos.Date DESC, Pos.Number DESC";

            if (AppDatabase.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {
                sql = sql + " LIMIT " + Integer.toString(DbOptions.pageSize);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc259", e);
            ArbGlobal.addMes(sql);
        }
        return sql;
    }

    /**
     * If another bill in the same numbering scope already has this number, this bill gets a fresh
     * number without reserving one. The scope is this pattern, or the same-typeMerge patterns when
     * the isFirstBoot option is on and not consolidated, or all bills when consolidated. Negative
     * numbers and the all-zero GUID are skipped.
     */
    public final void fixDuplicateNumber(int number, String guid) {
        try {
            if (guid.equals("00000000-0000-0000-0000-000000000000") || number < 0) {
                return;
            }
            String where = " GUID <> '" + guid + "' and Number = " + Integer.toString(number);
            if (!DbOptions.isFirstBoot) {
                where = where + " and (PosPatternsGUID = '" + patternGuid + "') ";
            } else if (!DbOptions.isConsolidateTypePOS) {
                where = where + " and (PosPatternsGUID in (select GUID from PosPatterns where TypeMerge = "
                        + patternSettings.typeMerge + ")) ";
            }
            if (AppDatabase.getDb().getCount(tableName, where) > 0) {
                BillNumbering numbering = getBillNumber(AppDatabase.getDateNow(), true, false);
                String sql = " update " + tableName + " set  Number = " + Integer.toString(numbering.number) + " where GUID = '" + guid + "'";
                AppDatabase.getDb().execSQL(sql);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc024", e);
        }
    }

    /**
     * Runs once, only when tableCount is 1. It opens a CustomerDisplay on every presentation
     * display the system reports.
     */
    public final void showCustomerScreen() {
        if (DbOptions.tableCount != 1) {
            return;
        }
        if (!(customerScreenPending)) {
            return;
        }
        customerScreenPending = false;
        try {
            DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            Display[] presentationDisplays = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            for (int i = 0; i < presentationDisplays.length; i++) {
                Display d = presentationDisplays[i];
                addMes("---------------------" + "CutomerScreen");
                addMes(d.getName());
                addMes("-------------------------------");
                new CustomerDisplay(this, d).show();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc283", e);
        }
    }

    @Override
    public String getWhere() {
        return whereFilter;
    }

    /**
     * Called after each successful barcode add.
     */
    public void onItemAdded() {
    }

    /**
     * Opens PaymentDialog with the given options and with whether the pattern has card, gift and
     * PayPal accounts.
     */
    public final void showPaymentDialog(double amount, View view, boolean allowBank, boolean allowFutures,
                                        boolean allowCard, boolean allowCash, boolean isReceive, boolean amountOnly) {
        AccountSettings settings = patternSettings;
        new PaymentDialog(this, amount, view, allowBank, allowFutures, allowCard, allowCash, isReceive,
                settings.hasCardAcc, settings.hasGiftAcc, settings.hasPaypalAcc, amountOnly);
    }

    public void onPaymentClick(View view, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
    }

    /**
     * Same as loadColorVariants for sizes, with SyncLoader on the UI thread.
     */
    public final void loadSizeVariants(String materialGuid, SearchDialogHelper sizeDialogProxy) {
        try {
            String query = " select PropertyItems.GUID, PropertyItems.Code, PropertyItems.Number, PropertyItems.Name, PropertyItems.LatinName, PropertyItems.Color as Color from Property inner join PropertyItems on PropertyItems.ParentGUID = Property.GUID inner join Materials on Materials.SizeGUID = Property.GUID  where Materials.GUID = '"
                    + materialGuid + "'";
            String sql = AppDatabase.getServerDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL
                    ? " execute proFieldSizeAndroid '" + materialGuid + "', '" + currentGuid + "', ' 1 as Qty 1 as Color '" : query;
            ItemAdapter adapter = new ItemAdapter(15);
            adapter.load(null, sizeDialogProxy.dialog, AppDatabase.getServerDb(), sql, false, "", "Name", -1, DbOptions.listStyle);
            runOnUiThread(new SyncLoader(this, sizeDialogProxy, adapter));
        } catch (Exception e) {
            ArbGlobal.addError("Acc118", e);
        }
    }

    /**
     * Opens the pattern's return screen when the user may view it. Patterns of Type 1 open
     * PosSales; all others open PosTouchBase.
     */
    public final void openReturnPattern() {
        AccountSettings settings = patternSettings;
        try {
            if (!(AppSettings.canView(settings.posReturnGuid))) {
                return;
            }
            Intent intent;
            if (AppDatabase.getReadDb().getValueInt("PosPatterns", "Type", "GUID = '" + settings.posReturnGuid + "'", 0) == 1) {
                intent = new Intent(this, PosSales.class);
            } else {
                intent = new Intent(this, PosTouchBase.class);
            }
            intent.putExtra("PatternsGUID", settings.posReturnGuid);
            startActivity(intent);
        } catch (Exception e) {
            ArbGlobal.addError("Acc721", e);
        }
    }

    /**
     * Shows the barcode row only when the pattern asks for it and it is not hidden. Enter in the
     * field and OnSetBarcode both lead to processBarcode.
     */
    public final void setupBarcodeInput() {
        if (patternSettings.showBarcode && !barcodeHidden) {
            findViewById(com.taldavik.menu.R.id.layoutBarcodeMain).setVisibility(View.VISIBLE);
        }
        ImageView barcodeIcon = findViewById(com.taldavik.menu.R.id.imageBarcode);
        barcodeIcon.setOnClickListener(new BarcodeScanClick());
        barcodeEdit2 = findViewById(com.taldavik.menu.R.id.editBarcode);
        barcodeEdit2.setOnKeyListener(new BarcodeKeyListener());
        barcodeEdit2.setOnSetBarcode(new BarcodeSetListener());
    }

    public void onBarcodeScanned(String guid) {
    }

    /**
     * Runs at the end of loadPattern, after the settings and filters are final.
     */
    public void onPatternLoaded() {
    }

    /**
     * By default no code is selected, so tryAddByCode falls back to the barcode's own code.
     */
    public String getSelectedCode() {
        return "";
    }

    /**
     * Index 0 applies the pattern's internal VAT to all lines; any other index removes VAT.
     */
    public final void applyTaxMode(int taxIndex) {
        try {
            if (taxIndex == 0) {
                itemsAdapter.applyTax(patternSettings.internalVatGuid);
            } else {
                itemsAdapter.clearVat();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc907", e);
        }
    }

    public final class OriginalBillsClick implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            clickOriginalBills(v);
        }
    }

    /**
     * Opens the original bill in its own pattern's screen when the user may view that pattern:
     * PosSales for Type 1, PosTouchBase otherwise. The long click is always consumed, even when
     * nothing opens.
     */
    public final class OriginalBillsLongClick implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View v) {
            try {
                if (billGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    return true;
                }
                String sql = " select Pos.PosPatternsGUID, PosPatterns.Type, Pos.CustomerGUID from Pos  inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID  where Pos.GUID = '"
                        + billGuid + "' ";
                ArbDbCursor dc = AppDatabase.getDb().rawQuery(sql);
                try {
                    dc.moveToFirst();
                    if (!dc.isAfterLast()) {
                        int patternType = dc.getInt("Type");
                        String posPatternGuid = dc.getGuid("PosPatternsGUID");
                        if (AppSettings.canView(posPatternGuid)) {
                            Intent intent;
                            if (patternType == 1) {
                                intent = new Intent(PosBillScreen.this, PosSales.class);
                            } else {
                                intent = new Intent(PosBillScreen.this, PosTouchBase.class);
                            }
                            intent.putExtra("GUID", billGuid);
                            intent.putExtra("PatternsGUID", posPatternGuid);
                            PosBillScreen.this.startActivity(intent);
                        }
                    }
                } finally {
                    dc.close();
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc136", e);
            }
            return true;
        }
    }

    public final class BarcodeScanClick implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Request code 6 sends the scan result to the barcode branch of onActivityResult.
            AppDatabase.startScan(PosBillScreen.this, 6);
        }
    }

    public final class BarcodeKeyListener implements View.OnKeyListener {
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            try {
                // Only the key-down of Enter is consumed; every other key is passed on to the
                // field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    processBarcode(barcodeEdit2.getStr().trim());
                    return true;
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc294", e);
            }
            return false;
        }
    }

    public final class BarcodeSetListener implements ArbDBEditPos.OnSetBarcode {
        @Override
        public final void onSetBarcode(String str) {
            try {
                processBarcode(str);
            } catch (Exception e) {
                ArbGlobal.addError("Acc294", e);
            }
        }
    }

    public final class PopupLongClick implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View view) {
            // Shows PopupMenuHelper for the pressed view and consumes the long click.
            new PopupMenuHelper(2).show(PosBillScreen.this, view);
            return true;
        }
    }
}
