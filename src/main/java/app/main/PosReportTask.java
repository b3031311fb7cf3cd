/*
 * Renders a POS report for one Pos row as bitmaps. It reads the row's day number, dates, item
 * quantity and totals, then builds a SmartPrinter over the cursor with the report level, the width
 * and the totals flag. createBitmaps then draws it. No matching row, or any error, yields null.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;

import android.graphics.Bitmap;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import app.print.MenuTask;
import app.print.SmartPrinter;

public final class PosReportTask extends BaseBillTask {

	public final int level;
	public final boolean showTotals;
	public final String posGuid;
	public final int count;
	
	/**
	 * The cash report type is kept as level and the printer width as count, and both are passed to
	 * SmartPrinter.
	 */
	public PosReportTask(String posGuid, int currentCashReportType, int printerWidth,
			boolean showTotals) {
		super();
		this.posGuid = posGuid;
		this.level = currentCashReportType;
		this.count = printerWidth;
		
		this.showTotals = showTotals;
	}
	
	@Override
	public final Bitmap[] render(MenuTask task) {

		try {

			String select = " select NumberDay, Date, DateTime, QtyItems as QtyTotal, TotalFinal, TotalNet from Pos " + 
			 " where Pos.GUID = '" + posGuid + "'";

			ArbDbCursor cursor = null;
			
			try {
				
				cursor = AppDatabase.getConnection().rawQuery(select);
				cursor.moveToFirst();

				if (cursor.getCountRow() == 0)
					return null;
				
				SmartPrinter printer = new SmartPrinter(cursor, "RemoteSystem", activity, level, count, showTotals);
				// The cursor is closed in finally right after this call, so all reading from it
				// must happen before createBitmaps returns.
				return createBitmaps(printer, task, cursor);
			}
			finally {
				if (cursor != null)
					cursor.close();
			}
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc617", ex);
			return null;
		}
	}

}
