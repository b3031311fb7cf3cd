/*
 * Supplies do-nothing defaults for the POS menu callbacks that subclasses such as PosPrintList
 * override. The getters return fixed values: the same constant GUID from getSelectedGuid and
 * getDefaultGuid, a rate of 1 and an amount of 0. When not overridden, isEnabledFor and
 * handleMenuItem always return false.
 */
package app.main;

import com.taldavik.menu.R;

public class BasePosMenu extends ListAdapterBase {
    public boolean selectable = false;
    public int rowLayoutId = R.layout.arb_db_row;

    public void onItemSelected2(String guids) {
    }

    public void onItemChanged(String guids) {
    }

    public boolean isEnabledFor(String guid) {
        return false;
    }

    public void setDefaultFlag(String guid, boolean isDefault) {
    }

    public void onValueChanged(String guid) {
    }

    public String getSelectedGuid() {
        return "00000000-0000-0000-0000-000000000000";
    }

    public double getDefaultRate() {
        return 1;
    }

    public String getDefaultGuid() {
        return "00000000-0000-0000-0000-000000000000";
    }

    public double getDefaultAmount() {
        return 0;
    }

    public void onValuesChanged(String amount, String rate) {
    }

    public boolean handleMenuItem(acc.app.accapp.PosMenu menu, String guid, double defaultAmt, int jMenu) {
        return false;
    }

    public void onPairChanged(String amount, String rate) {
    }

    public void onRefresh() {
    }

    public void onSave() {
    }
}
