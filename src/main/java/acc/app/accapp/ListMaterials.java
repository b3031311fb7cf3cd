package acc.app.accapp;

import app.main.AppSettings;
import app.main.BaseBillTask;
import app.main.BillReport;

import acc.app.acclib.CalendarEdit;
import acc.app.acclib.StoresEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.ItemData;
import account.db.arbdatabase.TitleRow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Inventory settlement of one store: its stock materials (Type 0) with their stock and the
 * quantity counted by the manual inventory (InventoryStore, with isShowManualInventory). Settling a material takes the
 * difference out of the stock, or puts it back, through a shortage bill (store output pattern)
 * and a surplus bill (store input pattern) dated by the date field (SetBalanceThread). The menu
 * settles every material to zero or to its counted quantity; the print button previews the
 * settlement bill.
 */
public class ListMaterials extends BaseActivity {

    /**
     * The two settlement bills of the store being settled; every settled material adds a row and
     * the bill is saved again with all its rows.
     */
    public static final class SettlementBills {
        public AppSettings shortageBill = new AppSettings();
        public String shortageBillGuid = ArbSQLGlobal.newGuid();
        public int shortageIndex = -1;
        public ItemData[] shortageItems = new ItemData[1000];
        public AppSettings surplusBill = new AppSettings();
        public String surplusBillGuid = ArbSQLGlobal.newGuid();
        public int surplusIndex = -1;
        public ItemData[] surplusItems = new ItemData[1000];
    }

    /**
     * Print button: builds the settlement print task off the UI thread (LoadSettlementThread).
     */
    public static final class PrintAction implements View.OnClickListener {
        public final ListMaterials materials;

        public PrintAction(ListMaterials materials) {
            this.materials = materials;
        }

        @Override
        public void onClick(View v) {
            try {
                ProgressDialog progress = ProgressDialog.show(materials, "", materials.getLang(R.string.print_please_wait), true);
                new LoadSettlementThread(this, progress).start();
            } catch (Exception e) {
                ArbGlobal.addError("Acc1220", e);
            }
        }
    }

