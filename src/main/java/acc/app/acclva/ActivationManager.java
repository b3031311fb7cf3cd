/*
 * Prices and records app activations, and checks which device may hand out activation credentials.
 * toBinaryKey turns a product code into a bit string of at least 24 characters, and parseFeatures
 * maps its positions onto a FeatureSet. That FeatureSet drives both the edition label and the
 * price. recordActivation inserts a movement row and totals the open activations of all listed
 * customers. It then nets that total by country, rewrites a fixed entry bond through
 * updateEntryBonds and fills the movement row with the price and balances. checkDevice sets the
 * agentName, country and deviceRecognized fields, which pricing, netting and shareCredentials
 * read.
 */
package acc.app.acclva;

import app.main.AppContext;
import app.main.AppSettings;

import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbAES;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;
import arb.mhm.arbstandard.ArbText;

import com.taldavik.menu.R;

import java.math.BigInteger;

public final class ActivationManager
{
	/**
	 * Only the first device group in checkDevice sets this to true. When it is true,
	 * shareCredentials skips its permission checks.
	 */
	public boolean deviceRecognized = false;

	/**
	 * checkDevice fills this in. shareCredentials compares it against the agent field of V3
	 * credentials.
	 */
	public String agentName = "";
	/**
	 * checkDevice fills this in. getProductPrice, getNetAmount, recordActivation and
	 * updateEntryBonds branch on exact country strings, so any other value takes their default
	 * paths.
	 */
	public String country = "";

	public final String[] agentNames = new String[] {
		"Rami Fares",
		"Tarek Selim",
		"Nabil Haddad",
		"Omar Zayed",
		"Fadi Mansour",
		"Bassam Kanaan",
		"Ziad Hourani",
		"Walid Sabbagh",
		"Issam Jaber",
		"Google"
	};
	/**
	 * Index 0 is an empty entry, so the names start at index 1.
	 */
	public final String[] productNames = new String[] {
		"",
		"Account",
		"Business",
		"POS",
		"Distribution",
		"Waiter",
		"Menu",
		"Delivery",
		"Admin",
		"Orders",
		"Display",
		"Smartpos",
	};

	/**
	 * recordActivation reads the activates table through this, and updateLicensed reaches it
	 * through the shared AppContext.activationManager. It starts null, so it must be assigned
	 * before either runs, or their queries fail into their error handlers.
	 */
	public ArbDbSQL database = null;

	/**
	 * Converts a hex product code into a bit string for parseFeatures. BigInteger.toString(2)
	 * drops leading zeros, and the loop pads with zeros on the right up to 24 characters, so "A"
	 * gives 1010 followed by twenty zeros. Invalid hex leaves the key empty, which pads to 24
	 * zeros, and keys longer than 24 are returned unchanged.
	 */
	public static String toBinaryKey(String productCode) {
		String bin = "1";
		try {
			String key = "";
			// Remove Additional Suffix (2022,2023,2024,2025)
			if(productCode.contains("2022")
			|| productCode.contains("2023")
			|| productCode.contains("2024")
			|| productCode.contains("2025")) {
				// When several year markers occur, the later checks overwrite ind, so 2025 wins
				// over 2024 and so on. The hex part is everything before the chosen marker:
				// "F2024" parses "F" into 1111.
				int ind = productCode.indexOf("2022");
				if(productCode.contains("2023")) ind = productCode.indexOf("2023");
				if(productCode.contains("2024")) ind = productCode.indexOf("2024");
				if(productCode.contains("2025")) ind = productCode.indexOf("2025");
				// A marker at index 0 leaves no hex prefix, so the key stays empty and becomes 24
				// zeros.
				if(ind > 0) {
					try {
						key = new BigInteger(productCode.substring(0, ind), 16).toString(2);
					} catch (Exception e) {
						// Invalid hex leaves the key empty
					}
				}
			} else {
				try {
					key = new BigInteger(productCode, 16).toString(2);
				} catch (Exception e) {
					// Invalid hex leaves the key empty
				}
			}

			// Pad with zeros to 24 bits
			while(key.length() < 24)
				key += "0";
			// The outer catch is reached only when productCode itself fails, such as when contains
			// is called on null. It yields "1" followed by 23 zeros.
			return key;
		} catch (Exception e) {
			// Pad with zeros to 24 bits
			while(bin.length() < 24)
				bin += "0";
		}
		return bin;
	}

