/*
 * Runs a point-of-sale sales screen on the Pos table. It builds the screen from the pattern
 * settings, loads a stored bill into the editors, takes amounts from an on-screen keypad, and
 * saves or prints the bill. The keypad text in amountEdit is shared state: the digit handlers
 * build it, and the discount, tax, extra and payment click handlers take it through
 * getDefaultAmount, which also empties it. Button handlers set saveMode and paymentType before the
 * base save or printBill runs, and saveBillData reads both back into the stored row. Printing with
 * a save runs on a worker thread inside a database transaction, and the bill is printed only after
 * that transaction commits.
 */
package acc.app.accapp;

import app.main.AppContext;
import app.main.BackupTask;
import app.main.CustomerPicker;
import app.main.DetailedSearchDialog;
import app.main.AppSettings;
import app.main.MainActivity;
import app.PayTypes;
import app.main.PopupMenu;
import app.main.PrinterDisplay;
import app.main.SearchCallback;

import acc.app.acclib.UsersEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.AccountSettings;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BillNumbering;
import account.db.arbdatabase.BillTotals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.LayoutDialog;
import account.db.arbdatabase.PrintHeader;
import account.db.arbdatabase.SearchDialogHelper;
import account.db.arbdatabase.SecurityLevel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

//---------------------------------------------------------------------------------------------------
public class PosSales extends PosBillScreen
//---------------------------------------------------------------------------------------------------
{
	public static final int defaultIndex = 0;
	/**
	 * PayTypeClick builds a new dialog each time the payment label is tapped and stores it here,
	 * so that PayOptionClick can dismiss the dialog that is currently open.
	 */
	public LayoutDialog payTypeDialog;

	/**
	 * Keypad buffer. appendDigit, clickDeleteNum, clickComma and clickClear edit it; getDefaultQty
	 * and getDefaultCode read it as it is, while getDefaultAmount and onItemAdded empty it.
	 */
	public ArbDBEditText amountEdit;
	/**
	 * saveBillData writes this value as StateBill. clickSave sets 0, clickHoldBill sets 1, and
	 * printBill sets 2 or 0 depending on closeBillOnPrint. The held-bills filter in getFilterSql
	 * matches StateBill 1.
	 */
	public int saveMode = 0;
	/**
	 * Index into PayTypes.nameIds. It is changed only through setPaymentType, so the stored value
	 * and the label shown always change together. The dialog buttons offer values 0 to 5.
	 */
	public int paymentType = 0;
	/**
	 * onCustomerSelected sets this, and loadCustomer overwrites it with the GUID read from the row
	 * when the customer is found. saveBillData stores it with the bill, and getDefaultCustomer
	 * returns it.
	 */
	public String customerGuid = "00000000-0000-0000-0000-000000000000";
	/**
	 * Set in portrait orientation. It shortens the bill-number, customer and payment labels to
	 * their bare values and hides the calculator and barcode areas.
	 */
	public boolean simpleMode = false;
	/**
	 * Chooses the filter getFilterSql returns: held bills of this user, or the normal whereFilter.
	 */
	public boolean outstandingMode = false;

	/**
	 * Bound in startSetting. customerView also carries the plain customer name in its tag, which
	 * buildPrintHeader reads.
	 */
	public TextView payTypeView, billNumberView, customerView;

	/**
	 * Reads the customer name from customerView's tag, which loadCustomer sets; the name is left
	 * empty when no customer has been loaded.
	 */
	public static PrintHeader buildPrintHeader(PosSales sales)
	{
		PrintHeader header = new PrintHeader(0);
		header.title = sales.patternSettings.title;
		// The tag is used instead of the view text because, in read-only mode, loadCustomer puts a
		// code prefix into the text and the tag keeps only the name.
		Object tag = sales.customerView.getTag();
		header.customerName = (tag == null) ? "" : tag.toString();
		return header;
	}

	//------------------------------------------------
	@Override
	public final void onCreate(Bundle savedInstanceState)
	//------------------------------------------------
	{
		// The base setup runs first and the layout is inflated before any findViewById call below.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pos_sales);

		try
		{
			MainActivity activity = AppContext.mainActivity;
			// simpleMode is decided before any later step in this method, so that every label
			// built afterwards uses the short form.
			if (!DbOptions.isScreenLandscape)
				simpleMode = true;

			loadPattern();

			setLayoutColorAndLang();

			prepareScreen(this);

			refreshView();

			setupBarcodeInput();

			if (simpleMode)
			{
				findViewById(R.id.layoutPosCalc).setVisibility(View.GONE);
				findViewById(R.id.textBarcodeMain).setVisibility(View.GONE);
			}

			reloadTitle();

			// The open-drawer button stays visible only for app types 1 and 11, and only when
			// isShowOpenDrawer is on.
			if ((AppSettings.appType != 1 && AppSettings.appType != 11) || !SettingsActivity.isShowOpenDrawer)
				findViewById(R.id.layoutOpenStairs).setVisibility(View.GONE);

			// Without the hold_bill permission, both the held-bills list and the hold button are
			// hidden.
			if (!AppSettings.canView("hold_bill"))
			{
				findViewById(R.id.layoutOutstandingBills).setVisibility(View.GONE);
				findViewById(R.id.layoutHoldBill).setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			// A failure anywhere above is logged and skips the rest of this block, but
			// setupEditors and the backup task below still run.
			ArbGlobal.addError("Acc277", e);
		}

		setupEditors();

		// The BackupTask starts only when the pattern's runServer flag is set.
		if (patternSettings.runServer)
			(new BackupTask(this)).start();
	}

	//-------------------------------------------------------------
	@Override
	public final void loadBillFromGuid(final String billGuid) throws Exception
	//-------------------------------------------------------------
	{
		super.loadBillFromGuid(billGuid);

		// The base load runs first, and then the bill is marked as opened from storage.
		billOpened = true;

		try
		{
			// The customer display is set to a dash before loading, and later gets the bill number
			// once the row has been read.
			PrinterDisplay.show("-", "", "00000000-0000-0000-0000-000000000000");
		}
		catch (Exception e)
		{
			ArbGlobal.addError("Acc056", e);
		}

		// The selected item index is reset to -1, as resetForNewBill also does.
		lastItemIndex = -1;

		String where = " where GUID = '" + billGuid + "'";

		String fields = "Number, NumberDay, GUID, Printer, EditorGUID, ReferenceGUID, " +
						"NumberRegester, CustomerGUID, HostGUID, TableGUID, Date, PayType, StateBill, " +
						"WebGUID, Notes, Total,  PayCash, PayBank, PayPoints, Disc, DiscCelsius, Paid, Extra, " +
						"ExtraCelsius, Tax, TaxCelsius, SecurityID, IsRecycleBin, CurrencyVal, ModifiedDate, UserGUID";

		String sql = " select " + fields + " from " + tableName + where;

		// The cursor is not closed on this path. The UI runnable below still reads it and closes
		// it in its finally block; only the no-row branch closes it here.
		final ArbDbCursor c = AppDatabase.getDb().rawQuery(sql);

		c.moveToFirst();
		// When no row matches the GUID, the cursor is closed and the screen is left as it was.
		if(!c.isAfterLast())
		{
			// readBillRow runs first, then ReferenceGUID is kept in referenceGuid, which
			// showBillTitle and clickDetailedSearch use.
			readBillRow(c);

			referenceGuid = c.getGuid("ReferenceGUID");

			showBillTitle(referenceGuid);

			// The editors are filled on the UI thread. When the caller is not the UI thread, the
			// runnable is posted, so loadBillItems and the refresh at the end of this method may
			// run before it.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					boolean failed = false;

					try
					{
						// With saveCurrencyRate on, the rate stored with the bill is used;
						// otherwise the rate is 1.
						if (patternSettings.saveCurrencyRate)
							currencyRate = c.getDouble("CurrencyVal");
						else
							currencyRate = 1;
					
						showBillNumber(c.getInt("Number"), c.getInt("NumberDay"));
						
						// Stored amounts are divided by getDefaultRate before they are shown. For
						// example, if it returns 4, a stored Disc of 20 is shown as 5.
						double discPrice = c.getDouble("Disc"); 
						discPrice /= getDefaultRate();
						double discPercent = c.getDouble("DiscCelsius");
						// A non-zero percent column switches the editor to percent mode and shows
						// the percent. Otherwise the scaled amount is shown, so a bill with both
						// values at zero shows 0 as an amount.
						discountIsPercent = (discPercent != 0);
						if(discountIsPercent)
							discountEdit.setText(AppSettings.formatAmount(discPercent, false));
						else
							discountEdit.setText(AppSettings.formatAmount(discPrice, false));

						double extraPrice = c.getDouble("Extra");
						extraPrice /= getDefaultRate();
						double extraPercent = c.getDouble("ExtraCelsius");
						extraIsPercent = (extraPercent != 0);
						if(extraIsPercent)
							extraEdit.setText(AppSettings.formatAmount(extraPercent, false));
						else
							extraEdit.setText(AppSettings.formatAmount(extraPrice, false));

						double taxPrice = c.getDouble("Tax");
						taxPrice /= getDefaultRate();
						double taxPercent = c.getDouble("TaxCelsius");
						taxIsPercent = (taxPercent != 0);
						// When the bill has neither a tax amount nor a tax percent, the mode falls
						// back to the pattern default instead of amount mode.
						if(taxPrice == 0 && taxPercent == 0)
							taxIsPercent = patternSettings.taxPercentDefault;

						if(taxIsPercent)
							taxEdit.setText(AppSettings.formatAmount(taxPercent, false));
						else
							taxEdit.setText(AppSettings.formatAmount(taxPrice, false));

						double PayCash = c.getDouble("PayCash");
						PayCash /= getDefaultRate();
						firstCashEdit.setPrice(PayCash);

						double PayBank = c.getDouble("PayBank");
						PayBank /= getDefaultRate();
						firstBankEdit.setPrice(PayBank);

						double PayPoints = c.getDouble("PayPoints");
						PayPoints /= getDefaultRate();
						firstPointsEdit.setPrice(PayPoints);

						String pGUID = c.getGuid("CustomerGUID");
						// loadCustomer sets the payment type from its own rules (0 for the default
						// customer, defPayCust otherwise). The stored PayType is therefore applied
						// after it, so the saved value wins.
						loadCustomer(pGUID);

						// This local variable shadows the field; setPaymentType is what writes the
						// field.
						int paymentType = c.getInt("PayType");
						setPaymentType(paymentType);

						String billLabel = getLang(R.string.bill_number);
						String billNumber = c.getStr("Number");
						try
						{
							PrinterDisplay.show(billLabel, billNumber, "00000000-0000-0000-0000-000000000000");
						}
						catch (Exception e){ArbGlobal.addError("Acc108", e);}

						paidAmount = c.getDouble("Paid");
						paidAmount /= getDefaultRate();

						userEditor.setGUID(c.getGuid("EditorGUID"));
						selectedNameView.setText(c.getStr("NumberRegester"));

						// A bill that has already been printed (Printer above 0) cannot be saved
						// again, unless smart POS is enabled.
						if(!DbOptions.isSmartPosEnabled() && c.getInt("Printer") > 0)
							setSaveEnabled(false);
					}
					catch(Exception e)
					{
						failed = true;
						ArbGlobal.addError("Acc1075", e);
						showMesDialog(R.string.mes_there_error_with_transition, e.getMessage());
					}
					finally
					{
						// After a failure, a bill-list refresh is posted. The cursor is closed in
						// either case.
						if (failed)
							runOnUiThread(new Runnable(){public void run() {refreshBillList();}});

						try {c.close();}
						catch (Exception e){ArbGlobal.addError("Acc1075", e);}
					}
				}
			});

			// Runs after the runnable has been started: loads the item lines, reloads the bill
			// list and refreshes the screen.
			loadBillItems(true);

			reloadBills();
			refreshView();
		}
		else
			c.close();
	}

	//------------------------------------------
	@Override
	public final String getBillDefaultDate()
	//------------------------------------------
	{
		AppDatabase.getDateNow();
		// New bills take the current date from the database helper.
		return AppDatabase.getDateNow();
	}

	//----------------------------------------------------
	public void clickSearch(View vi)
	//----------------------------------------------------
	{
		// Opens the material picker for the pattern's store and price type, starting from the
		// selected GUID. A chosen GUID goes to onMaterialSelected with false.
		final MaterialPicker dlg = new MaterialPicker(PosSales.this,
	                                                 patternSettings.storeGuid,
	                                                 getSelectedGuid(),
	                                                 patternSettings.priceType,
			                                         isMergedPattern());
		dlg.listener = new MaterialPicker.SelectionListener()
		{
			public void onSelect(String guid)
			{
				onMaterialSelected(guid, false);
			}
		};
	}

	//------------------------------------------------------------------------
	public final void printBill(final View view, boolean latin, final boolean preview,
	                            final boolean a4, final boolean withSave)
	//------------------------------------------------------------------------
	{
		// With isCashOnly set, the requested latin flag is inverted before either path uses it.
		if (DbOptions.isCashOnly)
			latin = !latin;

		// Final copy of the flag, because both worker threads below capture it.
		final boolean isLatin = latin;

		// The save-then-print path runs only when a save is requested and the screen is not
		// print-only; every other case falls through to the print-only path.
		if (withSave && !isPrintOnly())
		{
			// If canSave refuses, the method returns before any dialog or thread starts, so
			// nothing is printed.
			if (!canSave())
				return;

			try
			{
				// With closeBillOnPrint on, the editor is set to the current user before the save.
				if (patternSettings.closeBillOnPrint)
					userEditor.setGUID(AppDatabase.userGuid);

				// The wait dialog is shown on the calling thread. Every exit of the worker closes
				// it: the prepareForPrint early return or the finally block.
				showDialogWait(view, R.string.print_please_wait, false);

				new Thread()
				{
					public void run()
					{
						// When prepareForPrint fails, the worker stops before the transaction
						// starts, so nothing is saved or printed.
						if (!prepareForPrint(view))
						{
							closeDialogWait(view);
							return;
						}

						// Captured before saving, because saveBill assigns a real GUID to
						// currentGuid; the all-zero GUID marks a bill that has never been stored,
						// which the catch block uses to discard it.
						boolean isNew = currentGuid.equals("00000000-0000-0000-0000-000000000000");
						String guid = currentGuid;
						boolean printing = false;

						// the bill is saved in a transaction before it is printed
						try
						{
							AppDatabase.getDb().transactionBegin();

							boolean saved = false;
							// A bill that is already saved is printed as stored, with no second
							// save.
							boolean alreadySaved = isBillSaved();
							printing = true;

							if (alreadySaved || !withSave)
								guid = currentGuid;
							else
							{
								// Mode 2 is stored when printing closes the bill, 0 otherwise;
								// saveBillData writes it as StateBill.
								if (patternSettings.closeBillOnPrint)
									saveMode = 2;
								else
									saveMode = 0;

								// If saveBill returns false, printing is cancelled, but the
								// transaction is still committed below.
								if (saveBill(false, false))
								{
									guid = currentGuid;
									saved = true;
								}
								else
									printing = false;
							}

							// Only a bill saved in this run is re-checked through verifyBillSaved.
							// A failed check throws, so the catch block rolls back.
							if (printing && saved && !AppContext.verifyBillSaved(guid, patternSettings.closeBillOnPrint))
								throw new Exception(getLang(R.string.meg_error_saving));

							AppDatabase.getDb().transactionSuccess();
						}
						catch (Exception e)
						{
							// On any exception the transaction is rolled back, the connection is
							// reset, a bill that started unsaved is discarded, and an error is
							// shown. printing is false, so finally does not print.
							printing = false;
							ArbGlobal.addError("Acc605", e);
							AppDatabase.getDb().transactionRollback();
							AppDatabase.resetConnection(PosSales.this);
							if (isNew)
								discardNewBill();
							showMesDialog(R.string.meg_error_saving);
						}
						finally
						{
							closeDialogWait(view);

							if (printing)
							{
								// Printing happens only after the commit, using the saved bill's
								// GUID and a header built from the current title and customer.
								printDocument(guid, patternSettings.patternType, false, isLatin,
								              AppDatabase.userGuid, preview, a4,
								              patternSettings.printOptions, buildPrintHeader(PosSales.this));

								// When closeBillOnPrint and showWelcome are both off, the printed
								// bill is reloaded and stays on screen. Otherwise the screen is
								// reset for a new bill on the UI thread.
								if (!patternSettings.closeBillOnPrint && !DbOptions.showWelcome)
									reloadBill(guid);
								else
									runOnUiThread(new Runnable() {public void run() {resetForNewBill();}});
							}
						}
					}
				}.start();
			}
			catch (Exception e)
			{
				// This catches only errors from setting up and starting the thread. The return
				// below keeps the print-only path from also running.
				ArbGlobal.addError("Acc905", e);
			}
			return;
		}

		// Print-only path: the bill shown (currentGuid) is printed as it is, with no save and no
		// transaction.
		showDialogWait(view, R.string.print_please_wait, false);

		// Prints on a worker thread. Errors are logged, and the wait dialog is closed in finally.
		new Thread()
		{
			public void run()
			{
				try
				{
					printDocument(currentGuid, patternSettings.patternType, false, isLatin,
					              AppDatabase.userGuid, preview, a4,
					              patternSettings.printOptions, buildPrintHeader(PosSales.this));
				}
				catch (Exception e)
				{
					ArbGlobal.addError("Acc1130", e);
				}
				finally
				{
					closeDialogWait(view);
				}
			}
		}.start();
	}

	public final class PrintClick implements View.OnClickListener
	{
		public void onClick(View arg0) {clickPrint(arg0);}
	}

	public final class SaveClick implements View.OnClickListener
	{
		public void onClick(View arg0) {clickSave(arg0);}
	}

	public final class MenuClick implements View.OnClickListener
	{
		public void onClick(View arg0)
		{
			try
			{
				// Shows the popup menu with fullMenu turned off, anchored to the tapped view.
				PopupMenu menu = new PopupMenu();
				menu.fullMenu = false;
				menu.show(PosSales.this, arg0);
			}
			catch(Exception e)
			{
				ArbGlobal.addError("Acc955", e);
			}
		}
	}

	//-----------------------------------
	@Override
	public final void resetForNewBill()
	//-----------------------------------
	{
		AccountSettings sett = patternSettings;

		// paidAmount is cleared and titleLocked is set before the base reset, so the base code
		// runs with the lock on. The finally block releases the lock even if a step fails.
		paidAmount = 0;
		titleLocked = true;
		super.resetForNewBill();
		try
		{
			lastItemIndex = -1;

			// Percent modes come from the pattern defaults. The table discount follows the bill
			// discount default, and the table extra follows the extra default.
			discountIsPercent = sett.discPercentDefault;
			taxIsPercent = sett.taxPercentDefault;
			discTableIsPercent = discountIsPercent;
			extraTableIsPercent = sett.extraPercentDefault;

			// loadCustomer sets its own payment type, so defPayType is applied after it and is the
			// one that stays.
			loadCustomer(sett.defCustGuid);
			setPaymentType(sett.defPayType);

			// Every amount editor is emptied before the fixed values below are written.
			discountEdit.setText("");
			discTableEdit.setText("");
			extraTableEdit.setText("");
			extraEdit.setText("");
			taxEdit.setText("");
			totalEdit.setText("");
			netEdit.setText("");
			firstCashEdit.setText("");
			firstBankEdit.setText("");
			firstPointsEdit.setText("");

			// A non-zero fixed tax is filled in and locked: typing is blocked and the tax button
			// is disabled. With zero, the field stays empty.
			double taxPrice = sett.fixedTax;
			if(taxPrice != 0)
			{
				taxEdit.setText(AppSettings.formatAmount(taxPrice, false));
				taxEdit.setKeyListener(null);
				taxButton.setEnabled(false);
			}

			double discPrice = sett.fixedDiscount;
			if(discPrice != 0)
			{
				// discountInTable decides whether the fixed discount goes to the table field or to
				// the bill discount field; either way, that field is locked.
				if(sett.discountInTable)
				{
					discTableEdit.setText(AppSettings.formatAmount(discPrice, false));
                    discTableEdit.setKeyListener(null);
					discTableButton.setEnabled(false);
				}
				else
				{
					discountEdit.setText(AppSettings.formatAmount(discPrice, false));
                    discountEdit.setKeyListener(null);
					discountButton.setEnabled(false);
				}
			}

			double extraPrice = sett.fixedExtra;
			if(extraPrice != 0)
			{
				// extraInTable decides the target field. The bill-level branch blocks typing but
				// leaves no button to disable.
				if(sett.extraInTable)
				{
					extraTableEdit.setText(AppSettings.formatAmount(extraPrice, false));
                    extraTableEdit.setKeyListener(null);
                    extraTableButton.setEnabled(false);
				}
				else
				{
					extraEdit.setText(AppSettings.formatAmount(extraPrice, false));
					extraEdit.setKeyListener(null);
				}
			}

			// A number and a daily number for the current date are fetched and shown in the
			// bill-number label.
			BillNumbering numbering = getBillNumber(AppDatabase.getDateNow(), true, true);
			showBillNumber(numbering.number, numbering.numberDay);

			// Items are reloaded first, then the totals are recalculated and the view refreshed.
			loadBillItems(true);
			onRefresh();
			refreshView();
		}
		catch(Exception e)
		{
			ArbGlobal.addError("Acc279", e);
		}
		finally{titleLocked = false;}
	}

	public final class CustomerClick implements View.OnClickListener
	{
		public void onClick (View arg0)
		{
			AccountSettings sett = patternSettings;

			try
			{
				String sql = "";
				// Only MSSQL gets a "top pageSize" limit; on other engines the list is unlimited.
				if (AppDatabase.getMainDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
					sql = " select  top " + DbOptions.pageSize;
				else
					sql = " select ";

				sql += " GUID, Number, Code, "+
						AppDatabase.getNameField()+" as Name" +
						" from Customers";
				// Only customers flagged visible and visible in POS, whose account has TypeBalance
				// 0 or 1 and is itself visible.
				sql += " where (IsView = 1) and (IsViewPos = 1) ";
				// With filterByCurrency on, the account must also have UseCurrencyID 0 or 1, or
				// use the pattern's currency.
				if(sett.filterByCurrency)
					sql += " and (AccountGUID in (select GUID from Accounts where (TypeBalance = 0 or TypeBalance = 1) and (IsView = 1) and (UseCurrencyID = 0 or UseCurrencyID = 1 or CurrencyGUID = '"+sett.currencyGuid+"' ) )) ";
				else
					sql += " and (AccountGUID in (select GUID from Accounts where (TypeBalance = 0 or TypeBalance = 1) and (IsView = 1) )) ";

				sql += AppSettings.getAccountsFilter();

				SearchDialogHelper dialog = new SearchDialogHelper(PosSales.this);
				// Codes are shown only when both isReadOnly and isPreviewBeforePrint are set, and
				// even then only if isAllowCustNameRepeat is on.
				dialog.showCode = DbOptions.isReadOnly && DbOptions.isPreviewBeforePrint;
				dialog.searchColumn = AppDatabase.getNameField();
				dialog.codeColumn = AppDatabase.getCodeField();
				// Phone is shown as the secondary name column and Mobile is used as the barcode
				// column, so either can be searched.
				dialog.nameColumn = "Phone";
				dialog.barcodeColumn = "Mobile";
				dialog.orderBy = AppDatabase.getNameField();
				if (dialog.showCode && !SettingsActivity.isAllowCustNameRepeat)
					dialog.showCode = false;

				// The callback that receives the chosen customer and the card opener are set after
				// showSearch returns.
				dialog.showSearch(AppDatabase.getMainDb(), sql, AppSettings.canView("card_customers"));
				dialog.callback = new CustomerPicker(PosSales.this, dialog);
				dialog.cardOpener = new SearchCallback();
			}
			catch(Exception e)
			{
				ArbGlobal.addError("Acc467", e);
			}
		}
	}

	public final class CustomerLongClick implements View.OnLongClickListener
	{
		public boolean onLongClick(View v)
		{
			try
			{
				// Opens the customer card screen. startSetting registers this handler only for
				// users with the card_customers permission.
				AppContext.mainActivity.showActivityReconnect(CardCustomers.class);
			}
			catch(Exception e)
			{
				ArbGlobal.addError("DB388", e);
			}
			// Returning true consumes the long press, so a normal click is not also fired.
			return true;
		}
	}

	@Override
	public final void startSetting()
	{
        AccountSettings sett = patternSettings;

        try
        {
            // The table, number, date and sort fields are set before loadPattern and the base
            // startSetting use them: bills come from Pos, sorted by Date.
            allowEditing = false;
            listMode = R.layout.box_details_sales;
            showDetails = true;
            numberField = "Number";
			dateField = "Date";
			sortField = "Date";
			tableName = "Pos";
			loadPattern(patternGuid, true, false);

			amountEdit = (ArbDBEditText) findViewById(R.id.editNumberCal);

            bindViews();

            // These amount editors are read-only. Values reach them only through the click
            // handlers below, which take the keypad amount.
            totalEdit.setReadOnly();
            netEdit.setReadOnly();
            discountEdit.setReadOnly();
            extraEdit.setReadOnly();
            taxEdit.setReadOnly();
            firstCashEdit.setReadOnly();
            firstBankEdit.setReadOnly();
            firstPointsEdit.setReadOnly();

            discountEdit.setOnClickListener(new DiscountClick());
            extraEdit.setOnClickListener(new ExtraClick());
            taxEdit.setOnClickListener(new TaxClick());
            firstCashEdit.setOnClickListener(new CashClick());
            firstBankEdit.setOnClickListener(new BankClick());
            firstPointsEdit.setOnClickListener(new PointsClick());
            // The table discount and table extra fields stay typeable and are tracked through text
            // watchers.
            discTableEdit.addTextChangedListener(discTableWatcher);
            extraTableEdit.addTextChangedListener(extraTableWatcher);

			userEditor = (UsersEdit) findViewById(R.id.editEditor);
            userEditor.bindActivity(this);
			balanceView = (TextView) findViewById(R.id.textBalanceTop);
			selectedNameView = (ArbDBEditText) findViewById(R.id.editNumberRegester);
			selectedNameView.setHint(getLang(R.string.reference_number));
            findViewById(R.id.layoutPrintOrders).setVisibility(View.GONE);
			payTypeView = (TextView) findViewById(R.id.textPayType);
			payTypeView.setOnClickListener(new PayTypeClick());
			billNumberView = (TextView) findViewById(R.id.textNumberBill);
			customerView = (TextView) findViewById(R.id.textCustomers);
			customerView.setOnClickListener(new CustomerClick());
			if (AppSettings.canView("card_customers"))
				customerView.setOnLongClickListener(new CustomerLongClick());

            ArbDbButton butPrint = (ArbDbButton) findViewById(R.id.butPrint);
            butPrint.setIcon(R.drawable.but_print);
            butPrint.setOnClickListener(new PrintClick());
            // A long press on the print button opens the print options popup.
            butPrint.setOnLongClickListener(new PopupLongClick());

            ArbDbButton butSave = (ArbDbButton) findViewById(R.id.butSave);
            butSave.setIcon(R.drawable.but_save);
            butSave.setOnClickListener(new SaveClick());

			// Starts with payment type 0; resetForNewBill and loadCustomer change it later.
			setPaymentType(0);

            // Each item column is hidden when its pattern flag is off.
            if(!sett.showUnity)
                findViewById(R.id.layoutUnityAdapter).setVisibility(View.GONE);

            if(!sett.showBarcode)
                findViewById(R.id.layoutBarcodeAdapter).setVisibility(View.GONE);

            if(!sett.showSize)
                findViewById(R.id.layoutSizeAdapter).setVisibility(View.GONE);

            if(!sett.showColor)
                findViewById(R.id.layoutColorAdapter).setVisibility(View.GONE);

            if(!sett.showNotes)
                findViewById(R.id.layoutNotesAdapter).setVisibility(View.GONE);

            // Bill deletion is hidden for the Block security level.
            if (getSecurityLevel() == SecurityLevel.Block)
                findViewById(R.id.layoutDeleteBill).setVisibility(View.GONE);

            if(!sett.showVat)
                findViewById(R.id.layoutVATAdapter).setVisibility(View.GONE);

            if(!sett.showVatPercent)
                findViewById(R.id.layoutVATCelsiusAdapter).setVisibility(View.GONE);

            if(!sett.showDisc)
                findViewById(R.id.layoutDiscAdapter).setVisibility(View.GONE);

            if(!sett.showDiscPercent)
                findViewById(R.id.layoutDiscCelsiusAdapter).setVisibility(View.GONE);

            if(!sett.showExtra)
            	findViewById(R.id.layoutExtraAdapter).setVisibility(View.GONE);

            if(!sett.showExtraPercent)
                findViewById(R.id.layoutExtraCelsiusAdapter).setVisibility(View.GONE);

            if(!sett.showBonusQty)
                findViewById(R.id.layoutBonusQtyAdapter).setVisibility(View.GONE);

            // The editor field is shown only for app type 1; the registration number and detailed
            // search are shown only on a server.
            if(sett.showEditor && AppSettings.appType == 1)
                findViewById(R.id.layoutEditor).setVisibility(View.VISIBLE);

            if(sett.showNumberRegester && AppDatabase.isServer())
                findViewById(R.id.layoutNumberRegester).setVisibility(View.VISIBLE);

            if(sett.showDetailedSearch && AppDatabase.isServer())
                findViewById(R.id.layoutDetailedSearch).setVisibility(View.VISIBLE);

            if(sett.showOriginalBills)
                findViewById(R.id.layoutOriginalBills).setVisibility(View.VISIBLE);

            if(sett.returnPatternGuid.equals("00000000-0000-0000-0000-000000000000") || isMergedPattern())
                findViewById(R.id.layoutReturn).setVisibility(View.GONE);

            if(!SettingsActivity.isShowButtonSavePos)
                findViewById(R.id.layoutSave).setVisibility(View.GONE);

            // The base setup runs after the views are bound here. Then field visibility, items,
            // totals and the view are refreshed in that order.
            super.startSetting();
            applyFieldVisibility();
            loadBillItems(true);
			updateTotals();
            refreshView();

			// Customer-display errors are caught separately, so the menu setup below still runs.
			try
            {
            	PrinterDisplay.bind();
                showCustomerDisplay();
            }
            catch(Exception e)
            {
            	ArbGlobal.addError("Acc232", e);
            }

			ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
			imageMenu.setImageResource(R.drawable.arb_db_menu);
			imageMenu.setOnClickListener(new MenuClick());

			// Checked last, so a blocked screen mode hides the save button whatever was set above.
			if(getScreenMode() == SecurityLevel.Block)
				findViewById(R.id.layoutSave).setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			ArbGlobal.addError("Acc278", e);
		}
	}

	//-------------------------------
	@Override
	public final String getFilterSql()
	//-------------------------------
	{
		// StateBill 1 is the value clickHoldBill stores through saveMode.
		if(outstandingMode)
		{
			// held bills of this pattern entered by the current user
			return " (PosPatternsGUID = '" + patternGuid + "') and (IsExport = 0) " +
			       " and (StateBill = " + Integer.toString(1) + ") " +
			       " and (Pos.UserGUID = '" + AppDatabase.userGuid + "') ";
		}
		else
			return whereFilter;
	}

    //--------------------------------
    @Override
    public final String getDefaultCustomer()
    //--------------------------------
    {
        return customerGuid;
    }

	public final void appendDigit(String digit)
    //-------------------------------------
    {
        try
        {
            // Builds the keypad text one key at a time. "-" toggles a leading minus, so "12"
            // becomes "-12" and back to "12". A lone "0" is replaced by the next key, so "0" then
            // "5" gives "5". A leading "." becomes "0.".
            String value = amountEdit.getStr();

            if (digit.equals("-"))
            {
                if (value.indexOf("-") == 0)
                    value = value.substring(1, value.length());
                else
                    value = "-" + value;
            }
            else
            {
                if (!value.equals("0"))
                    value += digit;
                else
                    value = digit;

                if (value.equals("00"))
                    value = "0";

                if (value.equals("."))
                    value = "0" + digit;
            }

            amountEdit.setText(value);
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc292", e);
        }
    }

	//------------------------------
	@Override
	public final String getMaxDate()
	//------------------------------
	{
		return AppDatabase.getDateNow();
	}

	//==========================================================
	public void clickNumber0(View v) {appendDigit("0");}

	public void clickNumber1(View v) {appendDigit("1");}

	public void clickNumber2(View v) {appendDigit("2");}

	public void clickNumber3(View v) {appendDigit("3");}

	public void clickNumber4(View v) {appendDigit("4");}

	public void clickNumber5(View v) {appendDigit("5");}

	public void clickNumber6(View v) {appendDigit("6");}

	public void clickNumber7(View v) {appendDigit("7");}

	public void clickNumber8(View v) {appendDigit("8");}

	public void clickNumber9(View v) {appendDigit("9");}

	public void clickDeleteNum(View v)
	{
		try
		{
			String value = amountEdit.getStr();
            // Removes the last character. A single character leaves an empty field, and an empty
            // field is left as it is.
            if(value.length() == 1) value = "";
            else if(value.length() > 1)
	            value = value.substring(0, value.length()-1);
			amountEdit.setText(value);
		}
		catch(Exception e)
		{
			ArbGlobal.addError("Acc293", e);
		}
	}

	public void clickMinus(View v) {appendDigit("-");}

	public void clickComma(View v)
	{
		// Adds a decimal point only if the text has none yet.
		if (amountEdit.getStr().indexOf(".") < 0)
			appendDigit(".");
	}

	//--------------------------------------
	public void clickDeleteBill(View v)
	//--------------------------------------
	{
		deleteBill();
	}

	//--------------------------------------
	public void clickClear(View v)
	//--------------------------------------
	{
		amountEdit.setText("");
	}

    //--------------------------------------
    public void clickNext(View v)
    //--------------------------------------
    {
    }

	//--------------------------------------
	public void clickOutstandingBills(View v)
	//--------------------------------------
	{
		// The mode is set before loadBills, so getFilterSql returns the held-bills filter.
		outstandingMode = true;
		loadBills();
	}

	//--------------------------------------
	public void clickBill(View v)
	//--------------------------------------
	{
		// Switches back to the normal whereFilter before reloading.
		outstandingMode = false;
		loadBills();
	}

	//--------------------------------------
	public void clickReturn(View v)
	//--------------------------------------
	{
		returnBill();
	}

	//--------------------------------------
	@Override
	public void clickSave(View v)
	//--------------------------------------
	{
		// Mode 0 stores a normal bill.
		saveMode = 0;
		super.clickSave(v);
	}
	
	//--------------------------------------
	public void clickHoldBill(View v)
	//--------------------------------------
	{
		// Mode 1 stores the bill as held, which is what the outstanding list shows.
		saveMode = 1;
		super.clickSave(v);
	}

	//--------------------------------------
	public void clickPrint(View v)
	//--------------------------------------
	{
		// Prints in the default language, not on A4, with preview when isPrintPreview is set, and
		// saves first.
		printBill(v, false, SettingsActivity.isPrintPreview, false, true);
	}

	public void clickScreenClear(View v)
	{
		resetForNewBill();
	}

	@Override
	public void previewLatin(View v)
	{
		// Each preview and printing handler calls its base handler first and then printBill. This
		// one asks for the non-default language with preview on.
		super.previewLatin(v);
		printBill(v, !SettingsActivity.isPrintLatinDefault, true, false, true);
	}

	@Override
	public void previewA4Latin(View v)
	{
		super.previewA4Latin(v);
		// A4 preview in latin, whatever the default language is.
		printBill(v, true, true, true, true);
	}

	@Override
	public void previewBill(View v)
	{
		super.previewBill(v);
		printBill(v, SettingsActivity.isPrintLatinDefault, true, false, true);
	}

	@Override
	public void previewA4(View v)
	{
		super.previewA4(v);
		printBill(v, SettingsActivity.isPrintLatinDefault, true, true, true);
	}

	@Override
	public void previewWithout(View v)
	{
		super.previewWithout(v);
		// withSave is false, so this takes the print-only path: the bill as shown is printed
		// without saving.
		printBill(v, SettingsActivity.isPrintLatinDefault, true, false, false);
	}

	@Override
	public void printingWithout(View v)
	{
		super.printingWithout(v);
		// Print-only path with the preview setting applied.
		printBill(v, SettingsActivity.isPrintLatinDefault, SettingsActivity.isPrintPreview, false, false);
	}

	@Override
	public void printingBill(View v)
	{
		super.printingBill(v);
		printBill(v, SettingsActivity.isPrintLatinDefault, SettingsActivity.isPrintPreview, false, true);
	}

	@Override
	public void printingLatin(View v)
	{
		super.printingLatin(v);
		printBill(v, !SettingsActivity.isPrintLatinDefault, SettingsActivity.isPrintPreview, false, true);
	}

	//----------------------------
	public void clickOpenStairs(View v)
	//----------------------------
	{
	    // Opens the cash drawer through the session, passing the current user.
	    AppContext.session.openDrawer(this, AppDatabase.userGuid);
	}

	@Override
	public final void onCustomerSelected(String guid)
	{
		// loadCustomer may replace the field with the GUID read from the row, and it also resets
		// the payment type.
		customerGuid = guid;
		loadCustomer(customerGuid);
	}

	public final class PointsClick implements View.OnClickListener
	{
		public void onClick (View arg0)
		{
			try
			{
				// The six amount handlers work the same way: they take the keypad amount (emptying
				// the keypad), put it into their field and recalculate the totals.
				double PayPoints = getDefaultAmount();

				firstPointsEdit.setPrice(PayPoints);

				onRefresh();
			}
			catch(Exception e)
			{
				ArbGlobal.addError("Acc281", e);
			}
		}
	}

	public final class BankClick implements View.OnClickListener
	{
		public void onClick(View arg0)
		{
			try
			{
				double PayBank = getDefaultAmount();

				firstBankEdit.setPrice(PayBank);
				onRefresh();
			}
			catch(Exception e)
			{
				ArbGlobal.addError("Acc281", e);
			}
		}
	}

	public final class CashClick implements View.OnClickListener
	{
		public void onClick(View arg0)
		{
			try
			{
				double PayCash = getDefaultAmount();

				firstCashEdit.setPrice(PayCash);
				onRefresh();
			}
			catch(Exception e)
			{
				ArbGlobal.addError("Acc281", e);
			}
		}
	}

	public final class DiscountClick implements View.OnClickListener
	{
		public void onClick(View arg0)
		{
			try
			{
				double disPrice = getDefaultAmount();

				discountEdit.setPrice(disPrice);
				onRefresh();
			}
			catch(Exception e)
			{
				ArbGlobal.addError("Acc281", e);
			}
		}
	}

	public final class TaxClick implements View.OnClickListener
	{
		public void onClick(View arg0)
		{
			try
			{
				double taxPrice = getDefaultAmount();

				taxEdit.setPrice(taxPrice);
				onRefresh();
			}
			catch(Exception e)
			{
				ArbGlobal.addError("Acc281", e);
			}
		}
	}

	public final class ExtraClick implements View.OnClickListener
	{
		public void onClick(View arg0)
		{
			try
			{
				double extraPrice = getDefaultAmount();

				extraEdit.setPrice(extraPrice);
				onRefresh();
			}
			catch(Exception e)
			{
				ArbGlobal.addError("Acc281", e);
			}
		}
	}

	//------------------------------------------------------------------------
	public final boolean saveBillData(boolean printing,
	                                  boolean previewBefore,
	                                  boolean showMsg) throws Exception
	//------------------------------------------------------------------------
	{
		// The bill is stamped with the current date. time and modifiedDate both come from
		// getDateTimeNow.
		String date = AppDatabase.getDateNow();
		String time = AppDatabase.getDateTimeNow();
		String modifiedDate = AppDatabase.getDateTimeNow();
		String customerGuid = this.customerGuid;
		String guid = "00000000-0000-0000-0000-000000000000";
		String refBillNumberGuid = "00000000-0000-0000-0000-000000000000";
		String tableId = "";
		int printer = 0;
		String refNumber = selectedNameView.getStr();
		// The totals are built from the editors before the row is written. Printer is stored as 0,
		// tableId as empty, and the state from saveMode.
		BillTotals bt = buildBillTotals();
		int paymentType = this.paymentType;
		int stateBill = saveMode;

		// showMsg selects between insertBill, which also gets the print and preview flags, and
		// updateBill, which does not.
		if(showMsg)
		{
			// Both paths return true; errors reach the caller as exceptions.
			insertBill(printing, previewBefore, date, time, modifiedDate, customerGuid,
			          guid, refBillNumberGuid, printer, paymentType,
			          tableId, stateBill, refNumber, bt);
			return true;
		}

		updateBill(date, time, modifiedDate, customerGuid,
		               guid, refBillNumberGuid, printer, paymentType,
		               tableId, stateBill, refNumber, bt);
        return true;
	}

    @Override
    public final boolean saveBillShowing(boolean currency, boolean preview) throws Exception
    {
        // The showing variant writes through insertBill, and saveBillQuietly writes through
        // updateBill.
        super.saveBillShowing(currency, preview);
        saveBillData(currency, preview, true);
        return true;
    }

    @Override
    public final boolean saveBillQuietly(boolean currency, boolean preview) throws Exception
    {
        super.saveBillQuietly(currency, preview);
        saveBillData(currency, preview, false);
        return true;
    }

    //---------------------------------------------------
	@Override
	public final double getDefaultQty()
	//--------------------------------------------------
	{
		// Reads the keypad without clearing it; onItemAdded clears it after the line is added.
		return amountEdit.getDouble();
	}

	/**
	 * loadBillFromGuid calls this with the stored numbers, and resetForNewBill with newly fetched
	 * ones.
	 */
	public final void showBillNumber(int number, int dayNumber)
	{
		try
		{
			if (DbOptions.isSyncSubscribed)
			{
				// Shows the bill number or the daily number depending on DbOptions.isSyncSubscribed;
				// simple mode shows only the digits.
				if (simpleMode)
					billNumberView.setText(Integer.toString(number));
				else
					billNumberView.setText(getLang(R.string.bill) + ": " + Integer.toString(number));
			}
			else
			{
				if (simpleMode)
					billNumberView.setText(Integer.toString(dayNumber));
				else
					billNumberView.setText(getLang(R.string.no_daily) + ": " + Integer.toString(dayNumber));
			}
		}
		catch (Exception e)
		{
			ArbGlobal.addError("Acc291", e);
		}
	}

	//-----------------------------------------------
	@Override
	public final double getDefaultAmount()
	//-----------------------------------------------
	{
		try
		{
			String value = amountEdit.getStr();
			// The keypad is cleared before conversion, so it is empty even if parsing fails;
			// failures return 0. For example, "12.5" returns 12.5 and leaves the keypad empty.
			amountEdit.setText("");
			return ArbConvert.StrToDouble(value);
		}
		catch(Exception e)
		{
			ArbGlobal.addError("Acc280", e);
		}
		return 0;
	}

	@Override
	public final String getDefaultCode() {
		try {
			// Returns the keypad text trimmed, without clearing it.
			String value = amountEdit.getStr();
			return value.trim();
		}
		catch(Exception e)
		{
			ArbGlobal.addError("Acc280", e);
		}
		return "";
	}

	@Override
	public final int getDiscountMode() {
		return saveMode;
	}

	@Override
	public final int getPaymentMethod() {
		return paymentType;
	}

	@Override
	public final String getReferenceNumber() {
		// The same reference text that saveBillData stores as refNumber.
		return selectedNameView.getStr();
	}

	@Override
	public final void onItemAdded() {
		amountEdit.setText("");
	}

	public final void loadCustomer(String customerGuid)
	{
        AccountSettings sett = patternSettings;

		try
		{
			// The query by GUID runs on the main database, not on the bill database.
			String sql =
					" select GUID, Code, " + AppDatabase.getNameField() + " as Name, AccountGUID" +
					" from Customers as cust " +
					" where GUID = '" + customerGuid + "' ";

			ArbDbCursor c = null;
			String accountGuid = "00000000-0000-0000-0000-000000000000";

			try
			{
				// The cursor is closed in finally, whether or not the read throws.
				c = AppDatabase.getMainDb().rawQuery(sql);
				c.moveToFirst();
				if(!c.isAfterLast())
				{
					accountGuid = c.getGuid("AccountGUID");

					this.customerGuid = c.getGuid("GUID");

					String name = c.getStr("Name");
					// The tag keeps the plain name for the print header, while the text may have a
					// code prefix in read-only mode.
					customerView.setTag(name);
					if (simpleMode)
						customerView.setText(name);
					else if (DbOptions.isReadOnly)
						customerView.setText(c.getStr("Code") +
								"- " + name);
					else
						customerView.setText(name);

					// The GUID is upper-cased before being compared with defCustGuid. The default
					// customer gets payment type 0, and any other customer gets defPayCust.
					if (this.customerGuid.toUpperCase().equals(sett.defCustGuid))
						setPaymentType(0);
					else
						setPaymentType(sett.defPayCust);
				}
			}
			finally
			{
				if(c != null)
					c.close();
			}

			// Called whether or not a row was found, with the GUID passed in rather than the
			// field.
			showCustomerBalance(customerGuid, accountGuid);
		}
		catch(Exception e)
		{
			ArbGlobal.addError("Acc282", e);
		}
	}

	public final void setPaymentType(int type)
	{
		try
		{
			// In full mode the label reads "payment: <type name>"; simple mode shows only the type
			// name.
			paymentType = type;
			if (simpleMode)
				payTypeView.setText(getLang(PayTypes.nameIds[type]));
			else
				payTypeView.setText(getLang(R.string.payment)+": "+getLang(PayTypes.nameIds[type]));

		}
		catch(Exception e)
		{
			ArbGlobal.addError("Acc282", e);
		}
	}

	//--------------------------------------------------------------------------------------------------
	public final class PayOptionClick implements View.OnClickListener
	//--------------------------------------------------------------------------------------------------
	{
		public void onClick(View arg0)
		{
			// The button tag holds the payment index set in PayTypeClick. -1 (Cancel) keeps the
			// current type, and the dialog closes in every case.
			int paymentMethod = (Integer)arg0.getTag();
			if (paymentMethod != -1)
				setPaymentType(paymentMethod);

			payTypeDialog.dismiss();
		}
	}

	public final class PayTypeClick implements View.OnClickListener
	{
		public void onClick(View arg0)
		{
			AccountSettings sett = patternSettings;

			// When showPayType is off, tapping the payment label does nothing.
			if (sett.showPayType)
			{
				try
				{
					payTypeDialog = new LayoutDialog(PosSales.this,
												R.layout.pay_type,
												R.string.payment);
					Button btnCash = (Button) payTypeDialog.findViewById(R.id.butCash);
					btnCash.setTag(0);
					btnCash.setOnClickListener(new PayOptionClick());

					Button btnFutures = (Button) payTypeDialog.findViewById(R.id.butFutures);
					btnFutures.setTag(1);
					btnFutures.setOnClickListener(new PayOptionClick());

					Button btnBank = (Button) payTypeDialog.findViewById(R.id.butBank);
					btnBank.setTag(2);
					btnBank.setOnClickListener(new PayOptionClick());

					Button btnCredit = (Button) payTypeDialog.findViewById(R.id.butCreditCard);
					btnCredit.setTag(3);
					btnCredit.setOnClickListener(new PayOptionClick());

					// The credit card, gift card and PayPal options are each hidden when the
					// pattern has no matching account.
					if (!sett.hasCardAcc)
						payTypeDialog.findViewById(R.id.layoutCreditCard).setVisibility(View.GONE);

					Button btnGift = (Button) payTypeDialog.findViewById(R.id.butGiftCard);
					btnGift.setTag(4);
					btnGift.setOnClickListener(new PayOptionClick());

					if (!sett.hasGiftAcc)
						payTypeDialog.findViewById(R.id.layoutGiftCard).setVisibility(View.GONE);

					Button btnPaypal = (Button) payTypeDialog.findViewById(R.id.butPaypal);
					btnPaypal.setTag(5);
					btnPaypal.setOnClickListener(new PayOptionClick());

					if (!sett.hasPaypalAcc)
						payTypeDialog.findViewById(R.id.layoutPaypal).setVisibility(View.GONE);

					Button btnCancel = (Button) payTypeDialog.findViewById(R.id.butCancel);
					btnCancel.setTag(-1);
					btnCancel.setOnClickListener(new PayOptionClick());

					payTypeDialog.setCanceledOnTouchOutside(true);
					payTypeDialog.show();
				}
				catch(Exception e)
				{
					ArbGlobal.addError("Acc725", e);
				}
			}
		}
	}

	public void clickDetailedSearch(View view)
	{
		// Opens the detailed search with the pattern settings and the reference GUID of the last
		// bill loaded.
		new DetailedSearchDialog(PosSales.this, patternSettings, referenceGuid);
	}

}