    public MaterialsList adapter;
    public ListView listView;
    public CalendarEdit dateEdit;
    public StoresEdit store;
    public SettlementBills settlement = new SettlementBills();
    /**
     * Never shown: the dialog handed to the settlements the clearing threads make one by one.
     */
    public ProgressDialog batchProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_materials);
        try {
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(R.string.inventory_settlement), new SettleMenuClick(), v -> refreshList(0));
            dateEdit = (CalendarEdit) findViewById(R.id.editDate);
            dateEdit.setActivity(this);
            store = (StoresEdit) findViewById(R.id.editStores);
            store.textView = (TextView) findViewById(R.id.textStores);
            store.initDefault(this);
            // Another store settles into new bills.
            store.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public void onGuidChanged(BillRow row, String guid) {
                    settlement = new SettlementBills();
                    refreshList(0);
                }
            });
            ArbDbButton butPrint = (ArbDbButton) findViewById(R.id.butPrint);
            butPrint.setIcon(R.drawable.but_print);
            butPrint.setOnClickListener(new PrintAction(this));
            listView = (ListView) findViewById(R.id.listDetails);
            listView.setOnItemClickListener(new ItemClick());
            refreshList(0);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1221", e);
        }
    }

    /**
     * Reloads the materials of the store and shows the row at position.
     */
    public final void refreshList(int position) {
        try {
            String storeGuid = store.getGUID();
            String sql = " select Materials.GUID, Materials.Code, Materials." + AppDatabase.getNameField() + " as Name, "
                    + " Materials.Unit2Fact, Materials.Unit3Fact, Materials.Unit4Fact, Materials.Unit5Fact, "
                    + " Coalesce(StoresInventory.Qty, 0) + Coalesce(StoresPos.Qty, 0) as Warehouse from Materials "
                    + " left join StoresInventory on StoresInventory.MaterialGUID = Materials.GUID and (StoresInventory.StoreGUID = ?) "
                    + " left join StoresPos on StoresPos.MaterialGUID = Materials.GUID and (StoresPos.StoreGUID = ?) "
                    + " where (Materials.IsView = 1) and (Materials.Type = 0) order by Materials.Code ";
            ArrayList<MaterialsList.ListMaterialItem> rows = new ArrayList<MaterialsList.ListMaterialItem>();
            HashMap<String, MaterialsList.ListMaterialItem> byGuid = new HashMap<String, MaterialsList.ListMaterialItem>();
            HashMap<String, double[]> factors = new HashMap<String, double[]>();
            ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, storeGuid, storeGuid);
            try {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    MaterialsList.ListMaterialItem item = new MaterialsList.ListMaterialItem();
                    item.guid = c.getGuid("GUID");
                    item.name = c.getStr("Code") + "  " + c.getStr("Name");
                    item.quantity = c.getDouble("Warehouse");
                    rows.add(item);
                    byGuid.put(item.guid, item);
                    factors.put(item.guid, new double[]{1, c.getDouble("Unit2Fact"), c.getDouble("Unit3Fact"),
                            c.getDouble("Unit4Fact"), c.getDouble("Unit5Fact")});
                }
            } finally {
                c.close();
            }
            // With isShowManualInventory the counted lines of the store are shown; they are kept per
            // unit and added up in the main unit.
            if (SettingsActivity.isShowManualInventory) {
                c = AppDatabase.getDb().rawQuery(" select MaterialGUID, Qty, Unity from InventoryStore where StoreGUID = ? ", storeGuid);
                try {
                    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                        MaterialsList.ListMaterialItem item = byGuid.get(c.getGuid("MaterialGUID"));
                        if (item != null) {
                            int unity = c.getInt("Unity");
                            double fact = unity > 0 && unity < 5 ? factors.get(item.guid)[unity] : 1;
                            item.usedQuantity += c.getDouble("Qty") * (fact == 0 ? 1 : fact);
                        }
                    }
                } finally {
                    c.close();
                }
            }
            ArrayList<MaterialsList.ListMaterialItem> shown = new ArrayList<MaterialsList.ListMaterialItem>();
            for (MaterialsList.ListMaterialItem item : rows) {
                if (item.quantity != 0 || item.usedQuantity != 0) {
                    shown.add(item);
                }
            }
            adapter = new MaterialsList(this, shown.toArray(new MaterialsList.ListMaterialItem[0]));
            listView.setAdapter(adapter);
            if (position > 0 && position < adapter.count) {
                listView.setSelection(position);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1222", e);
        }
    }

    /**
     * Takes removeQty (in the unit of the row, factor its size in the main unit) out of the
     * store: into the shortage bill, or, when negative, its opposite into the surplus bill. From
     * the screen (interactive) the settlement runs behind a progress dialog; the clearing threads
     * settle on their own thread, one material after another.
     */
    public final void setItemQuantity(double removeQty, MaterialsList.ListMaterialItem item, int index, int unit,
                                      double factor, boolean interactive) {
        if (removeQty == 0) {
            return;
        }
        try {
            if (interactive) {
                ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.save_please_wait), true);
                new SetBalanceThread(this, -removeQty, settlement, item, factor, unit, store.getGUID(), progress, true, index).start();
            } else {
                new SetBalanceThread(this, -removeQty, settlement, item, factor, unit, store.getGUID(), batchProgress, false, index).run();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1223", e);
        }
    }

    /**
     * The settlement bill to preview: the shortage bill, else the surplus bill; null before any
     * settlement.
     */
    public final BaseBillTask createPrintTask() {
        if (settlement.shortageIndex >= 0) {
            return new BillReport(settlement.shortageBillGuid, false, 0, 0, false, false, true);
        }
        if (settlement.surplusIndex >= 0) {
            return new BillReport(settlement.surplusBillGuid, false, 0, 0, false, false, true);
        }
        return null;
    }

    /**
     * Asks the counted quantity of a material, the counted one of the manual inventory by default,
     * and settles the stock to it.
     */
    public final void askQuantity(final int position) {
        final MaterialsList.ListMaterialItem item = adapter.items[position];
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setText(AppSettings.formatQuantity(item.usedQuantity, true));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.name);
        builder.setMessage(AppSettings.formatQuantity(item.quantity, true));
        builder.setView(input);
        builder.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                double counted = ArbConvert.StrToDouble(input.getText().toString());
                setItemQuantity(item.quantity - counted, item, position, item.unit, item.price, true);
            }
        });
        builder.setNegativeButton(getLang(R.string.acc_cancel), null);
        builder.create().show();
    }

    public final class ItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            askQuantity(position);
        }
    }

    /**
     * Settle every material to zero (ClearMaterialsThread) or to its counted quantity
     * (ClearMaterialsRemainderThread).
     */
    public final class SettleMenuClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            android.widget.PopupMenu menu = new android.widget.PopupMenu(ListMaterials.this, v);
            menu.getMenu().add(0, 1, 0, getLang(R.string.clear_all_materials));
            menu.getMenu().add(0, 2, 0, getLang(R.string.clear_remainder_materials));
            menu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    try {
                        batchProgress = new ProgressDialog(ListMaterials.this);
                        ProgressDialog progress = ProgressDialog.show(ListMaterials.this, "", getLang(R.string.save_please_wait), true);
                        if (menuItem.getItemId() == 1) {
                            new ClearMaterialsThread(ListMaterials.this, progress).start();
                        } else {
                            new ClearMaterialsRemainderThread(ListMaterials.this, progress).start();
                        }
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc1224", e);
                    }
                    return true;
                }
            });
            menu.show();
        }
    }
}
