package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

import arb.mhm.arbsqlserver.ArbDbSQL;

/**
 * Picker of a record of the staff tables (the subclass names the table, unless the caller names
 * another). filterValue limits the records offered. dbHost, dbName and userGuid tell the server,
 * database and user the screen works on; the records are read through the database given to setup.
 */
public class HrRecordEdit extends GuidEdit {
    public TextView labelText;
    public Object dbHost;
    public Object dbName;
    public Object userGuid;
    public String filterValue = "";

    public HrRecordEdit(Context context, AttributeSet attrs, String tableName) {
        super(context, attrs);
        this.tableName = tableName;
    }

    @Override
    public TextView getLabel() {
        return labelText != null ? labelText : labelView;
    }

    @Override
    public String getFilter() {
        return filterValue;
    }

    /**
     * Not editable: the record is picked from the search list only.
     */
    public void setEditable(boolean editable) {
        useSearch = !editable;
    }

    public void setup(BaseActivity activity, ArbDbSQL database) {
        this.database = database;
        setActivity(activity);
    }
}
