package app;

import acc.app.accapp.SettingRename;

import account.db.arbdatabase.AppDatabase;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The Translation rows (origin name and the text that replaces it), the selected one marked.
 */
public final class TranslationAdapter extends BaseAdapter {

    public static final class TranslationRow {
        public String origin;
        public String contrast;
    }

    public final SettingRename activity;
    public TranslationRow[] items = new TranslationRow[0];
    public int selectedPosition = -1;

    public TranslationAdapter(SettingRename activity) {
        this.activity = activity;
        ArbDbCursor c = null;
        try {
            c = AppDatabase.getDb().rawQuery(" select Name, Value from Translation order by Name ");
            items = new TranslationRow[c.getCountRow()];
            int i = 0;
            for (c.moveToFirst(); !c.isAfterLast() && i < items.length; c.moveToNext()) {
                TranslationRow row = new TranslationRow();
                row.origin = c.getStr("Name");
                row.contrast = c.getStr("Value");
                items[i++] = row;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1221", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1221", e);
                }
            }
        }
    }

    /**
     * Redraws the rows so the selection mark follows selectedPosition.
     */
    public final void refreshSelection() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.arb_db_box_adapter, parent, false);
        }
        v.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        ((TextView) v.findViewById(R.id.textName)).setText(items[position].origin + " = " + items[position].contrast);
        return v;
    }
}
