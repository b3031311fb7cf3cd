/*
 * Dismiss listener set on the payment dialog; it takes no action when the dialog closes.
 */
package app.main;

import android.content.DialogInterface;

public final class PaymentDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {


    }
}
