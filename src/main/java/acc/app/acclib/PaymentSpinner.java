package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Payment of a bill, by number: 0 cash, 1 credit (the customer's account), 2 bank, 3 credit card,
 * 4 gift card, 5 PayPal. Card, gift card and PayPal are offered only when their flag is set, so
 * the index equals the number only while all are offered.
 */
public class PaymentSpinner extends IndexSpinner {

    public PaymentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(BaseActivity owner, boolean card, boolean gift, boolean paypal) {
        int[] numbers = {0, 1, 2, 3, 4, 5};
        int[] ids = {R.string.cash, R.string.credit, R.string.bank, R.string.credit_card, R.string.gift_card, R.string.paypal};
        boolean[] offered = {true, true, true, card, gift, paypal};
        int count = 0;
        for (boolean show : offered) {
            if (show) {
                count++;
            }
        }
        int[] shownNumbers = new int[count];
        int[] shownIds = new int[count];
        int i = 0;
        for (int n = 0; n < numbers.length; n++) {
            if (offered[n]) {
                shownNumbers[i] = numbers[n];
                shownIds[i] = ids[n];
                i++;
            }
        }
        initAdapter(owner, shownNumbers, null, shownIds, null, null);
    }

    public void init(BaseActivity owner, boolean card, boolean gift, boolean paypal) {
        setup(owner, card, gift, paypal);
    }
}
