package app.main;

import android.content.DialogInterface;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;

/**
 * Answer to the new-version question: yes opens the version's download address.
 */
public final class UpdateQuestionListener implements DialogInterface.OnClickListener {
    public final UpdateChecker update;
    public final MainActivity activity;

    public UpdateQuestionListener(UpdateChecker update, MainActivity activity) {
        this.update = update;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE || update.downloadUrl == null || update.downloadUrl.equals("")) {
            return;
        }
        try {
            ArbInternet.openURL(activity, update.downloadUrl);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1151", e);
        }
    }
}
