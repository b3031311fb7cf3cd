package account.db.arbdatabase;

/**
 * What a row of the user log records (PartListBase.addUserLog).
 */
public enum UserLogAction {
	Login
}
