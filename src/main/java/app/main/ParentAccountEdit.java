/*
 * Extends the general card editor with an account link. When isParentCheck is ticked, saveAccount
 * creates a new account under the chosen parent. When it is unticked, saveAccount renames the
 * existing account picked in accountEdit. updateEnabled keeps only the controls for the chosen
 * path enabled. startSetting binds the views, readExtraFields and clearFields set the tick and
 * GUIDs, and validateInput requires at least one picker to differ from the all-zero GUID.
 */
package app.main;

import acc.app.acclib.AccountsEdit;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.GuidEdit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class ParentAccountEdit extends CardGeneralEditActivity {
    /**
     * Ticked selects the create-under-parent path in saveAccount; unticked selects the
     * update-existing path.
     */
    public CheckBox isParentCheck;

    public TextView parentLabel;
    public AccountsEdit parentEdit;

    public TextView accountLabel;
    public AccountsEdit accountEdit;


    /**
     * Public and non-final, so a subclass can return another default parent for clearFields and
     * readExtraFields.
     */
    public String getDefaultGuid() {
        
        return "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Read only by saveAccount in split-screen mode. While it returns the all-zero GUID, the
     * cost-center update is skipped.
     */
    public String getCostCenterGuid() {
        
        return "00000000-0000-0000-0000-000000000000";
    }

    @Override
    public void clearFields(boolean withDate) {
        // Always passes true, whatever withDate is.
        super.clearFields(true);
        try {
            // updateEnabled runs after the tick is reset, so the enabled controls match the create
            // path.
            parentEdit.setGUID(getDefaultGuid());
            accountEdit.setGUID("00000000-0000-0000-0000-000000000000");
            isParentCheck.setChecked(true);
            updateEnabled();
        } catch (Exception e) {
            ArbGlobal.addError("Acc176", e);
        }
    }

    @Override
    public void readExtraFields(ArbDbCursor theRecord) {
        try {
            // The stored AccountGUID always goes into accountEdit. The all-zero value switches to
            // the parent path with the default parent; any other value clears the parent text and
            // switches to the link path.
            String parent = theRecord.getGuid("AccountGUID");
            accountEdit.setGUID(parent);
            if (parent.equals("00000000-0000-0000-0000-000000000000")) {
                parentEdit.setGUID(getDefaultGuid());
                isParentCheck.setChecked(true);
            } else {
                parentEdit.setText("");
                isParentCheck.setChecked(false);
            }
            updateEnabled();
        } catch (Exception e) {
            ArbGlobal.addError("Acc177", e);
        }
    }

    /**
     * typeBalance goes to createAccount for a new account, or into the TypeBalance column for a
     * linked one. Exceptions on the create path reach the caller. SQL errors on the update path
     * are logged, and the GUID is still returned.
     */
    public final String saveAccount(int typeBalance) throws Exception {
        String newGuid = "00000000-0000-0000-0000-000000000000";
        if (isParentCheck.isChecked()) {
            // Create a new account under the selected parent
            newGuid = AppSettings.createAccount(typeBalance, parentEdit.getGUID(), nameEdit.getStr().trim(), latinNameEdit.getStr().trim(), ArbSQLGlobal.newGuid(), true);
            // Both the created GUID and the cost-center GUID must differ from the all-zero GUID
            // before the Accounts row is updated.
            if (DbOptions.isSplitScreen) {
                String costGuid = getCostCenterGuid();
                if (!newGuid.equals("00000000-0000-0000-0000-000000000000") && !costGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    String sql;
                    // Sets IsForceCostCenter to the boolToFlag(true) value and CostGUID to the
                    // quoted cost-center GUID; the following line limits the update to the new
                    // account.
                    sql = TextUtil.startBuilderWith("update Accounts set  IsForceCostCenter = " + AppSettings.boolToFlag(true), " , CostGUID = ").append(AppSettings.quoteGuid(costGuid)).toString();
                    sql += " where GUID = " + AppSettings.quoteGuid(newGuid);
                    AppDatabase.getDatabase().execSQL(sql);
                }
            }
            return newGuid;
        }
        // Otherwise update the linked existing account
        newGuid = accountEdit.getGUID();
        String nameAr = nameEdit.getStr().trim();
        String nameEn = latinNameEdit.getStr().trim();
        try {
            // Example: name 'Cash' with an empty Latin name writes 'Cash' to both Name and
            // LatinName.
            if (nameEn.equals("")) nameEn = nameAr;
            String sql = " update Accounts set";
            // Single quotes are doubled so the text stays one SQL literal; Store's becomes
            // Store''s.
            sql += "  Name = '" + nameAr.replace("'", "''") + "'";
            sql += ", LatinName = '" + nameEn.replace("'", "''") + "'";
            sql += ", TypeBalance = " + Integer.toString(typeBalance);
            sql += " where GUID = '" + newGuid + "'";
            AppDatabase.getDatabase().execSQL(sql);
        } catch (Exception e) {
            ArbGlobal.addError("Acc349", e);
        }
        return newGuid;
    }

    @Override
    public boolean validateInput() {
        try {
            // Input is rejected only when both pickers hold the all-zero GUID. If either is set,
            // the base validation decides.
            if (parentEdit.getGUID().equals("00000000-0000-0000-0000-000000000000") && accountEdit.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
                showMesDialog(R.string.meg_check_branch_account);
                return false;
            }
            return super.validateInput();
        } catch (Exception e) {
            ArbGlobal.addError("Acc349", e);
            return false;
        }
    }

    @Override
    public boolean beforeSave() throws Exception {
        return super.beforeSave();
    }

    /**
     * Each pair is enabled opposite to the other: a tick enables the parent field and its label,
     * and no tick enables the account field and its label.
     */
    public final void updateEnabled() {
        parentEdit.setEnabled(isParentCheck.isChecked());
        accountEdit.setEnabled(!isParentCheck.isChecked());
        parentLabel.setEnabled(isParentCheck.isChecked());
        accountLabel.setEnabled(!isParentCheck.isChecked());
    }

    @Override
    public void startSetting() {
        try {
            // Fields are bound before super.startSetting, so any overridden method it reaches,
            // such as clearFields, finds them set.
            isParentCheck = findViewById(R.id.checkIsParent);

            parentLabel = findViewById(R.id.textParent);
            parentEdit = findViewById(R.id.editParent);
            parentEdit.labelView = findViewById(R.id.textParent);
            // The parent picker gets the condition string (IsView = 1), while accountEdit uses
            // plain init.
            parentEdit.initWithCondition(this, "(IsView = 1)");

            accountLabel = findViewById(R.id.textAccount);
            accountEdit = findViewById(R.id.editAccount);
            accountEdit.labelView = findViewById(R.id.textAccount);
            accountEdit.init(this);

            super.startSetting();
            // The tick listener re-runs updateEnabled, so switching paths updates the enabled
            // controls at once.
            isParentCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    updateEnabled();
                }
            });

            // The picked row's item.guid, not the guid argument, is forwarded to onAccountPicked.
            parentEdit.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public final void onGuidChanged(BillRow item, String guid) {
                    onAccountPicked(item.guid);
                }
            });

        } catch (Exception e) {
            ArbGlobal.addError("Acc175", e);
        }
    }

    /**
     * Empty here. A subclass can override it to react when a parent is picked.
     */
    public void onAccountPicked(String accountGuid) {
    }
}
