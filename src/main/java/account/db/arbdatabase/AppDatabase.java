package account.db.arbdatabase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.main.AppSettings;

import arb.mhm.arbactivity.ArbLang;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbAES;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInfo;

import com.taldavik.menu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's open databases and what goes with them: the main screen, the connection in use, the
 * user, host, branch and currency, the language of the texts, and the database helpers every
 * screen calls (numbers, codes, uniqueness, stock, currency, messages).
 * <p>
 * arbDb (also localDb) is the local SQLite file "Database": it holds the list of connections
 * (table db) and, when the connection is SQLite2, the data too. The main database is the one
 * opened from {@link #connection}; while the app works offline (isOffline) the working database
 * is the offline copy (AppGlobals.offlineDb).
 */
public class AppDatabase {

	public static final String GUID_ZERO = "00000000-0000-0000-0000-000000000000";

	// ------------------------------------------------------------------ the main screen

	/**
	 * The main screen in its roles (all set by {@link #setMainScreen}).
	 */
	public static DbConfig activity;
	public static DbConfig config;
	public static DbConfig dbConfig;
	public static BaseActivity baseActivity;
	public static BaseActivity mainActivity;
	public static PartListBase mainScreen;
	public static PartListBase settingsHelper;
	public static PartListBase appRestarter;
	/**
	 * The session of the user logged in (the main screen logs out).
	 */
	public static PartListBase session;
	public static Context context;

	/**
	 * The part of the main menu clicked last; the screen it opens is told (favourites).
	 */
	public static MenuPart lastPart = new MenuPart();

	public static void setMainScreen(PartListBase screen) {
		activity = screen;
		config = screen;
		dbConfig = screen;
		baseActivity = screen;
		mainActivity = screen;
		mainScreen = screen;
		settingsHelper = screen;
		appRestarter = screen;
		session = screen;
		context = screen;
		AppGlobals.mainScreen = screen;
		AppGlobals.dbConfig = screen;
		AppGlobals.context = screen;
		AppGlobals.permissions = screen;
		AppGlobal.hostActivity = screen;
	}

	// ------------------------------------------------------------------ connections

	/**
	 * The local file "Database"; localDb is the same database (set by initDatabase).
	 */
	public static ArbDbSQL arbDb;
	public static ArbDbSQL localDb;
	/**
	 * The connection chosen (table db, DatabaseManagement, openClientDatebase): the local file
	 * until another is chosen.
	 */
	public static TConnection connection = localConnection();
	/**
	 * The connection that is open, under every name the app reads it; null while none is
	 * (set by openConnection).
	 */
	public static TConnection connectionSetting;
	public static TConnection connectionSettings;
	public static TConnection database;
	public static TConnection dbClient;
	public static TConnection sqlClass;
	public static TConnection sqlClient;

	/**
	 * The server of the connection that is open.
	 */
	public static final class ServerConfig {
		public String address = "";
	}

	public static ServerConfig serverConfig = new ServerConfig();

	/**
	 * The local SQLite file "Database".
	 */
	public static TConnection localConnection() {
		TConnection con = new TConnection(0);
		con.type = TypeSQL.SQLite2;
		con.database = "Database";
		return con;
	}
	/**
	 * The server's database when the connection is not SQLite2, null otherwise.
	 */
	public static ArbDbSQL dbConnection;
	/**
	 * The database of the hosts (waiters, delivery and catalogue devices): the main database
	 * unless a separate one is opened; the offline copy while working offline.
	 */
	public static ArbDbSQL hostsDb;
	private static ArbDbSQL mainDb;

	public static String databaseName = "";
	public static boolean isServerOnline = false;
	public static boolean isRemote = false;
	public static boolean isOffline = false;
	public static boolean offlineConnection = false;
	public static boolean hasOfflineSupport = false;
	public static boolean isOnlineOnly = false;
	public static boolean isSyncFromMainOnly = false;
	public static boolean syncEnabled = false;
	public static boolean skipSync = false;
	public static boolean disableFast = false;
	public static boolean isReadOnly = false;
	public static boolean isRestricted = false;
	public static boolean isLocked = false;
	public static boolean isPosted = true;
	public static boolean exitConfirmed = false;
	public static String progressValue = "";
	public static double statusText = 0;

	/**
	 * Version floors. minVersionCode is -1 until a database is open: no menu part opens until
	 * the lowest app version the database takes (its VersionMini) is known and met.
	 */
	public static int minVersionCode = -1;
	public static boolean forceVersionCheck = false;
	public static boolean isForceCheck = false;
	public static boolean isVersionLess = false;
	public static String serverVersion = "";
	public static int appVersion = 0;
	public static int appCode = 0;

	/**
	 * The local database is open: localDb is the same database.
	 */
	public static void initDatabase() {
		localDb = arbDb;
		if (mainDb == null) {
			mainDb = arbDb;
		}
	}

	/**
	 * Opens the database of {@link #connection} (the local file when it is not set or is SQLite2
	 * naming no other file)
	 * and loads what the app keeps of it. False when it does not open.
	 */
	public static boolean openConnection() {
		try {
			TConnection con = connection;
			ArbDbSQL db;
			if (con == null || con.type == TypeSQL.SQLite2) {
				if (arbDb == null) {
					arbDb = new ArbDbSQL(context, "Database", false);
					if (!arbDb.open()) {
						return false;
					}
				}
				db = arbDb;
				// Another SQLite row of table db is a file of its own, made from the schema on its
				// first open as the start makes "Database".
				if (con != null && !con.database.equals("") && !con.database.equals(arbDb.connection.database)) {
					db = new ArbDbSQL(context, con, false);
					if (!db.open()) {
						return false;
					}
					if (!db.checkOptionsExists()) {
						db.executeFile(R.raw.tables_db, ArbSQLClass.ConvertFile.None);
						db.execSQL(" insert into Options ( key, Name) values ('Version', 'data')");
					}
				}
				con = db.connection;
				dbConnection = null;
			} else {
				db = new ArbDbSQL(context, con, false);
				if (!db.open()) {
					isServerOnline = false;
					return false;
				}
				dbConnection = db;
			}
			if (mainDb != null && mainDb != arbDb && mainDb != db) {
				mainDb.close();
			}
			setOpenDatabase(db, con);
			loadDatabaseInfo();
			return true;
		} catch (Exception ex) {
			ArbGlobal.addError("DB700", ex);
			return false;
		}
	}

	/**
	 * Makes db the main database and con the open connection under all its names.
	 */
	public static void setOpenDatabase(ArbDbSQL db, TConnection con) {
		mainDb = db;
		hostsDb = db;
		connectionSetting = con;
		connectionSettings = con;
		database = con;
		dbClient = con;
		sqlClass = con;
		sqlClient = con;
		serverConfig = new ServerConfig();
		serverConfig.address = con.server;
		databaseName = con.database;
		isServerOnline = con.type != TypeSQL.SQLite2;
		isRemote = isServerOnline;
		AppGlobals.connection = con;
		AppGlobals.database = con;
		AppGlobals.mainDb = db;
		AppGlobals.masterDb = arbDb;
		AppGlobals.serverDb = con;
	}

	/**
	 * Reads the version floors, the host, the branch and the currency of the open database.
	 */
	public static void loadDatabaseInfo() {
		try {
			loadVersion(getMainDb(), ArbGlobal.getVersionCode(context));
		} catch (Exception ex) {
			ArbGlobal.addError("DB701", ex);
		}
		loadHost();
		loadBranch();
		loadCurrency();
	}

	/**
	 * The version floors of the database against this app's version code: minVersionCode is
	 * the database's VersionMini (0 when it sets none), serverVersion its VersionCode,
	 * DbOptions.versionLow the lowest app version the server takes (VersionAppMini). An app older than
	 * the database's floor is isVersionLess, and the newer-version dialog is forced.
	 */
	public static void loadVersion(ArbDbSQL db, int versionCode) throws Exception {
		String[] version = DbOptions.getVersionInfo(db, "Options");
		appVersion = versionCode;
		serverVersion = version[1];
		minVersionCode = ArbConvert.StrToInt(version[2]);
		DbOptions.versionLow = ArbConvert.StrToInt(version[3]);
		isVersionLess = minVersionCode > versionCode;
		forceVersionCheck = isVersionLess;
	}

	public static boolean checkConnection() {
		try {
			ArbDbSQL db = getDb();
			return db != null && db.checkConnect();
		} catch (Exception ex) {
			ArbGlobal.addError("DB702", ex);
			return false;
		}
	}

	/**
	 * The database answers; otherwise the screen is told.
	 */
	public static boolean checkConnection(BaseActivity screen) {
		if (checkConnection()) {
			return true;
		}
		if (screen != null) {
			screen.showMes(R.string.meg_error_connecting_database);
		}
		return false;
	}

	public static boolean isConnected() {
		return checkConnection();
	}

	public static boolean isConnected(BaseActivity screen) {
		return checkConnection(screen);
	}

	public static boolean connectDatabase(BaseActivity screen) {
		return checkConnection(screen);
	}

	public static boolean openConnection(BaseActivity screen) {
		return checkConnection(screen);
	}

	public static boolean isDatabaseReady(BaseActivity screen) {
		return checkConnection(screen);
	}

	public static boolean canSave(BaseActivity screen) {
		return checkConnection(screen);
	}

	/**
	 * Opens the connection again after it failed (for the screen).
	 */
	public static void resetConnection(BaseActivity screen) {
		try {
			ArbDbSQL db = getDb();
			if (db != null && !db.checkConnect()) {
				screen.showMes(R.string.meg_error_connecting_database);
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB703", ex);
		}
	}

	public static void resetDatabase(BaseActivity screen) {
		resetConnection(screen);
	}

	/**
	 * Tells the screen that saving failed.
	 */
	public static void reportError(BaseActivity screen) {
		screen.showMes(R.string.meg_error_saving);
	}

	/**
	 * The database the app works on: the offline copy while working offline, else the main one.
	 */
	public static ArbDbSQL getDb() {
		if (isOffline && AppGlobals.offlineDb != null) {
			return AppGlobals.offlineDb;
		}
		return getMainDb();
	}

	/**
	 * The main database (of the connection), the local file while none is open, the offline copy
	 * while working offline (the sync reaches the server through AppGlobals.getRemoteDb).
	 */
	public static ArbDbSQL getMainDb() {
		if (isOffline && AppGlobals.offlineDb != null) {
			return AppGlobals.offlineDb;
		}
		return mainDb != null ? mainDb : arbDb;
	}

	/**
	 * The offline copy when one is open, else the main database.
	 */
	public static ArbDbSQL getLocalDb() {
		return AppGlobals.offlineDb != null ? AppGlobals.offlineDb : getMainDb();
	}

	public static ArbDbSQL getLocalDB() {
		return getLocalDb();
	}

	/**
	 * The database the POS reads its materials from: the offline copy while working offline, else
	 * the main one.
	 */
	public static ArbDbSQL getServerDb() {
		return getDb();
	}

	public static ArbDbSQL getHostsDb() {
		return hostsDb != null && !isOffline ? hostsDb : getDb();
	}

	public static ArbDbSQL getSqlClient() {
		return dbConnection != null ? dbConnection : getMainDb();
	}

	public static ArbDbSQL getMainDB() {
		return getMainDb();
	}

	public static ArbDbSQL mainDb() {
		return getMainDb();
	}

	public static ArbDbSQL getSql() {
		return getMainDb();
	}

	public static ArbDbSQL getSqlDb() {
		return getMainDb();
	}

	public static ArbDbSQL getSqlConnection() {
		return getMainDb();
	}

	public static ArbDbSQL getDbConfig() {
		return getMainDb();
	}

	public static ArbDbSQL getDatabase() {
		return getDb();
	}

	public static ArbDbSQL db() {
		return getDb();
	}

	public static ArbDbSQL database() {
		return getDb();
	}

	public static ArbDbSQL getInstance() {
		return getDb();
	}

	public static ArbDbSQL getConnection() {
		return getDb();
	}

	public static ArbDbSQL i() {
		return getDb();
	}

	public static ArbDbSQL getReadDb() {
		return getDb();
	}

	public static ArbDbSQL readDb() {
		return getDb();
	}

	public static ArbDbSQL getReadDatabase() {
		return getDb();
	}

	public static ArbDbSQL getReadableDb() {
		return getDb();
	}

	public static ArbDbSQL getDbRead() {
		return getDb();
	}

	public static ArbDbSQL getDbReadOnly() {
		return getDb();
	}

	public static ArbDbSQL getQueryDb() {
		return getDb();
	}

	public static ArbDbSQL getReportDb() {
		return getDb();
	}

	public static ArbDbSQL getPosDb() {
		return getDb();
	}

	public static ArbDbSQL getDataDb() {
		return getDb();
	}

	public static ArbDbSQL getAccountsDb() {
		return getDb();
	}

	public static ArbDbSQL getConfigDb() {
		return getDb();
	}

	public static ArbDbSQL getSettingsDb() {
		return getDb();
	}

	public static ArbDbSQL getSecondaryDb() {
		return getDb();
	}

	public static ArbDbSQL getCustomersDatabase() {
		return getDb();
	}

	public static String getDatabaseName() {
		return databaseName;
	}

	public static String getServerName() {
		return connectionSetting == null ? "" : connectionSetting.server;
	}

	public static boolean isLocalDatabase() {
		return connectionSetting == null || connectionSetting.type == TypeSQL.SQLite2;
	}

	public static boolean isLocalMode() {
		return isLocalDatabase() || isOffline;
	}

	public static boolean isServer() {
		return isServerOnline;
	}

	/**
	 * The database the sync information is kept in: the offline copy.
	 */
	public static ArbDbSQL getSyncInfo() {
		return AppGlobals.offlineDb;
	}

	/**
	 * The first number of query's first row, 0 when there is none; values are bound to the ?s.
	 */
	public static int queryInt(ArbDbSQL db, String sql, String... args) throws Exception {
		ArbDbCursor cursor = db.rawQuery(sql, args);
		try {
			return cursor.isAfterLast() ? 0 : cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	private static String queryStr(ArbDbSQL db, String sql, String... args) throws Exception {
		ArbDbCursor cursor = db.rawQuery(sql, args);
		try {
			return cursor.isAfterLast() ? "" : cursor.getStr(0);
		} finally {
			cursor.close();
		}
	}

	private static String where(String condition) {
		return (condition == null || condition.trim().equals("")) ? "" : " where " + condition;
	}

	// ------------------------------------------------------------------ user, host, branch

	public static String userGuid = GUID_ZERO;
	/**
	 * The user whose options are read when it is not the all-zero GUID (DbOptions).
	 */
	public static String activeUserGuid = GUID_ZERO;
	public static String userGUID = GUID_ZERO;
	public static String currentUserGuid = GUID_ZERO;

	/**
	 * The user logged in, under every name the app reads it.
	 */
	public static void setUser(String guid) {
		userGuid = guid;
		userGUID = guid;
		currentUserGuid = guid;
		AppGlobals.userGuid = guid;
		AppGlobals.currentUserGuid = guid;
		syncOwner.ownerGuid = guid;
	}

	/**
	 * The owner the rows synced from this device are saved under: the user logged in.
	 */
	public static final class SyncOwner {
		public String ownerGuid = GUID_ZERO;
	}

	public static SyncOwner syncOwner = new SyncOwner();

	/**
	 * Text and factor of the session's defaults (reset at each login).
	 */
	public static String defaultText = "";
	public static double defaultFactor = 1;

	public static String getUserGuid() {
		return userGuid;
	}

	/**
	 * This device as a host (Hosts.GUID = DbOptions.deviceGUID), and the POS patterns it
	 * serves.
	 */
	public static String hostGuid = GUID_ZERO;
	public static String localHostGuid = GUID_ZERO;
	public static String posGuid = GUID_ZERO;
	public static String pos2Guid = GUID_ZERO;
	public static String posGuid1 = GUID_ZERO;
	public static String posGuid2 = GUID_ZERO;
	public static String patternsGuid1 = GUID_ZERO;
	public static String patternsGuid2 = GUID_ZERO;
	public static String waiterPos1GUID = GUID_ZERO;
	public static String waiterPos2GUID = GUID_ZERO;
	public static boolean waiterPosEnabled = false;

	public static void loadHost() {
		try {
			String first = GUID_ZERO;
			String second = GUID_ZERO;
			String host = GUID_ZERO;
			ArbDbCursor cursor = getHostsDb().rawQuery("select GUID, PosPatternsGUID, PosPatterns2GUID from Hosts where GUID = ?", DbOptions.deviceGUID);
			try {
				if (!cursor.isAfterLast()) {
					host = cursor.getGuid("GUID");
					first = cursor.getGuid("PosPatternsGUID");
					second = cursor.getGuid("PosPatterns2GUID");
				}
			} finally {
				cursor.close();
			}
			// A device with no Hosts row of its own sells on the POS pattern of its settings.
			if (host.equals(GUID_ZERO)) {
				first = acc.app.accapp.SettingsActivity.posPatternsDef;
			}
			setPatterns(host, first, second);
		} catch (Exception ex) {
			ArbGlobal.addError("DB704", ex);
		}
	}

	/**
	 * The host and the GUIDs of its first and second POS pattern, under every name read.
	 */
	public static void setPatterns(String host, String first, String second) {
		hostGuid = host;
		localHostGuid = host;
		posGuid = first;
		posGuid1 = first;
		patternsGuid1 = first;
		waiterPos1GUID = first;
		pos2Guid = second;
		posGuid2 = second;
		patternsGuid2 = second;
		waiterPos2GUID = second;
		waiterPosEnabled = !first.equals(GUID_ZERO) || !second.equals(GUID_ZERO);
	}

	/**
	 * Name, addresses, numbers and images of a company or branch as printed on documents.
	 */
	public static final class CompanyInfo {
		public String guid = GUID_ZERO;
		public String code = "";
		public String name = "";
		public String displayName = "";
		public String address = "";
		public String displayAddress = "";
		public String notes = "";
		public String displayNotes = "";
		public String buildingNumber = "";
		public String street = "";
		public String district = "";
		public String city = "";
		public String region = "";
		public String country = "";
		public String postalCode = "";
		public String poBox = "";
		public String additionalNumber = "";
		public String commercialRegister = "";
		public String vatNumber = "";
		/**
		 * Phase of the e-invoicing integration of the branch (1 or 2), 0 for none.
		 */
		public int integrationCode = 0;
		public String phone = "";
		public String mobile = "";
		public String fax = "";
		public String email = "";
		public String website = "";
		public String logoImageGuid = GUID_ZERO;
		public String headerImageGuid = GUID_ZERO;
		public String footerImageGuid = GUID_ZERO;
		public String secondaryLogoImageGuid = GUID_ZERO;
		public String signatureImageGuid = GUID_ZERO;
		public int taxSystem = 0;
		/**
		 * 0 while the record is not loaded, 1 once read from Branchs.
		 */
		public int mode = 0;
		/**
		 * The text shown for the app (customer screens, display).
		 */
		public String text = "";

		void read(ArbDbCursor c, boolean isLatin) throws Exception {
			guid = c.getGuid("GUID");
			code = c.getStr("Code");
			name = c.getStr(isLatin ? "LatinName" : "Name");
			if (name.equals("")) {
				name = c.getStr("Name");
			}
			displayName = c.getStr(isLatin ? "CompanyLatinInfo" : "CompanyInfo");
			if (displayName.equals("")) {
				displayName = name;
			}
			address = c.getStr("Address");
			displayAddress = address;
			notes = c.getStr("Notes");
			displayNotes = c.getStr(isLatin ? "PrintLatinInfo" : "PrintInfo");
			buildingNumber = c.getStr("BuildingNo");
			street = c.getStr("StreetName");
			district = c.getStr("District");
			city = c.getStr("City");
			country = c.getStr("Country");
			commercialRegister = c.getStr("CommercialRegistry");
			vatNumber = c.getStr("VatNumber");
			if (vatNumber.equals("")) {
				vatNumber = c.getStr("TaxNumber");
			}
			phone = c.getStr("Phone");
			mobile = c.getStr("Mobile");
			email = c.getStr("Email");
			website = c.getStr("WebUrl");
			logoImageGuid = c.getGuid("Photo00GUID");
			headerImageGuid = c.getGuid("Photo01GUID");
			footerImageGuid = c.getGuid("Photo02GUID");
			secondaryLogoImageGuid = c.getGuid("ScreenGUID");
			taxSystem = c.getInt("TaxSystem");
			text = displayName;
			mode = 1;
		}
	}

	/**
	 * primary is the company (its first branch), secondary the branch in use; branch,
	 * branchInfo, companyInfo and appInfo are the same records under the names they are read.
	 */
	public static CompanyInfo primary = new CompanyInfo();
	public static CompanyInfo secondary = new CompanyInfo();
	public static CompanyInfo companyInfo = primary;
	public static CompanyInfo appInfo = primary;
	public static CompanyInfo branch = secondary;
	public static CompanyInfo branchInfo = secondary;

	/**
	 * The branch of this session.
	 */
	public static final class Session {
		public static String branchGuid = GUID_ZERO;
	}

	/**
	 * Defaults of the open database.
	 */
	public static final class Defaults {
		/**
		 * GUID of the default currency.
		 */
		public static String guid = GUID_ZERO;
	}

	public static String getBranchGuid() {
		return Session.branchGuid;
	}

	/**
	 * Reads the company (the branch with the lowest number) and the branch in use: the host's
	 * branch, else the user's, else the company. The tax system of the branch goes to config.
	 */
	public static void loadBranch() {
		try {
			boolean isLatin = isLatinMode();
			CompanyInfo company = new CompanyInfo();
			CompanyInfo current = new CompanyInfo();
			ArbDbSQL db = getDb();
			ArbDbCursor c = db.rawQuery("select * from Branchs order by Number");
			try {
				if (!c.isAfterLast()) {
					company.read(c, isLatin);
				}
			} finally {
				c.close();
			}
			String branchGuid = queryStr(db, "select BranchGUID from Hosts where GUID = ?", hostGuid);
			if (branchGuid.equals("") || branchGuid.equals(GUID_ZERO)) {
				branchGuid = queryStr(db, "select BranchGUID from Users where GUID = ?", userGuid);
			}
			if (!branchGuid.equals("") && !branchGuid.equals(GUID_ZERO)) {
				c = db.rawQuery("select * from Branchs where GUID = ?", branchGuid);
				try {
					if (!c.isAfterLast()) {
						current.read(c, isLatin);
					}
				} finally {
					c.close();
				}
			}
			if (current.mode == 0) {
				current = company;
			}
			primary = company;
			companyInfo = company;
			appInfo = company;
			secondary = current;
			branch = current;
			branchInfo = current;
			Session.branchGuid = current.guid;
			if (config != null) {
				config.taxSystem = current.taxSystem;
				config.branchGuid = current.guid;
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB705", ex);
		}
	}

	// ------------------------------------------------------------------ currency

	public static final class CurrencyInfo {
		public String guid = GUID_ZERO;
		public String code = "";
		public String name = "";
		public double value = 1;
		public double precision = 0;
	}

	public static CurrencyInfo defaultCurrency = new CurrencyInfo();
	public static CurrencyInfo defCurrency = defaultCurrency;
	public static CardRecord currency = new CardRecord(0);

	/**
	 * The default currency (Currency.IsDef = 1).
	 */
	public static void loadCurrency() {
		try {
			CurrencyInfo info = new CurrencyInfo();
			ArbDbCursor c = getDb().rawQuery("select GUID, Code, Name, LatinName, CurrencyVal, PartPrecision from Currency where IsDef = 1");
			try {
				if (!c.isAfterLast()) {
					info.guid = c.getGuid("GUID");
					info.code = c.getStr("Code");
					info.name = c.getStr(isLatinMode() ? "LatinName" : "Name");
					info.value = c.getDouble("CurrencyVal");
					info.precision = c.getDouble("PartPrecision");
				}
			} finally {
				c.close();
			}
			defaultCurrency = info;
			defCurrency = info;
			Defaults.guid = info.guid;
			CardRecord record = new CardRecord(0);
			record.code = info.code;
			record.name = info.name;
			currency = record;
			AppGlobals.currencyGuid = info.guid;
			AppGlobals.defaultCurrencyName = info.name;
		} catch (Exception ex) {
			ArbGlobal.addError("DB706", ex);
		}
	}

	public static boolean isLocalCurrency(String currencyGuid) {
		return currencyGuid == null || currencyGuid.equals(GUID_ZERO) || currencyGuid.equalsIgnoreCase(defaultCurrency.guid);
	}

	/**
	 * The rate of the currency on the date: the latest bulletin (CurrencyBulletin) on or before
	 * it, else the currency's own value; 1 for the local currency.
	 */
	public static double getCurrencyRate(String currencyGuid, String date) {
		try {
			if (isLocalCurrency(currencyGuid)) {
				return 1;
			}
			ArbDbCursor c = getDb().rawQuery("select CurrencyVal from CurrencyBulletin where CurrencyGUID = ? and Date <= ? order by Date desc", currencyGuid, date);
			try {
				if (!c.isAfterLast() && c.getDouble(0) != 0) {
					return c.getDouble(0);
				}
			} finally {
				c.close();
			}
			c = getDb().rawQuery("select CurrencyVal from Currency where GUID = ?", currencyGuid);
			try {
				if (!c.isAfterLast() && c.getDouble(0) != 0) {
					return c.getDouble(0);
				}
			} finally {
				c.close();
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB707", ex);
		}
		return 1;
	}

	/**
	 * A price in the currency at rate, in the local currency.
	 */
	public static double convertCurrency(String currencyGuid, double price, double rate) {
		if (isLocalCurrency(currencyGuid) || rate == 0) {
			return price;
		}
		return price * rate;
	}

	public static double toLocalCurrency(String currencyGuid, double price, double rate) {
		return convertCurrency(currencyGuid, price, rate);
	}

	/**
	 * A local price in the currency, at today's rate.
	 */
	public static double toCurrencyPrice(String currencyGuid, double price) {
		if (isLocalCurrency(currencyGuid)) {
			return price;
		}
		double rate = getCurrencyRate(currencyGuid, getDateNow());
		return rate == 0 ? price : price / rate;
	}

	/**
	 * The price in the price list of the bill (its currency).
	 */
	public static double calcPriceForList(String currencyGuid, double price) {
		return toCurrencyPrice(currencyGuid, price);
	}

	/**
	 * The value rounded to the smallest part of the currency (PartPrecision, e.g. 0.01).
	 */
	public static double roundCurrency(String currencyGuid, double value) {
		try {
			double precision = isLocalCurrency(currencyGuid) ? defaultCurrency.precision
					: getDb().getValueDouble("Currency", "PartPrecision", "GUID = '" + currencyGuid.replace("'", "''") + "'", 0);
			if (precision <= 0) {
				return value;
			}
			return Math.round(value / precision) * precision;
		} catch (Exception ex) {
			ArbGlobal.addError("DB708", ex);
			return value;
		}
	}

	// ------------------------------------------------------------------ amounts and taxes

	public static final double ZERO = 0.000001;

	public static boolean isZero(double value) {
		return value < ZERO && value > -ZERO;
	}

	public static boolean isZeroDiff(double value) {
		return isZero(value);
	}

	public static boolean isZeroDifference(double value) {
		return isZero(value);
	}

	/**
	 * Zero to a thousandth (differences of values multiplied by 1000).
	 */
	public static boolean isNearZero(double value) {
		return value < 1 && value > -1;
	}

	public static boolean allowNegative(double qty) {
		return !(qty < 0) || DbOptions.isMenuOpen;
	}

	/**
	 * The percentage value is of total (0 when total is 0).
	 */
	public static double percentOf(double total, double value) {
		return total == 0 ? 0 : value / total;
	}

	/**
	 * The tax amount of a price at rate percent.
	 */
	public static double calcTax(double price, double rate) {
		return price * rate / 100;
	}

	public static double computeTaxAmount(double amount, double rate) {
		return calcTax(amount, rate);
	}

	/**
	 * The rate percent that tax is of value.
	 */
	public static double calcVatPercent(double value, double tax) {
		return value == 0 ? 0 : tax * 100 / value;
	}

	/**
	 * VAT of an amount at rate: type 1 the amount includes the VAT, otherwise it is added on
	 * top.
	 */
	public static double calcVat(int type, double amount, double rate) {
		if (type == 1) {
			return amount - amount * 100 / (100 + rate);
		}
		return amount * rate / 100;
	}

	/**
	 * The VAT of calcVat, negative for operation 1 (a credit) and positive otherwise.
	 */
	public static double calcSignedValue(int operation, double value, double rate) {
		double vat = calcVat(0, value, rate);
		return operation == 1 ? -vat : vat;
	}

	/**
	 * The price column of Materials for a price kind (HoldNames.fields), retail when unknown.
	 */
	public static String priceField(int level) {
		if (level >= 0 && level < HoldNames.fields.length && !HoldNames.fields[level].equals("")) {
			return HoldNames.fields[level];
		}
		return HoldNames.fields[0];
	}

	// ------------------------------------------------------------------ stock

	/**
	 * Adds qty of the material to the store (StoresInventory) and to its total (Materials.Qty,
	 * or QtyPos for POS moves).
	 */
	public static void updateStoreQty(String materialGuid, String storeGuid, double qty) {
		moveStock(materialGuid, storeGuid, qty, false);
	}

	public static void adjustStock(String materialGuid, String storeGuid, double qty) {
		moveStock(materialGuid, storeGuid, qty, false);
	}

	/**
	 * A POS move of qty of the material in the store. value is the amount of the move, which
	 * the stock tables do not keep.
	 */
	public static void addStoreQty(String materialGuid, String storeGuid, double qty, double value) {
		moveStock(materialGuid, storeGuid, qty, true);
	}

	private static void moveStock(String materialGuid, String storeGuid, double qty, boolean isPos) {
		try {
			if (materialGuid == null || materialGuid.equals(GUID_ZERO) || isZero(qty)) {
				return;
			}
			ArbDbSQL db = getDb();
			ArbDbStatement st = db.compileStatement("update Materials set " + (isPos ? "QtyPos = QtyPos + ?" : "Qty = Qty + ?") + " where GUID = ?");
			st.bindDouble(1, qty);
			st.bindGuid(2, materialGuid);
			st.executeUpdate();
			if (storeGuid == null || storeGuid.equals(GUID_ZERO)) {
				return;
			}
			if (queryInt(db, "select count(*) from StoresInventory where MaterialGUID = ? and StoreGUID = ?", materialGuid, storeGuid) == 0) {
				st = db.compileStatement("insert into StoresInventory (MaterialGUID, StoreGUID, Qty, ModifiedDate) values (?, ?, ?, ?)");
				st.bindGuid(1, materialGuid);
				st.bindGuid(2, storeGuid);
				st.bindDouble(3, qty);
				st.bindDateTime(4, getDateTimeNow());
				st.executeInsert();
			} else {
				st = db.compileStatement("update StoresInventory set Qty = Qty + ?, ModifiedDate = ? where MaterialGUID = ? and StoreGUID = ?");
				st.bindDouble(1, qty);
				st.bindDateTime(2, getDateTimeNow());
				st.bindGuid(3, materialGuid);
				st.bindGuid(4, storeGuid);
				st.executeUpdate();
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB709", ex);
		}
	}

	/**
	 * Takes back the stock moves of the item rows of parentGuid in table (PosItems or
	 * BillItems), before they are deleted or rewritten. isIn: the rows had brought stock in (a
	 * return or an incoming bill), so taking them back lowers it. isPos: POS rows. With the
	 * all-zero store each row's own store (BillItems.StoreGUID) is used.
	 */
	public static void reverseStoreQty(String table, String parentGuid, String storeGuid, boolean isIn, boolean isPos) {
		try {
			boolean hasStore = table.equals("BillItems");
			ArbDbCursor c = getDb().rawQuery("select MaterialGUID, Qty, BonusQty, Unity" + (hasStore ? ", StoreGUID" : "") + " from " + table + " where ParentGUID = ?", parentGuid);
			try {
				while (!c.isAfterLast()) {
					String material = c.getGuid("MaterialGUID");
					double qty = (c.getDouble("Qty") + c.getDouble("BonusQty")) * getUnitFactor(material, c.getInt("Unity"));
					String store = storeGuid;
					if ((store == null || store.equals(GUID_ZERO)) && hasStore) {
						store = c.getGuid("StoreGUID");
					}
					moveStock(material, store, isIn ? -qty : qty, isPos);
					c.moveToNext();
				}
			} finally {
				c.close();
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB710", ex);
		}
	}

	public static void updateInventory(String table, String parentGuid, String storeGuid, boolean isIn, boolean isPos) {
		reverseStoreQty(table, parentGuid, storeGuid, isIn, isPos);
	}

	public static void updateParentRows(String table, String parentGuid, String storeGuid, boolean isIn, boolean isPos) {
		reverseStoreQty(table, parentGuid, storeGuid, isIn, isPos);
	}

	public static void logDeletedItems(String table, String parentGuid, String storeGuid, boolean isIn, boolean isPos) {
		reverseStoreQty(table, parentGuid, storeGuid, isIn, isPos);
	}

	public static void deleteRecord(String table, String parentGuid, String storeGuid, boolean isIn, boolean isPos) {
		reverseStoreQty(table, parentGuid, storeGuid, isIn, isPos);
	}

	/**
	 * Base units in one unit (Materials.Unity is unit 1, Unit2..Unit5 with their factors).
	 */
	private static double getUnitFactor(String materialGuid, int unit) throws Exception {
		if (unit < 2 || unit > 5) {
			return 1;
		}
		double factor = getDb().getValueDouble("Materials", "Unit" + unit + "Fact", "GUID = '" + materialGuid.replace("'", "''") + "'", 1);
		return factor == 0 ? 1 : factor;
	}

	// ------------------------------------------------------------------ numbers and codes

	/**
	 * The highest Number of the table (within condition), 0 when empty.
	 */
	public static int getMaxNumber(String table, String condition) {
		return getDb().getIntSQL("select max(Number) as MaxNumber from " + table + where(condition), "MaxNumber", 0);
	}

	public static int getMaxNumber(String table) {
		return getMaxNumber(table, "");
	}

	/**
	 * The highest Number of the table (within condition): its callers add 1.
	 */
	public static int getNextNumber(String table, String condition) {
		return getMaxNumber(table, condition);
	}

	/**
	 * The next number of a bill of the pattern (Bills).
	 */
	public static int nextBillNumber(String billsPatternGuid) {
		return getMaxNumber("Bills", "BillsPatternsGUID = '" + billsPatternGuid.replace("'", "''") + "'") + 1;
	}

	/**
	 * The number and day number of a new POS bill of the pattern on date (see the other form).
	 */
	public static BillNumbering nextBillNumber(int typeMerge, String patternGuid, String date, String branchGuid, boolean forInsert, boolean reserve) throws Exception {
		return nextBillNumber(getDb(), typeMerge, patternGuid, date, branchGuid);
	}

	/**
	 * The number and day number of a new POS bill in db of the pattern on date: within the
	 * pattern, or within all patterns of the same merge type (typeMerge; below 0 the pattern's
	 * own) when numbering is consolidated (DbOptions.isFirstBoot), and within the branch's
	 * patterns when there is a branch.
	 */
	public static BillNumbering nextBillNumber(ArbDbSQL db, int typeMerge, String patternGuid, String date, String branchGuid) throws Exception {
		String pattern = patternGuid.replace("'", "''");
		String condition;
		if (DbOptions.isFirstBoot) {
			if (typeMerge < 0) {
				typeMerge = db.getValueInt("PosPatterns", "TypeMerge", "GUID = '" + pattern + "'", 0);
			}
			condition = "PosPatternsGUID in (select GUID from PosPatterns where TypeMerge = " + typeMerge + ")";
		} else {
			condition = "PosPatternsGUID = '" + pattern + "'";
		}
		if (branchGuid != null && !branchGuid.equals(GUID_ZERO)) {
			condition += " and PosPatternsGUID in (select GUID from PosPatterns where BranchGUID = '" + branchGuid.replace("'", "''") + "')";
		}
		BillNumbering numbering = new BillNumbering();
		numbering.number = db.getIntSQL("select max(Number) as MaxNumber from Pos where " + condition, "MaxNumber", 0) + 1;
		numbering.date = date;
		numbering.dateTime = getDateTimeNow();
		String day = (date.length() >= 10 ? date.substring(0, 10) : date).replace("'", "''");
		numbering.numberDay = db.getIntSQL("select max(NumberDay) as MaxNumber from Pos where " + condition
				+ " and Date >= '" + day + "' and Date < '" + day + " 99'", "MaxNumber", 0) + 1;
		return numbering;
	}

	/**
	 * The code after the highest numeric code of the table (within condition): 7 after 6, and
	 * a child code prefix + 01 when the condition holds none.
	 */
	public static String getNextCode(String table, String codeField, String condition) {
		try {
			ArbDbCursor c = getDb().rawQuery("select " + codeField + " from " + table + where(condition));
			long max = -1;
			String maxCode = "";
			try {
				while (!c.isAfterLast()) {
					String code = c.getStr(0).trim();
					if (code.matches("\\d{1,18}") && Long.parseLong(code) > max) {
						max = Long.parseLong(code);
						maxCode = code;
					}
					c.moveToNext();
				}
			} finally {
				c.close();
			}
			if (max < 0) {
				return "1";
			}
			String next = Long.toString(max + 1);
			while (next.length() < maxCode.length()) {
				next = "0" + next;
			}
			return next;
		} catch (Exception ex) {
			ArbGlobal.addError("DB711", ex);
			return "";
		}
	}

	public static String getNewCode(String table, String codeField, String condition) {
		return getNextCode(table, codeField, condition);
	}

	public static String getCodeField() {
		return "Code";
	}

	private static boolean isUnique(String table, String field, String value, String guid, String condition) {
		try {
			String sql = "select count(*) from " + table + " where " + field + " = ? and GUID <> ?";
			if (condition != null && !condition.trim().equals("")) {
				sql += " and (" + condition + ")";
			}
			return queryInt(getDb(), sql, value, guid == null ? GUID_ZERO : guid) == 0;
		} catch (Exception ex) {
			ArbGlobal.addError("DB712", ex);
			return false;
		}
	}

	/**
	 * No other row of the table (within condition) has the code.
	 */
	public static boolean isCodeUnique(String table, String code, String guid, String condition) {
		return isUnique(table, "Code", code, guid, condition);
	}

	public static boolean isNameUnique(String table, String name, String guid, String condition) {
		return isUnique(table, getNameField(), name, guid, condition);
	}

	/**
	 * No other row has the barcode in any of its five barcode columns; an empty barcode is
	 * unique.
	 */
	public static boolean isBarcodeUnique(String table, String barcode, String guid) {
		if (barcode == null || barcode.trim().equals("")) {
			return true;
		}
		return isUnique(table, "Barcode", barcode, guid, "") && isUnique(table, "Barcode2", barcode, guid, "")
				&& isUnique(table, "Barcode3", barcode, guid, "") && isUnique(table, "Barcode4", barcode, guid, "")
				&& isUnique(table, "Barcode5", barcode, guid, "");
	}

	// ------------------------------------------------------------------ device

	/**
	 * The number of this device in the saved rows (DeviceSave): its activation id.
	 */
	public static int getDeviceId() {
		return DbOptions.activityID;
	}

	public static int getDeviceNumber() {
		return getDeviceId();
	}

	public static int getDeviceSave() {
		return getDeviceId();
	}

	public static int getDeviceSaveId() {
		return getDeviceId();
	}

	public static int getDeviceCounter() {
		return getDeviceId();
	}

	/**
	 * The key of this device for the activation server: its GUID, with the serial number when
	 * withSerial.
	 */
	public static String getDeviceKey(boolean withSerial) {
		return withSerial ? DbOptions.deviceGUID + DbOptions.serialNumber : DbOptions.deviceGUID;
	}

	/**
	 * The code of the app sent to the activation server: the app type.
	 */
	public static int computeAppCode() {
		appCode = AppSettings.appType;
		return appCode;
	}

	public static int getAppType(boolean isReload) {
		return AppSettings.appType;
	}

	/**
	 * The country of the activation (DbOptions.displayCountry); with isDevice and none set, the
	 * device's.
	 */
	public static String getCountry(boolean isDevice) {
		if (DbOptions.displayCountry.equals("") && isDevice) {
			return Locale.getDefault().getCountry();
		}
		return DbOptions.displayCountry;
	}

	/**
	 * The number of the activation's country: 2 Turkey, 3 Saudi Arabia, 4 Kuwait, 5 Iraq, 6
	 * Malaysia, 7 Lebanon, 8 Yemen, 0 any other.
	 */
	public static int getCompanyId(boolean isDevice) {
		String code = CountryCodes.getCode(getCountry(isDevice));
		switch (code) {
			case "TR":
				return 2;
			case "SA":
				return 3;
			case "KW":
				return 4;
			case "IQ":
				return 5;
			case "MY":
				return 6;
			case "LB":
				return 7;
			case "YE":
				return 8;
			default:
				return 0;
		}
	}

	public static int getSystemType(boolean isDevice) {
		return getCompanyId(isDevice);
	}

	public static int getTypeIndex(boolean isDevice) {
		return getCompanyId(isDevice);
	}

	/**
	 * Checks run once the main screen shows: whether the database asks for a newer app.
	 */
	public static void checkStartupState() {
		isForceCheck = isVersionLess;
	}

	// ------------------------------------------------------------------ language

	public static Object languageApp = "";
	public static Object languageUser = "";
	public static boolean isLanguageSync = false;

	/**
	 * Renamed texts (Translation: Name the text, Value what is shown instead).
	 */
	private static Map<String, String> translations = null;

	public static synchronized void setTranslations(Map<String, String> map) {
		translations = map;
	}

	/**
	 * Loads the renamed texts of the database.
	 */
	public static void loadTranslations(ArbDbSQL db) {
		Map<String, String> map = new HashMap<>();
		try {
			ArbDbCursor c = db.rawQuery("select Name, Value from Translation");
			try {
				while (!c.isAfterLast()) {
					map.put(c.getStr("Name"), c.getStr("Value"));
					c.moveToNext();
				}
			} finally {
				c.close();
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB713", ex);
		}
		setTranslations(map);
	}

	/**
	 * The text as renamed by the user (Translation), else itself.
	 */
	public static String translate(String text) {
		if (text == null) {
			return "";
		}
		Map<String, String> map = translations;
		if (map != null) {
			String value = map.get(text);
			if (value != null && !value.equals("")) {
				return value;
			}
		}
		return text;
	}

	public static String translate(int resId) {
		return getLang(resId);
	}

	/**
	 * The string of the resource in the language of the app, as renamed by the user.
	 */
	public static String getLang(int resId) {
		try {
			if (context == null) {
				return "";
			}
			return translate(getLanguageText(context.getString(resId)));
		} catch (Exception ex) {
			ArbGlobal.addError("DB714", ex);
			return "";
		}
	}

	public static String getString(int resId) {
		return getLang(resId);
	}

	public static String getStringRes(int resId) {
		return getLang(resId);
	}

	public static String getResString(int resId) {
		return getLang(resId);
	}

	public static String getResourceString(int resId) {
		return getLang(resId);
	}

	public static String getLangString(int resId) {
		return getLang(resId);
	}

	public static String getLangText(int resId) {
		return getLang(resId);
	}

	public static String getText(int resId) {
		return getLang(resId);
	}

	public static String string(int resId) {
		return getLang(resId);
	}

	/**
	 * The text of the menu resource named key (R.string.key).
	 */
	public static String getLangByKey(String key) {
		if (context == null) {
			return key;
		}
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? translate(key) : getLang(id);
	}

	/**
	 * The label of a field (a column) of a card: the string resource of its name in lower case,
	 * else the name.
	 */
	public static String getFieldCaption(String field) {
		if (context != null) {
			int id = context.getResources().getIdentifier(field.toLowerCase(Locale.US), "string", context.getPackageName());
			if (id != 0) {
				return getLang(id);
			}
		}
		return translate(field);
	}

	/**
	 * Arabic texts: the user's language (DbOptions.lastIndex) is 1.
	 */
	public static boolean isArabic() {
		return DbOptions.lastIndex == 1;
	}

	/**
	 * Names in Latin (LatinName) rather than Name.
	 */
	public static boolean isLatinMode() {
		return DbOptions.isTrainingMode;
	}

	/**
	 * The name column in the language of the screens.
	 */
	public static String getNameField() {
		return isLatinMode() ? "LatinName" : "Name";
	}

	public static String nameField() {
		return getNameField();
	}

	public static String getNameColumn() {
		return getNameField();
	}

	public static String getNameExpression() {
		return getNameField();
	}

	public static String getLangColumn() {
		return getNameField();
	}

	public static String getSchema() {
		return getNameField();
	}

	public static String getSelectFields() {
		return getNameField();
	}

	public static String getConnectionString() {
		return getNameField();
	}

	public static String isMsSqlFeatureOne() {
		return getNameField();
	}

	/**
	 * The name column of the other language.
	 */
	public static String getAltNameField() {
		return isLatinMode() ? "Name" : "LatinName";
	}

	/**
	 * The texts of the language of a user or app (the GUID of its row): the language chosen
	 * (DbOptions.lastIndex, indexLangUser) read from the raw files lang_en, lang_ar, lang_<n>.
	 */
	public static Object getLanguage(String guid) {
		ArbLang lang = new ArbLang(context);
		try {
			int index = DbOptions.lastIndex;
			lang.load(ArbFile.getRawID(context, "lang_en"), ArbFile.getRawID(context, "lang_ar"), ArbInfo.getFileLang(context, index),
					index >= 2 ? ArbLang.TConvertType.EngToLat : index == 1 ? ArbLang.TConvertType.EngToArb : ArbLang.TConvertType.None);
		} catch (Exception ex) {
			ArbGlobal.addError("DB722", ex);
		}
		return lang;
	}

	/**
	 * The English text in the user's language (languageUser), else the app's (languageApp).
	 */
	public static String getLanguageText(String text) {
		Object lang = languageUser instanceof ArbLang ? languageUser : languageApp;
		return lang instanceof ArbLang ? ((ArbLang) lang).getLang(text) : text;
	}

	/**
	 * Reports are printed on A4 (page paper) when the reports printer's size is -1, as SmartPrinter
	 * takes it; the other sizes are print scales (AppSettings.sizePaperList).
	 */
	public static boolean isPrintA4() {
		try {
			return getDb().getValueInt("Printers", "Size", "GUID = '" + DbOptions.printerReportsDef.replace("'", "''") + "'", 0) == -1;
		} catch (Exception ex) {
			ArbGlobal.addError("DB715", ex);
			return false;
		}
	}

	public static boolean getLanguage() {
		return isPrintA4();
	}

	public static boolean getReportFlag() {
		return isPrintA4();
	}

	public static boolean getReportFolder() {
		return isPrintA4();
	}

	public static boolean getReportLang() {
		return isPrintA4();
	}

	public static boolean getReportOption() {
		return isPrintA4();
	}

	public static boolean getReportOptions() {
		return isPrintA4();
	}

	public static boolean getDefaultDesign() {
		return isPrintA4();
	}

	public static boolean getDesign(String guid) {
		return isPrintA4();
	}

	/**
	 * Rows shown at most in a report page (DbOptions.maxRows).
	 */
	public static int getMaxRows() {
		return DbOptions.maxRows;
	}

	public static String numberToString(int number) {
		return getLang(number);
	}

	/**
	 * A text of a language file without its line breaks and surrounding spaces.
	 */
	public static String normalizeText(Object text) {
		return text == null ? "" : text.toString().replace("\\n", "\n").trim();
	}

	// ------------------------------------------------------------------ dates

	public static String getDateNow() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getDateTimeNow() {
		return ArbSQLGlobal.getDateTimeNow();
	}

	/**
	 * A date as the date-time of its start, the form the DateTime columns take.
	 */
	public static String toDateTime(String date) {
		if (date == null) {
			return getDateTimeNow();
		}
		return date.length() <= 10 ? date + " 00:00:00" : date;
	}

	/**
	 * A date as compared in SQL (yyyy-MM-dd).
	 */
	public static String toSqlDate(String date) {
		return date == null ? "" : (date.length() > 10 ? date.substring(0, 10) : date);
	}

	// ------------------------------------------------------------------ colours and texts

	/**
	 * A colour of the database (stored without alpha) as shown: opaque.
	 */
	public static int toColor(int stored) {
		return 0xFF000000 | stored;
	}

	public static int toViewColor(int stored) {
		return toColor(stored);
	}

	public static int toBackgroundColor(int stored) {
		return toColor(stored);
	}

	/**
	 * A colour as stored in the database: without its alpha.
	 */
	public static int toStoredColor(int color) {
		return color & 0x00FFFFFF;
	}

	public static int toSavedColor(int color) {
		return toStoredColor(color);
	}

	public static int getNormalColor() {
		return context == null ? 0xFFFFFFFF : context.getResources().getColor(R.color.arb_db_back_grid);
	}

	public static int getRowColor() {
		return getNormalColor();
	}

	public static int getSelectedRowColor() {
		return getSelectedColor();
	}

	/**
	 * Numbers printed as codes take an F before them.
	 */
	public static boolean prefixWithF = false;

	public static int getSelectedColor() {
		return context == null ? 0xFFCCCCCC : context.getResources().getColor(R.color.arb_db_select_row);
	}

	/**
	 * Text size of the screens' texts in sp: Small 14, Medium 17, Large 20.
	 */
	public static float getTextSize() {
		if (DbOptions.typeSize == FontSize.Large) {
			return 20;
		} else if (DbOptions.typeSize == FontSize.Medium) {
			return 17;
		}
		return 14;
	}

	public static void setTextFont(TextView text) {
		if (text != null) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
		}
	}

	public static void setTextViewSize(TextView text) {
		setTextFont(text);
	}

	public static void applyTextSize(Object screen, TextView text) {
		setTextFont(text);
	}

	public static void styleTextView(TextView text) {
		setTextFont(text);
	}

	public static void styleTextView(BaseActivity screen, TextView text) {
		setTextFont(text);
	}

	public static void styleText(TextView text) {
		setTextFont(text);
	}

	/**
	 * The app's text size, bold when printing bold (DbOptions.isShowPhoto).
	 */
	public static void applyTextStyle(TextView text) {
		setTextFont(text);
		if (text != null && DbOptions.isShowPhoto) {
			text.setTypeface(text.getTypeface(), Typeface.BOLD);
		}
	}

	/**
	 * Frees a bitmap no longer shown.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Gives the texts of the layout (layoutId of the view, or of the screen when view is null) the
	 * app's text size, and right-to-left when the language is Arabic.
	 */
	public static void updateLayout(PartListBase screen, View view, int layoutId, boolean isTitle) {
		AppGlobals.setupLayout(view != null ? view : screen.getWindow().getDecorView(), null, layoutId, isTitle);
	}

	/**
	 * The printers' status is hidden for the apps that print through the main device.
	 */
	public static boolean isPrintersHidden() {
		return AppSettings.appType == 5 || AppSettings.appType == 9;
	}

	/**
	 * Screens stay on by default on the POS, waiter and display apps.
	 */
	public static boolean isKeepScreenDefault() {
		int type = AppSettings.appType;
		return type == 2 || type == 5 || type == 8 || type == 11 || type == 14;
	}

	// ------------------------------------------------------------------ messages

	public static void showMessage(final String mes) {
		final Context ctx = context;
		if (ctx == null || mes == null) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(ctx, mes, Toast.LENGTH_LONG).show();
				} catch (Exception ex) {
					ArbGlobal.addError("DB717", ex);
				}
			}
		};
		if (mainScreen != null) {
			mainScreen.runOnUiThread(show);
		} else {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(show);
		}
	}

	public static void showMessage(int resId) {
		showMessage(getLang(resId));
	}

	public static void showMessageId(int resId) {
		showMessage(resId);
	}

	public static void showMessageRes(int resId) {
		showMessage(resId);
	}

	public static void showMessageText(String mes) {
		showMessage(mes);
	}

	public static void showToast(int resId) {
		showMessage(resId);
	}

	public static void showError(String mes) {
		showMessage(mes);
	}

	public static void showErrorMessage(int resId) {
		showMessage(resId);
	}

	public static void showErrorResource(int resId) {
		showMessage(resId);
	}

	public static void addError(String code, Exception ex, String info) {
		ArbGlobal.addError(code, ex, info);
	}

	// ------------------------------------------------------------------ encryption

	/**
	 * The key the app holds for its passwords and serials (AppSettings.encrypt).
	 */
	private static final String key = "AES_KEY_PLACEHOLDER";

	public static String encrypt(String text) {
		return AppSettings.encrypt(text);
	}

	/**
	 * Text that encrypt gave, back; "" when it does not decrypt with the key.
	 */
	public static String decrypt(String text) {
		try {
			String res = new ArbAES().decrypt(text, key);
			return res == null ? "" : res;
		} catch (Exception ex) {
			ArbGlobal.addError("DB718", ex);
			return "";
		}
	}

	// ------------------------------------------------------------------ scanning and files

	/**
	 * Starts the barcode scanner; the code comes back to the screen's onActivityResult under
	 * requestCode with the extra SCAN_RESULT.
	 */
	public static void startBarcodeScan(android.app.Activity screen, int requestCode) {
		try {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
			screen.startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			ArbGlobal.addError("DB719", ex);
			showMessage(R.string.cancel_barcode);
		}
	}

	/**
	 * The scanned code matched to a material by one of its barcodes or its code: its GUID and
	 * number, none when no material has it.
	 */
	public static BarcodeResult parseBarcode(String code) {
		BarcodeResult result = new BarcodeResult();
		result.barcode = code == null ? "" : code.trim();
		if (result.barcode.equals("")) {
			return result;
		}
		try {
			String b = result.barcode;
			ArbDbCursor c = getDb().rawQuery("select GUID, Number from Materials where Barcode = ? or Barcode2 = ? or Barcode3 = ? or Barcode4 = ? or Barcode5 = ? or Code = ?", b, b, b, b, b, b);
			try {
				if (!c.isAfterLast()) {
					result.guid = c.getGuid("GUID");
					result.number = Integer.toString(c.getInt("Number"));
				}
			} finally {
				c.close();
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB721", ex);
		}
		return result;
	}

	public static void startScan(android.app.Activity screen, int requestCode) {
		startBarcodeScan(screen, requestCode);
	}

	/**
	 * Lets the user pick a file; it comes back to the screen's onActivityResult under
	 * requestCode.
	 */
	public static void startFileSelect(android.app.Activity screen, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			screen.startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			ArbGlobal.addError("DB720", ex);
		}
	}

	public static void startImport(android.app.Activity screen, int requestCode) {
		startFileSelect(screen, requestCode);
	}

	// ------------------------------------------------------------------ actions

	/**
	 * The sales centre of this device: tells its activation agent and country.
	 */
	public static void runAction() {
		if (mainScreen != null) {
			mainScreen.showMesDialog(DbOptions.displayAgent + " " + DbOptions.displayCountry);
		}
	}

	/**
	 * Runs the item of a menu that the screen shows (by its name, at index): opens the main-menu
	 * part of that name.
	 */
	public static void runItemAction(BaseActivity screen, String name, int index) {
		if (mainScreen != null) {
			MenuPart part = new MenuPart();
			part.id = name;
			part.name = name;
			mainScreen.clickPart(part);
		}
	}
}
