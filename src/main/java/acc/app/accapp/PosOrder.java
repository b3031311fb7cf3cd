/*
 * Orders screen: a list of orders, plus a details list and print button inherited from
 * PosPrintList. syncOrders reloads the orders by starting an OrdersLoadThread, which builds a new
 * OrdersAdapter into ordersAdapter and posts OrdersUpdateRunnable to attach it to ordersList.
 * Reloads start on creation, from the refresh icon, from a one-shot SyncTimerTask, and after each
 * print through onPrintDone.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.main.OrdersAdapter;
import app.main.PosPrintList;
import app.main.SyncTimerTask;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.Timer;

public class PosOrder extends PosPrintList {

    public static final int NO_ID = 0;

    /**
     * Read in onCreate to decide whether to schedule the timer task; set to false when the
     * activity finishes.
     */
    public boolean autoRefresh = true;
    public ListView ordersList;
    public OrdersAdapter ordersAdapter;
    public int syncCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.pos_order);

            setLayoutColorAndLang();

            TextView title = (TextView) findViewById(R.id.textTitle);
            title.setOnClickListener(new TitleClickListener());
            title.setOnLongClickListener(new TitleLongClickListener());

            ImageView img = (ImageView) findViewById(R.id.imageMenu);
            img.setOnClickListener(new MenuClickListener());

            img = (ImageView) findViewById(R.id.imageRefresh);
            img.setOnClickListener(new SyncClickListener());

            ordersList = (ListView) findViewById(R.id.listOrders);

            // The details part has its own try, so a failure there is logged and the orders load
            // below still starts.
            try
            {
                listView = (ListView) findViewById(R.id.listDetails);
                listView.setAdapter(adapter);

                Button butPrint = (Button) findViewById(R.id.butEndOrder);
                butPrint.setOnClickListener(new PrintClickListener());

                findViewById(R.id.layoutTotal).setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                ArbGlobal.addError("Acc298", e);
            }

            syncOrders(true);

            if (autoRefresh) {
                // The Handler is created on the UI thread running onCreate and handed to the task
                // along with this activity; the task runs once, 1000 ms later, on the Timer's own
                // thread.
                Handler handler = new Handler();
                Timer timer = new Timer();
                timer.schedule(new SyncTimerTask(this , handler), 1000);
            }

            String stTitle = getLang(R.string.orders_screen);
            // When a default part is set, its name is looked up in Parts by GUID and appended,
            // giving a title of the form "<orders title> / <part name>".
            if (!SettingsActivity.partDef.equals("00000000-0000-0000-0000-000000000000")) {
                stTitle += " / ";
                stTitle += AppDatabase.getDatabase().getValueStr("Parts", AppDatabase.getNameField(), "GUID = \'" + SettingsActivity.partDef + "\'", "");
            }
            title.setText(stTitle);
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc271",e);
        }
    }

    @Override
    public final void finish()
    {
        autoRefresh = false;
        super.finish();
    }

    public final class MenuClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            finish();
        }
    }

    public final class SyncClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            syncOrders(true);
        }
    }

    public final void syncOrders(final boolean sync)
    {
        // syncCount is zeroed at the start of every reload; with sync true, a wait dialog is shown
        // that OrdersLoadThread closes when it ends.
        syncCount = 0;

        if (sync) showDialogWait(R.string.sync_please_wait);

        OrdersLoadThread loadThread = new OrdersLoadThread(this, sync);
        loadThread.start();
    }

    @Override
    public final void onPrintDone(final boolean sync)
    {
        syncCount = 0;
        // Posting to the UI thread lets syncOrders open its dialog and start the load from the UI
        // thread, whichever thread reports the print.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    syncOrders(sync);
                }
                catch (Exception e)
                {
                    ArbGlobal.addError("Acc270",e);
                }
            }
        });
    }
}
