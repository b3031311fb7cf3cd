/*
 * Drives the bill header screen on top of BillEditActivity: startSetting finds the customer,
 * account, store, cost center, payment and currency widgets and wires their listeners, and
 * onRecordChanged fills them from a Bills row. Saving runs through validateInput on the calling
 * thread, then canSave and a database transaction on a worker thread in postBill, generateEntry or
 * printReport; saveBill and saveNewBill end in saveBillData. The shared flag updating is held true
 * while the code itself sets widget values, so the customer and payment listeners do not rewrite
 * the account. The header rows collapse in steps kept in SettingsActivity.indexViewBill.
 */
package app.main;

import acc.app.accapp.SettingsActivity;
import acc.app.accapp.EntryBonds;
import acc.app.accapp.PosSales;
import acc.app.accapp.PosTouchBase;
import acc.app.acclib.AccountsEdit;
import acc.app.acclib.CostEdit;
import acc.app.acclib.CurrencySpinner;
import acc.app.acclib.CustomersEdit;
import acc.app.acclib.PaymentSpinner;
import acc.app.acclib.StoresEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.ArbDBEditTotal;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BillInfo;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.BillSettings;
import account.db.arbdatabase.BillTotals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.IndexSpinner;
import account.db.arbdatabase.PreviewLabels;
import account.db.arbdatabase.PriceColumns;
import account.db.arbdatabase.SearchDialogHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapters.ItemAdapter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

public class BillEdit extends BillEditActivity  {
    /**
     * Holds the currency conversion factor. The currency listener sets it to 1 for the default
     * currency and to the looked-up rate otherwise. saveBillData and getCurrencyValue read it, and
     * both treat 0 as 1.
     */
    public ArbDBEditTotal tieTotal;
    public StoresEdit storeEdit2;
    public CustomersEdit customerEdit;

    public AccountsEdit accountEdit;
    public CostEdit costEdit2;
    public PaymentSpinner paymentSpinner;
    public CurrencySpinner currencySpinner;
    /**
     * Spinner position whose rate was last filled in, or -1 after the default currency is chosen.
     * The currency listener refetches the rate only when a new position differs from this, so a
     * rate typed by hand survives a repeat callback for the same position.
     */
    public int currencyIndex = -1;
    /**
     * Guard shared by the customer listener, the payment listener, startSetting and
     * onRecordChanged. While it is true the payment listener returns at once and the customer
     * listener skips syncing the account, so values the code sets itself are not overwritten by
     * listener reactions.
     */
    public boolean updating = false;

    /**
     * Builds the labels both print paths in printReport pass to doPrint: the pattern title from
     * billSettings and the current customer name as hint.
     */
    public static PreviewLabels makePrintParams(BillEdit billEdit) {
        PreviewLabels previewLabels = new PreviewLabels(0);
        previewLabels.title = billEdit.billSettings.title;
        previewLabels.hint = billEdit.customerEdit.getName();
        return previewLabels;
    }

