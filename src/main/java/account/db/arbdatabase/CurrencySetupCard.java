package account.db.arbdatabase;

/**
 * A known currency offered when a currency card is set up: its names and the names of its part
 * (e.g. cent), its code and the digits of its part.
 */
public final class CurrencySetupCard {

    public final String code;
    public final String name;
    public final String latinName;
    public final String partName;
    public final String partLatinName;
    public final int precision;

    public CurrencySetupCard(String code, String name, String latinName, String partName, String partLatinName,
                             int precision) {
        this.code = code;
        this.name = name;
        this.latinName = latinName;
        this.partName = partName;
        this.partLatinName = partLatinName;
        this.precision = precision;
    }
}
