/*
 * Binds a GuidEdit to the Printers table. It offers two optional caption views ahead of the base
 * labelView, plus wrappers over clear and setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a printer card (Printers).
 */
public class PrintersEdit extends GuidEdit {
    public TextView label;
    public TextView nameView;

    public PrintersEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Printers";
    }

    @Override
    public TextView getLabel() {
        // label wins over nameView, and labelView is used only when both are null.
        return label != null ? label : nameView != null ? nameView : labelView;
    }

    public void clearValue() {
        clear();
    }

    public void init(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
