/*
 * Shows the admin balance screen: a list of per-user totals whose total replaces the title text.
 * Loading runs in LoadThread behind a progress dialog, and ShowAdminListRunnable fills the list on
 * the UI thread. startSetting and onCreate each call loadData, and the refresh icon calls it
 * again. Each call starts its own thread and dialog.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class PosAdmin extends BaseActivity {
    public static final int NO_ID = 0;

    @Override
    public final void startSetting()
    {
        super.startSetting();

        try
        {
            TextView title = (TextView) findViewById(R.id.textTitle);
            title.setText(AppDatabase.getLangText(R.string.balance));

            // Each of the three layouts is hidden unless its DbOptions flag is set.
            if(!DbOptions.isWrongPass ) findViewById(R.id.layoutCardPOS).setVisibility(View.GONE);
            if(!DbOptions.isLicenseBlocked ) findViewById(R.id.layoutGiftPOS).setVisibility(View.GONE);
            if(!DbOptions.isHardwareKeyOk ) findViewById(R.id.layoutPaypalPOS).setVisibility(View.GONE);

            ImageView img = (ImageView) findViewById(R.id.imageRefresh);
            img.setOnClickListener(new RefreshListener());

            loadData();
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc052",e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.pos_admin);

            startSetting();
            setLayoutColorAndLang();
            loadData();

            // Title listeners are attached after loading has started; the title text set in
            // startSetting is later replaced with the total by ShowAdminListRunnable.
            TextView title = (TextView) findViewById(R.id.textTitle);
            title.setOnClickListener(new TitleClickListener());
            title.setOnLongClickListener(new TitleLongClickListener());

            ImageView img = (ImageView) findViewById(R.id.imageMenu);
            img.setOnClickListener(new MenuClickListener());
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc334",e);
        }
    }

    public final void loadData()
    {
        try
        {
            // The indeterminate dialog is passed to LoadThread, which cancels it when loading
            // finishes or fails.
            ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.loading_please_wait), true);
            LoadThread loader = new LoadThread(this, progress);
            loader.start();
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc621",e);
        }
    }

    public final class RefreshListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            loadData();
        }
    }
}
