/*
 * Edits the options of the sub-program screens: screen saver timer, price and currency for the
 * display screen, menu group and material counts, order screen count, role system type and
 * maximum, and several order and search flags. onCreate binds the controls and fills their
 * spinners, then hides sections by AppSettings.appType, then calls loadSettings. onSettingsChanged
 * writes each control back to the field loadSettings read it from. Values live partly in static
 * DbOptions fields and partly in fields inherited from SettingsActivity, such as timerScreenSaver,
 * groupCountMenu and partDef, so both methods must keep the same pairing.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.CurrencySpinner;
import acc.app.acclib.PartsEdit;
import acc.app.acclib.PriceSpinner;
import acc.app.acclib.ScreenSpinner;
import acc.app.acclib.TypeBillSpinner;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Settings page for the sub-program options. Values come partly from DbOptions and partly from
 * fields inherited from SettingsActivity, such as timerScreenSaver and groupCountMenu.
 */
public class SettingSubprograms extends SettingsActivity{

	/**
	 * Each control is bound in onCreate and has a matching read in loadSettings and a matching
	 * write in onSettingsChanged.
	 */
	public CheckBox checkShowLatinScreen;
	public CheckBox checkScreenServiceMat;
	public PriceSpinner spinnerPriceScreen;
	public CurrencySpinner spinnerCurrencyScreen;
	public PartsEdit editPartOrder;
	public CheckBox checkShowPrivateBillOnlyDelivery;
	public ArbDBEditText editCustomerMes;
	public ArbDBEditText editTimerScreenSaver;
	public ScreenSpinner spinnerScreen;
	public CheckBox checkShowClosePos;
	public CheckBox checkShowPosScreen;
	public TypeBillSpinner spinnerTypeRoleSystem;
	public ArbDBEditText editMaximumRoleSystem;
	public ArbDBEditText editMaterialCountMenu;
	public ArbDBEditText editGroupCountMenu;
	public CheckBox checkShowGroupsOneScreenMenu;
	public ArbDBEditText editScreenCountOrder;
	public CheckBox checkQuestionCloseSearchWindow;
	public CheckBox checkSaveOrdersPassword;
	public CheckBox checkSaveOrdersAdministrator;
	
