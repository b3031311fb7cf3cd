package account.db.arbdatabase;

/**
 * The number a bill is saved under: its running number, its number within the day, and the date
 * and date-time it is filed on.
 */
public final class BillNumbering {

    public int number = 0;
    public int numberDay = 0;
    public String date = "";
    public String dateTime = "";
}
