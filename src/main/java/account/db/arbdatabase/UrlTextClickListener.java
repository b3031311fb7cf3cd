/*
 * On click, opens the text that the given TextView shows at that moment as an address through
 * ArbInternet.openURL, using the DbConfig as the context.
 */
package account.db.arbdatabase;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbInternet;

public final class UrlTextClickListener
    implements View.OnClickListener {

  public final TextView textView;
  public final Context context;

  public UrlTextClickListener(DbConfig owner, TextView textView) {
    this.context = owner;
    this.textView = textView;
  }

  @Override
  public final void onClick(View v) {
    // The text is read at click time, so later edits to the TextView take effect.
    String url = textView.getText().toString();
    ArbInternet.openURL(context, url);
  }
}
