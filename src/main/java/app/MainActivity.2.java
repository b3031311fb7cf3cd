package app;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DatabaseActivity;
import account.db.arbdatabase.DbConfig;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;
import account.db.arbdatabase.PartItem;
import account.db.arbdatabase.SpinnerItems;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

//-----------------------------------------------------------------------------------------------
public class MainActivity extends BaseActivity 
{
	private String 				displayScreenID					= "";
 	private String 				roleSystemScreenID				= "";
 	private String 				entryBondsID					= "";

	//---------------------------------------------------------------------------------------------
	public final class PatternItem
	{
		/**
		 * One row of a bills, assemble, transfer or bonds pattern. For bonds, enabled, enabled2
		 * and selected carry IsFieldDebit, IsFieldCredit and IsEntryEachItem.
		 */
		public String			guid				= "";
		public String			name				= "";
		public int				type			 	= -1;

	 	public boolean			enabled				= true;
	 	public boolean			enabled2			= true;
	 	public boolean			selected			= true;
		public int				sortOrder			= 0;
		public int				billType			= 0;
	}

	/**
	 * Rebuilt on every reload call and index-aligned with the pattern rows the query returned.
	 */
	private PatternItem[]		billsPatternsID		= null;
	private PatternItem[]		assemblePatternsID	= null;
	private PatternItem[]		transferPatternsID	= null;
	private PatternItem[]		bondsPatternsID		= null;

	//*********************************************************************************************
	public boolean showSyncOffline(final DatabaseActivity activity , final boolean isStartApp)
	{
		try
		{
			// Without a database, nothing can sync. The restart message is shown only for a
			// user-triggered call, never at start.
			if (AppDatabase.database == null)
			{
				if (!isStartApp) AppDatabase.showMessage(R.string.mes_must_restart_program);
				return false;
			}

			ArbGlobal.addMes("showSyncOffline:00");
			if (isStartApp) ArbGlobal.addMes("showSyncOffline:isStartApp");
			if (AppDatabase.offlineConnection) ArbGlobal.addMes("showSyncOffline:isConOffline1");

			// Offline mode blocks sync only at app start. Any later call clears the flag and goes
			// on to sync.
			if (AppDatabase.offlineConnection && !isStartApp) AppDatabase.offlineConnection = false;

			if (AppDatabase.offlineConnection) //اگر حالت خط آفلاین باشد 
			{
				ArbGlobal.addMes("showSyncOffline:01");
				return false;
			}
			else if ( (isStartApp && !DbOptions.isPrintOnExit) || 
					  (AppDatabase.connection.type == ArbSQLClass.TypeSQL.SQLite2) )
			{
				ArbGlobal.addMes("showSyncOffline:02");
				return false;			
			}

			ArbGlobal.addMes("showSyncOffline:03");
			// The sync task is posted to the UI thread. true means it was scheduled, not that it
			// finished.
			activity.runOnUiThread(new StartSyncTask(activity, isStartApp));

			return true;
		}
		catch (Exception e)
		{
			ArbGlobal.addError("Acc247", e);
			return false;			
		}
	}
    
	//*********************************************************************************************
	public void startDemoDB2()
	{
		try
		{
			AlertView alertView = new AlertView(AppDatabase.getDatabase(), HoldNames.getNames());
			alertView.selectAll = true;

			alertView.addTable("Tables", true);
			alertView.addTable("Parts", true);
			alertView.addTable("Groups", true);
			alertView.addTable("Taxes", true);
			alertView.addTable("Materials", true);
			alertView.addTable("Notes", true);

			changeLanguageTable1Demo();

			DbOptions.setBoolOptionForUser("isDemoDB", true, "00000000-0000-0000-0000-000000000000");
		}
		catch (Exception e) {ArbGlobal.addError("Acc077", e);}
	}
	
