/*
 * Edits bonds that belong to one bond pattern. onCreate reads that pattern's row from the config
 * database into patternParams, switches off features that global options disable, and then calls
 * startSetting to set the table and row filters. After that it wires the merge button, the menu
 * and the screen sections. loadRecord checks whether the loaded bond is linked to an EntryBonds
 * record and shows or hides the origin section; it stores the link in entryGuid, which clickOrigin
 * uses to open that entry. The inner listener classes handle the merge button (click and long
 * click) and the menu image.
 */
package acc.app.accapp;

import app.BondsResetOrigin;
import app.BondsShowOrigin;
import app.main.BondsHideOrigin;
import app.BondsMergeListener;
import app.main.BondsResetClickListener;
import app.BondsPrintListener;
import app.Hasher;
import app.main.BondMenu;
import app.main.AppSettings;
import app.main.NoOpClickListener;

import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.SearchDialogHelper;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.BondsPatternParams;
import account.db.arbdatabase.SecurityLevel;
import account.db.arbdatabase.ReportHelper;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import adapters.ItemAdapter;

public class Bonds extends Hasher {
    public static final int defaultId = 0;
    /**
     * Set by loadRecord when the loaded bond has an EntryBonds row; clickOrigin opens it only when
     * it is not the all-zero GUID.
     */
    public String			  entryGuid = "00000000-0000-0000-0000-000000000000";
    @Override
    public final String buildQuery(boolean isCount) {
        // The report name is "BondSmart" when BondsResetOrigin.reportMode is 1 and "Bond"
        // otherwise; isCount is mapped through DbOptions.getIndexValue.
        return ReportHelper.getReportName(DbOptions.getIndexValue(isCount), BondsResetOrigin.reportMode == 1 ? "BondSmart" : "Bond", AppDatabase.getReportOption());
    }

    @Override
    public final void loadRecord(String guid) throws Exception {
        // The base record loads first. All origin-section changes below are posted with
        // runOnUiThread so they run on the UI thread.
        super.loadRecord(guid);
        if (guid.equals("00000000-0000-0000-0000-000000000000"))
            runOnUiThread(new BondsResetOrigin(this));
        else {
            ArbDbCursor c = null;
            try {
                try {
                    // With the inner join, a bond whose EntryGUID has no EntryBonds row returns no
                    // row, so the origin section is hidden.
                    String sql = " select Bonds.EntryGUID, EntryBonds.Number from Bonds ";
                    sql += " inner join EntryBonds on EntryBonds.Guid = Bonds.EntryGUID ";
                    sql += " where Bonds.GUID = '" + guid + "' ";
                    c = AppDatabase.getDataDb().rawQuery(sql);
                    c.moveToFirst();
                    if (!c.isAfterLast()) {
                        entryGuid = c.getGuid("EntryGUID");
                        String number = c.getStr("Number");
                        runOnUiThread(new BondsShowOrigin(this, number));
                    } else {
                        runOnUiThread(new BondsHideOrigin(this));
                    }
                } finally {
                    if (c != null)
                        c.close();
                }
            } catch (Exception e) {
                // Query errors are logged as Acc568 and not rethrown, so the record stays loaded
                // without origin information.
                ArbGlobal.addError("Acc568", e);
            }
        }
    }

    @Override
    public final void startSetting() {
        tableName = "Bonds";
        // baseWhere limits rows to this pattern. activeWhere also drops recycle-bin rows and, for
        // non-admins when the pattern sets showUserOnlyBonds, keeps only bonds the current user
        // edited.
        baseWhere = " (BondsPatternsGUID = '" + patternsGuid + "') ";
        activeWhere = " (BondsPatternsGUID = '" + patternsGuid + "') and (IsRecycleBin = 0) ";
        if (patternParams.showUserOnlyBonds && !AppSettings.isAdmin)
            activeWhere += " and (EditorGUID = '" + AppDatabase.userGUID + "') ";
        // The flag is cleared before setupView and the base setup; onCreate attaches the
        // merge-button listeners only if it is still false afterwards.
        listenersAttached = false;
        setupView(patternsGuid, true, false);
        super.startSetting();
    }

