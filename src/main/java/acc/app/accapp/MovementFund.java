/*
 * Shows and edits one day's movements of a fund. onCreate reads the BondsPatterns row of the
 * PatternsGUID extra into the delete and cost-center flags and the default account. bindAdapter
 * then builds an EntryBondsAdapter for the chosen account and date. A movement added with AddClick
 * stays in newEntries until SaveClick calls reload, which saves it together with the list's
 * deletions in one transaction. Every rebuild passes newEntries and newCount again, so an unsaved
 * movement survives a change of account and a failed save.
 */
package acc.app.accapp;

import app.main.EntryBondsAdapter;

import acc.app.acclib.AccountsEdit;
import acc.app.acclib.CalendarEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BaseActivity2;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.EntryItem;
import account.db.arbdatabase.GuidEdit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Movement of a fund (BondsPatterns type 2, or 5 for HR) on the pattern of the PatternsGUID
 * extra: the day's posted entries of the fund account (the pattern's default account) after its
 * previous balance, each with its other account. New movements are added as two-line entries and
 * marked ones are deleted (for good with the pattern's IsDeleteFinal) by EntryBondsAdapter.
 */
public class MovementFund extends BaseActivity2 {

    public String patternGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * True only when the pattern's IsDeleteFinal is set and the business module is enabled.
     */
    public boolean hardDelete = false;
    /**
     * showCost and rowCost hold the pattern's IsCostCenter and IsCostAccBoth and are passed to
     * every adapter that bindAdapter builds.
     */
    public boolean showCost = false;
    public boolean rowCost = false;
    /**
     * Set by AddClick and setDirty, and cleared only after a successful save.
     */
    public boolean dirty = false;
    public CalendarEdit dateEdit;
    public AccountsEdit accountEdit;
    public ListView listView;
    public EntryBondsAdapter adapter;
    /**
     * The movement being added, not saved yet.
     */
    public EntryItem[] newEntries = new EntryItem[1];
    /**
     * Either 0 or 1: AddClick sets it to 1 and a successful reload sets it back to 0. bindAdapter
     * passes it along with newEntries.
     */
    public int newCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movement_fund);
        try {
            // A missing extra or pattern ends in errorSettingClose. With no extras this line
            // throws into the catch below; an unknown GUID returns no row.
            patternGuid = getIntent().getExtras().getString("PatternsGUID");
            String title = "";
            String accountGuid = "00000000-0000-0000-0000-000000000000";
            boolean fixedAccount = false;
            ArbDbCursor c = AppDatabase.getDb().rawQuery(" select " + AppDatabase.getNameField()
                    + " as PatternName, DefAccGUID, IsNotChangeAccount, IsCostCenter, IsCostAccBoth, IsDeleteFinal "
                    + " from BondsPatterns where GUID = ? ", patternGuid);
            try {
                c.moveToFirst();
                if (c.isAfterLast()) {
                    errorSettingClose();
                    return;
                }
                title = c.getStr("PatternName");
                accountGuid = c.getGuid("DefAccGUID");
                fixedAccount = c.getBool("IsNotChangeAccount");
                showCost = c.getBool("IsCostCenter");
                rowCost = c.getBool("IsCostAccBoth");
                hardDelete = c.getBool("IsDeleteFinal") && DbOptions.isBusinessModuleEnabled();
            } finally {
                // Closing in finally releases the cursor even when one of the reads throws.
                c.close();
            }
            setLayoutColorAndLang();
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(title);
            textTitle.setOnClickListener(new TitleClickListener());
            textTitle.setOnLongClickListener(new TitleLongClickListener());
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new MenuClickListener());
            dateEdit = (CalendarEdit) findViewById(R.id.editDate);
            dateEdit.setActivity(this);
            accountEdit = (AccountsEdit) findViewById(R.id.editAccounts);
            accountEdit.labelView = (TextView) findViewById(R.id.textAccounts);
            accountEdit.init(this);
            accountEdit.setGUID(accountGuid);
            // The account is locked only when the pattern asks for it and gives a non-zero default
            // account; otherwise it stays editable so an account can still be picked.
            if (fixedAccount && !accountGuid.equals("00000000-0000-0000-0000-000000000000")) {
                accountEdit.setEnabled(false);
            }
            // Each change of account rebuilds the list for the new account and resets the
            // selection.
            accountEdit.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public void onGuidChanged(BillRow row, String guid) {
                    bindAdapter(true);
                }
            });
            ArbDbButton butAdd = (ArbDbButton) findViewById(R.id.buttonAddItems);
            butAdd.setIcon(R.drawable.but_add);
            butAdd.setOnClickListener(new AddClick());
            ArbDbButton butSave = (ArbDbButton) findViewById(R.id.butSave);
            butSave.setIcon(R.drawable.but_save);
            butSave.setOnClickListener(new SaveClick());
            listView = (ListView) findViewById(R.id.listDetails);
            bindAdapter(true);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1240", e);
            errorSettingClose();
        }
    }

    /**
     * Builds the list of the fund account for the date, the unsaved movement last.
     */
    public final void bindAdapter(boolean resetSelection) {
        // A new adapter is made on every call, using the account and date as they are at that
        // moment.
        adapter = new EntryBondsAdapter(this, listView, newEntries, newCount, accountEdit.getGUID(), dateEdit.getDate(),
                resetSelection, false, showCost, rowCost);
        listView.setAdapter(adapter);
    }

    /**
     * Saves the added movement and the deletions marked in the list in one transaction, then
     * reads the list again from the database.
     */
    public final void reload() {
        try {
            // A movement whose details were never confirmed is left out.
            if (newCount > 0 && !newEntries[0].filled) {
                newEntries[0].isNew = false;
            }
            // Everything saveItems writes is committed together or rolled back together. The
            // rethrow sends a failure to the outer catch, which logs it and shows the saving error
            // while newCount and dirty keep their values.
            AppDatabase.getDb().transactionBegin();
            try {
                adapter.saveItems(dateEdit.getDate(), dateEdit.getDateTime());
                AppDatabase.getDb().transactionSuccess();
                newCount = 0;
                dirty = false;
            } catch (Exception e) {
                AppDatabase.getDb().transactionRollback();
                throw e;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1241", e);
            showMes(R.string.meg_error_saving);
        }
        // Runs after success and failure alike. After a save the list comes from the database
        // alone; after a failure the unsaved movement is shown again.
        bindAdapter(true);
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final class AddClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A movement needs the fund account, so none is added while the account is empty.
            if (accountEdit.isEmpty()) {
                showMes(R.string.meg_check_account);
                return;
            }
            // One movement at a time: its details dialog saves it.
            newEntries[0] = new EntryItem();
            newEntries[0].canRemove = true;
            newCount = 1;
            dirty = true;
            // The list is rebuilt without resetting the selection. The new movement is its last
            // row, so count - 1 points the details dialog at it.
            bindAdapter(false);
            adapter.currentRow = adapter.count - 1;
            adapter.showDetailsDialog();
        }
    }

    public final class SaveClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reload();
        }
    }
}
