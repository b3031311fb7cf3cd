/*
 * Edit card for region records in the Addy table, built on the generic card activity. initLayout
 * inflates the layout and runs startSetting, which wires a parent picker and a default-branch
 * picker. The base class then calls refreshView to blank the record, readExtraFields when loading,
 * validateInput before saving and bindExtraParams when writing. The two GUID columns declared in
 * initExtras are read and bound in that same order: parent first, then branch.
 */
package acc.app.accapp;

import acc.app.acclib.AddyEdit;
import acc.app.acclib.BranchsEdit;
import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardAddy extends CardGeneralEditActivity {
     public AddyEdit parentEdit;
     public BranchsEdit branchEdit;

    @Override
    public void startSetting() {
        // Setup errors are logged and swallowed. setupDone is set only if every step before it
        // succeeded, but super.startSetting runs either way.
        try {
            TextView textFirst = (TextView) findViewById(R.id.textTitle);
            textFirst.setText(getLang(R.string.card_regions));
            tableName = "Addy";
            setCardTable("card_address",false,false);
            
            showCode = false;
            showNumber = false;
            hasOrder = true;

            parentEdit = (AddyEdit) findViewById(R.id.editParent);
            parentEdit.setup(this);

            branchEdit = (BranchsEdit) findViewById(R.id.editBranchDef);
            branchEdit.labelView = (TextView) findViewById(R.id.textBranchDef);
            branchEdit.setup(this);
                
            setupDone = true;
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1061", ex);
        }
        super.startSetting();
    }

    @Override
    public void refreshView(boolean refreshMaxId) {
        // Always passes true to the base, whatever the argument, then clears both pickers for a
        // new record.
        super.refreshView(true);
        try{
            parentEdit.reset();
            branchEdit.reset();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc183", ex);
        }
     
    }

    @Override
    public void readExtraFields(ArbDbCursor cursor) {
        try {
            parentEdit.setGUID(cursor.getGuid("ParentGUID"));
            branchEdit.setGUID(cursor.getGuid("BranchGUID"));

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1041", ex);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.card_addy);
        // setContentView must run first so that the findViewById calls in startSetting find the
        // views.
        startSetting();
    }

    @Override
    public void initExtras() {
        try {
            // The second argument is the column's type code
            addExtraColumn("ParentGUID", 7);
            addExtraColumn("BranchGUID", 7);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc540", ex);
        }
    }

    @Override
    public boolean validateInput() {
        try {
            // A record may not be its own parent. The check is skipped while guid is still
            // the all-zero GUID.
            if(!guid.equals("00000000-0000-0000-0000-000000000000")){
                if(parentEdit.getGUID().equals(guid)){
                    showMes(R.string.meg_check_group);
                    return false;
                }
            }
            return super.validateInput();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc847", ex);
            return false;
        }
    }

    @Override
    public int bindExtraParams(ArbDbStatement statement, int startId) {
        // startId is the last parameter index the base used. For example, startId 5 binds the
        // parent at 6 and the branch at 7, and the method returns 7, the last index it bound.
        int index = startId + 1;
        try {
            statement.bindGuid(index, parentEdit.getGUID());
            index++;
            statement.bindGuid(index, branchEdit.getGUID());
        } catch (Exception ex) {
            ArbGlobal.addError("Acc578", ex);
        }
      
        return index;
    }
}
