/*
 * Shows a PosScreen whose view name is taken from HoldNames.names at DbOptions.indexPriceScreen,
 * and dismisses it when the activity is destroyed.
 */
package acc.app.accapp;

import app.main.BaseScreenActivity;
import app.main.PosScreen;

import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;

import android.os.Bundle;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class PosDisplay extends BaseScreenActivity {

    public PosScreen display;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.pos_display);

            setLayoutColorAndLang();

            // indexPriceScreen is used as an index into HoldNames.names. A value outside the array
            // throws, the error is logged, and display stays null.
            String viewString = HoldNames.names[DbOptions.indexPriceScreen];
            display = new PosScreen(this, null, viewString);

            // indexRunActivity is reset to 0 and saved at once; the save is skipped when it is
            // already 0.
            if (DbOptions.indexRunActivity != 0)
            {
                DbOptions.indexRunActivity = 0;
                DbOptions.saveSettingsNow();
            }

            initScreen();
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc690",e);
        }
    }

    @Override
    public final void onDestroy()
    {
        try
        {
            // display stays null when creation failed in onCreate, and the check avoids dismissing
            // a screen that was never made.
            if (display != null)
                display.dismiss();
            super.onDestroy();
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc691",e);
        }
    }
}
