package app.main;

import acc.app.accapp.Appointments;
import acc.app.accapp.ArticleMovementReport;
import acc.app.accapp.AssembleOperation;
import acc.app.accapp.BalancesCustomersReport;
import acc.app.accapp.BarcodePrinter;
import acc.app.accapp.Bills;
import acc.app.accapp.BillsProfitsReport;
import acc.app.accapp.BondAccMovementReport;
import acc.app.accapp.BondPosMovementReport;
import acc.app.accapp.BondPosReport;
import acc.app.accapp.Bonds;
import acc.app.accapp.BondsPos;
import acc.app.accapp.BondsSmart;
import acc.app.accapp.CardAccounts;
import acc.app.accapp.CardAppointments;
import acc.app.accapp.CardBranchs;
import acc.app.accapp.CardCost;
import acc.app.accapp.CardCurrency;
import acc.app.accapp.CardCustomers;
import acc.app.accapp.CardEmployees;
import acc.app.accapp.CardGroups;
import acc.app.accapp.CardHrParts;
import acc.app.accapp.CardJobs;
import acc.app.accapp.CardMaterials;
import acc.app.accapp.CardNotes;
import acc.app.accapp.CardNotesCanecl;
import acc.app.accapp.CardParts;
import acc.app.accapp.CardPatients;
import acc.app.accapp.CardPermanences;
import acc.app.accapp.CardPrices;
import acc.app.accapp.CardPrinters;
import acc.app.accapp.CardReviews;
import acc.app.accapp.CardSalarySystem;
import acc.app.accapp.CardShifts;
import acc.app.accapp.CardShowrooms;
import acc.app.accapp.CardStores;
import acc.app.accapp.CardTables;
import acc.app.accapp.CardTaxes;
import acc.app.accapp.CardTypeAppointments;
import acc.app.accapp.CardUsers;
import acc.app.accapp.CardWaiters;
import acc.app.accapp.ChartAccounts;
import acc.app.accapp.ChartMaterials;
import acc.app.accapp.CustomerAccountStatementReport;
import acc.app.accapp.DailyMovementReport;
import acc.app.accapp.DeletedBondReport;
import acc.app.accapp.EmployeePermanence;
import acc.app.accapp.EntryBonds;
import acc.app.accapp.ExchangeCurrencies;
import acc.app.accapp.FinalAccountsReport;
import acc.app.accapp.GraphReport;
import acc.app.accapp.LedgerReport;
import acc.app.accapp.ListMaterials;
import acc.app.accapp.ManualInventory;
import acc.app.accapp.MapDelivery;
import acc.app.accapp.MapTable;
import acc.app.accapp.MaterialsInventoryReport;
import acc.app.accapp.MaterialsPosReport;
import acc.app.accapp.MaterialsProfitsReport;
import acc.app.accapp.MigrateBilling;
import acc.app.accapp.MovementFund;
import acc.app.accapp.OffersMaterials;
import acc.app.accapp.PartsReport;
import acc.app.accapp.PermanenceReport;
import acc.app.accapp.PosAdmin;
import acc.app.accapp.PosDisplay;
import acc.app.accapp.PosMenu;
import acc.app.accapp.PosOrder;
import acc.app.accapp.PosSales;
import acc.app.accapp.PosSearch;
import acc.app.accapp.PosTouchBase;
import acc.app.accapp.PosWaiter;
import acc.app.accapp.RecordUsageStatusReport;
import acc.app.accapp.ReviewsReport;
import acc.app.accapp.RoleSystem;
import acc.app.accapp.RoleSystemScreen;
import acc.app.accapp.SalesBillReport;
import acc.app.accapp.SalesPosReport;
import acc.app.accapp.SmartMaterials;
import acc.app.accapp.TaxBillReport;
import acc.app.accapp.TaxBondReport;
import acc.app.accapp.TaxPosReport;
import acc.app.accapp.TransferOperation;
import acc.app.accapp.TrialBalanceReport;
import acc.app.accapp.UsersReport;
import acc.app.accapp.VisitedList;
import acc.app.acclva.ActivationActivity;
import acc.app.acclva.ActivationRecordReport;
import acc.app.acclva.BalanceActiveReport;
import acc.app.acclva.SalesActiveReport;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DemoDbDeleteDialog;
import account.db.arbdatabase.MenuPart;
import account.db.arbdatabase.ReportHelper;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Maps a clicked menu part to the screen it opens by comparing the part's id with the stored ids
 * and pattern lists. Each stored id field starts as an empty string.
 */
