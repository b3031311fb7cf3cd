package account.db.arbdatabase;

import android.content.res.Configuration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Base of the card screens: one record of tableName at a time. It holds the card's settings
 * (what may be added, edited or deleted, which fields it has), its standard fields (bound by id
 * when the layout is set), the tables that refer to a record (a record they refer to is not
 * deleted), and the hooks the cards override around loading and saving.
 * <p>
 * The loading and saving themselves are CardEditActivity's; the methods declared abstract here
 * are its, under the names the cards call them by.
 */
public abstract class ItemSearchActivity extends CardActivityBase {

	// ------------------------------------------------------------------ the card's settings

	public boolean allowNew = true;
	public boolean allowEdit = true;
	public boolean allowDelete = true;
	public boolean allowNameRepeat = false;
	public boolean hasGuid = true;
	public boolean hasImage = false;
	public boolean hasCodeField = true;
	public boolean hasParentField = true;
	public boolean hasNotesField = true;
	public boolean hasImageField = true;
	public boolean hasSecurityField = true;
	public boolean hasExtraFields = false;
	public boolean hasDefaultUnit = false;
	public boolean hideName = false;
	public boolean showAll = false;
	/**
	 * The card shows the record's number.
	 */
	public boolean showNumber = true;
	public boolean showAddButton = true;
	public boolean useExtraFields = false;
	public boolean useBarcode = false;
	public boolean useBarcodeAsCode = false;
	public boolean isCopyEnabled = false;
	public boolean isPrintEnabled = false;
	public boolean printEnabled = false;
	public boolean isImageEnabled = false;
	public boolean isBranchs = false;
	public boolean linkedAccountEnabled = false;
	public boolean parentAccountEnabled = false;
	public boolean referencesEnabled = false;
	public boolean checkSearchItems = true;
	public boolean isUseRightAutoLang = false;
	public boolean isWorkOnTextChanged = false;

	/**
	 * The card's setup is done (the names the cards set it under).
	 */
	public boolean isSettingDone = false;
	public boolean settingDone = false;
	public boolean setupDone = false;
	public boolean isStarted = false;
	public boolean isLoaded = false;
	public boolean ready = false;

	public String cardTitle = "";
	public String formTitle = "";
	public String titleText = "";
	public String screenName = "";

	/**
	 * The condition of the table's rows the card works on (numbers, codes and names are
	 * counted within it).
	 */
	public String tableFilter = "";
	public String whereClause = "";
	public String whereCondition = "";
	public String uniqueCondition = "";
	/**
	 * Column counted for a new record's number instead of numberColumn, "" for none.
	 */
	public String numberColumnOverride = "";
	public String codeField = "Code";
	public String orderField = "Number";
	public String searchField = "";
	public String searchField2 = "";
	public String barcodeField = "Barcode";
	public String barcodeField2 = "Barcode2";
	public String barcodeField3 = "Barcode3";
	public String barcodeField4 = "Barcode4";
	public String barcodeField5 = "Barcode5";
	/**
	 * How editName and the other fields show a value (ArbDBEditText.setTextValue).
	 */
	public int textOption = 0;

	// ------------------------------------------------------------------ the record

	public String currentGuid = AppDatabase.GUID_ZERO;
	public View pendingView;

	// ------------------------------------------------------------------ the standard fields

	public ArbDBEditText editCode;
	public ArbDBEditText editName;
	public ArbDBEditText editLatinName;
	public ArbDBEditText editNotes;
	public ArbDBEditText editOrder;
	public ArbDBEditText editField;
	public ArbDBEditText extraEdit;
	public ArbDBEditText sourceText;
	public CheckBox checkView;
	public CheckBox activeCheck;
	public TextView labelStart;
	public TextView labelEnd;

	/**
	 * The card's layout is set: its standard fields are bound by their ids.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		bindFields();
	}

	public void bindFields() {
		editCode = (ArbDBEditText) findViewById(R.id.editCode);
		editName = (ArbDBEditText) findViewById(R.id.editName);
		editLatinName = (ArbDBEditText) findViewById(R.id.editLatinName);
		editNotes = (ArbDBEditText) findViewById(R.id.editNotes);
		editOrder = (ArbDBEditText) findViewById(R.id.editOrder);
		editField = (ArbDBEditText) findViewById(R.id.editField);
		checkView = (CheckBox) findViewById(R.id.checkIsView);
		// The same fields under the names other cards use: the check box (IsActive where the
		// table has it) and the code, which an appointment copies into its name and latin name.
		activeCheck = checkView;
		sourceText = editCode;
		labelStart = editName;
		labelEnd = editLatinName;
	}

	// ------------------------------------------------------------------ CardEditActivity's, by the cards' names

	public abstract void setTitleTextAndLoad(String pageName, boolean isStartUp, boolean noSearch);

	public abstract void readRecordInfo(ArbDbCursor cursor) throws Exception;

	public abstract void refreshButtons();

	public abstract void loadCardImage(String guid);

	public abstract void setColor(int color);

	public abstract void setTotal(int total, boolean addNew);

	public abstract void onDataLoaded(boolean isImport, boolean clear);

	public abstract void resetToEmpty(boolean refresh);

	public abstract void appendGuid(String guid);

	public abstract void clickSave(View view);

	public abstract boolean saveCurrent(boolean saveData, boolean afterSave) throws Exception;

	public abstract void saveWithWait(View v, boolean saveData, boolean afterSave, boolean clear);

	public abstract void deleteCurrentRecord() throws Exception;

	public abstract SecurityLevel getModifyLevel();

	public abstract SecurityLevel getAddLevel();

	/**
	 * What the user may do on the loaded record (edit) and on a new one (add).
	 */
	public SecurityLevel getLevel() {
		return getModifyLevel();
	}