	// Hides the sections that do not apply to the current program type
	public final void updateLayoutVisibility(){
		// Each appType check is independent and matches one value only. A type with no block, such
		// as 1, keeps every section as the layout defines it. Type 3 is the only type that makes
		// checkShowPrivateBillOnlyDelivery visible.
		if(AppSettings.appType == 3){
			checkShowPrivateBillOnlyDelivery.setVisibility(
					View.VISIBLE);
		}

		// GONE also removes the section's space from the layout. If an id were absent,
		// findViewById would return null and the call would throw; the catch in onCreate logs that
		// and closes the page.
		if(AppSettings.appType == 7){
			findViewById(R.id.layoutFullOrder).setVisibility(View.GONE);
			findViewById(R.id.layoutDisplayScreen).setVisibility(View.GONE);
			findViewById(R.id.layoutRoleSystemMain).setVisibility(View.GONE);
			findViewById(R.id.layoutDeliveryMain).setVisibility(View.GONE);
		}
		
		// Type 2 hides the same four sections as types 5 and 7, plus the search window section.
		if(AppSettings.appType == 2){
			findViewById(R.id.layoutFullOrder).setVisibility(View.GONE);
			findViewById(R.id.layoutDisplayScreen).setVisibility(View.GONE);
			findViewById(R.id.layoutRoleSystemMain).setVisibility(View.GONE);
			findViewById(R.id.layoutDeliveryMain).setVisibility(View.GONE);
			findViewById(R.id.layoutSearchWindow).setVisibility(View.GONE);
		}
		
		// Type 3 keeps the delivery section, which types 2, 5 and 7 hide, but it hides the full
		// catalogue.
		if(AppSettings.appType == 3){
			findViewById(R.id.layoutFullOrder).setVisibility(View.GONE);
			findViewById(R.id.layoutDisplayScreen).setVisibility(View.GONE);
			findViewById(R.id.layoutRoleSystemMain).setVisibility(View.GONE);
			findViewById(R.id.layoutSearchWindow).setVisibility(View.GONE);
			findViewById(R.id.layoutFullCatalogue).setVisibility(View.GONE);
		}
		
		if(AppSettings.appType == 5){
			findViewById(R.id.layoutFullOrder).setVisibility(View.GONE);
			findViewById(R.id.layoutDisplayScreen).setVisibility(View.GONE);
			findViewById(R.id.layoutRoleSystemMain).setVisibility(View.GONE);
			findViewById(R.id.layoutDeliveryMain).setVisibility(View.GONE);
		}
		
		// Type 6 keeps the full order and role system sections visible.
		if(AppSettings.appType == 6){
			findViewById(R.id.layoutSearchWindow).setVisibility(View.GONE);
			findViewById(R.id.layoutFullCatalogue).setVisibility(View.GONE);
			findViewById(R.id.layoutDisplayScreen).setVisibility(View.GONE);
			findViewById(R.id.layoutDeliveryMain).setVisibility(View.GONE);
		}

		// Type 8 keeps the display screen and role system sections visible.
		if(AppSettings.appType == 8){
			findViewById(R.id.layoutFullCatalogue).setVisibility(View.GONE);
			findViewById(R.id.layoutFullOrder).setVisibility(View.GONE);
			findViewById(R.id.layoutSearchWindow).setVisibility(View.GONE);
			findViewById(R.id.layoutDeliveryMain).setVisibility(View.GONE);
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById below.
		setContentView(R.layout.setting_subprograms);

        try {
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new FinishClickListener());

            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(R.string.subprograms);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());

            setLayoutColorAndLang();

            spinnerScreen = (ScreenSpinner) findViewById(R.id.spinnerScreen);
            // Loading the screen list has its own catch, so a failure here is logged under its own
            // code and the rest of the page still builds.
            try {
                spinnerScreen.loadScreens(this, null, AppSettings.defaultScreenType);
            } catch (Exception e) {
                ArbGlobal.addError("Acc229", e);
            }

            checkScreenServiceMat = (CheckBox) findViewById(R.id.checkScreenServiceMat);

            checkShowLatinScreen = (CheckBox) findViewById(R.id.checkShowLatinScreen);

            editCustomerMes = (ArbDBEditText) findViewById(R.id.editCustomerMes);
            editTimerScreenSaver = (ArbDBEditText) findViewById(R.id.editTimerScreenSaver);

            spinnerPriceScreen = (PriceSpinner) findViewById(R.id.spinnerPriceScreen);
            // Spinners and the parts editor are filled here, before loadSettings selects the
            // stored values in them by index or GUID.
            spinnerPriceScreen.loadPrices(this, false);

            spinnerCurrencyScreen = (CurrencySpinner) findViewById(R.id.spinnerCurrencyScreen);
            spinnerCurrencyScreen.loadCurrencies(this, false, false);

            checkShowPrivateBillOnlyDelivery = (CheckBox) findViewById(R.id.checkShowPrivateBillOnlyDelivery);

            checkShowGroupsOneScreenMenu = (CheckBox) findViewById(R.id.checkShowGroupsOneScreenMenu);
            editGroupCountMenu = (ArbDBEditText) findViewById(R.id.editGroupCountMenu);
            editMaterialCountMenu = (ArbDBEditText) findViewById(R.id.editMaterialCountMenu);
            editScreenCountOrder = (ArbDBEditText) findViewById(R.id.editScreenCountOrder);

            checkQuestionCloseSearchWindow = (CheckBox) findViewById(R.id.checkQuestionCloseSearchWindow);
            editPartOrder = (PartsEdit) findViewById(R.id.editPartOrder);
            editPartOrder.initParts(this);

            checkShowPosScreen = (CheckBox) findViewById(R.id.checkShowPosScreen);
            editMaximumRoleSystem = (ArbDBEditText) findViewById(R.id.editMaximumRoleSystem);
            spinnerTypeRoleSystem = (TypeBillSpinner) findViewById(R.id.spinnerTypeRoleSystem);
            spinnerTypeRoleSystem.loadTypes(this, true);

            checkShowClosePos = (CheckBox) findViewById(R.id.checkShowClosePos);
            checkSaveOrdersAdministrator = (CheckBox) findViewById(R.id.checkSaveOrdersAdministrator);
            checkSaveOrdersPassword = (CheckBox) findViewById(R.id.checkSaveOrdersPassword);

            // Visibility is applied before loading, and loadSettings runs last because it
            // dereferences every control bound above.
            updateLayoutVisibility();
            loadSettings();

        }catch(Exception e){
            // A failure in binding, visibility or loading is logged, and the page is closed via
            // errorSettingClose.
            ArbGlobal.addError("Acc330", e);
            errorSettingClose();
        }

	}

	public final void loadSettings(){

		// spinnerScreen is selected from DbOptions.tableCount, and onSettingsChanged stores its
		// index back into that field.
		spinnerScreen.setSelection(DbOptions.tableCount);
		checkShowLatinScreen.setChecked(DbOptions.isHelpOn);
		// isScreenServiceMat is a static field of SettingsActivity; onSettingsChanged writes the
		// same field without the class qualifier.
		checkScreenServiceMat.setChecked(SettingsActivity.isScreenServiceMat);
		editCustomerMes.setText(DbOptions.registerNameA);
		// The integer fields here, including timerScreenSaver, groupCountMenu, materialCountMenu,
		// screenCountOrder and maximumRoleSystem2, are inherited from SettingsActivity, not
		// DbOptions.
		editTimerScreenSaver.setInt(timerScreenSaver);
		spinnerPriceScreen.setIndex(DbOptions.indexPriceScreen);
		spinnerCurrencyScreen.selectGUID(DbOptions.currencyScreen);
		// checkShowClosePos is made visible on every load whatever the appType, while
		// checkShowPrivateBillOnlyDelivery is made visible only for type 3.
		checkShowClosePos.setVisibility(View.VISIBLE);


		checkShowGroupsOneScreenMenu.setChecked(isShowGroupsOneScreenMenu);
		editGroupCountMenu.setInt(groupCountMenu);
		editMaterialCountMenu.setInt(materialCountMenu);
		editScreenCountOrder.setInt(screenCountOrder);
		spinnerTypeRoleSystem.setIndex(typeRoleSystem);
		checkShowPosScreen.setChecked(isShowPosScreen);
		editMaximumRoleSystem.setInt(maximumRoleSystem2);
		checkShowClosePos.setChecked(isShowClosePos);
		checkShowPrivateBillOnlyDelivery.setChecked(DbOptions.isShowPrivateBillOnlyDelivery);
		// The default part is stored as a GUID; it is set here and read back with getGUID.
		editPartOrder.setGUID(partDef);
		checkSaveOrdersAdministrator.setChecked(isSaveOrdersAdministrator);
		checkSaveOrdersPassword.setChecked(isSaveOrdersPassword);
		checkQuestionCloseSearchWindow.setChecked(DbOptions.isQuestionCloseSearchWindow);
	}

	@Override
	public final void onSettingsChanged() {
		// Errors are logged and not rethrown. Fields assigned before the failing step keep their
		// new values, and later ones keep their old values.
		try{
			DbOptions.isHelpOn = checkShowLatinScreen.isChecked();
			isScreenServiceMat = checkScreenServiceMat.isChecked();
			// The customer message text goes into DbOptions.registerNameA, the field loadSettings
			// reads it from.
			DbOptions.registerNameA = editCustomerMes.getStr();
			timerScreenSaver = editTimerScreenSaver.getInt();
			DbOptions.tableCount = spinnerScreen.getIndex();
			DbOptions.indexPriceScreen = spinnerPriceScreen.getIndex();
			DbOptions.currencyScreen = spinnerCurrencyScreen.getGUID();

			isShowGroupsOneScreenMenu = checkShowGroupsOneScreenMenu.isChecked();
			groupCountMenu = editGroupCountMenu.getInt();
			materialCountMenu = editMaterialCountMenu.getInt(); 
			screenCountOrder = editScreenCountOrder.getInt();

			DbOptions.isShowPrivateBillOnlyDelivery = checkShowPrivateBillOnlyDelivery.isChecked();

			// Role system values are saved even when appType hides their section, because hidden
			// controls still hold the values loadSettings put in them.
			maximumRoleSystem2 = editMaximumRoleSystem.getInt();
			typeRoleSystem = spinnerTypeRoleSystem.getIndex();
			isShowPosScreen = checkShowPosScreen.isChecked();
			isShowClosePos = checkShowClosePos.isChecked();

			partDef = editPartOrder.getGUID();
			isSaveOrdersAdministrator = checkSaveOrdersAdministrator.isChecked();
			isSaveOrdersPassword = checkSaveOrdersPassword.isChecked();
			DbOptions.isQuestionCloseSearchWindow = checkQuestionCloseSearchWindow.isChecked();
		}catch(Exception e){
			ArbGlobal.addError("Acc330", e);
		}
	}

}
