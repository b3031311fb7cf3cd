/*
 * show builds a single-choice list from the named units and, on a tap, pick reads the material row
 * again to get the unit's name, factor and price. Unit numbers run 0 to 4; unit 0 uses the column
 * Unity and the bare price field with factor 1, and unit n above 0 uses Unit(n+1), Unit(n+1)Fact
 * and the price field with n+1 appended.
 */
package app.main;

import acc.app.accapp.PosBillScreen;
import acc.app.accapp.PosMenu;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.InvoiceLine;

import android.app.AlertDialog;
import android.content.DialogInterface;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import java.util.ArrayList;

/**
 * Lets the cashier pick the unit of a material that has several. The picked unit (its price in the
 * screen's price kind and its factor) goes to the line callId when there is one, otherwise a new
 * line of qty is added.
 */
public final class UnitPickerDialog {
    public double qty = 1;

    public final void show(final PosBillScreen screen, PosMenu posMenu, final String itemGuid, String name, String unit1, String unit2,
                           String unit3, String unit4, String unit5, int defaultUnit, final int callId) {
        // Empty or null names are skipped, and indexes keeps each kept name's unit number: with
        // names Piece, empty, Box, indexes is [0, 2] and a tap on Box (which 1) gives unit 2.
        String[] all = {unit1, unit2, unit3, unit4, unit5};
        final ArrayList<Integer> indexes = new ArrayList<Integer>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null && !all[i].equals("")) {
                indexes.add(i);
                names.add(all[i]);
            }
        }
        // -1 when the default unit has no name, leaving no entry checked; with the example above a
        // defaultUnit of 2 gives 1.
        int checked = indexes.indexOf(defaultUnit);
        // qty is read now, so a change after show does not reach the pick.
        final double quantity = qty;
        AlertDialog.Builder builder = new AlertDialog.Builder(screen);
        builder.setTitle(name);
        builder.setSingleChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pick(screen, itemGuid, indexes.get(which), quantity, callId);
            }
        });
        builder.create().show();
    }

    private static void pick(PosBillScreen screen, String itemGuid, int unit, double quantity, int callId) {
        ArbDbCursor c = null;
        try {
            String suffix = unit == 0 ? "" : Integer.toString(unit + 1);
            c = AppDatabase.getReadDb().rawQuery(" select * from Materials where GUID = ? ", itemGuid);
            if (c.isAfterLast()) {
                return;
            }
            String unitName = unit == 0 ? c.getStr("Unity") : c.getStr("Unit" + suffix);
            double fact = unit == 0 ? 1 : c.getDouble("Unit" + suffix + "Fact");
            String priceColumn = screen.getPriceField() + suffix;
            double price = c.isFieldFound(priceColumn) ? c.getDouble(priceColumn) : 0;
            InvoiceLine[] items = screen.itemsAdapter.items;
            // An existing, in-range line gets the new unit and the price is set through the
            // selected row; any other callId adds a new line.
            if (callId >= 0 && items != null && callId < items.length && items[callId] != null) {
                items[callId].status = unit;
                items[callId].reference = unitName;
                items[callId].unitFactor = fact;
                screen.itemsAdapter.selectRow(callId);
                screen.itemsAdapter.setPrice(price);
            } else {
                screen.addItemRow(itemGuid, quantity, price, unit, unitName, "", fact, "", "", true, false, 0, 0.0, 0.0);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc414", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc414", e);
                }
            }
        }
    }
}
