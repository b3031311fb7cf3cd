package account.db.arbdatabase;

/**
 * Names the app holds fixed: the price columns of Materials by price kind (the order of the
 * price spinners: 0 the default, retail), the column a list keeps as its row value, and the
 * names of the files the app keeps on the device.
 */
public class HoldNames {

	/**
	 * Price columns of Materials by price kind; the other units add 2 to 5 to the name.
	 */
	public static final String[] fields = {"Consumer", "Wholesale", "WholesaleHalf", "Distributor", "Export", "Mafraq",
			"Consumer", "Last", "Offer", ""};
	public static final String[] names = fields;
	public static final String[] priceNames = fields;

	/**
	 * Prefix of the files the app keeps on the device.
	 */
	public static final String prefix = "arb_";

	/**
	 * The column of a list row's value (the alias the search queries give it).
	 */
	public static String getList() {
		return "Hold";
	}

	public static String[] getNames() {
		return names;
	}

	public static String[] names() {
		return names;
	}

	/**
	 * The folder of the app's files, ending with a separator.
	 */
	public static String getPath() {
		return BackupFileUtil.getBaseDir().getPath() + "/";
	}

	public static String serialFileName() {
		return "serial.dat";
	}

	public static String counterFileName() {
		return "counter.dat";
	}

	public static String activationFileName() {
		return "activation.dat";
	}
}
