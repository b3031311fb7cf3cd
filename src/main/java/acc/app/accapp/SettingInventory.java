/*
 * An inventory settlement settings screen that binds a manual-inventory checkbox and two
 * bill-pattern pickers to the inherited fields isShowManualInventory, patternsStoreIn and
 * patternsStoreOut. The values are loaded in onCreate and written back in onSettingsChanged. When
 * appType is 7 the pattern rows are hidden, but their pickers are still loaded and read back.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.BillsPatternsEdit;
import account.db.arbdatabase.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class SettingInventory extends SettingsActivity {
    /**
     * These pickers hold the inherited pattern GUIDs; setActivity is called on each before
     * setGUID.
     */
    public BillsPatternsEdit patternsStoreIn2, patternsStoreOut2;
    public CheckBox showManualInventoryCheck;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_inventory);
        try {
            ImageView butHome=findViewById(R.id.imageMenu);
            butHome.setOnClickListener(new SettingsActivity.FinishClickListener());
            TextView textTitle=findViewById(R.id.textTitle);
            textTitle.setText(R.string.inventory_settlement);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());
            setLayoutColorAndLang();
            showManualInventoryCheck = findViewById(R.id.checkShowManualInventory);
            patternsStoreIn2 = findViewById(R.id.editPatternsStoreIn);
            patternsStoreOut2 = findViewById(R.id.editPatternsStoreOut);
            patternsStoreIn2.setActivity(this);
            patternsStoreOut2.setActivity(this);
            // Only the layout rows are hidden; the pickers themselves are still bound, so
            // onSettingsChanged reads them in every case.
            if (AppSettings.appType == 7) {
                findViewById(R.id.layoutPatternsStoreIn).setVisibility(View.GONE);
                findViewById(R.id.layoutPatternsStoreOut).setVisibility(View.GONE);
            }
            showManualInventoryCheck.setChecked(isShowManualInventory);
            patternsStoreIn2.setGUID(patternsStoreIn);
            patternsStoreOut2.setGUID(patternsStoreOut);

        } catch (Exception ex) {
            ArbGlobal.addError("Acc330", ex);
            errorSettingClose();
        }
    }

    @Override
    public final void onSettingsChanged(){
        try {
            isShowManualInventory = showManualInventoryCheck.isChecked();
            // The pattern GUIDs are copied from the pickers whether or not their rows are visible.
            patternsStoreIn = patternsStoreIn2.getGUID();
            patternsStoreOut = patternsStoreOut2.getGUID();
        }catch (Exception ex){
            ArbGlobal.addError("Acc330", ex);
        }
    }
}
