/*
 * Renders a POS order's lines into slip bitmaps and can then flag those same lines as printed.
 * render and markPrinted both build their filter from the shared lines() text and bind args(). The
 * update therefore touches exactly the rows the query read, as long as partPrinter and the
 * departments setting do not change between the two calls. Without partPrinter the whole order is
 * read, and markPrinted raises the counter of every line.
 */
package app.main;

import acc.app.accapp.SettingsActivity;

import account.db.arbdatabase.AppDatabase;

import android.graphics.Bitmap;

import app.print.MenuTask;
import app.print.SmartPrinter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The order slip ("Order" design) of a POS order: all its lines, or (partPrinter given) the lines
 * not printed yet (PosItems.Printer 0), with departments on only those whose part prints on
 * partPrinter (the zero GUID: parts without a printer). markPrinted counts those lines printed.
 */
public final class PosOrderPrinter extends BaseBillTask {
    public final int size;
    public final int footer;
    public final String guid;
    public final String partPrinter;

    public PosOrderPrinter(int size, int footer, String guid, String partPrinter) {
        this.size = size;
        this.footer = footer;
        this.guid = guid;
        this.partPrinter = partPrinter;
    }

    /**
     * Adds a ? placeholder only when partPrinter is set and department filtering is on, and args()
     * must supply its value. Through the coalesce, parts with no printer match when partPrinter
     * equals the zero GUID.
     */
    private String lines() {
        if (partPrinter == null) {
            return "";
        }
        return " and PosItems.Printer = 0 " + (SettingsActivity.isPrintOrdersDepartments
                ? " and PosItems.MaterialGUID in (select Materials.GUID from Materials left join Parts on Parts.GUID = Materials.PartGUID "
                + " where coalesce(Parts.PrinterGUID, '00000000-0000-0000-0000-000000000000') = ?) " : "");
    }

    private String[] args() {
        // With partPrinter set and departments on, this gives {guid, partPrinter} for the two
        // placeholders. Every other case gives {guid} alone.
        return partPrinter != null && SettingsActivity.isPrintOrdersDepartments ? new String[]{guid, partPrinter} : new String[]{guid};
    }

    @Override
    public Bitmap[] render(MenuTask task) {
        ArbDbCursor c = null;
        try {
            c = AppDatabase.getDb().rawQuery(" select Pos.GUID as GUID, Pos.Number, Pos.Date, Pos.DateTime, " + tableColumns() + materialColumns()
                    + " PosItems.Qty as QtyItems, PosItems.Notes as NotesItems from Pos inner join PosItems on PosItems.ParentGUID = Pos.GUID "
                    + " inner join Materials on Materials.GUID = PosItems.MaterialGUID left join Tables on Tables.GUID = Pos.TableGUID "
                    + " where Pos.GUID = ? " + lines() + " order by PosItems.Number ", args());
            // No matching line, for instance when every line already has Printer above 0, returns
            // null just as an error does.
            if (c.getCountRow() == 0) {
                return null;
            }
            return createBitmaps(new SmartPrinter(c, "Order", isLatin, size, footer, false), task, c);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1127", e);
            return null;
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1127", e);
                }
            }
        }
    }

    public void markPrinted() throws Exception {
        // Lines move from Printer 0 to 1, so a later slip for a printer no longer selects them.
        ArbDbStatement st = AppDatabase.getDb().compileStatement(" update PosItems set Printer = Printer + 1 where ParentGUID = ? " + lines());
        try {
            String[] a = args();
            for (int i = 0; i < a.length; i++) {
                st.bindStr(i + 1, a[i]);
            }
            st.executeUpdate();
        } finally {
            st.close();
        }
    }
}
