package account.db.arbdatabase;

import android.text.Editable;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Runs the search again each time the search text changes: the helper's query search, or the
 * search list of a card screen.
 */
public final class SearchTextWatcher extends AfterTextWatcher {

    public final SearchDialogHelper helper;
    public final CardActivityBase owner;
    public final ArbDBEditText edit;

    public SearchTextWatcher(SearchDialogHelper helper) {
        this.helper = helper;
        this.owner = null;
        this.edit = null;
    }

    public SearchTextWatcher(CardActivityBase owner, ArbDBEditText edit) {
        this.helper = null;
        this.owner = owner;
        this.edit = edit;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        try {
            String text = s.toString();
            if (helper != null) {
                // A dialog showing a ready adapter has no query to narrow: its searchListener
                // reloads it instead.
                if (helper.baseQuery != null) {
                    helper.search(text);
                } else if (helper.searchListener != null) {
                    helper.searchListener.onSearch(text);
                }
            } else if (owner instanceof HostActivity) {
                ((HostActivity) owner).loadResults(text);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB520", ex);
        }
    }
}
