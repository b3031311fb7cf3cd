/*
 * Builds and shows a price-choice dialog for the line selected in the POS screen's item adapter.
 * The constructor reads the material's price columns and, with showGroupPrice, figures from past
 * bill lines, then labels one button per value. A tap writes that value to the selected line
 * through the adapter and closes the dialog. Buttons are disabled unless both edit flags are true
 * and a line is selected, and with no line every value stays 0.
 */
package app.main;

import acc.app.accapp.PosBillScreen;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.InvoiceLine;
import account.db.arbdatabase.LayoutDialog;

import android.view.View;
import android.widget.Button;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The prices of the selected line's material in its unit, one button per price kind; tapping one
 * gives the line that price (when the line and its price may be edited). With showGroupPrice the
 * average, middle, latest and highest prices the material was billed at are offered too. The title
 * shows the price-list amount, and with isBank the bank balance.
 */
public final class PriceDialog {
    /**
     * COLUMNS and BUTTONS pair by index. The four BILLED_BUTTONS pair with the slots readBilled
     * fills: 0 average, 1 middle, 2 latest, 3 highest.
     */
    public static final String[] COLUMNS = {"Wholesale", "WholesaleHalf", "Distributor", "Export", "Mafraq", "Offer", "Consumer", "Last"};
    public static final int[] BUTTONS = {R.id.buttonWholesale, R.id.buttonWholesaleHalf, R.id.buttonDistributor, R.id.buttonExport,
            R.id.buttonMafraq, R.id.buttonOffer, R.id.buttonConsumer, R.id.buttonLast};
    public static final int[] BILLED_BUTTONS = {R.id.buttonAvg, R.id.buttonMiddle, R.id.buttonLastDE, R.id.buttonMax};

    public final PosBillScreen screen;
    public final LayoutDialog dialog;

    public PriceDialog(PosBillScreen screen, double priceListAmount, View selectedView, boolean allowPriceEdit, boolean showGroupPrice,
                       boolean allowEdit, boolean showWithDiscount, boolean isBank, double balance) {
        this.screen = screen;
        dialog = new LayoutDialog(screen, R.layout.dialog_edit_price, R.string.price);
        try {
            String title = AppSettings.formatAmount(priceListAmount, true);
            if (isBank) {
                title += " / " + AppSettings.formatAmount(balance, true);
            }
            dialog.setTitleText(title);
            int row = screen.itemsAdapter.selectedRow;
            // An out-of-range selectedRow, such as -1, leaves no line, so no prices are read.
            InvoiceLine line = row >= 0 && row < screen.itemsAdapter.items.length ? screen.itemsAdapter.items[row] : null;
            boolean editable = allowPriceEdit && allowEdit && line != null;
            double[] prices = new double[COLUMNS.length];
            double[] billed = new double[BILLED_BUTTONS.length];
            if (line != null) {
                readPrices(line, prices);
                if (showGroupPrice) {
                    readBilled(line, billed);
                }
            }
            // The per-unit gross amount is subtracted only in the labels: a gross of 10 over
            // quantity 4 shows each price 2.5 lower. Zero quantity or the flag off keeps 0.
            double discount = showWithDiscount && line != null && line.quantity != 0 ? line.grossAmount / line.quantity : 0;
            for (int i = 0; i < BUTTONS.length; i++) {
                setButton(BUTTONS[i], prices[i], discount, editable);
            }
            for (int i = 0; i < BILLED_BUTTONS.length; i++) {
                if (showGroupPrice) {
                    setButton(BILLED_BUTTONS[i], billed[i], discount, editable);
                } else {
                    // Without group prices the four extra buttons are hidden instead of showing 0.
                    dialog.findViewById(BILLED_BUTTONS[i]).setVisibility(View.GONE);
                }
            }
            dialog.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1240", e);
        }
    }

    private void setButton(int id, final double price, double discount, boolean editable) {
        Button button = (Button) dialog.findViewById(id);
        // Appends to the caption the layout already gave the button, so the label keeps its kind
        // name.
        button.setText(button.getText() + ": " + AppSettings.formatAmount(price - discount, true));
        button.setEnabled(editable);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the price as read, not the reduced amount shown on the label.
                screen.itemsAdapter.setPrice(price);
                dialog.dismiss();
            }
        });
    }

    private static void readPrices(InvoiceLine line, double[] prices) throws Exception {
        // Unit 0 or below reads the plain columns. Unit 1 reads Wholesale2, Consumer2 and so on,
        // and unit 2 reads the columns ending in 3.
        String suffix = line.status <= 0 ? "" : Integer.toString(line.status + 1);
        ArbDbCursor c = AppDatabase.getReadDb().rawQuery(" select * from Materials where GUID = ? ", line.itemName);
        try {
            for (int i = 0; i < COLUMNS.length && !c.isAfterLast(); i++) {
                String column = COLUMNS[i] + suffix;
                // A column the table lacks for that unit gives 0 instead of failing.
                prices[i] = c.isFieldFound(column) ? c.getDouble(column) : 0;
            }
        } finally {
            c.close();
        }
    }

    /**
     * Average, middle of lowest and highest, latest and highest price of the material's bill lines
     * in the same unit.
     */
    private static void readBilled(InvoiceLine line, double[] billed) throws Exception {
        String unit = Integer.toString(line.status);
        ArbDbCursor c = AppDatabase.getReadDb().rawQuery(" select avg(Price) as AvgPrice, min(Price) as MinPrice, max(Price) as MaxPrice "
                + " from BillItems where MaterialGUID = ? and Unity = ? ", line.itemName, unit);
        try {
            if (!c.isAfterLast()) {
                billed[0] = c.getDouble("AvgPrice");
                // The middle price is the mean of the extremes: min 4 and max 10 give 7.
                billed[1] = (c.getDouble("MinPrice") + c.getDouble("MaxPrice")) / 2;
                billed[3] = c.getDouble("MaxPrice");
            }
        } finally {
            c.close();
        }
        // Latest is the highest price among this unit's lines on the most recent bill date, so
        // several bills on that day yield their maximum.
        c = AppDatabase.getReadDb().rawQuery(" select max(BillItems.Price) as LastPrice from BillItems "
                + " inner join Bills on Bills.GUID = BillItems.ParentGUID where BillItems.MaterialGUID = ? and BillItems.Unity = ? "
                + " and Bills.Date = (select max(b.Date) from Bills b inner join BillItems i on i.ParentGUID = b.GUID "
                + " where i.MaterialGUID = ? and i.Unity = ?) ", line.itemName, unit, line.itemName, unit);
        try {
            if (!c.isAfterLast()) {
                billed[2] = c.getDouble("LastPrice");
            }
        } finally {
            c.close();
        }
    }
}
