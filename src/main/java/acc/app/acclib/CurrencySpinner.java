/*
 * Fills an IndexSpinner from the Currency table and keeps three parallel lists: GUIDs as keys,
 * names as texts, and codes as the hold values that getCode reads back. init builds the lists,
 * finds the default currency's position and hands all three to setItemsWithHold. refresh reruns
 * init with the owner and flags that init stored, so it does nothing until init has run once. The
 * other load and select methods are aliases of init and selectByGuid.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.BaseActivity2;
import account.db.arbdatabase.IndexSpinner;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner over the currency cards (Currency, by Number): getGUID, getName and getCode tell the
 * selected one. defaultIndex is the position of the app's default currency, -1 when it is not
 * offered.
 */
public class CurrencySpinner extends IndexSpinner {
    /**
     * Recomputed on each init, and stays -1 when withoutDefault drops the default row.
     */
    public int defaultIndex = -1;
    /**
     * Stored by init so that refresh can reload with the same screen; it is null until then.
     */
    public BaseActivity owner;
    public boolean withoutDefault;
    public boolean withAll;

    public CurrencySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the currencies. withoutDefault leaves out the default currency; withAll puts first
     * an entry for all currencies, with the all-zero GUID.
     */
    public void init(BaseActivity owner, boolean withoutDefault, boolean withAll) {
        this.owner = owner;
        this.withoutDefault = withoutDefault;
        this.withAll = withAll;
        // The three lists grow together by one entry per row, so a position means the same
        // currency in all of them.
        List<String> guids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        if (withAll) {
            guids.add("00000000-0000-0000-0000-000000000000");
            names.add(AppDatabase.getString(R.string.all));
            codes.add("");
        }
        // Read once so that the where clause and the default search below use the same GUID.
        String defaultGuid = AppDatabase.defaultCurrency.guid;
        ArbDbCursor cursor = null;
        try {
            String sql = "select GUID, Code, " + AppDatabase.getNameField() + " as Name from Currency";
            if (withoutDefault) {
                // The default GUID goes in as a bound parameter, not joined into the SQL text.
                cursor = AppDatabase.getDb().rawQuery(sql + " where GUID <> ? order by Number", defaultGuid);
            } else {
                cursor = AppDatabase.getDb().rawQuery(sql + " order by Number");
            }
            // The loop reads before it moves, so it relies on the cursor standing on its first row
            // once rawQuery returns.
            while (!cursor.isAfterLast()) {
                guids.add(cursor.getGuid("GUID"));
                names.add(cursor.getStr("Name"));
                codes.add(cursor.getStr("Code"));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A failed query is logged, and the spinner still gets the rows read so far, plus the
            // all-currencies entry when withAll is set.
            ArbGlobal.addError("Acc901", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc902", e);
                }
            }
        }
        // Reset before the search so that a position from an earlier init never survives. With
        // withAll, every currency shifts one place: if the default is the second currency by
        // Number, defaultIndex becomes 2, not 1.
        defaultIndex = -1;
        for (int i = 0; i < guids.size(); i++) {
            // The GUIDs are compared ignoring case.
            if (guids.get(i).equalsIgnoreCase(defaultGuid)) {
                defaultIndex = i;
            }
        }
        setItemsWithHold(owner, guids.toArray(new String[0]), names.toArray(new String[0]), codes.toArray(new String[0]));
    }

    public void initCurrencies(BaseActivity owner, boolean withoutDefault, boolean withAll) {
        init(owner, withoutDefault, withAll);
    }

    public void loadCurrencies(BaseActivity owner, boolean withoutDefault, boolean withAll) {
        init(owner, withoutDefault, withAll);
    }

    public void setup(BaseActivity owner, boolean withoutDefault, boolean withAll) {
        init(owner, withoutDefault, withAll);
    }

    public void load(BaseActivity2 owner, boolean withoutDefault, boolean withAll) {
        init((BaseActivity) owner, withoutDefault, withAll);
    }

    /**
     * Loads the currencies again and keeps the selected one when it is still there.
     */
    public void refresh() {
        // There is nothing to reload before init has stored an owner.
        if (owner == null) {
            return;
        }
        // Taken before init, because init replaces the items under the selection.
        String guid = getGUID();
        init(owner, withoutDefault, withAll);
        selectByGuid(guid);
    }

    public void selectDefault() {
        // Leaves the current selection alone when the default is not in the list.
        if (defaultIndex >= 0) {
            setIndex(defaultIndex);
        }
    }

    /**
     * The short code of the selected currency.
     */
    @Override
    public String getCode() {
        // init passes the codes as the hold array, so the hold of the selected item is its Code,
        // and the all-currencies entry gives an empty code.
        return getHold();
    }

    public void selectByGUID(String guid) {
        selectByGuid(guid);
    }

    public void selectGUID(String guid) {
        selectByGuid(guid);
    }

    public void selectGuid(String guid) {
        selectByGuid(guid);
    }

    public void setValue(String guid) {
        selectByGuid(guid);
    }
}
