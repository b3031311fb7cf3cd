package acc.app.accapp;

import com.taldavik.menu.R;

/**
 * The bonds in the recycle bin (BondAccMovementReport's columns); a row opens its bond.
 */
public class DeletedBondReport extends BondAccMovementReport {

    @Override
    public final boolean isDeleted() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        reportFile = "deleted_bond_report";
        prefix = reportFile;
        return R.layout.bond_report;
    }

    @Override
    public final int getTitleId() {
        return R.string.deleted_bonds_report;
    }
}
