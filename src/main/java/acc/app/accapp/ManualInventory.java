/*
 * Records counted quantities of materials for the store chosen on the screen and lists what has
 * been counted so far. onCreate wires the store field, the material and quantity fields and the
 * add button, then loads the list through refreshInventory. Any change of store reloads the list.
 * addLine inserts one InventoryStore row stamped with the current time and user, then refreshes
 * with that row's GUID so the new line is selected and the entry fields are cleared. The title-row
 * action asks first, then hands the whole store to a background clear thread together with a
 * progress dialog.
 */
package acc.app.accapp;

import app.main.AppSettings;
import app.main.InventoryStoreClearThread;

import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.StoresEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.TitleRow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Manual inventory of one store: the counted quantities of its materials, one InventoryStore line
 * per entry (in the main unit). The inventory settlement (ListMaterials) reads them; the menu
 * deletes every line of the store (InventoryStoreClearThread).
 */
public class ManualInventory extends BaseActivity {

    /**
     * The chosen store; every query and insert binds its GUID, so it is set up before the first
     * refreshInventory call.
     */
    public StoresEdit store;
    public MaterialsEdit materialsEdit;
    public ArbDBEditText qtyEdit;
    public ListView listView;
    /**
     * GUIDs of the listed lines, in the same order as the rows of listView; replaced on each
     * refresh.
     */
    public String[] lineGuids = new String[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_inventory);
        try {
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(R.string.manual_inventory), new ClearClick(), null);
            store = (StoresEdit) findViewById(R.id.editStores);
            store.textView = (TextView) findViewById(R.id.textStores);
            // Must run before refreshInventory below, which reads store.getGUID() for its query.
            store.initDefault(this);
            store.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public void onGuidChanged(BillRow row, String guid) {
                    // Reloads the lines of the new store without clearing the material and
                    // quantity fields.
                    refreshInventory("00000000-0000-0000-0000-000000000000", false);
                }
            });
            materialsEdit = (MaterialsEdit) findViewById(R.id.editMaterialsItems);
            materialsEdit.textView = (TextView) findViewById(R.id.textMaterialsItems);
            // Set before init so that the material field only offers rows with IsView = 1 and Type
            // = 0.
            materialsEdit.filterClause = "(IsView = 1) and (Type = 0)";
            materialsEdit.init(this, false);
            qtyEdit = (ArbDBEditText) findViewById(R.id.editQtyItems);
            ArbDbButton butSave = (ArbDbButton) findViewById(R.id.butSave);
            butSave.setIcon(R.drawable.but_add);
            butSave.setOnClickListener(new AddClick());
            listView = (ListView) findViewById(R.id.listDetails);
            // First load of the list for the default store.
            refreshInventory("00000000-0000-0000-0000-000000000000", false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1230", e);
        }
    }

    /**
     * Reloads the lines of the store, newest first, and shows the line lineGuid; with
     * nextEntry the material field is cleared for the next count.
     */
    public final void refreshInventory(String lineGuid, boolean nextEntry) {
        try {
            String sql = " select InventoryStore.GUID, InventoryStore.Qty, Materials.Code, Materials."
                    + AppDatabase.getNameField() + " as Name from InventoryStore "
                    + " inner join Materials on Materials.GUID = InventoryStore.MaterialGUID "
                    + " where InventoryStore.StoreGUID = ? order by InventoryStore.ModifiedDate DESC ";
            ArrayList<String> rows = new ArrayList<String>();
            ArrayList<String> guids = new ArrayList<String>();
            // Gives one row per counted entry: the same material counted twice shows as two rows,
            // not as a summed quantity.
            ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, store.getGUID());
            try {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    guids.add(c.getGuid("GUID"));
                    // Row text is Code, two spaces, Name, three spaces, then the quantity
                    // formatted by AppSettings.formatQuantity.
                    rows.add(c.getStr("Code") + "  " + c.getStr("Name") + "   " + AppSettings.formatQuantity(c.getDouble("Qty"), true));
                }
            } finally {
                c.close();
            }
            lineGuids = guids.toArray(new String[0]);
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
            // indexOf returns -1 when lineGuid is not among the lines, and then no row is
            // selected.
            int index = guids.indexOf(lineGuid);
            if (index >= 0) {
                listView.setSelection(index);
            }
            // Only after an insert: the material and quantity are cleared and focus returns to the
            // material field for the next count.
            if (nextEntry) {
                materialsEdit.clear();
                qtyEdit.setText("");
                materialsEdit.requestFocus();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1231", e);
        }
    }

    /**
     * Adds the counted quantity of the chosen material as a line of the store.
     */
    public final void addLine() {
        try {
            // Without a store nothing is inserted and a message is shown.
            if (store.isEmpty()) {
                showMes(R.string.meg_check_store);
                return;
            }
            // Without a material nothing is inserted and focus moves to the material field. The
            // quantity is not checked and is bound as getDouble reads it.
            if (materialsEdit.isEmpty()) {
                materialsEdit.requestFocus();
                return;
            }
            // The new GUID is kept so that the refresh can select the inserted line.
            String guid = ArbSQLGlobal.newGuid();
            ArbDbStatement st = AppDatabase.getDb().compileStatement(" insert into InventoryStore "
                    + " (GUID, StoreGUID, MaterialGUID, Qty, Unity, ModifiedDate, UserGUID) values (?, ?, ?, ?, ?, ?, ?) ");
            try {
                st.bindGuid(1, guid);
                st.bindGuid(2, store.getGUID());
                st.bindGuid(3, materialsEdit.getGUID());
                st.bindDouble(4, qtyEdit.getDouble());
                // Unit index 0, since the quantity is taken in the material's main unit.
                st.bindInt(5, 0);
                // Stamped with the current time, so under the newest-first order of
                // refreshInventory the new line lists at the top.
                st.bindDateTime(6, AppDatabase.getDateTimeNow());
                st.bindGuid(7, AppDatabase.userGuid);
                st.executeInsert();
            } finally {
                // The statement is closed even when the insert fails; the error is then logged and
                // the list is not refreshed.
                st.close();
            }
            refreshInventory(guid, true);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1232", e);
        }
    }

    public final class AddClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            addLine();
        }
    }

    /**
     * Asks, then deletes every counted line of the store.
     */
    public final class ClearClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With no store chosen the button does nothing.
            if (store.isEmpty()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ManualInventory.this);
            builder.setMessage(getLang(R.string.delete) + ": " + store.getName());
            builder.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An indeterminate progress dialog is passed to the clear thread with the
                    // store's GUID, which is read at the moment OK is pressed.
                    ProgressDialog progress = ProgressDialog.show(ManualInventory.this, "", getLang(R.string.meg_delete_please_wait), true);
                    new InventoryStoreClearThread(ManualInventory.this, store.getGUID(), progress).start();
                }
            });
            // Cancel only closes the dialog, and nothing is deleted.
            builder.setNegativeButton(getLang(R.string.acc_cancel), null);
            builder.create().show();
        }
    }
}
