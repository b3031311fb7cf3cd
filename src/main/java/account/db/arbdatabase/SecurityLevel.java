/*
 * Five security levels, declared in order Block, Allow, Low, Medium, High.
 */
package account.db.arbdatabase;

public enum SecurityLevel {
    Block,
    Allow,
    Low,
    Medium,
    High
}
