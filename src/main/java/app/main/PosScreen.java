/*
 * Drives a customer-facing display that cycles through materials, showing each one's image, names,
 * price and notes, together with a logo and an optional scrolling LCD text. The constructor finds
 * its views on either the menu owner or a Presentation, sets visibility, loads materials and sizes
 * and colors the text by the configured font size. loadMaterials fills the materials array, shows
 * the first item and schedules a one-shot timer task built from this object and a Handler.
 * showNextMaterial advances currentIndex and wraps around, and dismiss clears running and destroys
 * the LCD view.
 */
package app.main;

import android.app.Presentation;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.FontSize;
import account.db.arbdatabase.ReportHelper;

import acc.app.accapp.SettingsActivity;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInfo;
import arb.mhm.arbstandard.ArbViewLCD;

import com.taldavik.menu.R;

import java.util.Timer;
import java.util.TimerTask;

public final class PosScreen {

    /**
     * May be null, in which case views come from the Presentation passed to the constructor and
     * long clicks do nothing.
     */
    public final BasePosMenu owner;
    public TextView textTotal;
    public TextView textName;
    public TextView textLatinName;
    public TextView textPrice;
    public TextView textNotes;
    public TextView textLogo;
    public ImageView imageMat;
    public ImageView imageLogo;
    public ArbViewLCD lcdView;
    public boolean pricesVisible = true;

    /**
     * Filled by loadMaterials; if its query throws, it keeps its previous value.
     */
    public MaterialItem[] materials;
    /**
     * -1 before anything is shown; showNextMaterial increments before use, so the first index
     * shown is 0.
     */
    public int currentIndex = -1;
    public boolean running = true;
    /**
     * Column name spliced into the material query and aliased as Price; the constructor replaces
     * this default.
     */
    public String priceColumn = "PriceNull";
    public String emptyText = "";

    /**
     * Setup runs inside one try, so a missing view or a failed step skips the rest of that block,
     * while the styling block below still runs on its own.
     */
    public PosScreen(BasePosMenu owner, Presentation owner1, String priceColumn) {
        this.owner = owner;
        this.priceColumn = priceColumn;

        try {
            ArbGlobal.addMes("AppPosScreen: Create");

            // With both owners null, the first findViewById throws and is logged under Acc052.
            if (owner != null) {
                textTotal = owner.findViewById(R.id.textTotal);
                textName = owner.findViewById(R.id.textName);
                textLatinName = owner.findViewById(R.id.textLatinName);
                textPrice = owner.findViewById(R.id.textPrice);
                textNotes = owner.findViewById(R.id.textNotes);
                imageMat = owner.findViewById(R.id.imageMat);
                imageLogo = (ImageView) owner.findViewById(R.id.imageLogo);
                textLogo = owner.findViewById(R.id.textLogo);
                lcdView = owner.findViewById(R.id.viewLCD);
            } else {
                textTotal = owner1.findViewById(R.id.textTotal);
                textName = owner1.findViewById(R.id.textName);
                textLatinName = owner1.findViewById(R.id.textLatinName);
                textPrice = owner1.findViewById(R.id.textPrice);
                textNotes = owner1.findViewById(R.id.textNotes);
                imageMat = owner1.findViewById(R.id.imageMat);
                imageLogo = (ImageView) owner1.findViewById(R.id.imageLogo);
                textLogo = owner1.findViewById(R.id.textLogo);
                lcdView = owner1.findViewById(R.id.viewLCD);
            }

            if (!SettingsActivity.isShowPrice) {
                textPrice.setVisibility(View.GONE);
            }

            // Besides loading, this shows the first material and schedules the timer before the
            // logo and LCD are set up.
            loadMaterials();

            // Logo _________________________
            updateLogoText();
            Bitmap bitmap = AppContext.getLogoBitmap(true);
            // When no logo bitmap is available, imageLogo keeps whatever image it already has.
            if (bitmap != null) {
                imageLogo.setImageBitmap(bitmap);
            }

            // Animate LCD _________________________
            lcdView.text = DbOptions.registerNameA;
            // The LCD runs only with a non-empty register name and scrolls right when that text is
            // detected as Arabic; otherwise its whole layout is hidden. lightOn comes from the
            // configured screen color.
            if (!lcdView.text.equals("")) {
                lcdView.timeMove = 50;
                lcdView.rowCount = 16;
                lcdView.running = true;
                lcdView.isRight = ArbInfo.isWordArabic(lcdView.text);
                lcdView.lightOff = 0xFF47212C;
                lcdView.lightOn = ArbConvert.getColorHexTrans(SettingsActivity.colorScreenLCD);
                lcdView.restart();
            } else {
                View lyt;
                if (owner != null) {
                    lyt = owner.findViewById(R.id.layoutLCD);
                } else {
                    lyt = owner1.findViewById(R.id.layoutLCD);
                }
                lyt.setVisibility(View.GONE);
            }

            // The long-click listener is attached to the material image, not to the whole screen.
            imageMat.setOnLongClickListener(new LongClickHandler());
        } catch (Exception ex) {
            ArbGlobal.addError("Acc052", ex);
        }

        try {
            Typeface typeFace = textName.getTypeface();
            ColorStateList colors = textName.getTextColors();
            // Name, logo, price, notes and total sizes step with the font setting: small
            // 30/30/20/20/150, medium 40/40/30/30/200, and any other value 60/60/50/50/300.
            if (DbOptions.typeSize == FontSize.Small) {
                textName.setTextSize(30);
                textLatinName.setTextSize(30);
                textPrice.setTextSize(20);
                textNotes.setTextSize(20);
                textLogo.setTextSize(30);
                textTotal.setTextSize(150);
            } else if (DbOptions.typeSize == FontSize.Medium) {
                textName.setTextSize(40);
                textLatinName.setTextSize(40);
                textPrice.setTextSize(30);
                textNotes.setTextSize(30);
                textLogo.setTextSize(40);
                textTotal.setTextSize(200);
            } else {
                textName.setTextSize(60);
                textLatinName.setTextSize(60);
                textPrice.setTextSize(50);
                textNotes.setTextSize(50);
                textLogo.setTextSize(60);
                textTotal.setTextSize(300);
            }
            // Both name views keep the name view's original color list; the other colors are fixed
            // values.
            textName.setTextColor(colors);
            textLatinName.setTextColor(colors);
            textPrice.setTextColor(0xFF1901FF);
            textNotes.setTextColor(0xFF009640);
            textLogo.setTextColor(0xFF009640);
            textTotal.setTextColor(0xFF009640);
            textName.setTypeface(typeFace, Typeface.BOLD);
            textLatinName.setTypeface(typeFace, Typeface.BOLD);
            textPrice.setTypeface(typeFace, Typeface.BOLD);
            textNotes.setTypeface(typeFace, Typeface.BOLD);
            textLogo.setTypeface(typeFace, Typeface.BOLD);
            textTotal.setTypeface(typeFace, Typeface.BOLD);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc949", ex);
        }
    }

