package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a material (Materials). A typed text is also looked up in the five barcode columns.
 * filter and filterClause both limit the materials offered. The price, unit and store fields are
 * the bill's choices for the picked material, kept here for the bill screens that set them.
 */
public class MaterialsEdit extends GuidEdit {
    public TextView materialLabel;
    public TextView nameView;
    public TextView textView;
    public String filterClause = "";
    public boolean allowPriceEdit = false;
    public boolean autoHideMat = false;
    public boolean autoSelect = false;
    public int defaultIndex = -1;
    public String priceColumn = "";
    public String priceGuid = "";
    public String priceListGuid = "";
    public String selectedPrice = "";
    /**
     * Tells which store the bill takes the material from.
     */
    public StoreGuidGetter storeGuidGetter;

    public MaterialsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Materials";
    }

    @Override
    public TextView getLabel() {
        return materialLabel != null ? materialLabel : nameView != null ? nameView : textView != null ? textView : labelView;
    }

    /**
     * filter and filterClause joined with "and"; either may be empty.
     */
    @Override
    public String getFilter() {
        String first = filter == null ? "" : filter.trim();
        String second = filterClause == null ? "" : filterClause.trim();
        if (first.equals("")) {
            return second;
        }
        if (second.equals("")) {
            return first;
        }
        return "(" + first + ") and (" + second + ")";
    }

    @Override
    public String[] getMatchColumns() {
        return new String[]{codeField, getNameColumn(), "Barcode", "Barcode2", "Barcode3", "Barcode4", "Barcode5"};
    }

    public void setOnGetStoreGUID(StoreGuidGetter getter) {
        storeGuidGetter = getter;
    }

    public void clearValue() {
        clear();
    }

    /**
     * The same as setActivity(activity, allowNew).
     */
    public void init(BaseActivity activity, boolean allowNew) {
        setActivity(activity, allowNew);
    }

    public void initMaterials(BaseActivity activity, boolean allowNew) {
        setActivity(activity, allowNew);
    }

    public void setupMaterials(BaseActivity activity, boolean allowNew) {
        setActivity(activity, allowNew);
    }

    public interface StoreGuidGetter {
        String getStoreGuid();
    }

    public interface StoreGuidProvider extends StoreGuidGetter {
    }
}