	//*********************************************************************************************
	private void backupAutoDate()
	{
		// Runs off the calling thread so that the backup does not block the screen.
		new Thread()
    	{
    		@Override
    		public final void run()
    		{
    		 	try
    		 	{
    		 		// Skipped on the first run of the app.
    		 		if (ArbGlobal.indexRunApp <= 1) return;

    		 		String date = AppDatabase.getDateNow();
    		 		String value = DbOptions.getOptionValue("backupAutoDate" , "", "00000000-0000-0000-0000-000000000000");
    		 		// At most one backup per date. The date is saved only after backup returns
    		 		// without throwing, so a failed backup is tried again on the next call.
    		 		if (!date.equals(value))
    		 		{
        				DatabaseBackup.backup(MainActivity.this, AppDatabase.getDatabase(), DbOptions.isPinRequired, DbOptions.isPinOk, false);
        				DbOptions.saveOption("backupAutoDate", date, "00000000-0000-0000-0000-000000000000");
    		 		}
    		 	}
    		 	catch (Exception e) {ArbGlobal.addError("Acc351", e);}
    		}
    	}.start();    
	}
	
	//---------------------------------------------------------------------------------------------
	private void checkRunActivityStart()
	{
		try
		{
			// Only app type 8 opens a screen at start. indexRunActivity 0 selects the display
			// screen, and any other value selects the role system screen.
			if (LicenseManager.appType == 8)
			{
				PartItem partItem = new PartItem();
				partItem.screenId = DbOptions.indexRunActivity == 0 ? displayScreenID : roleSystemScreenID;

				clickPart(partItem);
			}
		}
		catch (Exception e) {ArbGlobal.addError("Acc999", e);}
	}
	
	//---------------------------------------------------------------------------------------------
	final double getBalancePOS()
    {
		 try
         {

    		 DbConfig con =  AppDatabase.config;
    		 // Sums TotalNet for the current user's bills in state 2 that are neither recycled nor
    		 // exported. Rows whose pattern has TypeMerge 1 count negative: nets 100 and 30, with
    		 // the 30 merged, give 70.
    		 String query = 
	    		" select sum(TotalNet *  case PosPatterns.TypeMerge    when 1 then -1    else 1  end) as Total from Pos  " + 
	    		"inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID  " + 
	    		"where (StateBill = " + Integer.toString(2) + ") and (IsRecycleBin = 0) and (IsExport = 0) and " +
                "(Pos.UserGUID = '" + AppDatabase.userGuid + "') ";

    		 ArbDbCursor curDoc = null;
		 	 try
		 	 {
		 		curDoc = AppDatabase.getDatabase().rawQuery(query);
	    		curDoc.moveToFirst();

	    		if (!curDoc.isAfterLast()) 
	    		return curDoc.getDouble("Total") ;
		 	 }
		 	 finally
		 	 {
		 		if (curDoc != null) curDoc.close();
		 	 }
         }
         catch (Exception e) {ArbGlobal.addError("Acc665" , e);}

		 // Also returned when no row comes back or the query fails.
		 return 0 ; 
    }

	//*********************************************************************************************
    private boolean permissionMANAGE_EXTERNAL_STORAGE() 
	{
	    return false;
	}


