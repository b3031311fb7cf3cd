package app.main;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * An entry line is debit or credit: typing a credit amount clears the debit.
 */
public final class CreditTextWatcher implements TextWatcher {
    public final BillEditAdapter adapter;

    public CreditTextWatcher(BillEditAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (adapter.creditEdit.getDouble() != 0 && adapter.debitEdit.getDouble() != 0) {
            adapter.debitEdit.setText("");
        }
    }
}
