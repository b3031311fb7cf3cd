package account.db.arbdatabase;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Barcode entry of the sales screen. A code finished by the keyboard's action key, or by a line
 * break that a scanner types after it, is handed to the OnSetBarcode listener (without the line
 * break). The Enter key itself is left to the screen's key listener.
 */
public class ArbDBEditPos extends ClearableEditText implements TextInputField {
    public OnSetBarcode onSetBarcode;

    public ArbDBEditPos(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT) {
                    sendBarcode(getStr());
                    return true;
                }
                return false;
            }
        });
        addTextChangedListener(new AfterTextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                String text = editable.toString();
                int end = text.indexOf('\n');
                if (end >= 0) {
                    // Setting the text again fires this watcher once more, now without a break.
                    setText(text.substring(0, end));
                    sendBarcode(text.substring(0, end));
                }
            }
        });
    }

    public void setOnSetBarcode(OnSetBarcode onSetBarcode) {
        this.onSetBarcode = onSetBarcode;
    }

    /**
     * An empty code is not sent.
     */
    public final void sendBarcode(String barcode) {
        String code = barcode.trim();
        if (code.equals("") || onSetBarcode == null) {
            return;
        }
        try {
            onSetBarcode.onSetBarcode(code);
        } catch (Exception e) {
            ArbGlobal.addError("DB510", e);
        }
    }

    public interface OnSetBarcode {
        void onSetBarcode(String barcode);
    }
}
