/*
 * Shows the latest queue numbers from the RoleSystem table on a customer-facing display in 21
 * slots, two per row layout except slot 0, which has its own row. onCreate binds the slot views,
 * hides every row but the first, sizes fonts from settings, optionally opens a PosScreen session
 * and schedules a ScreenRefreshTask once on a Timer. refreshRole reads up to 21 ready bill
 * numbers, newest first, and writes them into the slots. It also hides empty or over-limit slots,
 * plays a tone when the newest number changes and toggles slot 0's colours on each call.
 * lastNumber, refreshNow and color carry state between refreshRole calls.
 */
package acc.app.accapp;

import app.main.ScreenRefreshTask;
import app.main.BaseScreenActivity;
import app.main.PosScreen;

import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.DbConfig;
import account.db.arbdatabase.FontSize;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.Timer;
import java.util.TimerTask;

public class RoleSystemScreen extends BaseScreenActivity{
	
    public PosScreen consumerSession;//کنترل مشتری
	/**
	 * Index 0 holds the newest number; the length of 21 matches the 21 rows refreshRole fetches
	 * and must stay aligned with its numbers array.
	 */
	public RoleSlot[] slots; // number and row of each slot
    public TextView textTitle;
    /**
     * Background for slot 0 in its alternate blink phase, parsed in onCreate from the LCD colour
     * setting.
     */
    public int color;
    /**
     * Newest number found by the previous refreshRole; a change plays the tone. Starting at 0
     * means the first refresh that finds a number plays it.
     */
    public int lastNumber = (int)0;
    /**
     * Toggled at the start of each blink step, so starting true makes the first refresh show white
     * on blue.
     */
    public boolean refreshNow = (boolean)true;
    
    /**
     * A slot's row may be shared with a neighbouring slot, so changing rowRole visibility affects
     * both numbers in that row.
     */
    public final class RoleSlot {
        public TextView textRole;
        public LinearLayout rowRole;
    }

