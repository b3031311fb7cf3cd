/*
 * Static helpers shared by the app's screens: they turn numbers into display text with the
 * configured decimal places, build SQL literals, save bills and entry bonds with their stock
 * movements, hold the logged-in user's permissions and pattern filters, and check a license key
 * against this device's identity. All state lives in public static fields (currentUser, isAdmin,
 * userPowers, the four pattern GUID lists, licenseState), so loadUserSession must run after login
 * before getPermission, canView, getAccountsFilter or checkDiscountAuthority can give
 * user-specific answers. Licensing runs activateDevice, then buildEncryptedSerial and
 * getDeviceSerial, then activateLicense, which fills licenseState for isUnlicensed and
 * getLicenseText to read. Number formatting goes through fixFloatingError and then
 * formatWithPrecision.
 */
package app.main;

import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbAES;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbSecurity;

import com.taldavik.menu.R;

import account.db.arbdatabase.AmountRounder;
import account.db.arbdatabase.AppActivity;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BackupFileUtil;
import account.db.arbdatabase.BarcodeResult2;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.BillEntryPoster;
import account.db.arbdatabase.ConfigRow;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;
import account.db.arbdatabase.ItemData;
import account.db.arbdatabase.LicenseInfo;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.SecurityLevel;
import account.db.arbdatabase.UserTotalRow;
import app.print.CurrencyInfo;
import app.print.CurrencyWords;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Has no instance state: every member is static, so a value set by one screen is seen by every
 * other.
 */
public class AppSettings {

    /**
     * Read by getAppName and isActivationMode, and compared with 7 in createAccount and
     * getUsersTotals; the isXxxEdition tests take the same codes as their argument.
     */
    public static int appType = 1; //1 acc, 2 waiter, 3 delivery, 4 pocket, 5 catalogue, 6 part, 7 distribution, 8 display, 9 customer, 10 admin, 11 pos, 12 business, 13 simplified, 14 smartpos, 15 activation
    public static String appGuid = "8c88591d-3428-45dd-bcb6-a739f8120232";


    public final static String[] tableNames = {"Users", "Currency", "Accounts", "Customers", "Hosts",
            "Tables", "Showrooms", "Printers", "Prices", "Parts", "Groups", "Materials", "Cost", "Stores"
            , "Notes", "NotesCancel", "Gallery", "Taxes", "Serial", "BillsPatterns", "BondsPatterns"
            , "PosPatterns", "PosBondsPatterns", "EntryBonds", "EntryBondsItems", "Bills", "BillItems"
            , "Pos", "PosItems", "PosBonds", "Bonds", "TransferPatterns", "TransferOperation", "UserPower"
            , "Patients", "Appointments", "TypeApp", "Reviews", "SalarySystems", "Shifts", "Jobs", "HrParts"
            , "Employees", "Permanences", "OrdersWeb", "OrdersItemsWeb", "PaymentsWeb", "CurrencyBulletin", "UserStatus"
            , "Options", "UserAcc", "Network", "StoresInventory", "StoresPos", "LocationUser", "OffersForm", "OffersFormItems"
            , "OffersFormWithout", "OffersFormSource", "Branchs", "AssemblePatterns", "Fav", "PriceBranch", "Addy"
            , "AssembleMaterial", "Reservations", "BillExtra", "Subscriptions", "SubscriptionBonds"
            , "SubscriptionBondItems", "SubscriptionSystem", "PosSeparate", "AssembleOperation", "BarcodeMat"
            , "Banknotes", "CostItems", "BalanceReconciliation", "RoleSystem", "PaymentTerms", "ListOptions"
            , "Translation", "AccountItems", "PartItems", "Property", "PropertyItems", "InventoryStore"};



    /**
     * Replaced by a clone of the login row in loadUserSession; its isLimited, parentAccountGUID,
     * costGuid, isUserAccounts, isBranchOnly and maxDiscount fields drive the filters and checks
     * below.
     */
    public static ConfigRow currentUser = new ConfigRow();

    /**
     * For a non-admin, after loadUserSession this is either empty or a bracketed list of quoted
     * GUIDs such as ('g1','g2'), ready to follow an SQL "in"; it is left empty for admins. The
     * three fields below follow the same rule.
     */
    public static String posPatternGuids = "";
    public static String posBondsPatternGuids = "";
    public static String billsPatternGuids = "";
    public static String bondsPatternGuids = "";
    /**
     * Starts true and is set at login; while true, getPermission answers Allow for every key and
     * checkDiscountAuthority passes every discount.
     */
    public static boolean isAdmin = true;
    /**
     * Filled only for non-admin users; while it is null, getPermission skips both its per-key loop
     * and its block list and answers Allow.
     */
    public static BarcodeResult2[] userPowers;
    /**
     * Cleared at the start of activateLicense and replaced by a new object when activateDevice
     * fails; isUnlicensed, getLicenseText and isActivationMode read it.
     */
    public static LicenseInfo licenseState = new LicenseInfo();


    /**
     * Parses the text and formats it as an amount, so it uses the price decimals, adds thousands
     * commas when that option is on, and gives "" for zero.
     */
    public static String formatNumber(String number)
    {
        return formatAmount(ArbConvert.StrToDouble(number) , false);
    }
    /**
     * Same as formatNumber but with the quantity decimals and without thousands commas.
     */
    public static String formatNumberFixed(String number)
    {
        return formatQuantity(ArbConvert.StrToDouble(number) , false);
    }

    /**
     * Builds the encrypted serial of this device and checks the registered key in
     * DbOptions.keyRegister against it, which leaves the result in licenseState.
     */
    public static void activateDevice(BaseActivity mainActivity) {
        try {

            String strSerial = buildEncryptedSerial(mainActivity);

            // The serial passed here only gates the check, because an empty one makes
            // activateLicense return false; activateLicense rebuilds the serial from
            // AppDatabase.mainActivity for the actual comparison.
            activateLicense(DbOptions.keyRegister , strSerial);

        }
        catch (Exception e)
        {
            // Any failure is logged and licenseState is replaced by a new LicenseInfo, so no
            // earlier license flags survive.
            ArbGlobal.addError("DB431" , e);
            try {
                licenseState = new LicenseInfo();
            }
            catch (Exception e_)
            {
                ArbGlobal.addError("DB418" , e_);
            }
        }
    }

    /**
     * Builds an N'...' SQL literal, replacing single quotes with spaces instead of doubling them:
     * O'Neil becomes N'O Neil'. null gives N''.
     */
    public static String unicodeQuote(String st)
    {
        if (st == null)
            st = "";

        return Strings.concat3("N'", st.replace("'", " "), "'");
    }
    /**
     * The text goes between the quotes unchanged; null gives ''.
     */
    public static String quoteString(String st)
    {
        if (st == null)
            st = "";

        return Strings.concat3("'", st, "'");
    }
    /**
     * null is replaced by the zero GUID. A value that is not 36 characters long is written to the
     * message log but is still quoted and returned.
     */
    public static String quoteGuid(String guid)
    {
        if (guid == null)
            guid = "00000000-0000-0000-0000-000000000000";

        if (guid.length() != 36)
            ArbGlobal.addMes("/////////////////quotedGuid: " + guid);

        return Strings.concat3("'", guid, "'");
    }
    /**
     * Works like quoteGuid without the length log, so null gives the quoted zero GUID, not an SQL
     * NULL.
     */
    public static String quoteGuidOrNull(String guid)
    {
        if (guid == null)
            guid = "00000000-0000-0000-0000-000000000000";

        return Strings.concat3("'", guid, "'");
    }

    /**
     * Any negative number gives the empty literal N''; 5 gives N'5'.
     */
    public static String unicodeQuoteNumber(int number)
    {
        if (number < 0)
            return "N''";

        return "N'" + number + "'";
    }

    /**
     * Uses the quantity decimals with no thousands commas; zero gives "".
     */
    public static String formatDefault(double number) {
        return formatQuantity(number, false);
    }

    /**
     * A negative decimal setting is reset to 0 and written back into DbOptions, so later callers
     * see the corrected value as well.
     */
    public static String formatQuantity(double amount, boolean isZroeEnable) {
        if (DbOptions.decimalNumberQty < 0)
            DbOptions.decimalNumberQty = 0;

        return formatWithPrecision(amount, isZroeEnable, DbOptions.decimalNumberQty, false);
    }

    public static String formatAmount(double amount) {
        return formatAmount(amount, false);
    }

    /**
     * Passes isThousandsCommas as formatWithPrecision's addZeros argument, so in auto mode that
     * option chooses between the DecimalFormat path with grouping commas and the String.format
     * path without them.
     */
    public static String formatAmount(double amount, boolean isZroeEnable) {
        if (DbOptions.decimalNumberPrice < 0)
            DbOptions.decimalNumberPrice = 0;

        return formatWithPrecision(amount, isZroeEnable, DbOptions.decimalNumberPrice, DbOptions.isThousandsCommas);
    }

    /**
     * Turns a number into display text with at most precision decimals. In auto mode it rounds,
     * either through an en-US DecimalFormat with grouping when addZeros is true or through
     * String.format when it is false. Otherwise it truncates the Double.toString text. Every path
     * then strips trailing zeros and a trailing dot, turns "-0" into "0", and blanks zero unless
     * isZroeEnable is set.
     */
    public static String formatWithPrecision(double amount, boolean isZroeEnable, int precision, boolean addZeros) {

        // Nudges values like 2.9999999999999996 upward first, so the rounding and truncation below
        // start from the intended number.
        amount = fixFloatingError(amount);

        String fep = "";

        try {

            if (DbOptions.isFormatNumSystem) //auto
            {
                // With precision 2 the pattern is "#,###.00": 1234.5 becomes "1,234.50", and the
                // zero stripping below turns it into "1,234.5".
                if (addZeros) {

                    String s1 = "";
                    for (int i = 0; i < precision; i++)
                        s1 += "0";

                    if (!s1.equals(""))
                        s1 = "." + s1;

                    String s = "#,###" + s1;

                    if (!addZeros)
                        s = s.replace(",", "");

                    DecimalFormat dF = (DecimalFormat) DecimalFormat.getNumberInstance(new java.util.Locale("en", "US"));
                    dF.applyPattern(s);
                    fep = dF.format(amount);
                    // The "#,###" part prints no integer digit for zero, so 0 comes out as ".00",
                    // the same text as s1; that case is turned into "0".
                    if (fep.equals(s1)) {
                        fep = "0";
                    }
                } else {
                    // Rounds half-up, and Locale.US keeps a dot as the decimal mark whatever the
                    // device language: with precision 1, 1.25 becomes "1.3".
                    fep = String.format(Locale.US , "%." + Integer.toString(precision) + "f", Double.valueOf(amount));
                }
            } else {
                // Manual mode cuts digits off and does not round; very large or very small values
                // that Double.toString prints with an exponent are reformatted without grouping
                // first.
                fep = Double.toString(amount);
                //very small or large numbers come in scientific notation
                if (fep.indexOf("E") > 0)
                {
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(false);
                    fep = nf.format(amount);
                }

                if (fep.indexOf(".") > 0) {
                    int s = fep.indexOf(".");
                    // Keeps precision digits after the dot: with precision 2, "3.14159" has its
                    // dot at 1, 1 < 7 − 2 − 1, so the text becomes "3.14".
                    if (s > 0 && s < fep.length() - precision - 1)
                        fep = fep.substring(0, s + precision + 1);
                }
            }

            // These three checks remove a ".0", ".00" or ".000" only when it ends the text, so
            // "5.0" becomes "5" while "5.05" is kept.
            if (fep.indexOf(".") > 0) {
                if (fep.indexOf(".0") == fep.length() - 2) {
                    fep = fep.replace(".0", "");
                }
            }
            if (fep.indexOf(".") > 0) {
                if (fep.indexOf(".00") == fep.length() - 3) {
                    fep = fep.replace(".00", "");
                }
            }
            if (fep.indexOf(".") > 0) {
                if (fep.indexOf(".000") == fep.length() - 4) {
                    fep = fep.replace(".000", "");
                }
            }

            //removed zeros from last of number after points
            if (fep.indexOf(".") > 0) {
                // Walks back from the last character and drops zeros until it meets another digit:
                // "2.50" becomes "2.5".
                int po = fep.indexOf(".");
                int len = fep.length();
                boolean canDrop = true;
                for (int i = len - 1; i > po; i--) {
                    if (canDrop) {
                        String c = fep.substring(i, i + 1);
                        if (c.equals("0")) {
                            fep = fep.substring(0, i);
                        } else {
                            canDrop = false;
                        }
                    }
                }
            }
            // Removes a dot left at the very end by the stripping above.
            if (fep.indexOf(".") == fep.length() - 1) {
                fep = fep.replace(".", "");
            }

            // A small negative value such as −0.001 at precision 2 gives "-0.00", which the steps
            // above reduce to "-0"; it is shown as "0".
            if (fep.equals("-0")) {
                fep = "0";
            }
            // Zero shows as an empty cell unless the caller asks for "0".
            if (fep.equals("0")) {
                if (!isZroeEnable)
                    fep = "";
            }

        } catch (Exception e) {
            // Any formatting error gives "0", even when isZroeEnable is false.
            fep = "0";
        }

        return fep;
    }


