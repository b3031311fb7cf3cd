/*
 * Activity for viewing, searching, posting and deleting entries stored in the EntryBonds table,
 * built on BillActivity. When a record loads, loadRecord looks for the entry's source in Bills,
 * then Bonds, then PosBonds. The first match fills the origin fields, labels the origin button and
 * locks the screen through setOriginLocked. clickOrigin later reads those fields to open the bill
 * or bond screen. postBond marks the current entry posted on a worker thread and then reloads it.
 * buildSearchQuery builds the list query and adapts the row limit and number comparison to the
 * database type.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.PreviewLabels;
import account.db.arbdatabase.ReportHelper;

import app.main.BillActivity;
import app.main.AppSettings;
import app.main.SecurityDialog;
import app.main.SqlBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class EntryBonds extends BillActivity {
	/**
	 * loadRecord sets these fields when it finds a bill or bond origin, and clears both GUIDs for
	 * a POS origin. clickOrigin checks the bill GUID first and only then the bond GUID.
	 */
	public String originBillGuid = "00000000-0000-0000-0000-000000000000";
	public String originBondGuid = "00000000-0000-0000-0000-000000000000";
	public String patternGuid = "00000000-0000-0000-0000-000000000000";
	/**
	 * Copied from BondsPatterns.Type. clickOrigin opens Bonds for 1 and BondsSmart for 0 or 3, and
	 * opens nothing for any other value.
	 */
	public int bondType;

	// show options menu
	public final class MenuClickListener implements View.OnClickListener {
    /**
     * Shows a SecurityDialog holding this activity's securityOptions, anchored to the tapped view.
     * Any failure is logged under Acc955 instead of propagating.
     */
    @Override
    public final void onClick(View view) {
    	try {
    		SecurityDialog bl = new SecurityDialog(0);
    		bl.optionsList = securityOptions;
    		bl.show(EntryBonds.this, view);
    	} catch (Exception e) {
    		ArbGlobal.addError("Acc955", e);
    	}
    }
	}

	/**
	 * Deletes the child rows in EntryBondsItems whose ParentGUID is the current record before
	 * delegating to the superclass. When the lookup state is not editable, only the superclass
	 * step runs.
	 */
	@Override
	public final void deleteEntries() throws Exception {
		if (lookupState.editable) {
			String queryString = SqlBuilder.buildSql(new StringBuilder("delete from EntryBondsItems"
					+ " where ParentGUID = '"), currentGuid, "'");
			AppGlobals.getDatabase().execSQL(queryString);
		}
		super.deleteEntries();
	}

	/**
	 * The report name combines a language-dependent index, the base name "EntryBonds" and the
	 * global report suffix.
	 */
	@Override
	public final String getReportName(boolean isArabic) {
		return ReportHelper.buildReportName(DbOptions.getIndexValue(isArabic),
				"EntryBonds", AppGlobals.getReportSuffix());
	}

	// post bond
	public void postBond(final View button) {
		// Shows a wait dialog and moves validation and the database update off the UI thread. The
		// worker reads currentGuid when it starts, stamps IsPosted, ModifiedDate and UserGUID, and
		// reloads the record. Errors are logged, and the dialog is closed in finally on every
		// path.
		try {
			showWaitDialog(button, R.string.save_please_wait, false);

			Thread thread = new Thread() {
				public void run() {
					String guid = currentGuid;
					try {
						boolean isValid = AppGlobals.validateEntry(EntryBonds.this);
						if (isValid) {
							// When currentGuid still equals the initial GUID string used by the
							// origin fields, no row is updated and no message is shown.
							if (!guid.equals("00000000-0000-0000-0000-000000000000")) {
								String queryString = " update EntryBonds set "
										+ " IsPosted = ?, "
										+ " ModifiedDate = ?, "
										+ " UserGUID = ? "
										+ " where GUID = ? ";
								ArbDbStatement sq = AppGlobals.getDatabase()
										.compileStatement(queryString);
								// Values are bound in placeholder order, with position running
								// from 1 to 4: posted flag, timestamp, user, then the row GUID in
								// the where clause.
								int position = 1;
								sq.bindBool(position++, true);
								sq.bindDateTime(position++, AppGlobals.getDateTimeNow());
								sq.bindGuid(position++, AppGlobals.currentUserGuid);
								sq.bindGuid(position++, guid);
								sq.executeUpdate();
								// Reloading re-runs the origin checks. loadRecord's own view
								// changes go through runOnUiThread, so calling it from this worker
								// thread is possible.
								loadRecord(guid);
								showMes(R.string.mes_post_successfully);
							}
						} else {
							// On failed validation the dialog is closed here before the message,
							// and closed again by the finally block.
							closeDialogWait(button);
							AppGlobals.showMessage(R.string.meg_error_saving);
						}
					} catch (Exception e) {
						ArbGlobal.addError("Acc419", e);
					} finally {
						closeDialogWait(button);
					}
				}
			};
			thread.start();
		} catch (Exception e) {
			ArbGlobal.addError("Acc799", e);
		}
	}

	/**
	 * These fields are assigned before super.startSetting() so that call sees this table and these
	 * filters.
	 */
	@Override
	public final void startSetting() {
		tableName = "EntryBonds";
		useEntryBonds = true;
		showOrigin = true;
		// The base filter is an always-true condition. Only the recycle-bin filter actually
		// narrows the rows.
		baseFilter = " (1 = 1) ";
		recycleFilter = " (IsRecycleBin = 0) ";
		setBaseOptions("entry_bonds", true, false);

		// set show header and items
		if (DbOptions.isCustomerOn) {
			lookupState.showHeader = true;
			lookupState.showItems = true;
		}

		super.startSetting();
	}

	/**
	 * Discards the superclass result and builds its own query. A non-empty filter matches Notes as
	 * a substring or Number exactly, with single quotes doubled. For example, the filter 12 gives
	 * ((Notes LIKE '%12%') or (Number = '12')). MSSQL limits rows with TOP after select; other
	 * databases append LIMIT at the end. On an exception, the partly built query is logged and
	 * returned.
	 */
	@Override
	// change search query to suit this activity
	public final String buildSearchQuery(String filter) {
		super.buildSearchQuery(filter);
		String queryString = "";
		try {
			String recycleCondition = recycleFilter;
			String searchCondition = "";
			if (!filter.equals("")) {
				String safeFilter = filter.replace("'", "''");
				String filterValue = " ((Notes LIKE '%" + safeFilter + "%') ";
				// MSSQL compares Number through CONVERT to varchar so it can match the quoted
				// filter text.
				if (AppGlobals.getDatabase().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
					filterValue += " or (CONVERT(varchar, Number) = '" + safeFilter + "') "; // number
				} else {
					filterValue += " or (Number = '" + safeFilter + "') "; // number
				}
				filterValue += ") ";
				searchCondition = filterValue;
			}

			// build query
			queryString = " select ";
			if (AppGlobals.getDatabase().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
				queryString += " top " + Integer.toString(DbOptions.pageSize);
			}
			queryString += " Number, "; // sql_id
			queryString += " GUID, "; // sql_guid
			// Columns are aliased into the shape the list expects: an empty Code, and Number
			// reused as Name.
			queryString += " '' as Code, "; // sql_code
			queryString += " Number as Name, "; // sql_name
			queryString += " Date as Date, "; // sql_date
			queryString += " Notes as Notes ";
			queryString += " from " + tableName;

			// Keeps a single where keyword. The recycle condition is joined with and after a
			// search condition, or stands alone when there is none.
			if (!searchCondition.equals("")) {
				queryString += " where " + searchCondition;
				if (!recycleCondition.equals("")) {
					queryString += " and " + recycleCondition;
				}
			} else {
				if (!recycleCondition.equals("")) {
					queryString += " where " + recycleCondition;
				}
			}

			// order by
			queryString += " order by Date DESC, Number DESC";

			if (AppGlobals.getDatabase().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {
				queryString += " LIMIT " + Integer.toString(DbOptions.pageSize);
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc259", e);
			ArbGlobal.addMes(queryString);
		}
		return queryString;
	}

	@Override
	public final PreviewLabels getPreviewLabels() {
		PreviewLabels labels = new PreviewLabels(0);
		labels.title = getLang(R.string.entry_bonds);
		return labels;
	}

	@Override
	public final void resetOrigin() {
		super.resetOrigin();
		setOriginLocked(false);
	}

	/**
	 * After the superclass load, clears the items list long-click handler and probes three origin
	 * tables in order. The first hit locks the screen, records its origin and returns, so later
	 * tables are not queried. Each cursor is closed in its finally block even on those early
	 * returns. When nothing is found, the screen is unlocked.
	 */
	@Override
	public final void loadRecord(final String guid) throws Exception {
		super.loadRecord(guid);
		// For the initial GUID string, the screen is unlocked and no origin lookup runs.
		if (guid.equals("00000000-0000-0000-0000-000000000000")) {
			setOriginLocked(false);
			return; // return in case of empty guid
		}
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					itemsList.setOnLongClickListener(null);
				} catch (Exception e) {
					ArbGlobal.addError("Acc569", e);
				}
			}
		});
		ArbDbCursor cursor = null;
		// check bills
		try {
			String queryString = "select Bills.GUID, Bills.Number, BillsPatternsGUID,"
					+ " BillsPatterns."
					+ AppGlobals.getNameColumn()
					+ " as Name"
					+ " from Bills "
					+ " inner join BillsPatterns on BillsPatterns.Guid = BillsPatternsGUID "
					+ " where EntryGUID = '" + guid + "' ";
			cursor = AppGlobals.getDatabase().rawQuery(queryString);
			// Only the first matching row is used. If several bills point at the entry, the rest
			// are ignored.
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				setOriginLocked(true);

				originBillGuid = cursor.getGuid("GUID");
				originBondGuid = "00000000-0000-0000-0000-000000000000";
				patternGuid = cursor.getGuid("BillsPatternsGUID");
				// The label is the pattern name and the number joined by ": ". For Name "X" and
				// Number 15 it reads "X: 15".
				final String label = cursor.getStr("Name") + ": " + cursor.getStr("Number");

				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Button butOrigin = (Button) findViewById(R.id.butOrigin);
							butOrigin.setText(label);
						} catch (Exception e) {
							ArbGlobal.addError("Acc569", e);
						}
					}
				});
				// Returning inside try still runs the finally block, which closes this cursor.
				return; // return in case of bill found
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// check bonds
		try {
			String queryString = "select Bonds.GUID, BondsPatterns.Type, Bonds.Number,"
					+ " BondsPatterns."
					+ AppGlobals.getNameColumn()
					+ " as Name,"
					+ " BondsPatternsGUID"
					+ " from Bonds "
					+ " inner join BondsPatterns on BondsPatterns.Guid = BondsPatternsGUID "
					+ " where EntryGUID = '" + guid + "' ";
			cursor = AppGlobals.getDatabase().rawQuery(queryString);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				setOriginLocked(true);

				originBillGuid = "00000000-0000-0000-0000-000000000000";
				originBondGuid = cursor.getGuid("GUID");
				// Stored so clickOrigin can pick the screen for this bond's pattern type.
				bondType = cursor.getInt("Type");
				patternGuid = cursor.getGuid("BondsPatternsGUID");
				final String label = cursor.getStr("Name") + ": " + cursor.getStr("Number");

				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Button butOrigin = (Button) findViewById(R.id.butOrigin);
							butOrigin.setText(label);
						} catch (Exception e) {
							ArbGlobal.addError("Acc569", e);
						}
					}
				});
				return; // return in case of bond found
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// check POS
		try {
			// A count query always yields one row, so a zero count is what makes this branch fall
			// through to unlocking.
			String queryString = "select count(*) as Num from PosBonds where ExportGUID = '"
					+ guid + "' ";
			cursor = AppGlobals.getDatabase().rawQuery(queryString);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				final int count = cursor.getInt("Num");
				if (count != 0) {
					setOriginLocked(true);

					// Both origin GUIDs are reset, so clickOrigin opens nothing for POS-generated
					// entries. patternGuid and bondType keep their earlier values.
					originBillGuid = "00000000-0000-0000-0000-000000000000";
					originBondGuid = "00000000-0000-0000-0000-000000000000";

					runOnUiThread(new Runnable() {
						public void run() {
							try {
								Button butOrigin = (Button) findViewById(R.id.butOrigin);
								butOrigin.setText(getLang(R.string.pos) + ":" + Integer.toString(count));
							} catch (Exception e) {
								ArbGlobal.addError("Acc569", e);
							}
						}
					});

					return; // return in case of POS entries found
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		setOriginLocked(false);
	}

	// lock or unlock layout
	public final void setOriginLocked(boolean locked) {
		// Posts the change to the UI thread, so workers such as postBond's thread can call it.
		// Locked disables Save, shows the origin layout and sets mode 2. Unlocked re-enables Save,
		// hides the layout and sets mode 1. refreshButtons runs after either case.
		final boolean isLocked = locked;
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (isLocked) {
						findViewById(R.id.butSave).setEnabled(false);
						findViewById(R.id.layoutOrigin).setVisibility(
								View.VISIBLE);
						setMode(2);
					} else {
						findViewById(R.id.butSave).setEnabled(true);
						findViewById(R.id.layoutOrigin).setVisibility(
								View.GONE);
						setMode(1);
					}
					refreshButtons();
				} catch (Exception e) {
					ArbGlobal.addError("Acc569", e);
				}
			}
		});
	}

	// on data changed
	@Override
	public final void onDataChanged(boolean saving) throws Exception {
		super.onDataChanged(saving);
	}

	@Override // on edit mode
	public final void onEditModeChanged(boolean isEdit) {
		super.onEditModeChanged(isEdit);
	}

	/**
	 * Picks the layout by orientation and turns editing off when the business module is disabled.
	 * It then runs startSetting and setupViews, wires the menu image and may hide the item
	 * details. Exceptions are logged under Acc224.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (DbOptions.isScreenLandscape)
				setContentView(R.layout.bonds_landscape);
			else
				setContentView(R.layout.bonds_portrait);

			boolean isBusiness = DbOptions.isBusinessModuleEnabled();

			if (!isBusiness) {
				lookupState.editable = false;
			}

			// Copied after the business-module check, so a disabled module also makes the items
			// read-only.
			itemsEditable = lookupState.editable;

			// set screen title
			screenTitle = getLang(R.string.entry_bonds);

			lookupState.waiterEnabled = DbOptions.isWaiterEnabled();

			startSetting();
			setupViews();

			gravityLayoutView(R.id.layoutTitleMain);
			gravityLayoutView(R.id.layoutTitleItems);

			// set menu image
			ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
			imageMenu.setImageResource(R.drawable.arb_db_menu);
			imageMenu.setOnClickListener(new MenuClickListener());

			// Item details are hidden when the cash drawer is on, when the user may neither add
			// nor modify, or when appType is 10.
			if (DbOptions.isCashDrawerOn || (!AppSettings.canAdd(nullGuid) && !AppSettings.canModify(nullGuid))
					|| AppSettings.appType == 10) {
				findViewById(R.id.layout_entry_details_items).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc224", e);
		}
	}
	
	/**
	 * Opens the source of the entry: a bill first, otherwise a bond. Both branches check view
	 * permission on patternGuid and pass GUID and PatternsGUID as extras.
	 */
	@Override
	public void clickOrigin(View view) {
		if (!originBillGuid.equals("00000000-0000-0000-0000-000000000000")) {
			if (!AppSettings.canView(patternGuid)) {
				AppGlobals.showMessage(R.string.mes_you_permission_access);
				return;
			}
			Intent intent = new Intent(EntryBonds.this, Bills.class);
			intent.putExtra("GUID", originBillGuid);
			intent.putExtra("PatternsGUID", patternGuid);
			startActivity(intent);
		} else if (!originBondGuid.equals("00000000-0000-0000-0000-000000000000")) {
			if (!AppSettings.canView(patternGuid)) {
				AppGlobals.showMessage(R.string.mes_you_permission_access);
				return;
			}
			Intent intent = null;
			switch (bondType) {
			case 1:
				intent = new Intent(EntryBonds.this, Bonds.class);
				break;
			case 3: // smart
			case 0:
				intent = new Intent(EntryBonds.this, BondsSmart.class);
				break;
			// Unrecognized bond types return before any intent is started.
			default:
				return;
			}
			intent.putExtra("GUID", originBondGuid);
			intent.putExtra("PatternsGUID", patternGuid);
			startActivity(intent);
		}
	}

}
