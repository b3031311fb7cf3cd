/*
 * Runs the app's main screen. onCreate restores saved options from shared preferences and sets
 * AppSettings.appType from the package name, and openConnection2 opens the local database and
 * picks the working connection. After login, setUser calls startPart, which builds the menu panels
 * for that app type, and then showProgramAfterLogin, which runs the backup, version, storage and
 * location checks. Each panel is built from three index-aligned arrays (ids, titles, icons) and
 * the many *ID fields and PatternItem arrays; clickPart compares a clicked part's id with those
 * same fields, so a panel must be built before its clicks resolve. Methods that may run off the
 * main thread post their view work through runOnUiThread.
 */
package app.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbConst;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbDeveloper;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbShare;
import arb.mhm.arbstandard.ArbSystem;

import com.taldavik.menu.R;

import account.db.arbdatabase.ActivationChecker;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.BackupFileUtil;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.CheckBackupThread;
import account.db.arbdatabase.ConfigRow;
import account.db.arbdatabase.ConnectionResult;
import account.db.arbdatabase.DatabaseManagement;
import account.db.arbdatabase.DbActivity;
import account.db.arbdatabase.DbConfig;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.DemoDbDeleteDialog;
import account.db.arbdatabase.FontSize;
import account.db.arbdatabase.HoldNames;
import account.db.arbdatabase.LanguageSync;
import account.db.arbdatabase.LayoutDialog;
import account.db.arbdatabase.LocationHelper;
import account.db.arbdatabase.LookupThread;
import account.db.arbdatabase.MenuPart;
import account.db.arbdatabase.PartListBase;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.SpinnerItems;
import account.db.arbdatabase.StartupActivity;
import account.db.arbdatabase.SyncHelper;
import account.db.arbdatabase.UpdateMode;
import account.db.arbdatabase.UserLogAction;

import acc.app.accapp.AccountSession;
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
import acc.app.accapp.HelpActivity;
import acc.app.accapp.ImportExport;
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
import acc.app.accapp.NewWhatActivity;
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
import acc.app.accapp.RecyclingDatabase;
import acc.app.accapp.ReviewsReport;
import acc.app.accapp.RoleSystem;
import acc.app.accapp.RoleSystemScreen;
import acc.app.accapp.SalesBillReport;
import acc.app.accapp.SalesPosReport;
import acc.app.accapp.SettingConstants;
import acc.app.accapp.SettingFolder;
import acc.app.accapp.SettingMain;
import acc.app.accapp.SettingPOS;
import acc.app.accapp.SettingsActivity;
import acc.app.accapp.SmartMaterials;
import acc.app.accapp.TaxBillReport;
import acc.app.accapp.TaxBondReport;
import acc.app.accapp.TaxPosReport;
import acc.app.accapp.TransferOperation;
import acc.app.accapp.TrialBalanceReport;
import acc.app.accapp.UsersReport;
import acc.app.accapp.VisitedList;
import acc.app.acclva.ActivationActivity;
import acc.app.acclva.ActivationManager;
import acc.app.acclva.ActivationRecordReport;
import acc.app.acclva.BalanceActiveReport;
import acc.app.acclva.SalesActiveReport;

import common.ActivationTask;

import printing.MessageConfig;

import java.io.File;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen that builds the menu panels and runs the start-up checks for backups, activation and
 * updates.
 *
 * Start-up screen of the app. It restores saved options, picks the program type from the package
 * name, opens the local database and runs the post-login start-up steps.
 *
 * Maps a clicked menu part to the screen it opens by comparing the part's id with the stored ids
 * and pattern lists. Each stored id field starts as an empty string.
 */
public class MainActivity extends StartupActivity {

    /**
     * One menu entry backed by a pattern record. An empty guid is how this class marks an entry
     * the user may not view. type stays -1 unless set.
     *
     * One row of a bills, assemble, transfer or bonds pattern. For bonds, enabled, enabled2
     * and selected carry IsFieldDebit, IsFieldCredit and IsEntryEachItem.
     *
     * This holds the pattern fields. startPartAdmin fills only guid, name and type. The defaults
     * are an empty guid and name, with type -1.
     *
     * One row of BondsPatterns shown as a button. An empty guid and name mark a pattern the user
     * may not view.
     *
     * sortOrder holds TypeMerge for POS patterns, and enabled holds IsFieldDebit for bond
     * patterns.
     *
     * One entry of a pattern list. Dispatch reads only guid, name and type. A type left at -1
     * matches no typed branch, so in the bond lists such an entry opens nothing.
     */
    public final class PatternItem {
        public String guid = "";
        public String name = "";
        public int type = -1;
        /**
         * For POS bond patterns, reloadButtonPos stores IsFieldDebit here, and true picks the
         * daily-expenses icon instead of the daily-revenue one.
         */
        public boolean enabled = true;
        public boolean enabled2 = true;
        public boolean selected = true;
        public int sortOrder = 0;
        /**
         * BillType column of BillsPatterns. For type-1 bill patterns reloadButtonBills maps 0, 1,
         * 2 and 3 to the purchase, sales, purchase-return and sales-return icons; other values get
         * the default invoice icon.
         */
        public int billType = 0;
    }

   //----------------------- 01 Variables -----------------------//

    private boolean isVerticalMain = false;

    /**
     * Rebuilt on every reload call and index-aligned with the pattern rows the query returned.
     * Each array may be null. Every lookup checks for null before scanning.
     */
    private PatternItem[] billsPatternsID;
    /**
     * Filled by reloadButtonBonds from BondsPatterns. startPartActivation replaces it with two
     * fixed type-1 entries and startPartAdmin with a single entry, so its contents depend on which
     * builder ran last.
     */
    private PatternItem[] bondsPatternsID;
    /**
     * Filled by reloadButtonHR with the type-3 bond patterns; clickPart opens Bonds for type 3 and
     * MovementFund for type 5 from this list.
     */
    private PatternItem[] bondsHrPatternsID;
    /**
     * Filled by reloadButtonPos from PosPatterns, or set by startPartSmartPOS to one fixed type-0
     * entry. clickPart matches these entries on both guid and name.
     */
    private PatternItem[] posPatternsID;
    /**
     * Set to an empty array before its query in reloadButtonPos, so it is not left null when the
     * query throws after the POS patterns loaded.
     */
    private PatternItem[] posBondsPatternsID;
    /**
     * Assemble and transfer patterns are filled by reloadButtonBills together with the bill
     * patterns and appended to the same bills panel.
     */
    private PatternItem[] assemblePatternsID;
    private PatternItem[] transferPatternsID;


    /**
     * openConnection2 clears this on its first call, so selecting the default database and the
     * offline-copy setup run once. Later calls go straight to super.openConnection2 after the
     * local database setup.
     */
    private boolean isStartOpenConnection = true;
    private boolean isStartIncomingCall = true;
    /**
     * Set by startPartDelivery and startPartWaiter from AppDatabase. The second id is blanked when
     * it equals the zero GUID, and startPartDelivery blanks both ids when waiterPosEnabled is
     * false.
     */
    private String waiterPos1ID = "";
    private String waiterPos2ID = "";
    /**
     * Set by startPartCatalogue from AppDatabase.posGuid1 and posGuid2. clickPart opens PosMenu
     * with TypeMenu 0 for both; selfServicePosID opens PosMenu with TypeMenu 1.
     */
    private String catalogue1ID = "";
    private String catalogue2ID = "";
    /**
     * Set by startPartDisplay. checkRunActivityStart also reads it, together with
     * roleSystemScreenID, to open one of the two screens at start.
     */
    private String displayScreenID = "";
    private String roleSystemID = "";
    private String roleSystemScreenID = "";
    private String selfServicePosID = "";
    private String customerScreenID = "";
    /**
     * startPartAdmin assigns a fixed key here without a canView check; clickPart opens PosAdmin
     * for it.
     */
    private String adminAppID = "";
    private String ordersPOSID = "";
    /**
     * Several builders assign "state_table" only when DbOptions.isScreenModeOne() holds
     * (startPartWaiter assigns it unconditionally). clickPart opens MapTable for it.
     */
    private String mapTableID = "";


    /**
     * searchWindowID and searchWindowBusinessID can both hold "search_window"; clickPart tests
     * them in one condition, and either one opens PosSearch.
     */
    private String searchWindowID = "";
    private String searchWindowBusinessID = "";
    /**
     * salesPosReportID and recycleBinBillPosID both open SalesPosReport, told apart by the
     * isDeletedBill parameter (false for sales, true for the recycle bin).
     */
    private String salesPosReportID = "";
    private String deletePosReportID = "";
    private String taxPosReportID = "";
    private String materialsReportID = "";
    private String partsReportID = "";
    private String usersReportID = "";
    /**
     * bondMovementReportPosID and recycleBinBondPosID both open BondPosMovementReport, again with
     * isDeletedBill false or true.
     */
    private String bondReportPosID = "";
    private String bondMovementReportPosID = "";
    private String recycleBinBillPosID = "";
    private String recycleBinBondPosID = "";
    /**
     * Filled by reloadButtonCard when the user may view offers_materials; clickPart opens
     * OffersMaterials.
     */
    private String cardOffersMaterialsID = "";
    /**
     * Opens MigrateBilling. startPartSmartPOS sets it without a permission check; reloadButtonPos
     * sets it only for app types 1 and 11.
     */
    private String mergerBillingID = "";
    /**
     * Holds "delete_demo_DbID" only while DbOptions.isDemoDB() is true, otherwise "". clickPart
     * shows DemoDbDeleteDialog for it and then keeps matching instead of returning.
     */
    private String deleteDemoDbID = "";
    /**
     * Holds a fixed bill-pattern GUID, not a permission key; clickPart opens Bills with it after
     * the loaded bill patterns are compared.
     */
    private String billMarginsID = "";
    /**
     * Fixed key set by startPartDelivery; clickPart opens MapDelivery with
     * AppDatabase.patternsGuid1.
     */
    private String deliveryPosID = "";

    /**
     * Set by startPartActivation. clickPart opens a screen for one of these only when the field
     * still equals its own key and AppSettings.isActivationMode() holds.
     */
    private String activationOptionsID = "";
    private String activationReportID = "";
    private String activationMovementReportID = "";
    private String activationBalanceReportID = "";


    /**
     * The card, chart and list ids from here down are mostly set by reloadButtonCard, each to its
     * permission key or "" when AppSettings.canView refuses it.
     */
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
    /**
     * Set by reloadButtonBonds to "entry_bonds" or ""; it fills slot 0 of the bonds list and opens
     * EntryBonds.
     */
    private String entryBondsID = "";
    /**
     * startPartPocket sets these four to fixed bond-pattern GUIDs. clickPart opens BondsSmart for
     * revenue and expenses, Bonds for the journal voucher and MovementFund for movement fund.
     */
    private String revenueID = "";
    private String expensesID = "";
    private String journalVoucherID = "";
    private String movementFundID = "";
    /**
     * The pocket "balance" key; clickPart opens LedgerReport with type 1 for it, while
     * reportLedgerID opens the same screen with type 0.
     */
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

    /**
     * reloadButtonPos sets this when reports are enabled. reloadButtonCard sets it only when the
     * appointments entry is offered and otherwise leaves the previous value.
     */
    private String appointmentsID = "";
    private String reviewsID = "";
    private String reviewsReportID = "";
    private String cardPatientsID = "";
    private String cardAppointmentsID = "";
    private String cardTypeAppointmentsID = "";

    /**
     * The HR ids are set both by reloadButtonCard (with DbOptions.isOneWindow) and by
     * reloadButtonHR; the permanence ids are also gated by SettingsActivity.isPermanenceHR.
     */
    private String employeePermanenceID = "";
    private String cardEmployeesID = "";
    private String cardSalarySystemID = "";
    private String cardPermanencesID = "";
    private String permanenceReportID = "";
    private String cardHrPartsID = "";
    private String cardJobsID = "";
    private String cardWorkShiftID = "";
    /**
     * Set true by showCutomerScreen on its first call with tableCount 4. Later calls refresh the
     * existing display instead of creating one, and closeCutomerScreen closes the screen only
     * while the flag is set.
     */
    private boolean isShowCutomerScreen = false;

