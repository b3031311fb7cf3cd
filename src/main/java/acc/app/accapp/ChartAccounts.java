package acc.app.accapp;

import account.db.arbdatabase.AccountNode;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.TitleRow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Chart of accounts: the Accounts table as a tree over ParentGUID, each account under its parent
 * one step further in, siblings by code. A touch opens the account's card. ChartCost, ChartParts
 * and ChartMaterials show their tables the same way.
 */
public class ChartAccounts extends BaseActivity {

    public static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";

    public ListView treeList;
    /**
     * The rows shown, in tree order; level 1 for a top row.
     */
    public AccountNode[] nodes = new AccountNode[0];

    public String getTableName() {
        return "Accounts";
    }

    public Class<?> getCardClass() {
        return CardAccounts.class;
    }

    public int getTitleId() {
        return R.string.chart_accounts;
    }

    public ArbDbSQL getSql() {
        return AppDatabase.getAccountsDb();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart);
        try {
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(getTitleId()), new RefreshClickListener());
            treeList = (ListView) findViewById(R.id.listTree);
            treeList.setOnItemClickListener(new NodeClickListener());
            reloadTree();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1301", ex);
        }
    }

    public final class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reloadTree();
        }
    }

    public final class NodeClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position >= 0 && position < nodes.length) {
                    openNode(position);
                }
            } catch (Exception ex) {
                ArbGlobal.addError("Acc1302", ex);
            }
        }
    }

    /**
     * Opens the card of the row touched.
     */
    public void openNode(int position) {
        Intent intent = new Intent(this, getCardClass());
        intent.putExtra("GUID", nodes[position].guid);
        startActivity(intent);
    }

    /**
     * Reads the tree off the UI thread and shows it on the UI thread; the progress dialog closes
     * on failure too.
     */
    public final void reloadTree() {
        final ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.loading_please_wait), true);
        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<AccountNode> list = loadNodes();
                    final AccountNode[] loaded = list.toArray(new AccountNode[0]);
                    final String[] rows = new String[loaded.length];
                    for (int i = 0; i < loaded.length; i++) {
                        rows[i] = getRowText(loaded[i]);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nodes = loaded;
                            treeList.setAdapter(new ArrayAdapter<String>(ChartAccounts.this,
                                    android.R.layout.simple_list_item_1, rows));
                        }
                    });
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc1303", ex);
                } finally {
                    progress.cancel();
                }
            }
        }.start();
    }

    /**
     * A row as shown: indented by its level, its code, then its name.
     */
    public String getRowText(AccountNode node) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i < node.level; i++) {
            text.append("      ");
        }
        if (!node.code.equals("")) {
            text.append(node.code).append("  ");
        }
        text.append(node.name);
        return text.toString();
    }

    public ArrayList<AccountNode> loadNodes() throws Exception {
        return loadTree(getSql(), getTableName(), "ParentGUID");
    }

    /**
     * The rows of the table in tree order: the rows whose parent is none (the all-zero GUID, or a
     * row that does not exist) at level 1, each followed by its children. A row met again under
     * its own children is not repeated.
     */
    public final ArrayList<AccountNode> loadTree(ArbDbSQL sql, String table, String parentColumn) throws Exception {
        ArrayList<AccountNode> all = new ArrayList<AccountNode>();
        ArrayList<String> parents = new ArrayList<String>();
        ArbDbCursor cursor = sql.rawQuery(" select GUID, Code, " + AppDatabase.getNameField() + " as Name, LatinName, "
                + parentColumn + " as ParentGUID from " + table + " order by Code ");
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                AccountNode node = new AccountNode(0);
                node.guid = cursor.getGuid("GUID");
                node.code = cursor.getStr("Code");
                node.name = cursor.getStr("Name");
                node.latinName = cursor.getStr("LatinName");
                all.add(node);
                parents.add(cursor.getGuid("ParentGUID"));
            }
        } finally {
            cursor.close();
        }

        HashSet<String> guids = new HashSet<String>();
        for (AccountNode node : all) {
            guids.add(node.guid.toUpperCase());
        }
        HashMap<String, ArrayList<AccountNode>> children = new HashMap<String, ArrayList<AccountNode>>();
        ArrayList<AccountNode> roots = new ArrayList<AccountNode>();
        for (int i = 0; i < all.size(); i++) {
            String parent = parents.get(i).toUpperCase();
            if (parent.equals(ZERO_GUID) || !guids.contains(parent)) {
                roots.add(all.get(i));
            } else {
                ArrayList<AccountNode> list = children.get(parent);
                if (list == null) {
                    list = new ArrayList<AccountNode>();
                    children.put(parent, list);
                }
                list.add(all.get(i));
            }
        }

        ArrayList<AccountNode> out = new ArrayList<AccountNode>();
        HashSet<String> added = new HashSet<String>();
        for (AccountNode root : roots) {
            addNode(root, 1, children, out, added);
        }
        return out;
    }

    private void addNode(AccountNode node, int level, HashMap<String, ArrayList<AccountNode>> children,
                         ArrayList<AccountNode> out, HashSet<String> added) throws Exception {
        String key = node.guid.toUpperCase();
        if (!added.add(key)) {
            return;
        }
        node.level = level;
        ArrayList<AccountNode> list = children.get(key);
        node.isMain = list != null;
        out.add(node);
        onNodeAdded(node, out);
        if (list != null) {
            for (AccountNode child : list) {
                addNode(child, level + 1, children, out, added);
            }
        }
    }

    /**
     * Called right after a row is put in the tree, before its children; a chart adds rows of
     * another table under it here.
     */
    public void onNodeAdded(AccountNode node, ArrayList<AccountNode> out) throws Exception {
    }
}
