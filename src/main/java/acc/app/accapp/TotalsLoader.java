/*
 * Background thread that computes the open amount, builds the per-user totals adapter and hands
 * both to TotalsUpdater on the UI thread. The open amount sums TotalNet of unexported Pos rows
 * outside the recycle bin whose StateBill is not 2, negating rows whose pattern has TypeMerge 1,
 * so 100 plus 30 from such a pattern gives 70. The progress dialog is cancelled in finally, even
 * after an error.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.UserTotalRow;

import android.app.ProgressDialog;

import app.main.AdminAdapter;
import app.main.AppSettings;

import arb.mhm.arbstandard.ArbGlobal;

public final class TotalsLoader extends Thread {
  public final MigrateBilling owner;
  public final ProgressDialog progress;

  @Override
  public void run() {
    final ProgressDialog progress_ = progress;
    final MigrateBilling owner_ = owner;

    try {
      String statement;

      statement =
          " select sum(TotalNet * " + " case PosPatterns.TypeMerge   "
              + " when 1 then -1 " + "   else 1 "
              + " end) as TotalNet " + " from Pos "
              + " inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID "
              + " where IsExport = 0 and (Pos.IsRecycleBin = 0) " + " and "
              + "StateBill <> " + Integer.toString(2) + " ";

      double totalNet =
          AppDatabase
              .db()
              .getDoubleSQL(statement, "TotalNet", 0);

      // User totals come from AppSettings.getUsersTotals; the updater shows their sum as the
      // closed amount.
      UserTotalRow[] adminRecs = AppSettings.getUsersTotals();

      final AdminAdapter adapter =
          new AdminAdapter(owner_, adminRecs);

      owner_
          .runOnUiThread(new TotalsUpdater(this, adapter, totalNet));
    } catch (final Exception e) {
      ArbGlobal.addError("Acc526", e);
    } finally {
      progress_.cancel();
    }
  }

  public TotalsLoader(final MigrateBilling owner,
      final ProgressDialog progress) {
    this.owner = owner;
    this.progress = progress;
  }
}
