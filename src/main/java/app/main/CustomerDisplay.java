package app.main;

import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The customer screen on a second display: the rotating materials with their price, the logo and
 * the shop name. While shown it is AppContext.customerDisplay.
 */
public final class CustomerDisplay extends Presentation {
    public PosScreen screen;

    public CustomerDisplay(Context context, Display display) {
        super(context, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.pos_display);
            screen = new PosScreen(null, this, HoldNames.names[DbOptions.indexPriceScreen]);
        } catch (Exception e) {
            ArbGlobal.addError("Acc283", e);
        }
    }

    @Override
    public void show() {
        super.show();
        AppContext.customerDisplay = this;
    }

    /**
     * Reads the materials again and restarts the rotation.
     */
    public void refresh() {
        try {
            if (screen != null) {
                screen.dismiss();
            }
            screen = new PosScreen(null, this, HoldNames.names[DbOptions.indexPriceScreen]);
        } catch (Exception e) {
            ArbGlobal.addError("Acc283", e);
        }
    }

    @Override
    public void dismiss() {
        if (screen != null) {
            screen.dismiss();
        }
        if (AppContext.customerDisplay == this) {
            AppContext.customerDisplay = null;
        }
        super.dismiss();
    }
}
