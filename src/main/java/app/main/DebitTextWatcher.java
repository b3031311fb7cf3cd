package app.main;

/**
 * An entry line is debit or credit: typing a debit amount clears the credit.
 */
public final class DebitTextWatcher extends LineSideWatcher {

    public DebitTextWatcher(BillEditAdapter adapter) {
        super(adapter, false);
    }
}
