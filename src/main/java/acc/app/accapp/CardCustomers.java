/*
 * Drives the customer and supplier card, an edit form over the Customers table whose parent class
 * runs the load, clear and save cycle by calling back into the overrides here. initLayout inflates
 * the layout and calls startSetting, which wires the views and then hands off to the parent. The
 * parent is expected to call initExtras, readExtraFields and bindExtraParams, which must list the
 * same nineteen columns in the same order. The three balance-type radios pick which default parent
 * account applies, and that choice becomes the TypeBalance passed to saveAccount when the linked
 * account is saved.
 */
package acc.app.accapp;

import app.main.AppContext;
import app.main.CustomerLocationListener;
import core.DeleteAccountThread;
import app.main.AppSettings;
import app.main.ParentAccountEdit;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ItemSearchActivity;
import account.db.arbdatabase.LocationHelper;
import account.db.arbdatabase.SyncHelper;

import acc.app.acclib.AddyEdit;
import acc.app.acclib.CostEdit;
import acc.app.acclib.PriceSpinner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;

import com.taldavik.menu.R;

import tasks.ActivationCheckThread;

public class CardCustomers extends ParentAccountEdit {
    public static final int zeroFlag;

    static {
        zeroFlag = 0;
    }

    /**
     * Text fields bound one-to-one to the Customers columns declared in initExtras; each is
     * cleared by refreshView, filled by readExtraFields and written by bindExtraParams.
     */
    public ArbDBEditText address, addressLine2, password, phone, mobile, latitude, longitude;
    public ArbDBEditText email, taxNumber, commercialRegistry;
    public AddyEdit primaryAddy,secondaryAddy;
    public RadioButton customerSupplierRadio, customerRadio, supplierRadio;
    public LinearLayout fingerprintLayout;
    /**
     * fingerprint has no edit view of its own, so the field itself is the value saved; it is empty
     * after refreshView or a clear. dateJoin is set to today by refreshView or read from the row,
     * and is bound as-is.
     */
    public String fingerprint = "", dateJoin;
    public CheckBox viewPosCheck, webCheck;
    public PriceSpinner priceSpinner;
    public CostEdit costEdit;

