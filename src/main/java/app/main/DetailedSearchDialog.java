/*
 * The constructor builds and shows the material search at once. It searches Materials by the
 * AppDatabase.getNameField() column, by Code and by Barcode, lists only rows with both IsView and
 * IsViewPos set to 1, and orders them by name. A pick calls add. When referenceGuid names a bill,
 * add first checks that PosItems holds a line of that bill with the material, and only then adds
 * the material to the screen.
 */
package app.main;

import acc.app.accapp.PosSales;

import account.db.arbdatabase.AccountSettings;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.SearchDialogHelper;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Searches the POS materials by name, code or barcode and adds the picked one to the bill. When
 * the bill refers to an original bill (a return), only materials of that bill are accepted.
 */
public final class DetailedSearchDialog {
    public final PosSales screen;
    public final AccountSettings settings;
    public final String referenceGuid;

    public DetailedSearchDialog(PosSales screen, AccountSettings settings, String referenceGuid) {
        this.screen = screen;
        this.settings = settings;
        this.referenceGuid = referenceGuid;
        try {
            SearchDialogHelper helper = new SearchDialogHelper(screen);
            helper.searchColumn = AppDatabase.getNameField();
            helper.codeColumn = "Code";
            helper.barcodeColumn = "Barcode";
            helper.orderBy = AppDatabase.getNameField();
            helper.itemPicked = new SearchDialogHelper.OnItemPicked() {
                @Override
                public void onPicked(String materialGuid) {
                    add(materialGuid);
                }
            };
            // The last argument is false, and the query's Name alias lets the list show the column
            // that getNameField chose.
            helper.showSearch(AppDatabase.getReadDb(), " select GUID, Code, " + AppDatabase.getNameField()
                    + " as Name from Materials where (IsView = 1) and (IsViewPos = 1) ", false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc725", e);
        }
    }

    public final void add(String materialGuid) {
        try {
            // A null referenceGuid or the zero GUID means there is no original bill, so any
            // material is accepted.
            if (referenceGuid != null && !referenceGuid.equals(AppContext.ZERO_GUID)) {
                ArbDbCursor c = AppDatabase.getReadDb().rawQuery(" select GUID from PosItems where ParentGUID = ? and MaterialGUID = ? ",
                        referenceGuid, materialGuid);
                try {
                    // If the original bill has no line with this material, the user is told and
                    // nothing is added. The finally block still closes the cursor before the
                    // return takes effect.
                    if (c.isAfterLast()) {
                        screen.showMes(R.string.meg_there_error_original_invoice);
                        return;
                    }
                } finally {
                    c.close();
                }
            }
            screen.addMaterialByGuid(materialGuid, 1.0, 0.0, "", "", "", false);
            // onItemAdded runs only after addMaterialByGuid returns normally. An exception from
            // either call is logged under Acc725.
            screen.onItemAdded();
        } catch (Exception e) {
            ArbGlobal.addError("Acc725", e);
        }
    }
}
