package account.db.arbdatabase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The globals the cards, dialogs and the offline sync read: mostly AppDatabase's under the names
 * those callers use, and the databases of the sync (offlineDb the local copy, mainDb the
 * database it syncs with, masterDb the local file of connections, serverDb the connection).
 */
public class AppGlobals {

	public static BaseActivity mainScreen;
	public static DbConfig dbConfig;
	public static Context context;
	public static PartListBase permissions;

	public static ArbDbSQL offlineDb;
	public static ArbDbSQL mainDb;
	public static ArbDbSQL masterDb;
	public static TConnection serverDb = new TConnection(0);
	/**
	 * The connection that is open (AppDatabase.setOpenDatabase).
	 */
	public static TConnection connection = serverDb;
	public static TConnection database = serverDb;
	/**
	 * The main screen, which backs up and uploads the sync files.
	 */
	public static PartListBase fileSyncer;

	public static boolean isSyncReady = false;
	public static int syncCount = 0;
	public static String lastMessage = "";
	public static Bitmap cachedBitmap;

	public static String userGuid = AppDatabase.GUID_ZERO;
	public static String currentUserGuid = AppDatabase.GUID_ZERO;
	public static String currencyGuid = AppDatabase.GUID_ZERO;
	public static String defaultCurrencyName = "";
	public static int defaultCurrencyValue = 1;
	public static double exchangeRate = 1;
	/**
	 * Read-only session: nothing may be added, modified or deleted.
	 */
	public static boolean readOnlyMode = false;
	/**
	 * Encoded copies of the app's and the user's GUIDs (encodeGuid).
	 */
	public static String appGuidCopy = "";
	public static String userGuidCopy = "";

	/**
	 * The settings the cards fall back on.
	 */
	public static final class Setting {
		/**
		 * GUID of the base (default) currency.
		 */
		public static String baseCurr = AppDatabase.GUID_ZERO;
	}

	// ------------------------------------------------------------------ databases

	public static ArbDbSQL getDb() {
		return AppDatabase.getDb();
	}

	public static ArbDbSQL getDatabase() {
		return AppDatabase.getDb();
	}

	public static ArbDbSQL getLocalDb() {
		return AppDatabase.getLocalDb();
	}

	/**
	 * The database the offline copy syncs with.
	 */
	public static ArbDbSQL getRemoteDb() {
		return mainDb != null ? mainDb : AppDatabase.getMainDb();
	}

	/**
	 * Whether statements on db run in transactions: on SQLite files (the offline copy) they do.
	 */
	public static boolean checkTransaction(ArbDbSQL db) {
		return db.typeSQL == TypeSQL.SQLite2;
	}

	public static boolean checkConnection(BaseActivity screen) {
		return AppDatabase.checkConnection(screen);
	}

	public static boolean isRestricted() {
		return AppDatabase.isRestricted;
	}

	// ------------------------------------------------------------------ numbers

	public static int getMaxNumber(String table, String condition) {
		return AppDatabase.getMaxNumber(table, condition);
	}

	public static int getMaxNumber(String table) {
		return AppDatabase.getMaxNumber(table);
	}

	/**
	 * The highest value of the number column of the table: its callers add 1.
	 */
	public static int getNextNumber(String table, String column) {
		return AppDatabase.getDb().getIntSQL("select max(" + column + ") as MaxNumber from " + table, "MaxNumber", 0);
	}

	/**
	 * The highest Number of the table in the database synced with.
	 */
	public static int getLastNumber(String table) {
		return getRemoteDb().getIntSQL("select max(Number) as MaxNumber from " + table, "MaxNumber", 0);
	}

	/**
	 * The next number of a bill of the pattern in the database synced with.
	 */
	public static int getNextBillNumber(String billsPatternGuid) {
		return getRemoteDb().getIntSQL("select max(Number) as MaxNumber from Bills where BillsPatternsGUID = '"
				+ billsPatternGuid.replace("'", "''") + "'", "MaxNumber", 0) + 1;
	}

	/**
	 * The numbers of a POS bill moved to the database synced with (see
	 * AppDatabase.nextBillNumber).
	 */
	public static BillNumbering getNextPosNumbers(int typeMerge, String patternGuid, String date, String branchGuid, boolean forInsert, boolean reserve) throws Exception {
		return AppDatabase.nextBillNumber(getRemoteDb(), typeMerge, patternGuid, date, branchGuid);
	}

	public static String getNextCode(String table, String codeField, String condition) {
		return AppDatabase.getNextCode(table, codeField, condition);
	}

	public static String getNewCode(String table, String codeField, String condition) {
		return AppDatabase.getNewCode(table, codeField, condition);
	}

	public static String getNameField() {
		return AppDatabase.getNameField();
	}

	public static String getNameColumn() {
		return AppDatabase.getNameField();
	}

	public static String getDateTimeNow() {
		return AppDatabase.getDateTimeNow();
	}

