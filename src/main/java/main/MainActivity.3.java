package main;

import acc.app.accapp.NewWhatActivity;
import acc.app.accapp.RecyclingDatabase;
import acc.app.accapp.SettingFolder;
import acc.app.accapp.SettingPOS;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DatabaseManagement;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.PartListBase;
import account.db.arbdatabase.ReportHelper;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

// This file holds the final part of the main activity. It covers showing the
// new-features screen, starting the program and its parts, showing sync and
// settings screens, and the small listener and helper classes used by them.
// It relies on these members declared elsewhere in the class:
//   private void startPartActivation()
//   public void chackActiveBlock()
//   public boolean showSyncOffline(account.db.arbdatabase.BaseActivity activity, boolean offline)
//   public void startDemoDB2()
//   private boolean permissionMANAGE_EXTERNAL_STORAGE()
//   final boolean setFavMain(boolean value)
//   private void startPartAccount()
//   private void startPartAdmin()
//   private void startPartBusiness()
//   private void startPartCatalogue()
//   private void startPartCustomer()
//   private void startPartDelivery()
//   private void startPartDisplay()
//   private void startPartDistribution()
//   private void startPartPOS()
//   private void startPartPart()
//   private void startPartPocket()
//   private void startPartSimplified()
//   private void startPartSmartPOS()
//   private void startPartWaiter()
//   public void closeDB()
//   public void correctDatabase()
public class MainActivity extends MainBaseActivity {
	public final class PatternItem {
		public String guid = "";
		public String name = "";
		public int type = -1;
		public boolean enabled = true;
		public boolean enabled2 = true;
		public boolean selected = true;
		public int sortOrder = 0;
		public int billType = 0;
	}

