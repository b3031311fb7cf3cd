package app.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a POS line selects it; a tap on the selected line opens its edit (the line's row view
 * carries its position as tag).
 */
public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final PosItemsAdapter adapter;

    public ItemSelectListener(PosItemsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.setTag(position);
        adapter.selectOrEdit(view);
    }
}