	//*********************************************************************************************
    private SpinnerItems reloadButtonBills()
    {
    	@SuppressWarnings("resource")
		ArbDbCursor curDoc        = null;
    	SpinnerItems spinnerItems = new SpinnerItems();
    	try
    	{
    		int IndexId              = -1;
    		
            String query = " select GUID, " + AppDatabase.getNameExpression() + " as Name, Type, BillType from BillsPatterns " +
                           " where (IsView = 1) and (Type <> 0) "; 

    		// App type 7 lists only Type 1 bill patterns.
    		if (LicenseManager.appType == 7)
    		{
    			query += " and (Type = 1) ";
    		}

    		query += " order by Type, Ord ";

    		try 
    		{
	    		curDoc = AppDatabase.getDatabase().rawQuery(query);

	    		billsPatternsID = new PatternItem[curDoc.getCountRow()];
	    		
	    		curDoc.moveToFirst();
	    		
	    		while (!curDoc.isAfterLast())
	    		{
	    			IndexId ++;
	    			billsPatternsID[IndexId] = new PatternItem();
	    			billsPatternsID[IndexId].guid			= curDoc.getGuid("GUID");
	    			billsPatternsID[IndexId].name			= curDoc.getStr("Name");
	    			billsPatternsID[IndexId].type			= curDoc.getInt("Type");
	    			billsPatternsID[IndexId].billType		= curDoc.getInt("BillType");

	    			// A pattern the license cannot view keeps its slot but has its GUID and name
	    			// blanked, so it is left out of index while positions stay aligned with
	    			// billsPatternsID.
	    			if (!LicenseManager.canView(billsPatternsID[IndexId].guid))
	    			{
	    				billsPatternsID[IndexId].guid		= "";
		    			billsPatternsID[IndexId].name		= "";
	    			}

	    			curDoc.moveToNext();
	    		}
			}
    		finally 
    		{
    			if (curDoc != null) curDoc.close();
    		}        		

    		int i, j;
    		// All three arrays are sized from the bill pattern count plus 20 spare slots, and
    		// assemble and transfer entries are appended into the same arrays. names holds the
    		// GUID and codes holds the display name.
    		spinnerItems.names			= new String [billsPatternsID.length + 20];
    		spinnerItems.codes			= new String [billsPatternsID.length + 20];
    		spinnerItems.numbers        = new int    [billsPatternsID.length + 20];

    		j = -1;
			// lastType starts at 1, so no separator precedes a leading type-1 block. Each later
			// change of Type inserts one "-" entry, and the order by Type keeps each type in one
			// block.
			int lastType				= 1;
    		for (i = 0; i < billsPatternsID.length; i++)
    		{
				if (lastType != billsPatternsID[i].type)
				{
					j++;
					spinnerItems.names[j]		= "-";
					spinnerItems.codes[j]		= "-";
					spinnerItems.numbers[j]     = 0;

					lastType = billsPatternsID[i].type;
				}


	    		j++ ;
	    		spinnerItems.names[j]    = billsPatternsID[i].guid;
	    		spinnerItems.codes[j]    = billsPatternsID[i].name;
				// The icon depends on BillType 0 to 3 only for Type 1 patterns. Every other
				// combination gets the default invoice icon.
				if (billsPatternsID[i].billType == 0 && 
				billsPatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_invoice_purchase;
				else if (billsPatternsID[i].billType == 1 && 
				billsPatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_invoice_sales;
				else if (billsPatternsID[i].billType == 2 && 
				billsPatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_invoice_purchase_return;
				else if (billsPatternsID[i].billType == 3 && 
				billsPatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_invoice_sales_return;
				else
                spinnerItems.numbers[j]     = R.drawable.but_invoice_default;
	    	}                            
			// A closing "-" separates bills from assemble patterns. Its numbers slot keeps Java's
			// default of 0.
			j++;
			spinnerItems.names[j]    = "-";
			spinnerItems.codes[j]    = "-";

    		query  = " select GUID, " + AppDatabase.getNameExpression() + " as Name, Type from AssemblePatterns " +
    				 "where (IsView = 1) ";

    		query += " order by Ord ";

    		curDoc = null;
    		try
    		{
	    		curDoc = AppDatabase.getDatabase().rawQuery(query);

	    		assemblePatternsID = new PatternItem[curDoc.getCountRow()];

	    		curDoc.moveToFirst();

		    	IndexId = -1;
		    	while (!curDoc.isAfterLast())
		    	{
		    		IndexId ++;
		    		assemblePatternsID[IndexId] = new PatternItem();
			    	assemblePatternsID[IndexId].guid			= curDoc.getGuid("GUID");
			    	assemblePatternsID[IndexId].name			= curDoc.getStr("Name");
			    	assemblePatternsID[IndexId].type			= curDoc.getInt("Type");

	    			if (!LicenseManager.canView(assemblePatternsID[IndexId].guid))
	    			{
	    				assemblePatternsID[IndexId].guid		= "";
		    			assemblePatternsID[IndexId].name		= "";
	    			}

		    		curDoc.moveToNext();
		    	}
	    	}
	    	finally
	    	{
	    		if (curDoc != null) curDoc.close();
	    	}

		    for (i = 0; i < assemblePatternsID.length; i++)
		    {	
			    j++ ;
			    spinnerItems.names[j]    = assemblePatternsID[i].guid;
			    spinnerItems.codes[j]    = assemblePatternsID[i].name;
			    		
			    if (assemblePatternsID[i].type == 1)
                spinnerItems.numbers[j]     = R.drawable.but_collect;
			    else
                spinnerItems.numbers[j]     = R.drawable.but_disassembly;
		    }

			// Only transfers whose outgoing pattern is a bill pattern without auto entry are
			// listed.
			query  = 
            " select GUID, " + AppDatabase.getNameExpression() + " as Name from TransferPatterns " +
			" where (IsView = 1) " +
			" and PatternsOutGUID in " +
				"(select BillsPatterns.GUID from BillsPatterns where BillsPatterns.IsAutoEntry = 0) ";

			query += " order by Ord ";

			curDoc = null;
			try
			{
				curDoc = AppDatabase.getDatabase().rawQuery(query);

				transferPatternsID = new PatternItem[curDoc.getCountRow()];

				curDoc.moveToFirst();

				IndexId = -1;
				while (!curDoc.isAfterLast())
				{
					IndexId ++;
					transferPatternsID[IndexId] = new PatternItem();
					transferPatternsID[IndexId].guid			= curDoc.getGuid("GUID");
					transferPatternsID[IndexId].name			= curDoc.getStr("Name");

					if (!LicenseManager.canView(transferPatternsID[IndexId].guid))
					{
						transferPatternsID[IndexId].guid		= "";
						transferPatternsID[IndexId].name		= "";
					}

					curDoc.moveToNext();
				}
			}
			finally
			{
				if (curDoc != null) curDoc.close();
			}

			for (i = 0; i < transferPatternsID.length; i++)
			{
				j++ ;
				spinnerItems.names[j]    = transferPatternsID[i].guid;
				spinnerItems.codes[j]    = transferPatternsID[i].name;
                spinnerItems.numbers[j]     = R.drawable.but_transfer;
			}

			// Pad every remaining slot with "" so no entry stays null; the counting loop below
			// calls equals on every element and would throw on a null.
			for (j++; j<spinnerItems.names.length; j++)
		    {
			    spinnerItems.names[j]     = "";
			    spinnerItems.codes[j]     = "";
                spinnerItems.numbers[j]    = 0;
		    }

    		spinnerItems.index = 0;
    		// index counts only real entries, skipping "" and "-". For example, types 1,1,2 with
    		// one hidden pattern give g1, g2, "-", "" and index 2.
    		for (i = 0; i < spinnerItems.names.length; i++)
    		{	
    			if (!spinnerItems.names[i].equals("") && !spinnerItems.names[i].equals("-"))
    			{
    				spinnerItems.index ++;
    			}
    		}
    	}
    	catch (Exception e) {ArbGlobal.addError("Acc502" , e); return null;}
    	
    	return spinnerItems;
    }

	//*********************************************************************************************
	private SpinnerItems reloadButtonBonds()
    {
    	@SuppressWarnings("resource")
		ArbDbCursor curDoc        = null;
    	SpinnerItems spinnerItems = new SpinnerItems();
    	try
    	{
    		int IndexId              = -1;
    		int i,j; 
    		
            String query = " select GUID, " + AppDatabase.getNameExpression() + " as Name, Type, IsEntryEachItem, IsFieldDebit, IsFieldCredit from BondsPatterns " +
                           " where IsView = 1 ";

            // Types 3 and 5 are offered only in one-window mode.
            if (!DbOptions.isOneWindowMode())
            query += " and Type <> 3 and Type <> 5";

    		// IsEntryEachItem sorts first, so the same Type can appear in two blocks, and the loop
    		// below inserts a separator at each change.
    		query += " order by IsEntryEachItem DESC, Type, IsFieldDebit, IsFieldCredit, Ord ";

    		try
    		{
	    		curDoc = AppDatabase.getDatabase().rawQuery(query);

	    		bondsPatternsID = new PatternItem[curDoc.getCountRow()];

	    		curDoc.moveToFirst();

	    		while (!curDoc.isAfterLast())
	    		{
	    			IndexId ++;
	    			bondsPatternsID[IndexId] = new PatternItem();
	    			bondsPatternsID[IndexId].guid			= curDoc.getGuid("GUID");
	    			bondsPatternsID[IndexId].name			= curDoc.getStr("Name");
					bondsPatternsID[IndexId].type			= curDoc.getInt("Type");
					bondsPatternsID[IndexId].enabled		= curDoc.getBool("IsFieldDebit");
					bondsPatternsID[IndexId].enabled2		= curDoc.getBool("IsFieldCredit");
					bondsPatternsID[IndexId].selected		= curDoc.getBool("IsEntryEachItem");
	    			
	    			if (!LicenseManager.canView(bondsPatternsID[IndexId].guid))
	    			{
        				bondsPatternsID[IndexId].guid		= "";
	    				bondsPatternsID[IndexId].name		= "";
	    			}
	    			
	    			curDoc.moveToNext();
	    		}
			}
			finally
			{
				if (curDoc != null) curDoc.close();
			}

    		spinnerItems.names			= new String [bondsPatternsID.length + 15];
    		spinnerItems.codes			= new String [bondsPatternsID.length + 15];
    		spinnerItems.numbers        = new int [bondsPatternsID.length + 15];

			if (LicenseManager.canView("entry_bonds")) 
			{
				entryBondsID = "entry_bonds";
			}
			else
			{
				entryBondsID = "";
			}
			// Slot 0 is always the entry-bonds button. Its name is "" when the license cannot view
			// it, so it is left out of index.
			spinnerItems.names[0]	    = entryBondsID;
			spinnerItems.codes[0]	    = getLang(R.string.entry_bonds);
            spinnerItems.numbers[0]     = R.drawable.but_entry_bond;

			spinnerItems.names[1] = ""; spinnerItems.codes[1] = "-";
            spinnerItems.numbers[1] = 0;
			// The slot 1 separator becomes "-" only when one of the two entry permissions is
			// viewable. Patterns start at slot 2 because j begins at 1.
			if (LicenseManager.canView("entry_bonds") || LicenseManager.canView("entry_open_bond")) spinnerItems.names[1] = "-";

    		j = 1;
			int lastType				= 1;
    		for (i = 0; i < bondsPatternsID.length; i++)
    		{
				if (lastType != bondsPatternsID[i].type)
				{
					j++;
					spinnerItems.names[j]		= "-";
					spinnerItems.codes[j]		= "-";
                    spinnerItems.numbers[j]     = 0;

					lastType = bondsPatternsID[i].type;
				}

	    		j++ ;
	    		spinnerItems.names[j]    = bondsPatternsID[i].guid;
	    		spinnerItems.codes[j]    = bondsPatternsID[i].name;

	    		// Type 1 icons: entry-per-item gives an open bond, debit and credit give a
	    		// journal, debit only gives a payment, and otherwise a receipt. For other types
	    		// besides 2, debit chooses expenses and otherwise revenue.
	    		if (bondsPatternsID[i].type == 1)
	    		{
	    			if (bondsPatternsID[i].selected)
                    spinnerItems.numbers[j]     = R.drawable.but_bond_open;
	    			else
	    			{
	    				if (bondsPatternsID[i].enabled && bondsPatternsID[i].enabled2)
                        spinnerItems.numbers[j]     = R.drawable.but_journal_voucher;
	    				else if (bondsPatternsID[i].enabled)
                        spinnerItems.numbers[j]     = R.drawable.but_payment_voucher;
	    				else
                        spinnerItems.numbers[j]     = R.drawable.but_receipt_voucher;
	    			}		    			
	    		}
	    		else if(bondsPatternsID[i].type == 2)
                spinnerItems.numbers[j]     = R.drawable.but_movement_fund;
	    		else
	    		{
	    			if(bondsPatternsID[i].enabled)
                    spinnerItems.numbers[j]     = R.drawable.but_expenses;
	    			else
	    			spinnerItems.numbers[j]     = R.drawable.but_revenue;
	    		}		    		
	    	}

    		for (j++; j<spinnerItems.names.length; j++)
    		{
	    		spinnerItems.names[j]     = "";
	    		spinnerItems.codes[j]     = "";
                spinnerItems.numbers[j]    = 0;
    		}
    		
    		spinnerItems.index = 0;
    		for (i = 0; i < spinnerItems.names.length; i++)
    		{	
    			if (!spinnerItems.names[i].equals("") && !spinnerItems.names[i].equals("-"))
    			{
    				spinnerItems.index ++;
    			}
    		}
    	}
    	catch (Exception e) {ArbGlobal.addError("Acc521" , e); return null;}
    	
    	return spinnerItems;
    }
    
	//*********************************************************************************************
}
//-----------------------------------------------------------------------------------------------
