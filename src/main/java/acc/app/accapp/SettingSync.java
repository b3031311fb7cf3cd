/*
 * Edits synchronisation and local server options, all kept as static DbOptions fields. These cover
 * startup and fast sync, offline mode, server timeout and connection use, the SQL and hosts
 * servers with their ports, and printing through the server. onCreate binds the controls, applies
 * updateLayoutVisibility, then calls loadSettings, and may reveal a maintenance button;
 * onSettingsChanged copies every control back. A click on that button calls
 * SyncHelper.dropTablesIfEmpty, and a long press asks before calling
 * SyncHelper.fixOrphanCustomers; either action restarts the app when it succeeds.
 */
package acc.app.accapp;

import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SyncHelper;

import app.main.AppSettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class SettingSync extends SettingsActivity{
	
	/**
	 * Bound in onCreate. updateLayoutVisibility uses checkPrintOrdersServer, checkServerSQL and
	 * checkServerHosts, so those must be bound before it runs.
	 */
	public CheckBox checkSyncStartup;
	public CheckBox checkSyncOnlyLatest;
	public CheckBox checkSyncFast;
	public CheckBox checkSyncAllUsers;
	public CheckBox checkAppOffline;
	public CheckBox checkBigServer;
	public CheckBox checkUseDateServer;
	public CheckBox checkUseReportServer;
	public CheckBox checkReduceServerConnection;
	public CheckBox checkServerSQL;
	public CheckBox checkServerHosts;
	public CheckBox checkPrintBillServer;
	public CheckBox checkPrintOrdersServer;
	public ArbDBEditText editPortSQL;
	public ArbDBEditText editPortHosts;
	
	public final void loadSettings(){
		// checkSyncStartup mirrors isSyncStartup2 and checkBigServer mirrors isTimeoutServerBig,
		// the same pairs onSettingsChanged writes.
		checkSyncStartup.setChecked(DbOptions.isSyncStartup2);
		checkSyncOnlyLatest.setChecked(DbOptions.isSyncOnlyLatest);
		checkSyncFast.setChecked(DbOptions.isSyncFast);
		checkUseDateServer.setChecked(DbOptions.isUseDateServer);
		checkUseReportServer.setChecked(DbOptions.isUseReportServer);
		checkReduceServerConnection.setChecked(DbOptions.isReduceServerConnection);
		checkAppOffline.setChecked(DbOptions.isAppOffline);
		checkBigServer.setChecked(DbOptions.isTimeoutServerBig);
		checkSyncAllUsers.setChecked(DbOptions.isSyncAllUsers);
		checkServerSQL.setChecked(DbOptions.isRunServerSQL);
		checkServerHosts.setChecked(DbOptions.isRunServerHosts);
		// Ports are shown and read back as integers through setInt and getInt.
		editPortSQL.setInt(DbOptions.portSQL);
		editPortHosts.setInt(DbOptions.portHosts);
		checkPrintBillServer.setChecked(DbOptions.isPrintBillServer);
		checkPrintOrdersServer.setChecked(DbOptions.isPrintOrdersServer);
	}

	// Hides or disables the server options that do not apply to the current program type
	public final void updateLayoutVisibility() {
	
		
		// The server SQL section shows only when both checks pass: appType is 1 or 11, and the SQL
		// client type is SQLite2. For example, appType 11 with a non-SQLite2 client is hidden by
		// the second check.
		if(!(AppSettings.appType == 1 ||
				AppSettings.appType == 11)){
			findViewById(R.id.layoutFullServerSQL).setVisibility(View.GONE);
		}
		
		if(AppDatabase.sqlClient.type != ArbSQLClass.TypeSQL.SQLite2){
			findViewById(R.id.layoutFullServerSQL).setVisibility(View.GONE);
		}
		
		if(AppSettings.appType == 12){
			checkPrintOrdersServer.setVisibility(View.GONE);
		}
		
		// When AppSettings.isUnlicensed() is true, the server boxes stay visible but disabled, and
		// onSettingsChanged still writes back the values loadSettings put in them.
		if(AppSettings.isUnlicensed()){
			checkServerSQL.setEnabled(false);
			checkServerHosts.setEnabled(false);
		}
		
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sync);

        try {

            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new FinishClickListener());

            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(R.string.sync);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());

            setLayoutColorAndLang();

            checkSyncStartup = (CheckBox) findViewById(R.id.checkSyncStartup);
            checkSyncOnlyLatest = (CheckBox) findViewById(R.id.checkSyncOnlyLatest);
            checkServerSQL = (CheckBox) findViewById(R.id.checkServerSQL);
            checkServerHosts = (CheckBox) findViewById(R.id.checkServerHosts);
            checkPrintBillServer = (CheckBox) findViewById(R.id.checkPrintBillServer);
            checkPrintOrdersServer = (CheckBox) findViewById(R.id.checkPrintOrdersServer);

            editPortSQL = (ArbDBEditText) findViewById(R.id.editPortSQL);
            editPortHosts = (ArbDBEditText) findViewById(R.id.editPortHosts);

            checkSyncFast = (CheckBox) findViewById(R.id.checkSyncFast);

            checkUseDateServer = (CheckBox) findViewById(R.id.checkUseDateServer);
            checkUseReportServer = (CheckBox) findViewById(R.id.checkUseReportServer);

            checkReduceServerConnection = (CheckBox) findViewById(R.id.checkReduceServerConnection);

            checkAppOffline = (CheckBox) findViewById(R.id.checkAppOffline);

            checkBigServer = (CheckBox) findViewById(R.id.checkBigServer);

            checkSyncAllUsers = (CheckBox) findViewById(R.id.checkSyncAllUsers);

            // Visibility is applied after the checkboxes it touches are bound, and loadSettings
            // follows once every control exists.
            updateLayoutVisibility();

            loadSettings();

            // The maintenance button gets listeners and is made visible only when offline support
            // is on, the database is online only, or the client is not SQLite2. Otherwise it stays
            // as the layout defines it, with no listeners attached.
            if(AppDatabase.hasOfflineSupport || AppDatabase.isOnlineOnly || AppDatabase.sqlClient.type != ArbSQLClass.TypeSQL.SQLite2){
                ArbDbButton butOfflineDatabaseUpdate =   (ArbDbButton) findViewById(R.id.butOfflineDatabaseUpdate);
                butOfflineDatabaseUpdate.setOnClickListener(new OfflineUpdateClickListener());
                butOfflineDatabaseUpdate.setOnLongClickListener(new RepairLongClickListener());
                butOfflineDatabaseUpdate.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            // A failure while building the page is logged, and the page is closed via
            // errorSettingClose.
            ArbGlobal.addError("Acc330", e);
            errorSettingClose();
        }

	}

	public final class OfflineUpdateClickListener implements View.OnClickListener{
		@Override
		public final void onClick(View v) {
			try {
				// The message and restart happen only when dropTablesIfEmpty returns true; a false
				// result leaves the page as it is, with no message.
				if(SyncHelper.dropTablesIfEmpty()){
					showMes(R.string.mes_modified_successfully);
					AppDatabase.appRestarter.restartApp();
				}
			} catch(Exception e){

				// Errors are logged under their own code, and the app is not restarted.
				ArbGlobal.addError("Acc458", e);
			}
		}
	}

	public final class RepairLongClickListener implements View.OnLongClickListener {
		@Override
		public final boolean onLongClick(View v) {
			// The dialog is not cancelable, so it closes only through OK or Cancel.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingSync.this);
			alertDialog.setMessage(AppDatabase.translate(R.string.repair_database));
			alertDialog.setCancelable(false);

			alertDialog.setPositiveButton(AppDatabase.translate(R.string.acc_ok), new   DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					try {
						// The message and restart follow only if fixOrphanCustomers returns
						// without throwing; an exception is logged and skips both.
						SyncHelper.fixOrphanCustomers();
						showMes(R.string.mes_modified_successfully);
						AppDatabase.appRestarter.restartApp();
					} catch(Exception e){

						ArbGlobal.addError("Acc458", e);
					}
				}
			});

			alertDialog.setNeutralButton(
					AppDatabase.translate(R.string.acc_cancel), new CancelClickListener());

			alertDialog.create().show();
			// Returning true consumes the long press, so the button's click listener does not also
			// run.
			return true;
		}
	}

	@Override
	public final void onSettingsChanged() {
		// Writes are unconditional, so options whose controls updateLayoutVisibility hides or
		// disables are saved with the values loadSettings put in them. A failure is logged, and
		// earlier assignments stay.
		try{
			DbOptions.isSyncStartup2 = checkSyncStartup.isChecked();
			DbOptions.isSyncOnlyLatest = checkSyncOnlyLatest.isChecked();
			DbOptions.isSyncFast = checkSyncFast.isChecked();
			DbOptions.isUseDateServer = checkUseDateServer.isChecked();
			DbOptions.isUseReportServer = checkUseReportServer.isChecked();
			DbOptions.isReduceServerConnection = checkReduceServerConnection.isChecked();
			DbOptions.isAppOffline = checkAppOffline.isChecked();
			DbOptions.isTimeoutServerBig = checkBigServer.isChecked();
			DbOptions.isSyncAllUsers = checkSyncAllUsers.isChecked();
			DbOptions.isRunServerSQL = checkServerSQL.isChecked();
			DbOptions.isRunServerHosts = checkServerHosts.isChecked();
			DbOptions.portSQL = editPortSQL.getInt();
			DbOptions.portHosts = editPortHosts.getInt();
			DbOptions.isPrintBillServer = checkPrintBillServer.isChecked();
			DbOptions.isPrintOrdersServer = checkPrintOrdersServer.isChecked();
		}catch(Exception e){
			ArbGlobal.addError("Acc330", e);
		}
	}

}
