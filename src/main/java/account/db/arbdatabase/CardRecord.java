package account.db.arbdatabase;

/**
 * Plain holder for a card's number, code, names and notes, or a document's date and time.
 */
public final class CardRecord {

    public int number;
    public String code;
    public String name;
    public String latinName;
    public String notes;
    public String date;
    public String dateTime;

    // Only mode 1 initializes the text fields; otherwise they stay null
    public CardRecord(int mode) {
        if (mode != 1) {
            number = 0;
            return;
        }
        number = 0;
        code = "";
        name = "";
        latinName = "";
        notes = "";
        date = "";
        dateTime = "";
    }

}
