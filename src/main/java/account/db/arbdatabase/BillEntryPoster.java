/*
 * Builds the journal entry for one bill and writes it as that entry's items. postBill reads the
 * bill row and its pattern into instance fields, resolves each account's cost center, loads the
 * bill's items, and calls postEntries. postEntries turns totals and items into pairs of opposite
 * lines through addLine, which appends to the shared lines buffer. postBill then deletes the
 * entry's old items, writes the buffer with debits first and credits second, and shows a message
 * when the written entry does not sum to zero. All of this state lives on the instance and is
 * never cleared, so lines from an earlier call on the same instance stay in the buffer.
 */
package account.db.arbdatabase;

import app.main.AppSettings;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;
import com.taldavik.menu.R;

public final class BillEntryPoster {
    /**
     * Static, so constructing any instance replaces the connection that every instance reads bills
     * and items through and writes entry items to.
     */
    public static ArbDbSQL db;
    /**
     * The entry whose items are replaced. postEntries adds nothing while this is still the zero
     * GUID.
     */
    public String entryGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * Counter account for most lines. When the customer cash entry applies, postBill swaps in the
     * customer's own account and keeps the bill's account in billCustAccGuid.
     */
    public String custAccGuid = "00000000-0000-0000-0000-000000000000";
    public String currencyGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * Copied with currencyGuid into every line that addLine builds.
     */
    public double currencyVal = 1.0;
    public String billNotes = "";
    /**
     * PayType from the bill. Values 0, 2, 3, 4 and 5 allow the customer cash entry, and value 1
     * blanks the notes on the customer lines of the items.
     */
    public int payType = 0;
    public double totalDisc = 0.0;
    public double totalExtra = 0.0;
    public double totalTax = 0.0;
    public double payCash = 0.0;
    public double payBank = 0.0;
    public int itemCount = 0;
    /**
     * Passed to addLine as invert, so true puts the first line of each pair on the credit side and
     * its partner, passed !isInput, on the debit side.
     */
    public boolean isInput = true;
    /**
     * These four pattern flags choose which groups of cost fields the bill's own CostGUID
     * overrides in postBill.
     */
    public boolean isCostBelongsItems = false;
    public boolean isCostBelongsCustomer = false;
    public boolean isCostBelongsAccTotal = false;
    public boolean isCostBelongsAccTotalContra = false;
    public boolean isIncludeCustCashEntry = false;
    /**
     * Keeps the bill's CustAccGUID after custAccGuid is switched to the customer's account.
     */
    public String billCustAccGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * Taken from the pattern only while it is still the zero GUID, so a value set before postBill
     * survives it.
     */
    public String defaultCashAccGuid = "00000000-0000-0000-0000-000000000000";
    public String cashAccGuid = "00000000-0000-0000-0000-000000000000";
    public String billAccGuid = "00000000-0000-0000-0000-000000000000";
    public String discAccGuid = "00000000-0000-0000-0000-000000000000";
    public String extraAccGuid = "00000000-0000-0000-0000-000000000000";
    public String discItemAccGuid = "00000000-0000-0000-0000-000000000000";
    public String extraItemAccGuid = "00000000-0000-0000-0000-000000000000";
    public String taxAccGuid = "00000000-0000-0000-0000-000000000000";
    public String vatAccGuid = "00000000-0000-0000-0000-000000000000";
    public String bonusAccGuid = "00000000-0000-0000-0000-000000000000";
    public String bonusContraAccGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * One cost center per account field, filled from AppSettings.getCostCenterForAccount in
     * postBill and then possibly replaced by billCostGuid.
     */
    public String billCustAccCost = "00000000-0000-0000-0000-000000000000";
    public String cashAccCost = "00000000-0000-0000-0000-000000000000";
    public String billAccCost = "00000000-0000-0000-0000-000000000000";
    public String discAccCost = "00000000-0000-0000-0000-000000000000";
    public String extraAccCost = "00000000-0000-0000-0000-000000000000";
    public String discItemAccCost = "00000000-0000-0000-0000-000000000000";
    public String extraItemAccCost = "00000000-0000-0000-0000-000000000000";
    public String taxAccCost = "00000000-0000-0000-0000-000000000000";
    public String vatAccCost = "00000000-0000-0000-0000-000000000000";
    public String bonusAccCost = "00000000-0000-0000-0000-000000000000";
    public String bonusContraAccCost = "00000000-0000-0000-0000-000000000000";
    public String bankAccGuid = "00000000-0000-0000-0000-000000000000";
    public String cardAccGuid = "00000000-0000-0000-0000-000000000000";
    public String giftAccGuid = "00000000-0000-0000-0000-000000000000";
    public String paypalAccGuid = "00000000-0000-0000-0000-000000000000";
    public String billCostGuid = "00000000-0000-0000-0000-000000000000";
    public String custAccCost = "00000000-0000-0000-0000-000000000000";
    public String bankAccCost = "00000000-0000-0000-0000-000000000000";
    /**
     * Cost center for the customer-side partner line of the total-level pairs. It starts equal to
     * custAccCost and takes billCostGuid when isCostBelongsAccTotalContra is set.
     */
    public String contraCost = "00000000-0000-0000-0000-000000000000";
    /**
     * Bonus amounts are computed for items only when this is nonzero.
     */
    public int defBonusPrice = 0;