    /**
     * Shows the customer's balance above the header when SettingsActivity.isShowBalancesQuick is on. The
     * zero customer GUID hides the label instead. Errors are logged and never thrown to the
     * caller.
     */
    public final void showBalance(String customerGuid, String accountGuid) {
        // With quick balances off the method returns before touching the label, so the label keeps
        // whatever visibility it already had.
        if (!SettingsActivity.isShowBalancesQuick) {
            return;
        }
        try {
            TextView textView = findViewById(com.taldavik.menu.R.id.textBalanceTop);

            // The all-zero customer GUID is tested before the account so that no account lookup
            // runs for it.
            if (customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                // When the caller passes an all-zero or empty account, the account is read from
                // the Customers row's AccountGUID in the secondary database before the balance is
                // requested.
                if (accountGuid.equals("00000000-0000-0000-0000-000000000000") || accountGuid.equals("")) {
                    accountGuid = AppDatabase.getSecondaryDb().getValueGuid("Customers", "AccountGUID", "GUID = '" + customerGuid + "'");
                }
                // Hands the account, customer and label to ActivationResult and starts it. The
                // label text is set by that object, not by this method.
                new ActivationResult(this, accountGuid, customerGuid, textView).start();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1119", e);
        }
    }

    /**
     * Checks the link from this bill to its original bill and returns false at the first failure.
     * The link must be set. No other bill outside the recycle bin may reference the same original.
     * Finally itemsAdapter.validateReturnQty must accept the quantities against the original's
     * items. The first two failures show their own dialog; the last check reports through the
     * adapter.
     */
    public final boolean checkOriginalBill(String billGuid, String customerGuid) throws Exception {
        if (originalBillGuid.equals("00000000-0000-0000-0000-000000000000")) {
            showMesDialog(com.taldavik.menu.R.string.meg_there_error_original_invoice);
            return false;
        }
        String whereClause = "ReferenceGUID = '" + originalBillGuid + "' and (IsRecycleBin = 0) ";
        // For a bill that already has a GUID its own row is left out of the count, so re-saving a
        // bill does not count as a repeat of its own reference.
        if (!billGuid.equals("00000000-0000-0000-0000-000000000000")) {
            whereClause += " and GUID <> " + AppSettings.quoteGuid(billGuid);
        }
        if (AppDatabase.getDb().getCount("Bills", whereClause) > 0) {
            showMesDialog(com.taldavik.menu.R.string.mes_repeater_original_invoice);
            return false;
        }
        // The original bill's CustGUID is passed to validateReturnQty as vendorGuid, together with
        // this bill's customer and the return flag.
        String vendorGuid = AppDatabase.getDb().getValueGuid("Bills", "CustGUID", "GUID = '" + originalBillGuid + "'");

        return itemsAdapter.validateReturnQty("BillItems", originalBillGuid, vendorGuid, customerGuid, isReturnBill());
    }

    /**
     * Returns true when no other bill outside the recycle bin uses the same reference; a blank
     * reference always passes. The search narrows to the same customer when one is chosen and
     * skips this bill once it has a GUID. Example: bill X for customer C saved with 'A-7'. Editing
     * X again counts 0 rows and passes, while a new bill for C with 'A-7' counts 1 and fails.
     */
    public final boolean isNumberUnique(String billGuidI, String customerGuidI, String billNumberRegester) throws Exception {
        if (billNumberRegester.trim().equals("")) {
            return true;
        }
        // the reference number is typed by the user, so quotes are escaped
        String where = "Bills.IsRecycleBin = 0 and " + "NumberRegester = '" + billNumberRegester.replace("'", "''") + "'";
        if (!customerGuidI.equals("00000000-0000-0000-0000-000000000000")) {
            where = where + " and CustGUID = " + AppSettings.quoteGuid(customerGuidI);
        }
        if (!billGuidI.equals("00000000-0000-0000-0000-000000000000")) {
            where = where + " and GUID <> " + AppSettings.quoteGuid(billGuidI);
        }
        if (AppDatabase.getDb().getCount("Bills", where) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Fills the original-bill search with at most DbOptions.pageSize bills, newest first. Only
     * bills of pattern Type 1 outside the recycle bin are used, with IsInput opposite to this
     * pattern, optionally for one customer only. numberS narrows the result: a GUID matches
     * Bills.GUID, and a positive integer matches Bills.Number. With advancedDialog the full dialog
     * is shown; otherwise only the list inside the open dialog gets the new adapter.
     */
    public final void loadOriginalBills(final SearchDialogHelper helper, String customerGuid, String numberS, boolean advancedDialog) {
        ItemAdapter searchAdapter = new ItemAdapter(8);
        String sql;
        // The row cap is written as TOP at the start of the query for MSSQL and as LIMIT after
        // ORDER BY for other engines. The two branches must change together.
        if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            sql = " select  top " + Integer.toString(DbOptions.pageSize);
        } else {
            sql = " select ";
        }
        sql += "  Bills.Number,    Bills.Date,    Bills.DateTime,  ";

        // The display code joins the pattern number and the bill number with '_', so pattern 3 and
        // bill 15 give '3_15'. On MSSQL both numbers go through CONVERT to varchar before being
        // joined with strings.
        if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            sql += "  CONVERT(varchar, BillsPatterns.Number) + '_' + CONVERT(varchar, Bills.Number) as Code,    BillsPatterns.Name + '_' + CONVERT(varchar, Bills.Number) as Name,   BillsPatterns.LatinName + '_' + CONVERT(varchar, Bills.Number) as LatinName, ";
        } else {
            sql += "  BillsPatterns.Number + '_' + Bills.Number as Code,    BillsPatterns.Name + '_' + Bills.Number as Name,   BillsPatterns.LatinName + '_' + Bills.Number as LatinName, ";
        }
        sql += "  Bills.GUID,   Bills.BillsPatternsGUID as Extra0GUID,   BillsPatterns.IsInput,   Bills.CustGUID as Extra1GUID " + " from Bills  inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID  where BillsPatterns.Type = 1 and Bills.IsRecycleBin = 0 ";

        // The negated isInput flag makes the list take bills of the opposite direction to the
        // pattern being edited.
        sql += " and IsInput = " + AppSettings.boolToFlag(!billSettings.isInput);

        if (!customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
            sql += " and Bills.CustGUID = '" + customerGuid + "'";
        }

        // The GUID test runs first, so a pasted GUID is never treated as a number. A number filter
        // is added only when StrToInt gives more than 0, so '0' adds no filter.
        if (!numberS.equals("") && ArbSQLGlobal.isValueGUID(numberS)) {
            sql += " and Bills.GUID = '" + numberS + "'";
        } else {
            if (!numberS.equals("") && ArbConvert.StrToInt(numberS) > 0) {
                sql += " and Bills.Number = " + numberS;
            }
        }

        sql += " order by Bills.DateTime DESC ";
        if (AppDatabase.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {
            sql = sql + " LIMIT " + Integer.toString(DbOptions.pageSize);
        }

        searchAdapter.load(null, helper.dialog, AppDatabase.getDb(), sql, false, "", AppDatabase.getConnectionString(), -1, DbOptions.isDailyBackup);

        // A pick goes to BillPickListener, which stores the picked bill as originalBillGuid on
        // this screen and closes the dialog.
        searchAdapter.listener = new BillPickListener(this, helper);

        if (advancedDialog) {
            helper.showDialog(searchAdapter, true);
        } else {
            // In the non-advanced case the dialog is already open from an earlier call, so only
            // its list view gets the new adapter.
            ListView listView = helper.dialog.findViewById(com.taldavik.menu.R.id.listArbSearch);
            listView.setAdapter(searchAdapter);
        }
    }

    /**
     * Switches the materials price column to the named price list and returns early when the name
     * is unchanged. getPriceGuid gives the column. The selected price is cleared when the column
     * is '0' or 'Last' and equals the column otherwise. Example: 'Last' leaves selectedPrice
     * empty.
     */
    public final void applyPatternFilter(String priceListGuidStr) {
        if (priceListGuid.equals(priceListGuidStr)) {
            return;
        }
        try {
            priceListGuid = priceListGuidStr;
            materialsEdit.priceColumn = getPriceGuid();
            materialsEdit.selectedPrice = (materialsEdit.priceColumn.equals("0") || materialsEdit.priceColumn.equals("Last") ? "" : materialsEdit.priceColumn);
        } catch (Exception e) {
            ArbGlobal.addError("Acc407", e);
        }
    }

    /**
     * Resets the header for a new bill after the base reset. The default price list is restored
     * and the balance label is hidden. The customer and entry link are cleared, and the payment
     * type and cost center come from billSettings. The totals, the entry button and the view are
     * refreshed last.
     */
    @Override
    public final void resetForm() {
        BillSettings billSettings = this.billSettings;
        super.resetForm();
        try {
            applyPatternFilter("");
            // Passing the all-zero customer GUID hides the balance label when quick balances are
            // on.
            showBalance("00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000");

            customerEdit.clear();
            entryHoldGuid = "00000000-0000-0000-0000-000000000000";
            paymentSpinner.setNumber(billSettings.defaultPayType);
            costEdit2.setGUID(billSettings.defaultCostGuid);
            referenceEdit.setText("");
            taxEdit.setHint("");
            // A non-zero default tax is written in, and removing the key listener stops typing
            // into the field. With a default of 0 the field stays editable and empty.
            double d = billSettings.defaultTax;
            if (d != 0.0D) {
                taxEdit.setText(AppSettings.formatAmount(d, false));
                taxEdit.setKeyListener(null);
            }
            setBillColor(0xFFFFFF);

            // The arguments (false, false) hide the integrated-billing button and turn editing on.
            updateIntegratedButton(false, false);
            currencySpinner.refresh();
            refreshTotals();
            refreshEntryBondsButton();
            refreshView();
        } catch (Exception e) {
            ArbGlobal.addError("Acc407", e);
        }
    }

    // Hides groups of header rows step by step; the level is kept in SettingsActivity.indexViewBill
    public final void applyPosLevel(int i) {
        // i is a step: 1 hides one more group, -1 shows one back, and 0 only reapplies the stored
        // level, as startSetting does. With isCustomerOn the levels run from 0 to 4; otherwise
        // from 0 to 3, with the currency and rate rows hidden.
        if (DbOptions.isCustomerOn) {
            try {
                // A step past either end is ignored without touching views or saving. Example:
                // level 4 with i = 1 returns, and so does level 0 with i = -1.
                if ((i == 1 && SettingsActivity.indexViewBill >= 4) || (i == -1 && SettingsActivity.indexViewBill == 0)) {
                    return;
                }
                if (i == 1) {
                    SettingsActivity.indexViewBill++;
                }
                if (i == -1) {
                    SettingsActivity.indexViewBill--;
                }

                // Each group hides once the level passes its threshold. Above 0: notes and stores.
                // Above 1: currency and rate. Above 2: payment and account. Above 3: customer and
                // date. Example: level 2 hides notes, stores, currency and rate, and shows
                // payment, account, customer and date.
                if (SettingsActivity.indexViewBill > 0) {
                    findViewById(com.taldavik.menu.R.id.textBillNotes).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.layoutBillNotes).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.layoutStores).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.textStores).setVisibility(View.GONE);
                } else {
                    findViewById(com.taldavik.menu.R.id.textBillNotes).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.layoutBillNotes).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.layoutStores).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.textStores).setVisibility(View.VISIBLE);
                }
                if (SettingsActivity.indexViewBill > 1) {
                    findViewById(com.taldavik.menu.R.id.spinnerCurrency).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.textCurrency).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.editTie).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.textTie).setVisibility(View.GONE);
                } else {
                    findViewById(com.taldavik.menu.R.id.spinnerCurrency).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.textCurrency).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.editTie).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.textTie).setVisibility(View.VISIBLE);
                }
                if (SettingsActivity.indexViewBill > 2) {
                    findViewById(com.taldavik.menu.R.id.textPayment).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.spinnerPayment).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.textAccounts).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.editAccounts).setVisibility(View.GONE);
                } else {
                    findViewById(com.taldavik.menu.R.id.textPayment).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.spinnerPayment).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.textAccounts).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.editAccounts).setVisibility(View.VISIBLE);
                }
                if (SettingsActivity.indexViewBill > 3) {
                    findViewById(com.taldavik.menu.R.id.textCustomers).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.layoutCustomers).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.textDate).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.layoutDate).setVisibility(View.GONE);
                } else {
                    findViewById(com.taldavik.menu.R.id.textCustomers).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.layoutCustomers).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.textDate).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.layoutDate).setVisibility(View.VISIBLE);
                }

                // The up control is disabled at level 0 and the down control at level 4, the same
                // bounds the early return uses.
                findViewById(com.taldavik.menu.R.id.imagePosUpView).setEnabled(SettingsActivity.indexViewBill != 0);
                findViewById(com.taldavik.menu.R.id.imagePosDownView).setEnabled(SettingsActivity.indexViewBill != 4);
                // Only a real step is written to DbOptions, so reapplying with 0 never rewrites
                // the stored option.
                if (i != 0) {
                    DbOptions.setIntOption("indexViewBill", SettingsActivity.indexViewBill);
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc463", e);
            }
        } else {
            try {
                // This branch has one level fewer. Above 0: notes and stores. Above 1: payment and
                // account. Above 2: customer and date. Level 3 is the top.
                if ((i == 1 && SettingsActivity.indexViewBill >= 3) || (i == -1 && SettingsActivity.indexViewBill == 0)) {
                    return;
                }
                if (i == 1) {
                    SettingsActivity.indexViewBill++;
                }
                if (i == -1) {
                    SettingsActivity.indexViewBill--;
                }

                if (SettingsActivity.indexViewBill > 0) {
                    findViewById(com.taldavik.menu.R.id.textBillNotes).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.layoutBillNotes).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.layoutStores).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.textStores).setVisibility(View.GONE);
                } else {
                    findViewById(com.taldavik.menu.R.id.textBillNotes).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.layoutBillNotes).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.layoutStores).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.textStores).setVisibility(View.VISIBLE);
                }
                if (SettingsActivity.indexViewBill > 1) {
                    findViewById(com.taldavik.menu.R.id.textPayment).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.spinnerPayment).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.textAccounts).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.editAccounts).setVisibility(View.GONE);
                } else {
                    findViewById(com.taldavik.menu.R.id.textPayment).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.spinnerPayment).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.textAccounts).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.editAccounts).setVisibility(View.VISIBLE);
                }

                if (SettingsActivity.indexViewBill > 2) {
                    findViewById(com.taldavik.menu.R.id.textCustomers).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.layoutCustomers).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.textDate).setVisibility(View.GONE);
                    findViewById(com.taldavik.menu.R.id.layoutDate).setVisibility(View.GONE);
                } else {
                    findViewById(com.taldavik.menu.R.id.textCustomers).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.layoutCustomers).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.textDate).setVisibility(View.VISIBLE);
                    findViewById(com.taldavik.menu.R.id.layoutDate).setVisibility(View.VISIBLE);
                }

                // The currency and rate rows are hidden at every level in this branch, and no
                // threshold brings them back.
                findViewById(com.taldavik.menu.R.id.spinnerCurrency).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.textCurrency).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.editTie).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.textTie).setVisibility(View.GONE);

                findViewById(com.taldavik.menu.R.id.imagePosUpView).setEnabled(SettingsActivity.indexViewBill != 0);
                // Down is disabled at level 3, the top level in this branch.
                findViewById(com.taldavik.menu.R.id.imagePosDownView).setEnabled(SettingsActivity.indexViewBill != 3);
                if (i != 0) {
                    DbOptions.setIntOption("indexViewBill", SettingsActivity.indexViewBill);
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc463", e);
            }
        }
    }

    @Override
    public void startSetting() {
        BillSettings billSettings = this.billSettings;
        try {
            hasTotalsSection = true;
            hasDetailsSection = true;
            plusVisible = false;
            minusVisible = false;
            // One setting controls both the image section and the original signature visibility.
            boolean showImage = SettingsActivity.isShowAdditionalBill;
            imageVisible = showImage;
            signatureVisibleOrig = showImage;
            if (showImage) {
                findViewById(com.taldavik.menu.R.id.include_bill_image).setVisibility(View.VISIBLE);
            }
            dateEdit = findViewById(com.taldavik.menu.R.id.editDate);
            dateEdit.setup(this);
            // The date is locked when the pattern forbids date changes or when the user lacks the
            // allow_changes_date permission.
            if (!billSettings.allowDateChange || !AppSettings.canView("allow_changes_date")) {
                dateEdit.setEnabled(false);
            }
            referenceEdit = findViewById(com.taldavik.menu.R.id.editNumberRegester);
            referenceEdit.setHint(getLang(com.taldavik.menu.R.string.reference_number));
            accountEdit = findViewById(com.taldavik.menu.R.id.editAccounts);
            accountEdit.labelView = findViewById(com.taldavik.menu.R.id.textAccounts);
            // The account picker offers viewable accounts of Type 1 or 4 that are not the parent
            // of any other account.
            accountEdit.init(this, " (IsView = 1) and (Type = 1 or Type = 4) and (Accounts.GUID not in (select ParentGuid from Accounts)) ");
            accountEdit.clear();
            accountEdit.setGUID(billSettings.defaultAccountGuid);
            // A locked pattern account becomes read-only for everyone except admins.
            if (billSettings.lockAccount && !AppSettings.isAdmin) {
                accountEdit.setReadOnly();
            }
            customerEdit = findViewById(com.taldavik.menu.R.id.editCustomers);
            customerEdit.labelView = findViewById(com.taldavik.menu.R.id.textCustomers);
            customerEdit.priceFieldName = "DefPrice";
            customerEdit.accountFieldName = "AccountGUID";
            customerEdit.init(this);
            customerEdit.clear();

            // A base filter is set only when init left the filter empty, so the clauses below
            // always have something to append ' and ...' to.
            if (customerEdit.whereFilter.equals("")) {
                customerEdit.whereFilter = "(IsView = 1)";
            }
            // Customers are further limited by their account's TypeBalance. billType 1 or 3 allows
            // 0 or 1, billType 0 or 2 allows 0 or 2, and any other billType adds no clause.
            int billType = billSettings.billType;
            if (billType != 0 && billType != 2) {
                if (billType == 1 || billType == 3) {
                    customerEdit.whereFilter += " and  AccountGUID in (select GUID from Accounts where TypeBalance = 0 or TypeBalance = 1) ";
                }
            } else {
                customerEdit.whereFilter += " and  AccountGUID in (select GUID from Accounts where TypeBalance = 0 or TypeBalance = 2) ";
            }

            storeEdit2 = findViewById(com.taldavik.menu.R.id.editStores);
            storeEdit2.labelView = findViewById(com.taldavik.menu.R.id.textStores);
            storeEdit2.initDefault(this);
            storeEdit2.setGUID(billSettings.defaultStoreGuid);
            costEdit2 = findViewById(com.taldavik.menu.R.id.editCost);
            costEdit2.initDefault(this);
            costEdit2.setHint(getLang(com.taldavik.menu.R.string.cost_center));
            paymentSpinner = findViewById(com.taldavik.menu.R.id.spinnerPayment);
            // The card, gift and PayPal choices are switched on only for payment accounts in the
            // pattern that differ from the all-zero GUID.
            paymentSpinner.setup(this, !billSettings.accountCardGuid.equals("00000000-0000-0000-0000-000000000000"), !billSettings.accountGiftGuid.equals("00000000-0000-0000-0000-000000000000"), !billSettings.accountPaypalGuid.equals("00000000-0000-0000-0000-000000000000"));
            currencySpinner = findViewById(com.taldavik.menu.R.id.spinnerCurrency);
            currencySpinner.initCurrencies(this, false, false);
            tieTotal = findViewById(com.taldavik.menu.R.id.editTie);

            setSaveEnabled(true);
            super.startSetting();
            updating = true;
            // On each customer change the balance label and the price list follow the customer.
            // The account follows too, but only outside the updating window, with payment type 1
            // and a non-zero customer. If the picked row carries no account, the Customers table
            // supplies it.
            customerEdit.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public void onGuidChanged(BillRow item, String guid) {
                    String customerGuidN = item.guid;
                    String accountGuid = item.accountGuid;
                    try {
                        showBalance(customerGuidN, accountGuid);

                        // hold1 is read as an index into PriceColumns.names. Example: '2' selects
                        // PriceColumns.names[2], and '0' falls back to the default list.
                        int customerHoldIndex = ArbConvert.StrToInt(customerEdit.getHold1());
                        if (customerHoldIndex > 0) {
                            applyPatternFilter(PriceColumns.names[customerHoldIndex]);
                        } else {
                            applyPatternFilter("");
                        }

                        // currentCustomerGuid is set even while updating is true, so bill loads
                        // also keep it in step.
                        currentCustomerGuid = customerGuidN;
                        if (!updating) {
                            updating = true;
                            if (paymentSpinner.getNumber() == 1 && !customerGuidN.equals("00000000-0000-0000-0000-000000000000")) {
                                if (accountGuid.equals("00000000-0000-0000-0000-000000000000") || accountGuid.equals("")) {
                                    accountGuid = AppDatabase.getSecondaryDb().getValueGuid("Customers", "AccountGUID", "GUID = '" + customerGuidN + "'");
                                }
                                accountEdit.setGUID(accountGuid);
                            }
                            updating = false;
                        }
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc523", e);
                    }
                }
            });
            // The account picker gets a listener that does nothing, so a change of account sets
            // off no further updates.
            accountEdit.setOnSetGuid(new NoOpGuidListener());
            try {
                currencySpinner.refresh();
                // Recording the starting position before the rate is set to 1 keeps the selection
                // listener from replacing that 1 when it reports the same position.
                currencyIndex = currencySpinner.getIndex();
                tieTotal.setPrice(1.0);
            } catch (Exception e) {
                ArbGlobal.addError("Acc1031", e);
            }
            // Maps the chosen payment type to an account: 0 default, 2 bank, 3 card, 4 gift, 5
            // PayPal from billSettings. Type 1 takes the customer's account from hold4 when a
            // customer is chosen. Nothing happens in billMode 2 or while updating, and type 1 with
            // no customer leaves the account as it was.
            paymentSpinner.setOnSetSpinner(new IndexSpinner.OnSetSpinnerListener() {
                @Override
                public void onSet() {
                    BillSettings billSettings = BillEdit.this.billSettings;
                    try {
                        if (billSettings.billMode == 2) {
                            return;
                        }
                        if (updating) {
                            return;
                        }
                        updating = true;
                        int fifoPeriod = paymentSpinner.getNumber();
                        String customerGuidStr = customerEdit.getGUID();

                        if (fifoPeriod == 0) {
                            accountEdit.setGUID(billSettings.defaultAccountGuid);
                        } else if (fifoPeriod == 2) {
                            accountEdit.setGUID(billSettings.accountBankGuid);
                        } else if (fifoPeriod == 3) {
                            accountEdit.setGUID(billSettings.accountCardGuid);
                        } else if (fifoPeriod == 4) {
                            accountEdit.setGUID(billSettings.accountGiftGuid);
                        } else if (fifoPeriod == 5) {
                            accountEdit.setGUID(billSettings.accountPaypalGuid);
                        } else if (fifoPeriod == 1 && !customerGuidStr.equals("00000000-0000-0000-0000-000000000000")) {
                            String customerAccountGuidStr = customerEdit.getHold4();
                            accountEdit.setGUID(customerAccountGuidStr);
                        }

                        updating = false;
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc520", e);
                    }
                }
            });
            // Choosing the default currency locks the rate at 1 and clears currencyIndex. Any
            // other currency unlocks the rate and fills it only when the position differs from
            // currencyIndex. Example: picking position 2, editing the rate, then a second callback
            // for position 2 keeps the edited rate.
            currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (currencySpinner.defaultIndex == position) {
                            tieTotal.setEnabled(false);
                            tieTotal.setText("1");
                            currencyIndex = -1;
                        } else {
                            tieTotal.setEnabled(true);
                            if (currencyIndex != position) {
                                currencyIndex = position;
                                // The rate is looked up for the date in dateEdit at the moment of
                                // selection; this listener does not refetch it when the date
                                // changes later.
                                tieTotal.setText(AppSettings.formatAmount(AppDatabase.getCurrencyRate(currencySpinner.getGUID(), dateEdit.getDate()), false));
                            }
                        }
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc520", e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapter) {
                }
            });

            LinearLayout imgBack = findViewById(com.taldavik.menu.R.id.layoutPosUpView);
            // Tags 6 and 7 tell PosNavClickListener which step to take: 6 calls applyPosLevel(-1)
            // and 7 calls applyPosLevel(1).
            imgBack.setTag(6);
            imgBack.setOnClickListener(new PosNavClickListener());
            LinearLayout imgForward = findViewById(com.taldavik.menu.R.id.layoutPosDownView);
            imgForward.setTag(7);
            imgForward.setOnClickListener(new PosNavClickListener());

            refreshCurrencyRows();
            // Clearing the flag here ends the guarded setup window opened after
            // super.startSetting().
            updating = false;

            // For any billType other than 1 or 3 the customer label is relabelled as supplier.
            if (billSettings.billType == 1 || billSettings.billType == 3) {
            } else {
                TextView textViewMain = findViewById(com.taldavik.menu.R.id.textCustomers);
                textViewMain.setText(getLang(com.taldavik.menu.R.string.supplier));
            }
            // Level 0 reapplies the stored level to the views without writing it back.
            applyPosLevel(0);

            // appType 13 makes the store picker read-only and disables its label.
            if (AppSettings.appType == 13) {
                findViewById(com.taldavik.menu.R.id.textStores).setEnabled(false);
                storeEdit2.setReadOnly();
            }

            totalEdit.setReadOnly();
            netEdit.setReadOnly();

            refreshView();

            // For appType 11 or 14 the customer, account, store and notes rows, the arrow and the
            // item-details layout are hidden. This runs after applyPosLevel and refreshView, so it
            // overrides the levels applied above.
            if (AppSettings.appType == 11 || AppSettings.appType == 14) {
                findViewById(com.taldavik.menu.R.id.textCustomers).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutCustomers).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.textAccounts).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.editAccounts).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.textStores).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutStores).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.textBillNotes).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutBillNotes).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layoutArrowMainBill).setVisibility(View.GONE);
                findViewById(com.taldavik.menu.R.id.layout_bill_details_items).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc408", e);
        }
    }

    /**
     * Gathers the header values and totals and writes them. With onlyPrint true, which saveNewBill
     * passes, a new GUID is made and the bill is inserted through the long saveNewBill overload.
     * With false, which saveBill passes, the row at billGuid is updated. Both paths set
     * savedBillGuid and queue an image reload on the UI thread when the image section is shown.
     */
    public final boolean saveBillData (boolean goingDifferent, boolean saveWithNewNumber, boolean onlyPrint) throws Exception {
        String dateStr = dateEdit.getDate();
        String timeStr = dateEdit.getDateTime();
        BillTotals totals = calculateTotals();
        String numberRec = referenceEdit.getStr();

        String accountGuid = accountEdit.getGUID();
        String customerGuid = customerEdit.getGUID();
        String storeGuid = storeEdit2.getGUID();
        String costGuid = costEdit2.getGUID();
        int payType = paymentSpinner.getNumber();

        String currencyGuidStr = currencySpinner.getGUID();
        double currencyValueDb = tieTotal.getDouble();
        // A zero rate is stored as 1, the same value getCurrencyValue falls back to.
        if (currencyValueDb == 0) {
            currencyValueDb = 1.0;
        }

        String notesStr = billNotesEdit.getStr();

        if(onlyPrint) {
            // The GUID is assigned before the reload is queued, so the runnable, which reads
            // billGuid when it runs, loads the new bill's image.
            billGuid = ArbSQLGlobal.newGuid();
            savedBillGuid = billGuid;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageVisible) {
                        loadBillImage(billGuid);
                    }
                }
            });
            return saveNewBill(goingDifferent, saveWithNewNumber, billGuid, dateStr, timeStr, patternGuid, payType, notesStr, accountGuid, customerGuid, storeGuid, costGuid, totals, currencyGuidStr, currencyValueDb, numberRec, patternFilter, false);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageVisible) {
                        loadBillImage(billGuid);
                    }
                }
            });
            savedBillGuid = billGuid;
            return updateBill(billGuid, dateStr, timeStr, patternGuid, payType, notesStr, accountGuid, customerGuid, storeGuid, costGuid, totals, currencyGuidStr, currencyValueDb, numberRec, false);
        }
    }

    /**
     * Shows the entry button only when entryHoldGuid differs from the all-zero GUID and the user
     * may view entry_bonds. The label shows the entry's Number from the EntryBonds table. Lookup
     * errors are logged and leave the button as it was.
     */
    public final void refreshEntryBondsButton() {
        try {
            if (entryHoldGuid.equals("00000000-0000-0000-0000-000000000000") || !AppSettings.canView("entry_bonds")) {
                findViewById(com.taldavik.menu.R.id.butEntryBonds).setVisibility(View.GONE);
            } else {
                int value = AppDatabase.getDb().getValueInt("EntryBonds", "Number", "GUID = '" + entryHoldGuid + "'", -1);
                ArbDbButton btn = findViewById(com.taldavik.menu.R.id.butEntryBonds);
                btn.setText(getLang(com.taldavik.menu.R.string.entry_bonds) + ": " + Integer.toString(value));
                btn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc475", e);
        }
    }

    /**
     * A saved bill that stays on screen shows its entry button at once.
     */
    @Override
    public void onAfterSave() {
        super.onAfterSave();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshEntryBondsButton();
            }
        });
    }

    @Override
    public void clickEntryBonds(View view) {
        // Opens the entry screen on the linked entry by passing entryHoldGuid as the GUID extra.
        Intent intent = new Intent(this, EntryBonds.class);
        intent.putExtra("GUID", entryHoldGuid);
        startActivity(intent);
    }

    @Override
    public void clickPrint(View view) {
        // The print button saves before printing (saveBill true), with startPreview false and
        // previewUserDialog taken from SettingsActivity.isPrintPreview.
        printReport(view, false, SettingsActivity.isPrintPreview, false, true);
    }

    @Override
    public final String getDefaultPrinterGuid () {
        // The printer GUID is taken from the cost center field.
        return costEdit2.getGUID();
    }

    /**
     * Returns the spinner's currency, or the default currency's GUID when reading the spinner
     * throws.
     */
    @Override
    public final String getCurrencyGuid() {
        try {
            return currencySpinner.getGUID();
        } catch (Exception e) {
            ArbGlobal.addError("Acc463", e);
        }
        return AppDatabase.defaultCurrency.guid;
    }

    @Override
    public final double getCurrencyValue() {
        // A zero or unreadable rate reads as 1, matching what saveBillData stores.
        try {
            double val = tieTotal.getDouble();
            if (val != 0) {
                return val;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc463", e);
        }
        return 1;
    }

    @Override
    public final String getStoreGuid() {
        return storeEdit2.getGUID();
    }

    /**
     * billType 1 or 3 counts as a customer sale. This gates the payment permission checks in
     * validateInput and the sale price check in canSave.
     */
    public final boolean isCustomerSale() {
        return billSettings.billType == 1 || billSettings.billType == 3;
    }

    @Override
    public final boolean saveNewBill(boolean goingDifferent, boolean saveWithNewNumber) throws Exception {
        // The insert runs only after the base check passes; saveBillData is then called with
        // onlyPrint true, which gives the bill a fresh GUID.
        if (!super.saveNewBill(goingDifferent, saveWithNewNumber)) {
            return false;
        }

        return saveBillData(goingDifferent, saveWithNewNumber, true);
    }

    @Override
    public final void performSave() throws Exception {
        // With autoDeleteEntry, the entry stored in this bill's EntryGUID column in tableName is
        // deleted before the base save runs.
        if (billSettings.autoDeleteEntry) {
            BillEditActivity.deleteEntry(AppDatabase.getDb().getValueGuid(tableName, "EntryGUID", "GUID = '" + billGuid + "'"));
        }
        super.performSave();
    }

    @Override
    public final boolean saveBill(boolean goingDifferent, boolean saveWithNewNumber) throws Exception {
        // After the base check passes, the existing row is updated through saveBillData with
        // onlyPrint false.
        if (!super.saveBill(goingDifferent, saveWithNewNumber)) {
            return false;
        }

        return saveBillData(goingDifferent, saveWithNewNumber, false);
    }

    /**
     * isOneMode shows the integrated-billing button, and editing is enabled only when both flags
     * are false. Example: (true, false) shows the button and disables editing, and (false, true)
     * hides it and still disables editing.
     */
    public final void updateIntegratedButton(boolean isOneMode, boolean showIntegrated) {
        int updateVisible = View.GONE;
        boolean updateEnable = false;

        if (!isOneMode && !showIntegrated) {
            updateEnable = true;
        }
        if (isOneMode) {
            updateVisible = View.VISIBLE;
        }
        findViewById(com.taldavik.menu.R.id.butIntegratedBilling).setVisibility(updateVisible);
        setEditingEnabled(updateEnable);
    }

    /**
     * Loads the bill with the given GUID after the base handler. On MSSQL a bill with BillExtra
     * rows is refused and the form is reset on the UI thread. Otherwise the original-bill label
     * and the items are loaded here, and the header fields are filled on the UI thread with
     * updating held true. If no row matches, only the cursor is closed.
     */
    @Override
    public final void onRecordChanged(final String billGuidN) throws Exception {
        super.onRecordChanged(billGuidN);

        if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL && AppDatabase.getDb().getCount("BillExtra", "ParentGUID = '" + billGuidN + "'") > 0) {
            showMesDialog(getLang(com.taldavik.menu.R.string.mes_invoice_cannot_be_displayed) + "\n" + getLang(com.taldavik.menu.R.string.mes_there_features_supported_android_version));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        resetForm();
                    } catch (Exception e) {
                        addError("DB489", e);
                    }
                }
            });
            return;
        }

        String whereClause = " where GUID = '" + billGuidN + "'";
        String sql = " select Number, Date, PayType, Notes, Color, Printer, ReferenceGUID, NumberRegester, EditorGUID, IsPosted, CustAccGUID, CustGUID, StoreGUID, CostGUID, EntryGUID, IsImport, Total, Disc, DiscCelsius, Extra, ExtraCelsius, Tax, TaxCelsius, PayCash, PayBank, PayPoints, CurrencyGUID, CurrencyVal, SecurityID, IsRecycleBin, ModifiedDate, UserGUID from " + tableName + whereClause;
        final ArbDbCursor cursor = AppDatabase.getDb().rawQuery(sql);
        cursor.moveToFirst();
        // moveToFirst followed by isAfterLast detects an empty result for this GUID.
        if (!cursor.isAfterLast()) {
            originalBillGuid = cursor.getGuid("ReferenceGUID");
            // An all-zero reference clears the label. Otherwise the label is the original's
            // pattern name and bill number joined with '_', built the same way as in
            // loadOriginalBills.
            if (originalBillGuid.equals("00000000-0000-0000-0000-000000000000")) {
                setOriginalLabel("");
            } else {
                String sqlN;
                if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                    sqlN = " select " +
                            "  BillsPatterns.Name + '_' + CONVERT(varchar, Bills.Number) as Name, " +
                            "  BillsPatterns.LatinName + '_' + CONVERT(varchar, Bills.Number) as LatinName ";
                } else {
                    sqlN = " select " +
                            "  BillsPatterns.Name + '_' + Bills.Number as Name, " +
                            "  BillsPatterns.LatinName + '_' + Bills.Number as LatinName ";
                }
                sqlN += " from Bills " +
                        " inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID " +
                        " where Bills.GUID = '" + originalBillGuid + "'";

                setOriginalLabel(AppDatabase.getDb().getValueSQL(sqlN, AppDatabase.getConnectionString(), ""));
            }
            // Items are read from the cursor on this thread, and the header reads run later on the
            // UI thread from the same open cursor. That is why the cursor is closed only in the
            // runnable's finally block.
            loadBillItems(cursor);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updating = true;
                    boolean failed = false;
                    try {
                        paymentSpinner.setNumberNotEvent(cursor.getInt("PayType"));

                        dateEdit.setDate(cursor.getDate("Date"));
                        billNotesEdit.setText(cursor.getStr("Notes"));
                        referenceEdit.setText(cursor.getStr("NumberRegester"));
                        accountEdit.setGUIDNotEvent(cursor.getGuid("CustAccGUID"));
                        customerEdit.setGUIDNotEvent(cursor.getGuid("CustGUID"));
                        String fifoIDGuid = cursor.getGuid("StoreGUID");
                        storeEdit2.setGUID(fifoIDGuid);
                        setBillColor(cursor.getColor("Color"));
                        entryHoldGuid = cursor.getGuid("EntryGUID");
                        currencySpinner.selectGuid(cursor.getGuid("CurrencyGUID"));
                        costEdit2.setGUID(cursor.getGuid("CostGUID"));

                        editorGuid = cursor.getGuid("EditorGUID");
                        // currencyIndex is set to the loaded position so that a later selection
                        // callback for that position keeps the stored CurrencyVal instead of
                        // refetching the rate.
                        currencyIndex = currencySpinner.getIndex();
                        tieTotal.setPrice(cursor.getDouble("CurrencyVal"));

                        allowPosting = cursor.getBool("IsPosted");

                        showBalance(cursor.getGuid("CustGUID"), "00000000-0000-0000-0000-000000000000");
                        loadBillTotals(cursor);

                        boolean isImport = cursor.getBool("IsImport");
                        boolean canPost = DbOptions.isSmartPosEnabled();

                        boolean updated = false;
                        BillSettings billSettings = BillEdit.this.billSettings;
                        // Printed bills of type 1 in billMode 1 that have an entry are locked when
                        // DbOptions.isSmartPosEnabled() is false.
                        if (!canPost && billSettings.billType == 1 && billSettings.billMode == 1 && !entryHoldGuid.equals("00000000-0000-0000-0000-000000000000") && cursor.getInt("Printer") > 0) {
                            updated = true;
                        }

                        // A posted bill is also locked for non-admins, unless the pattern sets
                        // requireCash.
                        if (allowPosting && !AppSettings.isAdmin && !billSettings.requireCash) {
                            updated = true;
                        }

                        // Imported bills show the integrated-billing button, and both imported and
                        // locked bills have editing turned off.
                        updateIntegratedButton(isImport, updated);

                        // For other bills, editing stays on only when the bill appears in no
                        // TransferOperation and no AssembleOperation row, as either the out or the
                        // in bill.
                        if (!isImport && !updated) {
                            boolean calcResultI;

                            if (AppDatabase.getDb().getCount("TransferOperation", "BillOutGUID = '" + billGuidN + "' or BillInGUID = '" + billGuidN + "'") == 0) {
                                calcResultI = true;
                            } else {
                                calcResultI = false;
                            }
                            if (calcResultI) {
                                if (AppDatabase.getDb().getCount("AssembleOperation", "BillOutGUID = '" + billGuidN + "' or BillInGUID = '" + billGuidN + "'") == 0) {
                                    calcResultI = true;
                                } else {
                                    calcResultI = false;
                                }
                            }
                            setEditingEnabled(calcResultI);
                        }
                        clearItemFields();
                        refreshEntryBondsButton();
                        bindItemsAdapter(true);
                        refreshTotals();
                        refreshView();
                    } catch (Exception e) {
                        failed = true;
                        ArbGlobal.addError("Acc777", e);
                        showMesDialog(com.taldavik.menu.R.string.mes_there_error_with_transition, e.getMessage());
                    } finally {
                        // Closed only after the last cursor read, including loadBillTotals, and on
                        // every path.
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc777", e);
                        }
                        updating = false;
                        // On failure the normal refresh did not finish, so finishLoading is posted
                        // to end the loading state.
                        if (failed) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finishLoading();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            cursor.close();
        }
    }

    /**
     * Adds the sale price check against cost for customer sales that are not returns.
     */
    @Override
    public final boolean canSave(View view) {
        if (!super.canSave(view)) {
            return false;
        }

        try {
            // The price check gets true only for customer sales that are not returns. An exception
            // counts as a refusal, so the save stops.
            if (!itemsAdapter.checkSalePrices(isCustomerSale() && !isReturnBill())) {
                return false;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1127", e);
            return false;
        }
        return true;
    }

    /**
     * Runs the header checks before a save and returns false at the first failure, each with its
     * own message. It also changes state: the pending item row is added, an entry GUID is made
     * under autoEntryHold, and isAccountSaveBill can correct the account. Exceptions are logged
     * and count as failure. The base class checks run only after all of these pass.
     */
    @Override
    public final boolean validateInput() {
        BillSettings billSettings = this.billSettings;
        try {
            // The item being typed is added first, so the row count and item checks below include
            // it.
            addItem(false);

            // With autoEntryHold and no entry yet, a new entry GUID is assigned here, so the later
            // check that an entry bill has an account applies to it.
            if (!billSettings.autoEntryHold || !entryHoldGuid.equals("00000000-0000-0000-0000-000000000000")) {
            } else {
                entryHoldGuid = ArbSQLGlobal.newGuid();
            }

            int payType = paymentSpinner.getNumber();
            String customerGuid = customerEdit.getGUID();
            String accountGuid = accountEdit.getGUID();
            String storeIdGuid = storeEdit2.getGUID();
            String costGuid = costEdit2.getGUID();
            BillTotals totals = calculateTotals();
            String numberRegId = referenceEdit.getStr();

            String currencyGuid  = currencySpinner.getGUID();
            double currencyValue = tieTotal.getDouble();

            if (itemsAdapter.countNonEmptyRows() == 0) {
                showMes(com.taldavik.menu.R.string.meg_no_details);
                return false;
            }
            if (!itemsAdapter.validateItems()) {
                return false;
            }
            if (!isDateValid(dateEdit.getDateNoTime())) {
                return false;
            }

            if (hasNegativeQty()) {
                return false;
            }

            // Forces the account the payment type implies, using the same mapping as the payment
            // listener; for type 1 the comparison ignores letter case. When the account changed, a
            // message tells the user, and the new GUID is used for the remaining checks.
            if (SettingsActivity.isAccountSaveBill) {
                if (payType == 0 && !accountGuid.equals(billSettings.defaultAccountGuid)) {
                    accountEdit.setGUID(billSettings.defaultAccountGuid);
                } else if (payType == 2 && !accountGuid.equals(billSettings.accountBankGuid)) {
                    accountEdit.setGUID(billSettings.accountBankGuid);
                } else if (payType == 3 && !accountGuid.equals(billSettings.accountCardGuid)) {
                    accountEdit.setGUID(billSettings.accountCardGuid);
                } else if (payType == 4 && !accountGuid.equals(billSettings.accountGiftGuid)) {
                    accountEdit.setGUID(billSettings.accountGiftGuid);
                } else if (payType == 5 && !accountGuid.equals(billSettings.accountPaypalGuid)) {
                    accountEdit.setGUID(billSettings.accountPaypalGuid);
                } else if (payType == 1 && !customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    String customerAccountGuid = customerEdit.getHold4();
                    if (!accountGuid.toUpperCase().equals(customerAccountGuid.toUpperCase())) {
                        accountEdit.setGUID(customerAccountGuid);
                    }
                }
                if (!accountGuid.equals(accountEdit.getGUID())) {
                    showMes(com.taldavik.menu.R.string.mes_account_updated_automatically);
                    accountGuid = accountEdit.getGUID();
                }
            }

            // Payment type 1 needs a customer on every bill. On customer sales it also needs the
            // allow_futures permission.
            if (payType == 1) {
                if (isCustomerSale() && !AppSettings.canView("allow_futures")) {
                    showMes(com.taldavik.menu.R.string.meg_you_power_sell_futures);
                    return false;
                }
                if (customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    showMes(com.taldavik.menu.R.string.meg_check_customer);
                    return false;
                }
            }

            // Each other payment type needs its own permission, and only customer sales are
            // checked.
            if (payType == 0 && isCustomerSale() && !AppSettings.canView("allow_payment_cash")) {
                showMes(com.taldavik.menu.R.string.meg_you_power_sell_cash);
                return false;
            }
            if (payType == 2 && isCustomerSale() && !AppSettings.canView("allow_payment_bank")) {
                showMes(com.taldavik.menu.R.string.meg_you_power_sell_bank);
                return false;
            }
            if (payType == 3 && isCustomerSale() && !AppSettings.canView("allow_payment_card")) {
                showMes(com.taldavik.menu.R.string.meg_you_power_sell_credit_card);
                return false;
            }
            if (payType == 3 && isCustomerSale() && !AppSettings.canView("allow_payment_card")) {
                showMes(com.taldavik.menu.R.string.meg_you_power_sell_credit_card);
                return false;
            }
            if (payType == 4 && isCustomerSale() && !AppSettings.canView("allow_payment_gift")) {
                showMes(com.taldavik.menu.R.string.meg_you_power_sell_gift_card);
                return false;
            }
            if (payType == 5 && isCustomerSale() && !AppSettings.canView("allow_payment_paypal")) {
                showMes(com.taldavik.menu.R.string.meg_you_power_sell_paypal);
                return false;
            }
            // A pattern with requireCustomer rejects a bill without a customer for every payment
            // type.
            if (billSettings.requireCustomer && customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
                showMes(com.taldavik.menu.R.string.meg_check_customer);
                return false;
            }

            // A bill that carries an entry GUID must have an account.
            if (!entryHoldGuid.equals("00000000-0000-0000-0000-000000000000") && accountGuid.equals("00000000-0000-0000-0000-000000000000")) {
                showMes(com.taldavik.menu.R.string.meg_check_account);
                return false;
            }

            if (storeIdGuid.equals("00000000-0000-0000-0000-000000000000")) {
                showMes(com.taldavik.menu.R.string.meg_check_store);
                return false;
            }

            if (costGuid.equals("00000000-0000-0000-0000-000000000000") && billSettings.requireCostCenter) {
                showMes(com.taldavik.menu.R.string.meg_check_cost);
                return false;
            }

            if (!AppDatabase.isDatabaseReady(this)) {
                showMes(com.taldavik.menu.R.string.meg_error_saving);
                return false;
            }

            // The discounted total, the total after additions and the tax must not be negative.
            if (afterDiscountTotalEdit.getDouble() < 0) {
                showMes(com.taldavik.menu.R.string.meg_check_disc);
                return false;
            }
            if (afterAdditionsTotalEdit.getDouble() < 0) {
                showMes(com.taldavik.menu.R.string.meg_check_extra);
                return false;
            }
            if (taxEdit.getDouble() < 0) {
                showMes(com.taldavik.menu.R.string.meg_check_tax);
                return false;
            }

            // None of the three payment parts may be negative, whatever the payment type.
            if (totals.payCash < 0.0D || totals.payBank < 0.0D || totals.payPoints < 0.0D) {
                showMes(com.taldavik.menu.R.string.meg_check_payment);
                return false;
            }
            if (billSettings.requireReference && numberRegId.equals("")) {
                showMes(com.taldavik.menu.R.string.meg_please_check_reference_number);
                return false;
            }
            if (totals.balance < 0.0D || totals.subtotal < 0.0D || totals.creditTotal < 0.0D) {
                showMes(com.taldavik.menu.R.string.mes_you_can_save_negative);
                return false;
            }

            // Reference uniqueness is enforced only when the pattern disallows duplicates;
            // isNumberUnique decides the scope.
            if (!billSettings.allowDuplicateRef && !isNumberUnique(billGuid, customerGuid, numberRegId)) {
                showMes(com.taldavik.menu.R.string.mes_reference_number_already_exists);
                return false;
            }

            // A rate of 0 always fails. A rate other than 1 fails on the default currency, so the
            // default currency saves only with rate 1. Example: default currency at 1.5 fails, and
            // another currency at 1.5 or at 1 passes.
            if (currencyValue == 0) {
                showMes(com.taldavik.menu.R.string.mes_currency_conversion_factor_wrong);
                return false;
            }
            if (currencyValue == 1) {
            } else if (currencyGuid.toUpperCase().equals(AppDatabase.defaultCurrency.guid.toUpperCase())) {
                showMes(com.taldavik.menu.R.string.mes_currency_conversion_factor_wrong);
                return false;
            }

            // The original-bill check runs only when the pattern requires it, and it shows its own
            // messages.
            if (billSettings.requireOriginalBill && !checkOriginalBill(billGuid, customerGuid)) {
                return false;
            }

            // A limitAmountAlert2 of 0 means no limit. Otherwise it bounds the net total in both
            // directions. Example: a limit of 1000 rejects 1200 and -1200 and accepts 1000 and
            // -1000.
            double netUpperLimit = SettingsActivity.limitAmountAlert2;
            if (netUpperLimit != 0.0) {
                double net = totals.netTotal;
                if (net > 0 && net > netUpperLimit) {
                    showMes(com.taldavik.menu.R.string.mes_amount_exceeded_upper_limit);
                    return false;
                } else if (net < 0 && net < (netUpperLimit * -1)) {
                    showMes(com.taldavik.menu.R.string.mes_amount_exceeded_upper_limit);
                    return false;
                }
            }

            // Stock must not go negative; this is the last check before the base class validation.
            if (!itemsAdapter.checkStockNotNegative()) {
                return false;
            }
            return super.validateInput();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1127", e);
            return false;
        }
    }

    /**
     * Validates on the calling thread, then on a worker thread checks canSave and saves the items
     * and the bill in one transaction, with allowPosting set to true while saving. On failure or
     * an exception, allowPosting goes back to its earlier value. After success the saved bill is
     * reopened, the view refreshed and onAfterSave run. The wait dialog is closed on every path.
     */
    public void postBill(final View view) {
        if (!validateInput()) {
            return;
        }
        try {
            showWaitAndDisable(view, com.taldavik.menu.R.string.save_please_wait, false);
            new Thread() {
                @Override
                public void run() {
                    if (!canSave(view)) {
                        closeDialogWait(view);
                        return;
                    }
                    boolean isGoodSave = false;
                    String nextGuid = billGuid;
                    final boolean wasPosted = allowPosting;
                    try {
                        try {
                            AppDatabase.getDb().transactionBegin();
                            isGoodSave = true;
                            allowPosting = true;
                            // saveBillNow runs only when saveItemRows returns false, because of
                            // the short-circuit; either one returning true counts as a good save.
                            if (saveItemRows() || saveBillNow(false, false)) {
                                nextGuid = billGuid;
                            } else {
                                isGoodSave = false;
                                allowPosting = wasPosted;
                            }
                            AppDatabase.getDb().transactionSuccess();
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc419", e);
                            isGoodSave = false;
                            allowPosting = wasPosted;
                            AppDatabase.getDb().transactionRollback();
                            AppDatabase.isDatabaseReady(BillEdit.this);
                        }
                    } finally {
                        if (isGoodSave) {
                            openSavedBill(nextGuid);
                            refreshView();
                            onAfterSave();
                        }
                        closeDialogWait(view);
                    }
                }
            }.start();
        } catch (Exception e) {
            ArbGlobal.addError("Acc799", e);
        }
    }

    /**
     * Works like postBill, but the save runs only when the bill has no entry yet, and it then gets
     * a new entry GUID. A bill that already has an entry commits an empty transaction and is not
     * reopened. On an exception the earlier entryHoldGuid is restored.
     */
    public void generateEntry(final View view) {
        if (!validateInput()) {
            return;
        }
        try {
            showWaitAndDisable(view, com.taldavik.menu.R.string.save_please_wait, false);
            new Thread() {
                @Override
                public void run() {
                    if (!canSave(view)) {
                        closeDialogWait(view);
                        return;
                    }
                    boolean isGoodSave = false;
                    String nextGuid = billGuid;
                    final String previousEntryGuid = entryHoldGuid;
                    try {
                        try {
                            AppDatabase.getDb().transactionBegin();
                            if (entryHoldGuid.equals("00000000-0000-0000-0000-000000000000")) {
                                entryHoldGuid = ArbSQLGlobal.newGuid();
                                // isGoodSave is set only after the item save returns, so an
                                // exception in it leaves the flag false and nothing is reopened.
                                boolean itemsSaved = saveItemRows();
                                isGoodSave = true;
                                if (itemsSaved || saveBillNow(false, false)) {
                                    nextGuid = billGuid;
                                } else {
                                    isGoodSave = false;
                                }
                            }
                            AppDatabase.getDb().transactionSuccess();
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc419", e);
                            isGoodSave = false;
                            entryHoldGuid = previousEntryGuid;
                            AppDatabase.getDb().transactionRollback();
                            AppDatabase.isDatabaseReady(BillEdit.this);
                        }
                    } finally {
                        if (isGoodSave) {
                            openSavedBill(nextGuid);
                            refreshView();
                            onAfterSave();
                        }
                        closeDialogWait(view);
                    }
                }
            }.start();
        } catch (Exception e) {
            ArbGlobal.addError("Acc799", e);
        }
    }

    @Override
    public void clickIntegratedBilling(View view) {
        try {
            // Lists the Pos records whose ExportGUID is this bill.
            String sql = " select GUID, Number, Number as Code, Number as Hold, DateTime as Name, TypeBill, Notes as Notes from Pos  where ExportGUID = '"
                    + billGuid + "'";

            final SearchDialogHelper helper = new SearchDialogHelper(this);
            ItemAdapter billListAdapter = new ItemAdapter(8);
            billListAdapter.load(null, helper.dialog, AppDatabase.getDb(), sql, true, "", "Name", -1, DbOptions.isDailyBackup);
            helper.showDialog(billListAdapter, true);
            billListAdapter.listener = new ArbCallbacks.SearchResultListener() {
                @Override
                public void onResult(BillRow item) {
                    try {
                        String posGuid = item.guid;
                        int posType = 0;
                        try {
                            String sql = " select PosPatterns.Type from Pos " +
                                    " inner join PosPatterns on PosPatterns.Guid = Pos.PosPatternsGUID " +
                                    " where Pos.GUID = '" + posGuid + "' ";
                            // A failed lookup leaves posType at 0, which opens PosTouchBase.
                            posType = AppDatabase.getDb().getIntSQL(sql, "Type", 0);
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc320", e);
                        }

                        Intent posIntent;
                        // A pattern Type of 1 opens PosSales, and any other type opens
                        // PosTouchBase; both get the Pos GUID and its pattern GUID.
                        if (posType == 1) {
                            posIntent = new Intent(BillEdit.this, PosSales.class);
                        } else {
                            posIntent = new Intent(BillEdit.this, PosTouchBase.class);
                        }

                        posIntent.putExtra("GUID", posGuid);
                        posIntent.putExtra("PatternsGUID", AppDatabase.getDb().getValueGuid("Pos", "PosPatternsGUID", "GUID = '" + posGuid + "'"));
                        startActivity(posIntent);
                        helper.dismissDialog();
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc149", e);
                    }
                }
            };
        } catch (Exception e) {
            ArbGlobal.addError("Acc136", e);
        }
    }

    @Override
    public void clickOriginalBills(View view) {
        try {
            // The customer is read once when the dialog opens, so every later search in this
            // dialog uses that customer even if the field changes.
            final String customerGuid = customerEdit.getGUID();
            final SearchDialogHelper helper = new SearchDialogHelper(this);
            helper.rtl = true;

            helper.itemPicked = new SearchDialogHelper.OnItemPicked() {
                @Override
                public void onPicked(String numS) {
                    try {
                        // Each pick from the helper reloads only the list, filtered by the trimmed
                        // text. The first call below shows the full dialog with no number filter.
                        loadOriginalBills(helper, customerGuid, numS.trim(), false);
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc467", e);
                    }
                }
            };
            loadOriginalBills(helper, customerGuid, "", true);
        } catch (Exception e) {
            ArbGlobal.addError("Acc136", e);
        }
    }

    @Override
    public final void onExtraAction() {
        try {
            // Non-admins get only a message. Admins get three buttons: OK starts
            // ExportConfirmListener, Cancel uses NoOpClickListener, and Print queues
            // BillPrintRunnable with bill-margin labels.
            if (!AppSettings.isAdmin) {
                showMesDialog(com.taldavik.menu.R.string.mes_you_have_power_modify);
            } else {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setMessage(getLang(com.taldavik.menu.R.string.meg_want_cancel_merger_bill));

                b.setCancelable(false);
                b.setPositiveButton(getLang(com.taldavik.menu.R.string.acc_ok), new ExportConfirmListener(this));
                b.setNeutralButton(getLang(com.taldavik.menu.R.string.acc_cancel), new NoOpClickListener());
                b.setNegativeButton (getLang(com.taldavik.menu.R.string.print), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int i) {
                        String dbN = AppDatabase.databaseName;
                        PreviewLabels previewLabels;
                        previewLabels = new PreviewLabels(0);
                        previewLabels.title = getLang(com.taldavik.menu.R.string.bill_margins);
                        previewLabels.hint = customerEdit.getName();

                        // Printing is skipped while the bill GUID is still the all-zero GUID.
                        if (!billGuid.equals("00000000-0000-0000-0000-000000000000")) {
                            runOnUiThread(new BillPrintRunnable(BillEdit.this, billGuid, dbN, previewLabels));
                        }
                    }
                });
                b.create().show();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc346", e);
        }
    }

    @Override
    public final void fillEntryInfo(BillInfo info) {
        try {
            // Copies the account GUID and the customer field text into info. An exception leaves
            // info partly filled and is only logged.
            info.accountGuid = accountEdit.getGUID();
            info.customerName = customerEdit.getStr();
        } catch (Exception e) {
            ArbGlobal.addError("Acc346", e);
        }
    }

    /**
     * DbOptions.isCashOnly swaps the meaning of startPreview. Without saveBill, or while isPrinting, it
     * just prints on a worker thread. Otherwise it validates, saves in one transaction and prints
     * only after a commit.
     */
    @Override
    public final void printReport(final View view, boolean startPreview, final boolean previewUserDialog, final boolean unlimitedCopies, final boolean saveBill) {
        // Example: with isCashOnly on, startPreview false becomes a preview and true becomes a
        // direct print; with it off the value is used as passed.
        final boolean previewBeforePrint = DbOptions.isCashOnly ? !startPreview : startPreview;
        if (!saveBill || isPrinting()) {
            showWaitAndDisable(view, com.taldavik.menu.R.string.print_please_wait, false);
            new Thread() {
                @Override
                public void run() {
                    try {
                        doPrint(previewBeforePrint, AppDatabase.databaseName, previewUserDialog, unlimitedCopies, makePrintParams(BillEdit.this));
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc1130", e);
                    } finally {
                        closeDialogWait(view);
                    }
                }
            }.start();
        } else {
            if (!validateInput()) {
                return;
            }
            try {
                showWaitAndDisable(view, com.taldavik.menu.R.string.print_please_wait, false);
                new Thread() {
                    @Override
                    public void run() {
                        if (!canSave(view)) {
                            closeDialogWait(view);
                            return;
                        }

                        // Recorded before saving: if a new bill's save fails, the catch calls
                        // resetToNewBill so the screen returns to the new-bill state.
                        boolean printNewNumber = billGuid.equals("00000000-0000-0000-0000-000000000000");

                        boolean isGoodSave = false;
                        String nextGuid = billGuid;
                        try {
                            try {
                                AppDatabase.getDb().transactionBegin();
                                boolean itemsSaved = saveItemRows();
                                isGoodSave = true;
                                boolean savedNew = false;
                                // When the item save returns true, or saveBill is false, the bill
                                // row is not saved again and savedNew stays false.
                                if (itemsSaved || !saveBill) {
                                    nextGuid = billGuid;
                                } else if (saveBillNow(false, false)) {
                                    nextGuid = billGuid;
                                    savedNew = true;
                                } else {
                                    isGoodSave = false;
                                }
                                // AppContext.isSaveAllowed is consulted only for a bill that was
                                // just saved. A refusal throws, so the catch rolls back.
                                if (!isGoodSave || !savedNew || AppContext.isSaveAllowed(nextGuid)) {
                                    AppDatabase.getDb().transactionSuccess();
                                } else {
                                    throw new Exception(getLang(com.taldavik.menu.R.string.meg_error_saving));
                                }
                            } catch (Exception e) {
                                ArbGlobal.addError("Acc419", e);
                                isGoodSave = false;
                                AppDatabase.getDb().transactionRollback();
                                AppDatabase.isDatabaseReady(BillEdit.this);
                                if (printNewNumber) {
                                    resetToNewBill();
                                }
                            }
                        } finally {
                            if (isGoodSave) {
                                // Printing, then closing or reopening, runs only after a
                                // successful commit; on failure nothing prints and an error dialog
                                // is shown.
                                doPrint(previewBeforePrint, AppDatabase.databaseName, previewUserDialog, unlimitedCopies, makePrintParams(BillEdit.this));
                                // With DbOptions.showWelcome the screen closes after printing;
                                // otherwise it reopens the saved bill.
                                if (DbOptions.showWelcome) {
                                    finishScreen();
                                } else {
                                    openSavedBill(nextGuid);
                                }
                                refreshView();
                                onAfterSave();
                            } else {
                                showMesDialog(com.taldavik.menu.R.string.meg_error_saving);
                            }
                            closeDialogWait(view);
                        }
                    }
                }.start();
            } catch (Exception e) {
                ArbGlobal.addError("Acc896", e);
            }
        }
    }

    /**
     * Reads the step from the view tag set in startSetting: 6 calls applyPosLevel(-1) and 7 calls
     * applyPosLevel(1), and other tags do nothing. The tag must be an Integer for the cast.
     */
    public final class PosNavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int posDir = (Integer)view.getTag();
            if (posDir == 6) {
                applyPosLevel(-1);
            }else if (posDir == 7) {
                applyPosLevel(1);
            }
        }

    }
}
