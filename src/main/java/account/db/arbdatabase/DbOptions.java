/*
 * Keeps the program's options in two places: public static fields, a subset of which saveSetting
 * writes to Android SharedPreferences, and key/value rows of the Options table, reached through
 * typed getters and setters. Reads go through loadOption, which first searches the in-memory
 * settingsCache and then queries the table, inserting the default for a non-zero user GUID when no
 * row exists. Writes go through saveOption and storeOption, which replace the row and update the
 * cache. reloadMemorySetting fills the cache for the all-zero user and the last logged-in user,
 * and clearMemorySetting drops it, after which every read goes to the table. Other helpers combine
 * flags with AppSettings.appType, license state and the connected database type to decide which
 * features are on.
 */
package account.db.arbdatabase;

import android.content.SharedPreferences;

import app.main.AppSettings;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Every field and method is static, so callers use the class itself and the values are shared by
 * every caller in the process.
 */
public class DbOptions extends BaseActivity {
	public static boolean showHints = true;
	public static boolean isDataSynced = true;
	public static boolean useLocalCache;
	public static boolean isDrawerOpen;
	public static boolean isShowCodeCard = true;
	public static boolean isOfflineSync;
	public static double zoomFactor = 1.50;
	public static boolean isHistoryOn = true;
	public static boolean isPriceOn;
	public static double scaleFactor = 2;
	public static boolean isDisplayOn;
	public static int maxRows = 10;
	public static boolean isStockOn;
	public static int decimalNumberPrice = 2;
	public static boolean isRunServerSQL;
	public static int decimalNumberQty = 2;
	public static boolean isRunServerHosts;
	public static String documentExternal = "";
	public static boolean isReduceServerConnection;
	public static String documentSDCard = "";
	public static boolean isShowHelpOn = true;
	public static String serialNumber = "";
	public static boolean isLoginUserAuto;
	public static String deviceInfo = "";
	public static boolean isConfirmOn = true;
	public static String deviceGUID = "00000000-0000-0000-0000-000000000000";
	public static boolean isVerticalMain;
	public static String fingerprintGUID = "00000000-0000-0000-0000-000000000000";
	public static int versionCodeCheck;
	public static boolean isDiscountOn;
	public static int versionCodePackage;
	public static boolean isTaxOn;
	public static String checkUpdateText = "";
	public static boolean isPrintOnSave = true;
	public static boolean isPreviewBeforePrint = true;
	public static boolean isShowPrivateBillOnlyDelivery;
	public static boolean isSmartPosOn;
	public static boolean isPosOn = true;
	public static boolean isBusinessModuleOn;
	public static boolean isCustomerOn;
	public static boolean isCompanyLogo;
	public static boolean isAdminOn;
	public static boolean showWelcome = true;
	public static boolean isAdvancedOn;
	public static boolean isDailyBackup = true;
	public static boolean isWaiterOn;
	public static boolean enableSound = true;
	public static boolean isReportOn;
	public static boolean isKeepScreen = true;
	public static boolean isIconDelete;
	public static boolean isFirstRun = true;
	public static boolean isSyncSubscribed = true;
	public static String printersDef = "8DC1CF8C-527C-1CD9-C1DD-E9FD4D713CF2";
	public static boolean isStrictMode = true;
	public static String printerLatinBillsDef = "8DC1CF8C-527C-1CD9-C1DD-E9FD4D713CF2";
	public static boolean isOneWindow;
	public static boolean isHelpOn;
	public static String printerReportsDef = "8DC1CF8C-527C-1CD9-C1DD-E9FD4D713CF2";
	public static boolean isCashOnly;
	public static boolean isHardwareKeyOk;
	public static String currencyScreen = "00000000-0000-0000-0000-000000000000";
	public static boolean isAutoBackup = true;
	public static boolean isKeyboardShown;
	public static boolean isPreviewOn;
	public static boolean isSplitScreen;
	/**
	 * A screenMode of 1 is the only value isScreenModeOne reports as true.
	 */
	public static int screenMode = 1;
	public static boolean isSearchOn;
	public static boolean isEditRow;
	public static int activityID;
	public static boolean isCompactView = true;
	public static boolean isLicenseBlocked;
	public static int startIndex;
	public static boolean isFirstBoot;
	public static String appGuid = "8A17E273-2DB1-44A6-BEB7-66318D4F9A39";
	public static int lastIndex;
	public static boolean isWrongPass;
	public static boolean isScreenLandscape = true;
	/**
	 * A value of -1 means no selection: getIndexValue then falls back to lastIndex, and
	 * clearMemorySetting puts it back to -1.
	 */
	public static int selectedIndex = -1;
	public static boolean isRecheck;
	public static boolean isSaving;
	public static int sessionIndex;
	public static boolean usePriceLists;
	public static boolean isPrintingOn;
	public static int maxRetries = 3;
	public static boolean isSyncRunning;
	public static boolean isPrintDemo;
	public static boolean isReadOnly = true;
	public static boolean isUpdateChecked;
	public static boolean isLandscapeMode;
	/**
	 * portSQL and portHosts start at the two ports getDefaultDbPort chooses between, 3309 and
	 * 2528.
	 */
	public static int portSQL = 3309;
	public static boolean isTimeoutServerBig;
	public static int recordCount;
	public static int portHosts = 2528;
	public static boolean isSyncAllUsers;
	public static int typeLimit;
	public static int runCount;
	public static boolean isNetworkOn = true;
	public static double tax;
	public static int stockDecimalPoints = 6;
	public static boolean isImposeTaxCardMaterial;
	public static double discount;
	public static String selectedGuid = "00000000-0000-0000-0000-000000000000";
	public static boolean isSyncedFlag;
	public static double balanceLimit;
	public static int printCopies = 1;
	public static boolean isMultiCurrency = true;
	public static boolean isBiometric;
	public static boolean isExternalMode;
	public static boolean isSynced = true;
	public static boolean isMatWarehouseHidePos = true;
	public static boolean isFastMode;
	public static boolean isStartHelp = true;
	public static boolean isSyncOnlyLatest = true;
	public static boolean isTrainingMode;
	public static boolean isAppOffline;
	public static boolean msSqlFeatureOne = true;
	public static boolean isMenuOpen = true;
	public static boolean isBuyingSubscription;
	public static boolean msSqlFeatureTwo = true;
	public static boolean isShowPhoto = true;
	public static boolean isTimerOn;
	public static boolean isBackupReady;
	public static boolean isPinRequired = true;
	public static boolean isLogAutomaticallyDB;
	public static boolean isPinOk;
	public static boolean isLicenseOk;
	public static boolean isStorageReady;
	public static boolean showMsWarn;
	public static boolean isPrintBarcode = true;
	public static boolean isDebugMode;
	public static boolean isAutoLogin;
	public static boolean isShowPrices = true;
	public static boolean isShowTotals = true;
	/**
	 * saveSetting stores this as an int: Small 0, Medium 1, any other size 2.
	 */
	public static FontSize typeSize = FontSize.Small;
	public static String keyRegister = "";
	public static String dataSourceSuffix = "Data;";
	public static int indexSelectDB = -1;
	public static String registerName = "";
	public static String customerRegister = "";
	public static String phoneRegister = "";
	public static String emailRegister = "";
	/**
	 * reloadMemorySetting caches this user's rows besides those of the all-zero user, and
	 * clearMemorySetting resets it to the all-zero GUID.
	 */
	public static String lastLoginUserGuid = "00000000-0000-0000-0000-000000000000";
	public static String parentCustomerDef = "EFBA0AFC-7FAC-43DA-8AEC-3A2FD1419C38";
	public static int numberMaxBox = 16;
	public static int versionLow = 0;
	public static int indexRunActivity = -1;
	public static String customerName = "";
	public static String userAgent = "";
	public static String activationCode = "";
	public static int printLimit = 0;
	public static int printCount = 0;
	public static String login_user = "";
	public static String displayCountry = "";
	public static String displayAgent = "";
	public static String serverDB = "";
	public static String loginUserName = "";
	public static String loginUserPass = "";
	public static boolean isShowItems = true;
	public static boolean isShowGroups = true;
	public static boolean isShowCustomers = true;
	public static boolean isShowNotes = false;
	public static boolean isShowBarcode = false;
	public static boolean isShowImages = false;
	public static boolean isShowCost = false;
	public static boolean isShowQty = true;
	public static boolean isShowTax = true;
	public static String backupTime = "00:00";
	public static boolean isBackupOn = true;
	public static boolean isBackupCloud = false;
	public static double minAmount = 0.0;
	public static double amountFactor = 1;
	public static int copiesCount = 2;
	public static int syncInterval = 3;
	/**
	 * Returned by getLicenseLimit except for app type 15, which always gets 1.
	 */
	public static int licenseLimit = 3;
	public static int pageSize = 100;
	public static int timeoutSeconds = 5;
	public static boolean isCashDrawerOn;
	public static boolean isPartPos = true;
	public static boolean isConsolidateNumberAcc;
	public static boolean isConsolidateNumberBranch;
	public static boolean isConsolidateNumDayPOS = true;
	public static boolean isConsolidateTypePOS = true;
	public static int countA;
	public static int policyFreeze;
	public static String beginningDate = "2021-01-01";
	public static String closingDate = "2021-12-31";
	public static String freezeDate = "2021-01-01";
	public static int countAdditionalCode = 2;
	public static int countCodeMaterials = 2;
	public static int indexManufactureCast = -1;
	public static int indexPriceScreen = 6;
	public static int tableCount;
	public static int tickCount;
	public static int partPosType = 1;
	public static String registerNameA = "";
	public static String printerOrdersDef = "00000000-0000-0000-0000-000000000000";
	public static double roundPrint;
	public static double resolutionFontPrint = 1.0;
	public static double roundPriceMaterialPos;
	public static double roundPriceMaterialOtherCurrencyPos;
	public static double lastFastBalance;
	public static boolean listStyle = true;
	public static boolean isAutoSizeImage = true;
	public static boolean isAutoTextSizePrint;
	public static boolean isUseSpecialDesignDeliveryBill = true;
	public static boolean isCostByCostCenter = true;
	public static boolean isCostByWarehouse;
	public static boolean isMemoryBackup;
	public static boolean isDriveBackup;
	public static boolean isOneBackup;
	public static boolean isOfflineBackup;
	public static boolean isExchangeMaterialsPOS;
	public static boolean isIncludeQtyBalancePOS = true;
	public static boolean isFileMangerOut9 = true;
	public static boolean isForceCostCustAuto;
	public static boolean isFormatNumSystem = true;
	public static boolean isThousandsCommas;
	public static boolean isPartSizeProperties;
	public static boolean isPartColorProperties;
	public static boolean isPrintBillServer;
	public static boolean isPrintOrdersServer = true;
	public static boolean isUseDateServer = true;
	public static boolean isUseReportServer = true;
	public static boolean isSyncFast = true;
	public static boolean isSyncStartup2 = true;
	public static boolean isQuestionCloseSearchWindow = true;
	public static boolean isSaveImageMSSQL;
	public static boolean isUploadLogoImagesDB;
	public static boolean isServerOnline;
	public static boolean isShowArrowsMoveRecords;
	public static boolean isShowIcon = true;
	public static boolean isSortSearchName;
	public static boolean isSpeedQtyMaterialsSearch = true;
	public static boolean startLangDB = true;
	public static boolean useBranches;
	public static boolean hideAppointments;
	public static boolean largeTitle;
	public static boolean showCardsInPage;
	public static boolean useTabletLayout;
	public static boolean isUseShiftDate;
	public static boolean showListImages;
	public static boolean isBusy;
	public static boolean readOnly;
	public static String printSettings = "";

