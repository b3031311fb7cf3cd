/*
 * On click, opens one fixed web address held in this code through ArbInternet.openURL, using the
 * DbConfig passed at construction as the context.
 */
package account.db.arbdatabase;

import android.content.Context;
import android.view.View;

import arb.mhm.arbstandard.ArbInternet;

public final class PrivacyLinkClickListener
    implements View.OnClickListener {

  public final Context context;

  public PrivacyLinkClickListener(DbConfig owner) {
    this.context = owner;
  }

  @Override
  public final void onClick(View v) {
    ArbInternet.openURL(context, "https://vendor.example/privacy/app.html");
  }
}
