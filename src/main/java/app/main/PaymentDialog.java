/*
 * Shows the payment choice dialog for a POS bill screen and hands the choice back to it. The
 * constructor stores the amount, the anchor view and the allowed-payment flags. It tags each
 * payment button with a number, hides the optional groups that are not enabled and shows the
 * dialog, which cannot be closed by touching outside it. A click reads the tag and reports it to
 * the screen. It then closes the paid bill, opens the price dialog for cash, or opens the payment
 * options, and dismisses the dialog last.
 */
package app.main;

import android.view.View;
import android.widget.Button;

import acc.app.accapp.SettingsActivity;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class PaymentDialog {

    public boolean billPaid = false;
    public acc.app.accapp.PosBillScreen billsScreen;
    public View anchorView;
    public boolean allowBank;
    public boolean allowCash;
    public boolean allowFutures;
    public boolean allowCard;
    public double totalAmount;
    public account.db.arbdatabase.LayoutDialog dialog;

    public PaymentDialog(acc.app.accapp.PosBillScreen billsScreen, double totalAmount, View anchorView, boolean allowBank, boolean allowFutures, boolean allowCard, boolean allowCash,
            boolean isReceive, boolean isTaxiCard, boolean isGiftCard, boolean isCheckPayPal, boolean billPaid) {

        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    return;
                }
            }

            this.billPaid = billPaid;

            this.billsScreen = billsScreen;

            this.anchorView = anchorView;

            this.allowBank = allowBank;

            this.allowCash = allowCash;

            this.allowFutures = allowFutures;

            this.allowCard = allowCard;

            this.totalAmount = totalAmount;

            dialog = new account.db.arbdatabase.LayoutDialog(this.billsScreen, R.layout.show_payment, R.string.payment);

            // The click listener reads these tags back: cash 0, futures 1, bank 2, card 3, gift 4,
            // PayPal 5.
            Button butValue = dialog.findViewById(R.id.butCash);

            butValue.setTag(0);

            butValue.setOnClickListener(new PaymentClickListener());

            butValue = dialog.findViewById(R.id.butBank);

            butValue.setTag(2);

            butValue.setOnClickListener(new PaymentClickListener());

            butValue = dialog.findViewById(R.id.butFutures);

            butValue.setTag(1);

            butValue.setOnClickListener(new PaymentClickListener());

            // The futures, card, gift and PayPal groups are hidden unless isReceive, isTaxiCard,
            // isGiftCard or isCheckPayPal is set; cash and bank always stay visible.
            if (!isReceive) {

                dialog.findViewById(R.id.layoutFutures).setVisibility(View.GONE);
            }

            butValue = dialog.findViewById(R.id.butCard);

            butValue.setTag(3);

            butValue.setOnClickListener(new PaymentClickListener());

            if (!isTaxiCard) {

                dialog.findViewById(R.id.layoutCard).setVisibility(View.GONE);
            }

            butValue = dialog.findViewById(R.id.butGift);

            butValue.setTag(4);

            butValue.setOnClickListener(new PaymentClickListener());

            if (!isGiftCard) {

                dialog.findViewById(R.id.layoutGift).setVisibility(View.GONE);
            }

            butValue = dialog.findViewById(R.id.butPaypal);

            butValue.setTag(5);

            butValue.setOnClickListener(new PaymentClickListener());

            if (!isCheckPayPal) {

                dialog.findViewById(R.id.layoutPaypal).setVisibility(View.GONE);
            }

            dialog.setOnDismissListener(new PaymentDismissListener());

            dialog.setCanceledOnTouchOutside(false);

            dialog.show();

        } catch (Exception e) {

            // Any failure while building is logged as Acc545, and the dialog may then stay
            // unshown.
            ArbGlobal.addError("Acc545", e);
        }
    }

    public final class PaymentClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {

            try {
                // The tag must be an Integer, as set on each button above.
                int selected = (Integer) v.getTag();

                PaymentDialog.this.billsScreen.onRowRemoved(selected);

                // A paid bill is closed whatever was picked; the price dialog opens only for cash,
                // and only when the calculator-after-printing setting is on.
                if (PaymentDialog.this.billPaid) {

                    billsScreen.cloaseBillPaid(anchorView);

                } else if (SettingsActivity.isShowCalculatorAfterPrinting && selected == 0) {

                    // showPriceDialog takes the flags as bank, futures, card, cash, while
                    // onPaymentOptions below takes bank, cash, futures, card; keep each call's
                    // order when changing either.
                    PaymentDialog.this.billsScreen.showPriceDialog(PaymentDialog.this.totalAmount, anchorView, allowBank, allowFutures, allowCard, allowCash);

                } else {

                    billsScreen.onPaymentOptions(anchorView, allowBank, allowCash, allowFutures, allowCard, true);
                }

                // The dialog is dismissed only after the chosen action returns; if that action
                // throws, the error is logged as Acc639 and the dialog stays open.
                dialog.dismiss();

            } catch (Exception e) {

                ArbGlobal.addError("Acc639", e);
            }
        }
    }
}
