/*
 * Shows and edits point-of-sale settings. onCreate binds each checkbox, radio button, number
 * editor and picker from the layout, sets up the pickers, then hides or disables controls in
 * applyVisibility and fills them in loadSettings. loadSettings copies the current values into the
 * widgets, and onSettingsChanged copies the widgets back into the same values. Those values are
 * unqualified settings fields that this class does not declare, plus static DbOptions fields.
 * Binding must come first, because applyVisibility and loadSettings dereference the bound fields
 * and would throw on null.
 */
package acc.app.accapp;

import acc.app.acclib.AssemblePatternsEdit;
import acc.app.acclib.GroupsEdit;
import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.PosPatternsEdit;
import acc.app.acclib.ShowroomsEdit;
import acc.app.acclib.TimeEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import app.main.AppSettings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class SettingPOS extends SettingsActivity {
	/**
	 * Checkboxes bound in onCreate; each one is paired with one boolean setting, read in
	 * loadSettings and written in onSettingsChanged.
	 */
	public CheckBox showBillNumber, saveDatePrinting, showBalancesQuick, closeAfterDrawer;
    public CheckBox accumulationMaterial, accumulationMaterialInPrinter,changeTables;
    public CheckBox printOrdersDepartments,allowModifyAfterPrinting,printRemoteSystem,saveOrdersQuickly;
	public CheckBox showPrice, printBillPos, showHost, activeCallLog, saveCallLog, showCallLog;
	public CheckBox fieldCustomerPos,showMergeTable,showGiftPos,showCalculatorAfterMaterial,showButtonSavePos,allowModifyAfterClosed,useBarcodeCard;
	/**
	 * Each of these three radio buttons feeds its own boolean (isOffersTotalMaterials,
	 * isOffersMaterials, isOffersDiscountPos); no code here makes them exclusive.
	 */
	public RadioButton offersGrantTotal,offersGrantOne,offersDiscount;
	public CheckBox offersMoreMats,allowNegativeStocks,banningSaleZeroPrice;
	public CheckBox showQty, showOpenDrawer,offersShowUnity,showAddressCust,showButtonPaid,showImagePos,showImageCard;
	public CheckBox restartNumberDay,quickPriceTotal,notShowGroups,usePosRequestsOnly,showCalculatorAfterPrinting;
	public CheckBox showCalculatorBank,showPaymentPrint,showTypeBillPrint,changePriceTotalPos,useSpecialDesignDeliveryBill;
	public CheckBox printBillByGroupsPos,useUnityOneSales,showGroupsOneScreenPos,printLatinOrderDef,printPosLatinDefault;
	
	/**
	 * Numeric editors; all are read and written as ints except addQty, which goes through
	 * getDouble and setDouble2.
	 */
	public ArbDBEditText priceCount2,tableCount3,groupHeight2,detailsWidth2,updateTime2,addQty,maxDaily2;
	public ArbDBEditText materialCountPos,groupCountPos;
    /**
     * Picker widgets whose selection is stored as a GUID string in the matching ...Def or
     * openTableMaterials setting; mergeTimeEdit stores a time string instead.
     */
    public AssemblePatternsEdit assemblePos,disassemblyPos;
    public MaterialsEdit openTableMaterials12,openTableMaterials22;
    public TimeEdit mergeTimeEdit;
    public ShowroomsEdit showroomsDef2;
    public GroupsEdit groupsPosDef2;
    public PosPatternsEdit posPatternsDef3;
    
	/**
	 * Binds the layout, wires the title and menu-image listeners, and applies colors and language
	 * before looking up any setting widget. Any exception is logged under the code Acc330 and the
	 * screen is closed through errorSettingClose, so a missing view id never leaves a half-built
	 * screen open.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pos);
		try	{
			final ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
			imageMenu.setOnClickListener(new FinishClickListener());
			final TextView textTitle = (TextView) findViewById(R.id.textTitle);
			textTitle.setText(R.string.pos_setting);
			textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
			textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());

			// Runs before the settings widgets are bound, so it only works on the layout as
			// inflated.
			setLayoutColorAndLang();

            // Every widget used by applyVisibility, loadSettings or onSettingsChanged must be
            // bound here, or those methods throw NullPointerException.
            showHost = (CheckBox) findViewById(R.id.checkShowHost);
			activeCallLog = (CheckBox) findViewById(R.id.checkActiveCallLog);
			saveCallLog = (CheckBox) findViewById(R.id.checkSaveCallLog);
			showCallLog = (CheckBox) findViewById(R.id.checkShowCallLog);

			showBillNumber = (CheckBox) findViewById(R.id.checkShowBillNumber);
			showBalancesQuick = (CheckBox) findViewById(R.id.checkShowBalancesQuick);
			showPrice = (CheckBox) findViewById(R.id.checkShowPrice);
			showQty = (CheckBox) findViewById(R.id.checkShowQty);
			printBillPos = (CheckBox) findViewById(R.id.checkPrintBillPos);
			saveDatePrinting = (CheckBox) findViewById(R.id.checkSaveDatePrinting);
			accumulationMaterial = (CheckBox) findViewById(R.id.checkAccumulationMaterial);
			accumulationMaterialInPrinter = (CheckBox) findViewById(R.id.checkAccumulationMaterialInPrinter);
			
			printRemoteSystem = (CheckBox) findViewById(R.id.checkPrintRemoteSystem);
			printOrdersDepartments = (CheckBox) findViewById(R.id.checkPrintOrdersDepartments);
			allowModifyAfterPrinting = (CheckBox) findViewById(R.id.checkAllowModifyAfterPrinting);
            saveOrdersQuickly = (CheckBox) findViewById(R.id.checkSaveOrdersQuickly);
            changeTables = (CheckBox) findViewById(R.id.checkChangeTables);
			useBarcodeCard= (CheckBox) findViewById(R.id.checkUseBarcodeCard);
            fieldCustomerPos= (CheckBox) findViewById(R.id.checkFieldCustomerPos);
            
            showMergeTable= (CheckBox) findViewById(R.id.checkShowMergeTable);
            
			showGiftPos = (CheckBox) findViewById(R.id.checkShowGiftPos);
			showCalculatorAfterMaterial = (CheckBox) findViewById(R.id.checkShowCalculatorAfterMaterial);
			showButtonSavePos = (CheckBox) findViewById(R.id.checkShowButtonSavePos);
			allowModifyAfterClosed = (CheckBox) findViewById(R.id.checkAllowModifyAfterClosed);
			

			closeAfterDrawer = (CheckBox) findViewById(R.id.checkCloseAfterDrawer);
			showOpenDrawer = (CheckBox) findViewById(R.id.checkShowOpenDrawer);
			showButtonPaid = (CheckBox) findViewById(R.id.checkShowButtonPaid);
			
            allowNegativeStocks = (CheckBox) findViewById(R.id.checkAllowNegativeStocks);
            banningSaleZeroPrice = (CheckBox) findViewById(R.id.checkBanningSaleZeroPrice);
            
			offersDiscount = (RadioButton) findViewById(R.id.checkOffersDiscount);
			offersGrantOne = (RadioButton) findViewById(R.id.checkOffersGrantOne);
			offersGrantTotal = (RadioButton) findViewById(R.id.checkOffersGrantTotal);
			offersMoreMats = (CheckBox) findViewById(R.id.checkOffersMoreMats);
			offersShowUnity = (CheckBox) findViewById(R.id.checkOffersShowUnity);
            showAddressCust = (CheckBox) findViewById(R.id.checkShowAddressCust);
            showImagePos = (CheckBox) findViewById(R.id.checkShowImagePOS);
            showImageCard = (CheckBox) findViewById(R.id.checkShowImageCard);
            
            restartNumberDay = (CheckBox) findViewById(R.id.checkRestartNumberDay);
            quickPriceTotal = (CheckBox) findViewById(R.id.checkQuickPriceTotal);
            notShowGroups = (CheckBox) findViewById(R.id.checkNotShowGroups);
            usePosRequestsOnly = (CheckBox) findViewById(R.id.checkUsePosRequestsOnly);
            showCalculatorAfterPrinting = (CheckBox) findViewById(R.id.checkShowCalculatorAfterPrinting);

            showCalculatorBank = (CheckBox) findViewById(R.id.checkShowCalculatorBank);
            showPaymentPrint = (CheckBox) findViewById(R.id.checkShowPaymentPrint);
            showTypeBillPrint = (CheckBox) findViewById(R.id.checkShowTypeBillPrint);
			
            showGroupsOneScreenPos = (CheckBox) findViewById(R.id.checkShowGroupsOneScreenPos);
            
            printLatinOrderDef = (CheckBox) findViewById(R.id.checkPrintLatinOrderDef);
            printPosLatinDefault = (CheckBox) findViewById(R.id.checkPrintPosLatinDefault);
            

            changePriceTotalPos = (CheckBox) findViewById(R.id.checkChangePriceTotalPos);
            useSpecialDesignDeliveryBill = (CheckBox) findViewById(R.id.checkUseSpecialDesignDeliveryBill);
            printBillByGroupsPos = (CheckBox) findViewById(R.id.checkPrintBillByGroupsPos);
						
			groupCountPos = (ArbDBEditText) findViewById(R.id.editGroupCountPos);
			materialCountPos = (ArbDBEditText) findViewById(R.id.editMaterialCountPos);
			tableCount3 = (ArbDBEditText) findViewById(R.id.editTableCount);
			priceCount2 = (ArbDBEditText) findViewById(R.id.editPriceCount);
			groupHeight2 = (ArbDBEditText) findViewById(R.id.editGroupHeight);
			detailsWidth2 = (ArbDBEditText) findViewById(R.id.editDetailsWidth);
			
            updateTime2 = (ArbDBEditText) findViewById(R.id.editUpdateTime);
            addQty= (ArbDBEditText) findViewById(R.id.editAddQty);
            maxDaily2= (ArbDBEditText) findViewById(R.id.editMaxDaily);

            posPatternsDef3 = (PosPatternsEdit) findViewById(R.id.editPosPatternsDef);
            // Each picker must be initialized with this activity before loadSettings calls setGUID
            // or setTime on it.
            posPatternsDef3.initPatterns(this);
            
            assemblePos = (AssemblePatternsEdit) findViewById(R.id.editAssemblePos);
            // assemblePos and disassemblyPos share the AssemblePatternsEdit type and differ only
            // in the boolean passed here.
            assemblePos.initAssemble(this,false);

            disassemblyPos = (AssemblePatternsEdit) findViewById(R.id.editDisassemblyPos);
            disassemblyPos.initAssemble(this,true);

            openTableMaterials12 = (MaterialsEdit) findViewById(R.id.editOpenTableMaterials1);
            openTableMaterials12.initMaterials(this,false);

            openTableMaterials22 = (MaterialsEdit) findViewById(R.id.editOpenTableMaterials2);
            openTableMaterials22.initMaterials(this,false);

            mergeTimeEdit = (TimeEdit) findViewById(R.id.editMergeTime);
            mergeTimeEdit.initTime(this);

            // The merge-time editor stays enabled only for appType 1, 11 or 14. For 12 and 13,
            // applyVisibility leaves layoutMergeTime shown, so the editor is visible but disabled.
            if (AppSettings.appType != 1 && AppSettings.appType != 11
                    && AppSettings.appType != 14)
                mergeTimeEdit.setEnabled(false);

            showroomsDef2= (ShowroomsEdit) findViewById(R.id.editShowroomsDef);
            showroomsDef2.initShowrooms(this);

            groupsPosDef2= (GroupsEdit) findViewById(R.id.editGroupsPosDef);
            groupsPosDef2.initGroups(this,false);
            
            useUnityOneSales = (CheckBox) findViewById(R.id.checkUseUnityOneSales);
            

			// Visibility is applied before values are loaded. Hidden or disabled controls are
			// still filled, and onSettingsChanged still reads them back, so their stored values
			// survive unchanged.
			applyVisibility();
			
			loadSettings();
		} catch (Exception e) {
			ArbGlobal.addError("Acc330", e);
			errorSettingClose();
		}
	}

	/**
	 * Pulls the widget states back into the settings fields in the same pairing loadSettings uses.
	 * A change to one mapping must be mirrored in the other, or a value will drift each time the
	 * screen is opened. If any read throws, the error is logged and the rest are skipped. Fields
	 * assigned before the failure keep their new values and later ones keep the old ones.
	 */
	@Override
	public final void onSettingsChanged() {
		try	{
			// getInt results are stored as they are; only updateTime is range-checked below.
			groupCount = groupCountPos.getInt();;
			materialCount = materialCountPos.getInt();
			// The showBillNumber checkbox is paired with DbOptions.isSyncSubscribed, and
			// loadSettings reads the same field back into it.
			DbOptions.isSyncSubscribed = showBillNumber.isChecked();
			isShowBalancesQuick = showBalancesQuick.isChecked();
			isShowPrice = showPrice.isChecked();
			DbOptions.isShowQty = showQty.isChecked();
			DbOptions.isShowQty = showQty.isChecked();
			isPrintBill = printBillPos.isChecked();
			isSaveDatePrinting = saveDatePrinting.isChecked();
			isAccumulationMaterial = accumulationMaterial.isChecked();
			isAccumulationMaterialInPrinter = accumulationMaterialInPrinter.isChecked();
			
			isPrintRemoteSystem=  printRemoteSystem.isChecked();
			isPrintOrdersDepartments=  printOrdersDepartments.isChecked();
			isAllowModifyAfterPrinting = allowModifyAfterPrinting.isChecked();
			isSaveOrdersQuickly=  saveOrdersQuickly.isChecked();
			isChangeTables=  changeTables.isChecked();
			isUseBarcodeCard = useBarcodeCard.isChecked();
            isFieldCustomerPos = fieldCustomerPos.isChecked();
            
			isShowMergeTable = showMergeTable.isChecked();
			
			isShowGiftPos = showGiftPos.isChecked();
			
			isShowCalculatorAfterMaterial = showCalculatorAfterMaterial.isChecked();
			isShowButtonSavePos = showButtonSavePos.isChecked();
			isAllowModifyAfterClosed = allowModifyAfterClosed.isChecked();
			
			// The three offer radio buttons are read independently; a layout that groups them
			// leaves exactly one of the three flags true.
			isOffersMaterials = offersGrantOne.isChecked();
			isOffersDiscountPos = offersDiscount.isChecked();
			isCloseAfterDrawer = closeAfterDrawer.isChecked();
			isShowOpenDrawer = showOpenDrawer.isChecked();
			isShowButtonPaid = showButtonPaid.isChecked();
			isAllowNegativeStocks = allowNegativeStocks.isChecked();
			isBanningSaleZeroPrice = banningSaleZeroPrice.isChecked();
			
			isOffersTotalMaterials = offersGrantTotal.isChecked();
			isOffersMoreMats = offersMoreMats.isChecked();
			isOffersShowUnity = offersShowUnity.isChecked();
			isShowAddressCust = showAddressCust.isChecked();
			// showImagePos and showImageCard are paired with DbOptions.listStyle and
			// DbOptions.isDailyBackup, matching loadSettings.
			DbOptions.listStyle = showImagePos.isChecked();
			DbOptions.isDailyBackup = showImageCard.isChecked();
			
			isRestartNumberDay = restartNumberDay.isChecked();
			isQuickPriceTotal = quickPriceTotal.isChecked();
			isNotShowGroups = notShowGroups.isChecked();
			isUsePosRequestsOnly = usePosRequestsOnly.isChecked();
			isShowCalculatorAfterPrinting = showCalculatorAfterPrinting.isChecked();

			isShowCalculatorBank = showCalculatorBank.isChecked();
			isShowPaymentPrint = showPaymentPrint.isChecked();
			isShowTypeBillPrint = showTypeBillPrint.isChecked();

			isChangePriceTotalPos = changePriceTotalPos.isChecked();
			DbOptions.isUseSpecialDesignDeliveryBill = useSpecialDesignDeliveryBill.isChecked();
			// printBillByGroupsPos is paired with DbOptions.isDiscountOn here and in loadSettings.
			DbOptions.isDiscountOn = printBillByGroupsPos.isChecked();
			
			isUseUnityOneSales  = useUnityOneSales.isChecked();
			isShowGroupsOneScreen  = showGroupsOneScreenPos.isChecked();
			isPrintLatinOrderDef = printLatinOrderDef.isChecked();
			isPrintLatinDefault = printPosLatinDefault.isChecked();
			
			tableCount =  tableCount3.getInt();
			
			priceCount = priceCount2.getInt();
			groupHeight = groupHeight2.getInt();
			detailsWidth = detailsWidth2.getInt();
			
			updateTime = updateTime2.getInt();
			// Values below 1 fall back to 30. For example, an entry of 0 or -5 stores 30, and the
			// editor shows 30 the next time loadSettings runs.
			if (updateTime < 1)
				updateTime = 30;
			
			// Stored as a double, unlike the other numeric editors.
			numberAddQty = addQty.getDouble();
			
			maxDaily = maxDaily2.getInt();
			
			isShowHost = showHost.isChecked();
			isActiveCallLog = activeCallLog.isChecked();
			isSaveCallLog = saveCallLog.isChecked();
			isShowCallLog = showCallLog.isChecked();
			
            // Picker selections are saved as GUIDs; loadSettings restores them with setGUID.
            posPatternsDef= posPatternsDef3.getGUID();
            assemblePosDef = assemblePos.getGUID();
            disassemblyPosDef = disassemblyPos.getGUID();
			
            openTableMaterials1 = openTableMaterials12.getGUID();
            openTableMaterials2 = openTableMaterials22.getGUID();
            
            // The merge-time editor writes into DbOptions.backupTime, which loadSettings also uses
            // to fill it.
            DbOptions.backupTime = mergeTimeEdit.getTime();
            // An empty time from the editor is stored as "00:00", so later readers of backupTime
            // get a time string rather than an empty one.
            if (DbOptions.backupTime.equals(""))
                DbOptions.backupTime="00:00";
            
			showroomsDef = showroomsDef2.getGUID();
            groupsPosDef = groupsPosDef2.getGUID();
			
		} catch (Exception e) {
			ArbGlobal.addError("Acc330", e);
		}
	}

	/**
	 * Copies the settings fields into the widgets; it must run after onCreate has bound and
	 * initialized them all. It is the mirror of onSettingsChanged, with the same field-to-widget
	 * pairs.
	 */
	public final void loadSettings() {
		showBillNumber.setChecked(DbOptions.isSyncSubscribed);
		showBalancesQuick.setChecked(isShowBalancesQuick);
		showPrice.setChecked(isShowPrice);
		showQty.setChecked(DbOptions.isShowQty);
		printBillPos.setChecked(isPrintBill);
		saveDatePrinting.setChecked(isSaveDatePrinting);
		accumulationMaterial.setChecked(isAccumulationMaterial);
		accumulationMaterialInPrinter.setChecked(isAccumulationMaterialInPrinter);
		printRemoteSystem.setChecked(isPrintRemoteSystem);
		printOrdersDepartments.setChecked(isPrintOrdersDepartments);
		allowModifyAfterPrinting.setChecked(isAllowModifyAfterPrinting);
		saveOrdersQuickly.setChecked(isSaveOrdersQuickly);
		changeTables.setChecked(isChangeTables);
		showHost.setChecked(isShowHost);
		activeCallLog.setChecked(isActiveCallLog);
		saveCallLog.setChecked(isSaveCallLog);
		showCallLog.setChecked(isShowCallLog);
		useBarcodeCard.setChecked(isUseBarcodeCard);
        fieldCustomerPos.setChecked(isFieldCustomerPos);
        
		showMergeTable.setChecked(isShowMergeTable);
		showGiftPos.setChecked(isShowGiftPos);
		showCalculatorAfterMaterial.setChecked(isShowCalculatorAfterMaterial);
		showButtonSavePos.setChecked(isShowButtonSavePos);
		allowModifyAfterClosed.setChecked(isAllowModifyAfterClosed);

		// The three radio buttons are set separately from their three flags. If more than one flag
		// is true, the result depends on the layout grouping and on call order: a later
		// setChecked(true) in a group clears the earlier one.
		offersGrantOne.setChecked(isOffersMaterials);
		offersDiscount.setChecked(isOffersDiscountPos);
		closeAfterDrawer.setChecked(isCloseAfterDrawer);
		showOpenDrawer.setChecked(isShowOpenDrawer);
		showButtonPaid.setChecked(isShowButtonPaid);
        allowNegativeStocks.setChecked(isAllowNegativeStocks);
        banningSaleZeroPrice.setChecked(isBanningSaleZeroPrice);
		offersGrantTotal.setChecked(isOffersTotalMaterials);
		offersMoreMats.setChecked(isOffersMoreMats);
		offersShowUnity.setChecked(isOffersShowUnity);
        showAddressCust.setChecked(isShowAddressCust);
        showImagePos.setChecked(DbOptions.listStyle);
        showImageCard.setChecked(DbOptions.isDailyBackup);
        
        restartNumberDay.setChecked(isRestartNumberDay);
        quickPriceTotal.setChecked(isQuickPriceTotal);
        notShowGroups.setChecked(isNotShowGroups);
        usePosRequestsOnly.setChecked(isUsePosRequestsOnly);
        showCalculatorAfterPrinting.setChecked(isShowCalculatorAfterPrinting);
        
        showCalculatorBank.setChecked(isShowCalculatorBank);
        showPaymentPrint.setChecked(isShowPaymentPrint);
        showTypeBillPrint.setChecked(isShowTypeBillPrint);

        changePriceTotalPos.setChecked(isChangePriceTotalPos);
        useSpecialDesignDeliveryBill.setChecked(DbOptions.isUseSpecialDesignDeliveryBill);
        printBillByGroupsPos.setChecked(DbOptions.isDiscountOn);

        showGroupsOneScreenPos.setChecked(isShowGroupsOneScreen);
        
        printLatinOrderDef.setChecked(isPrintLatinOrderDef);
        printPosLatinDefault.setChecked(isPrintLatinDefault);
        
        
		// Integer settings are pushed into their editors as they are; only updateTime was clamped
		// when saved.
		groupCountPos.setInt(groupCount);
		materialCountPos.setInt(materialCount);
		tableCount3.setInt(tableCount);
		priceCount2.setInt(priceCount);
		groupHeight2.setInt(groupHeight);
		detailsWidth2.setInt(detailsWidth);
		
		useUnityOneSales.setChecked(isUseUnityOneSales);
		
		updateTime2.setInt(updateTime);
		// The one double-valued editor uses setDouble2, paired with getDouble in
		// onSettingsChanged.
		addQty.setDouble2(numberAddQty);
		maxDaily2.setInt(maxDaily);
		
        // Picker GUIDs and the backup time are restored last, after the pickers' init calls in
        // onCreate.
        posPatternsDef3.setGUID(posPatternsDef);
        assemblePos.setGUID(assemblePosDef);
        disassemblyPos.setGUID(disassemblyPosDef);
        openTableMaterials12.setGUID(openTableMaterials1);
        openTableMaterials22.setGUID(openTableMaterials2);
        mergeTimeEdit.setTime(DbOptions.backupTime);
        
        showroomsDef2.setGUID(showroomsDef);
        groupsPosDef2.setGUID(groupsPosDef);
	}

	/**
	 * Hides controls by AppSettings.appType and disables some for non-admins. The blocks run in
	 * order and can undo each other. For example, with appType 5 the first block sets
	 * showBalancesQuick VISIBLE, and the block for types 2, 5, 3, 8 and 6 then sets it GONE.
	 */
	public final void applyVisibility(){
		// Outside appType 1 and 12, the assemble section is removed and the quick-balances
		// checkbox is forced visible. Later blocks may still hide it.
		if ( (AppSettings.appType != 1 && AppSettings.appType != 12) )
        {
			findViewById(R.id.layoutAssemblePos).setVisibility(View.GONE);
            showBalancesQuick.setVisibility(View.VISIBLE);
        }

		// Only appType 7 takes the else branch, which hides table, drawer, call-log and ordering
		// controls.
		if (AppSettings.appType != 7)
		{
		}
		else
		{
            saveOrdersQuickly.setVisibility(View.GONE);
            changeTables.setVisibility(View.GONE);
			
            showMergeTable.setVisibility(View.GONE);
			showHost.setVisibility(View.GONE);
            showOpenDrawer.setVisibility(View.GONE);
			
			showCalculatorAfterMaterial.setVisibility(View.GONE);
            printRemoteSystem.setVisibility(View.GONE);
            
            closeAfterDrawer.setVisibility(View.GONE);
            
            printLatinOrderDef.setVisibility(View.GONE);
            
			findViewById(R.id.layoutTableCount).setVisibility(View.GONE);
            findViewById(R.id.layoutShowroomsDef).setVisibility(View.GONE);
            findViewById(R.id.layoutUpdateTime).setVisibility(View.GONE);
            findViewById(R.id.layoutOpenTableMaterials).setVisibility(View.GONE);
			findViewById(R.id.layoutCallLogMain).setVisibility(View.GONE);
		}
		// Only appType 14 takes the else branch. It hides the order options, pattern, showroom,
		// group, quantity, price and table sections; several of these are also hidden for 7.
		if (AppSettings.appType != 14)
		{
		}
		else
		{
            findViewById(R.id.layoutOrderOption00).setVisibility(View.GONE);
            findViewById(R.id.layoutOpenTableMaterials).setVisibility(View.GONE);
            findViewById(R.id.layoutUpdateTime).setVisibility(View.GONE);
			findViewById(R.id.layoutPosPatternsDef).setVisibility(View.GONE);
			findViewById(R.id.layoutShowroomsDef).setVisibility(View.GONE);
            findViewById(R.id.layoutGroupsPosDef).setVisibility(View.GONE);
            
            findViewById(R.id.layoutAddQty).setVisibility(View.GONE);
            findViewById(R.id.layoutPriceCount).setVisibility(View.GONE);
			findViewById(R.id.layoutTableCount).setVisibility(View.GONE);
		}
		// For types 2, 3, 5, 6 and 8, barcode-card, remote-print, balances, host, drawer and
		// call-log controls are hidden.
		if ((AppSettings.appType == 2) ||
		    (AppSettings.appType == 5)
		    ||	(AppSettings.appType == 3)
		    ||	(AppSettings.appType == 8) ||
			AppSettings.appType == 6)
		{
            useBarcodeCard.setVisibility(View.GONE);
            printRemoteSystem.setVisibility(View.GONE);
			showBalancesQuick.setVisibility(View.GONE);
            
			showHost.setVisibility(View.GONE);
			showOpenDrawer.setVisibility(View.GONE);
            closeAfterDrawer.setVisibility(View.GONE);
            
			findViewById(R.id.layoutCallLogMain).setVisibility(View.GONE);
           
		}
		// Types other than 1, 11, 12, 13 and 14 lose the daily maximum, day-number restart, quick
		// total price, single-unit sales and merge-time controls.
		if ((AppSettings.appType != 1)
		    &&	(AppSettings.appType != 12)
		    &&	(AppSettings.appType != 11)
		    &&	(AppSettings.appType != 14)
		    &&	(AppSettings.appType != 13)
				)
		{
			findViewById(R.id.layoutMaxDaily).setVisibility(View.GONE);
            restartNumberDay.setVisibility(View.GONE);
            quickPriceTotal.setVisibility(View.GONE);
            useUnityOneSales.setVisibility(View.GONE);
            
            findViewById(R.id.layoutMergeTime).setVisibility(View.GONE);
            
            // Inside this block, appType 6 is the only type that keeps the department-orders
            // checkbox.
            if (AppSettings.appType != 6)
            	printOrdersDepartments.setVisibility(View.GONE);
		}

        // Hides the same view bound to usePosRequestsOnly, by id, for every type except 1 and 11.
        if (AppSettings.appType != 1 && AppSettings.appType != 11)
            findViewById(R.id.checkUsePosRequestsOnly).setVisibility(View.GONE);
        
		// Non-admins can still see these controls but cannot change them. disassemblyPos is not in
		// this list and stays enabled.
		if (!AppSettings.isAdmin)
		{
			accumulationMaterialInPrinter.setEnabled(false);
            
			openTableMaterials12.setEnabled(false);
            openTableMaterials22.setEnabled(false);
            assemblePos.setEnabled(false);
		}
	}
	
}
