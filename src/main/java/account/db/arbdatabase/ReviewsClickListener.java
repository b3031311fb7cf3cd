package account.db.arbdatabase;

import android.content.Context;
import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;

/**
 * Opens the app's store page, where it can be rated and reviewed.
 */
public final class ReviewsClickListener implements View.OnClickListener {

    public final Context context;

    public ReviewsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        try {
            ArbInternet.reatingApp(context);
        } catch (Exception ex) {
            ArbGlobal.addError("DB512", ex);
        }
    }
}
