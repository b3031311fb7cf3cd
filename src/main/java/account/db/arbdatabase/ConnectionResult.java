package account.db.arbdatabase;

/**
 * Outcome of opening the database connection (PartListBase.openConnection2).
 */
public enum ConnectionResult {
	Success, Error
}
