package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.GuidEdit;

import com.taldavik.menu.R;

/**
 * Picker of a customer (Customers). whereFilter limits the customers offered; priceFieldName is
 * read into getHold1() and accountFieldName into getHold4() and the listener's row.accountGuid.
 */
public class CustomersEdit extends GuidEdit {
    public String whereFilter = "";
    public String priceFieldName = "";
    public String accountFieldName = "";

    public CustomersEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Customers";
    }

    @Override
    public String getFilter() {
        return whereFilter;
    }

    @Override
    public String getHoldField(int index) {
        if (index == 0) {
            return priceFieldName;
        }
        if (index == 3) {
            return accountFieldName;
        }
        return "";
    }

    @Override
    public void fillRow(BillRow row) {
        if (!accountFieldName.equals("")) {
            row.accountGuid = getHold4();
        }
    }

    /**
     * The text id of what the edit picks, for captions such as a report's filter.
     */
    public int getTitle() {
        return R.string.customer;
    }

    /**
     * True while the user can change the customer.
     */
    public boolean isEditable() {
        return isEnabled() && !readOnly;
    }

    public void reset() {
        clear();
    }

    public void init(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }

    public void setupCustomers(BaseActivity activity) {
        setActivity(activity);
    }
}