    //Backup at the start of each month
    private void backupStartMonth()
    {
        // Failures are logged under Acc1004 and not rethrown, so a failed monthly check does not
        // stop the post-login steps.
        try {
            // The monthly share prompt applies only when the working database is the local SQLite2
            // file.
            if (AppDatabase.getSql().typeSQL != ArbSQLClass.TypeSQL.SQLite2) return;
            if (AppDatabase.isReadOnly) return;
            // Limited to app types 1, 12, 11 and 14; the other app types return without prompting
            // or storing the month.
            if (AppSettings.appType != 1 && AppSettings.appType != 12 && AppSettings.appType != 11 && AppSettings.appType != 14) return;

            //Last backup
            int month = (new Date()).getMonth() + 1;
            // A stored value of 0 means no month has been recorded, so no prompt appears. Example:
            // stored 3, now 4 → the share dialog is posted and 4 is stored; stored 0, now 4 → no
            // dialog, and 4 is stored.
            if (SettingsActivity.startMonthBackup != 0
                    && SettingsActivity.startMonthBackup != month) {
                // shareBackupStartMonth builds an AlertDialog, which must be shown from the UI
                // thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        shareBackupStartMonth();
                    }
                });
            }

            // The month is written only when it changed, so this option is saved at most once per
            // month.
            if (SettingsActivity.startMonthBackup != month)
            {
                SettingsActivity.startMonthBackup = month;
                DbOptions.setIntOptionForUser(month,"startMonthBackup", "00000000-0000-0000-0000-000000000000");
            }

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1004", ex);
        }
    }


    private void checkBackupMain() {
        try {
            if (AppDatabase.getSql().typeSQL != ArbSQLClass.TypeSQL.SQLite2) return;

            Random rand = new Random();
            // nextInt(71) returns 0 to 70, so on each call about one chance in 71 starts the
            // backup check thread.
            int randNum = rand.nextInt(71);
            if (randNum != 31) return; // Check backup

            new CheckBackupThread().start();


        } catch (Exception ex) {
            ArbGlobal.addError("Acc751", ex);
        }
    }


    /**
     * h is the first month offset to inspect; the loop checks every offset from h to 10. For
     * example, h = 2 looks at backup folders 2 to 10 months old (nine folders), and checkPathSize
     * passes 1 to include last month.
     */
    private void checkHistoryBackup(final int h)
    {
        // The old-backup scan runs only when the database is the local SQLite2 file.
        if (AppDatabase.database.type != ArbSQLClass.TypeSQL.SQLite2) return;

        try {
            int j = h;
            while (j <= 10) {

                //Check each last backup
                Date date1 = new Date();
                // Steps back j months from today; the folder name for that month comes from
                // ReportHelper.getBackupFolderName.
                date1 = ArbDateTime.addMonth(date1, j * -1);

                final String folderName = ReportHelper.getBackupFolderName(date1, false);

                boolean exists = false;

                //Check common and alternative folder
                DbConfig config = AppDatabase.config;
                String externalDir = DbOptions.documentExternal;
                File dbFolder = BackupFileUtil.getBackupDir();

                try {
                    // When the backup dir is not writable, the month folder is searched for on the
                    // stored external document location through findSdFile. Otherwise it is a
                    // plain directory check under the backup dir.
                    if (dbFolder.canWrite() == false) {

                        // With no external location stored, the folder counts as absent.
                        if (externalDir.equals("") == false) {
                            try {

                                if (BackupFileUtil.findSdFile(config, dbFolder, externalDir, folderName, true) != null)
                                    exists = true;
                            } catch (Exception ex) {
                                ArbGlobal.addError("SD013", ex);
                            }
                        }
                    } else {
                        File file = new File(dbFolder, folderName);
                        boolean isDirectory = file.isDirectory();
                        if (isDirectory)
                            exists = true;
                    }
                } catch (Exception ex) {
                    ArbGlobal.addError("SD018", ex);
                }

                // A dialog is posted for every month folder that exists, so several old months can
                // produce several dialogs in a row.
                if (exists) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showMesDeleteHistoryBackup(folderName);
                        }
                    });
                }
                // j runs up to and including 10, so months older than 10 are not checked.
                j += 1;
            }

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1006", ex);
        }
    }

    private String getPosName1() throws Exception
    {
        // Reads the name of the PosPatterns row whose GUID is AppDatabase.posGuid, passing the
        // localized POS text as the default.
        return AppDatabase.getSqlConnection().getValueStr("PosPatterns", AppDatabase.getSchema(), "GUID = '" + AppDatabase.posGuid + "'",  getLang(R.string.pos));
    }

    private String getPosName2() throws Exception
    {
        // When pos2Guid equals the zero GUID the localized second-POS text is returned without a
        // query.
        if(AppDatabase.pos2Guid.equals("00000000-0000-0000-0000-000000000000"))
            return getLang(R.string.pos2);

        return  AppDatabase.getSqlConnection().getValueStr("PosPatterns", AppDatabase.getSchema(), "GUID = '" + AppDatabase.pos2Guid + "'",  getLang(R.string.pos2));
    }

    private void reloadBalance2(String field)
    {
        ArbGlobal.addMes("reloadBalance:" + field);
        try
        {

            boolean isBalanceQuick = false;
            // Quick balances need three things: the app type is not 14,
            // SettingsActivity.isShowBalancesQuick is on, and the user may view balances_screen.
            // If any fails, the balance texts are hidden.
            if(AppSettings.appType != 14 && SettingsActivity.isShowBalancesQuick && AppSettings.canView("balances_screen"))
                isBalanceQuick = true;
            if(isBalanceQuick == false)
            {
                // restartBalance changes views, so this method must run on the UI thread;
                // reloadBalance routes it there.
                restartBalance();
                return;
            }
            // MainBalanceLoader is started as a separate thread with this activity as its
            // argument.
            new MainBalanceLoader(this).start();
        } catch (Exception ex)
        {
            ArbGlobal.addError("Acc683", ex);
        }
    }

    private void startPartActivation() {
        try {
            final LinearLayout partsLayout = (LinearLayout) this.findViewById(R.id.layout_parts);
            // The layout is cleared before the activation-mode test, so outside activation mode
            // the parts area is left empty.
            runOnUiThread(new ClearLayoutTask10(partsLayout));

            if(AppSettings.isActivationMode() == false)return;

            // The manager is kept in AppContext; its agentName is read further down to gate the
            // sales bill report.
            AppContext.activationManager = new ActivationManager();
            if(AppContext.activationManager.checkDevice(this))
            {
                ActivationTask task = new ActivationTask(AppContext.activationManager, this);
                task.start();
            }

            // Activation mode uses one fixed bill pattern and two fixed bond patterns instead of
            // database rows. The bond entries have type 1, so clickPart opens Bonds for them.
            billsPatternsID = new PatternItem[1];
            billsPatternsID[0] = new PatternItem();
            billsPatternsID[0].guid = "8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2";
            billsPatternsID[0].name =  MainActivity.this.getLang(R.string.sales);



            bondsPatternsID = new PatternItem[2];
            bondsPatternsID[0] = new PatternItem();
            bondsPatternsID[0].guid = "8DD7CE8C-6272-6CD1-B2DD-89FD4D713CF2";
            bondsPatternsID[0].name = MainActivity.this.getLang(R.string.payment_voucher);
            bondsPatternsID[0].type = 1;

            bondsPatternsID[1] = new PatternItem();
            bondsPatternsID[1].guid = "8DD7CE8C-6299-6CD1-B2DD-99FD4D713CF2";
            bondsPatternsID[1].name = MainActivity.this.getLang(R.string.total_activation);
            bondsPatternsID[1].type = 1;



            // A pattern the user may not view gets an empty guid, which drops its button from the
            // panel arrays below.
            if(AppSettings.canView(billsPatternsID[0].guid) == false) billsPatternsID[0].guid = "";

            if(AppSettings.canView(bondsPatternsID[0].guid) == false) bondsPatternsID[0].guid = "";
            if(AppSettings.canView(bondsPatternsID[1].guid) == false) bondsPatternsID[1].guid = "";



            // The activation manager entry is offered when the user may view either
            // activation_options or activation_report.
            if(AppSettings.canView("activation_options") || AppSettings.canView("activation_report")) activationOptionsID = "activation_options"; else activationOptionsID = "";
            if(AppSettings.canView("activation_report")) activationReportID = "activation_report"; else activationReportID = "";
            if(AppSettings.canView("activation_movement_report")) activationMovementReportID = "activation_movement_report"; else activationMovementReportID = "";
            if(AppSettings.canView("activation_balance_report")) activationBalanceReportID = "activation_balance_report"; else activationBalanceReportID = "";

            if(AppSettings.canView("account_statement")) accountStatementID = "account_statement"; else accountStatementID = "";
            // The sales bill report is offered only when the permission holds and the manager's
            // agentName equals one of the two fixed names in this condition.
            if(AppSettings.canView("sales_bill_report") && (AppContext.activationManager.agentName.equals("Samer") || AppContext.activationManager.agentName.equals("Karim Nader")))
                salesBillReportID = "sales_bill_report"; else salesBillReportID = "";
            if(AppSettings.canView("report_ledger")) reportLedgerID = "report_ledger"; else reportLedgerID = "";

            if(AppSettings.canView("card_customers")) cardCustomersID = "card_customers"; else cardCustomersID = "";

            // guids, titles and icons are index-aligned, 14 entries each, with "-" as a separator.
            // cardUsersID is not assigned in this method, so it keeps whatever an earlier builder
            // left, "" at first.
            final String[] guids = {
                    activationOptionsID,
                    "-",

                    activationReportID,
                    activationMovementReportID,
                    activationBalanceReportID,
                    "-",

                    cardCustomersID,
                    bondsPatternsID[1].guid,
                    bondsPatternsID[0].guid,
                    billsPatternsID[0].guid,
                    accountStatementID,
                    salesBillReportID,
                    reportLedgerID,
                    cardUsersID
            };
            final String[] titles = {
                    getLang(R.string.activation_manager),
                    "-",
                    getLang(R.string.activation_report),
                    getLang(R.string.activation_record),
                    getLang(R.string.activation_balance_record),
                    "-",

                    getLang(R.string.card_customers_supplier),
                    bondsPatternsID[1].name,
                    bondsPatternsID[0].name,
                    billsPatternsID[0].name,
                    getLang(R.string.account_statement),
                    getLang(R.string.bills_report),
                    getLang(R.string.ledger),

                    getLang(R.string.card_users)
            };
            final int[] icons = {
                    R.drawable.arb_db_active, 0,
                    R.drawable.but_report_03, R.drawable.but_report_04, R.drawable.but_report_05,
                    0,
                    R.drawable.but_customers, R.drawable.but_entry_bond, R.drawable.but_bond,
                    R.drawable.but_invoice_default,

                    R.drawable.but_report_01,  R.drawable.but_report_02,  R.drawable.but_report_03,

                    R.drawable.but_users
            };

            // When checkPartMain rejects the id list, nothing is added and the cleared layout
            // stays empty.
            if (checkPartMain(guids) == false) return;

            runOnUiThread(new Runnable() {
                public void run() {

                    View view = getPartMain(getLang(R.string.activation), guids, titles, icons, isVerticalMain);
                    partsLayout.addView(view);

                }

            });
        } catch (Exception ex) {
            ArbGlobal.addError("Acc240", ex);
        }
    }

    public void chackActiveBlock() {
        try {

            boolean runNow = false;
            // Runs the activation lookup on every 15th app start. For example, indexRunApp 30 runs
            // it and 31 does not, unless AppDatabase.isForceCheck is set.
            if (ArbGlobal.indexRunApp % 15 == 0) runNow = true;
            if (AppDatabase.isForceCheck) runNow = true;

            int vCode = ArbGlobal.getVersionCode(MainActivity.this);

            // A changed version code forces a check. The new code is stored and saved only for a
            // licensed build, so an unlicensed build keeps the old code and is not forced by a
            // version change.
            if (vCode != DbOptions.versionCodeCheck) {


                if (AppSettings.isUnlicensed() == false) {
                    DbOptions.versionCodeCheck = vCode;
                    DbOptions.saveSettingsNow();
                    runNow = true;
                }
            }


            if (runNow) {
                ActivationChecker t = new ActivationChecker();
                try {
                    // The flag is set before the thread starts, marking this checker as in use by
                    // LookupThread.
                    if (t.isInitialized == false) {
                        t.isInitialized = true;

                        ArbGlobal.addMes("Chack: OK");

                        LookupThread th = new LookupThread(t, MainActivity.this);
                        th.start();
                    }

                } catch (Exception ex) {
                    ArbGlobal.addError("DB055", ex);
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1116", ex);
        }
    }

    public void checkUpdate(final UpdateMode updateMode) {
        // The checker object is created before the licence test, but it is used only when the
        // update check goes ahead.
        final UpdateChecker dialog = new UpdateChecker();

        if (AppSettings.isUnlicensed()) return;


        // A manual check shows an indeterminate progress dialog and stores it on the UpdateChecker
        // that BillSaveThread receives; an automatic check shows no dialog.
        if (updateMode == UpdateMode.Manual) {
            dialog.progressDialog = ProgressDialog.show(MainActivity.this, "", AppDatabase.getText(R.string.loading_please_wait), true);
        }

        BillSaveThread t = new BillSaveThread(dialog, MainActivity.this,  updateMode);
        t.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isMainActivity = true;
        ArbDeveloper.reloadDeveloperOption(this);
        // A developer build raises ArbConst.maxMessage to 1,000,000,000.
        if (ArbDeveloper.isDeveloperApp(this))
            ArbConst.maxMessage = 1000000000;
        MessageConfig.showMes = ArbDeveloper.isViewMes;
        String pName = getPackageName();
        // Program type follows the installed package
        if (pName.equals("com.taldavik.account")) {
            AppSettings.appType = 1;
            AppSettings.appGuid = "01c8f367-5c32-42ec-a072-d2cb3ad0190b";
        } else if (pName.equals("com.taldavik.business"))
            AppSettings.appType = 12;
        else if (pName.equals("com.taldavik.pos"))
            AppSettings.appType = 11;
        else if (pName.equals("com.taldavik.distribution"))
            AppSettings.appType = 7;
        else if (pName.equals("com.taldavik.waiter"))
            AppSettings.appType = 2;
        else if (pName.equals("com.taldavik.menu"))
            AppSettings.appType = 5;
        else if (pName.equals("com.taldavik.delivery"))
            AppSettings.appType = 3;
        else if (pName.equals("com.taldavik.admin"))
            AppSettings.appType = 10;
        else if (pName.equals("com.taldavik.orders"))
            AppSettings.appType = 6;
        else if (pName.equals("com.taldavik.display"))
            AppSettings.appType = 8;
        else if (pName.equals("com.taldavik.smartpos"))
            AppSettings.appType = 14;
        else if (pName.equals("com.taldavik.activation"))
            AppSettings.appType = 15;
        ArbDeveloper.isDeveloperApp(this);
        DbConfig config = AppDatabase.config;
        try {
            // Default font size before the saved preference is read: Medium on tablets, Small on
            // phones.
            FontSize fontSize = FontSize.Medium;
            FontSize fontSizeNormal = FontSize.Small;
            if (ArbGlobal.isTab(this))
                DbOptions.typeSize = fontSize;
            else
                DbOptions.typeSize = fontSizeNormal;
            ArbGlobal.addMes("---------------reloadRegister: " + DbOptions.getPrefsName());
            // Defaults that follow the app type; the saved preferences read below can override
            // both isAppOffline and isScreenLandscape.
            DbOptions.isAppOffline = AppSettings.appType == 7;
            DbOptions.isScreenLandscape = (AppSettings.appType == 1
                    || AppSettings.appType == 12 || AppSettings.appType == 11
                    || AppSettings.appType == 8 || AppSettings.appType == 6);
            // Every key falls back to the current DbOptions value (or "" for the login fields), so
            // a missing key leaves the defaults set above in place.
            SharedPreferences sharedPref = getSharedPreferences(DbOptions.getPrefsName(),
                    Context.MODE_PRIVATE);
            DbOptions.keyRegister = sharedPref.getString("keyRegister", DbOptions.keyRegister);
            DbOptions.dataSourceSuffix = sharedPref.getString("database", DbOptions.dataSourceSuffix);
            DbOptions.isStartHelp = sharedPref.getBoolean("isStartHelp", DbOptions.isStartHelp);
            DbOptions.indexSelectDB = sharedPref.getInt("indexSelectDB", DbOptions.indexSelectDB);
            DbOptions.login_user = sharedPref.getString("login_user", DbOptions.login_user);
            DbOptions.serverDB = sharedPref.getString("serverDB", DbOptions.serverDB);
            DbOptions.loginUserName = sharedPref.getString("loginUserName", "");
            DbOptions.loginUserPass = sharedPref.getString("loginUserPass", "");
            DbOptions.isScreenLandscape = sharedPref.getBoolean("isScreenLandscape", DbOptions.isScreenLandscape);
            DbOptions.customerRegister = sharedPref.getString("customerRegister", DbOptions.customerRegister);
            DbOptions.phoneRegister = sharedPref.getString("phoneRegister", DbOptions.phoneRegister);
            DbOptions.emailRegister = sharedPref.getString("emailRegister", DbOptions.emailRegister);
            DbOptions.lastLoginUserGuid = sharedPref.getString("lastLoginUserGUID", DbOptions.lastLoginUserGuid);
            DbOptions.versionLow = sharedPref.getInt("versionLow", DbOptions.versionLow);
            DbOptions.isAppOffline = sharedPref.getBoolean("isAppOffline", DbOptions.isAppOffline);
            DbOptions.displayCountry = sharedPref.getString("displayCountry", "");
            DbOptions.isBuyingSubscription = sharedPref.getBoolean("isBuyingSubscription", DbOptions.isBuyingSubscription);
            DbOptions.isLogAutomaticallyDB = sharedPref.getBoolean("isLogAutomaticallyDB", DbOptions.isLogAutomaticallyDB);
            DbOptions.displayAgent = sharedPref.getString("displayAgent", "");
            DbOptions.indexRunActivity = sharedPref.getInt("indexRunActivity", DbOptions.indexRunActivity);
            DbOptions.documentSDCard = sharedPref.getString("documentSDCard", DbOptions.documentSDCard);
            DbOptions.documentExternal = sharedPref.getString("documentExternal", DbOptions.documentExternal);
            DbOptions.isTimeoutServerBig = sharedPref.getBoolean("isTimeoutServerBig", DbOptions.isTimeoutServerBig);
            DbOptions.isSyncAllUsers = sharedPref.getBoolean("isSyncAllUsers", DbOptions.isSyncAllUsers);
            DbOptions.serialNumber = sharedPref.getString("serialNumber", DbOptions.serialNumber);
            // The key is stored as "diviceInfo"; renaming this string would make the saved device
            // info unreadable.
            DbOptions.deviceInfo = sharedPref.getString("diviceInfo", DbOptions.deviceInfo);
            DbOptions.deviceGUID = sharedPref.getString("deviceGUID", DbOptions.deviceGUID);
            DbOptions.fingerprintGUID = sharedPref.getString("fingerprintGUID", DbOptions.fingerprintGUID);
            DbOptions.activityID = sharedPref.getInt("activityID", DbOptions.activityID);
            // The font size is stored as an int: 0 Small, 1 Medium, 2 Large. The default is
            // derived from the current size, and any stored value other than 0 or 1 (for example
            // 5) becomes Large.
            int t = 2;
            if (DbOptions.typeSize == FontSize.Small)
                t = 0;
            else if (DbOptions.typeSize == FontSize.Medium)
                t = 1;
            t = sharedPref.getInt("typeSize", t);
            if (t == 0)
                DbOptions.typeSize = FontSize.Small;
            else if (t == 1)
                DbOptions.typeSize = FontSize.Medium;
            else
                DbOptions.typeSize = FontSize.Large;
            DbOptions.isVerticalMain = sharedPref.getBoolean("isVerticalMain", DbOptions.isVerticalMain);
            // Restored here and incremented after super.onCreate, so the first start after install
            // sees indexRunApp 1.
            ArbGlobal.indexRunApp = sharedPref.getInt("indexRunApp", ArbGlobal.indexRunApp);
            DbOptions.isRunServerSQL = sharedPref.getBoolean("isRunServerSQL", DbOptions.isRunServerSQL);
            DbOptions.isRunServerHosts = sharedPref.getBoolean("isRunServerHosts", DbOptions.isRunServerHosts);
            DbOptions.isLoginUserAuto = sharedPref.getBoolean("isLoginUserAuto", DbOptions.isLoginUserAuto);
            DbOptions.isSyncOnlyLatest = sharedPref.getBoolean("isSyncOnlyLatest", DbOptions.isSyncOnlyLatest);
            DbOptions.versionCodeCheck = sharedPref.getInt("versionCodeCheck", DbOptions.versionCodeCheck);
            DbOptions.versionCodePackage = sharedPref.getInt("versionCodePackage", DbOptions.versionCodePackage);
            DbOptions.checkUpdateText = sharedPref.getString("checkUpdate", DbOptions.checkUpdateText);
            ArbGlobal.addMes("isScreenLandscape: " + DbOptions.isScreenLandscape);
        } catch (Exception ex) {
            ArbGlobal.addError("DB065", ex);
        }
        // All saved options are loaded before the base class onCreate runs.
        super.onCreate(savedInstanceState);
        isEnableFAV = true;
        ArbSystem.enableWeb4();
        // The layout is chosen once from the restored option; setScreenRotate rebuilds the parts
        // but does not switch the layout.
        isVerticalMain = DbOptions.isVerticalMain;
        if (isVerticalMain)
            setContentView(R.layout.main_vertical);
        else
            setContentView(R.layout.main);
        try {
            ArbGlobal.addMes("*****CreateMain");
            AppContext.mainActivity = this;
            reloadSecurity();
            // Counts app starts. Past 1,000,000 it wraps to 10, not 0, so the first-run checks
            // (indexRunApp <= 1 in showProgramAfterLogin and backupAutoDate) do not fire again
            // after the wrap.
            ArbGlobal.indexRunApp++;
            if (ArbGlobal.indexRunApp > 1000000)
                ArbGlobal.indexRunApp = 10;
            ArbGlobal.addMes("--indexRunApp" + ArbGlobal.indexRunApp);
            // The new run count is saved at once, so it survives even if start-up fails later.
            DbOptions.saveSettingsNow();
            startTimer(25);
            ImageView imageCloseAll = findViewById(R.id.imageCloseAll);
            // A short tap closes every open screen; a long tap shows the processor messages.
            imageCloseAll.setOnClickListener(new CloseAllClickListener());
            imageCloseAll.setOnLongClickListener(new ProcessorMesLongClickListener());
            reloadAgents();
            // On landscape tablets the splash spacer stays INVISIBLE and keeps its space;
            // otherwise it is GONE and takes no space.
            if (DbOptions.isScreenLandscape && ArbGlobal.isTab(this))
                findViewById(R.id.textSplashSpace).setVisibility(View.INVISIBLE);
            else
                findViewById(R.id.textSplashSpace).setVisibility(View.GONE);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc241", ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Closes the AccountSession that showProgramAfterLogin created.
            if (AppContext.session != null)
                AppContext.session.close();
            // hostsSQL is closed only for app types 1 and 11 on a local SQLite2 database;
            // serverSQL is closed below for types 1, 11, 12 and 13 under the same database
            // condition.
            if ((AppSettings.appType == 1 || AppSettings.appType == 11)
                    && AppDatabase.sqlClass.type == ArbSQLClass.TypeSQL.SQLite2) {
                if (hostsSQL != null)
                    hostsSQL.close();
            }
            if ((AppSettings.appType == 1 || AppSettings.appType == 11
                    || AppSettings.appType == 12 || AppSettings.appType == 13)
                    && AppDatabase.sqlClass.type == ArbSQLClass.TypeSQL.SQLite2) {
                if (serverSQL != null)
                    serverSQL.close();
            }
            PrinterDisplay.connected = false;
            // With tableCount 2 a service is bound, so it is unbound here; a failure is logged
            // under Acc123.
            if (DbOptions.tableCount == 2) {
                try {
                    AppContext.mainActivity.unbindService(ServiceManager.connection);
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc123", ex);
                }
            }
        } catch (Exception ex) {
        }
        // Other exceptions during cleanup are swallowed so that super.onDestroy still runs.
        super.onDestroy();
    }

    public final class CloseAllClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            try {
                // isShowProgram is set before closeAll runs.
                isShowProgram = true;
                closeAll();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc528", ex);
            }
        }
    }

    public final class ProcessorMesLongClickListener implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View v) {
            showProcessorMes();
            // Returning true consumes the long click, so no normal click follows it.
            return true;
        }

    }

    @Override
    public ConnectionResult openConnection2() {
        ConnectionResult result = ConnectionResult.Error;
        ArbGlobal.addMes("******openConnection");
        DbConfig config = AppDatabase.config;
        try {
            // Opens the app's own local file named "Database". An open failure leaves arbDb
            // unopened and goes straight to the connection choice below.
            AppDatabase.arbDb = new ArbDbSQL(this, "Database", false);
            if (AppDatabase.arbDb.open()) {
                boolean isExists = AppDatabase.arbDb.checkOptionsExists();
                String version = "";
                if (isExists) {
                    // The Options row with key 'Version' marks whether the table script has been
                    // applied.
                    version = AppDatabase.arbDb.getValueStr("Options", "Name", "key = 'Version'", "");
                }
                // When the marker is not "data", the tables_db script runs and the marker is
                // rewritten. Deleting before inserting keeps exactly one Version row, so on later
                // starts the script is skipped.
                if (!version.equals("data")) {
                    AppDatabase.arbDb.executeFile(R.raw.tables_db, ArbSQLClass.ConvertFile.None);
                    AppDatabase.arbDb.execSQL(" delete from Options where key = 'Version' ");
                    AppDatabase.arbDb.execSQL(" insert into Options ( key, Name) values ('Version', 'data')");
                }
                AppDatabase.initDatabase();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB190", ex);
        }
        // After the first call the default-database and offline-copy selection is skipped and the
        // base class opens the current connection.
        if (!isStartOpenConnection)
            return super.openConnection2();
        try {
            // Cleared before the work, so a failure below does not make the next call repeat this
            // branch.
            isStartOpenConnection = false;
            if (DbOptions.isAppOffline) {
                // The server chosen opens with its offline copy: once a sync has filled the copy, the
                // app works on it (AppDatabase.getDb) and the menu's Sync sends what was saved there.
                // With the server down the copy opens alone: the server's connection is kept for the
                // sync, which opens it again when it checks it (checkConnect).
                if (AppDatabase.arbDb.getCount("db", "IsView = 1") == 1) {
                    openDefaultDatebase();
                    result = super.openConnection2();
                    // The server counts as down when the base open failed, AppDatabase reports it
                    // offline, and the chosen connection is not a local SQLite2 file.
                    boolean isServerDown = result != ConnectionResult.Success && !AppDatabase.isServerOnline && AppDatabase.connection.type != ArbSQLClass.TypeSQL.SQLite2;
                    if (isServerDown)
                        AppDatabase.setOpenDatabase(AppDatabase.dbConnection = new ArbDbSQL(this, AppDatabase.connection, false), AppDatabase.connection);
                    // The offline copy is used only for a non-local database, and only when the
                    // open succeeded or the server is down, and SyncHelper.openOfflineDatabase
                    // succeeds.
                    if ((result == ConnectionResult.Success || isServerDown) && !AppDatabase.isLocalDatabase() && SyncHelper.openOfflineDatabase(this)) {
                        AppDatabase.syncEnabled = true;
                        // The app counts as offline when the offline copy already holds Users
                        // rows, that is, after a sync has filled it.
                        AppDatabase.isOffline = AppGlobals.offlineDb.getCount("Users") > 0;
                        AppDatabase.offlineConnection = AppDatabase.isOffline;
                        // With the server down and a filled copy, settings and translations are
                        // loaded from the copy and the open is reported as Success.
                        if (isServerDown && AppDatabase.isOffline) {
                            AppDatabase.loadDatabaseInfo();
                            DbOptions.reloadMemorySetting();
                            AppDatabase.loadTranslations(AppDatabase.getDb());
                            result = ConnectionResult.Success;
                        }
                    }
                }
            } else if (AppDatabase.arbDb.getCount("db", "IsView = 1") == 1) {
                openDefaultDatebase();
                return super.openConnection2();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc513", ex);
        }
        // Error is returned when no single row was selected, or when the offline path ends without
        // success.
        return result;
    }

    @Override
    public void showProgramAfterLogin() {
        super.showProgramAfterLogin();
        try {
            // Resets the default text and factor for the new login before any screen uses them.
            AppDatabase.defaultText = "";
            AppDatabase.defaultFactor = 1.0;
            // A fresh session is created on every login; onDestroy closes the current one.
            AppContext.session = new AccountSession();
            if (AppSettings.appType == 1) {
                // App type 1 shows the printer test dialog when
                // SettingsActivity.isTestPrintersStartup is on.
                if (SettingsActivity.isTestPrintersStartup)
                    new StartupDialog();
            }
            // On the first run (indexRunApp <= 1) the balance is reloaded directly and no sync is
            // tried. Otherwise the balance is reloaded only when showSyncOffline did not start a
            // sync.
            if (ArbGlobal.indexRunApp <= 1 || !showSyncOffline(this, true))
                reloadBalance("AfterLogin");
            refreshServer();
            addUserLog(UserLogAction.Login);
            // Hides the splash and shows the main and favourites layouts; this and the balance
            // reset touch views, so they run on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        findViewById(R.id.linearLayoutSplash).setVisibility(View.GONE);
                        findViewById(R.id.linearLayoutMain).setVisibility(View.VISIBLE);
                        findViewById(R.id.layoutFavorites).setVisibility(View.VISIBLE);
                        restartBalance();
                        ServiceManager.bind();
                        if (DbOptions.isCashDrawerOn)
                            showMesDialog(R.string.mes_warning_fiscal_year_locked);
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc1003", ex);
                    }
                }
            });
            checkLastVersion();
            runOnUiThread(new Runnable() {
                public void run() {
                    // The daily auto-backup and the location timer are started from the UI thread;
                    // startLocation creates its Handler there.
                    if (SettingsActivity.isAutoBackup)
                        backupAutoDate();
                    startLocation();
                }
            });

            // Records the login location with type 0 and the zero GUID, when location saving is
            // on.
            saveLocation(0, "00000000-0000-0000-0000-000000000000");
            checkPathSize();
            // Scans for existing backup folders from 2 to 10 months old.
            checkHistoryBackup(2);
            permissionREAD_PHONE_STATE();
            // -1 means no screen is set to open at start; otherwise checkRunActivityStart opens
            // one.
            if (DbOptions.indexRunActivity != -1)
                runOnUiThread(new Runnable() {
                    public void run() {
                        checkRunActivityStart();
                    }
                });
            AppDatabase.checkStartupState();
            // Passing true applies the start-up rules of showNewWhat (skip when the stored version
            // code matches).
            showNewWhat(true);
            showStartHelp();
            // Runs on the calling thread; it posts its own dialog to the UI thread when needed.
            backupStartMonth();
            if (AppSettings.appType == 1 || AppSettings.appType == 11) {
                if (SettingsActivity.isActiveCallLog || SettingsActivity.isSaveCallLog)
                    startIncomingCall();
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    checkBackupMain();
                }
            });
            if (AppSettings.appType == 1 || AppSettings.appType == 12
                    || AppSettings.appType == 11 || AppSettings.appType == 14) {
                // For app types 1, 12, 11 and 14 with branch mode 0, maxRetries 4, system type 3
                // and a branch other than the zero GUID, every Branchs row with TaxSystem 0 is set
                // to 1 and stamped with the current ModifiedDate.
                if ((AppDatabase.branch.mode == 0) && DbOptions.maxRetries == 4 && AppDatabase.getSystemType(false) == 3
                        && !AppDatabase.branch.guid.equals("00000000-0000-0000-0000-000000000000")) {
                    String sq = "update Branchs set TaxSystem = 1, ModifiedDate = '" + AppDatabase.getDateTimeNow() + "' where TaxSystem = 0";
                    AppDatabase.getSql().execSQL(sq);
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1004", ex);
        }
    }

    @Override
    public void showStartHelp() {
        try {
            // The help screen opens once: the flag is cleared and saved before the activity
            // starts, and only app type 1 shows it.
            if (DbOptions.isStartHelp && AppSettings.appType == 1) {
                DbOptions.isStartHelp = false;
                DbOptions.saveSettingsNow();
                startActivity(new Intent(this, HelpActivity.class));
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc515", ex);
        }
    }

    @Override
    public void saveLocation(final int index, final String guid) {
        // The base class runs first; the location request below happens only when
        // SettingsActivity.isSaveLocation is on.
        super.saveLocation(index, guid);
        if (!SettingsActivity.isSaveLocation)
            return;
        try {
            LocationHelper location = new LocationHelper();
            // The callback passes the reported location, together with the index and guid of this
            // call, to saveLocation2, which stores it on a separate thread.
            location.onLocation = new LocationHelper.LocationListener() {
                @Override
                public final void onLocation(final ArbClass.ArbTLocation loc) {
                    try {
                        saveLocation2(loc, index, guid);
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc753", ex);
                    }
                }
            };
            final LocationHelper locationHelper = location;
            // The location request is made on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        locationHelper.requestLocation(MainActivity.this);
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc753", ex);
                    }
                }
            });
        } catch (Exception ex) {
            ArbGlobal.addError("Acc753", ex);
        }
    }

    @Override
    public void setStyle(int style) {
        try {
            try {
                DbOptions.screenMode = style;
                // The style is saved twice, under the current user and under the zero GUID. A
                // failure while saving is logged, but reloadStyle still runs.
                DbOptions.setIntOptionForUser(style, "styleIndex", DbOptions.getCurrentUserGuid());
                DbOptions.setIntOptionForUser(DbOptions.screenMode, "styleIndex", "00000000-0000-0000-0000-000000000000");
            } catch (Exception ex) {
                ArbGlobal.addError("Acc326", ex);
            }
            reloadStyle();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc246", ex);
        }
    }

    @Override
    public void showSetting() throws Exception {
        super.showSetting();
    	// For app types 2, 3 and 5 the Hosts row of this host must allow settings; the default
    	// passed for a missing value is true.
    	if (AppSettings.appType == 2 || AppSettings.appType == 3
    			|| AppSettings.appType == 5) {
    		if (!AppDatabase.getHostsDb().getValueBool("Hosts", "IsSetting",
    				"GUID = '" + AppDatabase.hostGuid + "'", true)) {
    			AppDatabase.showMessage(R.string.mes_you_permission_access);
    			return;
    		}	
    	}
        // Settings open only when the user may view "setting"; without that permission nothing
        // happens and no message is shown.
        if (AppSettings.canView("setting"))
            showActivityReconnect(SettingMain.class);
    }

	//*********************************************************************************************
	public boolean showSyncOffline(final BaseActivity activity , final boolean isStartApp)
	{
		try
		{
			if (AppDatabase.database == null)
			{
				// Without an open database the manual call warns that a restart is needed; the
				// start-up call stays silent.
				if (!isStartApp) AppDatabase.showMessage(R.string.mes_must_restart_program);
				return false;
			}

			ArbGlobal.addMes("showSyncOffline:00");
			if (isStartApp) ArbGlobal.addMes("showSyncOffline:isStartApp");
			if (AppDatabase.offlineConnection) ArbGlobal.addMes("showSyncOffline:isConOffline1");

			// A manual call clears offlineConnection, so a manual sync goes ahead even after an
			// offline start. Example: isStartApp false with offlineConnection true → the flag is
			// cleared and the checks below continue; isStartApp true → return false.
			if (AppDatabase.offlineConnection && !isStartApp) AppDatabase.offlineConnection = false;

			if (AppDatabase.offlineConnection) //اگر حالت خط آفلاین باشد 
			{
				ArbGlobal.addMes("showSyncOffline:01");
				return false;
			}
			else if ( (isStartApp && !DbOptions.isSyncStartup2) || 
					  (AppDatabase.connection.type == ArbSQLClass.TypeSQL.SQLite2) )
			{
				ArbGlobal.addMes("showSyncOffline:02");
				return false;			
			}

			ArbGlobal.addMes("showSyncOffline:03");
			// StartSyncTask is posted to the given activity's UI thread, not necessarily to this
			// one.
			activity.runOnUiThread(new StartSyncTask(activity, isStartApp));

			return true;
		}
		catch (Exception e)
		{
			ArbGlobal.addError("Acc247", e);
			return false;			
		}
	}
    
	//*********************************************************************************************
	public void startDemoDB2()
	{
		try
		{
			// Builds an AlertView over the current database and the held names, then adds the demo
			// tables. This runs on CreateDemoTask's thread, not on the UI thread.
			AlertView alertView = new AlertView(AppDatabase.getDatabase(), HoldNames.getNames());
			alertView.selectAll = true;

			alertView.addTable("Tables", true);
			alertView.addTable("Parts", true);
			alertView.addTable("Groups", true);
			alertView.addTable("Taxes", true);
			alertView.addTable("Materials", true);
			alertView.addTable("Notes", true);

			// Table texts are switched to the demo language after the tables are added.
			changeLanguageTable1Demo();

			// The isDemoDB option is stored after the tables are created, so a failure above
			// leaves it unset.
			DbOptions.setBoolOptionForUser("isDemoDB", true, "00000000-0000-0000-0000-000000000000");
		}
		catch (Exception e) {ArbGlobal.addError("Acc077", e);}
	}
	
	//*********************************************************************************************
	private void backupAutoDate()
	{
		new Thread()
    	{
    		@Override
    		public final void run()
    		{
    		 	try
    		 	{
    		 		// Skipped on the first run of the app.
    		 		if (ArbGlobal.indexRunApp <= 1) return;

    		 		String date = AppDatabase.getDateNow();
    		 		String value = DbOptions.getOptionValue("backupAutoDate" , "", "00000000-0000-0000-0000-000000000000");
    		 		// Backs up at most once per date: the stored date is compared with today, and
    		 		// today's date is stored only after DatabaseBackup.backup returns, so a failed
    		 		// backup is tried again on the next start.
    		 		if (!date.equals(value))
    		 		{
        				DatabaseBackup.backup(MainActivity.this, AppDatabase.getDatabase(), DbOptions.isPinRequired, DbOptions.isPinOk, false);
        				DbOptions.saveOption("backupAutoDate", date, "00000000-0000-0000-0000-000000000000");
    		 		}
    		 	}
    		 	catch (Exception e) {ArbGlobal.addError("Acc351", e);}
    		}
    	}.start();    
	}
	
	//---------------------------------------------------------------------------------------------
	private void checkRunActivityStart()
	{
		try
		{
			// Only app type 8 (display) opens a screen at start. indexRunActivity 0 opens the
			// display screen, and any other value opens the role system screen.
			if (AppSettings.appType == 8)
			{
				MenuPart partItem = new MenuPart();
				// displayScreenID and roleSystemScreenID are set by startPartDisplay; setUser runs
				// startPart before showProgramAfterLogin posts this method, so they are filled by
				// then.
				partItem.id = DbOptions.indexRunActivity == 0 ? displayScreenID : roleSystemScreenID;

				clickPart(partItem);
			}
		}
		catch (Exception e) {ArbGlobal.addError("Acc999", e);}
	}
	
	//---------------------------------------------------------------------------------------------
	final double getBalancePOS()
    {
		 try
         {

    		 DbConfig con =  AppDatabase.config;
    		 // Sums TotalNet of this user's closed (StateBill 2), non-deleted, non-exported POS
    		 // bills, and subtracts bills whose pattern has TypeMerge 1. Example: a 100 sale and a
    		 // 30 TypeMerge-1 bill give 70.
    		 String query = 
	    		" select sum(TotalNet *  case PosPatterns.TypeMerge    when 1 then -1    else 1  end) as Total from Pos  " + 
	    		"inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID  " + 
	    		"where (StateBill = " + Integer.toString(2) + ") and (IsRecycleBin = 0) and (IsExport = 0) and " +
                "(Pos.UserGUID = '" + AppDatabase.userGuid + "') ";

    		 ArbDbCursor curDoc = null;
		 	 try
		 	 {
		 		curDoc = AppDatabase.getDatabase().rawQuery(query);
	    		curDoc.moveToFirst();

	    		if (!curDoc.isAfterLast()) 
	    		return curDoc.getDouble("Total") ;
		 	 }
		 	 finally
		 	 {
		 		// The cursor is closed in finally, including on the early return with the total.
		 		if (curDoc != null) curDoc.close();
		 	 }
         }
         catch (Exception e) {ArbGlobal.addError("Acc665" , e);}

		 // Returns 0 when no row comes back or the query fails.
		 return 0 ; 
    }

	//*********************************************************************************************
    private boolean permissionMANAGE_EXTERNAL_STORAGE() 
	{
	    // Returns false without asking for anything; showProgram ignores the result.
	    return false;
	}


	//*********************************************************************************************
    private SpinnerItems reloadButtonBills()
    {
    	@SuppressWarnings("resource")
		ArbDbCursor curDoc        = null;
    	SpinnerItems spinnerItems = new SpinnerItems();
    	try
    	{
    		int IndexId              = -1;
    		
            // Patterns of Type 0 are left out; ordering by Type keeps each type together, which
            // the separator loop below relies on.
            String query = " select GUID, " + AppDatabase.getNameExpression() + " as Name, Type, BillType from BillsPatterns " +
                           " where (IsView = 1) and (Type <> 0) "; 

    		if (AppSettings.appType == 7)
    		{
    			// The distribution app (type 7) lists only type-1 bill patterns.
    			query += " and (Type = 1) ";
    		}

    		query += " order by Type, Ord ";

    		try 
    		{
	    		curDoc = AppDatabase.getDatabase().rawQuery(query);

	    		// Sized by row count, so index positions match the query order.
	    		billsPatternsID = new PatternItem[curDoc.getCountRow()];
	    		
	    		curDoc.moveToFirst();
	    		
	    		while (!curDoc.isAfterLast())
	    		{
	    			IndexId ++;
	    			billsPatternsID[IndexId] = new PatternItem();
	    			billsPatternsID[IndexId].guid			= curDoc.getGuid("GUID");
	    			billsPatternsID[IndexId].name			= curDoc.getStr("Name");
	    			billsPatternsID[IndexId].type			= curDoc.getInt("Type");
	    			billsPatternsID[IndexId].billType		= curDoc.getInt("BillType");

	    			// A pattern the user may not view keeps its row but gets an empty guid and
	    			// name, so it becomes a hidden entry.
	    			if (!AppSettings.canView(billsPatternsID[IndexId].guid))
	    			{
	    				billsPatternsID[IndexId].guid		= "";
		    			billsPatternsID[IndexId].name		= "";
	    			}

	    			curDoc.moveToNext();
	    		}
			}
    		finally 
    		{
    			if (curDoc != null) curDoc.close();
    		}        		

    		int i, j;
    		// The arrays have 20 slots beyond the bill patterns. They hold the type separators,
    		// the separator after the bills, and every assemble and transfer entry appended below,
    		// so those must fit in the spare slots.
    		spinnerItems.names			= new String [billsPatternsID.length + 20];
    		spinnerItems.codes			= new String [billsPatternsID.length + 20];
    		spinnerItems.numbers        = new int    [billsPatternsID.length + 20];

    		j = -1;
			// lastType starts at 1, so type-1 patterns get no leading separator. Example: types 1,
			// 1, 2 give A, B, "-", C.
			int lastType				= 1;
    		for (i = 0; i < billsPatternsID.length; i++)
    		{
				if (lastType != billsPatternsID[i].type)
				{
					j++;
					spinnerItems.names[j]		= "-";
					spinnerItems.codes[j]		= "-";
					spinnerItems.numbers[j]     = 0;

					lastType = billsPatternsID[i].type;
				}


	    		j++ ;
	    		spinnerItems.names[j]    = billsPatternsID[i].guid;
	    		spinnerItems.codes[j]    = billsPatternsID[i].name;
				// Icon choice: for type-1 patterns, BillType 0 to 3 picks purchase, sales,
				// purchase return or sales return; everything else gets the default invoice icon.
				if (billsPatternsID[i].billType == 0 && 
				billsPatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_invoice_purchase;
				else if (billsPatternsID[i].billType == 1 && 
				billsPatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_invoice_sales;
				else if (billsPatternsID[i].billType == 2 && 
				billsPatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_invoice_purchase_return;
				else if (billsPatternsID[i].billType == 3 && 
				billsPatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_invoice_sales_return;
				else
                spinnerItems.numbers[j]     = R.drawable.but_invoice_default;
	    	}                            
			// One separator after the bill patterns; its numbers slot keeps the array default 0.
			j++;
			spinnerItems.names[j]    = "-";
			spinnerItems.codes[j]    = "-";

    		query  = " select GUID, " + AppDatabase.getNameExpression() + " as Name, Type from AssemblePatterns " +
    				 "where (IsView = 1) ";

    		query += " order by Ord ";

    		curDoc = null;
    		try
    		{
	    		curDoc = AppDatabase.getDatabase().rawQuery(query);

	    		// Assemble patterns are listed in Ord order, with no separators between them.
	    		assemblePatternsID = new PatternItem[curDoc.getCountRow()];

	    		curDoc.moveToFirst();

		    	IndexId = -1;
		    	while (!curDoc.isAfterLast())
		    	{
		    		IndexId ++;
		    		assemblePatternsID[IndexId] = new PatternItem();
			    	assemblePatternsID[IndexId].guid			= curDoc.getGuid("GUID");
			    	assemblePatternsID[IndexId].name			= curDoc.getStr("Name");
			    	assemblePatternsID[IndexId].type			= curDoc.getInt("Type");

	    			if (!AppSettings.canView(assemblePatternsID[IndexId].guid))
	    			{
	    				assemblePatternsID[IndexId].guid		= "";
		    			assemblePatternsID[IndexId].name		= "";
	    			}

		    		curDoc.moveToNext();
		    	}
	    	}
	    	finally
	    	{
	    		if (curDoc != null) curDoc.close();
	    	}

		    for (i = 0; i < assemblePatternsID.length; i++)
		    {	
			    j++ ;
			    spinnerItems.names[j]    = assemblePatternsID[i].guid;
			    spinnerItems.codes[j]    = assemblePatternsID[i].name;
			    		
			    // Type 1 shows the collect icon; any other type shows the disassembly icon.
			    if (assemblePatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_collect;
			    else
                spinnerItems.numbers[j]     = R.drawable.but_disassembly;
		    }

			// Only transfer patterns whose out-pattern is a bill pattern with IsAutoEntry 0 are
			// listed.
			query  = 
            " select GUID, " + AppDatabase.getNameExpression() + " as Name from TransferPatterns " +
			" where (IsView = 1) " +
			" and PatternsOutGUID in " +
				"(select BillsPatterns.GUID from BillsPatterns where BillsPatterns.IsAutoEntry = 0) ";

			query += " order by Ord ";

			curDoc = null;
			try
			{
				curDoc = AppDatabase.getDatabase().rawQuery(query);

				transferPatternsID = new PatternItem[curDoc.getCountRow()];

				curDoc.moveToFirst();

				IndexId = -1;
				while (!curDoc.isAfterLast())
				{
					IndexId ++;
					transferPatternsID[IndexId] = new PatternItem();
					transferPatternsID[IndexId].guid			= curDoc.getGuid("GUID");
					transferPatternsID[IndexId].name			= curDoc.getStr("Name");

					if (!AppSettings.canView(transferPatternsID[IndexId].guid))
					{
						transferPatternsID[IndexId].guid		= "";
						transferPatternsID[IndexId].name		= "";
					}

					curDoc.moveToNext();
				}
			}
			finally
			{
				if (curDoc != null) curDoc.close();
			}

			for (i = 0; i < transferPatternsID.length; i++)
			{
				j++ ;
				spinnerItems.names[j]    = transferPatternsID[i].guid;
				spinnerItems.codes[j]    = transferPatternsID[i].name;
                spinnerItems.numbers[j]     = R.drawable.but_transfer;
			}

			// The unused tail is filled with "" so the hidden-entry checks see no null names.
			for (j++; j<spinnerItems.names.length; j++)
		    {
			    spinnerItems.names[j]     = "";
			    spinnerItems.codes[j]     = "";
                spinnerItems.numbers[j]    = 0;
		    }

    		// index counts the visible entries (not "" and not "-"); setPartSmart adds these
    		// counts to decide whether to merge the lists.
    		spinnerItems.index = 0;
    		for (i = 0; i < spinnerItems.names.length; i++)
    		{	
    			if (!spinnerItems.names[i].equals("") && !spinnerItems.names[i].equals("-"))
    			{
    				spinnerItems.index ++;
    			}
    		}
    	}
    	catch (Exception e) {ArbGlobal.addError("Acc502" , e); return null;}
    	
    	return spinnerItems;
    }

	//*********************************************************************************************
	private SpinnerItems reloadButtonBonds()
    {
    	@SuppressWarnings("resource")
		ArbDbCursor curDoc        = null;
    	SpinnerItems spinnerItems = new SpinnerItems();
    	try
    	{
    		int IndexId              = -1;
    		int i,j; 
    		
            String query = " select GUID, " + AppDatabase.getNameExpression() + " as Name, Type, IsEntryEachItem, IsFieldDebit, IsFieldCredit from BondsPatterns " +
                           " where IsView = 1 ";

            // Unless DbOptions.isOneWindow is on, bond types 3 and 5 are left out.
            if (!DbOptions.isOneWindow)
            query += " and Type <> 3 and Type <> 5";

    		// Patterns with IsEntryEachItem come first, then by Type; the separator loop below
    		// relies on this order.
    		query += " order by IsEntryEachItem DESC, Type, IsFieldDebit, IsFieldCredit, Ord ";

    		try
    		{
	    		curDoc = AppDatabase.getDatabase().rawQuery(query);

	    		bondsPatternsID = new PatternItem[curDoc.getCountRow()];

	    		curDoc.moveToFirst();

	    		while (!curDoc.isAfterLast())
	    		{
	    			IndexId ++;
	    			bondsPatternsID[IndexId] = new PatternItem();
	    			bondsPatternsID[IndexId].guid			= curDoc.getGuid("GUID");
	    			bondsPatternsID[IndexId].name			= curDoc.getStr("Name");
					bondsPatternsID[IndexId].type			= curDoc.getInt("Type");
					bondsPatternsID[IndexId].enabled		= curDoc.getBool("IsFieldDebit");
					bondsPatternsID[IndexId].enabled2		= curDoc.getBool("IsFieldCredit");
					bondsPatternsID[IndexId].selected		= curDoc.getBool("IsEntryEachItem");
	    			
	    			if (!AppSettings.canView(bondsPatternsID[IndexId].guid))
	    			{
        				bondsPatternsID[IndexId].guid		= "";
	    				bondsPatternsID[IndexId].name		= "";
	    			}
	    			
	    			curDoc.moveToNext();
	    		}
			}
			finally
			{
				if (curDoc != null) curDoc.close();
			}

    		// 15 spare slots cover the two fixed leading entries and the type separators.
    		spinnerItems.names			= new String [bondsPatternsID.length + 15];
    		spinnerItems.codes			= new String [bondsPatternsID.length + 15];
    		spinnerItems.numbers        = new int [bondsPatternsID.length + 15];

			if (AppSettings.canView("entry_bonds")) 
			{
				entryBondsID = "entry_bonds";
			}
			else
			{
				entryBondsID = "";
			}
			// Slot 0 is the entry-bonds screen, "" when the user may not view it.
			spinnerItems.names[0]	    = entryBondsID;
			spinnerItems.codes[0]	    = getLang(R.string.entry_bonds);
            spinnerItems.numbers[0]     = R.drawable.but_entry_bond;

			// Slot 1 is a separator only when the user may view entry_bonds or entry_open_bond;
			// otherwise its name is "" and it stays hidden.
			spinnerItems.names[1] = ""; spinnerItems.codes[1] = "-";
            spinnerItems.numbers[1] = 0;
			if (AppSettings.canView("entry_bonds") || AppSettings.canView("entry_open_bond")) spinnerItems.names[1] = "-";

    		// Patterns start at slot 2. lastType starts at 1, so a separator comes before the
    		// first pattern whose type is not 1.
    		j = 1;
			int lastType				= 1;
    		for (i = 0; i < bondsPatternsID.length; i++)
    		{
				if (lastType != bondsPatternsID[i].type)
				{
					j++;
					spinnerItems.names[j]		= "-";
					spinnerItems.codes[j]		= "-";
                    spinnerItems.numbers[j]     = 0;

					lastType = bondsPatternsID[i].type;
				}

	    		j++ ;
	    		spinnerItems.names[j]    = bondsPatternsID[i].guid;
	    		spinnerItems.codes[j]    = bondsPatternsID[i].name;

	    		// Icons for type 1: entry each item → open bond; debit and credit → journal
	    		// voucher; debit only → payment voucher; otherwise receipt voucher. Type 2 gets
	    		// movement fund; other types get expenses when debit is set, else revenue.
	    		if (bondsPatternsID[i].type == 1)
	    		{
	    			if (bondsPatternsID[i].selected)
                    spinnerItems.numbers[j]     = R.drawable.but_bond_open;
	    			else
	    			{
	    				if (bondsPatternsID[i].enabled && bondsPatternsID[i].enabled2)
                        spinnerItems.numbers[j]     = R.drawable.but_journal_voucher;
	    				else if (bondsPatternsID[i].enabled)
                        spinnerItems.numbers[j]     = R.drawable.but_payment_voucher;
	    				else
                        spinnerItems.numbers[j]     = R.drawable.but_receipt_voucher;
	    			}		    			
	    		}
	    		else if(bondsPatternsID[i].type == 2)
                spinnerItems.numbers[j]     = R.drawable.but_movement_fund;
	    		else
	    		{
	    			if(bondsPatternsID[i].enabled)
                    spinnerItems.numbers[j]     = R.drawable.but_expenses;
	    			else
	    			spinnerItems.numbers[j]     = R.drawable.but_revenue;
	    		}		    		
	    	}

    		for (j++; j<spinnerItems.names.length; j++)
    		{
	    		spinnerItems.names[j]     = "";
	    		spinnerItems.codes[j]     = "";
                spinnerItems.numbers[j]    = 0;
    		}
    		
    		// Counts the visible entries, as in reloadButtonBills.
    		spinnerItems.index = 0;
    		for (i = 0; i < spinnerItems.names.length; i++)
    		{	
    			if (!spinnerItems.names[i].equals("") && !spinnerItems.names[i].equals("-"))
    			{
    				spinnerItems.index ++;
    			}
    		}
    	}
    	catch (Exception e) {ArbGlobal.addError("Acc521" , e); return null;}
    	
    	return spinnerItems;
    }
    
	//*********************************************************************************************

	// ============================================================
	// Part Admin
	// ============================================================

	private void startPartAdmin() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new ClearLayoutTask(layout));
			// The admin balance entry is offered without a permission check.
			adminAppID = "admin_app_id";
			if (AppSettings.canView("state_table") && DbOptions.isScreenModeOne())
				mapTableID = "state_table";
			else
				mapTableID = "";
			if (AppSettings.canView("materials_report"))
				materialsReportID = "materials_report";
			else
				materialsReportID = "";
			if (AppSettings.canView("sales_report"))
				salesPosReportID = "sales_report";
			else
				salesPosReportID = "";
			if (AppSettings.canView("bills_report"))
				partsReportID = "bills_report";
			else
				partsReportID = "";
			if (AppSettings.canView("users_report"))
				usersReportID = "users_report";
			else
				usersReportID = "";
			if (AppSettings.canView("bond_report"))
				bondReportPosID = "bond_report";
			else
				bondReportPosID = "";
			if (AppSettings.canView("bond_movement_report_pos"))
				bondMovementReportPosID = "bond_movement_report_pos";
			else
				bondMovementReportPosID = "";
			// A single slot that starts with an empty guid, so the button stays hidden unless a
			// viewable type-2 pattern is found.
			bondsPatternsID = new PatternItem[1];
			bondsPatternsID[0] = new PatternItem();
			bondsPatternsID[0].guid = "";
			String sqlB = " select GUID, " + AppDatabase.isMsSqlFeatureOne() + " as Name, Type from BondsPatterns "
					+ " where IsView = 1 and Type = 2 ";
			sqlB += " order by Type DESC, Ord ";
			ArbDbCursor csrB = null;
			try {
				csrB = AppDatabase.getDatabase().rawQuery(sqlB);
				csrB.moveToFirst();
				// Each viewable row overwrites the slot, so the last viewable type-2 pattern in
				// Ord order is the one shown.
				while (!csrB.isAfterLast()) {
					if (AppSettings.canView(csrB.getGuid("GUID"))) {
						bondsPatternsID[0].guid = csrB.getGuid("GUID");
						bondsPatternsID[0].name = csrB.getStr("Name");
						bondsPatternsID[0].type = csrB.getInt("Type");
					}
					csrB.moveToNext();
				}
			} finally {
				if (csrB != null) {
					csrB.close();
				}
			}
			// Only when AppDatabase reports app type 7 is the search window set here; otherwise
			// searchWindowID keeps its earlier value.
			if (AppDatabase.getAppType(false) == 7) {
				searchWindowID = "search_window";
			}
			// buttons, labels and icons are index-aligned, 12 entries each; "-" marks a separator.
			final String[] buttons = new String[]{adminAppID, bondsPatternsID[0].guid, "-", mapTableID, "-",
					salesPosReportID, materialsReportID, partsReportID, usersReportID, bondReportPosID,
					bondMovementReportPosID, searchWindowID};
			final String[] labels = new String[]{getLang(R.string.balance), bondsPatternsID[0].name, "-",
					getLang(R.string.state_tables), "-", getLang(R.string.sales_report), getLang(R.string.materials_report),
					getLang(R.string.parts_report), getLang(R.string.users_report), getLang(R.string.bonds_report),
					getLang(R.string.bond_movement_report), getLang(R.string.search_window)};
			final int[] icons = new int[]{R.drawable.but_report_00, R.drawable.but_report_01, 0,
					R.drawable.but_tables, 0, R.drawable.but_report_01, R.drawable.but_report_02,
					R.drawable.but_report_03, R.drawable.but_report_04, R.drawable.but_report_04,
					R.drawable.but_report_05, R.drawable.but_material};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.acc_menu), buttons, labels, icons,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
			// Reports
			final SpinnerItems bills = setPartReport();
			if (bills != null && checkPartMain(bills.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.reports), bills.names, bills.codes, bills.numbers,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc113", e);
		}
	}

	// ============================================================
	// Part Business
	// ============================================================

	private void startPartBusiness() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new ClearLayoutTask(layout));
			// smart
			final SpinnerItems cardsItems = reloadButtonCard();
			final SpinnerItems billsItems = reloadButtonBills();
			final SpinnerItems bondsItems = reloadButtonBonds();
			final SpinnerItems reportsItems = setPartReport();
			// When the lists were merged into one smart panel, the separate panels are not added.
			if (setPartSmart(layout, cardsItems, billsItems, bondsItems, reportsItems)) {
				return;
			}
			// cards
			if (cardsItems != null && checkPartMain(cardsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.cards), cardsItems.names, cardsItems.codes,
								cardsItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
			// bills
			if (billsItems != null && checkPartMain(billsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.bills), billsItems.names, billsItems.codes,
								billsItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
			// bonds
			if (bondsItems != null && checkPartMain(bondsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.bonds), bondsItems.names, bondsItems.codes,
								bondsItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
			// reports
			if (reportsItems != null && checkPartMain(reportsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.reports), reportsItems.names, reportsItems.codes,
								reportsItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc240", e);
		}
	}

	// ============================================================
	// Part Catalogue
	// ============================================================

	private void startPartCatalogue() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new ClearLayoutTask(layout));
			// Names are read before the ids are taken from AppDatabase.posGuid1 and posGuid2.
			final String catalogue1Name = getPosName1();
			final String catalogue2Name = getPosName2();
			catalogue1ID = AppDatabase.posGuid1;
			catalogue2ID = AppDatabase.posGuid2;
			mapTableID = "state_table";
			searchWindowID = "search_window";
			selfServicePosID = "self_service_id";
			// The table map is offered only in screen mode one.
			if (!DbOptions.isScreenModeOne()) {
				mapTableID = "";
			}
			// A second catalogue set to the zero GUID is hidden.
			if (catalogue2ID.equals("00000000-0000-0000-0000-000000000000")) {
				catalogue2ID = "";
			}
			final String[] buttons = new String[]{catalogue1ID, catalogue2ID, selfServicePosID, mapTableID,
					searchWindowID};
			final String[] labels = new String[]{catalogue1Name, catalogue2Name, getLang(R.string.self_service),
					getLang(R.string.state_tables), getLang(R.string.search_window)};
			final int[] icons = new int[]{R.drawable.but_sales, R.drawable.but_sales, R.drawable.but_touch,
					R.drawable.but_tables, R.drawable.but_material};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.acc_menu), buttons, labels, icons,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc261", e);
		}
	}

	// ============================================================
	// Part Customer
	// ============================================================

	private void startPartCustomer() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new ClearLayoutTask(layout));
			customerScreenID = "customer_screen";
			// A single fixed entry; clickPart opens CustomerDisplayDialog for it.
			final String[] buttons = new String[]{customerScreenID};
			final String[] labels = new String[]{getLang(R.string.customer_screen)};
			final int[] icons = new int[]{R.drawable.but_touch};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.acc_menu), buttons, labels, icons,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc145", e);
		}
	}

	// ============================================================
	// Part Delivery
	// ============================================================

	private void startPartDelivery() {
		try {
			// No clearing task is posted here; the posted runnable clears the layout itself just
			// before adding the panel.
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			final String waiter1Name = getPosName1();
			final String waiter2Name = getPosName2();
			waiterPos1ID = AppDatabase.posGuid1;
			waiterPos2ID = AppDatabase.posGuid2;
			deliveryPosID = "delivery_pos_id";
			// With waiter POS disabled, only the delivery entry is left visible.
			if (!AppDatabase.waiterPosEnabled) {
				waiterPos1ID = "";
				waiterPos2ID = "";
			}
			if (waiterPos2ID.equals("00000000-0000-0000-0000-000000000000")) {
				waiterPos2ID = "";
			}
			final String[] buttons = new String[]{deliveryPosID, waiterPos1ID, waiterPos2ID};
			final String[] labels = new String[]{getLang(R.string.order_delivery), waiter1Name, waiter2Name};
			final int[] icons = new int[]{R.drawable.but_sales, R.drawable.but_invoice_default,
					R.drawable.but_invoice_default};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						layout.removeAllViews();
						View partMain = getPartMain(getLang(R.string.delivery), buttons, labels,
								icons, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc158", e);
		}
	}

	// ============================================================
	// Part Display
	// ============================================================

	private void startPartDisplay() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new ClearLayoutTask(layout));
			displayScreenID = "display_screen";
			roleSystemScreenID = "role_system_screen";
			final String[] buttons = new String[]{displayScreenID, roleSystemScreenID};
			final String[] labels = new String[]{getLang(R.string.display_screen), getLang(R.string.role_system_state)};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The display app uses getPartMainButton, which takes no icon array.
						View partMain = getPartMainButton(getLang(R.string.acc_menu), buttons, labels,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc114", e);
		}
	}

	// ============================================================
	// Part Distribution
	// ============================================================

	private void startPartDistribution() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new ClearLayoutTask(layout));
			// The distribution app shows only the POS panel.
			reloadButtonPos(layout);
		} catch (Exception e) {
			ArbGlobal.addError("Acc161", e);
		}
	}

	// ============================================================
	// Part Full Delete
	// ============================================================

	private void startPartFull_delete(final LinearLayout layout) {
		// The HR panel is added only with DbOptions.isOneWindow on.
		if (DbOptions.isOneWindow) {
			final SpinnerItems hrItems = reloadButtonHR();
			if (hrItems != null && checkPartMain(hrItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.human_resources), hrItems.names,
								hrItems.codes, hrItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		}
		// The medical panel (reviews, reviews report, patients) is added only when
		// DbOptions.isAdminEnabled() holds.
		if (DbOptions.isAdminEnabled()) {
			if (AppSettings.canView("reviews"))
				reviewsID = "reviews";
			else
				reviewsID = "";
			if (AppSettings.canView("revisions_report"))
				reviewsReportID = "revisions_report";
			else
				reviewsReportID = "";
			if (AppSettings.canView("card_patients"))
				cardPatientsID = "card_patients";
			else
				cardPatientsID = "";
			final String[] buttons = new String[]{reviewsID, reviewsReportID, cardPatientsID};
			final String[] labels = new String[]{getLang(R.string.reviews), getLang(R.string.reviews_report),
					getLang(R.string.card_patients)};
			final int[] icons = new int[]{R.drawable.but_patients, R.drawable.but_patients, R.drawable.but_patients};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.emr), buttons, labels,
								icons, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		}
	}

	// ============================================================
	// Part POS
	// ============================================================

	private void startPartPOS() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new ClearLayoutTask(layout));
			// The POS panel is built first, so it sits above the cards panel.
			reloadButtonPos(layout);
			final SpinnerItems cardsItems = reloadButtonCard();
			if (cardsItems != null && checkPartMain(cardsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							View partMain = getPartMain(getLang(R.string.cards), cardsItems.names, cardsItems.codes,
									cardsItems.numbers, isVerticalMain);
							layout.addView(partMain);
						} catch (Exception e) {
							ArbGlobal.addError("Acc210", e);
						}
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc210", e);
		}
	}

	// ============================================================
	// Part Part
	// ============================================================

	private void startPartPart() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new ClearLayoutTask(layout));
			// Orders and role system are fixed keys, offered without permission checks.
			ordersPOSID = "orders_pos_id";
			roleSystemID = "role_system";
			final String[] buttons = new String[]{ordersPOSID, roleSystemID};
			final String[] labels = new String[]{getLang(R.string.orders), getLang(R.string.role_system)};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMainButton(getLang(R.string.acc_menu), buttons, labels,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc156", e);
		}
	}

	// ============================================================
	// Part Pocket
	// ============================================================

	private void startPartPocket() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new ClearLayoutTask(layout));
			// The pocket app uses four fixed bond-pattern GUIDs; none of these entries is checked
			// against AppSettings.canView.
			revenueID = "8DD7CE8C-6275-6CD1-B2DD-89FD4D713CF2";
			expensesID = "8DD7CE8C-6276-6CD1-B2DD-89FD4D713CF2";
			journalVoucherID = "8DD7CE8C-6273-6CD1-B2DD-89FD4D713CF2";
			movementFundID = "8DD7CE8C-6274-6CD1-B2DD-89FD4D713CF2";
			balanceID = "balance_id";
			cardUsersID = "card_users";
			final String[] buttons = new String[]{revenueID, expensesID, journalVoucherID, "-", movementFundID, "-",
					balanceID, "-", cardUsersID};
			final String[] labels = new String[]{getLang(R.string.revenue), getLang(R.string.expenses),
					getLang(R.string.journal_voucher), "-", getLang(R.string.movement_fund), "-", getLang(R.string.balance),
					"-", getLang(R.string.card_users)};
			final int[] icons = new int[]{R.drawable.but_report_00, R.drawable.but_report_01, R.drawable.but_report_02,
					0, R.drawable.but_movement_fund, 0, R.drawable.but_report_03, 0, R.drawable.but_users};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.smart_input), buttons, labels,
								icons, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc120", e);
		}
	}

    //------------------------ 05 Menu -------------------------------//

    public void changeSetting(){
        try {
            reloadLanguageLayout();
            reloadStyle();
            // Only app types 1 and 11 restart call-log handling after a settings change.
            switch (AppSettings.appType){
                case 1:
                case 11:
                    if(SettingsActivity.isActiveCallLog || SettingsActivity.isSaveCallLog){
                        startIncomingCall();
                    }
                    break;
            }
        }catch (Exception ex){
            ArbGlobal.addError("Acc253", ex);
        }
    }

    //------------------------ 06 Parts -------------------------------//

    private void startPartSimplified() {

        try {

            LinearLayout layPart = (LinearLayout) findViewById(R.id.layout_parts);
            runOnUiThread(new ClearLayoutTask2(layPart));

            // Same flow as startPartBusiness: build all four lists, try the smart merge, otherwise
            // add up to four separate panels.
            SpinnerItems sitemsCard = reloadButtonCard();
            SpinnerItems sitemsBills = reloadButtonBills();
            SpinnerItems sitemsBonds = reloadButtonBonds();
            SpinnerItems sitemsReport = setPartReport();

            if(setPartSmart(layPart, sitemsCard, sitemsBills, sitemsBonds, sitemsReport)){
                return;
            }

            if (sitemsCard != null && checkPartMain(sitemsCard.names)){
                final LinearLayout lay = layPart;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String cardsNa = MainActivity.this.getLang(R.string.cards);
                        View v = getPartMain(cardsNa, sitemsCard.names, sitemsCard.codes, sitemsCard.numbers,
                                isVerticalMain);
                        lay.addView(v);
                    }
                });
            }

            if (sitemsBills != null && checkPartMain(sitemsBills.names)){
                final LinearLayout lay = layPart;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String billsNa = MainActivity.this.getLang(R.string.bills);
                        View v = getPartMain(billsNa, sitemsBills.names, sitemsBills.codes, sitemsBills.numbers,
                                isVerticalMain);
                        lay.addView(v);
                    }
                });
            }

            if (sitemsBonds != null && checkPartMain(sitemsBonds.names)){
                final LinearLayout lay = layPart;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String bondsNa = MainActivity.this.getLang(R.string.bonds);
                        View v = getPartMain(bondsNa, sitemsBonds.names, sitemsBonds.codes, sitemsBonds.numbers,
                                isVerticalMain);
                        lay.addView(v);
                    }
                });
            }

            if (sitemsReport != null && checkPartMain(sitemsReport.names)){
                final LinearLayout lay = layPart;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String reportNa = MainActivity.this.getLang(R.string.reports);
                        View v = getPartMain(reportNa, sitemsReport.names, sitemsReport.codes, sitemsReport.numbers,
                                isVerticalMain);
                        lay.addView(v);
                    }
                });
            }

        } catch (Exception ex) {
            ArbGlobal.addError("Acc240", ex);
        }
    }

    private void startPartSmartPOS() {
        try {

            // Part POS

            final LinearLayout layPart = (LinearLayout) findViewById(R.id.layout_parts);
            runOnUiThread(new ClearLayoutTask4(layPart));

            // The smart POS app uses one fixed pattern with type 0, so clickPart opens
            // PosTouchBase for it rather than PosSales.
            PatternItem[] pos = new PatternItem[] {

                    new PatternItem()

            };

            posPatternsID = pos;

            pos[0].guid = "8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2";
            pos[0].name = getLang(R.string.touch_sales);
            pos[0].type = 0;

            cardGroupsID = "card_groups";
            cardMaterialsID = "card_materials";
            cardPrintersID = "card_printers";
            cardTaxesID = "card_taxes";

            salesPosReportID = "sales_report";
            materialsReportID = "materials_report";
            // The VAT report is hidden: taxPosReportID is cleared, and its slot in partGuids is a
            // literal "".
            taxPosReportID = "";
            mergerBillingID = "merger_and_send_billing";
            billMarginsID = "8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2";

            smartMaterialsID = "smart_materials";

            // load parts
            final String[] partGuids = new String[] {
                    posPatternsID[0].guid,
                    "-",
                    salesPosReportID,
                    materialsReportID,
                    "",
                    mergerBillingID,
                    billMarginsID
            };

            final String[] partTitles = new String[] {
                    posPatternsID[0].name,
                    "-",
                    getLang(R.string.sales_report),
                    getLang(R.string.materials_report),
                    getLang(R.string.vat_report),
                    getLang(R.string.merger_and_send_billing),
                    getLang(R.string.merger_bills)
            };

            int[] partNumbers = new int[] {
                    R.drawable.but_touch,
                    0,
                    R.drawable.but_report_00,
                    R.drawable.but_report_01,
                    R.drawable.but_report_03,
                    R.drawable.but_merger,
                    R.drawable.but_merger
            };

            // Both smart POS panels are added without checkPartMain, so they appear even when all
            // their ids are empty.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String posNa = getLang(R.string.pos);
                    View v = MainActivity.this.getPartMain(posNa, partGuids, partTitles, partNumbers,
                            isVerticalMain);
                    layPart.addView(v);
                }
            });

            // Part Card

            final String[] partGuidsCard = new String[]{
                    cardMaterialsID,
                    "-",
                    cardGroupsID,
                    cardTaxesID,
                    cardPrintersID,
                    smartMaterialsID
            };

            final String[] partTitlesCard = new String[]{
                    getLang(R.string.card_materials),
                    "-",
                    getLang(R.string.card_groups),
                    getLang(R.string.card_taxes),
                    getLang(R.string.card_printers),
                    getLang(R.string.smart_input)
            };

            int[] partNumbersCard = new int[]{
                    R.drawable.but_material,
                    0,
                    R.drawable.but_groups,
                    R.drawable.but_taxes,
                    R.drawable.but_printers,
                    R.drawable.but_material
            };

            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String posNa = getLang(R.string.cards);
                    View v = MainActivity.this.getPartMain(posNa, partGuidsCard, partTitlesCard, partNumbersCard,
                            isVerticalMain);
                    layPart.addView(v);
                }
            });

        }catch (Exception ex){
            ArbGlobal.addError("Acc210", ex);
        }
    }

    private void startPartWaiter() {

        try {
            final LinearLayout layPart = (LinearLayout) findViewById(R.id.layout_parts);
            runOnUiThread(new ClearLayoutTask7(layPart));

            String pos1Na = getPosName1();
            String pos2Na = getPosName2();
            // Waiter buttons come from the waiter pattern GUIDs, while their labels come from
            // getPosName1 and getPosName2.
            waiterPos1ID = AppDatabase.waiterPos1GUID;
            waiterPos2ID = AppDatabase.waiterPos2GUID;
            mapTableID = "state_table";

            if (waiterPos2ID.equals("00000000-0000-0000-0000-000000000000")) {
                waiterPos2ID = "";
            }

            final String[] partGuids = new String[] {
                    waiterPos1ID, waiterPos2ID,
                    mapTableID
            };

            final String[] partTitles = new String[] {
                    pos1Na, pos2Na,
                    getLang(R.string.state_tables)
            };

            int[] partNumbers = new int[] {
                    R.drawable.but_touch, R.drawable.but_touch,
                    R.drawable.but_tables
            };

            // Returns without adding a panel when checkPartMain rejects the ids; the layout was
            // already cleared.
            if (!checkPartMain(partGuids)) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String waiterNa = getLang(R.string.waiter);
                    View v = MainActivity.this.getPartMain(waiterNa, partGuids, partTitles, partNumbers,
                            isVerticalMain);
                    layPart.addView(v);
                }
            });

        }catch(Exception ex){
            ArbGlobal.addError("Acc158", ex);
        }

    }

    //------------------------ 10 Start -------------------------------//

    public void checkLastVersion(){
        try {
            int versionLow = DbOptions.versionLow;
            int versionCode = ArbGlobal.getVersionCode(this);
            ArbGlobal.addMes("versionLow: " + Integer.toString(versionLow));
            ArbGlobal.addMes("versionCode: " + Integer.toString(versionCode));
            // The newer-version dialog is shown when the installed code is below
            // DbOptions.versionLow, or every time when AppDatabase.forceVersionCheck is set.
            if (versionCode >= versionLow && !AppDatabase.forceVersionCheck) {
                return;
            }
            // NewerVersionDialog is posted to the UI thread.
            runOnUiThread(new NewerVersionDialog(this));
        }catch (Exception ex){
            ArbGlobal.addError("Acc756", ex);
        }
    }

    // warns when less than 500 MB are free on the backup path
    public void checkPathSize(){
        final int maxSize = 500;
        try {

            // Checks free space only in local mode, and not when backups go to memory.
            if(!AppDatabase.isLocalMode()){
                return;
            }

            if(DbOptions.isMemoryBackup){
                return;
            }

            final String path=BackupFileUtil.getBackupDir().getPath();
            StatFs stat = new StatFs(path);
            // The cast to long before multiplying keeps block count × block size from overflowing
            // int.
            long bytesAvailable = (long)stat.getAvailableBlocks() * stat.getBlockSize();
            // Bytes to whole megabytes. Example: 120,000 free blocks × 4096 bytes = 491,520,000
            // bytes, which is 468 MB; that is below 500, so the old-backup scan from 1 month back
            // and the low-memory warning run.
            long bytesFree = bytesAvailable / (1024 * 1024);
            if(bytesFree < maxSize){
                checkHistoryBackup(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            String mes=getLang(R.string.mes_warning_internal_memory_size_low);
                            showMesDialog(mes);
                        }catch (Exception ex){
                            ArbGlobal.addError("Acc1007", ex);
                        }
                    }
                });
            }
            ArbGlobal.addMes("PathSize: " + Long.toString(bytesFree) + "M");
        }catch (Exception ex){
            ArbGlobal.addError("Acc351", ex);
        }
    }

    private void testSQL(){

        try {

            ArbDbCursor cur = null;

            String sql = "";

            sql = " select count(*) as Number from PosItems where1 ParentGUID not in (select GUID from Pos) ";
            try{
                cur = AppDatabase.getDb().rawQuery(sql);
                for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

                    addMes("Not ************** Number: " + cur.getStr("Number"));

                }
            }finally {
                if(cur!=null){
                    cur.close();
                }
            }

        }catch (Exception ex){
            ArbGlobal.addError("Acc1005", ex);
        }

    }

    @Override
    public void backupAutoTime(ArbDbSQL db){
        // The base class runs first; this class then writes its own backup of the given database.
        super.backupAutoTime(db);

        try {

            DatabaseBackup.backup(this, db,false, false, true);

        }catch (Exception ex){
            ArbGlobal.addError("Acc621", ex);
        }
    }

	@Override
	public void setStartLang(){

		try{

			// Table texts are switched whenever runCount is not 0.
			if(DbOptions.runCount != 0){
				
				changeLanguageTable1All(true, false);
				
			}

			// On the first counted run, confirmation is turned on and isUseRightLang is stored as
			// true.
			if(DbOptions.runCount == 1){
				
				ArbGlobal.addMes("setStartLang: Arabic");
				
				DbOptions.isConfirmOn = true;

				DbOptions.setBoolOption("isUseRightLang", true);
								
			}
			
			ArbGlobal.addMes("setStartLang: English");
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc252", e);
		}

	}

	public void correctDatabase(){

	}
		
	/**
	 * "Register now" (the demo banner, the menu row): asks the licence server for this device's
	 * activation, as the start-up check does (ActivationChecker), and tells the user the outcome.
	 * No key is made here: a key comes only from the server's row.
	 */
	public void openActive1(){

		final ActivationChecker checker = new ActivationChecker();
		// The flag is set before the thread starts and cleared in finally, so it stays true only
		// while the check runs.
		checker.isInitialized = true;

		new Thread(){
			@Override
			public void run(){
				try{
					checker.checkActivation(MainActivity.this, true);
				}catch (Exception e) {
					ArbGlobal.addError("Acc1701", e);
				}finally{
					checker.isInitialized = false;
				}
			}
		}.start();
	}

	/**
	 * The POS screen started a new bill: the customer screen starts its materials again and shows
	 * no total.
	 */
	public void restartScreen(){

		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				try{
					// Only the second display (tableCount 1) is refreshed here; the total is
					// cleared for both kinds of display by the call below.
					if(DbOptions.tableCount == 1 && AppContext.customerDisplay != null){
						AppContext.customerDisplay.refresh();
					}
				}catch (Exception e) {
					ArbGlobal.addError("Acc1702", e);
				}
			}
		});

		// Row -1 with an empty string blanks the total on the customer display.
		sendCustomer1(-1, "");
	}

	/**
	 * Shows the bill's total on the customer screen (tableCount 1: the second display, 4: the
	 * customer screen). billStr holds the lines as PosItemsAdapter.serialize writes them, each
	 * "type,material,qty,price,reference,remark,;"; row -1 with "" is a new, empty bill.
	 */
	public void sendCustomer1(int row, String billStr){

		try{
			PosScreen display = null;
			// tableCount 1 uses AppContext.customerDisplay.screen and 4 uses
			// AppContext.customerScreen.display; any other count, or a missing display or text
			// view, makes the call do nothing.
			if(DbOptions.tableCount == 1 && AppContext.customerDisplay != null){
				display = AppContext.customerDisplay.screen;
			}else if(DbOptions.tableCount == 4 && AppContext.customerScreen != null){
				display = AppContext.customerScreen.display;
			}
			if(display == null || display.textTotal == null){
				return;
			}

			double total = 0;
			// Each ";" part is split on ","; a part with at least four fields adds field 2 × field
			// 3. Example: "1,A,2,3.5,,,;1,B,1,10,,,;" gives 2 × 3.5 + 1 × 10 = 17.
			for(String line : billStr.split(";")){
				String[] fields = line.split(",");
				if(fields.length >= 4){
					total += ArbConvert.StrToDouble(fields[2]) * ArbConvert.StrToDouble(fields[3]);
				}
			}

			final TextView textTotal = display.textTotal;
			// Only row -1 with an empty bill clears the text; any other call shows the formatted
			// total, 0 included.
			final String text = (row == -1 && billStr.equals("")) ? "" : AppSettings.formatAmount(total, true);
			// The text change is posted to the UI thread because this method may be called from
			// other threads.
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					textTotal.setText(text);
				}
			});
		}catch (Exception e) {
			ArbGlobal.addError("Acc1703", e);
		}
	}

	public void closeCutomerScreen(){

		try{

			// Only the tableCount 4 customer screen is closed here, and only if showCutomerScreen
			// opened it.
			if(DbOptions.tableCount != 4){
				return;
			}
			
			if(!isShowCutomerScreen){
				return;
			}

			if(AppContext.customerScreen == null){
				return;
			}
			
			AppContext.customerScreen.close();
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc285", e);
		}

	}
    
	@Override
	public boolean openDB(ArbSQLClass.TConnection connectObj){

		try{
			
			// The connection is replaced before openConnection runs, so the new object is what
			// gets opened.
			AppDatabase.connection = connectObj;
			
			openConnection();

			if(AppContext.mainView != null){
				AppContext.mainView.refresh();
			}
						
			// True means no exception was thrown; it does not report whether openConnection
			// succeeded.
			return true;
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc242", e);
			return false;
		}

	}

	public boolean openClientDatebase(){

		try{

			// Returns false without changing the connection when no server is stored.
			if(DbOptions.serverDB.equals("")){
				return false;
			}

			ArbGlobal.addMes("openClientDatebase");

			// Builds a ClientSQL connection to DbOptions.serverDB with blank credentials and port
			// 0; unlike openDefaultDatebase, no default port is substituted here.
			ArbSQLClass.TConnection connectObj = new ArbSQLClass.TConnection(0);

			connectObj.server = DbOptions.serverDB;
			connectObj.username = "";
			connectObj.password = "";
			connectObj.text = "";
			connectObj.port = 0;
			connectObj.type = ArbSQLClass.TypeSQL.ClientSQL;

			ArbGlobal.addMes("type: " + Integer.toString(4));

			AppDatabase.connection = connectObj;

			return true;

		}catch (Exception e) {
			ArbGlobal.addError("Acc405", e);
			return false;
		}

	}
	
	public void openDefaultDatebase(){
		
		try{

			ArbGlobal.addMes("openDefaultDatebase");
			
			ArbDbCursor c = null;
			
			try{

				// Reads the first db row with IsView = 1 from the local database; if none exists,
				// AppDatabase.connection is left unchanged.
				c = AppDatabase.localDb
						.rawQuery(" select Number, GUID, Text, Server, [Database], Username, Password, Date, Type, Port, IsView from db where IsView = 1 ");

				c.moveToFirst();

				if (!c.isAfterLast()) {

					// The stored Number is 1-based and TConnection takes a 0-based index, so row
					// Number 3 gives index 2.
					ArbSQLClass.TConnection connectObj = new ArbSQLClass.TConnection(c.getInt("Number") - 1);

					connectObj.server = c.getStr("Server");
					connectObj.username = c.getStr("Username");
					connectObj.password = c.getStr("Password");
                    connectObj.text = c.getStr("Text");
					connectObj.port = c.getInt("Port");

					int type = c.getInt("Type");
					
					ArbGlobal.addMes("type: " + Integer.toString(type));
					
					// Type codes: 1 MySQL, 2 MSSQL, 3 Web and 4 ClientSQL; any other value falls
					// back to SQLite2, whose Database column names its own file ("" the local one).
					if(type == 3){
						connectObj.type = ArbSQLClass.TypeSQL.Web;
						connectObj.database = c.getStr("Database");
					} else if(type == 2){
						connectObj.type = ArbSQLClass.TypeSQL.MSSQL;
						connectObj.database = c.getStr("Database");
					}else if(type == 1){
						connectObj.type = ArbSQLClass.TypeSQL.MySQL;
						connectObj.database = c.getStr("Database");
					}else if(type == 4){
						connectObj.type = ArbSQLClass.TypeSQL.ClientSQL;
						// A ClientSQL row with port 0 gets DbOptions.getDefaultDbPort() and reads
						// no Database column.
						if(connectObj.port == 0){
							connectObj.port = DbOptions.getDefaultDbPort();
						}
					}else{
						connectObj.type = ArbSQLClass.TypeSQL.SQLite2;
						connectObj.database = c.getStr("Database");
					}

					AppDatabase.connection = connectObj;
				}

			}catch (Exception e) {
				// Rethrown so that the finally block closes the cursor and the outer catch logs it
				// under Acc625.
				throw e;
			}finally {
				if(c != null){
					c.close();
				}
			}
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc625", e);
		}
		
	}
	  
	public void closeDB(){

		isDoubleClose = false;

		try{
		
			// Shows the splash and hides the main layout; the views must be changed on the UI
			// thread.
			findViewById(R.id.linearLayoutSplash).setVisibility(View.VISIBLE);
			findViewById(R.id.linearLayoutMain).setVisibility(View.GONE);
									
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc514", e);
		}

	}
	
	public final class OpenActiveClickListener implements android.view.View.OnClickListener {

		@Override
		public final void onClick(View v) {

			try{
		    	   // Starts the background activation check; failures starting it are logged under
		    	   // Acc528.
		    	   openActive1();

			}catch (Exception e) {
				ArbGlobal.addError("Acc528", e);
			}

		}
	}

	public final class RegisterDatabaseClickListener implements android.view.View.OnClickListener {

		@Override
		public final void onClick(View v) {

			try{
		    	   // Closes the database view before the database management dialog opens.
		    	   AppContext.mainActivity.closeDB();
		    	   AppContext.mainActivity.databaseManagement = new DatabaseManagement();
		    	   AppContext.mainActivity.databaseManagement.show("", true);
		    	   // INVISIBLE hides the register banner but keeps its space in the layout.
		    	   findViewById(R.id.layoutRegisterNow).setVisibility(View.INVISIBLE);		    	   
		    	   
			}catch (Exception e) {
				ArbGlobal.addError("Acc528", e);
			}
			
		}
	}
	
	@Override
	public void setDemo(){

		super.setDemo();

		try{
			// Demo mode shows the register banner: the image opens the activation check and the
			// database row opens database management.
			findViewById(R.id.layoutRegisterNow).setVisibility(View.VISIBLE);
			
			((android.widget.ImageView)findViewById(R.id.imageRegisterNow)).setOnClickListener(new OpenActiveClickListener());
			((android.widget.LinearLayout)findViewById(R.id.layoutRegisterDatabase)).setOnClickListener(new RegisterDatabaseClickListener());
			
			permissionREAD_PHONE_STATE();
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc248", e);
		}

	}

	@Override
	public void openSettingConstants(DbActivity activity){

		super.openSettingConstants(activity);

		// The base method runs first; the constants screen opens only for a user allowed to view
		// "setting".
		if(!AppSettings.canView("setting")){
			showMes(R.string.mes_you_permission_access);
			return;
		}

		startActivity(new Intent(activity, SettingConstants.class));

	}
    
	@Override
	public void reloadLanguageDB(){
		
		super.reloadLanguageDB();

		try{

			SettingsActivity.reloadSettings();

			// The app language is reloaded from DbOptions.appGuid after the settings reload.
			AppDatabase.languageApp = AppDatabase.getLanguage(DbOptions.appGuid);

			// While AppDatabase.isLanguageSync is set, the database texts are synced first;
			// onResume clears the flag only after this call.
			if(AppDatabase.isLanguageSync){
				
				new LanguageSync(AppDatabase.getDb()).sync();
				
			}

			// reloadLang changes views, so it is posted to the UI thread.
			this.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					reloadLang();				
				}
			});


		}catch (Exception e) {
			ArbGlobal.addError("Acc241", e);
		}
	}
    
    @Override
    public void setUser(String guid, ConfigRow c, String imageName, boolean isCash){

    	try{

    		int oldMode = DbOptions.screenMode;

			// The user session is loaded before super.setUser, so the base class and the steps
			// below see the new user.
			AppSettings.loadUserSession(isCash, guid, c);
    		
    		super.setUser(guid, c, imageName, isCash);

    		SettingsActivity.reloadUserSettings();

    		AppDatabase.languageUser = AppDatabase.getLanguage(AppSettings.currentUser.language);    		
    		
    		reloadLang();

			setStatusMain(imageName);

    		// The favourites view is reset and the parts rebuilt; startPart must run before
    		// showProgramAfterLogin, because checkRunActivityStart and clickPart read the ids it
    		// fills.
    		restartButtonMain();
    		
    		startPart();
    		
    		this.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					// Runs the two-pass style reload on the UI thread after the panels are built.
					reloadStyleInforce(oldMode);        			
				}
    		});

			permissionBLUETOOTH();

			permissionFullWifi();
			
			// The post-login checks run last, after permissions are requested.
			showProgramAfterLogin();
			
    	}catch (Exception e) {
			ArbGlobal.addError("Acc250", e);
		}

    }
    
    @Override
    public void setScreenRotate(android.view.View v){

    	super.setScreenRotate(v);

		try{

			// Rebuilds the menu panels after a rotation; the layout chosen in onCreate is kept.
			startPart();

		}catch (Exception e) {
			ArbGlobal.addError("DB320", e);
		}

    }
    
    @Override
    public void removeAfterFav(){

		(findViewById(R.id.layout_parts_view)).setVisibility(View.VISIBLE);
		(findViewById(R.id.layout_fav)).setVisibility(View.GONE);
		
	    // Shows the parts view, hides favourites, then runs ResetFavMainThread.
	    Thread thread = new ResetFavMainThread();
	    thread.start();

    }    
    
    @Override
    public void restartButtonMain(){

    	super.restartButtonMain();

    	try{
        
	        (findViewById(R.id.layout_parts_view)).setVisibility(android.view.View.VISIBLE);
	        (findViewById(R.id.layout_fav)).setVisibility(android.view.View.GONE);
	        LinearLayout layoutFav = (LinearLayout)findViewById(R.id.layout_fav);	  
	        // Clearing the favourites layout is posted to the UI thread.
	        this.runOnUiThread((new ClearLayoutTask3(layoutFav)));

    	}catch (Exception e) {
			ArbGlobal.addError("DB093", e);
    	}
        
    }
    
    @Override
    public void clickPrinter() {

    	try{
	        LayoutDialog dlg = new LayoutDialog(this, R.layout.printer_info, R.string.printers_status);
	        ListView listPrinter = (ListView)dlg.findViewById(R.id.listPrinter);    
	        // The list shows MessageConfig.printers; OK and Test each get the dialog so they can
	        // act on it.
	        listPrinter.setAdapter(new PrinterListAdapter(this, listPrinter, MessageConfig.printers));
	        
	        Button buttonOK = (Button) dlg.findViewById(R.id.buttonOK);
	        buttonOK.setOnClickListener(new PrinterOkClickListener(dlg));
	        
	        Button buttonTest = (Button) dlg.findViewById(R.id.buttonTest);
	        buttonTest.setOnClickListener(new PrinterTestClickListener(dlg));
	        
	        // A tap outside the dialog closes it.
	        dlg.setCanceledOnTouchOutside(true);
	        dlg.show();

    	}catch (Exception e) {
			ArbGlobal.addError("Acc750", e);
    	}
    	
    }
	    
	@Override
	public void showMenu(View v){

	    try{
	    	// The phone-state permission is requested before MenuTask builds the menu.
	    	permissionREAD_PHONE_STATE();
	    	
	    	new MenuTask().execute(this, v);

	  	}catch (Exception e) {
	  		ArbGlobal.addError("Acc246", e);
	  	}

	}

	@Override
	public void reloadBalance(String guid){

		super.reloadBalance(guid);

		try{
			
		    // Off the main thread the reload is posted to the UI thread, because reloadBalance2
		    // may change views.
		    if(Looper.myLooper() != Looper.getMainLooper()){
		    	
		    	this.runOnUiThread(new Runnable(){
					@Override
					public void run(){
						reloadBalance2(guid);        			
					}

		    	});
				
		    	return;
		    }

			reloadBalance2(guid);
		
		}catch (Exception e) {
  			ArbGlobal.addError("Acc250", e);
  		}

	}

	public double getBalanceBank(){

		// Returns 0 at once when no bank account is set.
		if(SettingsActivity.accountBank.equals("00000000-0000-0000-0000-000000000000")){
			return 0;
		}

		try{
      			
				// Balance = sum of Debit - Credit on posted, non-deleted entry bonds for the GUID
				// list AppContext.getAccountGuids returns. Example: debits of 500 and credits of
				// 200 give 300.
				String sql = " select sum(EntryBondsItems.Debit-EntryBondsItems.Credit) as Total from EntryBonds " +
				 " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
				 " where EntryBondsItems.AccountGUID in (" + AppContext.getAccountGuids(SettingsActivity.accountBank) + ") ";
				
				sql += " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
				
				// A user with a cost center counts only items on that center or on centers whose
				// ParentGUID is it.
				if(!AppSettings.currentUser.costGuid.equals("00000000-0000-0000-0000-000000000000")){
					
					sql += " and (EntryBondsItems.CostGUID = '" + AppSettings.currentUser.costGuid + "' or " +
					"EntryBondsItems.CostGUID in (select GUID from Cost where ParentGUID = '" + AppSettings.currentUser.costGuid + "'))";
				}
				
     		  ArbDbCursor c = null;
     		  
     		  try{
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();

				if(!c.isAfterLast()){
				
					return c.getDouble("Total");

				}
				
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			} catch (Exception e) {
				AppDatabase.addError("Acc871", e, "");
			}
			
			// 0 when the query fails or returns no row.
			return 0;
	}

	public double getBalanceBox(){

		if(SettingsActivity.accountBox.equals("00000000-0000-0000-0000-000000000000")){
			return 0;
		}
			
		try{
  			
			// Same query shape as getBalanceBank, for the box account: Debit - Credit on posted,
			// non-deleted entries.
			String sql = " select sum(EntryBondsItems.Debit-EntryBondsItems.Credit) as Total from EntryBonds " +
			 " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
			 " where EntryBondsItems.AccountGUID in (" + AppContext.getAccountGuids(SettingsActivity.accountBox) + ") ";
			
			sql += " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
			
			if(!AppSettings.currentUser.costGuid.equals("00000000-0000-0000-0000-000000000000")){
				
				sql += " and (EntryBondsItems.CostGUID = '" + AppSettings.currentUser.costGuid + "' or " +
				"EntryBondsItems.CostGUID in (select GUID from Cost where ParentGUID = '" + AppSettings.currentUser.costGuid + "'))";
			}
			
     		  ArbDbCursor c = null;
     		  
     		  try{
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();

				if(!c.isAfterLast()){
				
					return c.getDouble("Total");

				}
				
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			} catch (Exception e) {
				ArbGlobal.addError("Acc862", e);
			}

			return 0;
	}

	public double getBalanceRevenue(){

		if(SettingsActivity.accountRevenue.equals("00000000-0000-0000-0000-000000000000")){
			return 0;
		}
		
		try{
			
			// Revenue is Credit - Debit, so credits of 800 and debits of 50 show 750.
			String sql = " select sum(EntryBondsItems.Credit-EntryBondsItems.Debit) as Total from EntryBonds " +
					 " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
					 " where EntryBondsItems.AccountGUID in (" + AppContext.getAccountGuids(SettingsActivity.accountRevenue) + ") ";
			
			sql += " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
			
			if(!AppSettings.currentUser.costGuid.equals("00000000-0000-0000-0000-000000000000")){
				
				sql += " and (EntryBondsItems.CostGUID = '" + AppSettings.currentUser.costGuid + "' or " +
				"EntryBondsItems.CostGUID in (select GUID from Cost where ParentGUID = '" + AppSettings.currentUser.costGuid + "'))";
			}
			
     		  ArbDbCursor c = null;
     		  
     		  try{
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();

				if(!c.isAfterLast()){
				
					return c.getDouble("Total");

				}
				
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			} catch (Exception e) {
				ArbGlobal.addError("Acc668", e);
			}
			
			return 0;
	}

	public double getBalanceExpenses(){

		if(SettingsActivity.accountExpenses.equals("00000000-0000-0000-0000-000000000000")){
			return 0;
		}

		try{
			
			// Expenses use Debit - Credit, like bank and box.
			String sql = " select sum(EntryBondsItems.Debit-EntryBondsItems.Credit) as Total from EntryBonds " +
			 " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
			 " where EntryBondsItems.AccountGUID in (" + AppContext.getAccountGuids(SettingsActivity.accountExpenses) + ") ";
			
			sql += " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
			
			if(!AppSettings.currentUser.costGuid.equals("00000000-0000-0000-0000-000000000000")){
				
				sql += " and (EntryBondsItems.CostGUID = '" + AppSettings.currentUser.costGuid + "' or " +
				"EntryBondsItems.CostGUID in (select GUID from Cost where ParentGUID = '" + AppSettings.currentUser.costGuid + "'))";
			}
			
     		  ArbDbCursor c = null;
     		  
     		  try{
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();

				if(!c.isAfterLast()){
				
					return c.getDouble("Total");

				}
				
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			} catch (Exception e) {
				ArbGlobal.addError("Acc668", e);
			}
			
			return 0;
	}

	public double getBalanceBondsPOS(){

		try{
			  
      		  // Sums Debit - Credit of this user's POS bonds that are neither exported nor
      		  // deleted; unlike the other balances, there is no cost-center or posting filter.
      		  String sql = " select sum(Debit-Credit) as Total from PosBonds "
      		  		+ " where (IsExport = 0) and (IsRecycleBin = 0) and (UserGUID = '" + AppDatabase.userGuid + "') ";
      		  
      		  ArbDbCursor c = null;
      		  
      		  try{
      		  
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();
      		  
      		  if(!c.isAfterLast()){

      			  return c.getDouble("Total");
      			  
      		  }
      		  	
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			                      
			} catch (Exception e) {
				ArbGlobal.addError("Acc654", e);
			}
			
			return 0;
	}
     
	@Override
  	public void onActivityResult(int requestCode, int resultCode, Intent data) {

      super.onActivityResult(requestCode, resultCode, data);

      // 15: result of the Google Drive request
      if (requestCode == 15) {
          try {
             
        	  ArbGlobal.addMes("AppGoogleDrive:Result");
              
          	// A successful result is only logged here.
          	if (resultCode == RESULT_OK) {        		
        		ArbGlobal.addMes("AppGoogleDrive:OK");
        	}
      
          }catch (Exception e) {
  			ArbGlobal.addError("Acc751", e);
  		}
      }
  	
  	}

	@Override
	public void onResume() {

		super.onResume();

		// A keyboard failure is ignored so that the language check still runs.
		try{
			hideKeyboard();
		}catch (Exception e) {
		}
		// Texts renamed meanwhile (SettingRename) show on the parts once the main screen is back.
		if (AppDatabase.isLanguageSync) {
			reloadLanguageDB();
			// The flag is cleared after reloadLanguageDB, which reads it to run the sync; clearing
			// it first would skip the sync.
			AppDatabase.isLanguageSync = false;
			restartButtonMain();
		}

	}
  	
  	public void showImportExport(){
  		
  		try{

  			// Import and export open only when AppDatabase.checkConnection passes.
  			if(!AppDatabase.checkConnection())
  				return;
  			
	    	showActivityReconnect(ImportExport.class);
	    	
	  	}catch (Exception e) {
	  		ArbGlobal.addError("Acc247", e);
	  	}
    	
    }
    
    public void reloadAgents(){ 
    	
    	try{
    	
    		// The agents strip is drawn only in landscape.
    		if(!DbOptions.isScreenLandscape) return;
    		
	    	int companyID = AppDatabase.getCompanyId(false);
	    	LinearLayout lay = (LinearLayout)findViewById(R.id.layoutAgents);
	    	
		    // Company ids 2 to 8 each pick a background drawable; any other id leaves the
		    // background as it is.
		    if(companyID == 2){
	    		lay.setBackgroundResource(R.drawable.agents_tr);
			}else if(companyID == 3){
				lay.setBackgroundResource(R.drawable.agents_sa);
			}else if(companyID == 5){
				lay.setBackgroundResource(R.drawable.agents_iq);
			}else if(companyID == 4){
				lay.setBackgroundResource(R.drawable.agents_ku);
			}else if(companyID == 6){
				lay.setBackgroundResource(R.drawable.agents_my);
			}else if(companyID == 7){
				lay.setBackgroundResource(R.drawable.agents_lb);
			}else if(companyID == 8){
				lay.setBackgroundResource(R.drawable.agents_ye);
			}
    	}catch (Exception e) {
			ArbGlobal.addError("Acc241", e);
		}

    }

// What follows is the final part of the main activity. It covers showing the
// new-features screen, starting the program and its parts, showing sync and
// settings screens, and the small listener and helper classes used by them.
// It relies on these members declared elsewhere in the class:
//   private void startPartActivation()
//   public void chackActiveBlock()
//   public boolean showSyncOffline(account.db.arbdatabase.BaseActivity activity, boolean offline)
//   public void startDemoDB2()
//   private boolean permissionMANAGE_EXTERNAL_STORAGE()
//   final boolean setFavMain(boolean value)
//   private void startPartAccount()
//   private void startPartAdmin()
//   private void startPartBusiness()
//   private void startPartCatalogue()
//   private void startPartCustomer()
//   private void startPartDelivery()
//   private void startPartDisplay()
//   private void startPartDistribution()
//   private void startPartPOS()
//   private void startPartPart()
//   private void startPartPocket()
//   private void startPartSimplified()
//   private void startPartSmartPOS()
//   private void startPartWaiter()
//   public void closeDB()
//   public void correctDatabase()
	@Override
	public void showNewWhat(boolean isShowProgram) {
		// The base method runs first. The branches below decide whether NewWhatActivity opens.
		super.showNewWhat(isShowProgram);

		// At start-up the screen is skipped when the stored package version equals the installed
		// one.
		if (isShowProgram && DbOptions.versionCodePackage == ArbGlobal.getVersionCode(this)) {
			return;
		}

		if (isShowProgram) {
			// The new version code is stored and saved before deciding. Example: stored 40 and
			// installed 41 → 41 is saved and the screen opens; on the next start 41 equals 41 and
			// it returns early.
			int oldVersionCode = DbOptions.versionCodePackage;
			DbOptions.versionCodePackage = ArbGlobal.getVersionCode(this);
			DbOptions.saveSetting(this);
			// no earlier version stored: nothing new to show
			if (oldVersionCode == 0) {
				return;
			}
		}

		// The display app (type 8) never opens this screen, though the version is still stored
		// above.
		if (AppSettings.appType == 8) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					MainActivity.this.startActivity(new Intent(MainActivity.this, NewWhatActivity.class));
				} catch (Exception ex) {
					ArbGlobal.addError("Acc1027", ex);
				}
			}
		});
	}

	@Override
	public void showProgram() {
		super.showProgram();
		// preCode records how far start-up got and is logged with any error. Example: a failure in
		// ReportHelper.prepare on a non-ClientSQL database logs "00_01_04_05_06_07".
		String preCode = "00_01";

		try {
			permissionWRITE_EXTERNAL_STORAGE();
			permissionMANAGE_EXTERNAL_STORAGE();
			// correctDatabase runs for every connection type except ClientSQL.
			if (AppDatabase.getInstance().connection.type != ArbSQLClass.TypeSQL.ClientSQL) {
				preCode = "00_01_04";
				correctDatabase();
			}

			preCode += "_05";
			ArbGlobal.addMes("showProgram: " + Integer.toString(ArbGlobal.indexRunApp));
			chackActiveBlock();

			preCode += "_06";
			preCode += "_07";
			// ReportHelper.prepare runs before ReportHelper.update.
			ReportHelper.prepare();
			ReportHelper.update();

			preCode += "_08";
			// favorites
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					ImageView imageFavorites = (ImageView) findViewById(R.id.imageFavorites);
					imageFavorites.setOnClickListener(new FavoritesClickListener());
					imageFavorites.setOnLongClickListener(new app.main.FavoritesLongClickListener());
				}
			});

		} catch (Exception e) {
			ArbGlobal.addError("Acc1027", e, preCode);
		}
	}

	public final class FavoritesClickListener implements View.OnClickListener {
		public final MainActivity activity = MainActivity.this;

		public void onClick(View v) {
			// An indeterminate progress dialog is shown and handed, together with this listener,
			// to FavMainUpdater.
			ProgressDialog progress = ProgressDialog.show(MainActivity.this, "",
					getLang(R.string.loading_please_wait), true);

			(new FavMainUpdater(this, progress)).start();
		}
	}

	public void showRecycleBalancesID(boolean isRebuild) {
		// isRebuild is passed to RecyclingDatabase as a parameter.
		showActivityReconnect(RecyclingDatabase.class, getParameterBool("isRebuild", isRebuild));
	}

	public void showRepairDatabase(BaseActivity activity) {

		// The progress dialog is attached to the given activity, or to this one when none is
		// given, and handed to SyncWaitThread.
		ProgressDialog progress = ProgressDialog.show(activity == null ? this : activity, "",
				getLang(R.string.loading_please_wait), true);

		SyncWaitThread t = new SyncWaitThread(progress);
		t.start();
	}

	@Override
	public void showSettingFolder(BaseActivity activity) {
		super.showSettingFolder(activity);

		try {
			Intent intent = new Intent(activity, SettingFolder.class);
			activity.startActivity(intent);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc285", ex);
		}

	}

	public void showSettingPOS() {
		showActivityReconnect(SettingPOS.class);
	}

	@Override
	public void showStyle(View view) {
		try {
			StyleTask mi = new StyleTask();
			mi.execute(this, view);

		} catch (Exception ex) {
			ArbGlobal.addError("Acc246", ex);
		}
	}

	public void showSync(boolean isLocalData) {
		try {
			// isLocalData is passed as isStartApp, so true applies the start-up sync rules of
			// showSyncOffline.
			showSyncOffline(this, isLocalData);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc247", ex);
		}
	}

	@Override
	public void startAccountDef(boolean isDoNotReLoad) {
		super.startAccountDef(isDoNotReLoad);

		// Table texts are switched after the base account defaults are set.
		changeLanguageTable1All(false, true);

	}

	@Override
	public void startDB() {
		try {

			int appType = AppSettings.appType;
			// Only app types 1, 11, 14, 4, 12 and 13 run the base startDB; the other types skip
			// it.
			if (appType == 1 || //
					appType == 11 || //
					appType == 14 || //
					appType == 4 || //
					appType == 12 || //
					appType == 13) {
				super.startDB();
			}

		} catch (Exception ex) {
			ArbGlobal.addError("Acc243", ex);
		}
	}

	@Override
	public void startDemoDB(PartListBase activity) {
		// The dialog belongs to the given activity; CreateDemoTask runs the demo creation off the
		// UI thread.
		ProgressDialog progress = ProgressDialog.show(activity, "",
				getLang(R.string.meg_create_please_wait), true);
		(new CreateDemoTask(progress)).start();
	}

	private class CreateDemoTask extends Thread {

		private Dialog progress = null;

		public CreateDemoTask(Dialog progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			try {
				startDemoDB2();

			} catch (Exception e) {
				ArbGlobal.addError("Acc528", e);
			} finally {
				// The progress dialog is cancelled in finally, so it closes even if creation
				// fails.
				progress.cancel();
			}
		}
	}

	@Override
	public void startPart() {
		try {

			ArbGlobal.addMes("startPart");
			int appType = AppSettings.appType;
			// Picks the builder by app type; a type with no branch (such as 0) leaves the parts
			// layout as it was.
			if (appType == 1) {
				startPartAccount();
			} else if (appType == 7) {
				startPartDistribution();
			} else if (appType == 12) {
				startPartBusiness();
			} else if (appType == 15) {
				startPartActivation();

			} else if (appType == 13) {
				startPartSimplified();
			} else if (appType == 11) {
				startPartPOS();
			} else if (appType == 14) {
				startPartSmartPOS();
			} else if (appType == 4) {
				startPartPocket();
			} else if (appType == 2) {
				startPartWaiter();
			} else if (appType == 3) {
				startPartDelivery();
			} else if (appType == 5) {
				startPartCatalogue();
			} else if (appType == 6) {
				startPartPart();
			} else if (appType == 8) {
				startPartDisplay();
			} else if (appType == 9) {
				startPartCustomer();
			} else if (appType == 10) {
				startPartAdmin();
			}

			// With search on, the favourites panel is also built (without the empty-favourites
			// message), except in the activation app.
			if (DbOptions.isSearchOn && AppSettings.appType != 15) {
				setFavMain(false);
			}

		} catch (Exception ex) {
			ArbGlobal.addError("Acc117", ex);
		}

		// The style is reloaded after the panels are posted, on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reloadStyle();
			}
		});

	}

	@Override
	public void syncInActivity(BaseActivity activity) {
		super.syncInActivity(activity);

		// With isSyncFromMainOnly set, other screens are told to sync from the main menu;
		// otherwise the manual sync runs on the given activity.
		if (AppDatabase.isSyncFromMainOnly) {
			AppDatabase.showMessage(R.string.mes_please_sync_from_main_menu);
		} else {
			AppContext.mainActivity.showSyncOffline(activity, false);
		}
	}

	@Override
	public void uploadFileInfo() {
		super.uploadFileInfo();

		// BackgroundStarter is posted to the UI thread after the base upload.
		runOnUiThread(new BackgroundStarter());
	}

    private SpinnerItems reloadButtonCard() {
        SpinnerItems spinner = new SpinnerItems();
        try {
            // For app type 11, chartAccountsID and cardAccountsID are not assigned here and keep
            // their previous values.
            if (AppSettings.appType != 11) {
                if (AppSettings.canView("chart_accounts")) {
                    chartAccountsID = "chart_accounts";
                } else {
                    chartAccountsID = "";
                }
            }
            if (AppSettings.canView("chart_materials")) {
                chartMaterialsID = "chart_materials";
            } else {
                chartMaterialsID = "";
            }
            if (AppSettings.canView("list_materials")) {
                listMaterialsID = "list_materials";
            } else {
                listMaterialsID = "";
            }
            if (AppSettings.canView("inventory_store")) {
                manualInventoryID = "inventory_store";
            } else {
                manualInventoryID = "";
            }

            // the field keeps its last value when the appointments entry is not offered at all
            String appointmentsShownID;
            // Appointments are offered when reports are enabled, except in app type 1 when
            // hideAppointments is set.
            if (DbOptions.isReportEnabled() && (AppSettings.appType != 1 || DbOptions.hideAppointments == false)) {
                if (AppSettings.canView("appointments")) {
                    appointmentsID = "appointments";
                } else {
                    appointmentsID = "";
                }
                appointmentsShownID = appointmentsID;
            } else {
                appointmentsShownID = "";
            }

            if (AppSettings.appType != 11) {
                if (AppSettings.canView("card_accounts")) {
                    cardAccountsID = "card_accounts";
                } else {
                    cardAccountsID = "";
                }
            }

            if (AppSettings.canView("card_customers")) {
                cardCustomersID = "card_customers";
            } else {
                cardCustomersID = "";
            }
            // App types other than 1, 12, 13 and 11 set only cardPrintersID in this block; the
            // other card ids keep their previous values, "" at first.
            if (AppSettings.appType != 1 && AppSettings.appType != 12 && AppSettings.appType != 13 && AppSettings.appType != 11) {
                if (AppSettings.canView("card_printers")) {
                    cardPrintersID = "card_printers";
                } else {
                    cardPrintersID = "";
                }
            } else {
                // Types 12 and 13 skip waiters, tables, showrooms and notes; types 1 and 11 get
                // them in screen mode one.
                switch (AppSettings.appType) {
                    case 12:
                    case 13: {
                    } break;
                    default: {
                        if (AppSettings.canView("card_waiters") && DbOptions.isScreenModeOne()) {
                            cardWaitersID = "card_waiters";
                        } else {
                            cardWaitersID = "";
                        }
                        if (AppSettings.canView("card_tables") && DbOptions.isScreenModeOne()) {
                            cardTablesID = "card_tables";
                        } else {
                            cardTablesID = "";
                        }
                        if (AppSettings.canView("card_showrooms") && DbOptions.isScreenModeOne()) {
                            cardShowroomsID = "card_showrooms";
                        } else {
                            cardShowroomsID = "";
                        }
                        if (AppSettings.canView("card_notes") && DbOptions.isScreenModeOne()) {
                            cardNotesID = "card_notes";
                        } else {
                            cardNotesID = "";
                        }
                        if (AppSettings.canView("card_notes_cancel") && DbOptions.isScreenModeOne()) {
                            cardNotesCancelID = "card_notes_cancel";
                        } else {
                            cardNotesCancelID = "";
                        }
                    }
                }

                if (AppSettings.canView("card_groups")) {
                    cardGroupsID = "card_groups";
                } else {
                    cardGroupsID = "";
                }
                if (AppSettings.canView("card_currencies")) {
                    cardCurrencyID = "card_currencies";
                } else {
                    cardCurrencyID = "";
                }
                // The cost center card also needs DbOptions.isWaiterEnabled(), and exchange rates
                // need DbOptions.isCustomerEnabled().
                if (AppSettings.canView("cost_center_card") && (DbOptions.isWaiterEnabled())) {
                    cardCostCenterID = "cost_center_card";
                } else {
                    cardCostCenterID = "";
                }
                if (AppSettings.canView("exchange_currencies") && DbOptions.isCustomerEnabled()) {
                    exchangeCurrenciesID = "exchange_currencies";
                } else {
                    exchangeCurrenciesID = "";
                }
                if (AppSettings.canView("card_materials")) {
                    cardMaterialsID = "card_materials";
                } else {
                    cardMaterialsID = "";
                }
                if (AppSettings.canView("card_printers")) {
                    cardPrintersID = "card_printers";
                } else {
                    cardPrintersID = "";
                }
                if (AppSettings.canView("card_taxes")) {
                    cardTaxesID = "card_taxes";
                } else {
                    cardTaxesID = "";
                }
                if (AppSettings.canView("card_parts")) {
                    cardPartsID = "card_parts";
                } else {
                    cardPartsID = "";
                }
                // Prices are offered only for app types 1 and 11, and barcode printing only for 1,
                // 12 and 11.
                switch (AppSettings.appType) {
                    case 1:
                    case 11: {
                        if (AppSettings.canView("card_prices")) {
                            cardPricesID = "card_prices";
                        } else {
                            cardPricesID = "";
                        }
                    }
                }
                switch (AppSettings.appType) {
                    case 1:
                    case 12:
                    case 11: {
                        if (AppSettings.canView("barcode_printer")) {
                            barcodePrinterID = "barcode_printer";
                        } else {
                            barcodePrinterID = "";
                        }
                    }
                }
                // Stores are offered for types 1 and 12; appointment cards for types 1, 12 and 13
                // when reports are enabled.
                switch (AppSettings.appType) {
                    case 1:
                    case 12:
                    case 13: {
                        switch (AppSettings.appType) {
                            case 13: {
                            } break;
                            default: {
                                if (AppSettings.canView("card_stores")) {
                                    cardStoresID = "card_stores";
                                } else {
                                    cardStoresID = "";
                                }
                            }
                        }
                        if (DbOptions.isReportEnabled() && AppSettings.canView("card_appointments")) {
                            cardAppointmentsID = "card_appointments";
                        } else {
                            cardAppointmentsID = "";
                        }
                        if (DbOptions.isReportEnabled() && AppSettings.canView("card_type_appointments")) {
                            cardTypeAppointmentsID = "card_type_appointments";
                        } else {
                            cardTypeAppointmentsID = "";
                        }
                    }
                }
                // Branches are offered only for app types 1, 12 and 11 and need the card_branchs
                // permission.
                if (AppSettings.canView("card_branchs")) {
                    switch (AppSettings.appType) {
                        case 1:
                        case 12:
                        case 11: {
                            cardBranchsID = "card_branchs";
                        } break;
                        default: {
                            cardBranchsID = "";
                        }
                    }
                } else {
                    cardBranchsID = "";
                }

                // Only the business app (type 12) sets searchWindowBusinessID; in other types it
                // keeps its value.
                if (AppSettings.appType == 12) {
                    if (AppSettings.canView("search_window")) {
                        searchWindowBusinessID = "search_window";
                    } else {
                        searchWindowBusinessID = "";
                    }
                }

                if (AppSettings.canView("smart_materials")) {
                    smartMaterialsID = "smart_materials";
                } else {
                    smartMaterialsID = "";
                }
                if (AppSettings.canView("offers_materials") && AppSettings.appType != 7) {
                    cardOffersMaterialsID = "offers_materials";
                } else {
                    cardOffersMaterialsID = "";
                }
                if (AppSettings.canView("card_users")) {
                    cardUsersID = "card_users";
                } else {
                    cardUsersID = "";
                }
            }

            // The HR cards are set only with isOneWindow; the permanence cards also need
            // SettingsActivity.isPermanenceHR.
            if (DbOptions.isOneWindow) {
                if (AppSettings.canView("card_employees"))
                    cardEmployeesID = "card_employees";
                else
                    cardEmployeesID = "";
                if (AppSettings.canView("card_salary_system"))
                    cardSalarySystemID = "card_salary_system";
                else
                    cardSalarySystemID = "";
                if (AppSettings.canView("card_parts_hr"))
                    cardHrPartsID = "card_parts_hr";
                else
                    cardHrPartsID = "";
                if (AppSettings.canView("card_jobs"))
                    cardJobsID = "card_jobs";
                else
                    cardJobsID = "";
                if (AppSettings.canView("card_work_shift"))
                    cardWorkShiftID = "card_work_shift";
                else
                    cardWorkShiftID = "";
                if (SettingsActivity.isPermanenceHR && AppSettings.canView("card_permanences"))
                    cardPermanencesID = "card_permanences";
                else
                    cardPermanencesID = "";
                if (SettingsActivity.isPermanenceHR && AppSettings.canView("employee_permanence"))
                    employeePermanenceID = "employee_permanence";
                else
                    employeePermanenceID = "";
            }

            // arr1name, arr1code and arr1image are index-aligned, 35 entries each; adding a card
            // means adding to all three at the same position.
            String[] arr1name = new String[]{
                    chartAccountsID, chartMaterialsID, listMaterialsID, manualInventoryID, appointmentsShownID, "-",
                    cardAccountsID, cardCustomersID, cardMaterialsID, cardGroupsID, "-",
                    cardWaitersID, cardTablesID, cardShowroomsID, cardPartsID, cardStoresID, cardNotesID, cardNotesCancelID, cardPrintersID, barcodePrinterID, cardTaxesID, cardPricesID, cardBranchsID, searchWindowBusinessID,
                    cardAppointmentsID, cardTypeAppointmentsID, smartMaterialsID, cardCostCenterID, cardCurrencyID,
                    exchangeCurrenciesID, cardOffersMaterialsID, cardEmployeesID, cardPermanencesID, employeePermanenceID, cardUsersID};

            String[] arr1code = new String[]{
                    getLang(R.string.chart_accounts), getLang(R.string.chart_materials),
                    getLang(R.string.inventory_settlement), getLang(R.string.manual_inventory), getLang(R.string.appointments), "-",
                    getLang(R.string.card_accounts), getLang(R.string.card_customers_supplier), getLang(R.string.card_materials), getLang(R.string.card_groups), "-",
                    getLang(R.string.card_waiters), getLang(R.string.card_tables), getLang(R.string.card_showrooms), getLang(R.string.card_parts), getLang(R.string.card_stores), getLang(R.string.card_notes), getLang(R.string.card_notes_orders), getLang(R.string.card_printers), getLang(R.string.barcode_printer), getLang(R.string.card_taxes),
                    getLang(R.string.card_prices), getLang(R.string.card_company_branches), getLang(R.string.search_window), getLang(R.string.card_appointments),
                    getLang(R.string.types_appointments), getLang(R.string.smart_input), getLang(R.string.card_cost), getLang(R.string.card_currencies), getLang(R.string.exchange_rates_bulletin),
                    getLang(R.string.offers_materials), getLang(R.string.card_employees), getLang(R.string.card_permanences), getLang(R.string.employee_permanence), getLang(R.string.card_users)};

            int[] arr1image = new int[]{
                    R.drawable.but_chart, R.drawable.but_chart_mat, R.drawable.but_inventory, R.drawable.but_inventory, R.drawable.but_appointments, 0,
                    R.drawable.but_accounts, R.drawable.but_customers, R.drawable.but_material, R.drawable.but_groups, 0,
                    R.drawable.but_waiter, R.drawable.but_tables, R.drawable.but_showrooms, R.drawable.but_parts, R.drawable.but_stores, R.drawable.but_notes, R.drawable.but_notes, R.drawable.but_printers, R.drawable.but_barcode, R.drawable.but_taxes,
                    R.drawable.but_prices, R.drawable.but_branch, R.drawable.but_material, R.drawable.but_appointments, R.drawable.but_types_appointments, R.drawable.but_material, R.drawable.but_cost,
                    R.drawable.but_currency, R.drawable.but_exchange, R.drawable.but_offer, R.drawable.but_employees, R.drawable.but_card_appointments, R.drawable.but_appointments, R.drawable.but_users};
            // The copy loop takes its length from arr1name, so a shorter titles or icons array
            // would throw.
            spinner.names = new String[arr1name.length];
            spinner.codes = new String[arr1name.length];
            spinner.numbers = new int[arr1name.length];
            for (int i = 0; i < spinner.names.length; i++) {
                spinner.names[i] = arr1name[i];
                spinner.codes[i] = arr1code[i];
                spinner.numbers[i] = arr1image[i];
            }
            // count the visible entries, leaving out empty ones and separators
            for (int i = 0; i < spinner.names.length; i++) {
                if (spinner.names[i].equals("") == false && spinner.names[i].equals("-") == false) {
                    spinner.index += 1;
                }
            }
            return spinner;
        } catch (Exception e) {
            ArbGlobal.addError("Acc557", e);
            return null;
        }
    }

    private SpinnerItems reloadButtonHR() {
        try {
            SpinnerItems spinner = new SpinnerItems();
            {
                String sql = " select GUID, " + AppDatabase.getNameColumn() + " as Name, Type from BondsPatterns " +
                        " where IsView = 1 ";
                // Lists only bond patterns of Type 3; clickPart opens Bonds for them.
                sql += " and (Type = " + Integer.toString(3) + ") ";
                sql += " order by Type DESC, Ord ";
                ArbDbCursor c = null;
                try {
                    c = AppDatabase.getDb().rawQuery(sql);
                    // Sized by row count, in the query's Type and Ord order.
                    bondsHrPatternsID = new PatternItem[c.getCountRow()];
                    int pos = -1;
                    for (c.moveToFirst(); c.isAfterLast() == false; c.moveToNext()) {
                        pos++;
                        bondsHrPatternsID[pos] = new PatternItem();
                        bondsHrPatternsID[pos].guid = c.getGuid("GUID");
                        bondsHrPatternsID[pos].name = c.getStr("Name");
                        bondsHrPatternsID[pos].type = c.getInt("Type");
                        if (AppSettings.canView(bondsHrPatternsID[pos].guid) == false) {
                            bondsHrPatternsID[pos].guid = "";
                            bondsHrPatternsID[pos].name = "";
                        }
                    }
                } finally {
                    if (c != null)
                        c.close();
                }
            }
            SpinnerItems spinner1 = spinner;
            // room for the fixed entries and the separators besides the patterns
            spinner1.names = new String[bondsHrPatternsID.length + 10];
            spinner1.codes = new String[bondsHrPatternsID.length + 10];
            spinner1.numbers = new int[bondsHrPatternsID.length + 10];
            // The fixed entries come first, in this order: employees, salary system, HR parts, jobs,
            // work shift, employee permanence, card permanences, permanence report.
            int index = 0;
            {
                if (AppSettings.canView("card_employees")) {
                    cardEmployeesID = "card_employees";
                } else {
                    cardEmployeesID = "";
                }
                // Employees occupy slot 0; the four HR cards below take slots 1 to 4 with a shared
                // icon.
                spinner1.names[index] = cardEmployeesID;
                spinner1.codes[index] = getLang(R.string.card_employees);
                spinner1.numbers[index] = R.drawable.but_employees;
                index++;

                if (AppSettings.canView("card_salary_system")) {
                    cardSalarySystemID = "card_salary_system";
                } else {
                    cardSalarySystemID = "";
                }
                if (AppSettings.canView("card_parts_hr")) {
                    cardHrPartsID = "card_parts_hr";
                } else {
                    cardHrPartsID = "";
                }
                if (AppSettings.canView("card_jobs")) {
                    cardJobsID = "card_jobs";
                } else {
                    cardJobsID = "";
                }
                if (AppSettings.canView("card_work_shift")) {
                    cardWorkShiftID = "card_work_shift";
                } else {
                    cardWorkShiftID = "";
                }
                String[] cardsHrID = {cardSalarySystemID, cardHrPartsID, cardJobsID, cardWorkShiftID};
                int[] cardsHrLabel = {R.string.calculating_salary_system, R.string.employees_departments, R.string.jobs_card, R.string.work_shift_card};
                for (int i = 0; i < cardsHrID.length; i++) {
                    spinner1.names[index] = cardsHrID[i];
                    spinner1.codes[index] = getLang(cardsHrLabel[i]);
                    spinner1.numbers[index] = R.drawable.but_employees;
                    index++;
                }

                if (AppSettings.canView("employee_permanence")) {
                    employeePermanenceID = "employee_permanence";
                } else {
                    employeePermanenceID = "";
                }
                // With isPermanenceHR off, the permanence entry is blanked even when the user has
                // the permission; the two entries after it follow the same rule.
                if (SettingsActivity.isPermanenceHR == false) {
                    employeePermanenceID = "";
                }

                spinner1.names[index] = employeePermanenceID;
                spinner1.codes[index] = getLang(R.string.employee_permanence);
                spinner1.numbers[index] = R.drawable.but_appointments;
                index++;
                if (AppSettings.canView("card_permanences")) {
                    cardPermanencesID = "card_permanences";
                } else {
                    cardPermanencesID = "";
                }
                if (SettingsActivity.isPermanenceHR == false) {
                    cardPermanencesID = "";
                }
                spinner1.names[index] = cardPermanencesID;
                spinner1.codes[index] = getLang(R.string.card_permanences);
                spinner1.numbers[index] = R.drawable.but_card_appointments;
                index++;

                if (AppSettings.canView("permanence_report")) {
                    permanenceReportID = "permanence_report";
                } else {
                    permanenceReportID = "";
                }
                if (SettingsActivity.isPermanenceHR == false) {
                    permanenceReportID = "";
                }
                spinner1.names[index] = permanenceReportID;
                spinner1.codes[index] = getLang(R.string.permanence_report);
                spinner1.numbers[index] = R.drawable.but_report_00;
                index++;

                // type starts at 0, so a separator always comes before the first pattern, whose
                // type is 3.
                int type = 0;
                for (int i = 0; i < bondsHrPatternsID.length; i++) {
                    if (type != bondsHrPatternsID[i].type) {
                        spinner1.names[index] = "-";
                        spinner1.codes[index] = "-";
                        spinner1.numbers[index] = 0;
                        index++;
                        type = bondsHrPatternsID[i].type;
                    }
                    spinner1.names[index] = bondsHrPatternsID[i].guid;
                    spinner1.codes[index] = bondsHrPatternsID[i].name;
                    spinner1.numbers[index] = R.drawable.but_invoice_default;
                    index++;
                }
                // A closing separator follows the patterns.
                spinner1.names[index] = "-";
                spinner1.codes[index] = "-";
                spinner1.numbers[index] = 0;
                index++;
                // Worked sizing: with 5 patterns the arrays hold 15 slots. The 8 fixed entries, 1
                // separator before the patterns, 5 patterns and the closing separator use all 15.
                // With no patterns, 9 slots are used and 1 padded.
                while (index < spinner1.names.length) {
                    spinner1.names[index] = "";
                    spinner1.codes[index] = "";
                    spinner1.numbers[index] = 0;
                    index++;
                }
            }
            // Counts the visible entries for the caller.
            spinner1.index = 0;
            for (int i = 0; i < spinner1.names.length; i++) {
                if (spinner1.names[i].equals("") == false && spinner1.names[i].equals("-") == false) {
                    spinner1.index += 1;
                }
            }
            return spinner1;
        } catch (Exception e) {
            ArbGlobal.addError("Acc590", e);
            return null;
        }
    }

    /**
     * Builds the POS button group from the visible POS and bond patterns, then adds fixed entries
     * depending on app type, screen mode and permissions. When DbOptions.isPosOn is off it
     * returns at once and leaves every field unchanged.
     */
    private void reloadButtonPos(final LinearLayout partMainLayout) {
        try {
            if(!DbOptions.isPosOn) {
                return;
            }
            ArbDbCursor Dr = null;
            String sqlQuery;
            try {
                // Ordered by TypeMerge, then Ord.
                sqlQuery = " select GUID, " + AppDatabase.getNameField() + " as Name, Type, " +
                        "TypeMerge from PosPatterns  where IsView = 1 ";

                sqlQuery =  sqlQuery + " order by TypeMerge, Ord ";

                Dr = AppDatabase.getDb().rawQuery(sqlQuery);
                posPatternsID = new PatternItem[Dr.getCountRow()];
                Dr.moveToFirst();
                int i = -1;
                while (!Dr.isAfterLast()) {
                    i++;
                    posPatternsID[i] = new PatternItem();
                    posPatternsID[i].guid = Dr.getGuid("GUID");
                    posPatternsID[i].name = Dr.getStr("Name");
                    posPatternsID[i].type = Dr.getInt("Type");
                    posPatternsID[i].sortOrder = Dr.getInt("TypeMerge");
                    // ((AppSettings) null).canView and .appType resolve to the static AppSettings
                    // members, the same as AppSettings.canView elsewhere; no instance is
                    // dereferenced.
                    if (!((AppSettings) null).canView(posPatternsID[i].guid)) {
                        posPatternsID[i].guid = "";
                        posPatternsID[i].name = "";
                    }
                    Dr.moveToNext();
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc485", e);
                return;
            } finally {
                if(Dr != null) {
                    Dr.close();
                }
            }
            posBondsPatternsID = new PatternItem[0];
            try {
                sqlQuery = " select GUID, " + AppDatabase.getNameField() + " as Name, Type, " +
                        "IsFieldDebit from PosBondsPatterns  where IsView = 1 ";
                sqlQuery = sqlQuery + " order by Type, Ord ";

                Dr = AppDatabase.getDb().rawQuery(sqlQuery);
                posBondsPatternsID = new PatternItem[Dr.getCountRow()];
                Dr.moveToFirst();
                int i = -1;
                while (!Dr.isAfterLast()) {
                    i++;
                    posBondsPatternsID[i] = new PatternItem();
                    posBondsPatternsID[i].guid = Dr.getGuid("GUID");
                    posBondsPatternsID[i].name = Dr.getStr("Name");
                    posBondsPatternsID[i].type = Dr.getInt("Type");
                    posBondsPatternsID[i].enabled = Dr.getBool("IsFieldDebit");
                    if (!((AppSettings) null).canView(posBondsPatternsID[i].guid)) {
                        posBondsPatternsID[i].guid = "";
                        posBondsPatternsID[i].name = "";
                    }
                    Dr.moveToNext();
                }
            }  finally {
                if(Dr != null) {
                    Dr.close();
                }
            }

            // 30 spare slots for the fixed entries. Example: app type 11 with every permission,
            // screen mode one and a demo database uses 23 of them; app type 7 with everything uses
            // 20.
            int butCount = posPatternsID.length + posBondsPatternsID.length + 30;
            final String[] butId = new String[butCount];
            final String[] butTxt = new String[butCount];
            final int[] butImg = new int[butCount];
            // partPosCount is the last filled slot and starts at -1; each entry increments it
            // before writing.
            int partPosCount = -1;
            for (int j =0 ; j < posPatternsID.length ; j++) {
                partPosCount++;
                butId[partPosCount] = posPatternsID[j].guid;
                butTxt[partPosCount] = posPatternsID[j].name;
                // Type 1 patterns get sales icons and others touch icons, with the "_in" variant
                // when TypeMerge is 1. clickPart opens PosSales for type 1 and PosTouchBase
                // otherwise.
                if(posPatternsID[j].type == 1){
                    if(posPatternsID[j].sortOrder == 1){
                        butImg[partPosCount] = R.drawable.but_sales_in;
                    }else{
                        butImg[partPosCount] = R.drawable.but_sales;
                    }
                }else{
                    if(posPatternsID[j].sortOrder == 1){
                        butImg[partPosCount] = R.drawable.but_touch_in;
                    }else{
                        butImg[partPosCount] = R.drawable.but_touch;
                    }
                }
            }
            // One separator between the POS patterns and the POS bond patterns.
            partPosCount++;
            butId[partPosCount] = "-";
            butTxt[partPosCount] = "-";
            butImg[partPosCount] = 0;

            for (int j =0 ; j < posBondsPatternsID.length ; j++) {
                partPosCount++;
                butId[partPosCount] = posBondsPatternsID[j].guid;
                butTxt[partPosCount] = posBondsPatternsID[j].name;
                if(posBondsPatternsID[j].enabled){
                    butImg[partPosCount] = R.drawable.but_daily_expenses;
                }else{
                    butImg[partPosCount] = R.drawable.but_daily_revenue;
                }
            }
            // part order
            if(((AppSettings) null).appType != 7
                    && DbOptions.isScreenModeOne()){
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                partPosCount++;
                if(((AppSettings) null).canView("state_table") && DbOptions.isScreenModeOne()) {
                    mapTableID = "state_table";
                }else{
                    mapTableID = "";
                }
                butId[partPosCount] = mapTableID;
                butTxt[partPosCount] = getLang(R.string.state_tables);
                butImg[partPosCount] = R.drawable.but_tables;
            }
            partPosCount++;
            if(((AppSettings) null).canView("search_window")) {
                searchWindowID = "search_window";
            }else{
                searchWindowID = "";
            }
            butId[partPosCount] = searchWindowID;
            butTxt[partPosCount] = getLang(R.string.search_window);
            butImg[partPosCount] = R.drawable.but_search_window;
            partPosCount++;
            butId[partPosCount] = "-";
            butTxt[partPosCount] = "-";
            butImg[partPosCount] = 0;
            // part report
            partPosCount++;
            if(((AppSettings) null).canView("sales_report")) {
                salesPosReportID = "sales_report";
            }else{
                salesPosReportID = "";
            }
            butId[partPosCount] = salesPosReportID;
            butTxt[partPosCount] = getLang(R.string.sales_report);
            butImg[partPosCount] = R.drawable.but_report_00;
            partPosCount++;
            if(((AppSettings) null).canView("materials_report")) {
                materialsReportID = "materials_report";
            }else{
                materialsReportID = "";
            }
            butId[partPosCount] = materialsReportID;
            butTxt[partPosCount] = getLang(R.string.materials_report);
            butImg[partPosCount] = R.drawable.but_report_01;
            partPosCount++;
            if(((AppSettings) null).canView("bills_report")
                    && ((AppSettings) null).appType != 7) {
                partsReportID = "bills_report";
            }else{
                partsReportID = "";
            }
            butId[partPosCount] = partsReportID;
            butTxt[partPosCount] = getLang(R.string.parts_report);
            butImg[partPosCount] = R.drawable.but_report_02;
            partPosCount++;
            if(((AppSettings) null).canView("users_report")
                    && ((AppSettings) null).appType != 7) {
                usersReportID = "users_report";
            }else{
                usersReportID = "";
            }
            butId[partPosCount] = usersReportID;
            butTxt[partPosCount] = getLang(R.string.users_report);
            butImg[partPosCount] = R.drawable.but_report_03;
            partPosCount++;
            if(((AppSettings) null).canView("bond_report")) {
                bondReportPosID = "bond_report";
            }else{
                bondReportPosID = "";
            }
            butId[partPosCount] = bondReportPosID;
            butTxt[partPosCount] = getLang(R.string.bonds_report);
            butImg[partPosCount] = R.drawable.but_report_04;
            partPosCount++;
            if(((AppSettings) null).canView("bond_movement_report_pos")) {
                bondMovementReportPosID = "bond_movement_report_pos";
            }else{
                bondMovementReportPosID = "";
            }
            butId[partPosCount] = bondMovementReportPosID;
            butTxt[partPosCount] = getLang(R.string.bond_movement_report);
            butImg[partPosCount] = R.drawable.but_report_05;
            partPosCount++;
            if(((AppSettings) null).canView("tax_pos_report")
                    && ((AppSettings) null).appType != 7) {
                taxPosReportID = "tax_pos_report";
            }else{
                taxPosReportID = "";
            }
            butId[partPosCount] = taxPosReportID;
            butTxt[partPosCount] = getLang(R.string.vat_report);
            butImg[partPosCount] = R.drawable.but_report_06;
            // part recycle bin
            if(((AppSettings) null).canView("recycle_bin_pos_report")
                    && ((AppSettings) null).appType != 7) {
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                partPosCount++;
                recycleBinBillPosID = "recycle_bin_pos_report_bill";
                butId[partPosCount] = recycleBinBillPosID;
                butTxt[partPosCount] = getLang(R.string.deleted_bills_report);
                butImg[partPosCount] = R.drawable.but_report_07;
                partPosCount++;
                recycleBinBondPosID = "recycle_bin_pos_report_bond";
                butId[partPosCount] = recycleBinBondPosID;
                butTxt[partPosCount] = getLang(R.string.deleted_bonds_report);
                butImg[partPosCount] = R.drawable.but_report_08;
            }
            // part report pos
            if(((AppSettings) null).appType == 11){
                partPosCount++;
                if(((AppSettings) null).canView("report_graph")) {
                    reportGraphID = "report_graph";
                }else{
                    reportGraphID = "";
                }
                butId[partPosCount] = reportGraphID;
                butTxt[partPosCount] = getLang(R.string.graph_report);
                butImg[partPosCount] = R.drawable.but_report_08;
            }
            // merger
            partPosCount++;
            butId[partPosCount] = "-";
            butTxt[partPosCount] = "-";
            butImg[partPosCount] = 0;
            // Merger and send billing is added only for app types 1 and 11.
            if(((AppSettings) null).appType == 1
                    || ((AppSettings) null).appType == 11){
                partPosCount++;
                if(((AppSettings) null).canView("merger_and_send_billing")) {
                    mergerBillingID = "merger_and_send_billing";
                }else{
                    mergerBillingID = "";
                }
                butId[partPosCount] = mergerBillingID;
                butTxt[partPosCount] = getLang(R.string.merger_and_send_billing);
                butImg[partPosCount] = R.drawable.but_merger;
            }
            if(DbOptions.isReportEnabled()){
                partPosCount++;
                if(((AppSettings) null).canView("appointments")) {
                    appointmentsID = "appointments";
                }else{
                    appointmentsID = "";
                }
                butId[partPosCount] = appointmentsID;
                butTxt[partPosCount] = getLang(R.string.appointments);
                butImg[partPosCount] = R.drawable.but_appointments;
            }
            // part merger bills
            if(((AppSettings) null).appType == 11){
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                partPosCount++;
                if(((AppSettings) null).canView("merger_and_send_billing")) {
                    billMarginsID = "8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2";
                }else{
                    billMarginsID = "";
                }
                butId[partPosCount] = billMarginsID;
                butTxt[partPosCount] = getLang(R.string.merger_bills);
                butImg[partPosCount] = R.drawable.but_invoice_default;
            }
            // part Materials
            if(((AppSettings) null).appType == 7){
                if(((AppSettings) null).canView("list_materials")) {
                    listMaterialsID = "list_materials";
                }else{
                    listMaterialsID = "";
                }
                partPosCount++;
                butId[partPosCount] = listMaterialsID;
                butTxt[partPosCount] = getLang(R.string.inventory_store);
                butImg[partPosCount] = R.drawable.but_material;

                if(((AppSettings) null).canView("inventory_store")) {
                    manualInventoryID = "inventory_store";
                }else{
                    manualInventoryID = "";
                }
                partPosCount++;
                butId[partPosCount] = manualInventoryID;
                butTxt[partPosCount] = getLang(R.string.manual_inventory);
                butImg[partPosCount] = R.drawable.but_material;

                if(((AppSettings) null).canView("visited_list")) {
                    visitedListID = "visited_list";
                }else{
                    visitedListID = "";
                }
                partPosCount++;
                butId[partPosCount] = visitedListID;
                butTxt[partPosCount] = getLang(R.string.visited_list);
                butImg[partPosCount] = R.drawable.but_customers;
                // part Account statement
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                if(((AppSettings) null).canView("account_statement")) {
                    accountStatementID = "account_statement";
                }else{
                    accountStatementID = "";
                }
                partPosCount++;
                butId[partPosCount] = accountStatementID;
                butTxt[partPosCount] = getLang(R.string.account_statement);
                butImg[partPosCount] = R.drawable.but_report_00;
                if(((AppSettings) null).canView("balances_customers")) {
                    balancesCustomersID = "balances_customers";
                }else{
                    balancesCustomersID = "";
                }
                partPosCount++;
                butId[partPosCount] = balancesCustomersID;
                butTxt[partPosCount] = getLang(R.string.balances_customers);
                butImg[partPosCount] = R.drawable.but_report_01;
            }
            // While the database is the demo one, a delete-demo entry is added; otherwise its id
            // is cleared so clickPart cannot match it.
            if(DbOptions.isDemoDB()) {
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                partPosCount++;
                deleteDemoDbID = "delete_demo_DbID";
                butId[partPosCount] = deleteDemoDbID;
                butTxt[partPosCount] = getLang(R.string.delete_demo_example);
                butImg[partPosCount] = R.drawable.but_demo;
            }else{
                deleteDemoDbID = "";
            }

            // The unused tail is blanked so every slot has a non-null name.
            for (int i = partPosCount + 1 ; i < butCount  ; i++) {
                butId[i] = "";
                butTxt[i] = "";
                butImg[i] = 0;
            }
            // The panel is added on the UI thread only when checkPartMain accepts the ids.
            if(checkPartMain(butId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View partMain = getPartMain(getLang(R.string.pos), butId, butTxt, butImg, isVerticalMain);
                        partMainLayout.addView(partMain);

                    }
                });
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc485", e);
        }
    }

    /**
     * Reloads the style once with screenMode 0 and once more after restoring the saved mode, so the
     * final reload always follows a mode-0 pass. For example, with screenMode 2 the sequence is 0,
     * then 2.
     */
    private void reloadStyleInforce(int returnCodeInforce) {
        try {
            int lastStyle = DbOptions.screenMode;
            DbOptions.screenMode = 0;
            reloadStyle();
            DbOptions.screenMode = lastStyle;
            reloadStyle();
        } catch (Exception e) {
            ArbGlobal.addError("Acc250", e);
        }
    }

    private void restartBalance() {
        // Hides all six quick-balance texts; it changes views, so callers run it on the UI thread.
        findViewById(R.id.textBalanceAcc).setVisibility(View.GONE);
        findViewById(R.id.textBalanceBank).setVisibility(View.GONE);
        findViewById(R.id.textBalanceExpenses).setVisibility(View.GONE);
        findViewById(R.id.textBalanceRevenue).setVisibility(View.GONE);
        findViewById(R.id.textBalancePOS).setVisibility(View.GONE);
        findViewById(R.id.textBalancePosBonds).setVisibility(View.GONE);
    }

    private void saveLocation2(ArbClass.ArbTLocation location, final int type, final String bondsGuid) {
        // InsertLocationThread receives the location, type and GUID and is started here.
        new InsertLocationThread(location, type, bondsGuid).start();
    }

    final boolean setFavMain(final boolean reload){
        final LinearLayout favLayout = (LinearLayout) findViewById(R.id.layout_fav);
        // The favourites layout clear is posted first, so it runs before the new panel is added.
        runOnUiThread(new ClearLayoutTask6(favLayout));
        // reload is passed as isNeedMes, so true shows the "add favourites" message when the Fav
        // table has no rows for this user.
        final SpinnerItems favItems = setPartFav(reload);
        if(favItems != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View partMain = getPartMain(getLang(R.string.favorite), favItems.names, favItems.codes, favItems.numbers, false);
                    favLayout.addView(partMain);
                    // With at least one visible favourite, favourites replace the parts view;
                    // otherwise the parts view stays.
                    if(favItems.index > 0){
                        findViewById(R.id.layout_parts_view).setVisibility(View.GONE);
                        findViewById(R.id.layout_fav).setVisibility(View.VISIBLE);
                        AppDatabase.updateLayout(MainActivity.this, null, R.id.layout_fav, true);
                    }else{
                        findViewById(R.id.layout_parts_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_fav).setVisibility(View.GONE);
                    }
                }
            });
            // The return value is computed on this thread and does not wait for the posted view
            // change.
            return favItems.index > 0;
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.layout_parts_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_fav).setVisibility(View.GONE);
                }
            });
            return false;
        }
    }

    private SpinnerItems setPartFav(boolean isNeedMes) {
        SpinnerItems spinnerItems = new SpinnerItems();
        try {
            // Rows of the current user's Fav table in Number order; ButGUID becomes the part id
            // that clickPart matches.
            String query = " select Number, ButGUID, Name from Fav where UserGUID = '" + AppDatabase.userGuid
                    + "' order by Number";
            ArbDbCursor df = null;
            int index = -1;
            try {
                df = AppDatabase.getDb().rawQuery(query);
                spinnerItems.names = new String[df.getCountRow()];
                spinnerItems.codes = new String[spinnerItems.names.length];
                spinnerItems.numbers = new int[spinnerItems.names.length];
                df.moveToFirst();
                while (!df.isAfterLast()) {
                    index = index + 1;
                    spinnerItems.names[index] = df.getGuid("ButGUID");
                    spinnerItems.codes[index] = df.getStr("Name");
                    spinnerItems.numbers[index] = 0;

                    // A favourite the user may no longer view is kept as a blank slot.
                    if (!AppSettings.canView(spinnerItems.names[index])) {
                        spinnerItems.names[index] = "";
                        spinnerItems.codes[index] = "";
                        spinnerItems.numbers[index] = 0;
                    }
                    df.moveToNext();
                }
            } catch (Throwable t) {
                if (df != null) {
                    df.close();
                }
                throw t;
            }
            df.close();
            // index -1 means no rows at all, which returns null. Rows that are all blanked still
            // return a list with index 0, and setFavMain then keeps the parts view.
            if (index == -1) {
                /* -------------- في حالة إذا لم يتم إضافة مفضلات ------------ */
                if (isNeedMes) {
                    showMes(R.string.mes_add_favorites_buttons_main_screen);
                }
                return null;
            }
            spinnerItems.index = 0;
            for (int i = 0; i < spinnerItems.names.length; i++) {
                if (!spinnerItems.names[i].equals("") && !spinnerItems.names[i].equals("-")) {
                    spinnerItems.index = spinnerItems.index + 1;
                }
            }
            return spinnerItems;
        } catch (Exception e) {
            ArbGlobal.addError("Acc970", e);
            return null;
        }
    }

    private SpinnerItems setPartReport() {
        SpinnerItems spinnerItems = new SpinnerItems();
        try {
            if (AppSettings.canView("account_statement")) {
                accountStatementID = "account_statement";
            } else {
                accountStatementID = "";
            }
            if (AppSettings.canView("balances_customers")) {
                balancesCustomersID = "balances_customers";
            } else {
                balancesCustomersID = "";
            }
            if (AppSettings.canView("daily_movement_report")) {
                dailyMovementReportID = "daily_movement_report";
            } else {
                dailyMovementReportID = "";
            }
            if (AppSettings.canView("article_movement_report")) {
                articleMovementReportID = "article_movement_report";
            } else {
                articleMovementReportID = "";
            }
            if (AppSettings.canView("materials_profits_report")) {
                materialsProfitsReportID = "materials_profits_report";
            } else {
                materialsProfitsReportID = "";
            }
            if (AppSettings.canView("bills_profits_report")) {
                billsProfitsReportID = "bills_profits_report";
            } else {
                billsProfitsReportID = "";
            }
            if (AppSettings.canView("sales_bill_report")) {
                salesBillReportID = "sales_bill_report";
            } else {
                salesBillReportID = "";
            }

            if (AppSettings.canView("tax_bill_report")) {
                taxBillReportID = "tax_bill_report";
            } else {
                taxBillReportID = "";
            }
            if (AppSettings.canView("materials_inventory_report")) {
                materialsInventoryReportID = "materials_inventory_report";
            } else {
                materialsInventoryReportID = "";
            }
            if (AppSettings.canView("report_ledger")) {
                reportLedgerID = "report_ledger";
            } else {
                reportLedgerID = "";
            }
            if (AppSettings.canView("bond_movement_report_acc")) {
                bondMovementReportAccID = "bond_movement_report_acc";
            } else {
                bondMovementReportAccID = "";
            }
            if (AppSettings.canView("tax_bond_report")) {
                taxBondReportID = "tax_bond_report";
            } else {
                taxBondReportID = "";
            }
            if (AppSettings.canView("report_graph")) {
                reportGraphID = "report_graph";
            } else {
                reportGraphID = "";
            }
            if (AppSettings.canView("trial_balance")) {
                // Trial balance, final accounts and usage status are offered only for app types 1,
                // 12, 13 and 10.
                if (AppSettings.appType == 1
                        || AppSettings.appType == 12
                        || AppSettings.appType == 13
                        || AppSettings.appType == 10
                        ) {
                    trialBalanceID = "trial_balance";
                } else {
                    trialBalanceID = "";
                }
            } else {
                trialBalanceID = "";
            }

            if (AppSettings.canView("final_accounts")) {
                if (AppSettings.appType == 1
                        || AppSettings.appType == 12
                        || AppSettings.appType == 13
                        || AppSettings.appType == 10
                        ) {
                    finalAccountsID = "final_accounts";
                } else {
                    finalAccountsID = "";
                }
            } else {
                finalAccountsID = "";
            }
            if (AppSettings.canView("record_usage_status")) {
                if (AppSettings.appType == 1
                        || AppSettings.appType == 12
                        || AppSettings.appType == 13
                        || AppSettings.appType == 10
                        ) {
                    recordUsageStatusID = "record_usage_status";
                } else {
                    recordUsageStatusID = "";
                }
            } else {
                recordUsageStatusID = "";
            }
            // The permanence report needs isPermanenceHR, isOneWindow and its permission.
            if (SettingsActivity.isPermanenceHR && DbOptions.isOneWindow && AppSettings.canView("permanence_report")) {
                permanenceReportID = "permanence_report";
            } else {
                permanenceReportID = "";
            }
            // Both recycle-bin entries depend on the single recycle_bin_report permission.
            if (AppSettings.canView("recycle_bin_report"))
                recycleBinBillAccID = "recycle_bin_report_bill";
            else
                recycleBinBillAccID = "";

            if (AppSettings.canView("recycle_bin_report"))
                recycleBinBondAccID = "recycle_bin_report_bond";
            else
                recycleBinBondAccID = "";
            /* ----------------------------- الأسماء ------------------------------- */
            String[] reportNames = new String[]{
                    accountStatementID//0
                    , balancesCustomersID//1
                    , "-"
                    , dailyMovementReportID//3
                    , articleMovementReportID//4
                    , materialsInventoryReportID//5
                    , materialsProfitsReportID//6
                    , "-"
                    , billsProfitsReportID//8
                    , salesBillReportID//9
                    , taxBillReportID //10
                    , "-"
                    , reportLedgerID //12
                    , bondMovementReportAccID//13
                    , taxBondReportID // 14
                    , trialBalanceID // 15
                    , finalAccountsID // 16
                    , reportGraphID // 17
                    , "-"
                    , permanenceReportID// 19
                    , recordUsageStatusID// 20
                    , recycleBinBillAccID//21
                    , recycleBinBondAccID//22
            };
            /* ----------------------------- الأسماء ------------------------------ */

            /* ----------------------------- العرض ------------------------------- */
            String[] reportCodes = new String[]{
                    getLang(R.string.account_statement)
                    , getLang(R.string.balances_customers)
                    , "-"
                    , getLang(R.string.daily_movement_report)
                    , getLang(R.string.article_movement_report)
                    , getLang(R.string.materials_inventory_report)
                    , getLang(R.string.materials_profits_report)
                    , "-"
                    , getLang(R.string.bills_profits_report)
                    , getLang(R.string.bills_report)
                    , getLang(R.string.vat_report)
                    , "-"
                    , getLang(R.string.ledger)
                    , getLang(R.string.bond_movement_report)
                    , getLang(R.string.bond_tax_report)
                    , getLang(R.string.trial_balance)
                    , getLang(R.string.final_accounts)
                    , getLang(R.string.graph_report)
                    , "-"
                    , getLang(R.string.permanence_report)
                    , getLang(R.string.record_usage_status)
                    , getLang(R.string.deleted_bills_report)
                    , getLang(R.string.deleted_bonds_report)
            };
            /* ----------------------------- العرض ------------------------------ */
            /* ---------------------------- الأيقونة ----------------------------- */
            int[] reportNumbers = new int[]{
                    R.drawable.but_report_00//0
                    , R.drawable.but_report_01//1
                    , 0
                    , R.drawable.but_report_02//3
                    , R.drawable.but_report_03//4
                    , R.drawable.but_report_04//5
                    , R.drawable.but_report_05//6
                    , 0
                    , R.drawable.but_report_06//8
                    , R.drawable.but_report_07//9
                    , R.drawable.but_report_08//10
                    , 0
                    , R.drawable.but_report_00//12
                    , R.drawable.but_report_01//13
                    , R.drawable.but_report_02//14
                    , R.drawable.but_report_03//15
                    , R.drawable.but_report_04//16
                    , R.drawable.but_report_05//17
                    , 0
                    , R.drawable.but_report_06//19
                    , R.drawable.but_report_07//20
                    , R.drawable.but_report_08//21
                    , R.drawable.but_report_00//22
            };
            /* ----------------------------- الأيقونة ----------------------------- */

            spinnerItems.names = new String[reportNames.length];
            // The three report arrays are index-aligned (23 entries), as the numbered notes show;
            // they are copied in the same order.
            spinnerItems.codes = new String[reportNames.length];
            spinnerItems.numbers = new int[reportNames.length];
            for (int i = 0; i < spinnerItems.names.length; i++) {
                spinnerItems.names[i] = reportNames[i];
                spinnerItems.codes[i] = reportCodes[i];
                spinnerItems.numbers[i] = reportNumbers[i];
            }

            // Counts the visible reports for setPartSmart.
            for (int i = 0; i < spinnerItems.names.length; i++) {
                if (!spinnerItems.names[i].equals("") && !spinnerItems.names[i].equals("-")) {
                    spinnerItems.index = spinnerItems.index + 1;
                }
            }
            return spinnerItems;
        } catch (Exception e) {
            ArbGlobal.addError("Acc557", e);
            return null;
        }
    }

    /* ---------------------------- القائمة الذكية --------------------------------- */
    private boolean setPartSmart(final LinearLayout layout
            , SpinnerItems cards
            , SpinnerItems bills
            , SpinnerItems bonds
            , SpinnerItems reports
    ) {
        // The vertical layout never merges, so callers add separate panels.
        if (isVerticalMain) {
            return false;
        }
        try {
            // Lists are merged when the total of visible entries is below 20, or below 50 for app
            // type 7.
            int max = 20;
            if (AppSettings.appType == 7) {
                max = 50;
            }
            // Reads .index on all four lists; a null list throws, and the catch returns false, so
            // callers add their separate panels and skip the null one.
            int len = cards.index + bills.index + bonds.index + reports.index;
            if (len < max) {
                // Four extra slots: three separators between the four groups plus one spare.
                // Example: 5 cards, 6 bills, 4 bonds and 3 reports give 18 < 20, arrays of 22, 21
                // used and 1 blanked.
                len = len + 4;
                int index = -1;
                final String[] names = new String[len];
                final String[] codes = new String[len];
                final int[] numbers = new int[len];
                /* -------------- البطاقات -------------- */
                for (int i = 0; i < cards.names.length; i++) {
                    // Only visible entries are copied; blanks and the lists' own separators are
                    // dropped.
                    if (!cards.names[i].equals("") && !cards.names[i].equals("-")) {
                        index = index + 1;
                        names[index] = cards.names[i];
                        codes[index] = cards.codes[i];
                        numbers[index] = cards.numbers[i];
                    }
                }
                index = index + 1;
                names[index] = "-";
                codes[index] = "-";
                numbers[index] = 0;
                /* --------------- الفواتير --------------- */
                for (int i = 0; i < bills.names.length; i++) {
                    if (!bills.names[i].equals("") && !bills.names[i].equals("-")) {
                        index = index + 1;
                        names[index] = bills.names[i];
                        codes[index] = bills.codes[i];
                        numbers[index] = bills.numbers[i];
                    }
                }
                index = index + 1;
                names[index] = "-";
                codes[index] = "-";
                numbers[index] = 0;
                /* --------------- السندات --------------- */
                for (int i = 0; i < bonds.names.length; i++) {
                    if (!bonds.names[i].equals("") && !bonds.names[i].equals("-")) {
                        index = index + 1;
                        names[index] = bonds.names[i];
                        codes[index] = bonds.codes[i];
                        numbers[index] = bonds.numbers[i];
                    }
                }
                index = index + 1;
                names[index] = "-";
                codes[index] = "-";
                numbers[index] = 0;
                /* --------------- التقارير --------------- */
                for (int i = 0; i < reports.names.length; i++) {
                    if (!reports.names[i].equals("") && !reports.names[i].equals("-")) {
                        index = index + 1;
                        names[index] = reports.names[i];
                        codes[index] = reports.codes[i];
                        numbers[index] = reports.numbers[i];
                    }
                }
                for (int i = index + 1; i < len; i++) {
                    names[i] = "";
                    codes[i] = "";
                    numbers[i] = 0;
                }
                if (checkPartMain(names)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            View rowMenuCard = getPartMain(getLang(R.string.smart_menu), names, codes, numbers, isVerticalMain);
                            layout.addView(rowMenuCard);
                        }
                    });
                }
                // Returns true even when checkPartMain rejects the merged ids, so the caller adds
                // no separate panels in that case.
                return true;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc557", e);
        }
        return false;
    }

    /* -------------------------------- رفع نسخة شهرية -------------------------------- */
    private void shareBackupStartMonth() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getLang(R.string.mes_best_upload_copy_database_month));
        // The dialog cannot be dismissed by back or an outside tap; the user must choose OK or
        // Cancel.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // OK creates a backup file and shares it; the extension passed is ".zip" when
                    // the path contains it, otherwise ".gbak".
                    File file = DatabaseBackup.createBackupFile(MainActivity.this, AppDatabase.getDb(), true, true);
                    try {
                        String ex = ".zip";
                        if (!file.getPath().contains(".zip")) {
                            ex = ".gbak";
                        }
                        ArbShare.shareFile(MainActivity.this, file, ex);
                    } catch (Exception e) {
                        ArbGlobal.addError("DB398", e);
                    }
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc351", ex);
                }
            }
        });
        alertDialog.setNegativeButton(getLang(R.string.cancel), new EmptyClickListener());
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private boolean showCutomerScreen() {
        // Customer screen presentations are used only with tableCount 4.
        if (DbOptions.tableCount != 4) {
            return false;
        }
        try {
            // Once shown, later calls only refresh AppContext.customerDisplay and return false.
            if (isShowCutomerScreen) {
                CustomerDisplay customerDisplay = AppContext.customerDisplay;
                if (customerDisplay != null) {
                    customerDisplay.refresh();
                }
                return false;
            }
            // The flag is set before the displays are looked up, so a device with no presentation
            // display is not searched again.
            isShowCutomerScreen = true;
            DisplayManager mDisplayManager;
            mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = mDisplayManager.
                    getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            if (displays.length > 0) {
                // A CustomerDisplay presentation is created and shown on each presentation display
                // found; true is returned when at least one exists.
                for (Display display : displays) {
                    addMes("---------------------CutomerScreen");
                    addMes(display.getName());
                    addMes("-------------------------------");
                    CustomerDisplay presentation = new CustomerDisplay(this, display);
                    presentation.show();
                }
                return true;
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc283", ex);
        }
        return false;
    }

    private void showMesDeleteHistoryBackup(String path) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The message lists the backup folder path; OK hands the path to DeleteFileListener and
        // Cancel to MoveToBackupListener.
        alertDialog.setMessage(getLang(R.string.mes_very_old_backups_found) + "\n"
                + getLang(R.string.mes_do_you_want_delete_file) + "\n" + path);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getLang(R.string.acc_ok), new DeleteFileListener(path));
        alertDialog.setNegativeButton(getLang(R.string.cancel), new MoveToBackupListener(path));
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void startIncomingCall() {
    }

    /**
     * 5 دقائق
     */
    final void startLocation() {
        if (!SettingsActivity.isSaveLocation) {
            return;
        }
        // Handler() binds to the calling thread's looper. showProgramAfterLogin calls this from a
        // runOnUiThread block, so it is the main looper.
        Handler handler = new Handler();
        TimerTask task = new LocationTimerTask(this, handler);
        Timer timer = new Timer();
        // Timer.schedule with a single delay runs LocationTimerTask once, 1000 × 60 × 5 = 300,000
        // ms after the call.
        timer.schedule(task, 1000 * 60 * 5);
    }

    private void startPartAccount() {
        try {
            LinearLayout layout = findViewById(R.id.layout_parts);
            runOnUiThread(new ClearLayoutTask(layout));

            // The accounting app puts the POS panel first, then the merged or separate lists, then
            // the HR and medical panels.
            reloadButtonPos(layout);
            SpinnerItems cards = reloadButtonCard();
            SpinnerItems bills = reloadButtonBills();
            SpinnerItems bonds = reloadButtonBonds();
            SpinnerItems reports = setPartReport();


            boolean isSmart = setPartSmart(layout, cards, bills, bonds, reports);
            if (!isSmart) {
                if (cards != null && checkPartMain(cards.names)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            View rowMenuCard = getPartMain(getLang(R.string.cards), cards.names, cards.codes, cards.numbers, isVerticalMain);
                            layout.addView(rowMenuCard);
                        }
                    });
                }

                if (bills != null && checkPartMain(bills.names)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            View rowMenuBills = getPartMain(getLang(R.string.bills), bills.names, bills.codes, bills.numbers, isVerticalMain);
                            layout.addView(rowMenuBills);
                        }
                    });
                }

                if (bonds != null && checkPartMain(bonds.names)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            View rowMenuCountry = getPartMain(getLang(R.string.bonds), bonds.names, bonds.codes, bonds.numbers, isVerticalMain);
                            layout.addView(rowMenuCountry);
                        }
                    });
                }

                if (reports != null && checkPartMain(reports.names)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            View rowReport = getPartMain(getLang(R.string.reports), reports.names, reports.codes, reports.numbers, isVerticalMain);
                            layout.addView(rowReport);
                        }
                    });
                }
            }
            // HR and medical panels are added whether or not the lists were merged.
            startPartFull_delete(layout);

        } catch (Exception e) {
            ArbGlobal.addError("Acc161", e);
        }
    }

    @Override
    public boolean clickPart(MenuPart mPart) {
        // Only handle clicks when a minimum version is set and this build meets it
        if (AppDatabase.minVersionCode == -1 || AppDatabase.minVersionCode > ArbGlobal.getVersionCode(this)) {
            return false;
        }

        // The base class handles the click first; the dispatch below runs only when the version
        // check above passed.
        super.clickPart(mPart);
        try {

            // Every click also opens or refreshes the customer screen when tableCount is 4.
            showCutomerScreen();

            ReportHelper.refresh();
            if (posPatternsID != null) {
                for (int i = 0; i < posPatternsID.length; i++) {
                    // POS patterns match on both id and name; type 1 opens PosSales, and any other
                    // type opens PosTouchBase.
                    if (mPart.id.equals(posPatternsID[i].guid) && mPart.name.equals(posPatternsID[i].name)) {
                        if (posPatternsID[i].type == 1) {
                            return showActivityReconnect(PosSales.class, getParameterGUID("PatternsGUID", posPatternsID[i].guid));
                        }
                        return showActivityReconnect(PosTouchBase.class, getParameterGUID("PatternsGUID", posPatternsID[i].guid));
                    }
                }
            }
            // Fields are compared in the order written, and the first equal field wins. Hidden
            // fields hold "", so they cannot match a non-empty part id.
            if (mPart.id.equals(waiterPos1ID)) {
                return showActivityReconnect(PosWaiter.class, getParameterGUID("PatternsGUID", AppDatabase.patternsGuid1));
            } else if (mPart.id.equals(waiterPos2ID)) {
                return showActivityReconnect(PosWaiter.class, getParameterGUID("PatternsGUID", AppDatabase.patternsGuid2));
            } else if (mPart.id.equals(deliveryPosID)) {
                return showActivityReconnect(MapDelivery.class, getParameterGUID("PatternsGUID", AppDatabase.patternsGuid1));
            } else if (mPart.id.equals(catalogue1ID)) {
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
                // The demo delete dialog opens, but matching continues below; deleteDemoDbID is ""
                // unless a demo database is open.
                new DemoDbDeleteDialog(this);
            }
            if (mPart.id.equals(revenueID)) {
                return showActivityReconnect(BondsSmart.class, getParameterGUID("PatternsGUID", revenueID));
            } else if (mPart.id.equals(expensesID)) {
                return showActivityReconnect(BondsSmart.class, getParameterGUID("PatternsGUID", expensesID));
            } else if (mPart.id.equals(journalVoucherID)) {
                return showActivityReconnect(Bonds.class, getParameterGUID("PatternsGUID", journalVoucherID));
            } else if (mPart.id.equals(movementFundID)) {
                return showActivityReconnect(MovementFund.class, getParameterGUID("PatternsGUID", movementFundID));
            } else if (mPart.id.equals(chartAccountsID)) {
                return showActivityReconnect(ChartAccounts.class);
            } else if (mPart.id.equals(activationOptionsID) && activationOptionsID.equals("activation_options") && AppSettings.isActivationMode()) {
                return showActivityReconnect(ActivationActivity.class);
            } else if (mPart.id.equals(activationReportID) && activationReportID.equals("activation_report") && AppSettings.isActivationMode()) {
                return showActivityReconnect(SalesActiveReport.class);
            } else if (mPart.id.equals(activationMovementReportID) && activationMovementReportID.equals("activation_movement_report") && AppSettings.isActivationMode()) {
                return showActivityReconnect(ActivationRecordReport.class);
            } else if (mPart.id.equals(activationBalanceReportID) && activationBalanceReportID.equals("activation_balance_report") && AppSettings.isActivationMode()) {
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
                // Pattern lists are searched by guid only, in this order: transfer, assemble,
                // bills, the fixed margins pattern, bonds, HR bonds, POS bonds.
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
                if (mPart.id.equals(billMarginsID)) {
                    return showActivityReconnect(Bills.class, getParameterGUID("PatternsGUID", billMarginsID));
                }
                if (bondsPatternsID != null) {
                    for (int j = 0; j < bondsPatternsID.length; j++) {
                        if (mPart.id.equals(bondsPatternsID[j].guid)) {
                            // Bond type 0 opens BondsSmart, types 1 and 3 Bonds, types 2 and 5
                            // MovementFund; a matched pattern of any other type opens nothing and
                            // the search goes on.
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
                    // salesBillReportID and recycleBinBillAccID share SalesBillReport, passing
                    // type 0 and 1.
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

        // false when no screen was opened or an error was logged.
        return false;
    }
}
