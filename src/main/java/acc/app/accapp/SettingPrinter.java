/*
 * Settings screen for printing options. onCreate binds the layout's check boxes, numeric edits,
 * printer pickers, language and QR spinners and font radio buttons, hides or disables some of them
 * through updateVisibility, then fills them through restoreControls. The values live in static
 * DbOptions fields and in flags inherited from SettingsActivity, so the widgets are the screen's
 * only copy. canSaveSettings and onSettingsChanged override base-class hooks: the first can refuse
 * a save, and the second reads every control back into the same fields, clamping a few numbers on
 * the way. The font choice is stored as an integer from 0 to 4, one per radio button.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.LanguageSpinner;
import acc.app.acclib.PrintersEdit;
import acc.app.acclib.QrPrintSpinner;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;
import account.db.arbdatabase.ReportHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class SettingPrinter extends SettingsActivity {

    /**
     * Stored font index that stands for the default font radio; restoreControls compares
     * DbOptions.tickCount with it, and onSettingsChanged writes 0 for the same case.
     */
    public static final int noneValue = 0;
    /**
     * Each check box mirrors one boolean, either an inherited flag or a DbOptions field.
     * onSettingsChanged writes it from the box and restoreControls writes it back to the box, so a
     * new box must be added to both methods.
     */
    public CheckBox taxPrintQrCheck;
    public CheckBox printImageA4Check;
    public CheckBox thermalLineDrawCheck;
    public CheckBox useMarginsPrintCheck;
    public CheckBox boldFontCheck;
    public CheckBox savePrintCheck;
    public CheckBox testPrintersStartupCheck;
    public CheckBox printBalanceCustCheck;
    public CheckBox printBalanceAccCheck;
    public CheckBox printBalanceOfflineCheck;
    public CheckBox useBranchNumberCheck;
    public CheckBox giftTaxPrintCheck;
    public CheckBox useBranchNamePrintCheck;
    public CheckBox useWhatsappBusinessCheck;
    public CheckBox autoTextSizePrintCheck;
    public CheckBox printCustBranchCheck;
    public CheckBox usePrinterEpsonOldCheck;
    public CheckBox usePrinterSunmiOldCheck;
    public CheckBox showNameReportSendCheck;
    public CheckBox useLatinPrintAllCheck;

    //Edits
    public ArbDBEditText printResolutionA4Edit;
    public ArbDBEditText printMaximumPagesEdit;
    public ArbDBEditText countPrintEdit;
    public ArbDBEditText countPrintOrderEdit;
    public ArbDBEditText roundPrintEdit;
    public ArbDBEditText resolutionFontPrintEdit;
    /**
     * Printer pickers whose GUIDs are stored in DbOptions.printersDef, printerLatinBillsDef,
     * printerReportsDef and printerOrdersDef.
     */
    public PrintersEdit printerBillsDefEdit;
    public PrintersEdit printerLatinBillsDefEdit;
    public PrintersEdit printerReportsDefEdit;
    public PrintersEdit printerOrdersDefEdit;

    //Spinners
    public LanguageSpinner languagePrintSpinner;
    public LanguageSpinner languagePrintLatinSpinner;
    /**
     * Its index is stored in DbOptions.maxRetries, and index 4 is checked against the tax system
     * in canSaveSettings.
     */
    public QrPrintSpinner qrPrintSpinner;

    /**
     * Font radios; the checked one maps to DbOptions.tickCount 0 (default) through 4.
     */
    public RadioButton fontDefaultRadio;
    public RadioButton font01Radio;
    public RadioButton font02Radio;
    public RadioButton font03Radio;
    public RadioButton font04Radio;

    public CheckBox reportCenterCheck;
    public CheckBox printPreviewCheck;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_printer);
        // Any failure while binding views is logged and the screen is closed with
        // errorSettingClose, because the later methods dereference every field found here without
        // null checks.
        try {
            ImageView imageView = (ImageView) findViewById(R.id.imageMenu);
            imageView.setOnClickListener(new FinishClickListener());
            // title
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(R.string.print_setting);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());
            // layout and language
            setLayoutColorAndLang();
            //Spinners
            languagePrintSpinner = findViewById(R.id.spinnerLanguagePrint);
            // The two language spinners are loaded with different flags, true for the main print
            // language and false for the Latin one.
            languagePrintSpinner.loadLanguages(this, true);
            languagePrintLatinSpinner = findViewById(R.id.spinnerLanguagePrintLatin);
            languagePrintLatinSpinner.loadLanguages(this, false);
            qrPrintSpinner = findViewById(R.id.spinnerQrPrint);
            // A failure to load the QR options is only logged here, so the rest of onCreate still
            // runs, unlike failures in the outer block, which close the screen.
            try {
                qrPrintSpinner.loadItems(this, null, AppSettings.qrPrintOptions);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc229", ex);
            }

            //Radios
            boldFontCheck = (CheckBox) findViewById(R.id.checkPrintBoldFont);
            fontDefaultRadio = (RadioButton) findViewById(R.id.radioPrintFont00);
            font01Radio = (RadioButton) findViewById(R.id.radioPrintFont01);
            font02Radio = (RadioButton) findViewById(R.id.radioPrintFont02);
            font03Radio = (RadioButton) findViewById(R.id.radioPrintFont03);
            font04Radio = (RadioButton) findViewById(R.id.radioPrintFont04);

            //CheckBoxes
            reportCenterCheck = findViewById(R.id.checkReportCenter);
            printPreviewCheck = findViewById(R.id.checkPrintPreview);
            savePrintCheck = findViewById(R.id.checkSavePrint);
            testPrintersStartupCheck = (CheckBox) findViewById(R.id.checkTestPrintersStartup);
            printBalanceCustCheck = (CheckBox) findViewById(R.id.checkPrintBalanceCust);
            printBalanceOfflineCheck = (CheckBox) findViewById(R.id.checkPrintBalanceOffline);
            printBalanceAccCheck = (CheckBox) findViewById(R.id.checkPrintBalanceAcc);
            useBranchNumberCheck = (CheckBox) findViewById(R.id.checkUseBranchNumber);
            giftTaxPrintCheck = (CheckBox) findViewById(R.id.checkGiftTaxtPrint);
            useBranchNamePrintCheck = (CheckBox) findViewById(R.id.checkUseBranchNamePrint);
            useWhatsappBusinessCheck = (CheckBox) findViewById(R.id.checkUseWhatsappBusiness);
            taxPrintQrCheck = (CheckBox) findViewById(R.id.checkTaxPrintQr);
            printImageA4Check = (CheckBox) findViewById(R.id.checkPrintImageA4);
            thermalLineDrawCheck = (CheckBox) findViewById(R.id.checkThermalLineDraw);
            useMarginsPrintCheck = (CheckBox) findViewById(R.id.checkUseMarginsPrint);
            autoTextSizePrintCheck = (CheckBox) findViewById(R.id.checkAutoTextSizePrint);
            printCustBranchCheck = (CheckBox) findViewById(R.id.checkPrintCustBranch);
            usePrinterEpsonOldCheck = (CheckBox) findViewById(R.id.checkUsePrinterEpsonOld);
            usePrinterSunmiOldCheck = (CheckBox) findViewById(R.id.checkUsePrinterSunmiOld);
            showNameReportSendCheck = (CheckBox) findViewById(R.id.checkShowNameReportSend);
            useLatinPrintAllCheck = (CheckBox) findViewById(R.id.checkUseLatinPrintAll);

            //Edits
            printResolutionA4Edit = (ArbDBEditText) findViewById(R.id.editPrintResolutionA4);
            printMaximumPagesEdit = (ArbDBEditText) findViewById(R.id.editPrintMaximumPages);
            countPrintEdit = (ArbDBEditText) findViewById(R.id.editCountPrint);
            countPrintOrderEdit = (ArbDBEditText) findViewById(R.id.editCountPrintOrder);
            roundPrintEdit = (ArbDBEditText) findViewById(R.id.editRoundPrint);
            resolutionFontPrintEdit = (ArbDBEditText) findViewById(R.id.editResolutionFontPrint);

            //Printer Edit
            printerBillsDefEdit = (PrintersEdit) findViewById(R.id.editPrinterBillsDef);
            // Only the bills printer picker gets a label view, and it is assigned before setup is
            // called.
            printerBillsDefEdit.labelView = ((TextView) findViewById(R.id.textPrinterBillsDef));
            printerBillsDefEdit.setup(this);
            printerLatinBillsDefEdit = (PrintersEdit) findViewById(R.id.editPrinterLatinBillsDef);
            printerLatinBillsDefEdit.setup(this);
            printerReportsDefEdit = (PrintersEdit) findViewById(R.id.editPrinterReportsDef);
            printerReportsDefEdit.setup(this);
            printerOrdersDefEdit = findViewById(R.id.editPrinterOrdersDef);
            printerOrdersDefEdit.setup(this);

            // Arabic and non-Arabic interfaces preview different font files on the same four
            // numbered radios, while the default radio always uses the system typeface.
            if (AppDatabase.isArabic()) {
                fontDefaultRadio.setTypeface(Typeface.DEFAULT);
                font01Radio.setTypeface(ResourcesCompat.getFont(this, R.font.print_ar1));
                font02Radio.setTypeface(ResourcesCompat.getFont(this, R.font.print_ar2));
                font03Radio.setTypeface(ResourcesCompat.getFont(this, R.font.print_ar3));
                font04Radio.setTypeface(ResourcesCompat.getFont(this, R.font.print_ar4));
            } else {
                fontDefaultRadio.setTypeface(Typeface.DEFAULT);
                font01Radio.setTypeface(ResourcesCompat.getFont(this, R.font.print_en1));
                font02Radio.setTypeface(ResourcesCompat.getFont(this, R.font.print_en2));
                font03Radio.setTypeface(ResourcesCompat.getFont(this, R.font.print_en3));
                font04Radio.setTypeface(ResourcesCompat.getFont(this, R.font.print_en4));
            }
            // hide or disable options depending on the app type
            updateVisibility();
            restoreControls();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc330", ex);
            errorSettingClose();
        }
    }

    /**
     * Returning false blocks the save, and the message stays on screen. For example, QR index 4
     * with taxSystem 3 shows the message and returns false. Index 4 with tax system 1 or 2 passes,
     * and so does any other index.
     */
    @Override
    public final boolean canSaveSettings() {
        // QR pattern 4 is only allowed with tax system 1 or 2
        if (qrPrintSpinner.getIndex() == 4) {
            if (!(AppDatabase.config.taxSystem == 1 || AppDatabase.config.taxSystem == 2)) {
                AppDatabase.showMessage(R.string.mes_qr_pattern_not_with_corporate_tax_system);
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for confirmation, then on OK deletes the reports folder under HoldNames.getPath(). A
     * failure to delete is logged under its own code, but the success message is still shown
     * afterwards.
     */
    public void clickRedesignDefaultState(View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getLang(R.string.redesign_default_state));
            // Not cancelable, so the dialog closes only through the OK or Cancel button.
            builder.setCancelable(false);
            builder.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        try {
                            // No separator is added here, so this relies on getPath() returning a
                            // path that already ends in one.
                            ReportHelper.deleteFolder(HoldNames.getPath() + "reports");
                        } catch (Exception ex) {
                            ArbGlobal.addError("DB339", ex);
                        }
                        showMes(R.string.mes_successfully_restored_default);
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc403", ex);
                    }
                }
            });
            builder.setNegativeButton(getLang(R.string.cancel), new CancelClickListener());
            // show
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc403", ex);
        }
    }

    /**
     * Copies every control into the shared option fields. An exception stops the copy partway and
     * is only logged, so the fields after the failing line keep their old values.
     */
    @Override
    public final void onSettingsChanged() {
        try {
            DbOptions.isHistoryOn = reportCenterCheck.isChecked();
            isPrintPreview = printPreviewCheck.isChecked();
            isSavePrint = savePrintCheck.isChecked();
            isTestPrintersStartup = testPrintersStartupCheck.isChecked();
            isPrintBalanceCust = printBalanceCustCheck.isChecked();
            isPrintBalanceOffline = printBalanceOfflineCheck.isChecked();
            isPrintBalanceAcc = printBalanceAccCheck.isChecked();
            isUseBranchNumber = useBranchNumberCheck.isChecked();
            isGiftTaxtPrint = giftTaxPrintCheck.isChecked();
            DbOptions.isUpdateChecked = useBranchNamePrintCheck.isChecked();
            DbOptions.isDataSynced = useWhatsappBusinessCheck.isChecked();
            isUsePrinterEpsonOld = usePrinterEpsonOldCheck.isChecked();
            isUsePrinterSunmiOld = usePrinterSunmiOldCheck.isChecked();
            isShowNameReportSend = showNameReportSendCheck.isChecked();
            DbOptions.isCashOnly = useLatinPrintAllCheck.isChecked();
            DbOptions.isSynced = printCustBranchCheck.isChecked();
            DbOptions.isShowPhoto = boldFontCheck.isChecked();
            DbOptions.maxRows = printMaximumPagesEdit.getInt();
            DbOptions.zoomFactor = printResolutionA4Edit.getDouble();
            // The A4 resolution is capped at 5 with no lower bound: 7.5 is saved as 5, while 0 or
            // a negative value is kept as entered.
            if (DbOptions.zoomFactor > 5) {
                DbOptions.zoomFactor = 5;
            }
            countPrint = countPrintEdit.getInt();
            // Copy counts below 1 become 1, so an entry of 0 or -2 prints one copy. The order
            // count below follows the same rule.
            if (countPrint <= 0) {
                countPrint = 1;
            }
            countPrintOrder = countPrintOrderEdit.getInt();
            if (countPrintOrder <= 0) {
                countPrintOrder = 1;
            }
            // Unlike the counts and the resolution, the rounding and font-resolution values are
            // stored without any range check.
            DbOptions.roundPrint = roundPrintEdit.getDouble();
            DbOptions.resolutionFontPrint = resolutionFontPrintEdit.getDouble();
            isTaxPrintQr = taxPrintQrCheck.isChecked();
            DbOptions.isRecheck = printImageA4Check.isChecked();
            DbOptions.isTimerOn = useMarginsPrintCheck.isChecked();
            DbOptions.isTaxOn = thermalLineDrawCheck.isChecked();
            DbOptions.isAutoTextSizePrint = autoTextSizePrintCheck.isChecked();
            // guids
            DbOptions.printersDef = printerBillsDefEdit.getGUID();
            DbOptions.printerLatinBillsDef = printerLatinBillsDefEdit.getGUID();
            DbOptions.printerReportsDef = printerReportsDefEdit.getGUID();
            DbOptions.printerOrdersDef = printerOrdersDefEdit.getGUID();
            // spinner
            DbOptions.selectedIndex = languagePrintSpinner.getNumber();
            DbOptions.sessionIndex = languagePrintLatinSpinner.getNumber();
            // qrPrintSpinner
            DbOptions.maxRetries = qrPrintSpinner.getIndex();
            // print font
            if (font01Radio.isChecked()) {
                DbOptions.tickCount = 1;
            } else if (font02Radio.isChecked()) {
                DbOptions.tickCount = 2;
            } else if (font03Radio.isChecked()) {
                DbOptions.tickCount = 3;
            } else if (font04Radio.isChecked()) {
                DbOptions.tickCount = 4;
            } else {// font default
                // Also reached when no radio is checked at all, so that state is saved as the
                // default font.
                DbOptions.tickCount = 0;
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc330", ex);
        }
    }

    /**
     * Pushes the stored values into the controls, the reverse of onSettingsChanged. It must run
     * only after onCreate has bound every field. It has no try block of its own, so an exception
     * propagates to the caller; during onCreate that is the outer catch, which closes the screen.
     */
    public final void restoreControls() {
        // spinner
        languagePrintSpinner.setNumber(DbOptions.selectedIndex);
        languagePrintLatinSpinner.setNumber(DbOptions.sessionIndex);
        qrPrintSpinner.setSelection(DbOptions.maxRetries);
        // RadioButton
        fontDefaultRadio.setChecked(DbOptions.tickCount == noneValue);
        font01Radio.setChecked(DbOptions.tickCount == 1);
        font02Radio.setChecked(DbOptions.tickCount == 2);
        font03Radio.setChecked(DbOptions.tickCount == 3);
        font04Radio.setChecked(DbOptions.tickCount == 4);
        // CheckBox
        reportCenterCheck.setChecked(DbOptions.isHistoryOn);
        printPreviewCheck.setChecked(isPrintPreview);
        savePrintCheck.setChecked(isSavePrint);
        testPrintersStartupCheck.setChecked(isTestPrintersStartup);
        printBalanceCustCheck.setChecked(isPrintBalanceCust);
        printBalanceOfflineCheck.setChecked(isPrintBalanceOffline);
        boldFontCheck.setChecked(DbOptions.isShowPhoto);
        printBalanceAccCheck.setChecked(isPrintBalanceAcc);
        useBranchNumberCheck.setChecked(isUseBranchNumber);
        giftTaxPrintCheck.setChecked(isGiftTaxtPrint);
        useBranchNamePrintCheck.setChecked(DbOptions.isUpdateChecked);
        useWhatsappBusinessCheck.setChecked(DbOptions.isDataSynced);
        printCustBranchCheck.setChecked(DbOptions.isSynced);
        usePrinterEpsonOldCheck.setChecked(isUsePrinterEpsonOld);
        usePrinterSunmiOldCheck.setChecked(isUsePrinterSunmiOld);
        showNameReportSendCheck.setChecked(isShowNameReportSend);
        useLatinPrintAllCheck.setChecked(DbOptions.isCashOnly);
        // edit
        printResolutionA4Edit.setDouble2(DbOptions.zoomFactor);
        printMaximumPagesEdit.setInt(DbOptions.maxRows);
        countPrintEdit.setInt(countPrint);
        countPrintOrderEdit.setInt(countPrintOrder);
        roundPrintEdit.setQty(DbOptions.roundPrint);
        resolutionFontPrintEdit.setQty(DbOptions.resolutionFontPrint);
        // CheckBox
        taxPrintQrCheck.setChecked(isTaxPrintQr);
        printImageA4Check.setChecked(DbOptions.isRecheck);
        thermalLineDrawCheck.setChecked(DbOptions.isTaxOn);
        useMarginsPrintCheck.setChecked(DbOptions.isTimerOn);
        autoTextSizePrintCheck.setChecked(DbOptions.isAutoTextSizePrint);
        // Printer
        printerBillsDefEdit.setGUID(DbOptions.printersDef);
        printerLatinBillsDefEdit.setGUID(DbOptions.printerLatinBillsDef);
        printerReportsDefEdit.setGUID(DbOptions.printerReportsDef);
        printerOrdersDefEdit.setGUID(DbOptions.printerOrdersDef);
    }

    /**
     * Hides or disables options by AppSettings.appType and the admin flag. Only visibility and
     * the enabled state change; the values are still restored and saved.
     */
    public final void updateVisibility() {
        int appType = AppSettings.appType;
        // App types 2, 3 and 5 hide the QR option, the reports printer, the account-balance check
        // and the report-center check.
        if (appType == 2 || appType == 5 || appType == 3) {
            findViewById(R.id.layoutQrPrint).setVisibility(View.GONE);
            findViewById(R.id.layoutPrinterReportsDef).setVisibility(View.GONE);
            printBalanceAccCheck.setVisibility(View.GONE);
            reportCenterCheck.setVisibility(View.GONE);
        }
        if (AppSettings.appType == 12) {
            findViewById(R.id.layoutPrinterOrdersDef).setVisibility(View.GONE);
            findViewById(R.id.layoutPrintOrder).setVisibility(View.GONE);
        }
        if (AppSettings.appType == 7) {
            findViewById(R.id.layoutPrinterOrdersDef).setVisibility(View.GONE);
        }
        // Non-admin users still see these controls but cannot change them, so their stored values
        // are saved back unchanged.
        if (!AppSettings.isAdmin) {
            qrPrintSpinner.setEnabled(false);
            savePrintCheck.setEnabled(false);
            languagePrintSpinner.setEnabled(false);
            languagePrintLatinSpinner.setEnabled(false);
            qrPrintSpinner.setEnabled(false);
        }
        // Only the combination of an unlicensed app and app type 12 locks the print-preview box.
        if (AppSettings.isUnlicensed() && AppSettings.appType == 12) {
            printPreviewCheck.setEnabled(false);
        }
    }
}
