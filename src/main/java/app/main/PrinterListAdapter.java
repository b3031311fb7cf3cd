package app.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import account.db.arbdatabase.AppDatabase;

import com.taldavik.menu.R;

import java.util.ArrayList;

import printing.MessageConfig;

/**
 * The printers sent a page in this run, each with its address and how its last page went.
 */
public final class PrinterListAdapter extends BaseAdapter {
    public final MainActivity activity;
    public final ListView listView;
    public final MessageConfig[] printers;

    public PrinterListAdapter(MainActivity activity, ListView listView, ArrayList<MessageConfig> printers) {
        this.activity = activity;
        this.listView = listView;
        synchronized (printers) {
            this.printers = printers.toArray(new MessageConfig[0]);
        }
    }

    @Override
    public int getCount() {
        return printers.length;
    }

    @Override
    public Object getItem(int position) {
        return printers[position];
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
        MessageConfig p = printers[position];
        String error = p.error;
        String status = error == null ? AppDatabase.getLang(R.string.print_please_wait)
                : (error.equals("") ? AppDatabase.getLang(R.string.acc_ok) : error);
        ((TextView) v.findViewById(R.id.textName)).setText(p.printer.address + ": " + status);
        return v;
    }
}
