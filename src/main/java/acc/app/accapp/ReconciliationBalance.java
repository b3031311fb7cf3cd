/*
 * Shows one account's posted entry lines up to a chosen date with a running balance, and compares
 * the final balance with an amount typed from a statement. onCreate reads the account GUID from
 * the intent and titles the screen with the account's code and name. It wires the refresh icon to
 * refreshList and the statement field to showDifference, then loads the list once. refreshList
 * stores the closing balance in the balance field, and showDifference reads that field each time
 * the typed amount changes, so the difference is only as fresh as the last refresh.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.CalendarEdit;
import account.db.arbdatabase.AfterTextWatcher;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditTotal;
import account.db.arbdatabase.BaseActivity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Balance reconciliation of the account of the AccountGUID extra: its posted entry lines up to a
 * date with the running balance (debit less credit), and the difference between that balance and
 * the balance typed from the statement it is reconciled with.
 */
public class ReconciliationBalance extends BaseActivity {

    public String accountGuid = "00000000-0000-0000-0000-000000000000";
    public CalendarEdit dateEdit;
    public ArbDBEditTotal statementEdit;
    public TextView differenceText;
    public ListView listView;
    /**
     * Closing balance from the last refreshList. Until the first load finishes it is 0, so the
     * difference equals the typed amount.
     */
    public double balance = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reconciliation_balance);
        try {
            // A missing extras bundle throws here, and the catch below logs it and closes the
            // screen through errorSettingClose.
            accountGuid = getIntent().getExtras().getString("AccountGUID");
            setLayoutColorAndLang();
            TextView title = (TextView) findViewById(R.id.textTitle);
            // If no account has this GUID the cursor is empty, and the title keeps whatever text
            // the layout gives it.
            ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Code, " + AppDatabase.getNameField()
                    + " as Name from Accounts where GUID = ? ", accountGuid);
            try {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    title.setText(c.getStr("Code") + "  " + c.getStr("Name"));
                }
            } finally {
                c.close();
            }
            title.setOnClickListener(new TitleClickListener());
            title.setOnLongClickListener(new TitleLongClickListener());
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new MenuClickListener());
            ImageView imageRefresh = (ImageView) findViewById(R.id.imageRefresh);
            imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshList();
                }
            });
            dateEdit = (CalendarEdit) findViewById(R.id.editDate);
            dateEdit.setupDate(this);
            statementEdit = (ArbDBEditTotal) findViewById(R.id.editTotal);
            statementEdit.addTextChangedListener(new AfterTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    showDifference();
                }
            });
            differenceText = (TextView) findViewById(R.id.textTotal);
            listView = (ListView) findViewById(R.id.listDetails);
            // The first load also runs showDifference, so the difference is shown against the real
            // balance at once.
            refreshList();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1290", e);
            errorSettingClose();
        }
    }

    public final void refreshList() {
        try {
            // Only lines of posted entries outside the recycle bin, dated on or before the chosen
            // date. They come in date then number order, so the running column accumulates in that
            // order.
            String sql = " select EntryBonds.Date, EntryBonds.Number, EntryBondsItems.Notes, EntryBondsItems.Debit, EntryBondsItems.Credit "
                    + " from EntryBondsItems inner join EntryBonds on EntryBonds.GUID = EntryBondsItems.ParentGUID "
                    + " where (EntryBondsItems.AccountGUID = ?) and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) "
                    + " and (EntryBonds.Date <= ?) order by EntryBonds.Date, EntryBonds.Number ";
            ArrayList<String> rows = new ArrayList<String>();
            // Example: a debit of 100 and then a credit of 30 give running balances of 100 and 70,
            // and balance ends at 70.
            double running = 0;
            ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, accountGuid, dateEdit.getDate());
            try {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    double debit = c.getDouble("Debit");
                    double credit = c.getDouble("Credit");
                    running += debit - credit;
                    // Each row shows two lines: the date, number and notes, then the debit, credit
                    // and running balance.
                    rows.add(c.getDate("Date") + "   " + c.getStr("Number") + "   " + c.getStr("Notes") + "\n"
                            + AppSettings.formatAmount(debit, true) + "   " + AppSettings.formatAmount(credit, true)
                            + "   " + AppSettings.formatAmount(running, true));
                }
            } finally {
                c.close();
            }
            // Assigned only after the whole cursor is read; on a query error the list and the
            // balance keep their previous values.
            balance = running;
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
            showDifference();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1291", e);
        }
    }

    /**
     * The account's balance and its difference from the statement's balance.
     */
    public final void showDifference() {
        // The difference is the statement amount less the balance. With a balance of 70 and 50
        // typed, this shows 70 and then -20.
        differenceText.setText(AppSettings.formatAmount(balance, true) + "   "
                + AppSettings.formatAmount(statementEdit.getDouble() - balance, true));
    }
}
