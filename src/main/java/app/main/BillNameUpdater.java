package app.main;

import account.db.arbdatabase.ArbDbButton;

/**
 * Shows a bill's "pattern: number" on a button. UI thread.
 */
public final class BillNameUpdater implements Runnable {
    public final ArbDbButton button;
    public final String text;

    public BillNameUpdater(ArbDbButton button, String text) {
        this.button = button;
        this.text = text;
    }

    @Override
    public final void run() {
        button.setText(text);
    }
}
