/*
 * Runs a table lookup dialog. showSearchDialog builds a LayoutDialog, and loadResults fills its
 * list from the SQL that buildQuery assembles, using the column list from buildSelectColumns.
 * Picking a row hands its number and GUID to onItemChosen, and then the dialog closes. The column
 * and filter fields set in the constructor steer the query, while getExtraColumns,
 * getExtraCondition and onItemChosen are hooks that return nothing or do nothing here. A barcode
 * scan started from the dialog returns through onActivityResult with request code 6 and is written
 * into the search box. searchDialog and listView are shared state: showSearchDialog replaces both,
 * and the other methods read them.
 */
package account.db.arbdatabase;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

@SuppressWarnings("ALL")
public class HostActivity extends Refresher
{
    /**
     * Column names in tableName. buildSelectColumns aliases them to Number, GUID, Code, Name and
     * Hold, and an empty name selects an empty literal under that alias instead.
     */
    public final String numberColumn;
    public final String guidColumn;
    public String codeColumn;
    public String nameColumn;
    public String latinNameColumn;
    /**
     * This is final and set to "" in the constructor, so buildSelectColumns always selects the
     * Hold column as ''.
     */
    public final String holdColumn;

    public String tableName;
    /**
     * Each non-empty search column adds an exact-match term on the whole search text to the where
     * group; empty ones are skipped.
     */
    public String searchColumn1;
    public String searchColumn2;
    public String searchColumn3;
    public String searchColumn4;
    public String searchColumn5;
    /**
     * Appended verbatim after the search group with " and ", so it must be a complete SQL
     * condition.
     */
    public String extraFilter;
    public String extraColumn;
    public ListView listView;
    /**
     * When true, loadResults uses createRemoteAdapter instead of SearchAdapter, and
     * showSearchDialog hides the search box and keeps the keyboard hidden.
     */
    public boolean useAsyncSearch;
    /**
     * The barcode icon is shown when barcodeRequired is set, or when barcodeEnabled is set and
     * DbOptions.maxRetries is above zero.
     */
    public boolean barcodeEnabled;
    public boolean barcodeRequired;
    public LayoutDialog searchDialog;

    public HostActivity()
    {
        useAsyncSearch = false;
        tableName = "";
        numberColumn = "Number";
        guidColumn = "GUID";
        codeColumn = "Code";
        nameColumn = "Name";
        latinNameColumn = "LatinName";
        holdColumn = "";
        extraFilter = "";
        extraColumn = "";
        searchColumn1 = "";
        searchColumn2 = "";
        searchColumn3 = "";
        searchColumn4 = "";
        searchColumn5 = "";
        barcodeEnabled = false;
        barcodeRequired = false;
    }

    public final class SearchItem
    {
        public String title;
        public String subtitle;
        public SearchItem()
        {
            title = "";
            subtitle = "";
        } // constructor
    } // class

    /**
     * The caller must allocate this before setItem, which writes a fresh SearchItem at the given
     * index.
     */
    public SearchItem[] items;

    public final void setItemCode(int index, String title)
    {
        setItem(index, title, "");
    } // method

    /**
     * Replaces the slot with a new SearchItem rather than updating an existing one; an unallocated
     * array or an index out of range throws.
     */
    public final void setItem(int index, String title, String subtitle)
    {
        SearchItem result;
        result = new SearchItem();
        items[index] = result;
        result.title = title;
        result.subtitle = subtitle;
    } // method