	/**
	 * For the one code that carries a feature key, the label is built from the feature bits of the
	 * second argument. Every other code maps to its fixed product name.
	 */
	public static String getProductLabel(String compileQuery, final String productCode) {
		if(compileQuery.equals("com.taldavik.windows")) {
			// Activation Expand Properties by Binary
			final FeatureSet entitlement = parseFeatures(toBinaryKey(productCode.replace("full_", "").replace("V3_", "").replace("V2_", "")));
			return getEditionName(entitlement, true);
		}
		return getProductName(compileQuery);
	}

	// Activation Expand Properties by Binary
	public static String getEditionName(FeatureSet entitlement, final boolean iEnhanced) {
		// Joins the names of the enabled modules with "/" in the fixed order below. For example,
		// accounting plus POS gives their two localized strings separated by "/".
		String returnStr = "";
		if(entitlement.accounting) { returnStr += AppDatabase.getString(R.string.accounting); }
		if(entitlement.pos) { if(!returnStr.equals("")) { returnStr += "/"; } returnStr += AppDatabase.getString(R.string.pos); }
		if(entitlement.humanResources) { if(!returnStr.equals("")) { returnStr += "/"; } returnStr += AppDatabase.getString(R.string.human_resources); }
		if(entitlement.manufacture) { if(!returnStr.equals("")) { returnStr += "/"; } returnStr += AppDatabase.getString(R.string.manufacture); }
		if(entitlement.subscriptions) { if(!returnStr.equals("")) { returnStr += "/"; } returnStr += AppDatabase.getString(R.string.subscriptions); }
		if(entitlement.hotels) { if(!returnStr.equals("")) { returnStr += "/"; } returnStr += AppDatabase.getString(R.string.hotels); }
		if(entitlement.assets) { if(!returnStr.equals("")) { returnStr += "/"; } returnStr += AppDatabase.getString(R.string.assets); }
		if(entitlement.shopping) { if(!returnStr.equals("")) { returnStr += "/"; } returnStr += AppDatabase.getString(R.string.shopping); }
		if(entitlement.distributions) { if(!returnStr.equals("")) { returnStr += "/"; } returnStr += AppDatabase.getString(R.string.distributions); }
		// These branches replace the joined text rather than append to it. Full version wins over
		// read-only. When iEnhanced is set, having all six of accounting, POS, human resources,
		// manufacture, assets and subscriptions also counts as full version.
		if(entitlement.fullVersion) {
			returnStr = AppDatabase.getString(R.string.full_version_2);
		} else if(entitlement.readOnly) {
			returnStr = AppDatabase.getString(R.string.read_only_version);
		} else if(iEnhanced && entitlement.accounting && entitlement.pos && entitlement.humanResources && entitlement.manufacture && entitlement.assets && entitlement.subscriptions) {
			returnStr = AppDatabase.getString(R.string.full_version_2);
		}
		return returnStr;
	}

	/**
	 * Price of one activation. For the key-bearing code, a read-only key costs 0. Otherwise the
	 * base is 400 with accounting and POS together, 250 for POS alone in Saudi Arabia, and 300 in
	 * every other case. Human resources, manufacture, subscriptions and assets add 100 each, so
	 * accounting, POS and assets give 400 + 100 = 500. Other codes have fixed prices, some by
	 * country, and unknown codes cost 0.
	 */
	public double getProductPrice(final String productCode, final String productType) {
		if(productCode.equals("com.taldavik.windows")) {
			// Activation Expand Properties by Binary
			final FeatureSet entitlement = parseFeatures(toBinaryKey(productType.replace("full_", "").replace("V3_", "").replace("V2_", "")));
			if(entitlement.readOnly) return 0;
			double price = (entitlement.accounting && entitlement.pos) ? 400 : ((entitlement.pos && country.equals("Saudi Arabia")) ? 250 : 300);
			if(entitlement.humanResources) price += 100;
			if(entitlement.manufacture) price += 100;
			if(entitlement.subscriptions) price += 100;
			if(entitlement.assets) price += 100;
			// Hotels, shopping and distributions add nothing to the price.
			if(entitlement.hotels) price += 0;
			if(entitlement.shopping) price += 0;
			if(entitlement.distributions) price += 0;
			return price;
		}
		else if(productCode.equals("com.taldavik.account")) {
			return 400;
		}
		else if(productCode.equals("com.taldavik.business") || productCode.equals("com.taldavik.activation")) {
			return 300;
		}
		else if(productCode.equals("com.taldavik.pos")) {
			return country.equals("Saudi Arabia") ? 250 : 300;
		}
		else if(productCode.equals("com.taldavik.waiter")) {
			return 100;
		}
		else if(productCode.equals("com.taldavik.distribution")) {
			return country.equals("Lebanon") ? 100 : 150;
		}
		else if(productCode.equals("com.taldavik.admin")) {
			return 0;
		}
		else if(productCode.equals("com.taldavik.delivery")) {
			return 100;
		}
		else if(productCode.equals("com.taldavik.menu")) {
			return 100;
		}
		else if(productCode.equals("com.taldavik.display")) {
			return 100;
		}
		else if(productCode.equals("com.taldavik.orders")) {
			return 100;
		}
		else if(productCode.equals("com.taldavik.smartpos")) {
			return 200;
		}
		else if(productCode.equals("com.taldavik.shop")) {
			return 2000;
		}
		return 0;
	}

