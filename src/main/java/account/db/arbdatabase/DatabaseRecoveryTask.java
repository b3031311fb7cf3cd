/*
 * Runnable that builds and shows the recovery-database dialog for one DbVersionInfo on the owner
 * activity. It presets six radio buttons from info.version and wires OK to an
 * UpdateConfirmClickListener, which starts the update, and Cancel to a CloseDialogClickListener.
 * OK is disabled for MSSQL databases or for app types outside a fixed set. Any failure while
 * building the dialog is logged as DB331, and no dialog appears.
 */
package account.db.arbdatabase;

import android.widget.Button;
import android.widget.RadioButton;

import app.main.AppSettings;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class DatabaseRecoveryTask
    implements Runnable {

  public final DbVersionInfo info;
  public final BaseActivity activity;

  public DatabaseRecoveryTask(DbVersionInfo info, BaseActivity activity) {
    this.info = info;
    this.activity = activity;
  }

  @Override
  public final void run() {
    BaseActivity owner = activity;
    DbVersionInfo info = this.info;
    try {
      LayoutDialog dialog = new LayoutDialog(owner, R.layout.arb_db_recovery_database,
                                             arb.mhm.arbstandard.R.string.arb_recovery_database);
      RadioButton radio2017 = (RadioButton) dialog.findViewById(R.id.radio2017);
      RadioButton radio2018 = (RadioButton) dialog.findViewById(R.id.radio2018);
      RadioButton radio2019 = (RadioButton) dialog.findViewById(R.id.radio2019);
      RadioButton radio2020 = (RadioButton) dialog.findViewById(R.id.radio2020);
      RadioButton radio2021 = (RadioButton) dialog.findViewById(R.id.radio2021);
      RadioButton radio2022 = (RadioButton) dialog.findViewById(R.id.radio2022);
      boolean checked;
      // The first radio is always checked; each later one is checked only when info.version
      // exceeds its threshold. For example, a version of 195000 leaves 2017, 2018 and 2019 checked
      // and 2020 to 2022 unchecked.
      radio2017.setChecked(true);
      checked = info.version > 180000;
      radio2018.setChecked(checked);
      checked = info.version > 190000;
      radio2019.setChecked(checked);
      checked = info.version > 200000;
      radio2020.setChecked(checked);
      checked = info.version > 210000;
      radio2021.setChecked(checked);
      checked = info.version > 220000;
      radio2022.setChecked(checked);

      Button btnOK = (Button) dialog.findViewById(R.id.buttonOK);
      btnOK.setOnClickListener(new UpdateConfirmClickListener(info, owner, dialog));
      Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
      btnCancel.setOnClickListener(new CloseDialogClickListener(dialog));
      // OK stays visible but disabled when the current database is MSSQL, or when appType is not
      // one of the five values listed, so the dialog can then only be closed.
      if (AppDatabase.getDatabase().typeSQL == ArbSQLClass.TypeSQL.MSSQL) btnOK.setEnabled(false);
      if (AppSettings.appType != 1 && AppSettings.appType != 15 && AppSettings.appType != 12 && AppSettings.appType != 11 && AppSettings.appType != 14)
        btnOK.setEnabled(false);
      dialog.show();
    } catch (Exception e) {
      ArbGlobal.addError("DB331", e);
    }
  }
}
