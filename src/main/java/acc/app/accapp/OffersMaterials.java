/*
 * Edits offer records stored in the OffersForm table: each has a name, a type, an optional group
 * and material, a quantity and a discount value, plus detail rows kept in OffersFormItems by the
 * inherited bill-editing logic. onCreate picks a layout and calls applySettings, which runs
 * startSetting to bind the views and then resets the form to a new offer. Saving goes from
 * saveAsNew or saveExisting through validateAndSave to insertRecord or updateRecord. Each of these
 * writes the header row, saves the item rows, and rebuilds the OffersFormSource rows that link the
 * offer to pattern records. onRecordChanged loads one header row and fills the widgets on the UI
 * thread.
 */
package acc.app.accapp;

import app.main.AppSettings;
import app.main.BillEditActivity;
import app.main.DialogDismissThread;
import app.main.SaveDoneRunnable;
import app.main.Strings;
import app.main.UpdateDoneRunnable;

import acc.app.acclib.GroupsEdit;
import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.OfferTypeSpinner;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BillSettings;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;
import account.db.arbdatabase.SecurityLevel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class OffersMaterials extends BillEditActivity
{

	/**
	 * Replaces the OffersFormSource rows of one offer. It deletes the old rows, then inserts one
	 * row per PosPatterns entry with IsView 1 and TypeMerge 0, then one row per BillsPatterns
	 * entry that matches the four flag filters. The counter is not reset between the two queries,
	 * so 3 POS patterns and 2 bill patterns give Numbers 1 to 5.
	 */
	public static void refreshSources(String parentGuid) throws Exception
	{
		String sql = Strings.concat("delete from OffersFormSource where ParentGUID = '", parentGuid, "'");
		AppDatabase.getDb().execSQL(sql);
		
		sql = " select GUID from PosPatterns where (IsView = 1) and (TypeMerge = 0) ";	
		int counter = 0;
		
		// sources are numbered across both pattern tables
		ArbDbCursor cursor = AppDatabase.getReadDb().rawQuery(sql);
		
		try
		{
			// The for header has no update clause, so moveToNext at the end of the body advances
			// the cursor. An empty result starts after the last row, and then nothing is inserted.
			for (cursor.moveToFirst(); !cursor.isAfterLast();)
			{
				counter++;
				String patternGuid = cursor.getGuid("GUID");
				insertSource(counter, parentGuid, patternGuid);
				cursor.moveToNext();
			}
		}
		finally 
		{
			// The finally block releases the cursor even when insertSource throws, and the
			// exception still reaches the caller.
			cursor.close();
		}
		
		sql = " select GUID from BillsPatterns where (IsView = 1) and (Type = 1) and (BillType = 1) and (IsNotPostWarehouses = 0) ";
		cursor = AppDatabase.getReadDb().rawQuery(sql);
		
		try
		{
			for (cursor.moveToFirst(); !cursor.isAfterLast();)
			{
				counter++;
				String patternGuid = cursor.getGuid("GUID");
				insertSource(counter, parentGuid, patternGuid);
				cursor.moveToNext();
			}
		}
		finally
		{
			cursor.close();
		}
		
	}
	
	
	/**
	 * Editing and saving are allowed, but saving is switched off when the license limit is below
	 * 2. Delete, print, new and copy are always off on this screen.
	 */
	public final void applySettings()
	{
	    BillSettings settings = billSettings;
		try
		{

			settings.allowEdit = true;
			settings.allowSave = true;
			if (DbOptions.getLicenseLimit() < 2)
            {
                settings.allowSave = false;
            }
			settings.allowDelete = false;
			settings.allowPrint = false;
			settings.allowNew = false;
			settings.allowCopy = false;
			
			settings.patternGuid = HoldNames.names[6];
	        startSetting();
	        // The screen starts on a new offer: an empty items list and the default quantity.
	        bindItemsAdapter(true);
	        resetForm();

            gravityLayoutView(R.id.layoutTitleMain);
            gravityLayoutView(R.id.layoutTitleItems);
			// dirty is cleared after the reset, so the form starts out marked as unchanged.
			dirty = false;

		}
		catch(Exception ex)
		{
            // Errors are only logged under this code and are not rethrown to onCreate.
            ArbGlobal.addError("Acc286", ex);
		}

	}

	

	/**
	 * Shared by saveAsNew (insert true) and saveExisting (insert false). The checks run in order:
	 * an empty item list, an empty name, then a zero quantity. Each failure shows a message and
	 * returns false. Otherwise the result of insertRecord or updateRecord is returned, and any
	 * exception is logged and gives false.
	 */
	public final boolean validateAndSave(boolean close, boolean closeList, boolean insert)
	{
		try
		{

			int count = itemsAdapter.getCount();
			// Only type index 0 needs at least one item row; with any other type an empty list
			// passes.
			if(count == 0 &&
				typeSpinner.getIndex() == 0)
			{
				AppDatabase.showMessage(R.string.meg_no_details);
				return false;	
			}

			String groupGuid = groupsEdit.getGUID();
			String materialGuid = materialsEdit2.getGUID();
			String name = nameEdit.getStr();
			int type = typeSpinner.getIndex();
			
			
			double qty = qtyEdit2.getDouble();
			double price = priceEdit2.getDouble();

			if(name.equals(""))
			{
				AppDatabase.showMessage(R.string.meg_check_name);
				return false;
			}
			else if(qty == 0)
			{
				AppDatabase.showMessage(R.string.meg_check_qty);
				return false;
			}
			

			if(insert)
			{
				return insertRecord(close, groupGuid, materialGuid, qty, price, name, type);
			}
			else
			{
				return updateRecord(close, 
						groupGuid, materialGuid, qty, price, name, type);
			}
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc402", ex);
		}
		return false;
	}

	/**
	 * Calls the base class first, then reads the header row by GUID. When the row exists,
	 * fillFields runs on the calling thread and the widget updates are queued with runOnUiThread.
	 * The cursor therefore stays open until the runnable's finally block closes it. When no row
	 * matches, the cursor is closed at once and the widgets keep their values.
	 */
	@Override
	public final void onRecordChanged(String recordGuid) throws Exception
	{
		super.onRecordChanged(recordGuid);
		String sql = Strings.append(" select Number, Name, Type, DiscOffer, GroupGUID, MaterialGUID, Qty, SecurityID, ModifiedDate, UserGUID from "
				+ tableName,
				Strings.concat(" where GUID = '", recordGuid, "'"));
		
		
		ArbDbCursor rowCursor = AppDatabase.getDb().rawQuery(sql);
		
		rowCursor.moveToFirst();
		if(!rowCursor.isAfterLast())
		{
			fillFields(rowCursor); 
			
			// The runnable reads rowCursor after this method has returned, so the cursor must not
			// be closed on this path before it runs.
			runOnUiThread(new Runnable(){

				@Override
				public void run()
				{
					try
					{
						try
						{
						
						String name = rowCursor.getStr("Name");
						String groupGuid = rowCursor.getGuid("GroupGUID");
						String materialGuid = rowCursor.getGuid("MaterialGUID");

						double qty = rowCursor.getDouble("Qty");
						double price = rowCursor.getDouble("DiscOffer");
						int type = rowCursor.getInt("Type");
			
						nameEdit.setStr(name);
						
						groupsEdit.setGUID(groupGuid);
						materialsEdit2.setGUID(materialGuid);
						qtyEdit2.setQty(qty);
						priceEdit2.setPrice(price);
						
						typeSpinner.setIndex(type);
						
						clearItemFields();
						}
						finally
						{
							rowCursor.close();
						}
						// These run after the cursor is closed. If reading the row throws, they
						// are skipped and the error is logged as Acc783.
						bindItemsAdapter(true);
						
						refreshTotals();
					}
					catch (Exception ex)
					{
						ArbGlobal.addError("Acc783", ex);
					}
				}});
		}
		else
		{
			rowCursor.close();
		}
			
	}
	/**
	 * These widgets are assigned in startSetting and stay null until it runs, so every method that
	 * uses them depends on startSetting having run first.
	 */
	public GroupsEdit groupsEdit;
	public MaterialsEdit materialsEdit2;
	public ArbDBEditText qtyEdit2;
	public ArbDBEditText priceEdit2;
	public OfferTypeSpinner typeSpinner;
	
	/**
	 * Sets the table and column names the base class uses for numbering and listing: OffersForm,
	 * with Number as both code and number column. It turns off filter and search, binds the
	 * widgets and loads the type spinner. If the spinner fails to load, the error is logged and
	 * setup continues. super.startSetting is called only after all of these fields are assigned.
	 */
	@Override
	public final void startSetting()
	{

		tableName = "OffersForm";
		codeColumn = "Number";
		nameColumn = "Name";
		numberColumn = "Number";

		extraFilter = "";
		
		useFilter = false;
		useSearch = false;

        billSettings.patternGuid = HoldNames.names[0];
		billSettings.allowPrint = false;
		billSettings.allowDelete = false;
		
		int titleId = R.string.offers_materials;
		title = AppDatabase.getStringRes(titleId);
		setupToolbar("offers_materials", false, false);
		setupButtons(false);
		
		nameEdit = findViewById(R.id.editName);
		groupsEdit = findViewById(R.id.editGroupsMain);
		groupsEdit.textView = findViewById(R.id.textGroupsMain);
		groupsEdit.init(this, false);

		materialsEdit2 = findViewById(R.id.editMaterialsMain);
		materialsEdit2.textView = findViewById(R.id.textMaterialsMain);
		materialsEdit2.init(this, false);

		typeSpinner = findViewById(R.id.spinnerType);
		try
		{
			typeSpinner.loadData(this, null, AppSettings.spinnerLayout);
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc229", ex);
		}
		
		qtyEdit2 = findViewById(R.id.editQtyMain);
		priceEdit2 = findViewById(R.id.editDiscMain);
		
		// quantity offers use the item details, discount offers use the discount field
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                    View arg1, int position, long arg3)
            {
                try
                {
                    int index = typeSpinner.getIndex();

                    // Index 0 enables only the quantity and shows the details area. Index 1
                    // enables only the discount field and hides the details. Any other index
                    // disables both fields and hides the details.
                    qtyEdit2.setEnabled(index == 0);
                    priceEdit2.setEnabled(index == 1);
        			
        			if(index == 0)
        			{
        				findViewById(R.id.include_bill_details).setVisibility(View.VISIBLE);
        			}
        			else
        			{
        				// INVISIBLE keeps the details area's space in the layout, unlike the GONE
        				// used for the save bar below.
        				findViewById(R.id.include_bill_details).setVisibility(View.INVISIBLE);
        			}
        			
                } catch (Exception ex)
                {
                    ArbGlobal.addError("Acc781", ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
		
		SecurityLevel level = getSecurityLevel();
		
        // With the Block security level, the save bar is removed from the layout entirely.
        if(level == SecurityLevel.Block)
		{
			findViewById(R.id.layoutSave).setVisibility(View.GONE);
		}


        super.startSetting();
        updateLayoutVisibility();

	}
	

	/**
	 * Builds the list query over OffersForm. Search text becomes a LIKE on the name, and
	 * extraFilter (set empty by startSetting) is joined with "and", or is used as the only where
	 * clause when there is no search text. For example, "ab" with an empty filter gives "... from
	 * OffersForm where (coalesce(OffersForm.Name, '') LIKE '%ab%')". On an exception, the last
	 * value assigned to sql is returned.
	 */
	@Override
	public final String buildSearchQuery(String searchString)
	{
	    super.buildSearchQuery(searchString);
		String sql = "";
		try
		{
			String searchStr = "";

			String sql1 = extraFilter;

			if(!searchString.equals(""))
			{
				// quotes are doubled so the text stays inside the SQL literal
				searchStr = " (coalesce(OffersForm.Name, '') LIKE '%" + searchString.replace("'", "''") + "%') ";
				
			}

			sql = " select OffersForm.Number as Number, OffersForm.GUID as GUID, OffersForm.Number as Code, OffersForm.Name ";

			
			sql = " select OffersForm.Number as Number, OffersForm.GUID as GUID, OffersForm.Number as Code, OffersForm.Name  from OffersForm ";
			

			if(!searchStr.equals(""))
			{
				sql += " where " + searchStr;
				
				if(!sql1.equals(""))
				{
					sql += " and " + sql1;
				}
			}
			else if(!sql1.equals(""))
			{
				sql += " where " + sql1;
			}

		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc259", ex);
		}
		
		return sql;
	}

	

	/**
	 * Compiles a new statement on each call and inserts one source row with a fresh GUID. The
	 * Number comes from the caller's running counter.
	 */
	public static void insertSource(int counter, String parentGuid, String patternGuid) throws Exception
	{
		ArbDbStatement comp = AppDatabase.getDb().compileStatement(" insert into OffersFormSource  (Number, GUID, PatternGUID, ParentGUID) values (?, ?, ?, ?)");

		comp.bindInt(1, counter);
		comp.bindGuid(2, ArbSQLGlobal.newGuid());
		comp.bindGuid(3, patternGuid);
		comp.bindGuid(4, parentGuid);

		comp.executeInsert();
	}

	@Override
	public final boolean saveAsNew(boolean close, boolean closeList) throws Exception
	{
		super.saveAsNew(close, closeList);
		return validateAndSave(close, closeList, true);
	}

	/**
	 * The new Number is one more than the current maximum from getMaxNumber, so a maximum of 41
	 * gives 42. Items are saved and sources rebuilt only after the header insert. An exception at
	 * any step is logged as Acc1039 and returns false, even if the header row was already
	 * inserted.
	 */
	public final boolean insertRecord(boolean close, String groupGuid, String materialGuid, double qty,
		double price, String name, int type)
	{
		
		try
		{
			int max = AppDatabase.getMaxNumber(tableName, extraFilter);
			int number = max + 1;
			String newGuid = ArbSQLGlobal.newGuid();
			
			String sql = " insert into " + tableName
					+ "  (Number, GUID, GroupGUID, MaterialGUID, Qty, DiscOffer, Name, Type, ModifiedDate, UserGUID) ";

			sql = sql + " values ";
			sql = sql + " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

			ArbDbStatement comp = AppDatabase.getDb().compileStatement(sql);
			
			comp.bindInt(1, number);
			comp.bindGuid(2, newGuid);
			comp.bindGuid(3, groupGuid);
			comp.bindGuid(4, materialGuid);
			
			comp.bindDouble(5, qty);
			comp.bindDouble(6, price);
			comp.bindStr(7, name);
			comp.bindInt(8, type);
			
			comp.bindDateTime(9, AppDatabase.getDateTimeNow()); 
			comp.bindGuid(10, AppDatabase.currentUserGuid);
			comp.executeInsert();
			
			// recordGuid must be set before saveBillItems and refreshSources, which key the item
			// rows and source rows by it.
			recordGuid = newGuid;
			currentGuid = newGuid; // read by the reload after the add
			saveBillItems(recordGuid, false, billSettings.allowNew);
			refreshSources(recordGuid);
			
			runOnUiThread(new SaveDoneRunnable(this, close));

			AppDatabase.showMessage(R.string.meg_added_successfully);
			
			return true;					
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc1039", ex);
		}
		return false;
	}

	/**
	 * addItem(false) runs before the base reset; clickSave, clickPrint and cancelEdit also call it
	 * first.
	 */
	@Override
	public final void resetView() 
	{
		addItem(false);
		super.resetView();
	}


	/**
	 * Updates the header row identified by recordGuid and leaves Number unchanged. It then saves
	 * the items and rebuilds the sources the same way insertRecord does. Errors are logged as
	 * Acc648 and give false.
	 */
	public final boolean updateRecord(boolean close, String groupGuid,
		String materialGuid, double qty, double price, String name,
		int type)
	{
		try
		{
			String sql = " update " + tableName
					+ " set  GroupGUID = ?, MaterialGUID = ?, Qty = ?, DiscOffer = ?, Name = ?, Type = ?, ModifiedDate = ?, UserGUID = ?  where GUID = ? ";

			ArbDbStatement comp = AppDatabase.getDb().compileStatement(sql);
			
			// Pre-increment binds positions 1 to 9 in the order of the placeholders. If the column
			// order in the SQL changes, these binds must be reordered to match.
			int index = 0;
			
			comp.bindGuid(++index, groupGuid);
			comp.bindGuid(++index, materialGuid);
			
			comp.bindDouble(++index, qty);
			comp.bindDouble(++index, price);
			comp.bindStr(++index, name);
			comp.bindInt(++index, type);
			
			comp.bindDateTime(++index, AppDatabase.getDateTimeNow()); 
			comp.bindGuid(++index, AppDatabase.currentUserGuid);
		
			comp.bindGuid(++index, recordGuid);

			comp.executeUpdate();

			saveBillItems(recordGuid, false, billSettings.allowNew);
			refreshSources(recordGuid);
			
			runOnUiThread(new UpdateDoneRunnable(this, close));
			
			AppDatabase.showMessage(R.string.meg_update_successfully);

			return true;
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc648", ex);
		}
		return false;
	}

	/**
	 * After the base reset, clears group and material, sets the quantity to 1, recomputes the
	 * totals and reloads. Errors are logged as Acc509.
	 */
	@Override
	public final void resetForm()
	{
		super.resetForm();
		try
		{
			groupsEdit.clear();
			materialsEdit2.clear();
			qtyEdit2.setQty(1);
			refreshTotals();
			reload();
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc509", ex);
		}
	}

	@Override
	public final void performSave() throws Exception
	{
		// Removes this record's source rows before the base save; insertRecord and updateRecord
		// rebuild them through refreshSources.
		String sql = "delete from OffersFormSource where ParentGUID = '" + recordGuid + "'";
		AppDatabase.getDb().execSQL(sql);
		
		super.performSave();
	}

	@Override
	public final String getItemsTableName()
	{
		return "OffersFormItems";
	}

	@Override
	public void clickPrint(View v)
	{
		
		try
		{
			addItem(false);
			
			// The dialog is indeterminate and is handed to DialogDismissThread, which is started
			// at once. Nothing else in this method produces printed output.
			ProgressDialog progress = ProgressDialog.show(this, "",
					AppDatabase.getStringRes(R.string.print_please_wait),
					true);
			DialogDismissThread thread = new DialogDismissThread(progress);
			thread.start();
		}
		catch(Exception ex)
		{
			ArbGlobal.addError("Acc903", ex);
		}
	}

	@Override
	public void clickSave(View v)
	{
		addItem(false);
		super.clickSave(v);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// The layout must be set before applySettings, because startSetting looks up every
			// widget with findViewById.
			if(DbOptions.isScreenLandscape)
			{
				setContentView(R.layout.offers_materials_landscape);
			}
			else
			{
				setContentView(R.layout.offers_materials_portrait);
			}
			applySettings();
		}
		catch (Exception ex)
		{
            ArbGlobal.addError("Acc286", ex);
		}

	}

	@Override
	public final boolean saveExisting(boolean close, boolean closeList) throws Exception
	{
		super.saveExisting(close, closeList);
		return validateAndSave(close, closeList, false);
	}

	@Override
	public final void cancelEdit()
	{
		addItem(false);
		super.cancelEdit();
	}
}
