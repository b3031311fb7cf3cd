/*
 * Starts a new PasswordCheckThread on each dialog click, whatever button was pressed; the thread
 * reads screen and text through this listener's package-private fields.
 */
package acc.app.accapp;

import android.content.DialogInterface;

import arb.mhm.arbstandard.ArbEditText;

public final class PasswordDialogListener implements DialogInterface.OnClickListener {
    final PosBillScreen screen;
    final ArbEditText text;

    public PasswordDialogListener(final PosBillScreen captured, final ArbEditText textEdit) {
        super();
        this.screen = captured;
        this.text = textEdit;
    }

    @Override
    public final void onClick (final DialogInterface dialogInterface, final int i) {
        final PasswordCheckThread checkThread = new PasswordCheckThread(this);
        checkThread.start();
    }
}
