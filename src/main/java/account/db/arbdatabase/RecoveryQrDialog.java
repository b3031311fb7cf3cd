/*
 * Shows a password-recovery dialog that holds a QR bitmap and the current DbOptions.activityID,
 * with OK closing it.
 */
package account.db.arbdatabase;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class RecoveryQrDialog {

  public static void show(DbConfig owner, Bitmap imgQR) {
    // A null bitmap returns at once, with no dialog and no error log.
    if (imgQR == null) return;
    try {
      LayoutDialog d1 = new LayoutDialog(
          owner, R.layout.arb_db_recovery, R.string.password_recovery);
      TextView textActive = (TextView) d1.findViewById(R.id.textActive);
      ImageView vImageQR = (ImageView) d1.findViewById(R.id.imageQR);
      Button btnOK = (Button) d1.findViewById(R.id.buttonOK);
      textActive.setText("ID: " + DbOptions.activityID);
      vImageQR.setImageBitmap(imgQR);
      btnOK.setOnClickListener(new CloseDialogClickListener(d1));
      d1.show();
    } catch (Exception e) {
      // Errors while building the dialog are logged under the same code that DatabaseRecoveryTask
      // uses.
      ArbGlobal.addError("DB331", e);
    }
  }
}
