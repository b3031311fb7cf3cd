/*
 * Screen for editing one assembly or disassembly pattern, chosen by the Type extra, where 2 shows
 * the disassembly title and any other value shows assembly. onCreate loads the first
 * AssemblePatterns row of that type, joined with the BillsPatterns row it names as its out
 * pattern. It fills the name fields, price spinners and flags from that row and keeps the pattern
 * GUID and the GUIDs of its in and out bill patterns. The save icon writes the name and view flag
 * back to AssemblePatterns, then copies names, default prices and flags to both linked bill
 * patterns, with each name prefixed with In or Out by buildName. The In and Out buttons open
 * CardBillsPatterns on the matching linked pattern.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.PriceCostSpinner;
import acc.app.acclib.PriceSpinner;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardAssemblePatterns extends BaseActivity {
    
    public ArbDBEditText nameEdit;
    public ArbDBEditText latinNameEdit;
    public PriceSpinner priceSpinner;
    public PriceCostSpinner costPriceSpinner;
    public CheckBox unityCheck;
    public CheckBox priceCheck;
    public CheckBox viewCheck;
    public String patternGuid;
    public int patternType;
    public String inPatternGuid;
    public String outPatternGuid;

    /**
     * Gives the three GUID fields a fixed GUID and the type 0, so they hold a value before
     * onCreate loads a row, or if it finds none.
     */
    public CardAssemblePatterns() {
        super();
        inPatternGuid = "00000000-0000-0000-0000-000000000000";
        outPatternGuid= "00000000-0000-0000-0000-000000000000";
        patternType = 0;
        patternGuid = "00000000-0000-0000-0000-000000000000";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assemble_patterns);
       
        try {
            setLayoutColorAndLang();
            Bundle extras = getIntent().getExtras();
            // If the intent has no extras this throws; the outer catch logs it, and none of the
            // setup below runs.
            patternType = extras.getInt("Type");

            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setOnClickListener(new TitleClickListener());
            textTitle.setOnLongClickListener(new TitleLongClickListener());

         
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new MenuClickListener());
            
            ImageView imageNew = (ImageView) findViewById(R.id.imageNew);
            // The new-record icon is reused as the save button.
            imageNew.setOnClickListener(new SaveClickListener());
            imageNew.setImageResource(R.drawable.but_save);
            findViewById(R.id.layoutNew).setVisibility(View.VISIBLE);
         
            nameEdit = (ArbDBEditText) findViewById(R.id.editName);
            latinNameEdit = (ArbDBEditText) findViewById(R.id.editLatinName);
         
            priceSpinner = (PriceSpinner)findViewById(R.id.spinnerDefPrice);
            priceSpinner.fillPrices(this, false);
        
            costPriceSpinner = (PriceCostSpinner)findViewById(R.id.spinnerDefCostPrice);
            try {
                costPriceSpinner.fillCostPrices(this, null, AppSettings.priceTypes);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc229", ex);
            }
        
            unityCheck = (CheckBox) findViewById(R.id.checkUnity);
        
            priceCheck = (CheckBox) findViewById(R.id.checkPrice);
           
            viewCheck = (CheckBox) findViewById(R.id.checkIsView);
            
            Button buttontIn = (Button) findViewById(R.id.buttontIn);
            buttontIn.setOnClickListener(new InClickListener());
            
            Button buttontOut = (Button) findViewById(R.id.buttontOut);
            buttontOut.setOnClickListener(new OutClickListener());
         
            textTitle.setText(patternType == 2 ? getLang(R.string.disassembly) : getLang(R.string.assembly));
              
            // The join goes through PatternsOutGUID, so the unity, price and default-price values
            // shown come from the out bill pattern, and saving copies them to both. The type is an
            // int concatenated into the SQL.
            String select = " select AssemblePatterns.GUID, PatternsInGUID, PatternsOutGUID, AssemblePatterns.Name, AssemblePatterns.LatinName, AssemblePatterns.IsView, BillsPatterns.IsUnity, BillsPatterns.IsPrice, BillsPatterns.DefPrice, BillsPatterns.DefCostPrice from AssemblePatterns " + "" +
            "  inner join BillsPatterns on BillsPatterns.GUID = AssemblePatterns.PatternsOutGUID " +
            " where AssemblePatterns.Type = " + patternType ;
            ArbDbCursor cr = null;
            try {
                cr = AppDatabase.getDatabase().rawQuery(select);
                cr.moveToFirst();
                
                // The break means only the first matching row is read. If there is no row, the
                // fields keep their defaults and patternGuid keeps its initial value.
                while (!cr.isAfterLast()) {
                    
                    patternGuid = cr.getGuid("GUID");
                    nameEdit.setStr(cr.getStr("Name"));
                    latinNameEdit.setStr(cr.getStr("LatinName"));
                    priceSpinner.setSelection(cr.getInt("DefPrice"));
                    costPriceSpinner.setSelection(cr.getInt("DefCostPrice"));
                    unityCheck.setChecked(cr.getBool("IsUnity"));
                    priceCheck.setChecked(cr.getBool("IsPrice"));
                    viewCheck.setChecked(cr.getBool("IsView"));
                    inPatternGuid = cr.getGuid("PatternsInGUID");
                    outPatternGuid = cr.getGuid("PatternsOutGUID");
                    // Button captions join the pattern name with the localized In or Out word.
                    buttontIn.setText(cr.getStr("Name") + ":" + getLang("In"));
                    buttontOut.setText(cr.getStr("Name") + ":" + getLang("Out"));
                    break;
                }
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }

            gravityTextView(R.id.layoutCards);
            TextView tv = (TextView) findViewById(R.id.textTableFields);
            tv.setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc960", ex);
           
        }
    }

    /**
     * Builds the name for one linked bill pattern. A latin name equal to the name is dropped. The
     * name gets the localized In or Out word, and the latin name gets a literal In: or Out:
     * prefix; an empty latin name then falls back to the prefixed name, and bigPatternsName
     * returns the latin result. For example, name Kit, latin Kit and Inv true clear the latin
     * name, so both results are the localized In word followed by :Kit. Name Kit, latin KitL, Inv
     * false and bigPatternsName true give Out:KitL.
     */
    public static String buildName(CardAssemblePatterns Assemble, boolean Inv, boolean bigPatternsName) {
        String Name = Assemble .nameEdit.getStr();
        String LatinName = Assemble.latinNameEdit.getStr();
        
        if(Name.equals(LatinName)){
            LatinName = "";
        }
        
        if(Inv){
            Name = Assemble.getLang("In") + ":" + Name;
            if(!LatinName.equals("")){
                LatinName = "In:" + LatinName;
            }
            
        }else{
            Name = Assemble.getLang("Out") + ":" + Name;
            if(!LatinName.equals("")){
                LatinName = "Out:" + LatinName;
            }
        }
        
        if(LatinName.equals("")){
            LatinName = Name;
        }
        
        String NewName = "";
        if(bigPatternsName){

            NewName = LatinName;
        }else{
            NewName = Name;
        }
        return NewName;
    }
    
    public class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ArbDbStatement stmt = null;
            try {
                // The spinner indexes are read once and written to both linked bill patterns.
                int priceType = priceSpinner.getIndex();
                int costPrice = costPriceSpinner.getIndex();

                // The first update touches only the name, latin name, view flag and modification
                // stamp of the pattern row itself.
                stmt = AppDatabase.getDatabase().compileStatement(" update AssemblePatterns set " +
                " Name = ?, LatinName = ?, IsView = ?," +
                " ModifiedDate = ?, UserGUID = ? " +
                " where GUID = ? ");
                
                stmt.bindStr(1, nameEdit.getStr());
                stmt.bindStr(2, latinNameEdit.getStr());
                stmt.bindBool(3, viewCheck.isChecked());
                stmt.bindDateTime(4, AppDatabase.getDateTimeNow());
                stmt.bindGuid(5, AppDatabase.currentUserGuid);
                stmt.bindGuid(6, patternGuid);
           
                stmt.executeUpdate();

                // Each statement is closed and nulled before the next is compiled, so the finally
                // block closes only a statement left open by an exception.
                stmt.close();
                stmt = null;

                // The in bill pattern is found by a subquery on the pattern's PatternsInGUID,
                // keyed on patternGuid.
                stmt = AppDatabase.getDatabase().compileStatement(" update BillsPatterns set " +
                " Name = ?, LatinName = ?, DefPrice = ?, DefCostPrice = ?," +
                " IsUnity = ?, IsPrice = ?, IsView = ?," +
                " ModifiedDate = ?, UserGUID = ? " +
                " where GUID in (select PatternsInGUID from AssemblePatterns where GUID = ?) ");

                // Name gets the localized-prefix form from buildName, and LatinName gets the latin
                // form.
                stmt.bindStr(1, buildName(CardAssemblePatterns.this, true, false));
                stmt.bindStr(2, buildName(CardAssemblePatterns.this, true, true));
                stmt.bindInt(3, priceType);
                stmt.bindInt(4, costPrice);
                stmt.bindBool(5, unityCheck.isChecked());
                stmt.bindBool(6, priceCheck.isChecked());
                stmt.bindBool(7, viewCheck.isChecked());
                stmt.bindDateTime(8, AppDatabase.getDateTimeNow());
                stmt.bindGuid(9, AppDatabase.currentUserGuid);
                stmt.bindGuid(10, patternGuid);
           
                stmt.executeUpdate();

                stmt.close();
                stmt = null;
                // The same update for the out bill pattern, with Out prefixes.
                stmt = AppDatabase.getDatabase().compileStatement(" update BillsPatterns set " +
                " Name = ?, LatinName = ?, DefPrice = ?, DefCostPrice = ?," +
                " IsUnity = ?, IsPrice = ?, IsView = ?," +
                " ModifiedDate = ?, UserGUID = ? " +
                " where GUID in (select PatternsOutGUID from AssemblePatterns where GUID = ?) ");

                stmt.bindStr(1, buildName(CardAssemblePatterns.this, false, false));
                stmt.bindStr(2,  buildName(CardAssemblePatterns.this, false, true));
                stmt.bindInt(3, priceType);
                stmt.bindInt(4, costPrice);
                stmt.bindBool(5, unityCheck.isChecked());
                stmt.bindBool(6, priceCheck.isChecked());
                stmt.bindBool(7, viewCheck.isChecked());
                stmt.bindDateTime(8, AppDatabase.getDateTimeNow());
                stmt.bindGuid(9, AppDatabase.currentUserGuid);
                stmt.bindGuid(10, patternGuid);
           
                stmt.executeUpdate();

                // Success is reported only after all three updates have run; an exception skips it
                // and is logged instead.
                showMes(R.string.meg_save_successfully);
            } catch (Exception ex) {
                ArbGlobal.addError("DB239", ex);
            } finally {
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (Exception ex) {
                        ArbGlobal.addError("DB239", ex);
                    }
                }
            }
        }
    }

    /**
     * Opens the bill pattern card on the in-pattern GUID read in onCreate.
     */
    public class InClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(CardAssemblePatterns.this, CardBillsPatterns.class);
                intent.putExtra("GUID", inPatternGuid);
                startActivity(intent);
            } catch (Exception ex) {
                 ArbGlobal.addError("Acc643", ex);
            }
        }
    }
    
    /**
     * The same for the out-pattern GUID.
     */
    public class OutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(CardAssemblePatterns.this, CardBillsPatterns.class);
                intent.putExtra("GUID", outPatternGuid);
                startActivity(intent);
            } catch (Exception ex) {
                 ArbGlobal.addError("Acc643", ex);
            }
        }
    }
}
