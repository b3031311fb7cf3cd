/*
 * Displays the app's default options as checkboxes and number or text fields, and copies the
 * user's changes back into the static DbOptions fields and into option fields inherited through
 * SettingsActivity. onCreate inflates the layout, binds every widget, then calls setupViews, which
 * attaches the barcode watcher and hides or disables widgets by AppSettings.appType and
 * AppSettings.isAdmin, and then loadSettings, which fills the widgets from the stored values.
 * onSettingsChanged does the reverse mapping, widget by widget. Binding must come before both
 * calls, because they dereference the widget fields and would throw on null. The barcodeRefreshing
 * flag is shared by the watcher and refreshBarcodeInfo so that a preview refresh is never
 * re-entered.
 */
package acc.app.accapp;

import app.App;
import app.main.AppSettings;

import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BarcodeResult2;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Unqualified names such as isShowTotalNet, barcodeExample, qtyDef or limitAmountAlert2 are not
 * declared here and carry no DbOptions prefix, so they resolve to members inherited through
 * SettingsActivity.
 */
public class SettingDefault extends SettingsActivity {
    public static final int zero = 0;

    /**
     * What a box edits is decided by code, not by its field name: onCreate pairs it with a layout
     * id and loadSettings/onSettingsChanged pair it with one stored option. For example,
     * checkTrainingMode is bound to R.id.checkUseLatinName and round-trips
     * DbOptions.isTrainingMode.
     */
    public CheckBox checkTrainingMode, checkAutoPrint, checkAutoEmail, checkReadOnly, checkShowHint, checkCompanyLogo,
            checkShowTotalNet,
            checkServerOnline, checkOffersDiscountBill, checkAccountSaveBill,
            checkAutoSave, checkNoteOn,
            checkRoundUp, checkNewAfterAdd,
            checkNewAfterModified, checkNewAfterPrint,
            checkDebugMode, checkLocked,
            checkSaveLocation, checkChangePriceTotalAcc,
            checkChangeFactMats, checkAutoSizeImage,
            checkShowAdditionalBill, checkShowAdditionalBond, checkAllowNamesRepeat
            , checkAllowPhoneRepeat, checkAllowCustNameRepeat,
            checkUserStatus, checkUsePartialTranslations, checkLandscapeMode, checkSyncAuto,
            checkBiometric, checkKeyboardShown, checkStatusBarOn, checkPrintBarcode, checkMultiCurrency,
            checkAccountOn, checkMenuOpen, checkMatWorthlessWarning,
            checkShowLatinName, checkShowCodeCard, checkShowCodeCust;
    /**
     * These fields are read back with getInt, getStr or getDouble depending on the option;
     * editLimitAmountAlert is the only one filled with setPrice and read as a double.
     */
    public ArbDBEditText editBoxMax, editBarcodeExample, editBarcodeBegin,
            editBarcodeCode, editBarcodeQty, editBarcodePrice,
            editBarcodeProprtySize, editBarcodeProprtyColor,
            editDecimalNumberPrice, editDecimalNumberQty, editShowUnityCount
            , editShowMaxSearch, editQtyDef, editPhoneLengthDef, editLimitAmountAlert, editCountCodeAccounts, editCountCodeMaterials;

    /**
     * Set only while refreshBarcodeInfo runs; the finally block there clears it on every exit
     * path, including its early returns.
     */
    public boolean barcodeRefreshing = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any findViewById below, otherwise every lookup returns null.
        setContentView(R.layout.setting_default);

