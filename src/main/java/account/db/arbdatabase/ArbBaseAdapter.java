package account.db.arbdatabase;

import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters.
 */
public abstract class ArbBaseAdapter extends BaseAdapter {
}
