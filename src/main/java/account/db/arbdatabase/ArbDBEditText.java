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
}
