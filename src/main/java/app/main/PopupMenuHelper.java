/*
 * Builds the print-choices menu for one of three screen kinds and forwards the chosen row number
 * to that screen's preview or print method. Each show overload stores its screen in its own field
 * and then calls the base execute. clickMenu then picks the handler by which field is set,
 * checking the POS screen first, then the bond screen, then the bill screen. The rows depend on
 * mode: 0 to 6 always, 11 unless mode is 1, and 7 to 10 plus 12 only for mode 2.
 */
package app.main;

import acc.app.accapp.PosBillScreen;

import account.db.arbdatabase.AppDatabase;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The print choices offered on a long press of a print button: preview or print, with or
 * without the form, on A4, in the second (Latin) language, and the form (print style) to print
 * with. Mode 0 serves bill screens, 1 bond screens, 2 POS screens (which add the order slips).
 */
public final class PopupMenuHelper extends AppListMenu {
    /**
     * Fixed at construction and read only by startMenu, so it decides which rows appear but not
     * which handler runs.
     */
    public final int mode;
    public BillEditActivity billScreen;
    public BillActivity bondScreen;
    public PosBillScreen posScreen;

    public PopupMenuHelper(int mode) {
        super();
        this.mode = mode;
        isListMenu = true;
    }

    public final void show(BillEditActivity screen, View v) {
        billScreen = screen;
        super.execute(screen, v);
    }

    public final void show(BillActivity screen, View v) {
        bondScreen = screen;
        super.execute(screen, v);
    }

    public final void show(PosBillScreen screen, View v) {
        posScreen = screen;
        super.execute(screen, v);
    }

    @Override
    public final void startMenu() {
        try {
            menu = AppDatabase.getResString(R.string.print);
            String preview = AppDatabase.getResString(R.string.preview);
            String print = AppDatabase.getResString(R.string.print);
            // The bare label calls previewBill. The suffixes " A4", " (Latin)" and " A4 (Latin)"
            // map to the A4 and Latin variants. A trailing " -" maps to the without-form variants:
            // row 4 previews, row 5 prints.
            addRow(0, preview);
            addRow(1, preview + " A4");
            addRow(2, preview + " (Latin)");
            addRow(3, preview + " A4 (Latin)");
            addRow(4, preview + " -");
            addRow(5, print + " -");
            addRow(6, print + " (Latin)");
            if (mode != 1) {
                addRow(11, AppDatabase.getResString(R.string.form));
            }
            if (mode == 2) {
                String orders = AppDatabase.getResString(R.string.orders);
                addRow(7, preview + " " + orders);
                addRow(8, preview + " " + orders + " A4");
                addRow(9, preview + " " + orders + " (Latin)");
                addRow(10, print + " " + orders + " (Latin)");
                addRow(12, AppDatabase.getResString(R.string.form) + " " + orders);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc955", e);
        }
    }

    @Override
    public final void clickMenu(int index) {
        try {
            // The screen fields are never cleared, so an instance first shown for a POS screen
            // keeps routing to clickPos even after a later show for another kind.
            if (posScreen != null) {
                clickPos(index);
            } else if (bondScreen != null) {
                clickBond(index);
            } else if (billScreen != null) {
                clickBill(index);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc955", e);
        }
    }

    /**
     * Rows 7 to 10 and 12 have no branch here and do nothing. Row 11 opens the print style instead
     * of printing.
     */
    private void clickBill(int index) {
        BillEditActivity s = billScreen;
        if (index == 0) s.previewBill(null);
        else if (index == 1) s.previewA4(null);
        else if (index == 2) s.previewLatin(null);
        else if (index == 3) s.previewA4Latin(null);
        else if (index == 4) s.previewWithout(null);
        else if (index == 5) s.printingWithout(null);
        else if (index == 6) s.printingLatin(null);
        else if (index == 11) s.openPrintStyle(false);
    }

    /**
     * Only rows 0 to 6 are handled; any other number does nothing.
     */
    private void clickBond(int index) {
        BillActivity s = bondScreen;
        if (index == 0) s.previewBill(null);
        else if (index == 1) s.previewA4(null);
        else if (index == 2) s.previewLatin(null);
        else if (index == 3) s.previewA4Latin(null);
        else if (index == 4) s.previewWithout(null);
        else if (index == 5) s.printingWithout(null);
        else if (index == 6) s.printingLatin(null);
    }

    /**
     * Row 11 prints the bill report and row 12 the order report, both with false, where the bill
     * screen's row 11 opens a style instead.
     */
    private void clickPos(int index) {
        PosBillScreen s = posScreen;
        if (index == 0) s.previewBill(null);
        else if (index == 1) s.previewA4(null);
        else if (index == 2) s.previewLatin(null);
        else if (index == 3) s.previewA4Latin(null);
        else if (index == 4) s.previewWithout(null);
        else if (index == 5) s.printingWithout(null);
        else if (index == 6) s.printingLatin(null);
        else if (index == 7) s.previewOrder(null);
        else if (index == 8) s.previewOrderA4(null);
        else if (index == 9) s.previewOrderLatin(null);
        else if (index == 10) s.printingOrderLatin(null);
        else if (index == 11) s.printBillReport(false);
        else if (index == 12) s.printOrderReport(false);
    }
}
