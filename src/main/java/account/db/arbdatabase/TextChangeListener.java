package account.db.arbdatabase;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Calls the clickAfterText hook of a ClearableEditText after each change of its text.
 */
public final class TextChangeListener implements TextWatcher {
    public final ClearableEditText edit;

    public TextChangeListener(ClearableEditText edit) {
        this.edit = edit;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        edit.clickAfterText();
    }
}
