/*
 * Takes the download address from the UpdateChecker it was given and opens it through the main
 * activity when the answer allows.
 */
package app.main;

import account.db.arbdatabase.BaseActivity;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;

/**
 * Answer to the new-version question: yes opens the version's download address.
 */
public final class UpdateQuestionListener implements BaseActivity.OnSetDBQuestion {
    public final UpdateChecker update;
    public final MainActivity activity;

    public UpdateQuestionListener(UpdateChecker update, MainActivity activity) {
        this.update = update;
        this.activity = activity;
    }

    @Override
    public final void onSetDBQuestion(int requestCode, boolean isYes) {
        // A no, or an address that is null or empty, ends here without opening anything.
        if (!isYes || update.downloadUrl == null || update.downloadUrl.equals("")) {
            return;
        }
        try {
            ArbInternet.openURL(activity, update.downloadUrl);
        } catch (Exception e) {
            // A failed open is logged under Acc1151.
            ArbGlobal.addError("Acc1151", e);
        }
    }
}
