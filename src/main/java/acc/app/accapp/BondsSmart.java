/*
 * Runs a one-line bond voucher screen. onCreate loads the bond pattern named by the PatternsGUID
 * extra into the shared pattern object, and startSetting wires the widgets. Changes to the amount
 * and VAT fields flow through onPrintPrepared, which recomputes the VAT value and the totals
 * shown. insertRecord and updateRecord write the Bonds header with bound parameters, then
 * saveEntryItem builds one EntryItem for the counter account and hands it to EntryBondsAdapter2.
 * loadRecord reads the header joined to its entry lines and fills the widgets on the UI thread.
 * The recalcEnabled flag, shared by the VAT text watchers and onPrintPrepared, stops programmatic
 * writes to the VAT fields from triggering another recalculation.
 */
package acc.app.accapp;

import app.main.BillActivity;
import app.main.BondsLabelUpdater;
import app.main.EntryBondsAdapter2;
import app.HideOriginRunnable;
import app.main.AppSettings;
import app.main.PopupMenuHelper;
import app.ResetOriginRunnable;

import acc.app.acclib.AccountsEdit;
import acc.app.acclib.CalendarEdit;
import acc.app.acclib.CostEdit;
import acc.app.acclib.CurrencySpinner;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDBEditTotal;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.ArbDbEditButton;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.BondSnapshot;
import account.db.arbdatabase.BondsPatternParams;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.EntryItem;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.PreviewLabels;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.SecurityLevel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class BondsSmart extends BillActivity {
	
	//الحساب
	public AccountsEdit accountEdit;
	/**
	 * Counter account of the bond. Its hold fields supply the cost center in applyHoldCost. When
	 * faceFilterActive is set, its picker is limited to children of the pattern's default counter
	 * account.
	 */
	public AccountsEdit accountFaceEdit;
    public CalendarEdit dateEdit;
    /**
     * Register-number field, bound to editNumberRegester in startSetting and saved as
     * NumberRegester.
     */
    public ArbDbEditButton numberEdit;
	
	//شريط الويدجت
	public ArbDbButton originButton;
	
	//ادوات التسعير والضريبة
	public CurrencySpinner currencySpinner;
	/**
	 * Exchange-rate field for the selected currency. getExchangeRate and saveEntryItem read it and
	 * treat 0 as a rate of 1.
	 */
	public ArbDBEditTotal tieTotal;
    public ArbDBEditText amountEdit;
    public CostEdit costEdit;
    public ArbDBEditText vatValueEdit;
    public ArbDBEditText vatRateEdit;
    public ArbDBEditTotal debitTotal;
  	public ArbDBEditTotal creditTotal;
  	public ArbDBEditTotal vatTotal;
    
    //متغيرات مختصة بالصف
  	public String originGuid = "00000000-0000-0000-0000-000000000000";
  	/**
  	 * Set in onCreate before startSetting runs, when the default counter account has child
  	 * accounts. startSetting then filters the counter-account picker, and clearForm skips
  	 * prefilling that account.
  	 */
  	public boolean faceFilterActive = false;
  	/**
  	 * Guard shared by the VAT watchers and onPrintPrepared. While false, edits to the VAT fields
  	 * do not start another recalculation.
  	 */
  	public boolean recalcEnabled = false;
  	/**
  	 * Last non-default currency position chosen in the spinner, or -1 for the default currency. It
  	 * lets the spinner listener skip refetching the rate when the same position fires again.
  	 */
  	public int selectedCurrencyIndex = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Every pattern flag below is written through this local, which refers to the object that
        // pattern held before super.onCreate ran.
        BondsPatternParams lookupState = pattern;
        super.onCreate(savedInstanceState);

		this.setContentView(R.layout.bonds_smart);
    	
        try {
            
        	// Expects extras to be present. A missing bundle or pattern row ends up in the catch
        	// at the bottom, which logs the error and closes the screen.
        	Bundle extras = getIntent().getExtras();
            patternsGuid = extras.getString("PatternsGUID");
            
            // quoteLiteral doubles any single quote so the GUID stays one SQL literal; for example
            // a'b becomes a''b.
            String query = " select * from BondsPatterns where GUID = '" + quoteLiteral(patternsGuid) + "' ";
            ArbDbCursor cur = null;

            try {
                cur = AppDatabase.getDbRead().rawQuery(query);
                cur.moveToFirst();
                // An unknown pattern GUID closes the screen and returns before any widget is
                // wired.
                if (cur.isAfterLast()) {
                    this.errorSettingClose();
                    return;
                } else {
                    lookupState.arbName = cur.getStr(AppDatabase.getNameField());
                    lookupState.isFieldDebit = cur.getBool("IsFieldDebit");
                    lookupState.isCostCenter = cur.getBool("IsCostCenter");
                    lookupState.isCostAccBoth = cur.getBool("IsCostAccBoth");
                    lookupState.defAccGuid = cur.getGuid("DefAccGUID");
                    lookupState.defAccFaceGuid = cur.getGuid("DefAccFaceGUID");
                    lookupState.isShowNumberRegester = cur.getBool("IsShowNumberRegester");
                    lookupState.type = cur.getInt("Type");

                    lookupState.isFieldVatValue = cur.getBool("IsFieldVATValue");
                    lookupState.isFieldVatRate = cur.getBool("IsFieldVATRate");
                    lookupState.isCalVat = cur.getBool("IsCalVAT");
                    lookupState.defVatAccGuid = cur.getGuid("DefVatAccGUID");
                    
                    lookupState.isFieldCurrency = cur.getBool("IsFieldCurrency");
                    lookupState.isFieldTie = cur.getBool("IsFieldTie");
                    cur.getBool("IsFieldEquivalent");

                    lookupState.isEntryEachItem = cur.getBool("IsEntryEachItem");
                    lookupState.isMandatoryNumberRegester = cur.getBool("IsMandatoryNumberRegester");
               
                    lookupState.isDeleteFinal = cur.getBool("IsDeleteFinal");
                    lookupState.isNotChangeAccount = cur.getBool("IsNotChangeAccount");
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }

            // Final deletion of entries is only allowed with the business module on, so
            // deleteEntries keeps the linked entry otherwise.
            if (!DbOptions.isBusinessModuleEnabled()) lookupState.isDeleteFinal = false;

            // Only a non-zero default counter account is checked. Any child row in Accounts with
            // that ParentGuid turns on the picker filter.
            if (!lookupState.defAccFaceGuid.equals("00000000-0000-0000-0000-000000000000")) {
               String query_count = "Accounts";
            	int childCount = AppDatabase.getDbRead().getCount(query_count, "ParentGuid = '" + lookupState.defAccFaceGuid + "'");

            	if (childCount > 0) {
            		faceFilterActive = true;
            	}
            }
            
            //النص مع المستطيلات - رأس الصفحة
            titleText = lookupState.arbName;

            // The print button prints on click, and a long click opens PopupMenuHelper(1) with the
            // other print and preview choices.
            final ArbDbButton butOk = (ArbDbButton) findViewById(R.id.butPrint);
            butOk.setOnClickListener(new PrintClickListener());
            butOk.setOnLongClickListener(new PrintLongClickListener());
            butOk.setImage(R.drawable.but_print);

            final ArbDbButton butSave = (ArbDbButton) findViewById(R.id.butSave);
            butSave.setOnClickListener(new SaveClickListener());
            butSave.setImage(R.drawable.but_save);

            originButton = (ArbDbButton) findViewById(R.id.butOrigin);
            originButton.setOnClickListener(new OriginClickListener());
            originButton.setImage(R.drawable.but_bond);
            
            debitTotal = (ArbDBEditTotal) findViewById(R.id.editDebitTotal);
            creditTotal = (ArbDBEditTotal) findViewById(R.id.editCreditTotal);
            vatTotal = (ArbDBEditTotal) findViewById(R.id.editVatTotal);

            // Only one side is shown, because a bond has a single amount. The credit total is
            // labelled as the total and the debit layout is made invisible, which still keeps its
            // space.
            TextView textCreditTotal = (TextView) findViewById(R.id.textCreditTotal);
            textCreditTotal.setText(getLang(R.string.total));
            
            View layDebitTotal = findViewById(R.id.layoutDebitTotal);
            layDebitTotal.setVisibility(View.INVISIBLE);
            
            // Must run before the listener wiring and the read-only step below, since startSetting
            // assigns amountEdit, vatValueEdit and vatRateEdit. Without it those calls would hit
            // null fields.
            startSetting();
            
            // Copies the pattern flag into the base-class field that governs deletion.
            isDeleteFinal = lookupState.isDeleteFinal;	//فيما اذا كان الحذف بالجملة
            updateControls();

            //إظهار الأزرار حسب وضع الجهاز
            gravityLayoutView(R.id.layoutTitleMain);

            //تخفيات حسب الحاجة
            if (!DbOptions.isCustomerOn) {
                findViewById(R.id.textCurrency).setVisibility(View.GONE);
                findViewById(R.id.layoutCurrency).setVisibility(View.GONE);
            }
            
            // Cost widgets stay only when the waiter option is enabled and the pattern uses a cost
            // center.
            if(!DbOptions.isWaiterEnabled() || !lookupState.isCostCenter) {
                findViewById(R.id.textCost).setVisibility(View.GONE);
                findViewById(R.id.editCost).setVisibility(View.GONE);
            }

            if(!lookupState.isShowNumberRegester) {
                findViewById(R.id.textNumberRegester).setVisibility(View.GONE);
                findViewById(R.id.editNumberRegester).setVisibility(View.GONE);
            }

            if(!lookupState.isFieldVatValue) {
                findViewById(R.id.textVatValue).setVisibility(View.GONE);
                findViewById(R.id.editVatValue).setVisibility(View.GONE);
            }
            
            if(!lookupState.isFieldVatRate) {
                findViewById(R.id.textVatRate).setVisibility(View.GONE);
                findViewById(R.id.editVatRate).setVisibility(View.GONE);
            }
            
            // The VAT total row is hidden only when the pattern has neither VAT field and does not
            // calculate VAT.
            if(!lookupState.isFieldVatValue && !lookupState.isFieldVatRate && !lookupState.isCalVat) {
                findViewById(R.id.layoutVatTotal).setVisibility(View.GONE);
            }

            // Users at Block security level lose the save controls entirely.
            if(this.getSecurityLevel() == SecurityLevel.Block) {
                findViewById(R.id.layoutSave).setVisibility(View.GONE);
            }

            if(lookupState.isVatReadOnly) {
            	vatValueEdit.setReadOnly();
            	vatRateEdit.setReadOnly();
            }

            TextView textAccounts = (TextView) findViewById(R.id.textAccounts);

            // textAccounts is also the labelView given to accountEdit in startSetting, so this
            // caption follows the pattern's debit or credit side.
            if(lookupState.isFieldDebit) {
                textAccounts.setText(getLang(R.string.payment_account));
            } else {
                textAccounts.setText(getLang(R.string.receipt_account));
            }
            
            // An amount edit always recalculates, without checking recalcEnabled. If a rate is
            // present, onPrintPrepared rewrites the VAT value from it.
            this.amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    //تحديث القيم
                    onPrintPrepared();
                }
            });

            // A typed VAT value clears the rate, so onPrintPrepared keeps the typed value instead
            // of deriving one. The flag is lowered first so that clearing the rate does not fire
            // the rate watcher.
            this.vatValueEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (recalcEnabled) {
                        recalcEnabled = false;
                        vatRateEdit.setText("");
                        onPrintPrepared();
                        recalcEnabled = true;
                    }
                }
            });

            // A typed rate recomputes the VAT value. The flag is lowered here, and onPrintPrepared
            // also lowers it while it writes, so that write does not clear the rate.
            this.vatRateEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (recalcEnabled) {
                        recalcEnabled = false;
                        onPrintPrepared();
                        recalcEnabled = true;
                    }
                }
            });

            // Enabled only after all wiring, so text set during setup does not trigger
            // recalculation.
            recalcEnabled = true;
        } catch (Exception e) {
            ArbGlobal.addError("Acc163", e);
            this.errorSettingClose();
        }
    }
    
    @Override
    public final void clearForm() {
    	
        BondsPatternParams lookupState = pattern;

		// The base record state is reset before the fields are cleared.
		resetRecord(true);
    	
	    try {

           //انواع الحقول
			costEdit.clear();
			notesEdit.setText("");
			amountEdit.setText(""); 
			vatValueEdit.setText("");
			vatRateEdit.setText("");

            //الحساب الافتراضي
            if (!lookupState.defAccGuid.equals("00000000-0000-0000-0000-000000000000")) accountEdit.setGUID(lookupState.defAccGuid);
            else accountEdit.setGUID(SettingsActivity.accountBox);
            // With the filter active, the default counter account is a parent whose children fill
            // the picker, so it is not prefilled.
            if(!faceFilterActive) accountFaceEdit.setGUID(lookupState.defAccFaceGuid);
            
            currencySpinner.selectDefault();

            numberEdit.clear();
			
        	// Resets the balance display to the all-zero account.
        	changeBalanceDefault("00000000-0000-0000-0000-000000000000");
            
            // Reapplies the cost center forced by the current counter account, if any.
            this.applyHoldCost();

            // A new bond has no linked entry yet, so the origin row is hidden.
            findViewById(R.id.layoutOrigin).setVisibility(View.GONE);

            updateControls();
        } catch (Exception e) {
            ArbGlobal.addError("Acc166", e);
        }
    }

	@Override
    public final boolean insertRecord(boolean moreNew, boolean isPosted) throws Exception {
		
		// The base insert runs first.
		super.insertRecord(moreNew, isPosted);
		
		int billNo;
        final String lsGuid;
		String number_regester, notes;
		String billDate, billDateTime, billAccount;
		double billTotal;

        // Numbers are per pattern, because numberWhere filters by BondsPatternsGUID; a highest
        // Number of 41 gives 42.
        billNo = AppDatabase.getMaxNumber(tableName, numberWhere) + 1;

        billDate = dateEdit.getDate();
        billDateTime = dateEdit.getDateTime();
        // This GUID becomes the bond's key and the parent passed to saveEntryItem for the entry
        // details.
        lsGuid = ArbSQLGlobal.newGuid();
        notes = notesEdit.getStr();
        billAccount = accountEdit.getGUID();
        accountFaceEdit.getGUID();
        billTotal = this.amountEdit.getDouble();
        number_regester = numberEdit.getStr();

        String sql = " insert into " + tableName + " " ;
			sql = sql + " (Number, GUID, Date, DateTime, BondsPatternsGUID, Notes, AccountGUID, CurrencyGUID, CurrencyVal, NumberRegester, DeviceSave, SecurityID, IsOffline, ModifiedDate, UserGUID) ";
			sql = sql + " values " ;
			sql = sql + " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) " ;

            // The fifteen placeholders are bound in column order. The header row is written before
            // any entry lines.
            ArbDbStatement statInsert = AppDatabase.getDb().compileStatement(sql);
            statInsert.bindInt(1,billNo);
            statInsert.bindGuid(2, lsGuid);
            statInsert.bindDate(3, billDate);
            statInsert.bindDateTime(4, billDateTime);
            statInsert.bindGuid(5, patternsGuid);
            statInsert.bindStr(6, notes);
            statInsert.bindGuid(7, billAccount);

            // getCurrencyGuid falls back to a default GUID on error, and getExchangeRate turns 0
            // or an error into 1.
            statInsert.bindGuid(8, getCurrencyGuid());
            statInsert.bindDouble(9, this.getExchangeRate());

            statInsert.bindStr(10, number_regester);

            statInsert.bindInt(11,AppDatabase.getDeviceId());
            statInsert.bindInt(12,securityId);

            statInsert.bindBool(13,AppDatabase.isOffline);
            statInsert.bindDateTime(14, AppDatabase.getDateTimeNow());
            statInsert.bindGuid(15, AppDatabase.userGuid);

            statInsert.executeInsert();

			// saveEntryItem rethrows failures as RuntimeException, so a failed detail save stops
			// insertRecord before the success message.
			saveEntryItem(lsGuid);

            AppDatabase.showMessage(R.string.meg_added_successfully);
	    	 		            
            // The form only moves onto the new record when it is not staying in new mode, or when
            // the save is posted.
            if(!moreNew || isPosted) {
            	recordGuid = lsGuid;
            	recordNumber = billNo;
            }

            // Logs the insert with change type 0 and the amount; updateRecord uses 1.
            logChange(billNo, lsGuid, 0, billTotal, 0);

        // Image saving touches views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {// وظيفة لاستخدامها بعد اكتمال تنفيذ الخيط
            @Override
            public void run() {
                if (showImage) {
                    saveBillImage(lsGuid);
                }
            }
        });

        updateControls();
		
		return true;
		
	}

    @Override
    public final void deleteEntries() throws Exception {
        // Only when the pattern deletes finally: the bond's EntryGUID is looked up, its
        // EntryBondsItems lines are removed, and then the EntryBonds header, all before the base
        // deletion runs.
        if (pattern.isDeleteFinal) {
            String guid = recordGuid;

            String entryGuid = AppDatabase.getDb().getValueGuid("Bonds", "EntryGUID", "GUID = '" + guid + "'");

            String sql = "delete from EntryBondsItems where ParentGUID = '" + entryGuid + "'";
            AppDatabase.getDb().execSQL(sql);

            sql =  "delete from EntryBonds where GUID = '" + entryGuid + "'";
            AppDatabase.getDb().execSQL(sql);
        }

        super.deleteEntries();
    }
	
    @Override
    public final String getReportName(boolean isLatin) {
		// The report name is built from the language index value, the fixed name BondSmart and the
		// report folder.
		return ReportHelper.buildName(DbOptions.getIndexValue(isLatin), "BondSmart", AppDatabase.getReportFolder());
	}
    
	@Override
    public final void startSetting() {
        BondsPatternParams lookupState = pattern;

	    try {

	        // These names tell the base class which columns hold the number and date and which
	        // column sorts the list.
	        numberField = "Number";
            dateField = "Date";
            sortField = "Date";

            // numberWhere limits numbering to this pattern, and listWhere adds the exclusion of
            // recycle-bin rows for browsing.
            numberWhere = " (BondsPatternsGUID = '" + quoteLiteral(patternsGuid) + "') ";
            listWhere = " (BondsPatternsGUID = '" + quoteLiteral(patternsGuid) + "') and (IsRecycleBin = 0) ";

            tableName = "Bonds";

	        initPattern(patternsGuid, true, false);

            isPrinting = false;
            isChanged = false;
            hasDetails = true;

            isNewMode = true;
            isEditing = false;

            // The image section is shown only when the additional-bond setting is on, and
            // showImage also controls saveBillImage after a save.
            showImage = SettingsActivity.isShowAdditionalBond;
            if(showImage) {
                findViewById(R.id.include_bill_image).setVisibility(View.VISIBLE);
            }
	        
	        //التاريخ
	        dateEdit =  (CalendarEdit) findViewById(R.id.editDate);
            dateEdit.init(this);

            // The date stays editable only if the pattern allows date changes and the user has the
            // allow_changes_date permission.
            if(!lookupState.isChangeDate || !AppSettings.canView("allow_changes_date")) {
                dateEdit.setEnabled(false);
            }

            numberEdit = (ArbDbEditButton)findViewById(R.id.editNumberRegester);
	        
	        //الحساب
			accountEdit = (AccountsEdit) findViewById(R.id.editAccounts);
			accountEdit.labelView = (TextView) findViewById(R.id.textAccounts);
			accountEdit.init(this);

            // إذا كان الحساب المقابل هو عامل
            if (lookupState.type == 3) {
                TextView textAccBund = (TextView) findViewById(R.id.textAccuntBund);
                textAccBund.setText(AppDatabase.getLang(R.string.employee));
            }

	        //الحساب المقابل
			accountFaceEdit = (AccountsEdit) findViewById(R.id.editAccFace);
			accountFaceEdit.labelView = (TextView) findViewById(R.id.textAccuntBund);
            // applyHoldCost later reads these two account columns through getHold1 and getHold2.
            accountFaceEdit.hold1Field = "IsForceCostCenter";
            accountFaceEdit.hold2Field = "CostGUID";
			accountFaceEdit.init(this);
			
            // Appends the parent restriction to any existing filter. An empty filter becomes
            // (ParentGUID = 'g'), and an existing filter X becomes X and (ParentGUID = 'g').
            if(faceFilterActive && lookupState.defAccFaceGuid.equals("00000000-0000-0000-0000-000000000000") == false) {
                if(!accountFaceEdit.filter.equals("")) {
                	accountFaceEdit.filter += " and ";
                }

                accountFaceEdit.filter += "(ParentGUID = '" + lookupState.defAccFaceGuid + "')";
            }

            // Pattern lock on the main account.
            if(lookupState.isNotChangeAccount) {
            	accountEdit.setEnabled(false);
            }
        	
            //انواع الحقول
			amountEdit = (ArbDBEditText) findViewById(R.id.editAmount);
			vatValueEdit = (ArbDBEditText) findViewById(R.id.editVatValue);
			vatRateEdit = (ArbDBEditText) findViewById(R.id.editVatRate);
	        
	        //العملة
			currencySpinner = (CurrencySpinner) findViewById(R.id.spinnerCurrency);
			currencySpinner.init(this, false, false);
			
			costEdit = (CostEdit) findViewById(R.id.editCost);
			costEdit.labelView = (TextView) findViewById(R.id.textCost);
			costEdit.init(this);

			tieTotal = (ArbDBEditTotal) findViewById(R.id.editTie);
			
			// Starts on the default currency with a rate of 1. A failure here is logged as Acc1036
			// and does not stop the rest of the setup.
			try {
				currencySpinner.selectDefault();
        		selectedCurrencyIndex = currencySpinner.getIndex();

        		tieTotal.setPrice(1.0);
             } catch (Exception e1) {
             	ArbGlobal.addError("Acc1036", e1);
             }
			
			// Choosing the default currency locks the rate at 1 and resets the remembered index to
			// -1. Any other position enables the rate field and fetches that currency's rate for
			// the bond date, but only when the position differs from the remembered one, so a
			// repeat selection keeps the rate already shown.
			currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			     @Override
			     public void onItemSelected(AdapterView<?> parent, View view,
			             int position, long id) {
			     	try {
				    	if(currencySpinner.defaultIndex == position) {
			        		tieTotal.setEnabled(false);
				        	tieTotal.setText("1");
				        	selectedCurrencyIndex = -1;
			        	} else {
			        		tieTotal.setEnabled(true);

			        		if(selectedCurrencyIndex != position) {
				        		selectedCurrencyIndex = position;
					        	tieTotal.setText(AppSettings.formatRate(
                                        AppDatabase.getCurrencyRate(
                                                currencySpinner.getGUID(),
                                                dateEdit.getDate()
                                        ),
                                        false));
			        		}


			        	}
			     	} catch (Exception ex) {
			     	    ArbGlobal.addError("Acc520", ex);
			     	}
			     }
	
			     @Override
			     public void onNothingSelected(AdapterView<?> parent) {
			     }
			});

            // On each counter-account change, the forced cost center and the balance are updated.
            // With VAT calculation on, the account's tax also seeds the rate field.
            accountFaceEdit.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public void onGuidChanged(BillRow dialog, String guid) {
                    applyHoldCost();
                    changeBalanceDefault(dialog.guid);

                    if(pattern.isCalVat) {
                        String billAccount = dialog.guid;

                        try {

                            // The left join with Coalesce still returns a row for an account
                            // without a tax, with a price and type of 0.
                            String sql =  " select Accounts.GUID, Accounts." + AppDatabase.getNameField() + " as Name " +
                                    "  , Coalesce(Taxes.GUID, '00000000-0000-0000-0000-000000000000') as TaxGUID " +
                                    " , Coalesce(Taxes." + AppDatabase.getNameField() + ", '') as TaxName " +
                                    " , Coalesce(Taxes.Price, 0) as TaxPrice " +
                                    " , Coalesce(Taxes.Type, 0) as TaxType " +
                                    " from Accounts " +
                                    " left join Taxes on Taxes.GUID = TaxGUID " +
                                    " where Accounts.GUID = '" + billAccount + "'";

                            ArbDbCursor d_cur = null;

                            try {
                                d_cur = AppDatabase.getDbRead().rawQuery(sql);

                                d_cur.moveToFirst();


                                if(!d_cur.isAfterLast()) {

                                    d_cur.getGuid("TaxGUID");
                                    d_cur.getStr("TaxName");
                                    double taxPrice = d_cur.getDouble("TaxPrice");
                                    int taxType = d_cur.getInt("TaxType");

                                    // A tax price of 0 leaves the rate untouched. Type 0 is stored
                                    // as a negative rate, so a price of 15 gives -15, and
                                    // onPrintPrepared decodes the sign back into the type.
                                    if(pattern.isCalVat && taxPrice != 0) {
                                        if(taxType == 0) {
                                            vatRateEdit.setPrice(taxPrice * -1);
                                        } else {
                                            vatRateEdit.setPrice(taxPrice);
                                        }
                                    }
                                }
                            } finally {
                                if (d_cur != null) {
                                    d_cur.close();
                                }
                            }
                        } catch (Exception e) {
                                ArbGlobal.addError("Acc157", e);
                        }
                    }

                }
            });


        } catch (Exception e) {
            ArbGlobal.addError("Acc165", e);
        }

        // The base setup runs even when the local setup failed and was logged as Acc165.
        super.startSetting();
    }

    /**
     * Button adapter that forwards clicks to clickSave.
     */
    public final class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            clickSave(arg0);
        }
    }

    /**
     * Button adapter that forwards clicks to clickPrint.
     */
    public final class PrintClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            clickPrint(arg0);
        }
    }

    /**
     * Opens the print menu on a long press and returns true, so no click follows.
     */
    public final class PrintLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View arg0) {
            new PopupMenuHelper(1).show(BondsSmart.this, arg0);
            return true;
        }
    }

    /**
     * Button adapter that forwards clicks to clickOrigin.
     */
    public final class OriginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            clickOrigin(arg0);
        }
    }

    @Override
    public final void onPrintPrepared() {
        // Lowered so the VAT value written below does not set off the watchers; the finally block
        // restores it even if an error occurs.
        this.recalcEnabled = false;

        try {

            double amount = this.amountEdit.getDouble();

            double vatRate = this.vatRateEdit.getDouble();
            // A rate of 0 leaves the VAT value as typed.
            if (vatRate != 0) {
                int vatType = 1;

                // The sign of the rate carries the tax type. A rate of -15 gives type 0 at 15, and
                // a rate of 15 gives type 1 at 15.
                if (vatRate < 0) {
                    vatType = 0;
                    vatRate = vatRate * -1;
                }

                // VAT is computed on the magnitude, so an amount of -200 is treated as 200.
                double absAmount = amount;
                if (absAmount < 0) {
                    absAmount = absAmount * -1;
                }

                double vatValue = 0;
                // A zero amount yields a VAT value of 0 without calling calcVat.
                if (absAmount != 0 && vatRate != 0) {
                    vatValue = AppDatabase.calcVat(vatType, absAmount, vatRate);
                }

                this.vatValueEdit.setPrice(vatValue);
            }

            // Read back from the field, so a typed value is used when no rate is set.
            double vatValue = this.vatValueEdit.getDouble();

            this.creditTotal.setPrice(amount);
            this.vatTotal.setPrice(vatValue);

            // The text colours depend on the pattern side. The debit total stays hidden from
            // onCreate onward.
            if (pattern.isFieldDebit) {
                this.creditTotal.setTextColor(Color.BLUE);
                this.debitTotal.setTextColor(-16347130);
            } else {
                this.creditTotal.setTextColor(Color.RED);
                this.debitTotal.setTextColor(Color.RED);
            }

        } catch (Exception e) {
            ArbGlobal.addError("Acc570", e);
        } finally {

            this.recalcEnabled = true;
        }
    }

    @Override
    public final void onInsertDone(final boolean inserted, final boolean reload) {
        // Runs on the UI thread. When showHints is on, a successful insert clears the form.
        // Otherwise a reload request reopens the saved record and refreshes the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (inserted && DbOptions.showHints) {
                        clearForm();
                        return;
                    }
                    if (reload && !DbOptions.showHints) {
                        loadRecord(recordGuid);
                        refreshList();
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc822", e);
                }
            }
        });
    }

    @Override
    public final void onUpdateDone(final boolean updated, boolean reload) {
        // A successful update clears the form only when enableSound is on, and reload is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (updated && DbOptions.enableSound) {
                        clearForm();
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc823", e);
                }
            }
        });
    }
	
	public void clickPrint(View v) {
		
		// Plain print: native language, price flag from the print-preview setting, not A4, treated
		// as a bill.
		printBond(v, false, SettingsActivity.isPrintPreview, false, true);
	}
	
	public void clickAddItems(View view) {
	}
	
	public void clickOrigin(View v) {
		   Intent intent;
		
			try {
                // Does nothing until loadRecord has found a linked entry.
                if(!originGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    intent = new Intent(this, EntryBonds.class);
                    intent.putExtra("GUID", originGuid);
                    this.startActivity(intent);
                }
			} catch(Exception e) {
			    ArbGlobal.addError("Acc529", e);
			}
	}
	
	public void clickSetting(View v) {
		startActivity(new Intent(BondsSmart.this, SettingsActivity.class));
	}
	
	@Override
	public final void loadRecord(String guid) throws Exception {
		// The base load runs first. The query below returns one row per entry line, with the
		// header columns repeated on each row.
		super.loadRecord(guid);
        BondsPatternParams lookupState = pattern;
			
		final BondSnapshot item = new BondSnapshot();

		String sql = "";
	    sql = sql + " select Bon.Number, Bon.Date, Bon.AccountGUID as AccBond, Bon.Notes, Bon.NumberRegester, Bon.CurrencyGUID, Bon.CurrencyVal, Bon.EntryGUID, ParentVatGUID, Bon.SecurityID, Bon.IsRecycleBin, Bon.ModifiedDate, Bon.UserGUID, ";
	    sql = sql + " EntryBondsItems.AccountGUID, EntryBondsItems.Debit, EntryBondsItems.Credit, EntryBondsItems.CostGUID, EntryBondsItems.ParentVatGUID ";
	    sql = sql
	    		+ " , Accounts.TaxGUID "
	    		+ " , Coalesce(Taxes.Price, 0) as TaxPrice "
	    		+ " , Coalesce(Taxes.Type, 0) as TaxType ";
	    
	    sql = sql + " from " + tableName + " as Bon ";	     
	     
	    sql = sql + " inner join EntryBondsItems on EntryBondsItems.ParentGUID = Bon.EntryGUID ";    
	    sql = sql + " inner join Accounts on Accounts.GUID = EntryBondsItems.AccountGUID ";

        sql = sql + " left join Taxes on Taxes.GUID = Accounts.TaxGUID ";
	    	    	
	    sql = sql + " where Bon.GUID = '" + guid + "'";
	    
	    // The distribution branch uses item.amount, taxGUID and taxType set by the original-line
	    // branch, so it relies on original lines being read before VAT lines.
	    sql = sql + " order by EntryBondsItems.ParentVatGUID";
		    
	    boolean isFirst = true;
        ArbDbCursor cur = null; // local cursor to avoid conflicts.

	    try {
            cur = AppDatabase.getDb().rawQuery(sql);
	 	    for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
	 	    	if(isFirst) {
	 	    		loadCommonFields(cur);	
	 	    	}
	 	    	
	 	    	//القيد الاصلي
                String parentVat_guid = cur.getGuid("ParentVatGUID");

        		// A row whose ParentVatGUID is all zeros is an original line. Any other row is a
        		// VAT line split from it.
        		if(parentVat_guid.equals("00000000-0000-0000-0000-000000000000")) {	

		    		if(isFirst) {
			 	    	item.date = cur.getDate("Date");
			 	    	item.accountGUID = cur.getGuid("AccBond");
			 	    	item.notes = cur.getStr("Notes");
			 	    	item.numberRegester = cur.getStr("NumberRegester");

			 	    	item.currencyGUID = cur.getGuid("CurrencyGUID");
                        selectedCurrencyIndex = currencySpinner.getIndex();

                        item.currencyVal = cur.getDouble("CurrencyVal");
			 		    item.isLoaded = true;
			 		    isFirst = false;
		    		}
		    		
		    		// For a debit pattern, the line with a positive Debit gives the counter
		    		// account, cost and tax. Dividing by CurrencyVal converts the amount back, so
		    		// a debit of 375 at a rate of 3.75 loads as 100.
		    		if(lookupState.isFieldDebit) {	 		    	
			    		if(
		    					cur.getDouble("Debit")
		    				    >
		    					0
				    	  ) {	
			        		item.amount = cur.getDouble("Debit") / item.currencyVal;
			         		item.accountFaceGUID = cur.getGuid("AccountGUID");
	
			         		item.costGUID = cur.getGuid("CostGUID");
			         		
			         		item.taxPrice = cur.getDouble("TaxPrice");
			         		item.taxGUID = cur.getGuid("TaxGUID");
			         		item.taxType = cur.getInt("TaxType");
			    		}
		    		}
		    		
		    		if(lookupState.isFieldDebit == false) {	 		    	
			    		if(
		    					cur.getDouble("Credit")
		    				    >
		    					0
				    	  ) {	
			    			item.amount = cur.getDouble("Credit") / item.currencyVal;
			    			item.accountFaceGUID = cur.getGuid("AccountGUID");
			    			item.costGUID = cur.getGuid("CostGUID");
			    			
			    			item.taxPrice = cur.getDouble("TaxPrice");
			    			item.taxGUID = cur.getGuid("TaxGUID");
			    			item.taxType = cur.getInt("TaxType");
		    			}
		    		}
	        	
	        	// توزيع القيد الاصلي
            		} else {
            		
            		// The original amount is placed on the pattern's side so it can be combined
            		// with the VAT line below.
            		double debitT, creditT;
            		if(lookupState.isFieldDebit) {	 
                		debitT = item.amount;
                		creditT = 0;
            		} else {
                		debitT = 0;
                		creditT = item.amount;
            		}
            		
	        		double debit = (cur.getDouble("Debit")) / item.currencyVal;
	           		double credit = (cur.getDouble("Credit")) / item.currencyVal;
	           		
	           		// For a type-0 tax, the VAT line is added back into the amount and the VAT
	           		// value is stored negative. An amount of 100 with a VAT debit of 15 becomes
	           		// 115 and -15. Other taxes keep the amount and take the VAT line as a positive
	           		// value.
	           		boolean isCustomizeVat = !item.taxGUID.equals("00000000-0000-0000-0000-000000000000")
                            && item.taxType == 0;

            		if(isCustomizeVat) {
            			if(debitT != 0 && debit != 0) item.amount = debitT + debit;
            			if(creditT != 0 && credit != 0) item.amount = creditT + credit;
            			
            			if(debit != 0) item.vatValue = debit * -1;
            			if(credit != 0) item.vatValue = credit * -1;
            		} else {
                		if(debit != 0) item.vatValue = debit;
                		if(credit != 0) item.vatValue = credit;
            		}
            		
            		// The rate is restored only when the stored VAT matches percentOf(total,
            		// signed tax price) once both are scaled by 100. Otherwise vatRate is 0, and
            		// onPrintPrepared then keeps the loaded VAT value instead of recomputing it.
            		if(lookupState.isCalVat) {
            			ArbGlobal.addMes("isCalVAT:True");
            			
            			double vat = item.vatValue;
            			double total = item.amount;
            			
            			ArbGlobal.addMes("taxPrice:" + item.taxPrice);
            			ArbGlobal.addMes("vat:" + vat);
            			ArbGlobal.addMes("total:" + total);
            			
            			if(item.taxPrice != 0 && vat != 0 && total != 0) {
	            			double taxPrice = item.taxPrice;
	                		
	                		if(item.taxType == 0) {
	                			taxPrice = taxPrice * -1;
	                		}
	                		
	                		//قانون ضريبة القيمة المضافة الضريبة 10 % اساس 1000 = 100 و الرقم المدخل 100 خطا
	                		
	                		double rateCurrentCent = AppDatabase.percentOf(total, taxPrice) * 100;
	                		double rateNewCent = vat * 100;
	                		double errorCent = rateCurrentCent - rateNewCent;
	                		
	                		double vatRate = 0;
	                		if(AppDatabase.isZero(errorCent)) {
	                			vatRate = taxPrice;	                			
	                		}
	                		item.vatRate = vatRate;
            			}
            		}
            		
            	} // end else
            	
 	    	} // end for
	    } finally {
	    	// Always close the cursor when you're done with it.
            if (cur != null) {
                cur.close();
            }
        }

        // Widgets are filled on the UI thread. The flag is lowered while the rate and value are
        // set, so the value watcher does not clear the rate, and then one recalculation follows.
        runOnUiThread(new Runnable() {// وظيفة لاستخدامها بعد اكتمال تنفيذ الخيط
            @Override
            public void run() {
                if (item.isLoaded) {

                    try {
                        dateEdit.setDate(item.date);
                        accountEdit.setGUID(item.accountGUID);
                        notesEdit.setText(item.notes);
                        numberEdit.setText(item.numberRegester);

                        //currencySpinner
                        currencySpinner.selectGuid(item.currencyGUID);
                        selectedCurrencyIndex = currencySpinner.getIndex();
                        tieTotal.setPrice(item.currencyVal);
                        changeBalanceDefault(item.accountGUID);

                        //Total
                        amountEdit.setPrice(item.amount);
                        accountFaceEdit.setGUID(item.accountFaceGUID);
                        costEdit.setGUID(item.costGUID);

                        recalcEnabled = false;

                        vatRateEdit.setPrice(item.vatRate);
                        vatValueEdit.setPrice(item.vatValue);

                        recalcEnabled = true;

                        onPrintPrepared();

                        updateControls();

                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc819", ex);
                    }
                }
            }
        });

        // An all-zero GUID resets the origin display. Otherwise the linked entry's number is
        // looked up; a match stores originGuid and updates the label, and no match hides the
        // origin row.
        if(guid.equals("00000000-0000-0000-0000-000000000000")) {
            final BondsSmart form = this;
            runOnUiThread(new ResetOriginRunnable(form));

        } else {
            String sqlRelation = "";
            sqlRelation = " select Bonds.EntryGUID, EntryBonds.Number from Bonds " ;
            sqlRelation = sqlRelation + " inner join EntryBonds on EntryBonds.Guid = Bonds.EntryGUID " ;
            sqlRelation = sqlRelation + " where Bonds.GUID = '" + guid + "' " ;

            ArbDbCursor relCursor = null; // local cursor to avoid conflicts.

            try {
                boolean hasEntry = false;
                try {
                    //رابط القيد
                    relCursor = AppDatabase.getDb().rawQuery(sqlRelation);
                    relCursor.moveToFirst();
                    if(!relCursor.isAfterLast()) {
                        hasEntry = true;
                        String entryGUID = relCursor.getGuid("EntryGUID");
                        originGuid = entryGUID;
                        String entryNumberStr = relCursor.getStr("Number");
                        runOnUiThread(new BondsLabelUpdater(this, entryNumberStr));
                    }
                } finally {
                    // Always close the cursor when you're done with it.
                    if (relCursor != null) {
                        relCursor.close();
                    }
                }

                if(!hasEntry) {
                    runOnUiThread(new HideOriginRunnable(this));
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc568", e);
            }
        }
    }

	@Override
	public final boolean updateRecord(boolean check , boolean post) throws Exception {
		
		// The base update runs first. Number is not among the columns set, so the bond keeps its
		// original number.
		super.updateRecord(check, post);
		
	    String billDate, billDateTime, billAccount, numberRegester, notes; 
			
		String sql = "";
	
    	billDate = dateEdit.getDate();
    	billDateTime = dateEdit.getDateTime();
    	notes = notesEdit.getStr();
    	billAccount = accountEdit.getGUID();
    	accountFaceEdit.getGUID();   	
    	numberRegester = numberEdit.getStr();
    	
    	double billTotal = this.amountEdit.getDouble();

		sql = " update " + tableName + " set " ;
		sql = sql + " Date = ?, DateTime = ?, BondsPatternsGUID = ?, Notes = ? , AccountGUID = ?, CurrencyGUID = ?, CurrencyVal = ?, NumberRegester = ?,"
				+ " DeviceSave = ?, SecurityID = ?, IsOffline = ?, ModifiedDate = ?, UserGUID = ? " ;
		sql = sql + " where GUID = ? " ;

        // Thirteen values are bound in column order, and the bond GUID fills the final WHERE
        // placeholder.
        ArbDbStatement statInsert = AppDatabase.getDb().compileStatement(sql);
        statInsert.bindDate(1, billDate);
        statInsert.bindDateTime(2, billDateTime);
        statInsert.bindGuid(3, patternsGuid);
        statInsert.bindStr(4, notes);
        statInsert.bindGuid(5, billAccount);

        statInsert.bindGuid(6, getCurrencyGuid());
        statInsert.bindDouble(7, this.getExchangeRate());

        statInsert.bindStr(8, numberRegester);

        statInsert.bindInt(9,AppDatabase.getDeviceId());
        statInsert.bindInt(10,securityId);

        statInsert.bindBool(11,AppDatabase.isOffline);
        statInsert.bindDateTime(12, AppDatabase.getDateTimeNow());
        statInsert.bindGuid(13, AppDatabase.userGuid);

        statInsert.bindGuid(14, recordGuid);

        statInsert.executeUpdate();
		
		// Rewrites the entry details under the existing bond GUID. A failure here throws out of
		// updateRecord.
		saveEntryItem(recordGuid);
		
        // Logs the update with change type 1.
        logChange(recordNumber, recordGuid, 1, billTotal, 0);

        runOnUiThread(new Runnable() {// وظيفة لاستخدامها بعد اكتمال تنفيذ الخيط
            @Override
            public void run() {
                if (showImage) {
                    saveBillImage(recordGuid);
                }
            }
        });
		
		showMes(R.string.meg_update_successfully);
		
		return true;		
	}
	
    @Override
    public final boolean validateInput() {
    	
	    String AccountGUID, itemGUID;
	    double total;
	
	    try {
	    
	    	AccountGUID = accountEdit.getGUID();
	    	itemGUID = accountFaceEdit.getGUID();
            total = this.amountEdit.getDouble();
	        
	    	// Both accounts must be set, the date must pass checkDate, and the two accounts must
	    	// differ ignoring case. The amount must be non-zero, though a negative amount passes,
	    	// before the base checks run.
	    	if(AccountGUID.equals("00000000-0000-0000-0000-000000000000")) {
	            AppDatabase.showMessage(R.string.meg_check_account);
	            return false;
	         }
			
	    	if(itemGUID.equals("00000000-0000-0000-0000-000000000000")) {
	            AppDatabase.showMessage(R.string.meg_check_account);
	            return false;
	         }
			
	    	if(!checkDate(dateEdit.getDateNoTime())) {
		    	return false;
	    	}
			
	    	if(itemGUID.toUpperCase().equals(AccountGUID.toUpperCase())) {
	            AppDatabase.showMessage(R.string.meg_check_account);
	            return false;
	         }
			

	        if(total == 0) {
	    		AppDatabase.showMessage(R.string.meg_check_amount);
	            return false;
	         }
	    
	        return super.validateInput();
	        
	    } catch (Exception e) {
	        // Any exception counts as invalid input.
	        ArbGlobal.addError("Acc568", e);
			return false;
	    }
	}

	public final void applyHoldCost() {
		try {
            BondsPatternParams lookupState = pattern;

            // The counter account's cost center is copied only when the pattern uses cost centers,
            // the account's IsForceCostCenter value is true, and its CostGUID is neither empty nor
            // all zeros. Otherwise the cost field is left as it is.
            if(lookupState.isCostCenter) {
                if(ArbConvert.StrToBool(accountFaceEdit.getHold1())) {
                    if(
                            !accountFaceEdit.getHold2().equals("00000000-0000-0000-0000-000000000000")
                                    && !accountFaceEdit.getHold2().equals("")
                    ) costEdit.setGUID(accountFaceEdit.getHold2());
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc165", e);
        }
	}

	public final void printBond(View v, final boolean isLatin, final boolean showPrice, final boolean isA4, boolean isBill) {
		
		// In cash-only mode the requested language is flipped.
		boolean realIsLatin = (DbOptions.isCashOnly) ? !isLatin : isLatin;

		// A bill print goes through saving when isPrintOnly() is false. Every other request prints
		// straight away on a worker thread, and the wait dialog is closed in finally.
		if(!(isBill && !isPrintOnly())) {
	
	        showDialogWait(v, R.string.print_please_wait, false);
	    	final View view = v;
	        final boolean isLatinFinal = realIsLatin;
            final boolean showVat = isA4;

	        new Thread() {
	            @Override
	            public void run() {
	            	try {	            		
	                    printReport(isLatinFinal, AppDatabase.userGuid, showPrice, showVat, buildEntryParams(BondsSmart.this));
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc1130", e);
                    } finally {
	                	closeDialogWait(view);
	             }
	            }
	        }.start();

		} else
		    {
		    // Validation runs on the calling thread before the worker starts. An invalid form
		    // prints nothing.
		    if(validateInput() ) {
		        try {
			
					 showDialogWait(v, R.string.print_please_wait, false);
		           		 
		           		 final View view = v;
		           		 final boolean isLatinFinal = realIsLatin;
                         final boolean showVat = isA4;
		           		 
		                 new Thread() {
		                     @Override
		                     public void run() {
		                         // The user can still cancel at confirmPrint, which closes the
		                         // wait dialog without saving.
		                         if (!confirmPrint(view)) {
		                             closeDialogWait(view);
		                             return;
		                         }

		                         String guid = recordGuid;
		                         boolean ok = false;
		                         boolean isSaved = false;
		                         try {
		                             AppDatabase.getDb().transactionBegin();

		                             // In edit mode the current record prints without saving.
		                             // Otherwise saveRecord(false, false) must succeed, and only a
		                             // fresh save runs afterSaveRecord.
		                             if (isEditMode()) {
		                                 guid = recordGuid;
		                                 ok = true;
		                             } else if (saveRecord(false, false)) {
		                                 guid = recordGuid;
		                                 ok = true;
		                                 isSaved = true;
		                             }

		                             if (ok && isSaved) afterSaveRecord(guid);

	                                 AppDatabase.getDb().transactionSuccess();
		                         } catch (Exception e1) {
		                        	 
		                        	 //الخطأ
			                         ArbGlobal.addError("Acc685", e1);
		                             // A failure rolls back the transaction and resets the
		                             // database connection, and ok stays false unless it was
		                             // already set.
		                             AppDatabase.getDb().transactionRollback();
                                     AppDatabase.resetDatabase(BondsSmart.this);
		                         } finally {
	
			                         //طباعة الفاتورة النهائية
		 	                         if (ok) {
				     	                // The report prints only when ok is set. Afterwards the
				     	                // form starts a new bond if showWelcome is on, or reopens
				     	                // the printed one.
				     	                printReport(isLatinFinal, AppDatabase.userGuid, showPrice, showVat, buildEntryParams(BondsSmart.this));
				     	                if(DbOptions.showWelcome) startNew();
				     	                else showRecord(guid);
		     	                     	updateControls();
		     	                        refreshList();	     	                        
			                        }
		 	                     
		                         closeDialogWait(view);
		                         
	                         }
		
	                     } // end run
	                 }.start();
		        } catch (Exception e) {
		            ArbGlobal.addError("Acc900", e);
		        }
		    }
		}
	}
	
	/**
	 * Report labels: the title is the pattern name and the hint is the counter account's name.
	 */
	public static PreviewLabels buildEntryParams(BondsSmart i) {
		
		PreviewLabels params = new PreviewLabels(0);
		
        params.title = i.pattern.arbName;   //لكي يظهر عنوان النموذج في عنوان الكشف
		params.hint = i.accountFaceEdit.getName();
		
		return params;
	}
	
	private static String quoteLiteral(String value) {
		// A null value stays null. Each single quote is doubled so the value fits inside a quoted
		// SQL literal.
		return value == null ? null : value.replace("'", "''");
	}

	public final String getCurrencyGuid() {
    	try {

        	// On a spinner error, the failure is logged as Acc463 and AppDatabase.Defaults.guid is
        	// returned instead.
        	return currencySpinner.getGUID();
        	
        } catch (Exception e) {			
            ArbGlobal.addError("Acc463", e);
            return AppDatabase.Defaults.guid;
        }	
	}
	
	public final double getExchangeRate() {
		
		double rate = 1;
				
		try {
			
			rate = (this.tieTotal.getDouble());
			// A blank or zero rate becomes 1, so amounts are never scaled by 0. An error also
			// returns 1.
			if(rate == 0) rate = 1;

        } catch (Exception e) {
        	ArbGlobal.addError("Acc463", e);
            return 1;
        }
		
		return rate;
	}
	
	public final void saveEntryItem(String parent_guid) {
		
		try {
            BondsPatternParams lookupState = pattern;

	    	String CurrencyGUID = currencySpinner.getGUID();
	    	String currencyShotCode = currencySpinner.getCode();
	    	String costGUID = costEdit.getGUID();
	        String costName = costEdit.getName();
			String notes = notesEdit.getStr();
			String date = dateEdit.getDate();
			String dateTime = dateEdit.getDateTime();
			double equivalent = 1;
			
			equivalent = tieTotal.getDouble();
			
			// The same zero-to-one rule as getExchangeRate is applied to the equivalent passed to
			// saveBondDetails.
			if(equivalent == 0) equivalent = 1;
	
            // The bond has one entry line, built in this one-element array and passed to the
            // adapter.
            EntryItem[] item_item = new EntryItem[1];

	        //used for set items
	        EntryBondsAdapter2 myItemsList = new EntryBondsAdapter2(
	                this, null, item_item, "00000000-0000-0000-0000-000000000000", recordGuid, dateEdit.getDate(), getCurrencyGuid(), this.getExchangeRate(), lookupState, useEntryBonds, false, postingMode);
	        
	        item_item[0] = new EntryItem();
	        item_item[0].number = 1;
	        item_item[0].guid = ArbSQLGlobal.newGuid();
	        item_item[0].accountGuid = accountFaceEdit.getGUID();
	        item_item[0].accountCode = accountFaceEdit.getCode();
	        item_item[0].accountName = accountFaceEdit.getName();
	        
        	// The amount goes on the pattern's side: debit for a debit pattern, credit otherwise.
        	if(lookupState.isFieldDebit) item_item[0].debit = amountEdit.getDouble();   //AmountEdit
        	else item_item[0].credit = amountEdit.getDouble();
        	
        	item_item[0].vatValue = vatValueEdit.getDouble();
        	item_item[0].vatRate = vatRateEdit.getDouble();
	        
	        item_item[0].currencyCode = currencyShotCode;
	        item_item[0].currencyGuid = CurrencyGUID;
	        item_item[0].currencyRate = equivalent;
	        
	        item_item[0].costName = costName;
	        item_item[0].costGuid = costGUID;

	        item_item[0].notes = notes;
	        
	        // The line is loaded with count 1, and saveBondDetails then writes it under
	        // parent_guid with the bond's date, currency and security ID.
	        myItemsList.loadItems(item_item, 1,
                    "00000000-0000-0000-0000-000000000000",
                    recordGuid,
                    getCurrencyGuid(), this.getExchangeRate(), false);
	
			myItemsList.saveBondDetails(
                    parent_guid,
					date,
					dateTime,
					CurrencyGUID,
					equivalent,
					securityId
					);				
	
        } catch (Exception e) {
            ArbGlobal.addError("Acc112", e);
            // Rethrown so insertRecord and updateRecord abort instead of reporting success.
            throw new RuntimeException(e);
		}
					
	}

    @Override
    public void previewA4(View view) {
        super.previewA4(view);
        // A4 preview in the native language with prices. isA4 becomes showVat in printBond, and
        // isBill true allows the save-then-print path.
        printBond(view, false, true, true, true);
    }

    @Override
    public void previewA4Latin(View view) {
        super.previewA4Latin(view);
        // Latin A4 preview with prices and VAT shown.
        printBond(view, true, true, true, true);
    }

    @Override
    public void previewBill(View view) {
        super.previewBill(view);
        // Native bill preview with prices, not A4, so VAT is not shown.
        printBond(view, false, true, false, true);
    }

    @Override
    public void previewLatin(View view) {
        super.previewLatin(view);
        // Latin bill preview with prices, not A4.
        printBond(view, true, true, false, true);
    }

    @Override
    public void previewWithout(View view) {
        super.previewWithout(view);
        // isBill is false, so this preview always prints directly and never saves the record.
        printBond(view, false, true, false, false);
    }

    @Override
    public void printingLatin(View view) {
        super.printingLatin(view);
        // Latin print, where the price flag follows the print-preview setting.
        printBond(view, true, SettingsActivity.isPrintPreview, false, true);
    }

    @Override
    public void printingWithout(View view) {
        super.printingWithout(view);
        // Direct native print with isBill false, so no save happens before printing.
        printBond(view, false, SettingsActivity.isPrintPreview, false, false);
    }

}