    /**
     * Gives the Double.toString text without a trailing ".0", ".00" or ".000", and "0" for zero or
     * on error. Exponent forms such as "1.0E10" come back unchanged, because their ".0" does not
     * end the text.
     */
    public static String doubleToPlainString(double a) {
        String s0 = "0";

        try {
            String s1 = Double.toString(fixFloatingError(a));

            if(s1.indexOf(".") > 0){
                if(s1.indexOf(".0") == s1.length() - 2){
                    s1 = s1.replace(".0", "");
                }
            }
            if(s1.indexOf(".") > 0){
                if(s1.indexOf(".00") == s1.length() - 3){
                    s1 = s1.replace(".00", "");
                }
            }
            if(s1.indexOf(".") > 0){
                if(s1.indexOf(".000") == s1.length() - 4){
                    s1 = s1.replace(".000", "");
                }
            }

            if(s1.equals("-0")){
                s1 = "0";
            }
            if(s1.equals("0")){
                return "0";
            }

            s0 = s1;
        }
        catch (Exception e)
        {
        }

        return s0;
    }

    /**
     * Full-precision text of a number with zero shown as "".
     */
    public static String formatNaturalNumber(double amount)
    {
       return formatRaw(amount, false);
    }

    /**
     * Unlike formatWithPrecision it uses no decimal setting: the Double.toString text is kept
     * except for trailing zero groups. A run of four zeros after the dot cuts the text there, so
     * "1.00001" becomes "1".
     */
    public static String formatRaw(double amount, boolean isZroeEnable) {

        amount = fixFloatingError(amount);

        String fep = "";

        try {

            fep = Double.toString(amount);

            if(fep.indexOf(".") > 0){
                if(fep.indexOf(".0") == fep.length() - 2){
                    fep = fep.replace(".0", "");
                }
            }
            if(fep.indexOf(".") > 0){
                if(fep.indexOf(".00") == fep.length() - 3){
                    fep = fep.replace(".00", "");
                }
            }
            if(fep.indexOf(".") > 0){
                if(fep.indexOf(".000") == fep.length() - 4){
                    fep = fep.replace(".000", "");
                }
            }
            if(fep.indexOf(".") > 0){
                if(fep.indexOf(".0000") > 0)
                {
                    int a = fep.indexOf(".0000");
                    fep = fep.substring(0 , a);
                }
            }

            if(fep.equals("-0")){
                fep = "0";
            }
            if(fep.equals("0")){
                if(!isZroeEnable)
                    fep = "";
            }

        } catch (Exception e) {
            fep = "0";
        }

        return fep;
    }

    /**
     * Corrects binary artefacts when the text of the number contains "999" after its first
     * character. If the last fraction digit is 9, one unit in that last place is added: 1.2999 has
     * four fraction digits, so 0.0001 is added, giving about 1.3. If instead the second-to-last
     * digit is 9, one unit in that place is added. A genuine value such as 1.2999 is raised as
     * well.
     */
    public static double fixFloatingError(double a)
    {
        String s;
        int i;
        try {
            s = Double.toString(a);
            if (s.indexOf(".") > 0)
                if (s.indexOf("999") > 0) {
                    String fraction = s.substring(s.indexOf(".") + 1, s.length());
                    String addition = "0.";
                    if (fraction.substring(fraction.length() - 1, fraction.length()).equals("9") && fraction.indexOf("999") >= 0) {
                        for (i = 1; i < fraction.length(); i++)
                            addition += "0";
                        addition += "1";
                        // With a one-digit fraction such as "1999.5", the second-to-last-digit
                        // check reads outside the string; the exception is caught and the value is
                        // returned unchanged.
                        a += Double.parseDouble(addition);
                    } else {
                        if (fraction.substring(fraction.length() - 2, fraction.length() - 1).equals("9") && fraction.indexOf("999") >= 0) {
                            for (i = 2; i < fraction.length(); i++)
                                addition += "0";
                            addition += "1";
                            a += Double.parseDouble(addition);
                        }
                    }
                }
        }
        catch (Exception ex)  { }

        return a;
    }

    /**
     * Formats with the price decimals, showing zero as "0", and parses the text back, so the
     * number returned carries the same rounding the screen shows: with 2 decimals in auto mode,
     * 1.236 gives "1.24" and then 1.24.
     */
    public static double roundAmount(double p) {

        String fep;
        fep = formatAmount(p, true);
        double roundedNumber = ArbConvert.StrToDouble(fep);
        return roundedNumber;
    }

