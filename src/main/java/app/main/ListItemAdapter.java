/*
 * Turns a user's stored permission rows into a tappable checklist and back: the constructor fills
 * allowed from the database, onItemClick flips entries, getView draws them and savePermissions
 * inserts fresh rows. The allowed array is the state they share, indexed the same way as keys,
 * names and groups.
 */
package app.main;

import acc.app.accapp.CardUsers;

import account.db.arbdatabase.AppDatabase;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * One list of a user's permissions (UserPower rows): each entry (its key and shown name, under its
 * group when groups are given) is allowed or blocked; a tap switches it. With allActions the
 * entry's view, add, modify, delete and browse rights switch together; otherwise only viewing is
 * granted. A key with no stored row counts as allowed. Levels: 0 block, 1 allow.
 */
public final class ListItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public final CardUsers card;
    public final String[] names;
    public final String[] keys;
    public final String[] groups;
    public final boolean allActions;
    public final boolean[] allowed;

    public ListItemAdapter(CardUsers card, String userGuid, String[] names, String[] keys, String[] groups, boolean allActions) {
        this.card = card;
        this.names = names;
        this.keys = keys;
        this.groups = groups;
        this.allActions = allActions;
        // Sized from keys, so names must hold at least as many entries as keys, because getView
        // reads names at every position below keys.length.
        this.allowed = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            allowed[i] = true;
        }
        ArbDbCursor c = null;
        try {
            // The user GUID is bound as a parameter; rows whose KeyName matches no key are read
            // but change nothing.
            c = AppDatabase.getDb().rawQuery(" select KeyName, ViewID from UserPower where ParentGUID = ? ", userGuid);
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                String key = c.getStr("KeyName");
                for (int i = 0; i < keys.length; i++) {
                    // Every index holding an equal key is set, and when several rows share a key
                    // the last one read wins; only ViewID decides, and the other rights columns
                    // are not read.
                    if (key.equals(keys[i])) {
                        allowed[i] = c.getInt("ViewID") != 0;
                    }
                }
            }
        } catch (Exception e) {
            // On any failure the error is logged and entries not reached yet keep their current
            // value, so the list still opens.
            ArbGlobal.addError("Acc203", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc203", e);
                }
            }
        }
    }

    /**
     * Writes one UserPower row per entry for the user (the caller deletes the old rows first).
     */
    public final void savePermissions(String userGuid) {
        try {
            for (int i = 0; i < keys.length; i++) {
                // Null keys get no row; since a missing row reads back as allowed, such entries
                // load as allowed next time.
                if (keys[i] == null) {
                    continue;
                }
                // Example: with allActions false, an allowed entry gets ViewID 1 and 0 in AddID,
                // ModifiedID, DeleteID and BrowseID; a blocked entry gets 0 in all five.
                int level = allowed[i] ? 1 : 0;
                ArbDbStatement st = AppDatabase.getDb().compileStatement(" insert into UserPower "
                        + " (GUID, ParentGUID, KeyName, ViewID, AddID, ModifiedID, DeleteID, BrowseID) values (?, ?, ?, ?, ?, ?, ?, ?) ");
                st.bindGuid(1, ArbSQLGlobal.newGuid());
                st.bindGuid(2, userGuid);
                st.bindStr(3, keys[i]);
                st.bindInt(4, level);
                st.bindInt(5, allActions ? level : 0);
                st.bindInt(6, allActions ? level : 0);
                st.bindInt(7, allActions ? level : 0);
                st.bindInt(8, allActions ? level : 0);
                st.executeInsert();
            }
        } catch (Exception e) {
            // The first failing insert ends the loop, so entries after it are not written.
            ArbGlobal.addError("Acc198", e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        allowed[position] = !allowed[position];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys.length;
    }

    @Override
    public Object getItem(int position) {
        return keys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter registers itself as the list's click handler whenever a row is drawn, so
        // taps reach onItemClick with no separate wiring.
        if (parent instanceof android.widget.ListView) {
            ((android.widget.ListView) parent).setOnItemClickListener(this);
        }
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(card).inflate(R.layout.arb_db_box_adapter, parent, false);
        }
        String text = (allowed[position] ? "\u2611 " : "\u2610 ") + names[position];
        // A group heading goes above the first entry and above each entry whose group differs from
        // the one before, so entries of one group must be adjacent; positions past the end of
        // groups get no heading.
        if (groups != null && position < groups.length && (position == 0 || !groups[position].equals(groups[position - 1]))) {
            text = groups[position] + "\n" + text;
        }
        v.setBackgroundColor(allowed[position] ? Color.TRANSPARENT : Color.LTGRAY);
        ((TextView) v.findViewById(R.id.textName)).setText(text);
        return v;
    }
}
