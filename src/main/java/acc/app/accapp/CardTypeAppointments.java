/*
 * Edits rows of the TypeApp table: startSetting sets the title, table, showAll and hasOrder, then
 * hands over to the base setup.
 */
package acc.app.accapp;

import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardTypeAppointments extends CardGeneralEditActivity {

    /**
     * The base setup runs even when the title lookup fails.
     */
    @Override
    public final void startSetting() {
        try {
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(getLang(R.string.types_appointments));
            tableName = "TypeApp";
            setupTable("card_type_appointments", false, false);
            showAll = true;
            hasOrder = true;
        } catch (Exception e) {
            ArbGlobal.addError("Acc188", e);
        }

        super.startSetting();
    }
}
