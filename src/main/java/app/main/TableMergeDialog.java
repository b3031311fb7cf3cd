/*
 * Dialog for picking a source table, preset by the caller, and a target table; OK runs mergeTables
 * and Cancel dismisses the dialog. mergeTables finds the open bill of each table and moves the
 * target bill's items into the source bill. In one transaction it also zeroes the target bill and
 * puts it in the recycle bin, then reloads the source bill on the POS screen.
 */
package app.main;

import acc.app.accapp.PosTouchBase;
import acc.app.acclib.TablesEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.LayoutDialog;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;

import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class TableMergeDialog {
	
	public TableMergeDialog(PosTouchBase otherScreen, final String tableGuid)
    {
    	try
    	{
    		posScreen = otherScreen;

    		if (dialog != null)
    			if (dialog.isShowing())
    				return;
    		
	    	int layoutId = R.layout.merge_table;
	    	int titleId = R.string.merging_tables;

	    	dialog = new LayoutDialog(posScreen, layoutId, titleId);
	    	dialog.setup();
	    	
	    	sourceTables = (TablesEdit)dialog.findViewById(R.id.editTables1);
	    	sourceTables.setScreen(posScreen);
	    	sourceTables.setGUID(tableGuid);
	    	targetTables = (TablesEdit)dialog.findViewById(R.id.editTables2);
	    	targetTables.setScreen(posScreen);
	    	
	        Button button = (Button)dialog.findViewById(R.id.buttonOK);
	        button.setTag(1);
	        button.setOnClickListener(new ButtonClickListener());

	        button = (Button)dialog.findViewById(R.id.buttonCancel);
	        button.setTag(0);
	        button.setOnClickListener(new ButtonClickListener());
	        
	 		dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
    	}
    	catch (Exception ex)
    	{
    		ArbGlobal.addError("Acc707", ex);
    	}
    }
	
	public final void mergeTables() {
		
		// The GUIDs and the table text are read on the UI thread before the worker starts, because
		// the worker thread must not touch views.
		final TablesEdit tableSource = sourceTables;
		final String sourceGuid = tableSource.getGUID();
		final String targetGuid = targetTables.getGUID();
		final String mes = AppDatabase.getText(R.string.merging_tables) + ": " + tableSource.getText();

		final ProgressDialog pd = ProgressDialog.show(posScreen, "", AppDatabase.getText(R.string.print_please_wait), true);
		new Thread() {
		     public void run() {
		    
		    	try {
		    		
		        	// Nothing is written when either GUID is the zero GUID or both tables are the
		        	// same. Merging a table into itself would otherwise move its items onto its
		        	// own bill and then recycle that bill.
		        	if (sourceGuid.equals("00000000-0000-0000-0000-000000000000") || targetGuid.equals("00000000-0000-0000-0000-000000000000") || sourceGuid.equals(targetGuid)) {

		        		AppDatabase.showMessage(R.string.meg_check_table);
		        		return;
		        	}

                    String where = "IsExport = 0 and IsRecycleBin = 0 and StateBill = " +
                            Integer.toString(0) +
                            " and TableGUID = '" + sourceGuid + "'";
		        	// An open bill here is one with StateBill 0 that is neither exported nor in
		        	// the recycle bin. The next check stops the merge when either lookup returns
		        	// the zero GUID.
		        	final String sourceBill = AppDatabase.getConnection().getValueGuid("Pos", "GUID", where);

                    where = "IsExport = 0 and IsRecycleBin = 0 and StateBill = " +
                            Integer.toString(0) +
                            " and TableGUID = '" + targetGuid + "'";
                    String targetBill = AppDatabase.getConnection().getValueGuid("Pos", "GUID", where);

		        	if (sourceBill.equals("00000000-0000-0000-0000-000000000000") || targetBill.equals("00000000-0000-0000-0000-000000000000")) {

						AppDatabase.showMessage(R.string.meg_error_saving);
						return;
					}

		        	// The checks have passed: the merge runs in a transaction.
		        	AppDatabase.getConnection().transactionBegin();

		        	// Items
		        	
		        	String update = "update PosItems set ParentGUID = '" + sourceBill + "' where ParentGUID = '"+ targetBill + "'";
		        	// Every item of the target bill is re-parented to the source bill, so the
		        	// source bill ends up holding the items of both tables.
		        	AppDatabase.getConnection().execSQL(update);
		        	
		            // Header
		        	
		        	String updateHeader = " update Pos set " +
		    		 " TotalMats=0, " +
		    		 " Total=0, " +
		    		 " TotalFinal=0, " +
		    		 " TotalNet=0, " +
		    		 " Disc=0, " +
		    		 " DiscCelsius=0, " +
		    		 " Extra=0, " +
		    		 " ExtraCelsius=0, " +
		    		 " Tax=0, " +
		    		 " TaxCelsius=0, " +
		    		 " PayPoints=0, " +
		    		 " PayCash=0, " +
		    		 " PayBank=0, " +
		    		 " StateBill = ?," +
		    		 " IsRecycleBin= ?, " +
		     		 " Notes = ?," +
		    		 " DeviceSave = ?," +
		    		 " ModifiedDate = ?," +
		    		 " UserGUID = ? " +
		    		 " where GUID = ? ";

		            // The binds follow the order of the ? marks: StateBill 2, IsRecycleBin true,
		            // and Notes set to the merge message. Then come the device, the modification
		            // time, the user and the target bill's GUID. The target header row is kept,
		            // but every total and payment in it is zeroed.
		            ArbDbStatement statement = AppDatabase.getConnection().compileStatement(updateHeader);
		            statement.bindInt(1, 2);
		            statement.bindBool(2, true);
		            statement.bindStr(3, mes);
		            statement.bindInt(4, AppDatabase.getDeviceId());
		            statement.bindDateTime(5, AppDatabase.getDateTimeNow());
		            statement.bindGuid(6, AppDatabase.userGuid);
		            statement.bindGuid(7, targetBill);
		            statement.executeUpdate();
		        // Save----------

		            AppDatabase.getConnection().transactionSuccess();
		            
		            // After the commit, the source bill is reloaded on the UI thread so the screen
		            // shows the merged items.
		            posScreen.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	try {
		                		posScreen.showProgress(null, R.string.save_please_wait, false);
		                		new PosLoadThread(posScreen, sourceBill).start();
		                	}
		                	catch (Exception ex)
		                	{
		                		ArbGlobal.addError("Acc815", ex);
		                	}
		                }
		            });

		            dialog.dismiss();
		        }
		        catch (Exception ex)
		        {
		            // A failure after the checks rolls the transaction back, leaving both bills as
		            // they were. The progress dialog is closed in finally on every path, including
		            // the early returns.
		            AppDatabase.getConnection().transactionRollback();
		            ArbGlobal.addError("Acc1164", ex);
		        }
		        
		        finally
		        {
		        	pd.dismiss();
		        }
		     }
		  }.start();
	}
	
	public PosTouchBase posScreen;
	public LayoutDialog dialog;
	
	public TablesEdit sourceTables;
	public TablesEdit targetTables;

	public final class ButtonClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {
			
			try{
				
				int result = (Integer)view.getTag();
		
		        // Only tag 1 merges. The dialog stays open during the merge, and the worker
		        // dismisses it after the commit.
		        if (result == 1)
		        	mergeTables();
		        else
		            dialog.dismiss();
			}
			catch (Exception ex)
	        {
	        	ArbGlobal.addError("Acc769", ex);
	        }
		}
		
	}
}
