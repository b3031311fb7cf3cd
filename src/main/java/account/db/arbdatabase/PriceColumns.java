package account.db.arbdatabase;

/**
 * The price columns of Materials by price kind (a customer's Hold1).
 */
public class PriceColumns {

	public static final String[] names = HoldNames.fields;
}
