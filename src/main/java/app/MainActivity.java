package app;

import acc.app.accapp.AccountSession;
import acc.app.accapp.HelpActivity;
import acc.app.accapp.SettingMain;
import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ConnectionResult;
import account.db.arbdatabase.DbConfig;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.FontSize;
import account.db.arbdatabase.LocationHelper;
import account.db.arbdatabase.UserLogAction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbConst;
import arb.mhm.arbstandard.ArbDeveloper;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbSystem;
import config.MessageConfig;

import com.taldavik.menu.R;

/**
 * Start-up screen of the app. It restores saved options, picks the program type from the package
 * name, opens the local database and runs the post-login start-up steps.
 */
public class MainActivity extends BaseActivity {

    private boolean isStartOpenConnection = true;
    private boolean isVerticalMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate so the base class already treats this screen as the
        // main one while it initialises.
        isMainActivity = true;
        ArbDeveloper.reloadDeveloperOption(this);
        if (ArbDeveloper.isDeveloperApp(this))
            ArbConst.maxMessage = 1000000000;
        MessageConfig.showMes = ArbDeveloper.isViewMes;
        String pName = getPackageName();
        // Program type follows the installed package
        if (pName.equals("com.taldavik.account")) {
            // A package name not listed here leaves appType at whatever value it already held.
            LicenseManager.appType = 1;
            LicenseManager.appGuid = "01c8f367-5c32-42ec-a072-d2cb3ad0190b";
        } else if (pName.equals("com.taldavik.business"))
            LicenseManager.appType = 12;
        else if (pName.equals("com.taldavik.pos"))
            LicenseManager.appType = 11;
        else if (pName.equals("com.taldavik.distribution"))
            LicenseManager.appType = 7;
        else if (pName.equals("com.taldavik.waiter"))
            LicenseManager.appType = 2;
        else if (pName.equals("com.taldavik.menu"))
            LicenseManager.appType = 5;
        else if (pName.equals("com.taldavik.delivery"))
            LicenseManager.appType = 3;
        else if (pName.equals("com.taldavik.admin"))
            LicenseManager.appType = 10;
        else if (pName.equals("com.taldavik.orders"))
            LicenseManager.appType = 6;
        else if (pName.equals("com.taldavik.display"))
            LicenseManager.appType = 8;
        else if (pName.equals("com.taldavik.smartpos"))
            LicenseManager.appType = 14;
        else if (pName.equals("com.taldavik.activation"))
            LicenseManager.appType = 15;
        ArbDeveloper.isDeveloperApp(this);
        DbConfig config = AppDatabase.config;
        try {
            // The font size defaults to Medium on tablets and Small otherwise. A saved "typeSize"
            // below can override it.
            FontSize fontSize = FontSize.Medium;
            FontSize fontSizeNormal = FontSize.Small;
            if (ArbGlobal.isTab(this))
                DbOptions.typeSize = fontSize;
            else
                DbOptions.typeSize = fontSizeNormal;
            ArbGlobal.addMes("---------------reloadRegister: " + DbOptions.getPrefsName());
            // These appType-based values are only defaults. The saved "isAppOffline" and
            // "isScreenLandscape" preferences read further down replace them when present, so they
            // must be set before those reads.
            DbOptions.isAppOffline = LicenseManager.appType == 7;
            DbOptions.isScreenLandscape = (LicenseManager.appType == 1
                    || LicenseManager.appType == 12 || LicenseManager.appType == 11
                    || LicenseManager.appType == 8 || LicenseManager.appType == 6);
            SharedPreferences sharedPref = getSharedPreferences(DbOptions.getPrefsName(),
                    Context.MODE_PRIVATE);
            DbOptions.keyRegister = sharedPref.getString("keyRegister", DbOptions.keyRegister);
            DbOptions.dataSourceSuffix = sharedPref.getString("database", DbOptions.dataSourceSuffix);
            DbOptions.isStartHelp = sharedPref.getBoolean("isStartHelp", DbOptions.isStartHelp);
            DbOptions.indexSelectDB = sharedPref.getInt("indexSelectDB", DbOptions.indexSelectDB);
            DbOptions.login_user = sharedPref.getString("login_user", DbOptions.login_user);
            DbOptions.serverDB = sharedPref.getString("serverDB", DbOptions.serverDB);
            // Unlike most fields, these fall back to an empty string rather than the current
            // value, so a missing key clears them.
            DbOptions.loginUserName = sharedPref.getString("loginUserName", "");
            DbOptions.loginUserPass = sharedPref.getString("loginUserPass", "");
            DbOptions.isScreenLandscape = sharedPref.getBoolean("isScreenLandscape", DbOptions.isScreenLandscape);
            DbOptions.customerRegister = sharedPref.getString("customerRegister", DbOptions.customerRegister);
            DbOptions.phoneRegister = sharedPref.getString("phoneRegister", DbOptions.phoneRegister);
            DbOptions.emailRegister = sharedPref.getString("emailRegister", DbOptions.emailRegister);
            DbOptions.lastLoginUserGuid = sharedPref.getString("lastLoginUserGUID", DbOptions.lastLoginUserGuid);
            DbOptions.versionLow = sharedPref.getInt("versionLow", DbOptions.versionLow);
            DbOptions.isAppOffline = sharedPref.getBoolean("isAppOffline", DbOptions.isAppOffline);
            DbOptions.displayCountry = sharedPref.getString("displayCountry", "");
            DbOptions.isBuyingSubscription = sharedPref.getBoolean("isBuyingSubscription", DbOptions.isBuyingSubscription);
            DbOptions.isLogAutomaticallyDB = sharedPref.getBoolean("isLogAutomaticallyDB", DbOptions.isLogAutomaticallyDB);
            DbOptions.displayAgent = sharedPref.getString("displayAgent", "");
            DbOptions.indexRunActivity = sharedPref.getInt("indexRunActivity", DbOptions.indexRunActivity);
            DbOptions.documentSDCard = sharedPref.getString("documentSDCard", DbOptions.documentSDCard);
            DbOptions.documentExternal = sharedPref.getString("documentExternal", DbOptions.documentExternal);
            DbOptions.isTimeoutServerBig = sharedPref.getBoolean("isTimeoutServerBig", DbOptions.isTimeoutServerBig);
            DbOptions.isSyncAllUsers = sharedPref.getBoolean("isSyncAllUsers", DbOptions.isSyncAllUsers);
            DbOptions.serialNumber = sharedPref.getString("serialNumber", DbOptions.serialNumber);
            DbOptions.diviceInfo = sharedPref.getString("diviceInfo", DbOptions.diviceInfo);
            DbOptions.deviceGUID = sharedPref.getString("deviceGUID", DbOptions.deviceGUID);
            DbOptions.fingerprintGUID = sharedPref.getString("fingerprintGUID", DbOptions.fingerprintGUID);
            DbOptions.activityID = sharedPref.getInt("activityID", DbOptions.activityID);
            // The size is stored as an int: 0 is Small, 1 is Medium, and anything else is Large.
            // The current size is turned into its code so it becomes the default. For example, on
            // a tablet with no saved key, t is 1 and the size stays Medium. A saved 7 would give
            // Large.
            int t = 2;
            if (DbOptions.typeSize == FontSize.Small)
                t = 0;
            else if (DbOptions.typeSize == FontSize.Medium)
                t = 1;
            t = sharedPref.getInt("typeSize", t);
            if (t == 0)
                DbOptions.typeSize = FontSize.Small;
            else if (t == 1)
                DbOptions.typeSize = FontSize.Medium;
            else
                DbOptions.typeSize = FontSize.Large;
            DbOptions.isVerticalMain = sharedPref.getBoolean("isVerticalMain", DbOptions.isVerticalMain);
            ArbGlobal.indexRunApp = sharedPref.getInt("indexRunApp", ArbGlobal.indexRunApp);
            DbOptions.isRunServerSQL = sharedPref.getBoolean("isRunServerSQL", DbOptions.isRunServerSQL);
            DbOptions.isRunServerHosts = sharedPref.getBoolean("isRunServerHosts", DbOptions.isRunServerHosts);
            DbOptions.isLoginUserAuto = sharedPref.getBoolean("isLoginUserAuto", DbOptions.isLoginUserAuto);
            DbOptions.isSyncOnlyLatest = sharedPref.getBoolean("isSyncOnlyLatest", DbOptions.isSyncOnlyLatest);
            DbOptions.versionCodeCheck = sharedPref.getInt("versionCodeCheck", DbOptions.versionCodeCheck);
            DbOptions.versionCodePackage = sharedPref.getInt("versionCodePackage", DbOptions.versionCodePackage);
            DbOptions.checkUpdateText = sharedPref.getString("checkUpdate", DbOptions.checkUpdateText);
            ArbGlobal.addMes("isScreenLandscape: " + DbOptions.isScreenLandscape);
        } catch (Exception ex) {
            // If any read fails, the fields after it keep their earlier values and start-up
            // continues.
            ArbGlobal.addError("DB065", ex);
        }
        // Options are restored before super.onCreate runs, so the base setup sees the saved values
        // and not the built-in defaults.
        super.onCreate(savedInstanceState);
        isEnableFAV = true;
        ArbSystem.enableWeb4();
        // The layout is chosen once, here. Changing isVerticalMain later has no effect until the
        // activity is created again.
        isVerticalMain = DbOptions.isVerticalMain;
        if (isVerticalMain)
            setContentView(R.layout.main_vertical);
        else
            setContentView(R.layout.main);
        try {
            ArbGlobal.addMes("*****CreateMain");
            AppContext.activity = this;
            reloadSecurity();
            // This counts app starts. Above 1,000,000 it wraps to 10, not 0, so it stays above 1
            // and is never mistaken again for the first run, which showProgramAfterLogin checks
            // with "<= 1".
            ArbGlobal.indexRunApp++;
            if (ArbGlobal.indexRunApp > 1000000)
                ArbGlobal.indexRunApp = 10;
            ArbGlobal.addMes("--indexRunApp" + ArbGlobal.indexRunApp);
            // The new counter is saved at once so it survives even if the app stops before any
            // later save.
            DbOptions.saveSettingsNow();
            startTimer(25);
            ImageView imageCloseAll = findViewById(R.id.imageCloseAll);
            imageCloseAll.setOnClickListener(new CloseAllClickListener());
            // A long press on the close icon opens the processor messages instead.
            imageCloseAll.setOnLongClickListener(new ProcessorMesLongClickListener());
            reloadAgents();
            // INVISIBLE keeps the spacer's room in landscape tablet layouts. GONE removes it
            // everywhere else.
            if (DbOptions.isScreenLandscape && ArbGlobal.isTab(this))
                findViewById(R.id.textSplashSpace).setVisibility(View.INVISIBLE);
            else
                findViewById(R.id.textSplashSpace).setVisibility(View.GONE);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc241", ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (AppContext.session != null)
                AppContext.session.close();
            // The hosts and server connections are closed only for these program types and only on
            // the SQLite2 back end. In every other case they are left open.
            if ((LicenseManager.appType == 1 || LicenseManager.appType == 11)
                    && AppDatabase.sqlClass.type == ArbSQLClass.TypeSQL.SQLite2) {
                if (hostsSQL != null)
                    hostsSQL.close();
            }
            if ((LicenseManager.appType == 1 || LicenseManager.appType == 11
                    || LicenseManager.appType == 12 || LicenseManager.appType == 13)
                    && AppDatabase.sqlClass.type == ArbSQLClass.TypeSQL.SQLite2) {
                if (serverSQL != null)
                    serverSQL.close();
            }
            ServiceManager.connected = false;
            // The unbind has its own catch so that an unbind failure is logged. The outer catch is
            // empty so that super.onDestroy always runs.
            if (DbOptions.tableCount == 2) {
                try {
                    AppContext.activity.unbindService(ServiceManager.connection);
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc123", ex);
                }
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    public final class CloseAllClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            try {
                // The flag is set before closeAll so that it can see it.
                isShowProgram = true;
                closeAll();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc528", ex);
            }
        }
    }

