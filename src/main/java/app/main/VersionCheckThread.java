/*
 * Runs on its own thread: sends app information to the configured server address and reads the
 * reply. Only a reply that starts with the success prefix and then a version-low marker is
 * handled. The number in it is stored as the VersionAppMini user option when it differs from the
 * running app version. Errors are logged.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbError;
import arb.mhm.arbstandard.ArbGlobal;

public final class VersionCheckThread extends Thread
{
    public VersionCheckThread()
    {
        super();
    }

    @Override
    public final void run()
    {
        try
        {
            ArbError arbError = new ArbError();

            String result = arbError.uploadInfo(AppSettings.getAppName(), AppDatabase.serverConfig.address);

            // indexOf equal to 0 is a prefix test; e.g. a reply of true;VersionLow:42 leaves 42
            // after both replacements.
            if(result.indexOf("true") == 0)
            {
                result = result.replace("true;", "");

                if(result.indexOf("VersionLow:") == 0)
                {
                    result = result.replace("VersionLow:", "");

                    int intVersionMin = ArbConvert.StrToInt(result);

                    if(intVersionMin != AppDatabase.appVersion)
                    {
                        DbOptions.setIntOptionForUser(intVersionMin, "VersionAppMini", "00000000-0000-0000-0000-000000000000");
                    }
                }
            }
        }

        catch(Exception ex)
        {
            ArbGlobal.addError("Acc998", ex);
        }
    }
}
