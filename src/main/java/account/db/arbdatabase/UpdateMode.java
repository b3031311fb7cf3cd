package account.db.arbdatabase;

/**
 * Why an update check runs: Auto at most once a day, Manual from the menu (with a progress
 * dialog), Developer for beta builds and Reinstall to offer the same version again.
 */
public enum UpdateMode {
	Auto, Manual, Developer, Reinstall
}
