/*
 * Lists the entry-bond movements of one account for a date, or from that date onward, and lets the
 * user mark rows for deletion before saving. The constructor loads data in three stages. First it
 * finds each posted bond that is not in the recycle bin and touches the account. Then it adds an
 * opening balance from earlier bonds, then the other-account side of each bond, and finally the
 * caller's new entries. RemoveClickListener toggles item guids in rowNames, and getView and
 * saveItems read that list, so the marks drive both the red highlighting and which bonds get
 * deleted. saveItems writes each new or filled row as a two-item bond against the account.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.EntryItem;

import acc.app.accapp.MovementFund;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Shares rows, count, highlightedRow, selectedRow and rowNames with BillEditAdapter; the
 * constructor fills rows and count, and the click handlers change the selection fields.
 */
public final class EntryBondsAdapter extends BillEditAdapter
{
	/**
	 * Items posted to this account are left out of the displayed rows, and it becomes the contra
	 * side of every pair written by saveItems.
	 */
	public final String accountGuid;

	/**
	 * Supplies resources, the layout inflater and the hardDelete flag, and its reload is called
	 * from onRowSaved.
	 */
	public final MovementFund fund;

	/**
	 * Per-bond summary filled in stage 1: itemCount counts the bond's items on accountGuid,
	 * matchCount its items on any other account; stage 3 compares them to decide whether a row can
	 * be removed.
	 */
	public final class BondGroup
	{
		public String guid = "";
		public int itemCount = 0;
		public int matchCount = 0;
	}

	@Override
	public final int getCount()
	{
		// Includes the opening-balance row when it was added and the appended new entries, as set
		// at the end of the constructor.
		return count;
	}

