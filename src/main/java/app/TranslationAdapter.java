/*
 * Reads every Translation row once at construction, sorted by Name, and shows each as "origin =
 * contrast". getMarkedRow reports selectedPosition, so setting that field and then calling
 * refreshSelection moves the mark. Errors are logged under one code, and the cursor is closed in
 * every case.
 */
package app;

import acc.app.accapp.SettingRename;

import account.db.arbdatabase.AppDatabase;

import app.main.TextRowAdapter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The Translation rows (origin name and the text that replaces it), the selected one marked.
 */
public final class TranslationAdapter extends TextRowAdapter {

    public static final class TranslationRow {
        public String origin;
        public String contrast;
    }

    public final SettingRename activity;
    public TranslationRow[] items = new TranslationRow[0];
    /**
     * -1 marks no row; any other value is an index into items.
     */
    public int selectedPosition = -1;

    public TranslationAdapter(SettingRename activity) {
        super(activity);
        this.activity = activity;
        ArbDbCursor c = null;
        try {
            c = AppDatabase.getDb().rawQuery(" select Name, Value from Translation order by Name ");
            // The array is sized from the row count, and the loop stops at its length.
            items = new TranslationRow[c.getCountRow()];
            int i = 0;
            for (c.moveToFirst(); !c.isAfterLast() && i < items.length; c.moveToNext()) {
                TranslationRow row = new TranslationRow();
                row.origin = c.getStr("Name");
                row.contrast = c.getStr("Value");
                items[i++] = row;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1221", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1221", e);
                }
            }
        }
    }

    /**
     * Redraws the rows so the selection mark follows selectedPosition.
     */
    public final void refreshSelection() {
        notifyDataSetChanged();
    }

    @Override
    public Object[] getRows() {
        return items;
    }

    @Override
    public int getMarkedRow() {
        return selectedPosition;
    }

    @Override
    public String getRowText(int position) {
        // Each row reads "origin = contrast", e.g. "Invoice = Bill".
        return items[position].origin + " = " + items[position].contrast;
    }
}