	// cache rows of {KeyName, Name, UserGUID, SystemID}
	public static String[][] settingsCache = null;

	/**
	 * True only when all three hold: the server flag is on, the connection settings name a type
	 * other than SQLite2, and a connection object exists; it does not test that the connection
	 * works, which isServerDbWritable adds.
	 */
	public static boolean isServerDbAvailable(){
		if (AppDatabase.isServerOnline && AppDatabase.connectionSettings.type != ArbSQLClass.TypeSQL.SQLite2 && AppDatabase.dbConnection != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes the current user's row for a key from the table and the cache; the SystemID = ''
	 * filter matches how storeOption writes rows, so rows with another SystemID are left alone.
	 */
	public static void deleteOption(String keyName) {
		ArbDbSQL db = AppDatabase.getDb();
		String userGuid = getCurrentUserGuid();
		try {
			// A failure here is logged but the cache is still cleared below, so the next read goes
			// to the table and may find the old row.
			db.execSQL(" delete from Options where KeyName = '" + keyName + "' and UserGUID = '" + userGuid + "' and SystemID = '' ");
		} catch (Exception e) {
			ArbGlobal.addError("DB156", e);
		}
		try {
			if (settingsCache != null) {
				for (int i = 0; i < settingsCache.length; i++) {
					if (settingsCache[i][0].equals(keyName) && settingsCache[i][2].equals(userGuid) && settingsCache[i][3].equals("")) {
						// Blanking the key frees the row: lookups no longer match it, and
						// cacheOption reuses the first row whose key is empty. The old value stays
						// until that reuse overwrites all four fields.
						settingsCache[i][0] = "";
						return;
					}
				}
			}
		} catch (Exception e) {
			ArbGlobal.addError("DB492", e);
		}
	}

	/**
	 * Writes a fixed subset of the static fields to the SharedPreferences file named by
	 * getPrefsName (mode 0, private to the app) and returns the result of commit, or false when
	 * anything throws.
	 */
	public static boolean saveSetting(ArbCompatActivity activity) {
		try {
			// commit writes synchronously and returns whether it succeeded; that value is the
			// method's result.
			SharedPreferences.Editor editor = activity.getSharedPreferences(getPrefsName(), 0).edit();
			editor.putString("keyRegister", keyRegister);
			editor.putBoolean("isStartHelp", isStartHelp);
			editor.putInt("indexSelectDB", indexSelectDB);
			editor.putString("login_user", login_user);
			editor.putString("serverDB", serverDB);
			editor.putString("loginUserName", loginUserName);
			editor.putString("loginUserPass", loginUserPass);
			editor.putBoolean("isScreenLandscape", isScreenLandscape);
			editor.putString("customerRegister", customerRegister);
			editor.putString("phoneRegister", phoneRegister);
			editor.putString("emailRegister", emailRegister);
			editor.putString("lastLoginUserGUID", lastLoginUserGuid);
			editor.putInt("versionLow", versionLow);
			editor.putBoolean("isAppOffline", isAppOffline);
			editor.putString("displayCountry", displayCountry);
			editor.putBoolean("isBuyingSubscription", isBuyingSubscription);
			editor.putBoolean("isLogAutomaticallyDB", isLogAutomaticallyDB);
			editor.putString("displayAgent", displayAgent);
			editor.putInt("indexRunActivity", indexRunActivity);
			editor.putString("documentSDCard", documentSDCard);
			editor.putString("documentExternal", documentExternal);
			editor.putBoolean("isTimeoutServerBig", isTimeoutServerBig);
			editor.putBoolean("isSyncAllUsers", isSyncAllUsers);
			editor.putString("serialNumber", serialNumber);
			// The key is spelled diviceInfo, so any reader of this preference must use that exact
			// spelling.
			editor.putString("diviceInfo", deviceInfo);
			editor.putString("deviceGUID", deviceGUID);
			editor.putString("fingerprintGUID", fingerprintGUID);
			editor.putInt("activityID", activityID);
			FontSize size = typeSize;
			// Encoded as Small 0, Medium 1 and any other size 2, so a reader mapping back must use
			// the same numbers.
			editor.putInt("typeSize", size == FontSize.Small ? 0 : size == FontSize.Medium ? 1 : 2);
			editor.putBoolean("isVerticalMain", isVerticalMain);
			// indexRunApp comes from ArbGlobal, not from this class.
			editor.putInt("indexRunApp", ArbGlobal.indexRunApp);
			editor.putBoolean("isRunServerSQL", isRunServerSQL);
			editor.putBoolean("isRunServerHosts", isRunServerHosts);
			editor.putBoolean("isLoginUserAuto", isLoginUserAuto);
			editor.putBoolean("isSyncOnlyLatest", isSyncOnlyLatest);
			editor.putInt("versionCodeCheck", versionCodeCheck);
			editor.putInt("versionCodePackage", versionCodePackage);
			editor.putString("checkUpdate", checkUpdateText);
			return editor.commit();
		} catch (Exception e) {
			ArbGlobal.addError("DB066", e);
			return false;
		}
	}

	/**
	 * Returns the value of keyName for userGuid, trying the cache first and then the table; on any
	 * failure it returns defaultValue. A cache hit needs an exact match of key and user plus an
	 * empty SystemID.
	 */
	public static String loadOption(ArbDbSQL targetDb, String keyName, String defaultValue, String userGuid) {
		try {
			if (settingsCache != null) {
				for (int i = 0; i < settingsCache.length; i++) {
					if (settingsCache[i][0].equals(keyName) && settingsCache[i][2].equals(userGuid) && settingsCache[i][3].equals("")) {
						return settingsCache[i][1];
					}
				}
			}
		} catch (Exception e) {
			ArbGlobal.addError("DB147", e);
		}
		try {
			// result stays at the default when no row exists.
			String result = defaultValue;
			ArbDbCursor dbCursor = null;
			try {
				dbCursor = targetDb.rawQuery(" select Name from Options  where KeyName = '" + keyName + "' and UserGUID = '" + userGuid + "' and SystemID = ''");
				// moveToFirst followed by isAfterLast tests for an empty result; if several rows
				// match, only the first is used.
				dbCursor.moveToFirst();
				if (!dbCursor.isAfterLast()) {
					String name = dbCursor.getStr("Name");
					// Caching the row means the next call for this key and user skips the query.
					cacheOption(keyName, name, userGuid);
					result = name;
				} else if (!userGuid.equals("00000000-0000-0000-0000-000000000000")) {
					// store the default so the key exists for this user
					ArbDbStatement statement = targetDb.compileStatement(" insert into Options (GUID, KeyName, Name, UserGUID, SystemID) values  (?, ?, ?, ?, ?)");
					// The default row is written for any user GUID except the all-zero one, so a
					// missing global key is neither stored nor cached and each later read of it
					// queries the table again.
					statement.bindGuid(1, ArbSQLGlobal.newGuid());
					statement.bindStr(2, keyName);
					statement.bindStr(3, defaultValue);
					statement.bindGuid(4, userGuid);
					statement.bindStr(5, "");
					statement.executeInsert();
					cacheOption(keyName, defaultValue, userGuid);
				}
			} finally {
				// The cursor is closed on both paths, including when the insert throws.
				if (dbCursor != null) {
					dbCursor.close();
				}
			}
			return result;
		} catch (Exception e) {
			ArbGlobal.addError("DB141", e);
			// Errors from the query or insert are logged and the default is returned, so callers
			// never see an exception.
			return defaultValue;
		}
	}

	/**
	 * isPosOn counts only for app types 1, 10 and 11; every other type gets false whatever the
	 * flag says.
	 */
	public static boolean isPosAllowed() {
		int appType = AppSettings.appType;
		if (appType == 1 || appType == 11 || appType == 10) {
			return isPosOn;
		} else {
			return false;
		}
	}

	public static boolean isScreenModeOne(){
		if (DbOptions.screenMode == 1){
			return true;
		} else  {
			return false;
		}
	}

	/**
	 * Limits prints to 5 per day only for app type 12 when AppSettings reports it unlicensed and
	 * the database is SQLite2; every other case returns true at once.
	 */
	public static boolean checkPrintLimit(BaseActivity callerActivity) {
		if (AppSettings.appType != 12) {
			return true;
		}
		if (!AppSettings.isUnlicensed()) {
			return true;
		}
		if (AppDatabase.getDb().typeSQL != ArbSQLClass.TypeSQL.SQLite2) {
			return true;
		}
		// The counter is a global option whose key is indexPrintDemo_ followed by the date from
		// getDateNow, so each day starts a new key.
		try {
			String curDate = AppDatabase.getDateNow();
			String keyName = "indexPrintDemo_" + curDate;
			boolean isPrintOk = false;
			String userGuid = "00000000-0000-0000-0000-000000000000";
			// A date without a stored counter reads as 0, because loadOption inserts no default
			// for the all-zero user.
			int indexPrint = DbOptions.getIntOptionForUser(0, keyName, userGuid);
			// A zero count marks the first print of the day, so the counters of earlier dates are
			// deleted from the table.
			if (indexPrint == 0){
				AppDatabase.getDb().execSQL(" delete from Options where KeyName like 'indexPrintDemo_%'");
			}
			indexPrint = indexPrint + 1;
			keyName = "indexPrintDemo_" + curDate;
			userGuid = "00000000-0000-0000-0000-000000000000";
			DbOptions.setIntOptionForUser( indexPrint, keyName, userGuid);
			// Worked through: on a new day the first five calls read 0 to 4 and store 1 to 5, all
			// allowed; the sixth stores 6, returns false and shows the limit message.
			if (indexPrint <= 5) {
				isPrintOk = true;
			}
			ArbGlobal.addMes("indexPrint: " + indexPrint);
			if (!isPrintOk) {
				callerActivity.showMesDialog(  callerActivity.getLang(com.taldavik.menu.R.string.mes_trial_version_restricted_limited_number_exports_prints) + "\n" + callerActivity.getLang(com.taldavik.menu.R.string.maximum_is) + " 5");
			}
			return isPrintOk;
		} catch (Exception e){
			ArbGlobal.addError("DB496", e);
			// Any failure lets the print go ahead.
			return true;
		}
	}

	/**
	 * Adds to isServerDbAvailable a live-connection check and a check on the type of the database
	 * returned by getDb, not only on the connection settings.
	 */
	public static boolean isServerDbWritable(){
		if (isServerDbAvailable() &&
				AppDatabase.isConnected() &&
				AppDatabase.isServerOnline &&
				AppDatabase.getDb().typeSQL !=  ArbSQLClass.TypeSQL.SQLite2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each MSSQL feature flag counts only while getDb reports an MSSQL database; on any other type
	 * the method returns false.
	 */
	public static boolean isMsSqlFeatureOne(){
		if (AppDatabase.getDb().typeSQL ==  ArbSQLClass.TypeSQL.MSSQL) {
			return msSqlFeatureOne;
		} else {
			return false;
		}
	}

	public static boolean isMsSqlFeatureTwo(){
		if (AppDatabase.getDb().typeSQL ==  ArbSQLClass.TypeSQL.MSSQL) {
			return DbOptions.msSqlFeatureTwo;
		} else {
			return false;
		}
	}

	/**
	 * The reverse of the MSSQL checks: useLocalCache counts only for non-MSSQL databases, and a
	 * failure while reading the type gives false.
	 */
	public static boolean isOfflineAllowed(){
		try {
			if (AppDatabase.getDb().typeSQL !=  ArbSQLClass.TypeSQL.MSSQL) {
				return DbOptions.useLocalCache;
			} else {
				return false;
			}
		} catch (Exception e){
			ArbGlobal.addError("DB108", e);
			return false;
		}
	}

	/**
	 * Rebuilds settingsCache from every Options row of the all-zero user and of lastLoginUserGuid,
	 * so it must run after lastLoginUserGuid names the user whose options are wanted. Rows of
	 * other users are not cached, and reads for them fall through to the table.
	 */
	public static void reloadMemorySetting() {
		try {
			ArbGlobal.addMes("reloadMemorySetting");
			String strSql = " select KeyName, Name, UserGUID, SystemID from Options where (UserGUID = '00000000-0000-0000-0000-000000000000') or (UserGUID = '"
					+ lastLoginUserGuid + "')";
			ArbDbCursor dbCursor = null;
			try {
				dbCursor = AppDatabase.getDb().rawQuery(strSql);
				int countRow = dbCursor.getCountRow();
				ArbGlobal.addMes("count Setting: " + Integer.toString(countRow));
				// spare rows for options added while running; filled here and published whole below,
				// so a screen reading options meanwhile never meets a half-filled cache
				String[][] settingsCache = new String[countRow + 500][4];
				dbCursor.moveToFirst();
				int index = -1;
				while (!dbCursor.isAfterLast()) {
					// index ends at the last filled row, or stays -1 when the query gave no rows,
					// so the fill below then covers the whole array.
					index++;
					settingsCache[index][0] = dbCursor.getStr("KeyName");
					settingsCache[index][1] = dbCursor.getStr("Name");
					settingsCache[index][2] = dbCursor.getGuid("UserGUID");
					settingsCache[index][3] = dbCursor.getStr("SystemID");
					dbCursor.moveToNext();
				}
				// Free rows get empty strings rather than null, so the equals calls in lookups can
				// run over them; with 10 rows read the array has 510 rows and rows 10 to 509 are
				// free.
				for (int i = index + 1; i < settingsCache.length; i++) {
					settingsCache[i][0] = "";
					settingsCache[i][1] = "";
					settingsCache[i][2] = "00000000-0000-0000-0000-000000000000";
					settingsCache[i][3] = "";
				}
				DbOptions.settingsCache = settingsCache;
			} finally {
				if (dbCursor != null) {
					dbCursor.close();
				}
			}
		} catch (Exception e) {
			// On failure the previous cache, or null, stays in place, since the new array is
			// published only at the end.
			ArbGlobal.addError("DB080", e);
		}
	}

	/**
	 * The plain setters write for getCurrentUserGuid and the ForUser forms take the user
	 * explicitly; all of them turn the value into a string and pass it to saveOption.
	 */
	public static void setBoolOption(String keyName, Boolean newValue) {
		setBoolOptionForUser(keyName, newValue, getCurrentUserGuid());
	}

	public static void setBoolOptionForUser(String keyName, Boolean newValue, String userGuid) {
		// Boolean.toString gives true or false, which getBoolOptionForUser reads back through
		// ArbConvert.StrToBool; a null newValue throws here, before anything is saved.
		String str = Boolean.toString(newValue.booleanValue());
		saveOption(keyName, str, userGuid);
	}

	public static void setDoubleOption(String keyName, String userGuid, double newValue) {
		String str = Double.toString(newValue);
		saveOption(keyName, str, userGuid);
	}

	/**
	 * Global options are stored under the all-zero user GUID; on MSSQL the value is upper-cased
	 * first, matching getGlobalOption, which upper-cases on read.
	 */
	public static void setGlobalOption(String keyName, String newValue ) {
		if (AppDatabase.getDb().typeSQL ==  ArbSQLClass.TypeSQL.MSSQL) {
			newValue = newValue.toUpperCase();
		}

		saveOption(keyName, newValue,  "00000000-0000-0000-0000-000000000000");
	}

	/**
	 * Same upper-casing as setGlobalOption, but stored for the current user.
	 */
	public static void setUserOption(String keyName, String newValue) {
		if (AppDatabase.getDb().typeSQL ==  ArbSQLClass.TypeSQL.MSSQL) {
			newValue = newValue.toUpperCase();
		}

		saveOption(keyName, newValue,  getCurrentUserGuid());
	}

	/**
	 * Takes the value first and the key second, unlike setIntOption.
	 */
	public static void setIntOptionForUser(int newValue, String keyName, String userGuid)
	{
		String strName = Integer.toString(newValue);
		saveOption(keyName, strName, userGuid);
	}

	public static void setIntOption(String keyName, int newValue) {
		setIntOptionForUser(newValue, keyName, getCurrentUserGuid());
	}

	/**
	 * Updates the cached value of an existing key/user row, otherwise claims the first row with an
	 * empty key. With no cache nothing is stored, and once all spare rows are taken the value is
	 * not cached and reads of it go to the table.
	 */
	public static void cacheOption(String keyName, String value, String userGuid) {
		try {
			if (settingsCache == null) {
				return;
			}
			for (int i = 0; i < settingsCache.length; i++) {
				if (settingsCache[i][0].equals(keyName) && settingsCache[i][2].equals(userGuid) && settingsCache[i][3].equals("")) {
					settingsCache[i][1] = value;
					return;
				}
			}
			// not cached yet: take the first free row
			for (int i = 0; i < settingsCache.length; i++) {
				// An empty key marks a free row, as set by reloadMemorySetting or deleteOption.
				if (settingsCache[i][0].equals("")) {
					settingsCache[i][0] = keyName;
					settingsCache[i][1] = value;
					settingsCache[i][2] = userGuid;
					settingsCache[i][3] = "";
					return;
				}
			}
		} catch (Exception e) {
			ArbGlobal.addError("DB080", e);
		}
	}

	/**
	 * Replaces the row rather than updating it: the delete removes every matching row, so
	 * duplicates collapse into one fresh row with a new GUID.
	 */
	public static void storeOption(ArbDbSQL targetDb, String keyName, String value, String userGuid) {
		try {
			targetDb.execSQL(" delete from Options where KeyName = '" + keyName + "' and UserGUID = '" + userGuid + "' and SystemID = '' ");
			ArbDbStatement statement = targetDb.compileStatement(" insert into Options (GUID, KeyName, Name, UserGUID, SystemID) values  (?, ?, ?, ?, ?)");
			statement.bindGuid(1, ArbSQLGlobal.newGuid());
			statement.bindStr(2, keyName);
			statement.bindStr(3, value);
			statement.bindGuid(4, userGuid);
			statement.bindStr(5, "");
			statement.executeInsert();
			// storeOption itself leaves the cache unchanged when the delete or insert throws; the
			// error is only logged.
			cacheOption(keyName, value, userGuid);
		} catch (Exception e) {
			ArbGlobal.addError("DB156", e);
		}
	}

	/**
	 * Skips the database write when the cache already holds the same value for this key and user;
	 * otherwise updates the cached value and calls storeOption. With no cache, or no cached row
	 * for the key, every call writes to the table.
	 */
	public static void saveOption(String keyName, String value, String userGuid) {
		try {
			if (settingsCache != null) {
				for (int i = 0; i < settingsCache.length; i++) {
					if (settingsCache[i][0].equals(keyName) && settingsCache[i][2].equals(userGuid) && settingsCache[i][3].equals("")) {
						// unchanged value needs no write
						if (settingsCache[i][1].equals(value)) {
							return;
						}
						// The loop does not stop here, so every matching row is updated, and
						// storeOption then sets the first match again through cacheOption.
						settingsCache[i][1] = value;
					}
				}
			}
		} catch (Exception e) {
			ArbGlobal.addError("DB493", e);
		}
		// Always writes to the database from getDb; storeOption takes the database as a parameter
		// when another one is needed.
		storeOption(AppDatabase.getDb(), keyName, value, userGuid);
	}

	public static int getLicenseLimit(){
		if (AppSettings.appType == 15) {
			return 1;
		} else {
			return licenseLimit;
		}
	}

	/**
	 * Uses AppDatabase.activity; if it is null, saveSetting catches the failure and nothing is
	 * saved.
	 */
	public static void saveSettingsNow() {
		saveSetting(AppDatabase.activity);
	}

	/**
	 * Forgets the cached options and the logged-in user and resets the index fields to their
	 * starting values; until reloadMemorySetting runs again every option read and write goes to
	 * the table.
	 */
	public static void clearMemorySetting() {
		try {
			ArbGlobal.addMes("clearMemorySetting");
			lastLoginUserGuid = "00000000-0000-0000-0000-000000000000";
			settingsCache = null;
			startIndex = 0;
			lastIndex = 0;
			selectedIndex = -1;
			sessionIndex = 0;
		} catch (Exception e) {
			ArbGlobal.addError("DB075", e);
		}
	}

	/**
	 * Each app type gets its own preferences file name, so settings saved under one type are not
	 * read under another; any type not listed uses Test.
	 */
	public static String getPrefsName() {
		int appType = AppSettings.appType;
		if (appType == 1) {
			return "Account";
		} else if (appType == 7) {
			return "Distribution";
		} else if (appType == 2) {
			return "Waiter";
		} else if (appType == 3) {
			return "Delivery";
		} else if (appType == 4) {
			return "Pocket";
		} else if (appType == 5) {
			return "Catalogue";
		} else if (appType == 6) {
			return "Part";
		} else if (appType == 11) {
			return "Pos";
		} else if (appType == 12) {
			return "Business";
		} else if (appType == 15) {
			return "Activation";
		} else if (appType == 13) {
			return "Simplified";
		} else if (appType == 10) {
			return "Admin";
		} else if (appType == 9) {
			return "Customer";
		} else if (appType == 8) {
			return "Display";
		} else if (appType == 14) {
			return "SmartPos";
		} else {
			return "Test";
		}
	}

	/**
	 * All typed getters go through getOptionValue, so they share loadOption's cache-then-table
	 * path and its insertion of defaults for a non-zero user; the default travels as a string and
	 * is converted back with ArbConvert.
	 */
	public static Boolean getBoolOption(String keyName, Boolean defaultValue) {
		return getBoolOptionForUser(keyName, defaultValue, getCurrentUserGuid());
	}

	public static Boolean getBoolOptionForUser(String keyName, Boolean defaultValue, String userGuid) {
		return ArbConvert.StrToBool(getOptionValue(keyName, Boolean.toString(defaultValue.booleanValue()), userGuid));
	}

	public static String getStr(String keyName, String defaultValue) {
		return getOptionValue(keyName, defaultValue, getCurrentUserGuid());
	}

	/**
	 * The arguments run key, user, then default, unlike the int getters, which take the default
	 * first.
	 */
	public static double getDoubleOption(String keyName, String userGuid, double defaultValue) {
		return ArbConvert.StrToDouble(getOptionValue(keyName, Double.toString(defaultValue), userGuid));
	}

	/**
	 * The result, including a returned default, is upper-cased on MSSQL, so callers comparing it
	 * should compare upper-case text there.
	 */
	public static String getGlobalOption(String keyName, String defaultValue) {
		String value = getOptionValue(keyName, defaultValue, "00000000-0000-0000-0000-000000000000");
		return AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL ? value.toUpperCase() : value;
	}

	public static String getUserOption(String keyName, String defaultValue) {
		String value = getOptionValue(keyName, defaultValue, getCurrentUserGuid());
		return AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL ? value.toUpperCase() : value;
	}

	/**
	 * When viewed, sessionIndex is returned; otherwise selectedIndex, unless it is -1, in which
	 * case lastIndex. With selectedIndex -1 and lastIndex 4 the unviewed result is 4.
	 */
	public static int getIndexValue(boolean isViewed){
		if (isViewed){
			return DbOptions.sessionIndex;
		}else{
			if (DbOptions.selectedIndex != -1){
				return DbOptions.selectedIndex;
			}else{
				return DbOptions.lastIndex;
			}
		}
	}

	public static int getIntOption(int defaultValue, String keyName) {
		return getIntOptionForUser(defaultValue, keyName, getCurrentUserGuid());
	}

	public static int getIntOptionForUser(int defaultValue, String keyName, String userGuid) {
		return ArbConvert.StrToInt(getOptionValue(keyName, Integer.toString(defaultValue), userGuid));
	}

	/**
	 * App types 2, 3, 5, 6, 8 and 9 get 2528 and every other type 3309, the same values as the
	 * portHosts and portSQL defaults.
	 */
	public static int getDefaultDbPort() {
		int appType = AppSettings.appType;
		if (appType == 2 ||
				appType == 3 ||
				appType == 5 ||
				appType == 8 ||
				appType == 9 ||
				appType == 6) {
			return 2528;
		} else {
			return 3309;
		}
	}

	/**
	 * Reads always use getDb; callers needing another database call loadOption directly.
	 */
	public static String getOptionValue(String keyName, String defaultValue, String userGuid) {
		return loadOption(AppDatabase.getDb(), keyName, defaultValue, userGuid);
	}

	/**
	 * The active user wins unless it is the all-zero GUID; then AppDatabase.userGuid is used, and
	 * if that is also all-zero, user options are read and written as global ones.
	 */
	public static String getCurrentUserGuid() {
		if (!AppDatabase.activeUserGuid.equals("00000000-0000-0000-0000-000000000000")) {
			return AppDatabase.activeUserGuid;
		}
		return AppDatabase.userGuid;
	}

	/**
	 * Returns four strings, in order Version, VersionCode, VersionMini and VersionAppMini, each
	 * empty when its row is missing or checkOptionsExists reports no table. A failure with another
	 * table name retries once against Options, and a failure against Options is rethrown.
	 */
	public static String[] getVersionInfo(ArbDbSQL targetDb, String tableName) throws Exception{
		String[] version = new String[4];
		for (int i = 0; i<4; i++){
			version[i] = "";
		}
		String strSql = "";
		try{
			if (targetDb.checkOptionsExists()){
				strSql = " select Name, KeyName from " + tableName +
						" where (KeyName = 'Version') or (KeyName = 'VersionCode') or (KeyName = 'VersionMini') or (KeyName = 'VersionAppMini')";
				ArbDbCursor dbCursor = null;
				try{
					dbCursor = targetDb.rawQuery(strSql);
					dbCursor.moveToFirst();
					while (!dbCursor.isAfterLast()){
						String keyName = dbCursor.getStr("KeyName");
						if ((keyName.equals("Version"))){
							// When a key appears in several rows, the last one read wins.
							version[0] = dbCursor.getStr("Name");
						}
						if ((keyName.equals("VersionCode"))){
							version[1] = dbCursor.getStr("Name");
						}

						if ((keyName.equals("VersionMini"))){
							version[2] = dbCursor.getStr("Name");
						}

						if ((keyName.equals("VersionAppMini"))){
							version[3] = dbCursor.getStr("Name");
						}

						dbCursor.moveToNext();
					}

					ArbGlobal.addMes("*********getVersion: " + version[1]);
					// A stored VersionCode of exactly 2264560 is rewritten to 226460 both in the
					// Options table and in the returned array.
					if (version[1].equals("2264560")) {
						strSql = "update Options set Name = '226460' where KeyName = 'VersionCode' and Name = '2264560'" ;
						targetDb.execSQL(strSql);
						version[1] = "226460" ;
					}

				}finally {
					if (dbCursor != null){
						dbCursor.close();
					}
				}
			}
		} catch (Exception e){
			if (tableName.equals("Options")){
				// The new exception carries only the message, so the original type and stack trace
				// are not passed on.
				throw(new Exception(e.getMessage()));
			}else{
				return getVersionInfo(targetDb, "Options");
			}
		}
		return version;
	}

	/**
	 * Needs both the local flag and the spEnabled license field; isBusinessModuleEnabled does the
	 * same with cpEnabled.
	 */
	public static boolean isSmartPosEnabled() {
		return DbOptions.isSmartPosOn && AppSettings.licenseState.spEnabled;
	}

	public static void setStr(String keyName, String newValue){
		saveOption(keyName, newValue, getCurrentUserGuid());
	}

	public static boolean isBusinessModuleEnabled(){
		return isBusinessModuleOn && AppSettings.licenseState.cpEnabled;
	}

	/**
	 * Only app types 1 and 11 consult the isDemoDB option, and they read the global row, so one
	 * value applies to all users.
	 */
	public static boolean isDemoDB() {
		int appType = AppSettings.appType;
		if (appType == 1 || appType == 11) {
			return getBoolOptionForUser("isDemoDB", Boolean.FALSE, "00000000-0000-0000-0000-000000000000");
		} else {
			return false;
		}
	}

	/**
	 * The report, admin and waiter checks share one pattern: the flag counts only for the listed
	 * app types (1, 11 and 12 for reports; 1, 10 and 12 for the other two) and is false elsewhere.
	 */
	public static boolean isReportEnabled(){
		int appType = AppSettings.appType;
		if (appType == 1 ||
                appType == 12 ||
                appType == 11){
            return isReportOn;
        }else{
            return false;
        }
	}

	public static boolean isAdminEnabled() {
		int appType = AppSettings.appType;
		if (appType == 1 ||
				appType == 12 ||
						appType == 10) {
			return DbOptions.isAdminOn;
		} else {
			return false;
		}
	}

	public static boolean isCustomerEnabled() {
		return isCustomerOn;
	}

	public static boolean isWaiterEnabled() {
		int appType = AppSettings.appType;
		if (appType == 1 ||
				appType == 12 ||
						appType == 10) {
			return DbOptions.isWaiterOn;
		} else {
			return false;
		}
	}

	/**
	 * Besides the app type and the flag, advanced features need AppSettings.isUnlicensed to be
	 * false.
	 */
	public static boolean isAdvancedEnabled() {
		int appType = AppSettings.appType;
		if (appType == 1 ||
				appType == 12 ||
						appType == 10) {
			return isAdvancedOn && !AppSettings.isUnlicensed();
		} else {
			return false;
		}
	}

	public static boolean useShiftDate() {
		return isUseShiftDate;
	}

	/**
	 * True when the local and the main database are not the same connection, so a write to the
	 * local one has to be repeated on the main one.
	 */
	public static boolean isDualDatabase() {
		// != compares the two references, so the result is true whenever getLocalDb and getMainDb
		// return different objects.
		return AppDatabase.getLocalDb() != AppDatabase.getMainDb();
	}

}