	@Override
	public void showNewWhat(boolean isShowProgram) {
		super.showNewWhat(isShowProgram);

		// The what's-new screen opens at most once per stored version code when called from
		// program start; explicit calls with false always continue.
		if (isShowProgram && DbOptions.versionCodePackage == ArbGlobal.getVersionCode(this)) {
			return;
		}

		if (isShowProgram) {
			int oldVersionCode = DbOptions.versionCodePackage;
			// The current version is saved before the screen opens, so a failure to start the
			// activity does not make it show again.
			DbOptions.versionCodePackage = ArbGlobal.getVersionCode(this);
			DbOptions.saveSettingsToPrefs(this);
			// no earlier version stored: nothing new to show
			if (oldVersionCode == 0) {
				return;
			}
		}

		// App type 8 never shows the what's-new screen, even after the version has been recorded.
		if (LicenseManager.appType == 8) {
			return;
		}

		// Starting the activity is posted to the UI thread so callers on any thread can reach it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					MainActivity.this.startActivity(new Intent(MainActivity.this, NewWhatActivity.class));
				} catch (Exception ex) {
					ArbGlobal.addError("Acc1027", ex);
				}
			}
		});
	}

	@Override
	public void showProgram() {
		super.showProgram();
		// preCode grows by one suffix per finished step and is logged on failure to show how far
		// the method got, e.g. "00_01_05_06_07_08" on a client SQL connection, or
		// "00_01_04_05_06_07_08" otherwise.
		String preCode = "00_01";

		try {
			permissionWRITE_EXTERNAL_STORAGE();
			permissionMANAGE_EXTERNAL_STORAGE();
			// Correction runs only when the connection is not client SQL.
			if (!AppDatabase.getInstance().connection.isClientSQL()) {
				preCode = "00_01_04";
				correctDatabase();
			}

			preCode += "_05";
			ArbGlobal.addMes("showProgram: " + Integer.toString(ArbGlobal.indexRunApp));
			chackActiveBlock();

			preCode += "_06";
			preCode += "_07";
			ReportHelper.prepare();
			ReportHelper.update();

			preCode += "_08";
			// favorites
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					ImageView imageFavorites = (ImageView) findViewById(R.id.imageFavorites);
					imageFavorites.setOnClickListener(new FavoritesClickListener());
					imageFavorites.setOnLongClickListener(new FavoritesLongClickListener());
				}
			});

		} catch (Exception e) {
			// Any exception skips every later step, so the favorites listeners may never be
			// attached; preCode identifies the last step reached.
			ArbGlobal.addError("Acc1027", e, preCode);
		}
	}

	public final class FavoritesClickListener implements View.OnClickListener {
		public void onClick(View v) {
			ProgressDialog progress = ProgressDialog.show(MainActivity.this, "",
					getLang(R.string.loading_please_wait), true);

			(new FavMainUpdater(this, progress)).start();
		}
	}

	public final class ProcessorMesLongClickListener implements View.OnLongClickListener {
		public boolean onLongClick(View v) {
			showProcessorMes();
			return true;
		}
	}

	public final class OpenActiveClickListener implements View.OnClickListener {
		public void onClick(View v) {
			try {
				openActive1();
			} catch (Exception ex) {
				ArbGlobal.addError("Acc528", ex);
			}
		}
	}

	public final class CloseAllClickListener implements View.OnClickListener {
		public void onClick(View v) {
			try {
				// The flag is set before closeAll runs, so it is already true while closing.
				isShowProgram = true;
				closeAll();
			} catch (Exception ex) {
				ArbGlobal.addError("Acc528", ex);
			}
		}
	}

	public final class RegisterDatabaseClickListener implements View.OnClickListener {
		public void onClick(View v) {
			try {
				// The current database is closed before its management object is replaced and
				// registered again.
				AppContext.mainActivity.closeDB();

				AppContext.mainActivity.databaseManagement = new DatabaseManagement();
				AppContext.mainActivity.databaseManagement.register("", true);

				findViewById(R.id.layoutRegisterNow).setVisibility(View.INVISIBLE);

			} catch (Exception ex) {
				ArbGlobal.addError("Acc528", ex);
			}
		}
	}

	public void showRecycleBalancesID(boolean isRebuild) {
		showActivityReconnect(RecyclingDatabase.class, getParameterBool("isRebuild", isRebuild));
	}

	public void showRepairDatabase(BaseActivity activity) {

		// A null activity falls back to this activity as the dialog owner.
		ProgressDialog progress = ProgressDialog.show(activity == null ? this : activity, "",
				getLang(R.string.loading_please_wait), true);

		SyncWaitThread t = new SyncWaitThread(progress);
		t.start();
	}

	@Override
	public void showSettingFolder(BaseActivity activity) {
		super.showSettingFolder(activity);

		try {
			Intent intent = new Intent(activity, SettingFolder.class);
			activity.startActivity(intent);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc285", ex);
		}

	}

	public void showSettingPOS() {
		showActivityReconnect(SettingPOS.class);
	}

	@Override
	public void showStyle(View view) {
		try {
			StyleTask mi = new StyleTask();
			mi.execute(this, view);

		} catch (Exception ex) {
			ArbGlobal.addError("Acc246", ex);
		}
	}

	public void showSync(boolean isLocalData) {
		try {
			showSyncOffline(this, isLocalData);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc247", ex);
		}
	}

	@Override
	public void startAccountDef(boolean isDoNotReLoad) {
		super.startAccountDef(isDoNotReLoad);

		changeLanguageTable1All(false, true);

	}

	@Override
	public void startDB() {
		try {

			int appType = LicenseManager.appType;
			// Only these app types run the base database start; all other types skip it silently.
			if (appType == 1 || //
					appType == 11 || //
					appType == 14 || //
					appType == 4 || //
					appType == 12 || //
					appType == 13) {
				super.startDB();
			}

		} catch (Exception ex) {
			ArbGlobal.addError("Acc243", ex);
		}
	}

	@Override
	public void startDemoDB(PartListBase activity) {
		ProgressDialog progress = ProgressDialog.show(activity, "",
				getLang(R.string.meg_create_please_wait), true);
		(new CreateDemoTask(progress)).start();
	}

	private class CreateDemoTask extends Thread {

		private Dialog progress = null;

		public CreateDemoTask(Dialog progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			try {
				startDemoDB2();

			} catch (Exception e) {
				ArbGlobal.addError("Acc528", e);
			} finally {
				progress.cancel();
			}
		}
	}

	@Override
	public void startPart() {
		try {

			ArbGlobal.addMes("startPart");
			int appType = LicenseManager.appType;
			// An app type not listed here starts no part, but the style reload below still runs.
			if (appType == 1) {
				startPartAccount();
			} else if (appType == 7) {
				startPartDistribution();
			} else if (appType == 12) {
				startPartBusiness();
			} else if (appType == 15) {
				startPartActivation();

			} else if (appType == 13) {
				startPartSimplified();
			} else if (appType == 11) {
				startPartPOS();
			} else if (appType == 14) {
				startPartSmartPOS();
			} else if (appType == 4) {
				startPartPocket();
			} else if (appType == 2) {
				startPartWaiter();
			} else if (appType == 3) {
				startPartDelivery();
			} else if (appType == 5) {
				startPartCatalogue();
			} else if (appType == 6) {
				startPartPart();
			} else if (appType == 8) {
				startPartDisplay();
			} else if (appType == 9) {
				startPartCustomer();
			} else if (appType == 10) {
				startPartAdmin();
			}

			// Favorites are switched off for search mode, except for app type 15.
			if (DbOptions.isSearchOn && LicenseManager.appType != 15) {
				setFavMain(false);
			}

		} catch (Exception ex) {
			ArbGlobal.addError("Acc117", ex);
		}

		// This sits outside the try block, so the style reloads even when starting the part threw.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reloadStyle();
			}
		});

	}

	@Override
	public void syncInActivity(BaseActivity activity) {
		super.syncInActivity(activity);

		// When sync is limited to the main menu, other screens only show a message.
		if (AppDatabase.isSyncFromMainOnly) {
			AppDatabase.showMessage(R.string.mes_please_sync_from_main_menu);
		} else {
			AppContext.mainActivity.showSyncOffline(activity, true);
		}
	}

	@Override
	public void uploadFileInfo() {
		super.uploadFileInfo();

		runOnUiThread(new BackgroundStarter());
	}
}
