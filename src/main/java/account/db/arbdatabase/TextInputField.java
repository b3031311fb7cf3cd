package account.db.arbdatabase;

import android.text.TextWatcher;

/**
 * A field the user types into. Refresher makes every change of such a field mark the screen
 * dirty.
 */
public interface TextInputField {
    void addTextChangedListener(TextWatcher watcher);
}
