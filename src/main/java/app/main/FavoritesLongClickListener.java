package app.main;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Long press on the favourites button: turns the favourites main screen off and shows the parts
 * again.
 */
public final class FavoritesLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View v) {
        try {
            AppContext.mainActivity.removeAfterFav();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1002", ex);
        }
        return true;
    }
}
