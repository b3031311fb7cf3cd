package account.db.arbdatabase;

/**
 * One account in a tree listing: its key fields, its depth (1 for a top row) and whether it has
 * children (isMain).
 */
public final class AccountNode {

    public String guid = "00000000-0000-0000-0000-000000000000";
    public String code = "";
    public String name = "";
    public String latinName = "";
    public int level = 0;
    public boolean isMain = false;

    public AccountNode(int level) {
        this.level = level;
    }
}
