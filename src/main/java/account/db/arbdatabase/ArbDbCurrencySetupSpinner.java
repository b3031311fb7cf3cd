package account.db.arbdatabase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner over the currencies that a new currency card can start from.
 */
public class ArbDbCurrencySetupSpinner extends Spinner {
    public CurrencySetupAdapter adapter;

    public ArbDbCurrencySetupSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The selected currency, or null while nothing is selected.
     */
    public CurrencySetupCard getCurrencyCard() {
        int position = getSelectedItemPosition();
        if (adapter == null || position < 0) {
            return null;
        }
        return (CurrencySetupCard) adapter.getItem(position);
    }
}
