package app.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an entry line opens its details for editing, when the lines may be edited.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final EntryBondsAdapter2 adapter;

    public ItemClickListener(EntryBondsAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.focusedRow = position;
        if (adapter.editable && !adapter.readOnly) {
            adapter.currentRow = position;
            adapter.showDetailsDialog();
        }
    }
}
