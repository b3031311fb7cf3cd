package account.db.arbdatabase;

import android.view.View;

/**
 * A card screen: one record of a table at a time, loaded by its GUID. What the card tasks
 * (DatabaseTask, QuitListener, SettingsClickListener) rely on.
 */
public abstract class CardActivityBase extends HostActivity {

	/**
	 * Name of the card (its permission id, e.g. "card_customers"), given by initCard and the
	 * names it goes under.
	 */
	public String cardName = "";

	/**
	 * Loads the record at position (-1 when only its GUID is known) into the card.
	 */
	public abstract void loadRecord(int position, String guid);

	/**
	 * Loads the record of the GUID into the card.
	 */
	public void loadRecord(String guid) throws Exception {
		loadRecord(-1, guid);
	}

	/**
	 * A row picked in the search list (HostActivity.showSearchDialog) is loaded into the card.
	 */
	@Override
	public void onItemChosen(int itemNumber, String itemGUID) {
		loadRecord(itemNumber, itemGUID);
	}

	/**
	 * Reloads the lists the card shows (after a record is loaded).
	 */
	public void refreshData() {
	}

	/**
	 * Closes the wait of a load; a message, when given, is shown after it.
	 */
	public void closeDialogWait(String mes) {
		closeDialogWait((View) null);
		if (mes != null && !mes.equals("")) {
			showMes(mes);
		}
	}
}
