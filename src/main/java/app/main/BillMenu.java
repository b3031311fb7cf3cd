/*
 * Builds the bill screen's popup menu and sends each choice back to the Bills screen. Set
 * billPosted, canGenerateEntry and showCostPrices before calling showBills, which stores the
 * screen and hands it to ArbMenu.execute. startMenu adds rows by id (4 copy, 1 post, 5 generate
 * entry, 3 cost, 2 close), and clickMenu maps each id to a Bills call.
 */
package app.main;

import acc.app.accapp.Bills;
import account.db.arbdatabase.AppDatabase;

import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbMenu;

import com.taldavik.menu.R;

public final class BillMenu extends ArbMenu {

    public Bills bills;

    public boolean showCostPrices = false;

    public boolean billPosted = false;

    public boolean canGenerateEntry = false;

    public final void showBills(Bills bills, View v) {

        this.bills = bills;

        super.execute(bills, v);
    }

    @Override
    public final void startMenu() {

        menu = AppDatabase.getLangByKey("menu");

        addRow(4, AppDatabase.getLang(R.string.copy_form));

        // Posting is offered only while the bill is not posted; the cost row also needs the
        // show_cost_prices_materials permission.
        if (!billPosted) {
            addRow(1, AppDatabase.getLang(R.string.post_bill));
        }

        if (canGenerateEntry) {
            addRow(5, AppDatabase.getLang(R.string.generate_entry));
        }

        if (Permissions.isAllowed("show_cost_prices_materials") && showCostPrices) {
            addRow(3, AppDatabase.getLang(R.string.the_cost_of_bill));
        }

        addRow(2, AppDatabase.getLang(R.string.close));
    }

    @Override
    public final void clickMenu(int item) {
        try {
            if (item == 3) {

                // The cost is worked out only when the items hold a non-empty row; otherwise a
                // no-details message is shown. When there is a row, a Refresher is started behind
                // a progress message.
                if (bills.itemsAdapter.countNonEmptyRows() == 0) {

                    bills.showMes(R.string.meg_no_details);

                } else {

                    bills.showProgress(null, R.string.loading_please_wait, false);

                    new Refresher(bills).start();
                }

            } else if (item == 2) {

                bills.finish();

            } else if (item == 1) {

                bills.postBill(null);

            } else if (item == 5) {

                bills.generateEntry(null);

            } else if (item == 4) {

                bills.copyForm();
            }

        } catch (Exception e) {

            // Any failure from the chosen action is logged as Acc1083.
            ArbGlobal.addError("Acc1083", e);
        }
    }

    @Override
    public final void setSizeTextView(TextView txt) {

        AppDatabase.applyTextSize(bills, txt);

    }
}
