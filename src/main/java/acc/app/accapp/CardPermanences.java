/*
 * Edits a row of the Permanences table, which pairs an employee with a date and a time of day.
 * Unlike the other cards, it replaces the base insert, update, load and refresh logic with its
 * own. The insert, update and load methods build their SQL from the same optional parts (order,
 * color, one extra field, the registered extra columns) in the same sequence. They then bind
 * values in that order and let bindExtraParams add the employee, date and date-time. loadRecord
 * runs its query on the calling thread but fills the widgets inside runOnUiThread and closes the
 * cursor there.
 */
package acc.app.accapp;

import acc.app.acclib.CalendarEdit;
import acc.app.acclib.EmployeesEdit;
import acc.app.acclib.TimeEdit;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardPermanences extends CardGeneralEditActivity {

	public EmployeesEdit employees;
	public CalendarEdit date;
	public TimeEdit time;

	@Override
	public final boolean insertRecord(boolean justPrint, boolean saveAndNew) throws Exception {
		// The new Number is one past the value from getNextNumber, and a fresh GUID is made and
		// stored before the SQL is built, so the binds and notifyGuidSaved both use it.
		int number = AppGlobals.getNextNumber(tableName, numberColumn) + 1;  
		currentGuid = ArbSQLGlobal.newGuid();
		setCurrentGuid(currentGuid);

		String newNotes = notesEdit.getText().toString();
		boolean newActive = (activeCheck.isChecked());

		// The six fixed columns match the six fixed placeholders below; each optional column must
		// be added here and in the placeholder list under the same condition, or the counts drift
		// apart.
		String strSql = " insert into " + tableName + 
		"  (Number, GUID, Notes, IsActive, ModifiedDate, UserGUID ";
		if (hasOrder)
			strSql = strSql + ", Ord ";
		if (hasColor)
			strSql = strSql + ", Color ";
		if (!extraField.equals(""))
			strSql = strSql + ", " + extraField;
		strSql = strSql + extraColumnNames();
		strSql = strSql + " )values( ";

		strSql = strSql + " ?, ?, ?, ?, ?, ? ";
		if (hasOrder)
			strSql = strSql + ", ? ";
		if (hasColor)
			strSql = strSql + ", ? ";
		if (!extraField.equals(""))
			strSql = strSql + ", " + "?" + " ";
		strSql = strSql + extraPlaceholders();
		strSql = strSql + " ) ";

		// Binding follows the column order exactly: with hasOrder true, hasColor false and no
		// extraField, p reaches 7 here and bindExtraParams fills 8, 9 and 10.
		ArbDbStatement stmt = AppGlobals.getDatabase().compileStatement(strSql);
		int p = 0;
		stmt.bindInt(++p, number);
		stmt.bindGuid(++p, currentGuid);
		stmt.bindStr(++p, newNotes);
		stmt.bindBool(++p, newActive);
		stmt.bindDateTime(++p, AppGlobals.getDateTimeNow());
		stmt.bindGuid(++p, AppGlobals.userGuid);
		if (hasOrder) {
			p++;
			int order = orderEdit.getInt();
			stmt.bindInt(p, order);
		}
		if (hasColor) {
			p++;
			stmt.bindInt(p, colorValue);
		}
		if (!extraField.equals("")) {
			p++;
			stmt.bindStr(p, extraEdit.getText().toString());
		}
		// The returned index is not needed, because no parameter follows the extra columns in an
		// insert.
		bindExtraParams(stmt, p);

		stmt.executeInsert();

		if (hasGuid) {
			notifyGuidSaved(currentGuid);
		}

		AppGlobals.showMessage(R.string.meg_added_successfully);
		return true;
	}

	@Override
	public final boolean updateRecord(boolean justPrint, boolean saveAndNew) throws Exception {
		String newNotes = notesEdit.getText().toString();
		boolean newActive = (activeCheck.isChecked());
		// The update targets the record loadRecord last stored in guid.
		currentGuid = guid;

		String strSql = " update " + tableName + 
		" set  Notes = ?, IsActive = ?, ModifiedDate = ?, UserGUID = ? ";
		if (hasOrder)
			strSql = strSql + " , Ord = ? ";
		if (hasColor)
			strSql = strSql + " , Color = ? ";
		if (!extraField.equals(""))
			strSql = strSql + " , " + extraField + " = ? ";
		strSql = strSql + extraColumnUpdates();
		strSql = strSql + " where GUID = ?";

		setCurrentGuid(guid);
		ArbDbStatement stmt = AppGlobals.getDatabase().compileStatement(strSql);
		int p = 0;
		stmt.bindStr(++p, newNotes);
		stmt.bindBool(++p, newActive);
		stmt.bindDateTime(++p, AppGlobals.getDateTimeNow());
		stmt.bindGuid(++p, AppGlobals.userGuid);
		if (hasOrder) {
			p++;
			int order = ArbConvert.StrToInt(orderEdit.getText().toString());
			stmt.bindInt(p, order);
		}
		if (hasColor) {
			p++;
			stmt.bindColor(p, colorValue);
		}
		if (!extraField.equals("")) {
			p++;
			stmt.bindStr(p, extraEdit.getText().toString());
		}
		// The WHERE GUID parameter comes right after the last extra value: with no order, color or
		// extraField, the base binds end at 4, bindExtraParams returns 7, and the GUID goes to 8.
		stmt.bindGuid(bindExtraParams(stmt, p) + 1, guid);

		stmt.executeUpdate();

		if (hasGuid) {
			notifyGuidSaved(guid);
		}

		AppGlobals.showMessage(R.string.meg_update_successfully);
		return true;
	}

	@Override
	public final int bindExtraParams(ArbDbStatement stmt, int p) {
		try {
		    stmt.bindGuid(++p, employees.getGUID());
		    stmt.bindStr(++p, date.getDate());
		    // The stored DateTime is built from the chosen time combined with the picked date.
		    stmt.bindDateTime(++p, time.getDateTime(date.getDate()));
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc587",e);
	    }
		return p;
	}

	@Override
	public final void refreshView(boolean b) {
		try {
	    	
	    	employees.clearValue();
	    	date.resetDate();
	    	time.resetTime();

			if (notesEdit != null)
				notesEdit.setText("");
			if (orderEdit != null)
				orderEdit.setText("");
			if (extraEdit != null)
				extraEdit.setText("");
			if (activeCheck != null)
				activeCheck.setChecked(true);

			position = -1;
			guid = "00000000-0000-0000-0000-000000000000";
			if (!numberColumnOverride.equals(""))
				showNumber(AppGlobals.getNextNumber(tableName, numberColumnOverride) + 1, true);
			else
				showNumber(AppGlobals.getNextNumber(tableName, numberColumn) + 1, true);

			if (hasGuid) 
				saveRecordGuid("00000000-0000-0000-0000-000000000000");
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc852",e);
	    } 
		// Kept in its own try so that clearValues and the background load still run if the reset
		// above failed.
		try {
			clearValues();
			startBackgroundLoad();
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc852",e);
	    }
	}

	@Override
	public final void readExtraFields(ArbDbCursor cursor) {
	    try {
	    	employees.setGUID(cursor.getGuid("EmployeeGUID"));
	    	// The date picker takes the Date column, while the time picker takes its value from
	    	// DateTime.
	    	date.setDate(cursor.getDate("Date"));
			time.setDate(cursor.getDateTime("DateTime"));
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc1055",e);
	    }
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.card_permanences);
		startSetting();
	}

	@Override
	public final void initExtras() {
		addExtraColumn("EmployeeGUID",7);
		addExtraColumn("Date",9);
		addExtraColumn("DateTime",10);
	}

	@Override
	public final void loadRecord(final String guid) {
		// The query runs on the current thread and the widgets are filled on the UI thread, so the
		// cursor must stay open until the Runnable's finally block closes it.
		String cmdExtra = extraField;
	    try {
			this.guid = guid;
			String strWhere = " where GUID = '" + guid + "'";
			String strSql = " SELECT Number, GUID, Notes, IsActive ";
			if (hasOrder)
				strSql = " SELECT Number, GUID, Notes, IsActive  , Ord ";
			if (hasColor)
				strSql = strSql + " , Color ";
			if (cmdExtra.equals(""))
				strSql = strSql + extraColumnSelect();
			else {
				strSql = strSql + " , " + cmdExtra;
				strSql = strSql + extraColumnSelect();
			}
			strSql = strSql + " from " + tableName + strWhere;
			final ArbDbCursor cursor = AppGlobals.getDatabase().rawQuery(strSql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						int number;
					    try {
							// Number is read first in its own try; if that fails, the cursor is
							// closed and nothing else is shown.
							number = position = cursor.getInt("Number");
						} catch (Exception e) {
					    	ArbGlobal.addError("Acc852",e);
					    	closeCursor(cursor);
					    	return;
					    }
						String cmdExtra = extraField;
					    try {
							showNumber(number, false);
							notesEdit.setText((cursor.getStr("Notes")));
							activeCheck.setChecked((cursor.getBool("IsActive")));
							if (hasColor) {
								setColor(cursor.getColor("Color"));
							}
							// A failure reading the extra column is logged and an empty string is
							// shown instead, so the rest of the record still loads.
							if (!cmdExtra.equals("")) {
								String extraValue = "";
								try {
									extraValue = cursor.getStr(cmdExtra);
								} catch (Exception e) {
									ArbGlobal.addError("DB048",e);
								}
								extraEdit.setText(extraValue);
							}
							readExtraFields(cursor);

							if (hasGuid) {
								saveRecordGuid(guid);
							}
							startBackgroundLoad();
					    } catch (Exception e) {
					    	ArbGlobal.addError("Acc852",e);
					    } finally {
					    	closeCursor(cursor);
					    }
					}
				});

			} else {
				// When no row has that GUID, the cursor is closed at once and position becomes -1,
				// as for a new record.
				closeCursor(cursor);
				position = -1;
				startBackgroundLoad();
			}
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc852",e);
	    } 
	}

	/**
	 * Closes a cursor and logs any close error instead of throwing it, so it can be called from
	 * finally blocks.
	 */
	private void closeCursor(ArbDbCursor c) {
		try {
			c.close();
		} catch (Exception e) {
			ArbGlobal.addError("Acc852",e);
		}
	}

	@Override
	public final boolean validateInput() {
		try {
			// The only check here is that an employee is chosen, meaning its GUID differs from the
			// constant compared against; any error counts as invalid.
			if(employees.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
				AppGlobals.showMessage(R.string.meg_check_employee);
				return false;
			}

			return true;
		} catch (Exception e) {
			ArbGlobal.addError("Acc852",e);
			return false;
		}
	}
	
	@Override
	public final void startSetting() {
	    try {
		    ((TextView) findViewById(R.id.textTitle)).setText(getLang(R.string.card_permanences));
		    tableName = "Permanences";
		    setLayout("card_permanences", false, false);
		    
		    employees = (EmployeesEdit) findViewById(R.id.editEmployees);
			employees.setup(this);
			date = (CalendarEdit) findViewById(R.id.editDate);
			date.setupCalendar(this);
			time = (TimeEdit) findViewById(R.id.editTime);
			time.setupTime(this);
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc189",e);
	    }
		// The base setup runs after the pickers are found, even if a lookup failed; afterwards
		// duplicate names are allowed and pendingView is cleared.
		super.startSetting();	
		allowDuplicateName = true;
		pendingView = null;
	}

} // class
