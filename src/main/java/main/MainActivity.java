package main;

import android.os.StatFs;
import android.view.View;
import android.widget.LinearLayout;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BackupFileUtil;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SpinnerItems;

import acc.app.accapp.SettingsActivity;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class MainActivity extends BaseActivity {

   //----------------------- 01 Variables -----------------------//

    private PatternItem[] posPatternsID;
    private boolean isVerticalMain = false;

    private String waiterPos1ID = "";
    private String waiterPos2ID = "";
    private String mapTableID = "";

    private String salesPosReportID = "";
    private String taxPosReportID = "";
    private String materialsReportID = "";
    private String mergerBillingID = "";
    private String billMarginsID = "";

    private String cardGroupsID = "";
    private String cardMaterialsID = "";
    private String cardTaxesID = "";
    private String cardPrintersID = "";
    private String smartMaterialsID = "";

    public final class PatternItem {
    	public String guid = "";
        public String name = "";
        /**
         * type stays -1 until a pattern is assigned one; the POS pattern set in startPartSmartPOS
         * uses 0.
         */
        public int type = -1;
        public boolean enabled = true;
        public boolean enabled2 = true;
        public boolean selected = true;
        public int sortOrder = 0;
        public int billType = 0;
    }

    //------------------------ 05 Menu -------------------------------//

    public void changeSetting(){
        try {
            reloadLanguageLayout();
            reloadStyle();
            // Call logging is started only for app types 1 and 11, and only when either call-log
            // setting is on. Other types just reload language and style.
            switch (LicenseManager.appType){
                case 1:
                case 11:
                    if(SettingsActivity.isActiveCallLog || SettingsActivity.isSaveCallLog){
                        startIncomingCall();
                    }
                    break;
            }
        }catch (Exception ex){
            ArbGlobal.addError("Acc253", ex);
        }
    }

    //------------------------ 06 Parts -------------------------------//

    private void startPartSimplified() {

        try {

            LinearLayout layPart = (LinearLayout) findViewById(R.id.layout_parts);
            // The clear is queued before any section, so sections from an earlier call are removed
            // before new ones are added.
            runOnUiThread(new ClearLayoutTask2(layPart));

            SpinnerItems sitemsCard = reloadButtonCard();
            SpinnerItems sitemsBills = reloadButtonBills();
            SpinnerItems sitemsBonds = reloadButtonBonds();
            SpinnerItems sitemsReport = setPartReport();

            // When setPartSmart reports that it built the layout, the layout has already been
            // cleared and none of the standard sections are added.
            if(setPartSmart(layPart, sitemsCard, sitemsBills, sitemsBonds, sitemsReport)){
                return;
            }

            // Sections are queued as cards, bills, bonds, then reports, which fixes their order on
            // screen; a null list or one that fails checkPartMain adds nothing.
            if (sitemsCard != null && checkPartMain(sitemsCard.names)){
                final LinearLayout lay = layPart;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String cardsNa = MainActivity.this.getLang(R.string.cards);
                        View v = getPartMain(cardsNa, sitemsCard.names, sitemsCard.codes, sitemsCard.numbers,
                                isVerticalMain);
                        lay.addView(v);
                    }
                });
            }

            if (sitemsBills != null && checkPartMain(sitemsBills.names)){
                final LinearLayout lay = layPart;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String billsNa = MainActivity.this.getLang(R.string.bills);
                        View v = getPartMain(billsNa, sitemsBills.names, sitemsBills.codes, sitemsBills.numbers,
                                isVerticalMain);
                        lay.addView(v);
                    }
                });
            }

            if (sitemsBonds != null && checkPartMain(sitemsBonds.names)){
                final LinearLayout lay = layPart;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String bondsNa = MainActivity.this.getLang(R.string.bonds);
                        View v = getPartMain(bondsNa, sitemsBonds.names, sitemsBonds.codes, sitemsBonds.numbers,
                                isVerticalMain);
                        lay.addView(v);
                    }
                });
            }

            if (sitemsReport != null && checkPartMain(sitemsReport.names)){
                final LinearLayout lay = layPart;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String reportNa = MainActivity.this.getLang(R.string.reports);
                        View v = getPartMain(reportNa, sitemsReport.names, sitemsReport.codes, sitemsReport.numbers,
                                isVerticalMain);
                        lay.addView(v);
                    }
                });
            }

        } catch (Exception ex) {
            ArbGlobal.addError("Acc240", ex);
        }
    }

    private void startPartSmartPOS() {
        try {

            // Part POS

            final LinearLayout layPart = (LinearLayout) findViewById(R.id.layout_parts);
            // Every runOnUiThread call here queues in order when run off the UI thread, so the
            // clear always runs before the sections added below. If called on the UI thread, each
            // call runs at once, which keeps the same order.
            runOnUiThread(new ClearLayoutTask4(layPart));

            PatternItem[] pos = new PatternItem[] {

                    new PatternItem()

            };

            // This points at the same array that is filled below, so the guid and name set
            // afterwards are visible through posPatternsID.
            posPatternsID = pos;

            pos[0].guid = "8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2";
            pos[0].name = getLang(R.string.touch_sales);
            pos[0].type = 0;

            cardGroupsID = "card_groups";
            cardMaterialsID = "card_materials";
            cardPrintersID = "card_printers";
            cardTaxesID = "card_taxes";

            salesPosReportID = "sales_report";
            materialsReportID = "materials_report";
            // An empty id leaves the VAT report entry below with a blank guid while it still gets
            // a title and an icon.
            taxPosReportID = "";
            mergerBillingID = "merger_and_send_billing";
            billMarginsID = "8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2";

            smartMaterialsID = "smart_materials";

            // load parts
            final String[] partGuids = new String[] {
                    posPatternsID[0].guid,
                    "-",
                    salesPosReportID,
                    materialsReportID,
                    "",
                    mergerBillingID,
                    billMarginsID
            };

            final String[] partTitles = new String[] {
                    posPatternsID[0].name,
                    "-",
                    getLang(R.string.sales_report),
                    getLang(R.string.materials_report),
                    getLang(R.string.vat_report),
                    getLang(R.string.merger_and_send_billing),
                    getLang(R.string.merger_bills)
            };

            int[] partNumbers = new int[] {
                    R.drawable.but_touch,
                    0,
                    R.drawable.but_report_00,
                    R.drawable.but_report_01,
                    R.drawable.but_report_03,
                    R.drawable.but_merger,
                    R.drawable.but_merger
            };

            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String posNa = getLang(R.string.pos);
                    View v = MainActivity.this.getPartMain(posNa, partGuids, partTitles, partNumbers,
                            isVerticalMain);
                    layPart.addView(v);
                }
            });

            // Part Card

            final String[] partGuidsCard = new String[]{
                    cardMaterialsID,
                    "-",
                    cardGroupsID,
                    cardTaxesID,
                    cardPrintersID,
                    smartMaterialsID
            };

            final String[] partTitlesCard = new String[]{
                    getLang(R.string.card_materials),
                    "-",
                    getLang(R.string.card_groups),
                    getLang(R.string.card_taxes),
                    getLang(R.string.card_printers),
                    getLang(R.string.smart_input)
            };

            int[] partNumbersCard = new int[]{
                    R.drawable.but_material,
                    0,
                    R.drawable.but_groups,
                    R.drawable.but_taxes,
                    R.drawable.but_printers,
                    R.drawable.but_material
            };

            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String posNa = getLang(R.string.cards);
                    View v = MainActivity.this.getPartMain(posNa, partGuidsCard, partTitlesCard, partNumbersCard,
                            isVerticalMain);
                    layPart.addView(v);
                }
            });

        }catch (Exception ex){
            ArbGlobal.addError("Acc210", ex);
        }
    }

    private void startPartWaiter() {

        try {
            final LinearLayout layPart = (LinearLayout) findViewById(R.id.layout_parts);
            runOnUiThread(new ClearLayoutTask7(layPart));

            String pos1Na = getPosName1();
            String pos2Na = getPosName2();
            waiterPos1ID = AppDatabase.waiterPos1GUID;
            waiterPos2ID = AppDatabase.waiterPos2GUID;
            mapTableID = "state_table";

            // An all-zero second waiter GUID is stored as an empty id, so it is handled the same
            // way as an unset one when the buttons are built.
            if (waiterPos2ID.equals("00000000-0000-0000-0000-000000000000")) {
                waiterPos2ID = "";
            }

            // Guids, titles and icons are parallel arrays: index 0 is the first POS, index 1 is
            // the second, and index 2 is the tables map.
            final String[] partGuids = new String[] {
                    waiterPos1ID, waiterPos2ID,
                    mapTableID
            };

            final String[] partTitles = new String[] {
                    pos1Na, pos2Na,
                    getLang(R.string.state_tables)
            };

            int[] partNumbers = new int[] {
                    R.drawable.but_touch, R.drawable.but_touch,
                    R.drawable.but_tables
            };

            // Returns after the layout has been cleared, so a failed check leaves the waiter area
            // empty instead of keeping the old section.
            if (!checkPartMain(partGuids)) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String waiterNa = getLang(R.string.waiter);
                    View v = MainActivity.this.getPartMain(waiterNa, partGuids, partTitles, partNumbers,
                            isVerticalMain);
                    layPart.addView(v);
                }
            });

        }catch(Exception ex){
            ArbGlobal.addError("Acc158", ex);
        }

    }

    //------------------------ 10 Start -------------------------------//

    public void checkLastVersion(){
        try {
            int versionLow = DbOptions.minVersionCode;
            int versionCode = ArbGlobal.getVersionCode(this);
            ArbGlobal.addMes("versionLow: " + Integer.toString(versionLow));
            ArbGlobal.addMes("versionCode: " + Integer.toString(versionCode));
            // The newer-version dialog is shown when the installed code is below
            // DbOptions.minVersionCode, or every time when AppDatabase.forceVersionCheck is set.
            if (versionCode >= versionLow && !AppDatabase.forceVersionCheck) {
                return;
            }
            runOnUiThread(new NewerVersionDialog(this));
        }catch (Exception ex){
            ArbGlobal.addError("Acc756", ex);
        }
    }

    // warns when less than 500 MB are free on the backup path
    public void checkPathSize(){
        final int maxSize = 500;
        try {

            // The free-space check runs only for a local database that is not in server mode;
            // every other setup returns here before any storage query.
            if(!AppDatabase.isLocalMode()){
                return;
            }

            if(DbOptions.isServerMode()){
                return;
            }

            final String path=BackupFileUtil.getBackupDir().getPath();
            StatFs stat = new StatFs(path);
            // The cast widens the block count before multiplying, so the product cannot overflow
            // int; 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, past the int range.
            long bytesAvailable = (long)stat.getAvailableBlocks() * stat.getBlockSize();
            // Converts bytes to whole megabytes, rounding down; 8,192,000,000 bytes gives 7812 MB,
            // which is then compared against maxSize.
            long bytesFree = bytesAvailable / (1024 * 1024);
            if(bytesFree < maxSize){
                // The backup history is checked before the warning is queued, so it runs even if
                // the dialog is never shown.
                checkHistoryBackup(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            String mes=getLang(R.string.mes_warning_internal_memory_size_low);
                            showMesDialog(mes);
                        }catch (Exception ex){
                            ArbGlobal.addError("Acc1007", ex);
                        }
                    }
                });
            }
            ArbGlobal.addMes("PathSize: " + Long.toString(bytesFree) + "M");
        }catch (Exception ex){
            ArbGlobal.addError("Acc351", ex);
        }
    }

    private void testSQL(){

        try {

            ArbDbCursor cur = null;

            String sql = "";

            sql = " select count(*) as Number from PosItems where1 ParentGUID not in (select GUID from Pos) ";
            try{
                cur = AppDatabase.getDb().rawQuery(sql);
                for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

                    addMes("Not ************** Number: " + cur.getStr("Number"));

                }
            }finally {
                // The cursor is closed even when the query or the loop throws; the outer catch
                // then logs the error.
                if(cur!=null){
                    cur.close();
                }
            }

        }catch (Exception ex){
            ArbGlobal.addError("Acc1005", ex);
        }

    }

    @Override
    public void backupAutoTime(ArbDbSQL db){
        // The base class runs first; the extra backup afterwards logs its errors and does not pass
        // them on to the caller.
        super.backupAutoTime(db);

        try {

            DatabaseBackup.backup(this, db,false, false, true);

        }catch (Exception ex){
            ArbGlobal.addError("Acc621", ex);
        }
    }


}
