package account.db.arbdatabase;

/**
 * Kind of a contact row; it decides what a tap on the row does.
 */
public enum ContactType {
    Mobile,
    Phone,
    Address,
    Notes
}
