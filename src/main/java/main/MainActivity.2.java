package main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ConfigRow;
import account.db.arbdatabase.DatabaseManagement;
import account.db.arbdatabase.DbActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.LanguageSync;
import account.db.arbdatabase.LayoutDialog;
import acc.app.accapp.ImportExport;
import acc.app.accapp.SettingConstants;
import acc.app.accapp.SettingsActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class MainActivity extends BaseActivity{

	private boolean isShowCutomerScreen = false;
		   
	@Override
	public void setStartLang(){

		try{

			// Runs on every start except the first (runCount 0). The second start (runCount 1)
			// also turns on confirmations and right-to-left language.
			if(DbOptions.runCount != 0){
				
				changeLanguageTable1All(true, false);
				
			}

			if(DbOptions.runCount == 1){
				
				ArbGlobal.addMes("setStartLang: Arabic");
				
				DbOptions.isConfirmOn = true;

				DbOptions.setBoolOption("isUseRightLang", true);
								
			}
			
			ArbGlobal.addMes("setStartLang: English");
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc252", e);
		}

	}

	public void correctDatabase(){

	}
		
	public void closeCutomerScreen(){

		try{

			// Each guard returns silently. The screen closes only when tableCount is 4, the flag
			// is set and a screen exists.
			if(DbOptions.tableCount != 4){
				return;
			}
			
			if(!isShowCutomerScreen){
				return;
			}

			if(AppContext.customerScreen == null){
				return;
			}
			
			AppContext.customerScreen.close();
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc285", e);
		}

	}
    
	@Override
	public boolean openDB(ArbSQLClass.TConnection connectObj){

		try{
			
			// The shared connection is assigned before openConnection() runs. Any failure is
			// logged and reported as false.
			AppDatabase.connection = connectObj;
			
			openConnection();

			if(AppContext.mainView != null){
				AppContext.mainView.refresh();
			}
						
			return true;
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc242", e);
			return false;
		}

	}

	public boolean openClientDatebase(){

		try{

			// With no client server set, this returns false and leaves the current connection
			// untouched.
			if(DbOptions.clientServer.equals("")){
				return false;
			}

			ArbGlobal.addMes("openClientDatebase");

			ArbSQLClass.TConnection connectObj = new ArbSQLClass.TConnection(0);

			connectObj.server = DbOptions.clientServer;
			connectObj.username = "";
			connectObj.password = "";
			connectObj.text = "";
			connectObj.port = 0;
			connectObj.type = ArbSQLClass.TypeSQL.ClientSQL;

			// 4 is the ClientSQL type code, matching type 4 in openDefaultDatebase.
			ArbGlobal.addMes("type: " + Integer.toString(4));

			AppDatabase.connection = connectObj;

			return true;

		}catch (Exception e) {
			ArbGlobal.addError("Acc405", e);
			return false;
		}

	}
	
	public void openDefaultDatebase(){
		
		try{

			ArbGlobal.addMes("openDefaultDatebase");
			
			ArbDbCursor c = null;
			
			try{

				c = AppDatabase.localDb
						.rawQuery(" select Number, GUID, Text, Server, [Database], Username, Password, Date, Type, Port, IsView from db where IsView = 1 ");

				c.moveToFirst();

				if (!c.isAfterLast()) {

					// Number is stored 1-based and TConnection takes it 0-based, so a row with
					// Number 1 becomes connection index 0. Only the first row with IsView = 1 is
					// used; with no such row the current connection is left unchanged.
					ArbSQLClass.TConnection connectObj = new ArbSQLClass.TConnection(c.getInt("Number") - 1);

					connectObj.server = c.getStr("Server");
					connectObj.username = c.getStr("Username");
					connectObj.password = c.getStr("Password");
                    connectObj.text = c.getStr("Text");
					connectObj.port = c.getInt("Port");

					int type = c.getInt("Type");
					
					ArbGlobal.addMes("type: " + Integer.toString(type));
					
					// Type codes: 1 MySQL, 2 MSSQL, 3 Web and 4 ClientSQL; any other value falls
					// back to SQLite2. Only 1 to 3 read the Database column.
					if(type == 3){
						connectObj.type = ArbSQLClass.TypeSQL.Web;
						connectObj.database = c.getStr("Database");
					} else if(type == 2){
						connectObj.type = ArbSQLClass.TypeSQL.MSSQL;
						connectObj.database = c.getStr("Database");
					}else if(type == 1){
						connectObj.type = ArbSQLClass.TypeSQL.MySQL;
						connectObj.database = c.getStr("Database");
					}else if(type == 4){
						connectObj.type = ArbSQLClass.TypeSQL.ClientSQL;
						// A ClientSQL row stored with port 0 uses the default port instead.
						if(connectObj.port == 0){
							connectObj.port = DbOptions.getDefaultDbPort();
						}
					}else{
						connectObj.type = ArbSQLClass.TypeSQL.SQLite2;
					}

					AppDatabase.connection = connectObj;
				}

			}catch (Exception e) {
				// Rethrown so the outer handler logs Acc625, while the finally block still closes
				// the cursor.
				throw e;
			}finally {
				if(c != null){
					c.close();
				}
			}
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc625", e);
		}
		
	}
	  
	public void closeDB(){

		// Clears the double-close flag, then swaps back to the splash layout.
		isDoubleClose = false;

		try{
		
			findViewById(R.id.linearLayoutSplash).setVisibility(View.VISIBLE);
			findViewById(R.id.linearLayoutMain).setVisibility(View.GONE);
									
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc514", e);
		}

	}
	
	public final class OpenActiveClickListener implements android.view.View.OnClickListener {

		@Override
		public final void onClick(View v) {

			try{
		    	   openActive1();

			}catch (Exception e) {
				ArbGlobal.addError("Acc528", e);
			}

		}
	}

	public final class RegisterDatabaseClickListener implements android.view.View.OnClickListener {

		@Override
		public final void onClick(View v) {

			try{
		    	   // The current database is closed before the management screen starts, and the
		    	   // register banner is hidden.
		    	   AppContext.mainActivity.closeDB();
		    	   AppContext.mainActivity.databaseManagement = new DatabaseManagement();
		    	   AppContext.mainActivity.databaseManagement.start("", true);
		    	   findViewById(R.id.layoutRegisterNow).setVisibility(View.INVISIBLE);		    	   
		    	   
			}catch (Exception e) {
				ArbGlobal.addError("Acc528", e);
			}
			
		}
	}
	
	@Override
	public void setDemo(){

		super.setDemo();

		try{
			// Demo mode shows the register banner and wires its image and database links.
			findViewById(R.id.layoutRegisterNow).setVisibility(View.VISIBLE);
			
			((android.widget.ImageView)findViewById(R.id.imageRegisterNow)).setOnClickListener(new OpenActiveClickListener());
			((android.widget.LinearLayout)findViewById(R.id.layoutRegisterDatabase)).setOnClickListener(new RegisterDatabaseClickListener());
			
			permissionREAD_PHONE_STATE();
			
		}catch (Exception e) {
			ArbGlobal.addError("Acc248", e);
		}

	}

	@Override
	public void openSettingConstants(DbActivity activity){

		// The base call runs before the permission check, so it happens even for users denied
		// access to settings.
		super.openSettingConstants(activity);

		if(!LicenseManager.hasPermission("setting")){
			showMes(R.string.mes_you_permission_access);
			return;
		}

		startActivity(new Intent(activity, SettingConstants.class));

	}
    
	@Override
	public void reloadLanguageDB(){
		
		super.reloadLanguageDB();

		try{

			SettingsActivity.reloadSettings();

			AppDatabase.languageApp = AppDatabase.getLanguage(DbOptions.appGuid);

			// The sync runs only when enabled, and before the reload, so the reload sees synced
			// text.
			if(AppDatabase.isLanguageSync){
				
				new LanguageSync(AppDatabase.getDb()).sync();
				
			}

			// The language sync may run off the UI thread, so the view reload is posted to it.
			this.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					reloadLang();				
				}
			});


		}catch (Exception e) {
			ArbGlobal.addError("Acc241", e);
		}
	}
    
    @Override
    public void setUser(String guid, ConfigRow c, String imageName, boolean isCash){

    	try{

    		// Read before the session and super calls, so reloadStyleInforce gets the mode from
    		// before the user switch.
    		int oldMode = DbOptions.dbMode;

			// Loaded first because currentUser.language is read below to pick the user language.
			LicenseManager.loadUserSession(isCash, guid, c);
    		
    		super.setUser(guid, c, imageName, isCash);

    		SettingsActivity.reloadUserSettings();

    		AppDatabase.languageUser = AppDatabase.getLanguage(LicenseManager.currentUser.language);    		
    		
    		reloadLang();

			setStatusMain(imageName);

    		restartButtonMain();
    		
    		startPart();
    		
    		// The style reload is posted to the UI thread, and it runs after the other steps of
    		// the user switch.
    		this.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					reloadStyleInforce(oldMode);        			
				}
    		});

			permissionBLUETOOTH();

			permissionFullWifi();
			
			showProgramAfterLogin();
			
    	}catch (Exception e) {
			ArbGlobal.addError("Acc250", e);
		}

    }
    
    @Override
    public void setScreenRotate(android.view.View v){

    	super.setScreenRotate(v);

		try{

			// Parts are rebuilt after the base rotation handling, since the layout may have
			// changed.
			startPart();

		}catch (Exception e) {
			ArbGlobal.addError("DB320", e);
		}

    }
    
    @Override
    public void removeAfterFav(){

		(findViewById(R.id.layout_parts_view)).setVisibility(View.VISIBLE);
		(findViewById(R.id.layout_fav)).setVisibility(View.GONE);
		
	    // The favourites reset runs on a separate thread, after the parts view is shown again.
	    Thread thread = new ResetFavMainThread();
	    thread.start();

    }    
    
    @Override
    public void restartButtonMain(){

    	super.restartButtonMain();

    	try{
        
	        (findViewById(R.id.layout_parts_view)).setVisibility(android.view.View.VISIBLE);
	        (findViewById(R.id.layout_fav)).setVisibility(android.view.View.GONE);
	        LinearLayout layoutFav = (LinearLayout)findViewById(R.id.layout_fav);	  
	        // The favourites layout is cleared on the UI thread after the parts view is made
	        // visible.
	        this.runOnUiThread((new ClearLayoutTask3(layoutFav)));

    	}catch (Exception e) {
			ArbGlobal.addError("DB093", e);
    	}
        
    }
    
    @Override
    public void clickPrinter() {

    	try{
	        LayoutDialog dlg = new LayoutDialog(this, R.layout.printer_info, R.string.printers_status);
	        ListView listPrinter = (ListView)dlg.findViewById(R.id.listPrinter);    
	        listPrinter.setAdapter(new PrinterListAdapter(this, listPrinter, Printing.MessageConfig.printers));
	        
	        Button buttonOK = (Button) dlg.findViewById(R.id.buttonOK);
	        buttonOK.setOnClickListener(new PrinterOkClickListener(dlg));
	        
	        Button buttonTest = (Button) dlg.findViewById(R.id.buttonTest);
	        buttonTest.setOnClickListener(new PrinterTestClickListener(dlg));
	        
	        // A tap outside closes the printer dialog.
	        dlg.setCanceledOnTouchOutside(true);
	        dlg.show();

    	}catch (Exception e) {
			ArbGlobal.addError("Acc750", e);
    	}
    	
    }
	    
	@Override
	public void showMenu(View v){

	    try{
	    	// Phone-state permission is requested before the menu task starts.
	    	permissionREAD_PHONE_STATE();
	    	
	    	new MenuTask().execute(this, v);

	  	}catch (Exception e) {
	  		ArbGlobal.addError("Acc246", e);
	  	}

	}

	@Override
	public void reloadBalance(String guid){

		super.reloadBalance(guid);

		try{
			
		    // Off the main thread the reload is posted and this call returns, so reloadBalance2
		    // always runs on the UI thread.
		    if(Looper.myLooper() != Looper.getMainLooper()){
		    	
		    	this.runOnUiThread(new Runnable(){
					@Override
					public void run(){
						reloadBalance2(guid);        			
					}

		    	});
				
		    	return;
		    }

			reloadBalance2(guid);
		
		}catch (Exception e) {
  			ArbGlobal.addError("Acc250", e);
  		}

	}

	public double getBalanceBank(){

		// The all-zero GUID means no bank account is configured, so the balance is 0 without a
		// query.
		if(SettingsActivity.accountBank.equals("00000000-0000-0000-0000-000000000000")){
			return 0;
		}

		try{
      			
				String sql = " select sum(EntryBondsItems.Debit-EntryBondsItems.Credit) as Total from EntryBonds " +
				 " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
				 " where EntryBondsItems.AccountGUID in (" + AppContext.getAccountGuids(SettingsActivity.accountBank) + ") ";
				
				// Only posted entries that are not in the recycle bin count toward the balance.
				sql += " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
				
				// A user with a cost center sees only items on that center or on its direct
				// children, one level down.
				if(!LicenseManager.currentUser.costGuid.equals("00000000-0000-0000-0000-000000000000")){
					
					sql += " and (EntryBondsItems.CostGUID = '" + LicenseManager.currentUser.costGuid + "' or " +
					"EntryBondsItems.CostGUID in (select GUID from Cost where ParentGUID = '" + LicenseManager.currentUser.costGuid + "'))";
				}
				
     		  ArbDbCursor c = null;
     		  
     		  try{
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();

				if(!c.isAfterLast()){
				
					return c.getDouble("Total");

				}
				
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			} catch (Exception e) {
				AppDatabase.addError("Acc871", e, "");
			}
			
			return 0;
	}

	public double getBalanceBox(){

		if(SettingsActivity.accountBox.equals("00000000-0000-0000-0000-000000000000")){
			return 0;
		}
			
		try{
  			
			String sql = " select sum(EntryBondsItems.Debit-EntryBondsItems.Credit) as Total from EntryBonds " +
			 " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
			 " where EntryBondsItems.AccountGUID in (" + AppContext.getAccountGuids(SettingsActivity.accountBox) + ") ";
			
			sql += " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
			
			if(!LicenseManager.currentUser.costGuid.equals("00000000-0000-0000-0000-000000000000")){
				
				sql += " and (EntryBondsItems.CostGUID = '" + LicenseManager.currentUser.costGuid + "' or " +
				"EntryBondsItems.CostGUID in (select GUID from Cost where ParentGUID = '" + LicenseManager.currentUser.costGuid + "'))";
			}
			
     		  ArbDbCursor c = null;
     		  
     		  try{
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();

				if(!c.isAfterLast()){
				
					return c.getDouble("Total");

				}
				
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			} catch (Exception e) {
				ArbGlobal.addError("Acc862", e);
			}

			return 0;
	}

	public double getBalanceRevenue(){

		if(SettingsActivity.accountRevenue.equals("00000000-0000-0000-0000-000000000000")){
			return 0;
		}
		
		try{
			
			// Credit minus debit, unlike the other balances, so revenue comes out positive: credit
			// 500 and debit 100 give 400.
			String sql = " select sum(EntryBondsItems.Credit-EntryBondsItems.Debit) as Total from EntryBonds " +
					 " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
					 " where EntryBondsItems.AccountGUID in (" + AppContext.getAccountGuids(SettingsActivity.accountRevenue) + ") ";
			
			sql += " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
			
			if(!LicenseManager.currentUser.costGuid.equals("00000000-0000-0000-0000-000000000000")){
				
				sql += " and (EntryBondsItems.CostGUID = '" + LicenseManager.currentUser.costGuid + "' or " +
				"EntryBondsItems.CostGUID in (select GUID from Cost where ParentGUID = '" + LicenseManager.currentUser.costGuid + "'))";
			}
			
     		  ArbDbCursor c = null;
     		  
     		  try{
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();

				if(!c.isAfterLast()){
				
					return c.getDouble("Total");

				}
				
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			} catch (Exception e) {
				ArbGlobal.addError("Acc668", e);
			}
			
			return 0;
	}

	public double getBalanceExpenses(){

		if(SettingsActivity.accountExpenses.equals("00000000-0000-0000-0000-000000000000")){
			return 0;
		}

		try{
			
			String sql = " select sum(EntryBondsItems.Debit-EntryBondsItems.Credit) as Total from EntryBonds " +
			 " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
			 " where EntryBondsItems.AccountGUID in (" + AppContext.getAccountGuids(SettingsActivity.accountExpenses) + ") ";
			
			sql += " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
			
			if(!LicenseManager.currentUser.costGuid.equals("00000000-0000-0000-0000-000000000000")){
				
				sql += " and (EntryBondsItems.CostGUID = '" + LicenseManager.currentUser.costGuid + "' or " +
				"EntryBondsItems.CostGUID in (select GUID from Cost where ParentGUID = '" + LicenseManager.currentUser.costGuid + "'))";
			}
			
     		  ArbDbCursor c = null;
     		  
     		  try{
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();

				if(!c.isAfterLast()){
				
					return c.getDouble("Total");

				}
				
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			} catch (Exception e) {
				ArbGlobal.addError("Acc668", e);
			}
			
			return 0;
	}

	public double getBalanceBondsPOS(){

		try{
			  
      		  // POS bonds count only while not yet exported and not recycled, and only for the
      		  // current user. There is no zero-GUID guard here.
      		  String sql = " select sum(Debit-Credit) as Total from PosBonds "
      		  		+ " where (IsExport = 0) and (IsRecycleBin = 0) and (UserGUID = '" + AppDatabase.userGuid + "') ";
      		  
      		  ArbDbCursor c = null;
      		  
      		  try{
      		  
				c = AppDatabase.getDb().rawQuery(sql);
				
				c.moveToFirst();
      		  
      		  if(!c.isAfterLast()){

      			  return c.getDouble("Total");
      			  
      		  }
      		  	
      		  }catch (Exception e) {
      			  throw e;
      		  }finally {
      			  if(c != null){
      				  c.close();
      			  }
      		  }
      		  
			                      
			} catch (Exception e) {
				ArbGlobal.addError("Acc654", e);
			}
			
			return 0;
	}
     
	@Override
  	public void onActivityResult(int requestCode, int resultCode, Intent data) {

      super.onActivityResult(requestCode, resultCode, data);

      // 15: result of the Google Drive request
      if (requestCode == 15) {
          try {
             
        	  ArbGlobal.addMes("AppGoogleDrive:Result");
              
          	// Only logged, and other result codes are ignored.
          	if (resultCode == RESULT_OK) {        		
        		ArbGlobal.addMes("AppGoogleDrive:OK");
        	}
      
          }catch (Exception e) {
  			ArbGlobal.addError("Acc751", e);
  		}
      }
  	
  	}

	@Override
	public void onResume() {

		super.onResume();

		try{
			// Keyboard errors on resume are ignored on purpose, so resuming is never interrupted.
			hideKeyboard();
		}catch (Exception e) {
		}

	}
  	
  	public void showImportExport(){
  		
  		try{

  			// Nothing opens when the connection check fails.
  			if(!AppDatabase.checkConnection())
  				return;
  			
	    	showActivityReconnect(ImportExport.class);
	    	
	  	}catch (Exception e) {
	  		ArbGlobal.addError("Acc247", e);
	  	}
    	
    }
    
    public void reloadAgents(){ 
    	
    	try{
    	
    		// Agent backgrounds apply only in landscape. Company IDs 2 to 8 each pick a drawable,
    		// and any other ID leaves the background as it is.
    		if(!DbOptions.isScreenLandscape) return;
    		
	    	int companyID = AppDatabase.getCompanyId(false);
	    	LinearLayout lay = (LinearLayout)findViewById(R.id.layoutAgents);
	    	
		    if(companyID == 2){
	    		lay.setBackgroundResource(R.drawable.agents_tr);
			}else if(companyID == 3){
				lay.setBackgroundResource(R.drawable.agents_sa);
			}else if(companyID == 5){
				lay.setBackgroundResource(R.drawable.agents_iq);
			}else if(companyID == 4){
				lay.setBackgroundResource(R.drawable.agents_ku);
			}else if(companyID == 6){
				lay.setBackgroundResource(R.drawable.agents_my);
			}else if(companyID == 7){
				lay.setBackgroundResource(R.drawable.agents_lb);
			}else if(companyID == 8){
				lay.setBackgroundResource(R.drawable.agents_ye);
			}
    	}catch (Exception e) {
			ArbGlobal.addError("Acc241", e);
		}

    }
    
}
