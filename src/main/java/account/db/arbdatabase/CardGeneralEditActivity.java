/*
 * Edits one general card row in the table named by tableName, loading, inserting and updating
 * Number, GUID, Code, Name, LatinName, Notes, IsView, SecurityID, ModifiedDate and UserGUID, plus
 * the optional Ord, Color and extra columns. Every query is built as text: the fixed column list
 * comes first, then the parts that hasOrder, hasColor, extraField and extraColumns switch on.
 * Statement values are bound by position in that same order. Subclasses plug in through the empty
 * hooks, which onCreate, loadRecord, insertRecord and updateRecord call at fixed points, and
 * initExtras runs before initLayout. beforeSave rejects duplicate codes and names before the base
 * class save runs.
 */
package account.db.arbdatabase;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardGeneralEditActivity extends CardEditActivity {

    /**
     * When true, Ord is selected, inserted and updated from editOrder, and the order section of
     * the layout stays visible.
     */
    public boolean hasOrder = false;
    /**
     * When false, an empty latin name is filled with the name on insert and update; when true, an
     * empty latin name is saved empty.
     */
    public boolean latinFromName = false;
    /**
     * When true, beforeSave replaces a duplicate code with one from AppDatabase.getNewCode instead
     * of only rejecting it.
     */
    public boolean autoGenerateCode = false;
    public final String extraField = "";
    /**
     * Extra column names in the order their SQL fragments and bound values must appear; null until
     * the first addExtraColumn call.
     */
    public ExtraColumn[] extraColumns;
    /**
     * Name and LatinName as last loaded; updateRecord compares them with the edited values to
     * decide whether the latin name follows a changed name.
     */
    public String originalName = "";
    public String originalLatinName = "";
    /**
     * When true, the name-uniqueness checks in beforeSave and updateRecord are skipped.
     */
    public boolean allowDuplicateName = false;

    public CardGeneralEditActivity() {
        // Read from DbOptions.isSyncRunning once, when the object is built; later changes to that
        // flag are not seen here.
        allowDuplicateName = DbOptions.isSyncRunning;
    }

    public final class ExtraColumn {
        public String name = "";
    }

    /**
     * Appends one column name, growing the array by exactly one slot per call; any exception is
     * logged as DB157 and the list is left as it was.
     */
    public final void addExtraColumn(String name, int type) {
        try {
            if (extraColumns == null)
                extraColumns = new ExtraColumn[1];
            else {
                // Grow the array by one slot, keeping the existing column names
                ExtraColumn[] arr = new ExtraColumn[extraColumns.length];
                for (int x = 0; x < arr.length; x++) {
                    arr[x] = new ExtraColumn();
                    arr[x].name = extraColumns[x].name;
                }
                // Second copy goes into a fresh array one longer, leaving the last slot free for
                // the new name.
                extraColumns = new ExtraColumn[extraColumns.length + 1];
                for (int x = 0; x < arr.length; x++) {
                    extraColumns[x] = new ExtraColumn();
                    extraColumns[x].name = arr[x].name;
                }
            }
            // On the first call this fills the only slot, so after n calls the array holds n names
            // in call order.
            extraColumns[extraColumns.length - 1] = new ExtraColumn();
            extraColumns[extraColumns.length - 1].name = name;
        } catch (Exception ex) {
            ArbGlobal.addError("DB157", ex);
        }
    }

    /**
     * Returns one ", ? " per extra column to follow the fixed INSERT placeholders; two columns
     * give ", ? , ? ", and no columns give an empty string.
     */
    public final String extraPlaceholders() {
        try {
            String extraPlaceholders = "";
            if (extraColumns != null) {
                for (int x = 0; x < extraColumns.length; x++)
                    extraPlaceholders += ", ? ";
            }
            return extraPlaceholders;
        } catch (Exception ex) {
            ArbGlobal.addError("DB125", ex);
            return "";
        }
    }

    /**
     * Hook for binding extra-column values after position orderVal; it returns the last position
     * used. The base binds nothing and returns orderVal unchanged. updateRecord relies on the
     * returned value, while insertRecord does not read it.
     */
    public int bindExtraParams(ArbDbStatement stmt, int orderVal) {
        return orderVal;
    }

    /**
     * Builds the extra SELECT columns: columns A and B give ", A, B", and no columns give an empty
     * string.
     */
    public final String extraColumnSelect() {
        try {
            String extraColumnSelect = "";
            if (extraColumns != null) {
                for (int x = 0; x < extraColumns.length; x++) {
                    extraColumnSelect += ", " + extraColumns[x].name;
                }
            }
            return extraColumnSelect;
        } catch (Exception ex) {
            ArbGlobal.addError("DB123", ex);
            return "";
        }
    }

    /**
     * Builds the same ", A, B" text for the INSERT column list, so it lines up one for one with
     * extraPlaceholders.
     */
    public final String extraColumnNames() {
        try {
            String extraColumnNames = "";
            if (extraColumns != null) {
                for (int x = 0; x < extraColumns.length; x++) {
                    extraColumnNames += ", " + extraColumns[x].name;
                }
            }
            return extraColumnNames;
        } catch (Exception ex) {
            ArbGlobal.addError("DB124", ex);
            return "";
        }
    }

    /**
     * Insert-only hook that insertRecord calls with the same start position it passes to
     * bindExtraParams; the base does nothing.
     */
    public void bindExtraValues(ArbDbStatement stmt, int orderVal) {
    }

    /**
     * Update-only hook, called with the position bindExtraParams returned. It must return the last
     * position it bound, because the WHERE GUID parameter goes right after it.
     */
    public int bindExtraUpdate(ArbDbStatement stmt, int orderVal) {
        return orderVal;
    }

    /**
     * Builds the SET tail: columns A and B give ", A = ? , B = ? ". Unlike the other builders it
     * is not final, so a subclass can replace it.
     */
    public String extraUpdateSet() {
        try {
            String extraUpdateSet = "";
            if (extraColumns != null) {
                for (int x = 0; x < extraColumns.length; x++) {
                    extraUpdateSet += ", " + extraColumns[x].name + " = ? ";
                }
            }
            return extraUpdateSet;
        } catch (Exception ex) {
            ArbGlobal.addError("DB126", ex);
            return "";
        }
    }

    /**
     * Hook run on the UI thread while loadRecord still holds the cursor open, after the standard
     * views are filled; the cursor is closed right after it returns.
     */
    public void readExtraFields(ArbDbCursor cursor) {
    }

    /**
     * Runs on the UI thread. If attached and DbOptions.showHints are both true, the view is
     * refreshed. Otherwise savedGuid is reloaded only when inDeleteRecord is true and showHints is
     * false, and every other case returns before updateState.
     */
    @Override
    public final void onSaveFinished(boolean attached, boolean inDeleteRecord) {
        final boolean isAttached = attached;
        final boolean inDeleteRec = inDeleteRecord;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAttached && DbOptions.showHints)
                        refreshView(true);
                    else {
                        if (!inDeleteRec || DbOptions.showHints)
                            return;
                        // This already runs on the UI thread, so loadRecord's runOnUiThread block
                        // runs at once and the views are filled before afterRecordLoaded.
                        loadRecord(savedGuid);
                        afterRecordLoaded();
                    }
                    updateState();
                } catch (Exception ex) {
                    ArbGlobal.addError("DB126", ex);
                }
            }
        });
    }

    @Override
    public void onDataChanged(boolean keepCurrent, boolean currentDeleted) {
        final boolean keepCurrent0 = keepCurrent;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The view is refreshed only when keepCurrent and DbOptions.enableSound are
                    // both true; updateState runs in either case.
                    if (keepCurrent0 && DbOptions.enableSound)
                        refreshView(true);
                    updateState();
                } catch (Exception ex) {
                    ArbGlobal.addError("DB126", ex);
                }
            }
        });
    }

    /**
     * Every refresh also recomputes the control state through updateState, after the base refresh.
     */
    @Override
    public void refreshView(boolean reset) {
        super.refreshView(reset);
        updateState();
    }

    @Override
    public void startSetting() {
        super.startSetting();
    }

    /**
     * Shows the record loaded again; nothing while the card shows a new record.
     */
    public void loadRecord() {
        if (!guid.equals("00000000-0000-0000-0000-000000000000")) {
            loadRecord(guid);
        }
    }

    /**
     * Runs the query on the calling thread, then posts the view filling to the UI thread. That
     * posted block closes the cursor once a row is found.
     */
    @Override
    public void loadRecord(String recGuid) {
        final String recGuid0 = recGuid;
        try {
            // guid is set before the query, so it holds the requested GUID even when no row
            // is found.
            guid = recGuid;
            String selectQuery = "", tQuery = "";
            selectQuery = " SELECT Number, GUID, Code, Name, LatinName, Notes, IsView, SecurityID, ModifiedDate, UserGUID ";
            // With hasOrder, the whole column list is replaced just to append Ord, so any change
            // to the base list has to be made in both strings.
            if (hasOrder)
                selectQuery = " SELECT Number, GUID, Code, Name, LatinName, Notes, IsView, SecurityID, ModifiedDate, UserGUID  , Ord ";
            if (hasColor)
                selectQuery += " , Color ";
            if (!extraField.equals(""))
                selectQuery += " , " + extraField;
            selectQuery += extraColumnSelect();
            selectQuery += " from " + tableName;
            tQuery = " where GUID = '" + recGuid + "'";
            selectQuery += tQuery;
            ArbDbCursor cursor = AppDatabase.getDb().rawQuery(selectQuery);
            // No row for this GUID: the cursor is closed here, position becomes -1, and the views
            // are not touched.
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                cursor.close();
                position = -1;
                updateState();
            } else {
                readRecord(cursor);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // position takes the row's Number column, not the cursor's index.
                            position = cursor.getInt("Number");
                            showRecordNumber(position, false);
                            if (editCode != null)
                                editCode.setText(cursor.getStr("Code"));
                            editName.setTextValue(cursor.getStr("Name"), textOption);
                            // A latin name equal to the name is shown empty; with latinFromName
                            // false, saving copies the name back, so the stored value returns.
                            if (!cursor.getStr("Name").equals(cursor.getStr("LatinName")))
                                editLatinName.setTextValue(cursor.getStr("LatinName"), textOption);
                            else editLatinName.setText("");
                            editNotes.setTextValue(cursor.getStr("Notes"), textOption);
                            originalName = cursor.getStr("Name");
                            originalLatinName = cursor.getStr("LatinName");
                            checkView.setChecked(cursor.getBool("IsView"));
                            if (hasOrder)
                                editOrder.setInt(cursor.getInt("Ord"));
                            if (hasColor)
                                applyColor(cursor.getColor("Color"));
                            if (!extraField.equals("")) {
                                String fieldValue = "";
                                try {
                                    fieldValue = cursor.getStr(extraField);
                                } catch (Exception fieldEx) {
                                    ArbGlobal.addError("DB048", fieldEx);
                                }
                                editField.setText(fieldValue);
                            }
                            // Runs after every standard view is set, so a subclass can read its
                            // own columns from the same row.
                            readExtraFields(cursor);
                            if (hasImage)
                                loadImage(recGuid0);
                            updateState();
                        } catch (Exception ex) {
                            ArbGlobal.addError("DB189", ex);
                        } finally {
                            try {
                                cursor.close();
                            } catch (Exception closeEx) {
                                ArbGlobal.addError("DB189", closeEx);
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB049", ex);
        }

    }

    public void initExtras() {
    }

    /**
     * Inflates the general card layout and runs startSetting, then hides the order, image and
     * field sections that are switched off. The flags must be set before this runs.
     */
    public void initLayout() {
        final String extraField0 = extraField;
        try {
            setContentView(R.layout.arb_db_card_general);
            startSetting();
            if (!hasOrder)
                findViewById(R.id.layoutOrder).setVisibility(View.GONE);
            if (!hasImage)
                findViewById(R.id.layoutImage).setVisibility(View.GONE);
            if (extraField0.equals("")) {
                findViewById(R.id.layoutField).setVisibility(View.GONE);
            } else
                ((TextView) findViewById(R.id.textField)).setText(AppDatabase.getFieldCaption(extraField0));
        } catch (Exception ex) {
            ArbGlobal.addError("DB121", ex);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // initExtras runs first so subclasses can set flags and add extra columns before
            // initLayout decides what to hide.
            initExtras();
            initLayout();
        } catch (Exception ex) {
            ArbGlobal.addError("DB122", ex);
        }
    }

    /**
     * Inserts a new row with a fresh GUID and the next Number. The ten fixed values are bound at
     * positions 1 to 10, then Ord, Color and extraField in that order, each only when enabled. No
     * uniqueness check is made here, and any failure throws to the caller.
     */
    @Override
    public boolean insertRecord(boolean keepEditing, boolean changeHintsOption) throws Exception {
        final boolean keepEditing0 = keepEditing;
        final boolean changeHintsOption0 = changeHintsOption;
        super.insertRecord(keepEditing0, changeHintsOption0);
        String insertQuery = "";
        int insertOrder = 0;
        // If getMaxNumber returns 41 for this table and filter, the new row gets Number 42.
        int number = (AppDatabase.getMaxNumber(tableName, tableFilter) + 1);
        savedGuid = ArbSQLGlobal.newGuid();
        prepareSave(savedGuid);
        String code = "";
        if (editCode != null)
            code = editCode.getText().toString().trim();
        String name = editName.getText().toString().trim();
        String latinName = editLatinName.getText().toString().trim();
        if (!latinFromName) {
            if (latinName.equals("")) {
                latinName = name;
            }
        }
        String notes = editNotes.getText().toString();
        boolean isView = checkView.isChecked();
        insertQuery = " insert into " + tableName + " " +
                " (Number, GUID, Code, Name, LatinName, Notes, IsView," +
                " SecurityID, ModifiedDate, UserGUID ";
        if (hasOrder)
            insertQuery += ", Ord ";
        if (hasColor)
            insertQuery += ", Color ";
        if (!extraField.equals(""))
            insertQuery += (", " + extraField);
        insertQuery += extraColumnNames();
        // Ten fixed placeholders match the ten fixed columns, and each optional column adds one
        // below, keeping the column and ? counts equal.
        insertQuery += " )" +
                "values( " +
                " ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ";
        if (hasOrder)
            insertQuery += ", ? ";
        if (hasColor)
            insertQuery += ", ? ";
        if (!extraField.equals(""))
            insertQuery += ", ? ";
        insertQuery += extraPlaceholders();
        insertQuery += " ) ";
        ArbDbStatement stmt = AppDatabase.getDb().compileStatement(insertQuery);
        stmt.bindInt(1, number);
        stmt.bindGuid(2, savedGuid);
        stmt.bindStr(3, code);
        stmt.bindStr(4, name);
        stmt.bindStr(5, latinName);
        stmt.bindStr(6, notes);
        stmt.bindBool(7, isView);
        stmt.bindInt(8, securityIdLevel);
        stmt.bindDateTime(9, AppDatabase.getDateTimeNow());
        stmt.bindGuid(10, AppDatabase.userGuid);
        // Position counter: with hasOrder and hasColor both on and extraField empty, Ord is bound
        // at 11, Color at 12, and extra columns start at 13.
        insertOrder = 10;
        if (hasOrder) {
            int ord = ArbConvert.StrToInt(editOrder.getText().toString());
            stmt.bindInt(insertOrder + 1, ord);
            insertOrder += 1;
        }
        if (hasColor) {
            int color0 = colorValue;
            stmt.bindInt(insertOrder + 1, color0);
            insertOrder += 1;
        }
        if (!extraField.equals("")) {
            stmt.bindStr(insertOrder + 1, editField.getText().toString());
            insertOrder += 1;
        }
        bindExtraParams(stmt, insertOrder);
        bindExtraValues(stmt, insertOrder);
        // After the insert, the image is saved under the new GUID, onRecordSaved runs and the
        // added message is shown before true is returned.
        stmt.executeInsert();
        if (hasImage) {
            saveImage(savedGuid);
        }
        onRecordSaved(savedGuid);
        AppDatabase.showMessage(R.string.meg_added_successfully);
        return true;
    }

    /**
     * Updates the row for the current guid, after checking code uniqueness (only when editCode
     * exists) and name uniqueness. When a check fails, it shows a repeated-code or repeated-name
     * message and returns false without saving.
     */
    @Override
    public boolean updateRecord(boolean keepEditing, boolean currentDeleted) throws Exception {
        final boolean keepEditing0 = keepEditing;
        final boolean changeHintsOption0 = currentDeleted;
        super.updateRecord(keepEditing0, changeHintsOption0);
        String updateQuery = "";
        int insertOrder = 0;
        String code = "";
        if (editCode != null)
            code = editCode.getText().toString().trim();
        String name = editName.getText().toString().trim();
        String latinName = editLatinName.getText().toString().trim();
        if (!latinFromName) {
            if (latinName.equals("")) {
                latinName = name;
            }
        }
        // Keep the latin name in step with the name when it was a copy of it
        if (!DbOptions.isNetworkOn) {
            // Example: loaded Name and LatinName were both "Tea" and the user changed only Name to
            // "Green tea", so LatinName becomes "Green tea" too. An edited latin name is kept as
            // typed.
            if (originalName.equals(originalLatinName)) {
                if (!originalName.equals(name)) {
                    if (originalLatinName.equals(latinName)) {
                        latinName = name;
                    }
                }
            }
        }
        String notes = editNotes.getText().toString();
        boolean isView = checkView.isChecked();
        if ((editCode == null) || (AppDatabase.isCodeUnique(tableName, code, guid, tableFilter))) {
            if (allowDuplicateName || AppDatabase.isNameUnique(tableName, name, guid, tableFilter)) {
                // savedGuid records the row being updated, as insertRecord records the new row.
                savedGuid = guid;
                updateQuery = " update " + tableName + " set " +
                        " Code = ?, Name = ?, LatinName = ?, Notes = ?, IsView = ?," +
                        " SecurityID = ?, ModifiedDate = ?, UserGUID = ? ";
                if (hasOrder) {
                    updateQuery += " , Ord = ? ";
                }
                if (hasColor) {
                    updateQuery += " , Color = ? ";
                }
                if (!extraField.equals(""))
                    updateQuery += " , " + extraField + " = ? ";
                updateQuery += extraUpdateSet();
                updateQuery += " where GUID = ?";
                prepareSave(guid);
                ArbDbStatement stmt = AppDatabase.getDb().compileStatement(updateQuery);
                stmt.bindStr(1, code);
                stmt.bindStr(2, name);
                stmt.bindStr(3, latinName);
                stmt.bindStr(4, notes);
                stmt.bindBool(5, isView);
                stmt.bindInt(6, securityIdLevel);
                stmt.bindDateTime(7, AppDatabase.getDateTimeNow());
                stmt.bindGuid(8, AppDatabase.userGuid);
                // The fixed SET values fill positions 1 to 8, so with Ord and Color on they take 9
                // and 10 before the extra columns.
                insertOrder = 8;
                if (hasOrder) {
                    stmt.bindInt(insertOrder + 1, ArbConvert.StrToInt(editOrder.getText().toString()));
                    insertOrder += 1;
                }
                if (hasColor) {
                    int color0 = colorValue;
                    stmt.bindColor(insertOrder + 1, color0);
                    insertOrder += 1;
                }
                if (!extraField.equals("")) {
                    stmt.bindStr(insertOrder + 1, editField.getText().toString());
                    insertOrder += 1;
                }
                insertOrder = bindExtraParams(stmt, insertOrder);
                insertOrder = bindExtraUpdate(stmt, insertOrder);
                // The GUID must be the last parameter because WHERE GUID = ? ends the statement.
                // If position 10 is followed by two extra columns, bindExtraUpdate returns 12 and
                // the GUID goes at 13.
                stmt.bindGuid(insertOrder + 1, guid);
                stmt.executeUpdate();
                if (hasImage) {
                    saveImage(guid);
                }
                onRecordSaved(guid);
                AppDatabase.showMessage(R.string.meg_update_successfully);
                return true;
            } else {
                AppDatabase.showMessage(R.string.repeater_name);
                return false;
            }
        } else {
            AppDatabase.showMessage(R.string.repeater_code);
            return false;
        }
    }

    /**
     * Requires a non-empty trimmed code when the card has a code field, and a non-empty trimmed
     * name. The first failure shows its message and returns false; otherwise the base check
     * decides. An exception counts as invalid.
     */
    @Override
    public boolean validateInput() {
        try {
            String code = "";
            if (editCode != null)
                code = editCode.getStr().trim();
            String name = editName.getText().toString().trim();
            if (editCode != null) {
                if (code.equals("")) {
                    AppDatabase.showMessage(R.string.meg_check_code);
                    return false;
                }
            }
            if (name.equals("")) {
                AppDatabase.showMessage(R.string.meg_check_name);
                return false;
            }
            return super.validateInput();
        } catch (Exception ex) {
            ArbGlobal.addError("DB125", ex);
            return false;
        }
    }

    /**
     * Hook called after a successful insert or update with the row's GUID, after any image is
     * saved and before the success message.
     */
    public void onRecordSaved(String recGuid) {
    }

    @Override
    public final void onReset() {
        super.onReset();
    }

    /**
     * Checks uniqueness before the base save. A duplicate code is rejected, or with
     * autoGenerateCode it is replaced and the save still stops. A duplicate name is rejected
     * unless allowDuplicateName is true.
     */
    @Override
    public boolean beforeSave() throws Exception {
        ArbGlobal.addMes("isBeforeTransactionSave:General00");
        String code = "", name = "";
        if (editCode != null)
            code = editCode.getStr().trim();
        name = editName.getStr().trim();
        if ((editCode != null) && (!AppDatabase.isCodeUnique(tableName, code, guid, tableFilter))) {
            ArbGlobal.addMes("isBeforeTransactionSave:General01");
            if (autoGenerateCode) {
                ArbGlobal.addMes("isBeforeTransactionSave:General02");
                // Asks AppDatabase for a new code based on codeField and the table filter, then
                // checks it again; a generated code that is still taken is rejected.
                final String newCode = AppDatabase.getNewCode(tableName, codeField, tableFilter);
                if (!AppDatabase.isCodeUnique(tableName, newCode, guid, tableFilter)) {
                    showMes(R.string.repeater_code);
                    ArbGlobal.addMes("repeater_code:00");
                    return false;
                } else {
                    // Put the generated code in place and ask the user to save again
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                editCode.setStr(newCode);
                                showMesDialog(R.string.mes_card_code_has_updated_save_again);
                            } catch (Exception ex) {
                                ArbGlobal.addError("DB126", ex);
                            }
                        }
                    });
                    // Returns false even though the code was replaced, so this save stops and the
                    // user saves again with the new code visible.
                    return false;
                }
            } else {
                ArbGlobal.addMes("isBeforeTransactionSave:General03");
                showMes(R.string.repeater_code);
                ArbGlobal.addMes("repeater_code:01");
                return false;
            }
        }
        if (!allowDuplicateName && !AppDatabase.isNameUnique(tableName, name, guid, tableFilter)) {
            showMes(R.string.repeater_name);
            return false;
        }
        return super.beforeSave();
    }


}
