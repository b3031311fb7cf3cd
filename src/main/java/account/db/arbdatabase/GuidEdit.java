package account.db.arbdatabase;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Edit that holds the GUID of one record of tableName and shows its name. The record is chosen
 * by typing its code or name (resolved when the edit loses focus or on the keyboard action) or
 * from the search list, opened by a long click, by a click on the label, or by a click when
 * useSearch is set. Every change of the GUID is reported to the GuidChangeListener. No record is
 * the all-zero GUID.
 */
public class GuidEdit extends ClearableEditText implements TextInputField {
    public static final String NULL_GUID = "00000000-0000-0000-0000-000000000000";

    public BaseActivity activity;
    /**
     * SettingsActivity saves and restores the GUID of a tagged edit only while this is set.
     */
    public boolean isSaveLayout = true;
    /**
     * Caption beside the edit; a click on it opens the search list.
     */
    public TextView labelView;
    /**
     * The search dialog while it is open.
     */
    public Dialog dialog;
    /**
     * Picking only from the search list: a click opens it and typing is off.
     */
    public boolean useSearch = false;
    public String tableName = "";
    public String codeField = "Code";
    /**
     * Empty means the language's name column, AppDatabase.getNameField().
     */
    public String nameField = "";
    /**
     * Condition on tableName's columns that limits the records offered, as SQL; may be empty or
     * begin with "and".
     */
    public String filter = "";
    /**
     * Offers the add icon in the search list.
     */
    public boolean allowNew = false;
    /**
     * Null means the app's database, AppDatabase.getDb().
     */
    public ArbDbSQL database;

    public String guid = NULL_GUID;
    public String code = "";
    public String name = "";
    public final String[] holds = {"", "", "", ""};
    public GuidChangeListener listener;
    /**
     * The text shown for the current record, so a focus change without typing looks nothing up.
     */
    public String shownText = "";
    /**
     * Set while setGUID writes the record's name, so that text is not taken as typed.
     */
    public boolean showingRecord = false;

