/*
 * An Android screen for entering, loading, changing, deleting and printing single-amount bond
 * records in the PosBonds table. Each record has an account, a contra account, an amount and VAT
 * fields. The screen is driven by one PosBondsPatterns row. onCreate reads that pattern's GUID
 * from the intent, copies the pattern flags into lookupState, wires the buttons and text watchers,
 * and then calls startSetting, which sets the table, filters and pickers and may load a record
 * passed in the intent. The three text watchers and loadRecord funnel into onPrintPrepared, which
 * recomputes VAT and the total. The listenersEnabled flag stops these programmatic edits from
 * re-entering the watchers. insertRecord and updateRecord put the amount into Debit or Credit
 * according to the pattern. printDocument saves changed records inside a transaction on a worker
 * thread before printing.
 */
package acc.app.accapp;

import app.main.BillActivity;
import app.main.AppSettings;
import app.main.PopupMenuHelper;
import app.main.Strings;

import acc.app.acclib.AccountsEdit;
import acc.app.acclib.CalendarEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDBEditTotal;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.ArbDbEditButton;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.BondsPatternParams;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.PreviewLabels;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.SecurityLevel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Form widgets and pattern-derived state are public fields shared by the lifecycle callbacks, the
 * save, load and print paths and the text watchers. lookupState, nullGuid, currentGuid, tableName
 * and the filter strings are inherited and are only read or assigned here.
 */
public class BondsPos extends BillActivity {

	public BondsPos() {
		super();
	}
	
	/**
	 * Text of the register-number field, written as-is to the NumberRegester column on insert and
	 * update.
	 */
	public ArbDbEditButton numberRegesterEdit;
	public CalendarEdit dateEdit;
	public AccountsEdit accountEdit;
	public AccountsEdit contraAccountEdit;
	
	public ArbDBEditText amountEdit;
	public ArbDBEditText vatValueEdit;
	public ArbDBEditText vatRateEdit;
	
	/**
	 * Filled from the pattern row's localized name column in onCreate. It becomes the window title
	 * and the title of the printed PreviewLabels.
	 */
	public String patternName = "";
	
	/**
	 * onPrintPrepared writes the amount-plus-VAT total into creditTotalEdit and the VAT into
	 * vatTotalEdit. debitTotalEdit only gets its text color, and onCreate hides the layouts of the
	 * debit and VAT totals.
	 */
	public ArbDBEditTotal debitTotalEdit;
	public ArbDBEditTotal creditTotalEdit;
	public ArbDBEditTotal vatTotalEdit;
	
	public static final int NONE = 0;
	
	/**
	 * Starts as the zero GUID. onCreate and clearForm set it to the current user, and loadRecord
	 * sets it from the stored EditorGUID. Insert and update replace it with the current user
	 * unless the pattern's isShowEditor flag is set.
	 */
	public String editorGuid = "00000000-0000-0000-0000-000000000000";
	
	/**
	 * Set in onCreate when the pattern's default contra account has rows under it in Accounts. In
	 * that case the contra picker is limited to those child rows, and clearForm leaves the contra
	 * account at the zero GUID instead of the default.
	 */
	public boolean hasChildAccountFace = false;
	/**
	 * Gate for the three TextWatchers added in onCreate. While false, setText or setPrice calls
	 * neither mark the record modified nor trigger a recompute. It stays false from construction
	 * until the end of onCreate.
	 */
	public boolean listenersEnabled = false;
	
	/**
	 * Builds the labels passed to printRecord: the pattern name as title and the display name of
	 * the chosen contra account as hint.
	 */
	public static PreviewLabels buildRecordInfo(BondsPos baseAct) {
		PreviewLabels info = new PreviewLabels(0);
		info.title = baseAct.patternName;
		info.hint = baseAct.contraAccountEdit.getName();
		return info;
	}
	
