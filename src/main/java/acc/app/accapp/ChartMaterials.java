/*
 * Builds the materials chart by first reading every material into lists keyed by the upper-case
 * GUID of its group, then laying out the group tree over ParentGUID. As each group is placed,
 * onNodeAdded takes that group's list out of the shared map and puts its materials right below it,
 * one level deeper. Whatever is still in the map afterwards has no existing group and is appended
 * at level 1. A touch checks materialGuids to choose between the material card and the base
 * class's group card. The map must be filled before loadTree runs, since onNodeAdded consumes it.
 */
package acc.app.accapp;

import account.db.arbdatabase.AccountNode;
import account.db.arbdatabase.AppDatabase;

import android.content.Intent;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;

import com.taldavik.menu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Chart of the materials: the groups as a tree over ParentGUID, each group's materials
 * (Materials.GroupGUID) right under it, by code; materials of no existing group come last at the
 * top level. A touch opens the group's or the material's card.
 */
public class ChartMaterials extends ChartAccounts {

    /**
     * Materials by their group (upper-case GUID), read before the groups are laid out.
     */
    public HashMap<String, ArrayList<AccountNode>> materials = new HashMap<String, ArrayList<AccountNode>>();
    public HashSet<String> materialGuids = new HashSet<String>();

    @Override
    public String getTableName() {
        return "Groups";
    }

    @Override
    public Class<?> getCardClass() {
        return CardGroups.class;
    }

    @Override
    public int getTitleId() {
        return R.string.chart_materials;
    }

    @Override
    public ArbDbSQL getSql() {
        return AppDatabase.getDb();
    }

    @Override
    public ArrayList<AccountNode> loadNodes() throws Exception {
        // Both collections are filled locally and only assigned to the fields once the cursor has
        // been fully read.
        HashMap<String, ArrayList<AccountNode>> byGroup = new HashMap<String, ArrayList<AccountNode>>();
        HashSet<String> items = new HashSet<String>();
        ArbDbCursor cursor = getSql().rawQuery(" select GUID, Code, " + AppDatabase.getNameField()
                + " as Name, LatinName, GroupGUID from Materials order by Code ");
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                AccountNode node = new AccountNode(0);
                node.guid = cursor.getGuid("GUID");
                node.code = cursor.getStr("Code");
                node.name = cursor.getStr("Name");
                node.latinName = cursor.getStr("LatinName");
                // Upper-cased so the key matches node.guid.toUpperCase() in onNodeAdded whatever
                // the case of the stored GUIDs.
                String group = cursor.getGuid("GroupGUID").toUpperCase();
                ArrayList<AccountNode> list = byGroup.get(group);
                if (list == null) {
                    list = new ArrayList<AccountNode>();
                    byGroup.put(group, list);
                }
                list.add(node);
                // openNode uses this set to tell material rows from group rows.
                items.add(node.guid.toUpperCase());
            }
        } finally {
            cursor.close();
        }
        // byGroup and materials are now the same map, so the removals made by onNodeAdded during
        // loadTree leave byGroup holding only unplaced materials.
        materials = byGroup;
        materialGuids = items;

        ArrayList<AccountNode> out = loadTree(getSql(), "Groups", "ParentGUID");
        // What onNodeAdded did not place belongs to no existing group.
        for (ArrayList<AccountNode> rest : byGroup.values()) {
            for (AccountNode node : rest) {
                node.level = 1;
                out.add(node);
            }
        }
        return out;
    }

    @Override
    public void onNodeAdded(AccountNode node, ArrayList<AccountNode> out) throws Exception {
        // remove rather than get, so each list is placed at most once and does not reappear among
        // the leftovers; a group with no materials returns here unchanged.
        ArrayList<AccountNode> list = materials.remove(node.guid.toUpperCase());
        if (list == null) {
            return;
        }
        node.isMain = true;
        for (AccountNode item : list) {
            // For example, a group at level 2 gets its materials at level 3.
            item.level = node.level + 1;
            out.add(item);
        }
    }

    @Override
    public void openNode(int position) {
        AccountNode node = nodes[position];
        // A GUID outside materialGuids is a group row, which the base class opens in CardGroups.
        if (!materialGuids.contains(node.guid.toUpperCase())) {
            super.openNode(position);
            return;
        }
        Intent intent = new Intent(this, CardMaterials.class);
        intent.putExtra("GUID", node.guid);
        startActivity(intent);
    }
}
