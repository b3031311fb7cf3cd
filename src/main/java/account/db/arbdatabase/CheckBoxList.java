/*
 * Builds a list of check boxes from one or two queries and remembers their states. loadCheckBoxes
 * fills the parallel guids and names arrays, optionally with a fixed first entry, hands them to
 * getPartMain to build the view, then calls restoreChecks to apply states saved in DbOptions.
 * saveChecks writes each box's state back under prefix + "_" + name, so prefix must match between
 * saving and restoring. The other methods index both arrays together and depend on loadCheckBoxes
 * having filled them first.
 */
package account.db.arbdatabase;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CheckBoxList extends PartsActivity {
    /**
     * Parallel to names: entry i of both arrays describes the same check box, and loadCheckBoxes
     * sizes both to exactly the loaded row count.
     */
    public String[] guids;
    public String[] names;
    /**
     * Joined to each name with an underscore to form the DbOptions key; for example, prefix "rep"
     * and name "Cash" give "rep_Cash".
     */
    public String prefix = "";

    /**
     * Joins the guids of checked boxes, each in single quotes, with ", ". For example, with b and
     * c checked out of a, b and c, it returns 'b', 'c'. A null box from getCheckBoxPart counts as
     * unchecked. Any exception, including one from null arrays, is logged and yields an empty
     * string.
     */
    public final String getCheckedGuids() {
        String result = "";

        try {
            int i = 0;

            while (true) {
                if (i >= this.guids.length) {
                    return result;
                }

                CompoundButton checkBox = this.getCheckBoxPart(this.guids[i], this.names[i]);
                if (checkBox != null && checkBox.isChecked()) {
                    if (!result.equals("")) {
                        result = result + ", ";
                    }

                    result = result + "'" + this.guids[i] + "'";
                }

                ++i;
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB210", e);
            return "";
        }
    }

    /**
     * Walks the boxes the same way as getCheckedGuids but appends the guids themselves, unquoted
     * and joined by a bare comma, for example "b,c". On an exception it returns what it has built
     * so far rather than an empty string.
     */
    public final String getCheckedNames() {
        String result = "";

        try {
            int i = 0;

            while (true) {
                if (i >= this.guids.length) {
                    return result;
                }

                CompoundButton checkBox = this.getCheckBoxPart(this.guids[i], this.names[i]);
                if (checkBox != null && checkBox.isChecked()) {
                    if (!result.equals("")) {
                        result = result + ",";
                    }

                    result = result + this.guids[i];
                }

                ++i;
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB210", e);
            return result;
        }
    }

    /**
     * Only boxes that are currently checked are changed. Each is set to its saved option, or to
     * true when nothing was saved, so an unchecked box stays unchecked.
     */
    public final void restoreChecks() {
        try {
            int i = 0;

            while (i < this.guids.length) {
                CompoundButton checkBox = this.getCheckBoxPart(this.guids[i], this.names[i]);
                if (checkBox != null && checkBox.isChecked()) {
                    checkBox.setChecked(DbOptions.getBoolOption(this.prefix + "_" + this.names[i], Boolean.TRUE));
                }

                ++i;
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB213", e);
        }

    }

    /**
     * Null guids means nothing was loaded, so nothing is saved. A missing box is skipped rather
     * than stored.
     */
    public final void saveChecks() {
        if (this.guids != null) {
            try {
                int i = 0;

                while (i < this.guids.length) {
                    CompoundButton checkBox = this.getCheckBoxPart(this.guids[i], this.names[i]);
                    if (checkBox != null) {
                        DbOptions.setBoolOption(this.prefix + "_" + this.names[i], checkBox.isChecked());
                    }

                    ++i;
                }
            } catch (Exception e) {
                ArbGlobal.addError("DB214", e);
            }

        }
    }

    /**
     * Returns the number of entries placed in the arrays, counting the fixed first entry. When
     * mainQuery is empty, allQuery takes its place and no second query runs.
     */
    public final int loadCheckBoxes(ArbDbSQL sql, String mainQuery, String allQuery, boolean addAll, int layoutId, int resId) {
        if (mainQuery.equals("")) {
            mainQuery = allQuery;
            allQuery = "";
        }

        int loadedCount = 0;

        try {
            // Find the layout container where check boxes will be added
            LinearLayout checkBoxListAll = this.findViewById(layoutId);
            checkBoxListAll.setVisibility(View.VISIBLE);
            ArbDbCursor allCursor = null;
            ArbDbCursor mainCursor = null;

            try {
                mainCursor = sql.rawQuery(mainQuery);

                if (!allQuery.equals("")) {
                    allCursor = sql.rawQuery(allQuery);
                }

                // Both arrays are sized from the cursor counts before any row is read, so every
                // row has a slot.
                int rowCount = mainCursor.getCountRow();
                if (!allQuery.equals("")) {
                    rowCount += allCursor.getCountRow();
                }

                if (addAll) {
                    ++rowCount;
                }

                this.guids = new String[rowCount];
                this.names = new String[rowCount];
                // Starts at -1 so the first main row lands at 0, or at 1 when the fixed entry
                // holds slot 0. For example, addAll with 3 main rows and 2 extra rows gives 6
                // slots: the main rows fill 1 to 3, the extra rows fill 4 to 5, and 6 is returned.
                int index = -1;

                // Add "All" option if required
                if (addAll) {
                    this.guids[0] = "00000000-0000-0000-0000-000000000000";
                    this.names[0] = this.getLang(R.string.entry_bonds);
                    ++loadedCount;
                    index = 0;
                }

                // Load main query items into arrays
                mainCursor.moveToFirst();
                while (!mainCursor.isAfterLast()) {
                    ++index;
                    this.guids[index] = mainCursor.getGuid("GUID");
                    this.names[index] = mainCursor.getStr("Name");
                    mainCursor.moveToNext();
                    ++loadedCount;
                }

                // Load additional query items into the same index array
                if (!allQuery.equals("")) {
                    allCursor.moveToFirst();
                    while (!allCursor.isAfterLast()) {
                        ++index;
                        this.guids[index] = allCursor.getGuid("GUID");
                        this.names[index] = allCursor.getStr("Name");
                        allCursor.moveToNext();
                        ++loadedCount;
                    }
                }
            } catch (Throwable e) {
                // Close the cursors opened so far before passing the failure on
                if (mainCursor != null) {
                    mainCursor.close();
                }
                if (allCursor != null) {
                    allCursor.close();
                }
                throw e;
            }

            mainCursor.close();
            if (allCursor != null) {
                allCursor.close();
            }

            // Add check boxes to the layout from the arrays
            checkBoxListAll.addView(this.getPartMain(AppGlobals.getLangText(resId), this.guids, this.names, false, false));
            // Called only once the arrays and the view are in place, since restoreChecks walks
            // guids and names.
            this.restoreChecks();
        } catch (Exception e) {
            ArbGlobal.addError("DB211", e);
        }

        // On failure the error is logged and the count reached so far is still returned.
        return loadedCount;
    }
}
