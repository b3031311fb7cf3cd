/*
 * Holds the settings of one bill pattern as plain public fields with no logic of its own. Every
 * GUID field starts at the same zero GUID and every text field at the empty string, so an unfilled
 * one reads as that value rather than null. Flags start false and numbers at 0 by Java's defaults.
 * Nothing here checks or links the values, so later readers get exactly what a screen wrote, and
 * the fields are neither final nor synchronised.
 */
package account.db.arbdatabase;

/**
 * The settings of one bill pattern (BillsPatterns row) that a bill screen reads when it opens:
 * default accounts, prices and units, which columns and payments show. The bill screens fill it.
 */
public class BillSettings {
	/**
	 * The four payment account GUIDs stay at the zero GUID until a screen sets them, and nothing
	 * here checks that one names an existing account.
	 */
	public String accountBankGuid = "00000000-0000-0000-0000-000000000000";
	public String accountCardGuid = "00000000-0000-0000-0000-000000000000";
	public String accountGiftGuid = "00000000-0000-0000-0000-000000000000";
	public String accountPaypalGuid = "00000000-0000-0000-0000-000000000000";
	/**
	 * Each allow flag reads false until a screen sets it true.
	 */
	public boolean allowCopy;
	public boolean allowDateChange;
	public boolean allowDelete;
	public boolean allowDuplicateRef;
	public boolean allowEdit;
	public boolean allowNew;
	public boolean allowPrint;
	public boolean allowSave;
	public boolean autoDeleteEntry;
	public boolean autoEntryHold;
	public String bankGuid = "00000000-0000-0000-0000-000000000000";
	/**
	 * billClass, billMode and billType are plain ints starting at 0. The class gives no meaning to
	 * any value, so the codes are whatever the filling screen stores.
	 */
	public int billClass;
	public int billMode;
	public int billType;
	public boolean bonusQtyEnabled;
	/**
	 * An input bill (purchase, store input, the in bill of a transfer): its lines put stock in, and
	 * it skips the sale checks (discount authority, stock, price edit). Bills copies isInput here.
	 */
	public boolean bypassAuthority;
	public String cashGuid = "00000000-0000-0000-0000-000000000000";
	public boolean costEnabled;
	/**
	 * The two custom colours are ints starting at 0 and are kept as given.
	 */
	public int customAlternateColor;
	public int customNormalColor;
	/**
	 * defCostPrice is an int while defPrice is a String; they are separate fields, and setting one
	 * leaves the other unchanged.
	 */
	public int defCostPrice;
	public String defPrice = "";
	public String defaultAccountGuid = "00000000-0000-0000-0000-000000000000";
	public String defaultCostGuid = "00000000-0000-0000-0000-000000000000";
	public int defaultPayType;
	public String defaultPriceGuid = "00000000-0000-0000-0000-000000000000";
	public String defaultStoreGuid = "00000000-0000-0000-0000-000000000000";
	/**
	 * defaultTax, discTableValue, extraTableValue and taxValue are doubles starting at 0.0, and no
	 * range is enforced on them.
	 */
	public double defaultTax;
	public int defaultUnitIndex;
	public boolean deletePermanently;
	public boolean discCelsiusEnabled;
	public boolean discEnabled;
	public boolean discIsPercentDefault;
	public boolean discTableEnabled;
	public String discTableGuid = "00000000-0000-0000-0000-000000000000";
	public double discTableValue;
	public boolean discountRowEnabled;
	public boolean extraCelsiusEnabled;
	public boolean extraEnabled;
	public boolean extraIsPercentDefault;
	public boolean extraRowEnabled;
	public boolean extraTableEnabled;
	public String extraTableGuid = "00000000-0000-0000-0000-000000000000";
	public double extraTableValue;
	public boolean firstBankEnabled;
	public boolean firstCashEnabled;
	public boolean firstPointsEnabled;
	public String groupGuid = "00000000-0000-0000-0000-000000000000";
	public boolean hideAllTotals;
	public boolean isAutoEntry;
	public boolean isDeleteFinal;
	public boolean isInBill;
	public boolean isInput;
	public boolean isNotGenerateEntry;
	public boolean isNotes;
	public boolean isPrice;
	public boolean isUnity;
	public boolean itemTaxEnabled;
	public boolean lockAccount;
	public boolean locked;
	public String name = "";
	public boolean notesEnabled;
	public boolean numberRegesterVisible;
	public boolean originalBillsEnabled;
	public String patternGuid = "00000000-0000-0000-0000-000000000000";
	public String patternName = "";
	public String pointsGuid = "00000000-0000-0000-0000-000000000000";
	public boolean postingDefault;
	public boolean priceEnabled;
	public boolean requireCash;
	public boolean requireCostCenter;
	public boolean requireCustomer;
	public boolean requireOriginalBill;
	public boolean requireReference;
	public boolean showBonusQty;
	public boolean showCost;
	/**
	 * Many settings come as a show flag and an enabled flag, such as showDisc and discEnabled or
	 * showStore and storeEnabled. They are independent fields, and the class keeps no rule between
	 * them.
	 */
	public boolean showDisc;
	public boolean showDiscCelsius;
	public boolean showExtra;
	public boolean showExtraCelsius;
	public boolean showExtraTax;
	public boolean showNotes;
	public boolean showPrice;
	public boolean showStore;
	public boolean showUnity;
	public boolean showVat;
	public boolean showVatCelsius;
	public boolean storeEnabled;
	public boolean taxEnabled;
	public String taxGuid = "00000000-0000-0000-0000-000000000000";
	public boolean taxInclusiveMode;
	public boolean taxIsPercentDefault;
	public double taxValue;
	public String title = "";
	public boolean unitEnabled;
	public boolean useCurrentUser;
	public boolean vatCelsiusEnabled;
	public boolean vatEnabled;
	public String vatGuid = "00000000-0000-0000-0000-000000000000";
	public boolean withTax;
}
