package account.db.arbdatabase;

/**
 * A screen of the database (the settings screens are opened from one). Another name of
 * BaseActivity.
 */
public abstract class DbActivity extends BaseActivity {
}
