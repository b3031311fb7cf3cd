package acc.app.accapp;

import app.main.MenuIconRunnable;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The catalogue: orders taken by touching the materials of the groups, on the POS pattern of the
 * PatternsGUID extra. TypeMenu 0 is the catalogue served by the staff, TypeMenu 1 self-service,
 * where the customer orders alone: no table or customer to pick, the menu icon cancels the order
 * and every saved order starts a new one.
 */
public class PosMenu extends PosTouchBase {

    public int typeMenu = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            typeMenu = extras.getInt("TypeMenu", 0);
        }
        super.onCreate(savedInstanceState);
        try {
            if (isSelfService()) {
                findViewById(R.id.layoutTables).setVisibility(View.GONE);
                customersEdit.setEnabled(false);
                runOnUiThread(new MenuIconRunnable(this));
                ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
                imageMenu.setOnClickListener(new CancelOrderClick());
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1170", e);
        }
    }

    public final boolean isSelfService() {
        return typeMenu == 1;
    }

    @Override
    public int getGroupColumns() {
        return SettingsActivity.groupCountMenu;
    }

    @Override
    public int getMaterialColumns() {
        return SettingsActivity.materialCountMenu;
    }

    @Override
    public boolean isTablesShown() {
        return !isSelfService() && super.isTablesShown();
    }

    /**
     * The unit picker hands its answer back to this catalogue.
     */
    @Override
    public void onMaterialSelected(String materialGuid, boolean allowDuplicate) {
        addItemByCode(this, materialGuid, 1.0, allowDuplicate);
    }

    @Override
    public boolean validateCustom() {
        return isSelfService() || super.validateCustom();
    }

    /**
     * Self-service: once the order is saved the next customer starts a new one.
     */
    @Override
    public void onBillAdded(int numberDay) {
        super.onBillAdded(numberDay);
        if (isSelfService()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMes(R.string.meg_save_successfully);
                    newBill();
                }
            });
        }
    }

    public final class CancelOrderClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (iconReady) {
                newBill();
            }
        }
    }
}
