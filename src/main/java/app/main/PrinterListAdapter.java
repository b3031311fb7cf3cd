/*
 * Shows a fixed snapshot of printers as text rows, one per printer, each with its address and a
 * status.
 */
package app.main;

import android.widget.ListView;

import account.db.arbdatabase.AppDatabase;

import com.taldavik.menu.R;

import java.util.ArrayList;

import printing.MessageConfig;

/**
 * The printers sent a page in this run, each with its address and how its last page went.
 */
public final class PrinterListAdapter extends TextRowAdapter {
    public final MainActivity activity;
    public final ListView listView;
    public final MessageConfig[] printers;

    public PrinterListAdapter(MainActivity activity, ListView listView, ArrayList<MessageConfig> printers) {
        super(activity);
        this.activity = activity;
        this.listView = listView;
        // Copied while holding the list's lock, so printers added later appear only in a newly
        // built adapter.
        synchronized (printers) {
            this.printers = printers.toArray(new MessageConfig[0]);
        }
    }

    @Override
    public Object[] getRows() {
        return printers;
    }

    @Override
    public String getRowText(int position) {
        MessageConfig p = printers[position];
        String error = p.error;
        // A null error means still waiting, an empty error means success, and any other text is
        // shown as the message.
        String status = error == null ? AppDatabase.getLang(R.string.print_please_wait)
                : (error.equals("") ? AppDatabase.getLang(R.string.acc_ok) : error);
        return p.printer.address + ": " + status;
    }
}
