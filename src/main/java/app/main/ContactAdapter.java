package app.main;

import account.db.arbdatabase.BarcodeParts;

import android.app.Activity;

/**
 * The contact rows of a record (phones, mobiles, addresses, notes), the selected one marked; a tap
 * runs the row's action (ContactClickListener).
 */
public final class ContactAdapter extends TextRowAdapter {
    public final Activity context;
    public final BarcodeParts[] items;
    public int selectedPosition = -1;

    public ContactAdapter(Activity context, BarcodeParts[] items) {
        super(context);
        this.context = context;
        this.items = items;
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
        return items[position].value;
    }
}
