/*
 * Shows the help screen: it sets the layout, applies colour and language, and fills the title and
 * help text from language strings, with the menu icon opening the menu.
 */
package acc.app.accapp;

import account.db.arbdatabase.BaseActivity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The start help, shown once after the first login of the accounting app (showStartHelp).
 */
public class HelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        try {
            setLayoutColorAndLang();
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(getLang(R.string.help));
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new MenuClickListener());
            ((TextView) findViewById(R.id.textHelp)).setText(getLang(R.string.help_start));
        } catch (Exception ex) {
            // A failure while filling the screen is logged under this code and leaves the activity
            // open.
            ArbGlobal.addError("Acc1330", ex);
        }
    }
}
