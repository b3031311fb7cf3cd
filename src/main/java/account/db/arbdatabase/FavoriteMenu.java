/*
 * Shows a favorites popup menu of MenuPart entries and passes the tapped one to the host activity.
 * show stores the host before running the inherited menu, whose startMenu adds one row per
 * non-null part with its array index as row id, so clickMenu can index items directly.
 */
package account.db.arbdatabase;

import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbMenu;

import com.taldavik.menu.R;

public final class FavoriteMenu extends ArbMenu {

	public BaseActivity activity;
	public MenuPart[] items;
	
	public final void show(BaseActivity host, View view) {
		activity = host;
		super.execute(host, view);
	}

    @Override
    public final void clickMenu(int itemId) {
    	try {
    		// A part whose id is "sync" starts a sync for the stored activity instead of opening
    		// that part.
    		if (items[itemId].id.equals("sync")) {
    			AppGlobal.hostActivity.syncInActivity(activity);
    		} else {
    			AppGlobal.hostActivity.clickPart(items[itemId]);
    		}
    	} catch (Exception e) {
    		ArbGlobal.addError("DB384", e);
    	}
    }
    
    @Override
    public final void setSizeTextView(TextView txtItem) {
        AppGlobal.applyTextSize(txtItem);
    }

	@Override
	public final void startMenu() {
		try {
			menu = AppGlobal.getStringRes(R.string.favorite);
			for (int p = 0; p < items.length; p++)
				if (items[p] != null) 
					addRow(p, items[p].name);
		} catch (Exception e) {
			ArbGlobal.addError("DB383", e);
		}
	}
	
}
