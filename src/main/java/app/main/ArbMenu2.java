/*
 * Builds and dispatches a small popup menu for two screens: MigrateBilling when caseRun is 0 or 1,
 * and BarcodePrinter for any other value. startMenu fills the inherited menu with rows keyed by
 * numeric ids (2 preview, 8 form_import, 10 latin_form_import), clickMenu acts on the chosen id,
 * and setSizeTextView sizes row text through the current screen. ctx holds that screen and is
 * assigned by runMenuAction or runBarcodeAction just before they hand over to the inherited
 * execute. The casts in the other methods depend on that assignment having been made first, with a
 * screen of the matching type.
 */
package app.main;

import acc.app.accapp.BarcodePrinter;
import acc.app.accapp.MigrateBilling;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ReportHelper;

import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class ArbMenu2 extends NumberingMenuHelper {
    /**
     * Fixed at construction. Values 0 and 1 both drive MigrateBilling and differ only in the
     * import kind passed to startImport (15 versus 17); any other value drives BarcodePrinter.
     */
    public final int caseRun;
    /**
     * Screen the menu acts on. It is cast to MigrateBilling or BarcodePrinter according to
     * caseRun, so its type has to match that choice.
     */
    public BaseActivity ctx;

    public ArbMenu2(int caseRun) { this.caseRun = caseRun; }

    public void startMenu() {
        switch (caseRun) {
            case 0: {
                menu = AppDatabase.getLangByKey("menu");
                addRow(8,
                        AppDatabase.getLang(R.string.form_import));
                // The second import row is added only when isNumberingDifferent returns true, so
                // id 10 can reach clickMenu only in that state.
                if (isNumberingDifferent()) {
                    addRow(10,
                            AppDatabase.getLang(R.string.latin_form_import));
                }
                return;
            }
            case 1: {
                menu = AppDatabase.getLangByKey("menu");
                addRow(8,
                        AppDatabase.getLang(R.string.form_import));
                if (isNumberingDifferent()) {
                    addRow(10,
                            AppDatabase.getLang(R.string.latin_form_import));
                }
                return;
            }
            default: {
                menu = AppDatabase.getLangByKey("menu");
                // The default variant has no id 10 row; it offers preview (id 2) and import (id 8)
                // instead.
                addRow(2,
                        AppDatabase.getLang(R.string.preview));
                addRow(8,
                        AppDatabase.getLang(R.string.form_import));
                return;
            }
        }
    }

    public void setSizeTextView(TextView tex) {
        switch (caseRun) {
            case 0: AppDatabase.applyTextSize((MigrateBilling)ctx, tex); break;
            case 1: AppDatabase.applyTextSize((MigrateBilling)ctx, tex); break;
            default: AppDatabase.applyTextSize((BarcodePrinter)ctx, tex); break;
        }
    }

    /**
     * Ids without a matching case do nothing. Any exception from a cast or from starting the
     * import is caught and logged under one code for every variant, not thrown back to the menu.
     */
    public void clickMenu(int idx) {
        switch (caseRun) {
            case 0: {
                try {
                    switch (idx) {
                        case 8: {
                            MigrateBilling self = (MigrateBilling) ctx;
                            // Id 8 stores isCashOnly in queueLocked and id 10 stores its negation,
                            // so both rows start the same import with opposite flag values. For
                            // example, with isCashOnly true, id 8 gives true and id 10 gives
                            // false.
                            self.queueLocked = DbOptions.isCashOnly;
                            // The storage permission check, with the localized open_failed text,
                            // comes before startImport in every import branch.
                            ReportHelper.hasStoragePermission(self,
                                    ((BaseActivity) self).getLang(R.string.open_failed), true);
                            AppDatabase.startImport(self, 15);
                            break;
                        }
                        case 10: {
                            MigrateBilling self = (MigrateBilling) ctx;
                            self.queueLocked = !DbOptions.isCashOnly;
                            ReportHelper.hasStoragePermission(self,
                                    ((BaseActivity) self).getLang(R.string.open_failed), true);
                            AppDatabase.startImport(self, 15);
                            break;
                        }
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1097", e);
                }
                break;
            }
            case 1: {
                try {
                    switch (idx) {
                        case 8: {
                            MigrateBilling self = (MigrateBilling) ctx;
                            self.queueLocked = DbOptions.isCashOnly;
                            ReportHelper.hasStoragePermission(self,
                                    ((BaseActivity) self).getLang(R.string.open_failed), true);
                            // Same flow as caseRun 0, except that import kind 17 is passed.
                            AppDatabase.startImport(self, 17);
                            break;
                        }
                        case 10: {
                            MigrateBilling self = (MigrateBilling) ctx;
                            self.queueLocked = !DbOptions.isCashOnly;
                            ReportHelper.hasStoragePermission(self,
                                    ((BaseActivity) self).getLang(R.string.open_failed), true);
                            AppDatabase.startImport(self, 17);
                            break;
                        }
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1097", e);
                }
                break;
            }
            default: {
                try {
                    switch (idx) {
                        case 8: {
                            BarcodePrinter self = (BarcodePrinter) ctx;
                            ReportHelper.hasStoragePermission(self,
                                    ((BaseActivity) self).getLang(R.string.open_failed), true);
                            AppDatabase.startImport(self, 15);
                            break;
                        }
                        case 2:
                            ((BarcodePrinter) ctx).printBarcodes(true);
                            break;
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1097", e);
                }
                break;
            }
        }
    }

    /**
     * Every caseRun branch does the same thing: it stores mcx in ctx, then runs the inherited
     * execute with the anchor view.
     */
    public final void runMenuAction(final MigrateBilling mcx, View v) {
        switch (caseRun) {
            case 0: { ctx = mcx; super.execute(mcx, v); break; }
            case 1: { ctx = mcx; super.execute(mcx, v); break; }
            default: { ctx = mcx; super.execute(mcx, v); break; }
        }
    }

    /**
     * Stores the barcode screen in ctx before execute, so the default branches of clickMenu and
     * setSizeTextView can cast it to BarcodePrinter.
     */
    public final void runBarcodeAction(final BarcodePrinter pcx, View v) {
        ctx = pcx;
        super.execute(pcx, v);
    }
}
