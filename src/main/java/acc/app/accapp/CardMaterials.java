/*
 * Edits one row of the Materials table. startSetting looks up the widgets, hides fields by license
 * limit and app type, and wires the radio and button listeners. readExtraFields then copies a
 * cursor row into those widgets, and bindExtraParams writes them back into a statement.
 * initExtras, bindExtraParams and readExtraFields walk the same 74 columns in the same order, so a
 * column added, removed or moved needs the same change in all three. validateInput and beforeSave
 * return false to stop a save when the group, units, factors, tax, barcodes or assembled
 * components do not pass. Two flags are shared across methods: updatingUnit keeps the five
 * default-unit radios from acting on their own callbacks, and listenersEnabled stops showGroupCode
 * from touching the code while a record is being filled in.
 */
package acc.app.accapp;

import app.main.AssembledAdapter;
import app.main.AppSettings;
import app.main.RefreshRunnable;

import acc.app.acclib.GroupsEdit;
import acc.app.acclib.MaterialTypeSpinner;
import acc.app.acclib.PartsEdit;
import acc.app.acclib.PricesEdit;
import acc.app.acclib.TaxesEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbBarcodeEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.ItemSearchActivity;
import account.db.arbdatabase.SyncHelper;
import account.db.arbdatabase.GuidEdit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardMaterials extends CardGeneralEditActivity {
    /**
     * Index used when the card is cleared for a new record; setDefaultUnit maps 0 to radioUnit1,
     * so refreshView always starts with the first unit as default.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Price edits, each read with setPrice and bound as a double. The unsuffixed edit and suffixes
     * 2 to 5 give one value per unit slot: startSetting hides every edit with suffix N, together
     * with layoutSecondUnit for 2 and the matching layout for 3 to 5, when the license limit is
     * below N.
     */
    public ArbDBEditText
            wholesaleHalf2Edit,
            wholesaleHalf3Edit,
            wholesaleHalf4Edit,
            wholesaleHalf5Edit,
            distributorEdit,
            distributor2Edit,
            distributor3Edit,
            distributor4Edit,
            distributor5Edit,
            exportEdit,
            export2Edit,
            export3Edit,
            export4Edit,
            export5Edit,
            mafraqEdit,
            mafraq2Edit,
            mafraq3Edit,
            mafraq4Edit,
            mafraq5Edit,
            consumerEdit,
            consumer2Edit,
            consumer3Edit;
    /**
     * First barcode, saved in the Barcode column. It shares scan request 10 with barcodeMainEdit,
     * so a scan started from either field fills both.
     */
    public ArbDbBarcodeEdit barcodeEdit;
    public ArbDBEditText
            consumer4Edit;
    /**
     * Mirror of barcodeEdit on layoutBarcodeMain. readExtraFields fills it from the same Barcode
     * column, and validateInput copies it into barcodeEdit when the license limit is below 2.
     * bindExtraParams never binds it.
     */
    public ArbDbBarcodeEdit barcodeMainEdit;
    public ArbDBEditText
            consumer5Edit;
    public ArbDbBarcodeEdit barcode2Edit;
    public ArbDBEditText
            lastEdit;
    public ArbDbBarcodeEdit barcode3Edit;
    public ArbDBEditText
            last2Edit;
    public ArbDbBarcodeEdit barcode4Edit;
    public ArbDBEditText
            last3Edit;
    public ArbDbBarcodeEdit barcode5Edit;
    public ArbDBEditText
            last4Edit,
            weighEdit;
    public ArbDBEditText
            last5Edit,
            sizeEdit;
    public ArbDBEditText
            offerEdit,
            incQtyEdit;
    public ArbDBEditText
            offer2Edit,
            formEdit;
    public ArbDBEditText
            offer3Edit;
    /**
     * Group picker. validateInput refuses a card without a group, and the listener set in
     * startSetting calls showGroupCode when the group changes.
     */
    public GroupsEdit groupsEdit;
    public ArbDBEditText
            offer4Edit;
    public PartsEdit partsEdit;
    public ArbDBEditText
            offer5Edit;
    public PricesEdit pricesEdit;
    public ArbDBEditText
            qtyEdit,
            factoryEdit,
            defExtraEdit;
    /**
     * List on the assembled tab; it is passed, with the current guid, to each AssembledAdapter
     * that refreshView and loadRecord build.
     */
    public ListView assembledListView;
    public TaxesEdit taxesEdit;
    public ArbDBEditText unitEdit;
    public RadioButton radioUnit1; // used as default unit radio
    public ArbDBEditText
            unit2Edit;
    public RadioButton radioUnit2;
    public ArbDBEditText
            unit3Edit;
    public RadioButton radioUnit3;
    public ArbDBEditText
            unit4Edit;
    public RadioButton radioUnit4;
    public ArbDBEditText
            unit5Edit;
    public RadioButton radioUnit5;
    public ArbDBEditText
            unit2FactEdit;
    public CheckBox expireCheck;
    public ArbDBEditText
            unit3FactEdit;
    public CheckBox assembleCheck;
    public ArbDBEditText
            unit4FactEdit;
    public CheckBox priceFromDetailCheck;
    public ArbDBEditText
            unit5FactEdit;
    public CheckBox serialCheck;
    public ArbDBEditText
            wholesaleEdit;
    /**
     * Its row, layoutIsWeb, is hidden by startSetting for every app type, yet refreshView checks
     * it on new cards and bindExtraParams still saves it. As a result, new cards save IsWeb as
     * true.
     */
    public CheckBox webCheck;
    public ArbDBEditText
            wholesale2Edit;
    public CheckBox viewPosCheck;
    public ArbDBEditText
            wholesale3Edit;
    public CheckBox viewWaitersCheck;
    public ArbDBEditText
            wholesale4Edit;
    public MaterialTypeSpinner typeSpinner;
    public ArbDBEditText
            wholesale5Edit;
    /**
     * Tax preset for new cards. It keeps this initial literal unless loadDefaultTax finds exactly
     * one viewable tax, and refreshView applies it only when it differs from the literal.
     */
    public String defaultTaxGuid = "00000000-0000-0000-0000-000000000000";
    public ArbDBEditText
            wholesaleHalfEdit;

    /**
     * Replaced on every refreshView and loadRecord. beforeSave reads its itemCount, and
     * SaveClickListener adds component rows through it.
     */
    public AssembledAdapter assembledAdapter;
    public boolean updatingUnit = false; // lock to prevent recursion while updating the dependent UI widget
    /**
     * While false, showGroupCode returns at once. loadRecord and readExtraFields clear it while
     * they fill the widgets and set it again afterwards, so a showGroupCode call in that window,
     * for example from the group listener, leaves codeEdit alone.
     */
    public boolean listenersEnabled = true;

    /**
     * Called by each radio's listener with that radio's index, 0 to 4. Android calls
     * OnCheckedChangeListener for setChecked calls made from code as well as for taps, so clearing
     * the five radios re-enters this method; the updatingUnit check makes those nested calls
     * return at once. Example: tapping radioUnit3 calls this with 2, radioUnit3 is unchecked and
     * then checked again, and every callback that fires meanwhile sees the lock and does nothing.
     */
    public static void selectDefaultUnit(CardMaterials Instance, int responder) {
        try {
            if (!Instance.updatingUnit) {

                Instance.updatingUnit = true;

                // All five are cleared first; while the lock is held, each callback these calls
                // trigger returns without acting.
                Instance.radioUnit1.setChecked(false);
                Instance.radioUnit2.setChecked(false);
                Instance.radioUnit3.setChecked(false);
                Instance.radioUnit4.setChecked(false);
                Instance.radioUnit5.setChecked(false);

                // Index to radio: 4 gives radioUnit5, 3 radioUnit4, 2 radioUnit3, 1 radioUnit2,
                // and any other value, such as 0 or 7, falls back to radioUnit1.
                RadioButton selected = responder == 4 ? Instance.radioUnit5
                        : responder == 3 ? Instance.radioUnit4
                        : responder == 2 ? Instance.radioUnit3
                        : responder == 1 ? Instance.radioUnit2
                        : Instance.radioUnit1;

                selected.setChecked(true);

                // The lock is released only after the final setChecked, so the callback fired by
                // that call also returns early.
                Instance.updatingUnit = false;

            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc538", e);
        }
    }

    /**
     * Binds the card's extra columns into st, starting at position index + 1, and returns the last
     * position used so the caller can continue binding after them. The values follow initExtras
     * column for column, 74 positions when nothing throws. s collects stage markers so the log
     * shows how far binding got if an exception stops it. In that case the returned index already
     * counts the position whose bind failed, because ++index runs before the value is read.
     */
    @Override
    public final int bindExtraParams(ArbDbStatement st, int index) {
        String s = null;
        try {
            s = "\naddAndModifiedRowFiled: 00";
            st.bindStr(++index, unitEdit.getStr()); //Unity
            st.bindStr(++index, unit2Edit.getStr()); //Unit2
            st.bindStr(++index, unit3Edit.getStr()); //Unit3
            st.bindStr(++index, unit4Edit.getStr()); //Unit4
            st.bindStr(++index, unit5Edit.getStr()); //Unit5

            // DefUnit comes from the highest-numbered checked radio: with radioUnit3 checked the
            // value is 2. If none is checked, or reading them throws, the value is 0, the first
            // unit.
            int def;
            s += "\naddAndModifiedRowFiled: 01";
            try {
                if (this.radioUnit5.isChecked()) {
                    def = 4;
                } else if (this.radioUnit4.isChecked()) {
                    def = 3;
                } else if (this.radioUnit3.isChecked()) {
                    def = 2;
                } else if (this.radioUnit2.isChecked()) {
                    def = 1;
                } else {
                    def = 0;
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc539", e);
                def = 0;
            }
            // Stored on the same 0 to 4 scale that readExtraFields passes back to setDefaultUnit.
            st.bindInt(++index, def); //DefUnit
            // Conversion factors exist only for units 2 to 5; the first unit has none.
            st.bindDouble(++index, unit2FactEdit.getDouble()); //Unit2Fact
            st.bindDouble(++index, unit3FactEdit.getDouble()); //Unit3Fact
            st.bindDouble(++index, unit4FactEdit.getDouble()); //Unit4Fact
            st.bindDouble(++index, unit5FactEdit.getDouble()); //Unit5Fact
            st.bindDouble(++index, wholesaleEdit.getDouble()); //Wholesale
            st.bindDouble(++index, wholesale2Edit.getDouble());  //Wholesale2
            s += "\naddAndModifiedRowFiled: 02";
            st.bindDouble(++index, wholesale3Edit.getDouble()); //Wholesale3
            st.bindDouble(++index, wholesale4Edit.getDouble());  //Wholesale4
            st.bindDouble(++index, wholesale5Edit.getDouble()); //Wholesale5
            st.bindDouble(++index, wholesaleHalfEdit.getDouble()); //WholesaleHalf
            st.bindDouble(++index, wholesaleHalf2Edit.getDouble());  //WholesaleHalf2
            st.bindDouble(++index, wholesaleHalf3Edit.getDouble()); //WholesaleHalf3
            s += "\naddAndModifiedRowFiled: 03";
            st.bindDouble(++index, wholesaleHalf4Edit.getDouble());  //WholesaleHalf4
            st.bindDouble(++index, wholesaleHalf5Edit.getDouble()); //WholesaleHalf5
            st.bindDouble(++index, distributorEdit.getDouble()); //Distributor
            st.bindDouble(++index, distributor2Edit.getDouble());  //Distributor2
            st.bindDouble(++index, distributor3Edit.getDouble());  //Distributor3
            st.bindDouble(++index, distributor4Edit.getDouble());  //Distributor4
            s += "\naddAndModifiedRowFiled: 04";
            st.bindDouble(++index, distributor5Edit.getDouble()); //Distributor5
            st.bindDouble(++index, exportEdit.getDouble()); //Export
            st.bindDouble(++index, export2Edit.getDouble());  //Export2
            st.bindDouble(++index, export3Edit.getDouble());  //Export3
            st.bindDouble(++index, export4Edit.getDouble());  //Export4
            st.bindDouble(++index, export5Edit.getDouble()); //Export5
            st.bindDouble(++index, mafraqEdit.getDouble()); //Mafraq
            s += "\naddAndModifiedRowFiled: 05";
            st.bindDouble(++index, mafraq2Edit.getDouble());  //Mafraq2
            st.bindDouble(++index, mafraq3Edit.getDouble());  //Mafraq3
            st.bindDouble(++index, mafraq4Edit.getDouble());  //Mafraq4
            st.bindDouble(++index, mafraq5Edit.getDouble()); //Mafraq5
            st.bindDouble(++index, consumerEdit.getDouble()); //Consumer
            st.bindDouble(++index, consumer2Edit.getDouble());  //Consumer2
            s += "\naddAndModifiedRowFiled: 06";
            st.bindDouble(++index, consumer3Edit.getDouble());  //Consumer3
            st.bindDouble(++index, consumer4Edit.getDouble());  //Consumer4
            st.bindDouble(++index, consumer5Edit.getDouble()); //Consumer5
            st.bindDouble(++index, lastEdit.getDouble());
            st.bindDouble(++index, last2Edit.getDouble());
            st.bindDouble(++index, last3Edit.getDouble());
            s += "\naddAndModifiedRowFiled: 07";
            st.bindDouble(++index, last4Edit.getDouble());
            st.bindDouble(++index, last5Edit.getDouble());
            st.bindDouble(++index, offerEdit.getDouble());
            st.bindDouble(++index, offer2Edit.getDouble());
            st.bindDouble(++index, offer3Edit.getDouble());
            st.bindDouble(++index, offer4Edit.getDouble());
            st.bindDouble(++index, offer5Edit.getDouble());
            st.bindDouble(++index, qtyEdit.getDouble());
            st.bindDouble(++index, defExtraEdit.getDouble());
            s += "\naddAndModifiedRowFiled: 08";
            // The tax GUID goes through bindGuid, while the part, group and price GUIDs further
            // down are bound with bindStr.
            st.bindGuid(++index, taxesEdit.getGUID());
            st.bindStr(++index, barcodeEdit.getStr());
            st.bindStr(++index, barcode2Edit.getStr());
            st.bindStr(++index, barcode3Edit.getStr());
            st.bindStr(++index, barcode4Edit.getStr());
            st.bindStr(++index, barcode5Edit.getStr());
            s += "\naddAndModifiedRowFiled: 09";
            st.bindStr(++index, factoryEdit.getStr());
            st.bindDouble(++index, weighEdit.getDouble());
            st.bindStr(++index, sizeEdit.getStr());
            st.bindDouble(++index, incQtyEdit.getDouble());
            st.bindStr(++index, formEdit.getStr());
            s += "\naddAndModifiedRowFiled: 10";
            st.bindStr(++index, partsEdit.getGUID());
            s += "\naddAndModifiedRowFiled: 11";
            st.bindStr(++index, groupsEdit.getGUID());
            s += "\naddAndModifiedRowFiled: 12";
            st.bindStr(++index, pricesEdit.getGUID());
            // Type holds the spinner position, which readExtraFields restores with setIndex.
            st.bindInt(++index, typeSpinner.getIndex());
            s += "\naddAndModifiedRowFiled: 13";
            // The seven flags follow the IsExpire to IsViewWaiters order of initExtras.
            st.bindBool(++index, expireCheck.isChecked());
            s += "\naddAndModifiedRowFiled: 14";
            st.bindBool(++index, serialCheck.isChecked());
            st.bindBool(++index, assembleCheck.isChecked());
            st.bindBool(++index, priceFromDetailCheck.isChecked());
            s += "\naddAndModifiedRowFiled: 15";
            st.bindBool(++index, webCheck.isChecked());
            s += "\naddAndModifiedRowFiled: 16";
            st.bindBool(++index, viewPosCheck.isChecked());
            st.bindBool(++index, viewWaitersCheck.isChecked());
        } catch (Exception e2) {
            // The stage markers are logged before the exception itself.
            ArbGlobal.addMes(s);
            ArbGlobal.addError("Acc579", e2);
        }
        return index;
    }

    /**
     * Resets the card for a new record; super.refreshView is always called with true, whatever tt
     * is. Every unit, price, barcode and detail field is blanked and the default unit goes back to
     * the first radio. The web, POS and waiters flags start checked, and the factor edits are
     * re-enabled, which undoes any lock readExtraFields set for the previous record. groupsEdit is
     * not cleared, so the group carries over and showGroupCode proposes the next code within it.
     */
    @Override
    public final void refreshView(boolean tt) {
        super.refreshView(true);
        try {
            setDefaultUnit(DEFAULT_INDEX);
            unitEdit.setText("");
            unit2Edit.setText("");
            unit3Edit.setText("");
            unit4Edit.setText("");
            unit5Edit.setText("");
            unit2FactEdit.setText("");
            unit3FactEdit.setText("");
            unit4FactEdit.setText("");
            unit5FactEdit.setText("");
            wholesaleEdit.setText("");
            wholesale2Edit.setText("");
            wholesale3Edit.setText("");
            wholesale4Edit.setText("");
            wholesale5Edit.setText("");
            wholesaleHalfEdit.setText("");
            wholesaleHalf2Edit.setText("");
            wholesaleHalf3Edit.setText("");
            wholesaleHalf4Edit.setText("");
            wholesaleHalf5Edit.setText("");
            distributorEdit.setText("");
            distributor2Edit.setText("");
            distributor3Edit.setText("");
            distributor4Edit.setText("");
            distributor5Edit.setText("");
            exportEdit.setText("");
            export2Edit.setText("");
            export3Edit.setText("");
            export4Edit.setText("");
            export5Edit.setText("");
            mafraqEdit.setText("");
            mafraq2Edit.setText("");
            mafraq3Edit.setText("");
            mafraq4Edit.setText("");
            mafraq5Edit.setText("");
            consumerEdit.setText("");
            consumer2Edit.setText("");
            consumer3Edit.setText("");
            consumer4Edit.setText("");
            consumer5Edit.setText("");
            lastEdit.setText("");
            last2Edit.setText("");
            last3Edit.setText("");
            last4Edit.setText("");
            last5Edit.setText("");
            offerEdit.setText("");
            offer2Edit.setText("");
            offer3Edit.setText("");
            offer4Edit.setText("");
            offer5Edit.setText("");
            qtyEdit.setText("");
            defExtraEdit.setText("");
            // Cleared rather than blanked; a preset tax, if there is one, is set again just below.
            taxesEdit.clear();
            barcodeEdit.setText("");
            barcodeMainEdit.setText("");
            barcode2Edit.setText("");
            barcode3Edit.setText("");
            barcode4Edit.setText("");
            barcode5Edit.setText("");
            factoryEdit.setText("");
            weighEdit.setText("");
            sizeEdit.setText("");
            incQtyEdit.setText("");
            formEdit.setText("");
            expireCheck.setChecked(false);
            serialCheck.setChecked(false);
            assembleCheck.setChecked(false);
            priceFromDetailCheck.setChecked(false);
            webCheck.setChecked(true);
            viewPosCheck.setChecked(true);
            viewWaitersCheck.setChecked(true);
            unit2FactEdit.setEnabled(true);
            unit3FactEdit.setEnabled(true);
            unit4FactEdit.setEnabled(true);
            unit5FactEdit.setEnabled(true);

            // The preset is applied only when loadDefaultTax has replaced the initial literal;
            // otherwise the tax field stays empty.
            if (!defaultTaxGuid.equals("00000000-0000-0000-0000-000000000000")) {
                taxesEdit.setGUID(defaultTaxGuid);
            }

            try {
                // Rebuilds the assembled list for the current guid. The refresh is posted to
                // the UI thread.
                assembledAdapter = new AssembledAdapter(this, assembledListView, guid);
                runOnUiThread(new RefreshRunnable(this));
            } catch (Exception ex1) {
                ArbGlobal.addError("Acc215", ex1);
            }

            // Proposes a code for the new card from the group still held in groupsEdit.
            showGroupCode(groupsEdit.getGUID());

        } catch (Exception e) {
            ArbGlobal.addError("Acc183", e);
        }
    }

    /**
     * Loads a stored record with listenersEnabled off, so showGroupCode leaves the code alone
     * during the load. It then rebuilds the assembled list for the guid now loaded, as refreshView
     * does. The flag is turned back on at the end even if building the adapter failed, because
     * that failure is caught.
     */
    @Override
    public final void loadRecord(String ID) {
        listenersEnabled = false;
        super.loadRecord(ID);

        try {
            assembledAdapter = new AssembledAdapter(this, assembledListView, guid);
            runOnUiThread(new RefreshRunnable(this));
        } catch (Exception ex1) {
            ArbGlobal.addError("Acc215", ex1);
        }

        listenersEnabled = true;
    }

    /**
     * Last check before a save; returns false to stop it. Each non-empty barcode, trimmed, is
     * checked with isBarcodeUnique against tableName and this record's guid, and the first clash
     * shows the repeated-barcode message. An assembled material must have at least one component
     * row. The base class check runs only when all of these pass.
     */
    @Override
    public final boolean beforeSave() throws Exception {
        String barcode1, barcode2, barcode3, barcode4, barcode5;
        barcode1 = barcodeEdit.getStr().trim();
        barcode2 = barcode2Edit.getStr().trim();
        barcode3 = barcode3Edit.getStr().trim();
        barcode4 = barcode4Edit.getStr().trim();
        barcode5 = barcode5Edit.getStr().trim();
        // Empty slots are not checked, so blank barcodes never trigger the repeated-barcode
        // message.
        if (!barcode1.equals("")) {
            if (!AppDatabase.isBarcodeUnique(tableName, barcode1, guid)) {
                AppDatabase.showMessage(R.string.repeater_barcode);
                return false;
            }
        }
        if (!barcode2.equals("")) {
            if (!AppDatabase.isBarcodeUnique(tableName, barcode2, guid)) {
                AppDatabase.showMessage(R.string.repeater_barcode);
                return false;
            }
        }
        if (!barcode3.equals("")) {
            if (!AppDatabase.isBarcodeUnique(tableName, barcode3, guid)) {
                AppDatabase.showMessage(R.string.repeater_barcode);
                return false;
            }
        }
        if (!barcode4.equals("")) {
            if (!AppDatabase.isBarcodeUnique(tableName, barcode4, guid)) {
                AppDatabase.showMessage(R.string.repeater_barcode);
                return false;
            }
        }
        if (!barcode5.equals("")) {
            if (!AppDatabase.isBarcodeUnique(tableName, barcode5, guid)) {
                AppDatabase.showMessage(R.string.repeater_barcode);
                return false;
            }
        }

        // assembledAdapter here is the one built by the last refreshView or loadRecord.
        if (assembleCheck.isChecked()) {
            if (assembledAdapter.itemCount == 0) {
                showMes(R.string.meg_error_assembly_material);
                return false;
            }
        }

        return super.beforeSave();

    }

    /**
     * Builds the card once the layout is set. It fills in the table and barcode properties for the
     * base class, looks up the widgets, sets the listeners and builds the tabs. It then hides
     * fields by license limit, app type, POS and screen mode. An exception in this block is
     * logged, and super.startSetting still runs, followed by label alignment and the
     * consumer-label highlight.
     */
    @Override
    public void startSetting() {
        try {

            cardTitle = getLang(R.string.card_materials);
            // Read later by beforeSave, showGroupCode, refreshData and getNextCode calls, so it is
            // set before anything else.
            tableName = "Materials";
            initCard("card_materials", false, false);

            // region Set ARB properties

            barcodeField = "Barcode";
            barcodeField2 = "Barcode2";
            barcodeField3 = "Barcode3";
            barcodeField4 = "Barcode4";
            barcodeField5 = "Barcode5";

            useBarcode = true;
            useBarcodeAsCode = false;
            // The array has four slots; the POS and bill item tables are registered in the first
            // two.
            searchItems = new ItemSearchActivity.SearchItem[4];
            setSearchItem(0, "PosItems");
            setSearchItem(1, "BillItems");
            isCopyEnabled = true;
            isPrintEnabled = true;
            isImageEnabled = true;
            // endregion

            // region Init Widgets

            unitEdit = findViewById(R.id.editUnity);
            unit2Edit = findViewById(R.id.editUnit2);
            unit3Edit = findViewById(R.id.editUnit3);
            unit4Edit = findViewById(R.id.editUnit4);
            unit5Edit = findViewById(R.id.editUnit5);
            unit2FactEdit = findViewById(R.id.editUnit2Fact);
            unit3FactEdit = findViewById(R.id.editUnit3Fact);
            unit4FactEdit = findViewById(R.id.editUnit4Fact);
            unit5FactEdit = findViewById(R.id.editUnit5Fact);
            wholesaleEdit = findViewById(R.id.editWholesale);
            wholesale2Edit = findViewById(R.id.editWholesale2);
            wholesale3Edit = findViewById(R.id.editWholesale3);
            wholesale4Edit = findViewById(R.id.editWholesale4);
            wholesale5Edit = findViewById(R.id.editWholesale5);

            wholesaleHalfEdit = findViewById(R.id.editWholesaleHalf);
            wholesaleHalf2Edit = findViewById(R.id.editWholesaleHalf2);
            wholesaleHalf3Edit = findViewById(R.id.editWholesaleHalf3);
            wholesaleHalf4Edit = findViewById(R.id.editWholesaleHalf4);
            wholesaleHalf5Edit = findViewById(R.id.editWholesaleHalf5);
            distributorEdit = findViewById(R.id.editDistributor);
            distributor2Edit = findViewById(R.id.editDistributor2);
            distributor3Edit = findViewById(R.id.editDistributor3);
            distributor4Edit = findViewById(R.id.editDistributor4);
            distributor5Edit = findViewById(R.id.editDistributor5);
            exportEdit = findViewById(R.id.editExport);
            export2Edit = findViewById(R.id.editExport2);
            export3Edit = findViewById(R.id.editExport3);
            export4Edit = findViewById(R.id.editExport4);
            export5Edit = findViewById(R.id.editExport5);
            mafraqEdit = findViewById(R.id.editMafraq);
            mafraq2Edit = findViewById(R.id.editMafraq2);
            mafraq3Edit = findViewById(R.id.editMafraq3);
            mafraq4Edit = findViewById(R.id.editMafraq4);
            mafraq5Edit = findViewById(R.id.editMafraq5);
            consumerEdit = findViewById(R.id.editConsumer);
            consumer2Edit = findViewById(R.id.editConsumer2);
            consumer3Edit = findViewById(R.id.editConsumer3);
            consumer4Edit = findViewById(R.id.editConsumer4);
            consumer5Edit = findViewById(R.id.editConsumer5);
            lastEdit = findViewById(R.id.editLast);
            last2Edit = findViewById(R.id.editLast2);
            last3Edit = findViewById(R.id.editLast3);
            last4Edit = findViewById(R.id.editLast4);
            last5Edit = findViewById(R.id.editLast5);
            offerEdit = findViewById(R.id.editOffer);
            offer2Edit = findViewById(R.id.editOffer2);
            offer3Edit = findViewById(R.id.editOffer3);
            offer4Edit = findViewById(R.id.editOffer4);
            offer5Edit = findViewById(R.id.editOffer5);
            qtyEdit = findViewById(R.id.editQty);
            defExtraEdit = findViewById(R.id.editDefExtra);
            expireCheck = findViewById(R.id.checkIsExpire);
            assembleCheck = findViewById(R.id.checkIsAssemble);
            priceFromDetailCheck = findViewById(R.id.checkIsPriceFromDetail);
            serialCheck = findViewById(R.id.checkIsSerial);
            webCheck = findViewById(R.id.checkIsWeb);
            viewPosCheck = findViewById(R.id.checkIsViewPos);
            viewWaitersCheck = findViewById(R.id.checkIsViewWaiters);
            taxesEdit = findViewById(R.id.editTaxes);
            // Each picker gets the TextView that shows its info and a reference to this activity;
            // groups, parts and prices below are set up the same way.
            taxesEdit.txtInfo = (TextView) findViewById(R.id.textTax);
            taxesEdit.setActivity(this);

            barcodeEdit = findViewById(R.id.editBarcode);
            barcodeMainEdit = findViewById(R.id.editBarcodeMain);
            barcode2Edit = findViewById(R.id.editBarcode2);
            barcode3Edit = findViewById(R.id.editBarcode3);
            barcode4Edit = findViewById(R.id.editBarcode4);
            barcode5Edit = findViewById(R.id.editBarcode5);

            factoryEdit = findViewById(R.id.editFactory);
            weighEdit = findViewById(R.id.editWeigh);
            sizeEdit = findViewById(R.id.editSize);
            incQtyEdit = findViewById(R.id.editIncQty);
            formEdit = findViewById(R.id.editForm);
            assembledListView = findViewById(R.id.listAssembled);
            // The add image, wired to SaveClickListener further down, adds component rows; the
            // adapter's number label is hidden.
            ImageView addAdapterImage = findViewById(R.id.imageAddAdapter);
            addAdapterImage.setVisibility(View.VISIBLE);
            findViewById(R.id.textNumberAdapter).setVisibility(View.GONE);

            groupsEdit = findViewById(R.id.editGroups);
            groupsEdit.txtInfo = (TextView) findViewById(R.id.textGroups);
            groupsEdit.setActivity(this);
            // Picking a group proposes the next material code for it; val.guid is used, not the
            // guid argument.
            groupsEdit.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public void onGuidChanged(BillRow val, String guid) {
                    showGroupCode(val.guid);
                }
            });

            partsEdit = findViewById(R.id.editParts);
            partsEdit.txtInfo = (TextView) findViewById(R.id.textParts);
            partsEdit.setActivity(this);

            pricesEdit = findViewById(R.id.editPrices);
            pricesEdit.txtInfo = (TextView) findViewById(R.id.textPrices);
            pricesEdit.setActivity(this);

            typeSpinner = findViewById(R.id.spinnerType);
            typeSpinner.setActivity(this);
            // For these appType values the prices picker row is hidden; appType 14 hides it again
            // further down.
            if (AppSettings.appType == 12
                    || AppSettings.appType == 15
                    || AppSettings.appType == 13)
                findViewById(R.id.layoutPrices).setVisibility(View.GONE);


            // Request codes pair each barcode field with onActivityResult: 10 for the first
            // barcode and its mirror, and 20 to 50 for barcodes 2 to 5.
            barcodeEdit.setScanRequest(this, 10);
            barcodeMainEdit.setScanRequest(this, 10);
            barcode2Edit.setScanRequest(this, 20);
            barcode3Edit.setScanRequest(this, 30);
            barcode4Edit.setScanRequest(this, 40);
            barcode5Edit.setScanRequest(this, 50);

            // Both discovery images are hidden and given a click listener that does nothing.
            ImageView discoveryImage = findViewById(R.id.imageDiscovery);
            discoveryImage.setOnClickListener(new NoOpClickListener());
            discoveryImage.setVisibility(View.GONE);

            ImageView discoveryMainImage = findViewById(R.id.imageDiscoveryMain);
            discoveryMainImage.setOnClickListener(new NoOpClickListener());
            discoveryMainImage.setVisibility(View.GONE);

            // region init radio default unit
            radioUnit1 = findViewById(R.id.radioDefaultUnity);
            radioUnit2 = findViewById(R.id.radioDefaultUnit2);
            radioUnit3 = findViewById(R.id.radioDefaultUnit3);
            radioUnit4 = findViewById(R.id.radioDefaultUnit4);
            radioUnit5 = findViewById(R.id.radioDefaultUnit5);

            hasDefaultUnit = true;

            // Each radio passes its own index. The listener ignores isChecked, so it also runs
            // when its radio is unchecked; selectDefaultUnit's lock keeps those calls from acting.
            radioUnit1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectDefaultUnit(CardMaterials.this, 0);
                }
            });
            radioUnit2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectDefaultUnit(CardMaterials.this, 1);
                }
            });
            radioUnit3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectDefaultUnit(CardMaterials.this, 2);
                }
            });
            radioUnit4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectDefaultUnit(CardMaterials.this, 3);
                }
            });
            radioUnit5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectDefaultUnit(CardMaterials.this, 4);
                }
            });

            // endregion
            setupTabs();
            // Unit N and its price edits are hidden when the license limit is below N. Example:
            // with limit 3 the blocks for 4 and 5 run, so units 2 and 3 stay visible and units 4
            // and 5 are hidden. bindExtraParams still binds hidden fields, so they save whatever
            // they hold.
            if (DbOptions.getLicenseLimit() < 2) {
                consumer2Edit.setVisibility(View.GONE);
                wholesale2Edit.setVisibility(View.GONE);
                wholesaleHalf2Edit.setVisibility(View.GONE);
                distributor2Edit.setVisibility(View.GONE);
                export2Edit.setVisibility(View.GONE);
                mafraq2Edit.setVisibility(View.GONE);
                last2Edit.setVisibility(View.GONE);
                offer2Edit.setVisibility(View.GONE);
                findViewById(R.id.layoutSecondUnit).setVisibility(View.GONE);
                findViewById(R.id.layoutBoxUnit2).setVisibility(View.GONE);
            }
            if (DbOptions.getLicenseLimit() < 3) {
                consumer3Edit.setVisibility(View.GONE);
                wholesale3Edit.setVisibility(View.GONE);
                wholesaleHalf3Edit.setVisibility(View.GONE);
                distributor3Edit.setVisibility(View.GONE);
                export3Edit.setVisibility(View.GONE);
                mafraq3Edit.setVisibility(View.GONE);
                last3Edit.setVisibility(View.GONE);
                offer3Edit.setVisibility(View.GONE);
                findViewById(R.id.layoutThirdUnit).setVisibility(View.GONE);
                findViewById(R.id.layoutBoxUnit3).setVisibility(View.GONE);
            }
            if (DbOptions.getLicenseLimit() < 4) {
                consumer4Edit.setVisibility(View.GONE);
                wholesale4Edit.setVisibility(View.GONE);
                wholesaleHalf4Edit.setVisibility(View.GONE);
                distributor4Edit.setVisibility(View.GONE);
                export4Edit.setVisibility(View.GONE);
                mafraq4Edit.setVisibility(View.GONE);
                last4Edit.setVisibility(View.GONE);
                offer4Edit.setVisibility(View.GONE);
                findViewById(R.id.layoutFourthUnit).setVisibility(View.GONE);
                findViewById(R.id.layoutBoxUnit4).setVisibility(View.GONE);
            }
            if (DbOptions.getLicenseLimit() < 5) {
                consumer5Edit.setVisibility(View.GONE);
                wholesale5Edit.setVisibility(View.GONE);
                wholesaleHalf5Edit.setVisibility(View.GONE);
                distributor5Edit.setVisibility(View.GONE);
                export5Edit.setVisibility(View.GONE);
                mafraq5Edit.setVisibility(View.GONE);
                last5Edit.setVisibility(View.GONE);
                offer5Edit.setVisibility(View.GONE);
                findViewById(R.id.layoutFiveUnit).setVisibility(View.GONE);
                findViewById(R.id.layoutBoxUnit5).setVisibility(View.GONE);
            }

            // appType 13 hides the offer prices and the unit title row.
            if (AppSettings.appType == 13) {
                findViewById(R.id.layoutOffer).setVisibility(View.GONE);
                findViewById(R.id.layoutUnitTital).setVisibility(View.GONE);
            }

            // Hidden for every app type; webCheck keeps its value and is still saved.
            findViewById(R.id.layoutIsWeb).setVisibility(View.GONE);

            // The POS visibility row shows only when POS is on and appType is 1, 11 or 7; in any
            // other case it is hidden.
            boolean isServicesApp = false;
            if (DbOptions.isPosOn)
                if (AppSettings.appType == 1
                        || AppSettings.appType == 11
                        || AppSettings.appType == 7)
                    isServicesApp = true;
            if (!isServicesApp)
                findViewById(R.id.layoutIsViewPos).setVisibility(View.GONE);
            // The waiters row shows only in screen mode one; appType 14 hides it in any case
            // below.
            if (!DbOptions.isScreenModeOne()) {
                findViewById(R.id.layoutIsViewWaiters).setVisibility(View.GONE);
            }
            // appType 14 hides many rows across these two blocks: offers, the extra price lists,
            // last price, wholesale, the prices and parts pickers, type, size, increment, weight,
            // form, factory and quantity. Price rows not named here, such as consumer, stay
            // visible.
            if (AppSettings.appType == 14) {
                findViewById(R.id.layoutOffer).setVisibility(View.GONE);
                findViewById(R.id.layoutMafraq).setVisibility(View.GONE);
                findViewById(R.id.layoutExport).setVisibility(View.GONE);
                findViewById(R.id.layoutDistributor).setVisibility(View.GONE);
                findViewById(R.id.layoutWholesaleHalf).setVisibility(View.GONE);
            }

            if (AppSettings.appType == 14) {
                findViewById(R.id.layoutLastMat).setVisibility(View.GONE);
                findViewById(R.id.layoutWholesale).setVisibility(View.GONE);
                findViewById(R.id.layoutPrices).setVisibility(View.GONE);
                findViewById(R.id.layoutParts).setVisibility(View.GONE);
                findViewById(R.id.layoutType).setVisibility(View.GONE);
                findViewById(R.id.layoutSize).setVisibility(View.GONE);
                findViewById(R.id.layoutIncQty).setVisibility(View.GONE);
                findViewById(R.id.layoutWeigh).setVisibility(View.GONE);
                findViewById(R.id.layoutForm).setVisibility(View.GONE);
                findViewById(R.id.layoutFactory).setVisibility(View.GONE);
                findViewById(R.id.layoutQty).setVisibility(View.GONE);
                findViewById(R.id.layoutIsViewWaiters).setVisibility(View.GONE);
            }


            // Tapping the add image adds a component row once the card has been saved.
            addAdapterImage.setOnClickListener(new SaveClickListener());


            // When every material must carry a tax, the single viewable tax, if there is exactly
            // one, becomes the preset for new cards.
            if (DbOptions.isImposeTaxCardMaterial) {
                loadDefaultTax();
            }

        } catch (Exception e) {
            ArbGlobal.addError("Acc003", e);
        }

        // Base setup runs after this class's widgets are looked up, even if the block above failed
        // part way.
        super.startSetting();

        gravityTextView(R.id.layoutGeneralFull);
        gravityTextView(R.id.layoutPriceFull);
        gravityTextView(R.id.layoutUnityFull);

        TextView cardImageTextView = findViewById(R.id.textCardImage);
        cardImageTextView.setGravity(Gravity.CENTER);

        highlightConsumerLabel();

    }

    /**
     * When the server database is available, opens a sync dialog for this table together with
     * Groups, using the current filter; without a server it only logs the call.
     */
    @Override
    public final void refreshData() {
        try {
            ArbGlobal.addMes("refreshData: " + tableName);
            if (!DbOptions.isServerDbAvailable()) {
                // no implementation needed
            } else {
                SyncHelper.startSyncDialog(this, tableName, "Groups", filter);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc179", ex);
        }
    }

    /**
     * Fills the widgets from the current cursor row with listeners switched off. Prices use
     * setPrice, and quantities and factors use setQty. Barcode fills both barcodeEdit and
     * barcodeMainEdit. The factor edits are then locked or left editable as described below, and
     * the type spinner is set last, before the listeners are switched back on.
     */
    @Override
    public final void readExtraFields(ArbDbCursor cur) {
        try {
            listenersEnabled = false;

            unitEdit.setText(cur.getStr("Unity"));
            unit2Edit.setText(cur.getStr("Unit2"));
            unit3Edit.setText(cur.getStr("Unit3"));
            unit4Edit.setText(cur.getStr("Unit4"));
            unit5Edit.setText(cur.getStr("Unit5"));

            // DefUnit 0 to 4 selects radioUnit1 to radioUnit5; out-of-range values pick
            // radioUnit1.
            setDefaultUnit(cur.getInt("DefUnit"));
            unit2FactEdit.setQty(cur.getDouble("Unit2Fact"));
            unit3FactEdit.setQty(cur.getDouble("Unit3Fact"));
            unit4FactEdit.setQty(cur.getDouble("Unit4Fact"));
            unit5FactEdit.setQty(cur.getDouble("Unit5Fact"));
            wholesaleEdit.setPrice(cur.getDouble("Wholesale"));
            wholesale2Edit.setPrice(cur.getDouble("Wholesale2"));
            wholesale3Edit.setPrice(cur.getDouble("Wholesale3"));
            wholesale4Edit.setPrice(cur.getDouble("Wholesale4"));
            wholesale5Edit.setPrice(cur.getDouble("Wholesale5"));
            wholesaleHalfEdit.setPrice(cur.getDouble("WholesaleHalf"));
            wholesaleHalf2Edit.setPrice(cur.getDouble("WholesaleHalf2"));
            wholesaleHalf3Edit.setPrice(cur.getDouble("WholesaleHalf3"));
            wholesaleHalf4Edit.setPrice(cur.getDouble("WholesaleHalf4"));
            wholesaleHalf5Edit.setPrice(cur.getDouble("WholesaleHalf5"));
            distributorEdit.setPrice(cur.getDouble("Distributor"));
            distributor2Edit.setPrice(cur.getDouble("Distributor2"));
            distributor3Edit.setPrice(cur.getDouble("Distributor3"));
            distributor4Edit.setPrice(cur.getDouble("Distributor4"));
            distributor5Edit.setPrice(cur.getDouble("Distributor5"));
            exportEdit.setPrice(cur.getDouble("Export"));
            export2Edit.setPrice(cur.getDouble("Export2"));
            export3Edit.setPrice(cur.getDouble("Export3"));
            export4Edit.setPrice(cur.getDouble("Export4"));
            export5Edit.setPrice(cur.getDouble("Export5"));
            mafraqEdit.setPrice(cur.getDouble("Mafraq"));
            mafraq2Edit.setPrice(cur.getDouble("Mafraq2"));
            mafraq3Edit.setPrice(cur.getDouble("Mafraq3"));
            mafraq4Edit.setPrice(cur.getDouble("Mafraq4"));
            mafraq5Edit.setPrice(cur.getDouble("Mafraq5"));
            consumerEdit.setPrice(cur.getDouble("Consumer"));
            consumer2Edit.setPrice(cur.getDouble("Consumer2"));
            consumer3Edit.setPrice(cur.getDouble("Consumer3"));
            consumer4Edit.setPrice(cur.getDouble("Consumer4"));
            consumer5Edit.setPrice(cur.getDouble("Consumer5"));
            lastEdit.setPrice(cur.getDouble("Last"));
            last2Edit.setPrice(cur.getDouble("Last2"));
            last3Edit.setPrice(cur.getDouble("Last3"));
            last4Edit.setPrice(cur.getDouble("Last4"));
            last5Edit.setPrice(cur.getDouble("Last5"));

            offerEdit.setPrice(cur.getDouble("Offer"));
            offer2Edit.setPrice(cur.getDouble("Offer2"));
            offer3Edit.setPrice(cur.getDouble("Offer3"));
            offer4Edit.setPrice(cur.getDouble("Offer4"));
            offer5Edit.setPrice(cur.getDouble("Offer5"));

            qtyEdit.setQty(cur.getDouble("Qty"));
            defExtraEdit.setPrice(cur.getDouble("DefExtra"));
            taxesEdit.setGUID(cur.getGuid("TaxGUID"));
            barcodeEdit.setText(cur.getStr("Barcode"));
            barcodeMainEdit.setText(cur.getStr("Barcode"));
            barcode2Edit.setText(cur.getStr("Barcode2"));
            barcode3Edit.setText(cur.getStr("Barcode3"));
            barcode4Edit.setText(cur.getStr("Barcode4"));
            barcode5Edit.setText(cur.getStr("Barcode5"));
            factoryEdit.setText(cur.getStr("Factory"));
            weighEdit.setQty(cur.getDouble("Weigh"));
            sizeEdit.setText(cur.getStr("Size"));
            incQtyEdit.setQty(cur.getDouble("IncQty"));
            formEdit.setText(cur.getStr("Form"));
            partsEdit.setGUID(cur.getStr("PartGUID"));
            groupsEdit.setGUID(cur.getStr("GroupGUID"));
            pricesEdit.setGUID(cur.getStr("PriceGUID"));
            expireCheck.setChecked(cur.getBool("IsExpire"));
            serialCheck.setChecked(cur.getBool("IsSerial"));
            assembleCheck.setChecked(cur.getBool("IsAssemble"));
            priceFromDetailCheck.setChecked(cur.getBool("IsPriceFromDetail"));
            webCheck.setChecked(cur.getBool("IsWeb"));
            viewPosCheck.setChecked(cur.getBool("IsViewPos"));
            viewWaitersCheck.setChecked(cur.getBool("IsViewWaiters"));
            // Factor lock: a factor edit stays enabled only while its stored factor is 0. Without
            // isSavePrintOld the lock always applies; with it, the lock applies only when the
            // material already appears in BillItems or PosItems. Example: Unit2Fact 12 and
            // Unit3Fact 0 give a disabled unit2FactEdit and an enabled unit3FactEdit.
            if (!SettingsActivity.isSavePrintOld) {
                unit2FactEdit.setEnabled(cur.getDouble("Unit2Fact") == 0);
                unit3FactEdit.setEnabled(cur.getDouble("Unit3Fact") == 0);
                unit4FactEdit.setEnabled(cur.getDouble("Unit4Fact") == 0);
                unit5FactEdit.setEnabled(cur.getDouble("Unit5Fact") == 0);
            }else{
                // Counts rows in both item tables whose MaterialGUID is this record's GUID; a
                // material used in neither leaves the factor edits' enabled state as it was.
                int count=
                AppDatabase.getDb().getCount("BillItems", "MaterialGUID = '"+cur.getGuid("GUID")+"'")+
                AppDatabase.getDb().getCount("PosItems", "MaterialGUID = '"+cur.getGuid("GUID")+"'");
                if(count>0) {
                    unit2FactEdit.setEnabled(cur.getDouble("Unit2Fact") == 0);
                    unit3FactEdit.setEnabled(cur.getDouble("Unit3Fact") == 0);
                    unit4FactEdit.setEnabled(cur.getDouble("Unit4Fact") == 0);
                    unit5FactEdit.setEnabled(cur.getDouble("Unit5Fact") == 0);
                }
            }
            // Set after the flags and before listenersEnabled is restored.
            typeSpinner.setIndex(cur.getInt("Type"));

            listenersEnabled = true;
        } catch (Exception e) {
            ArbGlobal.addError("Acc1040", e);
        }
    }

    /**
     * The layout must be set before startSetting, whose findViewById calls look up the widgets
     * inside it.
     */
    @Override
    public final void initLayout() {
        setContentView(R.layout.card_materials);
        startSetting();
    }

    /**
     * Declares the 74 extra columns of Materials in the same sequence that bindExtraParams binds
     * them. The second argument goes with how each column is handled elsewhere: 2 for columns read
     * with getStr, 3 for DefUnit and Type, which are read as ints, 4 for those shown with setQty,
     * 5 for those shown with setPrice, 6 for the Is flags and 7 for GUID columns.
     */
    @Override
    public final void initExtras() {
        try {
            addExtraColumn("Unity", 2);
            addExtraColumn("Unit2", 2);
            addExtraColumn("Unit3", 2);
            addExtraColumn("Unit4", 2);
            addExtraColumn("Unit5", 2);
            addExtraColumn("DefUnit", 3);
            addExtraColumn("Unit2Fact", 4);
            addExtraColumn("Unit3Fact", 4);
            addExtraColumn("Unit4Fact", 4);
            addExtraColumn("Unit5Fact", 4);
            addExtraColumn("Wholesale", 5);
            addExtraColumn("Wholesale2", 5);
            addExtraColumn("Wholesale3", 5);
            addExtraColumn("Wholesale4", 5);
            addExtraColumn("Wholesale5", 5);
            addExtraColumn("WholesaleHalf", 5);
            addExtraColumn("WholesaleHalf2", 5);
            addExtraColumn("WholesaleHalf3", 5);
            addExtraColumn("WholesaleHalf4", 5);
            addExtraColumn("WholesaleHalf5", 5);
            addExtraColumn("Distributor", 5);
            addExtraColumn("Distributor2", 5);
            addExtraColumn("Distributor3", 5);
            addExtraColumn("Distributor4", 5);
            addExtraColumn("Distributor5", 5);
            addExtraColumn("Export", 5);
            addExtraColumn("Export2", 5);
            addExtraColumn("Export3", 5);
            addExtraColumn("Export4", 5);
            addExtraColumn("Export5", 5);
            addExtraColumn("Mafraq", 5);
            addExtraColumn("Mafraq2", 5);
            addExtraColumn("Mafraq3", 5);
            addExtraColumn("Mafraq4", 5);
            addExtraColumn("Mafraq5", 5);
            addExtraColumn("Consumer", 5);
            addExtraColumn("Consumer2", 5);
            addExtraColumn("Consumer3", 5);
            addExtraColumn("Consumer4", 5);
            addExtraColumn("Consumer5", 5);
            addExtraColumn("Last", 5);
            addExtraColumn("Last2", 5);
            addExtraColumn("Last3", 5);
            addExtraColumn("Last4", 5);
            addExtraColumn("Last5", 5);
            addExtraColumn("Offer", 5);
            addExtraColumn("Offer2", 5);
            addExtraColumn("Offer3", 5);
            addExtraColumn("Offer4", 5);
            addExtraColumn("Offer5", 5);
            addExtraColumn("Qty", 4);
            addExtraColumn("DefExtra", 5);
            addExtraColumn("TaxGUID", 7);
            addExtraColumn("Barcode", 2);
            addExtraColumn("Barcode2", 2);
            addExtraColumn("Barcode3", 2);
            addExtraColumn("Barcode4", 2);
            addExtraColumn("Barcode5", 2);
            addExtraColumn("Factory", 2);
            addExtraColumn("Weigh", 4);
            addExtraColumn("Size", 2);
            addExtraColumn("IncQty", 4);
            addExtraColumn("Form", 2);
            addExtraColumn("PartGUID", 7);
            addExtraColumn("GroupGUID", 7);
            addExtraColumn("PriceGUID", 7);
            addExtraColumn("Type", 3);
            addExtraColumn("IsExpire", 6);
            addExtraColumn("IsSerial", 6);
            addExtraColumn("IsAssemble", 6);
            addExtraColumn("IsPriceFromDetail", 6);
            addExtraColumn("IsWeb", 6);
            addExtraColumn("IsViewPos", 6);
            addExtraColumn("IsViewWaiters", 6);

        } catch (Exception e) {
            ArbGlobal.addError("Acc540", e);
        }
    }

    /**
     * Shows the consumer price label in bold blue; startSetting calls it once at the end.
     */
    public final void highlightConsumerLabel() {
        try {
            TextView consumerTextView = findViewById(R.id.textConsumer);
            consumerTextView.setTypeface(null, Typeface.BOLD);
            consumerTextView.setTextColor(Color.BLUE);
        } catch (Exception e) {
            ArbGlobal.addError("Acc009", e);
        }
    }

    /**
     * Click listener that ignores the click; startSetting puts it on the two hidden discovery
     * images.
     */
    public final class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // no-op
        }
    }

    /**
     * Proposes a code for a new material in the given group and writes it into codeEdit. It
     * returns without change while listenersEnabled is false or for the initial literal GUID.
     * Otherwise it takes the next code among materials of that group, and when that is "1" it
     * builds the code from the group's own code. If reading the group code throws, the "1" is
     * written as it is.
     */
    public final void showGroupCode(String groupGuid) {
        if (!listenersEnabled) return;

        if (groupGuid.equals("00000000-0000-0000-0000-000000000000"))
            return;

        // The filter limits the next-code search to materials whose GroupGUID is the given group.
        String code = AppDatabase.getNextCode(tableName, codeField, " GroupGUID = '" + groupGuid + "'");

        try {
            if (code.equals("1")) {
                // first material of the group: group code padded with zeros, then "1"
                code = AppDatabase.getDb().getValueStr("Groups", codeField, " GUID = '" + groupGuid + "'", "");
                // The group code is right-padded with zeros up to countCodeMaterials, and then "1" is
                // appended. With group code "12" and countCodeMaterials 5 the result is "12000" then
                // "120001". A group code already at least countCodeMaterials long gets no padding:
                // "123456" becomes "1234561".
                while (code.length() < DbOptions.countCodeMaterials) {
                    code += "0";
                }
                code = code + "1";
            }
        } catch (Exception ex1) {
            ArbGlobal.addError("Acc215", ex1);
        }

        codeEdit.setText(code);
    }

    /**
     * Forces the default-unit radio for a stored or reset value; refreshView and readExtraFields
     * use it. Unlike selectDefaultUnit it does not test the lock first, it only holds it, so the
     * callbacks fired by the setChecked calls below return without acting.
     */
    public final void setDefaultUnit(int responder) {
        try {
            updatingUnit = true;

            radioUnit1.setChecked(false);
            radioUnit2.setChecked(false);
            radioUnit3.setChecked(false);
            radioUnit4.setChecked(false);
            radioUnit5.setChecked(false);

            RadioButton selected = responder == 4 ? radioUnit5
                    : responder == 3 ? radioUnit4
                    : responder == 2 ? radioUnit3
                    : responder == 1 ? radioUnit2
                    : radioUnit1;

            selected.setChecked(true);

            updatingUnit = false;

        } catch (Exception e) {
            ArbGlobal.addError("Acc540", e);
        }
    }

    /**
     * Handler for the add image on the assembled tab; adds one row through
     * assembledAdapter.addItem.
     */
    public final class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // Components can only be attached to a record that already has a GUID. While
                // guid still holds the initial literal, the user is asked to save the card
                // first.
                if (guid.equals("00000000-0000-0000-0000-000000000000")) {
                    showMes(R.string.mes_card_must_saved);
                    return;
                }

                assembledAdapter.addItem(true);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc765", ex);
            }
        }
    }

    /**
     * Looks up taxes with IsView = 1 and presets defaultTaxGuid only when exactly one exists; with
     * none or several, the preset keeps its previous value. The finally block closes the cursor,
     * also on the early return.
     */
    public final void loadDefaultTax() {
        try {
            ArbDbCursor cur = AppDatabase.getQueryDb().rawQuery("select GUID from Taxes where IsView = 1 ");

            try {
                if (cur.getCountRow() != 1)
                    return;

                cur.moveToFirst();
                // The GUID is read only when moveToFirst has left the cursor on a row.
                if (!cur.isAfterLast())
                    defaultTaxGuid = cur.getGuid("GUID");

            } finally {
                cur.close();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc183", ex);
        }
    }

    /**
     * Builds the tabs in this order: general, units when the license limit is 2 or more, price,
     * and assembled for appType 1 or 12, then selects the first. Without the units tab,
     * layoutBarcodeMain is made visible instead, and validateInput copies its field into
     * barcodeEdit for that license case.
     */
    public void setupTabs() {
        try {
            TabHost host = findViewById(R.id.tab_host);
            host.setup();
            TabHost.TabSpec spec;

            spec = host.newTabSpec("tabGeneral");
            spec.setIndicator(getLang(R.string.general));
            spec.setContent(R.id.tabGeneral);
            host.addTab(spec);


            spec = host.newTabSpec("tabUnity");
            spec.setIndicator(getLang(R.string.units));
            spec.setContent(R.id.tabUnity);
            if (DbOptions.getLicenseLimit() >= 2) {
                host.addTab(spec);
            } else {
                findViewById(R.id.layoutBarcodeMain).setVisibility(View.VISIBLE);
            }

            spec = host.newTabSpec("tabPrice");
            spec.setIndicator(getLang(R.string.price));
            spec.setContent(R.id.tabPrice);
            host.addTab(spec);

            spec = host.newTabSpec("tabAssembled");
            spec.setIndicator(getLang(R.string.assembled_material));
            spec.setContent(R.id.tabAssembled);
            if (AppSettings.appType == 1
                    || AppSettings.appType == 12)
                host.addTab(spec);

            spec = host.newTabSpec("tabQuick");
            spec.setIndicator(getLang(R.string.smart_input));
            spec.setContent(R.id.tabQuick);

            host.setCurrentTab(0);
        } catch (Exception e) {
            ArbGlobal.addError("Acc196", e);
        }
    }

    /**
     * Field checks before saving; returns false at the first failure, after showing its message.
     * With a license limit below 2 the main barcode is first copied into barcodeEdit, so later
     * barcode checks and binding read that value. A group is required, and a tax too when
     * isImposeTaxCardMaterial is set. An exception is logged and skips the remaining checks,
     * leaving the result to super.validateInput.
     */
    @Override
    public final boolean validateInput() {
        try {
            if (DbOptions.getLicenseLimit() < 2)
                barcodeEdit.setText(barcodeMainEdit.getStr());

            if (groupsEdit.isEmpty()) {
                AppDatabase.showMessage(R.string.meg_check_group);
                return false;
            }

            double qty;

            String unit2 = unit2Edit.getStr().trim();
            String barcode2 = barcode2Edit.getStr().trim();
            // A barcode without a unit name fails.
            if (unit2.equals("") &&
                    !barcode2.equals("")) {
                AppDatabase.showMessage(R.string.meg_make_second_factor);
                return false;
            }

            if (DbOptions.isImposeTaxCardMaterial) {
                if (taxesEdit.isEmpty()) {
                    AppDatabase.showMessage(R.string.meg_check_tax);
                    return false;
                }
            }


            // A unit name, or the default radio for that unit, with a factor of 0 fails. Example:
            // radioUnit2 checked with unit2 blank and factor 0 still fails, because the default
            // unit needs a factor even without a name.
            boolean secondActive = radioUnit2.isChecked();
            qty = unit2FactEdit.getDouble();
            if ((!unit2.equals("") || secondActive)
                    && unit2FactEdit.getDouble() == 0) {
                AppDatabase.showMessage(R.string.meg_make_second_factor);
                return false;
            }

            // Units 3 to 5 repeat the same two checks as unit 2, each with its own message.
            String unit3 = unit3Edit.getStr().trim();
            String barcode3 = barcode3Edit.getStr().trim();
            if (unit3.equals("") &&
                    !barcode3.equals("")) {
                AppDatabase.showMessage(R.string.meg_make_third_factor);
                return false;
            }

            boolean thirdActive = radioUnit3.isChecked();
            qty = unit3FactEdit.getDouble();
            if ((!unit3.equals("") || thirdActive)
                    && qty == 0) {
                AppDatabase.showMessage(R.string.meg_make_third_factor);
                return false;
            }

            String unit4 = unit4Edit.getStr().trim();
            String barcode4 = barcode4Edit.getStr().trim();
            if (unit4.equals("") &&
                    !barcode4.equals("")) {
                AppDatabase.showMessage(R.string.meg_make_third_fourth);
                return false;
            }

            boolean fourthUnit = radioUnit4.isChecked();
            qty = unit4FactEdit.getDouble();
            if ((!unit4.equals("") || fourthUnit)
                    && qty == 0){
                AppDatabase.showMessage(R.string.meg_make_third_fourth);
                return false;
            }

            String unit5 = unit5Edit.getStr().trim();
            String barcode5 = barcode5Edit.getStr().trim();
            if (unit5.equals("") &&
                    !barcode5.equals("")) {
                AppDatabase.showMessage(R.string.meg_make_third_fifth);
                return false;
            }

            boolean fivethUnit = radioUnit5.isChecked();
            qty = unit5FactEdit.getDouble();
            if ((!unit5.equals("") || fivethUnit)
                    && qty == 0) {
                AppDatabase.showMessage(R.string.meg_make_third_fifth);
                return false;
            }

        } catch (Exception e) {
            ArbGlobal.addError("Acc1010", e);
        }
        return super.validateInput();
    }

    /**
     * Handles barcode scan results for request codes 10 to 50; other codes are left to the base
     * class. On RESULT_OK the SCAN_RESULT extra is trimmed and written into the field that started
     * the scan, with 10 filling both first-barcode fields. A cancelled scan shows a message. A
     * null intent, or a missing extra that makes getStringExtra return null, throws at the trim,
     * and the exception is logged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String contents;
        if (requestCode == 10
                || requestCode == 20
                || requestCode == 30
                || requestCode == 40
                || requestCode == 50

        ) {
            try {

                if (resultCode == Activity.RESULT_OK) {
                    contents = data.getStringExtra("SCAN_RESULT");
                    contents = contents.trim();
                    if (requestCode == 10) {
                        barcodeEdit.setText(contents.trim());
                        barcodeMainEdit.setText(contents.trim());
                    } else if (requestCode == 20) {
                        barcode2Edit.setText(contents.trim());
                    } else if (requestCode == 30) {
                        barcode3Edit.setText(contents.trim());
                    } else if (requestCode == 40) {
                        barcode4Edit.setText(contents.trim());
                    } else if (requestCode == 50) {
                        barcode5Edit.setText(contents.trim());
                    }
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    AppDatabase.showMessage(R.string.cancel_barcode);
                }

            } catch (Exception ex) {
                ArbGlobal.addError("Acc347", ex);
            }
            return;
        }
    }



    /**
     * Adds a Color column to the list query: 65535 for rows with IsAssemble = 1 and -1 for every
     * other row.
     */
    @Override
    public final String getExtraColumns() {
        return " , case IsAssemble      when 1 then 65535      else -1    end as Color ";
    }
}