    @Override public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try{
        	color = ArbConvert.getColorHexTrans(SettingsActivity.colorScreenLCD);
        	DbConfig dbConfig = AppGlobals.dbConfig;
        	
	        setContentView(R.layout.pos_display);
	        
	        setLayoutColorAndLang();
	        
	        findViewById(R.id.layoutRoleSystem).setVisibility(View.VISIBLE);
		    if (SettingsActivity.isShowPosScreen == true)
		    	consumerSession = new PosScreen(this, null, "Consumer");//show
		    else
		    	findViewById(R.id.layoutPosScreen).setVisibility(View.GONE);//hide
		    
		    // All 21 slot objects are created before the views are bound, so every index has a
		    // non-null RoleSlot.
		    this.slots = new RoleSlot[21];
		    for (int i = 0; i < this.slots.length; i++) {
		    	this.slots[i] = new RoleSlot();
		    }
		    
	        this.slots[20].textRole = (TextView) findViewById(R.id.textRoleSystem20);
	        this.slots[19].textRole = (TextView) findViewById(R.id.textRoleSystem19);
	        this.slots[18].textRole = (TextView) findViewById(R.id.textRoleSystem18);
	        this.slots[17].textRole = (TextView) findViewById(R.id.textRoleSystem17);
	        this.slots[16].textRole = (TextView) findViewById(R.id.textRoleSystem16);
	        this.slots[15].textRole = (TextView) findViewById(R.id.textRoleSystem15);
	        this.slots[14].textRole = (TextView) findViewById(R.id.textRoleSystem14);
	        this.slots[13].textRole = (TextView) findViewById(R.id.textRoleSystem13);
	        this.slots[12].textRole = (TextView) findViewById(R.id.textRoleSystem12);
	        this.slots[11].textRole = (TextView) findViewById(R.id.textRoleSystem11);
	        this.slots[10].textRole = (TextView) findViewById(R.id.textRoleSystem10);
	        this.slots[9].textRole = (TextView) findViewById(R.id.textRoleSystem09);
	        this.slots[8].textRole = (TextView) findViewById(R.id.textRoleSystem08);
	        this.slots[7].textRole = (TextView) findViewById(R.id.textRoleSystem07);
	        this.slots[6].textRole = (TextView) findViewById(R.id.textRoleSystem06);
	        this.slots[5].textRole = (TextView) findViewById(R.id.textRoleSystem05);
	        this.slots[4].textRole = (TextView) findViewById(R.id.textRoleSystem04);
	        this.slots[3].textRole = (TextView) findViewById(R.id.textRoleSystem03);
	        this.slots[2].textRole = (TextView) findViewById(R.id.textRoleSystem02);
	        this.slots[1].textRole = (TextView) findViewById(R.id.textRoleSystem01);
	        this.slots[0].textRole = (TextView) findViewById(R.id.textRoleSystem00);

	        // two slots share each row layout
	        this.slots[20].rowRole = (LinearLayout) findViewById(R.id.layoutRole10);
	        this.slots[19].rowRole = (LinearLayout) findViewById(R.id.layoutRole10);
	        this.slots[18].rowRole = (LinearLayout) findViewById(R.id.layoutRole09);
	        this.slots[17].rowRole = (LinearLayout) findViewById(R.id.layoutRole09);
	        this.slots[16].rowRole = (LinearLayout) findViewById(R.id.layoutRole08);
	        this.slots[15].rowRole = (LinearLayout) findViewById(R.id.layoutRole08);
	        this.slots[14].rowRole = (LinearLayout) findViewById(R.id.layoutRole07);
	        this.slots[13].rowRole = (LinearLayout) findViewById(R.id.layoutRole07);
	        this.slots[12].rowRole = (LinearLayout) findViewById(R.id.layoutRole06);
	        this.slots[11].rowRole = (LinearLayout) findViewById(R.id.layoutRole06);
	        this.slots[10].rowRole = (LinearLayout) findViewById(R.id.layoutRole05);
	        this.slots[9].rowRole = (LinearLayout) findViewById(R.id.layoutRole05);
	        this.slots[8].rowRole = (LinearLayout) findViewById(R.id.layoutRole04);
	        this.slots[7].rowRole = (LinearLayout) findViewById(R.id.layoutRole04);
	        this.slots[6].rowRole = (LinearLayout) findViewById(R.id.layoutRole03);
	        this.slots[5].rowRole = (LinearLayout) findViewById(R.id.layoutRole03);
	        this.slots[4].rowRole = (LinearLayout) findViewById(R.id.layoutRole02);
	        this.slots[3].rowRole = (LinearLayout) findViewById(R.id.layoutRole02);
	        this.slots[2].rowRole = (LinearLayout) findViewById(R.id.layoutRole01);
	        this.slots[1].rowRole = (LinearLayout) findViewById(R.id.layoutRole01);
	        // Slot 0 alone uses layoutRole00, while slots 2k-1 and 2k share layoutRole0k; for
	        // example, slots 19 and 20 share layoutRole10.
	        this.slots[0].rowRole = (LinearLayout) findViewById(R.id.layoutRole00);
	        
	        
    		// First hide the role rows
	        for (int i = 1; i < this.slots.length; i++) {
	        	// Starts at 1, so slot 0's row stays visible from the start; refreshRole later
	        	// reveals rows that receive numbers within the limit.
	        	this.slots[i].rowRole.setVisibility(View.GONE);
	        }

	        this.textTitle = (TextView) findViewById(R.id.textRoleSystemTitle);
	        
			// Records this screen as run-activity index 1, saving settings only when the stored
			// value differs.
			if (DbOptions.indexRunActivity != 1){
				DbOptions.indexRunActivity = 1;
				DbOptions.saveSettingsNow();
			}
        } catch (Exception ex) {
			ArbGlobal.addError("Acc690", ex);
        }
        
       
        // Runs even if the binding block above failed; then textTitle or slot views may be null,
        // and the exception is logged under the same code.
        try {
	        // حجم الخط
			Typeface textType = textTitle.getTypeface();
			int textSize;
			if (DbOptions.typeSize == FontSize.Small)
				textSize = 25;
			else if (DbOptions.typeSize == FontSize.Medium)
				textSize = 33;
			else //FontSize.Large
				textSize = 41;
			
			// Fewer allowed rows give larger text, adding 5 for each step below 10. For example,
			// Medium (33) with maximumRoleSystem2 = 6 gives i_table 4 and a size of 33 + 20 = 53;
			// at 10 or more there is no increase.
			int i_table = 10 - SettingsActivity.maximumRoleSystem2;
			if (i_table > 0)
		        textSize += (i_table * 5);
	        	        
	        for (int i = 0; i < this.slots.length; i++) {
	            this.slots[i].textRole.setTextSize(textSize);
	        }
            textTitle.setTextSize(textSize);
            textTitle.setTypeface(textType, Typeface.BOLD);
            
        	// the first item
            this.slots[0].textRole.setTextColor(Color.WHITE);
            this.slots[0].textRole.setBackgroundColor(Color.BLUE);
            // The newest number is drawn 10 units larger than the rest, for example 63 in the case
            // above.
            this.slots[0].textRole.setTextSize(textSize + 10);
            
	        for (int i = 0; i < this.slots.length; i++) {
            	this.slots[i].textRole.setTypeface(textType, Typeface.BOLD);
	        }
            
	    } catch (Exception ex) {
			ArbGlobal.addError("Acc690", ex);
	    }
        
