/*
 * Takes a quick multi-line entry of materials, one per line in each box, and saves it off the UI
 * thread. clickOK reads the text boxes and splits each into a 10000-slot array with parseLines, so
 * line i of every box belongs to row i. saveAll then inserts missing groups and parts, and hands
 * each named row to a SmartRowRunnable on the UI thread. The worker and the UI thread hand off one
 * row at a time through the volatile waiting flag, and errors gathered during the run are shown in
 * one dialog at the end. startSetting hides base-card fields and the boxes the current settings do
 * not offer.
 */
package acc.app.accapp;

import app.main.AppSettings;
import app.SmartRowRunnable;

import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ArbDBEditNull;
import account.db.arbdatabase.MessageDialog;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TabHost;

import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class SmartMaterials extends CardMaterials{
	/**
	 * Parallel arrays indexed by input row; slots that parseLines does not fill keep the defaults
	 * set in clickOK, such as price "0" and the general group label.
	 */
	public String[] names;
	public String[] latinNames;
	public String[] prices;
	public String[] prices3;
	public String[] groups;
	public String[] parts;
	public String[] barcodes;
	public String[] units;
	public String[] units2;
	public String[] unitFacts;
	
	/**
	 * Set by the worker before each row is posted and polled until it turns false; volatile so the
	 * worker's loop sees a write made on another thread rather than a cached value.
	 */
	public volatile boolean waiting = false;
	/**
	 * Reset at the start of saveAll; if it holds anything afterwards, it becomes the dialog body.
	 */
	public String errors = "";
	/**
	 * Last name passed to addGroup, so a run of identical consecutive names skips the database
	 * lookup after the first one.
	 */
	public String lastGroup = "";
	public String lastPart = "";
	
	// Splits the text into trimmed lines, stored from index 0 on.
	public static void parseLines(SmartMaterials o, String query, String[] names){
		try{
			// Empty input leaves the array's defaults in place.
			if(query.equals("")){return;}
			int count = -1;
			// Trimming first drops leading and trailing blank lines, so "\nA\nB\n" puts A at 0 and
			// B at 1; a blank line in the middle still takes a slot as an empty string.
			query = query.trim();
			while(query.indexOf("\n") >= 0){
				int pos = query.indexOf("\n");
				String name = query.substring(0, pos);
				query = query.substring(pos + 1, query.length());
				count++;
				names[count] = name.trim();
			}
			if(!query.equals("")){
				count++;
				names[count] = query.trim();
			}
		}catch(Exception ex){
			// More lines than the array holds raise an index exception at the first extra line; it
			// is logged here, and the lines already stored are kept.
			ArbGlobal.addError("Acc351", ex);
		}
	}
	public static void saveAll(SmartMaterials o){
		o.errors = "";
		try{
			// All groups and parts are created before any row is saved. With default slots most
			// entries are the general label, and addGroup returns at once on lastGroup after the
			// first of them, so the loop costs one lookup per change of name.
			for(int i = 0; i < o.groups.length; i++){
				if(!o.groups[i].equals("")){
					o.addGroup(o.groups[i]);
				}
			}
			for(int i = 0; i < o.parts.length; i++){
				if(!o.parts[i].equals("")){
					o.addPart(o.parts[i]);
				}
			}
			// Rows with an empty name are skipped, even if other boxes have text on that line.
			for(int i = 0; i < o.names.length; i++){
				if(!o.names[i].equals("")){
					// The flag is raised before posting so the poll below cannot pass before the
					// row task has run.
					o.waiting = true;
					o.runOnUiThread(new SmartRowRunnable(o, i));
					// Waits until the UI thread has handled the row.
					while(o.waiting){
						ArbGlobal.sleepThread(10);
					}
				}
			}
		}catch(Exception ex){
			ArbGlobal.addError("Acc351", ex);
		}
		// The dialog is built after all rows, so the user sees every collected error at once.
		if(!o.errors.equals("")){
			new MessageDialog(o,
				AppGlobals.getLang(R.string.meg_check_name),
				o.errors, true);
		}
	}
	public void clickOK(View v){
		if(DbOptions.isCashDrawerOn){return;}
		try{
			// Views are fetched here on the UI thread and captured as finals for the worker, which
			// only reads their text through getStr.
			final ArbDBEditNull editName = (ArbDBEditNull)findViewById(R.id.editName2);
			final ArbDBEditNull editLatinName = (ArbDBEditNull)findViewById(R.id.editLatinName2);
			final ArbDBEditNull editPrice = (ArbDBEditNull)findViewById(R.id.editPrice2);
			final ArbDBEditNull editPrice3 = (ArbDBEditNull)findViewById(R.id.editPrice3);
			final ArbDBEditNull editGroup = (ArbDBEditNull)findViewById(R.id.editGroup2);
			final ArbDBEditNull editPart = (ArbDBEditNull)findViewById(R.id.editPart2);
			final ArbDBEditNull editBarcode = (ArbDBEditNull)findViewById(R.id.editBarcodeA2);
			final ArbDBEditNull editUnity00 = (ArbDBEditNull)findViewById(R.id.editUnity00);
			final ArbDBEditNull editUnity02 = (ArbDBEditNull)findViewById(R.id.editUnity02);
			final ArbDBEditNull editUnit02Fact = (ArbDBEditNull)findViewById(R.id.editUnit02Fact);
			// Indeterminate and not cancelable by the user; the worker's finally block closes it
			// even when parsing or saving fails.
			final ProgressDialog progressDialog = 
				ProgressDialog.show(this, "",
				AppGlobals.getLang(R.string.sync_please_wait), true);
			Thread thread = new Thread(){
				@Override
				public final void run(){
					try{
						// Arrays are rebuilt on each click, so values from an earlier run do not
						// carry over; 10000 bounds how many lines one entry can hold.
						names = new String[10000];
						latinNames = new String[10000];
						prices = new String[10000];
						prices3 = new String[10000];
						groups = new String[10000];
						parts = new String[10000];
						barcodes = new String[10000];
						units = new String[10000];
						units2 = new String[10000];
						unitFacts = new String[10000];
						// Defaults let an omitted line still form a row: a missing price becomes
						// 0, a missing group or part falls back to the general label, and the rest
						// stay empty.
						for(int i = 0; i < names.length; i++){
							names[i] = "";
							latinNames[i] = "";
							prices[i] = "0";
							prices3[i] = "0";
							groups[i] = AppGlobals.getLang(R.string.general);
							parts[i] = AppGlobals.getLang(R.string.general);
							barcodes[i] = "";
							units[i] = "";
							units2[i] = "";
							unitFacts[i] = "";
						}
						parseLines(SmartMaterials.this, editName.getStr(), names);
						parseLines(SmartMaterials.this, editLatinName.getStr(), latinNames);
						parseLines(SmartMaterials.this, editPrice.getStr(), prices);
						parseLines(SmartMaterials.this, editPrice3.getStr(), prices3);
						parseLines(SmartMaterials.this, editGroup.getStr(), groups);
						parseLines(SmartMaterials.this, editPart.getStr(), parts);
						parseLines(SmartMaterials.this, editBarcode.getStr(), barcodes);
						parseLines(SmartMaterials.this, editUnity00.getStr(), units);
						parseLines(SmartMaterials.this, editUnity02.getStr(), units2);
						parseLines(SmartMaterials.this, editUnit02Fact.getStr(), unitFacts);
						// Runs on this worker thread, so its wait loop blocks only the worker
						// while rows are saved on the UI thread.
						saveAll(SmartMaterials.this);
					}catch(Exception ex){
						ArbGlobal.addError("Acc351", ex);
					}finally{
						progressDialog.cancel();
					}
				}
			};
			thread.start();
		}catch(Exception ex){
			ArbGlobal.addError("Acc733", ex);
		}
	}
	@Override
	public final void setupTabs(){
		try{
			TabHost tabs = (TabHost) findViewById(R.id.tab_host);
			// setup() is needed before tabs are added when the TabHost is looked up by id rather
			// than hosted by a TabActivity.
			tabs.setup();
			TabHost.TabSpec spec = tabs.newTabSpec("tabGeneral");
			spec.setIndicator(getLang(R.string.general));
			spec.setContent(R.id.tabGeneral);
			spec = tabs.newTabSpec("tabUnity");
			spec.setIndicator(getLang(R.string.units));
			spec.setContent(R.id.tabUnity);
			spec = tabs.newTabSpec("tabPrice");
			spec.setIndicator(getLang(R.string.price));
			spec.setContent(R.id.tabPrice);
			spec = tabs.newTabSpec("tabQuick");
			spec.setIndicator(getLang(R.string.smart_input));
			spec.setContent(R.id.tabQuick);
			tabs.addTab(spec);
			tabs.setCurrentTab(0);
		}catch(Exception ex){
			ArbGlobal.addError("Acc196", ex);
		}
	}
	public final void addGroup(String name){
		try{
			// Compared before escaping, so lastGroup holds the raw name.
			if(lastGroup.equals(name)){return;}
			lastGroup = name;
			// Doubling single quotes lets the name sit inside the quoted SQL literals of both the
			// count check and the insert; for example, Kid's becomes Kid''s.
			String safeName = name.replace("'", "''");
			// If a group with this name already exists, the method returns without inserting
			// another.
			if(AppGlobals.getDatabase().getCount("Groups", "Name='" + safeName + "'") > 0){
				return;
			}
			// Number is one past the current maximum, and Code comes from getNewCode; both are
			// read just before the insert.
			int number = AppGlobals.getMaxNumber("Groups") + 1;
			String code = AppGlobals.getNewCode("Groups", "Code", "");
			String guid = ArbSQLGlobal.newGuid();
			// Name and LatinName both get the entered name. The literals after Notes fill Ord with
			// 0, Color with -1, IsViewPos, IsViewWaiters and IsView with 1, IsWeb with 0, then the
			// fixed ParentGUID literal.
			String sql = " Insert into Groups " +
			" (" +  "Number, Code, Name, LatinName, Notes, Ord, Color, IsViewPos, " +
			"IsViewWaiters, IsView, IsWeb, ParentGUID, ModifiedDate, UserGUID, " +
			"GUID) " + " values (" +
			Integer.toString(number) + ", " +
			"'" + code + "', " +
			"'" + safeName + "', " +
			"'" + safeName + "', " +
			"'', " +
			"0, " +
			"-1, 1, 1, 1, 0, '00000000-0000-0000-0000-000000000000', " +
			"'" + AppGlobals.getDateTimeNow() + "', " +
			"'" + AppGlobals.userGuid + "', " +
			"'" + guid + "') ";
			AppGlobals.getDatabase().execSQL(sql);
		}catch(Exception ex){
			ArbGlobal.addError("Acc351", ex);
		}
	}
	public final void addPart(String name){
		try{
			// Same pattern as addGroup, tracked separately through lastPart.
			if(lastPart.equals(name)){return;}
			lastPart = name;
			String safeName = name.replace("'", "''");
			if(AppGlobals.getDatabase().getCount("Parts", "Name='" + safeName + "'") > 0){
				return;
			}
			int number = AppGlobals.getMaxNumber("Parts") + 1;
			String code = AppGlobals.getNewCode("Parts", "Code", "");
			String guid = ArbSQLGlobal.newGuid();
			// Parts get IsView 1 and fixed literals for PrinterGUID and ParentGUID, plus the
			// current time and user.
			String sql = " Insert into Parts " +
			" (" +  "Number, Code, Name, LatinName, Notes, IsView, PrinterGUID, ParentGUID, " +
			"ModifiedDate, UserGUID, " +
			"GUID) " + " values (" +
			Integer.toString(number) + ", " +
			"'" + code + "', " +
			"'" + safeName + "', " +
			"'" + safeName + "', " +
			"'', " +
			"1, " +
			"'00000000-0000-0000-0000-000000000000', " +
			"'00000000-0000-0000-0000-000000000000', " +
			"'" + AppGlobals.getDateTimeNow() + "', " +
			"'" + AppGlobals.userGuid + "', " +
			"'" + guid + "') ";
			AppGlobals.getDatabase().execSQL(sql);
		}catch(Exception ex){
			ArbGlobal.addError("Acc351", ex);
		}
	}
	@Override
	public final void startSetting(){
		// Base setup runs first; layouts from the base card are hidden afterwards.
		super.startSetting();
		findViewById(R.id.layoutTitle2).setVisibility(View.GONE);
		findViewById(R.id.layoutCode).setVisibility(View.GONE);
		findViewById(R.id.layoutName).setVisibility(View.GONE);
		findViewById(R.id.layoutLatinName).setVisibility(View.GONE);
		// The unit boxes are hidden when the license limit is below 2.
		if(DbOptions.getLicenseLimit() < 2){
			findViewById(R.id.textUnity00).setVisibility(View.GONE);
			findViewById(R.id.editUnity00).setVisibility(View.GONE);
			findViewById(R.id.textUnity02).setVisibility(View.GONE);
			findViewById(R.id.editUnity02).setVisibility(View.GONE);
			findViewById(R.id.textUnit02Fact).setVisibility(View.GONE);
			findViewById(R.id.editUnit02Fact).setVisibility(View.GONE);
		}
		if(!DbOptions.isNetworkOn){
			findViewById(R.id.textLatinName2).setVisibility(View.GONE);
			findViewById(R.id.editLatinName2).setVisibility(View.GONE);
		}
		if(!DbOptions.isNetworkOn){
			findViewById(R.id.textLatinName2).setVisibility(View.GONE);
			findViewById(R.id.editLatinName2).setVisibility(View.GONE);
		}
		// The part box shows only in screen mode one, and only when appType is neither 12 nor 13.
		if((!DbOptions.isScreenModeOne() ||
				(AppSettings.appType == 12) ||
				(AppSettings.appType == 13))){
			findViewById(R.id.textPart2).setVisibility(View.GONE);
			findViewById(R.id.editPart2).setVisibility(View.GONE);
		}
		// appType 14 hides the barcode and third price boxes.
		if((AppSettings.appType == 14)){
			findViewById(R.id.textBarcode00).setVisibility(View.GONE);
			findViewById(R.id.editBarcodeA2).setVisibility(View.GONE);
			findViewById(R.id.textPrice300).setVisibility(View.GONE);
			findViewById(R.id.editPrice3).setVisibility(View.GONE);
		}
	}
}
