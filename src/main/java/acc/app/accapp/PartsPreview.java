/*
 * Formats a parts report before it is shown. For each row it converts the quantity and total
 * columns, derives a unit price, and copies the label and note columns into the row object. The
 * sums of the formatted totals and quantities become two footer lines.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import app.main.AppSettings;

import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class PartsPreview extends ReportPreview
{
	@Override
	public final void fillReport(ReportData data)
	{
		double total = 0;
		double qty = 0;
		
		try
		{
			
			// The row count comes from column 1, so columns 3 to 7, 11 and 12, and items, must
			// have at least as many entries.
			for(int i = 0; i < data.cells[1].length; i++)
			{
				if(DbOptions.isReadOnly)
				{
					// In read-only mode, column 4 is prefixed with column 3 and a hyphen, so "A1"
					// and "Bolt" become "A1-Bolt".
					data.cells[4][i] = data.cells[3][i] + '-' + data.cells[4][i];	
				}
				double qtyTmp = ArbConvert.StrToDouble(data.cells[5][i]);
				double totalTmp = ArbConvert.StrToDouble(data.cells[7][i]);
				// A zero quantity gives a unit price of 0 instead of dividing. Otherwise a total
				// of 50 with a quantity of 4 gives 12.5.
				if(qtyTmp == 0)
				{
					data.cells[6][i] = AppSettings.formatAmount(0, false);	
				}
				else
				{
					data.cells[6][i] = AppSettings.formatAmount(totalTmp / qtyTmp, false);		
				}
				data.cells[5][i] = AppSettings.formatQuantity(qtyTmp, false);
				data.cells[7][i] = AppSettings.formatAmount(totalTmp, false);
				
				ReportData.ReportRow row = data.items[i];
				row.label = data.cells[11][i];
				row.note = data.cells[12][i];
				
				// The totals are summed from the formatted strings written above, not from qtyTmp
				// and totalTmp.
				total += ArbConvert.StrToDouble(data.cells[7][i]);
				qty += ArbConvert.StrToDouble(data.cells[5][i]);
				
			}
			
			setFooter(0,  AppDatabase.getStringRes(R.string.total) + ": " +AppSettings.formatAmount(total, false));
			setFooter(1, AppDatabase.getStringRes(R.string.qty) + ": " + AppSettings.formatQuantity(qty, false));
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc366", ex);
		}
	}
	
}
