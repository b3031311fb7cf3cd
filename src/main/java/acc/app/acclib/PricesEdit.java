/*
 * Binds a GuidEdit to the Prices table and lets a screen set txtInfo to replace the base labelView
 * as the caption that getLabel returns.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a price list (Prices).
 */
public class PricesEdit extends GuidEdit {
    public TextView txtInfo;

    public PricesEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Prices";
    }

    @Override
    public TextView getLabel() {
        return txtInfo != null ? txtInfo : labelView;
    }
}
