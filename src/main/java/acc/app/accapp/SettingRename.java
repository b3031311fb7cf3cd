/*
 * Screen for editing rows of the Translation table, each pairing an original text (Name) with its
 * replacement (Value). reloadList builds a TranslationAdapter on a background thread behind a
 * progress dialog and attaches it to the list on the UI thread. Tapping a row copies its origin
 * and contrast into the two edits. The add button replaces any row with the same Name by a new
 * one, sets AppDatabase.isLanguageSync to true and reloads the list.
 */
package acc.app.accapp;

import app.TranslationAdapter;

import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class SettingRename extends BaseActivity {

    public ListView treeList;
    public ArbDBEditText originEdit;
    public ArbDBEditText contrastEdit;
    /**
     * Replaced on each reload; the item click handler reads items and selectedPosition from
     * whichever adapter is current.
     */
    public TranslationAdapter translationAdapter;

    public final void reloadList() {
        // The adapter is built off the UI thread, and setAdapter is posted back with runOnUiThread
        // because list views must be changed on the UI thread. The dialog is cancelled in finally,
        // so it also closes on failure, possibly before the posted setAdapter has run.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", AppDatabase.getLangText(R.string.loading_please_wait), true);
        new Thread() {
            @Override
            public void run() {
                try {
                    translationAdapter = new TranslationAdapter(SettingRename.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            treeList.setAdapter(translationAdapter);
                        }
                    });
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc346", ex);
                } finally {
                    progressDialog.cancel();
                }
            }
        }.start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_rename);
        try {
            // layout and language
            setLayoutColorAndLang();
            // ImageMenu
            ImageView imageView = (ImageView) findViewById(R.id.imageMenu);
            imageView.setOnClickListener(new BaseActivity.MenuClickListener());
            // ImageRefresh
            imageView = (ImageView) findViewById(R.id.imageRefresh);
            imageView.setOnClickListener(new RefreshClickListener());
            // Title
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(getLang(R.string.acc_rename));
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());
            treeList = (ListView) findViewById(R.id.listTree);
            // getList
            reloadList();
            // edits
            originEdit = (ArbDBEditText) findViewById(R.id.editOrigin);
            contrastEdit = (ArbDBEditText) findViewById(R.id.editContrast);
            // buttons
            ArbDbButton ArbDbButton = (ArbDbButton) findViewById(R.id.butAdd);
            ArbDbButton.setOnClickListener(new AddClickListener());
            treeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        translationAdapter.selectedPosition = position;
                        originEdit.setText(translationAdapter.items[position].origin);
                        contrastEdit.setText((String) translationAdapter.items[position].contrast);
                        translationAdapter.refreshSelection();
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc346", ex);
                    }
                }
            });
        } catch (Exception ex) {
            ArbGlobal.addError("Acc330", ex);
            errorSettingClose();
        }
    }

    public final class RefreshClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            reloadList();
        }
    }

    /**
     * If the origin or the replacement is empty, nothing is written, but both edits are still
     * cleared and the list reloads. Otherwise the rows with that Name are deleted first, so each
     * Name has at most one row after an add. The new row gets Number max+1 (a maximum of 41 gives
     * 42), a new GUID, the current time and the current user.
     */
    public final class AddClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            try {
                String origin  = originEdit.getStr();
                String contrast = contrastEdit.getStr();
                if (!(origin.equals("") || contrast.equals(""))) {
                    // Single quotes are doubled to form an SQL string literal, so an origin of
                    // it's is matched as 'it''s'.
                    AppDatabase.getDb().execSQL("delete from Translation where Name = '" + origin.replace("'", "''") + "'");
                    int number =  AppDatabase.getMaxNumber("Translation") + 1;
                    ArbDbStatement statement = AppDatabase.getDb().compileStatement(" insert into Translation "
                            + " (Number, GUID, Name, Value,ModifiedDate, UserGUID) "
                            + " values "
                            + " (?, ?, ?, ?, ?, ?) ");
                    statement.bindInt(1, number);
                    statement.bindGuid(2, ArbSQLGlobal.newGuid());
                    statement.bindStr(3, origin);
                    statement.bindStr(4, contrast);
                    statement.bindDateTime(5, AppDatabase.getDateTimeNow());
                    statement.bindGuid(6, AppDatabase.userGuid);
                    statement.executeInsert();
                    AppDatabase.isLanguageSync = true;
                }
                originEdit.clearText();
                contrastEdit.clearText();
                reloadList();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc346", ex);
            }
        }
    }
}