    /**
     * Starts the scan with request code 6, the same value onActivityResult switches on; a failure
     * to start is only logged.
     */
    final private class BarcodeClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            try
            {
                // 6 is the barcode scanner request code
                AppGlobals.startBarcodeScan(HostActivity.this, 6);
            }
            catch (Exception ex)
            {
                ArbGlobal.addError("DB200", ex);
            }
        } // method
    } // class


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        BarcodeResult barcodeInfo;

        switch (requestCode)
        {
            case 6: // barcode scanner
                try
                {
                    // A scan that returns after the dialog was cleared for having no rows finds
                    // searchDialog null and is ignored. The raw scan is trimmed and parsed, and
                    // the search box receives parseBarcode's search text rather than the scan
                    // itself.
                    if (resultCode == RESULT_OK && searchDialog != null)
                    {
                        ArbDBEditText search;
                        search = (ArbDBEditText) searchDialog.findViewById(R.id.editArbSearch);
                        String result = intent.getStringExtra("SCAN_RESULT");

                        result = result.trim();
                        barcodeInfo = AppGlobals.parseBarcode(result);
                        search.setText(barcodeInfo.getSearchText());
                        ArbGlobal.addMes("barcode: " + barcodeInfo.barcode);
                        ArbGlobal.addMes("num: " + barcodeInfo.number);
                        ArbGlobal.addMes("guid: " + barcodeInfo.guid);
                    } // if
                    else if (resultCode == RESULT_CANCELED)
                    {
                        // A cancelled scan only shows a message; any other result code does
                        // nothing.
                        AppGlobals.showMessage(R.string.cancel_barcode);
                    } // else if
                }
                catch (Exception ex)
                {
                    ArbGlobal.addError("DB154", ex);
                }
                break;
        } // switch
    } // method


    /**
     * Hook whose result is appended straight after the Hold column with no separator, so a
     * non-empty value must start with its own comma, e.g. " , Price as Price".
     */
    public String getExtraColumns()
    {
        return "";
    } // method

    /**
     * Always emits five aliased columns in the order Number, Code, Name, GUID, Hold. With the
     * defaults and training mode off it yields "Number as Number , Code as Code , Name as Name  ,
     * GUID as GUID  , '' as Hold". The empty checks before each separator always pass, because the
     * Number step leaves a non-empty string. On an exception the partial list built so far is
     * returned.
     */
    public final String buildSelectColumns()
    {
        final String selectPrefix = "";
        String selectStatement = selectPrefix;

        try
        {
            if (!numberColumn.equals(""))
                selectStatement += numberColumn + " as Number";
            else
                selectStatement += "'' as Number";

            if (!codeColumn.equals(""))
            {
                if (!selectStatement.equals(""))
                    selectStatement += " , ";
                selectStatement += codeColumn + " as Code";
            }
            else
            {
                if (!selectStatement.equals(""))
                    selectStatement += " , ";
                selectStatement += "'' as Code";
            }

            // In training mode a non-empty latinNameColumn replaces nameColumn under the Name
            // alias; buildQuery makes the same choice for searching and ordering.
            if (DbOptions.isTrainingMode && !latinNameColumn.equals(""))
            {
                if (!selectStatement.equals(""))
                    selectStatement += " , ";
                selectStatement += latinNameColumn + " as Name ";
            }
            else if (!nameColumn.equals(""))
            {
                if (!selectStatement.equals(""))
                    selectStatement += " , ";
                selectStatement += nameColumn + " as Name ";
            }
            else
            {
                if (!selectStatement.equals(""))
                    selectStatement += " , ";
                selectStatement += "'' as Name";
            } // else

            if (!guidColumn.equals(""))
            {
                if (!selectStatement.equals(""))
                    selectStatement += " , ";
                selectStatement += guidColumn + " as GUID ";
            }
            else
            {
                if (!selectStatement.equals(""))
                    selectStatement += " , ";
                selectStatement += "'' as GUID";
            }

            if (!holdColumn.equals(""))
            {
                if (!selectStatement.equals(""))
                    selectStatement += " , ";
                selectStatement += holdColumn + " as Hold ";
            }
            else
            {
                if (!selectStatement.equals(""))
                    selectStatement += " , ";
                selectStatement += "'' as Hold";
            }

            String extraColumns = getExtraColumns();
            selectStatement += extraColumns;

        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB023", ex);
        }
        return selectStatement;
    } // method


    /**
     * Hook called by the non-async list's click listener with the chosen row's number and GUID;
     * empty here.
     */
    public void onItemChosen(int itemNumber, String itemGUID)
    {
    } // method


    /**
     * Hook that buildQuery appends after the where clause with " and "; an empty result adds
     * nothing.
     */
    public String getExtraCondition()
    {
        return "";
    } // method


    /**
     * Opens an ArbCursorAdapter over the query with the current database options and attaches a
     * SelectionCallback on this activity. loadResults sets no click listener of its own in the
     * async path.
     */
    public ArbCursorAdapter createRemoteAdapter(LayoutDialog dialog, String query)
    {
        ArbCursorAdapter result;

        result = new ArbCursorAdapter();
        result.open(null, dialog, AppGlobals.getDatabase(), query, DbOptions.isReadOnly,
                HoldNames.getList(), nameColumn, -1,
                DbOptions.isDailyBackup);
        result.callback = new SelectionCallback(this);
        return result;
    } // method

    /**
     * Builds the query, binds a new adapter to listView and returns its row count, which
     * showSearchDialog uses to decide whether to show the dialog. listView and searchDialog must
     * already be set. Any failure shows a long toast with the message, is logged, and yields 0.
     */
    public final int loadResults(String searchString)
    {
        SearchAdapter cursorAdapter;
        String selectStatement;
        int result;
        ListAdapterBase basePart;

        try
        {
            result = 0;
            selectStatement = buildQuery(searchString);
            if (useAsyncSearch)
            {
                basePart = createRemoteAdapter(searchDialog , selectStatement);
                listView.setAdapter(basePart);
                result = basePart.rowCount;
            } // if
            else
            {
                cursorAdapter = new SearchAdapter(searchDialog ,AppGlobals.getDatabase() , selectStatement);
                listView.setAdapter(cursorAdapter);
                result = cursorAdapter.count;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public final void onItemClick(AdapterView<?> parent , View view,int position, long id)
                    {
                        SelectedItem selectedItem;
                        int itemNumber;
                        String itemGUID;

                        // The click position indexes the adapter's items array directly; a null
                        // entry ignores the click and keeps the dialog open.
                        selectedItem = cursorAdapter.items[position];


                        if (selectedItem != null)
                        {
                            itemNumber = selectedItem.number;
                            itemGUID = selectedItem.guid;
                            onItemChosen(itemNumber, itemGUID);
                            searchDialog.dismiss();
                        } // if
                    } // method
                }); // setOnItemClickListener
            } // else
        } // try
        catch (Exception ex)
        {
            Toast.makeText(HostActivity.this, " Error: " + ex.getMessage(), 1).show();
            ArbGlobal.addError("DB025", ex);
            result = 0;
        } // catch
        return result;
    } // method


    /**
     * Does nothing while a dialog is already showing. The order of steps matters: listView is
     * taken from the new dialog before loadResults runs. The dialog is shown only if the empty
     * search returns at least one row; otherwise a message appears and searchDialog is cleared.
     */
    public final void showSearchDialog()
    {
        ArbDBEditText editSearch;

        try
        {
            if (searchDialog != null && searchDialog.isShowing())
            {
                return;
            } // if

            // An online server gets the big layout, otherwise the small one.
            if (DbOptions.isServerOnline)
            {
                searchDialog = new LayoutDialog(this, R.layout.arb_db_search_table_big, 0);
            } // if
            else
            {
                searchDialog = new LayoutDialog(this, R.layout.arb_db_search_table_small, 0);
            } // else

            if (useAsyncSearch)
            {
                try
                {
                    // A failure to set the soft input mode is ignored, and the search box is
                    // hidden either way.
                    searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                catch (Exception ex)
                {
                } // catch

                searchDialog.findViewById(R.id.layoutArbSearchBox).setVisibility(View.GONE);
            } // if

            if (barcodeRequired || (barcodeEnabled && DbOptions.maxRetries >0))
            {
                ImageView imageBarcode;

                imageBarcode = (ImageView) searchDialog.findViewById(R.id.imageBarcode);
                imageBarcode.setVisibility(View.VISIBLE);
                imageBarcode.setOnClickListener(new BarcodeClickListener());
            } // if

            editSearch = (ArbDBEditText) searchDialog.findViewById(R.id.editArbSearch);
            editSearch.setText("");
            listView = (ListView) searchDialog.findViewById(R.id.listArbSearch);

            editSearch.addTextChangedListener(new SearchTextWatcher((CardActivityBase)this, editSearch));

            searchDialog.setCanceledOnTouchOutside(true);

            // An empty search string becomes LIKE '%%', which matches every row whose name field
            // is not null.
            if(loadResults("") > 0 )
            {
                searchDialog.show();
                hideKeyboard();
            } // if
            else
            {
                AppGlobals.showMessage(R.string.meg_no_details);
                searchDialog.dismiss();
                searchDialog = null;
            } // else
        }// try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB490", ex);
        } // catch
    } // method


    /**
     * Returns " select <columns> from <table>  where ( <group> ) [and extraFilter] [and
     * extraCondition] order by <field>", or "" after an exception. For nameColumn Name, codeColumn
     * Code, no search columns and text ab, the group is "(Name LIKE '%ab%') or (Code LIKE '%ab%')
     * or (<expr> = 'ab')". Here <expr> is what the database's sumFieldString returns for the code,
     * a '-' literal and the name. Column and table names are inserted as given.
     */
    public String buildQuery(String searchString)
    {
        final String spaceString = " ";
        String whereClause = " where";
        String selectStatement = " select";
        String codeCondition = "";
        String nameCondition = "";
        String extraCondition;

        try
        {
            String fieldName = nameColumn;
            String tableAndField;

            // quotes in the search text are doubled for the SQL literals
            if (searchString != null)
                searchString = searchString.replace("'", "''");

            if (DbOptions.isTrainingMode && !latinNameColumn.equals(""))
            {
                fieldName = latinNameColumn;
            } // if

            nameCondition = " (" + fieldName + " LIKE " + "'%" + searchString + "%') ";

            // Without a code column only the name LIKE term is used. With one, a LIKE on the code
            // and an exact match on the sumFieldString expression are added.
            if (!codeColumn.equals(""))
            {
                codeCondition = " (" + codeColumn + " LIKE " + "'%" + searchString + "%') ";
                nameCondition += " or" + codeCondition;

                tableAndField = AppGlobals.getDatabase().sumFieldString(
                        codeColumn, "'-'", fieldName);

                nameCondition += " or (" + tableAndField + " = '" + searchString + "') ";
            } // if


            // The search column terms join the name/code terms inside one group.
            if (!searchColumn1.equals(""))
            {
                nameCondition += " or (" + searchColumn1 + " = '" + searchString + "')";
            } // if

            if (!searchColumn2.equals(""))
            {
                nameCondition += " or (" + searchColumn2 + " = '" + searchString + "')";
            } // if

            if (!searchColumn3.equals(""))
            {
                nameCondition += " or (" + searchColumn3 + " = '" + searchString + "')";
            } // if

            if (!searchColumn4.equals(""))
            {
                nameCondition += " or (" + searchColumn4 + " = '" + searchString + "')";
            } // if

            if (!searchColumn5.equals(""))
            {
                nameCondition += " or (" + searchColumn5 + " = '" + searchString + "')";
            } // if

            whereClause += spaceString + "( " + nameCondition + " ) ";

            // The extra filter is appended after the group, as given.
            if (!extraFilter.equals(""))
            {
                whereClause += " and " + extraFilter;
            } // if

            String selectColumns = buildSelectColumns();

            selectStatement += " " + selectColumns + " from " + tableName;

            selectStatement += spaceString + whereClause;

            extraCondition = getExtraCondition();

            if (!extraCondition.equals(""))
                selectStatement += " and " + extraCondition;

            // Rows are ordered by the same field the name term searched, so training mode sorts by
            // the Latin name.
            selectStatement += " order by " + fieldName;
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB175", ex);
            return "";
        }

        return selectStatement;
    } // method


} // class
