/*
 * Keeps TaxBillReport's options, pickers and refresh, and swaps in bond queries through the
 * overridden hooks. Both queries join EntryBondsItems on the bond's EntryGUID, so a bond
 * contributes only through the lines of its entry. The rows query limits those lines with
 * TAX_LINES, while the rate query keeps only lines whose ParentVatGUID differs from the all-zero
 * GUID. The grouping then folds each bond's lines, or each day and pattern, into one row.
 */
package acc.app.accapp;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Tax of the bonds of a period (checked bond patterns) that carry tax lines, in TaxBillReport's
 * columns: a tax line of a bond's entry points at its taxed line (ParentVatGUID); Total is the
 * taxed lines, Amount the taxed lines with their tax, VAT (second query) the tax lines. A chosen
 * customer keeps the bonds whose entry touches the customer's account.
 */
public class TaxBondReport extends TaxBillReport {

    @Override
    public final String getReportName() {
        return "tax_bond_report";
    }

    @Override
    public final int getTitleId() {
        return R.string.bond_tax_report;
    }

    @Override
    public final String getDocumentColumn() {
        // Matches the BondGUID alias in getRowsSql.
        return "BondGUID";
    }

    @Override
    public final void loadSources() {
        loadSourceReports("", false, true, false);
    }

    @Override
    public final String getWhere(ArrayList<String> values, boolean daily) {
        // Same shape as the bill filter, but the customer is matched through its account: the bond
        // passes if any line of its entry posts to that account.
        String where = " where 1 = 1 " + dateFilter(values, "Bonds.Date");
        String sources = sourceFilter(values, "Bonds.BondsPatternsGUID", "");
        if (sources == null) {
            return null;
        }
        where += sources;
        String customerGuid = customersEdit.getGUID();
        // The customer GUID is added to values after the date and source pieces and before
        // userFilter, matching the position of its ? in the clause.
        if (!customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
            values.add(customerGuid);
            where += " and Bonds.EntryGUID in (select c.ParentGUID from EntryBondsItems c "
                    + " where c.AccountGUID = (select Customers.AccountGUID from Customers where Customers.GUID = ?)) ";
        }
        where += userFilter(values, "Bonds", true);
        if (daily) {
            where += " and Bonds.IsRecycleBin = 0 ";
        }
        return where;
    }

    // The lines of a bond's entry that are tax lines or taxed lines.
    public static final String TAX_LINES = " and (i.ParentVatGUID <> '00000000-0000-0000-0000-000000000000' "
            + " or i.GUID in (select v.ParentVatGUID from EntryBondsItems v where v.ParentGUID = i.ParentGUID)) ";

    @Override
    public final String getRowsSql(String name, boolean daily, String where) {
        // taxed sums Debit + Credit over lines whose ParentVatGUID is the all-zero GUID, while
        // Amount sums every line that TAX_LINES keeps. Example: a taxed line of 100 debit and its
        // tax line of 15 credit give Total 100 and Amount 115.
        String taxed = " sum(case when i.ParentVatGUID = '00000000-0000-0000-0000-000000000000' then i.Debit + i.Credit else 0 end) ";
        // The join yields one row per entry line, which is why both shapes aggregate with sum and
        // group by.
        String from = " from Bonds inner join BondsPatterns on BondsPatterns.GUID = Bonds.BondsPatternsGUID "
                + " inner join EntryBondsItems i on i.ParentGUID = Bonds.EntryGUID "
                + " left join Accounts on Accounts.GUID = Bonds.AccountGUID "
                + " left join Users on Users.GUID = Bonds.UserGUID ";
        if (daily) {
            // The bill-only figures (Disc, Extra, Tax, PayCash, PayBank, TotalFinal, TotalNet,
            // IsReturn) are 0 for bonds.
            return " select '' as Number, Bonds.Date as Date, BondsPatterns." + name + " as Name, '' as CustomerName, '' as TaxNumber, "
                    + " 0 as BeforeTax, 0 as TaxValue, 0 as AfterTax, " + taxed + " as Total, 0 as VAT, "
                    + " sum(i.Debit + i.Credit) as Amount, 0 as Disc, 0 as Extra, 0 as Tax, 0 as PayCash, 0 as PayBank, "
                    + " 0 as TotalFinal, 0 as TotalNet, '' as Notes, '' as UserName, 0 as IsReturn, 0 as IsRecycleBin, "
                    + " '' as BondGUID, '' as CustomerGUID, '' as EntryGUID, BondsPatterns." + name + " as Label, "
                    + " Bonds.BondsPatternsGUID as TaxGUID "
                    + from + where + TAX_LINES
                    + " group by Bonds.Date, BondsPatterns." + name + ", Bonds.BondsPatternsGUID "
                    + " order by Bonds.Date, BondsPatterns." + name;
        }
        // The group by lists every non-aggregated column, so each bond collapses to one row.
        // CustomerName and TaxNumber come from the bond's account, and CustomerGUID is ''.
        return " select Bonds.Number as Number, Bonds.Date as Date, BondsPatterns." + name + " as Name, "
                + " Coalesce(Accounts." + name + ", '') as CustomerName, Coalesce(Accounts.TaxNumber, '') as TaxNumber, "
                + " 0 as BeforeTax, 0 as TaxValue, 0 as AfterTax, " + taxed + " as Total, 0 as VAT, "
                + " sum(i.Debit + i.Credit) as Amount, 0 as Disc, 0 as Extra, 0 as Tax, 0 as PayCash, 0 as PayBank, "
                + " 0 as TotalFinal, 0 as TotalNet, Bonds.Notes as Notes, Coalesce(Users." + name + ", '') as UserName, "
                + " 0 as IsReturn, Bonds.IsRecycleBin as IsRecycleBin, Bonds.GUID as BondGUID, '' as CustomerGUID, "
                + " Bonds.EntryGUID as EntryGUID, BondsPatterns." + name + " as Label, Bonds.GUID as TaxGUID "
                + from + where + TAX_LINES
                + " group by Bonds.Number, Bonds.Date, BondsPatterns." + name + ", Accounts." + name + ", Accounts.TaxNumber, "
                + " Bonds.Notes, Users." + name + ", Bonds.IsRecycleBin, Bonds.GUID, Bonds.EntryGUID "
                + " order by BondsPatterns." + name + ", Bonds.Date, Bonds.Number ";
    }

    @Override
    public final String getRateSql(String name, boolean daily, String where) {
        String from = " from Bonds inner join BondsPatterns on BondsPatterns.GUID = Bonds.BondsPatternsGUID "
                + " inner join EntryBondsItems i on i.ParentGUID = Bonds.EntryGUID ";
        String vat = " sum(i.Debit + i.Credit) as VAT ";
        // Only these lines are summed for VAT, once per bond or per day and pattern.
        String vatLines = " and i.ParentVatGUID <> '00000000-0000-0000-0000-000000000000' ";
        if (daily) {
            return " select Bonds.Date as Label, " + vat + ", Bonds.BondsPatternsGUID as TaxGUID " + from + where + vatLines
                    + " group by Bonds.Date, Bonds.BondsPatternsGUID ";
        }
        return " select BondsPatterns." + name + " as Label, " + vat + ", Bonds.GUID as TaxGUID " + from + where + vatLines
                + " group by BondsPatterns." + name + ", Bonds.GUID ";
    }
}
