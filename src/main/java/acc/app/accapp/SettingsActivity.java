/*
 * Holds the app's settings as static fields shared across the process, and moves them between
 * those fields and the DbOptions option store. reloadSettings first calls resetSettingDefaults,
 * then DbOptions.clearMemorySetting and reloadMemorySetting, then reloadUserSettings for the
 * per-user values, and last reads the remaining values with the all-zero GUID as owner argument.
 * Each read passes the field's current value as its default, so a key that is not stored keeps the
 * value the reset just gave it. saveSettings writes the same fields back under the same keys and
 * then calls DbOptions.saveSettingsNow. As an activity it asks on finish whether to save, and its
 * static helpers save, restore or delete the tagged widgets of a layout under a prefix, optionally
 * on a background thread.
 */
package acc.app.accapp;

import app.main.AppContext;
import app.main.ChangeNameNoListener;
import app.main.ChangeNameYesListener;
import app.main.DataLoadThread;
import app.main.EndHistoryTask;
import app.main.AppSettings;

import acc.app.acclib.CalendarEdit;
import acc.app.acclib.TimeEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.IndexSpinner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Extends DbOptions, yet the code reaches the inherited static option fields through the DbOptions
 * name. The static fields below are changed by the static methods, not by any instance, so the
 * values stay in place after the activity closes.
 */
public class SettingsActivity extends DbOptions
{
	/**
	 * finish consults this before it shows its save prompt. A false result makes finish return at
	 * once, with no dialog and without closing the activity.
	 */
	public boolean canSaveSettings() { return true; }
	public void onSettingsChanged() { }

	// المتغيرات العامة المشتركة للإعدادات
	public static double maxActBalance = 2500; // الرصيد العالي
	public static int maxActDay = 35;
	/**
	 * resetSettingDefaults sets this to 0, so the declared 350 is only seen before the first
	 * reset. reloadSettings then reads it from the lastActDay key with getIntOptionForUser.
	 */
	public static int lastActDay = 350;
	/**
	 * Read and written with the all-zero GUID as owner argument, like the other global values in
	 * reloadSettings and saveSettings, and reset to false.
	 */
	public static boolean isActHideTransfer;		// استبعاد الحوالات في الحركة

	public static int phoneLengthDef = 0;
	/**
	 * Kept in the global block: read with getBoolOptionForUser in reloadSettings and written with
	 * setBoolOptionForUser in saveSettings under the key isShowTotalNet.
	 */
	public static boolean isShowTotalNet = true; 	// إظهار الصافي في الفاتورة
	public static boolean isPrintPreview = true; 	// معاينة قبل الطباعة
	public static boolean isShowHost = true; 		// إظهار المضيف
	public static boolean isShowPrice = true; 		// إظهار الأسعار
	/**
	 * A double stored per user under numberAddQty, with the current user GUID as owner argument to
	 * getDoubleOption and setDoubleOption, not through the int getters.
	 */
	public static double numberAddQty = 1.0; 		// عدد الإضافة الخاص بالكمية
	public static boolean isPrintBill = true; 		// طباعة الفاتورة
	public static int indexBackup = 0; 				// نوع النسخة الاحتياطية
	/**
	 * Both reloadSettings and saveSettings raise a value below 25 to 25, so a stored 10 comes back
	 * as 25, while the default 100 passes unchanged.
	 */
	public static int maxDaily = 100;
	public static int startMonthBackup = 0; 		// شهر بداية النسخة الاحتياطية
	/**
	 * resetSettingDefaults sets this from the connection type after its long list, true only for
	 * SQLite2. A stored isAutoBackup key, read later in reloadSettings, still replaces that value.
	 */
	public static boolean isAutoBackup = true; 		// نسخة احتياطية آلية
	public static boolean isShowGroupsOneScreen = false; 			// عرض المجموعات في شاشة واحدة
	public static boolean isShowGroupsOneScreenMenu = true; 			// عرض المجموعات في شاشة واحدة للقائمة
	public static int indexViewRest = 4; 			// شكل أصناف المطعم
	public static int indexViewBill = 1; 			// شكل أصناف الفاتورة
	public static int typeMatTaxSa25 = 0;
	/**
	 * Declared GUID defaults such as this one are set again to the same text by
	 * resetSettingDefaults and then replaced by per-user values through getUserOption in
	 * reloadUserSettings.
	 */
	public static String posPatternsDef = "8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2";   	// النمط الافتراضي للبيع
	public static String showroomsDef = "00000000-0000-0000-0000-000000000000";        	// المخزن الإفتراضي
	public static String accountBox = "E6A29055-00C0-4095-BB6E-F2EAD2DA1C6C";			// الصندوق الافتراضي
	public static String accountBank = "35FEBB40-3C8C-4128-B25F-57DA55DB125A";			// المصرف الافتراضي
	public static String parentCustomerSupplierDef = "EFBA0AFC-7FAC-43DA-8AEC-3A2FD1419C38";   // أب الزبائن والموردين الإفتراضي
	public static boolean isShowOpenDrawer = false; 		// إظهار زر فتح الجارور
	public static int colorScreenLCD = 0x00ff00; 	// لون شاشة العرض
	public static int barcodeCode = 0;
	public static String clinicAddress = "";
	public static String clinicPhone = "";
	/**
	 * Separate from DbOptions.tableCount. This field uses the key tableCount, while
	 * DbOptions.tableCount is stored under indexCustScreen, and the two are reset to different
	 * values (5 and 0).
	 */
	public static int tableCount = 5;
	public static String accountExpenses = "00000000-0000-0000-0000-000000000000";		// حساب المصاريف
	public static String accountRevenue = "00000000-0000-0000-0000-000000000000";		// حساب الإيرادات
	public static int barcodeQty = 0;
	public static String patternsStoreOut = "8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2";		// نمط الإخراج من المخزن
	public static int barcodePrice = 0;
	public static int barcodeProprty = 0;
	public static int barcodeProprtyColor = 0;
	public static String groupsPosDef = "00000000-0000-0000-0000-000000000000";       	// مجموعة الأصناف
	public static String assemblePosDef = "9DC8CE8C-9277-9CD9-B2DD-88FD4D813CF2";   	// إعدادات التجميع الإفتراضي
	public static String disassemblyPosDef = "9DC8CE8C-9377-9CD9-B2DD-88FD3D813CF3"; 	// إعدادات التفكيك الإفتراضي
	/**
	 * Global int under timerScreenSaver; the reset value 10 stays when nothing is stored.
	 */
	public static int timerScreenSaver = 10;        	// زمن شاشة التوقف المؤقت
	public static String parentEmployeeDef = "EFBA7AFC-7FAC-47DA-8AEC-4A2FD5489C48";       	// أب الموظفين الإفتراضي
	public static int screenCountOrder = 3;        	// عدد الشاشات
	/**
	 * resetSettingDefaults lowers groupCountMenu to 2 and materialCountMenu to 3, so these
	 * declared values only hold before the first reset; both are then read per user.
	 */
	public static int groupCountMenu = 5;        	// عدد المجموعات
	public static int groupCount = 5;        	// عدد المجموعات
	public static int materialCountMenu = 4;        	// عدد الأصناف
	public static int materialCount = 4;        	// عدد الأصناف
	public static String parentSupplierDef = "1A1C59D1-7CED-409A-87F6-FA7580CADADB";      // أب الموردين الإفتراضي
	public static String doctorName = "";
	public static String partDef = "00000000-0000-0000-0000-000000000000";              			// قسم الأصناف الإفتراضي
	public static String patternsReadyProductIn = "8DC7CE8C-5279-5CD9-B2DD-89FD4D713CF2";       	// نمط إدخال المنتج الجاهز
	public static String patternsRawProductsOut = "8DC7CE8C-527A-5CD9-B2DD-89FD4D713CF2";       	// نمط إخراج المواد الأولية
	public static String patternsStoreIn = "8DC7CE8C-5277-5CD9-B2DD-89FD4D713CF2";       			// نمط الإدخال للمخزن
	public static String clinicMobile = "";
	public static boolean isPrintBalanceAcc = true; 		// طباعة رصيد الحساب
	public static boolean isPrintBalanceCust = true; 		// طباعة رصيد الزبون
	/**
	 * Reset to 0, or to 1E06 when AppDatabase.getTypeIndex(false) returns 3. It is stored as a
	 * global double under limitAmountAlert2.
	 */
	public static double limitAmountAlert2 = 0;
	public static boolean isPermanenceHR = false;
	public static boolean isCloseAfterDeliver = false; 		// الإغلاق بعد التسليم
	public static boolean isShowManualInventory = false; 		// إظهار الجرد اليدوي
	public static boolean isShowMergeTable = true; 		// إظهار زر دمج طاولة
	public static String clinicEmail = "";
	/**
	 * accEndPeriodInventory and accLastTimeGoods go through getGlobalOption and setGlobalOption,
	 * which take no owner argument, unlike the account defaults that use getUserOption.
	 */
	public static String accEndPeriodInventory = "95124C29-8EF8-462B-8A56-5540646CA31F";        				// حساب بضاعة آخر المدة
	public static String accLastTimeGoods = "280C65EE-D462-45F1-A169-5F4AD3ED9210";      // حساب بضاعة أول المدة
	public static String specialization = "";
	public static boolean isSaveDatePrinting = true; 		// حفظ تاريخ الطباعة
	public static String barcodeExample = "";
	public static String barcodeBegin = "";
	/**
	 * Per-user int under updateTime, reset to 30.
	 */
	public static int updateTime = 30;
	public static boolean isUseUnityOneSales = true;
	public static boolean isCloseAfterDrawer = false; 		// إغلاق بعد الجارور
	public static boolean isChangeTables = true; 		// تبديل الطاولات
	public static boolean isAllowModifyAfterClosed = true; 		// السماح بالتعديل بعد الإغلاق
	public static boolean isAllowModifyAfterPrinting = false; 		// السماح بالتعديل بعد الطباعة
	public static boolean isChangePriceTotalPos = false; 		// تغيير المجموع في نقاط البيع
	public static boolean isChangePriceTotalAcc = true; 		// تغيير المجموع في الحسابات
	public static boolean isActivationOptions = false; 		// خيارات التفعيل
	public static boolean isFieldCustomerPos = true; 		// إظهار حقل الزبون
	public static boolean isShowAddressCust = false; 		// إظهار عنوان الزبون
	public static boolean isUsePriceLastCardReport = true;
	public static boolean isShowAdditionalBill = false; 		// عرض بيانات اضافية في الفاتورة
	public static boolean isShowAdditionalBond = false; 		// عرض بيانات اضافية في السند
	public static boolean isGiftTaxtPrint = false;
	public static boolean isTaxPrintQr = false; 		// طباعة رمز QR للضريبة
	public static boolean isShowButtonSavePos = true; 		// إظهار زر الحفظ
	public static boolean isShowBalancesQuick = true; 		// إظهار الأرصدة السريعة
	public static boolean isSavePrint = false;
	public static boolean isMatWorthlessWarning = false;
	public static boolean isAccumulationMaterial = true; 		// تجميع الأصناف
	public static boolean isAccumulationMaterialInPrinter = false; 		// تجميع الأصناف في الطابعة
	public static boolean isShowCallLog = false; 		// إظهار سجل المكالمات
	public static boolean isSaveCallLog = false; 		// حفظ سجل المكالمات
	public static boolean isActiveCallLog = false; 		// تفعيل سجل المكالمات
	public static boolean isTestPrintersStartup = false; 		// تجربة الطابعات عند بدء التشغيل
	public static boolean isRestartNumberDay = false;
	public static boolean isOffersMaterials = false; 		// عروض الأصناف
	public static boolean isOffersDiscountPos = false;
	public static boolean isOffersDiscountBill = false;
	public static boolean isOffersTotalMaterials = false;
	public static boolean isOffersShowUnity = false;
	public static boolean isOffersMoreMats = false;
	public static boolean isShowPaymentPrint = false;
	public static boolean isShowTypeBillPrint = false;
	public static boolean isPrintBalanceOffline = false; 		// طباعة الأرصدة دون اتصال
	/**
	 * checkQtyOnSale returns the negation of this flag, and the reset sets it to false.
	 */
	public static boolean isAllowNegativeStocks = false; 		// السماح بكمية سالبة في المخزن
	public static boolean isBanningSaleZeroPrice = true; 		// منع البيع بسعر صفر
	public static boolean isPrintRemoteSystem = false;
	public static boolean isSaveOrdersQuickly = true;
	public static boolean isSaveOrdersAdministrator = true;
	public static boolean isPrintOrdersDepartments = false;
	public static boolean isUseBranchNumber = false;
	public static boolean isSaveOrdersPassword = false; 	// حماية الطلبات بكلمة مرور
	public static boolean isZipBackup = false; 				// ضغط النسخة الاحتياطية
	public static int groupHeight = 10; 					// ارتفاع المجموعة
	public static int detailsWidth = 10; 					// عرض جدول التفاصيل
	/**
	 * Per-user int under defSearchMaterialPOS. saveSettings writes it in the first block, next to
	 * isQuestionCloseSearchWindow, rather than among the other ints.
	 */
	public static int defSearchMaterialPOS = 1;
	public static int qtyDef = 1;
	public static boolean isUsePosRequestsOnly = false;
	/**
	 * Per-user GUID string, restored through getUserOption and reset to the all-zero GUID.
	 */
	public static String printerBarcodeGUID = "00000000-0000-0000-0000-000000000000";       // طابعة الباركود
	public static boolean isPrintLatinDefault = false;
	public static boolean isPrintLatinOrderDef = false;
	public static boolean isShowGiftPos = true;

	public static boolean isSaveLocation = false; 				// حفظ الموقع الجغرافي
	public static boolean isAllowCustNameRepeat = false; 		// السماح بتكرار اسم الزبون
	public static boolean isQuickPriceTotal = true;

	public static boolean isUsePrinterEpsonOld = false;
	public static boolean isUsePrinterSunmiOld = false;
	public static boolean isReservedFlag = false;
	public static boolean isShowNameReportSend = true;
	public static int maximumRoleSystem2 = 11;
	public static int typeRoleSystem = 0;
	public static int priceCount = 4;
	public static boolean isUseBarcodeCard = false;
	public static boolean isTableTransferPrint = false;
	public static boolean isUsePriceLastCardCost = false;
	/**
	 * Clamped to at least 1 when loaded, so a stored 0 or negative count prints one copy.
	 * countPrintOrder below gets the same floor.
	 */
	public static int countPrint = 1;
	public static int countPrintOrder = 1;
	public static boolean isAccountSaveBill = true;
	public static boolean isShowCalculatorBank = true;
	public static boolean isScreenServiceMat = true;
	public static boolean isShowCalculatorAfterPrinting = false;
	public static boolean isShowCalculatorAfterMaterial = false;
	public static boolean isShowClosePos = false;
	public static boolean isShowPosScreen = true;
	public static boolean isNotShowGroups = false;
	/**
	 * Both open-table GUIDs are global options read with getGlobalOption, and the reset puts them
	 * back to the all-zero GUID.
	 */
	public static String openTableMaterials1 = "00000000-0000-0000-0000-000000000000";
	public static String openTableMaterials2 = "00000000-0000-0000-0000-000000000000";
	public static boolean isManufacturedMaterial = false;
	public static boolean isShowButtonPaid = false;
	public static boolean isSavePrintOld = false;
	public static int extraTableMode = 0;
	/**
	 * hideNavigation and joinPreviewTitles are global booleans, reset to false and kept under keys
	 * equal to their names.
	 */
	public static boolean hideNavigation = false;
	public static boolean joinPreviewTitles = false;

