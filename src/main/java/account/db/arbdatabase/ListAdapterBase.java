package account.db.arbdatabase;

import android.widget.BaseAdapter;

/**
 * A list adapter that knows how many rows it loaded.
 */
public abstract class ListAdapterBase extends BaseAdapter {

    public int rowCount = 0;
}