public class MainActivity extends BaseActivity {

    /**
     * Each array may be null. Every lookup checks for null before scanning.
     */
    private PatternItem[] bondsPatternsID;
    private PatternItem[] bondsHrPatternsID;
    private PatternItem[] posBondsPatternsID;
    private PatternItem[] posPatternsID;
    private PatternItem[] transferPatternsID;
    private PatternItem[] assemblePatternsID;
    private PatternItem[] billsPatternsID;

    private String waiterPos1ID = "";
    private String waiterPos2ID = "";
    private String catalogue1ID = "";
    private String catalogue2ID = "";
    private String displayScreenID = "";
    private String roleSystemID = "";
    private String roleSystemScreenID = "";
    private String selfServicePosID = "";
    private String customerScreenID = "";
    private String adminAppID = "";
    private String ordersPOSID = "";
    private String mapTableID = "";
    private String searchWindowID = "";
    private String searchWindowBusinessID = "";
    private String salesPosReportID = "";
    private String taxPosReportID = "";
    private String materialsReportID = "";
    private String partsReportID = "";
    private String usersReportID = "";
    private String bondReportPosID = "";
    private String bondMovementReportPosID = "";
    private String recycleBinBillPosID = "";
    private String recycleBinBondPosID = "";
    private String cardOffersMaterialsID = "";
    private String mergerBillingID = "";
    private String deleteDemoDbID = "";
    private String billMarginsID = "";

    private String deliveryPosID = "";

    private String activationOptionsID = "";
    private String activationReportID = "";
    private String activationMovementReportID = "";
    private String activationBalanceReportID = "";

    private String chartAccountsID = "";
    private String chartMaterialsID = "";
    private String listMaterialsID = "";
    private String manualInventoryID = "";
    private String visitedListID = "";
    private String cardAccountsID = "";
    private String cardCustomersID = "";
    private String cardWaitersID = "";
    private String cardTablesID = "";
    private String cardShowroomsID = "";
    private String cardPartsID = "";
    private String cardGroupsID = "";
    private String cardBranchsID = "";
    private String cardCurrencyID = "";
    private String cardCostCenterID = "";
    private String exchangeCurrenciesID = "";
    private String cardMaterialsID = "";
    private String cardStoresID = "";
    private String cardTaxesID = "";
    private String cardPricesID = "";
    private String cardNotesID = "";
    private String cardNotesCancelID = "";
    private String cardPrintersID = "";
    private String barcodePrinterID = "";
    private String smartMaterialsID = "";
    private String cardUsersID = "";

    private String entryBondsID = "";
    private String revenueID = "";
    private String expensesID = "";
    private String journalVoucherID = "";
    private String movementFundID = "";
    private String balanceID = "";

    private String recordUsageStatusID = "";
    private String reportLedgerID = "";
    private String bondMovementReportAccID = "";
    private String taxBondReportID = "";
    private String trialBalanceID = "";
    private String finalAccountsID = "";
    private String reportGraphID = "";

    private String accountStatementID = "";
    private String balancesCustomersID = "";
    private String dailyMovementReportID = "";
    private String articleMovementReportID = "";
    private String materialsInventoryReportID = "";
    private String materialsProfitsReportID = "";
    private String billsProfitsReportID = "";
    private String salesBillReportID = "";
    private String recycleBinBillAccID = "";
    private String recycleBinBondAccID = "";
    private String taxBillReportID = "";

