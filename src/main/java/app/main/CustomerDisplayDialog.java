package app.main;

import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;

import android.os.Bundle;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The customer screen opened from the main screen's parts, on this device's own display. While
 * open it is AppContext.customerScreen, so the main screen can close it.
 */
public class CustomerDisplayDialog extends BaseScreenActivity {
    public PosScreen display;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.pos_display);
            setLayoutColorAndLang();
            display = new PosScreen(this, null, HoldNames.names[DbOptions.indexPriceScreen]);
            AppContext.customerScreen = this;
            initScreen();
        } catch (Exception e) {
            ArbGlobal.addError("Acc690", e);
        }
    }

    public final void close() {
        finish();
    }

    @Override
    public void onDestroy() {
        try {
            if (display != null) {
                display.dismiss();
            }
            if (AppContext.customerScreen == this) {
                AppContext.customerScreen = null;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc691", e);
        }
        super.onDestroy();
    }
}
