package app.main;

import account.db.arbdatabase.AppDatabase;

import android.widget.TextView;

import arb.mhm.arbstandard.ArbMenu;

/**
 * A menu shown as a dialog list, its rows in the app's text size.
 */
public abstract class AppListMenu extends ArbMenu {

    public AppListMenu() {
        super();
        isListMenu = true;
    }

    @Override
    public final void setSizeTextView(TextView textView) {
        AppDatabase.setTextViewSize(textView);
    }
}
