/*
 * Edits a record of the Cost table. startSetting binds the debit, credit and parent-cost editors
 * and a button that opens ChartCost. initExtras declares ParentGUID, Debit, Credit and Type,
 * bindExtraParams writes them in that order, and readExtraFields loads them back by name. The type
 * field has no view: it is read from the row, written back unchanged, and reset to 0 by
 * refreshView.
 */
package acc.app.accapp;

import acc.app.acclib.CostEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.ItemSearchActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardCost extends CardGeneralEditActivity {
    /**
     * This value is loaded from the row's Type column and bound back on save, so an edited record
     * keeps its stored type.
     */
    public int type = 0;
    public ArbDBEditText debitEdit, creditEdit;
    public CostEdit costCenterEdit;

    @Override
    public final void initExtras() {
        // The order must match bindExtraParams, since values there are bound by position.
        addExtraColumn("ParentGUID", 7);
        addExtraColumn("Debit", 5);
        addExtraColumn("Credit", 5);
        addExtraColumn("Type", 3);
    }

    public final class ChartOpenClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // This opens the cost chart screen on top of the card; nothing is passed to it.
            startActivity(new Intent(CardCost.this, ChartCost.class));
        }
    }

    @Override
    public final int bindExtraParams(ArbDbStatement statement, int currentIndex) {
        try {
            currentIndex++;
            statement.bindGuid(currentIndex, costCenterEdit.getGUID());
            currentIndex++;
            statement.bindDouble(currentIndex, debitEdit.getDouble());
            currentIndex++;
            statement.bindDouble(currentIndex, creditEdit.getDouble());
            currentIndex++;
            statement.bindInt(currentIndex, type);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc587", ex);
        }
        return currentIndex;
    }

    @Override
    public final void initLayout() {
        setContentView(R.layout.card_cost);
        startSetting();
    }

    @Override
    public final void refreshView(boolean keepId) {
        // After the base reset, the parent, debit and credit editors are cleared and type returns
        // to 0 for a new record.
        super.refreshView(true);
        try {
            costCenterEdit.clear();
            debitEdit.clear();
            creditEdit.clear();
            type = 0;
        } catch (Exception ex) {
            ArbGlobal.addError("Acc183", ex);
        }
    }

    @Override
    public final void readExtraFields(ArbDbCursor cursor) {
        try {
            costCenterEdit.setGUID(cursor.getGuid("ParentGUID"));
            // Debit and Credit are shown with setPrice, so they use the editors' price formatting.
            debitEdit.setPrice(cursor.getDouble("Debit"));
            creditEdit.setPrice(cursor.getDouble("Credit"));
            type = cursor.getInt("Type");
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1044", ex);
        }
    }

    @Override
    public final void startSetting() {
        try {
            ((TextView) findViewById(R.id.textTitle)).setText(getLang(R.string.card_cost));
            tableName = "Cost";
            setCardKey("cost_center_card", false, false);

            hasExtraFields = true;

            searchItems = new ItemSearchActivity.SearchItem[1];
            // There is a single search slot, filled with Materials.
            addSearchItem(0, "Materials");

            debitEdit = findViewById(R.id.editDebit);
            creditEdit = findViewById(R.id.editCredit);
            costCenterEdit = findViewById(R.id.editCostCenter);
            costCenterEdit.init(this);

            ArbDbButton openButton = findViewById(R.id.buttonChartCost);
            openButton.setOnClickListener(new ChartOpenClickListener());

            // isSettingDone is raised once all editors are bound and before the base setup runs.
            isSettingDone = true;

        } catch (Exception ex) {
            ArbGlobal.addError("Acc189", ex);
        }
        // This runs even if the block above failed, because that block catches and logs its own
        // exception.
        super.startSetting();
    }
}