    public final class ProcessorMesLongClickListener implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View v) {
            showProcessorMes();
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

    }

    @Override
    public ConnectionResult openConnection2() {
        ConnectionResult result = ConnectionResult.Error;
        ArbGlobal.addMes("******openConnection");
        DbConfig config = AppDatabase.config;
        try {
            // This opens the local "Database". If open() fails, schema setup and initDatabase are
            // both skipped.
            AppDatabase.arbDb = new ArbDbSQL(this, "Database", false);
            if (AppDatabase.arbDb.open()) {
                boolean isExists = AppDatabase.arbDb.checkOptionsExists();
                String version = "";
                if (isExists) {
                    version = AppDatabase.arbDb.getValueStr("Options", "Name", "key = 'Version'", "");
                }
                // The Options row with key 'Version' and value "data" marks that the table script
                // has run. If the row is missing, or the Options table itself is missing (version
                // stays ""), the script runs again and the marker is rewritten. The delete comes
                // before the insert so that only one Version row remains.
                if (!version.equals("data")) {
                    AppDatabase.arbDb.executeFile(R.raw.tables_db, ArbSQLClass.ConvertFile.None);
                    AppDatabase.arbDb.execSQL(" delete from Options where key = 'Version' ");
                    AppDatabase.arbDb.execSQL(" insert into Options ( key, Name) values ('Version', 'data')");
                }
                AppDatabase.initDatabase();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB190", ex);
        }
        // Only the first call tries the automatic open below. Every later call goes straight to
        // the base implementation.
        if (!isStartOpenConnection)
            return super.openConnection2();
        try {
            // The flag is cleared before anything can throw, so a failed attempt is not repeated.
            isStartOpenConnection = false;
            if (DbOptions.isAppOffline) {

            } else if (AppDatabase.arbDb.getCount("db", "IsView = 1") == 1) {
                openDefaultDatebase();
                return super.openConnection2();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc513", ex);
        }
        return result;
    }

    @Override
    public void showProgramAfterLogin() {
        super.showProgramAfterLogin();
        try {
            AppDatabase.defaultText = "";
            AppDatabase.defaultFactor = 1.0;
            AppContext.session = new AccountSession();
            if (LicenseManager.appType == 1) {
                if (SettingsActivity.isTestPrintersStartup)
                    new StartupDialog();
            }
            // On the first run, the balance reloads without offering an offline sync. After that,
            // it reloads only if showSyncOffline returns false.
            if (ArbGlobal.indexRunApp <= 1 || !showSyncOffline(this, true))
                reloadBalance("AfterLogin");
            refreshServer();
            addUserLog(UserLogAction.Login);
            // View changes must run on the UI thread. This code may be called from another thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        findViewById(R.id.linearLayoutSplash).setVisibility(View.GONE);
                        findViewById(R.id.linearLayoutMain).setVisibility(View.VISIBLE);
                        findViewById(R.id.layoutFavorites).setVisibility(View.VISIBLE);
                        restartBalance();
                        ServiceManager.bind();
                        if (DbOptions.isCashDrawerOn)
                            showMesDialog(R.string.mes_warning_fiscal_year_locked);
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc1003", ex);
                    }
                }
            });
            checkLastVersion();
            runOnUiThread(new Runnable() {
                public void run() {
                    if (SettingsActivity.isAutoBackup2)
                        backupAutoDate();
                    startLocation();
                }
            });

            saveLocation(0, "00000000-0000-0000-0000-000000000000");
            checkPathSize();
            checkHistoryBackup(2);
            permissionREAD_PHONE_STATE();
            if (DbOptions.indexRunActivity != -1)
                runOnUiThread(new Runnable() {
                    public void run() {
                        checkRunActivityStart();
                    }
                });
            AppDatabase.checkStartupState();
            showNewWhat(true);
            backupStartMonth();
            if (LicenseManager.appType == 1 || LicenseManager.appType == 11) {
                if (SettingsActivity.isActiveCallLog || SettingsActivity.isSaveCallLog)
                    startIncomingCall();
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    checkBackupMain();
                }
            });
            if (LicenseManager.appType == 1 || LicenseManager.appType == 12
                    || LicenseManager.appType == 11 || LicenseManager.appType == 14) {
                // Only rows with TaxSystem 0 are changed, so running this on every login updates
                // each branch at most once.
                if ((AppDatabase.branch.mode == 0) && DbOptions.maxRetries == 4 && AppDatabase.getSystemType(false) == 3
                        && !AppDatabase.branch.guid.equals("00000000-0000-0000-0000-000000000000")) {
                    String sq = "update Branchs set TaxSystem = 1, ModifiedDate = '" + AppDatabase.getDateTimeNow() + "' where TaxSystem = 0";
                    AppDatabase.getSql().execSQL(sq);
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1004", ex);
        }
    }

    @Override
    public void showStartHelp() {
        try {
            // The flag is cleared and saved before the help screen opens, so help appears only
            // once even if the app stops while it is showing.
            if (DbOptions.isStartHelp && LicenseManager.appType == 1) {
                DbOptions.isStartHelp = false;
                DbOptions.saveSettingsNow();
                startActivity(new Intent(this, HelpActivity.class));
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc515", ex);
        }
    }

    @Override
    public void saveLocation(final int index, final String guid) {
        // The base behaviour always runs. The location lookup below runs only when saving
        // locations is enabled.
        super.saveLocation(index, guid);
        if (!SettingsActivity.isSaveLocation)
            return;
        try {
            LocationHelper location = new LocationHelper();
            location.onLocation = new LocationHelper.LocationListener() {
                @Override
                public final void onLocation(final ArbClass.ArbTLocation loc) {
                    try {
                        saveLocation2(loc, index, guid);
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc753", ex);
                    }
                }
            };
            final LocationHelper locationHelper = location;
            // The location request is made on the UI thread. The result comes back through
            // onLocation and is then saved for the same index and guid.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        locationHelper.requestLocation(MainActivity.this);
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc753", ex);
                    }
                }
            });
        } catch (Exception ex) {
            ArbGlobal.addError("Acc753", ex);
        }
    }

    @Override
    public void setStyle(int style) {
        try {
            try {
                // The style is stored for the current user and again under a fixed shared key. The
                // inner catch lets reloadStyle run even if saving fails.
                DbOptions.dbMode = style;
                DbOptions.setIntOptionForUser(style, "styleIndex", DbOptions.getCurrentUserGuid());
                DbOptions.setIntOptionForUser(DbOptions.dbMode, "styleIndex", "00000000-0000-0000-0000-000000000000");
            } catch (Exception ex) {
                ArbGlobal.addError("Acc326", ex);
            }
            reloadStyle();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc246", ex);
        }
    }

    @Override
    public void showSetting() throws Exception {
        super.showSetting();
    	// For these program types, the host's IsSetting flag must allow access. If no matching
    	// host row exists, the default true lets the user in.
    	if (LicenseManager.appType == 2 || LicenseManager.appType == 3
    			|| LicenseManager.appType == 5) {
    		if (!AppDatabase.getHostsDb().getValueBool("Hosts", "IsSetting",
    				"GUID = '" + AppDatabase.hostGuid + "'", true)) {
    			AppDatabase.showMessage(R.string.mes_you_permission_access);
    			return;
    		}	
    	}
        // Settings open only if the licence also allows the "setting" view. Otherwise nothing
        // happens and no message is shown.
        if (LicenseManager.canView("setting"))
            showActivityReconnect(SettingMain.class);
    }

}
