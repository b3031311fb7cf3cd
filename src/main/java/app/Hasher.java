package app;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BondsPatternParams;
import account.db.arbdatabase.CardEditActivity;
import account.db.arbdatabase.PreviewLabels;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import app.main.BaseBillTask;
import app.main.PrintPreview;
import app.print.MenuTask;
import app.print.SmartPrinter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Card base of the bond screens of one bond pattern: the pattern's settings, the record filters
 * (all bonds of the pattern, and those not in the recycle bin), the origin entry a bond was
 * posted into, and printing the bond.
 */
public abstract class Hasher extends CardEditActivity {

    public String patternsGuid = "00000000-0000-0000-0000-000000000000";
    public final BondsPatternParams patternParams = new BondsPatternParams();
    /**
     * Every bond of the pattern.
     */
    public String baseWhere = "";
    /**
     * The bonds shown and browsed: baseWhere without those in the recycle bin.
     */
    public String activeWhere = "";
    public boolean listenersAttached = false;
    public boolean hasChildAccounts = false;
    public boolean deleteFinal = false;
    /**
     * The bond shown; POS bonds merged into it carry it as their ExportGUID.
     */
    public String recordGuid = "00000000-0000-0000-0000-000000000000";
    public String exportGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * The entry the bond shown was posted into.
     */
    public String originGuid = "00000000-0000-0000-0000-000000000000";

    /**
     * The report file of the bond in the print language (isLatin: the second one).
     */
    public String buildQuery(boolean isLatin) {
        return "Bond";
    }

    /**
     * Browses the pattern's active bonds under the pattern's permissions.
     */
    public final void setupView(String pageName, boolean isStartUp, boolean noSearch) {
        extraFilter = activeWhere;
        setTitleTextAndLoad(pageName, isStartUp, noSearch);
    }

    public void loadRecord(String guid) throws Exception {
        recordGuid = guid;
        exportGuid = guid;
        loadGuid(guid);
    }

    /**
     * Loads the shown bond again from the database.
     */
    public final void reloadFromDb() {
        loadGuidSafe(recordGuid);
    }

    public final void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshButtons();
            }
        });
    }

    public void resetOrigin() {
        originGuid = "00000000-0000-0000-0000-000000000000";
    }

    public final void setOriginGuid(String guid) {
        originGuid = guid;
    }

    public void clickOrigin(View v) {
    }

    /**
     * Shows the pattern's name as the title, in the pattern's colour when it has one.
     */
    public final void initViews() {
        TextView titleView = (TextView) findViewById(R.id.textTitle);
        if (titleView != null) {
            titleView.setText(patternParams.name);
        }
        if (patternParams.color1 != 0) {
            findViewById(R.id.layoutTitleMain).setBackgroundColor(patternParams.color1);
        }
    }

    /**
     * Previews the shown bond with its report; printing goes on from the preview.
     */
    public final void printRecord() {
        final String guid = recordGuid;
        final String report = BondsResetOrigin.reportMode == 1 ? "BondSmart" : "Bond";
        BaseBillTask task = new BaseBillTask() {
            @Override
            public Bitmap[] render(MenuTask menuTask) {
                ArbDbCursor c = null;
                try {
                    c = AppDatabase.getDb().rawQuery(" select Bonds.*, Accounts." + nameColumn() + " as AccountName, "
                            + " Accounts." + latinNameColumn() + " as AccountLatinName from Bonds "
                            + " left join Accounts on Accounts.GUID = Bonds.AccountGUID where Bonds.GUID = ? ", guid);
                    if (c.getCountRow() == 0) {
                        return null;
                    }
                    return createBitmaps(new SmartPrinter(c, report, false, 0, 0, false), menuTask, c);
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1230", e);
                    return null;
                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc1230", e);
                        }
                    }
                }
            }
        };
        PreviewLabels labels = new PreviewLabels(0);
        labels.title = patternParams.name;
        new PrintPreview(this, patternParams.name, task, labels, false);
    }
}
