/*
 * Lists ready point-of-sale bills that are not yet queued in the RoleSystem table, loading them
 * off the UI thread. onCreate wires the header icons, sets the title and starts the first load.
 * loadDataInBackground shows a progress dialog while a worker thread calls loadRoleList.
 * loadRoleList fills the shared loader field, posts a RoleListRefresher to the UI thread and then
 * attaches a RoleSystemCallback to the loader. The loadedOnCreate flag makes the first onResume
 * skip a reload, so creation loads once, while later resumes and each refresh tap reload.
 */
package acc.app.accapp;

import app.main.RoleListRefresher;
import app.main.RoleSystemCallback;
import app.main.AppSettings;

import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.FontSize;
import account.db.arbdatabase.HoldNames;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import loader.BillListLoader;

import com.taldavik.menu.R;

public class RoleSystem extends BaseActivity{
	
	public BillListLoader loader;
	/**
	 * Set true at the end of onCreate and cleared by the first onResume, so that resume does not
	 * start a second load right after the one onCreate began.
	 */
	private boolean loadedOnCreate;
	public TextView titleView;
	public ListView tableList;
	
	public final static int defaultCode = (int)0;
	
	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_system); 
		
		try {
			setLayoutColorAndLang();
			
			ImageView imageIcon = (ImageView) findViewById(R.id.imageMenu);
			imageIcon.setOnClickListener(new MenuClickListener());

	        ImageView imageRefresh = (ImageView) findViewById(R.id.imageRefresh);
	        imageRefresh.setOnClickListener(new RefreshClickListener());

			TextView textTitle = (TextView) findViewById(R.id.textTitle);
			textTitle.setOnClickListener(new TitleClickListener());
			textTitle.setOnLongClickListener(new TitleLongClickListener());
			
			ImageView imageFavorites = (ImageView) findViewById(R.id.imageFavorites);
			imageFavorites.setOnClickListener(new FavoritesClickListener());
			imageFavorites.setOnLongClickListener(new FavoritesLongClickListener());
			// The favorites layout is made visible only for app types 1 and 12; otherwise it keeps
			// whatever visibility the layout file gives it.
			if (AppSettings.appType == (int)1 || AppSettings.appType == (int)12){
				findViewById(R.id.layoutFavorites).setVisibility(View.VISIBLE);
			}
			tableList = (ListView) findViewById(R.id.listTable);
			
			updateTitle();
			
			loadDataInBackground();
			// Set after the load has been started, so an exception before this point leaves it
			// false and the next onResume loads again.
			loadedOnCreate = true;
				
			// Records this screen as run-activity index 2, saving settings only when the stored
			// value differs.
			if (DbOptions.indexRunActivity != 2){
				DbOptions.indexRunActivity = 2;
				DbOptions.saveSettingsNow();
			}
		}
		catch(Exception ex){
			ArbGlobal.addError("Acc967", ex);
		}
	}
	public final void updateTitle() {
		try {
			titleView = (TextView) findViewById(R.id.textTitle);
			// The colour is captured first because setTextAppearance applies the style's text
			// colour, and it is restored right after.
			ColorStateList color = titleView.getTextColors();
			if (DbOptions.typeSize == FontSize.Small)
				titleView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			else
				titleView.setTextAppearance(this, android.R.style.TextAppearance_Large);
			titleView.setTextColor(color);
			titleView.setText(AppGlobals.getText(R.string.role_system));
		} catch (Exception ex) {
			ArbGlobal.addError("Acc968", ex);
		}
	}
	
    public final class RefreshClickListener implements View.OnClickListener{
	    @Override
	    public final void onClick(View v) {
	    	loadDataInBackground();
	    }
    }
	
	//=========================
	public final void loadDataInBackground() {
		try {
			// The indeterminate dialog is shown on the calling thread before the worker starts,
			// and the worker closes it.
			final ProgressDialog progress = ProgressDialog.show(this, "", AppGlobals.getText(R.string.loading_please_wait), true);
			new Thread() {
				public void run() {
					try {
						loadRoleList(RoleSystem.this);
					} 
					catch (Exception ex) {
						ArbGlobal.addError("Acc526", ex);
					} 
					finally {
						// In finally, so the dialog closes even when loadRoleList throws.
						progress.cancel();
					}
				}
			} .start();
		} 
		catch (Exception ex) {
			ArbGlobal.addError("Acc621", ex);
		}
	}
	
	public static void loadRoleList(final RoleSystem activity){
		try {
			// ready bills (state 2) that are not yet in the role list, coloured by bill state
			activity.loader = new BillListLoader();
			// Code and Price are constant filler columns, and Number, Name and LatinName all carry
			// NumberDay. A null DateTime becomes an empty string. The subquery skips bills already
			// present in RoleSystem, so a bill drops from this list once it is queued.
			activity.loader.load(activity, null, AppGlobals.getDatabase(), " select     '' as Code,    Pos.NumberDay as Number , Pos.GUID,      Pos.NumberDay as Name,    Pos.NumberDay as LatinName,     coalesce(Pos.DateTime, '') as Time,     0 as Price,     Case coalesce(Pos.StateBill, -1)          When 0 then       Case coalesce(Pos.TypeBill, -1)           When 3 then 13346421         else 16358569      end       When 1 then 12046695       else 16777215      end as Color      from Pos    left join Customers on Pos.CustomerGUID = Customers.GUID   where (Pos.StateBill = 2) and (Pos.IsRecycleBin = 0) and (Pos.IsExport = 0) and Pos.GUID not in (select GUID from RoleSystem)  order by Pos.NumberDay ", 
					false, HoldNames.getList(), "Name", -1, DbOptions.isDailyBackup);
		
			// Runs on the worker thread, so the list refresh is posted to the UI thread rather
			// than done here.
			activity.runOnUiThread(new RoleListRefresher(activity));
		
			activity.loader.callback = new RoleSystemCallback(activity);
		
		} catch (Exception ex) {
			ArbGlobal.addError("Acc464", ex);
		}
	}
	
    /**
     * Skips only the resume that directly follows onCreate; every other resume reloads the list.
     */
    @Override public final void onResume(){
        super.onResume();
    	if (loadedOnCreate)
    		loadedOnCreate = false;
    	else
    		loadDataInBackground();
    }
	
    @Override public final void onStart(){
        super.onStart();
    } 
     
    @Override public final void onStop(){
        super.onStop();
    }
	
}
