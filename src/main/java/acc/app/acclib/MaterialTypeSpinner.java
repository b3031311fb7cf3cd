/*
 * Fills an IndexSpinner with three fixed texts when the screen is passed in, so the selected index
 * is the material type.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Type of a material, by index: 0 stock material, 1 service, 2 assembled material.
 */
public class MaterialTypeSpinner extends IndexSpinner {

    public MaterialTypeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(BaseActivity owner) {
        // Passes null for the GUIDs, so only the three text ids describe the items.
        setItemsByNumber(owner, null, new int[]{R.string.material, R.string.service, R.string.assembled_material});
    }
}
