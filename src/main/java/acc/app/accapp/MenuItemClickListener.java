/*
 * Turns taps on a report list into a source-preview dialog. A tap on a row that is not yet
 * selected only moves the selection. A tap on the row already selected inflates a LayoutDialog in
 * which each section shows only when the row carries the matching record GUID and the AppSettings
 * permission and app type allow it. Each visible section gets a button with its own integer tag
 * and a ButtonClickListener from ReportData. All state lives in the shared ReportData: its items,
 * selectedPosition, clickedPosition, dialog and context.
 */
package acc.app.accapp;

import app.main.AppSettings;

import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.LayoutDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Keeps no state of its own; it reads and writes the adapter's fields directly.
 */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Source of the rows and holder of the selection and dialog state; this listener and the
     * buttons it wires all work through it.
     */
    public final ReportData  menuAdapter;

    public MenuItemClickListener(ReportData reportData) {
        this.menuAdapter=reportData;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int newSelected, final long id) {

        // Only a second tap on the row that is already selected opens the dialog. For example,
        // with selectedPosition 2, tapping row 5 just selects it; tapping row 5 again enters this
        // branch.
        if (menuAdapter.selectedPosition == newSelected) {
            try {

                // With appType 7 no dialog is built at all, but the selection update at the end
                // still runs.
                if (AppSettings.appType != 7) {
                    // Stored before anything is built, so clickedPosition keeps the tapped row
                    // even if building the dialog fails later.
                    menuAdapter.clickedPosition = newSelected;

                    // Each GUID gates one or more dialog sections below; a value equal to the zero
                    // literal or to an empty string leaves its section hidden. None of these may
                    // be null, because equals is called on each one.
                    final String entryBondGuid       = menuAdapter.items[newSelected].entryBondGuid;
                    final String entryDateGuid       = menuAdapter.items[newSelected].entryDateGuid;
                    final String reconciliationGuid  = menuAdapter.items[newSelected].reconciliationGuid;
                    final String entryBillGuid       = menuAdapter.items[newSelected].entryBillGuid;
                    final String itemsQuantitiesGuid = menuAdapter.items[newSelected].itemsQuantitiesGuid;
                    final String billGuid            = menuAdapter.items[newSelected].billGuid;
                    final String bondGuid            = menuAdapter.items[newSelected].bondGuid;
                    final String billRecycleBinGuid  = menuAdapter.items[newSelected].billRecycleBinGuid;
                    final String bondRecycleBinGuid  = menuAdapter.items[newSelected].bondRecycleBinGuid;
                    final String empCardGuid         = menuAdapter.items[newSelected].empCardGuid;
                    final String attCardGuid         = menuAdapter.items[newSelected].attCardGuid;
                    final String itemCardGuid        = menuAdapter.items[newSelected].itemCardGuid;
                    final String recordStateGuid     = menuAdapter.items[newSelected].recordStateGuid;

                    int reportMode;

                    // Apart from the guard, reportMode only decides whether the activation rows
                    // can appear. The guard that follows compares only with the zero literal, so a
                    // row whose GUIDs are empty strings still passes it, and the section checks
                    // below then hide each section in either form.
                    reportMode = menuAdapter.items[newSelected].reportMode;
                    // Nothing to show when the row has no mode and no linked record
                    if (!(((reportMode == 0) && (entryDateGuid.equals("00000000-0000-0000-0000-000000000000")))
                            && (itemCardGuid.equals("00000000-0000-0000-0000-000000000000")
                                    && (entryBondGuid.equals("00000000-0000-0000-0000-000000000000")))
                            && (reconciliationGuid.equals("00000000-0000-0000-0000-000000000000"))
                                    && (attCardGuid.equals("00000000-0000-0000-0000-000000000000"))
                            && (empCardGuid.equals("00000000-0000-0000-0000-000000000000"))
                            && (entryBillGuid.equals("00000000-0000-0000-0000-000000000000"))
                            && (itemsQuantitiesGuid.equals("00000000-0000-0000-0000-000000000000"))
                            && (billRecycleBinGuid.equals("00000000-0000-0000-0000-000000000000"))
                            && (bondRecycleBinGuid.equals("00000000-0000-0000-0000-000000000000"))
                            && (billGuid.equals("00000000-0000-0000-0000-000000000000"))
                            && (bondGuid.equals("00000000-0000-0000-0000-000000000000"))
                            && (recordStateGuid.equals("00000000-0000-0000-0000-000000000000")))) {
                    if ((reportMode == 0)
                            && (itemCardGuid.equals("") && (entryDateGuid.equals(""))
                                    && (entryBondGuid.equals("")))) {
                        reconciliationGuid.equals("");
                    }
                    final Dialog dialog = menuAdapter.dialog;
                    // A dialog that is still on screen is left as it is, so repeated taps do not
                    // stack dialogs; a dismissed one is replaced.
                    if (dialog == null || !dialog.isShowing()) {

                        // Each build replaces menuAdapter.dialog with a fresh LayoutDialog, so every
                        // visibility setting below applies to the new instance.
                        menuAdapter.dialog = new LayoutDialog(menuAdapter.context, R.layout.source_preview, R.string.resources);
                        
                        // The two activation rows need a non-zero reportMode, the
                        // activation_options permission and activation mode all at once; otherwise
                        // both layouts are hidden.
                        if ((reportMode != 0) && AppSettings.canView("activation_options") && AppSettings.isActivationMode()) {
                            // Like the activation report row, these layouts are forced VISIBLE;
                            // the other sections keep the visibility they are inflated with and
                            // are only ever hidden.
                            Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butMainActive));
                            button.setTag(16);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                            menuAdapter.dialog.findViewById(R.id.layoutMainActive).setVisibility(View.VISIBLE);
                            button = ((Button) menuAdapter.dialog.findViewById(R.id.butRecordActive));
                            button.setTag(21);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                            menuAdapter.dialog.findViewById(R.id.layoutRecordActive).setVisibility(View.VISIBLE);
                        } else {
                            menuAdapter.dialog.findViewById(R.id.layoutMainActive).setVisibility(View.GONE);
                            menuAdapter.dialog.findViewById(R.id.layoutRecordActive).setVisibility(View.GONE);
                        }
                        
                        
                        // The entry bonds section is keyed on entryBillGuid, not entryBondGuid,
                        // and is also hidden when appType is 10 or the entry_bonds permission is
                        // missing.
                        if (entryBillGuid.equals("00000000-0000-0000-0000-000000000000")
                                || entryBillGuid.equals("") || (!AppSettings.canView("entry_bonds")) || AppSettings.appType == 10) {
                            menuAdapter.dialog.findViewById(R.id.layoutEntryBonds).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butEntryBonds));
                            button.setTag(1);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }
                        // entryBondGuid gates three sections: trial balance here, then ledger
                        // report and card accounts, each with its own permission. Only card
                        // accounts is also hidden for appType 10.
                        if (entryBondGuid.equals("00000000-0000-0000-0000-000000000000")
                                || entryBondGuid.equals("") || (!AppSettings.canView("trial_balance"))) {
                            menuAdapter.dialog.findViewById(R.id.layoutTrialBalance).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butTrialBalance));
                            button.setTag(2);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        
                        if (entryBondGuid.equals("00000000-0000-0000-0000-000000000000")
                                || entryBondGuid.equals("") || (!AppSettings.canView("report_ledger"))) {
                            menuAdapter.dialog.findViewById(R.id.layoutLedgerReport).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butLedgerReport));
                            button.setTag(3);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }
                        
                        if (entryBondGuid.equals("00000000-0000-0000-0000-000000000000")
                                || entryBondGuid.equals("") || (!AppSettings.canView("card_accounts")) || AppSettings.appType == 10 ) {
                            menuAdapter.dialog.findViewById(R.id.layoutCardAccounts).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butCardAccounts));
                            button.setTag(4);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        
                        // Reconciliation has no permission or app type check; only the GUID
                        // decides.
                        if (reconciliationGuid.equals("00000000-0000-0000-0000-000000000000")
                                || reconciliationGuid.equals("")) {
                            menuAdapter.dialog.findViewById(R.id.layoutReconciliation).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butReconciliation));
                            button.setTag(15);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        
                        // Field customize is hidden on every build, whatever the row holds.
                        menuAdapter.dialog.findViewById(R.id.layoutFieldCustomize).setVisibility(View.GONE);
                        
                        
                        
                        // The employee and permanence cards each need their GUID, their permission
                        // and an appType other than 10.
                        if (empCardGuid.equals("00000000-0000-0000-0000-000000000000")
                                || empCardGuid.equals("") || (!AppSettings.canView("card_employees"))|| AppSettings.appType==10) {
                            menuAdapter.dialog.findViewById(R.id.layoutCardEmployees).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butCardEmployees));
                            button.setTag(11);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }
                        if (attCardGuid.equals("00000000-0000-0000-0000-000000000000")
                                || attCardGuid.equals("") || (!AppSettings.canView("appointments"))|| AppSettings.appType==10) {
                            menuAdapter.dialog.findViewById(R.id.layoutCardPermanence).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butCardPermanence));
                            button.setTag(12);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        // entryDateGuid drives three rows at once: the customer card, account
                        // statement and activation report are all hidden when it is absent, when
                        // card_customers is not permitted, or when appType is 10, 11 or 14.
                        if (entryDateGuid.equals("00000000-0000-0000-0000-000000000000")
                                || entryDateGuid.equals("") || (!AppSettings.canView("card_customers"))|| AppSettings.appType==10||AppSettings.appType==11 ||AppSettings.appType==14) {
                            menuAdapter.dialog.findViewById(R.id.layoutCardCustomers).setVisibility(View.GONE);
                            menuAdapter.dialog.findViewById(R.id.layoutCustomerAccountStatement).setVisibility(View.GONE);
                            menuAdapter.dialog.findViewById(R.id.layoutActivationReport).setVisibility(View.GONE);
                       } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butCardCustomers));
                            button.setTag(9);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                            final Button button1 = ((Button) menuAdapter.dialog
                                    .findViewById(R.id.butCustomerAccountStatement));
                            button1.setTag(17);
                            button1.setOnClickListener(menuAdapter.new ButtonClickListener());
                            
                            if(AppSettings.canView("activation_report") && AppSettings.isActivationMode()) {
                                final Button button2 = ((Button) menuAdapter.dialog
                                    .findViewById(R.id.butActivationReport));
                                button2.setTag(22);
                                button2.setOnClickListener(menuAdapter.new ButtonClickListener());
                                menuAdapter.dialog.findViewById(R.id.layoutActivationReport).setVisibility(View.VISIBLE);
                            }
                        }
                        // itemCardGuid gates the material card, materials inventory and article
                        // movement rows. The card is hidden for appType 10, while the two reports
                        // are hidden for appType 11 or 14 instead.
                        if (itemCardGuid.equals("00000000-0000-0000-0000-000000000000")
                                || itemCardGuid.equals("") || (!AppSettings.canView("card_materials")) || AppSettings.appType==10) {
                            menuAdapter.dialog.findViewById(R.id.layoutCardMaterials).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butCardMaterials));
                            button.setTag(5);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        // The bill row checks no permission, only the GUID and appType 10.
                        if (billGuid.equals("00000000-0000-0000-0000-000000000000")
                                || billGuid.equals("") || AppSettings.appType==10 ) {
                            menuAdapter.dialog.findViewById(R.id.layoutBill).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butBill));
                            button.setTag(6);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        if (itemCardGuid.equals("00000000-0000-0000-0000-000000000000")
                                || itemCardGuid.equals("") || (!AppSettings.canView("materials_inventory_report"))|| AppSettings.appType==11||AppSettings.appType==14) {
                            menuAdapter.dialog.findViewById(R.id.layoutMaterialsInventory).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butMaterialsInventory));
                            button.setTag(7);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        if (itemCardGuid.equals("00000000-0000-0000-0000-000000000000")
                                || itemCardGuid.equals("") || (!AppSettings.canView("article_movement_report"))|| AppSettings.appType==11||AppSettings.appType==14) {
                            menuAdapter.dialog.findViewById(R.id.layoutArticleMovementReport).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butArticleMovementReport));
                            button.setTag(10);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }
                        // The POS row depends on itemsQuantitiesGuid alone, with no permission or
                        // app type check.
                        if (itemsQuantitiesGuid.equals("00000000-0000-0000-0000-000000000000")
                                || itemsQuantitiesGuid.equals("")) {
                            menuAdapter.dialog.findViewById(R.id.layoutPOS).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butPOS));
                            button.setTag(8);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        // The POS bond row is keyed on recordStateGuid, which also feeds the
                        // record state check below.
                        if (recordStateGuid.equals("00000000-0000-0000-0000-000000000000")
                                || recordStateGuid.equals("")) {
                            menuAdapter.dialog.findViewById(R.id.layoutPosBond).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butPosBond));
                            button.setTag(13);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        // Record state needs DbOptions.useLocalCache and at least one of four
                        // GUIDs present. For example, with the cache on and only billGuid set,
                        // both clauses are false, so the button is wired.
                        if (!DbOptions.useLocalCache || ((itemsQuantitiesGuid.equals("00000000-0000-0000-0000-000000000000") || itemsQuantitiesGuid.equals("")) 
                                && (billGuid.equals("00000000-0000-0000-0000-000000000000") || billGuid.equals("")) 
                                && (bondGuid.equals("00000000-0000-0000-0000-000000000000") || bondGuid.equals("")) 
                                &&(recordStateGuid.equals("00000000-0000-0000-0000-000000000000") || recordStateGuid.equals("")))) {
                            menuAdapter.dialog.findViewById(R.id.layoutRecordState).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butRecordState));
                            button.setTag(14);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        
                        // The two recycle bin rows each depend on their own GUID alone.
                        if (billRecycleBinGuid.equals("00000000-0000-0000-0000-000000000000")
                                || billRecycleBinGuid.equals("")) {
                            menuAdapter.dialog.findViewById(R.id.layoutRecycleBinBill).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butRecycleBinBill));
                            button.setTag(19);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }

                        if (bondRecycleBinGuid.equals("00000000-0000-0000-0000-000000000000")
                                || bondRecycleBinGuid.equals("")) {
                            menuAdapter.dialog.findViewById(R.id.layoutRecycleBinBond).setVisibility(View.GONE);
                        } else {
                            final Button button = ((Button) menuAdapter.dialog.findViewById(R.id.butRecycleBinBond));
                            button.setTag(20);
                            button.setOnClickListener(menuAdapter.new ButtonClickListener());
                        }
                        // All rows are settled before show, so the dialog first appears with its
                        // final set of rows; a touch outside closes it.
                        menuAdapter.dialog.setCanceledOnTouchOutside(true);
                        menuAdapter.dialog.show();
                    }
                    }
                }

            } catch (final Exception e) {
                // Any failure while building, such as a layout lacking one of the looked-up views,
                // is logged under this code, and the selection update below still runs.
                ArbGlobal.addError("Acc744", e);
            }

        }
        // Runs for every tap, so the first tap on a row selects it and readies the second.
        menuAdapter.selectedPosition = newSelected;
        // Redraws the list so the new selection is shown.
        menuAdapter.notifyDataSetChanged();
    }
    
    
}
