/*
 * Builds a settings screen for application-wide constants. It finds checkboxes, radio buttons,
 * date editors, a branch editor and a freeze-policy spinner in the layout, fills them from static
 * DbOptions fields, and writes them back when onSettingsChanged runs. onCreate sets the order:
 * find every widget, hide sections by AppSettings.appType, load values, attach restartListener to
 * the part and POS-type controls, then disable most fields when the user is not an admin.
 * loadSettings and onSettingsChanged use one shared widget-to-field mapping, so the two must
 * always be edited together.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.BranchsEdit;
import acc.app.acclib.CalendarEdit;
import acc.app.acclib.FreezePolicySpinner;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * restartListener, isPermanenceHR, errorSettingClose and setLayoutColorAndLang are not declared
 * here and no static import supplies them, so they come from SettingsActivity or its ancestors.
 */
public class SettingConstants extends SettingsActivity {
    /**
     * Every checkbox is null until onCreate assigns it. loadSettings, onSettingsChanged,
     * disableAllFields and applyLayoutVisibility dereference these fields without null checks, so
     * none of them may run before the lookups below.
     */
    public CheckBox partCurrencyBox, partCostCenterBox, partEmrBox, partHrBox, permanenceHrBox, partAppointmentsBox, showPayCreditCardBox,
            showPayGiftCardBox, showPayPaypalBox, imposeTaxCardMaterialBox, consolidateTypePosBox, consolidateTypeAccBox,
            consolidateNumberAccBox, lockFiscalYearBox, deleteFinalDbBox, modifiedBillDbBox, partPosBox,
            consolidateNumberPosBox, consolidateNumDayPosBox;
    /**
     * The four POS radios encode DbOptions.screenMode as 0, 1, 2 and 3. The two freeze radios
     * encode DbOptions.countA as 0 or 1.
     */
    public RadioButton posSalesRadio, posRestaurantRadio, posRoomsRadio, posSaloonRadio, freezeNoneRadio, freezeDateRadio;
    /**
     * Each date editor gets init(this) in onCreate. Values go in through setDate and come out
     * through getDateNoTime.
     */
    public CalendarEdit beginningDateEdit, closingDateEdit, freezeDateEdit;
    public BranchsEdit companyDefEdit;
    /**
     * Filled with AppSettings.freezePolicyItems. Its selected number is stored in
     * DbOptions.policyFreeze.
     */
    public FreezePolicySpinner freezePolicySpinner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_constants);
        try {
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new MenuClickListener());
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(R.string.constants);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());
            setLayoutColorAndLang();

            consolidateNumberPosBox = (CheckBox) findViewById(R.id.checkConsolidateNumberPOS);
            consolidateNumDayPosBox = (CheckBox) findViewById(R.id.checkConsolidateNumDayPOS);
            consolidateTypePosBox = (CheckBox) findViewById(R.id.checkConsolidateTypePOS);
            consolidateTypeAccBox = (CheckBox) findViewById(R.id.checkConsolidateTypeAcc);
            showPayCreditCardBox = (CheckBox) findViewById(R.id.checkShowPayCreditCard);
            showPayGiftCardBox = (CheckBox) findViewById(R.id.checkShowPayGiftCard);
            showPayPaypalBox = (CheckBox) findViewById(R.id.checkShowPayPaypal);
            imposeTaxCardMaterialBox = (CheckBox) findViewById(R.id.checkImposeTaxCardMaterial);
            lockFiscalYearBox = (CheckBox) findViewById(R.id.checkLockFiscalYear);
            deleteFinalDbBox = (CheckBox) findViewById(R.id.checkDeleteFinalDB);
            modifiedBillDbBox = (CheckBox) findViewById(R.id.checkModifiedBillDB);
            consolidateNumberAccBox = (CheckBox) findViewById(R.id.checkConsolidateNumberAcc);

            // Each of these two boxes is enabled only when its license flag is set. For
            // non-admins, disableAllFields later turns them off regardless of the license.
            deleteFinalDbBox.setEnabled(AppSettings.licenseState.cpEnabled);
            modifiedBillDbBox.setEnabled(AppSettings.licenseState.spEnabled);

            companyDefEdit = (BranchsEdit) findViewById(R.id.editCompanyDef);
            // The label view is attached before init(this), so it is already in place when init
            // runs.
            companyDefEdit.labelText = (TextView) findViewById(R.id.textCompanyDef);
            companyDefEdit.init(this);
            freezePolicySpinner = (FreezePolicySpinner) findViewById(R.id.spinnerFreezePolicy);
            // This inner try keeps a failing spinner setup from aborting the screen. The error is
            // logged under its own code and onCreate carries on binding the rest.
            try {
                freezePolicySpinner.setup(this, null, AppSettings.freezePolicyItems);
            } catch (Exception e) {
                ArbGlobal.addError("Acc229", e);
            }
            partPosBox = (CheckBox) findViewById(R.id.checkPartPos);

            partCurrencyBox = (CheckBox) findViewById(R.id.checkPartCurrency);

            partCostCenterBox = (CheckBox) findViewById(R.id.checkPartCostCenter);

            partHrBox = (CheckBox) findViewById(R.id.checkPartHR);
            permanenceHrBox = (CheckBox) findViewById(R.id.checkPermanenceHR);
            partEmrBox = (CheckBox) findViewById(R.id.checkPartEMR);

            partAppointmentsBox = (CheckBox) findViewById(R.id.checkPartAppointments);
            posSalesRadio = (RadioButton) findViewById(R.id.radioPosSales);
            posRestaurantRadio = (RadioButton) findViewById(R.id.radioPosRestaurant);
            posRoomsRadio = (RadioButton) findViewById(R.id.radioPosRooms);
            posSaloonRadio = (RadioButton) findViewById(R.id.radioPosSaloon);

            freezeNoneRadio = (RadioButton) findViewById(R.id.radioFreezeNone);
            freezeDateRadio = (RadioButton) findViewById(R.id.radioFreezeDate);

            beginningDateEdit = (CalendarEdit) findViewById(R.id.editBeginningDate);
            beginningDateEdit.init(this);
            closingDateEdit = (CalendarEdit) findViewById(R.id.editClosingDate);
            closingDateEdit.init(this);
            freezeDateEdit = (CalendarEdit) findViewById(R.id.editFreezeDate);
            freezeDateEdit.init(this);
            // Must come after all the lookups above, because it changes the visibility of
            // consolidateNumberPosBox, lockFiscalYearBox and permanenceHrBox directly.
            applyLayoutVisibility();
            loadSettings();
            // Listeners are attached only after loadSettings. setChecked fires
            // OnCheckedChangeListener when the state changes, so attaching them earlier would
            // trigger restartListener while the stored values are being loaded.
            partPosBox.setOnCheckedChangeListener(restartListener);
            partCurrencyBox.setOnCheckedChangeListener(restartListener);
            partCostCenterBox.setOnCheckedChangeListener(restartListener);
            partHrBox.setOnCheckedChangeListener(restartListener);
            permanenceHrBox.setOnCheckedChangeListener(restartListener);
            partEmrBox.setOnCheckedChangeListener(restartListener);
            partAppointmentsBox.setOnCheckedChangeListener(restartListener);
            posSalesRadio.setOnCheckedChangeListener(restartListener);
            posRestaurantRadio.setOnCheckedChangeListener(restartListener);
            posRoomsRadio.setOnCheckedChangeListener(restartListener);
            posSaloonRadio.setOnCheckedChangeListener(restartListener);

            // Runs last so it overrides the license-based enabling above. Disabling changes only
            // whether a widget can be edited; the loaded values stay in place and are still
            // written back by onSettingsChanged.
            if (!AppSettings.isAdmin)
                disableAllFields();
        } catch (Exception e) {
            // Any exception during setup, including a missing view ID, is logged and the screen is
            // closed through errorSettingClose.
            ArbGlobal.addError("Acc330", e);
            errorSettingClose();
        }
    }

    /**
     * Copies every widget into DbOptions in one pass. If a widget throws, the fields after it
     * keep their old values, because the error is only logged.
     */
    @Override
    public final void onSettingsChanged() {
        try {
            DbOptions.appGuid = companyDefEdit.getGUID();
            DbOptions.isCashDrawerOn = lockFiscalYearBox.isChecked();
            DbOptions.isBusinessModuleOn = deleteFinalDbBox.isChecked();
            DbOptions.isSmartPosOn = modifiedBillDbBox.isChecked();
            DbOptions.isConsolidateNumberAcc = consolidateNumberAccBox.isChecked();
            DbOptions.isPartPos = partPosBox.isChecked();
            DbOptions.isReportOn = partAppointmentsBox.isChecked();
            // If no radio is checked, screenMode keeps its old value. For example, a stored
            // screenMode of 5 leaves all four radios unchecked after loadSettings, and this chain
            // then writes nothing, so 5 survives the save.
            if (posSalesRadio.isChecked())
                DbOptions.screenMode = 0;
            else if (posRestaurantRadio.isChecked())
                DbOptions.screenMode = 1;
            else if (posRoomsRadio.isChecked())
                DbOptions.screenMode = 2;
            else if (posSaloonRadio.isChecked())
                DbOptions.screenMode = 3;

            // Same rule as screenMode: with neither freeze radio checked, countA is left
            // unchanged.
            if (freezeNoneRadio.isChecked())
                DbOptions.countA = 0;
            else if (freezeDateRadio.isChecked())
                DbOptions.countA = 1;
            DbOptions.policyFreeze = freezePolicySpinner.getNumber();

            DbOptions.isCustomerOn = partCurrencyBox.isChecked();
            DbOptions.isWaiterOn = partCostCenterBox.isChecked();
            DbOptions.isOneWindow = partHrBox.isChecked();
            // Unlike its neighbours, this value goes to the inherited isPermanenceHR rather than
            // to a DbOptions field. loadSettings reads it back from the same name.
            isPermanenceHR = permanenceHrBox.isChecked();
            DbOptions.isAdminOn = partEmrBox.isChecked();

            DbOptions.isFirstBoot = consolidateNumberPosBox.isChecked();
            DbOptions.isConsolidateNumDayPOS = consolidateNumDayPosBox.isChecked();
            DbOptions.isConsolidateTypePOS = consolidateTypePosBox.isChecked();
            DbOptions.isStrictMode = consolidateTypeAccBox.isChecked();
            DbOptions.isWrongPass = showPayCreditCardBox.isChecked();
            DbOptions.isLicenseBlocked = showPayGiftCardBox.isChecked();

            DbOptions.isHardwareKeyOk = showPayPaypalBox.isChecked();
            DbOptions.isImposeTaxCardMaterial = imposeTaxCardMaterialBox.isChecked();
            // The dates are stored without a time part. setDate in loadSettings restores them.
            DbOptions.beginningDate = beginningDateEdit.getDateNoTime();
            DbOptions.closingDate = closingDateEdit.getDateNoTime();
            DbOptions.freezeDate = freezeDateEdit.getDateNoTime();
        } catch (Exception e) {
            ArbGlobal.addError("Acc330", e);
        }
    }

    /**
     * Turns off the constants, freeze and consolidation widgets and the branch editor. The part
     * checkboxes, permanenceHrBox and the POS-type radios are not in this list, so they keep their
     * enabled state. Some boxes are disabled twice; a repeated setEnabled(false) has no extra
     * effect.
     */
    public final void disableAllFields() {
        consolidateNumberPosBox.setEnabled(false);
        consolidateNumDayPosBox.setEnabled(false);
        consolidateTypePosBox.setEnabled(false);
        consolidateTypeAccBox.setEnabled(false);
        showPayCreditCardBox.setEnabled(false);
        showPayGiftCardBox.setEnabled(false);
        showPayPaypalBox.setEnabled(false);
        imposeTaxCardMaterialBox.setEnabled(false);
        lockFiscalYearBox.setEnabled(false);
        deleteFinalDbBox.setEnabled(false);
        modifiedBillDbBox.setEnabled(false);
        beginningDateEdit.setEnabled(false);
        closingDateEdit.setEnabled(false);
        freezeDateEdit.setEnabled(false);
        freezeNoneRadio.setEnabled(false);
        freezeDateRadio.setEnabled(false);
        freezePolicySpinner.setEnabled(false);
        consolidateNumberAccBox.setEnabled(false);
        consolidateNumberPosBox.setEnabled(false);
        consolidateNumDayPosBox.setEnabled(false);
        showPayCreditCardBox.setEnabled(false);
        showPayGiftCardBox.setEnabled(false);
        showPayPaypalBox.setEnabled(false);
        imposeTaxCardMaterialBox.setEnabled(false);
        companyDefEdit.setEnabled(false);
    }

    /**
     * Each widget must read the same DbOptions field that onSettingsChanged writes it to. For
     * example, lockFiscalYearBox is loaded from and saved to isCashDrawerOn. Changing a mapping on
     * one side only makes the setting flip on the next save.
     */
    public final void loadSettings() {
        companyDefEdit.setGUID(DbOptions.appGuid);
        lockFiscalYearBox.setChecked(DbOptions.isCashDrawerOn);
        deleteFinalDbBox.setChecked(DbOptions.isBusinessModuleOn);
        modifiedBillDbBox.setChecked(DbOptions.isSmartPosOn);
        consolidateNumberAccBox.setChecked(DbOptions.isConsolidateNumberAcc);
        partPosBox.setChecked(DbOptions.isPartPos);
        partAppointmentsBox.setChecked(DbOptions.isReportOn);
        // All four radios are set on each load. For a screenMode of 0 to 3 exactly one ends up
        // checked; for any other value none is checked.
        posSalesRadio.setChecked(DbOptions.screenMode == 0);
        posRestaurantRadio.setChecked(DbOptions.screenMode == 1);
        posRoomsRadio.setChecked(DbOptions.screenMode == 2);
        posSaloonRadio.setChecked(DbOptions.screenMode == 3);
        freezeNoneRadio.setChecked(DbOptions.countA == 0);
        freezeDateRadio.setChecked(DbOptions.countA == 1);
        freezePolicySpinner.setNumber(DbOptions.policyFreeze);
        partHrBox.setChecked(DbOptions.isOneWindow);
        // Read from the inherited isPermanenceHR, matching the write in onSettingsChanged.
        permanenceHrBox.setChecked(isPermanenceHR);
        partCurrencyBox.setChecked(DbOptions.isCustomerOn);
        partCostCenterBox.setChecked(DbOptions.isWaiterOn);
        partEmrBox.setChecked(DbOptions.isAdminOn);
        beginningDateEdit.setDate(DbOptions.beginningDate);
        closingDateEdit.setDate(DbOptions.closingDate);
        freezeDateEdit.setDate(DbOptions.freezeDate);

        consolidateNumberPosBox.setChecked(DbOptions.isFirstBoot);
        consolidateNumDayPosBox.setChecked(DbOptions.isConsolidateNumDayPOS);
        consolidateTypePosBox.setChecked(DbOptions.isConsolidateTypePOS);
        consolidateTypeAccBox.setChecked(DbOptions.isStrictMode);
        showPayCreditCardBox.setChecked(DbOptions.isWrongPass);
        showPayGiftCardBox.setChecked(DbOptions.isLicenseBlocked);
        showPayPaypalBox.setChecked(DbOptions.isHardwareKeyOk);
        imposeTaxCardMaterialBox.setChecked(DbOptions.isImposeTaxCardMaterial);
    }

    /**
     * Hides layout sections by AppSettings.appType. Views set to GONE keep their checked state,
     * and onSettingsChanged still saves them, so hidden settings are preserved rather than
     * cleared.
     */
    public final void applyLayoutVisibility() {
        TextView textPartHide = (TextView) findViewById(R.id.textPartApp00);
        textPartHide.setOnLongClickListener(new RevealPartListener());
        int appType = AppSettings.appType;
        // Only appTypes 1, 11, 12, 13, 14 and 15 keep the POS-related sections. For example,
        // appType 2 hides the department-tax, POS-type and part layouts plus both POS
        // consolidation boxes, then skips every branch below, and the final check hides
        // lockFiscalYearBox as well.
        if (appType != 1 && appType != 12 && appType != 15 && appType != 11 && appType != 14 && appType != 13) {
            findViewById(R.id.layoutDepartmentsTax).setVisibility(View.GONE);
            findViewById(R.id.layoutTypePos).setVisibility(View.GONE);
            findViewById(R.id.radioTypePos).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp00).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp01).setVisibility(View.GONE);
            consolidateNumberPosBox.setVisibility(View.GONE);
            consolidateNumDayPosBox.setVisibility(View.GONE);
        }
        // Narrows the sections that passed the first check: appType 11 keeps the POS-type layouts
        // but loses both part layouts.
        if (AppSettings.appType == 11) {
            findViewById(R.id.layoutPartApp00).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp01).setVisibility(View.GONE);
        }
        // appType 14 also hides layoutConstantsApp, in addition to the POS-type and part layouts.
        if (AppSettings.appType == 14) {
            findViewById(R.id.layoutTypePos).setVisibility(View.GONE);
            findViewById(R.id.radioTypePos).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp00).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp01).setVisibility(View.GONE);
            findViewById(R.id.layoutConstantsApp).setVisibility(View.GONE);
        }
        // For appType 13 the EMR, HR and permanence checkboxes are hidden. The EMR and HR boxes
        // are looked up by ID here rather than through their fields.
        if (AppSettings.appType == 13) {
            findViewById(R.id.checkPartEMR).setVisibility(View.GONE);
            findViewById(R.id.checkPartHR).setVisibility(View.GONE);
            permanenceHrBox.setVisibility(View.GONE);
        }
        // appType 12 keeps the part layouts but hides the POS part checkbox and the POS-type
        // selection.
        if (AppSettings.appType == 12) {
            findViewById(R.id.checkPartPos).setVisibility(View.GONE);
            findViewById(R.id.layoutTypePos).setVisibility(View.GONE);
            findViewById(R.id.radioTypePos).setVisibility(View.GONE);
        }
        int currentAppType = AppSettings.appType;
        // lockFiscalYearBox stays visible only for appTypes 1 and 12. Every other type, including
        // 11, 13, 14 and 15, hides it.
        if (currentAppType != 1 && currentAppType != 12)
            lockFiscalYearBox.setVisibility(View.GONE);

    }

    // Long press on the parts header reveals the hidden parts section
    public final class RevealPartListener implements View.OnLongClickListener {
        /**
         * Attached to textPartApp00 by applyLayoutVisibility. It only ever makes layoutPartHide
         * visible; nothing in this class hides it again.
         */
        @Override
        public final boolean onLongClick(View view) {
            try {
                // Uses SettingConstants.this because the view lookup belongs to the enclosing
                // activity, not to this listener.
                SettingConstants.this.findViewById(R.id.layoutPartHide).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ArbGlobal.addError("Acc655", e);
            }
            // Returning true consumes the long press, so Android does not go on to treat it as an
            // ordinary click, even when the lookup above fails.
            return true;
        }
    }
}
