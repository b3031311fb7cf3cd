/*
 * Runs on the UI thread after OrdersLoadThread has stored a new OrdersAdapter in PosOrder: it
 * attaches that adapter to the orders list, asks for a full or count-only refresh, and may play a
 * notification sound.
 */
package acc.app.accapp;

import main.CountRefreshRunnable;
import main.FullRefreshRunnable;
import app.main.OrdersAdapter;

import android.media.MediaPlayer;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class OrdersUpdateRunnable implements Runnable {
    public final OrdersLoadThread loader;

    public OrdersUpdateRunnable(OrdersLoadThread loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        OrdersLoadThread loader = this.loader;

        try
        {
            loader.owner.ordersList.setAdapter(loader.owner.ordersAdapter);

            // A sync started with sync true asks for a full refresh; otherwise a count refresh is
            // posted only when the adapter's count is nonzero, so a count of 0 triggers no
            // refresh.
            if (loader.sync)
            {
                OrdersAdapter adapter = loader.owner.ordersAdapter;
                adapter.activity.runOnUiThread(new FullRefreshRunnable(adapter));
            }
            else
            {
                OrdersAdapter adapter = loader.owner.ordersAdapter;
                if (adapter.count != 0) adapter.activity.runOnUiThread(new CountRefreshRunnable(adapter));
            }

            if (loader.owner.ordersAdapter.playSound)
            {
                MediaPlayer player = MediaPlayer.create(loader.owner, R.raw.sms);
                // The player is released when playback ends, so each sound creates and frees its
                // own MediaPlayer.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc270",e);
        }
    }
}
