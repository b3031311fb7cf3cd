/*
 * Builds a store link from the running package name and passes it, titled with the app name, to
 * the shared text helper.
 */
package account.db.arbdatabase;

import android.content.Context;
import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;

import com.taldavik.menu.R;

/**
 * Shares the app's store link through the system share sheet.
 */
public final class ShareClickListener implements View.OnClickListener {

    public final Context context;

    public ShareClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        try {
            // For a package named a.b, the link ends in ?id=a.b.
            String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            ArbInternet.shareText(context, context.getString(R.string.app_name), link);
        } catch (Exception ex) {
            // Failures are logged under DB511 rather than thrown out of the click.
            ArbGlobal.addError("DB511", ex);
        }
    }
}