    public final void loadMaterials() {
        try {
            String sqlText = "";
            // MSSQL takes the row cap as top right after select, while other engines get LIMIT at
            // the end; both use DbOptions.pageSize.
            if (AppDatabase.getSqlDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                sqlText += "select " + " top " + Integer.toString(DbOptions.pageSize);
            } else {
                sqlText += "select ";
            }
            sqlText += " GUID, Name, LatinName, " + priceColumn + " as Price, Notes, GroupGUID";
            sqlText += " from Materials where (IsView = 1) and (IsViewPos = 1) ";
            sqlText +=" and (GroupGUID in (select GUID from Groups where (IsView = 1) and (IsViewPos = 1))) ";
            // Unless service materials are enabled, only materials with Type 0 are included.
            if (!SettingsActivity.isScreenServiceMat) {
                sqlText += " and (Type = 0) ";
            }
            // When groupsPosDef differs from the GUID compared here, its list either excludes or
            // restricts the material groups, depending on isNotShowGroups.
            if (!SettingsActivity.groupsPosDef.equals("00000000-0000-0000-0000-000000000000")) {
                if (SettingsActivity.isNotShowGroups) {
                    sqlText += " and (Materials.GroupGUID not in (" + AppContext.toSqlList(SettingsActivity.groupsPosDef) + ")) ";
                } else {
                    sqlText += " and (Materials.GroupGUID in (" + AppContext.toSqlList(SettingsActivity.groupsPosDef) + ")) ";
                }
            }

            // Order by _________________________
            sqlText += " order by GroupGUID, Ord ";

            // Limit _________________________
            if (AppDatabase.getSqlDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {
                sqlText += " LIMIT " + Integer.toString(DbOptions.pageSize);
            }

            ArbDbCursor cursor = null;
            try {
                cursor = AppDatabase.getSqlDb().rawQuery(sqlText);
                ArbGlobal.addMes("reloadMats Screen: " + cursor.getCountRow());
                // The array is sized from the row count and i starts at -1 so that it is
                // incremented before each row is stored.
                materials = new MaterialItem[cursor.getCountRow()];
                cursor.moveToFirst();
                int i = -1;
                while (!cursor.isAfterLast()) {
                    i++;
                    materials[i] = new MaterialItem();
                    materials[i].guid = cursor.getStr("GUID");
                    materials[i].name = cursor.getStr("Name");
                    materials[i].latinName = cursor.getStr("LatinName");
                    materials[i].price = cursor.getDouble("Price");
                    materials[i].notes = cursor.getStr("Notes");
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // With no materials, nothing is shown and no timer is scheduled.
            if (materials.length == 0) {
                return;
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc262", ex);
            return;
        }

        currentIndex = -1;
        showNextMaterial();

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread; the task runs once after 15000 ms, since this
        // Timer.schedule overload does not repeat.
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask tt = new BaseSettingActivity(PosScreen.this, handler);
        timer.schedule(tt, 15000);
    }

    public final void showNextMaterial() {
        try {
            currentIndex++;
            // Wraps to 0 past the last item; a null or empty array throws inside the try and is
            // logged.
            if (currentIndex >= materials.length) {
                currentIndex = 0;
            }

            Bitmap bitmap = ReportHelper.loadCachedImage(materials[currentIndex].guid);

            // The image falls back from the cached copy to a fresh load, then to the logo, and
            // finally to the built-in material drawable.
            if (bitmap == null) {
                bitmap = ReportHelper.loadImage(materials[currentIndex].guid, true);
            }
            if (bitmap == null) {
                bitmap = AppContext.getLogoBitmap(false);
            }
            if (bitmap != null) {
                imageMat.setImageBitmap(bitmap);
            } else {
                imageMat.setImageResource(R.drawable.material);
            }
            textName.setText(materials[currentIndex].name);
            textLatinName.setText(materials[currentIndex].latinName);
            // The Latin name is shown only when help is on and it differs from the name.
            if (DbOptions.isHelpOn) {
                if (!materials[currentIndex].name.equals(materials[currentIndex].latinName)) {
                    textLatinName.setVisibility(View.VISIBLE);
                } else {
                    textLatinName.setVisibility(View.GONE);
                }
            } else {
                textLatinName.setVisibility(View.GONE);
            }

            textPrice.setText(AppSettings.formatAmount(materials[currentIndex].price, false));
            textNotes.setText(materials[currentIndex].notes);
            // The notes view is hidden when the notes are empty, so an empty note leaves no blank
            // line.
            if (materials[currentIndex].notes.equals("")) {
                textNotes.setVisibility(View.GONE);
            } else {
                textNotes.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc262", ex);
        }
    }

    public final void updateLogoText() {
        try {
            // The logo text is used only when there is no register name, which the LCD would
            // otherwise show. It takes the first line of appInfo.text, or a string resource when
            // that is empty. Example: "Shop\nMain" gives "Shop"; when the text starts with a
            // newline, n is 0 and the whole text is kept.
            if (DbOptions.registerNameA.equals("")) {
                String mainText = AppDatabase.appInfo.text;
                int n = mainText.indexOf("\n");
                if (n > 0) {
                    mainText = mainText.substring(0, n);
                }
                if (mainText.equals("")) {
                    textLogo.setText(AppDatabase.getStringRes(R.string.golden_accounting));
                } else {
                    textLogo.setText(mainText);
                }
            } else {
                textLogo.setText("");
                textLogo.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc052", ex);
        }
    }

    /**
     * Returning true consumes the long click, even when there is no owner to notify.
     */
    public final class LongClickHandler implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View v) {
            if (owner != null) {
                owner.showMessageCloseWindow();
            }
            return true;
        }
    }

    /**
     * Stops the screen by clearing running and destroying the LCD view; it does not cancel the
     * timer scheduled by loadMaterials.
     */
    public final void dismiss() {
        try {
            ArbGlobal.addMes("AppPosScreen: dismiss");
            running = false;
            if (lcdView != null) {
                lcdView.destroy();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc262", ex);
        }
    }

    /**
     * Holds one row of the material query; GroupGUID is selected but not stored here.
     */
    public static final class MaterialItem {
        public String guid;
        public String name;
        public String latinName;
        public double price;
        public String notes;
    }
}
