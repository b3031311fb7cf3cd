package account.db.arbdatabase;

import arb.mhm.arbactivity.ArbCompatActivity;

/**
 * The activity that holds the configuration of the open database (AppDatabase.config is the
 * main screen): the context the files, languages and dialogs of the database are made with.
 */
public abstract class DbConfig extends ArbCompatActivity {

	/**
	 * Tax system of the branch in use (Branchs.TaxSystem), 0 when none; set when the branch is
	 * read (AppDatabase.loadBranch).
	 */
	public int taxSystem = 0;
	/**
	 * The branch in use, the all-zero GUID for none.
	 */
	public String branchGuid = "00000000-0000-0000-0000-000000000000";
}
