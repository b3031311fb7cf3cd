package account.db.arbdatabase;

/**
 * A screen whose edits are tracked: setDirty marks that it holds unsaved changes (or clears
 * it once they are saved or reloaded). That, and its wait dialogs, are Refresher's.
 */
public abstract class BaseActivity2 extends Refresher {
}
