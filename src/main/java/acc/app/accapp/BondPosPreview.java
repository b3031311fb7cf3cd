package acc.app.accapp;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * The POS bonds of one account (BondPosReport): the Balance column runs over Debit - Credit, from
 * the balance before the first date when isPreviousBalance is set (the second query gives that
 * balance and the VAT before the first date, shown on the first row).
 */
public class BondPosPreview extends ReportPreview {

    @Override
    public final void readArguments() {
        isRunningBalance = true;
    }

    @Override
    public final void fillReport(ReportData p) {
        try {
            double balance = applyRunningBalance(p);
            int vat = p.indexOf("VAT");
            if (isPreviousBalance && vat != -1 && p.getRowCount() > 0) {
                p.cells[vat][0] = loadQueryRow(new String[]{"VAT"})[0];
            }
            setTotalFooters(p, formatAmounts(p), balance);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc781", ex);
        }
    }
}
