package account.db.arbdatabase;

import android.view.View;

/**
 * Hands focus changes of a ClearableEditText to its clickFocus hook.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final ClearableEditText edit;

    public FocusListener(ClearableEditText edit) {
        this.edit = edit;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        edit.clickFocus(hasFocus);
    }
}