	// عند تغيير الخيار نعلم المستخدم بضرورة إعادة التشغيل
	public final CompoundButton.OnCheckedChangeListener restartListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public final void onCheckedChanged(CompoundButton button, boolean isChecked)
		{
			// Runs on every toggle, whether the box is being checked or unchecked, and only shows
			// the message. The new state is kept, and nothing restarts here.
			AppDatabase.showMessage(R.string.mes_modification_needs_restart);
		}
	};


	@Override
	public final boolean quit()
	{
		// Calls super.finish directly and so skips this class's finish override. The save prompt
		// therefore does not appear again, which is how the No button closes the screen without
		// saving.
		super.finish();
		return true;
	}


	// دالة تأكيد تغيير الاسم الظاهر
	public static void confirmDisplayNameChange(final SettingsActivity activity,
											  final boolean clickOnDisplayName)
	{
		// Static, so the caller passes the activity explicitly. The dialog is built on that
		// activity, and its text comes from activity.getLang.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getLang(R.string.mes_you_change_display_name));
		// With cancelable false, a back press or a tap outside the dialog does not dismiss it.
		// Only OK, which runs ChangeNameYesListener with clickOnDisplayName, or Cancel, which runs
		// ChangeNameNoListener, closes it.
		builder.setCancelable(false);
		builder.setPositiveButton(activity.getLang(R.string.acc_ok),
				new ChangeNameYesListener(activity, clickOnDisplayName));
		builder.setNegativeButton(activity.getLang(R.string.cancel),
				new ChangeNameNoListener(activity));
		builder.create().show();
	}// confirmDisplayNameChange

	// نعرف دالة إعادة تحميل الإعدادات
	public static void reloadSettings()
	{
		// A single try covers the whole reload. An exception in any read logs Acc328 and stops the
		// reads that follow, which then keep the values set by resetSettingDefaults or
		// reloadUserSettings.
		try
		{
			ArbGlobal.addMes("reloadSetting: " + DbOptions.getCurrentUserGuid());
			// نقوم بوضع الإعدادات الإفتراضية
			resetSettingDefaults();
			// DbOptions.clearMemorySetting and reloadMemorySetting run after the defaults and
			// before any read, so every getter below is called only after that refresh.
			DbOptions.clearMemorySetting();
			DbOptions.reloadMemorySetting();
			// ثم نقوم بإعادة تحميل إعدادات المستخدم إن وجدت
			reloadUserSettings();
			// From here on, reads pass the all-zero GUID as owner argument. The argument order
			// differs by getter: getBoolOptionForUser(key, default, owner),
			// getIntOptionForUser(default, key, owner), getDoubleOption(key, owner, default),
			// getOptionValue(key, default, owner) and getGlobalOption(key, default). The two
			// String arguments can be swapped and the code still compiles, so new lines must copy
			// this pattern exactly. These reads come after reloadUserSettings, so they run even
			// when that method returned early.
			isAccumulationMaterialInPrinter = DbOptions.getBoolOptionForUser("isAccumulationMaterialInPrinter", isAccumulationMaterialInPrinter, "00000000-0000-0000-0000-000000000000");
			// Several fields are stored under keys unlike their names; for example,
			// DbOptions.isSmartPosOn uses isModifiedBillDB. saveSettings writes each field under
			// the same key, so renaming a key means changing both methods.
			DbOptions.isSmartPosOn = DbOptions.getBoolOptionForUser("isModifiedBillDB", DbOptions.isSmartPosOn, "00000000-0000-0000-0000-000000000000");
			// DbOptions.maxRetries is kept under indexPrintQrType, with the reset value 3 as its
			// default.
			DbOptions.maxRetries = DbOptions.getIntOptionForUser(DbOptions.maxRetries, "indexPrintQrType", "00000000-0000-0000-0000-000000000000");
			DbOptions.isCostByWarehouse = DbOptions.getBoolOptionForUser("isCostByWarehouse", DbOptions.isCostByWarehouse, "00000000-0000-0000-0000-000000000000");
			DbOptions.isCostByCostCenter = DbOptions.getBoolOptionForUser("isCostByCostCenter", DbOptions.isCostByCostCenter, "00000000-0000-0000-0000-000000000000");
			colorScreenLCD = DbOptions.getIntOptionForUser(colorScreenLCD, "colorScreenLCD", "00000000-0000-0000-0000-000000000000");
			limitAmountAlert2 = DbOptions.getDoubleOption("limitAmountAlert2", "00000000-0000-0000-0000-000000000000", limitAmountAlert2);
			DbOptions.selectedIndex = DbOptions.getIntOptionForUser(DbOptions.selectedIndex, "indexLangPrint", "00000000-0000-0000-0000-000000000000");
			DbOptions.sessionIndex = DbOptions.getIntOptionForUser(DbOptions.sessionIndex, "indexLangPrinter", "00000000-0000-0000-0000-000000000000");
			// Unlike its neighbours, this read uses the literal 0 as default instead of the
			// field's current value, so an absent indexLangDB key gives runCount 0.
			DbOptions.runCount = DbOptions.getIntOptionForUser(0, "indexLangDB", "00000000-0000-0000-0000-000000000000");
			Boolean defaultTrue = Boolean.TRUE;
			// The default passed here is Boolean.TRUE, so with no startLangDB key stored,
			// DbOptions.startLangDB ends up true. The reset does not set this field.
			DbOptions.startLangDB = DbOptions.getBoolOptionForUser("startLangDB", defaultTrue, "00000000-0000-0000-0000-000000000000");
			isAccountSaveBill = DbOptions.getBoolOptionForUser("isAccountSaveBill", isAccountSaveBill, "00000000-0000-0000-0000-000000000000");
			DbOptions.isSaveImageMSSQL = DbOptions.getBoolOptionForUser("isSaveImageMSSQL", DbOptions.isSaveImageMSSQL, "00000000-0000-0000-0000-000000000000");
			DbOptions.roundPriceMaterialPos = DbOptions.getDoubleOption("roundPriceMaterialPos", "00000000-0000-0000-0000-000000000000", DbOptions.roundPriceMaterialPos);
			DbOptions.roundPriceMaterialOtherCurrencyPos = DbOptions.getDoubleOption("roundPriceMaterialOtherCurrencyPos", "00000000-0000-0000-0000-000000000000", DbOptions.roundPriceMaterialOtherCurrencyPos);
			DbOptions.lastFastBalance = DbOptions.getDoubleOption("lastFastBalance", "00000000-0000-0000-0000-000000000000", DbOptions.lastFastBalance);
			// maxActBalance is a global double with the reset default 2500.0. maxActDay and
			// lastActDay below are global ints with defaults 35 and 0.
			maxActBalance = DbOptions.getDoubleOption("maxActBalance", "00000000-0000-0000-0000-000000000000", maxActBalance);
			maxActDay = DbOptions.getIntOptionForUser(maxActDay, "maxActDay", "00000000-0000-0000-0000-000000000000");
			lastActDay = DbOptions.getIntOptionForUser(lastActDay, "lastActDay", "00000000-0000-0000-0000-000000000000");
			isActHideTransfer = DbOptions.getBoolOptionForUser("isActHideTransfer", isActHideTransfer, "00000000-0000-0000-0000-000000000000");
			DbOptions.decimalNumberPrice = DbOptions.getIntOptionForUser(DbOptions.decimalNumberPrice, "decimalNumberPrice", "00000000-0000-0000-0000-000000000000");
			// getGlobalOption takes only the key and a default, and both values keep their reset
			// GUID when nothing is stored.
			openTableMaterials1 = DbOptions.getGlobalOption("openTableMaterials1", openTableMaterials1);
			openTableMaterials2 = DbOptions.getGlobalOption("openTableMaterials2", openTableMaterials2);
			DbOptions.decimalNumberQty = DbOptions.getIntOptionForUser(DbOptions.decimalNumberQty, "decimalNumberQty", "00000000-0000-0000-0000-000000000000");
			DbOptions.licenseLimit = DbOptions.getIntOptionForUser(DbOptions.licenseLimit, "showUnityCount", "00000000-0000-0000-0000-000000000000");
			isSavePrint = DbOptions.getBoolOptionForUser("isSavePrint", isSavePrint, "00000000-0000-0000-0000-000000000000");
			DbOptions.isUseSpecialDesignDeliveryBill = DbOptions.getBoolOptionForUser("isUseSpecialDesignDeliveryBill", DbOptions.isUseSpecialDesignDeliveryBill, "00000000-0000-0000-0000-000000000000");
			DbOptions.isDiscountOn = DbOptions.getBoolOptionForUser("isPrintBillByGroupsPos", DbOptions.isDiscountOn, "00000000-0000-0000-0000-000000000000");
			isTaxPrintQr = DbOptions.getBoolOptionForUser("isTaxPrintQr", isTaxPrintQr, "00000000-0000-0000-0000-000000000000");
			DbOptions.isRecheck = DbOptions.getBoolOptionForUser("isPrintImageA4", DbOptions.isRecheck, "00000000-0000-0000-0000-000000000000");
			DbOptions.isExchangeMaterialsPOS = DbOptions.getBoolOptionForUser("isExchangeMaterialsPOS", DbOptions.isExchangeMaterialsPOS, "00000000-0000-0000-0000-000000000000");
			DbOptions.isIncludeQtyBalancePOS = DbOptions.getBoolOptionForUser("isIncludeQtyBalancePOS", DbOptions.isIncludeQtyBalancePOS, "00000000-0000-0000-0000-000000000000");
			assemblePosDef = DbOptions.getGlobalOption("assemblePosDef", assemblePosDef);
			disassemblyPosDef = DbOptions.getGlobalOption("disassemblyPosDef", disassemblyPosDef);
			// isPatternsCodePrint, read without owner, only seeds the default. If it is true,
			// isUseBranchNumber becomes true before its own global key is read, and a stored
			// isUseBranchNumber still wins. For example, isPatternsCodePrint true with no
			// isUseBranchNumber key gives true, while a stored false gives false.
			if (DbOptions.getBoolOption("isPatternsCodePrint", Boolean.FALSE))
			{
				isUseBranchNumber = true;
			}
			isUseBranchNumber = DbOptions.getBoolOptionForUser("isUseBranchNumber", isUseBranchNumber, "00000000-0000-0000-0000-000000000000");
			DbOptions.isPartSizeProperties = DbOptions.getBoolOptionForUser("isPartSizeProperties", DbOptions.isPartSizeProperties, "00000000-0000-0000-0000-000000000000");
			DbOptions.isPartColorProperties = DbOptions.getBoolOptionForUser("isPartColorProperties", DbOptions.isPartColorProperties, "00000000-0000-0000-0000-000000000000");
			isUsePriceLastCardReport = DbOptions.getBoolOptionForUser("isUsePriceLastCardReport", isUsePriceLastCardReport, "00000000-0000-0000-0000-000000000000");
			isUsePriceLastCardCost = DbOptions.getBoolOptionForUser("isUsePriceLastCardCost", isUsePriceLastCardCost, "00000000-0000-0000-0000-000000000000");
			isTableTransferPrint = DbOptions.getBoolOptionForUser("isTableTransferPrint", isTableTransferPrint, "00000000-0000-0000-0000-000000000000");
			// DbOptions.tickCount is stored under indexPrintFont, and the reset sets it to 0.
			DbOptions.tickCount = DbOptions.getIntOptionForUser(DbOptions.tickCount, "indexPrintFont", "00000000-0000-0000-0000-000000000000");
			timerScreenSaver = DbOptions.getIntOptionForUser(timerScreenSaver, "timerScreenSaver", "00000000-0000-0000-0000-000000000000");
			isMatWorthlessWarning = DbOptions.getBoolOptionForUser("isMatWorthlessWarning", isMatWorthlessWarning, "00000000-0000-0000-0000-000000000000");
			typeMatTaxSa25 = DbOptions.getIntOptionForUser(typeMatTaxSa25, "typeMatTaxSa25", "00000000-0000-0000-0000-000000000000");
			DbOptions.isSyncSubscribed = DbOptions.getBoolOptionForUser("isShowBillNumber", DbOptions.isSyncSubscribed, "00000000-0000-0000-0000-000000000000");
			DbOptions.isTimerOn = DbOptions.getBoolOptionForUser("isUseMarginsPrintAndroid", DbOptions.isTimerOn, "00000000-0000-0000-0000-000000000000");
			isOffersMoreMats = DbOptions.getBoolOptionForUser("isOffersMoreMats", isOffersMoreMats, "00000000-0000-0000-0000-000000000000");
			isOffersShowUnity = DbOptions.getBoolOptionForUser("isOffersShowUnity", isOffersShowUnity, "00000000-0000-0000-0000-000000000000");
			startMonthBackup = DbOptions.getIntOptionForUser(startMonthBackup, "startMonthBackup", "00000000-0000-0000-0000-000000000000");
			// beginYear defaults to 0 when the key is absent, and then the reset's current-year
			// start stays. A nonzero year Y turns the default beginningDate into Y followed by
			// -01-01 before the beginningDate key is read next, so a stored beginningDate still
			// overrides the year.
			int beginYear = DbOptions.getIntOptionForUser(0, "beginYear", "00000000-0000-0000-0000-000000000000");
			if (beginYear != 0)
			{
				DbOptions.beginningDate = beginYear + "-01-01";
			}
			// getOptionValue reads strings, and the three dates default to the values
			// resetSettingDefaults built from the device clock. saveSettings writes them back with
			// saveOption under the same keys.
			DbOptions.beginningDate = DbOptions.getOptionValue("beginningDate", DbOptions.beginningDate, "00000000-0000-0000-0000-000000000000");
			DbOptions.closingDate = DbOptions.getOptionValue("closingDate", DbOptions.closingDate, "00000000-0000-0000-0000-000000000000");
			DbOptions.freezeDate = DbOptions.getOptionValue("freezeDate", DbOptions.freezeDate, "00000000-0000-0000-0000-000000000000");
			// DbOptions.countA is stored under typeFreeze, and policyFreeze under its own name.
			// Both are reset to 0.
			DbOptions.countA = DbOptions.getIntOptionForUser(DbOptions.countA, "typeFreeze", "00000000-0000-0000-0000-000000000000");
			DbOptions.policyFreeze = DbOptions.getIntOptionForUser(DbOptions.policyFreeze, "policyFreeze", "00000000-0000-0000-0000-000000000000");
			DbOptions.isHelpOn = DbOptions.getBoolOptionForUser("isShowLatinScreen", DbOptions.isHelpOn, "00000000-0000-0000-0000-000000000000");
			DbOptions.isNetworkOn = DbOptions.getBoolOptionForUser("isShowLatinName", DbOptions.isNetworkOn, "00000000-0000-0000-0000-000000000000");
			DbOptions.isShowCodeCard = DbOptions.getBoolOptionForUser("isShowCodeCard", DbOptions.isShowCodeCard, "00000000-0000-0000-0000-000000000000");
			DbOptions.isPreviewBeforePrint = DbOptions.getBoolOptionForUser("isShowCodeCust", DbOptions.isPreviewBeforePrint, "00000000-0000-0000-0000-000000000000");
			isAutoBackup = DbOptions.getBoolOptionForUser("isAutoBackup", isAutoBackup, "00000000-0000-0000-0000-000000000000");
			isZipBackup = DbOptions.getBoolOptionForUser("isZipBackup", isZipBackup, "00000000-0000-0000-0000-000000000000");
			DbOptions.isMemoryBackup = DbOptions.getBoolOptionForUser("isMemoryBackup", DbOptions.isMemoryBackup, "00000000-0000-0000-0000-000000000000");
			DbOptions.isDriveBackup = DbOptions.getBoolOptionForUser("isDriveBackup", DbOptions.isDriveBackup, "00000000-0000-0000-0000-000000000000");
			DbOptions.isOneBackup = DbOptions.getBoolOptionForUser("isOneBackup", DbOptions.isOneBackup, "00000000-0000-0000-0000-000000000000");
			DbOptions.isOfflineBackup = DbOptions.getBoolOptionForUser("isOfflineBackup", DbOptions.isOfflineBackup, "00000000-0000-0000-0000-000000000000");
			DbOptions.isCashDrawerOn = DbOptions.getBoolOptionForUser("isLockFiscalYear", DbOptions.isCashDrawerOn, "00000000-0000-0000-0000-000000000000");
			// The isMatWarehouse keys feed differently named fields: isMatWarehouseAuto goes into
			// isLandscapeMode, isMatWarehouseHide into isBiometric, and isMatWarehouseWarning into
			// isMenuOpen. isMatWarehouseHidden reads isBiometric.
			DbOptions.isLandscapeMode = DbOptions.getBoolOptionForUser("isMatWarehouseAuto", DbOptions.isLandscapeMode, "00000000-0000-0000-0000-000000000000");
			DbOptions.isBiometric = DbOptions.getBoolOptionForUser("isMatWarehouseHide", DbOptions.isBiometric, "00000000-0000-0000-0000-000000000000");
			DbOptions.isMenuOpen = DbOptions.getBoolOptionForUser("isMatWarehouseWarning", DbOptions.isMenuOpen, "00000000-0000-0000-0000-000000000000");
			isChangePriceTotalAcc = DbOptions.getBoolOptionForUser("isChangePriceTotalAcc", isChangePriceTotalAcc, "00000000-0000-0000-0000-000000000000");
			isChangePriceTotalPos = DbOptions.getBoolOptionForUser("isChangePriceTotalPos", isChangePriceTotalPos, "00000000-0000-0000-0000-000000000000");
			accEndPeriodInventory = DbOptions.getGlobalOption("accEndPeriodInventory", accEndPeriodInventory);
			accLastTimeGoods = DbOptions.getGlobalOption("accLastTimeGoods", accLastTimeGoods);
			DbOptions.isAutoSizeImage = DbOptions.getBoolOptionForUser("isAutoSizeImage", DbOptions.isAutoSizeImage, "00000000-0000-0000-0000-000000000000");
			DbOptions.isPartPos = DbOptions.getBoolOptionForUser("isPartPos", DbOptions.isPartPos, "00000000-0000-0000-0000-000000000000");
			// The default for partPosType comes from isPartRestaurant, whose own default is true:
			// true gives 1 and false gives 0. A stored partPosType key then replaces it, so with
			// neither key stored the result is 1. saveSettings writes isPartRestaurant as
			// partPosType == 1, which keeps the two keys in step.
			if (DbOptions.getBoolOptionForUser("isPartRestaurant", defaultTrue, "00000000-0000-0000-0000-000000000000"))
			{
				DbOptions.partPosType = 1;
			}
			else
			{
				DbOptions.partPosType = 0;
			}
			DbOptions.partPosType = DbOptions.getIntOptionForUser(DbOptions.partPosType, "partPosType", "00000000-0000-0000-0000-000000000000");
			DbOptions.isCustomerOn = DbOptions.getBoolOptionForUser("isPartCurrency", DbOptions.isCustomerOn, "00000000-0000-0000-0000-000000000000");
			DbOptions.isWaiterOn = DbOptions.getBoolOptionForUser("isPartCostCenter", DbOptions.isWaiterOn, "00000000-0000-0000-0000-000000000000");
			DbOptions.isOneWindow = DbOptions.getBoolOptionForUser("isPartHR", DbOptions.isOneWindow, "00000000-0000-0000-0000-000000000000");
			DbOptions.isAdminOn = DbOptions.getBoolOptionForUser("isPartEMR", DbOptions.isAdminOn, "00000000-0000-0000-0000-000000000000");
			DbOptions.isReportOn = DbOptions.getBoolOptionForUser("isPartAppointments", DbOptions.isReportOn, "00000000-0000-0000-0000-000000000000");
			isGiftTaxtPrint = DbOptions.getBoolOptionForUser("isGiftTaxtPrint", isGiftTaxtPrint, "00000000-0000-0000-0000-000000000000");
			DbOptions.isPrintDemo = DbOptions.getBoolOptionForUser("isUsePartialTranslations", DbOptions.isPrintDemo, "00000000-0000-0000-0000-000000000000");
			isShowTotalNet = DbOptions.getBoolOptionForUser("isShowTotalNet", isShowTotalNet, "00000000-0000-0000-0000-000000000000");
			DbOptions.isFirstBoot = DbOptions.getBoolOptionForUser("isConsolidateNumberPOS", DbOptions.isFirstBoot, "00000000-0000-0000-0000-000000000000");
			DbOptions.isConsolidateNumDayPOS = DbOptions.getBoolOptionForUser("isConsolidateNumDayPOS", DbOptions.isConsolidateNumDayPOS, "00000000-0000-0000-0000-000000000000");
			DbOptions.isConsolidateTypePOS = DbOptions.getBoolOptionForUser("isConsolidateTypePOS", DbOptions.isConsolidateTypePOS, "00000000-0000-0000-0000-000000000000");
			DbOptions.isStrictMode = DbOptions.getBoolOptionForUser("isConsolidateTypeAcc", DbOptions.isStrictMode, "00000000-0000-0000-0000-000000000000");
			DbOptions.isWrongPass = DbOptions.getBoolOptionForUser("isShowPayCreditCard", DbOptions.isWrongPass, "00000000-0000-0000-0000-000000000000");
			DbOptions.isLicenseBlocked = DbOptions.getBoolOptionForUser("isShowPayGiftCard", DbOptions.isLicenseBlocked, "00000000-0000-0000-0000-000000000000");
			DbOptions.isHardwareKeyOk = DbOptions.getBoolOptionForUser("isShowPayPaypal", DbOptions.isHardwareKeyOk, "00000000-0000-0000-0000-000000000000");
			DbOptions.isImposeTaxCardMaterial = DbOptions.getBoolOptionForUser("isImposeTaxCardMaterial", DbOptions.isImposeTaxCardMaterial, "00000000-0000-0000-0000-000000000000");
			isRestartNumberDay = DbOptions.getBoolOptionForUser("isRestartNumberDay", isRestartNumberDay, "00000000-0000-0000-0000-000000000000");
			DbOptions.roundPrint = DbOptions.getDoubleOption("roundPrint", "00000000-0000-0000-0000-000000000000", DbOptions.roundPrint);
			isQuickPriceTotal = DbOptions.getBoolOptionForUser("isQuickPriceTotal", isQuickPriceTotal, "00000000-0000-0000-0000-000000000000");
			DbOptions.isSyncRunning = DbOptions.getBoolOptionForUser("isAllowNamesRepeat", DbOptions.isSyncRunning, "00000000-0000-0000-0000-000000000000");
			DbOptions.isPrintingOn = DbOptions.getBoolOptionForUser("isAllowPhoneRepeat", DbOptions.isPrintingOn, "00000000-0000-0000-0000-000000000000");
			isAllowCustNameRepeat = DbOptions.getBoolOptionForUser("isAllowCustNameRepeat", isAllowCustNameRepeat, "00000000-0000-0000-0000-000000000000");
			DbOptions.indexManufactureCast = DbOptions.getIntOptionForUser(DbOptions.indexManufactureCast, "indexManufactureCast", "00000000-0000-0000-0000-000000000000");
			isManufacturedMaterial = DbOptions.getBoolOptionForUser("isManufacturedMaterial", isManufacturedMaterial, "00000000-0000-0000-0000-000000000000");
			isUseUnityOneSales = DbOptions.getBoolOptionForUser("isUseUnityOneSales", isUseUnityOneSales, "00000000-0000-0000-0000-000000000000");
			// DbOptions.appGuid comes from the global companyInfoGUID option and falls back to the
			// GUID set by the reset.
			DbOptions.appGuid = DbOptions.getGlobalOption("companyInfoGUID", DbOptions.appGuid);
			phoneLengthDef = DbOptions.getIntOptionForUser(phoneLengthDef, "phoneLengthDef", "00000000-0000-0000-0000-000000000000");
			DbOptions.countAdditionalCode = DbOptions.getIntOptionForUser(DbOptions.countAdditionalCode, "countAdditionalCode", "00000000-0000-0000-0000-000000000000");
			DbOptions.countCodeMaterials = DbOptions.getIntOptionForUser(DbOptions.countCodeMaterials, "countCodeMaterials", "00000000-0000-0000-0000-000000000000");
			DbOptions.isForceCostCustAuto = DbOptions.getBoolOptionForUser("isForceCostCustAuto", DbOptions.isForceCostCustAuto, "00000000-0000-0000-0000-000000000000");
			DbOptions.isUpdateChecked = DbOptions.getBoolOptionForUser("isUseBranchNamePrint", DbOptions.isUpdateChecked, "00000000-0000-0000-0000-000000000000");
			// DbOptions.backupTime is a string kept under mergeTime, and its reset value is 00:00.
			DbOptions.backupTime = DbOptions.getOptionValue("mergeTime", DbOptions.backupTime, "00000000-0000-0000-0000-000000000000");
			DbOptions.useLocalCache = DbOptions.getBoolOptionForUser("isUserStatus", DbOptions.useLocalCache, "00000000-0000-0000-0000-000000000000");
			isActivationOptions = DbOptions.getBoolOptionForUser("isActivationOptions", isActivationOptions, "00000000-0000-0000-0000-000000000000");
			isPermanenceHR = DbOptions.getBoolOptionForUser("isPermanenceHR", isPermanenceHR, "00000000-0000-0000-0000-000000000000");
			DbOptions.isUploadLogoImagesDB = DbOptions.getBoolOptionForUser("isUploadLogoImagesDB", DbOptions.isUploadLogoImagesDB, "00000000-0000-0000-0000-000000000000");
			isUsePrinterEpsonOld = DbOptions.getBoolOptionForUser("isUsePrinterEpsonOld", isUsePrinterEpsonOld, "00000000-0000-0000-0000-000000000000");
			isUsePrinterSunmiOld = DbOptions.getBoolOptionForUser("isUsePrinterSunmiOld", isUsePrinterSunmiOld, "00000000-0000-0000-0000-000000000000");
			isShowNameReportSend = DbOptions.getBoolOptionForUser("isShowNameReportSend", isShowNameReportSend, "00000000-0000-0000-0000-000000000000");
			DbOptions.isConsolidateNumberAcc = DbOptions.getBoolOptionForUser("isConsolidateNumberAcc", DbOptions.isConsolidateNumberAcc, "00000000-0000-0000-0000-000000000000");
			DbOptions.isConsolidateNumberBranch = DbOptions.getBoolOptionForUser("isConsolidateNumberBranch", DbOptions.isConsolidateNumberBranch, "00000000-0000-0000-0000-000000000000");
			DbOptions.isBusinessModuleOn = DbOptions.getBoolOptionForUser("isDeleteFinalDB", DbOptions.isBusinessModuleOn, "00000000-0000-0000-0000-000000000000");
			DbOptions.hideAppointments = DbOptions.getBoolOptionForUser("hideAppointments", DbOptions.hideAppointments, "00000000-0000-0000-0000-000000000000");
			DbOptions.largeTitle = DbOptions.getBoolOptionForUser("largeTitle", DbOptions.largeTitle, "00000000-0000-0000-0000-000000000000");
			DbOptions.showCardsInPage = DbOptions.getBoolOptionForUser("showCardsInPage", DbOptions.showCardsInPage, "00000000-0000-0000-0000-000000000000");
			DbOptions.useTabletLayout = DbOptions.getBoolOptionForUser("useTabletLayout", DbOptions.useTabletLayout, "00000000-0000-0000-0000-000000000000");
			DbOptions.useBranches = DbOptions.getBoolOptionForUser("useBranches", DbOptions.useBranches, "00000000-0000-0000-0000-000000000000");
			DbOptions.isUseShiftDate = DbOptions.getBoolOptionForUser("isUseShiftDate", DbOptions.isUseShiftDate, "00000000-0000-0000-0000-000000000000");
			DbOptions.showListImages = DbOptions.getBoolOptionForUser("showListImages", DbOptions.showListImages, "00000000-0000-0000-0000-000000000000");
			isSavePrintOld = DbOptions.getBoolOptionForUser("isSavePrintOld", isSavePrintOld, "00000000-0000-0000-0000-000000000000");
			hideNavigation = DbOptions.getBoolOptionForUser("hideNavigation", hideNavigation, "00000000-0000-0000-0000-000000000000");
			joinPreviewTitles = DbOptions.getBoolOptionForUser("joinPreviewTitles", joinPreviewTitles, "00000000-0000-0000-0000-000000000000");
			extraTableMode = DbOptions.getIntOptionForUser(extraTableMode, "extraTableMode", "00000000-0000-0000-0000-000000000000");
			maxDaily = DbOptions.getIntOptionForUser(maxDaily, "maxDaily", "00000000-0000-0000-0000-000000000000");
			// The floor is applied after the read, so a stored 10 becomes 25. saveSettings applies
			// the same floor before it writes.
			if (maxDaily < 25) maxDaily = 25;
		}
		catch (Exception ex)
		{
			// reloadUserSettings and syncBranchGuid log with the same tag Acc328, so the tag alone
			// does not show which of them failed.
			ArbGlobal.addError("Acc328", ex);
		}
	} // reloadSetting



	/**
	 * Loads the per-user values. It uses the owner-less getters (getBoolOption, getIntOption,
	 * getStr, getUserOption), plus doubles whose owner argument is getCurrentUserGuid. When the
	 * current user GUID is the all-zero GUID it returns before the reads and before
	 * syncBranchGuid. Otherwise syncBranchGuid runs at the end even if the try block failed
	 * partway.
	 */
	public static void reloadUserSettings()
	{
		ArbGlobal.addMes("reloadSettingUser: " + DbOptions.getCurrentUserGuid());

		// لا توجد إعدادات خاصة دون مستخدم
		if (DbOptions.getCurrentUserGuid().equals("00000000-0000-0000-0000-000000000000")) return;

		// إن تغير المستخدم منذ آخر تحميل
		if (!DbOptions.lastLoginUserGuid.equals(DbOptions.getCurrentUserGuid()))
		{
			// نحفظ المستخدم الحالي
			DbOptions.lastLoginUserGuid = DbOptions.getCurrentUserGuid();
			// نقوم بحفظ الإعدادات الآن
			DbOptions.saveSettingsNow();
			// ونقوم بإعادة التحميل
			DbOptions.reloadMemorySetting();
		}

		// The user-change step above runs first, so these reads happen only after
		// DbOptions.saveSettingsNow and reloadMemorySetting whenever lastLoginUserGuid differed
		// from the current user.
		try
		{
			// styleIndex is read with the current user GUID as owner argument, while the bool and
			// int reads that follow pass no owner argument. The reset gives screenMode 1, or 0
			// when appType is 14.
			DbOptions.screenMode = DbOptions.getIntOptionForUser(DbOptions.screenMode, "styleIndex",
					DbOptions.getCurrentUserGuid());
			// lastIndex defaults to DbOptions.runCount, so an absent indexLangUser key falls back
			// to whatever runCount holds at this moment. isConfirmOn then defaults to true only
			// when that lastIndex equals 1. For example, lastIndex 1 with no isUseRightLang key
			// gives isConfirmOn true.
			DbOptions.lastIndex = DbOptions.getIntOption(DbOptions.runCount, "indexLangUser");
			DbOptions.isTrainingMode = DbOptions.getBoolOption("isUseLatinName", DbOptions.isTrainingMode);
			DbOptions.isConfirmOn = DbOptions.getBoolOption("isUseRightLang", DbOptions.lastIndex == 1);
			DbOptions.isAutoLogin = DbOptions.getBoolOption("isAlignRightAuto", DbOptions.isAutoLogin);
			DbOptions.isHistoryOn = DbOptions.getBoolOption("isReportCenter", DbOptions.isHistoryOn);
			DbOptions.isFormatNumSystem = DbOptions.getBoolOption("isFormatNumSystem", DbOptions.isFormatNumSystem);
			DbOptions.isThousandsCommas = DbOptions.getBoolOption("isThousandsCommas", DbOptions.isThousandsCommas);
			DbOptions.isDataSynced = DbOptions.getBoolOption("isUseWhatsappBusiness", DbOptions.isDataSynced);
			DbOptions.isReadOnly = DbOptions.getBoolOption("isShowCode", DbOptions.isReadOnly);
			DbOptions.showHints = DbOptions.getBoolOption("isNewAfterAdd", DbOptions.showHints);
			DbOptions.enableSound = DbOptions.getBoolOption("isNewAfterModified", DbOptions.enableSound);
			DbOptions.showWelcome = DbOptions.getBoolOption("isNewAfterPrint", DbOptions.showWelcome);
			// isDebugMode is kept under isShowProcesses. Its default comes from
			// resetSettingDefaults based on the connection type, true for anything but SQLite2,
			// and a stored key overrides it.
			DbOptions.isDebugMode = DbOptions.getBoolOption("isShowProcesses", DbOptions.isDebugMode);
			DbOptions.usePriceLists = DbOptions.getBoolOption("isUsePriceDistribution", DbOptions.usePriceLists);
			isShowButtonSavePos = DbOptions.getBoolOption("isShowButtonSavePos", isShowButtonSavePos);
			DbOptions.isKeepScreen = DbOptions.getBoolOption("isKeepScreen", DbOptions.isKeepScreen);
			DbOptions.isSyncStartup2 = DbOptions.getBoolOption("isSyncStartup2", DbOptions.isSyncStartup2);
			DbOptions.isSyncFast = DbOptions.getBoolOption("isSyncFast", DbOptions.isSyncFast);
			isSaveLocation = DbOptions.getBoolOption("isSaveLocation", isSaveLocation);
			DbOptions.isShowPhoto = DbOptions.getBoolOption("isPrintBoldFont", DbOptions.isShowPhoto);
			DbOptions.isCashOnly = DbOptions.getBoolOption("isUseLatinPrintAll", DbOptions.isCashOnly);
			DbOptions.isSortSearchName = DbOptions.getBoolOption("isSortSearchName", DbOptions.isSortSearchName);
			DbOptions.isQuestionCloseSearchWindow = DbOptions.getBoolOption("isQuestionCloseSearchWindow", DbOptions.isQuestionCloseSearchWindow);
			isCloseAfterDeliver = DbOptions.getBoolOption("isCloseAfterDeliver", isCloseAfterDeliver);
			isShowPrice = DbOptions.getBoolOption("isShowPrice", isShowPrice);
			DbOptions.isShowQty = DbOptions.getBoolOption("isShowQty", DbOptions.isShowQty);
			isShowHost = DbOptions.getBoolOption("isShowHost", isShowHost);
			isPrintPreview = DbOptions.getBoolOption("isPrintPreview", isPrintPreview);
			isPrintBill = DbOptions.getBoolOption("isPrintBill", isPrintBill);
			isSaveDatePrinting = DbOptions.getBoolOption("isSaveDatePrinting", isSaveDatePrinting);
			isAccumulationMaterial = DbOptions.getBoolOption("isAccumulationMaterial", isAccumulationMaterial);
			isTestPrintersStartup = DbOptions.getBoolOption("isTestPrintersStartup", isTestPrintersStartup);
			isActiveCallLog = DbOptions.getBoolOption("isActiveCallLog", isActiveCallLog);
			isSaveCallLog = DbOptions.getBoolOption("isSaveCallLog", isSaveCallLog);
			isShowCallLog = DbOptions.getBoolOption("isShowCallLog", isShowCallLog);
			isPrintBalanceCust = DbOptions.getBoolOption("isPrintBalanceCust", isPrintBalanceCust);
			isPrintBalanceAcc = DbOptions.getBoolOption("isPrintBalanceAcc", isPrintBalanceAcc);
			isPrintBalanceOffline = DbOptions.getBoolOption("isPrintBalanceOffline", isPrintBalanceOffline);
			isPrintRemoteSystem = DbOptions.getBoolOption("isPrintRemoteSystem", isPrintRemoteSystem);
			isAllowModifyAfterPrinting = DbOptions.getBoolOption("isAllowModifyAfterPrinting", isAllowModifyAfterPrinting);
			isSaveOrdersQuickly = DbOptions.getBoolOption("isSaveOrdersQuickly", isSaveOrdersQuickly);
			DbOptions.isMultiCurrency = DbOptions.getBoolOption("isShowUnitySearch", DbOptions.isMultiCurrency);
			isSaveOrdersAdministrator = DbOptions.getBoolOption("isSaveOrdersAdministrator", isSaveOrdersAdministrator);
			isSaveOrdersPassword = DbOptions.getBoolOption("isSaveOrdersPassword", isSaveOrdersPassword);
			isChangeTables = DbOptions.getBoolOption("isChangeTables", isChangeTables);
			isUseBarcodeCard = DbOptions.getBoolOption("isUseBarcodeCard", isUseBarcodeCard);
			isFieldCustomerPos = DbOptions.getBoolOption("isFieldCustomerPos", isFieldCustomerPos);
			isShowMergeTable = DbOptions.getBoolOption("isShowMergeTable", isShowMergeTable);
			isShowGiftPos = DbOptions.getBoolOption("isShowGiftPos", isShowGiftPos);
			DbOptions.isShowArrowsMoveRecords = DbOptions.getBoolOption("isShowArrowsMoveRecords", DbOptions.isShowArrowsMoveRecords);
			isAllowModifyAfterClosed = DbOptions.getBoolOption("isAllowModifyAfterClosed", isAllowModifyAfterClosed);
			isOffersMaterials = DbOptions.getBoolOption("isOffersMaterials", isOffersMaterials);
			isOffersDiscountPos = DbOptions.getBoolOption("isOffersDiscountPos", isOffersDiscountPos);
			isOffersDiscountBill = DbOptions.getBoolOption("isOffersDiscountBill", isOffersDiscountBill);
			isCloseAfterDrawer = DbOptions.getBoolOption("isCloseAfterDrawer", isCloseAfterDrawer);
			isShowOpenDrawer = DbOptions.getBoolOption("isShowOpenDrawer", isShowOpenDrawer);
			isShowButtonPaid = DbOptions.getBoolOption("isShowButtonPaid", isShowButtonPaid);
			isAllowNegativeStocks = DbOptions.getBoolOption("isAllowNegativeStocks", isAllowNegativeStocks);
			isBanningSaleZeroPrice = DbOptions.getBoolOption("isBanningSaleZeroPrice", isBanningSaleZeroPrice);
			DbOptions.isServerOnline = DbOptions.getBoolOption("isBigScreenSearch", DbOptions.isServerOnline);
			isOffersTotalMaterials = DbOptions.getBoolOption("isOffersTotalMaterials", isOffersTotalMaterials);
			isShowAddressCust = DbOptions.getBoolOption("isShowAddressCust", isShowAddressCust);
			isShowCalculatorAfterPrinting = DbOptions.getBoolOption("isShowCalculatorAfterPrinting", isShowCalculatorAfterPrinting);
			isShowCalculatorBank = DbOptions.getBoolOption("isShowCalculatorBank", isShowCalculatorBank);
			isShowCalculatorAfterMaterial = DbOptions.getBoolOption("isShowCalculatorAfterMaterial", isShowCalculatorAfterMaterial);
			isShowPaymentPrint = DbOptions.getBoolOption("isShowPaymentPrint", isShowPaymentPrint);
			isShowTypeBillPrint = DbOptions.getBoolOption("isShowTypeBillPrint", isShowTypeBillPrint);
			DbOptions.isSynced = DbOptions.getBoolOption("isPrintCustBranch", DbOptions.isSynced);
			isPrintLatinDefault = DbOptions.getBoolOption("isPrintLatinDefault", isPrintLatinDefault);
			DbOptions.isPrintBillServer = DbOptions.getBoolOption("isPrintBillServer", DbOptions.isPrintBillServer);
			DbOptions.isPrintOrdersServer = DbOptions.getBoolOption("isPrintOrdersServer", DbOptions.isPrintOrdersServer);
			isScreenServiceMat = DbOptions.getBoolOption("isScreenServiceMat", isScreenServiceMat);
			isShowClosePos = DbOptions.getBoolOption("isShowClosePos", isShowClosePos);
			isShowPosScreen = DbOptions.getBoolOption("isShowPosScreen", isShowPosScreen);
			isShowBalancesQuick = DbOptions.getBoolOption("isShowBalancesQuick", isShowBalancesQuick);
			isShowManualInventory = DbOptions.getBoolOption("isShowManualInventory", isShowManualInventory);
			isPrintLatinOrderDef = DbOptions.getBoolOption("isPrintLatinOrderDef", isPrintLatinOrderDef);
			// DbOptions.tableCount is read from indexCustScreen here. The class's own tableCount
			// is read further down under the key tableCount.
			DbOptions.tableCount = DbOptions.getIntOption(DbOptions.tableCount, "indexCustScreen");
			DbOptions.indexPriceScreen = DbOptions.getIntOption(DbOptions.indexPriceScreen, "indexPriceScreen");

			// getIntOption takes the default first and the key second, the opposite of
			// getBoolOption and getStr. A stored count of 0 or less becomes 1.
			countPrint = DbOptions.getIntOption(countPrint, "countPrint");
			if (countPrint <= 0) countPrint = 1;

			// countPrintOrder gets its floor of 1 only after the print resolution reads below, but
			// before anything else in this method uses it.
			countPrintOrder = DbOptions.getIntOption(countPrintOrder, "countPrintOrder");

			// These doubles pass the current user GUID as owner argument, which matches
			// setDoubleOption in saveSettings. The reset values are 1.5 for zoomFactor, 2.0 for
			// scaleFactor and 1.0 for resolutionFontPrint.
			DbOptions.zoomFactor = DbOptions.getDoubleOption("printResolutionA4", DbOptions.getCurrentUserGuid(), DbOptions.zoomFactor);
			DbOptions.scaleFactor = DbOptions.getDoubleOption("printResolutionSticker", DbOptions.getCurrentUserGuid(), DbOptions.scaleFactor);
			DbOptions.maxRows = DbOptions.getIntOption(DbOptions.maxRows, "printMaximumPages");
			DbOptions.resolutionFontPrint = DbOptions.getDoubleOption("resolutionFontPrint", DbOptions.getCurrentUserGuid(), DbOptions.resolutionFontPrint);

			if (countPrintOrder <= 0) countPrintOrder = 1;

			groupCountMenu = DbOptions.getIntOption(groupCountMenu, "groupCountMenu");
			materialCountMenu = DbOptions.getIntOption(materialCountMenu, "materialCountMenu");

			screenCountOrder = DbOptions.getIntOption(screenCountOrder, "screenCountOrder");
			isShowGroupsOneScreenMenu = DbOptions.getBoolOption("isShowGroupsOneScreenMenu", isShowGroupsOneScreenMenu);
			groupCount = DbOptions.getIntOption(groupCount, "groupCount");
			materialCount = DbOptions.getIntOption(materialCount, "materialCount");
			isShowGroupsOneScreen = DbOptions.getBoolOption("isShowGroupsOneScreen", isShowGroupsOneScreen);
			maximumRoleSystem2 = DbOptions.getIntOption(maximumRoleSystem2, "maximumRoleSystem2");
			typeRoleSystem = DbOptions.getIntOption(typeRoleSystem, "typeRoleSystem");
			tableCount = DbOptions.getIntOption(tableCount, "tableCount");
			priceCount = DbOptions.getIntOption(priceCount, "priceCount");
			groupHeight = DbOptions.getIntOption(groupHeight, "groupHeight");
			detailsWidth = DbOptions.getIntOption(detailsWidth, "detailsWidth");
			DbOptions.portSQL = DbOptions.getIntOption(DbOptions.portSQL, "portSQL");
			DbOptions.portHosts = DbOptions.getIntOption(DbOptions.portHosts, "portHosts");
			updateTime = DbOptions.getIntOption(updateTime, "updateTime");
			// The getStr reads default to the strings the reset emptied, so a user with nothing
			// stored gets empty clinic and doctor fields.
			clinicEmail = DbOptions.getStr("clinicEmail", clinicEmail);
			clinicMobile = DbOptions.getStr("clinicMobile", clinicMobile);
			clinicPhone = DbOptions.getStr("clinicPhone", clinicPhone);
			specialization = DbOptions.getStr("specialization", specialization);
			clinicAddress = DbOptions.getStr("clinicAddress", clinicAddress);
			doctorName = DbOptions.getStr("doctorName", doctorName);
			DbOptions.typeLimit = DbOptions.getIntOption(DbOptions.typeLimit, "indexScreenFont");
			DbOptions.numberMaxBox = DbOptions.getIntOption(DbOptions.numberMaxBox, "numberMaxBox");
			barcodeExample = DbOptions.getStr("barcodeExample", barcodeExample);
			barcodeBegin = DbOptions.getStr("barcodeBegin", barcodeBegin);
			barcodeCode = DbOptions.getIntOption(barcodeCode, "barcodeCode");
			barcodeQty = DbOptions.getIntOption(barcodeQty, "barcodeQty");
			barcodePrice = DbOptions.getIntOption(barcodePrice, "barcodePrice");
			barcodeProprty = DbOptions.getIntOption(barcodeProprty, "barcodeProprty");
			barcodeProprtyColor = DbOptions.getIntOption(barcodeProprtyColor, "barcodeProprtyColor");
			DbOptions.isAutoTextSizePrint = DbOptions.getBoolOption("isAutoTextSizePrint", DbOptions.isAutoTextSizePrint);
			DbOptions.isTaxOn = DbOptions.getBoolOption("isThermalLineDraw", DbOptions.isTaxOn);

			// نقوم بضبط عدد الإضافات
			numberAddQty = DbOptions.getDoubleOption("numberAddQty", DbOptions.getCurrentUserGuid(), numberAddQty);

			// نضبط أشكال الأصناف
			indexViewRest = DbOptions.getIntOption(indexViewRest, "indexViewRest");
			indexViewBill = DbOptions.getIntOption(indexViewBill, "indexViewBill");

			// نقوم بضبط نوع النسخة الاحتياطية
			indexBackup = DbOptions.getIntOption(indexBackup, "indexBackup");

			// نقوم باستعادة القيم الافتراضية
			accountBox = DbOptions.getUserOption("accountBox", accountBox);
			// getUserOption reads per-user GUID strings, each defaulting to the value
			// resetSettingDefaults just set. For example, accountBank keeps its reset GUID when
			// the user has none stored.
			accountBank = DbOptions.getUserOption("accountBank", accountBank);
			accountExpenses = DbOptions.getUserOption("accountExpenses", accountExpenses);
			accountRevenue = DbOptions.getUserOption("accountRevenue", accountRevenue);
			partDef = DbOptions.getUserOption("partDef", partDef);
			// The default is DbOptions.parentCustomerDef as it stands before the next line reloads
			// that field, that is, the reset GUID. It is not the field's own current value.
			parentCustomerSupplierDef = DbOptions.getUserOption("parentCustomerSupplierDef", DbOptions.parentCustomerDef);
			DbOptions.parentCustomerDef = DbOptions.getUserOption("parentCustomerDef", DbOptions.parentCustomerDef);
			parentSupplierDef = DbOptions.getUserOption("parentSupplierDef", parentSupplierDef);
			parentEmployeeDef = DbOptions.getUserOption("parentEmployeeDef", parentEmployeeDef);
			posPatternsDef = DbOptions.getUserOption("posPatternsDef", posPatternsDef);
			// AppDatabase.loadHost runs between the account and printer reads, ahead of
			// syncBranchGuid at the end of this method, which checks AppDatabase.hostGuid.
			AppDatabase.loadHost();

			DbOptions.printersDef = DbOptions.getUserOption("printersDef", DbOptions.printersDef);
			// The default is the printersDef value read on the line before, so a user with no
			// printerLatinBillsDef key follows the main printer. If printersDef reads as G, the
			// Latin bill printer also becomes G.
			DbOptions.printerLatinBillsDef = DbOptions.getUserOption("printerLatinBillsDef", DbOptions.printersDef);
			DbOptions.printerReportsDef = DbOptions.getUserOption("printerReportsDef", DbOptions.printerReportsDef);
			DbOptions.printerOrdersDef = DbOptions.getUserOption("printerOrdersDef", DbOptions.printerOrdersDef);

			showroomsDef = DbOptions.getUserOption("showroomsDef", showroomsDef);
			groupsPosDef = DbOptions.getUserOption("groupsPosDef", groupsPosDef);

			patternsStoreIn = DbOptions.getUserOption("patternsStoreIn", patternsStoreIn);
			patternsStoreOut = DbOptions.getUserOption("patternsStoreOut", patternsStoreOut);
			patternsReadyProductIn = DbOptions.getUserOption("patternsReadyProductIn", patternsReadyProductIn);
			patternsRawProductsOut = DbOptions.getUserOption("patternsRawProductsOut", patternsRawProductsOut);

			// DbOptions.pageSize is kept under showMaxSearch, with the reset default 100.
			DbOptions.pageSize = DbOptions.getIntOption(DbOptions.pageSize,
					"showMaxSearch");

			qtyDef = DbOptions.getIntOption(qtyDef, "qtyDef");

			// listStyle is kept under isShowImagePOS and isDailyBackup under isShowImageCard; the
			// reset sets both to true.
			DbOptions.listStyle = DbOptions.getBoolOption("isShowImagePOS", DbOptions.listStyle);
			DbOptions.isDailyBackup = DbOptions.getBoolOption("isShowImageCard", DbOptions.isDailyBackup);
			DbOptions.isFileMangerOut9 = DbOptions.getBoolOption("isFileMangerOut9", DbOptions.isFileMangerOut9);
			isShowAdditionalBill = DbOptions.getBoolOption("isShowAdditionalBill", isShowAdditionalBill);
			isShowAdditionalBond = DbOptions.getBoolOption("isShowAdditionalBond", isShowAdditionalBond);
			DbOptions.isReduceServerConnection = DbOptions.getBoolOption("isReduceServerConnection",
					DbOptions.isReduceServerConnection);
			// isPrintBarcode is kept under isDefReportToday, and isCompanyLogo further down under
			// isShowBalanceMainAccount.
			DbOptions.isPrintBarcode = DbOptions.getBoolOption("isDefReportToday",
					DbOptions.isPrintBarcode);
			isNotShowGroups = DbOptions.getBoolOption("isNotShowGroups",
					isNotShowGroups);
			isUsePosRequestsOnly = DbOptions.getBoolOption("isUsePosRequestsOnly",
					isUsePosRequestsOnly);

			DbOptions.currencyScreen = DbOptions.getUserOption("currencyScreen",
					DbOptions.currencyScreen);

			DbOptions.isUseDateServer = DbOptions.getBoolOption("isUseDateServer",
					DbOptions.isUseDateServer);

			DbOptions.isUseReportServer = DbOptions.getBoolOption("isUseReportServer",
					DbOptions.isUseReportServer);

			DbOptions.isCompanyLogo = DbOptions.getBoolOption("isShowBalanceMainAccount",
					DbOptions.isCompanyLogo);

			DbOptions.isShowPrivateBillOnlyDelivery = DbOptions.getBoolOption("isShowPrivateBillOnlyDelivery",
					DbOptions.isShowPrivateBillOnlyDelivery);

			isPrintOrdersDepartments = DbOptions.getBoolOption("isPrintOrdersDepartments",
					isPrintOrdersDepartments);
			// isKeyboardShown comes from isMatWarehouseHideAcc, while isMatWarehouseHidePos uses
			// its own key. isMatWarehouseHidden combines the latter with isBiometric.
			DbOptions.isKeyboardShown = DbOptions.getBoolOption("isMatWarehouseHideAcc",
					DbOptions.isKeyboardShown);
			DbOptions.isMatWarehouseHidePos = DbOptions.getBoolOption("isMatWarehouseHidePos",
					DbOptions.isMatWarehouseHidePos);
			DbOptions.isSpeedQtyMaterialsSearch = DbOptions.getBoolOption("isSpeedQtyMaterialsSearch",
					DbOptions.isSpeedQtyMaterialsSearch);


			printerBarcodeGUID = DbOptions.getUserOption("printerBarcodeGUID",
					printerBarcodeGUID);

			DbOptions.isShowIcon = DbOptions.getBoolOption("isShowIcon",
					DbOptions.isShowIcon);
			DbOptions.isIconDelete = DbOptions.getBoolOption("isIconDelete",
					DbOptions.isIconDelete);
			// registerNameA is a string under customerMes, reset to empty. isSearchOn below is
			// kept under isFavMain.
			DbOptions.registerNameA = DbOptions.getStr("customerMes",
					DbOptions.registerNameA);


			DbOptions.isSearchOn = DbOptions.getBoolOption("isFavMain",
					DbOptions.isSearchOn);

			defSearchMaterialPOS = DbOptions.getIntOption(defSearchMaterialPOS, "defSearchMaterialPOS");
		}
		catch(Exception ex)
		{
			// A failure logs Acc328 and skips the remaining reads. syncBranchGuid below is outside
			// the try, so it still runs.
			ArbGlobal.addError("Acc328", ex);
		}


		// ربط المضيف مع الفرع
		syncBranchGuid();
	}

	/**
	 * Puts every setting back to its default without touching the store, then adjusts for the
	 * database type and AppSettings.appType. Later assignments win over earlier ones, so the
	 * blocks at the end override values from the long list. Examples are isAutoBackup,
	 * isShowProcesses, isKeepScreen, isPrintOrdersServer and partPosType. The date defaults depend
	 * on the device clock.
	 */
	public static void resetSettingDefaults()
	{
		// screenMode starts at 1 and becomes 0 only when appType is 14. reloadUserSettings then
		// reads the styleIndex key over it.
		DbOptions.screenMode = 1;
		if (AppSettings.appType == 14) DbOptions.screenMode = 0;
		DbOptions.isTrainingMode = false;
		DbOptions.isNetworkOn = false;
		DbOptions.isHelpOn = true;
		DbOptions.isShowCodeCard = true;
		DbOptions.isPreviewBeforePrint = true;
		DbOptions.isConfirmOn = false;
		DbOptions.isAutoLogin = true;
		DbOptions.isHistoryOn = true;
		DbOptions.showHints = true;
		DbOptions.enableSound = true;
		DbOptions.showWelcome = true;
		DbOptions.isDebugMode = false;
		DbOptions.usePriceLists = false;
		DbOptions.isKeepScreen = true;
		DbOptions.isShowIcon = true;
		DbOptions.isCompanyLogo = false;
		DbOptions.isShowPrivateBillOnlyDelivery = false;
		DbOptions.isIconDelete = true;
		DbOptions.isFileMangerOut9 = true;
		DbOptions.isSyncStartup2 = true;
		DbOptions.isSyncFast = true;
		DbOptions.useLocalCache = false;
		isSaveLocation = false;
		DbOptions.isShowPhoto = false;
		isChangePriceTotalAcc = true;
		isChangePriceTotalPos = false;
		DbOptions.isAutoSizeImage = true;
		isShowAdditionalBill = false;
		isShowAdditionalBond = false;
		DbOptions.isSyncRunning = false;
		DbOptions.isPrintingOn = false;
		isAllowCustNameRepeat = false;
		DbOptions.isSyncSubscribed = true;
		DbOptions.isBusinessModuleOn = false;
		DbOptions.isSmartPosOn = false;
		DbOptions.isCostByWarehouse = false;
		DbOptions.isCostByCostCenter = true;
		DbOptions.isReduceServerConnection = true;
		DbOptions.isTaxOn = false;
		isTaxPrintQr = false;
		DbOptions.isRecheck = false;
		DbOptions.isAutoTextSizePrint = false;
		DbOptions.isFormatNumSystem = true;
		DbOptions.isThousandsCommas = false;
		DbOptions.isSaveImageMSSQL = false;
		DbOptions.isReadOnly = true;
		// dataSourceSuffix is set only here; neither reload method nor saveSettings reads or
		// writes it.
		DbOptions.dataSourceSuffix = "Data;";
		DbOptions.currencyScreen = "00000000-0000-0000-0000-000000000000";
		numberAddQty = 1.0;
		maxDaily = 100;
		DbOptions.isPartSizeProperties = false;
		DbOptions.isPartColorProperties = false;
		openTableMaterials1 = "00000000-0000-0000-0000-000000000000";
		openTableMaterials2 = "00000000-0000-0000-0000-000000000000";
		DbOptions.isUseDateServer = true;
		DbOptions.isUseReportServer = true;
		DbOptions.isConsolidateNumberAcc = false;
		DbOptions.isConsolidateNumberBranch = false;
		DbOptions.isPrintBarcode = false;
		isUsePrinterEpsonOld = false;
		isUsePrinterSunmiOld = false;
		isShowNameReportSend = true;
		isShowButtonSavePos = true;
		DbOptions.isSortSearchName = false;
		DbOptions.isCashOnly = false;
		DbOptions.isTimerOn = false;
		isPermanenceHR = false;
		isReservedFlag = false;
		DbOptions.isUploadLogoImagesDB = false;
		DbOptions.isQuestionCloseSearchWindow = true;
		isActivationOptions = false;
		isCloseAfterDeliver = false;
		DbOptions.isForceCostCustAuto = false;
		DbOptions.isUpdateChecked = false;
		DbOptions.isSearchOn = false;
		isShowPrice = true;
		DbOptions.isShowQty = false;
		isShowHost = true;
		isPrintPreview = true;
		isScreenServiceMat = true;
		isShowClosePos = false;
		colorScreenLCD = 0x00ff00;
		limitAmountAlert2 = 0.0;
		isShowPosScreen = true;
		isAutoBackup = true;
		isZipBackup = false;
		DbOptions.isDataSynced = false;
		DbOptions.isMemoryBackup = false;
		DbOptions.isDriveBackup = false;
		DbOptions.isOneBackup = false;
		DbOptions.isOfflineBackup = false;
		DbOptions.isLandscapeMode = false;
		DbOptions.isSpeedQtyMaterialsSearch = true;
		DbOptions.isBiometric = false;
		DbOptions.isKeyboardShown = false;
		DbOptions.isMatWarehouseHidePos = false;
		DbOptions.isMenuOpen = false;
		isAccumulationMaterial = true;
		isAccumulationMaterialInPrinter = false;
		isShowGroupsOneScreen = false;
		isShowGroupsOneScreenMenu = true;
		isShowBalancesQuick = true;
		isShowManualInventory = false;
		DbOptions.isCashDrawerOn = false;
		isGiftTaxtPrint = false;
		isPrintLatinOrderDef = false;
		isManufacturedMaterial = false;
		isUseUnityOneSales = true;
		accEndPeriodInventory = "95124C29-8EF8-462B-8A56-5540646CA31F";
		accLastTimeGoods = "280C65EE-D462-45F1-A169-5F4AD3ED9210";
		// DbOptions.tableCount starts at 0, while the class's own tableCount gets 5 further down.
		DbOptions.tableCount = 0;
		DbOptions.indexPriceScreen = 6;

		// بداية السنة الحالية
		String beginDate;
		try
		{
			Date date = new Date();
			// In a SimpleDateFormat pattern the text -01-01 has no pattern letters and is copied
			// as is, so only yyyy is replaced, giving the current year followed by -01-01.
			// Locale.US keeps the digits ASCII.
			beginDate = new SimpleDateFormat("yyyy-01-01", Locale.US).format(date);
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc326", ex);
			beginDate = "2021-01-01";
		}
		// beginningDate always gets a value here, either the formatted string or the fallback from
		// the catch.
		DbOptions.beginningDate = beginDate;

		// نهاية السنة الحالية
		String endDate;
		try
		{
			Date date = new Date();
			// The same approach with -12-31 gives the last day of the current year, which becomes
			// the default closingDate.
			endDate = new SimpleDateFormat("yyyy-12-31", Locale.US).format(date);
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc326", ex);
			endDate = "2021-12-31";
		}
		DbOptions.closingDate = endDate;

		// freezeDate is initialised before the try, so its catch needs no assignment and simply
		// keeps the fallback string.
		String freezeDate = "2021-01-01";
		try
		{
			Date date = new Date();
			freezeDate = new SimpleDateFormat("yyyy-01-01", Locale.US).format(date);
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc326", ex);
		}
		DbOptions.freezeDate = freezeDate;
		DbOptions.countA = 0;
		DbOptions.policyFreeze = 0;
		DbOptions.portSQL = 3309;
		DbOptions.portHosts = 2528;
		// indexManufactureCast starts at -1, which is outside the range of any list index.
		DbOptions.indexManufactureCast = -1;
		groupCount = 5;
		materialCount = 4;
		materialCountMenu = 3;
		screenCountOrder = 3;
		groupCountMenu = 2;
		maximumRoleSystem2 = 11;
		typeRoleSystem = 0;
		tableCount = 5;
		priceCount = 4;
		groupHeight = 10;
		detailsWidth = 10;
		DbOptions.roundPriceMaterialPos = 0.0;
		DbOptions.roundPriceMaterialOtherCurrencyPos = 0.0;
		DbOptions.lastFastBalance = 0.0;
		maxActBalance = 2500.0;
		maxActDay = 35;
		lastActDay = 0;
		isActHideTransfer = false;
		indexViewRest = 4;
		indexViewBill = 1;
		DbOptions.decimalNumberPrice = 2;
		DbOptions.decimalNumberQty = 3;
		DbOptions.licenseLimit = 3;
		DbOptions.pageSize = 100;
		qtyDef = 1;
		phoneLengthDef = 0;
		defSearchMaterialPOS = 1;
		startMonthBackup = 0;
		printerBarcodeGUID = "00000000-0000-0000-0000-000000000000";
		DbOptions.countAdditionalCode = 2;
		DbOptions.countCodeMaterials = 2;
		DbOptions.isMultiCurrency = false;
		DbOptions.maxRetries = 3;
		countPrint = 1;
		countPrintOrder = 1;
		DbOptions.zoomFactor = 1.5;
		DbOptions.scaleFactor = 2.0;
		DbOptions.maxRows = 10;
		DbOptions.resolutionFontPrint = 1.0;
		DbOptions.roundPrint = 0.0;
		accountBox = "E6A29055-00C0-4095-BB6E-F2EAD2DA1C6C";
		accountBank = "35FEBB40-3C8C-4128-B25F-57DA55DB125A";
		accountExpenses = "00000000-0000-0000-0000-000000000000";
		accountRevenue = "00000000-0000-0000-0000-000000000000";
		posPatternsDef = "8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2";
		assemblePosDef = "9DC8CE8C-9277-9CD9-B2DD-88FD4D813CF2";
		disassemblyPosDef = "9DC8CE8C-9377-9CD9-B2DD-88FD3D813CF3";
		DbOptions.printersDef = "8DC1CF8C-527C-1CD9-C1DD-E9FD4D713CF2";
		DbOptions.printerLatinBillsDef = "8DC1CF8C-527C-1CD9-C1DD-E9FD4D713CF2";
		DbOptions.printerReportsDef = "8DC1CF8C-527C-1CD9-C1DD-E9FD4D713CF2";
		DbOptions.printerOrdersDef = "00000000-0000-0000-0000-000000000000";
		showroomsDef = "00000000-0000-0000-0000-000000000000";
		groupsPosDef = "00000000-0000-0000-0000-000000000000";
		parentCustomerSupplierDef = "EFBA0AFC-7FAC-43DA-8AEC-3A2FD1419C38";
		DbOptions.parentCustomerDef = "EFBA0AFC-7FAC-43DA-8AEC-3A2FD1419C38";
		parentSupplierDef = "1A1C59D1-7CED-409A-87F6-FA7580CADADB";
		parentEmployeeDef = "EFBA7AFC-7FAC-47DA-8AEC-4A2FD5489C48";
		DbOptions.appGuid = "8A17E273-2DB1-44A6-BEB7-66318D4F9A39";
		partDef = "00000000-0000-0000-0000-000000000000";
		patternsReadyProductIn = "8DC7CE8C-5279-5CD9-B2DD-89FD4D713CF2";
		patternsRawProductsOut = "8DC7CE8C-527A-5CD9-B2DD-89FD4D713CF2";
		patternsStoreIn = "8DC7CE8C-5277-5CD9-B2DD-89FD4D713CF2";
		patternsStoreOut = "8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2";
		isPrintBill = true;
		isSaveDatePrinting = true;
		isSavePrint = false;
		DbOptions.isUseSpecialDesignDeliveryBill = true;
		DbOptions.isExchangeMaterialsPOS = false;
		DbOptions.isIncludeQtyBalancePOS = true;
		DbOptions.tickCount = 0;
		DbOptions.typeLimit = 0;
		timerScreenSaver = 10;
		isActiveCallLog = false;
		isSaveCallLog = false;
		isShowCallLog = false;
		typeMatTaxSa25 = 0;
		isTestPrintersStartup = false;
		isPrintBalanceCust = true;
		isPrintBalanceOffline = false;
		isPrintBalanceAcc = true;
		isUseBranchNumber = false;
		isPrintRemoteSystem = false;
		isPrintOrdersDepartments = false;
		isAllowModifyAfterPrinting = false;
		isSaveOrdersQuickly = true;
		isShowTotalNet = true;
		DbOptions.isServerOnline = false;
		isSaveOrdersAdministrator = true;
		isSaveOrdersPassword = false;
		isChangeTables = true;
		isUseBarcodeCard = false;
		isFieldCustomerPos = true;
		isShowMergeTable = true;
		isShowGiftPos = true;
		isAllowModifyAfterClosed = true;
		isOffersMaterials = false;
		isCloseAfterDrawer = false;
		isOffersDiscountPos = false;
		isOffersDiscountBill = false;
		isAccountSaveBill = true;
		isShowOpenDrawer = false;
		isShowButtonPaid = false;
		isAllowNegativeStocks = false;
		isBanningSaleZeroPrice = false;
		isOffersTotalMaterials = false;
		isOffersMoreMats = false;
		isOffersShowUnity = false;
		isShowAddressCust = false;
		// isFirstBoot is kept under isConsolidateNumberPOS and starts true, like
		// isConsolidateNumDayPOS and isConsolidateTypePOS.
		DbOptions.isFirstBoot = true;
		DbOptions.isConsolidateNumDayPOS = true;
		DbOptions.isConsolidateTypePOS = true;
		DbOptions.isStrictMode = false;
		DbOptions.isWrongPass = false;
		DbOptions.isLicenseBlocked = false;
		DbOptions.isHardwareKeyOk = false;
		DbOptions.isImposeTaxCardMaterial = false;
		isMatWorthlessWarning = false;
		DbOptions.listStyle = true;
		DbOptions.isDailyBackup = true;
		isRestartNumberDay = false;
		isQuickPriceTotal = true;
		isNotShowGroups = false;
		isUsePosRequestsOnly = false;
		isShowCalculatorAfterPrinting = false;
		isShowCalculatorBank = false;
		isShowCalculatorAfterMaterial = false;
		isShowPaymentPrint = false;
		isShowTypeBillPrint = false;
		DbOptions.isPrintBillServer = false;
		DbOptions.isSynced = false;
		isPrintLatinDefault = false;
		isUsePriceLastCardReport = true;
		isUsePriceLastCardCost = false;
		isTableTransferPrint = false;
		DbOptions.isPrintOrdersServer = true;
		DbOptions.isPartPos = true;
		DbOptions.partPosType = 1;
		DbOptions.isCustomerOn = false;
		DbOptions.isWaiterOn = false;
		DbOptions.isOneWindow = false;
		DbOptions.isAdminOn = false;
		DbOptions.isReportOn = false;
		updateTime = 30;
		clinicEmail = "";
		clinicMobile = "";
		clinicPhone = "";
		specialization = "";
		clinicAddress = "";
		doctorName = "";
		DbOptions.registerNameA = "";
		indexBackup = 0;
		DbOptions.backupTime = "00:00";
		barcodeExample = "";
		barcodeBegin = "";
		barcodeCode = 0;
		barcodeQty = 0;
		barcodePrice = 0;
		barcodeProprty = 0;
		barcodeProprtyColor = 0;
		DbOptions.isPrintDemo = false;
		DbOptions.hideAppointments = false;
		DbOptions.largeTitle = false;
		DbOptions.showCardsInPage = false;
		DbOptions.useTabletLayout = false;
		DbOptions.useBranches = false;
		DbOptions.isUseShiftDate = false;
		DbOptions.showListImages = false;
		isSavePrintOld = false;
		hideNavigation = false;
		joinPreviewTitles = false;
		extraTableMode = 0;
		// When getTypeIndex(false) returns 3, limitAmountAlert2 is set to 1E06 and
		// isImposeTaxCardMaterial turns on. Any other result leaves both at their earlier values
		// and turns isSmartPosOn on instead.
		if (AppDatabase.getTypeIndex(false) == 3)
		{
			limitAmountAlert2 = 1E06;
			DbOptions.isImposeTaxCardMaterial = true;
		}
		else
		{
			DbOptions.isSmartPosOn = true;
		}
		// This replaces the true set earlier in the list with AppDatabase.isKeepScreenDefault.
		// When appType is 6, the block further down sets it back to true.
		DbOptions.isKeepScreen = AppDatabase.isKeepScreenDefault();

		// نضبط القيم حسب نوع قاعدة البيانات
		ArbSQLClass.TypeSQL typeSQL = AppDatabase.connection.type;
		ArbSQLClass.TypeSQL sqlite = ArbSQLClass.TypeSQL.SQLite2;
		// isAutoBackup is true only when the connection type is SQLite2, replacing the true set
		// earlier. A stored isAutoBackup key still overrides it in reloadSettings.
		isAutoBackup = typeSQL == sqlite;
		ArbSQLClass.TypeSQL currentType = AppDatabase.connection.type;
		// isDebugMode is the opposite of the auto-backup rule: true for any connection type except
		// SQLite2.
		DbOptions.isDebugMode = currentType != sqlite;

		// نضبط القيم حسب نوع الإصدار
		int appType = AppSettings.appType;
		// isLandscapeMode is true only for appType 12 or 13 at this point. The MSSQL check at the
		// end can still turn it on for any appType.
		DbOptions.isLandscapeMode = appType == 12 || appType == 13;
		// isPrintPreview is false for appType 2, 3, 5 and 14 and true otherwise.
		// isSaveOrdersQuickly is true exactly for 2, 3 and 5, so appType 14 gets neither.
		isPrintPreview = appType != 2 && appType != 3 && appType != 5 && appType != 14;
		isSaveOrdersQuickly = appType == 2 || appType == 3 || appType == 5;
		// For appTypes other than 12 and 13 partPosType is 1 here, and for 12 and 13 the block
		// below sets it to 0.
		if (appType != 12 && appType != 13)
		{
			DbOptions.partPosType = 1;
		}
		// licenseLimit becomes 1 for appType 11, 13 or 14 and stays at the 3 set earlier
		// otherwise.
		if (appType == 13 || appType == 11 || appType == 14)
		{
			DbOptions.licenseLimit = 1;
		}
		// isPrintOrdersServer is true only when the connection type is none of SQLite2, MySQL or
		// Web, replacing the true set earlier.
		DbOptions.isPrintOrdersServer = currentType != sqlite && currentType != ArbSQLClass.TypeSQL.MySQL
				&& AppDatabase.connection.type != ArbSQLClass.TypeSQL.Web;
		appType = AppSettings.appType;
		// For appType 12 or 13 the partPosType is forced to 0, which reloadSettings then uses as
		// its default. isPartPos turns off and numberMaxBox becomes 0.
		if (appType == 12 || appType == 13)
		{
			DbOptions.isPartPos = false;
			DbOptions.partPosType = 0;
			DbOptions.numberMaxBox = 0;
		}
		// For appType 14, isReadOnly and isShowCodeCard turn off, isShowCalculatorAfterPrinting
		// turns on, and isPartPos and numberMaxBox are cleared.
		if (appType == 14)
		{
			DbOptions.isPartPos = false;
			DbOptions.numberMaxBox = 0;
			isShowCalculatorAfterPrinting = true;
			DbOptions.isShowCodeCard = false;
			DbOptions.isReadOnly = false;
		}
		// numberMaxBox is set only in these appType blocks: 0 for 12, 13 and 14, 25 for 4, and 50
		// for 2, 3 and 5. Any other appType keeps whatever value the field held before the reset.
		if (appType == 4)
		{
			DbOptions.numberMaxBox = 25;
			DbOptions.isReadOnly = false;
		}
		if (appType == 5)
		{
			DbOptions.numberMaxBox = 50;
		}
		if (appType == 2)
		{
			DbOptions.numberMaxBox = 50;
		}
		if (appType == 3)
		{
			DbOptions.numberMaxBox = 50;
		}
		// For appType 6, groupCount becomes 3 instead of 5, and isKeepScreen is forced true over
		// isKeepScreenDefault.
		if (appType == 6)
		{
			isShowPrice = true;
			groupCount = 3;
			DbOptions.isKeepScreen = true;
		}
		// isShowPrice is already true from the list above, so the assignments for appType 6, 9 and
		// 10 leave it unchanged.
		if (appType == 9)
		{
			isShowPrice = true;
		}
		if (appType == 10)
		{
			isShowPrice = true;
		}
		// This check comes last, so on MSSQL isLandscapeMode is true whatever the appType, and
		// both balance-printing flags are off.
		if (AppDatabase.connection.type == ArbSQLClass.TypeSQL.MSSQL)
		{
			DbOptions.isLandscapeMode = true;
			isPrintBalanceCust = false;
			isPrintBalanceAcc = false;
		}
	}

	/**
	 * Moves a pending per-user branchDef GUID into the host's row once. After writing
	 * Hosts.BranchGUID it resets branchDef, so the next call finds nothing to move. It returns at
	 * once unless appType is 2, 3, 5, 6, 8 or 9 and AppDatabase.hostGuid differs from the all-zero
	 * GUID.
	 */
	public static void syncBranchGuid()
	{
		ArbGlobal.addMes("startSettingBranch:00");

		// نتفحص الإصدار وبالتالي هل يملك فروع
		if (AppSettings.appType != 2 &&
				AppSettings.appType != 5 &&
				AppSettings.appType != 3 &&
				AppSettings.appType != 6 &&
				AppSettings.appType != 8 &&
				AppSettings.appType != 9) return;

		// يجب أن يكون المضيف معرفاً
		if (AppDatabase.hostGuid.equals("00000000-0000-0000-0000-000000000000")) return;
		try
		{
			// سنقوم بتخزين الفرع في بيانات المضيف
			String branchGUID = DbOptions.getUserOption("branchDef", "00000000-0000-0000-0000-000000000000");
			ArbGlobal.addMes("branchGUID:" + branchGUID);
			// Only a branchDef that differs from the default GUID passed to getUserOption leads to
			// the update, so with no stored key nothing is written.
			if (!branchGUID.equals("00000000-0000-0000-0000-000000000000"))
			{
				// نقوم بتحديث بيانات المضيف
				ArbGlobal.addMes("update Hosts set BranchGUID = '" + branchGUID + "' where GUID = '"+AppDatabase.hostGuid+"'");
				AppDatabase.getDatabase().execSQL("update Hosts set BranchGUID = '" + branchGUID + "' where GUID = '" + AppDatabase.hostGuid + "'");

				// ثم نقوم بإفراغ المتغير
				DbOptions.setUserOption("branchDef", "00000000-0000-0000-0000-000000000000");
				// The in-memory current user gets the same branch GUID. If execSQL throws, neither
				// the reset of branchDef nor this assignment runs, and the catch logs Acc328 while
				// branchDef stays set for the next call.
				AppSettings.currentUser.branchGuid = branchGUID;
			}
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc328", ex);
		}
	}


	/**
	 * Writes the static fields back under the keys that reloadUserSettings and reloadSettings
	 * read. The first block uses the owner-less setters, matching the per-user reads; the second
	 * passes the all-zero GUID as owner or uses setGlobalOption, matching the global reads. Setter
	 * argument order mirrors the getters, for example setIntOptionForUser(value, key, owner) and
	 * setDoubleOption(key, owner, value). Nothing here catches exceptions, so a throwing setter
	 * skips every later write, saveSettingsNow and the message.
	 */
	public static void saveSettings()
	{
		// إعدادات المستخدم
		DbOptions.setIntOption("styleIndex", DbOptions.screenMode);
		DbOptions.setIntOption("indexLangUser", DbOptions.lastIndex);
		DbOptions.setBoolOption("isUseLatinName", DbOptions.isTrainingMode);
		DbOptions.setBoolOption("isUseRightLang", DbOptions.isConfirmOn);
		DbOptions.setBoolOption("isAlignRightAuto", DbOptions.isAutoLogin);
		DbOptions.setBoolOption("isReportCenter", DbOptions.isHistoryOn);
		DbOptions.setBoolOption("isFormatNumSystem", DbOptions.isFormatNumSystem);
		DbOptions.setBoolOption("isThousandsCommas", DbOptions.isThousandsCommas);
		DbOptions.setBoolOption("isUseWhatsappBusiness", DbOptions.isDataSynced);
		// isReadOnly is written under isShowCode, the key reloadUserSettings reads it from. Every
		// pair of field and differently named key must match on both sides.
		DbOptions.setBoolOption("isShowCode", DbOptions.isReadOnly);
		DbOptions.setBoolOption("isNewAfterAdd", DbOptions.showHints);
		DbOptions.setBoolOption("isNewAfterModified", DbOptions.enableSound);
		DbOptions.setBoolOption("isNewAfterPrint", DbOptions.showWelcome);
		DbOptions.setBoolOption("isShowProcesses", DbOptions.isDebugMode);
		DbOptions.setBoolOption("isUsePriceDistribution", DbOptions.usePriceLists);
		DbOptions.setBoolOption("isShowButtonSavePos", isShowButtonSavePos);
		DbOptions.setBoolOption("isKeepScreen", DbOptions.isKeepScreen);
		DbOptions.setBoolOption("isSyncStartup2", DbOptions.isSyncStartup2);
		DbOptions.setBoolOption("isSyncFast", DbOptions.isSyncFast);
		DbOptions.setBoolOption("isSaveLocation", isSaveLocation);
		DbOptions.setBoolOption("isCloseAfterDeliver", isCloseAfterDeliver);
		DbOptions.setBoolOption("isPrintBoldFont", DbOptions.isShowPhoto);
		DbOptions.setBoolOption("isUseLatinPrintAll", DbOptions.isCashOnly);
		DbOptions.setBoolOption("isSortSearchName", DbOptions.isSortSearchName);
		DbOptions.setBoolOption("isQuestionCloseSearchWindow", DbOptions.isQuestionCloseSearchWindow);
		DbOptions.setIntOption("defSearchMaterialPOS", defSearchMaterialPOS);
		DbOptions.setBoolOption("isShowPrice", isShowPrice);
		DbOptions.setBoolOption("isShowQty", DbOptions.isShowQty);
		DbOptions.setBoolOption("isShowHost", isShowHost);
		DbOptions.setBoolOption("isPrintPreview", isPrintPreview);
		DbOptions.setBoolOption("isPrintBill", isPrintBill);
		DbOptions.setBoolOption("isSaveDatePrinting", isSaveDatePrinting);
		DbOptions.setBoolOption("isAccumulationMaterial", isAccumulationMaterial);
		DbOptions.setBoolOption("isTestPrintersStartup", isTestPrintersStartup);
		DbOptions.setBoolOption("isActiveCallLog", isActiveCallLog);
		DbOptions.setBoolOption("isSaveCallLog", isSaveCallLog);
		DbOptions.setBoolOption("isShowCallLog", isShowCallLog);
		DbOptions.setBoolOption("isPrintBalanceCust", isPrintBalanceCust);
		DbOptions.setBoolOption("isPrintBalanceAcc", isPrintBalanceAcc);
		DbOptions.setBoolOption("isPrintBalanceOffline", isPrintBalanceOffline);
		DbOptions.setBoolOption("isPrintRemoteSystem", isPrintRemoteSystem);
		DbOptions.setBoolOption("isAllowModifyAfterPrinting", isAllowModifyAfterPrinting);
		DbOptions.setBoolOption("isSaveOrdersQuickly", isSaveOrdersQuickly);
		DbOptions.setBoolOption("isShowUnitySearch", DbOptions.isMultiCurrency);
		DbOptions.setBoolOption("isSaveOrdersAdministrator", isSaveOrdersAdministrator);
		DbOptions.setBoolOption("isSaveOrdersPassword", isSaveOrdersPassword);
		DbOptions.setBoolOption("isChangeTables", isChangeTables);
		DbOptions.setBoolOption("isUseBarcodeCard", isUseBarcodeCard);
		DbOptions.setBoolOption("isFieldCustomerPos", isFieldCustomerPos);
		DbOptions.setBoolOption("isShowMergeTable", isShowMergeTable);
		DbOptions.setBoolOption("isShowGiftPos", isShowGiftPos);
		DbOptions.setBoolOption("isShowArrowsMoveRecords", DbOptions.isShowArrowsMoveRecords);
		DbOptions.setBoolOption("isAllowModifyAfterClosed", isAllowModifyAfterClosed);
		DbOptions.setBoolOption("isOffersMaterials", isOffersMaterials);
		DbOptions.setBoolOption("isOffersDiscountPos", isOffersDiscountPos);
		DbOptions.setBoolOption("isOffersDiscountBill", isOffersDiscountBill);
		DbOptions.setBoolOption("isCloseAfterDrawer", isCloseAfterDrawer);
		DbOptions.setBoolOption("isShowOpenDrawer", isShowOpenDrawer);
		DbOptions.setBoolOption("isShowButtonPaid", isShowButtonPaid);
		DbOptions.setBoolOption("isAllowNegativeStocks", isAllowNegativeStocks);
		DbOptions.setBoolOption("isBanningSaleZeroPrice", isBanningSaleZeroPrice);
		DbOptions.setBoolOption("isBigScreenSearch", DbOptions.isServerOnline);
		DbOptions.setBoolOption("isQuestionCloseSearchWindow", DbOptions.isQuestionCloseSearchWindow);
		DbOptions.setBoolOption("isOffersTotalMaterials", isOffersTotalMaterials);
		DbOptions.setBoolOption("isShowAddressCust", isShowAddressCust);
		DbOptions.setBoolOption("isShowCalculatorAfterPrinting", isShowCalculatorAfterPrinting);
		DbOptions.setBoolOption("isShowCalculatorBank", isShowCalculatorBank);
		DbOptions.setBoolOption("isShowCalculatorAfterMaterial", isShowCalculatorAfterMaterial);
		DbOptions.setBoolOption("isShowPaymentPrint", isShowPaymentPrint);
		DbOptions.setBoolOption("isShowTypeBillPrint", isShowTypeBillPrint);
		DbOptions.setBoolOption("isPrintCustBranch", DbOptions.isSynced);
		DbOptions.setBoolOption("isPrintLatinDefault", isPrintLatinDefault);
		DbOptions.setBoolOption("isPrintBillServer", DbOptions.isPrintBillServer);
		DbOptions.setBoolOption("isPrintOrdersServer", DbOptions.isPrintOrdersServer);
		DbOptions.setBoolOption("isScreenServiceMat", isScreenServiceMat);
		DbOptions.setBoolOption("isShowClosePos", isShowClosePos);
		DbOptions.setBoolOption("isShowPosScreen", isShowPosScreen);
		DbOptions.setBoolOption("isShowGroupsOneScreen", isShowGroupsOneScreen);
		DbOptions.setBoolOption("isShowGroupsOneScreenMenu", isShowGroupsOneScreenMenu);
		DbOptions.setBoolOption("isShowBalancesQuick", isShowBalancesQuick);
		DbOptions.setBoolOption("isShowManualInventory", isShowManualInventory);
		DbOptions.setBoolOption("isPrintLatinOrderDef", isPrintLatinOrderDef);
		// DbOptions.tableCount goes under indexCustScreen, while the class's own tableCount is
		// written under tableCount further down.
		DbOptions.setIntOption("indexCustScreen", DbOptions.tableCount);
		DbOptions.setIntOption("indexPriceScreen", DbOptions.indexPriceScreen);
		DbOptions.setIntOption("countPrint", countPrint);
		DbOptions.setIntOption("countPrintOrder", countPrintOrder);
		// The per-user doubles pass getCurrentUserGuid as owner argument, so they are stored for
		// the user current at save time.
		DbOptions.setDoubleOption("printResolutionA4", DbOptions.getCurrentUserGuid(), DbOptions.zoomFactor);
		DbOptions.setDoubleOption("printResolutionSticker", DbOptions.getCurrentUserGuid(), DbOptions.scaleFactor);
		DbOptions.setIntOption("printMaximumPages", DbOptions.maxRows);
		DbOptions.setDoubleOption("resolutionFontPrint", DbOptions.getCurrentUserGuid(), DbOptions.resolutionFontPrint);
		DbOptions.setIntOption("groupCount", groupCount);
		DbOptions.setIntOption("materialCount", materialCount);
		DbOptions.setIntOption("groupCountMenu", groupCountMenu);
		DbOptions.setIntOption("materialCountMenu", materialCountMenu);
		DbOptions.setIntOption("screenCountOrder", screenCountOrder);
		DbOptions.setIntOption("maximumRoleSystem2", maximumRoleSystem2);
		DbOptions.setIntOption("typeRoleSystem", typeRoleSystem);
		DbOptions.setIntOption("tableCount", tableCount);
		DbOptions.setIntOption("priceCount", priceCount);
		DbOptions.setIntOption("groupHeight", groupHeight);
		DbOptions.setIntOption("detailsWidth", detailsWidth);
		DbOptions.setIntOption("portSQL", DbOptions.portSQL);
		DbOptions.setIntOption("portHosts", DbOptions.portHosts);
		DbOptions.setIntOption("updateTime", updateTime);
		DbOptions.setStr("clinicEmail", clinicEmail);
		DbOptions.setStr("clinicMobile", clinicMobile);
		DbOptions.setStr("clinicPhone", clinicPhone);
		DbOptions.setStr("specialization", specialization);
		DbOptions.setStr("clinicAddress", clinicAddress);
		DbOptions.setStr("doctorName", doctorName);
		DbOptions.setIntOption("indexScreenFont", DbOptions.typeLimit);
		DbOptions.setIntOption("numberMaxBox", DbOptions.numberMaxBox);
		DbOptions.setDoubleOption("numberAddQty", DbOptions.getCurrentUserGuid(), numberAddQty);
		DbOptions.setBoolOption("isThermalLineDraw", DbOptions.isTaxOn);
		DbOptions.setBoolOption("isAutoTextSizePrint", DbOptions.isAutoTextSizePrint);
		DbOptions.setStr("barcodeExample", barcodeExample);
		DbOptions.setStr("barcodeBegin", barcodeBegin);
		DbOptions.setIntOption("barcodeCode", barcodeCode);
		DbOptions.setIntOption("barcodeQty", barcodeQty);
		DbOptions.setIntOption("barcodePrice", barcodePrice);
		DbOptions.setIntOption("barcodeProprty", barcodeProprty);
		DbOptions.setIntOption("barcodeProprtyColor", barcodeProprtyColor);
		// Account, parent, pattern and printer GUIDs are per-user strings written with
		// setUserOption, the counterpart of getUserOption.
		DbOptions.setUserOption("accountBox", accountBox);
		DbOptions.setUserOption("accountBank", accountBank);
		DbOptions.setUserOption("accountExpenses", accountExpenses);
		DbOptions.setUserOption("accountRevenue", accountRevenue);
		DbOptions.setUserOption("partDef", partDef);
		DbOptions.setUserOption("parentCustomerSupplierDef", parentCustomerSupplierDef);
		DbOptions.setUserOption("parentCustomerDef", DbOptions.parentCustomerDef);
		DbOptions.setUserOption("parentSupplierDef", parentSupplierDef);
		DbOptions.setUserOption("parentEmployeeDef", parentEmployeeDef);
		DbOptions.setUserOption("posPatternsDef", posPatternsDef);
		DbOptions.setUserOption("printersDef", DbOptions.printersDef);
		DbOptions.setUserOption("printerLatinBillsDef", DbOptions.printerLatinBillsDef);
		DbOptions.setUserOption("printerReportsDef", DbOptions.printerReportsDef);
		DbOptions.setUserOption("printerOrdersDef", DbOptions.printerOrdersDef);
		DbOptions.setUserOption("showroomsDef", showroomsDef);
		DbOptions.setUserOption("groupsPosDef", groupsPosDef);
		DbOptions.setUserOption("patternsStoreIn", patternsStoreIn);
		DbOptions.setUserOption("patternsStoreOut", patternsStoreOut);
		DbOptions.setUserOption("patternsReadyProductIn", patternsReadyProductIn);
		DbOptions.setUserOption("patternsRawProductsOut", patternsRawProductsOut);
		DbOptions.setIntOption("showMaxSearch", DbOptions.pageSize);
		DbOptions.setIntOption("qtyDef", qtyDef);
		DbOptions.setBoolOption("isShowImagePOS", DbOptions.listStyle);
		DbOptions.setBoolOption("isShowImageCard", DbOptions.isDailyBackup);
		DbOptions.setBoolOption("isFileMangerOut9", DbOptions.isFileMangerOut9);
		DbOptions.setBoolOption("isShowAdditionalBill", isShowAdditionalBill);
		DbOptions.setBoolOption("isShowAdditionalBond", isShowAdditionalBond);
		DbOptions.setBoolOption("isReduceServerConnection", DbOptions.isReduceServerConnection);
		DbOptions.setBoolOption("isDefReportToday", DbOptions.isPrintBarcode);
		DbOptions.setBoolOption("isNotShowGroups", isNotShowGroups);
		DbOptions.setBoolOption("isUsePosRequestsOnly", isUsePosRequestsOnly);
		DbOptions.setBoolOption("isUseDateServer", DbOptions.isUseDateServer);
		DbOptions.setBoolOption("isUseReportServer", DbOptions.isUseReportServer);
		DbOptions.setBoolOption("isShowBalanceMainAccount", DbOptions.isCompanyLogo);
		DbOptions.setBoolOption("isShowPrivateBillOnlyDelivery", DbOptions.isShowPrivateBillOnlyDelivery);
		DbOptions.setStr("customerMes", DbOptions.registerNameA);
		DbOptions.setBoolOption("isFavMain", DbOptions.isSearchOn);

		// الإعدادات العامة
		DbOptions.setBoolOptionForUser("isLockFiscalYear", DbOptions.isCashDrawerOn, "00000000-0000-0000-0000-000000000000");
		// Global block: the all-zero GUID is the same owner argument that reloadSettings passes
		// when it reads these keys.
		DbOptions.setBoolOptionForUser("isChangePriceTotalAcc", isChangePriceTotalAcc, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isChangePriceTotalPos", isChangePriceTotalPos, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUseMarginsPrintAndroid", DbOptions.isTimerOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowBillNumber", DbOptions.isSyncSubscribed, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isOffersMoreMats", isOffersMoreMats, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isOffersShowUnity", isOffersShowUnity, "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(startMonthBackup, "startMonthBackup", "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.countAdditionalCode, "countAdditionalCode", "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.countCodeMaterials, "countCodeMaterials", "00000000-0000-0000-0000-000000000000");
		// DbOptions.maxRetries is written under indexPrintQrType, the same key reloadSettings
		// reads it from.
		DbOptions.setIntOptionForUser(DbOptions.maxRetries, "indexPrintQrType", "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(phoneLengthDef, "phoneLengthDef", "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isQuickPriceTotal", isQuickPriceTotal, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUseBranchNamePrint", DbOptions.isUpdateChecked, "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.selectedIndex, "indexLangPrint", "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.sessionIndex, "indexLangPrinter", "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isAutoBackup", isAutoBackup, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isZipBackup", isZipBackup, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isMemoryBackup", DbOptions.isMemoryBackup, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isExchangeMaterialsPOS", DbOptions.isExchangeMaterialsPOS, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isIncludeQtyBalancePOS", DbOptions.isIncludeQtyBalancePOS, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isAccumulationMaterialInPrinter", isAccumulationMaterialInPrinter, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUsePriceLastCardReport", isUsePriceLastCardReport, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUsePriceLastCardCost", isUsePriceLastCardCost, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isTableTransferPrint", isTableTransferPrint, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUseBranchNumber", isUseBranchNumber, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPartSizeProperties", DbOptions.isPartSizeProperties, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPartColorProperties", DbOptions.isPartColorProperties, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isDriveBackup", DbOptions.isDriveBackup, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isOneBackup", DbOptions.isOneBackup, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isOfflineBackup", DbOptions.isOfflineBackup, "00000000-0000-0000-0000-000000000000");
		// isSpeedQtyMaterialsSearch uses the owner-less setter even inside this block, matching
		// its read in reloadUserSettings. isMatWarehouseHideAcc and isMatWarehouseHidePos below do
		// the same.
		DbOptions.setBoolOption("isSpeedQtyMaterialsSearch", DbOptions.isSpeedQtyMaterialsSearch);
		DbOptions.setBoolOptionForUser("isMatWarehouseAuto", DbOptions.isLandscapeMode, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isMatWarehouseHide", DbOptions.isBiometric, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOption("isMatWarehouseHideAcc", DbOptions.isKeyboardShown);
		DbOptions.setBoolOption("isMatWarehouseHidePos", DbOptions.isMatWarehouseHidePos);
		DbOptions.setBoolOptionForUser("isMatWarehouseWarning", DbOptions.isMenuOpen, "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.decimalNumberPrice, "decimalNumberPrice", "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.decimalNumberQty, "decimalNumberQty", "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.licenseLimit, "showUnityCount", "00000000-0000-0000-0000-000000000000");
		// setGlobalOption takes only key and value, matching the getGlobalOption reads for the
		// open-table, assembly and disassembly GUIDs.
		DbOptions.setGlobalOption("openTableMaterials1", openTableMaterials1);
		DbOptions.setGlobalOption("openTableMaterials2", openTableMaterials2);
		DbOptions.setGlobalOption("assemblePosDef", assemblePosDef);
		DbOptions.setGlobalOption("disassemblyPosDef", disassemblyPosDef);
		DbOptions.setIntOptionForUser(DbOptions.tickCount, "indexPrintFont", "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(timerScreenSaver, "timerScreenSaver", "00000000-0000-0000-0000-000000000000");
		DbOptions.setDoubleOption("limitAmountAlert2", "00000000-0000-0000-0000-000000000000", limitAmountAlert2);
		DbOptions.setUserOption("printerBarcodeGUID", printerBarcodeGUID);
		DbOptions.setBoolOption("isShowIcon", DbOptions.isShowIcon);
		DbOptions.setBoolOption("isIconDelete", DbOptions.isIconDelete);
		DbOptions.setUserOption("currencyScreen", DbOptions.currencyScreen);
		DbOptions.setBoolOptionForUser("isUseSpecialDesignDeliveryBill", DbOptions.isUseSpecialDesignDeliveryBill, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPrintBillByGroupsPos", DbOptions.isDiscountOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isSavePrint", isSavePrint, "00000000-0000-0000-0000-000000000000");
		// The three dates and mergeTime are written as strings with saveOption, which
		// getOptionValue reads back under the same keys and owner.
		DbOptions.saveOption("beginningDate", DbOptions.beginningDate, "00000000-0000-0000-0000-000000000000");
		DbOptions.saveOption("closingDate", DbOptions.closingDate, "00000000-0000-0000-0000-000000000000");
		DbOptions.saveOption("freezeDate", DbOptions.freezeDate, "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.countA, "typeFreeze", "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.policyFreeze, "policyFreeze", "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowLatinName", DbOptions.isNetworkOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowLatinScreen", DbOptions.isHelpOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowCodeCard", DbOptions.isShowCodeCard, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowCodeCust", DbOptions.isPreviewBeforePrint, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isTaxPrintQr", isTaxPrintQr, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPrintImageA4", DbOptions.isRecheck, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isAccountSaveBill", isAccountSaveBill, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isSaveImageMSSQL", DbOptions.isSaveImageMSSQL, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isAutoSizeImage", DbOptions.isAutoSizeImage, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isConsolidateNumberPOS", DbOptions.isFirstBoot, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isConsolidateNumDayPOS", DbOptions.isConsolidateNumDayPOS, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isConsolidateTypePOS", DbOptions.isConsolidateTypePOS, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isConsolidateTypeAcc", DbOptions.isStrictMode, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowPayCreditCard", DbOptions.isWrongPass, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowPayGiftCard", DbOptions.isLicenseBlocked, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowPayPaypal", DbOptions.isHardwareKeyOk, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isImposeTaxCardMaterial", DbOptions.isImposeTaxCardMaterial, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isMatWorthlessWarning", isMatWorthlessWarning, "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(typeMatTaxSa25, "typeMatTaxSa25", "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPartPos", DbOptions.isPartPos, "00000000-0000-0000-0000-000000000000");
		// isPartRestaurant is stored as partPosType == 1, so partPosType 0 stores false.
		// reloadSettings then derives 0 from it before reading partPosType itself.
		DbOptions.setBoolOptionForUser("isPartRestaurant", DbOptions.partPosType == 1, "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(DbOptions.partPosType, "partPosType", "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPartCurrency", DbOptions.isCustomerOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPartCostCenter", DbOptions.isWaiterOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPartHR", DbOptions.isOneWindow, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPartEMR", DbOptions.isAdminOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPartAppointments", DbOptions.isReportOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isGiftTaxtPrint", isGiftTaxtPrint, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUserStatus", DbOptions.useLocalCache, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUsePartialTranslations", DbOptions.isPrintDemo, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowTotalNet", isShowTotalNet, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isRestartNumberDay", isRestartNumberDay, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOption("isPrintOrdersDepartments", isPrintOrdersDepartments);
		DbOptions.setDoubleOption("roundPrint", "00000000-0000-0000-0000-000000000000", DbOptions.roundPrint);
		DbOptions.setIntOptionForUser(DbOptions.indexManufactureCast, "indexManufactureCast", "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isManufacturedMaterial", isManufacturedMaterial, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUseUnityOneSales", isUseUnityOneSales, "00000000-0000-0000-0000-000000000000");
		DbOptions.setGlobalOption("companyInfoGUID", DbOptions.appGuid);
		DbOptions.setGlobalOption("accEndPeriodInventory", accEndPeriodInventory);
		DbOptions.setGlobalOption("accLastTimeGoods", accLastTimeGoods);
		DbOptions.setBoolOptionForUser("isAllowNamesRepeat", DbOptions.isSyncRunning, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isAllowPhoneRepeat", DbOptions.isPrintingOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isAllowCustNameRepeat", isAllowCustNameRepeat, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isPermanenceHR", isPermanenceHR, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUploadLogoImagesDB", DbOptions.isUploadLogoImagesDB, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUsePrinterEpsonOld", isUsePrinterEpsonOld, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUsePrinterSunmiOld", isUsePrinterSunmiOld, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isShowNameReportSend", isShowNameReportSend, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isConsolidateNumberAcc", DbOptions.isConsolidateNumberAcc, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isConsolidateNumberBranch", DbOptions.isConsolidateNumberBranch, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isDeleteFinalDB", DbOptions.isBusinessModuleOn, "00000000-0000-0000-0000-000000000000");
		// DbOptions.isSmartPosOn goes back under isModifiedBillDB, the first key reloadSettings
		// reads after its user pass.
		DbOptions.setBoolOptionForUser("isModifiedBillDB", DbOptions.isSmartPosOn, "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOption("indexViewRest", indexViewRest);
		DbOptions.setIntOption("indexViewBill", indexViewBill);
		DbOptions.setDoubleOption("roundPriceMaterialPos", "00000000-0000-0000-0000-000000000000", DbOptions.roundPriceMaterialPos);
		DbOptions.setDoubleOption("roundPriceMaterialOtherCurrencyPos", "00000000-0000-0000-0000-000000000000", DbOptions.roundPriceMaterialOtherCurrencyPos);
		DbOptions.setDoubleOption("lastFastBalance", "00000000-0000-0000-0000-000000000000", DbOptions.lastFastBalance);
		DbOptions.setDoubleOption("maxActBalance", "00000000-0000-0000-0000-000000000000", maxActBalance);
		DbOptions.setIntOptionForUser(maxActDay, "maxActDay", "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(lastActDay, "lastActDay", "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isActHideTransfer", isActHideTransfer, "00000000-0000-0000-0000-000000000000");
		DbOptions.saveOption("mergeTime", DbOptions.backupTime, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("hideAppointments", DbOptions.hideAppointments, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("largeTitle", DbOptions.largeTitle, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("showCardsInPage", DbOptions.showCardsInPage, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("useTabletLayout", DbOptions.useTabletLayout, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("useBranches", DbOptions.useBranches, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isUseShiftDate", DbOptions.isUseShiftDate, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("showListImages", DbOptions.showListImages, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("isSavePrintOld", isSavePrintOld, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("hideNavigation", hideNavigation, "00000000-0000-0000-0000-000000000000");
		DbOptions.setBoolOptionForUser("joinPreviewTitles", joinPreviewTitles, "00000000-0000-0000-0000-000000000000");
		DbOptions.setIntOptionForUser(extraTableMode, "extraTableMode", "00000000-0000-0000-0000-000000000000");
		// Same floor as in reloadSettings: a value below 25 becomes 25. The field itself is
		// changed, not only the stored value.
		if (maxDaily < 25)
		{
			maxDaily = 25;
		}
		DbOptions.setIntOptionForUser(maxDaily, "maxDaily", "00000000-0000-0000-0000-000000000000");
		// DbOptions.saveSettingsNow runs once, after every set call above has been made.
		DbOptions.saveSettingsNow();
		// The confirmation appears only after every write above has returned without throwing.
		AppDatabase.showMessage(R.string.meg_save_setting);
	}



	// ======================= إخفاء مخزون الأصناف ========================================
	public static boolean isMatWarehouseHidden()
	{
		// True when either the per-user isMatWarehouseHidePos or the global isMatWarehouseHide
		// value, held in isBiometric, is set. For example, false and true gives true; both reset
		// to false, which gives false.
		return DbOptions.isMatWarehouseHidePos || DbOptions.isBiometric;
	}//

	// Stock is checked on sale unless negative stocks are allowed.
	public static boolean checkQtyOnSale()
	{
		// With the reset default of false for isAllowNegativeStocks this returns true.
		return !isAllowNegativeStocks;
	}

	/**
	 * Keeps the last total in DbOptions.lastFastBalance and in the global double lastFastBalance,
	 * the same key reloadSettings reads. It acts only when appType is 15 and
	 * AppDatabase.isRestricted is false; otherwise neither the field nor the store changes.
	 */
	public  static void saveFastBalance(double currentTotal)
	{
		// فقط لهذا النوع من الإصدارات
		if (AppSettings.appType != 15) return;

		if (AppDatabase.isRestricted) return;

		DbOptions.lastFastBalance = currentTotal;
		// نقوم بحفظ آخر رصيد
		DbOptions.setDoubleOption("lastFastBalance",
				"00000000-0000-0000-0000-000000000000", currentTotal);
	}


	/**
	 * Runs applyLayoutSettings on a new background thread for the view with id layoutID, then
	 * posts EndHistoryTask to the UI thread. During a load, widget updates are posted with
	 * runOnUiThread from that same thread, so they are queued ahead of EndHistoryTask and run
	 * before it. The method itself returns as soon as the thread starts.
	 */
	public static void loadLayoutSettingsAsync(final BaseActivity activity,
										  final int layoutID, final String prefix, final boolean save,
										  final boolean delete)
	{
		try
		{
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						// If the view found is not a LinearLayout, this cast throws. The catch
						// below then logs Acc323, and EndHistoryTask is never posted. A null
						// layout instead fails inside applyLayoutSettings, which catches it, so
						// EndHistoryTask still runs.
						LinearLayout layout = (LinearLayout) activity.findViewById(layoutID);
						applyLayoutSettings(activity, layout, prefix, save, delete);

						// Posted only after the whole tree has been walked, whether saving,
						// loading or deleting.
						activity.runOnUiThread(new EndHistoryTask(activity));
					}
					catch (Exception ex)
					{
						ArbGlobal.addError("Acc323", ex);
					}

				}// run
			};
			thread.start();
		}
		catch (Exception ex)
		{
			// This catch covers only creating and starting the thread; errors inside run are
			// caught in run itself.
			ArbGlobal.addError("Acc323", ex);
		}
	}

	/**
	 * Walks the children of layout and, for each view whose tag is a String, deletes, saves or
	 * restores one stored value under prefix + "_" + tag. Nested LinearLayouts are walked
	 * recursively with the same flags, while other containers are not entered. On save, values are
	 * written on the calling thread. On load, each value is read with the widget's current value
	 * as default and applied through runOnUiThread, so a missing key leaves the widget as it was.
	 */
	public static void applyLayoutSettings(final BaseActivity activity,
										   final LinearLayout layout, final String prefix,
										   final boolean save, final boolean delete)
	{
		try
		{
			// The child count is read once before the loop.
			final int size = layout.getChildCount();
			for (int i = 0; i < size; i++)
			{
				final View view = layout.getChildAt(i);

				// إذا كان العنصر حاوية فإننا نستعرض عناصرها
				if (view instanceof LinearLayout)
				{
					// The recursion passes prefix unchanged, so a nested widget's key does not
					// include its container's tag. Two tagged widgets with the same tag anywhere
					// in the tree share one key.
					applyLayoutSettings(activity, (LinearLayout) view, prefix,
							save, delete);
					continue;
				}

				// إن لم يكن للمكون رمز توضيحي فإننا نقوم بتخطيه
				if (view.getTag() == null)
				{
					continue;
				}

				// نقوم الآن بإكمال الرمز التوضيحي
				String enhanceTag = (String) view.getTag();
				// For example, prefix bill and tag date give the key bill_date. A tag that is not
				// a String makes the cast above throw, and the catch at the end stops this call's
				// loop while a parent call moves on to its next child.
				final String finalTag = prefix + "_" + enhanceTag;

				// إذا طلب الحذف فإننا نحذف القيمة المخزنة
				if (delete)
				{
					ArbGlobal.addMes("Delete Reg: " + finalTag);
					// Delete is checked before the type tests, so it removes the key of every
					// tagged view. This includes a GuidEdit whose isSaveLayout is false, and it
					// happens even when save is also true.
					DbOptions.deleteOption(finalTag);
					continue;
				}

				// إن كان العنصر تقويماً فإننا نحفظ التاريخ
				if (view instanceof CalendarEdit)
				{
					final CalendarEdit calendar = (CalendarEdit) view;
					if (save)
					{
						// The first matching instanceof branch wins, so a view that matches
						// several of these types is handled only by the earliest one. CalendarEdit
						// values are kept as the string from getDateTime.
						DbOptions.setStr(finalTag, calendar.getDateTime());
					}
					else
					{
						// The stored value is read on the calling thread, and only setDateTime
						// runs on the UI thread. The final local is what the posted Runnable
						// captures.
						final String dateTime = DbOptions.getStr(finalTag, calendar.getDateTime());
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									calendar.setDateTime(dateTime);
								}
								catch (Exception ex)
								{
									// Each posted update has its own catch, so a widget that
									// rejects its value logs Acc458 without stopping the updates
									// of the others.
									ArbGlobal.addError("Acc458", ex);
								}
							}
						});
					}
				}// if (view instanceof CalendarEdit)
				else if (view instanceof TimeEdit)
				{
					final TimeEdit timeEdit = (TimeEdit) view;
					if (save)
					{
						// TimeEdit is kept as the string from getTime and restored with setTime.
						DbOptions.setStr(finalTag, timeEdit.getTime());
					}
					else
					{
						final String dateTime = DbOptions.getStr(finalTag, timeEdit.getTime());
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									timeEdit.setTime(dateTime);
								}
								catch (Exception ex)
								{
									ArbGlobal.addError("Acc458", ex);
								}

							}
						});
					}
				} // if (view instanceof TimeEdit)
				// إن كان العنصر قائمة منسدلة فإننا نحفظ رقم الاختيار
				else if (view instanceof IndexSpinner)
				{
					final IndexSpinner spinner = (IndexSpinner) view;
					if (save)
					{
						// IndexSpinner is kept as the int from getIndex and restored with
						// setSelection on the UI thread.
						DbOptions.setIntOption(finalTag, spinner.getIndex());
					}
					else
					{
						final int index = DbOptions.getIntOption(spinner.getIndex(), finalTag);
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									spinner.setSelection(index);
								}
								catch (Exception ex)
								{
									ArbGlobal.addError("Acc458", ex);
								}
							}
						});
					}
				} // IndexSpinner
				// إن كان العنصر هو معرّف شامل
				else if (view instanceof GuidEdit)
				{
					// نتخطى العنصر إن لم يكن مسموحاً بحفظه
					final GuidEdit edit = (GuidEdit) view;
					// When isSaveLayout is false the GuidEdit is skipped for both save and load,
					// though delete has already handled it above.
					if (!edit.isSaveLayout)	continue;

					if (save)
					{
						// The GUID string from getGUID is written with setStr and restored with
						// setGUID.
						DbOptions.setStr(finalTag, edit.getGUID());
					}
					else
					{
						final String guid = DbOptions.getStr(finalTag, edit.getGUID());
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									edit.setGUID(guid);
								}
								catch (Exception ex)
								{
									ArbGlobal.addError("Acc458", ex);
								}
							}
						});
					}
				} // Edit
				// إن كان هناك حقل إدخال فإننا نحفظ النص المدخل فيه
				else if (view instanceof ArbDBEditText)
				{
					final ArbDBEditText edit = (ArbDBEditText) view;
					if (save)
					{
						// The text comes from getStr and is restored with setText.
						DbOptions.setStr(finalTag, edit.getStr());
					}
					else
					{
						final String str = DbOptions.getStr(finalTag, edit.getStr());
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									edit.setText(str);
								}
								catch (Exception ex)
								{
									ArbGlobal.addError("Acc458", ex);
								}
							}
						});
					}
				} // branches
				// إن كان هناك مكون خيار فإننا نقوم بحفظ فيما إذا تم التحديد أم لا
				else if (view instanceof CheckBox)
				{
				    final CheckBox check = (CheckBox) view;
				    if (save)
				    {
				    	// A CheckBox's checked state is kept as a boolean with setBoolOption and
				    	// restored with setChecked.
				    	DbOptions.setBoolOption(finalTag, check.isChecked());
					}
				    else
				    {
				    	final boolean isChecked = DbOptions.getBoolOption(finalTag, check.isChecked());
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									check.setChecked(isChecked);
								}
								catch (Exception ex)
								{
									ArbGlobal.addError("Acc458", ex);
								}
							}
						});
					}
				} // checkBox
				else if (view instanceof RadioButton)
				{
					final RadioButton check = (RadioButton) view;
					if (save)
					{
						// Each RadioButton is stored under its own tag as a separate boolean, the
						// same way as a CheckBox.
						DbOptions.setBoolOption(finalTag, check.isChecked());
					}
					else
					{
						final boolean isChecked = DbOptions.getBoolOption(finalTag, check.isChecked());
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									check.setChecked(isChecked);
								}
								catch (Exception ex)
								{
									ArbGlobal.addError("Acc458", ex);
								}
							}
						});
					}
				} // radio button

			} // for

		} // try
		catch (Exception ex) {
			// Any other error in this call, such as a null layout or a non-String tag, logs Acc458
			// and ends this level's loop; widgets already handled keep their changes.
			ArbGlobal.addError("Acc458", ex);
		}

	} // applyLayoutSettings


	@Override
	public final void finish()
	{
		// إن لم يكن هناك قاعدة البيانات
		if (AppDatabase.getDatabase() == null)
		{
			// Without a database the activity closes straight through super.finish, with no
			// prompt.
			super.finish();
			return;
		}

		// إن لم يتمكن من تغيير الإعدادات
		if (!canSaveSettings()) return;

		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// نسأل المستخدم عن حفظ التغييرات
			builder.setMessage(getLang(R.string.meg_want_save_changes));
			// The dialog cannot be cancelled, so only OK, Cancel or No closes it.
			builder.setCancelable(false);
			builder.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog,
									final int id)
				{
					// The permission check happens when OK is pressed, not before the prompt.
					// Without the right to modify setting, the message is shown and the activity
					// closes through finishWithChangeSetting, and nothing here saves.
					if (!AppSettings.canModify("setting"))
					{
						AppDatabase.showMessage(R.string.mes_you_permission_modification);
						finishWithChangeSetting();
						return;
					}

					// نقوم بإظهار رسالة الانتظار
					final ProgressDialog progress = ProgressDialog.show(
							SettingsActivity.this, "", getLang(R.string.meg_save_please_wait), true);

					// نبدأ العملية الآن
					DataLoadThread loadThread = new DataLoadThread(
							SettingsActivity.this, progress);
					// DataLoadThread receives this activity and the progress dialog. Nothing here
					// dismisses the dialog or finishes the activity after that.
					loadThread.start();
				} // onClick
			});

			// Cancel uses NoOpClickListener, so the dialog closes and the activity stays open with
			// the values as they are.
			builder.setNeutralButton(getLang(R.string.cancel), new NoOpClickListener());

			builder.setNegativeButton(getLang(R.string.acc_no), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog,
									final int id)
				{
					// quit calls super.finish, so closing here neither enters this override again
					// nor saves.
					quit();
				}
			});

			builder.create().show();
		}
		catch (Exception ex) {
			// An error while building or showing the dialog is logged as Acc458, and the activity
			// stays open.
			ArbGlobal.addError("Acc458", ex);
		}
	}

	/**
	 * Calls changeSetting on AppContext.mainActivity before finishing, and then uses super.finish
	 * so the save prompt in finish is not shown.
	 */
	public final void finishWithChangeSetting()
	{
		// نقوم بإطلاق إشارة تفيد بأن هناك تغييرات قد حصلت في الإعدادات
		AppContext.mainActivity.changeSetting();
		// ثم ننهي النشاط
		super.finish();
	}

	/**
	 * A non-static inner class, so it can call this activity's finish. A click therefore goes
	 * through the save prompt instead of closing at once.
	 */
	public final class FinishClickListener implements View.OnClickListener
	{
		@Override
		public final void onClick(View view)
		{
			finish();
		}
	}


} // SettingsActivity
