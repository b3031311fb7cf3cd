/*
 * Drives a search dialog over a database list. showSearch stores the connection and base query,
 * builds the dialog and runs an unfiltered search. search then turns typed text into a filtered
 * query and sets a fresh SearchListAdapter on the dialog's list. showDialog instead fills the same
 * layout with a ready adapter. The add button can open CardCustomers, either directly on SQLite2
 * or through OpenCardTask behind a progress dialog. sql, baseQuery and arbDBEditText1 are shared
 * by these paths and are set by showSearch or showDialog before the listeners use them.
 */
package account.db.arbdatabase;

import acc.app.accapp.CardCustomers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class SearchDialogHelper {
    public final BaseActivity activity;
    public ArbDbSQL sql = null;
    public ArbDBEditText arbDBEditText1;
    /**
     * search appends " and (...)" straight after this text, so the query must end where another
     * and-condition is valid, such as after a where clause.
     */
    public String baseQuery;
    public String orderBy = "";
    /**
     * In search, each non-empty column name adds one match alternative. searchColumn matches by
     * LIKE with wildcards on both sides; the code, name and barcode columns match by exact
     * equality.
     */
    public String searchColumn = "";
    public String codeColumn = "";
    public boolean showCode = true;
    public boolean showSearch = false;
    public String nameColumn = "";
    public String barcodeColumn = "";
    /**
     * Copied once from DbOptions.isConfirmOn and passed to each new SearchListAdapter.
     */
    public boolean rtl = DbOptions.isConfirmOn;
    public final Dialog dialog;

    public ListSource callback;

    public OnItemPicked itemPicked;
    /**
     * Only checked for null, as one of the conditions for the add button to open a card.
     */
    public CardOpenListener cardOpener;
    /**
     * Reloads a ready adapter (no baseQuery) with the text typed in the search box.
     */
    public SearchListener searchListener;

    /**
     * The dialog is created at once with the activity as its context, so every show method reuses
     * the same Dialog.
     */
    public SearchDialogHelper(BaseActivity activity) {
        this.dialog = new Dialog(activity);
        this.activity = activity;
    }

    public final void dismissDialog() {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            ArbGlobal.addError("DB440", e);
        }

    }

    /**
     * Example: baseQuery Q, searchColumn Name, codeColumn Code and text ab'c give Q and ((1 = 2)
     * or (Name LIKE '%ab''c%')  or (Code = 'ab''c')), followed by order by when one is set. The
     * always-false 1 = 2 lets each column be added with or, and matches nothing when no column is
     * set. Empty text uses baseQuery unfiltered. If building the query throws, the method returns
     * without touching the list.
     */
    public final void search(String text) {
        String query;
        String condition;
        try {
            query = this.baseQuery;
            if (!text.equals("")) {
                // Quotes are doubled so the search text stays a literal
                String value = text.replace("'", "''");
                condition = query + " and ((1 = 2) ";
                if (!this.searchColumn.equals("")) {
                    condition = condition + " or (" + this.searchColumn + " LIKE '%" + value + "%') ";
                }

                if (!this.codeColumn.equals("")) {
                    condition = condition + " or (" + this.codeColumn + " = '" + value + "')";
                }

                if (!this.nameColumn.equals("")) {
                    condition = condition + " or (" + this.nameColumn + " = '" + value + "')";
                }

                if (!this.barcodeColumn.equals("")) {
                    condition = condition + " or (" + this.barcodeColumn + " = '" + value + "')";
                }

                query = condition + ")";
            }

            if (!this.orderBy.equals("")) {
                query = query + " order by " + this.orderBy;
            }
        } catch (Exception e) {
            return;
        }

        Dialog searchDialog = this.dialog;

        try {
            // A new adapter replaces the list contents on every search; failures here are logged.
            SearchListAdapter adapter = new SearchListAdapter(searchDialog, this.sql, query, this.showCode, this.rtl, "");
            if (!this.showCode) {
                // 8 is View.GONE, so the code column header takes no space.
                searchDialog.findViewById(R.id.textArbCode).setVisibility(8);
            }

            ListView listView = searchDialog.findViewById(R.id.listArbSearch);
            listView.setAdapter(adapter);
            listView.setClickable(true);
            listView.setCacheColorHint(0);
            adapter.onItemPicked = new ItemPickHandler(this);
        } catch (Exception e) {
            ArbGlobal.addError("DB159", e);
        }
    }

    public final void showDialog(adapters.ItemAdapter adapter, boolean cancelOnTouch) {
        Dialog searchDialog = this.dialog;

        try {
            // 1 is Window.FEATURE_NO_TITLE. Android requires this call before setContentView,
            // which is why it comes first.
            searchDialog.requestWindowFeature(1);
            if (DbOptions.isServerOnline) {
                // The online flag chooses between the big and small layouts, and both are read
                // through the same view ids below.
                searchDialog.setContentView(R.layout.arb_db_search_table_big);
            } else {
                searchDialog.setContentView(R.layout.arb_db_search_table_small);
            }

            AppGlobals.styleDialog(searchDialog);
            AppGlobals.setupLayout((View) null, searchDialog, R.id.layout_main, false);
            searchDialog.setTitle(AppGlobals.getLangText(R.string.integrated_billing));
            searchDialog.setCanceledOnTouchOutside(cancelOnTouch);
            // Without the search box, the filter layouts are hidden and no watcher is attached, so
            // arbDBEditText1 stays as it was.
            if (!this.showSearch) {
                searchDialog.findViewById(R.id.layoutArbSearch).setVisibility(8);
                searchDialog.findViewById(R.id.layoutArbSearchBox).setVisibility(8);
            } else {
                this.arbDBEditText1 = searchDialog.findViewById(R.id.editArbSearch);
                this.arbDBEditText1.addTextChangedListener(new SearchTextWatcher(this));
            }

            ListView listView = searchDialog.findViewById(R.id.listArbSearch);
            listView.setAdapter(adapter);
            searchDialog.show();
        } catch (Exception e) {
            ArbGlobal.addError("DB478", e);
        }

    }

    /**
     * Unlike showDialog, this method doesn't catch failures, so they reach the caller. The add
     * icon's listener is attached in every case, but the icon is only made visible here when
     * showAdd is true.
     */
    public final void showSearch(ArbDbSQL sql, String query, boolean showAdd) {
        this.sql = sql;
        this.baseQuery = query;
        Dialog searchDialog = this.dialog;
        searchDialog.requestWindowFeature(1);
        searchDialog.setContentView(DbOptions.isServerOnline ? R.layout.arb_db_search_table_big : R.layout.arb_db_search_table_small);

        AppGlobals.styleDialog(searchDialog);
        AppGlobals.setupLayout((View)null, searchDialog, R.id.layout_main, false);
        searchDialog.setTitle("");
        searchDialog.setCanceledOnTouchOutside(true);
        ImageView addImage = searchDialog.findViewById(R.id.imageAdd);
        addImage.setOnClickListener(new AddCardClickListener());
        if (showAdd) {
            addImage.setVisibility(View.VISIBLE);
        }

        arbDBEditText1 = searchDialog.findViewById(R.id.editArbSearch);
        this.arbDBEditText1.setOnEditorActionListener(new SearchEditorListener());
        arbDBEditText1.setOnClickListener(new SearchClickListener());
        arbDBEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                SearchDialogHelper helper = SearchDialogHelper.this;
                ArbSQLClass.TypeSQL typeSQL = helper.sql.typeSQL;
                // Live search runs only for SQLite2 and MSSQL connections; other connections
                // search when the search key is pressed or the box is clicked.
                if (typeSQL == ArbSQLClass.TypeSQL.SQLite2 || typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                    helper.search(helper.arbDBEditText1.getText().toString());
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        // An initial empty search fills the list from baseQuery before the dialog appears.
        this.search("");
        searchDialog.show();
    }

    /**
     * Does nothing without a card class. The GUID extra is sent when guid is neither the all-zero
     * GUID nor empty; otherwise the name goes as the Name extra.
     */
    public final void openCard(String guid, String name, Class<?> cardClass) {
        Context context = this.activity;
        if (cardClass == null) {
            return;
        }

        try {
            ArbGlobal.addMes("openCard:" + guid);
            ArbGlobal.addMes("openCard:" + name);
            Intent intent = new Intent(context, cardClass);
            if (!guid.equals("00000000-0000-0000-0000-000000000000") && !guid.equals("")) {
                intent.putExtra("GUID", guid);
            } else {
                intent.putExtra("Name", name);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            ArbGlobal.addError("DB140", e);
        }

    }

    public interface ListSource {

    }

    public interface OnItemPicked {
        void onPicked(String value);
    }

    public interface SearchListener {
        void onSearch(String filter);
    }

    public interface CardOpenListener {

    }

    public final class AddCardClickListener implements View.OnClickListener {
        public AddCardClickListener() {
        }

        @Override
        public final void onClick(View view) {
            SearchDialogHelper helper = SearchDialogHelper.this;

            try {
                String name = helper.arbDBEditText1.getStr();
                Class<CardCustomers> cardClass;
                // A card class is chosen only when cardOpener is set, AppGlobals.isRestricted is
                // false and the user may view card_customers; otherwise the click does nothing.
                if (helper.cardOpener != null && !AppGlobals.isRestricted() && AppSettings.canView("card_customers")) {
                    cardClass = CardCustomers.class;
                } else {
                    cardClass = null;
                }

                if (cardClass != null) {
                    try {
                        // On SQLite2 the card opens at once with the typed text as its name. Other
                        // connections show an indeterminate progress dialog and hand the work,
                        // with that dialog, to OpenCardTask.
                        if (helper.sql.typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
                            helper.openCard("00000000-0000-0000-0000-000000000000", name, cardClass);
                        } else {
                            ProgressDialog progressDialog = ProgressDialog.show(helper.activity, "", AppGlobals.getLangText(R.string.meg_open_please_wait), true);
                            new OpenCardTask(helper, name, cardClass, progressDialog).start();
                        }
                    } catch (Exception e) {
                        ArbGlobal.addError("DB359", e);
                    }
                }
            } catch (Exception e) {
                ArbGlobal.addError("DB389", e);
            }
        }
    }

    public final class SearchClickListener implements View.OnClickListener {
        public SearchClickListener() {
        }

        @Override
        public final void onClick(View view) {
            SearchDialogHelper helper = SearchDialogHelper.this;
            try {
                // Clicking the box re-runs the search with its current text and then hides the
                // keyboard.
                helper.search(helper.arbDBEditText1.getText().toString());
                helper.activity.hideKeyboard();
            } catch (Exception e) {
                ArbGlobal.addError("DB159", e);
            }
        }
    }

    public final class SearchEditorListener implements TextView.OnEditorActionListener {
        public SearchEditorListener() {
        }

        @Override
        public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            SearchDialogHelper helper = SearchDialogHelper.this;
            // 3 is EditorInfo.IME_ACTION_SEARCH. Returning true reports the action as handled;
            // other actions, or a failed search, return false so default handling applies.
            if (actionId == 3) {
                try {
                    helper.search(helper.arbDBEditText1.getText().toString());
                    helper.activity.hideKeyboard();
                    return true;
                } catch (Exception e) {
                    ArbGlobal.addError("DB159", e);
                }
            }

            return false;
        }
    }
}