    /**
     * One entry item held in memory until postBill writes it. addLine fills only one of debit and
     * credit.
     */
    public final class JournalLine {
        public String accountGuid;
        public String contraAccGuid;
        public double debit;
        public double credit;
        public String costGuid;
        public String currencyGuid;
        public double currencyVal;
        public String notes;
    }

    /**
     * Fixed capacity. A bill producing more than 10000 lines makes addLine throw
     * ArrayIndexOutOfBoundsException.
     */
    public final JournalLine[] lines = new JournalLine[10000];
    /**
     * Index of the last filled slot, with -1 meaning empty. Every loop over the buffer therefore
     * runs to <= lineCount.
     */
    public int lineCount = -1;
    /**
     * One-entry cache for addLine's account-type lookup. It is only consulted while
     * typedAccountsEnabled is true.
     */
    public String lastAccountGuid = "00000000-0000-0000-0000-000000000000";
    public boolean typedAccountsEnabled = false;
    public int lastAccountType = 1;

    /**
     * Stores s in the static db, which every instance shares.
     */
    public BillEntryPoster(ArbDbSQL s) {
        db = s;
    }

    // Accounts of type 4 are split into their sub-accounts by rate.
    public final void addLine(String accountGuid, String contraAccGuid, double debit, String costCenter, String notes, boolean invert) throws Exception {
        // With typed accounts off every account counts as type 1, so no query is made. With them
        // on, a call for the same account as the previous call reuses the cached type, so runs of
        // lines on one account cost one query.
        int accountType;
        if (this.typedAccountsEnabled) {
            if (this.lastAccountGuid.equals(accountGuid)) {
                accountType = this.lastAccountType;
            } else {
                accountType = AppGlobals.getDb().getValueInt("Accounts", "Type", "GUID = '" + accountGuid + "'", 1);
                this.lastAccountGuid = accountGuid;
                this.lastAccountType = accountType;
            }
        }
        else {
            accountType = 1;
        }

        // invert false puts the amount on the debit side and true puts it on the credit side.
        int swap = invert ? 2 : 1;
        // A zero or negative amount adds no line. Callers that may hold negative values flip the
        // sign themselves first, as the VAT and customer-offset steps do.
        if (debit <= 0) return;

        double debitValue;
        double creditValue;
        if (swap == 2) {
            debitValue = 0;
            creditValue = debit;
        } else {
            debitValue = debit;
            creditValue = 0;
        }
        final JournalLine[] entries = lines;

        // Each AccountItems row under the parent gets Rate percent of the amount. For example, a
        // debit of 200 with rates 60 and 40 gives debit lines of 120 and 80. Rates that do not
        // total 100 leave the difference unposted, and the balance check in postBill reports it.
        if (accountType == 4) {
            String sql = " select Accounts.GUID, Accounts.Name, AccountItems.Rate, Accounts.IsForceCostCenter, Accounts.CostGUID from AccountItems " +
                    " inner join Accounts on Accounts.GUID = AccountItems.AccountGUID " +
                    " where AccountItems.ParentGUID = '" + accountGuid + "'";

            ArbDbCursor cursor = AppGlobals.getDb().rawQuery(sql);
            try {
                cursor.moveToFirst();
                cursor.getCountRow();
                while (!cursor.isAfterLast()) {
                    String itemGuid = cursor.getGuid("GUID");
                    cursor.getStr("Name");
                    double itemDebit = cursor.getDouble("Rate") * debitValue / 100.0;
                    double itemCredit = cursor.getDouble("Rate") * creditValue / 100.0;
                    String itemCostCenter;
                    // A sub-account's own CostGUID replaces the caller's cost center only when the
                    // account forces it and that GUID is not zero.
                    if (cursor.getBool("IsForceCostCenter") && !cursor.getGuid("CostGUID").equals("00000000-0000-0000-0000-000000000000")) {
                        itemCostCenter = cursor.getGuid("CostGUID");
                    } else {
                        itemCostCenter = costCenter;
                    }

                    // Pre-increment, so the first line goes to slot 0 when lineCount starts at -1.
                    int lineIdx = ++lineCount;
                    entries[lineIdx] = new JournalLine();
                    entries[lineIdx].accountGuid = itemGuid;
                    entries[lineIdx].contraAccGuid = contraAccGuid;
                    entries[lineIdx].debit = itemDebit;
                    entries[lineIdx].credit = itemCredit;
                    entries[lineIdx].costGuid = itemCostCenter;
                    entries[lineIdx].currencyGuid = currencyGuid;
                    entries[lineIdx].currencyVal = currencyVal;
                    entries[lineIdx].notes = notes;
                    cursor.moveToNext();
                }
            } finally {
                // Closed in finally, so a failing read still releases the cursor.
                cursor.close();
            }
        } else {
            // Every type other than 4 gets exactly one line carrying the caller's cost center.
            final int lineIdx = ++lineCount;
            entries[lineIdx] = new JournalLine();
            entries[lineIdx].accountGuid = accountGuid;
            entries[lineIdx].contraAccGuid = contraAccGuid;
            entries[lineIdx].debit = debitValue;
            entries[lineIdx].credit = creditValue;
            entries[lineIdx].costGuid = costCenter;
            entries[lineIdx].currencyGuid = currencyGuid;
            entries[lineIdx].currencyVal = currencyVal;
            entries[lineIdx].notes = notes;
        }
    }