		// Created in onCreate, so it is bound to the UI thread's looper, and it is handed to
		// ScreenRefreshTask.
		final Handler handler = new Handler();
		Timer timer = new Timer();
		TimerTask doAsynchronousTask = new ScreenRefreshTask(this, handler);
		// The setting is multiplied by 100 to get the delay in milliseconds, so a value of 50
		// gives 5000 ms. Timer.schedule with a single delay runs the task once.
		int seconds = (int)SettingsActivity.timerScreenSaver * (int)100;//milliseconds
		timer.schedule(doAsynchronousTask, seconds);
		
        
        setupScreen();
    }
    
	public boolean isActive = true;
	@Override public final void onDestroy() { 
		try {
			// Cleared before the customer session is dismissed and the activity is torn down.
			this.isActive = false;
			if (this.consumerSession != null)
				this.consumerSession.dismiss();
			super.onDestroy();
		}
		catch(Exception ex) {
			ArbGlobal.addError("Acc691", ex);
		}
    } 

    /**
     * Changes views and creates a MediaPlayer directly, so callers must invoke it on the UI
     * thread. Any failure is logged, and a connection error message is shown only if the database
     * connection check also fails.
     */
    public static void refreshRole(RoleSystemScreen screen) {
	    try {
	    	int count = (int)0;
	    	int curNumber = (int)0;
	    	
	    	
	    	String sqlText = "";
	       
	    	// The 21-row limit is written as TOP for SQL Server and as LIMIT appended at the end
	    	// for other engines, so the loop below never writes past numbers[20].
	    	if (AppGlobals.getDatabase().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
	    		sqlText = " select  top 21";
	    	else
	    		sqlText = " select ";
	    			
	    	sqlText += " Pos.NumberDay, RoleSystem.DateTime from RoleSystem ";
	    	sqlText += " inner join Pos on Pos.GUID = RoleSystem.GUID ";
	    	
	    	sqlText += " where (RoleSystem.State = 0) and (Pos.IsRecycleBin = 0) and (Pos.IsExport = 0) and (Pos.StateBill = 2) ";
	    	// typeRoleSystem stores the bill type plus one, so a setting of 2 filters on TypeBill
	    	// = 1.
	    	if (SettingsActivity.typeRoleSystem > (int)0)//اظهار جميع الفواتير 0
	    		sqlText += " and (Pos.TypeBill = "+ String.valueOf(SettingsActivity.typeRoleSystem - 1) +") ";
	    	// Newest RoleSystem entries come first, so numbers[0] is the most recent entry.
	    	sqlText += " order by RoleSystem.DateTime DESC ";

	    	if (AppGlobals.getDatabase().typeSQL != ArbSQLClass.TypeSQL.MSSQL)
	    		sqlText += " LIMIT 21";
	    	
    		// Zero marks an empty slot in every loop below, so a bill whose NumberDay is 0 would
    		// be treated as empty.
    		int[] numbers = new int[21];
    		for (int i = 0; i < numbers.length; i++) {
    			numbers[i] = (int)0;
    		}
	    	ArbDbCursor cursor = null;
	    	try{
	    		cursor = AppGlobals.getDatabase().rawQuery(sqlText);
		    	for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
		    		// count is incremented before the store, so row n fills index n-1.
		    		count++;
		    		numbers[count - 1] = cursor.getInt("NumberDay");
		    	}
    		}
    		finally {
    			if (cursor != null)
    				cursor.close();
    		}
		    	
		    	// The first non-zero number is the latest one
		    	for (int i = 0; i < numbers.length; i++) {
		    		if (numbers[i] != (int)0){
		    			// This is usually numbers[0]; the scan only moves further when a fetched
		    			// NumberDay is 0.
		    			curNumber = numbers[i];
		    			break;
		    		}
		    	}
		    	
		        // Show the numbers in the slots
		        for (int i = 0; i < screen.slots.length; i++) {
		        	// Text is set even for empty slots, which then read "0" but are made invisible
		        	// just below.
		        	screen.slots[i].textRole.setText(Integer.toString(numbers[i]));
		        	
		        	// Hide the empty slots
		        	if (numbers[i] == (int)0){
		        		// INVISIBLE keeps the slot's space, and the row's visibility is left
		        		// unchanged.
		        		screen.slots[i].textRole.setVisibility(View.INVISIBLE);
		        		continue;
		        	}
		        	
		        	// Slots at or past the configured maximum are hidden along with their row.
		        	// Because rows are shared and i ascends, the higher slot of a pair decides the
		        	// row's final state. For example, with a maximum of 20, slot 19 makes
		        	// layoutRole10 visible and slot 20 then sets it GONE.
		        	if (SettingsActivity.maximumRoleSystem2 <= i){
		        		//Hide RoleSystem Row----- Number and LayoutRow
		        		screen.slots[i].textRole.setVisibility(View.INVISIBLE);
		        		screen.slots[i].rowRole.setVisibility(View.GONE);
		        		continue;
		        	}
		        	
		        	// Make visible all Layout Numbers
		        	screen.slots[i].textRole.setVisibility(View.VISIBLE);
		    		screen.slots[i].rowRole.setVisibility(View.VISIBLE);
		        }
    		
	    	
	    	// play a tone when a new number arrives
	    	if (curNumber != screen.lastNumber){
	    		screen.lastNumber = curNumber;
		        MediaPlayer mediaPlayer = MediaPlayer.create(screen, R.raw.tone);
		        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		        	@Override public void onCompletion(MediaPlayer mp) {
		        		// Each new number creates a fresh player, so each one is released once its
		        		// playback completes.
		        		mp.release();
		        	}
		        });
		        mediaPlayer.start();
	    	}
	    	
	    	// blink the first item on every refresh
	    	screen.refreshNow = !screen.refreshNow;
    		if (screen.refreshNow == true){
                screen.slots[0].textRole.setTextColor(Color.BLACK);
                screen.slots[0].textRole.setBackgroundColor(screen.color);
    		}else{
                screen.slots[0].textRole.setTextColor(Color.WHITE);
                screen.slots[0].textRole.setBackgroundColor(Color.BLUE);
    		}
    		
	    }catch(Exception ex){
	    	ArbGlobal.addError("Acc262", ex);
	    	
			try {
				// After a failure, only a lost connection leads to a user message; other errors
				// are just logged.
				if (AppGlobals.checkConnection(screen) == false)
					screen.showMes(R.string.meg_error_connecting_database);
			}catch(Exception ex2) {
				ArbGlobal.addError("Acc262", ex2);
			}
	    }
	    
    }
    
    
}
