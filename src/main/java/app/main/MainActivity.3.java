package app.main;

import android.view.View;
import android.widget.LinearLayout;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SpinnerItems;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class MainActivity extends BaseActivity {

    private PatternItem[] posBondsPatternsID;
    private PatternItem[] posPatternsID;
    private boolean isVerticalMain = false;
    /**
     * Each of these id fields holds its permission key when the entry is allowed and "" when it is
     * not.
     */
    private String mapTableID = "";
    private String searchWindowID = "";
    private String salesPosReportID = "";
    private String taxPosReportID = "";
    private String materialsReportID = "";
    private String partsReportID = "";
    private String usersReportID = "";
    private String bondReportPosID = "";
    private String bondMovementReportPosID = "";
    private String recycleBinBillPosID = "";
    private String recycleBinBondPosID = "";
    private String mergerBillingID = "";
    private String deleteDemoDbID = "";
    private String billMarginsID = "";
    private String listMaterialsID = "";
    private String manualInventoryID = "";
    private String visitedListID = "";
    private String reportGraphID = "";
    private String accountStatementID = "";
    private String balancesCustomersID = "";
    private String appointmentsID = "";

    /**
     * sortOrder holds TypeMerge for POS patterns, and enabled holds IsFieldDebit for bond
     * patterns.
     */
    public final class PatternItem {
        public String guid = "";
        public String name = "";
        public int type = -1;
        public boolean enabled = true;
        public boolean enabled2 = true;
        public boolean selected = true;
        public int sortOrder = 0;
        public int billType = 0;
    }

    /**
     * Builds the POS button group from the visible POS and bond patterns, then adds fixed entries
     * depending on app type, screen mode and permissions. When DbOptions.showPosButtons is off it
     * returns at once and leaves every field unchanged.
     */
    private void reloadButtonPos(final LinearLayout partMainLayout) {
        try {
            if(!DbOptions.showPosButtons) {
                return;
            }
            ArbDbCursor Dr = null;
            String sqlQuery;
            try {
                // The name column comes from AppDatabase.getNameField() and is aliased to Name, so
                // the reads below use "Name" whatever column is chosen.
                sqlQuery = " select GUID, " + AppDatabase.getNameField() + " as Name, Type, " +
                        "TypeMerge from PosPatterns  where IsView = 1 ";

                // Ordering by TypeMerge first keeps patterns with the same TypeMerge next to each
                // other, and Ord sorts them within each run.
                sqlQuery =  sqlQuery + " order by TypeMerge, Ord ";

                Dr = AppDatabase.getDb().rawQuery(sqlQuery);
                // The array is sized from the row count before the walk, so the cursor must yield
                // exactly that many rows.
                posPatternsID = new PatternItem[Dr.getCountRow()];
                Dr.moveToFirst();
                int i = -1;
                while (!Dr.isAfterLast()) {
                    i++;
                    posPatternsID[i] = new PatternItem();
                    posPatternsID[i].guid = Dr.getGuid("GUID");
                    posPatternsID[i].name = Dr.getStr("Name");
                    posPatternsID[i].type = Dr.getInt("Type");
                    posPatternsID[i].sortOrder = Dr.getInt("TypeMerge");
                    // A pattern the user may not view keeps its slot, with only guid and name
                    // cleared, so row positions still follow the query order.
                    if (!((LicenseManager) null).canView(posPatternsID[i].guid)) {
                        posPatternsID[i].guid = "";
                        posPatternsID[i].name = "";
                    }
                    Dr.moveToNext();
                }
            } catch (Exception e) {
                // A failed pattern query logs the error and builds no buttons. The bond query
                // below has no catch of its own, so its failures reach the outer catch under the
                // same code.
                ArbGlobal.addError("Acc485", e);
                return;
            } finally {
                if(Dr != null) {
                    Dr.close();
                }
            }
            // Reset before the query so a failure never leaves the previous bond patterns in the
            // field.
            posBondsPatternsID = new PatternItem[0];
            try {
                sqlQuery = " select GUID, " + AppDatabase.getNameField() + " as Name, Type, " +
                        "IsFieldDebit from PosBondsPatterns  where IsView = 1 ";
                sqlQuery = sqlQuery + " order by Type, Ord ";

                Dr = AppDatabase.getDb().rawQuery(sqlQuery);
                posBondsPatternsID = new PatternItem[Dr.getCountRow()];
                Dr.moveToFirst();
                int i = -1;
                while (!Dr.isAfterLast()) {
                    i++;
                    posBondsPatternsID[i] = new PatternItem();
                    posBondsPatternsID[i].guid = Dr.getGuid("GUID");
                    posBondsPatternsID[i].name = Dr.getStr("Name");
                    posBondsPatternsID[i].type = Dr.getInt("Type");
                    posBondsPatternsID[i].enabled = Dr.getBool("IsFieldDebit");
                    if (!((LicenseManager) null).canView(posBondsPatternsID[i].guid)) {
                        posBondsPatternsID[i].guid = "";
                        posBondsPatternsID[i].name = "";
                    }
                    Dr.moveToNext();
                }
            }  finally {
                if(Dr != null) {
                    Dr.close();
                }
            }

            // Room for every pattern plus 30 fixed slots. Even if every branch below were taken,
            // 29 fixed entries would be appended. Adding entries beyond that needs a larger
            // margin, or the index overflow falls into the outer catch and no POS group is shown.
            int butCount = posPatternsID.length + posBondsPatternsID.length + 30;
            final String[] butId = new String[butCount];
            final String[] butTxt = new String[butCount];
            final int[] butImg = new int[butCount];
            int partPosCount = -1;
            for (int j =0 ; j < posPatternsID.length ; j++) {
                partPosCount++;
                butId[partPosCount] = posPatternsID[j].guid;
                butTxt[partPosCount] = posPatternsID[j].name;
                // Type 1 gets the sales image and any other type gets the touch image. A TypeMerge
                // of 1, kept in sortOrder, picks the "_in" variant of either.
                if(posPatternsID[j].type == 1){
                    if(posPatternsID[j].sortOrder == 1){
                        butImg[partPosCount] = R.drawable.but_sales_in;
                    }else{
                        butImg[partPosCount] = R.drawable.but_sales;
                    }
                }else{
                    if(posPatternsID[j].sortOrder == 1){
                        butImg[partPosCount] = R.drawable.but_touch_in;
                    }else{
                        butImg[partPosCount] = R.drawable.but_touch;
                    }
                }
            }
            // Each entry with id and text "-" and image 0 starts a new group, matching the part
            // comments below.
            partPosCount++;
            butId[partPosCount] = "-";
            butTxt[partPosCount] = "-";
            butImg[partPosCount] = 0;

            for (int j =0 ; j < posBondsPatternsID.length ; j++) {
                partPosCount++;
                butId[partPosCount] = posBondsPatternsID[j].guid;
                butTxt[partPosCount] = posBondsPatternsID[j].name;
                // enabled holds IsFieldDebit here: true shows the expenses image and false the
                // revenue image.
                if(posBondsPatternsID[j].enabled){
                    butImg[partPosCount] = R.drawable.but_daily_expenses;
                }else{
                    butImg[partPosCount] = R.drawable.but_daily_revenue;
                }
            }
            // part order
            if(((LicenseManager) null).appType != 7
                    && DbOptions.isScreenModeOne()){
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                partPosCount++;
                // A fixed entry whose permission is denied keeps its text and image but gets an
                // empty id. The same pattern applies to every fixed entry below.
                if(((LicenseManager) null).canView("state_table") && DbOptions.isScreenModeOne()) {
                    mapTableID = "state_table";
                }else{
                    mapTableID = "";
                }
                butId[partPosCount] = mapTableID;
                butTxt[partPosCount] = getLang(R.string.state_tables);
                butImg[partPosCount] = R.drawable.but_tables;
            }
            partPosCount++;
            if(((LicenseManager) null).canView("search_window")) {
                searchWindowID = "search_window";
            }else{
                searchWindowID = "";
            }
            butId[partPosCount] = searchWindowID;
            butTxt[partPosCount] = getLang(R.string.search_window);
            butImg[partPosCount] = R.drawable.but_search_window;
            partPosCount++;
            butId[partPosCount] = "-";
            butTxt[partPosCount] = "-";
            butImg[partPosCount] = 0;
            // part report
            partPosCount++;
            if(((LicenseManager) null).canView("sales_report")) {
                salesPosReportID = "sales_report";
            }else{
                salesPosReportID = "";
            }
            butId[partPosCount] = salesPosReportID;
            butTxt[partPosCount] = getLang(R.string.sales_report);
            butImg[partPosCount] = R.drawable.but_report_00;
            partPosCount++;
            if(((LicenseManager) null).canView("materials_report")) {
                materialsReportID = "materials_report";
            }else{
                materialsReportID = "";
            }
            butId[partPosCount] = materialsReportID;
            butTxt[partPosCount] = getLang(R.string.materials_report);
            butImg[partPosCount] = R.drawable.but_report_01;
            partPosCount++;
            if(((LicenseManager) null).canView("bills_report")
                    && ((LicenseManager) null).appType != 7) {
                partsReportID = "bills_report";
            }else{
                partsReportID = "";
            }
            butId[partPosCount] = partsReportID;
            butTxt[partPosCount] = getLang(R.string.parts_report);
            butImg[partPosCount] = R.drawable.but_report_02;
            partPosCount++;
            if(((LicenseManager) null).canView("users_report")
                    && ((LicenseManager) null).appType != 7) {
                usersReportID = "users_report";
            }else{
                usersReportID = "";
            }
            butId[partPosCount] = usersReportID;
            butTxt[partPosCount] = getLang(R.string.users_report);
            butImg[partPosCount] = R.drawable.but_report_03;
            partPosCount++;
            if(((LicenseManager) null).canView("bond_report")) {
                bondReportPosID = "bond_report";
            }else{
                bondReportPosID = "";
            }
            butId[partPosCount] = bondReportPosID;
            butTxt[partPosCount] = getLang(R.string.bonds_report);
            butImg[partPosCount] = R.drawable.but_report_04;
            partPosCount++;
            if(((LicenseManager) null).canView("bond_movement_report_pos")) {
                bondMovementReportPosID = "bond_movement_report_pos";
            }else{
                bondMovementReportPosID = "";
            }
            butId[partPosCount] = bondMovementReportPosID;
            butTxt[partPosCount] = getLang(R.string.bond_movement_report);
            butImg[partPosCount] = R.drawable.but_report_05;
            partPosCount++;
            if(((LicenseManager) null).canView("tax_pos_report")
                    && ((LicenseManager) null).appType != 7) {
                taxPosReportID = "tax_pos_report";
            }else{
                taxPosReportID = "";
            }
            butId[partPosCount] = taxPosReportID;
            butTxt[partPosCount] = getLang(R.string.vat_report);
            butImg[partPosCount] = R.drawable.but_report_06;
            // part recycle bin
            if(((LicenseManager) null).canView("recycle_bin_pos_report")
                    && ((LicenseManager) null).appType != 7) {
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                partPosCount++;
                recycleBinBillPosID = "recycle_bin_pos_report_bill";
                butId[partPosCount] = recycleBinBillPosID;
                butTxt[partPosCount] = getLang(R.string.deleted_bills_report);
                butImg[partPosCount] = R.drawable.but_report_07;
                partPosCount++;
                recycleBinBondPosID = "recycle_bin_pos_report_bond";
                butId[partPosCount] = recycleBinBondPosID;
                butTxt[partPosCount] = getLang(R.string.deleted_bonds_report);
                butImg[partPosCount] = R.drawable.but_report_08;
            }
            // part report pos
            if(((LicenseManager) null).appType == 11){
                partPosCount++;
                if(((LicenseManager) null).canView("report_graph")) {
                    reportGraphID = "report_graph";
                }else{
                    reportGraphID = "";
                }
                butId[partPosCount] = reportGraphID;
                butTxt[partPosCount] = getLang(R.string.graph_report);
                butImg[partPosCount] = R.drawable.but_report_08;
            }
            // merger
            partPosCount++;
            butId[partPosCount] = "-";
            butTxt[partPosCount] = "-";
            butImg[partPosCount] = 0;
            if(((LicenseManager) null).appType == 1
                    || ((LicenseManager) null).appType == 11){
                partPosCount++;
                if(((LicenseManager) null).canView("merger_and_send_billing")) {
                    mergerBillingID = "merger_and_send_billing";
                }else{
                    mergerBillingID = "";
                }
                butId[partPosCount] = mergerBillingID;
                butTxt[partPosCount] = getLang(R.string.merger_and_send_billing);
                butImg[partPosCount] = R.drawable.but_merger;
            }
            if(DbOptions.isReportEnabled()){
                partPosCount++;
                if(((LicenseManager) null).canView("appointments")) {
                    appointmentsID = "appointments";
                }else{
                    appointmentsID = "";
                }
                butId[partPosCount] = appointmentsID;
                butTxt[partPosCount] = getLang(R.string.appointments);
                butImg[partPosCount] = R.drawable.but_appointments;
            }
            // part merger bills
            if(((LicenseManager) null).appType == 11){
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                partPosCount++;
                if(((LicenseManager) null).canView("merger_and_send_billing")) {
                    // This entry's id is a fixed GUID string rather than a key name, yet it is
                    // gated by the "merger_and_send_billing" permission.
                    billMarginsID = "8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2";
                }else{
                    billMarginsID = "";
                }
                butId[partPosCount] = billMarginsID;
                butTxt[partPosCount] = getLang(R.string.merger_bills);
                butImg[partPosCount] = R.drawable.but_invoice_default;
            }
            // part Materials
            if(((LicenseManager) null).appType == 7){
                if(((LicenseManager) null).canView("list_materials")) {
                    listMaterialsID = "list_materials";
                }else{
                    listMaterialsID = "";
                }
                partPosCount++;
                butId[partPosCount] = listMaterialsID;
                butTxt[partPosCount] = getLang(R.string.inventory_store);
                butImg[partPosCount] = R.drawable.but_material;

                if(((LicenseManager) null).canView("inventory_store")) {
                    manualInventoryID = "inventory_store";
                }else{
                    manualInventoryID = "";
                }
                partPosCount++;
                butId[partPosCount] = manualInventoryID;
                butTxt[partPosCount] = getLang(R.string.manual_inventory);
                butImg[partPosCount] = R.drawable.but_material;

                if(((LicenseManager) null).canView("visited_list")) {
                    visitedListID = "visited_list";
                }else{
                    visitedListID = "";
                }
                partPosCount++;
                butId[partPosCount] = visitedListID;
                butTxt[partPosCount] = getLang(R.string.visited_list);
                butImg[partPosCount] = R.drawable.but_customers;
                // part Account statement
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                if(((LicenseManager) null).canView("account_statement")) {
                    accountStatementID = "account_statement";
                }else{
                    accountStatementID = "";
                }
                partPosCount++;
                butId[partPosCount] = accountStatementID;
                butTxt[partPosCount] = getLang(R.string.account_statement);
                butImg[partPosCount] = R.drawable.but_report_00;
                if(((LicenseManager) null).canView("balances_customers")) {
                    balancesCustomersID = "balances_customers";
                }else{
                    balancesCustomersID = "";
                }
                partPosCount++;
                butId[partPosCount] = balancesCustomersID;
                butTxt[partPosCount] = getLang(R.string.balances_customers);
                butImg[partPosCount] = R.drawable.but_report_01;
            }
            if(DbOptions.isDemoDb()) {
                partPosCount++;
                butId[partPosCount] = "-";
                butTxt[partPosCount] = "-";
                butImg[partPosCount] = 0;
                partPosCount++;
                deleteDemoDbID = "delete_demo_DbID";
                butId[partPosCount] = deleteDemoDbID;
                butTxt[partPosCount] = getLang(R.string.delete_demo_example);
                butImg[partPosCount] = R.drawable.but_demo;
            }else{
                deleteDemoDbID = "";
            }

            // Unused trailing slots are filled with empty ids, empty texts and image 0, so no
            // array element is left null.
            for (int i = partPosCount + 1 ; i < butCount  ; i++) {
                butId[i] = "";
                butTxt[i] = "";
                butImg[i] = 0;
            }
            // The arrays are final so the Runnable can capture them. The view is built and
            // attached on the UI thread, because this method may run on another thread.
            if(checkPartMain(butId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View partMain = getPartMain(getLang(R.string.pos), butId, butTxt, butImg, isVerticalMain);
                        partMainLayout.addView(partMain);

                    }
                });
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc485", e);
        }
    }

    /**
     * Reloads the style once with dbMode 0 and once more after restoring the saved mode, so the
     * final reload always follows a mode-0 pass. For example, with dbMode 2 the sequence is 0,
     * then 2.
     */
    private void reloadStyleInforce(int returnCodeInforce) {
        try {
            int lastStyle = DbOptions.dbMode;
            DbOptions.dbMode = 0;
            reloadStyle();
            DbOptions.dbMode = lastStyle;
            reloadStyle();
        } catch (Exception e) {
            ArbGlobal.addError("Acc250", e);
        }
    }

    /**
     * GONE also frees the layout space of all six balance views, not just their drawing.
     */
    private void restartBalance() {
        findViewById(R.id.textBalanceAcc).setVisibility(View.GONE);
        findViewById(R.id.textBalanceBank).setVisibility(View.GONE);
        findViewById(R.id.textBalanceExpenses).setVisibility(View.GONE);
        findViewById(R.id.textBalanceRevenue).setVisibility(View.GONE);
        findViewById(R.id.textBalancePOS).setVisibility(View.GONE);
        findViewById(R.id.textBalancePosBonds).setVisibility(View.GONE);
    }

    /**
     * Starts a new thread for each call and returns at once. The insert finishes after this method
     * has returned.
     */
    private void saveLocation2(ArbClass.ArbTLocation location, final int type, final String bondsGuid) {
        new InsertLocationThread(location, type, bondsGuid).start();
    }

    /**
     * Rebuilds the favorites group and returns true when favorites replace the parts view. The
     * clear is queued on the UI thread before the add, so it runs first there. The items
     * themselves are built on the calling thread.
     */
    final boolean setFavMain(final boolean reload){
        final LinearLayout favLayout = (LinearLayout) findViewById(R.id.layout_fav);
        runOnUiThread(new ClearLayoutTask6(favLayout));
        final SpinnerItems favItems = setPartFav(reload);
        if(favItems != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View partMain = getPartMain(getLang(R.string.favorite), favItems.names, favItems.codes, favItems.numbers, false);
                    favLayout.addView(partMain);
                    // An index above zero shows favorites and hides the parts view. Zero or less
                    // shows the parts view instead.
                    if(favItems.index > 0){
                        findViewById(R.id.layout_parts_view).setVisibility(View.GONE);
                        findViewById(R.id.layout_fav).setVisibility(View.VISIBLE);
                        AppDatabase.updateLayout(MainActivity.this, null, R.id.layout_fav, true);
                    }else{
                        findViewById(R.id.layout_parts_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_fav).setVisibility(View.GONE);
                    }
                }
            });
            // Computed from favItems on the calling thread. It does not wait for the queued UI
            // update to run.
            return favItems.index > 0;
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.layout_parts_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_fav).setVisibility(View.GONE);
                }
            });
            return false;
        }
    }

}
