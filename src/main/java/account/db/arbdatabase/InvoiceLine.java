/*
 * Holds the values of one invoice line. It adds a stock check that can refuse the line and a step
 * that fills computedAmount from amount and direction.
 */
package account.db.arbdatabase;

import app.main.AppSettings;

import arb.mhm.arbstandard.ArbGlobal;

@SuppressWarnings("ALL")
public final class InvoiceLine
{
    public String lineGuid = "00000000-0000-0000-0000-000000000000";
    public int itemType = 0;
    public int quantityUnit = 1;
    public String itemCode = "";
    public String itemName = "";
    public double unitFactor = 1.0;

    public double quantity = 0.0;
    public double basePrice = 0.0;
    public double taxAmount = 0.0;
    public double discountAmount = 0.0;
    public double netAmount = 0.0;
    public double grossAmount = 0.0;
    public double costPrice = 0.0;
    public double profitAmount = 0.0;
    public double subtotal = 0.0;
    public double total = 0.0;
    public boolean includeTax = true;
    public double discountRate = 0.0;

    public String remark = "";
    public String reference = "";

    public String batchCode = "";
    public String serialCode = "";
    public String lotCode = "";

    public String parentGuid = "00000000-0000-0000-0000-000000000000";

    public double amount = 0.0;
    public int direction = 0;
    public int lineKind = 0;
    public double baseAmount = 0.0;
    public double computedAmount = 0.0;

    /**
     * This default acts as a marker: isStockSufficient never refuses a line whose limit still has
     * this value.
     */
    public double stockLimit = -9.999999E06;
    public String storeGuid = "00000000-0000-0000-0000-000000000000";
    public String unitGuid = "00000000-0000-0000-0000-000000000000";
    public String note = "";
    public String memo = "";
    public int status = 0;
    public int batchNo = 0;
    public int lineIndex = 0;

    public boolean isDeleted = false;
    public boolean isModified = false;
    public boolean isNew = false;

    public int rowId = -1;

    /**
     * Quantity of the line on the original bill (a returned line); 0 on a line added here.
     */
    public double originalQty = 0.0;
    /**
     * The offer discount met when the line was added, and whether it is a rate or an amount.
     */
    public double offerDisc = 0.0;
    public boolean offerIsRate = false;
    /**
     * Bonus price of one unit (the pattern's bonus price level), set when the entry is posted.
     */
    public double taxProductQty = 0.0;

    /**
     * Returns false only when every one of these holds: lineKind is not 1, landscape mode is on,
     * the menu is open or the user cannot view allow_sale_none_material, the required quantity
     * exceeds stockLimit, the shortfall does not format as "0" or empty, and stockLimit is not the
     * default marker. For example, quantity 2 at unitFactor 3 needs 6; with stockLimit 5.9999 the
     * difference is -0.0001, inside the ±1000 band, so the line passes if formatQuantity renders
     * it as "0". A shortfall beyond 1000 refuses the line without formatting.
     */
    public final boolean isStockSufficient()
    {
        final double ZERO_THRESHOLD = 1000.0;
        boolean shallContinue;
        double stockDifference, diff2;
        BaseActivity parentScreen;
        String stockQuantity;

        if (lineKind == 1)
            return true;

        if (DbOptions.isLandscapeMode)
        {
            final boolean allowDebug;

            allowDebug = DbOptions.isMenuOpen || !AppSettings.canView("allow_sale_none_material");
            if (allowDebug)
            {
                stockDifference = quantity * unitFactor;
                if (stockLimit - stockDifference < 0)
                {
                    parentScreen = AppGlobals.mainScreen;
                    diff2 = stockLimit - stockDifference;
                    if (!(diff2 > ZERO_THRESHOLD || diff2 < -ZERO_THRESHOLD))
                    {
                        stockQuantity = AppSettings.formatQuantity(diff2, true);
                        if (stockQuantity.equals("0") || stockQuantity.equals(""))
                            shallContinue = true;
                        else
                        {
                            // The formatted shortfall is logged before the line is refused.
                            ArbGlobal.addMes(stockQuantity);
                            shallContinue = false;
                        }
                    }
                    else
                        shallContinue = false;
                    // the default stock limit never blocks the line
                    if (!shallContinue && stockLimit != -9.999999E06)
                    {
                        return false;
                    } // if
                } // if
            } // if
        } // if

        return true;
    } // method


    /**
     * Fills computedAmount once, and only when both flags are true, computedAmount is still 0 and
     * amount is non-zero. Direction 0 negates, so amount 50 gives -50, while any other direction
     * gives 50. A later call leaves a non-zero result untouched.
     */
    public final void computeAmount(boolean isDebugMode, boolean condition)
    {
        if (isDebugMode && condition)
        {
            if (computedAmount == 0.0)
            {
                if( amount != 0.0)
                {
                    if (direction==0)
                        computedAmount = amount *-1;
                    else
                        computedAmount = amount;
                } // if
            } // if
        }// if
    } // method
} // class
