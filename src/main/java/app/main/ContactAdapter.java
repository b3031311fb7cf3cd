package app.main;

import account.db.arbdatabase.BarcodeParts;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavik.menu.R;

/**
 * The contact rows of a record (phones, mobiles, addresses, notes), the selected one marked; a tap
 * runs the row's action (ContactClickListener).
 */
public final class ContactAdapter extends BaseAdapter {
    public final Activity context;
    public final BarcodeParts[] items;
    public int selectedPosition = -1;

    public ContactAdapter(Activity context, BarcodeParts[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.arb_db_box_adapter, parent, false);
        }
        v.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        ((TextView) v.findViewById(R.id.textName)).setText(items[position].value);
        return v;
    }
}
