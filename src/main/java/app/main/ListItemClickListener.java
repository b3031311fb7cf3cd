/*
 * Handles a tap on a CounterList row. The row at the tapped position has its count raised by one
 * until it reaches maxCount. It then becomes the selected index, and a ListRefreshTask is posted
 * to the list's activity.
 */
package app.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import arb.mhm.arbstandard.ArbGlobal;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final CounterList list;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int indexRow, long l) {
        try {
            // An index outside rows throws and is logged by the outer handler. A null slot does
            // nothing.
            CounterList.Row row = list.rows[indexRow];
            if (row != null) {
                // Example: count 2 with maxCount 3 becomes 3. A further tap leaves it at 3 but
                // still selects the row and refreshes.
                if (row.maxCount > row.count) {
                    row.count++;
                }

                list.selectedIndex = indexRow;
                try {
                    Activity activity = list.activity;
                    if (activity != null) {
                        activity.runOnUiThread(new ListRefreshTask(list));
                    }
                } catch (Exception e1) {
                    ArbGlobal.addError("Acc218", e1);
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc092", e);
        }
    }

    public ListItemClickListener(CounterList list) {
        this.list = list;
    }
}
