package app.main;

import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.GuidEdit;

/** No-op GuidChangeListener for account edit fields. */
public final class NoOpGuidListener implements GuidEdit.GuidChangeListener {
    @Override
    public void onGuidChanged(BillRow item, String guid) {
    }
}