    @Override
    public final void resetOrigin() {
        super.resetOrigin();
        // Hides the origin section and clears the origin GUID after the base reset.
        findViewById(R.id.layoutOrigin).setVisibility(View.GONE);
        setOriginGuid("00000000-0000-0000-0000-000000000000");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // pp is captured before super.onCreate, and every pattern setting below is written through
        // it.
        BondsPatternParams pp = patternParams;
        super.onCreate(savedInstanceState);
        try {
            if (DbOptions.isScreenLandscape) setContentView(R.layout.bonds_landscape);
            else setContentView(R.layout.bonds_portrait);
            // If the Intent has no extras, the resulting exception reaches the outer catch, which
            // logs Acc211 and closes the screen.
            patternsGuid = getIntent().getExtras().getString("PatternsGUID");
            String sql = " select * from BondsPatterns where GUID = '" + patternsGuid + "' ";
            ArbDbCursor c = null;
            try {
                c = AppDatabase.getConfigDb().rawQuery(sql);
                c.moveToFirst();
                // If no pattern row exists, the screen closes and onCreate returns; the finally
                // block still closes the cursor.
                if (!c.isAfterLast()) {
                    pp.name = c.getStr(AppDatabase.getNameField());
                    pp.hasDebit = c.getBool("IsFieldDebit");
                    pp.hasCredit = c.getBool("IsFieldCredit");
                    pp.hasNotes = c.getBool("IsFieldNotes");
                    pp.hasCostCenter = c.getBool("IsCostCenter");
                    pp.costAccBoth = c.getBool("IsCostAccBoth");
                    pp.hasVatValue = c.getBool("IsFieldVATValue");
                    pp.hasVatRate = c.getBool("IsFieldVATRate");
                    pp.calculateVat = c.getBool("IsCalVAT");
                    pp.readOnlyVat = c.getBool("IsReadOnlyVAT");
                    pp.defVatAccGuid = c.getGuid("DefVatAccGUID");
                    pp.showNumberRegister = c.getBool("IsShowNumberRegester");
                    pp.hasCurrency = c.getBool("IsFieldCurrency");
                    pp.hasTie = c.getBool("IsFieldTie");
                    c.getBool("IsFieldEquivalent");
                    pp.entryEachItem = c.getBool("IsEntryEachItem");
                    pp.mandatoryNumber = c.getBool("IsMandatoryNumberRegester");
                    pp.forceCostCenter = c.getBool("IsForceCostCenter");
                    pp.allowModifiedDate = c.getBool("IsAllowModifiedDate");
                    c.getBool("IsAllowModifiedTime");
                    pp.autoPostingAccounts = c.getBool("IsAutoPostingAccounts");
                    pp.deleteFinal = c.getBool("IsDeleteFinal");
                    pp.notChangeAccount = c.getBool("IsNotChangeAccount");
                    pp.defCostGuid = c.getGuid("DefCostGUID");
                    pp.defAccGuid = c.getGuid("DefAccGUID");
                    pp.defAccFaceGuid = c.getGuid("DefAccFaceGUID");
                    pp.type = c.getInt("Type");
                    pp.showUserOnlyBonds = c.getBool("IsShowUserOnlyBonds");
                    pp.color1 = AppDatabase.toColor(c.getColor("Color1"));
                    pp.color2 = AppDatabase.toColor(c.getColor("Color2"));
                } else {
                    errorSettingClose();
                    return;
                }
            } finally {
                if (c != null)
                    c.close();
            }
            // The flags read from the pattern act as upper limits. Global options can switch off
            // final delete, VAT fields (when there is no default VAT account), currency and tie,
            // and cost center.
            if (!DbOptions.isBusinessModuleEnabled())
                pp.deleteFinal = false;
            // Child accounts are counted in the data database. Any child of the default face
            // account sets hasChildAccounts.
            if (!pp.defAccFaceGuid.equals("00000000-0000-0000-0000-000000000000") && AppDatabase.getDataDb().getCount("Accounts", "ParentGuid = '" + pp.defAccFaceGuid + "'") > 0)
                hasChildAccounts = true;
            if (pp.defVatAccGuid.equals("00000000-0000-0000-0000-000000000000")) {
                pp.hasVatValue = false;
                pp.hasVatRate = false;
                pp.calculateVat = false;
            }
            if (!DbOptions.isCustomerOn) {
                pp.hasCurrency = false;
                pp.hasTie = false;
            }
            if (!DbOptions.isWaiterEnabled()) pp.hasCostCenter = false;
            // The title is set from the pattern name before startSetting runs.
            title = pp.name;
            startSetting();
            if (!listenersAttached) {
                ArbDbButton but = (ArbDbButton) findViewById(R.id.butIntegratedBonds);
                but.setOnClickListener(new MergeClickListener());
                but.setOnLongClickListener(new MergeCancelLongClickListener());
                but.setIcon(R.drawable.but_merger);
            }
            // Copied after the business-module override, so a pattern cannot enable final delete
            // without that module.
            deleteFinal = pp.deleteFinal;
            initViews();
            gravityLayoutView(R.id.layoutTitleMain);
            gravityLayoutView(R.id.layoutTitleItems);
            // A Block modify level hides the save controls entirely.
            if (getModifyLevel() == SecurityLevel.Block) {
                findViewById(R.id.layoutSave).setVisibility(View.GONE);
            }
            ImageView menuImg = (ImageView) findViewById(R.id.imageMenu);
            menuImg.setImageResource(R.drawable.arb_db_menu);
            menuImg.setOnClickListener(new MenuClickListener());
            // Entry details are hidden when the cash drawer option is on, when the user can
            // neither add nor modify with this pattern, or when appType is 10.
            if (DbOptions.isCashDrawerOn || (!AppSettings.canAdd(patternsGuid) && !AppSettings.canModify(patternsGuid))
                    || AppSettings.appType == 10) {
                findViewById(R.id.layout_entry_details_items).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc211", e);
            errorSettingClose();
        }
    }
    @Override
    public void clickOrigin(View v){
        try{
            if (!entryGuid.equals("00000000-0000-0000-0000-000000000000")){
                // The origin entry opens in EntryBonds, keyed by the GUID that loadRecord stored.
                Intent i = new Intent(this, EntryBonds.class);
                i.putExtra("GUID", entryGuid);
                startActivity(i);
            }
        }catch(Exception e){
            ArbGlobal.addError("Acc529", e);
        }
    }
    public final class MergeCancelLongClickListener implements View.OnLongClickListener{
        @Override
        public final boolean onLongClick(View v) {
            try{
                // This dialog cannot be dismissed by tapping outside it. OK runs
                // BondsResetClickListener, Cancel does nothing, and the third button prints
                // through BondsPrintListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(Bonds.this);
                builder.setMessage(getLang(R.string.meg_want_cancel_merger_bond));
                builder.setCancelable(false);
                builder.setPositiveButton(getLang(R.string.acc_ok), new BondsResetClickListener(Bonds.this));
                builder.setNeutralButton(getLang(R.string.acc_cancel), new NoOpClickListener());
                builder.setNegativeButton(getLang(R.string.print), new BondsPrintListener(Bonds.this));
                builder.create().show();
            }catch(Exception e){
                ArbGlobal.addError("Acc346", e);
            }
            // Returning true marks the long click as consumed.
            return true;
        }
    }
    public final class MergeClickListener implements View.OnClickListener{
        @Override
        public final void onClick(View v) {
            try{
                // Lists the PosBonds whose ExportGUID is the current record. Number is repeated as
                // Code and Hold, and DateTime becomes Name, to fill the columns the adapter loads;
                // the rows are sorted by "Name".
                String sql = " select GUID, Number, Number as Code, Number as Hold, DateTime as Name, ";
                sql += "Notes as Notes from PosBonds ";
                sql += " where ExportGUID = '" + recordGuid + "'";
                SearchDialogHelper helper = new SearchDialogHelper(Bonds.this);
                ItemAdapter adapter = new ItemAdapter(8);
                adapter.load(null, helper.dialog, AppDatabase.getDataDb(), sql, true, "", "Name", -1, DbOptions.isDailyBackup);
                helper.showDialog(adapter, true);
                // The selection listener is assigned after the dialog is shown and receives the
                // same helper.
                adapter.listener = new BondsMergeListener(Bonds.this, helper);
            }catch (Exception e){
                ArbGlobal.addError("Acc136", e);
            }
        }
    }
    public final class MenuClickListener implements View.OnClickListener{
        @Override
        public final void onClick(View v) {
            try{
                BondMenu menu = new BondMenu(0);
                menu.showBonds(Bonds.this, v);
            }catch (Exception e){
                ArbGlobal.addError("Acc955", e);
            }
        }
    }
}
