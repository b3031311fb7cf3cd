/*
 * Edits one row of the Hosts table for a waiter: a password kept encrypted in the database, a
 * linked user, two POS patterns, a branch, a phone, permission flags and a waiter type. initLayout
 * loads the layout and calls startSetting, which finds the widgets. readExtraFields and
 * bindExtraParams move values between those widgets and the Password-to-Type columns registered by
 * initExtras. validateInput sets the delivery flag from the waiter type, clears a duplicate second
 * pattern and requires a user and a first pattern before the base class decides.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.BranchsEdit;
import acc.app.acclib.PosPatternsEdit;
import acc.app.acclib.UsersEdit;
import acc.app.acclib.WaiterTypeSpinner;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.HostActivity;

import android.text.InputType;
import android.widget.CheckBox;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardWaiters extends CardGeneralEditActivity {
    /**
     * The field holds plain text on screen. It is encrypted only when bound and decrypted when
     * read.
     */
    public ArbDBEditText passwordField;
    public PosPatternsEdit posPatternFrom;
    public PosPatternsEdit posPatternTo;
    public BranchsEdit branchEdit;
    public UsersEdit userEdit;
    public CheckBox isCloseCheck;
    public CheckBox cancelOrderCheck;
    public CheckBox printCheck;
    public CheckBox editCheck;
    public CheckBox settingCheck;
    public CheckBox deliveryCheck;
    public CheckBox paymentCheck;
    public CheckBox changePriceCheck;
    public CheckBox viewPosCheck;
    public ArbDBEditText phoneField;
    public WaiterTypeSpinner waiterTypeSpinner;

    /**
     * Sets the title through titleText rather than a TextView, registers two search items by code
     * and masks the password field. The waiter type spinner has its own try, so a failure there is
     * logged as Acc229 and ready is still set. A failure in any other lookup leaves ready unset,
     * and super.startSetting runs either way.
     */
    @Override
    public final void startSetting() {
        try {
            String title = AppDatabase.getLangString(R.string.card_waiters);
            titleText = title;
            tableName = "Hosts";
            setupTable("card_waiters", false, false);
            items = new HostActivity.SearchItem[2];
            setItemCode(0, "Parts");
            setItemCode(1, "Pos");
            passwordField = (ArbDBEditText) findViewById(R.id.editPassword);
            // The password variation hides the typed characters in the field.
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            userEdit = (UsersEdit) findViewById(R.id.editUsers);
            userEdit.labelView = (TextView) findViewById(R.id.textUsers);
            userEdit.setOwner(this);
            posPatternFrom = (PosPatternsEdit) findViewById(R.id.editPatterns);
            posPatternFrom.setOwner(this);
            posPatternTo = (PosPatternsEdit) findViewById(R.id.editPatterns2);
            posPatternTo.setOwner(this);
            branchEdit = (BranchsEdit) findViewById(R.id.editBranch);
            branchEdit.labelView = (TextView) findViewById(R.id.textBranch);
            branchEdit.setOwner(this);
            phoneField = (ArbDBEditText) findViewById(R.id.editPhone);
            isCloseCheck = (CheckBox) findViewById(R.id.checkIsClose);
            cancelOrderCheck = (CheckBox) findViewById(R.id.checkCancelOrder);
            printCheck = (CheckBox) findViewById(R.id.checkIsPrint);
            editCheck = (CheckBox) findViewById(R.id.checkIsEdit);
            settingCheck = (CheckBox) findViewById(R.id.checkIsSetting);
            deliveryCheck = (CheckBox) findViewById(R.id.checkIsDelivery);
            paymentCheck = (CheckBox) findViewById(R.id.checkIsPayment);
            changePriceCheck = (CheckBox) findViewById(R.id.checkIsChangePrice);
            viewPosCheck = (CheckBox) findViewById(R.id.checkViewPos);
            waiterTypeSpinner = (WaiterTypeSpinner) findViewById(R.id.spinnerType);
            try {
                waiterTypeSpinner.setup(this, null, AppSettings.waiterTypeOption);
            } catch (Exception e) {
                ArbGlobal.addError("Acc229", e);
            }
            ready = true;
        } catch (Exception e) {
            ArbGlobal.addError("Acc181", e);
        }

        super.startSetting();
    }

    /**
     * Binds 16 parameters after index, in initExtras order, and returns the last slot used.
     * Example: with index 3, the password goes to slot 4, Type to slot 19, and 19 is returned.
     */
    @Override
    public final int bindExtraParams(ArbDbStatement stat, int index) {
        // The password is trimmed before encryption and the encrypted text is trimmed again, so
        // spaces typed at either end are never stored.
        try {
            // The password is stored encrypted
            stat.bindStr(++index, AppDatabase.encrypt(passwordField.getStr().trim()).trim());
            stat.bindGuid(++index, userEdit.getGUID());
            stat.bindGuid(++index, posPatternFrom.getGUID());
            stat.bindGuid(++index, posPatternTo.getGUID());
            stat.bindGuid(++index, branchEdit.getGUID());
            stat.bindStr(++index, phoneField.getStr());
            stat.bindBool(++index, isCloseCheck.isChecked());
            stat.bindBool(++index, cancelOrderCheck.isChecked());
            stat.bindBool(++index, printCheck.isChecked());
            stat.bindBool(++index, editCheck.isChecked());
            stat.bindBool(++index, settingCheck.isChecked());
            stat.bindBool(++index, deliveryCheck.isChecked());
            stat.bindBool(++index, paymentCheck.isChecked());
            stat.bindBool(++index, changePriceCheck.isChecked());
            stat.bindBool(++index, viewPosCheck.isChecked());
            // The spinner's index is stored in Type, while validateInput tests the spinner's
            // number instead.
            stat.bindInt(++index, waiterTypeSpinner.getIndex());
        } catch (Exception e) {
            ArbGlobal.addError("Acc580", e);
        }
        return index;
    }

    /**
     * Ignores add and always refreshes with true. It then clears password and phone, unchecks
     * every flag except the setting flag (which starts checked), resets the branch and selects the
     * first waiter type. The user and both POS patterns are not reset here.
     */
    @Override
    public final void refreshView(boolean add) {
        super.refreshView(true);
        try {
            passwordField.setText("");
            phoneField.setText("");
            isCloseCheck.setChecked(false);
            cancelOrderCheck.setChecked(false);
            printCheck.setChecked(false);
            editCheck.setChecked(false);
            settingCheck.setChecked(true);
            deliveryCheck.setChecked(false);
            paymentCheck.setChecked(false);
            changePriceCheck.setChecked(false);
            viewPosCheck.setChecked(false);
            branchEdit.reset();
            waiterTypeSpinner.setIndex(0);
        } catch (Exception e) {
            ArbGlobal.addError("Acc183", e);
        }
    }

    @Override
    public final void readExtraFields(ArbDbCursor cur) {
        try {
            // Decrypting here mirrors the encrypt call in bindExtraParams, so the field shows the
            // plain password again.
            passwordField.setText(AppDatabase.decrypt(cur.getStr("Password")));
            userEdit.setGUID(cur.getGuid("UserBillGUID"));
            posPatternFrom.setGUID(cur.getGuid("PosPatternsGUID"));
            posPatternTo.setGUID(cur.getGuid("PosPatterns2GUID"));
            branchEdit.setGUID(cur.getGuid("BranchGUID"));
            phoneField.setText(cur.getStr("Phone"));
            isCloseCheck.setChecked(cur.getBool("IsClose"));
            cancelOrderCheck.setChecked(cur.getBool("IsCancelOrder"));
            printCheck.setChecked(cur.getBool("IsPrint"));
            editCheck.setChecked(cur.getBool("IsEdit"));
            settingCheck.setChecked(cur.getBool("IsSetting"));
            deliveryCheck.setChecked(cur.getBool("IsDelivery"));
            paymentCheck.setChecked(cur.getBool("IsPayment"));
            changePriceCheck.setChecked(cur.getBool("IsChangePrice"));
            viewPosCheck.setChecked(cur.getBool("IsViewPos"));
            // Applied with setIndex, matching the getIndex value that bindExtraParams stores.
            waiterTypeSpinner.setIndex(cur.getInt("Type"));
        } catch (Exception e) {
            ArbGlobal.addError("Acc1048", e);
        }
    }

    @Override
    public final void initLayout() {
        setContentView(R.layout.card_waiters);
        startSetting();
    }

    /**
     * Sixteen columns: Password and Phone as strings, four GUIDs, nine flags and Type. They are
     * listed in the order bindExtraParams binds them.
     */
    @Override
    public final void initExtras() {
        addExtraColumn("Password", 2);
        addExtraColumn("UserBillGUID", 7);
        addExtraColumn("PosPatternsGUID", 7);
        addExtraColumn("PosPatterns2GUID", 7);
        addExtraColumn("BranchGUID", 7);
        addExtraColumn("Phone", 2);
        addExtraColumn("IsClose", 6);
        addExtraColumn("IsCancelOrder", 6);
        addExtraColumn("IsPrint", 6);
        addExtraColumn("IsEdit", 6);
        addExtraColumn("IsSetting", 6);
        addExtraColumn("IsDelivery", 6);
        addExtraColumn("IsPayment", 6);
        addExtraColumn("IsChangePrice", 6);
        addExtraColumn("IsViewPos", 6);
        addExtraColumn("Type", 3);
    }

    /**
     * Changes state before any check can fail: the delivery flag and the second pattern are
     * rewritten, and those changes stay on screen even when the method then returns false. The
     * user is checked before the first pattern, each with its own message. An exception also
     * returns false.
     */
    @Override
    public final boolean validateInput() {
        try {
            // The delivery box follows the type: it is checked only when the spinner's number is
            // 2, and any manual tick is replaced.
            boolean isuDel = (waiterTypeSpinner.getNumber() == 2);
            deliveryCheck.setChecked(isuDel);

            // A second POS pattern equal to the first one is cleared
            if (posPatternFrom.getGUID().toUpperCase().equals(posPatternTo.getGUID().toUpperCase())) {
                // The comparison ignores letter case, so the same GUID in upper and lower case
                // still counts as a duplicate. The cleared value is what bindExtraParams stores.
                posPatternTo.setGUID("00000000-0000-0000-0000-000000000000");
            }

            if (userEdit.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
                AppDatabase.showMessage(R.string.meg_check_user);
                return false;
            }

            if (posPatternFrom.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
                AppDatabase.showMessage(R.string.meg_check_pattern);
                return false;
            }

            return super.validateInput();
        } catch (Exception e) {
            ArbGlobal.addError("Acc742", e);
        }
        return false;
    }
}
