package app.main;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import account.db.arbdatabase.ActivationChecker;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BackupFileUtil;
import account.db.arbdatabase.CheckBackupThread;
import account.db.arbdatabase.DbConfig;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.LookupThread;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.UpdateMode;
import acc.app.accapp.SettingsActivity;
import acc.app.acclva.ActivationManager;
import common.ActivationTask;

import java.io.File;
import java.util.Date;
import java.util.Random;

/**
 * Main screen that builds the menu panels and runs the start-up checks for backups, activation and
 * updates.
 */
public class MainActivity extends BaseActivity {

    /**
     * One menu entry backed by a pattern record. An empty GUID is how this class marks an entry
     * the user may not view. type stays -1 unless set.
     */
    public final class PatternItem
    {
        public String GUID = "";
        public String name = "";
        public int type = -1;
        public boolean filtered = true;
        public boolean visible = true;
        public boolean visible1 = true;
        public int index;
        public int priceType;
    }

    private boolean isVerticalMain = false;

    private PatternItem[] billsPatternsID;
    private PatternItem[] bondsPatternsID;
    private PatternItem[] bondsHrPatternsID;
    private PatternItem[] posPatternsID;
    private PatternItem[] posBondsPatternsID;
    private PatternItem[] assemblePatternsID;
    private PatternItem[] transferPatternsID;


    private boolean isStartOpenConnection = true;
    private boolean isStartIncomingCall = true;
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
    private String deletePosReportID = "";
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
    private boolean isShowCutomerScreen = false;

