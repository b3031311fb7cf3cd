package app.main;

import account.db.arbdatabase.AfterTextWatcher;
import account.db.arbdatabase.ArbDBEditText;

import android.text.Editable;

/**
 * An entry line is debit or credit: typing an amount on one side clears the other.
 */
public class LineSideWatcher extends AfterTextWatcher {
    public final BillEditAdapter adapter;
    /**
     * The side typed on: credit, or else debit.
     */
    public final boolean credit;

    public LineSideWatcher(BillEditAdapter adapter, boolean credit) {
        this.adapter = adapter;
        this.credit = credit;
    }

    @Override
    public void afterTextChanged(Editable s) {
        ArbDBEditText typed = credit ? adapter.creditEdit : adapter.debitEdit;
        ArbDBEditText other = credit ? adapter.debitEdit : adapter.creditEdit;
        if (typed.getDouble() != 0 && other.getDouble() != 0) {
            other.setText("");
        }
    }
}