    /**
     * Gives the cost center that the account forces on its entries, read from the main database.
     * The zero GUID comes back when the waiter option is off, when the account is the zero GUID,
     * when the account is missing or does not force a cost center, and on error.
     */
    public static String getCostCenterForAccount(String accGUID) {

        if (!DbOptions.isWaiterEnabled()) {
            return "00000000-0000-0000-0000-000000000000";
        }

        if (accGUID.equals("00000000-0000-0000-0000-000000000000"))
            return "00000000-0000-0000-0000-000000000000";

        ArbDbCursor curT = null;
        try {

            String sql = " select Accounts.IsForceCostCenter, Accounts.CostGUID from Accounts  ";
            sql += " where Accounts.GUID = '" + accGUID + "'";

            curT = AppDatabase.getMainDb().rawQuery(sql);
            curT.moveToFirst();
            if (!curT.isAfterLast()) {
                boolean forceCostCenter = curT.getBool("IsForceCostCenter");
                if (forceCostCenter) {
                    String costCenterGuid = curT.getGuid("CostGUID");
                    return costCenterGuid;
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB201", ex);
        }
        finally
        {
            if (curT != null)
            {
                try
                {
                    curT.close();
                }
                catch (Exception ex10){
                    ArbGlobal.addError("DB201", ex10);
                }
            }
        }

        return "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Gives an SQL fragment starting with " and " for the caller to append to a WHERE clause on
     * rows with AccountGUID or CostGUID columns. Only limited non-admin users get one, and the
     * first set restriction wins: parent account, then cost center, then the user's own accounts.
     * Everyone else gets "".
     */
    public static String getAccountsFilter()
    {
        String s = "";

        if (currentUser.isLimited && !isAdmin)
        {
            if (!currentUser.parentAccountGUID.equals("00000000-0000-0000-0000-000000000000"))
            {
                // Admits the direct children of the user's parent account plus any account linked
                // to the user in UserAcc.
                s = " and (  AccountGUID in (select GUID from Accounts where ParentGUID = '" + currentUser.parentAccountGUID + "') "
                        + " or AccountGUID in (select UserAcc.AccountGUID from UserAcc where UserAcc.UserGUID = '" + AppDatabase.userGUID + "') "
                        + " ) ";
            }
            else if (!currentUser.costGuid.equals("00000000-0000-0000-0000-000000000000"))
            {
                // Admits rows of the user's cost center, rows with no cost center, and rows of
                // that center's direct child centers; deeper levels are not included.
                s = " and (CostGUID = '" + currentUser.costGuid
                        + "' or CostGUID = '00000000-0000-0000-0000-000000000000' or CostGUID in (select GUID from Cost where ParentGUID = '"
                        + currentUser.costGuid + "')) ";
            }
            else if (currentUser.isUserAccounts)
            {
                s = " and AccountGUID in (select UserAcc.AccountGUID from UserAcc where UserAcc.UserGUID = '" + AppDatabase.userGUID + "') ";
            }
        }

        return s;
    }

    /**
     * Inserts an account under parentGUID and returns its GUID. The row is built with
     * insert…select from the parent row, which supplies FinalGUID and Type, so when the parent
     * does not exist no row is written but a GUID is still returned. In the distribution edition a
     * limited user's new account is also linked to that user.
     */
    public static String createAccount(int typeBalance, String parentGUID, String name, String latinName
            , String accGUID, boolean isSendToMain) throws Exception
    {
        String guid = accGUID;
        // The zero GUID asks for a new GUID; any other value is used as given, so the same account
        // can be created on both databases with one identity.
        if (accGUID.equals("00000000-0000-0000-0000-000000000000"))
            guid = ArbSQLGlobal.newGuid();

        String newCode = "";
        String latin = latinName;
        // An empty latin name falls back to the local name.
        if (latinName.equals(""))
            latin = name;

        // The next Number is one above the largest in the local Accounts table.
        int number = AppDatabase.getLocalDb().getIntSQL(" select Max(Number) As Num from Accounts ", "Num", 0) + 1;
        boolean isAllAccounts = true;

        String code = AppDatabase.getNextCode("Accounts", "Code", " ParentGUID = '" + parentGUID + "'");
        // When getNextCode gives nothing usable, the code is built from the parent's code plus a
        // zero-padded counter at least three digits wide. For parent "12" and countAdditionalCode
        // 1, the width 2 is raised to 3, so "12001", "12002" and so on are tried until one is not
        // in use.
        if (code.equals("") || code.equals("1"))
        {
            String sqlCode = "select Code from Accounts where GUID = '" + parentGUID + "'";
            String parentCode = AppDatabase.getLocalDb().getValueSQL(sqlCode, "Code", "");

            int len = DbOptions.countAdditionalCode + 1;
            if (len < 3)
                len = 3;

            //first free code under the parent account
            boolean isSearching = true;
            int counter = 1;
            while (isSearching)
            {
                String part = Integer.toString(counter);
                while (part.length() < len)
                    part = "0" + part;

                newCode = parentCode + part;
                if (AppDatabase.getLocalDb().getCount("Accounts", "Code = '" + newCode + "'") == 0)
                    isSearching = false;

                counter++;
            }
            code = newCode;
        }

        // Doubles single quotes so the names survive inside the SQL literals below.
        String nameSql = name == null ? null : name.replace("'", "''");
        String latinSql = latin == null ? null : latin.replace("'", "''");

        String sql = " insert into Accounts ( Number,  Code,  Name,  LatinName,  ParentGUID,  FinalGUID,  Type,  TypeBalance,  Notes,  IsView,  ModifiedDate,  UserGUID,  Guid  )  Select "
                + Integer.toString(number) + ", '" + code + "', '" + nameSql + "', '" + latinSql + "', GUID,  FinalGUID,  Type, "
                + Integer.toString(typeBalance) + ",  '', 1, '" + AppDatabase.getDateTimeNow() + "', '"
                + AppDatabase.userGUID + "', '" + guid + "'  from Accounts  where GUID = '" + parentGUID + "'";

        AppDatabase.getLocalDb().execSQL(sql);
        // The same statement, with the same GUID, runs on the main database only in dual-database
        // mode and when the caller asks for it.
        if (DbOptions.isDualDatabase() && isSendToMain)
            AppDatabase.getMainDb().execSQL(sql);

        // Only the distribution edition links new accounts to the user, and only for a limited
        // non-admin with no parent-account restriction who uses per-user accounts; the UserAcc row
        // then lets getAccountsFilter's UserAcc branch show the new account.
        if (appType == 7)
        {
            if (currentUser.isLimited && !isAdmin && currentUser.parentAccountGUID.equals("00000000-0000-0000-0000-000000000000"))
                isAllAccounts = !currentUser.isUserAccounts;
        }

        if (!isAllAccounts)
        {
            String sqlAcc = " insert into UserAcc (GUID, UserGUID, AccountGUID) values ('" + ArbSQLGlobal.newGuid()
                    + "', '" + AppDatabase.userGUID + "', '" + guid + "')";
            AppDatabase.getLocalDb().execSQL(sqlAcc);
            // The link row goes to the main database whenever dual mode is on, whatever
            // isSendToMain says.
            if (DbOptions.isDualDatabase())
                AppDatabase.getMainDb().execSQL(sqlAcc);

            try
            {
                if (!AppDatabase.isOffline)
                {
                    // Touching Users.ModifiedDate happens only online; a failure here is logged
                    // and does not undo the inserts above.
                    String sqlUsers = " update Users set ModifiedDate = '" + AppDatabase.getDateTimeNow() + "'";
                    AppDatabase.getLocalDb().execSQL(sqlUsers);
                }
            }
            catch (Exception ex)
            {
                ArbGlobal.addError("DB108", ex);
            }
        }

        return guid;
    }

    /**
     * Writes a new bill, or rewrites an existing one, in the local database. The order is: check
     * the lines, read the pattern, insert or update the header, remove the old lines and their
     * stock effect, insert the new lines with their stock movements, correct the header totals,
     * then create or update the entry bond and post it. A negative quantity aborts before anything
     * is written.
     */
    public static void saveBill(String billGUID, boolean isEntry, boolean isAssemble, int priceType, boolean isPriceFromDetail
            , String patternGUID, String date, String dateTime, String notes, int payType
            , String custGUID, String custAccGUID, String storeGUID, double total, double disc, double extra, double tax
            , double cash, double bank, double credit, boolean isImport, String userGUID, String currencyGUID, ItemData[] itemDatas, boolean isPosted) throws Exception
    {

        double totalNet = disc + bank + credit;

        for (int n = 0; n < itemDatas.length; n++) {

            ItemData itemData = itemDatas[n];

            if (itemData == null)
                continue;

            // A positive vat is treated as added on top of the price (it is added to the line
            // total later), while a negative vat is stored as a positive inclusive amount. The
            // caller's ItemData objects are changed in place.
            if(itemData.vat > 0){
                itemData.vatExclusive = itemData.vat;
            }
            if(itemData.vat < 0){
                itemData.vatInclusive = itemData.vat * -1;
            }

            // The material's code and name are read from the main database for the message, and
            // the exception stops the save before any row is written.
            if(itemData.qty < 0){
                String cn = AppDatabase.getMainDb().getValueStr("Materials", "Code", "GUID = '"+ itemDatas[n].materialGUID +"'", "");
                String mn = AppDatabase.getMainDb().getValueStr("Materials", "Name", "GUID = '"+ itemDatas[n].materialGUID +"'", "");

                String errorM = AppDatabase.getResString(R.string.mes_invoice_cannot_saved_negative_qty) + ": " + cn + "-" + mn;
                errorM += " = " + AppSettings.formatQuantity(itemDatas[n].qty , false);
                AppDatabase.showMessage(errorM);
                throw new Exception(errorM);
            }
        }

        boolean isInput = false;
        String costGuid = "00000000-0000-0000-0000-000000000000";

        ArbDbCursor curT = null;
        try
        {
            // The pattern decides the stock direction (IsInput) and the cost center stamped on the
            // header and on every line; a missing pattern leaves an output bill with the zero cost
            // center.
            String sqlPatt = "";
            sqlPatt += " select IsInput, CostGUID from BillsPatterns ";
            sqlPatt += " where GUID = '" + patternGUID + "' ";

            curT = AppDatabase.getMainDb().rawQuery(sqlPatt);
            curT.moveToFirst();
            if(!curT.isAfterLast())
            {
                isInput = curT.getBool("IsInput");
                costGuid = curT.getGuid("CostGUID");
            }
        }
        finally
        {
            // There is no catch here: a failed read propagates to the caller after the cursor is
            // closed.
            if (curT != null)
                curT.close();
        }

        String entriBondGUID;

        double total_net_Cost = 0;
        double total_net_QtyMain = 0;

        // Totals are taken in main units: price 10, qty 6 and fact 3 add 20 to the cost total, and
        // (6 + bonus 0) / 3 adds 2 to the main-unit quantity. A negative (inclusive) vat lowers
        // the cost total.
        for(int i = 0 ; i < itemDatas.length ; i++) {
            if (itemDatas[i] != null) {
                total_net_Cost += (itemDatas[i].price * itemDatas[i].qty) / itemDatas[i].fact;

                if (itemDatas[i].vat < 0)
                    total_net_Cost += itemDatas[i].vat;

                total_net_QtyMain += (itemDatas[i].qty + itemDatas[i].bonusQty) / itemDatas[i].fact;
            }
        }

        String sql;
        // Whether the bill is inserted or updated depends only on whether its GUID is already in
        // the local Bills table.
        int billCount = AppDatabase.getLocalDb().getCount("Bills"
                , "GUID = '" + billGUID + "'");
        if (billCount == 0) {

            entriBondGUID = "00000000-0000-0000-0000-000000000000";

            // New bills take the next number within their pattern.
            int bpID = AppDatabase.nextBillNumber(patternGUID);

            String sqlBill = "";
            sqlBill += " insert into Bills ";
            sqlBill += " (Number, Date, DateTime, DeliveryDate, Notes, BillsPatternsGUID, PayType, CustGUID, CustAccGUID, StoreGUID, CostGUID, QtyItems, TotalMats, Total, TotalFinal, TotalNet, Disc, DiscCelsius, Extra, ExtraCelsius, Tax, TaxCelsius, PayCash, PayBank, IsImport, EntryGUID, Color, GUID, CurrencyGUID, CurrencyVal, IsPosted, DeviceSave, IsOffline, ModifiedDate, EditorGUID, UserGUID) ";
            sqlBill += " values ";
            sqlBill += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

            ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(sqlBill);
            sttInsert.bindInt(1, bpID);
            sttInsert.bindDate(2, date);
            sttInsert.bindDateTime(3, dateTime);
            sttInsert.bindDate(4, date);
            sttInsert.bindStr(5, notes);
            sttInsert.bindGuid(6, patternGUID);
            sttInsert.bindInt(7, payType);
            sttInsert.bindGuid(8, custGUID);
            sttInsert.bindGuid(9, custAccGUID);
            sttInsert.bindGuid(10, storeGUID);
            sttInsert.bindGuid(11, costGuid);
            sttInsert.bindDouble(12, total_net_QtyMain);
            sttInsert.bindDouble(13, total_net_Cost);
            sttInsert.bindDouble(14, total);
            sttInsert.bindDouble(15, totalNet);
            sttInsert.bindDouble(16, disc);
            sttInsert.bindDouble(17, extra);
            sttInsert.bindDouble(18, 0);
            sttInsert.bindDouble(19, tax);
            sttInsert.bindDouble(20, 0);
            sttInsert.bindDouble(21, cash);
            sttInsert.bindDouble(22, 0);
            sttInsert.bindDouble(23, bank);
            sttInsert.bindDouble(24, credit);
            sttInsert.bindInt(25, isImport ? 1 : 0);
            sttInsert.bindGuid(26, "00000000-0000-0000-0000-000000000000");
            sttInsert.bindInt(27, 0xFFFFFF);
            sttInsert.bindGuid(28, billGUID);
            sttInsert.bindGuid(29, currencyGUID);
            sttInsert.bindDouble(30, 1);
            sttInsert.bindInt(31, isPosted ? 1 : 0);
            sttInsert.bindInt(32, AppDatabase.getDeviceNumber());
            sttInsert.bindBool(33, AppDatabase.isOffline);
            sttInsert.bindDateTime(34, AppDatabase.getDateTimeNow());
            // The zero GUID as userGUID means the logged-in user, who is then stored as both
            // editor and owner.
            sttInsert.bindGuid(35, userGUID.equals("00000000-0000-0000-0000-000000000000") ? AppDatabase.userGUID : userGUID);
            sttInsert.bindGuid(36, userGUID.equals("00000000-0000-0000-0000-000000000000") ? AppDatabase.userGUID : userGUID);
            sttInsert.executeInsert();
        } else {

            // The existing entry GUID is kept so that the same entry bond is reused below.
            entriBondGUID = AppDatabase.getLocalDb().getValueGuid("Bills"
                    , "EntryGUID", Strings.concat3("GUID = '", billGUID, "'"));

            // The old entry lines are removed now, before the new lines are written.
            sql = "delete from EntryBondsItems where ParentGUID = '" + entriBondGUID + "'";
            AppDatabase.getLocalDb().execSQL(sql);

            // The old lines' stock is put back before they go; the new lines below move it again.
            ArbDbCursor curOld = AppDatabase.getLocalDb().rawQuery(" select MaterialGUID, StoreGUID, Qty from BillItems where ParentGUID = ? ", billGUID);
            try {
                curOld.moveToFirst();
                while (!curOld.isAfterLast()) {
                    double q = curOld.getDouble("Qty");
                    // Undoes the old lines' stock effect, using each line's own store: an output
                    // bill puts the quantity back, an input bill takes it out, and an assembled
                    // bill, whose component lines were taken out when saved, puts them back.
                    AppDatabase.updateStoreQty(curOld.getGuid("MaterialGUID"), curOld.getGuid("StoreGUID"), isAssemble || !isInput ? q : -q);
                    curOld.moveToNext();
                }
            } finally {
                curOld.close();
            }

            // The old lines are deleted only after the loop above has read them.
            sql = "delete from BillItems where ParentGUID = '" + billGUID + "'";
            AppDatabase.getLocalDb().execSQL(sql);

            String sqlBill = "";

            sqlBill += " update Bills set  ";
            sqlBill += " Date = ?,  ";
            sqlBill += " DateTime = ?,  ";
            sqlBill += " DeliveryDate = ?,  ";
            sqlBill += " Notes = ?,  ";
            sqlBill += " BillsPatternsGUID = ?, ";
            sqlBill += " PayType = ?,  ";
            sqlBill += " CustGUID = ?,  ";
            sqlBill += " CustAccGUID = ?,  ";
            sqlBill += " StoreGUID = ?,  ";
            sqlBill += " CostGUID = ?,  ";
            sqlBill += " TotalMats = ?,  ";
            sqlBill += " Total = ?,  ";
            sqlBill += " TotalFinal = ?,  ";
            sqlBill += " TotalNet = ?,  ";
            sqlBill += " Disc = ?,  ";
            sqlBill += " DiscCelsius = ?,  ";
            sqlBill += " Extra = ?,  ";
            sqlBill += " ExtraCelsius = ?,  ";
            sqlBill += " Tax = ?,  ";
            sqlBill += " TaxCelsius = ?,  ";
            sqlBill += " PayCash = ?,  ";
            sqlBill += " PayBank = ?,  ";
            sqlBill += " IsImport = ?,  ";
            sqlBill += " EntryGUID = ?,  ";
            sqlBill += " CurrencyGUID = ?,  ";
            sqlBill += " CurrencyVal = ?,  ";
            sqlBill += " IsPosted = ?,  ";
            sqlBill += " DeviceSave = ?,  ";
            sqlBill += " IsOffline = ?,  ";
            sqlBill += " ModifiedDate = ?,  ";
            sqlBill += " EditorGUID = ?,  ";
            sqlBill += " UserGUID = ?  ";
            sqlBill += " where GUID = ? ";

            ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(sqlBill);
            sttInsert.bindDate(1, date);
            sttInsert.bindDateTime(2, dateTime);
            sttInsert.bindDate(3, date);
            sttInsert.bindStr(4, notes);
            sttInsert.bindGuid(5, patternGUID);
            sttInsert.bindInt(6, payType);
            sttInsert.bindGuid(7, custGUID);
            sttInsert.bindGuid(8, custAccGUID);
            sttInsert.bindGuid(9, storeGUID);
            sttInsert.bindGuid(10, costGuid);

            sttInsert.bindDouble(11, total_net_Cost);
            sttInsert.bindDouble(12, total);
            sttInsert.bindDouble(13, totalNet);
            sttInsert.bindDouble(14, disc);
            sttInsert.bindDouble(15, extra);
            sttInsert.bindDouble(16, 0);
            sttInsert.bindDouble(17, tax);
            sttInsert.bindDouble(18, 0);
            sttInsert.bindDouble(19, cash);
            sttInsert.bindDouble(20, 0);
            sttInsert.bindDouble(21, bank);
            sttInsert.bindDouble(22, credit);
            sttInsert.bindInt(23, isImport ? 1 : 0);
            sttInsert.bindGuid(24, entriBondGUID);
            sttInsert.bindGuid(25, currencyGUID);
            sttInsert.bindDouble(26, 1);
            sttInsert.bindInt(27, isPosted ? 1 : 0);
            sttInsert.bindInt(28, AppDatabase.getDeviceNumber());
            sttInsert.bindBool(29, AppDatabase.isOffline);
            sttInsert.bindDateTime(30, AppDatabase.getDateTimeNow());
            sttInsert.bindGuid(31, userGUID.equals("00000000-0000-0000-0000-000000000000") ? AppDatabase.userGUID : userGUID);
            sttInsert.bindGuid(32, userGUID.equals("00000000-0000-0000-0000-000000000000") ? AppDatabase.userGUID : userGUID);
            sttInsert.bindGuid(33, billGUID);
            sttInsert.executeUpdate();
        }

        //create items
        ArbGlobal.addMes("createBill****");
        // total1 collects the line values; it replaces the header totals only for assembled bills
        // or when prices come from the components.
        double total1 = 0;
        int iteCount = 0;

        for (int i = 0; i < itemDatas.length ; i++) {
            if (itemDatas[i] == null) {
                continue;
            }

            double p = 0;

            ArbGlobal.addMes("createBill: " + Integer.toString(i));

            // An assembled line is stored as its leaf components instead of the material itself,
            // each priced at level priceType when its parent takes prices from its components.
            if (isAssemble)
            {
                ArbGlobal.addMes("isAssemble: " + priceType);
                ItemData[] itemData2 = getAssembleMaterials(priceType,  itemDatas[i].materialGUID , date);
                for(int j = 0; j < itemData2.length; j++){

                    if(itemData2[j] == null)
                        continue;

                    // A component with price 5 and 2 units per assembled item, on a bill line of 3
                    // items, gets 5 × 2 × 3 = 30 before extra and discount.
                    p = (itemData2[j].price * itemData2[j].qty) * itemDatas[i].qty
                            + itemData2[j].extra - itemData2[j].disc;

                    if(itemData2[j].vat > 0)
                        p += itemData2[j].vat;

                    iteCount++;
                    ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(" insert into BillItems  (Number, GUID, MaterialGUID, Price, Qty, VAT, VATInclusive, VATExclusive, VatGUID, Disc, Extra, TotalFinal, Unity, CostGUID, StoreGUID, Notes, Printer, ParentGUID)  values  (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                    sttInsert.bindInt(1, iteCount);
                    sttInsert.bindGuid(2, ArbSQLGlobal.newGuid());
                    sttInsert.bindGuid(3, itemData2[j].materialGUID);
                    sttInsert.bindDouble(4, itemData2[j].price * 1);
                    // collectAssembleItems divided the recipe quantity by its unit factor, so
                    // multiplying by fact restores the recipe unit: a recipe quantity of 4 in a
                    // unit of factor 2 gives 2 × 2 × 3 = 12 for 3 items.
                    sttInsert.bindDouble(5, itemData2[j].qty * itemData2[j].fact * itemDatas[i].qty);
                    sttInsert.bindDouble(6, itemData2[j].vat * 1);
                    sttInsert.bindDouble(7, itemData2[j].vatInclusive * 1);
                    sttInsert.bindDouble(8, itemData2[j].vatExclusive * 1);
                    sttInsert.bindGuid(9, "00000000-0000-0000-0000-000000000000");
                    // Each component line carries the discount and extra of the bill line it came
                    // from.
                    sttInsert.bindDouble(10, itemDatas[i].disc * 1);
                    sttInsert.bindDouble(11, itemDatas[i].extra * 1);
                    sttInsert.bindDouble(12, p * 1);
                    sttInsert.bindInt(13, itemData2[j].unity);
                    sttInsert.bindStr(14, costGuid);
                    sttInsert.bindStr(15, storeGUID);
                    sttInsert.bindStr(16, itemData2[j].notes);
                    sttInsert.bindInt(17, 0);
                    sttInsert.bindGuid(18, billGUID);
                    sttInsert.executeInsert();

                    total1 += itemData2[j].qty * itemDatas[i].qty * itemData2[j].price;

                    // Components always leave stock, whatever the pattern's IsInput: 2 main units
                    // per item × 3 items takes 6.
                    AppDatabase.updateStoreQty(itemData2[j].materialGUID, storeGUID, itemData2[j].qty * itemDatas[i].qty * -1);
                }
            }
            else
            {

                // The unit price is the line's own price, unless prices come from the components;
                // then it is the sum of component price × quantity × the line's factor. Components
                // A (price 2, qty 1) and B (price 3, qty 2) with factor 1 give 2 + 6 = 8.
                double fq = itemDatas[i].price;
                if(isPriceFromDetail && priceType != -1)
                {
                    fq = 0;
                    ItemData[] itemData3 = getAssembleMaterials(priceType,  itemDatas[i].materialGUID , date);
                    for(int j = 0; j < itemData3.length; j++){

                        if(itemData3[j] == null)
                            continue;

                        fq += itemData3[j].price * itemData3[j].qty * itemDatas[i].fact;
                    }
                }

                // Line value = qty × unit price / factor + extra − discount: qty 6, price 8 and
                // factor 3 give 16 before extra and discount.
                p = itemDatas[i].qty * fq / itemDatas[i].fact
                        + itemDatas[i].extra - itemDatas[i].disc;

                if(itemDatas[i].vat > 0)
                    p += itemDatas[i].vat;

                iteCount++;

                String sqlBillItems = "";
                sqlBillItems += " insert into BillItems ";
                sqlBillItems += " (Number, GUID, MaterialGUID, Price, Qty, BonusQty, VAT, VATInclusive, VATExclusive, VatGUID, Disc, Extra, TotalFinal, Unity, CostGUID, StoreGUID, Notes, Printer, ParentGUID) ";
                sqlBillItems += " values ";
                sqlBillItems += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

                ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(sqlBillItems);
                sttInsert.bindInt(1, iteCount);
                sttInsert.bindGuid(2, ArbSQLGlobal.newGuid());
                sttInsert.bindGuid(3, itemDatas[i].materialGUID);
                sttInsert.bindDouble(4, fq * 1);
                sttInsert.bindDouble(5, itemDatas[i].qty);
                sttInsert.bindDouble(6, itemDatas[i].bonusQty);
                sttInsert.bindDouble(7, itemDatas[i].vat * 1);
                sttInsert.bindDouble(8, itemDatas[i].vatInclusive * 1);
                sttInsert.bindDouble(9, itemDatas[i].vatExclusive * 1);
                sttInsert.bindGuid(10, itemDatas[i].vatGUID);
                sttInsert.bindDouble(11, itemDatas[i].disc * 1);
                sttInsert.bindDouble(12, itemDatas[i].extra * 1);
                sttInsert.bindDouble(13, p * 1);
                sttInsert.bindInt(14, itemDatas[i].unity);
                sttInsert.bindStr(15, costGuid);
                sttInsert.bindStr(16, storeGUID);
                sttInsert.bindStr(17, itemDatas[i].notes);
                sttInsert.bindInt(18, 0);
                sttInsert.bindGuid(19, billGUID);
                sttInsert.executeInsert();

                String keyD = itemDatas[i].materialGUID;
                // Input patterns pass the line quantity as positive and output patterns as
                // negative.
                double qD = itemDatas[i].qty * (isInput? 1 : -1);

                AppDatabase.updateStoreQty(keyD, storeGUID, qD);

                total1 += itemDatas[i].qty / itemDatas[i].fact * fq;
            }
        }

        // For assembled bills all four header totals are overwritten with the component total, so
        // the header matches the stored component lines.
        if(isAssemble)
        {

            ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(" update Bills set  Total = ? , TotalMats = ? , TotalFinal = ? , TotalNet = ?  where GUID = ? ");

            sttInsert.bindDouble(1, total1);
            sttInsert.bindDouble(2, total1);
            sttInsert.bindDouble(3, total1);
            sttInsert.bindDouble(4, total1);
            sttInsert.bindGuid(5, billGUID);
            sttInsert.executeUpdate();
        }
        else
        {
            if(isPriceFromDetail && priceType != -1)
            {
                // Prices built from components also replace the header totals; in every other case
                // the totals given by the caller are kept.
                sql = " update Bills set  Total = " + Double.toString(total1) + " , TotalMats = " + Double.toString(total1) + " , TotalFinal = " + Double.toString(total1) + " , TotalNet = " + Double.toString(total1) + " where GUID = '" + billGUID + "'  ";
                AppDatabase.getLocalDb().execSQL(sql);
            }
        }


        // Only when asked, an entry bond is created (with type 0 and the bill's currency) or the
        // existing one is updated. It is then linked to the bill and posted with the customer's
        // name as notes.
        if(isEntry)
        {
            String u = userGUID;

            if (u.equals("00000000-0000-0000-0000-000000000000"))
                u = AppDatabase.userGUID;

            // A bill without an entry gets a new one with a fresh GUID from insertEntryBond.
            if(entriBondGUID.equals("00000000-0000-0000-0000-000000000000"))
                entriBondGUID = AppSettings.insertEntryBond("00000000-0000-0000-0000-000000000000"
                        , date, dateTime, "", u, currencyGUID, 1, 0);
            else
            {
                ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(" update EntryBonds set  Date = ?, DateTime = ?, Notes = ?, CurrencyGUID = ?, CurrencyVal = ?, SecurityID = ?, IsOffline = ?, ModifiedDate = ?, UserGUID = ?  where GUID = ? ");
                sttInsert.bindDate(1, date);
                sttInsert.bindDateTime(2, dateTime);
                sttInsert.bindStr(3, "");
                sttInsert.bindGuid(4, currencyGUID);
                sttInsert.bindDouble(5, 1);
                sttInsert.bindInt(6, 0);
                sttInsert.bindBool(7, AppDatabase.isOffline);
                sttInsert.bindDateTime(8, AppDatabase.getDateTimeNow());
                sttInsert.bindGuid(9, u);
                sttInsert.bindGuid(10, entriBondGUID);
                sttInsert.executeUpdate();
            }

            // The link is written before posting, so BillEntryPoster finds the entry through the
            // bill.
            if(!entriBondGUID.equals("00000000-0000-0000-0000-000000000000")){

                ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(" update Bills set  EntryGUID = ?  where GUID = ? ");
                sttInsert.bindGuid(1, entriBondGUID);
                sttInsert.bindGuid(2, billGUID);
                sttInsert.executeUpdate();

                BillEntryPoster bep = new BillEntryPoster(AppDatabase.getLocalDb());
                String cn = AppDatabase.getLocalDb().getValueStr("Customers", AppDatabase.getNameField(), Strings.concat3("GUID = '", custGUID, "'"), "");
                bep.billNotes = cn;
                bep.postBill(billGUID);

            }
        }
    }

    /**
     * Expands an assembled material into its leaf components, priced at level np or left at price
     * 0 when np is −1. A material that is not assembled gives an empty array. The collecting
     * buffer holds 1000 entries, so more leaves raise an index exception that propagates to the
     * caller.
     */
    public static ItemData[] getAssembleMaterials(int np, String materialGUID , String date) throws Exception {
        ItemData[] itemDatas = new ItemData[1000];

        int counterItems = -1;
        counterItems = collectAssembleItems(itemDatas, counterItems, materialGUID , date , 1 , np);

        //copy the filled part of the array
        ItemData[] itemData2 = new ItemData[counterItems + 1];
        // collectAssembleItems returns the index of the last filled slot, so the trimmed length is
        // that index plus one.
        for (int i = 0; i < itemData2.length; i++)
            itemData2[i] = itemDatas[i];

        return itemData2;
    }

    /**
     * Appends the leaves of materialGUID to itemDatas depth-first and returns the index of the
     * last filled slot (−1 when nothing was added). q multiplies the recipe quantities of this
     * level: when A needs 2 of B and B needs 3 of C, with factor 1, C is added with 3 × 2 = 6 per
     * A.
     */
    public static int collectAssembleItems(ItemData[] itemDatas, int counterItems, String materialGUID
            , String date , double q , int np ) throws Exception {

        String sql = "";

        // The factor is chosen by the recipe row's unit, 1 to 4 mapping to Unit2Fact to Unit5Fact,
        // and is 1 for any other unit. Only parents flagged IsAssemble expand, and rows keep their
        // recipe order.
        sql += " select it.MaterialGUID as MaterialGUID, 0 as Price, it.Qty as Qty " +
                " ,it.Unity as Unity, MatMain.IsPriceFromDetail " +
                " ,case it.Unity" +
                "    When 1 then Materials.Unit2Fact" +
                "    When 2 then Materials.Unit3Fact" +
                "    When 3 then Materials.Unit4Fact" +
                "    When 4 then Materials.Unit5Fact" +
                "    else 1 " +
                " end as Fact";

        sql += " from AssembleMaterial as it ";

        sql += " inner join Materials on Materials.GUID = it.MaterialGUID ";

        sql += " inner join Materials as MatMain on MatMain.GUID = it.ParentGUID ";

        sql += " where it.ParentGUID = '" + materialGUID + "' and MatMain.IsAssemble = 1 ";

        sql += " Order by it.Number ";

        ArbDbCursor curT = null;

        try {

            curT = AppDatabase.getLocalDb().rawQuery(sql);
            curT.moveToFirst();

            while (!curT.isAfterLast()) {

                // A factor of 0 is treated as 1, so the division below never uses 0.
                double qFact = curT.getDouble("Fact");
                if (qFact == 0)
                    qFact = 1.0;

                // Recurses into the component first; when the index comes back unchanged, the
                // component has no recipe of its own and is a leaf.
                int newCounter = collectAssembleItems(itemDatas, counterItems, curT.getGuid("MaterialGUID")
                        , date , curT.getDouble("Qty"), np);

                //only materials that are not assembled themselves are added
                if (counterItems == newCounter) {
                    // Quantities are stored in main units (recipe quantity / factor × q), and the
                    // price starts at 0 from the query.
                    newCounter++;
                    itemDatas[newCounter] = new ItemData();
                    itemDatas[newCounter].materialGUID = curT.getGuid("MaterialGUID");
                    itemDatas[newCounter].qty = ((curT.getDouble("Qty") / qFact) * q);
                    itemDatas[newCounter].price = curT.getDouble("Price");
                    itemDatas[newCounter].notes = "";
                    itemDatas[newCounter].unity = curT.getInt("Unity");
                    itemDatas[newCounter].fact = qFact;

                    boolean isPriceFromDetail = curT.getBool("IsPriceFromDetail");

                    // With a price level and a parent that takes prices from its components, the
                    // level price is multiplied by the factor to give a price per recipe unit.
                    if(np != -1 && isPriceFromDetail)
                    {
                        itemDatas[newCounter].price = AmountRounder.getPriceAtLevel(np,
                                itemDatas[newCounter].materialGUID, date, "" , false, false) * qFact;

                        ArbGlobal.addMes("getAssembleFormItems: " + itemDatas[newCounter].price);
                    }
                }

                // The running index moves forward both after a leaf and after a sub-assembly's
                // leaves.
                counterItems = newCounter;
                curT.moveToNext();
            }

        } finally {

            if (curT != null)
                curT.close();
        }

        return counterItems;
    }

    /**
     * Builds one row per visible user, read from the main database, plus a final totals row. It
     * fills them from the local unexported, non-deleted Pos bills with StateBill 2, grouped by
     * editor and pay type, and from PosBonds and their positive VAT. Returns null on any error.
     */
    public static UserTotalRow[] getUsersTotals()
    {
        try
        {
            String sql = " select GUID, " + AppDatabase.getNameField() + " as Name from Users  where IsView = 1 ";
            // Users without the merger_and_send_user_billing view permission, and the distribution
            // edition, see only their own row.
            if (!AppSettings.canView("merger_and_send_user_billing") || appType == 7)
                sql += " and GUID = '" + AppDatabase.userGUID + "'";

            // Branch-only non-admin users see only users of their branch.
            if (!AppDatabase.branchInfo.guid.equals("00000000-0000-0000-0000-000000000000") && currentUser.isBranchOnly && !isAdmin)
                sql += " and BranchGUID = '" + AppDatabase.branchInfo.guid + "'";

            UserTotalRow[] rows;
            int count;

            ArbDbCursor curT = null;
            try
            {
                curT = AppDatabase.getMainDb().rawQuery(sql);
                // One more slot than there are users, for the totals row.
                count = curT.getCountRow() + 1;
                rows = new UserTotalRow[count];
                curT.moveToFirst();

                int counterRow = -1;
                while (!curT.isAfterLast()) {

                    counterRow++;
                    rows[counterRow] = new UserTotalRow();
                    rows[counterRow].userGUID = curT.getGuid("GUID");
                    rows[counterRow].name = curT.getStr("Name");
                    rows[counterRow].cash = 0;
                    rows[counterRow].bank = 0;
                    rows[counterRow].credit = 0;
                    rows[counterRow].payType3Total = 0;
                    rows[counterRow].payType4Total = 0;
                    rows[counterRow].payType5Total = 0;

                    curT.moveToNext();
                }

                //the last row holds the totals of all users
                UserTotalRow totalRow = new UserTotalRow();
                rows[counterRow + 1] = totalRow;
                totalRow.name = AppDatabase.getResString(R.string.total);
            }
            finally
            {
                if (curT != null)
                    curT.close();
            }

            // Bills whose pattern has TypeMerge 1 count negative, so they reduce the totals; one
            // result row comes back per editor and pay type.
            String sqlPos = " select EditorGUID, sum(TotalNet *  case PosPatterns.TypeMerge    when 1 then -1    else 1  end) as Total, sum(PayCash *  case PosPatterns.TypeMerge    when 1 then -1    else 1  end) as PayCash, sum(PayBank *  case PosPatterns.TypeMerge    when 1 then -1    else 1  end) as PayBank, PayType from Pos  inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID  where (Pos.IsRecycleBin = 0) and (StateBill = "
                    + Integer.toString(2) + ") and (IsExport = 0)  group by EditorGUID, PayType ";

            curT = null;
            try
            {
                curT = AppDatabase.getLocalDb().rawQuery(sqlPos);
                curT.moveToFirst();

                while (!curT.isAfterLast()) {

                    for (int i = 0; i < count; i++) {

                        if (rows[i].userGUID.toUpperCase().equals(curT.getGuid("EditorGUID").toUpperCase())) {

                            int payTypeRow = curT.getInt("PayType");
                            double totalRow = curT.getDouble("Total");
                            double payBank = curT.getDouble("PayBank");
                            double payCash = curT.getDouble("PayCash");

                            // Pay types 0 to 2 go to cash, credit and bank; types 3 to 5 are
                            // assigned, which is enough because the grouping gives each editor one
                            // row per type. Each row's cash and bank parts are added as well: a
                            // credit row with Total 100 and PayCash 40 adds 100 to credit and 40
                            // to cash.
                            if (payTypeRow == 0)
                                rows[i].cash += totalRow;
                            else if (1 == payTypeRow)
                                rows[i].credit += totalRow;
                            else if (2 == payTypeRow)
                                rows[i].bank += totalRow;
                            else if (3 == payTypeRow)
                                rows[i].payType3Total = totalRow;
                            else if (4 == payTypeRow)
                                rows[i].payType4Total = totalRow;
                            else if (5 == payTypeRow)
                                rows[i].payType5Total = totalRow;

                            rows[i].bank += payBank;
                            rows[i].cash += payCash;
                        }
                    }

                    curT.moveToNext();
                }
            }
            finally
            {
                if (curT != null)
                    curT.close();
            }

            ArbDbCursor curBonds = null;
            try
            {
                // bondsTotal starts as Debit − Credit of the user's vouchers; the next query adds
                // their positive VAT to it.
                curBonds = AppDatabase.getLocalDb().rawQuery(" select sum(Debit-Credit) as Total, EditorGUID from PosBonds  where (IsExport = 0) and (PosBonds.IsRecycleBin = 0)  group by EditorGUID ");
                curBonds.moveToFirst();
                while (!curBonds.isAfterLast()) {
                    for (int i = 0; i < count; i++) {
                        if (rows[i].userGUID.toUpperCase().equals(curBonds.getGuid("EditorGUID").toUpperCase()))
                            rows[i].bondsTotal = curBonds.getDouble("Total");
                    }
                    curBonds.moveToNext();
                }
            }
            finally
            {
                if (curBonds != null)
                    curBonds.close();
            }

            ArbDbCursor curVat = null;
            try
            {
                curVat = AppDatabase.getLocalDb().rawQuery(" select sum(VAT) as VAT, EditorGUID from PosBonds  where (IsExport = 0) and (VAT > 0) and (PosBonds.IsRecycleBin = 0)  group by EditorGUID ");
                curVat.moveToFirst();
                while (!curVat.isAfterLast()) {
                    for (int i = 0; i < count; i++) {
                        if (rows[i].userGUID.toUpperCase().equals(curVat.getGuid("EditorGUID").toUpperCase()))
                            rows[i].bondsTotal += curVat.getDouble("VAT");
                    }
                    curVat.moveToNext();
                }
            }
            finally
            {
                if (curVat != null)
                    curVat.close();
            }

            double sumCash = 0;
            double sumType3 = 0;
            double sumBank = 0;
            double sumType4 = 0;
            double sumCredit = 0;
            double sumBonds = 0;
            double sumType5 = 0;

            // The sums are taken over every slot, and the last slot is then filled with them and
            // marked as the totals row.
            for (int i = 0; i < count; i++) {
                UserTotalRow row = rows[i];
                sumCash += row.cash;
                sumBank += row.bank;
                sumCredit += row.credit;
                sumBonds += row.bondsTotal;
                sumType3 += row.payType3Total;
                sumType4 += row.payType4Total;
                sumType5 += row.payType5Total;
            }

            UserTotalRow totalRow = rows[count - 1];
            totalRow.cash = sumCash;
            totalRow.bank = sumBank;
            totalRow.credit = sumCredit;
            totalRow.bondsTotal = sumBonds;
            totalRow.payType3Total = sumType3;
            totalRow.payType4Total = sumType4;
            totalRow.payType5Total = sumType5;
            totalRow.isTotalRow = true;

            return rows;
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc333", e);
            return null;
        }
    }

    public static String intToString(int ii)
    {
        String io = Integer.toString(ii);
        return io;
    }

    /**
     * Reads the counter file in the storage folder and keeps the number on its last line, giving 0
     * when there is no file or no storage. It then writes that same number back, creating the
     * folder, and returns it. The value is carried over unchanged, not increased.
     */
    public static int syncDeviceCounter()
    {
        int ii = 0;

        try
        {

            if (BackupFileUtil.isStorageAvailable()) {

                File oExportPath = BackupFileUtil.getStorageDir();

                String fileName = HoldNames.prefix + HoldNames.counterFileName();
                String oExportFile = fileName;

                File mFile = new File(oExportPath, oExportFile);
                if (mFile.exists())
                {

                    InputStream inputStream = new FileInputStream(mFile);
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                    try {

                        String receiveString;
                        while ((receiveString = bufferedReader.readLine()) != null) {
                            int i = ArbConvert.StrToInt(receiveString);
                            ii = i;
                        }
                    } finally {

                        inputStream.close();
                        bufferedReader.close();
                    }
                }
            }
        }
        catch(Exception e){
            ArbGlobal.addError("DB422", e);
        }

        //write into file
        try
        {

            // The write runs even when the read failed, so a missing file is recreated with the
            // value 0.
            String prefix = HoldNames.prefix;
            String fileName = prefix + HoldNames.counterFileName();
            File oExportPath = BackupFileUtil.getStorageDir();
            if (!BackupFileUtil.isStorageAvailable())
                return ii;

            ReportHelper.createFolder(prefix);
            File oExportFile = new File(oExportPath, fileName);
            FileOutputStream fos = new FileOutputStream(oExportFile);
            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
            out.append(AppSettings.intToString(ii));
            out.flush();
            out.close();

        }
        catch(Exception e){
            ArbGlobal.addError("DB423", e);
        }


        return ii;
    }

    /**
     * True only when the activation file exists and its last line parses to 1; no storage, a
     * missing file or an error gives false.
     */
    public static boolean isActivatedFile()
    {
        boolean itIs = false;

        try
        {

            if (!BackupFileUtil.isStorageAvailable())
                return false;

            File oExportPath = BackupFileUtil.getStorageDir();

            String fileName = HoldNames.prefix + HoldNames.activationFileName();
            String oExportFile = fileName;

            File mFile = new File(oExportPath, oExportFile);
            if (mFile.exists())
            {

                InputStream inputStream = new FileInputStream(mFile);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                try {

                    String receiveString;
                    while ((receiveString = bufferedReader.readLine()) != null) {

                        int i = ArbConvert.StrToInt(receiveString);
                        itIs = i == 1;
                    }
                } finally {

                    inputStream.close();
                    bufferedReader.close();
                }
            }
        }
        catch(Exception e){
            ArbGlobal.addError("DB424", e);
        }

        return itIs;
    }
    /**
     * Stores the flag that isActivatedFile reads: false deletes the file and true writes "1" and a
     * newline.
     */
    public static void writeActivationFlag(boolean isActive)
    {
        try
        {

            String prefix = HoldNames.prefix;
            String fileName = prefix + HoldNames.activationFileName();
            File oExportPath = BackupFileUtil.getStorageDir();
            if (!BackupFileUtil.isStorageAvailable())
                return;

            ReportHelper.createFolder(prefix);
            File oExportFile = new File(oExportPath, fileName);

            if (!isActive) {

                if (oExportFile.exists()) {
                    oExportFile.delete();
                }

                return;
            }

            FileOutputStream fos = new FileOutputStream(oExportFile);
            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
            out.append(AppSettings.intToString(1));
            out.append("\n");
            out.flush();
            out.close();
        }
        catch(Exception e){
            ArbGlobal.addError("DB425", e);
        }
    }

    /**
     * Checks the discount and extra of a bill against the user's maxDiscount percent. It shows a
     * message and returns false when either is over the limit. Admins, a limit of 100, users
     * without the allow_modife_disc view permission, a zero total and any error all pass.
     */
    public static boolean checkDiscountAuthority(double allTotal, double allDisc, double allDiscWeight, double allExtra, double allExtraWeight)
    {
        try
        {

            if (isAdmin) {
                return true;
            }

            if (AppSettings.currentUser.maxDiscount == 100)
                return true;

            boolean mdf = AppSettings.canView("allow_modife_disc");

            if(!mdf) {
                return true;
            }

            if(allTotal == 0) {
                return true;
            }

            if(allDisc != 0 || allDiscWeight != 0) {

                // A positive amount becomes a percent of the total, for example 30 on 200 is 15%;
                // otherwise allDiscWeight is taken as the percent itself. With maxDiscount 10, 15%
                // is refused.
                double per = 0;
                if(allDisc > 0)
                    per = (allDisc * 100 / allTotal);
                else
                    per = allDiscWeight;

                if(per > AppSettings.currentUser.maxDiscount) {

                    AppDatabase.showMessageId(R.string.meg_have_authority_discount1);
                    return false;
                }
            }
            if(allExtra != 0  || allExtraWeight != 0) {

                // Extra is measured against the total including the extra: 50 on 200 is 50 × 100 /
                // 250 = 20%. The same limit applies as for discounts.
                double per = 0;
                if(allExtra > 0)
                    per = (allExtra * 100 / (allTotal + allExtra));
                else
                    per = allExtraWeight;

                if(per > AppSettings.currentUser.maxDiscount ) {

                    AppDatabase.showMessageId(R.string.meg_have_authority_discount1);
                    return false;
                }
            }

            return true;

        }
        catch(Exception e) {
            ArbGlobal.addError("DB162", e);
        }

        return true;
    }

    /**
     * Sets up the session after login: a copy of the user's settings, the admin flag, and the
     * appointment state texts in the user's language. Admins stop after the pattern lists are
     * cleared. For other users the UserPower rows are loaded first, because the pattern loop below
     * asks canView, which reads them.
     */
    public static void loadUserSession(boolean isAdmin_, String userGUID , ConfigRow mdttU) {

        currentUser = mdttU.clone();
        isAdmin = isAdmin_;
        appointmentStates = getLangList(appointmentStateIds);

        posPatternGuids = "";
        posBondsPatternGuids = "";
        billsPatternGuids = "";
        bondsPatternGuids = "";

        if (isAdmin) {
            ArbGlobal.addMes("isAdmin: true");
            return;
        }

        ArbGlobal.addMes("isAdmin: false");

        //get permissions to array
        try
        {

            //UserPower
            String sqlUP = "";

            sqlUP += " select KeyName, ViewID, AddID, ModifiedID, DeleteID, BrowseID from UserPower";
            sqlUP += " where ParentGUID = '" + userGUID + "' ";

            ArbDbCursor curT = null;
            try
            {

                curT = AppDatabase.getLocalDb().rawQuery(sqlUP);
                // The array is sized to the row count, so each row fills one slot.
                userPowers = new BarcodeResult2[curT.getCountRow()];
                curT.moveToFirst();

                int counterRow = -1;

                while(!curT.isAfterLast()){

                    counterRow++;
                    userPowers[counterRow] = new BarcodeResult2(1);
                    userPowers[counterRow].keyName = curT.getStr("KeyName");
                    userPowers[counterRow].viewLevel = toPermission(curT.getInt("ViewID"));
                    userPowers[counterRow].addLevel = toPermission(curT.getInt("AddID"));
                    userPowers[counterRow].modifiedLevel = toPermission(curT.getInt("ModifiedID"));
                    userPowers[counterRow].deleteLevel = toPermission(curT.getInt("DeleteID"));
                    userPowers[counterRow].browseLevel = toPermission(curT.getInt("BrowseID"));

                    curT.moveToNext();
                }
            }
            finally
            {
                if (curT != null)
                    curT.close();
            }
        }
        catch(Exception ex)
        {
            ArbGlobal.addError("DB428", ex);
        }

        //Patterns Users View
        try
        {

            if (AppSettings.isAdmin)
                return;

            AppSettings.posPatternGuids = "";
            posBondsPatternGuids = "";
            AppSettings.billsPatternGuids = "";
            bondsPatternGuids = "";

            // The join has no link between the four pattern tables, so every combination of
            // visible patterns comes back; the contains checks below keep each GUID once. Pattern
            // GUIDs are used directly as permission keys.
            ArbDbCursor curP = AppDatabase.getMainDb().rawQuery(" select PosPatterns.GUID as PosPatternsGUID, PosBondsPatterns.GUID as PosBondsPatternsGUID, BillsPatterns.GUID as BillsPatternsGUID, BondsPatterns.GUID as BondsPatternsGUID from PosPatterns " +
                    " inner join PosBondsPatterns on PosBondsPatterns.IsView = 1 " +
                    " inner join BillsPatterns on BillsPatterns.IsView = 1 " +
                    " inner join BondsPatterns on BondsPatterns.IsView = 1 " +
                    " where PosPatterns.IsView = 1");

            try
            {
                curP.moveToFirst();
                while (!curP.isAfterLast()) {

                    String s = curP.getGuid("PosPatternsGUID");
                    if (AppSettings.canView(s)) {
                        if (!AppSettings.posPatternGuids.contains(s)) {
                            if (!AppSettings.posPatternGuids.equals(""))
                                AppSettings.posPatternGuids += ",";

                            AppSettings.posPatternGuids += "'" + s + "'";
                        }
                    }

                    s = curP.getGuid("PosBondsPatternsGUID");
                    if (AppSettings.canView(s)) {
                        if (!posBondsPatternGuids.contains(s)) {
                            if (!posBondsPatternGuids.equals(""))
                                posBondsPatternGuids += ",";

                            posBondsPatternGuids += "'" + s + "'";
                        }
                    }

                    s = curP.getGuid("BillsPatternsGUID");
                    if (AppSettings.canView(s)) {
                        if (!AppSettings.billsPatternGuids.contains(s)) {
                            if (!AppSettings.billsPatternGuids.equals(""))
                                AppSettings.billsPatternGuids += ",";

                            AppSettings.billsPatternGuids += "'" + s + "'";
                        }
                    }

                    s = curP.getGuid("BondsPatternsGUID");
                    if (AppSettings.canView(s)) {
                        if (!AppSettings.bondsPatternGuids.contains(s)) {
                            if (!AppSettings.bondsPatternGuids.equals(""))
                                AppSettings.bondsPatternGuids += ",";

                            AppSettings.bondsPatternGuids += "'" + s + "'";
                        }
                    }

                    curP.moveToNext();
                }

                // Each non-empty list is wrapped in brackets so it can follow an SQL "in"; a list
                // with no viewable pattern stays "".
                if (!AppSettings.posPatternGuids.equals(""))
                    AppSettings.posPatternGuids = "(" + AppSettings.posPatternGuids + ")";

                if (!posBondsPatternGuids.equals(""))
                    posBondsPatternGuids = "(" + posBondsPatternGuids + ")";

                if (!AppSettings.billsPatternGuids.equals(""))
                    AppSettings.billsPatternGuids = "(" + AppSettings.billsPatternGuids + ")";

                if (!bondsPatternGuids.equals(""))
                    bondsPatternGuids = "(" + bondsPatternGuids + ")";
            }
            finally
            {
                curP.close();
            }

        } catch (Exception ex) {
            ArbGlobal.addError("DB430", ex);
        }
    }

    /**
     * Codes 0 to 4 map to Block, Allow, Low, Medium and High; any other value gives Allow.
     */
    public static SecurityLevel toPermission(int a) {

        if(a == 0){
            return SecurityLevel.Block;
        }
        if(a == 1){
            return SecurityLevel.Allow;
        }
        if(a == 2){
            return SecurityLevel.Low;
        }
        if(a == 3){
            return SecurityLevel.Medium;
        }
        if(a == 4){
            return SecurityLevel.High;
        }

        return SecurityLevel.Allow;
    }

    public static String boolToFlag(boolean a)
    {
        if(a)
            return "1";

        return "0";
    }

    /**
     * True for the activation edition (15) when a lifetime or still-running license is loaded.
     */
    public static boolean isActivationMode() {
        return AppSettings.appType == 15 && !AppSettings.isUnlicensed();
    }

    /**
     * Returns the level stored for a key in the given column: ViewID, AddID, ModifiedID, DeleteID
     * or BrowseID. The first row with a matching key and a known column wins. A key with no row
     * gives Allow, except that the listed view keys give Block once permissions are loaded. Admins
     * and errors give Allow.
     */
    public static SecurityLevel getPermission(String colID, String uID)
    {
        if (AppSettings.isAdmin)
            return SecurityLevel.Allow;

        try
        {

            if(userPowers != null)
            for(int i = 0 ; i < userPowers.length ; i++){

                if(userPowers[i].keyName.equals(uID)){

                    if(colID.equals("ViewID")) {
                        return (SecurityLevel) userPowers[i].viewLevel;
                    }
                    if(colID.equals("AddID")) {
                        return (SecurityLevel) userPowers[i].addLevel;
                    }
                    if(colID.equals("ModifiedID")) {
                        return (SecurityLevel) userPowers[i].modifiedLevel;
                    }
                    if(colID.equals("DeleteID")) {
                        return (SecurityLevel) userPowers[i].deleteLevel;
                    }
                    if(colID.equals("BrowseID")) {
                        return (SecurityLevel) userPowers[i].browseLevel;
                    }
                }
            }

            //these entries are blocked unless the user has an explicit permission row
            if(userPowers != null && colID.equals("ViewID")) {

                // These view keys are hidden unless the user has an explicit row for them.
                if(uID.equals("bond_movement_report_acc")) {
                    return SecurityLevel.Block;
                }

                if(uID.equals("bond_movement_report_pos")) {
                    return SecurityLevel.Block;
                }
                if(uID.equals("recycle_bin_pos_report")) {
                    return SecurityLevel.Block;
                }
                if(uID.equals("visited_list")) {
                    return SecurityLevel.Block;
                }
                if(uID.equals("8ED7CE8C-6299-6CD1-B2DD-99FD4D713DF2")) {
                    return SecurityLevel.Block;
                }
            }

        }
        catch(Exception e)
        {
            ArbGlobal.addError("DB429", e);
        }

        return SecurityLevel.Allow;
    }

    /**
     * Only Allow counts as permission; Low, Medium, High and Block all give false in the three
     * checks.
     */
    public static boolean canAdd(String uID)
    {
        return (getPermission("AddID", uID) == SecurityLevel.Allow);
    }
    public static boolean canModify(String uID)
    {
        return (getPermission("ModifiedID", uID) == SecurityLevel.Allow);
    }
    public static boolean canView(String uID)
    {
        return (getPermission("ViewID", uID) == SecurityLevel.Allow);
    }

    /**
     * Inserts the entry bond header when its GUID is new, with Number one above the current
     * maximum; otherwise updates it in place and keeps its Number and IsPosted. The type is stored
     * in SecurityID, and notes are blanked in both cases.
     */
    public static void saveEntryBond(String guid, String date, String dateTime, String currencyGUID, double currencyVal, int type, boolean isPosted, String userGUID) throws Exception
    {
        int counterEntryMax = AppDatabase.getLocalDb().getCount("EntryBonds"
                , "GUID = '" + guid + "'");
        if(counterEntryMax == 0){

            counterEntryMax = AppDatabase.getMaxNumber("EntryBonds", "");
            counterEntryMax += 1;

            String sql = "";
            sql += " insert into EntryBonds ";
            sql += " (Number, GUID, Date, DateTime, Notes, CurrencyGUID, CurrencyVal, IsPosted, SecurityID, ModifiedDate, UserGUID) ";
            sql += " values ";
            sql += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

            ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(sql);
            sttInsert.bindInt(1, counterEntryMax);
            sttInsert.bindGuid(2, guid);
            sttInsert.bindDate(3, date);
            sttInsert.bindDateTime(4, dateTime);
            sttInsert.bindStr(5, "");
            sttInsert.bindGuid(6, currencyGUID);
            sttInsert.bindDouble(7, currencyVal);
            sttInsert.bindBool(8, isPosted);
            sttInsert.bindInt(9, type);
            sttInsert.bindDateTime(10, AppDatabase.getDateTimeNow());
            sttInsert.bindGuid(11, userGUID);
            sttInsert.executeInsert();
        }
        else
        {
            ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(" update EntryBonds set  Date = ?, DateTime = ?, Notes = ?, CurrencyGUID = ?, CurrencyVal = ?, SecurityID = ?, ModifiedDate = ?, UserGUID = ?  where GUID = ? ");
            sttInsert.bindDate(1, date);
            sttInsert.bindDateTime(2, dateTime);
            sttInsert.bindStr(3, "");
            sttInsert.bindGuid(4, currencyGUID);
            sttInsert.bindDouble(5, currencyVal);
            sttInsert.bindInt(6, type);
            sttInsert.bindDateTime(7, AppDatabase.getDateTimeNow());
            sttInsert.bindGuid(8, userGUID);
            sttInsert.bindGuid(9, guid);
            sttInsert.executeUpdate();
        }
    }

    /**
     * Always inserts, without checking for an existing row, and returns the GUID used; the zero
     * GUID asks for a new one. Number is one above the current maximum, and IsOffline records the
     * current mode.
     */
    public static String insertEntryBond(String entryGUID, String date, String dateTime, String notes
            , String userGUID, String currencyGUID, double currencyValue, int type) throws Exception
    {

        int counterEntryMax = AppDatabase.getMaxNumber("EntryBonds", "");
        counterEntryMax += 1;

        if(entryGUID.equals("00000000-0000-0000-0000-000000000000"))
            entryGUID = ArbSQLGlobal.newGuid();

        String sql = "";
        sql += " insert into EntryBonds ";
        sql += " (Number, GUID, Date, DateTime, Notes, CurrencyGUID, CurrencyVal, SecurityID, IsOffline, ModifiedDate, UserGUID) ";
        sql += " values ";
        sql += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        ArbDbStatement sttInsert = AppDatabase.getLocalDb().compileStatement(sql);
        sttInsert.bindInt(1, counterEntryMax);
        sttInsert.bindGuid(2, entryGUID);
        sttInsert.bindDate(3, date);
        sttInsert.bindDateTime(4, dateTime);
        sttInsert.bindStr(5, notes);
        sttInsert.bindGuid(6, currencyGUID);
        sttInsert.bindDouble(7, currencyValue);
        sttInsert.bindInt(8, type);
        sttInsert.bindBool(9, AppDatabase.isOffline);
        sttInsert.bindDateTime(10, AppDatabase.getDateTimeNow());
        sttInsert.bindGuid(11, userGUID);
        sttInsert.executeInsert();

        return entryGUID;
    }

    /**
     * For text laid out as "YYYY-MM-DD hh:mm:ss", returns the "hh:mm" part (characters 11 to 15).
     * Blank text gives "", shorter text is returned unchanged, and null comes back as null because
     * the exception is swallowed.
     */
    public static String extractTime(String dateTime) {

        String s = dateTime;

        try
        {
            if (s.trim().equals(""))
                return "";

            if (s.length() >= 16)
                s = s.substring(11, 16);

        } catch (Exception ex) {
        }

        return s;
    }

    /**
     * Keeps the first 10 characters, the date part; shorter text is returned unchanged.
     */
    public static String truncateDate(String dateTime) {

        String s = dateTime;

        try
        {
            if (s.trim().equals(""))
                return "";

            if (s.length() > 10)
                s = s.substring(0, 10);

        } catch (Exception ex) {
        }

        return s;
    }

    /**
     * Keeps the date part and sets the time to midnight; text of 10 characters or fewer is
     * returned unchanged.
     */
    public static String trimToDate(String dateTime) {

        String s = dateTime;

        try
        {
            if (s.trim().equals(""))
                return "";

            if (s.length() > 10)
                s = s.substring(0, 10) + " 00:00:00";

        } catch (Exception ex) {
        }

        return s;
    }

    /**
     * Keeps the first 16 characters, dropping the seconds.
     */
    public static String truncateDateTime(String dateTime) {

        String s = dateTime;

        try {

            if (s.trim().equals(""))
                return "";

            if (s.length() > 16)
                s = s.substring(0, 16);

        } catch (Exception ex) {
        }

        return s;
    }

    /**
     * Replaces every space with "T" and appends "Z"; the time itself is not converted to UTC.
     */
    public static String toIsoDateTime(String dt )
    {

        String rs = dt;
        try
        {
            rs = rs.replace(" " , "T") +"Z";
        }
        catch(Exception e)
        {
            ArbGlobal.addError("DB394" , e);
        }

        return rs;
    }

    /**
     * Encrypts the text with deviceInfo appended, so the same text gives a different result for
     * each device info; line breaks are removed. Returns "" on failure, or when encrypt fails.
     */
    public static String encryptKeyed(String string, String deviceInfo) {

        try {

            string = encrypt(string + deviceInfo);
            string = string.replace("\n", "");
        } catch (Exception e) {
            ArbGlobal.addError("DB411", e);
            return "";
        }

        return string;
    }

    /**
     * AES through ArbAES with a fixed key, trimmed; returns "" on error.
     */
    public static String encrypt(String text) {

        try {
            return new ArbAES().encrypt(text, "AES_KEY_PLACEHOLDER").trim();
        } catch (Exception e) {
            ArbGlobal.addError("DB410", e);
        }

        return "";
    }

    public static String getLocalIpAddress(AppActivity activity) {

        try {

            String ip = Formatter.formatIpAddress(((WifiManager) activity.getApplicationContext().getSystemService("wifi"))
                    .getConnectionInfo().getIpAddress());
            if (!ip.equals("0.0.0.0") && !ip.equals(""))
                return ip;

            //no wifi address, take the first IPv4 address of any interface
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
        }

        return "127.0.0.1";
    }

    /**
     * The branch name replaces the company name when isUpdateChecked is set and the branch has a
     * name; getCompanyPhone below does the same for the phone.
     */
    public static String getCompanyName()
    {
        String s = AppDatabase.companyInfo.name;
        if(DbOptions.isUpdateChecked && !AppDatabase.branchInfo.name.equals(""))
            s = AppDatabase.branchInfo.name;

        return s;
    }

    public static String getCompanyPhone()
    {
        String s = AppDatabase.companyInfo.phone;
        if(DbOptions.isUpdateChecked && !AppDatabase.branchInfo.phone.equals(""))
            s = AppDatabase.branchInfo.phone;

        return s;
    }

    /**
     * Gives the id this device is licensed under: the id from ArbSecurity.getIMEI when readable,
     * otherwise a stored serial plus the device info with "_Manually" appended. Makes sure a
     * device GUID exists and saves it. Returns "" on a SecurityException, or early in the run
     * (indexRunApp < 10) when there is no stored serial and no storage permission.
     */
    public static String getDeviceSerial(BaseActivity activity)
    {
        try {

            boolean isManuallyActive = false;

            String fullID;
            if(DbOptions.deviceGUID.equals("00000000-0000-0000-0000-000000000000"))
            {
                DbOptions.deviceGUID = ArbSQLGlobal.newGuid();
                DbOptions.saveSettingsNow();
            }

            ArbGlobal.addMes("deviceGUID:" + DbOptions.deviceGUID);

            String sn = ArbSecurity.getIMEI(activity);
            fullID = sn;

            //no usable device id, fall back to a stored serial number
            if(sn.contains("NotAll"))
            {
                // An id containing the NotAll marker switches to the manual serial.
                isManuallyActive = true;
                ArbGlobal.addMes("-----isManuallyActive:OK");
            }

            if(isManuallyActive)
            {
                ArbGlobal.addMes("--sn" + DbOptions.serialNumber);
                if(DbOptions.serialNumber.equals(""))
                {
                    if(ArbGlobal.indexRunApp < 10 && !ReportHelper.hasStoragePermission(null, "" , false)){
                        return "";
                    }

                    // The settings are checked first, then the encrypted serial file, so a
                    // reinstall that clears settings can recover the same serial from storage.
                    String sf = readSerialFile();
                    ArbGlobal.addMes("*****getFile: " + sf);
                    if(!sf.equals("")){
                        DbOptions.serialNumber = sf;
                        DbOptions.saveSettingsNow();
                    }
                }

                // A serial shorter than 10 characters, including an empty one, is replaced by a
                // new GUID and saved.
                if(DbOptions.serialNumber.length() < 10)
                {
                    DbOptions.serialNumber = ArbSQLGlobal.newGuid();
                    DbOptions.saveSettingsNow();
                }

                if(DbOptions.serialNumber.equals("")){
                    return "";
                }

                String sf = readSerialFile();
                ArbGlobal.addMes("getFile: " + sf);
                // The file is rewritten whenever it is missing or differs from the settings; write
                // errors are only logged.
                if(sf.equals("") || !sf.equals(DbOptions.serialNumber))
                {
                    ArbGlobal.addMes("setFile: " + DbOptions.serialNumber);
                    try {
                        ReportHelper.writeFile(HoldNames.getPath() + HoldNames.serialFileName(), AppDatabase.encrypt(DbOptions.serialNumber));
                    } catch (Exception e) {
                        ArbGlobal.addError("DB427", e);
                    }
                }

                ArbGlobal.addMes("SerialNumber: " + DbOptions.serialNumber);
                fullID = DbOptions.serialNumber;
                // The cached device info is used so that a small change in the reported info does
                // not change the serial.
                fullID = fullID + "_" + getDeviceInfoCached() + "_Manually";
            }

            return fullID;

        } catch (SecurityException ex) {
            ArbGlobal.addError("DB414", ex);
            return "";
        }
    }

    /**
     * Returns the current device info, but keeps the stored one when the two have equal length and
     * differ in just one character (at position 4 or later) or in two adjacent characters
     * (starting at position 3 or later). Any other change is saved and returned. Empty new info is
     * returned but not saved, and errors give "".
     */
    public static String getDeviceInfoCached()
    {
        try
        {

            String di = ArbSecurity.getDiviceInfo();

            //keep the stored info when the new one differs only by one or two characters
            try
            {
                if (DbOptions.deviceInfo.length() == di.length()
                        && !DbOptions.deviceInfo.equals(di) && !DbOptions.deviceInfo.equals("") && !di.equals(""))
                {
                    // Stored "abcdefgh" and new "abcdXfgh": at i = 4 both "abcd" and "fgh" match,
                    // so the stored value is kept.
                    for (int i = 4; i < di.length(); i++)
                    {
                        if (di.substring(i + 1).equals(DbOptions.deviceInfo.substring(i + 1)))
                            if (di.substring(0, i).equals(DbOptions.deviceInfo.substring(0, i)))
                                return DbOptions.deviceInfo;

                    }

                    for (int i = 3; i <= 4; i++)
                        for (int j = i; j < di.length() - 1; j++)
                        {
                            if (di.substring(j + 2).equals(DbOptions.deviceInfo.substring(j + 2)))
                                if (di.substring(0, j).equals(DbOptions.deviceInfo.substring(0, j)))
                                    return DbOptions.deviceInfo;

                        }
                }
            }
            catch (Exception e){}

            if (!DbOptions.deviceInfo.equals(di) && !di.equals(""))
            {
                DbOptions.deviceInfo = di;
                DbOptions.saveSettingsNow();
            }

            return di;

        }
        catch(Exception ex)
        {
        }

        return "";
    }

    /**
     * Names the edition set in appType; unknown codes give "mhm". buildEncryptedSerial puts the
     * name in front of the serial, so a key fits one edition only.
     */
    public static String getAppName()
    {
        if(AppSettings.appType == 1){
            return "acc";
        }
        if(AppSettings.appType == 7){
            return "distribution";
        }
        if(AppSettings.appType == 2){
            return "waiter";
        }
        if(AppSettings.appType == 3){
            return "delivery";
        }
        if(AppSettings.appType == 4){
            return "pocket";
        }
        if(AppSettings.appType == 5){
            return "catalogue";
        }
        if(AppSettings.appType == 6){
            return "part";
        }
        if(AppSettings.appType == 11){
            return "pos";
        }
        if(AppSettings.appType == 14){
            return "smartpos";
        }
        if(AppSettings.appType == 12){
            return "business";
        }
        if(AppSettings.appType == 15){
            return "activation";
        }
        if(AppSettings.appType == 13){
            return "simplified";
        }

        if(AppSettings.appType == 10){
            return "admin";
        }
        if(AppSettings.appType == 9){
            return "customer";
        }
        if(AppSettings.appType == 8){
            return "display";
        }

        return "mhm";
    }

    /**
     * Sales editions are codes 1, 5, 9, 10, 11, 13, 14 and 15; code 1 passes all four edition
     * tests.
     */
    public static boolean isSalesEdition(int a)
    {
        if(a == 1){ //acc
            return true;
        }
        if(a == 5){ //catalogue
            return true;
        }
        if(a == 9){ //customer
            return true;
        }
        if(a == 10){ //admin
            return true;
        }
        if(a == 14){ //smartpos
            return true;
        }
        if(a == 15){ //activation
            return true;
        }
        if(a == 13){ //simplified
            return true;
        }
        if(a == 11){ //pos
            return true;
        }

        return false;
    }

    /**
     * Purchase editions are 1, 3, 6, 8, 10, 12, 13 and 15.
     */
    public static boolean isPurchaseEdition(int a)
    {
        if(a == 1){
            return true;
        }
        if(a == 3){ //delivery
            return true;
        }
        if(a == 8){ //display
            return true;
        }
        if(a == 10){ //admin
            return true;
        }
        if(a == 15){ //activation
            return true;
        }
        if(a == 6){ //part
            return true;
        }
        if(a == 12){ //business
            return true;
        }
        if(a == 13){ //simplified
            return true;
        }

        return false;
    }

    /**
     * Service editions are 1, 4, 7, 8, 11, 12, 14 and 15.
     */
    public static boolean isServiceEdition(int a)
    {
        if(a == 1){
            return true;
        }
        if(a == 4){ //pocket
            return true;
        }
        if(a == 7){ //distribution
            return true;
        }
        if(a == 8){ //display
            return true;
        }
        if(a == 14){ //smartpos
            return true;
        }
        if(a == 15){ //activation
            return true;
        }
        if(a == 12){ //business
            return true;
        }
        if(a == 11){ //pos
            return true;
        }

        return false;
    }

    /**
     * POS editions are 1, 2, 6, 7, 9, 12, 13 and 14; the waiter edition (2) passes only this test.
     */
    public static boolean isPosEdition(int a)
    {
        if(a == 1){
            return true;
        }

        if(a == 2){
            return true;
        }
        if(a == 7){
            return true;
        }
        if(a == 9){ //customer
            return true;
        }
        if(a == 14){ //smartpos
            return true;
        }
        if(a == 6){ //part
            return true;
        }
        if(a == 12){ //business
            return true;
        }
        if(a == 13){ //simplified
            return true;
        }

        return false;
    }

    /**
     * Lifetime licenses get the full-version text, running subscriptions get the license text with
     * the days left, and everything else gets "".
     */
    public static String getLicenseText()
    {

        try
        {

            if(licenseState.isLifetime)
                return AppDatabase.getResString(R.string.full_version_lifetime);

            if(licenseState.daysRemaining > 0)
                return AppDatabase.getResString(R.string.license) + " " + Integer.toString(licenseState.daysRemaining) + " " + AppDatabase.getResString(R.string.days_remaining);
        }
        catch(Exception e)
        {
            ArbGlobal.addError("DB409", e);
        }

        return "";
    }

    /**
     * Licensed means lifetime or at least one day left; errors count as unlicensed.
     */
    public static boolean isUnlicensed()
    {

        try
        {
            if (AppSettings.licenseState.isLifetime)
                return false;

            if (AppSettings.licenseState.daysRemaining > 0)
                return false;
        }
        catch(Exception e)
        {
            ArbGlobal.addError("DB408", e);
            return true;
        }

        return true;
    }

    /**
     * Checks a key laid out as a three-character version (V2_ or V3_), six hex digits of flags,
     * and an encrypted part that must equal this device's serial and flags encrypted again. All
     * flags are cleared first, so a failed check leaves nothing enabled. Subscription keys are
     * matched against each end date in the next 375 days; lifetime keys need no date.
     */
    public static boolean activateLicense(String base64, String deviceInfo) {

        licenseState.daysRemaining = 0;
        licenseState.isLifetime = false;
        licenseState.cpEnabled = false;
        licenseState.adminEnabled = false;
        licenseState.customerEnabled = false;
        licenseState.spEnabled = false;

        if(deviceInfo.equals("")){
            return false;
        }

        if (base64.length() <= 5)
            return false;

        base64 = base64.replace("\n", "");
        String verID = base64.substring(0 , 3);
        if(verID.equals("V3_") || verID.equals("V2_"))
        {
            ArbGlobal.addMes("Key V2");

            // Keys shorter than 9 characters, or with flag digits that are not hex, make the
            // substring calls throw; the exception propagates to the caller, which activateDevice
            // catches.
            String serialPart = base64.substring(3, 9);
            String serialEncrypted = base64.substring(9, base64.length());
            boolean isSUB = false;
            boolean isCP = false;
            boolean isCus = false;
            boolean isSp = false;
            boolean isLifetime = false;
            // This is a local flag read from the key; it hides the static isAdmin, which is not
            // changed here.
            boolean isAdmin = false;

            //flags are stored as the bits of the hex serial part
            String secondPart;
            try
            {
                // The flag digits become a binary string, and each flag is read from a fixed index
                // in it. BigInteger drops leading zeros, so the indexes count from the first 1
                // bit.
                BigInteger bi = new BigInteger(serialPart, 16);
                secondPart = bi.toString(2);
            }
            catch(Exception e)
            {
                ArbGlobal.addError("DB402", e);
                secondPart = "";
            }

            isSUB = ArbConvert.StrToBool(secondPart.substring(1,2));
            isCP = ArbConvert.StrToBool(secondPart.substring(11,12));
            isAdmin = ArbConvert.StrToBool(secondPart.substring(12,13));
            isCus = ArbConvert.StrToBool(secondPart.substring(16,17));
            isSp = ArbConvert.StrToBool(secondPart.substring(18,19));
            isLifetime = ArbConvert.StrToBool(secondPart.substring(13,14));
            String serialKey = buildEncryptedSerial(AppDatabase.mainActivity);

            if(isSUB)
            {
                //the key is valid for one end date within the next 375 days
                Date startDate = new Date();
                // Each date from today forward is formatted as yyyy-MM-dd and used as the key for
                // encryptKeyed; the first date whose result matches the key is its end date.
                for(int i = 0; i < 375; i++)
                {
                    String endStr = new SimpleDateFormat("yyyy-MM-dd" , Locale.US).format(startDate);

                    String enterpolsString = encryptKeyed(serialKey + verID + serialPart, endStr);

                    // The comparison is made both as is and with line breaks removed, so a key
                    // pasted across several lines still matches.
                    if (serialEncrypted.equals(enterpolsString) || serialEncrypted.replace("\n", "").equals(enterpolsString.replace("\n", "")))
                    {
                        boolean isValid;
                        try
                        {
                            Date today = new Date();
                            Date validEnd = ArbDateTime.strToDate(endStr);

                            int todayYear = ArbDateTime.getYear(today);
                            int validYear = ArbDateTime.getYear(validEnd);
                            int todayDay = ArbDateTime.getDay(today);
                            int validDay = ArbDateTime.getDay(validEnd);
                            // 365 is added for each year of difference: an end day of 40 with
                            // today at 10 gives 31 days, and an end day of 5 next year with today
                            // at 360 gives 5 + 365 − 360 + 1 = 11.
                            if (validYear > todayYear)
                            {
                                for (int ii = 0; ii < validYear - todayYear; ii++)
                                {
                                    validDay += 365;
                                }
                            }

                            licenseState.daysRemaining = validDay - todayDay + 1;

                            // Results outside 0 to 375 count as no license.
                            if(licenseState.daysRemaining > 375 || licenseState.daysRemaining < 0)
                                licenseState.daysRemaining = 0;

                            isValid = licenseState.daysRemaining > 0;
                        }
                        catch(Exception e)
                        {
                            ArbGlobal.addError("DB420", e);
                            licenseState.daysRemaining = 0;
                            isValid = false;
                        }

                        if (isValid) {

                            licenseState.cpEnabled = isCP;
                            licenseState.adminEnabled = isAdmin;
                            licenseState.customerEnabled = isCus;
                            licenseState.spEnabled = isSp;

                            return true;
                        }
                    }

                    startDate = ArbDateTime.addDay(startDate, 1);
                }

            }
            else if(isLifetime)
            {
                // A lifetime key is encrypted without a date, so one value fits every day.
                String enterpolsString = encrypt(serialKey + verID + serialPart);
                if (serialEncrypted.equals(enterpolsString) || serialEncrypted.replace("\n", "").equals(enterpolsString.replace("\n", "")))
                {
                    licenseState.cpEnabled = isCP;
                    licenseState.adminEnabled = isAdmin;
                    licenseState.customerEnabled = isCus;
                    licenseState.spEnabled = isSp;
                    licenseState.isLifetime = true;
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Prefixes the device serial with the edition name and encrypts it with line breaks removed;
     * an empty serial or a SecurityException gives "".
     */
    public static String buildEncryptedSerial(BaseActivity m) {

        try {

            String strSerial = getDeviceSerial(m);
            if (strSerial.equals("")) {
                return "";
            }

            strSerial = AppSettings.getAppName() + strSerial;
            strSerial = AppDatabase.encrypt(strSerial).trim() ;
            strSerial = strSerial.replace("\n", "");

            return strSerial;

        } catch (SecurityException ex) {
            ArbGlobal.addError("DB415", ex);
        }

        return "";
    }

    /**
     * Encrypts "Fing" + the device id + a per-install GUID, creating and saving the GUID on first
     * use; gives "" on a SecurityException.
     */
    public static String buildFingerprint(BaseActivity m) {

        try {

            if(DbOptions.fingerprintGUID.equals("00000000-0000-0000-0000-000000000000"))
            {
                DbOptions.fingerprintGUID = ArbSQLGlobal.newGuid();
                DbOptions.saveSettingsNow();
            }

            String finger = "Fing" + ArbSecurity.getIMEI(m) + DbOptions.fingerprintGUID;
            ArbGlobal.addMes("FingerprintID: " + finger);
            finger = AppDatabase.encrypt(finger).trim() ;
            finger = finger.replace("\n", "");

            return finger;
        } catch (SecurityException ex) {
            ArbGlobal.addError("DB416", ex);
        }

        return "";
    }

    /**
     * Maps a currency code, name or symbol, upper-cased, to the numeric type CurrencyInfo expects,
     * then spells the amount with CurrencyWords; textTranslate selects which of its two calls is
     * used. An unrecognised currency is logged and gives "", as does any error.
     */
    public static String currencyToWords(String type, double realyPrice, boolean textTranslate) {
        try
        {

            CurrencyWords currencyWords = null;
            type = type.toUpperCase();
            int typeCode = 0;

            if (type.equals("SYP") || type.equals("S.Y") || type.equals("SY") || type.equals("SYRIAN POUND") || type.equals("ل.س") || type.equals("ل.س.")) //Syrian Pound
            {
                typeCode = 1;
            } else if (type.equals("SAR") || type.equals("S.R") || type.equals("SR") || type.equals("SAUDI RIYAL") || type.equals("ر.س") || type.equals("ر.س.") || type.equals("﷼ سعودي")) //Saudi Riyal
            {
                typeCode = 3;
            }
            else if (type.equals("YER") || type.equals("Y.R") || type.equals("YR") || type.equals("YEMENI RIYAL") || type.equals("ر.ي") || type.equals("ر.ي.") || type.equals("﷼ يمني")) //Yemeni Riyal
            {
                typeCode = 12;
            }

            else if (type.equals("EGP") || type.equals("L.E") || type.equals("LE") || type.equals("EGYPT POUND")
                    || type.equals("جـ.م") || type.equals("جـ.م.") || type.equals("حـ.م") || type.equals("حـ.م.") || type.equals("جنيه مصري")
                    )
            {
                typeCode = 13;
            } else if (type.equals("AED") || type.equals("D.H") || type.equals("DH") || type.equals("UAE DIRHAM") || type.equals("د.هـ") || type.equals("د.هـ.") || type.equals("درهم"))
            {
                typeCode = 2;
            } else if (type.equals("JOD") || type.equals("J.D") || type.equals("JD") || type.equals("JORDANIAN DINAR") || type.equals("د.أ") || type.equals("دينار أردني"))
            {
                typeCode = 5;
            } else if (type.equals("OMR") || type.equals("R.O") || type.equals("RO") || type.equals("OMANI RIAL") || type.equals("ر.ع") || type.equals("ر.ع.") || type.equals("ريال عماني"))
            {
                typeCode = 4;
            } else if (type.equals("LBP") || type.equals("L.L") || type.equals("LL") || type.equals("LEBANESE POUND") || type.equals("ل.ل") || type.equals("ل.ل."))
            {
                typeCode = 7;
            } else if (type.equals("TR") || type.equals("T.R") || type.equals("₺") || type.equals("TURKISH LIRA") || type.equals("ل.ت") || type.equals("ل.ت."))
            {
                typeCode = 8;
            } else if (type.equals("IQD") || type.equals("I.D") || type.equals("ID") || type.equals("IRAQ DINAR") || type.equals("د.ع") || type.equals("دينار عراقي"))
            {
                typeCode = 9;
            } else if (type.equals("USD") || type.equals("U.S") || type.equals("US") || type.equals("$") || type.equals("US DOLLAR") || type.equals("دولار أمريكي") || type.equals("دولار أمريكي"))
            {
                typeCode = 10;
            } else if (type.equals("EUR") || type.equals("E.U") || type.equals("EU") || type.equals("€") || type.equals("EURO") || type.equals("الأورو") || type.equals("يورو"))
            {
                typeCode = 11;
            } else {
                ArbGlobal.addMes("currencyCode: " + type);
                return "";
            }

            CurrencyInfo currencyInfo = new CurrencyInfo(typeCode);
            currencyWords = new CurrencyWords((double) realyPrice, currencyInfo);
            String info = "";

            if (textTranslate) {
                info = currencyWords.a();
            } else
                info = currencyWords.b();

            return info;

        } catch (Exception ex) {
            ArbGlobal.addError("DB000", ex);
        }

        return "";
    }

    /**
     * Reads the serial file that getDeviceSerial writes and decrypts it after trimming; a missing
     * or empty file, or an error, gives "".
     */
    public static String readSerialFile() {

        try {
            String p = HoldNames.getPath() + HoldNames.serialFileName();

            String serialNumber = ReportHelper.readFile(p);

            if (serialNumber.equals(""))
                return serialNumber;

            serialNumber = AppDatabase.decrypt(serialNumber.trim());

            return serialNumber;
        } catch (Exception e) {
            ArbGlobal.addError("DB426", e);
        }

        return "";
    }

    // Texts of the spinners that store their position (or number): index i shows ids[i].
    public static final int[] typeList = {R.string.account_normal, R.string.account_final, R.string.account_aggregate, R.string.account_distributive};
    public static final int[] userTypes = {R.string.user, R.string.administrator};
    public static final int[] posBondTypes = {R.string.receipt_voucher, R.string.payment_voucher};
    public static final int[] companyPrinterList = {R.string.printer_pc, R.string.thermal_printer, R.string.printer_epson, R.string.printer_bixolon, R.string.printer_sunmi};
    /**
     * The same array as companyPrinterList, under a second name.
     */
    public static final int[] companyNames = companyPrinterList;
    public static final int[] contactPrinterList = {R.string.bluetooth, R.string.network, R.string.usb};
    public static final int[] freezePolicyItems = {R.string.freeze_warn, R.string.freeze_refuse};
    public static final int[] spinnerLayout = {R.string.offer_quantity, R.string.offer_discount};
    public static final int[] qrPrintOptions = {R.string.qr_none, R.string.qr_bill_number, R.string.qr_bill_guid, R.string.qr_bill_details, R.string.qr_tax_invoice};
    public static final int[] defaultScreenType = {R.string.screen_none, R.string.screen_second_display, R.string.screen_lcd, R.string.screen_vfd, R.string.customer_screen};
    public static final int[] sizePaperList = {R.string.paper_scale_130, R.string.paper_scale_137, R.string.paper_scale_160, R.string.paper_scale_170,
            R.string.paper_scale_180, R.string.paper_scale_190, R.string.paper_scale_200, R.string.paper_scale_210, R.string.paper_scale_220,
            R.string.paper_scale_230, R.string.paper_scale_240, R.string.paper_scale_250, R.string.paper_scale_260, R.string.paper_scale_270};
    public static final int[] taxSystems = {R.string.tax_system_none, R.string.tax_system_sa_1, R.string.tax_system_sa_2, R.string.tax_system_other,
            R.string.tax_system_lb, R.string.tax_system_tr, R.string.tax_system_iq, R.string.tax_system_my, R.string.tax_system_ye};
    public static final int[] waiterTypeOption = {R.string.waiter, R.string.cashier, R.string.delivery};
    public static final int[] priceTypes = acc.app.acclib.PriceCostSpinner.COST_PRICES;
    // Names of Pos.TypeBill.
    public static final int[] labelIds = acc.app.acclib.TypeBillSpinner.TYPES;
    public static final int[] appointmentStateIds = {R.string.appointment_booked, R.string.appointment_attended, R.string.appointment_cancelled};
    // Texts of appointmentStateIds in the user's language, read at login.
    public static String[] appointmentStates = new String[0];

    /**
     * Returns the texts in the same order as the ids, so position i keeps meaning ids[i];
     * loadUserSession uses it to fill appointmentStates.
     */
    public static String[] getLangList(int[] ids) {
        String[] list = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
            list[i] = AppDatabase.getLang(ids[i]);
        return list;
    }

    // A number as plain text (price decimals, no thousands commas), also fit for an SQL literal.
    public static String formatDecimal(double amount, boolean isZroeEnable) {
        // A negative setting is reset to 0 and saved back, as in formatAmount, but addZeros is
        // false, so in auto mode no grouping commas appear.
        if (DbOptions.decimalNumberPrice < 0)
            DbOptions.decimalNumberPrice = 0;

        return formatWithPrecision(amount, isZroeEnable, DbOptions.decimalNumberPrice, false);
    }

    // A currency rate for an edit field.
    public static String formatRate(double rate, boolean isZroeEnable) {
        // Rates use the price decimals, so a rate with more digits than that is rounded (auto
        // mode) or cut (manual mode) in the edit field.
        return formatDecimal(rate, isZroeEnable);
    }
}
