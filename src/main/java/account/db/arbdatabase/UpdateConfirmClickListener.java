/*
 * OK handler of the recovery-database dialog that starts a DbUpdateThread with the stored
 * DbVersionInfo and the owner activity.
 */
package account.db.arbdatabase;

import android.app.ProgressDialog;
import android.view.View;

import com.taldavik.menu.R;

public final class UpdateConfirmClickListener
    implements View.OnClickListener {

  public final DbVersionInfo info;
  public final BaseActivity activity;
  public final LayoutDialog dialog;

  public UpdateConfirmClickListener(DbVersionInfo info, BaseActivity activity,
                                    LayoutDialog dialog) {
    this.info = info;
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    // A version of 0 or less shows a message and leaves the recovery dialog open, so no thread is
    // started.
    if (info.version <= 0) {
      AppDatabase.mainScreen.
          showMesDialog(R.string.mes_database_too_old_update);
      return;
    }
    DbVersionInfo info = this.info;
    BaseActivity owner = activity;
    // The indeterminate wait dialog is passed to the thread, and the recovery dialog is dismissed
    // only after the thread has started.
    final ProgressDialog wait = ProgressDialog.show(
        owner, "", owner.getLang(R.string.loading_please_wait), true);
    DbUpdateThread thread = new DbUpdateThread(info, owner, wait);
    thread.start();
    dialog.dismiss();
  }
}
