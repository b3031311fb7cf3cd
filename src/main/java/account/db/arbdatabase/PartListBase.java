package account.db.arbdatabase;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbsqlserver.standin.ClientSqlStandIn;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the main screen: it opens the database, logs the user in, builds the panels of part
 * buttons the menu is made of, and opens the part a button stands for. The app's main screen
 * overrides the hooks (startPart, showProgram, setUser ...) and calls the base first.
 */
public abstract class PartListBase extends Activity2 {

	/**
	 * This screen is the app's main screen (set before onCreate).
	 */
	public boolean isMainActivity = false;
	/**
	 * The favourites panel may be shown.
	 */
	public boolean isEnableFAV = false;
	/**
	 * The management of the database connections while it is open.
	 */
	public DatabaseManagement databaseManagement;
	/**
	 * The servers of this device's database for the hosts and for other devices
	 * (DbOptions.isRunServerHosts, isRunServerSQL), closed with the screen.
	 */
	public ClientSqlStandIn hostsSQL;
	public ClientSqlStandIn serverSQL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isMainActivity) {
			AppDatabase.setMainScreen(this);
			AppGlobals.fileSyncer = this;
		}
	}

	// ------------------------------------------------------------------ database

	/**
	 * Opens the database: true when it is open and takes this app's version. Otherwise the
	 * user is told the app is too old, or is shown the connections to choose or add one.
	 */
	public boolean openConnection() {
		if (openConnection2() == ConnectionResult.Success) {
			return true;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (AppDatabase.isVersionLess) {
					showMesDialog(R.string.newer_version_is_available);
				} else {
					showDatabaseManagement(false, "");
				}
			}
		});
		return false;
	}

	/**
	 * Opens the database of AppDatabase.connection and loads its options and renamed texts.
	 * Error when it does not open, or when it asks for a newer app (AppDatabase.isVersionLess).
	 */
	public ConnectionResult openConnection2() {
		try {
			if (!AppDatabase.openConnection()) {
				showMes(R.string.meg_error_connecting_database);
				return ConnectionResult.Error;
			}
			DbOptions.reloadMemorySetting();
			AppDatabase.loadTranslations(AppDatabase.getDb());
			if (AppDatabase.isVersionLess) {
				return ConnectionResult.Error;
			}
			return ConnectionResult.Success;
		} catch (Exception ex) {
			ArbGlobal.addError("DB640", ex);
			return ConnectionResult.Error;
		}
	}

	/**
	 * Opens the database of the connection given.
	 */
	public boolean openDB(TConnection connection) {
		AppDatabase.connection = connection;
		return openConnection();
	}

	/**
	 * Brings the tables of the database up to date with this app (R.raw.update_mssql, the
	 * parts from the database's VersionCode on).
	 */
	public void startDB() {
		try {
			ArbDbSQL db = AppDatabase.getMainDb();
			ArbSQLClass.ConvertFile convert = db.typeSQL == TypeSQL.MSSQL ? ArbSQLClass.ConvertFile.None
					: db.typeSQL == TypeSQL.MySQL ? ArbSQLClass.ConvertFile.MssqlToMySQL : ArbSQLClass.ConvertFile.MssqlToSqlite;
			if (db.typeSQL == TypeSQL.ClientSQL || db.typeSQL == TypeSQL.Web) {
				return;
			}
			String[] version = DbOptions.getVersionInfo(db, "Options");
			db.updateFile(R.raw.update_mssql, arb.mhm.arbstandard.ArbConvert.StrToInt(version[1]), convert, true);
		} catch (Exception ex) {
			ArbGlobal.addError("DB641", ex);
		}
	}

	/**
	 * After the login: whether the server answers (AppDatabase.isServerOnline), and the servers
	 * of the local database this device runs for others when the options ask for them.
	 */
	public void refreshServer() {
		try {
			if (AppDatabase.dbConnection != null) {
				AppDatabase.isServerOnline = AppDatabase.dbConnection.checkConnect();
			}
			if (AppDatabase.isLocalDatabase()) {
				if (DbOptions.isRunServerSQL && serverSQL == null) {
					serverSQL = ClientSqlStandIn.start(openOrCreateDatabase("Database", MODE_PRIVATE, null), DbOptions.portSQL);
				}
				if (DbOptions.isRunServerHosts && hostsSQL == null) {
					hostsSQL = ClientSqlStandIn.start(openOrCreateDatabase("Database", MODE_PRIVATE, null), DbOptions.portHosts);
				}
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB642", ex);
		}
	}

	/**
	 * Backs up db at its time; the main screen adds its own backup.
	 */
	public void backupAutoTime(ArbDbSQL db) {
	}

	/**
	 * Sends the information of the device's files; the main screen starts it.
	 */
	public void uploadFileInfo() {
	}

	// ------------------------------------------------------------------ login

	/**
	 * Logs a user in: the user of the last login when DbOptions.isLoginUserAuto, the only user
	 * there is, else the one the user picks and whose password is given.
	 */
	public void showLogin() {
		try {
			final List<String> guids = new ArrayList<>();
			final List<String> names = new ArrayList<>();
			ArbDbCursor c = AppDatabase.getDb().rawQuery("select GUID, " + AppDatabase.getNameField() + " as Name, Password from Users where IsView = 1 order by Number");
			final List<String> passwords = new ArrayList<>();
			try {
				while (!c.isAfterLast()) {
					guids.add(c.getGuid("GUID"));
					names.add(c.getStr("Name"));
					passwords.add(c.getStr("Password"));
					c.moveToNext();
				}
			} finally {
				c.close();
			}
			if (guids.isEmpty()) {
				showMes(R.string.meg_error_in_the_database);
				return;
			}
			int last = guids.indexOf(DbOptions.lastLoginUserGuid);
			if (DbOptions.isLoginUserAuto && last >= 0) {
				loginUser(guids.get(last));
				return;
			}
			if (guids.size() == 1 && passwords.get(0).equals("")) {
				loginUser(guids.get(0));
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoginDialog(guids, names, passwords);
				}
			});
		} catch (Exception ex) {
			ArbGlobal.addError("DB643", ex);
		}
	}

	private void showLoginDialog(final List<String> guids, final List<String> names, final List<String> passwords) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(getLang(R.string.card_users));
		builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				askPassword(guids.get(which), passwords.get(which));
			}
		});
		builder.create().show();
	}

	private void askPassword(final String guid, final String password) {
		if (password.equals("")) {
			setUserAsync(guid);
			return;
		}
		final EditText edit = new EditText(this);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(edit);
		builder.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isPassword(edit.getText().toString().trim(), password)) {
					setUserAsync(guid);
				} else {
					showMes(R.string.mes_you_permission_access);
					showLogin();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * The password typed matches the one saved (Users.Password, encrypted).
	 */
	public static boolean isPassword(String typed, String saved) {
		return AppDatabase.encrypt(typed).trim().equals(saved.trim());
	}

	private void setUserAsync(final String guid) {
		new Thread() {
			@Override
			public void run() {
				loginUser(guid);
			}
		}.start();
	}

	/**
	 * Logs the user guid in with the options of the user's row (Users) and whether the user is
	 * an admin.
	 */
	public void loginUser(String guid) {
		ConfigRow row = new ConfigRow();
		boolean isAdmin = false;
		try {
			ArbDbCursor c = AppDatabase.getDb().rawQuery("select GUID, CostGUID, BranchGUID, StoreGUID, AlertPrice, BanPrice, MaxDiscRate, IsAdmin from Users where GUID = ?", guid);
			try {
				if (!c.isAfterLast()) {
					row.guid = c.getGuid("GUID");
					row.costGuid = c.getGuid("CostGUID");
					row.branchGuid = c.getGuid("BranchGUID");
					row.storeGuid = c.getGuid("StoreGUID");
					row.alertPriceLevel = c.getInt("AlertPrice");
					row.banPriceLevel = c.getInt("BanPrice");
					row.maxDiscount = c.getDouble("MaxDiscRate");
					isAdmin = c.getBool("IsAdmin");
				}
			} finally {
				c.close();
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB650", ex);
		}
		setUser(guid, row, "", isAdmin);
	}

	/**
	 * The user guid is logged in: the options of the user are read and the last login is
	 * saved. The main screen loads the user's session first and shows the program after.
	 */
	public void setUser(String guid, ConfigRow config, String imageName, boolean isCash) {
		try {
			AppDatabase.setUser(guid);
			DbOptions.lastLoginUserGuid = guid;
			DbOptions.reloadMemorySetting();
			DbOptions.saveSetting(this);
			AppDatabase.loadBranch();
			AppDatabase.loadCurrency();
		} catch (Exception ex) {
			ArbGlobal.addError("DB644", ex);
		}
	}

	/**
	 * The user logs out: the options of the user are dropped and the login shows again.
	 */
	public void logout() {
		try {
			AppDatabase.setUser(AppDatabase.GUID_ZERO);
			DbOptions.clearMemorySetting();
			DbOptions.reloadMemorySetting();
			showLogin();
		} catch (Exception ex) {
			ArbGlobal.addError("DB645", ex);
		}
	}

	/**
	 * Writes a row of the user log (UserStatus) when the log is on (option isUserStatus).
	 */
	public void addUserLog(UserLogAction action) {
		try {
			if (!DbOptions.useLocalCache) {
				return;
			}
			ArbDbStatement st = AppDatabase.getDb().compileStatement("insert into UserStatus (GUID, UserGUID, Type, DeviceID, DateTime) values (?, ?, ?, ?, ?)");
			st.bindGuid(1, ArbSQLGlobal.newGuid());
			st.bindGuid(2, AppDatabase.userGuid);
			st.bindInt(3, action.ordinal());
			st.bindInt(4, AppDatabase.getDeviceId());
			st.bindDateTime(5, AppDatabase.getDateTimeNow());
			st.executeInsert();
		} catch (Exception ex) {
			ArbGlobal.addError("DB646", ex);
		}
	}

	/**
	 * After the login: the startup checks, and the demo banner while the app runs unlicensed.
	 */
	public void showProgramAfterLogin() {
		AppDatabase.checkStartupState();
		if (AppSettings.isUnlicensed()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setDemo();
				}
			});
		}
	}

	/**
	 * Shows the program once the database is open: the login.
	 */
	public void showProgram() {
		showLogin();
	}

	// ------------------------------------------------------------------ parts

	/**
	 * Rebuilds the parts of the main menu.
	 */
	@Override
	public void restartButtonMain() {
		startPart();
	}

	/**
	 * Builds the panels of part buttons for the app type; the main screen does.
	 */
	public void startPart() {
	}

	/**
	 * A panel has something to show: one of its ids is neither "" nor "-".
	 */
	public boolean checkPartMain(String[] ids) {
		if (ids == null) {
			return false;
		}
		for (String id : ids) {
			if (id != null && !id.equals("") && !id.equals("-")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A panel of part buttons under a title: one button per id with its label and icon (0 for
	 * none); "" ids are left out and "-" starts a new row. A button opens its part
	 * (clickPart). isVertical puts one button per row.
	 */
	public View getPartMain(CharSequence title, String[] ids, String[] labels, int[] icons, boolean isVertical) {
		LinearLayout part = new LinearLayout(this);
		part.setOrientation(LinearLayout.VERTICAL);
		try {
			TextView titleText = new TextView(this);
			titleText.setText(title);
			AppDatabase.setTextFont(titleText);
			part.addView(titleText);
			LinearLayout row = null;
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				if (id == null || id.equals("")) {
					continue;
				}
				if (id.equals("-")) {
					row = null;
					continue;
				}
				if (row == null || isVertical) {
					row = new LinearLayout(this);
					row.setOrientation(LinearLayout.HORIZONTAL);
					part.addView(row);
				}
				Button button = new Button(this);
				button.setText(labels[i]);
				button.setGravity(Gravity.CENTER);
				if (icons != null && i < icons.length && icons[i] != 0) {
					button.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
				}
				AppDatabase.setTextFont(button);
				MenuPart menuPart = new MenuPart();
				menuPart.id = id;
				menuPart.name = labels[i];
				button.setOnClickListener(new PartClickListener(menuPart));
				row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB647", ex);
		}
		return part;
	}

	/**
	 * A panel of part buttons without icons.
	 */
	public View getPartMainButton(CharSequence title, String[] ids, String[] labels, boolean isVertical) {
		return getPartMain(title, ids, labels, null, isVertical);
	}

	public final class PartClickListener implements View.OnClickListener {
		public final MenuPart part;

		public PartClickListener(MenuPart part) {
			this.part = part;
		}

		@Override
		public void onClick(View v) {
			clickPart(part);
		}
	}

	/**
	 * A part was clicked: the screen it opens is told which one (favourites). The main screen
	 * opens it.
	 */
	public boolean clickPart(MenuPart part) {
		AppDatabase.lastPart = part;
		return true;
	}

	/**
	 * The favourites panel was emptied; the main screen shows the parts again.
	 */
	public void removeAfterFav() {
	}

	// ------------------------------------------------------------------ screens of the main menu

	public void showStartHelp() {
	}

	public void showNewWhat(boolean isShowProgram) {
	}

	/**
	 * The database holds demo data; the main screen shows its banner.
	 */
	public void setDemo() {
	}

	public void startDemoDB(PartListBase activity) {
	}

	/**
	 * The default accounts are in place; isDoNotReLoad keeps the parts as they are.
	 */
	public void startAccountDef(boolean isDoNotReLoad) {
		if (!isDoNotReLoad) {
			restartButtonMain();
		}
	}

	/**
	 * Opens the settings (the main screen checks the host and the permission after): the
	 * database has to answer.
	 */
	public void showSetting() throws Exception {
		if (!AppDatabase.checkConnection()) {
			throw new Exception("No connection to the database");
		}
	}

	/**
	 * Opens the constants of the settings from a screen.
	 */
	public void openSettingConstants(DbActivity activity) {
		activity.hideKeyboard();
	}

	public void showSettingFolder(BaseActivity activity) {
		activity.hideKeyboard();
	}

	public void showStyle(View view) {
	}

	/**
	 * The style (DbOptions.dbMode) is chosen; the main screen saves it.
	 */
	public void setStyle(int style) {
	}

	/**
	 * Colours and direction of the main screen after the style or the language changed.
	 */
	public void reloadStyle() {
		setLayoutColorAndLang();
	}

	public void reloadLang() {
		setLayoutMainLang();
	}

	/**
	 * The language chosen in the settings: the user's texts are read again and the parts show
	 * them.
	 */
	public void reloadLanguageLayout() {
		AppDatabase.languageUser = AppDatabase.getLanguage(AppSettings.currentUser.language);
		setLayoutMainLang();
		restartButtonMain();
	}

	/**
	 * Reads the renamed texts of the database again.
	 */
	public void reloadLanguageDB() {
		AppDatabase.loadTranslations(AppDatabase.getDb());
	}

	/**
	 * Renames the default rows of the tables into the user's language: reads the renamed texts
	 * again (isAll) so the rows show them.
	 */
	public void changeLanguageTable1All(boolean isAll, boolean isAccounts) {
		reloadLanguageDB();
	}

	public void changeLanguageTable1Demo() {
		reloadLanguageDB();
	}

	public void setStartLang() {
	}

	/**
	 * Turns the screen between landscape and portrait and saves it.
	 */
	public void setScreenRotate(View v) {
		DbOptions.isScreenLandscape = !DbOptions.isScreenLandscape;
		DbOptions.saveSetting(this);
		setRequestedOrientation(DbOptions.isScreenLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Read-only when the database or the options say so.
	 */
	public void reloadSecurity() {
		AppDatabase.isReadOnly = DbOptions.readOnly;
		AppGlobals.readOnlyMode = DbOptions.readOnly;
	}

	/**
	 * Shows the user logged in as the title of the main screen. imageName names the user's
	 * picture, which the main layout has no place for.
	 */
	public void setStatusMain(String imageName) {
		try {
			final String name = AppDatabase.getDb().getValueStr("Users", AppDatabase.getNameField(), "GUID = '" + AppDatabase.userGuid.replace("'", "''") + "'", "");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle(name);
				}
			});
		} catch (Exception ex) {
			ArbGlobal.addError("DB648", ex);
		}
	}

	public void showMenu(View v) {
	}

	public void clickPrinter() {
	}

	/**
	 * The balances the main screen shows changed (for the account guid).
	 */
	@Override
	public void reloadBalance(String guid) {
	}

	/**
	 * Saves where the device is (index of the point, GUID of what it is for); the main screen
	 * looks the location up.
	 */
	public void saveLocation(int index, String guid) {
	}

	public void syncInActivity(BaseActivity activity) {
	}

	// ------------------------------------------------------------------ the app

	public void restartApp() {
		try {
			startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
			closeAll();
		} catch (Exception ex) {
			ArbGlobal.addError("DB649", ex);
		}
	}

	public void closeAll() {
		super.finish();
	}

	public void permissionCAMERA() {
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 23);
		}
	}
}