    //Backup at the start of each month
    private void backupStartMonth()
    {
        try {
            if (AppDatabase.getSql().typeSQL != ArbSQLClass.TypeSQL.SQLite2) return;
            if (AppDatabase.isReadOnly) return;
            // Only SQLite2 databases that are writable, with appType 1, 11, 12 or 14, take part in
            // the monthly backup prompt.
            if (LicenseManager.appType != 1 && LicenseManager.appType != 12 && LicenseManager.appType != 11 && LicenseManager.appType != 14) return;

            //Last backup
            int month = (new Date()).getMonth() + 1;
            // startMonthBackup holds 1..12, or 0 when no month was ever stored. The share prompt
            // appears only when a stored month differs from the current one, so the first run just
            // records the month. The same month a year later matches and gives no prompt.
            if (SettingsActivity.startMonthBackup != 0
                    && SettingsActivity.startMonthBackup != month) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        shareBackupStartMonth();
                    }
                });
            }

            // The month is stored after the comparison above. Storing it first would make the
            // comparison always equal and the prompt would never show.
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
            // nextInt(71) returns 0..70, so the backup check thread starts on about 1 call in 71.
            int randNum = rand.nextInt(71);
            if (randNum != 31) return; // Check backup

            new CheckBackupThread().start();


        } catch (Exception ex) {
            ArbGlobal.addError("Acc751", ex);
        }
    }


    /**
     * Checks the backup folders for the months h..10 back from today, inclusive. For example, h =
     * 3 checks 8 months, and h > 10 checks none. A prompt is queued for each folder found.
     */
    private void checkHistoryBackup(final int h)
    {
        if (AppDatabase.database.type != ArbSQLClass.TypeSQL.SQLite2) return;

        try {
            int j = h;
            while (j <= 10) {

                //Check each last backup
                Date date1 = new Date();
                date1 = ArbDateTime.addMonth(date1, j * -1);

                final String folderName = ReportHelper.getBackupFolderName(date1, false);

                boolean exists = false;

                //Check common and alternative folder
                DbConfig config = AppDatabase.config;
                String externalDir = DbOptions.documentExternal;
                File dbFolder = BackupFileUtil.getBackupFolder();

                try {
                    // When the backup folder is not writable, the alternative external directory
                    // is searched instead. If that directory is also empty, the month counts as
                    // not found.
                    if (dbFolder.canWrite() == false) {

                        if (externalDir.equals("") == false) {
                            try {

                                if (BackupFileUtil.findBackupFolder(config, dbFolder, externalDir, folderName, true) != null)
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
                    // A failure for one month is logged, and the loop goes on with the next month.
                    ArbGlobal.addError("SD018", ex);
                }

                if (exists) {
                    // folderName is final per iteration, so each queued prompt keeps its own
                    // month's folder.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showMesDeleteHistoryBackup(folderName);
                        }
                    });
                }
                j += 1;
            }

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1006", ex);
        }
    }

    private String getPosName1() throws Exception
    {
        return AppDatabase.getSqlConnection().getValueStr("PosPatterns", AppDatabase.getSchema(), "GUID = '" + AppDatabase.posGuid + "'",  getLang(R.string.pos));
    }

    private String getPosName2() throws Exception
    {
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
            // The quick balance loader is used only when appType is not 14, the setting is on and
            // the balances screen is viewable. Otherwise the balance is restarted instead.
            if(LicenseManager.appType != 14 && SettingsActivity.isShowBalancesQuick && LicenseManager.canView("balances_screen"))
                isBalanceQuick = true;
            if(isBalanceQuick == false)
            {
                restartBalance();
                return;
            }
            new BalanceLoader(this).start();
        } catch (Exception ex)
        {
            ArbGlobal.addError("Acc683", ex);
        }
    }

    private void startPartActivation() {
        try {
            final LinearLayout partsLayout = (LinearLayout) this.findViewById(R.id.layout_parts);
            // The parts layout is cleared before the activation-mode check, so the panel is
            // emptied even when this method adds nothing.
            runOnUiThread(new ClearLayoutTask10(partsLayout));

            if(LicenseManager.isActivationMode() == false)return;

            // The manager is created before the menu is built, because the sales bill report entry
            // below reads its agentName.
            AppContext.activationManager = new ActivationManager();
            if(AppContext.activationManager.checkDevice(this))
            {
                // The activation task starts only when checkDevice passes, but the menu is built
                // either way.
                ActivationTask task = new ActivationTask(AppContext.activationManager, this);
                task.start();
            }

            billsPatternsID = new PatternItem[1];
            billsPatternsID[0] = new PatternItem();
            billsPatternsID[0].GUID = "8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2";
            billsPatternsID[0].name =  MainActivity.this.getLang(R.string.sales);



            bondsPatternsID = new PatternItem[2];
            bondsPatternsID[0] = new PatternItem();
            bondsPatternsID[0].GUID = "8DD7CE8C-6272-6CD1-B2DD-89FD4D713CF2";
            bondsPatternsID[0].name = MainActivity.this.getLang(R.string.payment_voucher);
            bondsPatternsID[0].type = 1;

            bondsPatternsID[1] = new PatternItem();
            bondsPatternsID[1].GUID = "8DD7CE8C-6299-6CD1-B2DD-99FD4D713CF2";
            bondsPatternsID[1].name = MainActivity.this.getLang(R.string.total_activation);
            bondsPatternsID[1].type = 1;



            // A pattern the user may not view gets its GUID blanked, which marks the entry as not
            // viewable.
            if(LicenseManager.canView(billsPatternsID[0].GUID) == false) billsPatternsID[0].GUID = "";

            if(LicenseManager.canView(bondsPatternsID[0].GUID) == false) bondsPatternsID[0].GUID = "";
            if(LicenseManager.canView(bondsPatternsID[1].GUID) == false) bondsPatternsID[1].GUID = "";



            // The activation manager entry is shown if either the options or the report permission
            // is granted.
            if(LicenseManager.canView("activation_options") || LicenseManager.canView("activation_report")) activationOptionsID = "activation_options"; else activationOptionsID = "";
            if(LicenseManager.canView("activation_report")) activationReportID = "activation_report"; else activationReportID = "";
            if(LicenseManager.canView("activation_movement_report")) activationMovementReportID = "activation_movement_report"; else activationMovementReportID = "";
            if(LicenseManager.canView("activation_balance_report")) activationBalanceReportID = "activation_balance_report"; else activationBalanceReportID = "";

            if(LicenseManager.canView("account_statement")) accountStatementID = "account_statement"; else accountStatementID = "";
            // This entry needs both the permission and an agentName equal to one of two fixed
            // values.
            if(LicenseManager.canView("sales_bill_report") && (AppContext.activationManager.agentName.equals("Samer") || AppContext.activationManager.agentName.equals("Karim Nader")))
                salesBillReportID = "sales_bill_report"; else salesBillReportID = "";
            if(LicenseManager.canView("report_ledger")) reportLedgerID = "report_ledger"; else reportLedgerID = "";

            if(LicenseManager.canView("card_customers")) cardCustomersID = "card_customers"; else cardCustomersID = "";

            // guids, titles and icons are parallel arrays. Entry i in each describes the same menu
            // item, and each holds 14 entries. Add, remove or reorder items in all three together.
            // A "-" in guids and titles pairs with icon 0.
            final String[] guids = {
                    activationOptionsID,
                    "-",

                    activationReportID,
                    activationMovementReportID,
                    activationBalanceReportID,
                    "-",

                    cardCustomersID,
                    bondsPatternsID[1].GUID,
                    bondsPatternsID[0].GUID,
                    billsPatternsID[0].GUID,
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

            // When checkPartMain returns false, the activation panel is not added and the layout
            // stays cleared.
            if (checkPartMain(guids) == false) return;

            runOnUiThread(new Runnable() {
                public void run() {

                    // The view is built and attached inside runOnUiThread.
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
            // A check runs when indexRunApp is a multiple of 15 (including 0), when a check is
            // forced, or when the version code has changed.
            if (ArbGlobal.indexRunApp % 15 == 0) runNow = true;
            if (AppDatabase.isForceCheck) runNow = true;

            int vCode = ArbGlobal.getVersionCode(MainActivity.this);

            if (vCode != DbOptions.versionCodeCheck) {


                // The new version code is saved only when licensed. An unlicensed install
                // therefore keeps seeing the change and does not trigger a check from it.
                if (LicenseManager.isUnlicensed() == false) {
                    DbOptions.versionCodeCheck = vCode;
                    DbOptions.saveSettingsNow();
                    runNow = true;
                }
            }


            if (runNow) {
                // A new checker is created on every run, and the lookup thread starts with that
                // instance.
                ActivationChecker t = new ActivationChecker();
                try {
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
        final UpdateDialogState dialog = new UpdateDialogState();

        // Unlicensed installs return before any dialog is created, so no progress dialog is left
        // open.
        if (LicenseManager.isUnlicensed()) return;


        // The progress dialog is shown only for manual checks. In other modes progressDialog stays
        // unset in the state passed to the thread.
        if (updateMode == UpdateMode.Manual) {
            dialog.progressDialog = ProgressDialog.show(MainActivity.this, "", AppDatabase.getText(R.string.loading_please_wait), true);
        }

        UpdateCheckThread t = new UpdateCheckThread(dialog, MainActivity.this,  updateMode);
        t.start();
    }

}
