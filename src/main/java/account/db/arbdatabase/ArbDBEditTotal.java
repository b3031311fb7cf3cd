package account.db.arbdatabase;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Edit of a total or an amount of a bill, read and written as a price: a ClearableEditText.
 */
public class ArbDBEditTotal extends ClearableEditText implements TextInputField {

    public ArbDBEditTotal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