	public SecurityLevel getMode() {
		return getAddLevel();
	}

	/**
	 * Sets the card up for its permission id (pageName, e.g. "card_customers"): what the user
	 * may do on it; under every name the cards call it.
	 */
	public void initCard(String pageName, boolean isStartUp, boolean noSearch) {
		cardName = pageName;
		setTitleTextAndLoad(pageName, isStartUp, noSearch);
	}

	public void setCardKey(String pageName, boolean isStartUp, boolean noSearch) {
		initCard(pageName, isStartUp, noSearch);
	}

	public void setCardLayout(String pageName, boolean isStartUp, boolean noSearch) {
		initCard(pageName, isStartUp, noSearch);
	}

	public void setCardTable(String pageName, boolean isStartUp, boolean noSearch) {
		initCard(pageName, isStartUp, noSearch);
	}

	public void setLayout(String pageName, boolean isStartUp, boolean noSearch) {
		initCard(pageName, isStartUp, noSearch);
	}

	public void setupTable(String pageName, boolean isStartUp, boolean noSearch) {
		initCard(pageName, isStartUp, noSearch);
	}

	public void setupView(String pageName, boolean isStartUp, boolean noSearch) {
		initCard(pageName, isStartUp, noSearch);
	}

	public void setupSearch(String pageName, boolean isStartUp, boolean noSearch) {
		initCard(pageName, isStartUp, noSearch);
	}

	public void loadForm(String pageName, boolean isStartUp, boolean noSearch) {
		initCard(pageName, isStartUp, noSearch);
	}

	public void loadLayoutSettings(String pageName, boolean isStartUp, boolean noSearch) {
		initCard(pageName, isStartUp, noSearch);
	}

	public void readRecord(ArbDbCursor cursor) throws Exception {
		readRecordInfo(cursor);
	}

	/**
	 * Enables the buttons of the card for the record and the user's rights.
	 */
	public void updateControls() {
		refreshButtons();
	}

	public void updateState() {
		refreshButtons();
	}

	public void loadImage(String guid) {
		loadCardImage(guid);
	}

	public void applyColor(int value) {
		setColor(value);
	}

	/**
	 * Shows the record's number; isNew marks it as not saved yet.
	 */
	public void showRecordNumber(int number, boolean isNew) {
		setTotal(number, isNew);
	}

	public void showNumber(int number, boolean isNew) {
		setTotal(number, isNew);
	}

	public void afterRecordLoaded() {
		onDataLoaded(false, false);
	}

	/**
	 * The record will be saved under guid.
	 */
	public void prepareSave(String guid) {
		((CardEditActivity) this).guid = guid;
	}

	public void setCurrentGuid(String guid) {
		currentGuid = guid;
		((CardEditActivity) this).guid = guid;
	}

	public void saveRecordGuid(String guid) {
		setCurrentGuid(guid);
	}

	/**
	 * The record guid was saved: it goes with the next sync.
	 */
	public void notifyGuidSaved(String guid) {
		appendGuid(guid);
	}

	/**
	 * Saves the record now (history and backup are the save's own), or in the background.
	 */
	public void saveNow(boolean withHistory, boolean withBackup) throws Exception {
		saveCurrent(true, true);
	}

	public void saveLater(boolean withHistory, boolean withBackup) {
		saveWithWait(null, true, true, false);
	}

	/**
	 * Saves the record (Save button).
	 */
	public void saveRecord() {
		clickSave(null);
	}

	/**
	 * Clears the fields for a new record.
	 */
	public void clearFields(boolean refresh) {
		resetToEmpty(refresh);
	}

	public void clearValues() {
		resetToEmpty(false);
	}

	/**
	 * Shows the card empty for a new record (clearFields, where a card base sets its defaults);
	 * the cards clear their own fields after.
	 */
	public void refreshView(boolean reset) {
		clearFields(reset);
	}

