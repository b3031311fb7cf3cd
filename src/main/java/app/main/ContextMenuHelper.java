/*
 * Keeps the screen and pressed view from show, so a later row choice can run that screen's own
 * save or reset listener.
 */
package app.main;

import acc.app.accapp.GeneralReportActivity;

import account.db.arbdatabase.AppDatabase;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Long-press menu of a report's options screen: keep the chosen options, reset them to the
 * defaults, or close.
 */
public final class ContextMenuHelper extends AppListMenu {
    public GeneralReportActivity screen;
    public View view;

    /**
     * Call this rather than execute directly: clickMenu uses the screen and view stored here.
     */
    public final void show(GeneralReportActivity screen, View v) {
        this.screen = screen;
        this.view = v;
        super.execute(screen, v);
    }

    @Override
    public final void startMenu() {
        try {
            menu = AppDatabase.getResString(R.string.settings_tools);
            addRow(1, AppDatabase.getLang(R.string.save));
            addRow(2, AppDatabase.getLang(R.string.reset_default));
            // Close uses index 0, so rows are matched by index, not by their place in the menu.
            addRow(0, AppDatabase.getLang(R.string.close));
        } catch (Exception e) {
            ArbGlobal.addError("Acc713", e);
        }
    }

    @Override
    public final void clickMenu(int index) {
        try {
            // Runs a new inner listener of the screen with the pressed view, as if that button
            // were tapped. An index with no row does nothing.
            if (index == 1) screen.new SaveClickListener().onClick(view);
            else if (index == 2) screen.new ResetClickListener().onClick(view);
            else if (index == 0) screen.finish();
        } catch (Exception e) {
            ArbGlobal.addError("Acc713", e);
        }
    }
}