    /**
     * Order matters here: pattern accounts and cost centers must be settled before postEntries
     * reads them. postEntries must finish filling the buffer before the old items are deleted, so
     * a thrown missing-account error leaves the previous entry items in place.
     */
    public final void postBill(String billGuid) throws Exception {
        String date;
        String dateTime;
        String customerGuid;
        String patternGuid;
        String billQuery = " select Date, DateTime, Number, CustGUID, CostGUID, EntryGUID, BillsPatternsGUID, CustAccGUID, PayType, Total, Disc, Extra, Tax, PayCash, PayBank, CurrencyGUID, CurrencyVal from Bills where GUID = '" + billGuid + "' ";
        ArbDbCursor cursor = null;
        try {
            cursor = db.rawQuery(billQuery);
            cursor.moveToFirst();
            // If no bill row is found, dates are empty and customer and pattern are the zero GUID.
            // entryGuid keeps whatever value it already had.
            if (!cursor.isAfterLast()) {
                date = cursor.getDate("Date");
                dateTime = cursor.getDateTime("DateTime");
                customerGuid = cursor.getGuid("CustGUID");
                entryGuid = cursor.getGuid("EntryGUID");
                custAccGuid = cursor.getGuid("CustAccGUID");
                patternGuid = cursor.getGuid("BillsPatternsGUID");
                payType = cursor.getInt("PayType");
                cursor.getDouble("Total");
                totalDisc = cursor.getDouble("Disc");
                totalExtra = cursor.getDouble("Extra");
                totalTax = cursor.getDouble("Tax");
                payCash = cursor.getDouble("PayCash");
                payBank = cursor.getDouble("PayBank");
                currencyGuid = cursor.getGuid("CurrencyGUID");
                currencyVal = cursor.getDouble("CurrencyVal");
                billCostGuid = cursor.getGuid("CostGUID");
            } else {
                date = "";
                dateTime = "";
                customerGuid = "00000000-0000-0000-0000-000000000000";
                patternGuid = "00000000-0000-0000-0000-000000000000";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // An exception anywhere in the pattern load or the cost lookups is logged as DB145, and
        // posting continues with the fields that were set before the failure.
        try {
            String sql = " select * from BillsPatterns where GUID = '" + patternGuid + "' ";
            ArbDbCursor patternCursor = null;
            try {
                patternCursor = AppGlobals.getDb().rawQuery(sql);
                patternCursor.moveToFirst();
                if (!patternCursor.isAfterLast()) {
                    isInput = patternCursor.getBool("IsInput");
                    patternCursor.getBool("IsAutoEntry");
                    patternCursor.getBool("IsNotGenerateEntry");
                    isCostBelongsItems = patternCursor.getBool("IsCostBelongsItems");
                    isCostBelongsCustomer = patternCursor.getBool("IsCostBelongsCustomer");
                    isCostBelongsAccTotal = patternCursor.getBool("IsCostBelongsAccTotal");
                    isCostBelongsAccTotalContra = patternCursor.getBool("IsCostBelongsAccTotalContra");

                    if (defaultCashAccGuid.equals("00000000-0000-0000-0000-000000000000")) {
                        defaultCashAccGuid = patternCursor.getGuid("DefCashAccGUID");
                    }

                    // Unlike defaultCashAccGuid, cashAccGuid and the other account fields are
                    // always overwritten from the pattern row.
                    cashAccGuid = patternCursor.getGuid("DefCashAccGUID");
                    billAccGuid = patternCursor.getGuid("DefBillAccGUID");
                    discAccGuid = patternCursor.getGuid("DefDiscAccGUID");
                    extraAccGuid = patternCursor.getGuid("DefExtraAccGUID");
                    discItemAccGuid = patternCursor.getGuid("DefDiscItemAccGUID");
                    extraItemAccGuid = patternCursor.getGuid("DefExtraItemAccGUID");
                    taxAccGuid = patternCursor.getGuid("DefTaxAccGUID");
                    vatAccGuid = patternCursor.getGuid("DefVatAccGUID");
                    patternCursor.getGuid("DefStoreGUID");
                    bonusAccGuid = patternCursor.getGuid("DefBonusAccGUID");
                    bankAccGuid = patternCursor.getGuid("DefBankAccGUID");
                    cardAccGuid = patternCursor.getGuid("DefCardAccGUID");
                    giftAccGuid = patternCursor.getGuid("DefGiftAccGUID");
                    paypalAccGuid = patternCursor.getGuid("DefPaypalAccGUID");
                    bonusContraAccGuid = patternCursor.getGuid("DefBonusContraAccGUID");
                    patternCursor.getInt("Type");
                    defBonusPrice = patternCursor.getInt("DefBonusPrice");
                    isIncludeCustCashEntry = patternCursor.getBool("IsIncludeCustCashEntry");
                }
            } finally {
                if (patternCursor != null) {
                    patternCursor.close();
                }
            }

            // Item-level discount and extra accounts fall back to the bill-level ones when the
            // pattern leaves them at the zero GUID.
            if (discItemAccGuid.equals("00000000-0000-0000-0000-000000000000")) {
                discItemAccGuid = discAccGuid;
            }
            if (extraItemAccGuid.equals("00000000-0000-0000-0000-000000000000")) {
                extraItemAccGuid = extraAccGuid;
            }

            AppSettings.getCostCenterForAccount(defaultCashAccGuid);
            // Each cost field receives whatever the settings lookup returns for its account.
            cashAccCost = AppSettings.getCostCenterForAccount(cashAccGuid);
            billAccCost = AppSettings.getCostCenterForAccount(billAccGuid);
            discAccCost = AppSettings.getCostCenterForAccount(discAccGuid);
            extraAccCost = AppSettings.getCostCenterForAccount(extraAccGuid);
            discItemAccCost = AppSettings.getCostCenterForAccount(discItemAccGuid);
            extraItemAccCost = AppSettings.getCostCenterForAccount(extraItemAccGuid);
            taxAccCost = AppSettings.getCostCenterForAccount(taxAccGuid);
            vatAccCost = AppSettings.getCostCenterForAccount(vatAccGuid);
            bonusAccCost = AppSettings.getCostCenterForAccount(bonusAccGuid);
            bankAccCost = AppSettings.getCostCenterForAccount(bankAccGuid);
            AppSettings.getCostCenterForAccount(cardAccGuid);
            AppSettings.getCostCenterForAccount(giftAccGuid);
            AppSettings.getCostCenterForAccount(paypalAccGuid);
            bonusContraAccCost = AppSettings.getCostCenterForAccount(bonusContraAccGuid);

            // True only when at least one account has Type 4. Otherwise addLine never queries
            // account types.
            typedAccountsEnabled
                    = (AppGlobals.getDb().getCount("Accounts", "Type = 4") > 0);
        } catch (Exception e) {
            ArbGlobal.addError("DB145", e);
        }

        if (isIncludeCustCashEntry) {
            // The customer entry is kept only for these pay types and when the bill has a
            // customer. In every other case the flag is cleared, so postEntries skips its final
            // block.
            if ((payType == 0 || payType == 2 || payType == 3 || payType == 4 || payType == 5)
                    && !customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
                billCustAccGuid = custAccGuid;
                billCustAccCost = AppSettings.getCostCenterForAccount(billCustAccGuid);
                custAccGuid = AppGlobals.getDb().getValueGuid("Customers", "AccountGUID", "GUID = '" + customerGuid + "'");
            } else {
                isIncludeCustCashEntry = false;
            }
        }

        // Computed after the possible switch, so the cost center belongs to the account actually
        // posted.
        custAccCost = AppSettings.getCostCenterForAccount(custAccGuid);
        contraCost = custAccCost;

        // Runs after the lookups, so the bill's CostGUID wins over the per-account cost centers
        // for each group whose flag is set. For example, isCostBelongsCustomer sets the cash,
        // bank, customer and bill-customer cost fields all at once.
        if (!billCostGuid.equals("00000000-0000-0000-0000-000000000000")) {
            if (isCostBelongsItems) {
                billAccCost = billCostGuid;
            }
            if (isCostBelongsCustomer) {
                cashAccCost = billCostGuid;
                bankAccCost = billCostGuid;
                custAccCost = billCostGuid;
                billCustAccCost = billCostGuid;
            }
            if (isCostBelongsAccTotal) {
                discAccCost = billCostGuid;
                extraAccCost = billCostGuid;
                taxAccCost = billCostGuid;
                vatAccCost = billCostGuid;
                bonusAccCost = billCostGuid;
            }
            if (isCostBelongsAccTotalContra) {
                bonusContraAccCost = billCostGuid;
                contraCost = billCostGuid;
            }
        }

        InvoiceLine[] items;
        try {
            // The inner join drops items whose material is missing. Fact picks Unit2Fact to
            // Unit5Fact for Unity 1 to 4 and uses 1 otherwise. The order by Number fixes the order
            // in which item lines are added.
            String itemsQuery = " select it.Number as Number, it.CostGUID, it.Printer, it.BonusQty, it.Disc, it.Extra, it.GUID as GUID, it.MaterialGUID as MaterialGUID, Materials." + AppGlobals.getNameField() + " as MaterialName, it.Price as Price, it.Qty as Qty, it.VAT, it.Notes as Notes  " +
                    ",it.Unity as UnityID  " +
                    ",case it.Unity    When 1 then Materials.Unit2    When 2 then Materials.Unit3    When 3 then Materials.Unit4    When 4 then Materials.Unit5    else Materials.Unity  end as UnityName  " +
                    ",case it.Unity    When 1 then Materials.Unit2Fact    When 2 then Materials.Unit3Fact    When 3 then Materials.Unit4Fact    When 4 then Materials.Unit5Fact    else 1  end as Fact  " +
                    ", Coalesce(Taxes." + AppGlobals.getNameField() + ", '') as TaxName  " +
                    ", Coalesce(Taxes.Price, 0) as TaxPrice  " +
                    ", Coalesce(Taxes.Type, 0) as TaxType  " +
                    "from BillItems as it  " +
                    "inner join Materials on Materials.GUID = MaterialGUID  " +
                    "left join Taxes on Taxes.GUID = TaxGUID  " +
                    "where it.ParentGUID = '" + billGuid + "'  " +
                    "order by it.Number ";

            // Reuses cursor, so the finally below closes this second cursor.
            cursor = db.rawQuery(itemsQuery);

            // The array is sized from the row count, and idx advances once per row read.
            itemCount = cursor.getCountRow();
            items = new InvoiceLine[itemCount];

            cursor.moveToFirst();

            int idx = -1;
            while (!cursor.isAfterLast()) {
                idx++;
                items[idx] = new InvoiceLine();
                items[idx].unitFactor = cursor.getDouble("Fact");
                items[idx].quantity = cursor.getDouble("Qty");
                items[idx].netAmount = cursor.getDouble("Price");
                // Quantity is divided by the unit factor when that factor is nonzero. For example,
                // Qty 12 with Fact 6 gives quantity 2, and the item's amount is then Price × 2.
                if (items[idx].unitFactor != 0)
                    items[idx].quantity /= items[idx].unitFactor;

                items[idx].itemName = cursor.getStr("MaterialName");
                cursor.getStr("TaxName");
                items[idx].taxAmount = cursor.getDouble("TaxPrice");
                items[idx].direction = cursor.getInt("TaxType");
                // Column mapping used by postEntries: grossAmount holds Disc, profitAmount holds
                // Extra, discountAmount holds BonusQty, baseAmount holds VAT, status holds the
                // Unity index and storeGuid holds the item's CostGUID.
                items[idx].grossAmount = cursor.getDouble("Disc");
                items[idx].profitAmount = cursor.getDouble("Extra");
                items[idx].discountAmount = cursor.getDouble("BonusQty");
                items[idx].baseAmount = cursor.getDouble("VAT");
                items[idx].itemCode = cursor.getGuid("MaterialGUID");
                items[idx].status = cursor.getInt("UnityID");
                items[idx].storeGuid = cursor.getGuid("CostGUID");

                // The bonus is computed only with a bonus quantity, a nonzero defBonusPrice and
                // both bonus accounts set. The quantity is then divided by the unit factor, and
                // AmountRounder's result is stored in taxProductQty.
                if (items[idx].discountAmount != 0 && defBonusPrice != 0 && !bonusAccGuid.equals("00000000-0000-0000-0000-000000000000") && !bonusContraAccGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    if (items[idx].unitFactor != 0)
                        items[idx].discountAmount /= items[idx].unitFactor;
                    items[idx].taxProductQty = AmountRounder.calcBonusAmount(items[idx].itemCode, defBonusPrice, items[idx].status);
                }
                cursor.moveToNext();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Fills the lines buffer. Nothing has been written to the database yet at this point.
        postEntries(items);

        String sql;
        // Deleting first makes reposting a bill replace its entry items instead of adding to them.
        sql = "delete from EntryBondsItems where ParentGUID = '" + entryGuid + "'";
        db.execSQL(sql);
        // The entry is posted as its bill is (its pattern's posting default, or the bill's Post).
        ArbDbStatement posted = db.compileStatement(" update EntryBonds set IsPosted = (select IsPosted from Bills where GUID = ?) where GUID = ? ");
        posted.bindGuid(1, billGuid);
        posted.bindGuid(2, entryGuid);
        posted.executeUpdate();

        // Debit lines are written first, then credit lines.
        int number = 0;
        // Numbers run on across both passes. For example, buffered lines D100, C100, D20 are
        // written as 1 D100, 2 D20, 3 C100.
        for (int scanPhase = 0; scanPhase <= 1; scanPhase++) {
            for (int lineIdx = 0; lineIdx <= lineCount; lineIdx++) {
                if ((lines[lineIdx].debit > 0 && scanPhase == 0) || (lines[lineIdx].credit > 0 && scanPhase == 1)) {
                    number++;
                    sql = " insert into EntryBondsItems " +
                            " (Number, GUID, AccountGUID, ContraAccGUID, Debit, Credit, CurrencyGUID, CurrencyVal, Date, DateTime, Notes, ParentGUID, CostGUID) values " +
                            "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

                    ArbDbStatement stmt = db.compileStatement(sql);
                    stmt.bindInt(1, number);
                    // Every written item gets a fresh GUID, so rewritten items never reuse the old
                    // ones.
                    stmt.bindGuid(2, ArbSQLGlobal.newGuid());
                    stmt.bindGuid(3, lines[lineIdx].accountGuid);
                    stmt.bindGuid(4, lines[lineIdx].contraAccGuid);
                    stmt.bindDouble(5, lines[lineIdx].debit);
                    stmt.bindDouble(6, lines[lineIdx].credit);
                    stmt.bindGuid(7, lines[lineIdx].currencyGuid);
                    stmt.bindDouble(8, lines[lineIdx].currencyVal);
                    stmt.bindDate(9, date);
                    stmt.bindDateTime(10, dateTime);
                    stmt.bindStr(11, lines[lineIdx].notes);
                    stmt.bindGuid(12, entryGuid);
                    stmt.bindGuid(13, lines[lineIdx].costGuid);
                    stmt.executeInsert();
                }
            }
        }

        // Sums Debit minus Credit over the items just written. A nonzero result only shows a
        // message with the formatted amount, and the entry stays written.
        sql = "select sum(Debit-Credit) as Balance from EntryBondsItems where ParentGUID = '" + entryGuid + "'";
        double balance = db.getDoubleSQL(sql, "Balance", 0.0);
        if (!AppGlobals.isZero(balance)) {
            String amountText = AppSettings.formatAmount(balance, false);
            AppGlobals.showMessage(AppGlobals.getLang(R.string.meg_indus_unbalanced) + ": " + amountText);
        }
    }

    /**
     * Adds quantity × netAmount over the first itemCount items. withCost true counts items that
     * have their own cost GUID, and false counts those at the zero GUID. For example, items (2×50,
     * own cost) and (1×30, zero) give 100 and 30.
     */
    public final double sumLines(InvoiceLine[] list, boolean withCost) {
        int i = 0;
        double d = 0;
        if (withCost) {
            for (i = 0; i < itemCount; i++) {
                if (!list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000"))
                    d += list[i].quantity * list[i].netAmount;
            }
        } else {
            for (i = 0; i < itemCount; i++) {
                if (list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000"))
                    d += list[i].quantity * list[i].netAmount;
            }
        }

        return d;
    }

    /**
     * Adds lines in a fixed order: customer and item amounts, bonuses, total discount, extra and
     * tax, cash and bank payments, item discounts and extras, VAT, then the customer offset. Each
     * amount goes to two accounts with opposite invert values so the sides match. A required
     * account at the zero GUID throws a localized message, and lines added before the throw stay
     * in the buffer.
     */
    public final void postEntries(InvoiceLine[] list) throws Exception {
        int i = 0;

        if (entryGuid.equals("00000000-0000-0000-0000-000000000000"))
            return;
        double uncostedTotal = sumLines(list, false);

        sumLines(list, true);

        // Items without their own cost center are lumped into one customer line at custAccCost.
        // Items that have one get a customer line each in the loop below.
        addLine(custAccGuid, billAccGuid, uncostedTotal, custAccCost, payType != 1 ? billNotes : "", isInput);

        for (i = 0; i < itemCount; i++) {
            if (!list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000"))
                addLine(custAccGuid, billAccGuid, list[i].quantity * list[i].netAmount, list[i].storeGuid, payType != 1 ? billNotes : "", isInput);
        }

        // Item-side lines skip zero amounts and use the item's cost GUID or billAccCost. For
        // example, with isInput true, items of 100 and 50 give a customer credit of 150 and item
        // debits of 100 and 50.
        for (i = 0; i < itemCount; i++) {
            if (list[i].netAmount * list[i].quantity != 0)
                addLine(billAccGuid, custAccGuid, list[i].netAmount * list[i].quantity, list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000") ? billAccCost : list[i].storeGuid, list[i].itemName, !isInput);
        }

        double bonusTotal = 0;

        // Only items with both a bonus quantity and a computed bonus amount contribute.
        for (i = 0; i < itemCount; i++) {
            if ((list[i].discountAmount != 0 && list[i].taxProductQty != 0)) {
                bonusTotal += list[i].discountAmount * list[i].taxProductQty;
            }
        }

        if (bonusTotal != 0) {
            // One lumped contra line is matched by one bonus line per item, so the bonus sides
            // total the same.
            addLine(bonusContraAccGuid, bonusAccGuid, bonusTotal, bonusContraAccCost, AppGlobals.getLangText("Gifts"), isInput);
            for (i = 0; i < itemCount; i++) {
                if ((list[i].discountAmount != 0 && list[i].taxProductQty != 0)) {
                    addLine(bonusAccGuid, bonusContraAccGuid, list[i].taxProductQty * list[i].discountAmount, bonusAccCost, list[i].itemName + " (" + AppGlobals.getLang(R.string.gifts), !isInput);
                }
            }
        }

        // A missing discount account silently skips the total discount, whereas missing extra and
        // tax accounts throw.
        if (!discAccGuid.equals("00000000-0000-0000-0000-000000000000") && totalDisc != 0) {
            addLine(discAccGuid, custAccGuid, totalDisc, discAccCost, "", isInput);
            addLine(custAccGuid, discAccGuid, totalDisc, contraCost, "", !isInput);
        }

        if (totalExtra != 0) {
            if (extraAccGuid.equals("00000000-0000-0000-0000-000000000000"))
                throw new Exception(AppGlobals.getLang(R.string.mes_please_confirm_additional_account));
            addLine(extraAccGuid, custAccGuid, totalExtra, extraAccCost, "", !isInput);
            addLine(custAccGuid, extraAccGuid, totalExtra, contraCost, "", isInput);
        }

        if (totalTax != 0) {
            if (taxAccGuid.equals("00000000-0000-0000-0000-000000000000"))
                throw new Exception(AppGlobals.getLang(R.string.mes_please_confirm_tax_account));
            addLine(custAccGuid, taxAccGuid, totalTax, contraCost, "", isInput);
            addLine(taxAccGuid, custAccGuid, totalTax, taxAccCost, "", !isInput);
        }

        // Payment pairs are added only when the amount is nonzero and the account is set. A
        // missing account skips the payment without an error.
        if (payCash != 0 && !cashAccGuid.equals("00000000-0000-0000-0000-000000000000")) {
            addLine(cashAccGuid, custAccGuid, payCash, cashAccCost, AppGlobals.getLang(R.string.cash_payment), isInput);
            addLine(custAccGuid, cashAccGuid, payCash, custAccCost, AppGlobals.getLang(R.string.cash_payment), !isInput);
        }

        if (payBank != 0 && !bankAccGuid.equals("00000000-0000-0000-0000-000000000000")) {
            addLine(bankAccGuid, custAccGuid, payBank, bankAccCost, AppGlobals.getLang(R.string.bank_payment), isInput);
            addLine(custAccGuid, bankAccGuid, payBank, custAccCost, AppGlobals.getLang(R.string.bank_payment), !isInput);
        }

        for (i = 0; i < itemCount; i++) {
            if (list[i].grossAmount != 0) {
                if (discItemAccGuid.equals("00000000-0000-0000-0000-000000000000"))
                    throw new Exception(AppGlobals.getLang(R.string.mes_please_confirm_discount_account));
                addLine(discItemAccGuid, custAccGuid, list[i].grossAmount, list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000") ? discItemAccCost : list[i].storeGuid, list[i].itemName, isInput);
            }
        }

        double uncostedDiscTotal = 0;
        for (i = 0; i < itemCount; i++) {
            if (list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000"))
                uncostedDiscTotal += list[i].grossAmount;
        }
        if (uncostedDiscTotal != 0) {
            if (discItemAccGuid.equals("00000000-0000-0000-0000-000000000000"))
                throw new Exception(AppGlobals.getLang(R.string.mes_please_confirm_discount_account));
            addLine(custAccGuid, discItemAccGuid, uncostedDiscTotal, contraCost, "", !isInput);
        }

        for (i = 0; i < itemCount; i++) {
            if (list[i].grossAmount != 0 &&
                    !list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000")) {
                if (discItemAccGuid.equals("00000000-0000-0000-0000-000000000000"))
                    throw new Exception(AppGlobals.getLang(R.string.mes_please_confirm_discount_account));
                addLine(custAccGuid, discItemAccGuid, list[i].grossAmount, list[i].storeGuid, "", !isInput);
            }
        }

        // Same split as for discounts, except the customer side is added first and the item side
        // after.
        double uncostedExtraTotal = 0;
        for (i = 0; i < itemCount; i++) {
            if (list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000"))
                uncostedExtraTotal += list[i].profitAmount;
        }

        if (uncostedExtraTotal != 0) {
            if (extraItemAccGuid.equals("00000000-0000-0000-0000-000000000000"))
                throw new Exception(AppGlobals.getLang(R.string.mes_please_confirm_additional_account));
            addLine(custAccGuid, extraItemAccGuid, uncostedExtraTotal, contraCost, "", isInput);
        }
        for (i = 0; i < itemCount; i++) {
            if (list[i].profitAmount != 0 &&
                    !list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000")) {
                if (extraItemAccGuid.equals("00000000-0000-0000-0000-000000000000"))
                    throw new Exception(AppGlobals.getLang(R.string.mes_please_confirm_additional_account));
                addLine(custAccGuid, extraItemAccGuid, list[i].profitAmount, list[i].storeGuid, "", isInput);
            }
        }
        for (i = 0; i < itemCount; i++) {
            if (list[i].profitAmount != 0) {
                if (extraItemAccGuid.equals("00000000-0000-0000-0000-000000000000"))
                    throw new Exception(AppGlobals.getLang(R.string.mes_please_confirm_additional_account));
                addLine(extraItemAccGuid, custAccGuid, list[i].profitAmount, list[i].storeGuid.equals("00000000-0000-0000-0000-000000000000") ? extraItemAccCost : list[i].storeGuid, list[i].itemName, !isInput);
            }
        }

        // Together the two loops add baseAmount for every item whose quantity and baseAmount are
        // both nonzero, whatever their signs. For example, VAT 5 with quantity 2 plus VAT -3 with
        // quantity 1 gives 2.
        double vatTotal = 0;
        try {
            for (i = 0; i < itemCount; i++) {
                if (list[i].baseAmount < 0 && list[i].quantity > 0)
                    vatTotal += list[i].baseAmount;
                if (list[i].baseAmount > 0 && list[i].quantity < 0)
                    vatTotal += list[i].baseAmount;
            }
            for (i = 0; i < itemCount; i++) {
                if (list[i].baseAmount > 0 && list[i].quantity > 0)
                    vatTotal += list[i].baseAmount;
                if (list[i].baseAmount < 0 && list[i].quantity < 0)
                    vatTotal += list[i].baseAmount;
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB119", e);
        }

        if (vatTotal != 0) {
            if (vatAccGuid.equals("00000000-0000-0000-0000-000000000000"))
                throw new Exception(AppGlobals.getLang(R.string.mes_please_confirm_vat_account));
            // A negative total is flipped positive and posted between the VAT and bill accounts. A
            // positive total is posted between the customer and VAT accounts.
            if (vatTotal < 0) {
                vatTotal *= -1;
                addLine(vatAccGuid, billAccGuid, vatTotal, vatAccCost, "", !isInput);
                addLine(billAccGuid, vatAccGuid, vatTotal, billAccCost, "", isInput);
            } else {
                addLine(custAccGuid, vatAccGuid, vatTotal, contraCost, "", isInput);
                addLine(vatAccGuid, custAccGuid, vatTotal, vatAccCost, "", !isInput);
            }
        }

        // Moves the customer's balance from the bill's account to the customer's own account.
        if (isIncludeCustCashEntry && !billCustAccGuid.equals("00000000-0000-0000-0000-000000000000") && !billCustAccGuid.equals(custAccGuid)) {
            // Net of every buffered line on the customer's account, including the lines of any
            // earlier bill still in the buffer.
            double customerNet = 0;
            for (i = 0; i <= lineCount; i++) {
                if (lines[i].accountGuid.equals(custAccGuid))
                    customerNet += lines[i].debit - lines[i].credit;
            }
            boolean invert;
            double offsetAmount;
            // Worked case with isInput true and customer lines netting -150: invert becomes false
            // and offsetAmount 150, so the first call debits the customer 150 and clears its net.
            // The second call then credits billCustAccGuid 150. A net of zero adds nothing,
            // because addLine drops amounts that are not positive.
            if (customerNet > 0) {
                invert = isInput;
                offsetAmount = customerNet;
            }
            else {
                invert = !isInput;
                offsetAmount = customerNet * -1;
            }
            if (isInput) {
                addLine(custAccGuid, billCustAccGuid, offsetAmount, custAccCost, "", invert);
            }
            else {
                addLine(billCustAccGuid, custAccGuid, offsetAmount, billCustAccCost, "", invert);
            }

            // The partner line uses the opposite side, so the 150 taken off the customer's account
            // lands on billCustAccGuid.
            if (customerNet > 0) {
                invert = !isInput;
            }
            else {
                invert = isInput;
                customerNet *= -1;
            }
            if (isInput) {
                addLine(billCustAccGuid, custAccGuid, customerNet, billCustAccCost, "", invert);
            }
            else {
                addLine(custAccGuid, billCustAccGuid, customerNet, custAccCost, "", invert);
            }
        }
    }
}
