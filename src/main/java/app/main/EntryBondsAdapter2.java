/*
 * Backs an Android ListView of ledger lines for a bond voucher and writes them back to the
 * database. loadItems fills the rows array from the EntryBondsItems table, from the previous rows,
 * or from items passed in. getView draws each row, hiding the columns the pattern turns off, and
 * the two save methods turn rows into BondItem records that ReportLoader inserts. A row whose GUID
 * is in rowNames[0..selectedRow] counts as removed: indexOfSelected is the test the totals, VAT
 * passes, rendering and saves use to treat it differently, and RemoveClickListener toggles that
 * membership. Row amounts are held divided by their currency rate and are multiplied back by a
 * rate when saved.
 */
package app.main;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BondsPatternParams;
import account.db.arbdatabase.DbConfig;
import account.db.arbdatabase.EntryItem;
import account.db.arbdatabase.BondItem;
import account.db.arbdatabase.ReportLoader;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Relies on count, rows, baseCount, rowNames, selectedRow and highlightedRow from BillEditAdapter;
 * loadItems must run before any other method reads rows or count.
 */
public final class EntryBondsAdapter2 extends BillEditAdapter
{

/**
 * Table read by loadItems and cleared by ParentGUID in both save methods before the new lines are
 * inserted.
 */
public final String tableName = "EntryBondsItems";


/**
 * When true, loadItems runs the simpler query that shows every fetched line as its own row; when
 * false it also reads ParentVatGUID and tax columns and folds VAT child lines into their parent
 * rows.
 */
public boolean useLocalTable = false;


/**
 * Supplies the inflater, resources and lookupState.saveFlag, and receives onPrintPrepared after
 * VAT values are recomputed.
 */
public final BillActivity activity;


/**
 * The pattern flags, isNew and useLocalTable are copied before loadItems because loadItems reads
 * isNew, useLocalTable and calcVat to choose its path. The first load passes 0 as the additional
 * count, so nothing is appended from items here.
 */
public EntryBondsAdapter2(
	BillActivity activity,
	ListView listView,
	EntryItem items[],

	String entryGUID,
	String bondGUID,

	String emptyText,

	String defaultCurrencyGUID,
	double defaultRate,
	BondsPatternParams patternParams,
	boolean useLocalTable,
	boolean changeAccounts,
	boolean isNew) throws Exception
{
	super();

	/* reset the selection */
	if (changeAccounts)
	{
		// A selectedRow of -1 empties the removed list, so every freshly loaded row starts out
		// active.
		super.highlightedRow = -1;
		super.selectedRow = -1;
	}

	this.isNew = isNew;

	this.useLocalTable = useLocalTable;

	this.showDebit = patternParams.showDebit;
	this.showCredit = patternParams.showCredit;

	this.showCurrency = patternParams.showCurrency;
	this.showCost = patternParams.showCost;
	this.showNotes = patternParams.showNotes;
	this.useRowCost = patternParams.useRowCost;

	this.showVatValue = patternParams.showVatValue;
	this.showVatRate = patternParams.showVatRate;
	this.defaultGuid = patternParams.defaultGuid;
	this.calcVat = patternParams.calcVat;

	this.singleEntry = patternParams.singleEntry;

	this.listView = listView;
	this.defaultRate = defaultRate;

	this.activity = activity;
	context = activity;

	backColor = activity.getResources().getColor(R.color.arb_db_back_grid);
	selectColor = activity.getResources().getColor(R.color.arb_db_select_row);

	// -1 in both pattern colors keeps the resource colors. If only one is set, both are still
	// copied, so the other one becomes -1, which Android reads as opaque white.
	if (patternParams.backColorValue != -1 ||
		patternParams.altColorValue != -1)
	{
		backColor = patternParams.backColorValue;
		altColor = patternParams.altColorValue;
	}


	this.emptyText = emptyText;

	// Runs after backColor and the flags are set; loadItems may throw, which aborts construction
	// before the click listener is attached.
	loadItems(items, 0, entryGUID, bondGUID, defaultCurrencyGUID, defaultRate, changeAccounts);

	if (listView != null)
	{
		// Only attached when a ListView is given, so the adapter can also be built without one.
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
}


/**
 * Recomputes vatValue from vatRate for active rows, then calls back into the activity. Rows with
 * vatRate 0 keep whatever vatValue they already have. For example, credit 200 with debit 0 and
 * vatRate -5 calls calcSignedValue(0, 200, 5).
 */
@Override
public final void onRowSaved()
{
	// Rows marked as removed are skipped. The sign of vatRate picks the operation: positive gives
	// op 1, negative gives op 0 on |vatRate|. The base is debit, or credit when debit is 0, always
	// taken as a positive number.
	for (int i = 0; i < count; ++i)
	{
		if (indexOfSelected(rows[i].guid) == -1)
		{
			double v = rows[i].vatRate;

			double value = rows[i].debit;
			if (value == 0)
				value = rows[i].credit;


			if (v != 0)
			{
				int op = 1;

				if (v < 0)
				{
					v *= -1;
					op = 0;
				}

				// Only the magnitude is used, so debit -50 is treated as 50.
				if (value < 0)
				{
					value *= -1;
				}

				double vatValue = 0;

				if (value != 0 && v != 0)
				{
					vatValue = AppDatabase.calcSignedValue(op, value, v);
				}

				rows[i].vatValue = vatValue;
			}
		}
	}

	// Called once after every row is updated, so the activity sees the final VAT values.
	activity.onPrintPrepared();
}


/**
 * Rebuilds rows and count, and sets baseCount when reading from the database. Three paths exist:
 * both GUIDs zero or isNew gives only the appended items; changeAccounts reloads lines from the
 * database; otherwise the first baseCount old rows are copied into a larger array. Afterwards
 * items[0..additional-1] fill the slots after the base rows, so items must hold at least
 * additional entries.
 */
public final void loadItems(
	EntryItem items[],
	int additional,
	String entryGUID,
	String bondGUID,
	String defaultCurrencyGUID,
	double defaultRate,
	boolean changeAccounts) throws Exception
{
	String sql, bondAccount;

	int i = -1;

	ArbDbCursor cursor = null;

	// && binds tighter than ||, so isNew alone is enough to take this path whatever the GUIDs are.
	if (entryGUID.equals("00000000-0000-0000-0000-000000000000") &&
		bondGUID.equals("00000000-0000-0000-0000-000000000000") ||
		isNew)
	{
		// baseCount is not touched here, so it keeps its value from any earlier load.
		count = additional;

		rows = new EntryItem[count];
	}
	else
	{
		if (changeAccounts)
		{
			if (useLocalTable)
			{
				// A bond GUID overrides entryGUID with the bond's own EntryGUID. Its AccountGUID
				// is excluded from the line query, so the bond's counter lines are not listed.
				if (!bondGUID.equals("00000000-0000-0000-0000-000000000000"))
				{
					sql = " select EntryGUID, AccountGUID" +
					      " from Bonds" +
					      " where GUID = '" + bondGUID + "'";

					ArbDbCursor bondCursor = AppDatabase.getDatabase().rawQuery(sql);
					try
					{
						bondCursor.moveToFirst();
						if (!bondCursor.isAfterLast())
						{
							entryGUID = bondCursor.getGuid("EntryGUID");
							bondAccount = bondCursor.getGuid("AccountGUID");
						}
						else
						{
							// An unknown bond leaves both GUIDs zero, so the line query below is
							// skipped.
							entryGUID = "00000000-0000-0000-0000-000000000000";
							bondAccount = "00000000-0000-0000-0000-000000000000";
						}
					}
					finally
					{
						bondCursor.close();
					}
				}
				else
					bondAccount = "00000000-0000-0000-0000-000000000000";

				if (!entryGUID.equals("00000000-0000-0000-0000-000000000000"))
				{
					// Inner joins keep only lines whose account and currency rows exist; Coalesce
					// turns a missing cost center into empty code and name.
					sql = " select it.Number as Number, it.GUID as GUID, it.AccountGUID as AccountGUID, Accounts.Code as AccountCode, Accounts." + AppDatabase.getNameColumn() + " as AccountName, Accounts.Type as AccType, Currency.Code as CurrencyCode, Currency." + AppDatabase.getNameColumn() + " as CurrencyName, Coalesce(Cost.Code, '') as CostCode, Coalesce(Cost." + AppDatabase.getNameColumn() + ", '') as CostName, it.Debit as Debit, it.Credit as Credit, it.CostGUID, it.CurrencyGUID, it.CurrencyVal, it.Notes as Notes" +
						  " from " + tableName + " as it " +
						  " inner join Accounts on Accounts.GUID = AccountGUID " +
						  " inner join Currency on Currency.GUID = it.CurrencyGUID " +
						  " left join Cost on Cost.GUID = it.CostGUID " +

						  " where it.ParentGUID = " +
						  "'" + entryGUID + "' and it.AccountGUID <> '" + bondAccount +
						  "' order by it.Number ";

					try
					{
						cursor = AppDatabase.getDatabase().rawQuery(sql);

						// Every fetched line becomes one row here, so baseCount equals the query's
						// row count.
						baseCount = cursor.getCountRow();
						count = baseCount + additional;

						rows = new EntryItem[count];

						cursor.moveToFirst();
						while (!cursor.isAfterLast())
						{
							// i starts at -1, so the first line lands in rows[0] and gets number
							// 1.
							++i;

							rows[i] = new EntryItem();
							rows[i].number = i + 1;

							rows[i].guid = cursor.getGuid("GUID");

							rows[i].accountGuid = cursor.getGuid("AccountGUID");

							rows[i].accountCode = cursor.getStr("AccountCode");
							rows[i].accountName = cursor.getStr("AccountName");

							rows[i].x = cursor.getInt("AccType");

							/* divide the stored values by the currency rate */
							rows[i].debit = cursor.getDouble("Debit") / cursor.getDouble("CurrencyVal");
							rows[i].credit = cursor.getDouble("Credit") / cursor.getDouble("CurrencyVal");

							rows[i].notes = cursor.getStr("Notes");

							cursor.getStr("CostCode");
							rows[i].costGuid = cursor.getGuid("CostGUID");
							rows[i].costName = cursor.getStr("CostName");

							// Exact double comparison: only a line in the default currency at
							// exactly defaultRate is shown with no currency and rate 1.0. For
							// example, CurrencyVal 1500 equal to defaultRate 1500 and stored debit
							// 3000 give debit 2 with an empty currency name.
							if (defaultCurrencyGUID.equals(cursor.getGuid("CurrencyGUID")) &&
								cursor.getDouble("CurrencyVal") == defaultRate)
							{
								rows[i].currencyName = "";
								rows[i].currencyGuid = "00000000-0000-0000-0000-000000000000";

								rows[i].currencyRate = 1.0;
							}
							else if (!cursor.getGuid("CurrencyGUID").equals("00000000-0000-0000-0000-000000000000"))
							{
								rows[i].currencyName = cursor.getStr("CurrencyName");
								rows[i].currencyGuid = cursor.getGuid("CurrencyGUID");

								rows[i].currencyRate = cursor.getDouble("CurrencyVal");
							}
							else
							{
								rows[i].currencyName = "";
								rows[i].currencyGuid = "00000000-0000-0000-0000-000000000000";

								rows[i].currencyRate = 1.0;
							}

							cursor.moveToNext();
						}
					}
					finally
					{
						if (cursor != null)
							cursor.close();
					}
				}
				else
					i = 0;

			}
			else
			{
				if (!bondGUID.equals("00000000-0000-0000-0000-000000000000"))
				{
					sql = " select EntryGUID, AccountGUID" +
					      " from Bonds" +
					      " where GUID = '" + bondGUID + "'";

					ArbDbCursor bondCursor = AppDatabase.getDatabase().rawQuery(sql);
					try
					{
						bondCursor.moveToFirst();
						if (!bondCursor.isAfterLast())
						{
							entryGUID = bondCursor.getGuid("EntryGUID");
							bondAccount = bondCursor.getGuid("AccountGUID");
						}
						else
						{
							entryGUID = "00000000-0000-0000-0000-000000000000";
							bondAccount = "00000000-0000-0000-0000-000000000000";
						}
					}
					finally
					{
						bondCursor.close();
					}
				}
				else
					bondAccount = "00000000-0000-0000-0000-000000000000";

				if (!entryGUID.equals("00000000-0000-0000-0000-000000000000"))
				{
					// Adds ParentVatGUID and the account's tax fields. The left join with Coalesce
					// gives TaxPrice 0 and TaxType 0 to accounts without a Taxes row.
					sql = " select it.Number as Number, it.GUID as GUID, it.ParentVatGUID, it.AccountGUID as AccountGUID, Accounts.Code as AccountCode, Accounts." + AppDatabase.getNameColumn() + " as AccountName, Currency.Code as CurrencyCode, Currency." + AppDatabase.getNameColumn() + " as CurrencyName, Coalesce(Cost.Code, '') as CostCode, Coalesce(Cost." + AppDatabase.getNameColumn() + ", '') as CostName, it.Debit as Debit, it.Credit as Credit, it.CostGUID, it.CurrencyGUID, it.CurrencyVal, it.Notes as Notes " +

						  " , Accounts.Type as AccType, Accounts.TaxGUID " +
						  " , Coalesce(Taxes.Price, 0) as TaxPrice " +
						  " , Coalesce(Taxes.Type, 0) as TaxType " +

						  " from " + tableName + " as it " +
						  " inner join Accounts on Accounts.GUID = it.AccountGUID " +
						  " inner join Currency on Currency.GUID = it.CurrencyGUID " +

						  " left join Taxes on Taxes.GUID = Accounts.TaxGUID " +

						  " left join Cost on Cost.GUID = it.CostGUID " +

						  " where it.ParentGUID = " +
						  "'" + entryGUID + "' and it.AccountGUID <> '" + bondAccount +
						  "' order by it.Number ";

					try
					{
						cursor = AppDatabase.getDatabase().rawQuery(sql);

						cursor.moveToFirst();
						// First pass: lines with a nonzero ParentVatGUID are VAT children and get
						// no row of their own. For example, 5 fetched lines with 2 children give
						// countItems 3.
						int countItems = cursor.getCountRow();
						while (!cursor.isAfterLast())
						{
							if (!cursor.getGuid("ParentVatGUID").equals("00000000-0000-0000-0000-000000000000"))
								--countItems;

							cursor.moveToNext();
						}

						ArbGlobal.addMes("countItems: " + countItems);

						baseCount = countItems;
						count = countItems + additional;

						rows = new EntryItem[count];

						cursor.moveToFirst();
						while (!cursor.isAfterLast())
						{
							// Second pass fills rows only from top-level lines, in Number order,
							// matching the size counted above.
							if (cursor.getGuid("ParentVatGUID").equals("00000000-0000-0000-0000-000000000000"))
							{
								++i;

								rows[i] = new EntryItem();
								rows[i].number = i + 1;

								rows[i].guid = cursor.getGuid("GUID");

								rows[i].accountGuid = cursor.getGuid("AccountGUID");

								rows[i].accountCode = cursor.getStr("AccountCode");
								rows[i].accountName = cursor.getStr("AccountName");

								rows[i].x = cursor.getInt("AccType");

								/* divide the stored values by the currency rate */
								rows[i].debit = cursor.getDouble("Debit") / cursor.getDouble("CurrencyVal");
								rows[i].credit = cursor.getDouble("Credit") / cursor.getDouble("CurrencyVal");

								rows[i].notes = cursor.getStr("Notes");

								cursor.getStr("CostCode");
								rows[i].costGuid = cursor.getGuid("CostGUID");
								rows[i].costName = cursor.getStr("CostName");

								// u, v and w take TaxGUID, TaxPrice and TaxType; the VAT merge
								// below and saveBondDetails read them back.
								rows[i].u = cursor.getGuid("TaxGUID");
								rows[i].v = cursor.getDouble("TaxPrice");
								rows[i].w = cursor.getInt("TaxType");

								// Both sides are upper-cased, so GUID case does not affect the
								// default-currency match on this path.
								if (defaultCurrencyGUID.toUpperCase().equals(cursor.getGuid("CurrencyGUID").toUpperCase()) &&
									cursor.getDouble("CurrencyVal") == defaultRate)
								{
									rows[i].currencyName = "";
									rows[i].currencyGuid = "00000000-0000-0000-0000-000000000000";

									rows[i].currencyRate = 1.0;
								}
								else if (!cursor.getGuid("CurrencyGUID").equals("00000000-0000-0000-0000-000000000000"))
								{
									rows[i].currencyName = cursor.getStr("CurrencyName");
									rows[i].currencyGuid = cursor.getGuid("CurrencyGUID");

									rows[i].currencyRate = cursor.getDouble("CurrencyVal");
								}
								else
								{
									rows[i].currencyName = "";
									rows[i].currencyGuid = "00000000-0000-0000-0000-000000000000";

									rows[i].currencyRate = 1.0;
								}
							}

							cursor.moveToNext();
						}

						// Third pass: each VAT child is matched to its parent row by
						// case-insensitive GUID in a linear scan. A child whose parent is not
						// among the rows changes nothing.
						cursor.moveToFirst();
						while (!cursor.isAfterLast())
						{
							String parentGUID = cursor.getGuid("ParentVatGUID");

							if (!parentGUID.equals("00000000-0000-0000-0000-000000000000"))
							{
								for (int j = 0; j < rows.length; ++j)
								{
									// Slots past the filled rows are still null at this point,
									// because appended items are placed only after this method's
									// database work.
									if (rows[j] != null && rows[j].guid.toUpperCase().equals(parentGUID.toUpperCase()))
									{
										double debitValue = rows[j].debit;
										double creditValue = rows[j].credit;

										double debit = cursor.getDouble("Debit") / cursor.getDouble("CurrencyVal");
										double credit = cursor.getDouble("Credit") / cursor.getDouble("CurrencyVal");

										// With a tax GUID and tax type 0, the VAT line is added to
										// the parent's nonzero side and vatValue is stored negative.
										// For example, parent debit 100 and VAT debit 15 give debit
										// 115 and vatValue -15. Otherwise vatValue is set to the VAT
										// amount and debit and credit stay as they are.
										if (!rows[j].u.equals("00000000-0000-0000-0000-000000000000") &&
											rows[j].w == 0)
										{
											if (debitValue != 0 && debit != 0)
												rows[j].debit = debitValue + debit;

											if (creditValue != 0 && credit != 0)
												rows[j].credit = creditValue + credit;


											// When a child has both debit and credit nonzero, the
											// credit assignment runs last and decides vatValue.
											if (debit != 0)
												rows[j].vatValue = debit * -1;

											if (credit != 0)
												rows[j].vatValue = credit * -1;
										}
										else
										{
											if (debit != 0)
												rows[j].vatValue = debit;

											if (credit != 0)
												rows[j].vatValue = credit;
										}

										// The account's tax rate is checked against the stored VAT
										// amount. Type 0 negates the rate so that it means the
										// other operation. If the amount worked out from the rate
										// differs from vatValue at hundredths precision, vatRate is
										// set to 0 instead.
										if (calcVat)
										{
											double vatValue = rows[j].vatValue;
											double value2 = rows[j].debit + rows[j].credit;
											double vatRate = rows[j].v;

											if (vatRate != 0 &&
												vatValue != 0 &&
												value2 != 0)
											{
												if (rows[j].w == 0)
													vatRate *= -1;

												double percentRate = AppDatabase.calcVatPercent(value2, vatRate);
												double percentReal = vatValue;

												double diff = (percentRate * 100) - (percentReal * 100);

												if (!AppDatabase.isZeroDiff(diff))
													vatRate = 0;

												rows[j].vatRate = vatRate;
											}
										}
									}
								}
							}

							cursor.moveToNext();
						}
					}
					finally
					{
						if (cursor != null)
							cursor.close();
					}
				}
				else
					i = 0;
			}
		}
		else
		{
			// Keeps the first baseCount rows, copying them field by field into new EntryItem
			// objects; old rows past baseCount are dropped and replaced by the new items. The old
			// array must hold baseCount non-null rows.
			EntryItem oldRows[] = rows;

			count = baseCount + additional;

			rows = new EntryItem[count];

			for (int j = 0; j < baseCount; ++j)
			{
				++i;
				rows[i] = new EntryItem();

				rows[i].guid = oldRows[j].guid;
				rows[i].parentGuid = oldRows[j].parentGuid;
				rows[i].code = oldRows[j].code;
				rows[i].number = oldRows[j].number;

				rows[i].accountCode = oldRows[j].accountCode;
				rows[i].accountName = oldRows[j].accountName;
				rows[i].accountGuid = oldRows[j].accountGuid;

				rows[i].debit = oldRows[j].debit;
				rows[i].credit = oldRows[j].credit;
				rows[i].vatValue = oldRows[j].vatValue;

				rows[i].vatRate = oldRows[j].vatRate;
				rows[i].currencyName = oldRows[j].currencyName;
				rows[i].currencyGuid = oldRows[j].currencyGuid;
				rows[i].currencyRate = oldRows[j].currencyRate;

				rows[i].costGuid = oldRows[j].costGuid;
				rows[i].costName = oldRows[j].costName;

				rows[i].u = oldRows[j].u;
				rows[i].v = oldRows[j].v;
				rows[i].w = oldRows[j].w;
				rows[i].x = oldRows[j].x;

				rows[i].notes = oldRows[j].notes;
			}
		}
	}

	// Appended rows are marked isNew, so getView shows their amounts with formatRaw instead of
	// formatAmount.
	for (int j = 0; j < additional; ++j)
	{
		// i continues after the last base row, so appended items fill positions baseCount to
		// count-1 and number stays 1-based.
		++i;

		// The caller's EntryItem is stored without copying, so setting number and isNew changes
		// the caller's object too.
		rows[i] = items[j];
		rows[i].number = i + 1;

		rows[i].isNew = true;
	}
}


/**
 * Uses the ViewHolder pattern: column visibility is set only when a view is inflated, and recycled
 * views keep it, so the show flags must not change while the list is shown. Any exception is
 * logged and the view is returned as it stands.
 */
@Override
public final View getView(
	int position,
	View view,
	ViewGroup parent)
{
	ViewHolder holder;

	try
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		if (view == null)
		{
			holder = new ViewHolder();

			// Inflated without a parent, so the layout's own root layout parameters are not
			// applied.
			view = inflater.inflate(R.layout.box_details_entry_bonds, null);


			holder.numberText = (TextView) view.findViewById(R.id.textNumber);
			AppDatabase.styleText(holder.numberText);

			holder.accountText = (TextView) view.findViewById(R.id.textAccount);
			AppDatabase.styleText(holder.accountText);

			holder.debitText = (TextView) view.findViewById(R.id.textDebit);
			AppDatabase.styleText(holder.debitText);

			holder.creditText = (TextView) view.findViewById(R.id.textCredit);
			AppDatabase.styleText(holder.creditText);

			holder.vatValueText = (TextView) view.findViewById(R.id.textVatValue);
			AppDatabase.styleText(holder.vatValueText);

			holder.vatRateText = (TextView) view.findViewById(R.id.textVatRate);
			AppDatabase.styleText(holder.vatRateText);

			holder.notesText = (TextView) view.findViewById(R.id.textNotes);
			AppDatabase.styleText(holder.notesText);

			holder.currencyText = (TextView) view.findViewById(R.id.textCurrency);
			AppDatabase.styleText(holder.currencyText);

			holder.costText = (TextView) view.findViewById(R.id.textCost);
			AppDatabase.styleText(holder.costText);


			holder.removeImage = (ImageView) view.findViewById(R.id.imageRemove);
			holder.removeLayout = (LinearLayout) view.findViewById(R.id.linearRemove);


			/* remove button visibility */
			holder.removeImage.setVisibility(View.VISIBLE);

			if (!showDebit)
			{
				final View vD = view.findViewById(R.id.layoutDebit);
				vD.setVisibility(View.GONE);
			}

			if (!showCredit)
			{
				final View vC = view.findViewById(R.id.layoutCredit);
				vC.setVisibility(View.GONE);
			}

			if (!showVatValue)
			{
				final View vV = view.findViewById(R.id.layoutVatValue);
				vV.setVisibility(View.GONE);
			}

			if (!showVatRate)
			{
				final View vR = view.findViewById(R.id.layoutVatRate);
				vR.setVisibility(View.GONE);
			}


			if (!showCurrency)
			{
				final View vR = view.findViewById(R.id.linearCurrency);
				vR.setVisibility(View.GONE);
			}

			if (!showCost)
			{
				final View vR = view.findViewById(R.id.linearCost);
				vR.setVisibility(View.GONE);
			}

			if (!showNotes)
			{
				final View vR = view.findViewById(R.id.layoutNotes);
				vR.setVisibility(View.GONE);
			}


			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		// A null slot is drawn as a blank row, but it keeps its remove listeners.
		if (rows[position] != null)
		{
			holder.numberText.setText(Integer.toString(rows[position].number));
			holder.accountText.setText(rows[position].getLabel());

			if (rows[position].isNew)
			{
				holder.debitText.setText(AppSettings.formatRaw(rows[position].debit, false));
				holder.creditText.setText(AppSettings.formatRaw(rows[position].credit, false));

				holder.vatValueText.setText(AppSettings.formatRaw(rows[position].vatValue, false));
				holder.vatRateText.setText(AppSettings.formatRaw(rows[position].vatRate, false));
			}
			else
			{
				holder.debitText.setText(AppSettings.formatAmount(rows[position].debit, false));
				holder.creditText.setText(AppSettings.formatAmount(rows[position].credit, false));

				holder.vatValueText.setText(AppSettings.formatAmount(rows[position].vatValue, false));
				holder.vatRateText.setText(AppSettings.formatAmount(rows[position].vatRate, false));
			}

			holder.notesText.setText(rows[position].notes);

			holder.currencyText.setText(rows[position].currencyName);
			holder.costText.setText(rows[position].costName);

			// The position tag tells RemoveClickListener which row to toggle; both the layout and
			// the image carry it, so either one works as the tap target.
			holder.removeLayout.setTag(Integer.valueOf(position));
			holder.removeLayout.setOnClickListener(new RemoveClickListener());
			holder.removeImage.setTag(Integer.valueOf(position));
			holder.removeImage.setOnClickListener(new RemoveClickListener());
		}
		else
		{
			holder.numberText.setText("");
			holder.accountText.setText("");
			holder.debitText.setText("");
			holder.creditText.setText("");

			holder.vatValueText.setText("");
			holder.vatRateText.setText("");

			holder.currencyText.setText("");
			holder.costText.setText("");

			holder.notesText.setText("");


			holder.removeLayout.setTag(Integer.valueOf(position));
			holder.removeLayout.setOnClickListener(new RemoveClickListener());
			holder.removeImage.setTag(Integer.valueOf(position));
			holder.removeImage.setOnClickListener(new RemoveClickListener());
		}

		// Removed rows are drawn red. Otherwise the highlighted row gets selectColor, even
		// positions get altColor and odd positions get backColor, so position 0 is alternate and
		// position 1 is plain.
		int u = indexOfSelected(rows[position].guid);
		if (u != -1)
		{
			/* set red color for row */
			holder.setRowColor(Color.RED);
		}
		else
		{
			int rowColor = backColor;
			if (highlightedRow == position)
				rowColor = selectColor;
			else
			{
				if (position % 2 == 0)
					rowColor = altColor;
			}

			holder.setRowColor(rowColor);
		}

		// Text is reset to black on every bind, so a recycled view does not keep another row's
		// text color.
		holder.resetTextColor();
	}
	catch (Exception ex)
	{
		// A failure is logged without rethrowing, so the list keeps drawing; the returned view may
		// be half bound, or null if inflation failed.
		ArbGlobal.addError("Acc531", ex);
	}

	return view;
}


/**
 * The sum of credit over rows not marked removed, each multiplied by getRowRate(i) and divided by
 * defaultRate. For example, 10 with row rate 3 and defaultRate 1.5 adds 20.
 */
public final double totalCredit()
{
	double sum = 0;

	try
	{
		for (int i = 0; i < count; i++)
		{
			if (indexOfSelected(rows[i].guid) == -1)
			{
				sum += (rows[i].credit * getRowRate(i)) / defaultRate;
			}
		}
	}
	catch (Exception ex)
	{
		ArbGlobal.addError("Acc012", ex);
	}

	return sum;
}


/**
 * Works like totalCredit, using debit instead of credit.
 */
public final double totalDebit()
{
	double sum = 0;

	try
	{
		for (int i = 0; i < count; i++)
		{
			if (indexOfSelected(rows[i].guid) == -1)
			{
				sum += (rows[i].debit * getRowRate(i)) / defaultRate;
			}
		}
	}
	catch (Exception ex)
	{
		ArbGlobal.addError("Acc006", ex);
	}

	return sum;
}


@Override
public final int getCount()
{
	return count;
}


/**
 * Returns the position itself, not the row object; callers read rows directly.
 */
@Override
public final Object getItem(int index)
{
	return index;
}


@Override
public final long getItemId(int index)
{
	return index;
}


/**
 * Counts active rows; null slots throw inside the loop, which is logged and returns the count
 * reached so far.
 */
public final int countUnmatched()
{
	int countUnmatched = 0;

	try
	{
		for (int i = 0; i < count; i++)
		{
			if (indexOfSelected(rows[i].guid) == -1)
				++countUnmatched;
		}
	}
	catch (Exception ex)
	{
		ArbGlobal.addError("Acc687", ex);
	}

	return countUnmatched;
}


/**
 * Linear search over rowNames[0..selectedRow] inclusive. It returns -1 when the list is empty
 * (selectedRow -1) or the GUID is absent, and also returns -1 after logging any exception raised
 * during the scan.
 */
public final int indexOfSelected(String guid)
{
	try
	{
		for (int i = 0; i <= super.selectedRow; i++)
		{
			if (super.rowNames[i].equals(guid))
				return i;
		}
	}
	catch (Exception ex)
	{
		ArbGlobal.addError("Acc533", ex);
	}

	return -1;
}


/**
 * Steps must run in this order: resolve the bond's entry GUID, create and link one if EntryBonds
 * has none, save the header through AppSettings.saveEntryBond, delete the old lines, then build
 * and insert the new ones. Each active row yields its own line, optionally a VAT line and, unless
 * singleEntry, a counter line on the bond account.
 */
public final void saveBondDetails(
	String docGUID,

	String docNumber,
	String docNotes,

	String defaultCurrencyGUID,
	double defaultRate,

	int baseEntryType) throws Exception
{
	ArbGlobal.addMes("saveBondDetails: " + docGUID);

	String bondGUID;
	String bondAccount;

	String sql = " select EntryGUID, AccountGUID" +
	             " from Bonds" +
	             " where GUID = '" + docGUID + "'";

	ArbDbCursor cursor = AppDatabase.getDatabase().rawQuery(sql);
	try
	{
		cursor.moveToFirst();
		// A docGUID with no Bonds row leaves both GUIDs zero, and the counter lines then use a
		// zero bond account.
		if (!cursor.isAfterLast())
		{
			bondGUID = cursor.getGuid("EntryGUID");
			bondAccount = cursor.getGuid("AccountGUID");
		}
		else
		{
			bondGUID = "00000000-0000-0000-0000-000000000000";
			bondAccount = "00000000-0000-0000-0000-000000000000";
		}
	}
	finally
	{
		cursor.close();
	}

	boolean isClickSave = activity.lookupState.saveFlag;

	/* create entry when it does not exist */
	if (AppDatabase.getDatabase().getCount("EntryBonds", "GUID = '" + bondGUID + "'") == 0)
	{
		// The new GUID is written into Bonds.EntryGUID before the header is saved, so a later
		// loadItems finds the lines through the bond.
		bondGUID = ArbSQLGlobal.newGuid();

		ArbDbStatement stmt = AppDatabase.getDatabase().compileStatement(" update Bonds set  EntryGUID = ? " + " where GUID = ?");

		stmt.bindGuid(1, bondGUID);
		stmt.bindGuid(2, docGUID);

		stmt.executeUpdate();
	}

	AppSettings.saveEntryBond(
		bondGUID,
		docNumber,
		docNotes,

		defaultCurrencyGUID,
		defaultRate,

		baseEntryType,

		isClickSave,
		AppDatabase.userGUID);


	// Clearing by ParentGUID first makes a re-save replace the old lines instead of adding to
	// them.
	sql = "delete from " + tableName + " where ParentGUID = '" + bondGUID + "'";

	AppDatabase.getDatabase().execSQL(sql);

	/* prepare list of ledger rows */
	BondItem items[] = new BondItem[this.count * 10]; /* the rows ! */
	int row = -1;

	String currencyGUID, set;

	double debit, credit, debitVat, creditVat, vatValue;
	double rate;

	// By default, counter lines take the bond account's cost center and VAT lines take the cost
	// center of defaultGuid.
	String baseCost = AppSettings.getCostCenterForAccount(bondAccount);
	String otherCost = AppSettings.getCostCenterForAccount(this.defaultGuid);

	/* getting transactions */
	for (int idx = 0; idx < this.count; idx++)
	{
		if (indexOfSelected(rows[idx].guid) == -1)
		{
			String guid = rows[idx].guid;
			// A row that was never saved gets a fresh GUID for its own line.
			if (guid.equals("00000000-0000-0000-0000-000000000000"))
				guid = ArbSQLGlobal.newGuid();


			EntryItem tran = rows[idx];

			currencyGUID = tran.currencyGuid;
			rate = tran.currencyRate;

			// Rows shown in the default currency carry a zero currency GUID, so they are saved at
			// defaultRate.
			if (currencyGUID.equals("00000000-0000-0000-0000-000000000000"))
			{
				currencyGUID = defaultCurrencyGUID;
				rate = defaultRate;
			}

			EntryItem item = rows[idx];

			set = item.costGuid;

			if (useRowCost)
			{
				/* the row cost is used for the counter and vat rows too */
				baseCost = set;
				otherCost = baseCost;
			}

			debit = item.debit;
			credit = item.credit;
			vatValue = item.vatValue;

			String notes = item.notes;

			// debitVat and creditVat are the gross amounts used by the counter line. A positive
			// vatValue is added on top: debit 100 with vatValue 15 saves a line of 100, a VAT line
			// of 15 and a counter credit of 115. A negative vatValue is taken out of the line:
			// debit 115 with vatValue -15 saves a line of 100, a VAT line of 15 and a counter
			// credit of 115.
			debitVat = debit;
			creditVat = credit;

			if (vatValue > 0)
			{
				if (credit != 0)
					creditVat += vatValue;

				if (debit != 0)
					debitVat += vatValue;
			}
			else if (vatValue < 0)
			{
				if (credit != 0)
					credit += vatValue;

				if (debit != 0)
					debit += vatValue;
			}

			// An AccType of 4 splits the row over the AccountItems children by their percent Rate;
			// for example, Rate 40 on debit 100 gives subDebit 40.
			if (item.x == 4)
			{
				/* split the row over the sub accounts by their rate */
				sql = " select Accounts.GUID, Accounts.Code, Accounts." + AppDatabase.getNameColumn() + " as Name, AccountItems.Rate, Accounts.IsForceCostCenter, Accounts.CostGUID" +
					  " from AccountItems " +
					  " inner join Accounts on Accounts.GUID = AccountItems.AccountGUID " +
					  " where AccountItems.ParentGUID = " + AppSettings.quoteGuid(rows[idx].accountGuid);

				cursor = AppDatabase.getReadDatabase().rawQuery(sql);
				try
				{
					cursor.moveToFirst();

					// Each child can produce up to three lines (amount, VAT and counter), so the
					// array grows by three slots per child before the loop writes them.
					items = Arrays.copyOf(items, items.length + cursor.getCountRow() * 3);

					while (!cursor.isAfterLast())
					{
						String subAccount = cursor.getGuid("GUID");
						cursor.getStr("Code");
						String name = cursor.getStr("Name");

						double subDebit = (cursor.getDouble("Rate") * debit) / 100;
						double subCredit = (cursor.getDouble("Rate") * credit) / 100;

						double subDebitVat = (cursor.getDouble("Rate") * debitVat) / 100;
						double subCreditVat = (cursor.getDouble("Rate") * creditVat) / 100;

						set = item.costGuid;

						// A child account that forces a cost center supplies its own CostGUID only
						// when the row has none.
						if (cursor.getBool("IsForceCostCenter") &&
							item.costGuid.equals("00000000-0000-0000-0000-000000000000"))
						{
							/* override cost */
							set = cursor.getGuid("CostGUID");
						}

						row += 1;
						items[row] = new BondItem();

						items[row].guid = ArbSQLGlobal.newGuid();

						items[row].accountGuid = subAccount;
						items[row].accountName = name;
						items[row].contraAccGuid = bondAccount;

						items[row].debit = (subDebit * rate);
						items[row].credit = (subCredit * rate);

						items[row].costGuid = set;

						items[row].currencyGuid = currencyGUID;
						items[row].currencyVal = rate;

						items[row].notes = notes;

						items[row].date = docNumber;
						items[row].dateTime = docNotes;

						if (vatValue != 0)
						{
							// vatValue is made positive in place, so later children of the same
							// row already see the positive value.
							if (vatValue < 0)
								vatValue *= -1;

							double vatDebit = 0;
							double vatCredit = 0;

							// VAT goes on the same side as the amount: debit when the net debit is
							// nonzero, otherwise credit.
							if (debit != 0)
								vatDebit = vatValue;
							else if (credit != 0)
								vatCredit = vatValue;


							vatDebit = (vatDebit * cursor.getDouble("Rate")) / 100;
							vatCredit = (vatCredit * cursor.getDouble("Rate")) / 100;


							row += 1;
							items[row] = new BondItem();

							items[row].accountGuid = defaultGuid;
							items[row].contraAccGuid = bondAccount;

							items[row].debit = vatDebit * rate;
							items[row].credit = vatCredit * rate;

							items[row].costGuid = otherCost;

							items[row].currencyGuid = currencyGUID;
							items[row].currencyVal = rate;

							// Links the VAT line to the amount line written just before it, which
							// is why the VAT line must follow immediately.
							items[row].parentVatGuid = items[row - 1].guid;

							items[row].date = docNumber;
							items[row].dateTime = docNotes;

							items[row].notes = AppDatabase.getResString(R.string.account_vat) + ": " + items[row - 1].accountName;
						}

						// The counter line swaps sides and uses the gross share, so each child's
						// lines balance against the bond account.
						if (!singleEntry)
						{
							set = baseCost;

							row += 1;
							items[row] = new BondItem();


							items[row].accountGuid = bondAccount;
							items[row].contraAccGuid = subAccount;

							items[row].debit = (subCreditVat * rate);
							items[row].credit = (subDebitVat * rate);

							items[row].costGuid = set;

							// Whenever the row's currency differs from the default, the counter
							// line carries the default currency and defaultRate.
							if (currencyGUID.toUpperCase().equals(defaultCurrencyGUID.toUpperCase()))
							{
								items[row].currencyGuid = currencyGUID;
								items[row].currencyVal = rate;
							}
							else
							{
								items[row].currencyGuid = defaultCurrencyGUID;
								items[row].currencyVal = defaultRate;
							}

							items[row].date = docNumber;
							items[row].dateTime = docNotes;

							items[row].notes = notes;
						}

						cursor.moveToNext();
					}
				}
				finally
				{
					cursor.close();
				}
			}
			else
			{
				/* single account row */
				row += 1;
				items[row] = new BondItem();

				items[row].guid = guid;

				items[row].accountGuid = rows[idx].accountGuid;
				items[row].accountName = rows[idx].accountName;
				items[row].contraAccGuid = bondAccount;

				items[row].debit = (debit * rate);
				items[row].credit = (credit * rate);

				items[row].costGuid = set;

				items[row].currencyGuid = currencyGUID;
				items[row].currencyVal = rate;

				items[row].date = docNumber;
				items[row].dateTime = docNotes;

				items[row].notes = notes;

				// Same VAT split as for child accounts, but with the full amount instead of a
				// percent share.
				if (vatValue != 0)
				{
					if (vatValue < 0)
						vatValue *= -1;

					double vatDebit = 0;
					double vatCredit = 0;

					if (debit != 0)
						vatDebit = vatValue;
					else if (credit != 0)
						vatCredit = vatValue;


					row += 1;
					items[row] = new BondItem();

					items[row].guid = ArbSQLGlobal.newGuid();
					items[row].accountGuid = defaultGuid;
					items[row].contraAccGuid = bondAccount;

					items[row].debit = vatDebit * rate;
					items[row].credit = vatCredit * rate;

					items[row].costGuid = otherCost;

					items[row].currencyGuid = currencyGUID;
					items[row].currencyVal = rate;

					items[row].parentVatGuid = items[row - 1].guid;

					items[row].date = docNumber;
					items[row].dateTime = docNotes;

					items[row].notes = AppDatabase.getResString(R.string.account_vat) + ": " + items[row - 1].accountName;
				}

				if (!singleEntry)
				{
					set = baseCost;

					/* counter row on the bond account */
					row += 1;
					items[row] = new BondItem();
					items[row].guid = ArbSQLGlobal.newGuid();

					items[row].accountGuid = bondAccount;
					items[row].contraAccGuid = rows[idx].accountGuid;

					items[row].debit = (creditVat * rate);
					items[row].credit = (debitVat * rate);

					items[row].costGuid = set;

					if (currencyGUID.toUpperCase().equals(defaultCurrencyGUID.toUpperCase()))
					{
						items[row].currencyGuid = currencyGUID;
						items[row].currencyVal = rate;
					}
					else
					{
						items[row].currencyGuid = defaultCurrencyGUID;
						items[row].currencyVal = defaultRate;
					}

					items[row].date = docNumber;
					items[row].dateTime = docNotes;

					items[row].notes = notes;
				}
			}
		}
	}

	ReportLoader rs = new ReportLoader(0);
	DbConfig config = AppDatabase.config;

	// row is the index of the last filled slot, not a length, and it stays -1 when no row is
	// active.
	rs.insertBondItems(items, row, bondGUID);
}


/**
 * Rewrites the entry's lines as one BondItem per active row with no VAT or counter lines. Amounts
 * are multiplied back by the row's rate, or by defaultRate for rows with no currency.
 */
public final void saveEntryItems(
	String entryGUID,
	String defaultCurrencyGUID,
	double defaultRate,

	String docNumber,
	String docNotes) throws Exception
{
	String sql = "delete from " + tableName + " where ParentGUID = '" + entryGUID + "'";

	AppDatabase.getDatabase().execSQL(sql);

	/* prepare list of ledger rows */
	BondItem items[] = new BondItem[count * 3]; /* the rows ! */
	int idx;
	int row = -1;

	/* getting transactions */
	idx = -1;
	while (++idx < count)
	{
		if (indexOfSelected(rows[idx].guid) == -1)
		{
			row += 1;

			items[row] = new BondItem();
			items[row].guid = ArbSQLGlobal.newGuid();

			EntryItem item = rows[idx];

			/* get account id */
			items[row].accountGuid = item.accountGuid;
			// With exactly two slots, each line's contra account is the other row; count includes
			// removed rows, so a removed partner still counts. For example, count 2 gives row 0
			// the contra rows[1]. Any other count leaves the contra zero.
			if (count == 2)
				items[row].contraAccGuid = (idx == 0) ? rows[1].accountGuid : rows[0].accountGuid;
			else
				items[row].contraAccGuid = "00000000-0000-0000-0000-000000000000";

			if (item.currencyGuid.equals("00000000-0000-0000-0000-000000000000"))
			{
				items[row].currencyGuid = defaultCurrencyGUID;
				items[row].currencyVal = defaultRate;

				items[row].debit = this.rows[idx].debit * defaultRate;
				items[row].credit = this.rows[idx].credit * defaultRate;
			}
			else
			{
				items[row].currencyGuid = item.currencyGuid;
				items[row].currencyVal = item.currencyRate;

				items[row].debit = this.rows[idx].debit * item.currencyRate;
				items[row].credit = this.rows[idx].credit * item.currencyRate;
			}

			items[row].notes = this.rows[idx].notes;
			items[row].costGuid = this.rows[idx].costGuid;

			items[row].date = docNumber;
			items[row].dateTime = docNotes;
		}
	}

	ReportLoader rs = new ReportLoader(0);
	DbConfig config = AppDatabase.config;

	rs.insertBondItems(items, row, entryGUID);
}


/**
 * Recomputes vatValue from vatRate for each row not marked as removed, based on |debit - credit|
 * instead of the single side used in onRowSaved. Rows with vatRate equal to 0 keep their vatValue.
 */
public final void recalculateVatRate()
{
	try
	{
		for (int i = 0; i < count; i++)
		{
			if (indexOfSelected(rows[i].guid) == -1)
			{
				double rate = rows[i].vatRate;
				double realVal = 0;

				if (rate != 0)
				{
					int operation = 1;

					if (rate < 0)
					{
						rate *= -1;
						operation = 0;
					}

					// The base is the net amount, so debit 100 with credit 30 gives 70, and
					// credit-only rows give their credit.
					double val = rows[i].debit - rows[i].credit;
					if (val < 0)
					{
						val *= -1;
					}

					if (val != 0 && rate != 0)
					{
						realVal = AppDatabase.calcSignedValue(operation, val, rate);
					}

					rows[i].vatValue = realVal;
				}
			}
		}
	}
	catch (Exception ex)
	{
		ArbGlobal.addError("Acc012", ex);
	}
}


/**
 * Toggles the tapped row in or out of the removed list, redraws the list and recomputes VAT.
 */
public final class RemoveClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(View v)
	{
		try
		{
			// The tag is the position set in getView; a view without an Integer tag throws, and
			// that is logged.
			final int index = (Integer) v.getTag();
			if (index >= 0)
			{
				if (rows[index] != null)
				{
					// Rows with an empty GUID cannot be tracked in rowNames, so tapping them does
					// nothing.
					if (!rows[index].guid.equals(""))
					{
						try
						{
							String guid = rows[index].guid;

							try
							{
								// Removal moves the last entry into the freed slot before
								// selectedRow is decremented, so order is not kept. For example,
								// [a, b, c] with selectedRow 2, after removing a, becomes [c, b]
								// with selectedRow 1.
								int idx = indexOfSelected(guid);

								/* toggle the row in the removed list */
								if (idx != -1)
									rowNames[idx] = rowNames[selectedRow--];
								else
								{
									++selectedRow;
									rowNames[selectedRow] = guid;
								}
							}
							catch (Exception ex)
							{
								ArbGlobal.addError("Acc534", ex);
							}

							// The list is redrawn first so the red marking updates; onRowSaved
							// then refreshes VAT and calls the activity.
							notifyDataSetChanged();

							onRowSaved();
						}
						catch (Exception ex)
						{
							ArbGlobal.addError("Acc008", ex);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc532", ex);
		}
	}
}


/**
 * Caches the row's child views so getView can skip findViewById on recycled views.
 */
public final class ViewHolder
{
	public LinearLayout removeLayout;
	public ImageView removeImage;

	public TextView numberText;
	public TextView accountText;

	public TextView debitText;
	public TextView creditText;

	public TextView vatValueText;
	public TextView vatRateText;

	public TextView notesText;
	public TextView currencyText;
	public TextView costText;


	/**
	 * Paints every cell and the remove area, so the whole row shows one color.
	 */
	public final void setRowColor(int color)
	{
		removeLayout.setBackgroundColor(color);

		numberText.setBackgroundColor(color);
		accountText.setBackgroundColor(color);

		debitText.setBackgroundColor(color);
		creditText.setBackgroundColor(color);

		vatValueText.setBackgroundColor(color);
		vatRateText.setBackgroundColor(color);

		notesText.setBackgroundColor(color);
		currencyText.setBackgroundColor(color);

		costText.setBackgroundColor(color);
	}


	/**
	 * Every text cell is set to black.
	 */
	public final void resetTextColor()
	{
		numberText.setTextColor(Color.BLACK);
		accountText.setTextColor(Color.BLACK);

		debitText.setTextColor(Color.BLACK);
		creditText.setTextColor(Color.BLACK);

		vatValueText.setTextColor(Color.BLACK);
		vatRateText.setTextColor(Color.BLACK);

		notesText.setTextColor(Color.BLACK);
		currencyText.setTextColor(Color.BLACK);

		costText.setTextColor(Color.BLACK);
	}
}
}
