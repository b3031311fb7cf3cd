package app.main;

import acc.app.accapp.CardMaterials;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Shows the card's freshly built component list. Must run on the UI thread.
 */
public final class RefreshRunnable implements Runnable {
    public final CardMaterials card;

    public RefreshRunnable(CardMaterials card) {
        this.card = card;
    }

    @Override
    public final void run() {
        try {
            card.assembledListView.setAdapter(card.assembledAdapter);
        } catch (Exception e) {
            ArbGlobal.addError("Acc215", e);
        }
    }
}
