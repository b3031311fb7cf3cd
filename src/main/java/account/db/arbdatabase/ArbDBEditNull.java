package account.db.arbdatabase;

import android.content.Context;
import android.util.AttributeSet;

import arb.mhm.arbstandard.ArbCompatEditText;

/**
 * Plain multi-line text edit without the clear icon.
 */
public class ArbDBEditNull extends ArbCompatEditText implements TextInputField {

    public ArbDBEditNull(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text, never null.
     */
    public String getStr() {
        CharSequence text = getText();
        return text == null ? "" : text.toString();
    }
}
