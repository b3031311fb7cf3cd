/*
 * Loads printable report layouts from .rpg text files into a fixed pool of CellStyle slots,
 * adjusts them for printing, and writes journal entry lines split across cost rates. loadReport
 * marks every slot free (type 1), then feeds each line to parseLine, which fills one slot per
 * Index line through getAttribute and the Hasher name lookups, or reads VersionCode from the
 * Information line into itemCount. applyPlusRate is meant to run after loading: it claims free
 * slots for added footer text and border lines, then scales the geometry and fonts of every used
 * slot. insertBondItems stands apart and inserts rows into EntryBondsItems, expanding items by
 * cost distribution when waiter mode is on.
 */
package account.db.arbdatabase;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import app.Joiner;
import app.main.AppSettings;
import app.main.Strings;
import app.print.CellStyle;

import com.taldavik.menu.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ReportLoader {
	/**
	 * Holds the layout VersionCode once parseLine reads an Information line; in waiter mode
	 * insertBondItems overwrites it with the last used index of its expanded list.
	 */
	public int itemCount;

	public ReportLoader(int version) {
		// Version 1 seeds itemCount with 1 and any other value with 0, until a loaded file's
		// Information line replaces it.
		itemCount = version == 1 ? 1 : 0;
	}
	
	/**
	 * Mutates screenItems in place in four passes: footer text when unlicensed, pageCount caret
	 * rows, optional section border lines, then scaling. New items are claimed from type-1 slots,
	 * so when none remain that addition is skipped. Scaling runs last, so the added items, whose
	 * sizes are given unscaled, grow with everything else.
	 */
	public static void applyPlusRate(CellStyle[] screenItems, double plusRate, int pageCount, boolean drawBorders) {
		int w;
		ArbGlobal.addMes("plusRate: " + plusRate);
		// Fonts grow faster than geometry: a plusRate of 1.5 gives a fontRate of 2.0 before any
		// resolutionFontPrint is added.
		double fontRate = plusRate + (plusRate / 3);
		// Only resolution values above 1 raise fontRate further.
		if (DbOptions.resolutionFontPrint > 1) 
			fontRate = fontRate + (DbOptions.resolutionFontPrint  / 10);
		// water mark
		if (AppSettings.isUnlicensed()) {
			// minLeft and maxRight use -1 as "not found yet" while they collect the horizontal
			// span of type 9 and 13 items, so the added text lines up with existing content.
			int maxRight = -1;
			int minLeft = -1;
			int bottomIdx = 0;
			// maxBottom is the lowest edge (top + height) among type-8 items and becomes the new
			// item's top; bottomIdx ends on the last type-8 item in the array.
			int maxBottom = 0;
			int width = 0;
			boolean isRightToLeft = true;
			for (int lineIdx = 0; lineIdx < screenItems.length; lineIdx++)
				if (screenItems[lineIdx].type == 2) {
					// The type-2 item supplies page width and text direction; when several exist
					// the last one wins.
					width = screenItems[lineIdx].width;
					isRightToLeft = screenItems[lineIdx].isRightToLeft;
				} else
				if (screenItems[lineIdx].type == 8) {
					bottomIdx = lineIdx;
					if (maxBottom < screenItems[lineIdx].top + screenItems[lineIdx].height)
						maxBottom = screenItems[lineIdx].top + screenItems[lineIdx].height;
				} else
				if (screenItems[lineIdx].type == 9 ||
						screenItems[lineIdx].type == 13) {
					if (minLeft > screenItems[lineIdx].left || minLeft == -1)
						minLeft = screenItems[lineIdx].left;
					if (maxRight < screenItems[lineIdx].left + screenItems[lineIdx].width || maxRight == -1)
						maxRight = screenItems[lineIdx].left + screenItems[lineIdx].width;
				}
			int itemIdx = -1;
			// take the first free item
			for (int lineIdx = 0; lineIdx < screenItems.length; lineIdx++)
				if (screenItems[lineIdx].type == 1) {
					screenItems[lineIdx].reset();
					itemIdx = lineIdx;
					break;
				}
			if (itemIdx != -1) {
				// With no type 9 or 13 items the margins fall back to an eighth of the width on
				// each side: width 800 gives left 100 and right 700, so the text spans 600.
				if (minLeft == -1)
					minLeft = width / 8;
				if (maxRight == -1)
					maxRight = (width) - minLeft;
				// modiy Footer
				screenItems[bottomIdx].height += 20;
				screenItems[itemIdx].type = 9;
				screenItems[itemIdx].parent = 8;
				screenItems[itemIdx].left = minLeft;
				screenItems[itemIdx].top = maxBottom;
				screenItems[itemIdx].height = 20;
				screenItems[itemIdx].width = maxRight - minLeft;
				screenItems[itemIdx].text = AppGlobal.getStringRes(R.string.printed_goldenaccounting_software);
				screenItems[itemIdx].isFontItalic = true;
				screenItems[itemIdx].isRightToLeft = isRightToLeft;
				screenItems[itemIdx].fontSize = 9;
				screenItems[itemIdx].lineAlign = 1;
				// Alignment follows the direction taken from the type-2 item: 3 for right-to-left,
				// 1 otherwise.
				screenItems[itemIdx].textAlign = isRightToLeft ? 3 : 1;
			}
		}
		if (pageCount > 0) {
			// Iteration nn adds a row of nn carets, so pageCount 3 yields "^", "^^" and "^^^",
			// each 20 high and centred over the middle half of the page (width 800 gives left 200,
			// width 400). Because maxBottom is recomputed after the footer grew by 20, each row
			// lands under the previous one when the last type-8 item is also the lowest.
			for (int nn = 1; nn <= pageCount; nn++) {
				String s = "";
				for (int m = 0; m < nn; m++)
					s = Strings.concat(s, "^");
				int maxBottom = 0;
				int width = 0;
				int bottomIdx = 0;
				for (int lineIdx = 0; lineIdx < screenItems.length; lineIdx++)
					if (screenItems[lineIdx].type == 2) {
						width = screenItems[lineIdx].width;					
					} else
					if (screenItems[lineIdx].type == 8) {
						bottomIdx = lineIdx;
						if (maxBottom < screenItems[lineIdx].top + screenItems[lineIdx].height)
							maxBottom = screenItems[lineIdx].top + screenItems[lineIdx].height;
					}
				int itemIdx = -1;
				for (int lineIdx = 0; lineIdx < screenItems.length; lineIdx++)
					if (screenItems[lineIdx].type == 1) {
						screenItems[lineIdx].reset();
						itemIdx = lineIdx;
						break;
					}
				if (itemIdx != -1) {
					// modiy Footer
					screenItems[bottomIdx].height += 20;
					screenItems[itemIdx].type = 9;
					screenItems[itemIdx].parent = 8;
					screenItems[itemIdx].left = width / 4;
					screenItems[itemIdx].top = maxBottom;
					screenItems[itemIdx].height = 20;
					screenItems[itemIdx].width = (width) / 2;
					screenItems[itemIdx].text = s;
					screenItems[itemIdx].textAlign = 2;
				}
			}
		}// pageCount
		
		//--- draw a border line for each section
		if (drawBorders)
			for (int lineIdx = 0; lineIdx < screenItems.length; lineIdx++)
				if (screenItems[lineIdx].type == 3 ||
					screenItems[lineIdx].type == 4 ||
					screenItems[lineIdx].type == 5 ||
					screenItems[lineIdx].type == 6 ||
					screenItems[lineIdx].type == 7 ||
					screenItems[lineIdx].type == 8) { 
					// Each section item of types 3 to 8 with a positive height gets a type-10 line
					// one unit wide and as tall as the section, at left 1 and top 0, with the
					// section's type as parent. The added lines are type 10, so the loop never
					// gives them borders of their own as it moves on through the array.
					w = screenItems[lineIdx].height;
					if (w > 0) {
						int nn = -1;
						// search for a free item
						for (int idx = 0; idx < screenItems.length; idx++)
							if (screenItems[idx].type == 1) {
								screenItems[idx].reset();
								nn = idx;
								break;
							}
						if (nn != -1) {
							screenItems[nn].type = 10;
							screenItems[nn].parent = screenItems[lineIdx].type;
							screenItems[nn].left = 1;
							screenItems[nn].top = 0;
							screenItems[nn].height = w;			
							screenItems[nn].width = 1;
							screenItems[nn].lineStyle = 2;
							// These colors still pass through ArbConvert.getColorHexTrans in the
							// scaling pass below, just like colors read from the file.
							screenItems[nn].backColor = android.graphics.Color.BLACK;
							screenItems[nn].borderColor = android.graphics.Color.BLACK;
							ArbGlobal.addMes("Add Line" + nn);
						}						
					}
				}
		// scale sizes and replace color
		for (int lineIdx = 0; lineIdx < screenItems.length; lineIdx++)
			if (screenItems[lineIdx].type != 1) {
				// Values are multiplied and then truncated by the int cast: plusRate 1.5 turns
				// left 15 into 22 and width 7 into 10. Fonts use fontRate instead, so FontSize 10
				// at plusRate 1.5 with no resolution bonus becomes 20.
				screenItems[lineIdx].left = (int) (plusRate * (double) (screenItems[lineIdx].left));
				screenItems[lineIdx].top = (int) (plusRate * (double) (screenItems[lineIdx].top));
				screenItems[lineIdx].margins = (int) (plusRate * (double) (screenItems[lineIdx].margins));
				screenItems[lineIdx].width = (int) (plusRate * (double) (screenItems[lineIdx].width));
				screenItems[lineIdx].height = (int) (plusRate * (double) (screenItems[lineIdx].height));
				screenItems[lineIdx].lineThickness = (int) (plusRate * (double) (screenItems[lineIdx].lineThickness));
				screenItems[lineIdx].fontSize = (int) (fontRate * (double) (screenItems[lineIdx].fontSize));
	
				// Calling applyPlusRate a second time on the same array would scale and convert
				// everything again, so it belongs once after each loadReport.
				screenItems[lineIdx].borderColor = ArbConvert.getColorHexTrans(screenItems[lineIdx].borderColor);
				screenItems[lineIdx].backColor = ArbConvert.getColorHexTrans(screenItems[lineIdx].backColor);
				screenItems[lineIdx].textColor = ArbConvert.getColorHexTrans(screenItems[lineIdx].textColor);
				// Turns the XML character references for CR LF, LF and CR into newlines; the CR LF
				// pair is replaced first so it yields one newline rather than two.
				screenItems[lineIdx].text = screenItems[lineIdx].text.replace("&#xD;&#xA;", "\n").replace("&#xA;", "\n").replace("&#xD;", "\n");
				screenItems[lineIdx].formula = screenItems[lineIdx].formula.replace("&#xD;&#xA;", "\n").replace("&#xA;", "\n").replace("&#xD;", "\n");
				// isShowPhoto forces bold on every used item.
				if (DbOptions.isShowPhoto)
					screenItems[lineIdx].isFontBold = true;
			}
	}	
	
	/**
	 * Every slot is reset to type 1 first, so parseLine and applyPlusRate can claim unused slots
	 * by that type. A full path is opened directly. Otherwise reportName.rpg under the reports
	 * folder of ReportHelper.getReportDir() is preferred, and when that file does not exist the
	 * same name is read from the app assets. Both readers are closed even when parsing throws.
	 */
	public final void loadReport(String reportName, CellStyle[] screenItems, boolean isFullPath) throws IOException {
		// mark all items as free
		for (int idx = 0; idx < screenItems.length; idx++)
			screenItems[idx].type = 1;
		String f = "";
		if (isFullPath)
			f = reportName;
		else {
			String fileName = Strings.concat(reportName, ".rpg");
			if (fileName.equals(""))
				f = null;
			else {
				String p = Joiner.join(new StringBuilder().append(File.separator).append("reports"), File.separator, fileName);
				File fp = new File(ReportHelper.getReportDir(), p);
				// An empty f selects the asset fallback below.
				f = fp.exists() ? fp.getPath() : "";
			}
		}
		InputStreamReader mReader;
		if (!f.equals("")) { 
			ArbGlobal.addMes("----------loadFile: " + f);
			FileInputStream inputFileStream = new FileInputStream(f);
			mReader = new InputStreamReader(inputFileStream);
		} else {
			ArbGlobal.addMes("----------loadFile Assets: " + reportName);
			InputStream stream = AppGlobal.hostActivity.getAssets().open("reports/" + reportName + ".rpg");
			mReader = new InputStreamReader(stream);
		}
		BufferedReader reader = new BufferedReader(mReader);
		String line;
		try {
			// Lines are parsed one at a time, so each Index element must sit on a single line for
			// getAttribute to see all of its attributes.
			while ((line = reader.readLine()) != null) 
				parseLine(line, screenItems);
		} finally {
			reader.close();
			mReader.close();
		}
	}		

	/**
	 * Inserts itemData[0..parentItemCount], an inclusive bound, into EntryBondsItems under
	 * refGuid. Outside waiter mode, or when no item's cost is found as a type 2 Cost, the items
	 * are saved as given. Otherwise each item becomes one line per CostItems row of its cost, with
	 * amounts multiplied by that row's rate; items carrying a parentVatGuid are split like the
	 * lines already created from their parent.
	 */
	public final void insertBondItems(BondItem[] itemData, int parentItemCount, String refGuid) throws Exception {
		ArbGlobal.addMes("createItems: " + parentItemCount);
		BondItem[] all;
		int itemCount = 0;

		if (!DbOptions.isWaiterOn) {
			all = itemData;
			itemCount = parentItemCount;
		}
		else {
			String costGuids = ""; 
			// Builds a quoted, comma-separated list such as 'A', 'B' from each non-zero cost GUID,
			// for the IN clause below.
			for (int idx = 0; idx <= parentItemCount; idx++) {
				if (!itemData[idx].costGuid.equals("00000000-0000-0000-0000-000000000000")) {
					if (!costGuids.equals(""))
						costGuids = costGuids.concat(", ");
					costGuids = Joiner.join(Strings.append(costGuids, "'"), itemData[idx].costGuid, "'");
				}
			}	
			if (costGuids.equals("")) {
				all = itemData;
				itemCount = parentItemCount;
			} else {			
				String where = Strings.concat3("Type = 2 and GUID in (", costGuids, ")");
				// When none of those costs is of type 2, nothing needs splitting and the original
				// array is saved.
				if (AppGlobal.getDatabase().getCount("Cost",  where) == 0) {
					all = itemData;
					itemCount = parentItemCount;
				} else {
					// Leaves room for ten output lines per input item; countAll is the last filled
					// index and starts at -1.
					all = new BondItem[10 * (parentItemCount + 1)];
					int countAll = -1;
					// read cost and prepare all simple items
					for (int i = 0; i <= parentItemCount; i++)
						if (!itemData[i].parentVatGuid.equals("00000000-0000-0000-0000-000000000000")) {
							// A VAT item is split against every already-created line whose
							// sourceGuid equals its parentVatGuid, compared case-insensitively, so
							// the parent must come earlier in itemData; a VAT item with no earlier
							// match produces no line. The first split keeps the item's own guid,
							// later ones get new GUIDs, and each split points parentVatGuid at the
							// line it matched.
							int firstSplit = countAll + 1;
							for (int p = 0; p <= countAll; p++) 
								if (all[p].sourceGuid.toUpperCase().equals(itemData[i].parentVatGuid.toUpperCase())) {
									countAll++;
									all[countAll] = new BondItem();
									all[countAll].guid = countAll == firstSplit ? itemData[i].guid : ArbSQLGlobal.newGuid();
									all[countAll].accountGuid = itemData[i].accountGuid;
									all[countAll].contraAccGuid = itemData[i].contraAccGuid;
									all[countAll].debit = itemData[i].debit * all[p].rate;
									all[countAll].credit = itemData[i].credit * all[p].rate;
									all[countAll].costGuid = itemData[i].costGuid;
									all[countAll].currencyGuid = itemData[i].currencyGuid;
									all[countAll].currencyVal = itemData[i].currencyVal;
									all[countAll].notes = itemData[i].notes;
									all[countAll].parentVatGuid = all[p].guid;
									all[countAll].sourceGuid = itemData[i].guid;
									all[countAll].rate = all[p].rate;
									all[countAll].date = itemData[i].date;
									all[countAll].dateTime = itemData[i].dateTime;
								}
						} else {
							String costGuid = itemData[i].costGuid;
							String sql;
							CostRate[] costs;
							// An item with the zero cost GUID, or whose cost has no CostItems
							// rows, becomes a single line at rate 1.0 and keeps its full amounts.
							if (costGuid.equals("00000000-0000-0000-0000-000000000000")) {
								costs = new CostRate[1];
								costs[0] = new CostRate();
								costs[0].costGuid = costGuid;
								costs[0].rate = 1.0;
							} else {
								// Rows are ordered by CostItems.Number, so the first split, which
								// keeps the item's guid, is the lowest-numbered cost item.
								sql = Strings.concat3("select CostItems.CostGUID, CostItems.Rate from Cost "
										+ " inner join CostItems on CostItems.ParentGUID = Cost.GUID "
										+ " where Type = 2 and Cost.GUID = '", costGuid, "' order by CostItems.Number ");
								ArbDbCursor cursor = AppGlobal.getDatabase().rawQuery(sql);
								cursor.moveToFirst();
								if (cursor.getCountRow() == 0) {
									costs = new CostRate[1]; 
									costs[0] = new CostRate();
									costs[0].costGuid = costGuid;
									costs[0].rate = 1.0;
								} else {
									costs = new CostRate[cursor.getCountRow()];  
									int k = -1;
									while (!cursor.isAfterLast()) {
										k++;
										costs[k] = new CostRate();
										costs[k].costGuid = cursor.getGuid("CostGUID");
										// Rate is stored as a percentage: 25 becomes 0.25, so a
										// debit of 200 yields 50 on that line.
										costs[k].rate = (double) cursor.getDouble("Rate") / 100;
										cursor.moveToNext();
									}
								}
								cursor.close();
							}					
							// add
							for (int cc = 0; cc < costs.length; cc++) {
								countAll++;
								all[countAll] = new BondItem();
								all[countAll].guid = cc == 0 ? itemData[i].guid : ArbSQLGlobal.newGuid();
								all[countAll].accountGuid = itemData[i].accountGuid;
								all[countAll].contraAccGuid = itemData[i].contraAccGuid;
								all[countAll].debit = itemData[i].debit * costs[cc].rate;
								all[countAll].credit = itemData[i].credit * costs[cc].rate;
								all[countAll].costGuid = costs[cc].costGuid;
								all[countAll].currencyGuid = itemData[i].currencyGuid;
								all[countAll].currencyVal = itemData[i].currencyVal;
								all[countAll].notes = itemData[i].notes;
								all[countAll].parentVatGuid = itemData[i].parentVatGuid;
								all[countAll].sourceGuid = itemData[i].guid;
								all[countAll].rate = costs[cc].rate;
								all[countAll].date = itemData[i].date;
								all[countAll].dateTime = itemData[i].dateTime;
							}						
						}
					// itemCount becomes the last filled index, matching the inclusive save loop
					// below.
					itemCount = countAll;
				}
			}
			this.itemCount = itemCount;
		}
		// save
		int curPos = 0;
		// Lines whose accountGuid is the zero GUID are not inserted, and curPos numbers only the
		// inserted lines, starting at 1.
		for (int idx = 0; idx <= itemCount; idx++) 
			if (!all[idx].accountGuid.equals("00000000-0000-0000-0000-000000000000")) {
				// A missing date or dateTime aborts with an exception after any earlier lines of
				// this call have already been inserted.
				if (all[idx].date.equals("") || all[idx].dateTime.equals("")) 
					throw new Exception("Error Date Items");
				// A zero guid is replaced with a fresh one before the insert.
				if (all[idx].guid.equals("00000000-0000-0000-0000-000000000000"))
					all[idx].guid = ArbSQLGlobal.newGuid();
				curPos++;
				// A statement is compiled for each inserted line; the 14 bound values follow the
				// column list order, and ParentGUID is refGuid for every line.
				ArbDbStatement executor = AppGlobal.getConnection().compileStatement(
		    			" insert into EntryBondsItems "
						+ " (Number, GUID, AccountGUID, ContraAccGUID, Debit, Credit"
						+ ", CostGUID, CurrencyGUID, CurrencyVal, Date, DateTime, Notes"
						+ ", ParentVatGUID, ParentGUID) "
						+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
				executor.bindInt(1, curPos);
				executor.bindGuid(2, all[idx].guid);
				executor.bindGuid(3, all[idx].accountGuid);
				executor.bindGuid(4, all[idx].contraAccGuid);
				executor.bindDouble(5, all[idx].debit);
				executor.bindDouble(6, all[idx].credit);
				executor.bindGuid(7, all[idx].costGuid);
				executor.bindGuid(8, all[idx].currencyGuid);
				executor.bindDouble(9, all[idx].currencyVal);
				executor.bindDate(10, all[idx].date);
				executor.bindDateTime(11, all[idx].dateTime);
				executor.bindStr(12, all[idx].notes);
				executor.bindGuid(13, all[idx].parentVatGuid);
				executor.bindGuid(14, refGuid);
		        executor.executeInsert();
			}
	}
	
	/**
	 * Looks only at trimmed lines starting with <Index, which fill one slot, or <Information,
	 * whose VersionCode goes to itemCount; all other lines are ignored. The text between "<Index"
	 * and the first space picks the slot, so <Index12 Name="x" ...> targets slot 12, and text that
	 * does not parse falls back to -1 and the line is skipped. If that slot is already used, the
	 * first free slot takes the item instead, so duplicate indexes do not overwrite each other
	 * unless no free slot remains.
	 */
	public final void parseLine(String kk, CellStyle[] screenItems) {
		int nn;
		if ((kk.trim().indexOf("<" + "Index") == 0)) {
			String lineStr = kk.trim();
			String prefix = "<";
			int posStart = lineStr.indexOf(prefix);
			int spaceIdx = lineStr.indexOf(" ");
			String s = "";
			if ((posStart >= 0) && (spaceIdx >= 0))
				s = lineStr.substring((posStart + prefix.length()), spaceIdx);
			s = s.replace("Index", "");
			nn = ArbConvert.StrToInt(s, -1);
	    	if (nn >= 0) {
	    		if (screenItems[nn].type != 1) {
		    		for (int idx = 0; idx < screenItems.length; idx++)
		    			if (screenItems[idx].type == 1) {
		    				screenItems[idx].reset();
		    				nn = idx;
		    				break;
		    		}
	    		}	    		
	    		// Name
	    		screenItems[nn].name = getAttribute(kk, "Name");
	    		// Type
	    		String attrVal = getAttribute(kk, "Type");
	    		// Type and Parent both go through parseItemType, so an unknown type name becomes
	    		// 1, the free type, and the slot can be claimed again later.
	    		screenItems[nn].type = parseItemType(attrVal);
	    		// Parent
	    		attrVal = getAttribute(kk, "Parent");
	    		screenItems[nn].parent = parseItemType(attrVal);
	    		// Left
	    		attrVal = getAttribute(kk, "Left");
	    		screenItems[nn].left = ArbConvert.StrToInt(attrVal);
	    		// Top
	    		attrVal = getAttribute(kk, "Top");
	    		screenItems[nn].top = ArbConvert.StrToInt(attrVal);
	    		// Height
	    		attrVal = getAttribute(kk, "Height");
	    		screenItems[nn].height = ArbConvert.StrToInt(attrVal);
	    		// Width
	    		attrVal = getAttribute(kk, "Width");
	    		screenItems[nn].width = ArbConvert.StrToInt(attrVal);
	    		// Margins
	    		attrVal = getAttribute(kk, "Margins");
	    		screenItems[nn].margins = ArbConvert.StrToInt(attrVal);
	    		// LineThickness
	    		attrVal = getAttribute(kk, "LineThickness");
	    		// LineThickness defaults to 1; the other integer attributes use StrToInt's own
	    		// default.
	    		screenItems[nn].lineThickness = ArbConvert.StrToInt(attrVal, 1);
	    		// Text
	    		attrVal = getAttribute(kk, "Text");
	    		screenItems[nn].text = attrVal;
	    		// FieldName
	    		attrVal = getAttribute(kk, "FieldName");
	    		screenItems[nn].fieldName = attrVal;
	    		// FieldList
	    		attrVal = getAttribute(kk, "FieldList");
	    		screenItems[nn].fieldList = attrVal;
	    		// Formula
	    		attrVal = getAttribute(kk, "Formula");
	    		screenItems[nn].formula = attrVal;
	    		// WorkFormula
	    		attrVal = getAttribute(kk, "WorkFormula");
	    		screenItems[nn].workFormula = attrVal;
	    		// MathFormula
	    		attrVal = getAttribute(kk, "MathFormula");
	    		screenItems[nn].mathFormula = attrVal;
	    		// BorderColor
	    		attrVal = getAttribute(kk, "BorderColor");
	    		screenItems[nn].borderColor = ArbConvert.StrToInt(attrVal);
	    		// BackColor
	    		attrVal = getAttribute(kk, "BackColor");
	    		screenItems[nn].backColor = ArbConvert.StrToInt(attrVal);
	    		// TextColor
	    		attrVal = getAttribute(kk, "TextColor");
	    		screenItems[nn].textColor = ArbConvert.StrToInt(attrVal);	    		
	    		// LineStyle
	    		attrVal = getAttribute(kk, "LineStyle");
	    		// Each enumerated attribute maps its stored name back to a number by testing the
	    		// name Hasher gives each candidate value, keeping the listed default when nothing
	    		// matches.
	    		int[] list = Strings.copyPrefix(5);
	    		int lineStyle = 1;
	    		for (int idx = 0; idx < list.length; idx++)
	    			if (Hasher.lineStyleName(list[idx]).equals(attrVal)) {
	    				lineStyle = list[idx];
	    				break;
	    			}
	    		screenItems[nn].lineStyle = lineStyle;
	    		// TextAlign
	    		attrVal = getAttribute(kk, "TextAlign");
	    		list = Strings.copyPrefix(3);
	    		int textAlign = 2;
	    		for (int idx = 0; idx < list.length; idx++)
	    			if (Hasher.textAlignName(list[idx]).equals(attrVal)) {
	    				textAlign = list[idx];
	    				break;
	    			}
	    		screenItems[nn].textAlign = textAlign;
	    		// LineAlign
	    		attrVal = getAttribute(kk, "LineAlign");
	    		list = Strings.copyPrefix(3);
	    		int lineAlign = 2;
	    		for (int idx = 0; idx < list.length; idx++)
	    			if (Hasher.lineAlignName(list[idx]).equals(attrVal)) {
	    				lineAlign = list[idx];
	    				break;
	    			}
	    		screenItems[nn].lineAlign = lineAlign;
	    		// FormatField
	    		attrVal = getAttribute(kk, "FormatField");
	    		list = Hasher.formatFieldValues();
	    		int formatField = 1;
	    		for (int idx = 0; idx < list.length; idx++)
	    			if (Hasher.formatFieldName(list[idx]).equals(attrVal)) {
	    				formatField = list[idx];
	    				break;
	    			}
	    		screenItems[nn].formatField = formatField;
	    		// BorderStyle
	    		attrVal = getAttribute(kk, "BorderStyle");
	    		list = Hasher.borderStyleValues();
	    		int borderStyle = 1;
	    		for (int idx = 0; idx < list.length; idx++)
	    			if (Hasher.borderStyleName(list[idx]).equals(attrVal)) {
	    				borderStyle = list[idx];
	    				break;
	    			}
	    		screenItems[nn].borderStyle = borderStyle;
	    		// SpecialField
	    		attrVal = getAttribute(kk, "SpecialField");
	    		list = Hasher.specialFieldValues();
	    		int specialField = 1;
	    		for (int idx = 0; idx < list.length; idx++)
	    			if (Hasher.specialFieldName(list[idx]).equals(attrVal)) {
	    				specialField = list[idx];
	    				break;
	    			}
	    		screenItems[nn].specialField = specialField;
	    		// ImageBox
	    		attrVal = getAttribute(kk, "ImageBox");
	    		list = Hasher.imageBoxValues();
	    		int imageBox = 1;
	    		for (int idx = 0; idx < list.length; idx++)
	    			if (Hasher.imageBoxName(list[idx]).equals(attrVal)) {
	    				imageBox = list[idx];
	    				break;
	    			}
	    		screenItems[nn].imageBox = imageBox;
	    		// SizePaper
	    		attrVal = getAttribute(kk, "SizePaper");
	    		list = Strings.copyPrefix(3);
	    		int sizePaper = 2;
	    		for (int idx = 0; idx < list.length; idx++)
	    			if (Hasher.sizePaperName(list[idx]).equals(attrVal)) {
	    				sizePaper = list[idx];
	    				break;
	    			}
	    		screenItems[nn].sizePaper = sizePaper;
	    		// FontName
	    		attrVal = getAttribute(kk, "FontName");
	    		screenItems[nn].fontName = attrVal;
	    		// FontSize
	    		attrVal = getAttribute(kk, "FontSize");
	    		screenItems[nn].fontSize = ArbConvert.StrToInt(attrVal);
	    		// IsFontBold
	    		attrVal = getAttribute(kk, "IsFontBold");
	    		screenItems[nn].isFontBold = ArbConvert.StrToBool(attrVal);
	    		// IsFontItalic
	    		attrVal = getAttribute(kk, "IsFontItalic");
	    		screenItems[nn].isFontItalic = ArbConvert.StrToBool(attrVal);
	    		// IsFontUnderline
	    		attrVal = getAttribute(kk, "IsFontUnderline");
	    		screenItems[nn].isFontUnderline = ArbConvert.StrToBool(attrVal);
	    		// IsFontStrikeout
	    		attrVal = getAttribute(kk, "IsFontStrikeout");
	    		screenItems[nn].isFontStrikeout = ArbConvert.StrToBool(attrVal);
	    		// IsTransparent
	    		attrVal = getAttribute(kk, "IsTransparent");
	    		screenItems[nn].isTransparent = ArbConvert.StrToBool(attrVal);
	    		// IsZero
	    		attrVal = getAttribute(kk, "IsZero");
	    		screenItems[nn].isZero = ArbConvert.StrToBool(attrVal);
	    		// IsAutoHide
	    		attrVal = getAttribute(kk, "IsAutoHide");
	    		screenItems[nn].isAutoHide = ArbConvert.StrToBool(attrVal);
	    		// isRightToLeft
	    		attrVal = getAttribute(kk, "IsRightToLeft");
	    		// IsRightToLeft defaults to true, unlike the other flags.
	    		screenItems[nn].isRightToLeft = ArbConvert.StrToBool(attrVal, true);
	    	}
		} else if ((kk.trim().indexOf("<" + "Information") == 0)) {
			itemCount = ArbConvert.StrToInt(getAttribute(kk, "VersionCode"));
		}
	}		

	/**
	 * Returns the first Hasher.typeValues entry whose name equals attrVal, or 1 when none matches.
	 */
	public static int parseItemType(String attrVal) {
		int[] list = Hasher.typeValues();
		int result = 1;
		for (int idx = 0; idx < list.length; idx++)
			if (Hasher.typeName(list[idx]).equals(attrVal)) {
				result = list[idx];
				break;
			}
		return result;
	}

	/**
	 * Returns the text between attributeName=" and the next quote, so Left="15" gives "15". A
	 * missing attribute or a missing closing quote gives an empty string.
	 */
	public static String getAttribute(String str, String attributeName) {
		String s = str.trim();
		String prefix = attributeName + "=\"";
		String suffix = "\"";
		int posStart = s.indexOf(prefix);
		if (posStart < 0)
			return "";
		String s2 = s.substring(posStart +  prefix.length());
		posStart = s2.indexOf(suffix);
		if (posStart < 0)
			return "";
		return s2.substring(0, posStart);
	}

	
	/**
	 * Returns the first type-2 item, or null when there is none; applyPlusRate instead reads the
	 * last one.
	 */
	public static CellStyle findBandItem(CellStyle[] screenItems) {
		for (int idx = 0; idx < screenItems.length; idx++)
			if (screenItems[idx].type == 2)
				return screenItems[idx];
		return null;
	}

	
	// UpdateFile_V2
	public static void upgradeLegacyFile(String fileName, CellStyle[] screenItems) {
		// Only names starting with Bill, Pos or Bond are upgraded, case-sensitively at position 0,
		// so the name must be passed without a folder prefix. Their type-13 items bound to the
		// Number field move from formatField 1 to 2.
		if (fileName.indexOf("Bill") == 0 || fileName.indexOf("Pos") == 0 || fileName.indexOf("Bond") == 0) {
			ArbGlobal.addMes("***UpdateFile_V2***");
			for (int idx = 0; idx < screenItems.length; idx++) {
				if (screenItems[idx].type == 13
						&& screenItems[idx].formatField == 1
						&& screenItems[idx].fieldName.equals("Number"))
					screenItems[idx].formatField = 2;
			}
			
		}
	}

} // of class
