package account.db.arbdatabase;

/**
 * A part (module) entry of the main menu or of the favourites: id is the key of the screen it
 * opens (a menu id or a pattern GUID), name the title shown for it.
 */
public final class MenuPart {

    public String id = "";
    public String name = "";
}
