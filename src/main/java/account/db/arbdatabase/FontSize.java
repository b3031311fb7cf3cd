package account.db.arbdatabase;

/**
 * Text size of the screens, saved in the preferences as 0, 1 and 2 (DbOptions.saveSetting).
 */
public enum FontSize {
	Small, Medium, Large
}
