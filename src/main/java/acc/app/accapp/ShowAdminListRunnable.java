/*
 * Runs on the admin screen's UI thread after LoadThread has built an AdminAdapter. It attaches the
 * adapter to the admin list and replaces the title, which PosAdmin.startSetting set to the balance
 * label, with the adapter's total formatted by AppSettings.formatAmount.
 */
package acc.app.accapp;

import app.main.AdminAdapter;
import app.main.AppSettings;

import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class ShowAdminListRunnable implements Runnable {
    public final LoadThread loader;
    public final AdminAdapter adapter;

    public ShowAdminListRunnable(LoadThread loader, AdminAdapter adapter) {
        this.loader = loader;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        AdminAdapter adapter = this.adapter;
        LoadThread loader = this.loader;

        try
        {
            ListView list = (ListView) loader.owner.findViewById(R.id.listAdmin);
            list.setAdapter(adapter);

            TextView title = (TextView) loader.owner.findViewById(R.id.textTitle);
            title.setText(AppSettings.formatAmount(adapter.getTotal(), false));
        } catch (Exception e) {
            ArbGlobal.addError("Acc526", e);
        }
    }
}
