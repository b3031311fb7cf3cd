package account.db.arbdatabase;

/**
 * A screen of the app, as the context of device information (AppSettings.getLocalIpAddress).
 * Another name of BaseActivity.
 */
public abstract class AppActivity extends BaseActivity {
}
