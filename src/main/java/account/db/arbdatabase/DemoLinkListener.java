/*
 * Long-click handler that opens a fixed web address through ArbInternet, using the activity given
 * at construction as the context.
 */
package account.db.arbdatabase;

import android.content.Context;
import android.view.View;

import arb.mhm.arbstandard.ArbInternet;

public final class DemoLinkListener implements View.OnLongClickListener {
    public final Context context;

    public DemoLinkListener(BaseActivity screen) {
        this.context = screen;
    }

    @Override
    public final boolean onLongClick(View v) {
        ArbInternet.openURL(this.context, "https://vendor.example/demo/");
        // Returning true consumes the long press, so Android does not also deliver a regular click
        // for it.
        return true;
    }
}
