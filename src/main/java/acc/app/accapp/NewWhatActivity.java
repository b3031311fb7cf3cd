/*
 * Shows the what's-new text under a title made of the new_what string and the installed version
 * name. The menu icon gets the shared menu listener, and OK finishes the activity.
 */
package acc.app.accapp;

import account.db.arbdatabase.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * What is new in this version, shown once after an update (showNewWhat) or when asked for; the OK
 * button closes it.
 */
public class NewWhatActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_what);
        try {
            setLayoutColorAndLang();
            String version = "";
            // A failed version lookup is logged and leaves the version empty, so the screen still
            // opens.
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception ex) {
                ArbGlobal.addError("Acc1341", ex);
            }
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            // A null or empty version gives the bare title; otherwise the version follows after
            // one space.
            textTitle.setText(getLang(R.string.new_what) + (version == null || version.equals("") ? "" : " " + version));
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new MenuClickListener());
            ((TextView) findViewById(R.id.textNewWhat)).setText(getLang(R.string.new_what_text));
            findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1340", ex);
        }
    }
}
