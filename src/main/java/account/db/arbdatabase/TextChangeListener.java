package account.db.arbdatabase;

import android.text.Editable;

/**
 * Calls the clickAfterText hook of a ClearableEditText after each change of its text.
 */
public final class TextChangeListener extends AfterTextWatcher {
    public final ClearableEditText edit;

    public TextChangeListener(ClearableEditText edit) {
        this.edit = edit;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        edit.clickAfterText();
    }
}
