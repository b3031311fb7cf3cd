/*
 * Renders the POS bond with the given GUID into print bitmaps. render either calls a stored
 * procedure with localized labels and flags, or runs a join over PosBonds, its pattern and both
 * accounts and then fills extra computed columns through addBondColumns. The resulting cursor goes
 * to a SmartPrinter and createBitmaps. A missing bond or any failure yields null, and the cursor
 * is closed on every path.
 */
package app.main;

import android.graphics.Bitmap;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardRecord;
import account.db.arbdatabase.DbOptions;
import acc.app.accapp.SettingsActivity;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.sql.SQLException;

public final class BondPrintLoader extends BaseBillTask {
    public final String guid;
    public final int pageSize;
    public final int margin;
    public final boolean showImage;

    /**
     * latin is written to the inherited field that render and addBondColumns read; the remaining
     * arguments are passed on to SmartPrinter.
     */
    public BondPrintLoader(int pageSize, boolean latin, boolean showImage, int margin, String guid) {
        this.latin = latin;
        this.guid = guid;
        this.pageSize = pageSize;
        this.margin = margin;
        this.showImage = showImage;
    }

    @Override
    public final Bitmap[] render(app.print.MenuTask printer) {
        String query = "";
        try {
            boolean isLatinPrint = latin;
            String guid = this.guid;
            ArbDbCursor cursor = null;
            try {
                if (useProcedure) {
                    // Procedure arguments are positional: the GUID, four language labels, the
                    // latin and company-logo flags, two latin labels, the currency name and two
                    // fixed flags, so their order must match the procedure's parameter list.
                    query = "exec proPosBondPrint '" + guid + "'";
                    query += ", " + AppSettings.unicodeQuote(getLangText(R.string.debit));
                    query += ", " + AppSettings.unicodeQuote(getLangText(R.string.credit));
                    query += ", " + AppSettings.unicodeQuote(getLangText(R.string.received_from));
                    query += ", " + AppSettings.unicodeQuote(getLangText(R.string.paid_to));
                    query += ", " + AppSettings.boolToFlag(latin);
                    query += ", " + AppSettings.boolToFlag(DbOptions.isCompanyLogo);
                    query += ", " + AppSettings.unicodeQuote(getLatinText(R.string.received_from));
                    query += ", " + AppSettings.unicodeQuote(getLatinText(R.string.paid_to));
                    query += ", " + AppSettings.unicodeQuote(AppDatabase.currency.name);
                    query += ", " + AppSettings.boolToFlag(true);
                    query += ", " + AppSettings.boolToFlag(false);
                } else {
                    query = " select ";
                    query += " PosBonds.Debit as DebitItems, ";
                    query += " PosBonds.Credit as CreditItems, ";
                    query += " PosBonds.VAT as VATItemsHold, ";
                    query += " PosBonds.GUID,  PosBonds.Number,  PosBonds.Date,  PosBonds.DateTime, ";
                    // nameColumn and latinNameColumn choose the source columns at run time, while
                    // the aliases stay fixed, so later code can read BondName and the other
                    // aliased names whichever language columns were selected.
                    query += " PosBondsPatterns.Code as BondCode,  PosBondsPatterns." + nameColumn() + " as BondName,  PosBondsPatterns." + latinNameColumn() + " as BondLatinName,  PosBonds.NumberRegester as NumberRegester,  PosBondsPatterns.PrintInfo, ";
                    query += " Accounts.GUID as AccountGUID,  Accounts.Code as AccountCode,  Accounts." + nameColumn() + " as AccountName,  Accounts." + latinNameColumn() + " as AccountLatinName, ";
                    query += " AccItems.GUID as AccountGUIDItems,  AccItems.Code as AccountCodeItems,  AccItems." + nameColumn() + " as AccountNameItems,  AccItems." + latinNameColumn() + " as AccountLatinNameItems, ";
                    query += " PosBonds.Notes as NotesBond ";
                    query += " from PosBonds ";
                    query += " inner join PosBondsPatterns on PosBondsPatterns.GUID = BondsPatternsGUID ";
                    query += " inner join Accounts on Accounts.GUID = PosBonds.AccountGUID ";
                    // Accounts is joined twice, once for the bond's account and once, aliased
                    // AccItems, for the contra account, so each row carries both accounts' codes
                    // and names.
                    query += " inner join Accounts as AccItems on AccItems.GUID = PosBonds.ContraAccGUID ";
                    query += " where PosBonds.GUID = '" + guid + "' ";
                }

                cursor = AppDatabase.getDb().rawQuery(query);
                cursor.moveToFirst();

                // With no matching bond this returns null, and the finally block still closes the
                // cursor.
                if (cursor.getCountRow() == 0) {
                    return null;
                }
                
                // Computed columns are added only for the plain query; the procedure result goes
                // to SmartPrinter as it is returned.
                if (!useProcedure) {
                    addBondColumns(cursor);
                }
                
                app.print.SmartPrinter paint = new app.print.SmartPrinter(cursor, "BondPos", isLatinPrint, pageSize, margin, showImage);
                Bitmap[] result = createBitmaps(paint, printer, cursor);
                
                return result;
            } catch (Exception exception) {
                ArbGlobal.addError("Acc1134", exception, query);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception exception) {
            ArbGlobal.addError("Acc1134", exception, query);
        }

        return null;
    }

    /**
     * Appends fourteen columns to the cursor and fills them in two passes: a per-row pass that
     * totals the amounts and stores each row's absolute VAT, then a summary written after
     * rewinding to the first row.
     */
    public final void addBondColumns(ArbDbCursor cursor) throws SQLException {
        cursor.AddColumns(ArbSQLClass.TypeField.String, "SmartAcc");
        cursor.AddColumns(ArbSQLClass.TypeField.String, "SmartAccLatin");
        cursor.AddColumns(ArbSQLClass.TypeField.String, "TotalTypeBond");
        cursor.AddColumns(ArbSQLClass.TypeField.Double, "TotalValueBond");
        cursor.AddColumns(ArbSQLClass.TypeField.Double, "SmartAmount");
        cursor.AddColumns(ArbSQLClass.TypeField.Double, "VATItems");
        cursor.AddColumns(ArbSQLClass.TypeField.Double, "VATTotal");
        cursor.AddColumns(ArbSQLClass.TypeField.String, "CurrencyCode");
        cursor.AddColumns(ArbSQLClass.TypeField.String, "CurrencyName");
        cursor.AddColumns(ArbSQLClass.TypeField.String, "CurrencyLatinName");
        cursor.AddColumns(ArbSQLClass.TypeField.Double, "BalanceAccount");
        cursor.AddColumns(ArbSQLClass.TypeField.Double, "PreviousBalance");
        cursor.AddColumns(ArbSQLClass.TypeField.Double, "BalanceAccountItems");
        cursor.AddColumns(ArbSQLClass.TypeField.Double, "PreviousBalanceItems");
        
        cursor.moveToFirst();
        double totalNetTransaction = 0.0D;
        double debitTotal = 0.0D;
        boolean isInitial = true;
        double vatTotal = 0.0D;
        
        while (!cursor.isAfterLast()) {
            if (isInitial) {
                isInitial = false;
            }
            double debit = cursor.getDouble("DebitItems");
            double credit = cursor.getDouble("CreditItems");
            double vatHold = cursor.getDouble("VATItemsHold");
            // Both running totals take debit minus credit and differ only in how VAT is added: a
            // negative VAT goes into debitTotal and a positive one into totalNetTransaction.
            debitTotal = debitTotal + debit - credit;
            totalNetTransaction = totalNetTransaction + debit - credit;
            
            // Example: rows (debit 100, credit 0, VAT 15) and (debit 0, credit 50, VAT -5) give
            // debitTotal 100 - 50 - 5 = 45, totalNetTransaction 100 + 15 - 50 = 65 and vatTotal 15
            // + 5 = 20.
            if (vatHold < 0.0D) {
                debitTotal += vatHold;
            }
            if (vatHold > 0.0D) {
                totalNetTransaction += vatHold;
            }
            
            if (vatHold < 0.0D) {
                vatHold *= -1.0D;
            }
            
            vatTotal += vatHold;
            // Each row keeps its VAT as a magnitude in VATItems, so -5 is stored as 5.
            cursor.SetValue("VATItems", vatHold);
            cursor.moveToNext();
        }
        
        cursor.moveToFirst();
        String name;
        String latinName;
        String code;
        
        // The sign of the net total picks the wording: a negative total gives the paid-to label
        // with debit, while zero or positive gives received-from with credit, which is the case
        // for 65 in the example.
        if (totalNetTransaction < 0.0D) {
            name = getLangText(R.string.paid_to);
            latinName = getLatinText(R.string.paid_to);
            code = getLangText(R.string.debit);
        } else {
            name = getLangText(R.string.received_from);
            latinName = getLatinText(R.string.received_from);
            code = getLangText(R.string.credit);
        }

        // Once the direction is captured in the labels, both totals are stored as magnitudes.
        if (totalNetTransaction < 0.0D) {
            totalNetTransaction *= -1.0D;
        }
        
        if (debitTotal < 0.0D) {
            debitTotal *= -1.0D;
        }
        
        // These summary values are set after the rewind, so they are written while the cursor is
        // on its first row.
        cursor.SetValue("SmartAcc", name);
        cursor.SetValue("SmartAccLatin", latinName);
        cursor.SetValue("TotalTypeBond", code);
        cursor.SetValue("TotalValueBond", totalNetTransaction);
        cursor.SetValue("SmartAmount", debitTotal);
        cursor.SetValue("VATTotal", vatTotal);
        
        CardRecord currencyRecord = AppDatabase.currency;
        cursor.SetValue("CurrencyCode", currencyRecord.name);
        // The currency fields that fill CurrencyName and CurrencyLatinName trade places depending
        // on latin, while CurrencyCode always takes the currency name.
        if (latin) {
            cursor.SetValue("CurrencyLatinName", currencyRecord.latinName);
            cursor.SetValue("CurrencyName", currencyRecord.notes);
        } else {
            cursor.SetValue("CurrencyName", currencyRecord.latinName);
            cursor.SetValue("CurrencyLatinName", currencyRecord.notes);
        }

        // Balances are looked up only when isPrintBalanceAcc is set, and only for the contra
        // account, read from AccountGUIDItems on the first row.
        if (SettingsActivity.isPrintBalanceAcc) {
            String accountGuid = cursor.getGuid("AccountGUIDItems");
            // The result is read as current balance at index 0 and previous balance at index 1;
            // the second GUID and the factor 1.0 are fixed arguments.
            double[] balances = getBalances(accountGuid, "00000000-0000-0000-0000-000000000000", 1.0D);
            double balanceItems = balances[0];
            double previousBalanceItems = balances[1];
            cursor.SetValue("BalanceAccountItems", balanceItems);
            cursor.SetValue("PreviousBalanceItems", previousBalanceItems);
        }
    }
}
