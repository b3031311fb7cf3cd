package app.main;

/**
 * An entry line is debit or credit: typing a credit amount clears the debit.
 */
public final class CreditTextWatcher extends LineSideWatcher {

    public CreditTextWatcher(BillEditAdapter adapter) {
        super(adapter, true);
    }
}
