package app;

import acc.app.accapp.BondsSmart;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * A new bond has no origin: forgets the linked entry and hides the origin layout. Must run on the
 * UI thread.
 */
public final class ResetOriginRunnable implements Runnable {
    public final BondsSmart screen;

    public ResetOriginRunnable(BondsSmart screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        try {
            screen.originGuid = "00000000-0000-0000-0000-000000000000";
            screen.findViewById(R.id.layoutOrigin).setVisibility(View.GONE);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc568", ex);
        }
    }
}