	// Record one activation and key for one customer to know payment amount
	//
	public void recordActivation(final ActivationActivity activity, final int activationID, final String activationTypePrevious, final String activationTypeCurrent, final String customerGUID, final String deviceSerial, final String deviceModel) {
		// Nothing is recorded without an activity or while the database is locked. The lock is
		// checked again after the insert: a lock present then stops the totals and bond updates,
		// while the zero-filled movement row stays.
		if(activity == null || AppDatabase.isLocked) return ;

		try {
			// Connect To Main Database
			AppDatabase.getDatabase().checkConnect();

			// Get Customers GUID
			final String guids = getCustomerGuids();
			// With no customers, or only the zero GUID, the method stops before inserting
			// anything.
			if(guids.equals("00000000-0000-0000-0000-000000000000") || guids.equals(""))
				return ;

			// Insert Activation Movement (Price, PreviousBalance, CurrentBalance, PreviousBox, CurrentBox) Must Kept 0
			final String guid = insertActivationMovement(activationID, activationTypePrevious, activationTypeCurrent, customerGUID, deviceSerial, deviceModel);
			if(AppDatabase.isLocked) return ;

			// Get Summarize Activations
			double amount = 0;
			// Counts open activations grouped by app, stored price and key, across every customer
			// in the list. A row counts only if it is not blocked, has a non-empty Key1 and has a
			// Bills key starting with full_. The list is spliced in as the quoted, comma-separated
			// string from getCustomerGuids.
			String compileQuery = " select count(*) as Qty, AppID, Price, Bills from activates ";
			compileQuery += " where CustomerGUID in (" + guids + ") ";
			compileQuery += " and (IsBlockFull = 0) ";
			compileQuery += " and (IsBlock = 0) and (Key1 <> '') and (Bills like 'full_%') ";
			compileQuery += " group by AppID, Price, Bills ";
			// This query runs on the instance database field, while movements and bonds go through
			// AppDatabase.getDatabase().
			ArbDbCursor cursor = database.rawQuery(compileQuery);
			try {
				while (!cursor.isAfterLast()) {
					double qty = cursor.getDouble("Qty");
					String appID = cursor.getStr("AppID");
					String key = cursor.getStr("Bills");

					double price = cursor.getDouble("Price");
					double productPrice = getProductPrice(appID, key);
					// A stored price of -1 means the price comes from getProductPrice. For
					// example, a group of two POS activations in Saudi Arabia at -1 adds 250 * 2 =
					// 500.
					if (price == -1) price = productPrice;
					amount += (price * qty);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}

			// Get Half Amount
			amount = getNetAmount(amount);

			// Get Previous Balances
			double prevBalance = AppDatabase.getDatabase().getValueDouble("EntryBondsItems", "Debit", "Debit <> 0 and ParentGUID = '1FF72DFA-E677-4317-B802-4395342D74A4' and Number <= 2", 0.0);
			// For Turkey, updateEntryBonds stores twice the amount on those lines, so halving puts
			// the old value on the same scale as amount.
			if(country.equals("Turkey")) prevBalance /= 2;

			// Set Amount, Previous And Current Balances
			final double activationPrice = amount - prevBalance;
			// Turkey uses the bank balance and other countries the box balance. Reading it before
			// and after updateEntryBonds captures the bond rewrite's effect on that balance.
			final double prviousBox = country.equals("Turkey") ? AppContext.mainActivity.getBalanceBank() : AppContext.mainActivity.getBalanceBox();
			updateEntryBonds(amount);
			final double currentBox = country.equals("Turkey") ? AppContext.mainActivity.getBalanceBank() : AppContext.mainActivity.getBalanceBox();
			// The balance saved here is the one taken after the bond rewrite.
			SettingsActivity.saveFastBalance(currentBox);

			// Update Activation Movement (Price, PreviousBalance, CurrentBalance, PreviousBox, CurrentBox) Fixed
			String compileStatement = " update ActivationMovement set ";
			compileStatement += " Price = ?, PreviousBalance = ?, CurrentBalance = ?, PreviousBox = ?, CurrentBox = ? ";
			compileStatement += " where GUID = ? ";
			final ArbDbStatement st = AppDatabase.getDatabase().compileStatement(compileStatement);
			st.bindDouble(1, activationPrice);
			st.bindDouble(2, prevBalance);
			st.bindDouble(3, amount);
			st.bindDouble(4, prviousBox);
			st.bindDouble(5, currentBox);
			st.bindGuid(6, guid);
			// Fills in the zero columns that insertActivationMovement wrote, matching the row by
			// its GUID.
			st.executeInsert();
		} catch (Exception e) {
			// Any failure is logged and swallowed, so a movement row inserted before the failure
			// keeps its zero values.
			ArbGlobal.addError("Acc027", e);
		}
	}

	// Update Entry Bonds (Debit, Credit) To Net Amount
	public void updateEntryBonds(double amount) throws Exception {
		// Double Amount
		if(country.equals("Turkey")) {
			// For Turkey, the first two lines of the fixed bond receive twice the amount, so 375
			// becomes 750. Only lines that already carry a non-zero debit, or a non-zero credit,
			// are touched, so each line keeps its side.
			String compileStatement = "update EntryBondsItems set Debit = " + (amount * 2);
			compileStatement += " WHERE Debit <> 0 and ParentGUID = '1FF72DFA-E677-4317-B802-4395342D74A4' and Number <= 2";
			AppDatabase.getDatabase().execSQL(compileStatement);

			compileStatement = "update EntryBondsItems set Credit = " + (amount * 2);
			compileStatement += " WHERE Credit <> 0 and ParentGUID = '1FF72DFA-E677-4317-B802-4395342D74A4' and Number <= 2";
			AppDatabase.getDatabase().execSQL(compileStatement);

			// Get Total Balance Of The Two Accounts
			double balance = 0;
			// The balance sums debit minus credit for two fixed accounts across posted bonds
			// outside the recycle bin. A failing query is logged and leaves the balance at 0.
			ArbDbCursor cursor = null;
			try {
				try {
					String compileQuery = " select sum(EntryBondsItems.Debit-EntryBondsItems.Credit) as Total";
					compileQuery += " from EntryBonds ";
					compileQuery += " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID ";
					compileQuery += " where (EntryBondsItems.AccountGUID = '48C856BB-F044-4E14-9461-6047842F16F3' or EntryBondsItems.AccountGUID = '1D53B557-6143-4406-93BF-D18BF13450B0') ";
					compileQuery += " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
					cursor = AppDatabase.getDatabase().rawQuery(compileQuery);
					cursor.moveToFirst();
					if(!cursor.isAfterLast()) {
						balance = cursor.getDouble("Total");
					}
				} finally {
					if(cursor != null) cursor.close();
				}
			} catch (Exception e) {
				ArbGlobal.addError("Acc862", e);
			}

			// Only a positive balance is copied onto the bond's later lines (Number > 2). A zero
			// or negative balance leaves those lines unchanged.
			if(balance > 0) {
				compileStatement = "update EntryBondsItems set Debit = " + balance;
				compileStatement += " WHERE Debit <> 0 and ParentGUID = '1FF72DFA-E677-4317-B802-4395342D74A4' and Number > 2";
				AppDatabase.getDatabase().execSQL(compileStatement);

				compileStatement = "update EntryBondsItems set Credit = " + balance;
				compileStatement += " WHERE Credit <> 0 and ParentGUID = '1FF72DFA-E677-4317-B802-4395342D74A4' and Number > 2";
				AppDatabase.getDatabase().execSQL(compileStatement);
			}
		} else {
			// Outside Turkey, every non-zero line of the bond, whatever its number, is set to the
			// plain amount.
			String compileStatement = "update EntryBondsItems set Debit = " + amount;
			compileStatement += " WHERE Debit <> 0 and ParentGUID = '1FF72DFA-E677-4317-B802-4395342D74A4'";
			AppDatabase.getDatabase().execSQL(compileStatement);

			compileStatement = "update EntryBondsItems set Credit = " + amount;
			compileStatement += " WHERE Credit <> 0 and ParentGUID = '1FF72DFA-E677-4317-B802-4395342D74A4'";
			AppDatabase.getDatabase().execSQL(compileStatement);
		}
	}

	// Insert Activation Movement And Return Its GUID
	public static String insertActivationMovement(final int activationID, final String activationTypePrevious, final String activationTypeCurrent, final String customerGUID, final String deviceSerial, final String deviceModel) throws Exception {
		// Inserts the movement with the price and the four balance columns at 0, stamped with the
		// current time and user. recordActivation later fills those columns through the returned
		// GUID. The insert executes at once, so the row exists even if later steps fail.
		String guid = ArbSQLGlobal.newGuid();
		String compileStatement = " insert into ActivationMovement ";
		compileStatement += " (GUID, ID, DateTime, Price, PreviousBalance, CurrentBalance, PreviousBox, CurrentBox, PreviousActive, CurrentActive, CustomerGUID, Operation, AppID, UserGUID) values";
		compileStatement += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
		final ArbDbStatement st = AppDatabase.getDatabase().compileStatement(compileStatement);
		st.bindGuid(1, guid);
		st.bindInt(2, activationID);
		st.bindDateTime(3, AppDatabase.getDateTimeNow());
		st.bindDouble(4, 0);
		st.bindDouble(5, 0);
		st.bindDouble(6, 0);
		st.bindDouble(7, 0);
		st.bindDouble(8, 0);
		st.bindStr(9, activationTypePrevious);
		st.bindStr(10, activationTypeCurrent);
		st.bindGuid(11, customerGUID);
		st.bindStr(12, deviceSerial);
		st.bindStr(13, deviceModel);
		st.bindGuid(14, AppDatabase.userGUID);
		st.executeInsert();
		return guid;
	}

	// Activation Expand Properties by Binary
	public static final class FeatureSet {
		/**
		 * Each flag mirrors one character of the binary key, as set by parseFeatures. All flags
		 * start false, which is also the whole result when a key cannot be read.
		 */
		public boolean reservedFlag1 = false;
		public boolean readOnly = false;
		public boolean fullVersion = false;
		public boolean accounting = false;
		public boolean pos = false;
		public boolean humanResources = false;
		public boolean manufacture = false;
		public boolean distributions = false;
		public boolean subscriptions = false;
		public boolean hotels = false;
		public boolean assets = false;
		public boolean reservedFlag9 = false;
		public boolean shopping = false;
		public boolean reservedFlag11 = false;
		public boolean reservedFlag12 = false;
		public boolean reservedFlag14 = false;
		public boolean reservedFlag16 = false;
		public boolean reservedFlag18 = false;
		public boolean reservedFlag19 = false;
	}

	// Activation Expand Properties by Binary
	//
	public static FeatureSet parseFeatures(final String binaryKey) {
		// Reads characters 1 to 19 of the key, and each flag is true only when its character is
		// "1". Character 0 is never read, and the full-version bit sits at position 13 among the
		// reserved flags. A key shorter than 20 characters makes substring throw, and the catch
		// then returns an all-false set, so no partial result escapes.
		try {
			FeatureSet entitlement = new FeatureSet();
			entitlement.reservedFlag1 = binaryKey.substring(1, 2).equals("1");
			entitlement.readOnly = binaryKey.substring(2, 3).equals("1");
			entitlement.accounting = binaryKey.substring(3, 4).equals("1");
			entitlement.pos = binaryKey.substring(4, 5).equals("1");
			entitlement.humanResources = binaryKey.substring(5, 6).equals("1");
			entitlement.manufacture = binaryKey.substring(6, 7).equals("1");
			entitlement.distributions = binaryKey.substring(7, 8).equals("1");
			entitlement.subscriptions = binaryKey.substring(8, 9).equals("1");
			entitlement.reservedFlag9 = binaryKey.substring(9, 10).equals("1");
			entitlement.shopping = binaryKey.substring(10, 11).equals("1");
			entitlement.reservedFlag11 = binaryKey.substring(11, 12).equals("1");
			entitlement.reservedFlag12 = binaryKey.substring(12, 13).equals("1");
			entitlement.fullVersion = binaryKey.substring(13, 14).equals("1");
			entitlement.reservedFlag14 = binaryKey.substring(14, 15).equals("1");
			entitlement.hotels = binaryKey.substring(15, 16).equals("1");
			entitlement.reservedFlag16 = binaryKey.substring(16, 17).equals("1");
			entitlement.assets = binaryKey.substring(17, 18).equals("1");
			entitlement.reservedFlag18 = binaryKey.substring(18, 19).equals("1");
			entitlement.reservedFlag19 = binaryKey.substring(19, 20).equals("1");
			return entitlement;
		} catch(Exception ex) {
			return new FeatureSet();
		}
	}

	/**
	 * Halves the total and, for Lebanon, takes a further quarter off the half. For example, 1000
	 * becomes 500 and then 500 - 125 = 375 in Lebanon, while other countries get 500.
	 */
	public double getNetAmount(double amount) {
		amount /= 2;
		if(country.equals("Lebanon")) {
			amount -= amount / 4;
		}
		return amount;
	}

	// Decoded License Information
	public static final class LicenseInfo {
		/**
		 * decodeLicense fills these fields one by one from positions 1 to 9 of the decrypted text.
		 * activityId stays 0 until it is set.
		 */
		public String customerGuid;
		public String username;
		public String encryptedPassword;
		public String databaseName;
		public String country;
		public String agentName;
		public String productCode;
		public int activityId = 0;
		public String deviceId;
	}

	// One Customer Marked Licensed
	public static void updateLicensed(String customerGuid, String deviceSerial) {
		try {
			// Returns without writing for the zero GUID or an empty serial. Otherwise the serial
			// is stored in the Licensed column of the matching activates rows.
			if(customerGuid.equals("00000000-0000-0000-0000-000000000000") || deviceSerial.equals("")) return;
			String compileStatement = " update activates set Licensed = ? where (CustomerGUID = ?) and (Agent = ?) ";
			// Relies on the database of the shared AppContext.activationManager instance, so it must be set
			// before this runs.
			final ArbDbStatement st = AppContext.activationManager.database.compileStatement(compileStatement);
			st.bindStr(1, deviceSerial);
			st.bindStr(2, customerGuid);
			// Only rows whose Agent equals the agent derived from the current database name are
			// updated.
			st.bindStr(3, getAgentForDatabase());
			st.executeInsert();
		} catch (Exception e) {
			ArbGlobal.addError("Acc866", e);
		}
	}

	/**
	 * Maps the current database name to an agent by substring, testing in the listed order and
	 * taking the first match. A name matching none gets the final default. Here "kurdistan" and
	 * "iraq" give different agents, while checkDevice maps both to Iraq.
	 */
	public static String getAgentForDatabase() {
		String db = AppDatabase.getDatabase().getDatabaseName();
		if(db.contains("tutkey")) return "Tarek Selim";
		if(db.contains("saudi")) return "Omar Zayed";
		if(db.contains("kurdistan")) return "Nabil Haddad";
		if(db.contains("iraq")) return "Ziad Hourani";
		if(db.contains("lebanon")) return "Walid Sabbagh";
		if(db.contains("yemen")) return "Issam Jaber";
		if(db.contains("malaysia")) return "Bassam Kanaan";
		return "Rami Fares";
	}

	/**
	 * Maps a product code to its localized display name. The business and activation codes share
	 * one name, and any unknown code gives "".
	 */
	public static String getProductName(String productCode) {
		if(productCode.equals("com.taldavik.account")) {
			return AppDatabase.getString(R.string.android_golden_accounting);
		}
		else if(productCode.equals("com.taldavik.business") || productCode.equals("com.taldavik.activation")) {
			return AppDatabase.getString(R.string.android_business);
		}
		else if(productCode.equals("com.taldavik.pos")) {
			return AppDatabase.getString(R.string.android_pos);
		}
		else if(productCode.equals("com.taldavik.waiter")) {
			return AppDatabase.getString(R.string.android_waiter);
		}
		else if(productCode.equals("com.taldavik.distribution")) {
			return AppDatabase.getString(R.string.android_distribution);
		}
		else if(productCode.equals("com.taldavik.admin")) {
			return AppDatabase.getString(R.string.android_admin);
		}
		else if(productCode.equals("com.taldavik.delivery")) {
			return AppDatabase.getString(R.string.android_delivery);
		}
		else if(productCode.equals("com.taldavik.menu")) {
			return AppDatabase.getString(R.string.android_catalogue);
		}
		else if(productCode.equals("com.taldavik.display")) {
			return AppDatabase.getString(R.string.android_display);
		}
		else if(productCode.equals("com.taldavik.orders")) {
			return AppDatabase.getString(R.string.android_orders);
		}
		else if(productCode.equals("com.taldavik.smartpos")) {
			return AppDatabase.getString(R.string.android_smartpos);
		}
		else if(productCode.equals("com.taldavik.shop")) {
			return AppDatabase.getString(R.string.private_shopping_version);
		}
		return "";
	}

	// Get Customers GUID
	public static String getCustomerGuids() {
		// Builds an SQL IN list such as 'A', 'B' from every customer except five fixed GUIDs, and
		// no rows gives "". A failure mid-read is logged, and whatever was already joined is
		// returned.
		String guids = "";
		ArbDbCursor cursor = null;
		try {
			try {
				String compileQuery = "select GUID from Customers ";
				compileQuery += "where (GUID <> 'C4AE6D92-6B6F-4FCB-BDC4-9313143AA287' and GUID <> 'D4AE6D92-6B6F-4FCB-BDC4-9313143AA287' and GUID <> '48741095-C39D-4799-98C3-BFCE600DF0EF' and GUID <> 'D790D6BB-4632-4BBA-AC4B-D2B40CE90ACF' and GUID <> '45DDF169-648D-450E-9AF1-F3F4C220E614') ";
				cursor = AppDatabase.getCustomersDatabase().rawQuery(compileQuery);
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					// Get one Guid Code
					final String guid = cursor.getGuid("GUID");

					// Push To Keys with ","
					if(!guids.equals(""))
						guids += ", ";

					// Push One Guid To Guids
					guids += "'" + guid + "'";
					cursor.moveToNext();
				}
			} finally {
				if(cursor != null) cursor.close();
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc027", e);
		}
		return guids;
	}

	// Decode Activation Customer Information
	public static LicenseInfo decodeLicense(String licenseInfo) {
		// Try Parse to License Info
		LicenseInfo license;
		// Decrypts the text with AES and splits it on ";". Field 0 must be a GUID, and field 9,
		// the device id, must also be a GUID, or null is returned. Fields 1 to 8 fill the
		// customer, login, database, country, agent, product and activity id. Fewer than ten
		// fields or a failed decrypt throw into the catch, which logs the error and also returns
		// null.
		try {
			ArbAES aes = new ArbAES();
			String aesKey = "LICENSE_AES_KEY_PLACEHOLDER";
			String[] informations = ArbText.getArray(aes.decrypt(licenseInfo, aesKey), ";");
			license = new LicenseInfo();

			// Validate 1# Parameter - GUID
			if(!ArbSQLGlobal.isValueGUID(informations[0])) {
				return null;
			}
			else {
				license.customerGuid = informations[1];
			}

			// Initialize Acitvation Data
			license.username = informations[2];
			license.encryptedPassword = informations[3];
			license.databaseName = informations[4];
			license.country = informations[5];
			license.agentName = informations[6];
			license.productCode = informations[7];
			license.activityId = ArbConvert.StrToInt(informations[8]);
			license.deviceId = informations[9];

			// Validate Acitvation Data
			if(!ArbSQLGlobal.isValueGUID(license.deviceId)) return null;
			return license;
		} catch (Exception e) {
			ArbGlobal.addError("Acc042", e);
		}
		return null;
	}

	// Verify Device Allowed
	public boolean checkDevice(BaseActivity activity) {
		// The flag is cleared on every call, so only the latest check counts. The gates that
		// follow return false for any app type other than 15, for an unlicensed user and when
		// activation options are off.
		deviceRecognized = false;
		if(AppSettings.appType != 15)
			return false;

		// Verify If User Unlicensed
		if(AppSettings.isUnlicensed()) return false;

		// Verify If No Activation Options
		if(!SettingsActivity.isActivationOptions) return false;

		// Verify Device Allow
		String deviceSerial = "";
		try {
			// A SecurityException while reading the serial leaves it empty, which matches no
			// listed serial and returns false.
			deviceSerial = AppSettings.getDeviceSerial(activity);
		} catch(SecurityException ex) { }
		// Only this first group sets deviceRecognized. Every later match sets just the agent and a
		// fixed country, and still returns true.
		if(
			deviceSerial.equals("R58N83T523M_Info#samsung#SM-N985F#99375243_Manually")
			||
			deviceSerial.equals("R52K90HV89P_Info#samsung#SM-T835#79870243_Manually")
		) {
			deviceRecognized = true;
			// Initialize Agent
			agentName = "Rami Fares";
			// Initialize Country
			String db = AppDatabase.getDatabase().getDatabaseName();
			if(db.contains("tutkey")) {
				country = "Turkey";
			} else if(db.contains("saudi")) {
				country = "Saudi Arabia";
			} else if(db.contains("kurdistan") || db.contains("iraq")) {
				country = "Iraq";
			} else if(db.contains("lebanon")) {
				country = "Lebanon";
			} else if(db.contains("yemen")) {
				country = "Yemen";
			} else if(db.contains("malaysia")) {
				country = "Malaysia";
			} else {
				country = "Egypt";
			}
			return true;
		}
		else if(deviceSerial.equals("EFC32653-A2F9-4D4D-861A-0CB64EF6C2AC_Info#samsung#SM-F936B#49376243_Manually")
		||
		deviceSerial.equals("21162C9F-0F24-4C64-8FED-9358B35DD623_Info#samsung#SM-M315F#09377243_Manually"))
		{
			// Initialize Agent
			agentName = "Omar Zayed";
			// Initialize Country
			country = "Saudi Arabia";
			return true;
		}
		else if(deviceSerial.equals("D306BC48-7C69-4CF8-B334-44B5D0909D5F_Info#OPPO#CPH2591#69847244_Manually")) {
			// Initialize Agent
			agentName = "Nabil Haddad";
			// Initialize Country
			country = "Iraq";
			return true;
		}
		else if(deviceSerial.equals("32614725-4613-4811-A81B-2E469920AB34_Info#Redmi#21121119SG#69669247_Manually")) {
			// Initialize Agent
			agentName = "Issam Jaber";
			// Initialize Country
			country = "Yemen";
			return true;
		}
		else if(deviceSerial.equals("5CD15BA2-BD8A-4FA1-9BB0-A90FBD21EF85_Info#TECNO#TECNO LE7#99906241_Manually")) {
			// Initialize Agent
			agentName = "Walid Sabbagh";
			// Initialize Country
			country = "Lebanon";
			return true;
		}
		else if(deviceSerial.equals("A142B22E-3003-4A4A-ADE9-A48CF1B8CAF5_Info#Xiaomi#21081111RG#59562247_Manually") || deviceSerial.equals("9C4EC9EC-91C3-43D6-A722-A09F02E31C69_Info#POCO#POCO X2#99969247_Manually"))
		{
			// Initialize Agent
			agentName = "Ziad Hourani";
			// Initialize Country
			country = "Iraq";
			return true;
		}
		else if(deviceSerial.equals("8EBB8EAC-E113-4A9D-83B1-5FB766DA8A4C_Info#samsung#SM-G996B#09377243_Manually") || deviceSerial.equals("520098325aa2c4fd_NotFound") || deviceSerial.equals("AB3F47CF-00D3-4EDE-9640-11746683720A_Info#samsung#SM-P610#09073243_Manually"))
		{
			// Initialize Agent
			agentName = "Tarek Selim";
			// Initialize Country
			country = "Turkey";
			return true;
		}
		// An unlisted serial returns false and leaves agentName and country at their previous
		// values.
		return false;
	}

	/**
	 * Decrypts the credential text, picks a username and password from it and shares them as plain
	 * text. It returns that text, or "" when the request is refused or fails.
	 */
	public String shareCredentials(final ActivationActivity activity, final String encryptedPassword) {
		try {
			ArbAES aes = new ArbAES();
			String aesKey = "CREDENTIALS_AES_KEY_PLACEHOLDER";
			final String codes = aes.decrypt(encryptedPassword, aesKey);
			final String[] connections = ArbText.getArray(codes, ";");
			if(connections == null) return "";
			String username;
			String password;

			// In the V3 layout, field 1 must be 36 characters long. Field 2 is the username, 3 an
			// encrypted password, 4 the activity id, 5 a country and 6 an agent. The local country
			// hides the field of the same name.
			if(connections[0].equals("V3")) {
				// Validate 1# Parameter - GUID
				if(connections[1].length() != 36) return "";
				username = connections[2];
				password = AppDatabase.decrypt(connections[3]);
				final int activityID = ArbConvert.StrToInt(connections[4]);
				final String country = connections[5];
				final String agentMain = connections[6];
				ArbGlobal.addMes("activityID:" + activityID);
				ArbGlobal.addMes("country:" + country);
				ArbGlobal.addMes("agentMain:" + agentName);

				// Verify If No Device Allowed
				if(!deviceRecognized) {
					// An unrecognized device gets the credentials only when the text's agent
					// equals agentName and the activity id is non-zero. Otherwise it sees a
					// permission message plus the country and id, and nothing is shared.
					if(!agentMain.equals(agentName) || activityID == 0) {
						activity.showMessage(AppDatabase.getString(R.string.mes_you_permission));
						String errorMessage = "Country: " + country + "\nID: " + activityID;
						activity.showInfo(errorMessage);
						return "";
					}
				}
			}
			else {

				// Verify If No Device Allowed
				if(!deviceRecognized) {
					// In the older layout, an unrecognized device gets the update-version message
					// as its username and an empty password, and these are still shared below.
					username = AppDatabase.getString(R.string.mes_please_update_version);
					password = "";
				} else {
					// Decode Password
					password = AppDatabase.decrypt(connections[0]);
					// Get Username
					username = connections[1];
				}
			}

			final String messageUsername = "Username: " + username;
			final String messagePassword = messageUsername + "\n" + "Password: " + password;
			ArbInternet.shareText(activity, "", messagePassword);
			return messagePassword;
		} catch (Exception e) {
			ArbGlobal.addError("Acc042", e);
		}
		// Any exception, such as too few fields after splitting, is logged and yields "".
		return "";
	}
}