    //-----------------------------------------------
    public final class FingerprintClearListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Clearing only the field is enough: bindExtraParams reads this field, so the next
            // save stores an empty fingerprint.
            fingerprint = "";
            fingerprintLayout.setVisibility(View.GONE);
        }
    }
    //-----------------------------------------------
    public final class LocationClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if(zeroFlag == 777) {
                int i;
            }

            // Location capture happens asynchronously; the result is delivered to the
            // CustomerLocationListener set up in captureLocation.
            captureLocation();
        }
    }
    //-----------------------------------------------
    public final class WebClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // The coordinates are taken as typed, with no parsing. For example, latitude "24.7"
            // and longitude "46.6" give a query of loc:24.7,46.6.
            String url = "http://maps.google.com/maps?q="+"loc:"+ latitude.getStr() +","+ longitude.getStr();
            ArbInternet.openURL(CardCustomers.this, url);
        }
    }
    //-----------------------------------------------
    public void captureLocation() {
        try {
            //Capture Location
            LocationHelper locationHelper = new LocationHelper();
            // The listener must be assigned before requestLocation, so the helper has somewhere to
            // deliver the fix.
            locationHelper.onLocation = new CustomerLocationListener(this);
            locationHelper.requestLocation(this);
        } catch (Exception e) {
            ArbGlobal.addError("Acc985", e);
        }
    }
    //-----------------------------------------------
    public static void syncGuid(CardCustomers currentForm) {
        try {
            if (currentForm.parentEdit != null) {
                // Resets the parent-account picker to the default for the radio now checked, so
                // switching type replaces any earlier choice.
                currentForm.parentEdit.setGUID(currentForm.getDefaultGuid());

                //Check current user
                if (!AppSettings.currentUser.accountGuid.equals(
                        "00000000-0000-0000-0000-000000000000") && currentForm.parentEdit.isEmpty())
                    currentForm.parentEdit.setGUID(AppSettings.currentUser.accountGuid);
            }
        } catch (Exception ex) {
            // Runs on every checked-state change of any of the three radios, including the
            // unchecked side of a switch. That is harmless because the method reads the current
            // radio state each time.
            ArbGlobal.addError("Acc1069", ex);
        }
    }
    //-----------------------------------------------
    @Override
    public final void onDataChanged(boolean isAdd, boolean isSaveAndNew) {
        // For app type 15 only, each save also starts a background activation check for this
        // record's GUID and trimmed name, before the parent handles the change.
        if(AppSettings.appType == 15
                && AppContext.activationManager != null) {
            String userName = nameEdit.getStr().trim();
            new ActivationCheckThread(AppContext.activationManager, guid, userName).start();
        }

        super.onDataChanged(isAdd, isSaveAndNew);
    }
    //-----------------------------------------------
    @Override
    public final void initLayout() {
        // The layout must be set before startSetting, because startSetting looks up views by id.
        setContentView(R.layout.card_customers);
        startSetting();
    }
    //-----------------------------------------------
    @Override
    public final void initExtras() {
        // The order here must match the bind order in bindExtraParams. The type code also tracks
        // the bind call used there: 2 for strings, 3 for the int price index, 6 for booleans, 7
        // for GUIDs and 9 for the date.
        addField("Password", 2);
        addField("Phone", 2);
        addField("Mobile", 2);
        addField("Address", 2);
        addField("Address2", 2);
        addField("Latitude", 2);
        addField("Longitude", 2);
        addField("Fingerprint", 2);
        addField("Email", 2);
        addField("TaxNumber", 2);
        addField("CommercialRegistry", 2);
        addField("DefPrice", 3);
        addField("IsViewPos", 6);
        addField("IsWeb", 6);
        addField("CostGUID", 7);
        addField("AddyGUID", 7);
        addField("Addy2GUID", 7);
        addField("DateJoin", 9);
        // AccountGUID is last because its bound value comes from saveAccount, which runs after all
        // the other fields are bound.
        addField("AccountGUID", 7);
    }
    //-----------------------------------------------
    @Override
    public final void startSetting() {
        try {
            formTitle = AppDatabase.getLangText(R.string.card_customers_supplier);

            tableName = "Customers";
            linkedAccountEnabled = true;
            parentAccountEnabled = true;
            referencesEnabled = true;

            //Reference Info
            references = new ItemSearchActivity.SearchItem[4];
            // Four reference slots fill the array sized above: Pos, Bills by CustGUID, PosPatterns
            // by DefCustGUID, and OrdersWeb.
            setReference(0, "Pos");
            setReferenceField(1, "Bills", "CustGUID");
            setReferenceField(2, "PosPatterns", "DefCustGUID");
            setReference(3, "OrdersWeb");

            // Search falls back from Phone to Mobile, matching fillFromSearch, which puts numeric
            // input into both fields.
            searchField = "Phone";
            searchField2 = "Mobile";

            // Views are looked up only after loadForm, so every findViewById below depends on it
            // having run.
            loadForm("card_customers", true, false);

            customerSupplierRadio = (RadioButton) findViewById(R.id.radioCustomerSupplier);
            customerRadio = (RadioButton) findViewById(R.id.radioCustomer);
            supplierRadio = (RadioButton) findViewById(R.id.radioSupplier);

            password = (ArbDBEditText) findViewById(R.id.editPassword);
            phone = (ArbDBEditText) findViewById(R.id.editPhone);
            mobile = (ArbDBEditText) findViewById(R.id.editMobile);
            address = (ArbDBEditText) findViewById(R.id.editAddress);
            addressLine2 = (ArbDBEditText) findViewById(R.id.editAddress2);
            latitude = (ArbDBEditText) findViewById(R.id.editLatitude);
            longitude = (ArbDBEditText) findViewById(R.id.editLongitude);
            email = (ArbDBEditText) findViewById(R.id.editEmail);
            taxNumber = (ArbDBEditText) findViewById(R.id.editTaxNumber);
            commercialRegistry = (ArbDBEditText) findViewById(R.id.editCommercialRegistry);
            viewPosCheck = (CheckBox) findViewById(R.id.checkIsViewPos);
            webCheck = (CheckBox) findViewById(R.id.checkIsWeb);

            ((ImageView) findViewById(R.id.imageLocation2)).
                    setOnClickListener(new LocationClickListener());
            ((ImageView) findViewById(R.id.imageWeb)).
                    setOnClickListener(new WebClickListener());

            customerSupplierRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    syncGuid(CardCustomers.this);
                }
            });

            customerRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    syncGuid(CardCustomers.this);
                }
            });

            supplierRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    syncGuid(CardCustomers.this);
                }
            });

            // The web row is always hidden, yet webCheck is still reset to checked and saved, so
            // new records keep IsWeb true.
            findViewById(R.id.layoutIsWeb).setVisibility(View.GONE);

            if(DbOptions.isPosAllowed() == false) {
                findViewById(R.id.layoutIsViewPos).setVisibility(View.GONE);
            }

            priceSpinner = (PriceSpinner) findViewById(R.id.spinnerDefPrice);
            priceSpinner.setup(this, false);
            costEdit = (CostEdit) findViewById(R.id.editCost);
            costEdit.labelView = (TextView) findViewById(R.id.textCost);
            costEdit.attach(this);

            primaryAddy = (AddyEdit) findViewById(R.id.editAddy);

            // One setting controls both the address-picker labels and, further down, whether the
            // pickers are visible at all.
            if(SettingsActivity.isPrintBalanceCust)
                primaryAddy.labelView = (TextView) findViewById(R.id.textAddress);

            primaryAddy.attach(this);

            secondaryAddy = (AddyEdit) findViewById(R.id.editAddy2);

            if(SettingsActivity.isPrintBalanceCust)
                secondaryAddy.labelView = (TextView) findViewById(R.id.textAddress2);

            secondaryAddy.attach(this);

            ((Button) findViewById(R.id.buttontFingerprint)).
                    setOnClickListener(new FingerprintClearListener());
            fingerprintLayout = (LinearLayout) findViewById(R.id.layoutFingerprint);

            printEnabled = true;

            if(SettingsActivity.isPrintBalanceCust == false) {
                primaryAddy.setVisibility(View.GONE);
                secondaryAddy.setVisibility(View.GONE);
            }

            if(DbOptions.isWaiterEnabled())
                findViewById(R.id.layoutCost).setVisibility(View.VISIBLE);

            if(DbOptions.isPreviewBeforePrint == false)
                findViewById(R.id.layoutCode).setVisibility(View.GONE);

            // App types 7 and 11 also force the customer radio in refreshView. Here only type 11
            // preselects it at setup.
            if(AppSettings.appType == 11)
                customerRadio.setChecked(true);

            // Hides the parent-account row for types 7 and 11 when the current user's account GUID
            // differs from the all-zero GUID, so getDefaultGuid's user account is used unseen.
            if((AppSettings.appType == 7 ||
                    AppSettings.appType == 11)
                    && AppSettings.currentUser.accountGuid.equals("00000000-0000-0000-0000-000000000000") == false) {
                findViewById(R.id.layoutPartAcc).setVisibility(View.GONE);
            }

            if(AppSettings.appType == 15) {
                findViewById(R.id.layoutDelete).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any failure above skips the remaining view setup, but the parent's setup below still
            // runs.
            ArbGlobal.addError("Acc175", ex);
        }

        super.startSetting();

        // Set after the parent's setup. Names may repeat if the setting allows it or while a sync
        // is running.
        allowNameRepeat = SettingsActivity.isAllowCustNameRepeat || DbOptions.isSyncRunning;
    }
    //-----------------------------------------------
    @Override
    public final String getDefaultGuid() {
        // Customer uses the user's own account GUID unless it equals the all-zero GUID, otherwise
        // the stored customer default. Supplier uses its default, and anything else falls to the
        // customer/supplier default.
        if(customerRadio.isChecked()) {
            if(!AppSettings.currentUser.accountGuid.equals("00000000-0000-0000-0000-000000000000"))
                return AppSettings.currentUser.accountGuid;
            return DbOptions.parentCustomerDef;
        }

        if(supplierRadio.isChecked())
            return SettingsActivity.parentSupplierDef;

        return SettingsActivity.parentCustomerSupplierDef;
    }
    //-----------------------------------------------
    @Override
    public final void onAccountPicked(String accountGUID) {
        // The all-zero GUID is ignored, leaving every stored default unchanged.
        if(accountGUID.equals("00000000-0000-0000-0000-000000000000") == true)
            return;

        // Starts as the customer key, so the customer branch keeps it without reassigning.
        String setting = "parentCustomerDef";

        if(customerSupplierRadio.isChecked()) {
            SettingsActivity.parentCustomerSupplierDef = accountGUID;
            setting = "parentCustomerSupplierDef";
        }
        else if(customerRadio.isChecked())
            DbOptions.parentCustomerDef = accountGUID;
        else {
            SettingsActivity.parentSupplierDef = accountGUID;
            setting = "parentSupplierDef";
        }

        // Only the customer/supplier default is stored as a per-user option; the other two go
        // through setStr.
        if(customerSupplierRadio.isChecked())
            DbOptions.setUserOption(setting, accountGUID);
        else
            DbOptions.setStr(setting, accountGUID);
    }
    //-----------------------------------------------
    @Override
    public final String getCostCenterGuid() {
        return costEdit.getGUID();
    }
    //-----------------------------------------------
    @Override
    public final void refreshView(boolean isEditSaved) {
        // Resets the form to a blank new record. Every later step supplies the per-field defaults
        // that a new customer starts with.
        super.refreshView(true);

        try {
            // Types 7 and 11 always start new cards as plain customers.
            if(AppSettings.appType == 7 ||
                    AppSettings.appType == 11) {
                customerSupplierRadio.setChecked(false);
                customerRadio.setChecked(true);
                supplierRadio.setChecked(false);
            }
            password.setText("");
            phone.setText("");
            mobile.setText("");
            address.setText("");
            addressLine2.setText("");
            latitude.setText("");
            longitude.setText("");
            email.setText("");
            taxNumber.setText("");
            commercialRegistry.setText("");
            // The join date is stamped at clear time, not at save time.
            dateJoin = AppDatabase.getDateNow();

            //Current user's cost center
            String currentCostGuid = AppSettings.currentUser.costGuid;
            // A new card inherits the current user's cost center rather than starting empty.
            costEdit.setGUID(currentCostGuid);

            primaryAddy.clear();
            secondaryAddy.clear();
            fingerprint = "";
            // POS visibility and web both default to checked, and the price spinner returns to
            // index 0.
            viewPosCheck.setChecked(true);
            webCheck.setChecked(true);
            fingerprintLayout.setVisibility(View.GONE);
            priceSpinner.setSelection(0);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc176", ex);
        }
    }
    //-----------------------------------------------
    @Override
    public final void readExtraFields(ArbDbCursor cursor) {
        // The parent reads the shared columns first; the columns declared in initExtras are filled
        // here.
        super.readExtraFields(cursor);

        try {
            password.setText(cursor.getStr("Password"));
            phone.setText(cursor.getStr("Phone"));
            mobile.setText(cursor.getStr("Mobile"));
            address.setText(cursor.getStr("Address"));
            addressLine2.setText(cursor.getStr("Address2"));
            latitude.setText(cursor.getStr("Latitude"));
            longitude.setText(cursor.getStr("Longitude"));
            fingerprint = cursor.getStr("Fingerprint");
            email.setText(cursor.getStr("Email"));
            taxNumber.setText(cursor.getStr("TaxNumber"));
            commercialRegistry.setText(cursor.getStr("CommercialRegistry"));
            // DefPrice is stored as the spinner index, the same value bindExtraParams writes with
            // getIndex.
            priceSpinner.setSelection(cursor.getInt("DefPrice"));
            viewPosCheck.setChecked(cursor.getBool("IsViewPos"));
            webCheck.setChecked(cursor.getBool("IsWeb"));

            costEdit.setGUID(cursor.getGuid("CostGUID"));
            primaryAddy.setGUID(cursor.getGuid("AddyGUID"));
            secondaryAddy.setGUID(cursor.getGuid("Addy2GUID"));
            dateJoin = cursor.getDate("DateJoin");

            //Get CustomerType
            String parentAccountGuid = cursor.getGuid("AccountGUID");

            // The balance type is not stored on the customer row; it is read from the linked
            // Accounts row's TypeBalance. Value 0 checks customer/supplier, 1 customer and 2
            // supplier. Any other value leaves all three unchecked.
            if(parentAccountGuid.equals("00000000-0000-0000-0000-000000000000") == false) {
                int customerType = AppDatabase.getAccountsDb().getValueInt("Accounts",
                        "TypeBalance", "GUID = '" + parentAccountGuid + "'", 0);
                customerSupplierRadio.setChecked(customerType == 0);
                customerRadio.setChecked(customerType == 1);
                supplierRadio.setChecked(customerType == 2);
            }

            // The fingerprint row is shown only when a fingerprint is stored, mirroring the clear
            // button that hides it.
            if(fingerprint.equals(""))
                fingerprintLayout.setVisibility(View.GONE);
            else
                fingerprintLayout.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc177", ex);
        }
    }

    /**
     * Each bind pre-increments the index, so a call with paramsNumber 5 binds parameters 6 through
     * 24 and returns 24. If a bind throws, the index reached so far is returned.
     */
    @Override
    //fill extra values...
    public final int bindExtraParams(ArbDbStatement stmt, int paramsNumber) {
        try {
            stmt.bindStr(++paramsNumber, password.getStr());
            stmt.bindStr(++paramsNumber, phone.getStr());
            stmt.bindStr(++paramsNumber, mobile.getStr());
            stmt.bindStr(++paramsNumber, address.getStr());
            stmt.bindStr(++paramsNumber, addressLine2.getStr());
            stmt.bindStr(++paramsNumber, latitude.getStr());
            stmt.bindStr(++paramsNumber, longitude.getStr());
            stmt.bindStr(++paramsNumber, fingerprint);
            stmt.bindStr(++paramsNumber, email.getStr());
            stmt.bindStr(++paramsNumber, taxNumber.getStr());
            stmt.bindStr(++paramsNumber, commercialRegistry.getStr());
            stmt.bindInt(++paramsNumber, priceSpinner.getIndex());
            stmt.bindBool(++paramsNumber, viewPosCheck.isChecked());
            stmt.bindBool(++paramsNumber, webCheck.isChecked());
            stmt.bindGuid(++paramsNumber, costEdit.getGUID());
            stmt.bindGuid(++paramsNumber, primaryAddy.getGUID());
            stmt.bindGuid(++paramsNumber, secondaryAddy.getGUID());
            stmt.bindDate(++paramsNumber, dateJoin);

            //Balance type: 0 customer/supplier, 1 customer, 2 supplier
            int typeBalance = customerRadio.isChecked() ?
                    1 : (supplierRadio.isChecked() ?
                    2 : 0);
            // saveAccount runs during binding, so the linked account is saved with this type and
            // its GUID fills the AccountGUID parameter.
            stmt.bindGuid(++paramsNumber, saveAccount(typeBalance)); //Save Linked Account
        } catch (Exception ex) {
            ArbGlobal.addError("Acc179", ex);
        }

        return paramsNumber;
    }

    @Override
    public final boolean beforeSave() {
        ArbGlobal.addMes("isBeforeTransactionSave:Customer");
        try {
            //validate phone/mobile is unique...
            String enteredPhone = phone.getStr().trim(),
                    enteredMobile = mobile.getStr().trim();

            // An empty mobile borrows the phone for these checks, so the phone number is also
            // tested against the Mobile column.
            if(enteredPhone.equals("") == false &&
                    enteredMobile.equals("")) enteredMobile = enteredPhone;

            //-----------------------------
            if(DbOptions.isPrintingOn == false
                    && enteredPhone.equals("") == false
                    && isUniqueValue(tableName,
                    "Phone", enteredPhone, guid, uniqueCondition) == false) {
                showMes(R.string.repeater_phone);
                return false;
            }
            //-----------------------------
            if(DbOptions.isPrintingOn == false &&
                    enteredMobile.equals("") == false
                    && isUniqueValue(tableName,
                    "Mobile", enteredMobile, guid, uniqueCondition) == false) {
                showMes(R.string.repeater_mobile);
                return false;
            }
            //-----------------------------
            if((SettingsActivity.phoneLengthDef != 0 &&
                    enteredPhone.length() != 0) &&
                    enteredPhone.length() !=
                    SettingsActivity.phoneLengthDef) {
                showMes(R.string.meg_check_phone);
                return false;
            }
            //-----------------------------
            if((SettingsActivity.phoneLengthDef != 0 &&
                    enteredMobile.length() != 0) &&
                    enteredMobile.length() !=
                            SettingsActivity.phoneLengthDef) {
                showMes(R.string.meg_check_mobile);
                return false;
            }

            return super.beforeSave();
        } catch (Exception ex) {
            // Any exception blocks the save.
            ArbGlobal.addError("Acc827", ex);
            return false;
        }
    }

    @Override
    public final boolean validateInput() {
        try {
            // A typed address wins. The picker's text is copied in only when the typed field is
            // empty and the picker has a value.
            if(address.getStr().equals("") && primaryAddy.isEmpty())
                ;  //Do Nothing...
            else if(address.getStr().equals(""))
                address.setText(primaryAddy.getStr());

            if(addressLine2.getStr().equals("") && secondaryAddy.isEmpty())
                ;  //Do Nothing...
            else if(addressLine2.getStr().equals(""))
                addressLine2.setText(secondaryAddy.getStr());

            //Sync Phone/mobile
            String enteredPhone = phone.getStr().trim(),
                    enteredMobile = mobile.getStr().trim();

            // Unlike beforeSave, this writes the phone into the mobile field, so the copy is what
            // gets saved.
            if(enteredPhone.equals("") == false
                    && enteredMobile.equals(""))
                mobile.setText(enteredPhone);

            return super.validateInput();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc742", ex);
            return false;
        }
    }
    //-----------------------------------------------
    @Override
    public final void startSync() {
        try {
            if(DbOptions.isServerDbAvailable()) {
                // Sync runs only when a server database is available, and covers both this table
                // and Accounts under the current filter.
                SyncHelper.startSyncDialog(this,
                        CardCustomers.this.tableName, "Accounts",
                        CardCustomers.this.filter);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc179", ex);
        }
    }

    @Override
    public final void askDeleteLinkedAccount() {
        // The GUID is captured before the dialog opens, so confirming deletes the account shown
        // when the question was asked, even if the form changes meanwhile.
        final String accountGuid = accountEdit.getGUID();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setMessage(getLang(R.string.meg_do_want_delete_linked_account));
        // The dialog cannot be dismissed by tapping outside it; one of the two buttons must be
        // chosen.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(getLang(R.string.acc_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteAccountThread thread =
                                new DeleteAccountThread(accountGuid);
                        // The delete runs on its own thread, so the dialog callback returns at
                        // once.
                        thread.start();
                    }
                });

        alertDialog.setNegativeButton(getLang(R.string.acc_cancel),
                new CancelClickListener());
        alertDialog.create().show();
    }
    //-----------------------------------------------
    @Override
    public final void fillFromSearch(String value) {
        try {
            //A number goes to phone and mobile, anything else to the name
            TextView view;
            // Input that converts to 0.0, such as "0", fills the name. Input like "12" goes into
            // both phone and mobile.
            if(ArbConvert.StrToDouble(value) == 0.0) {
                view = nameEdit;
            } else {
                phone.setText(value);
                view = mobile;
            }
            view.setText(value);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc746", ex);
        }
    }
    //------------------------------------------------------------------
    public static boolean isUniqueValue(String tableName,
                                        String fieldName, String value, String guid, String condition2) {
        // Starts false, so an exception while counting reports the value as not unique, and
        // beforeSave then refuses the save.
        boolean result = false;

        try {
            // The record's own GUID is excluded, so re-saving an unchanged phone passes. Both
            // sides are upper-cased, making the match case-insensitive: "abc" is compared as
            // 'ABC'.
            String condition = " GUID <> '" + guid +
                    "' and upper(" + fieldName + ") = '" +
                    ArbGlobal.restoreCurrectSQL(value.toUpperCase()) + "' ";

            // An extra condition is ANDed on only when non-empty.
            if(condition2.equals("") == false)
                condition += " and " + condition2;

            int count = AppDatabase.getDb().getCount(tableName, condition);
            // Unique means no other row matched.
            result = (count == 0);
        } catch (Exception ex) {
            ArbGlobal.addError("DB242", ex);
        }

        return result;
    }
}
