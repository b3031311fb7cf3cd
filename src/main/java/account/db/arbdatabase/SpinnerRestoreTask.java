/*
 * Posted by IndexSpinner.setIndexNotEvent, this re-enables the spinner's events unless a selection
 * event has already done so.
 */
package account.db.arbdatabase;

public final class SpinnerRestoreTask
    implements Runnable {

  public final IndexSpinner spinner;

  public SpinnerRestoreTask(IndexSpinner spinner) {
    this.spinner = spinner;
  }

  @Override
  public final void run() {
    spinner.tryEnableEvents(2);
  }
}
