package account.db.arbdatabase;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text, number and price edit: a ClearableEditText.
 */
public class ArbDBEditText extends ClearableEditText implements TextInputField {

    public ArbDBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearText() {
        setStr("");
    }

    /**
     * Shows a value read from the record, as setStr does. option is the card's textOption; no
     * card sets one other than 0, the plain form.
     */
    public void setTextValue(String value, int option) {
        setStr(value);
    }
}