	/**
	 * The new row is numbered one above the highest Number matching numberWhere, so numbering runs
	 * per pattern; a maximum of 41 gives 42. Afterwards the statement binds 23 values in the
	 * column order of the insert list, shows a toast, logs the operation as type 0 and refreshes
	 * the view.
	 */
	@Override
	public final boolean insertRecord(boolean mainInsert, boolean slaveInsert) throws Exception {
		super.insertRecord(mainInsert, slaveInsert);
		
		int recNum = AppDatabase.getMaxNumber(tableName, numberWhere) + 1;
		
		String insertDate = dateEdit.getDate();
		String insertDateTime = dateEdit.getDateTime();
		String insertGuid = ArbSQLGlobal.newGuid();
		String insertNotes = notesEdit.getStr();
		String insertAccountGuid = accountEdit.getGUID();
		String insertContraAccountGuid = contraAccountEdit.getGUID();
		
		double insertAmount = amountEdit.getDouble();
		double insertVatValue = vatValueEdit.getDouble();
		double insertCalVatValue = 0.0;
		double insertVatExclusive = 0.0;
		double insertVatRate = vatRateEdit.getDouble();
		
		// The signed VAT field is stored three ways. VAT keeps the raw value, VATExclusive gets
		// positive values, and VATInclusive gets the magnitude of negative ones. For example, -15
		// stores VAT -15, VATInclusive 15 and VATExclusive 0, while 15 stores VATExclusive 15 and
		// VATInclusive 0.
		if (insertVatValue > 0.0)
			insertVatExclusive = insertVatValue;
		if (insertVatValue < 0.0)
			insertCalVatValue = -1.0 * insertVatValue;
		
		String insertNumberRegester = numberRegesterEdit.getStr();
		
		if (!lookupState.isShowEditor)
			editorGuid = AppDatabase.userGuid;
		
		String insertSql = "";
		
		insertSql = Strings.concat(insertSql, " insert into ");
		insertSql = Strings.concat(insertSql, tableName);
		// The column list, the 23 placeholders and the bind indexes 1 to 23 below must stay
		// aligned; adding a column means changing all three.
		insertSql = Strings.concat(insertSql, "  (Number, GUID, Date, DateTime, NumberRegester, BondsPatternsGUID, Notes, AccountGUID, ContraAccGUID, Debit, Credit, VAT, VATInclusive, VATExclusive, VATCelsius, IsExport, DeviceSave, ExportGUID, EditorGUID, SecurityID, IsOffline, ModifiedDate, UserGUID) ");
		insertSql = Strings.concat(insertSql, " values ");
		insertSql = Strings.concat(insertSql, " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
		
		ArbDbStatement insertStmt = AppDatabase.mainDb().compileStatement(insertSql);
		
		insertStmt.bindInt(1, recNum);
		insertStmt.bindGuid(2, insertGuid);
		insertStmt.bindDate(3, insertDate);
		insertStmt.bindDateTime(4, insertDateTime);
		insertStmt.bindStr(5, insertNumberRegester);
		// BondsPatternsGUID receives nullGuid, which onCreate filled from the "PatternsGUID"
		// intent extra, so the row matches this screen's numberWhere and filterWhere.
		insertStmt.bindGuid(6, nullGuid);
		insertStmt.bindStr(7, insertNotes);
		insertStmt.bindGuid(8, insertAccountGuid);
		insertStmt.bindGuid(9, insertContraAccountGuid);
		
		// With isFieldDebit set, the amount goes to Credit and Debit gets 0; otherwise the
		// reverse. An amount of 100 with the flag set stores Debit 0 and Credit 100. loadRecord
		// relies on only one side being nonzero.
		if (lookupState.isFieldDebit) {
			insertStmt.bindDouble(10, 0.0);
			insertStmt.bindDouble(11, insertAmount);
		} else {
			insertStmt.bindDouble(10, insertAmount);
			insertStmt.bindDouble(11, 0.0);
		}
		insertStmt.bindDouble(12, insertVatValue);
		insertStmt.bindDouble(13, insertCalVatValue);
		insertStmt.bindDouble(14, insertVatExclusive);
		insertStmt.bindDouble(15, insertVatRate);
		// IsExport is written as false and ExportGUID as the zero GUID, so any row saved from this
		// screen stays in filterWhere, which keeps only IsExport = 0.
		insertStmt.bindBool(16, false);
		insertStmt.bindInt(17, AppDatabase.getDeviceId());
		insertStmt.bindGuid(18, "00000000-0000-0000-0000-000000000000");
		insertStmt.bindGuid(19, editorGuid);
		insertStmt.bindInt(20, securityId);
		insertStmt.bindBool(21, AppDatabase.isOffline);
		
		insertStmt.bindDateTime(22, AppDatabase.getDateTimeNow());
		insertStmt.bindGuid(23, AppDatabase.userGuid);
		
		insertStmt.executeInsert();
		
		AppDatabase.showToast(R.string.meg_added_successfully);
		
		// The current-record pointers move to the new row unless this is a plain main insert, that
		// is mainInsert true with slaveInsert false; in that case they keep their previous values.
		if (!mainInsert || slaveInsert) {
			currentNumber = recNum;
			currentGuid = insertGuid;
		}
		
		addOperationLog(recNum, insertGuid, 0, insertAmount, 0);
		
		updateView();
		return true;
	}

	@Override
	public final void clearForm() {
		
		// originalParams refers to the same object as lookupState; only the local name differs.
		BondsPatternParams originalParams = lookupState;
		
		setDefaultFlag(true);
		
		try {
			listenersEnabled = false;
			
			notesEdit.setText("");
			amountEdit.setText("");
			vatValueEdit.setText("");
			vatRateEdit.setText("");
			
			// Recomputes the totals for the empty form and turns the listeners back on.
			onPrintPrepared();
			numberRegesterEdit.clear();
			
			editorGuid = AppDatabase.userGuid;
			
			// The account default is chosen in order: the pattern's default account, then the
			// current user's account, then SettingsActivity.accountBox, taking the first that is
			// not the zero GUID.
			if (!originalParams.defAccountGuid.equals("00000000-0000-0000-0000-000000000000")) {
				accountEdit.setGUID(originalParams.defAccountGuid);
			} else if (!AppSettings.currentUser.accountGuid.equals("00000000-0000-0000-0000-000000000000")) {
				accountEdit.setGUID(AppSettings.currentUser.accountGuid);
			} else {
				accountEdit.setGUID(SettingsActivity.accountBox);
			}
			// With child accounts under the pattern's default contra account, the contra field is
			// left at the zero GUID. validateInput then refuses to save until a child account is
			// chosen.
			if (!hasChildAccountFace)
				contraAccountEdit.setGUID(originalParams.defAccountFaceGuid);
			else
				contraAccountEdit.setGUID("00000000-0000-0000-0000-000000000000");
			
			changeBalanceDefault("00000000-0000-0000-0000-000000000000");
			
			// Makes the new record editable: record mode 1 and the save button enabled.
			setEditMode(true);
			updateView();
		} catch (Exception ex) {
			ArbGlobal.addError("Acc166", ex);
		}
	}

	@Override
	public final boolean moveToRecycleBin(String posBondGuid) throws Exception {
		
		boolean result = false;
		
		// On MSSQL the stored procedure proSendBondPosRecycleBin is called with the bond GUID, the
		// user GUID and the device id. Other engines get a parameterized update that sets
		// IsRecycleBin and stamps the modification time and user. filterWhere excludes
		// IsRecycleBin rows, so the record leaves the list either way.
		if (AppDatabase.mainDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
			StringBuilder sql = new StringBuilder();
		    
		    sql.append("exec proSendBondPosRecycleBin ");
		    sql.append("'");
		    sql.append(posBondGuid);
		    sql.append("', ");
		    sql.append("'");
		    sql.append(AppDatabase.userGuid);
		    sql.append("', ");
		    sql.append(AppDatabase.getDeviceId());
		    
		    AppDatabase.mainDb().execSQL(sql.toString());
		} else {
			StringBuilder sql = new StringBuilder();
			
			sql.append(" update ");
			sql.append(tableName);
			sql.append(" set ");
			
			// recycle bin
			sql.append(" IsRecycleBin = ?, ");
			sql.append(" ModifiedDate = ?, ");
			sql.append(" UserGUID = ? ");
			sql.append(" where GUID = ? ");
			
			ArbDbStatement stmt = AppDatabase.mainDb().compileStatement(sql.toString());
			
			stmt.bindBool(1, true);
			stmt.bindDateTime(2, AppDatabase.getDateTimeNow());
			stmt.bindGuid(3, AppDatabase.userGuid);
			stmt.bindGuid(4, posBondGuid);
			
			stmt.executeUpdate();
		}
		
		result = true;
		return result;
	}
	
	@Override
	public final String getReportName(boolean isThermal) {
		return ReportHelper.buildName(DbOptions.getIndexValue(isThermal), "BondPos", AppDatabase.getReportLang());
	}
	
	@Override
	public final void loadRecord(String loadGuid) throws Exception {
		
		super.loadRecord(loadGuid);
		
		String selectedGuid = "";
		
		// Single quotes in the GUID are doubled before it is placed in the literal, so a quote
		// cannot end the string early.
		loadGuid = Strings.concat(" where GUID = '", loadGuid.replace("'", "''") );
		loadGuid = Strings.concat(loadGuid, "'");
		
		selectedGuid += " select Number, Date, AccountGUID, ContraAccGUID, Debit, Credit, EditorGUID, NumberRegester, Notes, IsExport, VAT, VATCelsius, SecurityID, IsRecycleBin, ModifiedDate, UserGUID from " + tableName;
		selectedGuid = Strings.concat(selectedGuid, loadGuid);
		
		ArbDbCursor result = AppDatabase.mainDb().rawQuery(selectedGuid);
        result.moveToFirst();		
		
		if(!result.isAfterLast()) {	

			// The inherited common fields are loaded from the cursor before the UI runnable reads
			// the rest.
			loadCommonFields(result);
			
			runOnUiThread(new Runnable() { 
		        public void run() { 
		         try {
		        	 String dateStr = result.getDate("Date");
			
		        	 dateEdit.setDate(dateStr);
		        	 accountEdit.setGUID(result.getGuid("AccountGUID"));
		        	 contraAccountEdit.setGUID(result.getGuid("ContraAccGUID"));
		        	 
		        	 notesEdit.setText(result.getStr("Notes"));
		        	 
		        	 editorGuid = result.getGuid("EditorGUID");
		        	 
		        	 numberRegesterEdit.setText(result.getStr("NumberRegester"));
		        	 
		        	 double dbVatValue = result.getDouble("VAT");
		        	 double dbVatRate = result.getDouble("VATCelsius");
		        	 
		        	 // Only one of Debit and Credit is nonzero for rows saved here, so the amount
		        	 // is Debit unless that is 0. For example, Debit 0 and Credit 250 loads 250.
		        	 double dbValue = result.getDouble("Debit");
		        	 
		        	 if (dbValue == 0.0) 
		        			 dbValue = result.getDouble("Credit");
		        	 
		        	 boolean isExport = result.getBool("IsExport");
		        	 
		        	 // Exported records open read-only: record mode 2 and the save button
		        	 // disabled.
		        	 setEditMode(!isExport);
		        	 
		        	 changeBalanceDefault(result.getGuid("ContraAccGUID"));
		        	 
		        	 // The amount and VAT fields are set with listeners off; otherwise the VAT value
		        	 // watcher would clear the loaded rate, and the loaded record would count as typed in.
		        	 listenersEnabled = false;
		        	 
		        	 amountEdit.setPrice(dbValue);
		        	 
		        	 vatValueEdit.setPrice(dbVatValue);
		        	 vatRateEdit.setPrice(dbVatRate);
		        	 
		        	 listenersEnabled = true;
		        	 
		        	 // onPrintPrepared runs after the loaded values are in place. When the stored
		        	 // rate is nonzero it recomputes the VAT value from the amount and that rate,
		        	 // replacing the loaded VAT value. It writes with listeners off, so the rate
		        	 // is not cleared.
		        	 updateView();
		        	 
		        	 onPrintPrepared();
		        	 
		         } catch (Exception ex) {
		        	 ArbGlobal.addError("Acc818", ex);
		         } finally {
		        	 try {
		        		 result.close();
		        	 } catch (Exception ex) {
		        		 ArbGlobal.addError("Acc818", ex);
		        	 }
		         }
		        }
		     });			
		} else {
			result.close();
		}
	}
	
	/**
	 * The flags pass through to printRecord. isPrintWithoutField chooses between saving and then
	 * printing, and printing the current record as it is; read-only records always take the second
	 * path.
	 */
	public final void printDocument(final View view, final boolean isLatinPrint, 
			final boolean isPrintOrigin, final boolean isDebitAccount, final boolean isPrintWithoutField)
	{
		// setup print option
		final boolean isLatin = DbOptions.isCashOnly ? !isLatinPrint : isLatinPrint;
		
		// validate and save the record before printing unless it is read only
		if (isPrintWithoutField && !isReadOnly()) {
			// Validation runs on the calling thread before the wait dialog or any thread starts,
			// so a failure only shows its toast and returns.
			if (!validateInput())
				return;
			
			// Worker thread for the save-then-print path, started only after the wait dialog is
			// shown below.
			Thread th3 = new Thread() {
				public void run() {
					
					if (!canPrint(view)) {
						closeDialogWait(view);
						return;
					}
					
					String printGuid = currentGuid;
					boolean doPrint = false;
					boolean isSaved = false;
					
					try {
						AppDatabase.mainDb().transactionBegin();
						
						// An unchanged record is printed without saving. The printer count is
						// updated only when this call saved the record, and inside the same
						// transaction.
						if (isUnchanged()) {
							printGuid = currentGuid;
							doPrint = true;
						} else {
							boolean saveSuccess = saveRecord(false, false);
							if (saveSuccess) {
								printGuid = currentGuid;
								doPrint = true;
								isSaved = true;
							}
						}
						
						if (doPrint && isSaved)
							updatePrinterCount(printGuid);
						// The transaction commits before printing; printing happens in finally
						// only when doPrint is still true.
						AppDatabase.mainDb().transactionSuccess();
					} catch (Exception ex) {
						ArbGlobal.addError("Acc686", ex);
						doPrint = false;
						AppDatabase.mainDb().transactionRollback();
						AppDatabase.reportError(BondsPos.this);
					} finally {
						if (doPrint) {
							printRecord(isLatin, AppDatabase.userGuid, isPrintOrigin, isDebitAccount, buildRecordInfo(BondsPos.this));
							
							// After printing, DbOptions.showWelcome decides between resetting the
							// form and redisplaying the printed record.
							if (DbOptions.showWelcome)
								resetAfterPrint();
							else
								showRecord(printGuid);
							updateView();
							refreshNavigation();
						}
						// The wait dialog is closed on every path out of the try, whether the
						// print succeeded or failed.
						closeDialogWait(view);
					}
				}
			};
			
			try {
				showDialogWait(view, R.string.print_please_wait, false);
				th3.start();
			} catch (Exception ex) {
				ArbGlobal.addError("Acc899", ex);
			}
		} else {
			// Direct print path, used for read-only records and for calls with isPrintWithoutField
			// false. It prints whatever record is current, without validating or saving.
			showDialogWait(view, R.string.print_please_wait, false);
			
			Thread th = new Thread() {
				public void run() {
					
					try {
						printRecord(isLatin, AppDatabase.userGuid, isPrintOrigin, isDebitAccount, buildRecordInfo(BondsPos.this));
					} catch (Exception ex) {
						ArbGlobal.addError("Acc1130", ex);
					} finally {
						closeDialogWait(view);
					}
				}
			};
			
			th.start();
		}
	}
	
	/**
	 * Maps a customer GUID to that customer's AccountGUID in Customers and makes it the contra
	 * account. When the lookup yields the zero GUID the form is left unchanged. onActivityResult
	 * calls this after a barcode scan.
	 */
	public final void selectCustomerByGuid(String customerGuid) {
		try {
			String sql = "";
			sql = Strings.concat(sql, "GUID = '");
			sql = Strings.concat(sql, customerGuid);
			sql = Strings.concat(sql, "'");
			
			String contraAccountGuid = AppDatabase.readDb().getValueGuid("Customers", "AccountGUID", sql);
			
			if (contraAccountGuid.equals("00000000-0000-0000-0000-000000000000"))
				return;
			
			// close the open selection dialog
			try {
				// An open contra-account picker dialog is dismissed and its reference cleared
				// before the GUID is set, so the picker does not stay on screen over the new
				// value.
				Dialog dialog = contraAccountEdit.dialog;
				if (dialog != null) {
					dialog.dismiss();
					contraAccountEdit.dialog = null;
				}
			} catch (Exception ex) {
				ArbGlobal.addError("DB200", ex);
			}
			contraAccountEdit.setGUID(contraAccountGuid);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc1098", ex);
		}
	}	
	
	/**
	 * Reads the tax linked to an account through a left join. Coalesce supplies a price and type
	 * of 0 when the account has no tax row. The rate field changes only when the pattern has
	 * isCalVat set and the price is nonzero.
	 */
	private void setVatFromAccount(String accountGuid) {
		try {
			String sql = " select Accounts.GUID, Accounts." + AppDatabase.getNameField()
					+ " as Name   , Coalesce(Taxes.GUID, '00000000-0000-0000-0000-000000000000') as TaxGUID  , Coalesce(Taxes."
					+ AppDatabase.getNameField()
					+ ", '') as TaxName  , Coalesce(Taxes.Price, 0) as TaxPrice  , Coalesce(Taxes.Type, 0) as TaxType  from Accounts  left join Taxes on Taxes.GUID = TaxGUID  where Accounts.GUID = '"
					+ accountGuid + "'";
			
			ArbDbCursor cursor = null;
			try {
				cursor = AppDatabase.readDb().rawQuery(sql);
				cursor.moveToFirst();
				
				if (!cursor.isAfterLast()) {
					cursor.getGuid("TaxGUID");
					cursor.getStr("TaxName");
					double taxPrice = cursor.getDouble("TaxPrice");
					int taxType = cursor.getInt("TaxType");
					
					// The sign of the rate encodes how VAT applies. Tax type 0 stores a negative
					// rate, so price 15 becomes -15, which onPrintPrepared treats as not included;
					// other types keep the rate positive. If listeners are on, the rate watcher
					// then recomputes the VAT.
					if (lookupState.isCalVat && taxPrice != 0.0) {
						if (taxType == 0)
							vatRateEdit.setPrice(taxPrice * -1.0);
						else
							vatRateEdit.setPrice(taxPrice);
					}
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception ex) {
			ArbGlobal.addError("Acc157", ex);
		}
	}
	
	@Override
	public final void startSetting() {

		try {
			numberField = "Number";
			dateField = "Date";
			sortField = "Date";
			
			String addSplit = "";
			
			// Numbering and listing are both scoped to this pattern. The list filter also drops
			// exported and recycle-binned rows.
			numberWhere = "(BondsPatternsGUID = '" + nullGuid + "')";
			
			// add filter by user
			if (AppSettings.appType == 7 || lookupState.isShowUserOnlyBonds && !AppSettings.isAdmin)
				addSplit = " and (PosBonds.EditorGUID = '" + AppDatabase.userGuid + "') ";
			
			filterWhere = "(BondsPatternsGUID = '" + nullGuid + "') and (IsExport = 0) and (IsRecycleBin = 0) " + addSplit;
		
			tableName = "PosBonds";
			
			initPattern(nullGuid, true, false);

			showCopy = false;
			showImport = false;
			showExport = false;
			showNumber = true;
			showDetails = false;
			
			dateEdit = (CalendarEdit) findViewById(R.id.editDate);
			dateEdit.init(this);
			if (!AppSettings.canView("allow_changes_date"))
				dateEdit.setEnabled(false);
			
			accountEdit = (AccountsEdit) findViewById(R.id.editAccounts);
			accountEdit.useSearch = true;
			// The account picker offers only visible accounts of Type 1 or 4 that are no other
			// account's parent.
			accountEdit.initWithFilter(this, " (IsView = 1) and (Type = 1 or Type = 4) and (Accounts.GUID not in (select " + "ParentGuid" + " from " + "Accounts" + ")) ");
			
			contraAccountEdit = (AccountsEdit) findViewById(R.id.editAccFace);
			contraAccountEdit.labelView = (TextView) findViewById(R.id.textAccFace);
			contraAccountEdit.viewType = SettingsActivity.disassemblyPosDef;
			contraAccountEdit.useSearch = true; 
			contraAccountEdit.init(this);
			
			// For appType 7 with a pattern default account, that account is removed from the
			// contra picker. validateInput separately rejects equal account and contra account.
			if (!lookupState.defAccountGuid.equals("00000000-0000-0000-0000-000000000000")) {
				if (AppSettings.appType == 7)
					contraAccountEdit.filter += " and (GUID <> '" + lookupState.defAccountGuid + "') ";
			}
			
			// The parent restriction is joined with " and " only when the filter already has text,
			// so an empty filter does not start with a dangling and.
			if (hasChildAccountFace) {
				if (!lookupState.defAccountFaceGuid.equals("00000000-0000-0000-0000-000000000000")) {
					if (!contraAccountEdit.filter.equals(""))
						contraAccountEdit.filter += " and ";
					contraAccountEdit.filter += "(ParentGUID = '" + lookupState.defAccountFaceGuid + "')";
				}
			}
			
			((TextView) findViewById(R.id.textAccounts)).setText(lookupState.isFieldDebit ? getLang(R.string.payment_account) : getLang(R.string.receipt_account));
			
			// Each contra-account change updates the balance display for the chosen account. When
			// the pattern calculates VAT, the change also pulls that account's tax rate into the
			// rate field.
			contraAccountEdit.setOnSetGuid(new GuidEdit.GuidChangeListener() {
				@Override
				public void onGuidChanged(BillRow currentRow, String currencyGuid) {
					
					changeBalanceDefault(currentRow.guid);
					
					if (lookupState.isCalVat)
						setVatFromAccount(currentRow.guid);
				}
			});
			
			amountEdit = (ArbDBEditText) findViewById(R.id.editAmount);
			vatValueEdit = (ArbDBEditText) findViewById(R.id.editVatValue);
			vatRateEdit = (ArbDBEditText) findViewById(R.id.editVatRate);
			
			if (lookupState.isReadOnlyVat) {
				vatValueEdit.setReadOnly();
				vatRateEdit.setReadOnly();
			}
			
			if (lookupState.isNotChangeAccount) {
				accountEdit.setEnabled(false);
			}
		} catch (Exception ex) {
			ArbGlobal.addError("Acc165", ex);
		}
		
		// The base setup runs after tableName, the filters and the widget fields are assigned
		// here, and before the intent record is loaded.
		super.startSetting();
		
		try {
			if (getIntent().getExtras() != null) {
				String extGuid = getIntent().getExtras().getString("GUID");
				
				if (extGuid != null) {
					// Null, empty and zero-GUID values of the "GUID" extra are ignored, leaving
					// the form as set up.
					if (!extGuid.equals("00000000-0000-0000-0000-000000000000") && !extGuid.equals("")) {
						
						loadRecord(extGuid);
						
						String sqlWhere = "";
						sqlWhere = Strings.concat(sqlWhere, "GUID");
						sqlWhere = Strings.concat(sqlWhere, " = ");
						sqlWhere = Strings.concat(sqlWhere, "'");
						sqlWhere = Strings.concat(sqlWhere, extGuid.replace("'", "''"));
						sqlWhere = Strings.concat(sqlWhere, "'");
						
						// IsExport is read again from PosBonds to set the edit mode. loadRecord's
						// UI runnable sets the same mode from the same column.
						boolean isExport = AppDatabase.mainDb().getValueBool("PosBonds", "IsExport", sqlWhere, false);
								
						if (isExport) {
							setEditMode(false);
						} else {
							setEditMode(true);
						}
						
						refreshNavigation();
						updateView();
					}
				}
			}
		} catch (Exception ex) {
			ArbGlobal.addError("Acc019", ex);
		}
		
		updateView();
	}

	@Override
	public final String buildSearchQuery(String searchText) {
		super.buildSearchQuery(searchText);
		
		String searchSql = "";
		
		try {
		
			String append = "";
			String filterSql = filterWhere;
			
			if (!searchText.equals("")) {
				
				// escape quotes in the typed text
				String safeText = searchText.replace("'", "''");
				
				append = " ((PosBonds.Notes LIKE '%" + safeText + "%') ";
				
				if (AppDatabase.mainDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
					// MSSQL converts Number to varchar before comparing it with the quoted text;
					// other engines compare the column with the string directly.
					append += " or (CONVERT(varchar, " + "PosBonds" + "." + "Number" + ") = '" + safeText + "') ";
				} else {
					append += " or (" + "PosBonds" + "." + "Number" + " = '" + safeText + "') ";
				}
				append += ") ";
			}
			
			searchSql = " select ";
			
			// The row limit is DbOptions.pageSize, applied as TOP on MSSQL and as LIMIT at the end
			// for the others.
			if (AppDatabase.mainDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
				searchSql = " select ";
				searchSql += " top " + Integer.toString(DbOptions.pageSize);
			}
			
			// Columns are aliased to the names the list expects: an empty Code, Number as Name,
			// the account name as Notes and the bond notes as Notes2.
			searchSql += " PosBonds.Number, PosBonds.GUID, '' as Code, PosBonds.Number as Name, PosBonds.Date as Date, ";
			searchSql += " coalesce(Accounts." + AppDatabase.getNameField() + ", '') as Notes, ";
			searchSql += " PosBonds.Notes as Notes2 from PosBonds ";
			
			// The inner join leaves out bonds whose AccountGUID has no Accounts row.
			searchSql += " inner join Accounts on Accounts.GUID = PosBonds.AccountGUID ";
			
			// The search condition and filterWhere are joined with and; whichever is empty is left
			// out of the where clause.
			if (!append.equals("")) {
				searchSql += " where " + append;
				if (!filterSql.equals(""))
					searchSql += " and " + filterSql;
			} else {
				if (!filterSql.equals("")) {
					searchSql += " where " + filterSql;
				}
			}
			
			searchSql += " order by ";
			searchSql += " PosBonds.Date DESC, PosBonds.Number DESC";
			
			if (AppDatabase.mainDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL)
				searchSql += " LIMIT " + Integer.toString(DbOptions.pageSize);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc259", ex, searchSql);
		}
		
		return searchSql;
	}
	
	@Override
	public final boolean updateRecord(boolean mainUpdate, boolean slaveUpdate) throws Exception {
		super.updateRecord(mainUpdate, slaveUpdate);
		
		String updateDate = dateEdit.getDate();
		String updateNotes = notesEdit.getStr();
		String updateAccountGuid = accountEdit.getGUID();
		String updateContraAccountGuid = contraAccountEdit.getGUID();
		
		double updateAmount = amountEdit.getDouble();
		double updateVatValue = vatValueEdit.getDouble();
		double updateCalVatValue = 0.0;
		double updateVatExclusive = 0.0;
		double updateVatRate = vatRateEdit.getDouble();
		
		String updateNumberRegester = numberRegesterEdit.getStr();
		
		if (updateVatValue > 0.0)
			updateVatExclusive = updateVatValue;
		if (updateVatValue < 0.0)
			updateCalVatValue = -1.0 * updateVatValue;
		
		// For appType 7 an exported row cannot be modified: a message is shown and logged, and
		// false is returned.
		if (AppSettings.appType == 7) {
			String sqlWhere = "GUID = '" + currentGuid + "'";
			
			boolean isMerge = AppDatabase.mainDb().getValueBool(tableName, "IsExport", sqlWhere, false);
			
			if (isMerge) {
				showMes(R.string.mes_can_not_modify_merged_invoice);
				ArbGlobal.addMes("isCheckBeforeModified:IsExport=true");
				return false;
			}
		}
		
		if (!lookupState.isShowEditor)
			editorGuid = AppDatabase.userGuid;
		
		String updateSql = "";
		
		updateSql += " update ";
		updateSql = Strings.concat(updateSql, tableName);
		updateSql = Strings.concat(updateSql, " set ");
		updateSql = Strings.concat(updateSql, " Date = ?, ");
		updateSql = Strings.concat(updateSql, " BondsPatternsGUID = ?, ");
		updateSql = Strings.concat(updateSql, " NumberRegester = ?, ");
		updateSql = Strings.concat(updateSql, " Notes = ? , ");
		updateSql = Strings.concat(updateSql, " AccountGUID = ?, ");
		updateSql = Strings.concat(updateSql, " ContraAccGUID = ?, ");
		updateSql = Strings.concat(updateSql, " Debit = ?, ");
		updateSql = Strings.concat(updateSql, " Credit = ?, ");
		updateSql = Strings.concat(updateSql, " VAT = ?, ");
		updateSql = Strings.concat(updateSql, " VATInclusive = ?, ");
		updateSql = Strings.concat(updateSql, " VATExclusive = ?, ");
		
		updateSql = Strings.concat(updateSql, " VATCelsius = ?, ");
		updateSql = Strings.concat(updateSql, " IsExport = ?, ");
		updateSql = Strings.concat(updateSql, " DeviceSave = ?, ");
		updateSql = Strings.concat(updateSql, " ExportGUID = ?, ");
		updateSql = Strings.concat(updateSql, " EditorGUID = ?, ");
		updateSql = Strings.concat(updateSql, " SecurityID = ?, ");
		updateSql = Strings.concat(updateSql, " IsOffline = ?, ");
		
		updateSql = Strings.concat(updateSql, " ModifiedDate = ?, ");
		updateSql = Strings.concat(updateSql, " UserGUID = ? ");
		
		updateSql = Strings.concat(updateSql, " where GUID = ? ");
		
		// The statement has 21 placeholders: 20 in the set list, bound in order, and the where
		// GUID bound last to currentGuid.
		ArbDbStatement insertStmt = AppDatabase.mainDb().compileStatement(updateSql);
		
		insertStmt.bindDate(1, updateDate);
		insertStmt.bindGuid(2, nullGuid);
		insertStmt.bindStr(3, updateNumberRegester);
		insertStmt.bindStr(4, updateNotes);
		insertStmt.bindGuid(5, updateAccountGuid);
		insertStmt.bindGuid(6, updateContraAccountGuid);
		
		if (lookupState.isFieldDebit) {
			insertStmt.bindDouble(7, 0.0);
			insertStmt.bindDouble(8, updateAmount);
		} else {
			insertStmt.bindDouble(7, updateAmount);
			insertStmt.bindDouble(8, 0.0);
		}
		insertStmt.bindDouble(9, updateVatValue);
		insertStmt.bindDouble(10, updateCalVatValue);
		insertStmt.bindDouble(11, updateVatExclusive);
		insertStmt.bindDouble(12, updateVatRate);
		insertStmt.bindBool(13, false);
		insertStmt.bindInt(14, AppDatabase.getDeviceId());
		insertStmt.bindGuid(15, "00000000-0000-0000-0000-000000000000");
		insertStmt.bindGuid(16, editorGuid);
		insertStmt.bindInt(17, securityId);
		insertStmt.bindBool(18, AppDatabase.isOffline);
		
		insertStmt.bindDateTime(19, AppDatabase.getDateTimeNow());
		insertStmt.bindGuid(20, AppDatabase.userGuid);
		
		insertStmt.bindGuid(21, currentGuid);
		
		insertStmt.executeUpdate();
		
		// Logged as operation type 1, against insertRecord's 0.
		addOperationLog(currentNumber, currentGuid, 1, updateAmount, 0);
		
		AppDatabase.showToast(R.string.meg_update_successfully);
		return true;
	}
	
	@Override
	public final void onRecordStateChanged(final boolean isAdd, final boolean isChange) {
		runOnUiThread(new Runnable() { 
	        public void run() { 
	         try {
	        	 // After an add with showHints, the form is reset. After a change without it,
	        	 // the saved record is reloaded so the form shows stored values.
	        	 if (isAdd && DbOptions.showHints)
	        		 clearForm();
	        	 else
	        		 if (isChange && !DbOptions.showHints) {
	        			 loadRecord(currentGuid);
	        			 refreshNavigation();
	        		 }
	         } catch (Exception ex) {
	        	 ArbGlobal.addError("Acc820", ex);
	         }
	        }
	     });
	}
	
	@Override
	public final void onResetRequested(final boolean isAdd, final boolean isChange) {
		runOnUiThread(new Runnable() { 
	        public void run() { 
	         try {
	        	 if (isAdd && DbOptions.showHints)
	        		 clearForm();
	         } catch (Exception ex) {
	        	 ArbGlobal.addError("Acc821", ex);
	         }
	        }
	     });
	}
	
	@Override
	public final void deleteRecord() throws Exception {
		// check if pattern delete final or move to recycle bin
		if (lookupState.isDeleteFinal)
			super.deleteRecord();
		else {
			moveToRecycleBin(currentGuid);
			navigateTo("");
		}
	}
	
	@Override
	public final void onPrintPrepared() {
		
		// disable listening
		listenersEnabled = false;
		
		try {
		
			double amount = amountEdit.getDouble();
			double vatRate = vatRateEdit.getDouble();
			if (vatRate != 0.0) {
				boolean vatIncluded = false;
				double vatValue = 0.0;
				
				if (vatRate < 0) {
					vatRate *= -1.0;
				} else {
					vatIncluded = true;
				}
				
				// VAT is calculated on the amount's magnitude, so -100 and 100 give the same VAT.
				// An amount of 0 writes a VAT value of 0.
				double absAmount = amount;
				if (absAmount < 0)
					absAmount *= -1.0;
				
				if (absAmount != 0.0 && vatRate != 0.0) {
					int vatIncludePosition = vatIncluded ? 1 : 0;
					vatValue = AppDatabase.calcVat(vatIncludePosition, absAmount, vatRate);
				}
				
				vatValueEdit.setPrice(vatValue);
			}
			
			// Only positive VAT is added to the total. Amount 100 with VAT 15 shows 115; with VAT
			// -15 it shows 100.
			double vatValue = vatValueEdit.getDouble();
			if (vatValue > 0.0)
				amount += vatValue;
			
			creditTotalEdit.setPrice(amount);
			vatTotalEdit.setPrice(vatValue);
			
			// Total colors follow the pattern side: blue credit and green debit when isFieldDebit
			// is set, red for both otherwise.
			if (lookupState.isFieldDebit) {
				creditTotalEdit.setTextColor(Color.BLUE);
				debitTotalEdit.setTextColor(Color.rgb(0x06, 0x90, 0x06));	
			} else {
				creditTotalEdit.setTextColor(Color.RED);
				debitTotalEdit.setTextColor(Color.RED);
			}
		} catch (Exception ex) {
			ArbGlobal.addError("Acc570", ex);
		} finally {
			// enable listening
			listenersEnabled = true;
		}
	}
	
	public final class ClickPrintListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			clickPrint(view);
		}
	}
	
	public final class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			clickSave(view);
		}
	}
	
	/**
	 * Opens a PopupMenuHelper built with 1 anchored on the print button. Returning true consumes
	 * the long press, so no ordinary click follows.
	 */
	public final class PrintLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			PopupMenuHelper helper = new PopupMenuHelper(1);
			helper.show(BondsPos.this, view);
			return true;
		}	
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		// The reference is taken before super.onCreate; writes through originalParams below are
		// writes to lookupState's object.
		BondsPatternParams originalParams = lookupState;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonds_pos);
		
		try {
			// If the intent has no extras, getExtras() returns null and the call throws. The catch
			// at the end handles that and closes the screen.
			nullGuid = getIntent().getExtras().getString("PatternsGUID");
			
			if (nullGuid == null || !ArbSQLGlobal.isValueGUID(nullGuid)) {
				errorSettingClose();
				return;
			}
			
			// The pattern must also have IsView = 1; a hidden or unknown pattern closes the
			// screen.
			String sql = " select * from PosBondsPatterns where IsView = 1 and GUID = '" + nullGuid + "' ";
			
			ArbDbCursor cursor = null;
			try {
				cursor = AppDatabase.readDb().rawQuery(sql);
				cursor.moveToFirst();
				
				if(!cursor.isAfterLast()) {
					patternName = cursor.getStr(AppDatabase.getNameField());
					// IsFieldDebit is compared with 1, so any other stored value means the amount
					// is saved in Debit.
					originalParams.isFieldDebit = cursor.getInt("IsFieldDebit") == 1 ? true : false;
					originalParams.defAccountGuid = cursor.getGuid("DefAccGUID");
					originalParams.defAccountFaceGuid = cursor.getGuid("DefAccFaceGUID");
					originalParams.isShowEditor = cursor.getBool("IsShowEditor");
					originalParams.isFieldVatValue = cursor.getBool("IsFieldVATValue");
					originalParams.isFieldVatRate = cursor.getBool("IsFieldVATRate");
					originalParams.isCalVat = cursor.getBool("IsCalVAT");
					originalParams.isReadOnlyVat = cursor.getBool("IsReadOnlyVAT");
					originalParams.defVatAccountGuid = cursor.getGuid("DefVatAccGUID");
					originalParams.isDeleteFinal = cursor.getBool("IsDeleteFinal");
					originalParams.isNotChangeAccount = cursor.getBool("IsNotChangeAccount");
					originalParams.isShowNumberRegester = cursor.getBool("IsShowNumberRegester");
					originalParams.isShowUserOnlyBonds = cursor.getBool("IsShowUserOnlyBonds");
				} else {
					errorSettingClose();
					return;
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
			
			// Counting Accounts rows whose ParentGuid is the default contra account decides
			// hasChildAccountFace, which later changes the contra filter and the reset default.
			if (!originalParams.defAccountFaceGuid.equals("00000000-0000-0000-0000-000000000000")) {
				if (AppDatabase.readDb().getCount("Accounts", "ParentGuid = '" + originalParams.defAccountFaceGuid + "'") > 0)
					hasChildAccountFace = true;
			}
			
			titleText = patternName;
			
			if (!DbOptions.isBusinessModuleEnabled())
				originalParams.isDeleteFinal = false;
			
			// set up page buttons
			ArbDbButton printButton = (ArbDbButton) findViewById(R.id.butPrint);
			printButton.setOnClickListener(new ClickPrintListener());
			printButton.setOnLongClickListener(new PrintLongClickListener());
    		printButton.setImage(R.drawable.but_print);
    		
    		ArbDbButton saveButton = (ArbDbButton) findViewById(R.id.butSave);
    		saveButton.setOnClickListener(new SaveClickListener());
    		saveButton.setImage(R.drawable.but_save);
    		
    		// hide total debit option from user view
    		findViewById(R.id.layoutDebitTotal).setVisibility(View.INVISIBLE);
    		
    		// hide total origin option from user view
    		findViewById(R.id.layoutOrigin).setVisibility(View.INVISIBLE);
    		
    		// initialize total box
    		debitTotalEdit = (ArbDBEditTotal) findViewById(R.id.editDebitTotal);
    		creditTotalEdit = (ArbDBEditTotal) findViewById(R.id.editCreditTotal);
    		vatTotalEdit = (ArbDBEditTotal) findViewById(R.id.editVatTotal);
    		
    		numberRegesterEdit = (ArbDbEditButton) findViewById(R.id.editNumberRegester);
    		
    		TextView textTotal = (TextView) findViewById(R.id.textCreditTotal);
    		textTotal.setText(getLang(R.string.total));
    		
    		// Optional fields are hidden with GONE, which frees their space, according to the
    		// pattern flags.
    		if (!originalParams.isFieldVatValue) {
    			findViewById(R.id.textVatValue).setVisibility(View.GONE);
        		findViewById(R.id.editVatValue).setVisibility(View.GONE);
    		}
    		
    		if (!originalParams.isFieldVatRate) {
    			findViewById(R.id.textVatRate).setVisibility(View.GONE);
        		findViewById(R.id.editVatRate).setVisibility(View.GONE);
    		}
    		
    		if (!originalParams.isShowNumberRegester) {
    			findViewById(R.id.textNumberRegester).setVisibility(View.GONE);
    			findViewById(R.id.editNumberRegester).setVisibility(View.GONE);
    		}
    		
    		// layout vat total always hidden
    		findViewById(R.id.layoutVatTotal).setVisibility(View.GONE);
    		
    		editorGuid = AppDatabase.userGuid;
    		
    		// The inherited deleteFinal copies the flag after the business-module check, so both
    		// agree.
    		deleteFinal = originalParams.isDeleteFinal;
    		
    		startSetting();
    		
    		updateView();
    		
    		gravityLayoutView(R.id.layoutTitleMain);
    		
    		functionsEnabled = true;
    		
    		// With SecurityLevel.Block the save layout is removed from view.
    		if (getSecurityLevel() == SecurityLevel.Block) {
    			findViewById(R.id.layoutSave).setVisibility(View.GONE);
    		}
    		
    		// start textchanged listeners
    		amountEdit.addTextChangedListener(new TextWatcher() {
    	            @Override
    	            public void afterTextChanged(Editable s) {
    	            	if (listenersEnabled) {
    	            		isModified = true;
    	            		onPrintPrepared();
    	            	}
    	            }

    	            @Override
    	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	            }

    	            @Override
    	            public void onTextChanged(CharSequence s, int start, int before, int count) {
    	            }
    	    });
    		
    		// Typing a VAT value clears the rate with listeners off, so clearing does not re-enter
    		// a watcher. Then onPrintPrepared sees rate 0 and keeps the typed VAT. For example,
    		// typing 12 leaves VAT 12 and an empty rate.
    		vatValueEdit.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void afterTextChanged(Editable s) {
	            	if (listenersEnabled) {
	            		// disable listening
	            		listenersEnabled = false;
	            		
	            		vatRateEdit.setText("");
	            		
	            		// enable listening
	    				listenersEnabled = true;
	    				isModified = true;
	            		
	            		onPrintPrepared();
	            	}
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            }
	    	});
    		
    		// Typing a rate recomputes the VAT value in onPrintPrepared. That write happens with
    		// listeners off, so the VAT watcher does not clear the rate just typed.
    		vatRateEdit.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void afterTextChanged(Editable s) {
	            	if (listenersEnabled) {
	            		// enable listening
	    				listenersEnabled = true;
	    				isModified = true;
	    				
	    				onPrintPrepared();
	            	}
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            }
	    	});
    		
    		// enable listening
			listenersEnabled = true;
		} catch (Exception ex) {
			ArbGlobal.addError("Acc163", ex);
			errorSettingClose();
		}
	}
	
	/**
	 * The preview and print entry points each call the base handler first, then printDocument with
	 * fixed flags. The A4 previews pass isDebitAccount true.
	 */
	@Override
	public void previewA4(View view) {
		super.previewA4(view);
		
		printDocument(view, false, true, true, true);
	}

	@Override
	public void previewA4Latin(View view) {
		super.previewA4Latin(view);
		
		printDocument(view, true, true, true, true);
	}
	
	@Override
	public void previewBill(View view) {
		super.previewBill(view);
		
		printDocument(view, false, true, false, true);
	}

	@Override
	public void previewLatin(View view) {
		super.previewLatin(view);
		
		printDocument(view, true, true, false, true);
	}
	
	/**
	 * Passes isPrintWithoutField false, so the current record prints without validation or saving.
	 */
	@Override
	public void previewWithout(View view) {
		super.previewWithout(view);
		
		printDocument(view, false, true, false, false);
	}

	/**
	 * Print actions pass SettingsActivity.isPrintPreview as isPrintOrigin instead of the previews'
	 * fixed true.
	 */
	@Override
	public void printingLatin(View view) {
		super.printingLatin(view);
		
		printDocument(view, true, SettingsActivity.isPrintPreview, false, true);
	}
	
	@Override
	public void printingWithout(View view) {
		super.printingWithout(view);
		
		printDocument(view, false, SettingsActivity.isPrintPreview, false, false);
	}
	
	/**
	 * The print button's handler; same flags as printingLatin except that the Latin flag is false.
	 */
	public void clickPrint(View view) {
		printDocument(view, false, SettingsActivity.isPrintPreview, false, true);
	}
	
	/**
	 * Record mode 1 allows editing and 2 does not; the save button is enabled to match.
	 */
	public final void setEditMode(final boolean canEdit) {
		setRecordMode(canEdit ? 1 : 2);
		findViewById(R.id.butSave).setEnabled(canEdit);
	}

	@Override
	public final boolean validateInput() {
		
		try {
			String accountGuid = accountEdit.getGUID();
			String contraAccountGuid = contraAccountEdit.getGUID();
			double amount = amountEdit.getDouble();
			
			// check the account
			if (accountGuid.equals("00000000-0000-0000-0000-000000000000")) {
				AppDatabase.showToast(R.string.meg_check_account);
				return false;
			}
			
			if (contraAccountGuid.equals("00000000-0000-0000-0000-000000000000")) {
				AppDatabase.showToast(R.string.meg_check_account);
				return false;
			}
			
			// The comparison ignores letter case, so the same GUID in upper and lower case counts
			// as the same account.
			if (contraAccountGuid.toUpperCase().equals(accountGuid.toUpperCase())) {
				AppDatabase.showToast(R.string.meg_check_account);
				return false;
			}
			
			// check amount
			if (amount == 0.0) {
				AppDatabase.showToast(R.string.meg_check_amount);
				return false;
			}
			
			// check if period finished
			String editDate = dateEdit.getDateNoTime();
				
			boolean checkFinal = checkPeriod(editDate);
				
			if (!checkFinal)
				return false;
			
			return super.validateInput();
		} catch (Exception ex) {
			ArbGlobal.addError("Acc568", ex);
			return false;
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Request code 10 carries a barcode result in "SCAN_RESULT". Only trimmed values that are
		// valid GUIDs are used, as customer GUIDs. A cancelled scan shows a message, and any
		// exception is logged.
		if (requestCode == 10)
		{
			try {
				if (resultCode == RESULT_OK) {
					String code = intent.getStringExtra("SCAN_RESULT").trim();
					if (ArbSQLGlobal.isValueGUID(code)) {
						ArbGlobal.addMes("custGUID: " + code);
						selectCustomerByGuid(code);
					}
				} else if (resultCode == RESULT_CANCELED) {
					showMes(AppDatabase.getLangText(R.string.cancel_barcode));
				}
			} catch (Exception ex) {
				ArbGlobal.addError("Acc347", ex);
			}
		}
	}
}
