package app.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SpinnerItems;

import acc.app.accapp.SettingsActivity;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbShare;

import com.taldavik.menu.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    private boolean isVerticalMain = false;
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
    private String permanenceReportID = "";

    private boolean isShowCutomerScreen = false;

    /**
     * Builds the favorites row for the current user, in the order of their Number column. Names
     * hold the button GUID and codes hold the stored Name. Returns null when the user has no
     * favorites (showing a hint only if isNeedMes is set) or when reading fails.
     */
    private SpinnerItems setPartFav(boolean isNeedMes) {
        SpinnerItems spinnerItems = new SpinnerItems();
        try {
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

                    // A favorite the license hides is blanked rather than removed, so every array
                    // keeps one slot per row read.
                    if (!LicenseManager.canView(spinnerItems.names[index])) {
                        spinnerItems.names[index] = "";
                        spinnerItems.codes[index] = "";
                        spinnerItems.numbers[index] = 0;
                    }
                    df.moveToNext();
                }
            } catch (Throwable t) {
                // The cursor is closed before the failure is rethrown; the success path closes it
                // below. Exceptions reaching the outer catch are logged and give null; Errors
                // propagate out of the method.
                if (df != null) {
                    df.close();
                }
                throw t;
            }
            df.close();
            // The index stays -1 only when the query returned no rows. If rows exist but the
            // license blanks all of them, a non-null result comes back with index 0.
            if (index == -1) {
                /* -------------- في حالة إذا لم يتم إضافة مفضلات ------------ */
                if (isNeedMes) {
                    showMes(R.string.mes_add_favorites_buttons_main_screen);
                }
                return null;
            }
            // From here on, index is the count of visible entries (neither "" nor "-").
            // setPartSmart adds these counts together to size its arrays.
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

    /**
     * Sets each report ID field to its key when the license allows it, otherwise to "". It then
     * builds positional name, caption and icon lists, where "-" marks a separator with icon 0.
     */
    private SpinnerItems setPartReport() {
        SpinnerItems spinnerItems = new SpinnerItems();
        try {
            if (LicenseManager.canView("account_statement")) {
                accountStatementID = "account_statement";
            } else {
                accountStatementID = "";
            }
            if (LicenseManager.canView("balances_customers")) {
                balancesCustomersID = "balances_customers";
            } else {
                balancesCustomersID = "";
            }
            if (LicenseManager.canView("daily_movement_report")) {
                dailyMovementReportID = "daily_movement_report";
            } else {
                dailyMovementReportID = "";
            }
            if (LicenseManager.canView("article_movement_report")) {
                articleMovementReportID = "article_movement_report";
            } else {
                articleMovementReportID = "";
            }
            if (LicenseManager.canView("materials_profits_report")) {
                materialsProfitsReportID = "materials_profits_report";
            } else {
                materialsProfitsReportID = "";
            }
            if (LicenseManager.canView("bills_profits_report")) {
                billsProfitsReportID = "bills_profits_report";
            } else {
                billsProfitsReportID = "";
            }
            if (LicenseManager.canView("sales_bill_report")) {
                salesBillReportID = "sales_bill_report";
            } else {
                salesBillReportID = "";
            }

            if (LicenseManager.canView("tax_bill_report")) {
                taxBillReportID = "tax_bill_report";
            } else {
                taxBillReportID = "";
            }
            if (LicenseManager.canView("materials_inventory_report")) {
                materialsInventoryReportID = "materials_inventory_report";
            } else {
                materialsInventoryReportID = "";
            }
            if (LicenseManager.canView("report_ledger")) {
                reportLedgerID = "report_ledger";
            } else {
                reportLedgerID = "";
            }
            if (LicenseManager.canView("bond_movement_report_acc")) {
                bondMovementReportAccID = "bond_movement_report_acc";
            } else {
                bondMovementReportAccID = "";
            }
            if (LicenseManager.canView("tax_bond_report")) {
                taxBondReportID = "tax_bond_report";
            } else {
                taxBondReportID = "";
            }
            if (LicenseManager.canView("report_graph")) {
                reportGraphID = "report_graph";
            } else {
                reportGraphID = "";
            }
            if (LicenseManager.canView("trial_balance")) {
                // Trial balance, final accounts and usage status need both the view permission and
                // an appType of 1, 10, 12 or 13.
                if (LicenseManager.appType == 1
                        || LicenseManager.appType == 12
                        || LicenseManager.appType == 13
                        || LicenseManager.appType == 10
                        ) {
                    trialBalanceID = "trial_balance";
                } else {
                    trialBalanceID = "";
                }
            } else {
                trialBalanceID = "";
            }

            if (LicenseManager.canView("final_accounts")) {
                if (LicenseManager.appType == 1
                        || LicenseManager.appType == 12
                        || LicenseManager.appType == 13
                        || LicenseManager.appType == 10
                        ) {
                    finalAccountsID = "final_accounts";
                } else {
                    finalAccountsID = "";
                }
            } else {
                finalAccountsID = "";
            }
            if (LicenseManager.canView("record_usage_status")) {
                if (LicenseManager.appType == 1
                        || LicenseManager.appType == 12
                        || LicenseManager.appType == 13
                        || LicenseManager.appType == 10
                        ) {
                    recordUsageStatusID = "record_usage_status";
                } else {
                    recordUsageStatusID = "";
                }
            } else {
                recordUsageStatusID = "";
            }
            // The permanence report also needs the isPermanenceHR setting and one-window mode.
            if (SettingsActivity.isPermanenceHR && DbOptions.isOneWindowMode() && LicenseManager.canView("permanence_report")) {
                permanenceReportID = "permanence_report";
            } else {
                permanenceReportID = "";
            }
            // Both recycle-bin entries are gated by the single "recycle_bin_report" permission but
            // carry different IDs.
            if (LicenseManager.canView("recycle_bin_report"))
                recycleBinBillAccID = "recycle_bin_report_bill";
            else
                recycleBinBillAccID = "";

            if (LicenseManager.canView("recycle_bin_report"))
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
            // The three source arrays must stay aligned, 23 entries each, position for position.
            // If codes or numbers is shorter, the copy throws and the method returns null.
            spinnerItems.codes = new String[reportNames.length];
            spinnerItems.numbers = new int[reportNames.length];
            for (int i = 0; i < spinnerItems.names.length; i++) {
                spinnerItems.names[i] = reportNames[i];
                spinnerItems.codes[i] = reportCodes[i];
                spinnerItems.numbers[i] = reportNumbers[i];
            }

            // Counts only licensed entries; "-" separators and entries blanked as "" are skipped.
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
        // The vertical layout never uses the combined menu. Returning false makes the caller build
        // separate rows.
        if (isVerticalMain) {
            return false;
        }
        try {
            // The combined menu is used only while the total count stays below this limit. appType
            // 7 allows up to 49 entries instead of 19.
            int max = 20;
            if (LicenseManager.appType == 7) {
                max = 50;
            }
            // Each index must equal the number of names in its group that are neither "" nor "-".
            // A larger count leaves extra blank slots. A smaller count overflows the arrays, and
            // that exception makes this method return false. A null group also ends up returning
            // false.
            int len = cards.index + bills.index + bonds.index + reports.index;
            if (len < max) {
                // Reserves three slots for the "-" separators between the four groups, plus one
                // spare that the blanking loop below fills. Example: 5 cards + 4 bills + 3 bonds +
                // 6 reports = 18, which is under 20, so the arrays get 22 slots; 21 are filled and
                // one is left blank.
                len = len + 4;
                int index = -1;
                final String[] names = new String[len];
                final String[] codes = new String[len];
                final int[] numbers = new int[len];
                /* -------------- البطاقات -------------- */
                for (int i = 0; i < cards.names.length; i++) {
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
                // Leftover slots get "" rather than staying null, because the checks above compare
                // every name with equals.
                for (int i = index + 1; i < len; i++) {
                    names[i] = "";
                    codes[i] = "";
                    numbers[i] = 0;
                }
                // The combined row is built and attached on the UI thread.
                if (checkPartMain(names)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            View rowMenuCard = getPartMain(getLang(R.string.smart_menu), names, codes, numbers, isVerticalMain);
                            layout.addView(rowMenuCard);
                        }
                    });
                }
                // True makes the caller skip the per-group rows, even when checkPartMain rejected
                // the combined list and nothing was added.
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
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    File file = DatabaseBackup.createBackupFile(MainActivity.this, AppDatabase.getDb(), true, true);
                    try {
                        String ex = ".zip";
                        // The share extension follows the produced file: ".zip" when the path
                        // contains it, ".gbak" otherwise.
                        if (!file.getPath().contains(".zip")) {
                            ex = ".gbak";
                        }
                        ArbShare.shareFile(MainActivity.this, file, ex);
                    } catch (Exception e) {
                        // Share failures are logged under their own code, separate from
                        // backup-creation failures below.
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

    /**
     * The customer screen applies only when tableCount is exactly 4.
     */
    private boolean showCutomerScreen() {
        if (DbOptions.tableCount != 4) {
            return false;
        }
        try {
            // After the first call, later calls just refresh the existing display and report
            // false.
            if (isShowCutomerScreen) {
                CustomerDisplay customerDisplay = AppState.customerDisplay;
                if (customerDisplay != null) {
                    customerDisplay.refresh();
                }
                return false;
            }
            // The flag is set before the display lookup. If no presentation display exists, or the
            // lookup throws, later calls only refresh and never retry.
            isShowCutomerScreen = true;
            DisplayManager mDisplayManager;
            mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = mDisplayManager.
                    getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            if (displays.length > 0) {
                for (Display display : displays) {
                    addMes("---------------------CutomerScreen");
                    addMes(display.getName());
                    addMes("-------------------------------");
                    CustomerDisplay presentation = new CustomerDisplay(this, display);
                    presentation.show();
                }
                // True only when at least one presentation display was found and shown.
                return true;
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc283", ex);
        }
        return false;
    }

    private void showMesDeleteHistoryBackup(String path) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getLang(R.string.mes_very_old_backups_found) + "\n"
                + getLang(R.string.mes_do_you_want_delete_file) + "\n" + path);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getLang(R.string.acc_ok), new DeleteFileListener(path));
        // Cancel is not a no-op: it runs MoveToBackupListener on the same path.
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
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, or the constructor throws.
        Handler handler = new Handler();
        TimerTask task = new LocationTimerTask(this, handler);
        Timer timer = new Timer();
        // Runs the task once after 300000 ms (1000 * 60 * 5), not repeatedly. Each call starts
        // another Timer thread.
        timer.schedule(task, 1000 * 60 * 5);
    }

    private void startPartAccount() {
        try {
            LinearLayout layout = findViewById(R.id.layout_parts);
            // The clear is posted before any row is added. runOnUiThread keeps that order whether
            // this runs on the UI thread or posts from another thread, so old rows never stay
            // beside the new ones.
            runOnUiThread(new ClearPartsRunnable(layout));

            reloadButtonPos(layout);
            SpinnerItems cards = reloadButtonCard();
            SpinnerItems bills = reloadButtonBills();
            SpinnerItems bonds = reloadButtonBonds();
            SpinnerItems reports = setPartReport();


            // Falls back to one row per group when the combined menu is refused. In that case, a
            // null group is simply skipped.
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

        } catch (Exception e) {
            ArbGlobal.addError("Acc161", e);
        }
    }
}
