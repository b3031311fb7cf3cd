package account.db.arbdatabase;

/**
 * A screen whose edits are tracked: setDirty marks that it holds unsaved changes (or clears
 * it once they are saved or reloaded).
 */
public abstract class BaseActivity2 extends BaseActivity {

	public abstract void setDirty(boolean dirty);
}