	/**
	 * Opens the list of the table's records to pick one.
	 */
	public void openGrid() {
		showSearchDialog();
	}

	/**
	 * Hides the layout while the screen is upright.
	 */
	public void setHidePortrait(int layoutId) {
		try {
			View layout = findViewById(layoutId);
			if (layout != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layout.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB661", ex);
		}
	}

	/**
	 * No field of the card can be edited.
	 */
	public void setReadOnly(boolean isReadOnly) {
		allowNew = !isReadOnly;
		allowEdit = !isReadOnly;
		allowDelete = !isReadOnly;
		refreshButtons();
	}

	// ------------------------------------------------------------------ hooks of the cards

	public void afterSave() {
	}

	public void onSaveFinished(boolean attached, boolean inDeleteRecord) {
	}

	/**
	 * The card is to be closed: it closes.
	 */
	public void confirmClose() {
		quit();
	}

	/**
	 * Columns the record query adds, each after " , ".
	 */
	public String getExtraFields() {
		return "";
	}

	public void addItem() {
	}

	public void fillFromSearch(String value) {
	}

	public void startSync() {
	}

	public void askDeleteLinkedAccount() {
	}

	// ------------------------------------------------------------------ tables that refer to a record

	/**
	 * The tables that refer to the record: items (HostActivity), searchItems and references,
	 * each title the table and subtitle its column ("" for the card's table name in the
	 * singular with GUID, e.g. MaterialGUID for Materials).
	 */
	public SearchItem[] searchItems;
	public SearchItem[] references;

	private SearchItem newItem(String table, String field) {
		SearchItem item = new SearchItem();
		item.title = table;
		item.subtitle = field;
		return item;
	}

	/**
	 * The list the card allocated, under whichever name; items is pointed at it, since the
	 * delete check reads items.
	 */
	private SearchItem[] list() {
		if (items == null) {
			items = searchItems != null ? searchItems : references;
		}
		return items;
	}

	public void setSearchItem(int index, String table) {
		list()[index] = newItem(table, "");
	}

	public void setSearchItem(int index, String table, String field) {
		list()[index] = newItem(table, field);
	}

	public void setSearchItemField(int index, String table, String field) {
		setSearchItem(index, table, field);
	}

	public void addSearchItem(int index, String table) {
		setSearchItem(index, table);
	}

	public void addSearchItemField(int index, String table, String field) {
		setSearchItem(index, table, field);
	}

	public void setupBills(int index, String table, String field) {
		setSearchItem(index, table, field);
	}

	public void addSearchTable(int index, String table) {
		setSearchItem(index, table);
	}

	public void setReference(int index, String table) {
		list()[index] = newItem(table, "");
	}

	public void setReferenceField(int index, String table, String field) {
		list()[index] = newItem(table, field);
	}

	public void setRelatedTable(int index, String table, String field) {
		setItem(index, table, field);
	}

	public void addItem(int index, String table) {
		setItemCode(index, table);
	}

	/**
	 * The column a table refers to a record of this card by.
	 */
	public String getReferenceField() {
		String name = tableName;
		if (name.endsWith("xes")) {
			name = name.substring(0, name.length() - 2);
		} else if (name.endsWith("s")) {
			name = name.substring(0, name.length() - 1);
		}
		return name + "GUID";
	}

	/**
	 * The name of the first table that refers to the record guid or whose count cannot be read,
	 * "" when none does.
	 */
	public String findReference(String guid) {
		SearchItem[][] lists = {items, searchItems, references};
		for (SearchItem[] list : lists) {
			if (list == null) {
				continue;
			}
			for (SearchItem item : list) {
				if (item == null || item.title.equals("")) {
					continue;
				}
				String field = item.subtitle.equals("") ? getReferenceField() : item.subtitle;
				try {
					if (AppDatabase.queryInt(AppDatabase.getDb(), "select count(*) from " + item.title + " where " + field + " = ?", guid) > 0) {
						return item.title;
					}
				} catch (Exception ex) {
					ArbGlobal.addError("DB662", ex);
					return item.title;
				}
			}
		}
		return "";
	}

	/**
	 * Registers an extra column of the card's table (CardGeneralEditActivity.addExtraColumn).
	 */
	public void addField(String name, int type) {
		if (this instanceof CardGeneralEditActivity) {
			((CardGeneralEditActivity) this).addExtraColumn(name, type);
		}
	}

	/**
	 * The SQL that updates the extra columns (CardGeneralEditActivity.extraUpdateSet).
	 */
	public String extraColumnUpdates() {
		if (this instanceof CardGeneralEditActivity) {
			return ((CardGeneralEditActivity) this).extraUpdateSet();
		}
		return "";
	}
}
