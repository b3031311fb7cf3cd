package acc.app.accapp;

import app.main.AppSettings;
import app.main.LicenseManager;

import acc.app.acclib.BranchsEdit;
import acc.app.acclib.CalendarEdit;
import acc.app.acclib.FreezePolicySpinner;
import account.db.arbdatabase.AppSettings2;
import account.db.arbdatabase.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class SettingConstants extends BaseSettingActivity {
    public CheckBox partCurrencyBox, partCostCenterBox, partEmrBox, partHrBox, partAppointmentsBox, showPayCreditCardBox,
            showPayGiftCardBox, showPayPaypalBox, imposeTaxCardMaterialBox, consolidateTypePosBox, consolidateTypeAccBox,
            consolidateNumberAccBox, lockFiscalYearBox, deleteFinalDbBox, modifiedBillDbBox, partPosBox,
            consolidateNumberPosBox, consolidateNumDayPosBox;
    public RadioButton posSalesRadio, posRestaurantRadio, posRoomsRadio, posSaloonRadio, freezeNoneRadio, freezeDateRadio;
    public CalendarEdit beginningDateEdit, closingDateEdit, freezeDateEdit;
    public BranchsEdit companyDefEdit;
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

            // These two boxes follow the license flags. For non-admins, disableAllFields later
            // turns them off regardless.
            deleteFinalDbBox.setEnabled(LicenseManager.licenseState.canDeleteFinalDb);
            modifiedBillDbBox.setEnabled(LicenseManager.licenseState.canModifyBill);

            companyDefEdit = (BranchsEdit) findViewById(R.id.editCompanyDef);
            companyDefEdit.labelText = (TextView) findViewById(R.id.textCompanyDef);
            companyDefEdit.init(this);
            freezePolicySpinner = (FreezePolicySpinner) findViewById(R.id.spinnerFreezePolicy);
            // A failed spinner setup is only logged, so the rest of the screen still loads. Any
            // other failure in onCreate goes to the outer catch, which closes the screen.
            try {
                freezePolicySpinner.setup(this, null, AppSettings.freezePolicyItems);
            } catch (Exception e) {
                ArbGlobal.addError("Acc229", e);
            }
            partPosBox = (CheckBox) findViewById(R.id.checkPartPos);

            partCurrencyBox = (CheckBox) findViewById(R.id.checkPartCurrency);

            partCostCenterBox = (CheckBox) findViewById(R.id.checkPartCostCenter);

            partHrBox = (CheckBox) findViewById(R.id.checkPartHR);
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
            applyLayoutVisibility();
            loadSettings();
            // Listeners are attached only after loadSettings, because setChecked fires
            // OnCheckedChangeListener; attaching them earlier would trigger restartListener just
            // from loading the stored values.
            partPosBox.setOnCheckedChangeListener(restartListener);
            partCurrencyBox.setOnCheckedChangeListener(restartListener);
            partCostCenterBox.setOnCheckedChangeListener(restartListener);
            partHrBox.setOnCheckedChangeListener(restartListener);
            partEmrBox.setOnCheckedChangeListener(restartListener);
            partAppointmentsBox.setOnCheckedChangeListener(restartListener);
            posSalesRadio.setOnCheckedChangeListener(restartListener);
            posRestaurantRadio.setOnCheckedChangeListener(restartListener);
            posRoomsRadio.setOnCheckedChangeListener(restartListener);
            posSaloonRadio.setOnCheckedChangeListener(restartListener);

            // This runs last so it overrides the license-based enabling above. The part boxes and
            // POS-type radios are not in disableAllFields and keep whatever enabled state they
            // had.
            if (!LicenseManager.isAdmin)
                disableAllFields();
        } catch (Exception e) {
            ArbGlobal.addError("Acc330", e);
            errorSettingClose();
        }
    }

    /**
     * Copies every widget into AppSettings2 in one pass. If a widget throws, the fields after it
     * keep their old values, because the error is only logged.
     */
    @Override
    public final void onSettingsChanged() {
        try {
            AppSettings2.appGuid = companyDefEdit.getGUID();
            AppSettings2.isCashDrawerOn = lockFiscalYearBox.isChecked();
            AppSettings2.isBusinessModuleOn = deleteFinalDbBox.isChecked();
            AppSettings2.isSmartPosOn = modifiedBillDbBox.isChecked();
            AppSettings2.isCloudOn = consolidateNumberAccBox.isChecked();
            AppSettings2.isPartPosOn = partPosBox.isChecked();
            AppSettings2.isReportOn = partAppointmentsBox.isChecked();
            // If no POS radio is checked, screenMode keeps its previous value rather than being
            // reset.
            if (posSalesRadio.isChecked())
                AppSettings2.screenMode = 0;
            else if (posRestaurantRadio.isChecked())
                AppSettings2.screenMode = 1;
            else if (posRoomsRadio.isChecked())
                AppSettings2.screenMode = 2;
            else if (posSaloonRadio.isChecked())
                AppSettings2.screenMode = 3;

            // As with screenMode, countA is left unchanged when neither freeze radio is checked.
            // It only ever becomes 0 or 1 here.
            if (freezeNoneRadio.isChecked())
                AppSettings2.countA = 0;
            else if (freezeDateRadio.isChecked())
                AppSettings2.countA = 1;
            // countB stores the spinner's number, not its position, which pairs with setNumber in
            // loadSettings.
            AppSettings2.countB = freezePolicySpinner.getNumber();

            AppSettings2.isCustomerOn = partCurrencyBox.isChecked();
            AppSettings2.isWaiterOn = partCostCenterBox.isChecked();
            AppSettings2.isOneWindow = partHrBox.isChecked();
            AppSettings2.isAdminOn = partEmrBox.isChecked();

            AppSettings2.isFirstBoot = consolidateNumberPosBox.isChecked();
            AppSettings2.isAutoBackup = consolidateNumDayPosBox.isChecked();
            AppSettings2.isDrawerOpen = consolidateTypePosBox.isChecked();
            AppSettings2.isStrictMode = consolidateTypeAccBox.isChecked();
            AppSettings2.isWrongPass = showPayCreditCardBox.isChecked();
            AppSettings2.isLicenseBlocked = showPayGiftCardBox.isChecked();

            AppSettings2.isHardwareKeyOk = showPayPaypalBox.isChecked();
            AppSettings2.isExpired = imposeTaxCardMaterialBox.isChecked();
            // Dates are stored without their time part, so the same day always compares equal.
            AppSettings2.registerNameB = beginningDateEdit.getDateNoTime();
            AppSettings2.registerNameC = closingDateEdit.getDateNoTime();
            AppSettings2.registerNameD = freezeDateEdit.getDateNoTime();
        } catch (Exception e) {
            ArbGlobal.addError("Acc330", e);
        }
    }

    /**
     * Some boxes are disabled twice here, which has no further effect.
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
     * Each widget must read the same AppSettings2 field that onSettingsChanged writes it to. For
     * example, lockFiscalYearBox is loaded from and saved to isCashDrawerOn. Changing a mapping on
     * one side only makes the setting flip on the next save.
     */
    public final void loadSettings() {
        companyDefEdit.setGUID(AppSettings2.appGuid);
        lockFiscalYearBox.setChecked(AppSettings2.isCashDrawerOn);
        deleteFinalDbBox.setChecked(AppSettings2.isBusinessModuleOn);
        modifiedBillDbBox.setChecked(AppSettings2.isSmartPosOn);
        consolidateNumberAccBox.setChecked(AppSettings2.isCloudOn);
        partPosBox.setChecked(AppSettings2.isPartPosOn);
        partAppointmentsBox.setChecked(AppSettings2.isReportOn);
        // Exactly one POS radio is checked when screenMode is 0 to 3. Any other value leaves all
        // four unchecked.
        posSalesRadio.setChecked(AppSettings2.screenMode == 0);
        posRestaurantRadio.setChecked(AppSettings2.screenMode == 1);
        posRoomsRadio.setChecked(AppSettings2.screenMode == 2);
        posSaloonRadio.setChecked(AppSettings2.screenMode == 3);
        // A stored countA other than 0 or 1 shows both freeze radios unchecked.
        freezeNoneRadio.setChecked(AppSettings2.countA == 0);
        freezeDateRadio.setChecked(AppSettings2.countA == 1);
        freezePolicySpinner.setNumber(AppSettings2.countB);
        partHrBox.setChecked(AppSettings2.isOneWindow);
        partCurrencyBox.setChecked(AppSettings2.isCustomerOn);
        partCostCenterBox.setChecked(AppSettings2.isWaiterOn);
        partEmrBox.setChecked(AppSettings2.isAdminOn);
        beginningDateEdit.setDate(AppSettings2.registerNameB);
        closingDateEdit.setDate(AppSettings2.registerNameC);
        freezeDateEdit.setDate(AppSettings2.registerNameD);

        consolidateNumberPosBox.setChecked(AppSettings2.isFirstBoot);
        consolidateNumDayPosBox.setChecked(AppSettings2.isAutoBackup);
        consolidateTypePosBox.setChecked(AppSettings2.isDrawerOpen);
        consolidateTypeAccBox.setChecked(AppSettings2.isStrictMode);
        showPayCreditCardBox.setChecked(AppSettings2.isWrongPass);
        showPayGiftCardBox.setChecked(AppSettings2.isLicenseBlocked);
        showPayPaypalBox.setChecked(AppSettings2.isHardwareKeyOk);
        imposeTaxCardMaterialBox.setChecked(AppSettings2.isExpired);
    }

    public final void applyLayoutVisibility() {
        // The long-press handler is attached before any section is hidden. It still works when its
        // own layout is later hidden, but it can only be reached while that layout is visible.
        TextView textPartHide = (TextView) findViewById(R.id.textPartApp00);
        textPartHide.setOnLongClickListener(new RevealPartListener());
        int appType = LicenseManager.appType;
        // Any app type outside 1, 11, 12, 13, 14 and 15 loses the tax, POS-type and part sections
        // and both POS consolidation boxes. The checks that follow hide further sections for
        // specific types within that set.
        if (appType != 1 && appType != 12 && appType != 15 && appType != 11 && appType != 14 && appType != 13) {
            findViewById(R.id.layoutDepartmentsTax).setVisibility(View.GONE);
            findViewById(R.id.layoutTypePos).setVisibility(View.GONE);
            findViewById(R.id.radioTypePos).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp00).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp01).setVisibility(View.GONE);
            consolidateNumberPosBox.setVisibility(View.GONE);
            consolidateNumDayPosBox.setVisibility(View.GONE);
        }
        // Type 11 keeps the POS-type section but hides both part layouts.
        if (LicenseManager.appType == 11) {
            findViewById(R.id.layoutPartApp00).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp01).setVisibility(View.GONE);
        }
        // Type 14 hides the most of the listed types, including the whole app constants layout.
        if (LicenseManager.appType == 14) {
            findViewById(R.id.layoutTypePos).setVisibility(View.GONE);
            findViewById(R.id.radioTypePos).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp00).setVisibility(View.GONE);
            findViewById(R.id.layoutPartApp01).setVisibility(View.GONE);
            findViewById(R.id.layoutConstantsApp).setVisibility(View.GONE);
        }
        if (LicenseManager.appType == 13) {
            findViewById(R.id.checkPartEMR).setVisibility(View.GONE);
            findViewById(R.id.checkPartHR).setVisibility(View.GONE);
        }
        // Type 12 has no POS part, so the POS checkbox and POS-type choice are hidden.
        if (LicenseManager.appType == 12) {
            findViewById(R.id.checkPartPos).setVisibility(View.GONE);
            findViewById(R.id.layoutTypePos).setVisibility(View.GONE);
            findViewById(R.id.radioTypePos).setVisibility(View.GONE);
        }
        int currentAppType = LicenseManager.appType;
        // Only types 1 and 12 show lockFiscalYearBox. A hidden box still has its stored value
        // loaded and saved.
        if (currentAppType != 1 && currentAppType != 12)
            lockFiscalYearBox.setVisibility(View.GONE);

    }

    // Long press on the parts header reveals the hidden parts section
    public final class RevealPartListener implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View view) {
            try {
                // This only reveals the section. Nothing on this screen hides it again.
                SettingConstants.this.findViewById(R.id.layoutPartHide).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ArbGlobal.addError("Acc655", e);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
