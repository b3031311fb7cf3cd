package app.main;

import account.db.arbdatabase.PreviewLabels;

/**
 * Each run calls the session's printReport for one bill, passing an all-zero GUID as the second
 * identifier and fixed false and true values.
 */
public final class ItemRefreshTask implements Runnable {
    public final ListAdapterBase ui;
    public final String billGuid;
    public final boolean withDetails;
    public final String words;
    public final boolean withTax;
    public final boolean withPrint;
    public final PreviewLabels listener;

    public ItemRefreshTask(ListAdapterBase ui,String billGuid,boolean withDetails,String words,boolean withTax,PreviewLabels listener) {
        this.ui = ui;
        this.billGuid = billGuid;
        this.withDetails = withDetails;
        this.words = words;
        this.withTax = withTax;
        // Always false: the constructor takes no print flag, so this task never requests printing.
        this.withPrint = false;
        this.listener = listener;
    }

    @Override
    public void run() {
        AppContext.session.printReport(ui,billGuid,"00000000-0000-0000-0000-000000000000",withDetails,words,false,true,withTax,withPrint,listener);
    }
}
