/*
 * Edits one record of the BondsPatterns table. The integer Type passed in the launching intent
 * picks the kind of pattern: it filters the rows, sets the title and hides option rows.
 * startSetting binds the account, cost, text, checkbox and color views, and sets the table, card
 * key and search field. initExtras declares the extra columns, bindExtraParams writes the view
 * values in that same column order, and readExtraFields fills the views back by column name. Two
 * color buttons open a picker, saving is refused while a VAT option is ticked without a VAT
 * account, and one fixed record cannot be deleted.
 */
package acc.app.accapp;

import acc.app.acclib.AccountsEdit;
import acc.app.acclib.CostEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ItemSearchActivity;
import account.db.arbdatabase.SecurityLevel;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbColorPickerDialog;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardBondsPatterns extends CardGeneralEditActivity {
    /**
     * Pattern kind taken from the intent extra "Type". It is bound to the Type column and builds
     * whereCondition, but readExtraFields never reloads it from a row, so it stays as the intent
     * gave it.
     */
    public int type = 0;
    public AccountsEdit defAccount, defAccountFace, defVatAccount;
    public CostEdit defCost;
    public ArbDBEditText printInfoEdit;
    public CheckBox checkFieldAccount, checkFieldDebit, checkFieldCredit, checkFieldVatValue, checkFieldVatRate, checkFieldNotes,checkFieldCurrency,checkFieldTie,checkFieldEquivalent, checkCostCenter, checkCostAccBoth, checkShowNumberRegister, checkCalVat, checkReadOnlyVat, checkMandatoryNumberRegister, checkEntryEachItem, checkAutoPostingAccounts, checkDeleteFinal,checkAllowModifiedDate,checkAllowModifiedTime;
    public CheckBox checkShowUserOnlyBonds;

    public Button color1Button, color2Button;
    /**
     * These hold colors in the form returned by AppDatabase.toSavedColor, which is what goes into
     * Color1 and Color2. startSetting and refreshView both pass Color.WHITE through
     * applyColor1/applyColor2, so these initial literals are replaced before any save.
     */
    public int color1 = 0xFFFFFF, color2 = 0xFFFFFF;

    @Override
    public final void initExtras() {
        // Values are bound by position, so this column order must match the bind order in
        // bindExtraParams exactly; readExtraFields reads by name, so its order is free. There are
        // 29 columns in all: four GUIDs, one string, 21 flags and three integers.
        addExtraColumn("DefAccGUID", 7);
        addExtraColumn("DefAccFaceGUID", 7);
        addExtraColumn("DefVatAccGUID", 7);
        addExtraColumn("DefCostGUID", 7);
        addExtraColumn("PrintInfo", 2);
        addExtraColumn("IsFieldAccount", 6);
        addExtraColumn("IsFieldDebit", 6);
        addExtraColumn("IsFieldCredit", 6);
        addExtraColumn("IsFieldVATValue", 6);
        addExtraColumn("IsFieldVATRate", 6);
        addExtraColumn("IsFieldNotes", 6);
        addExtraColumn("IsFieldCurrency", 6);
        addExtraColumn("IsFieldTie", 6);
        addExtraColumn("IsFieldEquivalent", 6);
        addExtraColumn("IsCostCenter", 6);
        addExtraColumn("IsCostAccBoth", 6);
        addExtraColumn("IsShowNumberRegester", 6);
        addExtraColumn("IsAllowModifiedDate", 6);
        addExtraColumn("IsAllowModifiedTime", 6);
        addExtraColumn("IsShowUserOnlyBonds", 6);
        addExtraColumn("IsCalVAT", 6);
        addExtraColumn("IsReadOnlyVAT", 6);
        addExtraColumn("IsMandatoryNumberRegester", 6);
        addExtraColumn("IsEntryEachItem", 6);
        addExtraColumn("IsAutoPostingAccounts", 6);
        addExtraColumn("IsDeleteFinal", 6);
        // Type, Color1 and Color2 come from the type, color1 and color2 fields, not from views.
        addExtraColumn("Type", 3);
        addExtraColumn("Color1", 3);
        addExtraColumn("Color2", 3);
    }

    @Override
    public final int bindExtraParams(ArbDbStatement statement, int currentIndex) {
        try {
            currentIndex++;
            statement.bindGuid(currentIndex, defAccount.getGUID());
            currentIndex++;
            statement.bindGuid(currentIndex, defAccountFace.getGUID());
            currentIndex++;
            statement.bindGuid(currentIndex, defVatAccount.getGUID());
            currentIndex++;
            statement.bindGuid(currentIndex, defCost.getGUID());
            currentIndex++;
            statement.bindStr(currentIndex, printInfoEdit.getStr());
            currentIndex++;
            statement.bindBool(currentIndex, checkFieldAccount.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkFieldDebit.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkFieldCredit.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkFieldVatValue.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkFieldVatRate.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkFieldNotes.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkFieldCurrency.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkFieldTie.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkFieldEquivalent.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkCostCenter.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkCostAccBoth.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkShowNumberRegister.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkAllowModifiedDate.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkAllowModifiedTime.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkShowUserOnlyBonds.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkCalVat.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkReadOnlyVat.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkMandatoryNumberRegister.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkEntryEachItem.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkAutoPostingAccounts.isChecked());
            currentIndex++;
            statement.bindBool(currentIndex, checkDeleteFinal.isChecked());
            currentIndex++;
            statement.bindInt(currentIndex, type);
            currentIndex++;
            statement.bindInt(currentIndex, color1);
            currentIndex++;
            statement.bindInt(currentIndex, color2);
        } catch (Exception ex) {ArbGlobal.addError("Acc174", ex);}
        return currentIndex;
    }

    @Override
    public final void initLayout() {
        setContentView(R.layout.card_bondspatterns);
        startSetting();
    }

    public final class Color1ClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            try {
                // The picker opens unless both modify and add rights are Block; either one being
                // allowed is enough.
                if (getModifyLevel() == SecurityLevel.Block && getAddLevel() == SecurityLevel.Block)
                    return;
                // The dialog starts from the stored color1 and hands the chosen color to
                // applyColor1.
                Dialog dialog = new ArbColorPickerDialog(CardBondsPatterns.this, color1, new ArbColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public final void colorSelected(Integer color) {
                        applyColor1(color);
                    }
                });
                dialog.setTitle(getLang(R.string.pick_color));
                dialog.show();
            }
            catch (Exception ex) {ArbGlobal.addError("Acc1107", ex);}
        }
    }

    public final void applyColor1(int color) {
        try {
            // The field keeps the saved form for binding, while the button is painted with the
            // view form of the same input color.
            color1 = AppDatabase.toSavedColor(color);
            color1Button.setBackgroundColor(AppDatabase.toViewColor(color));
        }
        catch (Exception ex) {ArbGlobal.addError("Acc1109", ex);}
    }

    public final class Color2ClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            try {
                if (getModifyLevel() == SecurityLevel.Block && getAddLevel() == SecurityLevel.Block)
                    return;
                // Same flow as the first color: the picker starts from color2 and routes the
                // choice through applyColor2.
                Dialog dialog = new ArbColorPickerDialog(CardBondsPatterns.this, color2, new ArbColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public final void colorSelected(Integer color) {
                        applyColor2(color);
                    }
                });
                dialog.setTitle(getLang(R.string.pick_color));
                dialog.show();
            }
            catch (Exception ex) {ArbGlobal.addError("Acc1108", ex);}
        }
    }

    public final void applyColor2(int color) {
        try {
            // The saved form goes to color2 for the Color2 column, and the view form goes to the
            // button.
            color2 = AppDatabase.toSavedColor(color);
            color2Button.setBackgroundColor(AppDatabase.toViewColor(color));
        }
        catch (Exception ex) {ArbGlobal.addError("Acc1110", ex);}
    }

    @Override
    public final void refreshView(boolean keepId) {
        // After the base reset, this method itself clears only the print info text and returns
        // both colors to white.
        super.refreshView(true);
        try {
            printInfoEdit.clear();
            applyColor1(Color.WHITE);
            applyColor2(Color.WHITE);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc172", ex);
        }
    }

    @Override
    public final void readExtraFields(ArbDbCursor cursor) {
        try {
            defAccount.setGUID(cursor.getGuid("DefAccGUID"));
            defAccountFace.setGUID(cursor.getGuid("DefAccFaceGUID"));
            defVatAccount.setGUID(cursor.getGuid("DefVatAccGUID"));
            defCost.setGUID(cursor.getGuid("DefCostGUID"));
            printInfoEdit.setStr(cursor.getStr("PrintInfo"));
            checkFieldAccount.setChecked(cursor.getBool("IsFieldAccount"));
            checkFieldDebit.setChecked(cursor.getBool("IsFieldDebit"));
            checkFieldCredit.setChecked(cursor.getBool("IsFieldCredit"));
            checkFieldVatValue.setChecked(cursor.getBool("IsFieldVATValue"));
            checkFieldVatRate.setChecked(cursor.getBool("IsFieldVATRate"));
            checkFieldNotes.setChecked(cursor.getBool("IsFieldNotes"));
            checkFieldCurrency.setChecked(cursor.getBool("IsFieldCurrency"));
            checkFieldTie.setChecked(cursor.getBool("IsFieldTie"));
            checkFieldEquivalent.setChecked(cursor.getBool("IsFieldEquivalent"));
            checkCostCenter.setChecked(cursor.getBool("IsCostCenter"));
            checkCostAccBoth.setChecked(cursor.getBool("IsCostAccBoth"));
            checkShowNumberRegister.setChecked(cursor.getBool("IsShowNumberRegester"));
            checkAllowModifiedDate.setChecked(cursor.getBool("IsAllowModifiedDate"));
            checkAllowModifiedTime.setChecked(cursor.getBool("IsAllowModifiedTime"));
            checkShowUserOnlyBonds.setChecked(cursor.getBool("IsShowUserOnlyBonds"));
            checkCalVat.setChecked(cursor.getBool("IsCalVAT"));
            checkReadOnlyVat.setChecked(cursor.getBool("IsReadOnlyVAT"));
            checkMandatoryNumberRegister.setChecked(cursor.getBool("IsMandatoryNumberRegester"));
            checkEntryEachItem.setChecked(cursor.getBool("IsEntryEachItem"));
            checkAutoPostingAccounts.setChecked(cursor.getBool("IsAutoPostingAccounts"));
            checkDeleteFinal.setChecked(cursor.getBool("IsDeleteFinal"));
            applyColor1(cursor.getColor("Color1"));
            applyColor2(cursor.getColor("Color2"));
        } catch (Exception ex) {ArbGlobal.addError("Acc171", ex);}
    }

    @Override
    public final boolean validateInput() {
        try {
            if ((checkCalVat.isChecked() || checkFieldVatRate.isChecked() || checkFieldVatValue.isChecked()) && defVatAccount.isEmpty()) {
                showMes(R.string.meg_please_sure_tax_account);
                return false;
            }
            return super.validateInput();
        }
        catch (Exception ex) {ArbGlobal.addError("Acc1111", ex);}
        // An exception during the check is logged and the record is treated as invalid.
        return false;
    }

    @Override
    public final void startSetting() {
        try {
            // If the intent has no extras, the exception is logged and the rest of this block is
            // skipped, but super.startSetting below still runs.
            type = getIntent().getExtras().getInt("Type");
            // Type 2 and type 0 each get their own title; any other value, such as 1 or 3, keeps
            // the bonds-patterns title.
            String title = AppDatabase.getLangString(R.string.bonds_patterns);
            if (type == 2)
                title = AppDatabase.getLangString(R.string.movement_fund_patterns);
            if (type == 0)
                title = AppDatabase.getLangString(R.string.smart_input_patterns);
            ((TextView) findViewById(R.id.textTitle)).setText(title);
            // All pattern kinds share one table, and whereCondition below separates them.
            tableName = "BondsPatterns";
            setCardKey("bills_patterns", false, false);

            // Currency, tie, equivalent and number-register options appear only for type 1. The
            // entry-each-item option appears for types 1 and 3.
            if (type != 1) {
                findViewById(R.id.layoutFieldCurrency).setVisibility(View.GONE);
                findViewById(R.id.layoutFieldTie).setVisibility(View.GONE);
                findViewById(R.id.layoutFieldEquivalent).setVisibility(View.GONE);
                if (type != 3)
                    findViewById(R.id.layoutEntryEachItem).setVisibility(View.GONE);
                findViewById(R.id.layoutMandatoryNumberRegester).setVisibility(View.GONE);
                findViewById(R.id.layoutShowNumberRegester).setVisibility(View.GONE);
            }

            // Type 2 also hides every VAT row, including the default VAT account picker.
            if (type == 2) {
                findViewById(R.id.layoutFieldVATValue).setVisibility(View.GONE);
                findViewById(R.id.layoutFieldVATRate).setVisibility(View.GONE);
                findViewById(R.id.layoutCalVAT).setVisibility(View.GONE);
                findViewById(R.id.layoutDefVatAcc).setVisibility(View.GONE);
            }

            // Only rows whose Type equals this card's type are listed; for example, type 2 gives
            // "Type = 2".
            whereCondition = "Type = " + Integer.toString(type);

            // There is a single search slot, filled with Bonds and BondsPatternsGUID.
            searchItems = new ItemSearchActivity.SearchItem[1];
            addSearchItemField(0, "Bonds", "BondsPatternsGUID");

            // This flag lets the base class call initExtras, bindExtraParams and readExtraFields
            // for the columns above.
            hasExtraFields = true;

            // Each account editor gets its name label before init. The face editor is set up with
            // initFace instead of init.
            defAccount = findViewById(R.id.editDefAcc);
            defAccount.nameText = findViewById(R.id.textDefAcc);
            defAccount.init(this);
            defAccountFace = findViewById(R.id.editDefFace);
            defAccountFace.nameText = findViewById(R.id.textDefFace);
            defAccountFace.initFace(this);
            defVatAccount = findViewById(R.id.editDefVatAcc);
            defVatAccount.nameText = findViewById(R.id.textDefVatAcc);
            defVatAccount.init(this);
            defCost = findViewById(R.id.editDefCost);
            defCost.init(this);
            printInfoEdit = findViewById(R.id.editPrintInfo);
            checkFieldAccount = findViewById(R.id.checkFieldAccount);
            checkFieldDebit = findViewById(R.id.checkFieldDebit);
            checkFieldCredit = findViewById(R.id.checkFieldCredit);
            checkFieldVatValue = findViewById(R.id.checkFieldVATValue);
            checkFieldVatRate = findViewById(R.id.checkFieldVATRate);
            checkFieldNotes = findViewById(R.id.checkFieldNotes);
            checkFieldCurrency = findViewById(R.id.checkFieldCurrency);
            checkFieldTie = findViewById(R.id.checkFieldTie);
            checkFieldEquivalent = findViewById(R.id.checkFieldEquivalent);
            checkCostCenter = findViewById(R.id.checkCostCenter);
            checkCostAccBoth = findViewById(R.id.checkCostAccBoth);
            checkShowNumberRegister = findViewById(R.id.checkShowNumberRegester);
            checkAllowModifiedDate = findViewById(R.id.checkAllowModifiedDate);
            checkAllowModifiedTime = findViewById(R.id.checkAllowModifiedTime);
            checkShowUserOnlyBonds = findViewById(R.id.checkShowUserOnlyBonds);
            checkCalVat = findViewById(R.id.checkCalVAT);
            checkReadOnlyVat = findViewById(R.id.checkReadOnlyVAT);
            checkMandatoryNumberRegister = findViewById(R.id.checkMandatoryNumberRegester);
            checkEntryEachItem = findViewById(R.id.checkEntryEachItem);
            checkAutoPostingAccounts = findViewById(R.id.checkAutoPostingAccounts);
            checkDeleteFinal = findViewById(R.id.checkDeleteFinal);
            // Each color button gets its listener, then starts white so that the field and the
            // button agree.
            color1Button = findViewById(R.id.buttontColor1);
            color1Button.setOnClickListener(new Color1ClickListener());
            applyColor1(Color.WHITE);
            color2Button = findViewById(R.id.buttontColor2);
            color2Button.setOnClickListener(new Color2ClickListener());
            applyColor2(Color.WHITE);

            // isSettingDone is raised only after every view field is bound and before the base
            // setup runs.
            isSettingDone = true;

            // The cost-center rows are made visible only when the waiter option is on; otherwise
            // they keep their layout visibility.
            if (DbOptions.isWaiterEnabled()) {
                findViewById(R.id.layoutCostCenter).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutCostAccBoth).setVisibility(View.VISIBLE);
            }

            // Types other than 1 and 3 keep the entry-each-item row hidden.
            if (type != 1 && type != 3)
                findViewById(R.id.layoutEntryEachItem).setVisibility(View.GONE);
            // Without the business module, the delete-final box stays shown but cannot be changed.
            // Its loaded value is still bound on save.
            if(!DbOptions.isBusinessModuleEnabled()) {
                checkDeleteFinal.setEnabled(false);
            }
        }
        catch (Exception ex) {ArbGlobal.addError("Acc614", ex);}
        // This runs even when the block above failed, because that block catches its own
        // exception.
        super.startSetting();
        // The three section headers are centered after the base setup. If that fails, the error is
        // logged and errorSettingClose is called.
        try {
            ((TextView) findViewById(R.id.textTableFields)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.textBondProperties)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.textValidityOptions)).setGravity(Gravity.CENTER);
        }
        catch (Exception ex) {ArbGlobal.addError("Acc591", ex); errorSettingClose();}
    }

    /**
     * The guid is upper-cased before comparing, so a lowercase form of the same value is also
     * refused. Every other record goes to the base delete.
     */
    @Override
    public final void deleteCurrentRecord() throws Exception {
        // This fixed pattern record may not be deleted
        if(guid.toUpperCase().equals("8DD7CE8C-6299-6CD1-B2DD-99FD4D713CF2")) {
            AppDatabase.showMessage(R.string.meg_record_cannot_deleted);
            return;
        }
        super.deleteCurrentRecord();
    }
}
