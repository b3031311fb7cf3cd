package account.db.arbdatabase;

import arb.mhm.arbsqlserver.ArbDbSQL;

/**
 * Brings the renamed texts (Translation) of a database into the app's texts.
 */
public class LanguageSync {

	public final ArbDbSQL db;

	public LanguageSync(ArbDbSQL db) {
		this.db = db;
	}

	/**
	 * Loads the renamed texts of the database.
	 */
	public void sync() {
		AppDatabase.loadTranslations(db);
	}

	/**
	 * Loads them again; isClear first drops the texts loaded before, so none stays if reading
	 * fails.
	 */
	public void syncLanguages(boolean isClear) {
		if (isClear) {
			AppDatabase.setTranslations(null);
		}
		sync();
	}
}