        // Any exception while binding, configuring or loading is logged with tag Acc330 and
        // errorSettingClose is called, so a partly built screen is not left open.
        try {
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new FinishClickListener());

            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(R.string.default_setting);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());
            setLayoutColorAndLang();

            checkTrainingMode = (CheckBox) findViewById(R.id.checkUseLatinName);
            checkAutoPrint = (CheckBox) findViewById(R.id.checkFormatNumSystem);
            checkAutoEmail = (CheckBox) findViewById(R.id.checkThousandsCommas);
            checkReadOnly = (CheckBox) findViewById(R.id.checkShowCodeSearch);
            checkShowLatinName = (CheckBox) findViewById(R.id.checkShowLatinName);
            checkShowCodeCard = (CheckBox) findViewById(R.id.checkShowCodeCard);
            checkShowCodeCust = (CheckBox) findViewById(R.id.checkShowCodeCust);
            checkNewAfterModified = (CheckBox) findViewById(R.id.checkNewAfterModified);
            checkDebugMode = (CheckBox) findViewById(R.id.checkShowProcesses);
            checkLocked = (CheckBox) findViewById(R.id.checkUsePriceDistribution);
            checkShowHint = (CheckBox) findViewById(R.id.checkShowIcon);
            checkCompanyLogo = (CheckBox) findViewById(R.id.checkShowBalanceMainAccount);
            checkShowTotalNet = (CheckBox) findViewById(R.id.checkShowTotalNet);
            checkServerOnline = (CheckBox) findViewById(R.id.checkBigScreenSearch);
            checkOffersDiscountBill = (CheckBox) findViewById(R.id.checkOffersDiscountBill);
            checkAccountSaveBill = (CheckBox) findViewById(R.id.checkAccountSaveBill);
            checkAutoSave = (CheckBox) findViewById(R.id.checkShowArrowsMoveRecords);
            checkNoteOn = (CheckBox) findViewById(R.id.checkIconDelete);
            checkRoundUp = (CheckBox) findViewById(R.id.checkFileMangerOut);
            checkAutoSizeImage = (CheckBox) findViewById(R.id.checkAutoSizeImage);
            checkShowAdditionalBill = (CheckBox) findViewById(R.id.checkShowAdditionalBill);
            checkShowAdditionalBond = (CheckBox) findViewById(R.id.checkShowAdditionalBond);
            checkAllowNamesRepeat = (CheckBox) findViewById(R.id.checkAllowNamesRepeat);
            checkAllowPhoneRepeat = (CheckBox) findViewById(R.id.checkAllowPhoneRepeat);
            checkAllowCustNameRepeat = (CheckBox) findViewById(R.id.checkAllowCustNameRepeat);
            checkSaveLocation = (CheckBox) findViewById(R.id.checkSaveLocation);
            checkChangePriceTotalAcc = (CheckBox) findViewById(R.id.checkChangePriceTotalAcc);
            checkChangeFactMats = (CheckBox) findViewById(R.id.checkChangeFactMats);
            checkUserStatus = (CheckBox) findViewById(R.id.checkUserStatus);
            checkUsePartialTranslations = (CheckBox) findViewById(R.id.checkUsePartialTranslations);

            // Bound among the checkboxes but still before setupViews, which attaches the barcode
            // watcher to it.
            editBarcodeQty = (ArbDBEditText) findViewById(R.id.editBarcodeQty);
            checkSyncAuto = (CheckBox) findViewById(R.id.checkSpeedQtyMaterialsSearch);
            checkLandscapeMode = (CheckBox) findViewById(R.id.checkMatWarehouseAuto);
            checkMenuOpen = (CheckBox) findViewById(R.id.checkMatWarehouseWarning);
            checkMatWorthlessWarning = (CheckBox) findViewById(R.id.checkMatWorthlessWarning);
            checkBiometric = (CheckBox) findViewById(R.id.checkMatWarehouseHideAll);
            checkKeyboardShown = (CheckBox) findViewById(R.id.checkMatWarehouseHideAcc);
            checkStatusBarOn = (CheckBox) findViewById(R.id.checkMatWarehouseHidePos);
            checkPrintBarcode = (CheckBox) findViewById(R.id.checkDefReportToday);
            checkMultiCurrency = (CheckBox) findViewById(R.id.checkShowUnitySearch);
            checkAccountOn = (CheckBox) findViewById(R.id.checkSortSearchName);
            checkNewAfterAdd = (CheckBox) findViewById(R.id.checkNewAfterAdd);
            checkNewAfterPrint = (CheckBox) findViewById(R.id.checkNewAfterPrint);

            editBoxMax = (ArbDBEditText) findViewById(R.id.editBoxMax);
            editBarcodeExample = (ArbDBEditText) findViewById(R.id.editBarcodeExample);
            editBarcodeBegin = (ArbDBEditText) findViewById(R.id.editBarcodeBegin);
            editBarcodeCode = (ArbDBEditText) findViewById(R.id.editBarcodeCode);
            editBarcodePrice = (ArbDBEditText) findViewById(R.id.editBarcodePrice);
            editBarcodeProprtySize = (ArbDBEditText) findViewById(R.id.editBarcodeProprtySize);
            editBarcodeProprtyColor = (ArbDBEditText) findViewById(R.id.editBarcodeProprtyColor);
            editDecimalNumberPrice = (ArbDBEditText) findViewById(R.id.editDecimalNumberPrice);
            editDecimalNumberQty = (ArbDBEditText) findViewById(R.id.editDecimalNumberQty);
            editShowUnityCount = (ArbDBEditText) findViewById(R.id.editShowUnityCount);
            editShowMaxSearch = (ArbDBEditText) findViewById(R.id.editShowMaxSearch);
            editQtyDef = (ArbDBEditText) findViewById(R.id.editQtyDef);
            editPhoneLengthDef = (ArbDBEditText) findViewById(R.id.editPhoneLengthDef);
            editLimitAmountAlert = (ArbDBEditText) findViewById(R.id.editLimitAmountAlert);
            editCountCodeAccounts = (ArbDBEditText) findViewById(R.id.editCountCodeAccounts);
            editCountCodeMaterials = (ArbDBEditText) findViewById(R.id.editCountCodeMaterials);

            // setupViews attaches the barcode watcher before loadSettings runs, so the setText
            // calls in loadSettings for the example and prefix fields fire the watcher and refresh
            // the preview with whatever lengths are loaded at that moment.
            setupViews();
            loadSettings();

            // Attached after loadSettings because setChecked fires an OnCheckedChangeListener when
            // the state changes. Attaching it earlier would run restartListener while the stored value
            // is only being shown.
            checkShowHint.setOnCheckedChangeListener(restartListener);
            // Done after loadSettings, so non-admins still see the stored value on this box and
            // onSettingsChanged writes that same value back.
            if (!AppSettings.isAdmin)
                checkAccountSaveBill.setEnabled(false);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc330", ex);
            errorSettingClose();
        }
    }

    /**
     * The appType checks are separate ifs, so their effects add up. For example, type 2 fails the
     * allowed-type check and also matches the 2/5/3/8/6 block, so both sets of views are hidden.
     * Hiding with GONE or disabling changes only what the user can touch. Hidden boxes still hold
     * the loaded state, and onSettingsChanged writes it back unchanged.
     */
    public final void setupViews() {
        editBarcodeExample.addTextChangedListener(barcodeWatcher);
        editBarcodeBegin.addTextChangedListener(barcodeWatcher);
        editBarcodeCode.addTextChangedListener(barcodeWatcher);
        editBarcodeQty.addTextChangedListener(barcodeWatcher);
        editBarcodePrice.addTextChangedListener(barcodeWatcher);
        editBarcodeProprtySize.addTextChangedListener(barcodeWatcher);
        editBarcodeProprtyColor.addTextChangedListener(barcodeWatcher);
        // Runs before loadSettings, so this first preview uses the layout's initial text. It
        // returns early if the code length is 0 or the example is empty.
        refreshBarcodeInfo();
        if (!AppSettings.isAdmin) {
            checkBiometric.setEnabled(false);
            editLimitAmountAlert.setEnabled(false);
        }
        // options shown only for certain app types
        if (AppSettings.appType != 1 &&
                AppSettings.appType != 12 &&
                AppSettings.appType != 11 &&
                AppSettings.appType != 14 &&
                AppSettings.appType != 13) {
            findViewById(R.id.layoutDecimalNumberPrice).setVisibility(View.GONE);
            findViewById(R.id.layoutDecimalNumberQty).setVisibility(View.GONE);
            findViewById(R.id.layoutShowUnityCount).setVisibility(View.GONE);
            findViewById(R.id.layoutPhoneLengthDef).setVisibility(View.GONE);
            findViewById(R.id.layoutCountCodeAccounts).setVisibility(View.GONE);
            findViewById(R.id.layoutCountCodeMaterials).setVisibility(View.GONE);
            findViewById(R.id.layoutBarcodeAll).setVisibility(View.GONE);
            findViewById(R.id.layoutLimitAmountAlert).setVisibility(View.GONE);
            checkShowCodeCard.setVisibility(View.GONE);
            checkShowCodeCust.setVisibility(View.GONE);
            checkAutoSizeImage.setVisibility(View.GONE);
            checkAllowNamesRepeat.setVisibility(View.GONE);
            checkAllowPhoneRepeat.setVisibility(View.GONE);
            checkAllowCustNameRepeat.setVisibility(View.GONE);
            checkShowAdditionalBill.setVisibility(View.GONE);
            checkShowAdditionalBond.setVisibility(View.GONE);
            checkUserStatus.setVisibility(View.GONE);
        }
        // Type 11 is in the allowed list above, so it keeps the barcode and decimal layouts but
        // still loses these two boxes.
        if (AppSettings.appType == 11) {
            checkShowAdditionalBill.setVisibility(View.GONE);
            checkShowAdditionalBond.setVisibility(View.GONE);
        }
        // Every type in this list also fails the allowed-type check above, so for these types both
        // blocks apply.
        if (AppSettings.appType == 2 ||
                AppSettings.appType == 5 ||
                AppSettings.appType == 3 ||
                AppSettings.appType == 8 ||
                AppSettings.appType == 6) {
            checkRoundUp.setVisibility(View.GONE);
            checkSaveLocation.setVisibility(View.GONE);
            checkLocked.setVisibility(View.GONE);
            checkNewAfterAdd.setVisibility(View.GONE);
            checkNewAfterModified.setVisibility(View.GONE);
            checkShowLatinName.setVisibility(View.GONE);
            checkChangeFactMats.setVisibility(View.GONE);
            checkCompanyLogo.setVisibility(View.GONE);
            checkUsePartialTranslations.setVisibility(View.GONE);
        }
        if (AppSettings.appType == 7) {
            checkChangeFactMats.setVisibility(View.GONE);
        }
        // Type 10 already had layoutLimitAmountAlert hidden by the first block. This also disables
        // the field itself, for admins too.
        if (AppSettings.appType == 10) {
            checkRoundUp.setVisibility(View.GONE);
            checkSaveLocation.setVisibility(View.GONE);
            checkLocked.setVisibility(View.GONE);
            checkNewAfterAdd.setVisibility(View.GONE);
            checkNewAfterModified.setVisibility(View.GONE);
            checkShowLatinName.setVisibility(View.GONE);
            editLimitAmountAlert.setEnabled(false);
        }
        // Disabled fields still show their loaded numbers and save them back as they are, so
        // non-admins keep the current values rather than clearing them.
        if (!AppSettings.isAdmin) {
            editPhoneLengthDef.setEnabled(false);
            editLimitAmountAlert.setEnabled(false);
            editShowUnityCount.setEnabled(false);
            editDecimalNumberPrice.setEnabled(false);
            editDecimalNumberQty.setEnabled(false);
            editShowUnityCount.setEnabled(false);
            checkAutoSizeImage.setEnabled(false);
            checkAllowNamesRepeat.setEnabled(false);
            checkAllowPhoneRepeat.setEnabled(false);
            checkAllowCustNameRepeat.setEnabled(false);
            checkChangeFactMats.setEnabled(false);
        }
    }

    /**
     * Created during construction, before onCreate. One instance is shared by all seven barcode
     * fields, so an edit in any of them recomputes the whole preview.
     */
    public final TextWatcher barcodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exceptions are logged under Acc655 rather than rethrown, so a failing preview does
            // not break typing in the field.
            try {
                refreshBarcodeInfo();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc655", ex);
            }
        }
    };

    /**
     * Rebuilds the three preview labels by parsing the example barcode with the entered lengths.
     * Because the flag is checked before it is set, a watcher callback fired while a refresh is
     * already running returns at once.
     */
    public final void refreshBarcodeInfo() {
        if (barcodeRefreshing)
            return;
        barcodeRefreshing = true;
        try {
            String barcodeEx = editBarcodeExample.getStr();
            String beginCode = editBarcodeBegin.getStr();
            int codeLength = editBarcodeCode.getInt();
            int qtyLength = editBarcodeQty.getInt();
            int priceLength = editBarcodePrice.getInt();
            // With no code length, or with no example, nothing is parsed and the labels keep their
            // previous text. Returning inside try still reaches the finally block, so the flag is
            // reset.
            if (codeLength == 0)
                return;
            if (barcodeEx.equals(""))
                return;
            // Passes the example, the code length, the quantity length, the prefix and the price
            // length, and 0 for the last two arguments. The size and colour fields therefore
            // trigger a refresh through the watcher but their values do not reach this parse.
            BarcodeResult2 barcodeResult2 = App.parseBarcode(barcodeEx, codeLength, qtyLength, beginCode, priceLength, 0, 0);
            TextView textBarcodeCode = (TextView) findViewById(R.id.textBarcodeCode);
            TextView textBarcodeQty = (TextView) findViewById(R.id.textBarcodeQty);
            TextView textBarcodePrice = (TextView) findViewById(R.id.textBarcodePrice);
            // Each label is the localized caption, then ": ", then the matching field of the parse
            // result. With code 12345, for example, it reads caption: 12345.
            textBarcodeCode.setText(getLang(R.string.number_code_numbers) + ": " + barcodeResult2.code);
            textBarcodeQty.setText(getLang(R.string.number_weight_numbers) + ": " + barcodeResult2.qty);
            textBarcodePrice.setText(getLang(R.string.number_price_numbers) + ": " + barcodeResult2.price);
        } catch (Exception ex) {
            // Lookup or parse failures are logged under Acc107 and leave the labels unchanged.
            ArbGlobal.addError("Acc107", ex);
        } finally {
            barcodeRefreshing = false;
        }
    }

    /**
     * Must be the exact mirror of onSettingsChanged: each widget reads the same option that
     * onSettingsChanged later writes from it. Breaking a pair would make a box show one option and
     * save into another.
     */
    public final void loadSettings() {
        checkTrainingMode.setChecked(DbOptions.isTrainingMode);
        checkAutoPrint.setChecked(DbOptions.isFormatNumSystem);
        checkAutoEmail.setChecked(DbOptions.isThousandsCommas);
        checkReadOnly.setChecked(DbOptions.isReadOnly);
        // checkShowHint has no listener yet at this point (it is attached in onCreate after this
        // method), so setting its state here does not run restartListener.
        checkShowHint.setChecked(DbOptions.isShowIcon);
        checkCompanyLogo.setChecked(DbOptions.isCompanyLogo);
        checkShowTotalNet.setChecked(isShowTotalNet);
        checkServerOnline.setChecked(DbOptions.isServerOnline);
        checkOffersDiscountBill.setChecked(isOffersDiscountBill);
        checkAccountSaveBill.setChecked(isAccountSaveBill);
        checkAutoSave.setChecked(DbOptions.isShowArrowsMoveRecords);
        checkNoteOn.setChecked(DbOptions.isIconDelete);
        checkRoundUp.setChecked(DbOptions.isFileMangerOut9);
        checkNewAfterAdd.setChecked(DbOptions.showHints);
        checkNewAfterModified.setChecked(DbOptions.enableSound);
        checkNewAfterPrint.setChecked(DbOptions.showWelcome);
        checkDebugMode.setChecked(DbOptions.isDebugMode);
        checkLocked.setChecked(DbOptions.usePriceLists);
        checkUserStatus.setChecked(DbOptions.useLocalCache);
        checkUsePartialTranslations.setChecked(DbOptions.isPrintDemo);
        checkSaveLocation.setChecked(isSaveLocation);
        checkChangePriceTotalAcc.setChecked(isChangePriceTotalAcc);
        checkChangeFactMats.setChecked(isSavePrintOld);
        checkAutoSizeImage.setChecked(DbOptions.isAutoSizeImage);
        checkShowAdditionalBill.setChecked(isShowAdditionalBill);
        checkShowAdditionalBond.setChecked(isShowAdditionalBond);
        checkAllowNamesRepeat.setChecked(DbOptions.isSyncRunning);
        checkAllowPhoneRepeat.setChecked(DbOptions.isPrintingOn);
        checkAllowCustNameRepeat.setChecked(isAllowCustNameRepeat);
        checkLandscapeMode.setChecked(DbOptions.isLandscapeMode);
        checkSyncAuto.setChecked(DbOptions.isSpeedQtyMaterialsSearch);
        checkBiometric.setChecked(DbOptions.isBiometric);
        checkKeyboardShown.setChecked(DbOptions.isKeyboardShown);
        checkStatusBarOn.setChecked(DbOptions.isMatWarehouseHidePos);
        checkPrintBarcode.setChecked(DbOptions.isPrintBarcode);
        checkMultiCurrency.setChecked(DbOptions.isMultiCurrency);
        checkAccountOn.setChecked(DbOptions.isSortSearchName);
        checkMenuOpen.setChecked(DbOptions.isMenuOpen);
        checkMatWorthlessWarning.setChecked(isMatWorthlessWarning);
        checkShowLatinName.setChecked(DbOptions.isNetworkOn);
        checkShowCodeCard.setChecked(DbOptions.isShowCodeCard);
        checkShowCodeCust.setChecked(DbOptions.isPreviewBeforePrint);

        // Integer options go through setInt. The barcode example and prefix are strings and use
        // setText, which fires barcodeWatcher.
        editBoxMax.setInt(DbOptions.numberMaxBox);
        editBarcodeExample.setText(barcodeExample);
        editBarcodeBegin.setText(barcodeBegin);
        editBarcodeCode.setInt(barcodeCode);
        editBarcodeQty.setInt(barcodeQty);
        editBarcodePrice.setInt(barcodePrice);
        editBarcodeProprtySize.setInt(barcodeProprty);
        editBarcodeProprtyColor.setInt(barcodeProprtyColor);
        editDecimalNumberPrice.setInt(DbOptions.decimalNumberPrice);
        editDecimalNumberQty.setInt(DbOptions.decimalNumberQty);
        // Shows licenseLimit in the unit-count field. On save, onSettingsChanged clamps whatever
        // is entered there.
        editShowUnityCount.setInt(DbOptions.licenseLimit);
        editShowMaxSearch.setInt(DbOptions.pageSize);
        editQtyDef.setInt(qtyDef);
        editPhoneLengthDef.setInt(phoneLengthDef);
        // limitAmountAlert2 is the only non-integer amount on this screen, so it is shown with
        // setPrice and read back with getDouble.
        editLimitAmountAlert.setPrice(limitAmountAlert2);
        editCountCodeAccounts.setInt(DbOptions.countAdditionalCode);
        editCountCodeMaterials.setInt(DbOptions.countCodeMaterials);
    }

    /**
     * Copies every widget back in the same pairing loadSettings used, whether the widget is
     * visible, hidden or disabled. Assignments run in order, so an exception partway leaves the
     * earlier options updated and the later ones unchanged, and it is only logged under Acc330.
     */
    @Override
    public final void onSettingsChanged() {
        try {
            DbOptions.isTrainingMode = checkTrainingMode.isChecked();
            DbOptions.isFormatNumSystem = checkAutoPrint.isChecked();
            DbOptions.isThousandsCommas = checkAutoEmail.isChecked();
            DbOptions.isReadOnly = checkReadOnly.isChecked();
            DbOptions.isShowIcon = checkShowHint.isChecked();
            DbOptions.isCompanyLogo = checkCompanyLogo.isChecked();
            isShowTotalNet = checkShowTotalNet.isChecked();
            DbOptions.isServerOnline = checkServerOnline.isChecked();
            isOffersDiscountBill = checkOffersDiscountBill.isChecked();
            isAccountSaveBill = checkAccountSaveBill.isChecked();
            DbOptions.isShowArrowsMoveRecords = checkAutoSave.isChecked();
            DbOptions.isIconDelete = checkNoteOn.isChecked();
            DbOptions.isFileMangerOut9 = checkRoundUp.isChecked();
            DbOptions.showHints = checkNewAfterAdd.isChecked();
            DbOptions.enableSound = checkNewAfterModified.isChecked();
            DbOptions.showWelcome = checkNewAfterPrint.isChecked();
            DbOptions.isDebugMode = checkDebugMode.isChecked();
            DbOptions.usePriceLists = checkLocked.isChecked();
            DbOptions.useLocalCache = checkUserStatus.isChecked();
            DbOptions.isPrintDemo = checkUsePartialTranslations.isChecked();
            isSaveLocation = checkSaveLocation.isChecked();
            isChangePriceTotalAcc = checkChangePriceTotalAcc.isChecked();
            isSavePrintOld = checkChangeFactMats.isChecked();
            DbOptions.isAutoSizeImage = checkAutoSizeImage.isChecked();
            isShowAdditionalBill = checkShowAdditionalBill.isChecked();
            isShowAdditionalBond = checkShowAdditionalBond.isChecked();
            DbOptions.isSyncRunning = checkAllowNamesRepeat.isChecked();
            DbOptions.isPrintingOn = checkAllowPhoneRepeat.isChecked();
            isAllowCustNameRepeat = checkAllowCustNameRepeat.isChecked();

            DbOptions.isLandscapeMode = checkLandscapeMode.isChecked();
            DbOptions.isSpeedQtyMaterialsSearch = checkSyncAuto.isChecked();
            DbOptions.isBiometric = checkBiometric.isChecked();
            DbOptions.isKeyboardShown = checkKeyboardShown.isChecked();
            DbOptions.isMatWarehouseHidePos = checkStatusBarOn.isChecked();
            DbOptions.isPrintBarcode = checkPrintBarcode.isChecked();
            DbOptions.isMultiCurrency = checkMultiCurrency.isChecked();
            DbOptions.isSortSearchName = checkAccountOn.isChecked();
            DbOptions.isMenuOpen = checkMenuOpen.isChecked();
            isMatWorthlessWarning = checkMatWorthlessWarning.isChecked();
            DbOptions.isNetworkOn = checkShowLatinName.isChecked();
            DbOptions.isShowCodeCard = checkShowCodeCard.isChecked();
            DbOptions.isPreviewBeforePrint = checkShowCodeCust.isChecked();

            // getInt is used for all the count and length fields, so these options are stored as
            // whole numbers.
            DbOptions.numberMaxBox = editBoxMax.getInt();

            // The barcode example and prefix are kept as raw strings, the lengths as ints, in the
            // same inherited fields that loadSettings and the preview read.
            barcodeExample = editBarcodeExample.getStr();
            barcodeBegin = editBarcodeBegin.getStr();
            barcodeCode = editBarcodeCode.getInt();
            barcodeQty = editBarcodeQty.getInt();
            barcodePrice = editBarcodePrice.getInt();
            barcodeProprty = editBarcodeProprtySize.getInt();
            barcodeProprtyColor = editBarcodeProprtyColor.getInt();
            DbOptions.decimalNumberPrice = editDecimalNumberPrice.getInt();
            DbOptions.decimalNumberQty = editDecimalNumberQty.getInt();
            // keep the value between 1 and 5
            DbOptions.licenseLimit = editShowUnityCount.getInt();
            // Clamping happens only here, on save: entering 7 stores 5, entering 0 or -2 stores 1,
            // and 3 is kept.
            if (DbOptions.licenseLimit > 5)
                DbOptions.licenseLimit = 5;
            if (DbOptions.licenseLimit <= 0)
                DbOptions.licenseLimit = 1;
            qtyDef = editQtyDef.getInt();
            phoneLengthDef = editPhoneLengthDef.getInt();
            // Read as a double to match setPrice in loadSettings, so fractional amounts survive a
            // load and save.
            limitAmountAlert2 = editLimitAmountAlert.getDouble();
            DbOptions.countAdditionalCode = editCountCodeAccounts.getInt();
            DbOptions.countCodeMaterials = editCountCodeMaterials.getInt();
            // pageSize comes from the max-search field and is written last. An exception in any
            // earlier read leaves it at its old value.
            DbOptions.pageSize = editShowMaxSearch.getInt();

        } catch (Exception ex) {
            ArbGlobal.addError("Acc330", ex);
        }
    }
}
