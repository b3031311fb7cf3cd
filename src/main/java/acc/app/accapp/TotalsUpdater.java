/*
 * Runnable posted by TotalsLoader that, on the UI thread, sets the users list adapter, shows the
 * adapter's total as the closed amount and the loader's sum as the open amount; errors are only
 * logged.
 */
package acc.app.accapp;

import app.main.AdminAdapter;
import app.main.AppSettings;

import arb.mhm.arbstandard.ArbGlobal;

public final class TotalsUpdater implements Runnable {
  public final TotalsLoader loader;
  public final AdminAdapter adapter;
  public final double total;

  @Override
  public void run() {
    try {
      loader.owner.adminList.setAdapter(adapter);
      loader.owner.totalCloseEdit.setText(AppSettings.formatAmount(
          adapter.getTotal(), false));
      loader.owner.totalOpenEdit.setText(AppSettings.formatAmount(total, false));
    } catch (final Exception e) {
      ArbGlobal.addError("Acc526", e);
    }
  }

  public TotalsUpdater(final TotalsLoader loader,
      final AdminAdapter adapter, final double totalNet) {
    this.loader = loader;
    this.adapter = adapter;
    this.total = totalNet;
  }
}