	public static boolean isZero(double value) {
		return AppDatabase.isZero(value);
	}

	// ------------------------------------------------------------------ texts and messages

	public static String getLang(int resId) {
		return AppDatabase.getLang(resId);
	}

	public static String getLangString(int resId) {
		return AppDatabase.getLang(resId);
	}

	public static String getLangText(int resId) {
		return AppDatabase.getLang(resId);
	}

	public static String getLangText(String text) {
		return AppDatabase.translate(text);
	}

	public static String getResString(int resId) {
		return AppDatabase.getLang(resId);
	}

	public static String getText(int resId) {
		return AppDatabase.getLang(resId);
	}

	/**
	 * The note written on rows a repair (or sync) changed: the word, translated.
	 */
	public static String getNoteText(String word) {
		return AppDatabase.translate(word);
	}

	public static boolean isLatinLang() {
		return AppDatabase.isLatinMode();
	}

	public static void showMessage(int resId) {
		AppDatabase.showMessage(resId);
	}

	public static void showMessage(String mes) {
		AppDatabase.showMessage(mes);
	}

	public static void showMessageText(String mes) {
		AppDatabase.showMessage(mes);
	}

	public static void addError(String code, Exception ex, String info) {
		ArbGlobal.addError(code, ex, info);
	}

	// ------------------------------------------------------------------ reports

	public static boolean isPrintA4() {
		return AppDatabase.isPrintA4();
	}

	public static boolean getReportSuffix() {
		return AppDatabase.isPrintA4();
	}

	// ------------------------------------------------------------------ colours

	public static int toColor(int stored) {
		return AppDatabase.toColor(stored);
	}

	public static int toDisplayColor(int stored) {
		return AppDatabase.toColor(stored);
	}

	public static int toStoredColor(int color) {
		return AppDatabase.toStoredColor(color);
	}

	public static int toColorIndex(int color) {
		return AppDatabase.toStoredColor(color);
	}

	public static void cacheBitmap(Bitmap bitmap) {
		cachedBitmap = bitmap;
	}

	// ------------------------------------------------------------------ dialogs

	/**
	 * A dialog of the app: no title bar.
	 */
	public static void styleDialog(Dialog dialog) {
		try {
			// Called after setContentView, so it sizes the window rather than requesting features.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} catch (Exception ex) {
			ArbGlobal.addError("DB730", ex);
		}
	}

	/**
	 * Gives the texts of the layout (layoutId of the view, or of the dialog when view is null)
	 * the app's text size, and right-to-left when the language is Arabic.
	 */
	public static void setupLayout(View view, Dialog dialog, int layoutId, boolean isTitle) {
		try {
			View layout = view != null ? view.findViewById(layoutId) : dialog.findViewById(layoutId);
			if (layout == null) {
				return;
			}
			if (AppDatabase.isArabic()) {
				layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}
			setTextSize(layout);
		} catch (Exception ex) {
			ArbGlobal.addError("DB731", ex);
		}
	}

	private static void setTextSize(View view) {
		if (view instanceof TextView) {
			AppDatabase.setTextFont((TextView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setTextSize(group.getChildAt(i));
			}
		}
	}

	/**
	 * Lets the user pick a file of mimeType; it comes back to the screen's onActivityResult
	 * under requestCode. isMultiple lets several be picked.
	 */
	public static void pickFile(Activity screen, String mimeType, int requestCode, boolean isMultiple) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(mimeType);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
			screen.startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			ArbGlobal.addError("DB732", ex);
		}
	}

	public static void openImagePicker(Activity screen, String mimeType, int requestCode, boolean isMultiple) {
		pickFile(screen, mimeType, requestCode, isMultiple);
	}

	public static void startBarcodeScan(Activity screen, int requestCode) {
		AppDatabase.startBarcodeScan(screen, requestCode);
	}

	public static BarcodeResult parseBarcode(String barcode) {
		return AppDatabase.parseBarcode(barcode);
	}

	// ------------------------------------------------------------------ checks

	/**
	 * An entry can be posted while the database answers.
	 */
	public static boolean validateEntry(Activity screen) {
		return AppDatabase.checkConnection();
	}

	/**
	 * The tax system the activation's country requires (AppDatabase.getCompanyId); 3 is a
	 * country where a branch must have one.
	 */
	public static int checkTaxAccess(boolean isDevice) {
		return AppDatabase.getCompanyId(isDevice);
	}

	/**
	 * A tax system of a country may be used only when the device is activated for that country
	 * (the number of AppDatabase.getCompanyId).
	 */
	public static boolean isTaxSystemAllowed(int country) {
		return !AppSettings.isUnlicensed() && AppDatabase.getCompanyId(false) == country;
	}

	/**
	 * The hash of a GUID kept as its encoded copy.
	 */
	public static String encodeGuid(String guid) {
		return Hasher.hash(guid);
	}
}
