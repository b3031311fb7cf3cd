package app;

import acc.app.accapp.BondsSmart;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The bond has no linked entry: hides the origin layout. Must run on the UI thread.
 */
public final class HideOriginRunnable implements Runnable {
    public final BondsSmart screen;

    public HideOriginRunnable(BondsSmart screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        try {
            screen.findViewById(R.id.layoutOrigin).setVisibility(View.GONE);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc568", ex);
        }
    }
}
