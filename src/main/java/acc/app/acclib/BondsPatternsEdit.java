package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

import arb.mhm.arbsqlserver.ArbDbSQL;

/**
 * Picker of a bond pattern. The caller names the table and its columns; whereClause limits the
 * records offered unless showAll is set.
 */
public class BondsPatternsEdit extends GuidEdit {
    public String whereClause = "";
    public boolean showAll = false;

    public BondsPatternsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "BondsPatterns";
    }

    @Override
    public String getFilter() {
        return showAll ? "" : whereClause;
    }

    /**
     * searchable: the record is picked from the search list only.
     */
    public void setSearchable(boolean searchable) {
        useSearch = searchable;
    }

    public void attach(BaseActivity activity, ArbDbSQL database) {
        this.database = database;
        setActivity(activity);
    }
}
