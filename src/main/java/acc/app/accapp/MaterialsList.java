package acc.app.accapp;

import app.main.AppSettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The materials of the inventory settlement screen: per material its stock in the store
 * (quantity) and the quantity counted by the manual inventory (usedQuantity), in the unit of the
 * row.
 */
public final class MaterialsList extends BaseAdapter {

    public static final class ListMaterialItem {
        public String guid = "00000000-0000-0000-0000-000000000000";
        public String name = "";
        /**
         * Unit index: 0 the main unit, 1 to 4 Unit2 to Unit5.
         */
        public int unit = 0;
        /**
         * Factor of the unit to the main unit, which SetBalanceThread stores as the row's factor.
         */
        public double price = 1;
        public double quantity = 0;
        public double usedQuantity = 0;
    }

    public final Context context;
    public final ListMaterialItem[] items;
    public final int count;

    public MaterialsList(Context context, ListMaterialItem[] items) {
        this.context = context;
        this.items = items;
        this.count = items.length;
    }

    @Override
    public int getCount() {
        return count;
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
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ListMaterialItem item = items[position];
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(AppSettings.formatQuantity(item.quantity, true)
                + "   /   " + AppSettings.formatQuantity(item.usedQuantity, true));
        return view;
    }
}
