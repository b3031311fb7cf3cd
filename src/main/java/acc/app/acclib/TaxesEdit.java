/*
 * Binds a GuidEdit to the Taxes table. label and txtInfo are optional caption views checked ahead
 * of the base labelView, and init and setup both call setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a tax (Taxes).
 */
public class TaxesEdit extends GuidEdit {
    public TextView label;
    public TextView txtInfo;

    public TaxesEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Taxes";
    }

    @Override
    public TextView getLabel() {
        // label is checked before txtInfo, and labelView is the fallback when neither is set.
        return label != null ? label : txtInfo != null ? txtInfo : labelView;
    }

    public void init(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