    private String appointmentsID = "";
    private String reviewsID = "";
    private String reviewsReportID = "";
    private String cardPatientsID = "";
    private String cardAppointmentsID = "";
    private String cardTypeAppointmentsID = "";
    private String employeePermanenceID = "";
    private String cardEmployeesID = "";
    private String cardSalarySystemID = "";
    private String cardPermanencesID = "";
    private String permanenceReportID = "";
    private String cardHrPartsID = "";
    private String cardJobsID = "";
    private String cardWorkShiftID = "";

    /**
     * One entry of a pattern list. Dispatch reads only guid, name and type. A type left at -1
     * matches no typed branch, so in the bond lists such an entry opens nothing.
     */
    public final class PatternItem {
        public String guid = "";
        public String name = "";
        public int type = -1;
        public boolean enabled = true;
        public boolean enabled2 = true;
        public boolean selected = true;
        public int sortOrder = 0;
        public int billType = 0;
    }

    @Override
    public boolean clickPart(MenuPart mPart) {
        // Only handle clicks when a minimum version is set and this build meets it
        if (AppDatabase.minVersionCode == -1 || AppDatabase.minVersionCode > ArbGlobal.getVersionCode(this)) {
            return false;
        }

        // The base handler always runs first and its result is ignored. This method's own return
        // value comes only from the dispatch below.
        super.clickPart(mPart);
        try {

            // The customer screen and the report refresh run before every lookup, even when the
            // clicked id matches no entry.
            showCutomerScreen();

            ReportHelper.refresh();
            // POS patterns are checked before any fixed menu id and must match both guid and name.
            // The other pattern lists match on guid alone. A POS pattern whose guid equals a fixed
            // id opens the POS screen instead.
            if (posPatternsID != null) {
                for (int i = 0; i < posPatternsID.length; i++) {
                    if (mPart.id.equals(posPatternsID[i].guid) && mPart.name.equals(posPatternsID[i].name)) {
                        // Only type 1 opens PosSales. Every other type, including the default -1,
                        // opens PosTouchBase.
                        if (posPatternsID[i].type == 1) {
                            return showActivityReconnect(PosSales.class, getParameterGUID("PatternsGUID", posPatternsID[i].guid));
                        }
                        return showActivityReconnect(PosTouchBase.class, getParameterGUID("PatternsGUID", posPatternsID[i].guid));
                    }
                }
            }
            // Each chain is first-match-wins. If two stored ids hold the same value, only the
            // earlier branch is ever reached, so reordering branches can change which screen
            // opens.
            if (mPart.id.equals(waiterPos1ID)) {
                // Both waiter entries open the same screen and differ only in which pattern GUID
                // they pass.
                return showActivityReconnect(PosWaiter.class, getParameterGUID("PatternsGUID", AppDatabase.patternsGuid1));
            } else if (mPart.id.equals(waiterPos2ID)) {
                return showActivityReconnect(PosWaiter.class, getParameterGUID("PatternsGUID", AppDatabase.patternsGuid2));
            } else if (mPart.id.equals(deliveryPosID)) {
                // Delivery always uses the first pattern GUID.
                return showActivityReconnect(MapDelivery.class, getParameterGUID("PatternsGUID", AppDatabase.patternsGuid1));
            } else if (mPart.id.equals(catalogue1ID)) {
                // TypeMenu 0 is passed for both catalogue entries, and 1 for self-service. All
                // three open PosMenu.
                return showActivityReconnect(PosMenu.class, getParameterGUID("PatternsGUID", AppDatabase.patternsGuid1, "TypeMenu", 0));
            } else if (mPart.id.equals(catalogue2ID)) {
                return showActivityReconnect(PosMenu.class, getParameterGUID("PatternsGUID", AppDatabase.patternsGuid2, "TypeMenu", 0));
            } else if (mPart.id.equals(selfServicePosID)) {
                return showActivityReconnect(PosMenu.class, getParameterGUID("PatternsGUID", AppDatabase.patternsGuid1, "TypeMenu", 1));
            } else if (mPart.id.equals(searchWindowID) || mPart.id.equals(searchWindowBusinessID)) {
                return showActivityReconnect(PosSearch.class);
            } else if (mPart.id.equals(displayScreenID)) {
                return showActivityReconnect(PosDisplay.class);
            } else if (mPart.id.equals(roleSystemScreenID)) {
                return showActivityReconnect(RoleSystemScreen.class);
            } else if (mPart.id.equals(roleSystemID)) {
                return showActivityReconnect(RoleSystem.class);
            } else if (mPart.id.equals(customerScreenID)) {
                return showActivityReconnect(CustomerDisplayDialog.class);
            } else if (mPart.id.equals(adminAppID)) {
                return showActivityReconnect(PosAdmin.class);
            } else if (mPart.id.equals(ordersPOSID)) {
                return showActivityReconnect(PosOrder.class);
            } else if (mPart.id.equals(cardCustomersID)) {
                return showActivityReconnect(CardCustomers.class);
            } else if (mPart.id.equals(cardWaitersID)) {
                return showActivityReconnect(CardWaiters.class);
            } else if (mPart.id.equals(cardTablesID)) {
                return showActivityReconnect(CardTables.class);
            } else if (mPart.id.equals(cardShowroomsID)) {
                return showActivityReconnect(CardShowrooms.class);
            } else if (mPart.id.equals(cardPartsID)) {
                return showActivityReconnect(CardParts.class);
            } else if (mPart.id.equals(cardGroupsID)) {
                return showActivityReconnect(CardGroups.class);
            } else if (mPart.id.equals(cardBranchsID)) {
                return showActivityReconnect(CardBranchs.class);
            } else if (mPart.id.equals(cardCurrencyID)) {
                return showActivityReconnect(CardCurrency.class);
            } else if (mPart.id.equals(cardCostCenterID)) {
                return showActivityReconnect(CardCost.class);
            } else if (mPart.id.equals(exchangeCurrenciesID)) {
                return showActivityReconnect(ExchangeCurrencies.class);
            } else if (mPart.id.equals(cardMaterialsID)) {
                return showActivityReconnect(CardMaterials.class);
            } else if (mPart.id.equals(cardStoresID)) {
                return showActivityReconnect(CardStores.class);
            } else if (mPart.id.equals(cardTaxesID)) {
                return showActivityReconnect(CardTaxes.class);
            } else if (mPart.id.equals(cardPricesID)) {
                return showActivityReconnect(CardPrices.class);
            } else if (mPart.id.equals(cardNotesID)) {
                return showActivityReconnect(CardNotes.class);
            } else if (mPart.id.equals(cardNotesCancelID)) {
                return showActivityReconnect(CardNotesCanecl.class);
            } else if (mPart.id.equals(cardPrintersID)) {
                return showActivityReconnect(CardPrinters.class);
            } else if (mPart.id.equals(barcodePrinterID)) {
                return showActivityReconnect(BarcodePrinter.class);
            } else if (mPart.id.equals(smartMaterialsID)) {
                return showActivityReconnect(SmartMaterials.class);
            } else if (mPart.id.equals(cardUsersID)) {
                return showActivityReconnect(CardUsers.class);
            } else if (mPart.id.equals(cardPatientsID)) {
                return showActivityReconnect(CardPatients.class);
            } else if (mPart.id.equals(cardTypeAppointmentsID)) {
                return showActivityReconnect(CardTypeAppointments.class);
            } else if (mPart.id.equals(cardAppointmentsID)) {
                return showActivityReconnect(CardAppointments.class);
            } else if (mPart.id.equals(cardEmployeesID)) {
                return showActivityReconnect(CardEmployees.class);
            } else if (mPart.id.equals(appointmentsID)) {
                return showActivityReconnect(Appointments.class);
            } else if (mPart.id.equals(reviewsID)) {
                return showActivityReconnect(CardReviews.class);
            } else if (mPart.id.equals(reviewsReportID)) {
                return showActivityReconnect(ReviewsReport.class);
            } else if (mPart.id.equals(cardSalarySystemID)) {
                return showActivityReconnect(CardSalarySystem.class);
            } else if (mPart.id.equals(cardHrPartsID)) {
                return showActivityReconnect(CardHrParts.class);
            } else if (mPart.id.equals(cardJobsID)) {
                return showActivityReconnect(CardJobs.class);
            } else if (mPart.id.equals(cardWorkShiftID)) {
                return showActivityReconnect(CardShifts.class);
            } else if (mPart.id.equals(cardPermanencesID)) {
                return showActivityReconnect(CardPermanences.class);
            } else if (mPart.id.equals(employeePermanenceID)) {
                return showActivityReconnect(EmployeePermanence.class);
            } else if (mPart.id.equals(permanenceReportID)) {
                return showActivityReconnect(PermanenceReport.class);
            } else if (mPart.id.equals(mapTableID)) {
                return showActivityReconnect(MapTable.class);
            } else if (mPart.id.equals(salesPosReportID)) {
                // The sales report and its recycle bin share one screen. The only difference is
                // the isDeletedBill flag, false here and true below. The POS bond movement report
                // pairs with its recycle bin in the same way.
                return showActivityReconnect(SalesPosReport.class, getParameterBool("isDeletedBill", false));
            } else if (mPart.id.equals(recycleBinBillPosID)) {
                return showActivityReconnect(SalesPosReport.class, getParameterBool("isDeletedBill", true));
            } else if (mPart.id.equals(taxPosReportID)) {
                return showActivityReconnect(TaxPosReport.class);
            } else if (mPart.id.equals(partsReportID)) {
                return showActivityReconnect(PartsReport.class);
            } else if (mPart.id.equals(usersReportID)) {
                return showActivityReconnect(UsersReport.class);
            } else if (mPart.id.equals(bondReportPosID)) {
                return showActivityReconnect(BondPosReport.class);
            } else if (mPart.id.equals(bondMovementReportPosID)) {
                return showActivityReconnect(BondPosMovementReport.class, getParameterBool("isDeletedBill", false));
            } else if (mPart.id.equals(recycleBinBondPosID)) {
                return showActivityReconnect(BondPosMovementReport.class, getParameterBool("isDeletedBill", true));
            } else if (mPart.id.equals(cardOffersMaterialsID)) {
                return showActivityReconnect(OffersMaterials.class);
            } else if (mPart.id.equals(materialsReportID)) {
                return showActivityReconnect(MaterialsPosReport.class);
            } else if (mPart.id.equals(mergerBillingID)) {
                return showActivityReconnect(MigrateBilling.class);
            }
            // Deleting the demo database does not end the lookup
            if (mPart.id.equals(deleteDemoDbID)) {
                // The dialog is only created here, not returned, so the lookup goes on into the
                // next chain. Unless another id also matches, the method ends by returning false.
                new DemoDbDeleteDialog(this);
            }
            if (mPart.id.equals(revenueID)) {
                // For revenue, expenses, journal voucher and fund movement, the menu id itself is
                // sent as the pattern GUID.
                return showActivityReconnect(BondsSmart.class, getParameterGUID("PatternsGUID", revenueID));
            } else if (mPart.id.equals(expensesID)) {
                return showActivityReconnect(BondsSmart.class, getParameterGUID("PatternsGUID", expensesID));
            } else if (mPart.id.equals(journalVoucherID)) {
                return showActivityReconnect(Bonds.class, getParameterGUID("PatternsGUID", journalVoucherID));
            } else if (mPart.id.equals(movementFundID)) {
                return showActivityReconnect(MovementFund.class, getParameterGUID("PatternsGUID", movementFundID));
            } else if (mPart.id.equals(chartAccountsID)) {
                return showActivityReconnect(ChartAccounts.class);
            } else if (mPart.id.equals(activationOptionsID) && activationOptionsID.equals("activation_options") && LicenseManager.isActivationMode()) {
                return showActivityReconnect(ActivationActivity.class);
            } else if (mPart.id.equals(activationReportID) && activationReportID.equals("activation_report") && LicenseManager.isActivationMode()) {
                return showActivityReconnect(SalesActiveReport.class);
            } else if (mPart.id.equals(activationMovementReportID) && activationMovementReportID.equals("activation_movement_report") && LicenseManager.isActivationMode()) {
                return showActivityReconnect(ActivationRecordReport.class);
            } else if (mPart.id.equals(activationBalanceReportID) && activationBalanceReportID.equals("activation_balance_report") && LicenseManager.isActivationMode()) {
                return showActivityReconnect(BalanceActiveReport.class);
            } else if (mPart.id.equals(chartMaterialsID)) {
                return showActivityReconnect(ChartMaterials.class);
            } else if (mPart.id.equals(listMaterialsID)) {
                return showActivityReconnect(ListMaterials.class);
            } else if (mPart.id.equals(manualInventoryID)) {
                return showActivityReconnect(ManualInventory.class);
            } else if (mPart.id.equals(visitedListID)) {
                return showActivityReconnect(VisitedList.class);
            } else if (mPart.id.equals(cardAccountsID)) {
                return showActivityReconnect(CardAccounts.class);
            } else if (mPart.id.equals(entryBondsID)) {
                return showActivityReconnect(EntryBonds.class);
            } else if (mPart.id.equals(reportLedgerID) || mPart.id.equals(balanceID)) {
                if (mPart.id.equals(balanceID)) {
                    return showActivityReconnect(LedgerReport.class, getParameterInt("type", 1));
                } else {
                    return showActivityReconnect(LedgerReport.class, getParameterInt("type", 0));
                }
            } else if (mPart.id.equals(bondMovementReportAccID)) {
                return showActivityReconnect(BondAccMovementReport.class);
            } else if (mPart.id.equals(taxBondReportID)) {
                return showActivityReconnect(TaxBondReport.class, getParameterInt("type", 0));
            } else if (mPart.id.equals(reportGraphID)) {
                return showActivityReconnect(GraphReport.class);
            } else {
                // Each pattern array may be null. A null array is skipped rather than scanned.
                if (transferPatternsID != null) {
                    for (int j = 0; j < transferPatternsID.length; j++) {
                        if (mPart.id.equals(transferPatternsID[j].guid)) {
                            return showActivityReconnect(TransferOperation.class, getParameterGUID("PatternsGUID", transferPatternsID[j].guid));
                        }
                    }
                }
                if (assemblePatternsID != null) {
                    for (int j = 0; j < assemblePatternsID.length; j++) {
                        if (mPart.id.equals(assemblePatternsID[j].guid)) {
                            return showActivityReconnect(AssembleOperation.class, getParameterGUID("PatternsGUID", assemblePatternsID[j].guid));
                        }
                    }
                }
                if (billsPatternsID != null) {
                    for (int j = 0; j < billsPatternsID.length; j++) {
                        if (mPart.id.equals(billsPatternsID[j].guid)) {
                            return showActivityReconnect(Bills.class, getParameterGUID("PatternsGUID", billsPatternsID[j].guid));
                        }
                    }
                }
                // Bill margins opens Bills with the menu id as the pattern GUID. It is checked
                // only after no bill pattern matched.
                if (mPart.id.equals(billMarginsID)) {
                    return showActivityReconnect(Bills.class, getParameterGUID("PatternsGUID", billMarginsID));
                }
                if (bondsPatternsID != null) {
                    for (int j = 0; j < bondsPatternsID.length; j++) {
                        if (mPart.id.equals(bondsPatternsID[j].guid)) {
                            // Type 0 opens BondsSmart, 1 or 3 opens Bonds, and 2 or 5 opens
                            // MovementFund. Any other type matches nothing, so scanning goes on
                            // and then falls through to the HR, POS bond and report checks.
                            if (bondsPatternsID[j].type == 0) {
                                return showActivityReconnect(BondsSmart.class, getParameterGUID("PatternsGUID", bondsPatternsID[j].guid));
                            } else if (bondsPatternsID[j].type == 1 || bondsPatternsID[j].type == 3) {
                                return showActivityReconnect(Bonds.class, getParameterGUID("PatternsGUID", bondsPatternsID[j].guid));
                            } else if (bondsPatternsID[j].type == 2 || bondsPatternsID[j].type == 5) {
                                return showActivityReconnect(MovementFund.class, getParameterGUID("PatternsGUID", bondsPatternsID[j].guid));
                            }
                        }
                    }
                }

                if (bondsHrPatternsID != null) {
                    for (int j = 0; j < bondsHrPatternsID.length; j++) {
                        if (mPart.id.equals(bondsHrPatternsID[j].guid)) {
                            // HR bond patterns handle only types 3 and 5. Other types fall through
                            // in the same way.
                            if (bondsHrPatternsID[j].type == 3) {
                                return showActivityReconnect(Bonds.class, getParameterGUID("PatternsGUID", bondsHrPatternsID[j].guid));
                            } else if (bondsHrPatternsID[j].type == 5) {
                                return showActivityReconnect(MovementFund.class, getParameterGUID("PatternsGUID", bondsHrPatternsID[j].guid));
                            }
                        }
                    }
                }

                if (posBondsPatternsID != null) {
                    for (int j = 0; j < posBondsPatternsID.length; j++) {
                        if (mPart.id.equals(posBondsPatternsID[j].guid)) {
                            return showActivityReconnect(BondsPos.class, getParameterGUID("PatternsGUID", posBondsPatternsID[j].guid));
                        }
                    }
                }
                if (mPart.id.equals(accountStatementID)) {
                    return showActivityReconnect(CustomerAccountStatementReport.class);
                } else if (mPart.id.equals(balancesCustomersID)) {
                    return showActivityReconnect(BalancesCustomersReport.class);
                } else if (mPart.id.equals(dailyMovementReportID)) {
                    return showActivityReconnect(DailyMovementReport.class);
                } else if (mPart.id.equals(articleMovementReportID)) {
                    return showActivityReconnect(ArticleMovementReport.class);
                } else if (mPart.id.equals(materialsInventoryReportID)) {
                    return showActivityReconnect(MaterialsInventoryReport.class);
                } else if (mPart.id.equals(materialsProfitsReportID)) {
                    return showActivityReconnect(MaterialsProfitsReport.class);
                } else if (mPart.id.equals(billsProfitsReportID)) {
                    return showActivityReconnect(BillsProfitsReport.class);
                } else if (mPart.id.equals(salesBillReportID)) {
                    // The sales bill report passes type 0 and its recycle bin passes type 1, both
                    // on the same screen.
                    return showActivityReconnect(SalesBillReport.class, getParameterInt("type", 0));
                } else if (mPart.id.equals(recycleBinBillAccID)) {
                    return showActivityReconnect(SalesBillReport.class, getParameterInt("type", 1));
                } else if (mPart.id.equals(recycleBinBondAccID)) {
                    return showActivityReconnect(DeletedBondReport.class);
                } else if (mPart.id.equals(taxBillReportID)) {
                    return showActivityReconnect(TaxBillReport.class);
                } else if (mPart.id.equals(trialBalanceID)) {
                    return showActivityReconnect(TrialBalanceReport.class);
                } else if (mPart.id.equals(finalAccountsID)) {
                    return showActivityReconnect(FinalAccountsReport.class);
                } else if (mPart.id.equals(recordUsageStatusID)) {
                    return showActivityReconnect(RecordUsageStatusReport.class);
                }else if (mPart.id.equals("setting")) {
                    showSetting();
                } else if (mPart.id.equals("sync")) {
                    syncInActivity(this);
                }

            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc245", ex);
        }

        // False is returned when no screen was opened. That covers settings, sync, the demo
        // database dialog, a failed activation check, an unmatched id and a caught exception.
        return false;
    }


}
