package account.db.arbdatabase;

import android.text.TextWatcher;

/**
 * A text watcher that acts only after a change: afterTextChanged is the subclass's.
 */
public abstract class AfterTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
