/*
 * Background thread that runs one save on a CardEditActivity, calling saveNow when immediate is
 * set and saveLater otherwise, and passing the history and backup flags through.
 */
package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

public final class DbOperationThread extends Thread {

  public final boolean immediate;
  public final boolean withHistory;
  public final boolean withBackup;
  public final CardEditActivity controller;

  public DbOperationThread(CardEditActivity controller, boolean immediate, boolean withHistory,
                           boolean withBackup) {
    super();
    this.controller = controller;
    this.immediate = immediate;
    this.withHistory = withHistory;
    this.withBackup = withBackup;
  }

  @Override
  public final void run() {
    try {
      if (immediate) controller.saveNow(withHistory, withBackup);
      else controller.saveLater(withHistory, withBackup);
    } catch (Exception e) {
      // An exception from either save is logged as DB272, and then the thread ends.
      ArbGlobal.addError("DB272", e);
    }
  }
}
