/*
 * Builds printable image pages for one point-of-sale bill and reads that bill's header. render
 * takes its rows from one of three sources. A stored procedure is called when useProc is set. When
 * material accumulation is on in settings, a query merges equal item lines into summed rows.
 * Otherwise a query returns one row per item line. On the two query paths the cursor is then
 * checked with canPrint and prepared with prepareCursor, and the merged path also drops rows that
 * net to no quantity. The report name, chosen from the pattern type, bill type and merge type,
 * goes with the cursor to SmartPrinter and createBitmaps; any exception is logged with the SQL
 * text and gives null.
 */
package app.main;

import android.graphics.Bitmap;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardRecord;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ReportHelper;

import acc.app.accapp.SettingsActivity;

import app.print.SmartPrinter;
import app.print.MenuTask;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class PosBillPrinter extends BaseBillTask {
    /**
     * Bill key placed between quotes in each query's where clause and passed as the first stored
     * procedure argument.
     */
    public final String billGuid;
    /**
     * layoutKind, maxRows and showDetails are not used in any query; they reach SmartPrinter
     * unchanged when render builds it.
     */
    public final int layoutKind;
    public final int maxRows;
    /**
     * Starts at 0 and is overwritten with the pattern's TypeMerge each time render reaches a
     * printable row, so it holds the value from the last bill rendered.
     */
    public int typeMerge = 0;
    
    public final boolean showDetails;

    /**
     * showLogo is a base class field; it sets the logo flag sent to the stored procedure and the
     * one given to SmartPrinter.
     */
    public PosBillPrinter(int layoutKind, boolean showLogo, boolean showDetails, int maxRows, String guid) {
        this.showLogo = showLogo;
        billGuid = guid;
        this.layoutKind = layoutKind;
        this.maxRows = maxRows;
        this.showDetails = showDetails;
    }

    /**
     * Unlike render, this throws database errors to its caller instead of logging them.
     */
    @Override
	public CardRecord readHeader(String guid) throws Exception {
    // The record is returned even when no bill matches, and then none of its fields are set here.
    CardRecord head = new CardRecord(1);
    ArbDbCursor c = null;
    String q = "";
    // Both Name and LatinName are selected so that whichever column nameColumn() names can be
    // read.
    q = " select " +
            "    Pos.Number, " +
            "    Pos.Date, " +
            "   Pos.DateTime, " +
            "    PosPatterns.Name, " +
            "    PosPatterns.LatinName " +
            "  from Pos " +
            "  inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID " +
            "  where Pos.GUID = '" + guid +"'" ;
    
    try {
        c = AppDatabase.getInstance().rawQuery(q);
        c.moveToFirst();
        // isAfterLast right after moveToFirst means the result is empty, which leaves the header
        // unfilled.
        if (!c.isAfterLast()) {
            head.number = c.getInt("Number");
            head.name = c.getStr(nameColumn());
            head.date = c.getDate("Date");
            head.dateTime = c.getDateTime("DateTime");
        }
    } finally {
    	// Closing in finally releases the cursor even when a getter throws; the exception still
    	// reaches the caller.
    	if (c != null) {
            c.close();
    	}
    }
    return head;
	}

  /**
   * Returns null when the result has no rows, when canPrint rejects the cursor, or when any
   * exception occurs; otherwise returns what createBitmaps builds.
   */
  @Override
	public Bitmap[] render(MenuTask task) {
		// Keeps a caught exception so it can be logged after the finally block has closed the
		// cursor.
		Exception ex = null;
		ArbDbCursor c = null;
		String q = "";
		String qSelect = "";
		String qFrom = "";
		String qWhere = "";
		String qOrder = "";
		try {

			// The procedure takes every argument by position, so the order of the appended values
			// must match its parameter list. Localized captions are quoted with unicodeQuote and
			// booleans are converted with boolToFlag.
			if (useProc) {
				q = "exec proPosPrint ";
				q += AppSettings.quoteGuid(billGuid);
				q += ", " + AppSettings.boolToFlag(SettingsActivity.isAccumulationMaterialInPrinter);
				q += ", " + AppSettings.unicodeQuote(getText(R.string.cash));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.futures));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.bank));
				// The four entries of AppSettings.labelIds fill four consecutive caption
				// parameters.
				q += ", " + AppSettings.unicodeQuote(getText(AppSettings.labelIds[0]));
				q += ", " + AppSettings.unicodeQuote(getText(AppSettings.labelIds[1]));
				q += ", " + AppSettings.unicodeQuote(getText(AppSettings.labelIds[2]));
				q += ", " + AppSettings.unicodeQuote(getText(AppSettings.labelIds[3]));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.bill));
				q += ", " + AppSettings.unicodeQuote("");
				q += ", " + AppSettings.boolToFlag(showLogo);
				q += ", " + AppSettings.boolToFlag(false);
				q += ", " + AppSettings.unicodeQuote(getText(R.string.first_payment1));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.disc_celsius));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.extra_celsius));
				q += ", " + AppSettings.boolToFlag(false);
				q += ", " + AppSettings.unicodeQuote(getText(R.string.credit_card));
				q += ", " + AppSettings.boolToFlag(SettingsActivity.isRestartNumberDay);
				q += ", " + AppSettings.boolToFlag(false);
				// maxDaily is appended as a bare integer literal, with no quoting.
				q += ", " + Integer.toString(SettingsActivity.maxDaily);
				q += ", " + AppSettings.boolToFlag(false);
				q += ", " + AppSettings.boolToFlag(true);
				q += ", " + AppSettings.quoteGuid("00000000-0000-0000-0000-000000000000");
				q += ", " + AppSettings.quoteGuid("00000000-0000-0000-0000-000000000000");
				q += ", " + AppSettings.unicodeQuote(getText(R.string.open));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.hold));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.close));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.delete));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.online));
				q += ", " + AppSettings.boolToFlag(true);
				q += ", " + AppSettings.unicodeQuote(getText(R.string.temporary_invoice));
				q += ", " + AppSettings.boolToFlag(false);
				q += ", " + AppSettings.unicodeQuote(getText(R.string.gift_card));
				q += ", " + AppSettings.unicodeQuote(getText(R.string.paypal));
				// The last parameter carries the same discount option that picks the sort order on
				// the query paths.
				q += ", " + AppSettings.boolToFlag(DbOptions.isDiscountOn);
		} else if (SettingsActivity.isAccumulationMaterialInPrinter) {
				// Quantities are divided by the factor of the line's unit: Unity 1 to 4 pick
				// Unit2Fact to Unit5Fact, and any other value divides by 1. Money columns are also
				// divided by Pos.CurrencyVal. Example: Qty 24, Unity 1, Unit2Fact 12 gives
				// QtyItems 2; with Price 5 and CurrencyVal 2, TotalItems is 24 × 5 / 12 / 2 = 5.
				// NotesItems is a constant here because PosItems.Notes is not grouped.
				qSelect = " select " +
				        " Pos.GUID as GUID, " +
				        " Pos.Number, " +
				        " Pos.NumberDay, " +
				        " Pos.PayType as PayTypeID, " +
				        " Pos.Date, " +
				        " Pos.DateTime, " +
				        " Pos.DeliveryDate, " +
				        " Pos.Date as DueDate, " +
				        " Pos.Persons, " +
				        " Pos.Notes as Notes, " +
				        " Pos.TypeBill, " +
				        " Pos.StateBill, " +
				        " Pos.AddressID, " +
				        " Pos.NumberRegester, " +
				        " Pos.ReferenceGUID, " +
				        " PosPatterns.Code as BillCode, " +
				        " PosPatterns." + nameColumn() + " as BillNameHold, " +
				        " PosPatterns." + latinNameColumn() + " as BillLatinNameHold, " +
				        " PosPatterns.PrintInfo, " +
				        " PosPatterns.TypeMerge, " +
				        " PosPatterns.Type as TypePatterns, " +
				        " '00000000-0000-0000-0000-000000000000' as EntryGUID, " +
				        " case Pos.AddressID " +
				        "    When 1 then Customers.Address2 " +
				        "     else Customers.Address " +
				        "    end as CustomerAddress, " +
				        " case Pos.AddressID " +
				        " \t When 1 then Customers.Address " +
				        "     else Customers.Address2 " +
				        " end as CustomerAddress2, " +
				        billTypeColumns() + customerColumns("Pos") + addressColumns() + hostColumns() + groupColumns() + materialColumns() + userColumns() + editorColumns() + tableColumns()  + taxColumns() + currencyColumns() + partColumns() +
				        " sum( " +
				        " PosItems.Qty / " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2Fact " +
				        "   When 2 then Materials.Unit3Fact " +
				        "   When 3 then Materials.Unit4Fact " +
				        "   When 4 then Materials.Unit5Fact " +
				        "   else 1 " +
				        " end " +
				        " ) as QtyItems, " +
				        " sum( " +
				        " PosItems.BonusQty / " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2Fact " +
				        "   When 2 then Materials.Unit3Fact " +
				        "   When 3 then Materials.Unit4Fact " +
				        "   When 4 then Materials.Unit5Fact " +
				        "   else 1 " +
				        " end " +
				        " ) as BonusQtyItems, " +
				        " sum(PosItems.VAT / Pos.CurrencyVal) as VATValueItemsHold, " +
				        " PosItems.VATCelsius as VATRateItemsHold, " +
				        " sum(PosItems.Disc / Pos.CurrencyVal) as DiscValueItems, " +
				        " PosItems.DiscCelsius as DiscRateItems, " +
				        " sum(PosItems.Extra / Pos.CurrencyVal) as ExtraValueItems, " +
				        " PosItems.ExtraCelsius as ExtraRateItems, " +
				        " PosItems.Price / Pos.CurrencyVal as PriceItems, " +
				        " sum( (PosItems.Qty * PosItems.Price / " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2Fact " +
				        "   When 2 then Materials.Unit3Fact " +
				        "   When 3 then Materials.Unit4Fact " +
				        "   When 4 then Materials.Unit5Fact " +
				        "   else 1 " +
				        " end) / Pos.CurrencyVal ) as TotalItems, " +
				        " '' as NotesItems, " +
				        " PosItems.Unity as UnityID, " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2 " +
				        "   When 2 then Materials.Unit3 " +
				        "   When 3 then Materials.Unit4 " +
				        "   When 4 then Materials.Unit5 " +
				        "   else Materials.Unity " +
				        " end as UnityName, " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2Fact " +
				        "   When 2 then Materials.Unit3Fact " +
				        "   When 3 then Materials.Unit4Fact " +
				        "   When 4 then Materials.Unit5Fact " +
				        "   else 1 " +
				        " end as FactItems, " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Barcode2 " +
				        "   When 2 then Materials.Barcode3 " +
				        "   When 3 then Materials.Barcode4 " +
				        "   When 4 then Materials.Barcode5 " +
				        "   else Materials.Barcode " +
				        " end as MaterialBarcode, " +

				        " sum(PosItems.TotalFinal / Pos.CurrencyVal) as TotalFinalItems, " +

				        " Pos.PayCash / Pos.CurrencyVal as PayCash, " +
				        " Pos.PayBank / Pos.CurrencyVal as PayBank, " +
				        " Pos.Total / Pos.CurrencyVal as TotalBill, " +
				        " Pos.TotalFinal / Pos.CurrencyVal as TotalFinal, " +
				        " Pos.TotalNet / Pos.CurrencyVal as TotalNet, " +
				        " Pos.Paid / Pos.CurrencyVal as Paid, " +
				        " Pos.Disc / Pos.CurrencyVal as DiscValue, " +
				        " Pos.DiscCelsius as DiscRate, " +
				        " Pos.Extra / Pos.CurrencyVal as ExtraValue, " +
				        " Pos.ExtraCelsius as ExtraRate, " +
				        " Pos.Tax / Pos.CurrencyVal as TaxValueBill, " +
				        " Pos.TaxCelsius as TaxRateBill, " +
				        " Pos.CurrencyVal, " +
				        " Pos.QtyItems as QtyItemsBill, " +
				"(case Pos.PayType " +
				        "   When 0 then Pos.TotalNet " +
				        "   else 0 " +
				        " end + Pos.PayCash) / Pos.CurrencyVal as Cash, " +
				"(case Pos.PayType " +
				        "   When 2 then Pos.TotalNet " +
				        "   else 0 " +
				        " end + Pos.PayBank) / Pos.CurrencyVal as Bank, " +
				"  case Pos.PayType " +
				        "   When 3 then Pos.TotalNet " +
				        "   else 0 " +
				        " end / Pos.CurrencyVal as CreditCard, " +
				        " case Pos.PayType " +
				        "   When 4 then Pos.TotalNet " +
				        "   else 0 " +
				        " end / Pos.CurrencyVal as GiftCard, " +
				        " case Pos.PayType " +
				        "   When 5 then Pos.TotalNet " +
				        "   else 0 " +
				        " end / Pos.CurrencyVal as PayPal, " +
				" (Pos.PayCash + Pos.PayBank) / Pos.CurrencyVal as Payment ";

				// Inner joins drop any line whose material, group or customer row is missing, and
				// a missing pattern drops the whole bill. The left-joined tables only add columns
				// and give nulls when their reference is absent.
				qFrom = "  from Pos " +
				        " inner join PosItems on PosItems.ParentGUID = Pos.GUID " +
				        " inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID " +
				        " inner join Materials on Materials.GUID = PosItems.MaterialGUID " +
				        " inner join Groups on Groups.GUID = Materials.GroupGUID " +
				        " inner join Customers on Customers.GUID = Pos.CustomerGUID " +
				        " left join Parts on Parts.GUID = Materials.PartGUID " +
				        " left join Tables on Tables.GUID = Pos.TableGUID " +
				        " left join Hosts on Hosts.GUID = Pos.HostGUID " +
				        " left join Users on Users.GUID = Pos.UserGUID " +
				        " left join Users as Editor on Editor.GUID = Pos.EditorGUID " +
				        " left join Currency on Currency.GUID = Pos.CurrencyGUID " +
				        " left join Taxes on Taxes.GUID = PosItems.VatGUID " +
					    " left join Addy as Addy1 on Addy1.GUID = Customers.AddyGUID " +
					    " left join Addy as Addy2 on Addy2.GUID = Customers.Addy2GUID ";

				// Rows come from the bill's item lines, so a bill with no lines gives no rows and
				// render returns null.
				qWhere = " where Pos.GUID = '" + billGuid + "'";

				// Every non-aggregated select column, including those the column helper methods
				// add, must be listed here, because a grouped query rejects selected columns that
				// are neither grouped nor summed. A column added to a helper therefore needs a
				// matching entry. Grouping on PosItems.Price and the rate columns keeps lines of
				// one material with different prices or rates in separate rows.
				qOrder = " group by " +
				        " Pos.GUID, " +
				        " Pos.Number, " +
				        " Pos.Number, " +
				        " Pos.NumberDay, " +
				        " Pos.PayType, " +
				        " Pos.Date, " +
				        " Pos.DateTime, " +
				        " Pos.DeliveryDate, " +
				        " Pos.Date, " +
				        " Pos.Persons, " +
				        " Pos.Notes, " +
				        " Pos.TypeBill, " +
				        " Pos.StateBill, " +
				        " Pos.AddressID, " +
				        " Pos.NumberRegester, " +
				        " Pos.ReferenceGUID, " +
				        " PosPatterns.Code, " +
				        " PosPatterns.Name, " +
				        " PosPatterns.LatinName, " +
				        " PosPatterns.PrintInfo, " +
				        " PosPatterns.TypeMerge, " +
				        " PosPatterns.Type, " +
				        " Pos.TypeBill, " +
				        " Pos.PayType, " +
				        " Customers.GUID, " +
				        " Customers.Name, " +
				        " Customers.LatinName, " +
				        " Customers.TaxNumber, " +
				        " Customers.Phone, " +
				        " Customers.Mobile, " +
				        " Customers.Barcode, " +
				        " Customers.Email, " +
				        " Customers.Notes, " +
				        " Customers.CustomizeField1, " +
				        " Customers.CustomizeField2, " +
				        " Customers.CustomizeField3, " +
				        " Customers.Address, " +
				        " Customers.Address2, " +
				        " Customers.CommercialRegistry, " +
					    " Addy1.Name, " +
					    " Addy2.Name, " +
				        " Hosts.Name, " +
				        " Hosts.LatinName, " +
				        " Hosts.Phone, " +
				        " Groups.Code, " +
				        " Groups.Name, " +
				        " Groups.LatinName, " +
				        " Materials.GUID, " +
				        " Materials.Code, " +
				        " Materials.Name, " +
				        " Materials.LatinName, " +
				        " Materials.Weigh, " +
				        " Materials.Size, " +
				        " Materials.Form, " +
				        " Materials.Unity, " +
				        " Materials.Notes, " +
				        " Users.Name, " +
				        " Users.LatinName, " +
				        " Editor.Name, " +
				        " Editor.LatinName, " +
				        " Tables.Name, " +
				        " Tables.LatinName, " +
				        " Taxes.Name, " +
				        " Taxes.LatinName, " +
				        " Taxes.Price, " +
				        " Taxes.GUID, " +
				        " Currency.Code, " +
				        " Currency.Name, " +
				        " Currency.LatinName, " +
				        " Parts.GUID, " +
				        " Parts.Name, " +
				        " Parts.LatinName, " +
				        " PosItems.Unity, " +
				        " PosItems.VATCelsius, " +
				        " PosItems.DiscCelsius, " +
				        " PosItems.ExtraCelsius, " +
				        " PosItems.Price, " +
				        " Materials.Unity, " +
				        " Materials.Unit2, " +
				        " Materials.Unit3, " +
				        " Materials.Unit4, " +
				        " Materials.Unit5, " +
				        " Materials.Unit2Fact, " +
				        " Materials.Unit3Fact, " +
				        " Materials.Unit4Fact, " +
				        " Materials.Unit5Fact, " +
				        " Materials.Barcode, " +
				        " Materials.Barcode2, " +
				        " Materials.Barcode3, " +
				        " Materials.Barcode4, " +
				        " Materials.Barcode5, " +
				        " Materials.Type, " +
				        " Pos.CurrencyVal, " +
				        " Pos.PayCash, " +
				        " Pos.PayBank, " +
				        " Pos.Total, " +
				        " Pos.TotalFinal, " +
				        " Pos.TotalNet, " +
				        " Pos.Paid, " +
				        " Pos.Disc, " +
				        " Pos.DiscCelsius, " +
				        " Pos.Extra, " +
				        " Pos.ExtraCelsius, " +
				        " Pos.Tax, " +
				        " Pos.TaxCelsius, " +
				        " Pos.QtyItems ";

				// With the discount option on, rows sort by group name first and then by material
				// type; otherwise material type leads. Material name breaks ties in both cases.
				if (DbOptions.isDiscountOn) {
					qOrder += " order by " + 
					        "Groups.Name, " +
					        "Materials.Type, " +
					        "Materials.Name ";
				} else {
					qOrder += " order by " + 
					        "Materials.Type, " +
					        "Groups.Name, " +
					        "Materials.Name";
				}

				q = qSelect + qFrom + qWhere + qOrder ;

		} else {
				// Per-line mode uses the same unit and currency conversion without sums and keeps
				// each line's notes. CustomerAddress takes Address2 when Pos.AddressID is 1, and
				// CustomerAddress2 takes the other one. Cash adds TotalNet only when PayType is 0:
				// TotalNet 100, PayCash 20 and CurrencyVal 1 give Cash 120. With PayType 3,
				// TotalNet goes to CreditCard and Cash is 20.
				qSelect = " select " +
				        " Pos.GUID as GUID, " +
				        " Pos.Number, " +
				        " Pos.NumberDay, " +
				        " Pos.PayType as PayTypeID, " +
				        " Pos.Date, " +
				        " Pos.DateTime, " +
				        " Pos.DeliveryDate, " +
				        " Pos.Date as DueDate, " +
				        " Pos.Persons, " +
				        " Pos.Notes as Notes, " +
				        " Pos.TypeBill, " +
				        " Pos.StateBill, " +
				        " Pos.AddressID, " +
				        " Pos.NumberRegester, " +
				        " Pos.ReferenceGUID, " +
				        " PosPatterns.Code as BillCode, " +
				        " PosPatterns." + nameColumn() + " as BillNameHold, " +
				        " PosPatterns." + latinNameColumn() + " as BillLatinNameHold, " +
				        " PosPatterns.PrintInfo, " +
				        " PosPatterns.TypeMerge, " +
				        " PosPatterns.Type as TypePatterns, " +
				        " '00000000-0000-0000-0000-000000000000' as EntryGUID, " +
				        " case Pos.AddressID " +
				        "    When 1 then Customers.Address2 " +
				        "     else Customers.Address " +
				        "    end as CustomerAddress, " +
				        " case Pos.AddressID " +
				        " \t When 1 then Customers.Address " +
				        "     else Customers.Address2 " +
				        " end as CustomerAddress2, " +

				        billTypeColumns() + customerColumns("Pos") + addressColumns()+ hostColumns() + groupColumns() + materialColumns() + userColumns() + editorColumns() + tableColumns()  +  taxColumns() + currencyColumns() + partColumns() +

				        " PosItems.Qty / " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2Fact " +
				        "   When 2 then Materials.Unit3Fact " +
				        "   When 3 then Materials.Unit4Fact " +
				        "   When 4 then Materials.Unit5Fact " +
				        "   else 1 " +
				        " end as QtyItems, " +
				        " PosItems.BonusQty / " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2Fact " +
				        "   When 2 then Materials.Unit3Fact " +
				        "   When 3 then Materials.Unit4Fact " +
				        "   When 4 then Materials.Unit5Fact " +
				        "   else 1 " +
				        " end as BonusQtyItems, " +
				        " PosItems.VAT / Pos.CurrencyVal as VATValueItemsHold, " +
				        " PosItems.VATCelsius as VATRateItemsHold, " +
				        " PosItems.Disc / Pos.CurrencyVal as DiscValueItems, " +
				        " PosItems.DiscCelsius as DiscRateItems, " +
				        " PosItems.Extra / Pos.CurrencyVal as ExtraValueItems, " +
				        " PosItems.ExtraCelsius as ExtraRateItems, " +
				        " PosItems.Price / Pos.CurrencyVal as PriceItems, " +
				        "(PosItems.Qty * PosItems.Price / " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2Fact " +
				        "   When 2 then Materials.Unit3Fact " +
				        "   When 3 then Materials.Unit4Fact " +
				        "   When 4 then Materials.Unit5Fact " +
				        "   else 1 " +
				        " end) / Pos.CurrencyVal as TotalItems, " +
				        " PosItems.Notes as NotesItems, " +
				        " PosItems.Unity as UnityID, " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2 " +
				        "   When 2 then Materials.Unit3 " +
				        "   When 3 then Materials.Unit4 " +
				        "   When 4 then Materials.Unit5 " +
				        "   else Materials.Unity " +
				        " end as UnityName, " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Unit2Fact " +
				        "   When 2 then Materials.Unit3Fact " +
				        "   When 3 then Materials.Unit4Fact " +
				        "   When 4 then Materials.Unit5Fact " +
				        "   else 1 " +
				        " end as FactItems, " +
				        " case PosItems.Unity " +
				        "   When 1 then Materials.Barcode2 " +
				        "   When 2 then Materials.Barcode3 " +
				        "   When 3 then Materials.Barcode4 " +
				        "   When 4 then Materials.Barcode5 " +
				        "   else Materials.Barcode " +
				        " end as MaterialBarcode, " +
				        " PosItems.TotalFinal / Pos.CurrencyVal as TotalFinalItems, " +
				        " Pos.PayCash / Pos.CurrencyVal as PayCash, " +
				        " Pos.PayBank / Pos.CurrencyVal as PayBank, " +
				        " Pos.Total / Pos.CurrencyVal as TotalBill, " +
				        " Pos.TotalFinal / Pos.CurrencyVal as TotalFinal, " +
				        " Pos.TotalNet / Pos.CurrencyVal as TotalNet, " +
				        " Pos.Paid / Pos.CurrencyVal as Paid, " +
				        " Pos.Disc / Pos.CurrencyVal as DiscValue, " +
				        " Pos.DiscCelsius as DiscRate, " +
				        " Pos.Extra / Pos.CurrencyVal as ExtraValue, " +
				        " Pos.ExtraCelsius as ExtraRate, " +
				        " Pos.Tax / Pos.CurrencyVal as TaxValueBill, " +
				        " Pos.TaxCelsius as TaxRateBill, " +
				        " Pos.CurrencyVal, " +
				        " Pos.QtyItems as QtyItemsBill, " +
				"(case Pos.PayType " +
				        "   When 0 then Pos.TotalNet " +
				        "   else 0 " +
				        " end + Pos.PayCash) / Pos.CurrencyVal as Cash, " +
				"(case Pos.PayType " +
				        "   When 2 then Pos.TotalNet " +
				        "   else 0 " +
				        " end + Pos.PayBank) / Pos.CurrencyVal as Bank, " +
				"  case Pos.PayType " +
				        "   When 3 then Pos.TotalNet " +
				        "   else 0 " +
				        " end / Pos.CurrencyVal as CreditCard, " +
				        " case Pos.PayType " +
				        "   When 4 then Pos.TotalNet " +
				        "   else 0 " +
				        " end / Pos.CurrencyVal as GiftCard, " +
				        " case Pos.PayType " +
				        "   When 5 then Pos.TotalNet " +
				        "   else 0 " +
				        " end / Pos.CurrencyVal as PayPal, " +
				" (Pos.PayCash + Pos.PayBank) / Pos.CurrencyVal as Payment ";

				// Same joins as merged mode, so the same lines are left out when an inner-joined
				// row is missing.
				qFrom = "  from Pos " +
				        " inner join PosItems on PosItems.ParentGUID = Pos.GUID " +
				        " inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID " +
				        " inner join Materials on Materials.GUID = PosItems.MaterialGUID " +
				        " inner join Groups on Groups.GUID = Materials.GroupGUID " +
				        " inner join Customers on Customers.GUID = Pos.CustomerGUID " +
				        " left join Parts on Parts.GUID = Materials.PartGUID " +
				        " left join Tables on Tables.GUID = Pos.TableGUID " +
				        " left join Hosts on Hosts.GUID = Pos.HostGUID " +
				        " left join Users on Users.GUID = Pos.UserGUID " +
				        " left join Users as Editor on Editor.GUID = Pos.EditorGUID " +
				        " left join Currency on Currency.GUID = Pos.CurrencyGUID " +
				        " left join Taxes on Taxes.GUID = PosItems.VatGUID " +
					    " left join Addy as Addy1 on Addy1.GUID = Customers.AddyGUID " +
					    " left join Addy as Addy2 on Addy2.GUID = Customers.Addy2GUID ";

				qWhere = " where Pos.GUID = '" + billGuid + "'";

				// Without the discount option, lines print in PosItems.Number order; with it, they
				// are first grouped by group name and then ordered by that number.
				if (DbOptions.isDiscountOn) {
					qOrder = " order by " +
							"Groups.Name, " +
				            "PosItems.Number ";

				} else {
					qOrder = " order by PosItems.Number";
				}
				q = qSelect + qFrom + qWhere + qOrder ;
			}

			// c is assigned before any check so the finally block can close it on every exit path.
			c = AppDatabase.getInstance().rawQuery(q);
			c.moveToFirst();
			// An empty result returns null without logging anything; the finally block still
			// closes the cursor.
			if (c.getCountRow() == 0) {
				return null;
			} else {
				// Stored procedure output skips canPrint and prepareCursor, and it also skips
				// dropEmptyRows further down.
				if (!useProc) {
						// The cursor is closed and cleared here so the finally block does not
						// close it a second time.
						if (!canPrint(c)) {
							c.close();
							c = null;
							return null;
						}
						prepareCursor(c);
					}

					// These values come from the current row, so every source, the stored
					// procedure included, must return the TypeBill, TypeMerge and TypePatterns
					// columns.
					int typeBill = c.getInt("TypeBill");

					typeMerge = c.getInt("TypeMerge");

					// The report layout name depends on pattern type, bill type and merge type
					// together.
					String rptName = ReportHelper.getReportName(
							c.getInt("TypePatterns"),
							typeBill,
							typeMerge);

					// Summed rows can net to zero, for example two lines of one material with
					// quantities 3 and -3, and such rows are removed before printing.
					if (!useProc && SettingsActivity.isAccumulationMaterialInPrinter){
						// dropEmptyRows may close this cursor and return a new one; assigning the
						// result to c lets the finally block close whichever cursor is still live.
						c = dropEmptyRows(c);
					}

					SmartPrinter sr = new SmartPrinter(c, rptName, showLogo, layoutKind, maxRows, showDetails);
					sr.reportTitle = "MaterialGUID";
					// The finally block closes c as soon as this returns, so createBitmaps must
					// finish all its reads before returning.
					return createBitmaps(sr, task, c);
			}

		} catch (Exception e) {
			// Exceptions are not rethrown, so the caller sees only a null result.
			ex = e;
		} finally {
			// A failure while closing is logged on its own and does not replace an earlier
			// exception.
			if (c != null) {
				try {
					c.close();
				} catch (Exception closeEx) {
					ArbGlobal.addError("Acc1127", closeEx);
				}
			}
		}
		// Runs only when the try block threw, because every path inside it returns; the query text
		// is logged with the exception.
		ArbGlobal.addError("Acc1127", ex, q);
		return null;
	}	   

	// Copies the rows that have a quantity or a bonus quantity into a memory cursor.
  	public static ArbDbCursor dropEmptyRows (ArbDbCursor c) throws Exception{
		// The first pass counts the rows to keep: a row is dropped only when both QtyItems and
		// BonusQtyItems are exactly 0. Example: 5 rows with 2 such rows give rowCount 3.
		int rowCount = c.getCountRow();

		c.moveToFirst();
		while (!c.isAfterLast()) {
			if (c.getDouble("QtyItems") == 0 && c.getDouble("BonusQtyItems") == 0){
				rowCount--;
			}
			c.moveToNext();
		}
		
		ArbDbCursor cNew = null;
		
		// When no row is dropped, the original cursor is rewound and returned, so the caller gets
		// the same object back and nothing is closed.
		if (rowCount != c.getCountRow()){
			// The memory cursor is sized to the kept rows. Values are copied through getStr, so
			// every field passes as text into a column declared with the source column's type.
			cNew = AppDatabase.getInstance().memoryQuery(rowCount);
			int clmCount = c.getColumnCountAll();

			c.moveToFirst();
			// Column definitions are copied by type and name in source order before any row is
			// written.
			for (int i = 0; i < clmCount; i++) {
				cNew.AddColumns(c.getFieldType(c.getColumnName(i)), c.getColumnName(i));
			}
			
			cNew.moveToFirst();
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				// This is the first pass's test inverted, so exactly rowCount rows are written,
				// and cNew advances only after a kept row.
				if (c.getDouble("QtyItems") != 0 || c.getDouble("BonusQtyItems") != 0){
					for(int i = 0; i < clmCount; i++){
						cNew.SetValue(c.getColumnName(i), c.getStr(i));
					}
					cNew.moveToNext();
				}
				c.moveToNext();
			}
			
			// Rewinds so the caller starts reading at the first kept row.
			cNew.moveToFirst();

			// The source cursor is closed here, so callers must use the returned cursor and not
			// the one they passed in.
			c.close();
			c = cNew;

		} else {
			c.moveToFirst();
		}		
		return c;
	}

}
