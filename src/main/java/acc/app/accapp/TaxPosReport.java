/*
 * Swaps TaxBillReport's bill tables for Pos, PosPatterns and PosItems through the overridden
 * hooks, keeping the shared options, pickers and refresh. The title is inherited unchanged. The
 * rows query reads the POS bill totals, the rate query sums the tax fields of its lines, and both
 * use the same filter built twice.
 */
package acc.app.accapp;

import java.util.ArrayList;

/**
 * Tax of the POS bills of a period (checked POS patterns), in TaxBillReport's columns; a pattern
 * of return bills (TypeMerge 1) counts as returns.
 */
public class TaxPosReport extends TaxBillReport {

    @Override
    public final String getReportName() {
        return "tax_pos_report";
    }

    @Override
    public final String getDocumentColumn() {
        // Matches the PosGUID alias in getRowsSql.
        return "PosGUID";
    }

    @Override
    public final void loadSources() {
        loadPosSources();
    }

    @Override
    public final String getWhere(ArrayList<String> values, boolean daily) {
        // The bill filter's conditions on Pos columns, with the customer matched directly on
        // Pos.CustomerGUID.
        String where = " where 1 = 1 " + dateFilter(values, "Pos.Date");
        String sources = sourceFilter(values, "Pos.PosPatternsGUID", "");
        if (sources == null) {
            return null;
        }
        where += sources;
        where += guidFilter(values, "Pos.CustomerGUID", customersEdit.getGUID());
        where += userFilter(values, "Pos", true);
        if (daily) {
            where += " and Pos.IsRecycleBin = 0 ";
        }
        return where;
    }

    @Override
    public final String getRowsSql(String name, boolean daily, String where) {
        // Example: a pattern with TypeMerge 1 gives IsReturn 1; any other value gives 0.
        String isReturn = " case when PosPatterns.TypeMerge = 1 then 1 else 0 end ";
        String from = " from Pos inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID "
                + " left join Customers on Customers.GUID = Pos.CustomerGUID "
                + " left join Users on Users.GUID = Pos.UserGUID ";
        if (daily) {
            // TypeMerge is in the group by because IsReturn reads it outside any aggregate. Amount
            // sums Total - Disc + Extra per day and pattern, as in the bill report.
            return " select '' as Number, Pos.Date as Date, PosPatterns." + name + " as Name, '' as CustomerName, '' as TaxNumber, "
                    + " 0 as BeforeTax, 0 as TaxValue, 0 as AfterTax, sum(Pos.Total) as Total, 0 as VAT, "
                    + " sum(Pos.Total - Pos.Disc + Pos.Extra) as Amount, sum(Pos.Disc) as Disc, sum(Pos.Extra) as Extra, "
                    + " sum(Pos.Tax) as Tax, sum(Pos.PayCash) as PayCash, sum(Pos.PayBank) as PayBank, "
                    + " sum(Pos.TotalFinal) as TotalFinal, sum(Pos.TotalNet) as TotalNet, '' as Notes, '' as UserName, "
                    + isReturn + " as IsReturn, 0 as IsRecycleBin, '' as PosGUID, '' as CustomerGUID, '' as EntryGUID, "
                    + " PosPatterns." + name + " as Label, Pos.PosPatternsGUID as TaxGUID "
                    + from + where
                    + " group by Pos.Date, PosPatterns." + name + ", PosPatterns.TypeMerge, Pos.PosPatternsGUID "
                    + " order by Pos.Date, PosPatterns." + name;
        }
        // Per POS bill, CustomerGUID carries Pos.CustomerGUID and EntryGUID is ''. TaxGUID is the
        // bill's GUID, so the per-bill VAT sums of getRateSql share that key.
        return " select Pos.Number as Number, Pos.Date as Date, PosPatterns." + name + " as Name, "
                + " Coalesce(Customers." + name + ", '') as CustomerName, Coalesce(Customers.TaxNumber, '') as TaxNumber, "
                + " 0 as BeforeTax, 0 as TaxValue, 0 as AfterTax, Pos.Total as Total, 0 as VAT, "
                + " Pos.Total - Pos.Disc + Pos.Extra as Amount, Pos.Disc as Disc, Pos.Extra as Extra, Pos.Tax as Tax, "
                + " Pos.PayCash as PayCash, Pos.PayBank as PayBank, Pos.TotalFinal as TotalFinal, Pos.TotalNet as TotalNet, "
                + " Pos.Notes as Notes, Coalesce(Users." + name + ", '') as UserName, " + isReturn + " as IsReturn, "
                + " Pos.IsRecycleBin as IsRecycleBin, Pos.GUID as PosGUID, Pos.CustomerGUID as CustomerGUID, "
                + " '' as EntryGUID, PosPatterns." + name + " as Label, Pos.GUID as TaxGUID "
                + from + where
                + " order by PosPatterns." + name + ", Pos.Date, Pos.Number ";
    }

    @Override
    public final String getRateSql(String name, boolean daily, String where) {
        String from = " from PosItems inner join Pos on Pos.GUID = PosItems.ParentGUID "
                + " inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID ";
        // Adds both tax fields of each POS line, grouped per day and pattern, or per pattern name
        // and POS bill.
        String vat = " sum(PosItems.VATExclusive + PosItems.VATInclusive) as VAT ";
        if (daily) {
            return " select Pos.Date as Label, " + vat + ", Pos.PosPatternsGUID as TaxGUID " + from + where
                    + " group by Pos.Date, Pos.PosPatternsGUID ";
        }
        return " select PosPatterns." + name + " as Label, " + vat + ", Pos.GUID as TaxGUID " + from + where
                + " group by PosPatterns." + name + ", Pos.GUID ";
    }
}
