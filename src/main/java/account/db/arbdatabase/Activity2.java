package account.db.arbdatabase;

/**
 * Base of the screens that edit data (Refresher) and of the main screen (PartListBase).
 * Another name of BaseActivity: its title, menu and favourites listeners are BaseActivity's.
 */
public abstract class Activity2 extends DbActivity {
}