    public GuidEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    resolveText();
                }
                return false;
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                showSearch("");
                return true;
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (useSearch) {
                    showSearch("");
                }
            }
        });
    }

    /**
     * Binds the edit to its screen: the search list opens over it and the label opens the list.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        if (useSearch) {
            setFocusable(false);
        }
        TextView label = getLabel();
        if (label != null) {
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    showSearch("");
                }
            });
        }
    }

    /**
     * setActivity with allowNew, which offers the add icon in the search list.
     */
    public void setActivity(BaseActivity activity, boolean allowNew) {
        this.allowNew = allowNew;
        setActivity(activity);
    }

    /**
     * The caption view; subclasses whose callers set it under another name return that one.
     */
    public TextView getLabel() {
        return labelView;
    }

    /**
     * Column read into getHold1()..getHold4() (index 0 to 3) with the record; "" reads none.
     * Subclasses name the columns their callers ask for.
     */
    public String getHoldField(int index) {
        return "";
    }

    /**
     * Columns a typed text is looked up in.
     */
    public String[] getMatchColumns() {
        return new String[]{codeField, getNameColumn()};
    }

    /**
     * The condition that limits the records; subclasses whose callers set it under another name
     * return that one.
     */
    public String getFilter() {
        return filter;
    }

    public final ArbDbSQL getDatabase() {
        return database != null ? database : AppDatabase.getDb();
    }

    public final String getNameColumn() {
        return nameField.equals("") ? AppDatabase.getNameField() : nameField;
    }

    /**
     * " where (1 = 1)" followed by the filter: one beginning with "and" is appended as it is,
     * any other is wrapped as " and (filter)".
     */
    public final String getWhere() {
        String where = " where (1 = 1)";
        String condition = getFilter();
        if (condition == null || condition.trim().equals("")) {
            return where;
        }
        if (condition.trim().toLowerCase().startsWith("and ")) {
            return where + " " + condition;
        }
        return where + " and (" + condition + ")";
    }

    public String getGUID() {
        return guid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getHold1() {
        return holds[0];
    }

    public String getHold2() {
        return holds[1];
    }

    public String getHold4() {
        return holds[3];
    }

    public boolean isEmpty() {
        return guid.equals(NULL_GUID) || guid.equals("");
    }

    public void setOnSetGuid(GuidChangeListener listener) {
        this.listener = listener;
    }

    public void setGUID(String guid) {
        setGUID(guid, guid, true);
    }

    /**
     * Shows the record without telling the listener.
     */
    public void setGUIDNotEvent(String guid) {
        setGUID(guid, guid, false);
    }

    /**
     * Loads the record with its name and hold columns (the GUID goes as a parameter). An unknown
     * or empty GUID leaves no record. key is handed to the listener as the code or GUID that
     * chose the record.
     */
    public void setGUID(String newGuid, String key, boolean notify) {
        String found = NULL_GUID;
        String foundCode = "";
        String foundName = "";
        String[] foundHolds = {"", "", "", ""};
        if (newGuid != null && !newGuid.equals("") && !newGuid.equals(NULL_GUID)) {
            ArbDbCursor cursor = null;
            try {
                String columns = "GUID, " + codeField + " as Code, " + getNameColumn() + " as Name";
                for (int i = 0; i < holds.length; i++) {
                    if (!getHoldField(i).equals("")) {
                        columns += ", " + getHoldField(i) + " as Hold" + (i + 1);
                    }
                }
                cursor = getDatabase().rawQuery("select " + columns + " from " + tableName + " where GUID = ?", newGuid);
                if (!cursor.isAfterLast()) {
                    found = cursor.getGuid("GUID");
                    foundCode = cursor.getStr("Code");
                    foundName = cursor.getStr("Name");
                    for (int i = 0; i < holds.length; i++) {
                        if (!getHoldField(i).equals("")) {
                            foundHolds[i] = cursor.getStr("Hold" + (i + 1));
                        }
                    }
                }
            } catch (Exception e) {
                ArbGlobal.addError("DB501", e);
            } finally {
                closeCursor(cursor);
            }
        }
        guid = found;
        code = foundCode;
        name = foundName;
        System.arraycopy(foundHolds, 0, holds, 0, holds.length);
        shownText = foundName;
        showingRecord = true;
        try {
            setStr(foundName);
        } finally {
            showingRecord = false;
        }
        if (notify) {
            notifyListener(key);
        }
    }

    /**
     * Tells the listener the current record as a BillRow.
     */
    public final void notifyListener(String key) {
        if (listener == null) {
            return;
        }
        try {
            BillRow row = new BillRow();
            row.guid = guid;
            row.code = code;
            row.name = name;
            fillRow(row);
            listener.onGuidChanged(row, key);
        } catch (Exception e) {
            ArbGlobal.addError("DB502", e);
        }
    }

    /**
     * Hook for subclasses that hand more of the record to the listener.
     */
    public void fillRow(BillRow row) {
    }

    /**
     * Empties the edit: no record, and the listener is told.
     */
    @Override
    public void clear() {
        setGUID(NULL_GUID);
    }

    /**
     * Emptying the text (by the user or by setText("")) empties the edit.
     */
    @Override
    public void clickAfterText() {
        if (!showingRecord && getStr().trim().equals("") && !isEmpty()) {
            clear();
        }
    }

    @Override
    public void clickFocus(boolean hasFocus) {
        if (!hasFocus) {
            resolveText();
        }
    }

    /**
     * Turns the typed text into a record: empty text clears the edit, a text matching exactly
     * one record's code or name chooses it, any other text opens the search list with it.
     */
    public final void resolveText() {
        String text = getStr().trim();
        if (text.equals(shownText)) {
            return;
        }
        if (text.equals("")) {
            clear();
            return;
        }
        String found = findGuid(text);
        if (found.equals("")) {
            showSearch(text);
        } else {
            setGUID(found, text, true);
        }
    }

    /**
     * The GUID of the only record allowed by the filter with text in one of the match columns,
     * else "".
     */
    public final String findGuid(String text) {
        ArbDbCursor cursor = null;
        try {
            String[] columns = getMatchColumns();
            String[] values = new String[columns.length];
            String match = "";
            for (int i = 0; i < columns.length; i++) {
                match += (i == 0 ? "" : " or ") + columns[i] + " = ?";
                values[i] = text;
            }
            cursor = getDatabase().rawQuery("select GUID from " + tableName + getWhere() + " and (" + match + ")", values);
            if (cursor.isAfterLast()) {
                return "";
            }
            String result = cursor.getGuid("GUID");
            cursor.moveToNext();
            return cursor.isAfterLast() ? result : "";
        } catch (Exception e) {
            ArbGlobal.addError("DB503", e);
            return "";
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Opens the search list over tableName limited by the filter, with text in its search box.
     * The picked GUID is set as the edit's record.
     */
    public void showSearch(String text) {
        if (activity == null || !isEnabled() || readOnly) {
            return;
        }
        try {
            SearchDialogHelper helper = new SearchDialogHelper(activity);
            helper.codeColumn = codeField;
            helper.searchColumn = getNameColumn();
            helper.orderBy = codeField;
            helper.itemPicked = new SearchDialogHelper.OnItemPicked() {
                @Override
                public final void onPicked(String value) {
                    dialog = null;
                    setGUID(value);
                }
            };
            dialog = helper.dialog;
            helper.showSearch(getDatabase(), "select " + codeField + " as Code, " + getNameColumn() + " as Name, GUID from "
                    + tableName + getWhere(), allowNew);
            if (!text.equals("") && helper.arbDBEditText1 != null) {
                // On SQLite2 and MSSQL the search box's own watcher runs the search.
                helper.arbDBEditText1.setText(text);
                ArbSQLClass.TypeSQL typeSQL = getDatabase().typeSQL;
                if (typeSQL != ArbSQLClass.TypeSQL.SQLite2 && typeSQL != ArbSQLClass.TypeSQL.MSSQL) {
                    helper.search(text);
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB504", e);
        }
    }

    public static void closeCursor(ArbDbCursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            ArbGlobal.addError("DB505", e);
        }
    }

    /**
     * Told whenever the edit's record changes: row holds the record (guid, code, name and what
     * the subclass adds), guid the code or GUID that chose it.
     */
    public interface GuidChangeListener {
        void onGuidChanged(BillRow row, String guid);
    }
}