	@Override
	public final Object getItem(int position)
	{
		// Returns the boxed position rather than the EntryItem; getView reads the row data from
		// rows by index.
		return position;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	/**
	 * Any exception during loading is logged and this.count is left unassigned by this call, but
	 * the click listener is still installed.
	 */
	@SuppressWarnings("ConstantConditions")
	public EntryBondsAdapter(MovementFund fund, ListView listView, EntryItem[] entries, int count, String accountGuid,
					  String date, boolean resetSelection, boolean fromDate, boolean showCost, boolean useRowCost)
	{
		// selectedRow of -1 means findSelectedIndex scans nothing, so every earlier deletion mark
		// is dropped.
		if(resetSelection)
		{
			highlightedRow = -1;
			selectedRow = -1;
		}

		this.showCost = showCost;
		this.useRowCost = useRowCost;

		this.accountGuid = accountGuid;
		this.listView = listView;
		this.fund = fund;
		// The same MovementFund instance also serves as the base adapter's context.
		this.context = fund;

		this.backColor = this.fund.getResources().getColor(R.color.arb_db_back_grid);

		selectColor = this.fund.getResources().getColor(R.color.arb_db_select_row);

		// Index of the last filled slot in rows; it stays -1 when no opening-balance row is made,
		// so the first bond row then lands at index 0.
		int row = -1;
		String qry;

		rows = new EntryItem[5000];

		//----------------------------------------

		BondGroup bondGroups[] = new BondGroup[5000];
		ArbDbCursor slsTbl = null;

		try
		{
			// 1
			qry =
				" select EntryBonds.GUID, EntryBonds.Number, count(*) as Num from EntryBonds " +
				" inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
				" where AccountGUID = '" + accountGuid + "' and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) " +
				" ";

			// fromDate selects bonds on or after date; otherwise only bonds dated exactly date.
			// The quote opened here is closed by the next statement.
			if(fromDate)
			{
				qry = qry + " and EntryBonds.Date >= '" + date;
			}

			else
			{
				qry = qry + " and EntryBonds.Date = '" + date;
			}

			qry = qry + "'";

			// Ordering by bond Number fixes the order of bondGroups and so the order of the rows
			// built in stage 3.
			qry = qry + " group by EntryBonds.GUID, EntryBonds.Number order by EntryBonds.Number ";

			slsTbl = AppDatabase.getDatabase().rawQuery(qry);

			int groupIndex = -1;

			try
			{
				slsTbl.moveToFirst();

				while(!slsTbl.isAfterLast())
				{
					groupIndex++;
					bondGroups[groupIndex] = new BondGroup();
					bondGroups[groupIndex].guid = slsTbl.getGuid("GUID");
					bondGroups[groupIndex].itemCount = slsTbl.getInt("Num");

					// Same bond, items on any other account; together with itemCount this shows
					// whether the bond is a plain one-to-one movement.
					qry = " AccountGUID <> '" + accountGuid + "' and ParentGUID = '" + bondGroups[groupIndex].guid + "' ";

					bondGroups[groupIndex].matchCount = AppDatabase.getDatabase().getCount("EntryBondsItems", qry);

					slsTbl.moveToNext();
				}

				// A null after the last bond marks the end; stage 3 stops at the first null, so an
				// empty result leads to no bond rows.
				bondGroups[groupIndex + 1] = null;
			}

			finally
			{
				slsTbl.close();
			}

			// 2
			qry =
				" select sum(EntryBondsItems.Debit - EntryBondsItems.Credit) as Amount from EntryBonds " +
				" inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID " +
				" where AccountGUID = '" + accountGuid + "' " +
				" and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) " +
				" and EntryBonds.Date < '" + date + "' ";

			slsTbl = AppDatabase.getDatabase().rawQuery(qry);

			try
			{
				slsTbl.moveToFirst();

				if(!slsTbl.isAfterLast())
				{
					double debit = 0;
					double credit = 0;
					// Stage 2: net Debit minus Credit of this account's items in bonds dated
					// before date.
					double bal = slsTbl.getDouble("Amount");
					// A zero or positive net goes to the credit column and a negative one to debit
					// with its sign dropped; e.g. debits 150 and credits 40 give 110 credit,
					// debits 40 and credits 150 give 110 debit.
					if(bal >= 0)
						credit = bal;
					else
						debit = bal * -1;

					// When present, the opening-balance row takes index 0, carries fixed guids and
					// can never be marked for removal.
					row = 0;
					rows[row] = new EntryItem();
					rows[row].number = row + 1;
					rows[row].parentGuid = "00000000-0000-0000-0000-000000000000";
					rows[row].guid = "00000000-0000-0000-0000-000000000000";
					rows[row].accountGuid = "00000000-0000-0000-0000-000000000000";
					rows[row].name = AppDatabase.getString(R.string.previous_balance);
					rows[row].debit = debit;
					rows[row].credit = credit;
					rows[row].canRemove = false;
				}
			}

			finally
			{
				slsTbl.close();
			}

			// 3
			groupIndex = -1;

			// Stage 3 walks bondGroups up to the null terminator and lists each bond's items on
			// other accounts; the left join with Coalesce gives an empty cost code and name when
			// an item has no cost center.
			while(true)
			{
				groupIndex++;

				if(bondGroups[groupIndex] == null)
				{
					break;
				}

				qry =
					" select EntryBondsItems.GUID as GUID, Accounts.GUID as AccGUID, Accounts.Code, " +
					" Accounts." + AppDatabase.getNameColumn() + " as Name, " +
					" EntryBondsItems.Debit, EntryBondsItems.Credit, EntryBondsItems.Notes as Notes " +
					" " +
					" , EntryBondsItems.CostGUID " +
					" , Coalesce(Cost.Code, '') as CostCode, Coalesce(Cost." + AppDatabase.getNameColumn() + ", '') as CostName " +
					" " +
					" from EntryBondsItems " +
					" inner join Accounts on Accounts.GUID = AccountGUID " +
					" left join Cost on Cost.GUID = EntryBondsItems.CostGUID " +
					" where AccountGUID <> '" + accountGuid + "' and EntryBondsItems.ParentGUID = '" + bondGroups[groupIndex].guid + "' ";

				slsTbl = AppDatabase.getDatabase().rawQuery(qry);

				try
				{
					slsTbl.moveToFirst();

					while(!slsTbl.isAfterLast())
					{
						// Continues from the last filled index, so rows stay contiguous after the
						// opening balance.
						row++;
						rows[row] = new EntryItem();
						// Display number is the index plus one.
						rows[row].number = row + 1;
						rows[row].parentGuid = bondGroups[groupIndex].guid;
						rows[row].guid = slsTbl.getGuid("GUID");
						rows[row].accountGuid = slsTbl.getGuid("AccGUID");
						rows[row].code = slsTbl.getStr("Code");
						rows[row].name = slsTbl.getStr("Name");
						rows[row].debit = slsTbl.getDouble("Debit");
						rows[row].credit = slsTbl.getDouble("Credit");
						rows[row].notes = slsTbl.getStr("Notes");
						// A movement may be marked for deletion unless one of the checks below says otherwise.
						rows[row].canRemove = true;

						rows[row].costCode = slsTbl.getStr("CostCode");
						rows[row].costGuid = slsTbl.getGuid("CostGUID");
						rows[row].costName = slsTbl.getStr("CostName");

						// Checks run in order and the first match wins: a bond referenced by a
						// Bills row or by a PosBonds export is locked with its account name kept.
						if(AppDatabase.getDatabase().getCount("Bills", "EntryGUID = '" + rows[row].parentGuid + "'") > 0)
						{
							rows[row].canRemove = false;
						}

						else if(AppDatabase.getDatabase().getCount("PosBonds", "ExportGUID = '" + rows[row].parentGuid + "'") > 0)
						{
							rows[row].canRemove = false;
						}

						else if(!(bondGroups[groupIndex].itemCount == 1 && bondGroups[groupIndex].itemCount == bondGroups[groupIndex].matchCount))
						{
							// Reached when a bond is not exactly one item on each side; e.g.
							// itemCount 1 and matchCount 2 fails the test, so the name becomes the
							// mentioned label and the row is locked.
							rows[row].name = AppDatabase.getString(R.string.mentioned);
							rows[row].canRemove = false;
						}

						slsTbl.moveToNext();
					}
				}

				finally
				{
					if(slsTbl != null)
					{
						slsTbl.close();
					}
				}
			}

			// The caller's unsaved entries follow the loaded rows; the same objects are renumbered
			// and flagged isNew, so saveItems creates a fresh bond for each.
			for(int i = 0; i < count; i++)
			{
				row++;
				rows[row] = entries[i];
				rows[row].number = row + 1;
				rows[row].isNew = true;
			}

			// Last index plus one; e.g. an opening balance, three bond rows and two new entries
			// end with row 5 and count 6.
			this.count = row + 1;
		}

		catch(Exception e)
		{
			ArbGlobal.addError("Acc609", e);
		}

		// A first tap on a removable row highlights it, and a tap on the already highlighted row
		// opens the details dialog; taps on other locked rows do nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(highlightedRow != position)
				{
					if(rows[position].canRemove)
					{
						highlightedRow = position;
						notifyDataSetChanged();
					}
				}

				else
				{
					showDetailsDialog();
				}
			}
		});
	}

	/**
	 * Each row is visited once. A marked row deletes its whole bond, and a new or filled row
	 * rewrites its bond as a pair of items. When the cash-drawer option is on, nothing is written.
	 * Exceptions go to the caller.
	 */
	public final void saveItems(String entryDate, String entryDateTime) throws Exception
	{
		if(DbOptions.isCashDrawerOn)
		{
			return;
		}

		//------------------------

		ArbDbStatement stmt;
		// Every item written here uses the default currency at rate 1.
		String currencyGuid = AppDatabase.defaultCurrency.guid;

		for(int i = 0; i < count; i++)
		{
			// حذف من اختير أن يكون محذوفاً
			if(findSelectedIndex(rows[i].guid) != -1)
			{
				// Deletion works on the parent bond, so all of its items go, not only the
				// displayed one.
				String guid = rows[i].parentGuid;

				// حذف فعلي للبيان
				if(this.fund.hardDelete)
				{
					String qry = Strings.concat3(" delete from EntryBondsItems where ParentGUID = '", guid, "'");
					AppDatabase.getDatabase().execSQL(qry);

					qry = " delete from EntryBonds where GUID = '" + guid + "'";
					AppDatabase.getDatabase().execSQL(qry);
				}

				// حذف مؤقت للبيان
				else
				{
					// Soft delete only flags the bond and stamps device counter, time and user;
					// its items stay, and stages 1 and 2 skip it through IsRecycleBin = 0.
					stmt = AppDatabase.getDatabase().compileStatement(
						" update EntryBonds set " +
						" IsRecycleBin = ?, " +
						" DeviceSave = ?, " +
						" ModifiedDate = ?, " +
						" UserGUID = ? " +
						" where GUID = ? ");

					stmt.bindBool(1, true);
					stmt.bindInt(2, AppDatabase.getDeviceCounter());
					stmt.bindDateTime(3, AppDatabase.getDateTimeNow());
					stmt.bindGuid(4, AppDatabase.userGuid);
					stmt.bindGuid(5, guid);

					stmt.executeUpdate();
				}
			}

			// إذا العنصر جديد أو عدل عليه
			else if(rows[i].isNew || rows[i].filled)
			{
				String guid;

				// إذا كان جديداً
				if(rows[i].isNew)
				{
					// A new row gets a new bond header dated entryDate in the default currency at
					// rate 1.
					guid = ArbSQLGlobal.newGuid();

					AppSettings.saveEntryBond(
						guid,
						entryDate, entryDateTime,
						currencyGuid, 1.0, 0,
						true,
						AppDatabase.userGuid);
				}

				// إذا كان معدلاً
				else
				{
					// An edited row keeps its bond, and the bond's items are replaced below.
					guid = rows[i].parentGuid;
				}

				//------------

				String qry;
				String mainAccountGuid = accountGuid;
				// The account's own cost center, used on the accountGuid side only when useRowCost
				// is off.
				String costGuid = AppSettings.getCostCenterForAccount(mainAccountGuid);

				// Clearing the bond's items first leaves exactly the pair inserted below; for a
				// new bond this deletes nothing.
				qry = Strings.concat3(" delete from EntryBondsItems where ParentGUID = '", guid, "'");
				AppDatabase.getDatabase().execSQL(qry);

				stmt = AppDatabase.getDatabase().compileStatement(
					" insert into EntryBondsItems " +
					" (Number, GUID, AccountGUID, ContraAccGUID, Debit, Credit, " +
					"CurrencyGUID, CurrencyVal, Date, DateTime, Notes, CostGUID, ParentGUID) values " +
					"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

				// Item 1 posts the row's account with the row's debit, credit and cost center,
				// with accountGuid as contra account.
				stmt.bindInt(1, 1);
				stmt.bindGuid(2, ArbSQLGlobal.newGuid());
				stmt.bindGuid(3, rows[i].accountGuid);
				stmt.bindGuid(4, mainAccountGuid);
				stmt.bindDouble(5, rows[i].debit);
				stmt.bindDouble(6, rows[i].credit);
				stmt.bindGuid(7, currencyGuid);
				stmt.bindDouble(8, 1);
				stmt.bindDate(9, entryDate);
				stmt.bindDateTime(10, entryDateTime);
				stmt.bindStr(11, rows[i].notes);
				stmt.bindGuid(12, rows[i].costGuid);
				stmt.bindGuid(13, guid);

				stmt.executeInsert();

				//------------

				stmt = AppDatabase.getDatabase().compileStatement(
					" insert into EntryBondsItems " +
					" (Number, GUID, AccountGUID, ContraAccGUID, Debit, Credit, " +
					"CurrencyGUID, CurrencyVal, Date, DateTime, Notes, CostGUID, ParentGUID) values " +
					"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

				// Item 2 mirrors item 1 on accountGuid with debit and credit swapped, so the bond
				// balances; e.g. a row with debit 50 yields debit 50 on the row account and credit
				// 50 on accountGuid.
				stmt.bindInt(1, 2);
				stmt.bindGuid(2, ArbSQLGlobal.newGuid());
				stmt.bindGuid(3, mainAccountGuid);
				stmt.bindGuid(4, rows[i].accountGuid);
				stmt.bindDouble(5, rows[i].credit);
				stmt.bindDouble(6, rows[i].debit);
				stmt.bindGuid(7, currencyGuid);
				stmt.bindDouble(8, 1);
				stmt.bindDate(9, entryDate);
				stmt.bindDateTime(10, entryDateTime);
				stmt.bindStr(11, rows[i].notes);
				stmt.bindGuid(12, useRowCost ? rows[i].costGuid : costGuid);
				stmt.bindGuid(13, guid);

				stmt.executeInsert();
			}
		}
	}

	/**
	 * Caches a row's views so a recycled convertView is refilled without new lookups; the two
	 * setters apply one colour across the row's cells.
	 */
	public final class ViewHolder
	{
		public TextView numberView;
		public TextView accountView;
		public TextView debitView;
		public TextView creditView;
		public TextView costView;
		public TextView notesView;
		public ImageView removeImage;
		public LinearLayout removeLayout;

		public final void setRowBackground(int color)
		{
			removeLayout.setBackgroundColor(color);
			numberView.setBackgroundColor(color);
			accountView.setBackgroundColor(color);
			debitView.setBackgroundColor(color);
			creditView.setBackgroundColor(color);
			costView.setBackgroundColor(color);
			notesView.setBackgroundColor(color);
		}

		public final void setRowTextColor(int color)
		{
			numberView.setTextColor(color);
			accountView.setTextColor(color);
			debitView.setTextColor(color);
			creditView.setTextColor(color);
			costView.setTextColor(color);
			notesView.setTextColor(color);
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View retVal;
		ViewHolder holder;

		LayoutInflater inflater = this.fund.getLayoutInflater();

		// Only a freshly inflated view is looked up, styled and has the currency and VAT columns
		// hidden, and the cost column too when showCost is off; the holder kept in its tag is
		// reused when the view is recycled.
		if(convertView == null)
		{
			holder = new ViewHolder();
			retVal = inflater.inflate(R.layout.box_details_entry_bonds, null);

			holder.numberView = retVal.findViewById(R.id.textNumber);
			AppDatabase.applyTextStyle(holder.numberView);

			holder.accountView = retVal.findViewById(R.id.textAccount);
			AppDatabase.applyTextStyle(holder.accountView);

			holder.debitView = retVal.findViewById(R.id.textDebit);
			AppDatabase.applyTextStyle(holder.debitView);

			holder.creditView = retVal.findViewById(R.id.textCredit);
			AppDatabase.applyTextStyle(holder.creditView);

			holder.costView = retVal.findViewById(R.id.textCost);
			AppDatabase.applyTextStyle(holder.costView);

			holder.notesView = retVal.findViewById(R.id.textNotes);
			AppDatabase.applyTextStyle(holder.notesView);

			holder.removeImage = retVal.findViewById(R.id.imageRemove);
			holder.removeLayout = retVal.findViewById(R.id.linearRemove);

			holder.removeImage.setVisibility(View.VISIBLE);

			if(!showCost)
			{
				retVal.findViewById(R.id.linearCost).setVisibility(View.GONE);
			}

			Strings.setVisibilityPair(retVal, R.id.linearCurrency, View.GONE, R.id.layoutVatValue, View.GONE);

			retVal.findViewById(R.id.layoutVatRate).setVisibility(View.GONE);

			retVal.setTag(holder);
		}

		else
		{
			holder = (ViewHolder)convertView.getTag();
			retVal = convertView;
		}

		if(rows[position] != null)
		{
			holder.numberView.setText(Integer.toString(rows[position].number));

			holder.accountView.setText(rows[position].getLabel());
			holder.debitView.setText(AppSettings.formatDecimal(rows[position].debit, false));
			holder.creditView.setText(AppSettings.formatDecimal(rows[position].credit, false));

			holder.costView.setText(rows[position].costName);

			holder.notesView.setText(rows[position].notes);

			// Locked rows get tag -1 on removeLayout, so a listener kept from an earlier use of
			// this recycled view does nothing, since RemoveClickListener skips negative tags; the
			// image is hidden instead.
			if(rows[position].canRemove)
			{
				holder.removeLayout.setTag(position);
				holder.removeLayout.setOnClickListener(new RemoveClickListener());

				holder.removeImage.setTag(position);
				holder.removeImage.setOnClickListener(new RemoveClickListener());
				holder.removeImage.setVisibility(View.VISIBLE);
			}

			else
			{
				holder.removeLayout.setTag(-1);
				holder.removeImage.setVisibility(View.GONE);
			}
		}

		else
		{
			holder.numberView.setText("");

			holder.accountView.setText("");
			holder.debitView.setText("");
			holder.creditView.setText("");
			holder.costView.setText("");
			holder.notesView.setText("");

			holder.removeLayout.setTag(position);
			holder.removeLayout.setOnClickListener(new RemoveClickListener());

			holder.removeImage.setTag(position);
			holder.removeImage.setOnClickListener(new RemoveClickListener());
		}

		int rowBackColor;

		// Colour order: a marked row is red, then the highlighted row uses selectColor, then even
		// positions use altColor and odd ones backColor; e.g. a marked row at position 2 stays red
		// even when highlighted.
		if(findSelectedIndex(rows[position].guid) != -1)
		{
			rowBackColor = Color.RED;
		}

		else if(highlightedRow == position)
		{
			rowBackColor = selectColor;
		}

		else if(position % 2 == 0)
		{
			rowBackColor = altColor;
		}

		else
		{
			rowBackColor = backColor;
		}

		holder.setRowBackground(rowBackColor);

		// Locked rows are drawn with a fixed non-black text colour, removable rows in black.
		holder.setRowTextColor(rows[position].canRemove ? Color.BLACK : 0xFF736C68);

		return retVal;
	}

	/**
	 * Linear search of rowNames over slots 0 to selectedRow for an item guid; returns the slot or
	 * -1, and with selectedRow at -1 it returns -1 at once.
	 */
	public final int findSelectedIndex(String entryGuid)
	{
		for(int i = 0; i <= selectedRow; i++)
		{
			if(rowNames[i].equals(entryGuid))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Toggles the tapped row's item guid in rowNames; e.g. marks [a, b, c] with selectedRow 2,
	 * unmarking a copies c into slot 0 and leaves [c, b] with selectedRow 1.
	 */
	public final class RemoveClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			int intRow = (int)view.getTag();

			// Negative tags come from locked rows; rows with an empty guid are skipped too.
			if(intRow >= 0 && rows[intRow] != null && !rows[intRow].guid.equals(""))
			{
				try
				{
					String strName = rows[intRow].guid;
					int i = findSelectedIndex(strName);

					// Unmarking moves the last marked guid into the freed slot and shrinks the list.
					if(i != -1)
						rowNames[i] = rowNames[selectedRow--];
					else
						rowNames[++selectedRow] = strName;

					notifyDataSetChanged();
				}

				catch(Exception ex)
				{
					ArbGlobal.addError("Acc008", ex);
				}
			}
		}
	}

	@Override
	public final void refreshRows()
	{
		// Only redraws from the current rows; the queries are not run again.
		notifyDataSetChanged();
	}

	@Override
	public final void onRowSaved()
	{
		fund.reload();
	}
}
