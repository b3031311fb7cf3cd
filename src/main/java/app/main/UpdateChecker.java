/*
 * Asks a remote endpoint for the latest app version and, if it is newer, asks the user whether to
 * update. checkUpdate is static but stores the parsed version and downloadUrl on the given
 * instance, which it passes to the UpdateQuestionListener. The day of the last check is kept in
 * DbOptions.checkUpdateText, so automatic checks run once per day while other modes always query.
 */
package app.main;

import android.app.ProgressDialog;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CountryCodes;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.UpdateMode;

import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;

public final class UpdateChecker {
    public String downloadUrl = "";
    public String version = "";
    public ProgressDialog progressDialog;

    public static void checkUpdate(final UpdateChecker thisUpdate, final MainActivity main_activity, final UpdateMode uMode) {
        try {
            ArbGlobal.addMes("checkUpdate:00");

            // Automatic checks run at most once a day
            String toDay = AppDatabase.getDateNow();
            if (uMode == UpdateMode.Auto && DbOptions.checkUpdateText.equals(toDay)) return;
            ArbGlobal.addMes("checkUpdate:01");
            // Every mode that reaches this point records today's date, so a manual check also
            // suppresses that day's automatic one. Settings are saved only when the date changes.
            if (!DbOptions.checkUpdateText.equals(toDay)) {
                DbOptions.checkUpdateText = toDay;
                DbOptions.saveSettingsNow();
            }

            ArbGlobal.addMes("checkUpdate:02");
            // Query parameters carry the package name, version code, activity ID, country code,
            // display agent and a fixed compile SDK value.
            String uDownURL = "https://updates.example/download/check_update_android.php?package_name=" + main_activity.getApplicationContext().getPackageName();
            uDownURL = uDownURL + "&version=" + ArbGlobal.getVersionCode(main_activity);
            uDownURL = uDownURL + "&active_id=" + DbOptions.activityID;
            uDownURL = uDownURL + "&country=" + CountryCodes.getCode(AppDatabase.getCountry(true));
            uDownURL = uDownURL + "&agent=" + DbOptions.displayAgent;
            uDownURL = uDownURL + "&compile_sdk=" + "34";

            ArbGlobal.addMes(uDownURL);
            // Both fields are cleared before the request, so a reply without a separator leaves
            // version empty and the method returns at the emptiness check.
            thisUpdate.version = "";
            thisUpdate.downloadUrl = "";
            String res = ArbInternet.getHtmlsURL(uDownURL, "").trim();

            ArbGlobal.addMes("*******Res: " + res);

            // Response format: version;downloadUrl;notes
            if (res.indexOf(";") > 0) {
                thisUpdate.version = res.substring(0, res.indexOf(";")).trim();
                res = res.substring(res.indexOf(";") + 1, res.length());

                thisUpdate.downloadUrl = res.substring(0, res.indexOf(";")).trim();
                String notes = res.substring(res.indexOf(";") + 1, res.length());
            }
            ArbGlobal.addMes("*******Version: " + thisUpdate.version);
            ArbGlobal.addMes("*******UrlDownWeb: " + thisUpdate.downloadUrl);

            if (thisUpdate.version.equals("")) return;
            // Versions are compared as integers with their dots removed. Example: installed 2.1.4
            // becomes 214 and offered 2.1.5 becomes 215, so an update is offered. A version with
            // no dot after its first character is ignored without a message.
            if (thisUpdate.version.indexOf(".") > 0) {
                int currentVersion = ArbConvert.StrToInt(ArbGlobal.getVersionName(main_activity).replace(".", ""));
                int newVersion = ArbConvert.StrToInt(thisUpdate.version.replace(".", ""));
                if (currentVersion < newVersion || ((currentVersion == newVersion && ((uMode == UpdateMode.Reinstall))))) {
                    ArbGlobal.addMes("A new update is available from the version: " + newVersion);

                    String ques;
                    // Developer and Reinstall modes get their own question text; all other modes
                    // share the default wording.
                    if (uMode == UpdateMode.Developer) ques = AppDatabase.translate("New beta update? Would you like to update the version?");
                    else if (uMode == UpdateMode.Reinstall) ques = AppDatabase.translate("Would you like to reinstall the version?");
                    else ques = AppDatabase.translate("New update? Would you like to update the version?");

                    // The listener is registered right after the question is shown and holds this
                    // instance, so the parsed downloadUrl is available when the user answers.
                    main_activity.showQuestion(ques, 100);
                    main_activity.setOnSetDBQuestion(new UpdateQuestionListener(thisUpdate, main_activity));
                } else {
                    ArbGlobal.addMes("There is no new update");
                    // When no update exists, only automatic checks stay silent; every other mode
                    // shows a message.
                    if (uMode != UpdateMode.Auto)
                        main_activity.showMesDialog(AppDatabase.translate("There is no new update"));
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1151", e);
        }
    }
}
