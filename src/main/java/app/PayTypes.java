package app;

import com.taldavik.menu.R;

/**
 * Names of the payment types, indexed by PayType: 0 cash, 1 credit, 2 bank, 3 credit card,
 * 4 gift card, 5 PayPal.
 */
public final class PayTypes {

    public static final int[] nameIds = {R.string.cash, R.string.credit, R.string.bank, R.string.credit_card, R.string.gift_card, R.string.paypal};
}
