/*
 * Holds the settings of one bond pattern as plain public fields with no logic. GUID fields start
 * at the zero GUID, text at the empty string, and flags and numbers at false and 0 by Java's
 * defaults. Nothing validates or links them, so a reader sees exactly what the filling screen
 * wrote.
 */
package account.db.arbdatabase;

/**
 * The settings of one bond pattern (BondsPatterns row) that a bond screen reads when it opens:
 * default accounts, colours and which columns show. The bond screens fill it.
 */
public class BondsPatternParams {
	public boolean allowModifiedDate;
	/**
	 * altColorValue, backColorValue, color1 and color2 are ints starting at 0 and are kept as
	 * given.
	 */
	public int altColorValue;
	public String arbName = "";
	public boolean autoPostingAccounts;
	public int backColorValue;
	public boolean calcVat;
	public boolean calculateVat;
	public int color1;
	public int color2;
	public boolean costAccBoth;
	/**
	 * Several settings appear under more than one field, such as defAccGuid and defAccountGuid, or
	 * calcVat, calculateVat and isCalVat. Each is a separate field, so writing one leaves the
	 * others as they were, and a reader must use the one its screen fills.
	 */
	public String defAccFaceGuid = "00000000-0000-0000-0000-000000000000";
	public String defAccGuid = "00000000-0000-0000-0000-000000000000";
	public String defAccountFaceGuid = "00000000-0000-0000-0000-000000000000";
	public String defAccountGuid = "00000000-0000-0000-0000-000000000000";
	public String defCostGuid = "00000000-0000-0000-0000-000000000000";
	public String defVatAccGuid = "00000000-0000-0000-0000-000000000000";
	public String defVatAccountGuid = "00000000-0000-0000-0000-000000000000";
	public String defaultGuid = "00000000-0000-0000-0000-000000000000";
	public boolean deleteDirectly;
	public boolean deleteFinal;
	public boolean editable;
	public boolean entryEachItem;
	public boolean forceCostCenter;
	public boolean hasCostCenter;
	public boolean hasCredit;
	public boolean hasCurrency;
	public boolean hasDebit;
	public boolean hasNotes;
	public boolean hasTie;
	public boolean hasVatRate;
	public boolean hasVatValue;
	public boolean isCalVat;
	public boolean isChangeDate;
	public boolean isCostAccBoth;
	public boolean isCostCenter;
	public boolean isDeleteFinal;
	public boolean isEntryEachItem;
	public boolean isFieldCurrency;
	public boolean isFieldDebit;
	public boolean isFieldTie;
	public boolean isFieldVatRate;
	public boolean isFieldVatValue;
	public boolean isMandatoryNumberRegester;
	public boolean isNotChangeAccount;
	public boolean isReadOnlyVat;
	public boolean isShowEditor;
	public boolean isShowNumberRegester;
	public boolean isShowUserOnlyBonds;
	public boolean isVatReadOnly;
	public boolean mandatoryNumber;
	public String name = "";
	public boolean notChangeAccount;
	public boolean readOnlyVat;
	public boolean saveFlag;
	public boolean showCost;
	public boolean showCredit;
	public boolean showCurrency;
	public boolean showDebit;
	public boolean showHeader;
	public boolean showItems;
	public boolean showNotes;
	public boolean showNumberRegister;
	public boolean showUserOnlyBonds;
	public boolean showVatRate;
	public boolean showVatValue;
	public boolean singleEntry;
	/**
	 * type is a plain int starting at 0, and the class gives its values no meaning.
	 */
	public int type;
	public boolean useRowCost;
	public boolean waiterEnabled;
}
