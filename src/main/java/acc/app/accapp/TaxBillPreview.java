/*
 * Reworks the rows of a tax report before display: each row's tax figure is looked up in a rate
 * list loaded from the report query, the before, tax and after amounts are recomputed and
 * formatted, and three totals go to the footers. fillReport reads isShowDaily from the intent,
 * then calls loadTaxRates, which depends on that flag, and walks data.cells by fixed column
 * indices. Deleted rows are labelled, coloured red and left out of the totals; return rows
 * subtract from them.
 */
package acc.app.accapp;

import app.main.AppSettings;

import account.db.arbdatabase.AppGlobals;

import android.graphics.Color;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class TaxBillPreview extends ReportPreview{
	public String[] itemNames;
	public String[] itemGuids;
	public double[] itemRates;
	public boolean isShowDaily = true;
	
	@Override
	public final void fillReport(ReportData data){
		try{
			String sName = "";
			String sGuid = "";
			double rate = 0;
			double sumBeforeV = 0;
			double sumV = 0;
			double sumAfterV = 0;
			// Must be read before loadTaxRates, which truncates loaded names to a date when this
			// flag is set.
			isShowDaily = getIntent().getExtras().getBoolean("isShowDaily");
			loadTaxRates();
			for(int i = 0; i < data.cells[0].length; i++){
				if(isShowDaily){
					sName = data.cells[1][i];
				}else{
					sName = data.cells[25][i];
				}
				sGuid = data.cells[26][i];
				rate = 0;
				// Linear search for the first entry whose name and GUID both equal the row's,
				// ignoring case; with no match the rate stays 0.
				for(int k = 0; k < itemNames.length; k++){
					if(itemNames[k].toLowerCase().equals(
						sName.toLowerCase())){
						if(itemGuids[k].toLowerCase().equals(
							sGuid.toLowerCase())){
							rate = itemRates[k];
							break;
						}
					}
				}
				// A negative rate is used by its magnitude.
				if(rate < 0){
					rate = rate * -1;
				}
				// With column 13 = 5, column 10 = 100 and rate 2: before is 5, before2 is 98, the
				// tax shown is 7 and after2 is 105. With column 13 = -5 and rate 0: before2
				// becomes 95, before becomes 5 and after2 is 100.
				double before = ArbConvert.StrToDouble(data.cells[13][i]);
				double before2 = ArbConvert.StrToDouble(data.cells[10][i]) - rate;
				if(before > 0){
				}else{
					before2 = before2 + before;
					before = before * -1;
				}
				double after2 = before2 + (before + rate);
				// Column 9 takes the raw rate here and is formatted together with the other number
				// columns below.
				data.cells[9][i] = Double.toString(rate);
				boolean isReturn = ArbConvert.StrToBool(data.cells[20][i]);
				boolean isDelete = ArbConvert.StrToBool(data.cells[21][i]);
				if(isDelete){
					data.cells[2][i] = data.cells[2][i] + "/" + getLang(R.string.delete);
				}
				// Return rows subtract from the three totals and other rows add to them; deleted
				// rows change neither.
				if(!isDelete){
					if(isReturn){
						sumBeforeV -= before2;
						sumV -= before + rate;
						sumAfterV -= after2;
					}else{
						sumBeforeV += before2;
						sumV += before + rate;
						sumAfterV += after2;
					}
				}
				data.cells[5][i] = AppSettings.formatRaw(before2, false);
				data.cells[6][i] = AppSettings.formatRaw(before + rate, false);
				data.cells[7][i] = AppSettings.formatRaw(after2, false);
				
				// These columns still hold the query's strings and are reformatted in place;
				// columns 5 to 7 were computed as doubles and use formatRaw instead.
				data.cells[8][i] = AppSettings.formatNumber(data.cells[8][i]);
				data.cells[10][i] = AppSettings.formatNumber(data.cells[10][i]);
				data.cells[11][i] = AppSettings.formatNumber(data.cells[11][i]);
				data.cells[12][i] = AppSettings.formatNumber(data.cells[12][i]);
				data.cells[13][i] = AppSettings.formatNumber(data.cells[13][i]);
				data.cells[14][i] = AppSettings.formatNumber(data.cells[14][i]);
				data.cells[15][i] = AppSettings.formatNumber(data.cells[15][i]);
				data.cells[16][i] = AppSettings.formatNumber(data.cells[16][i]);
				data.cells[17][i] = AppSettings.formatNumber(data.cells[17][i]);
				data.cells[9][i] = AppSettings.formatNumber(data.cells[9][i]);
				
				// The row label comes from column 25 whatever isShowDaily is.
				data.setRowLabel(i, data.cells[25][i]);
				if(isDelete){
					data.rowColors[i] = Color.RED;
				}else{
					data.rowColors[i] = Color.BLACK;
				}
			}
			setFooter(0, AppGlobals.getLang(R.string.total_before_tax) + ": " + AppSettings.formatRaw(sumBeforeV, true));
			setFooter(1, AppGlobals.getLang(R.string.total_tax) + ": " + AppSettings.formatRaw(sumV, true));
			setFooter(2, AppGlobals.getLang(R.string.total_after_tax) + ": " + AppSettings.formatRaw(sumAfterV, true));
		}catch(Exception ex){
			ArbGlobal.addError("Acc025", ex);
		}
	}
	
	// Reads name, rate and GUID from the first three columns of the query.
	public final void loadTaxRates(){
		ArbDbCursor cm = null;
		try{
			try{
				// Runs the inherited query with queryArgs.
				cm = AppGlobals.getDatabase().rawQuery(query, queryArgs);
				int cc = cm.getColumnCount();
				String[] colNames = new String[cc];
				for(int i = 0; i < cc; i++){
					colNames[i] = cm.getColumnName(i);
				}
				// The arrays are sized from getCountRow before the walk, and index advances once
				// per moveToNext, so result row n lands at slot n.
				itemNames = new String[cm.getCountRow()];
				itemRates = new double[cm.getCountRow()];
				itemGuids = new String[cm.getCountRow()];
				int index = -1;
				cm.moveToFirst();
				while(!cm.isAfterLast()){
					index++;
					itemNames[index] = cm.getStr(colNames[0]);
					if(isShowDaily){
						itemNames[index] = AppSettings.truncateDate(itemNames[index]);
					}
					itemRates[index] = cm.getDouble(colNames[1]);
					itemGuids[index] = cm.getGuid(colNames[2]);
					cm.moveToNext();
				}
			}finally{
				// Closed in finally so the cursor is released even when reading a column fails;
				// that exception then reaches the outer catch, which logs it along with the query
				// text.
				if(cm != null){
					cm.close();
				}
			}
		}catch(Exception ex){
			ArbGlobal.addError("Acc016", ex);
			ArbGlobal.addMes(query);
		}
	}
}
