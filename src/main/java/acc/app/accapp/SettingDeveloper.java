/*
 * A developer settings screen that loads four activation values inherited from SettingsActivity
 * into widgets and copies them back in onSettingsChanged. It also has maintenance buttons that run
 * raw SQL on the main database. These wipe data older than a chosen date, delete assemble
 * operations with their bills, delete customers and their accounts except two fixed GUIDs, undo
 * imported bills, insert a test row, rerun the bundled update scripts, and set material offer
 * prices from a percentage discount. Each handler catches its own exceptions and logs them through
 * ArbGlobal.addError with a code, so a failure ends only that action.
 */
package acc.app.accapp;

import app.main.AppContext;
import app.main.AppSettings;

import acc.app.acclib.CalendarEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbProcessorActivity;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass.ConvertFile;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbDeveloper;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class SettingDeveloper extends SettingsActivity {
    /**
     * These edit widgets mirror the inherited fields maxActBalance, maxActDay and lastActDay, and
     * are read back only in onSettingsChanged.
     */
    public ArbDBEditText maxBalance, maxDay, lastDay;
    public CalendarEdit dateDeleteAll;
    public CheckBox hideTransferCheck;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_developer);
        try {
            ImageView butHome=findViewById(R.id.imageMenu);
            butHome.setOnClickListener(new FinishClickListener());
            TextView textTitle=findViewById(R.id.textTitle);
            textTitle.setText(R.string.acc_setting);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());

            setLayoutColorAndLang();
            dateDeleteAll = findViewById(R.id.editDateDeleteAll);
            dateDeleteAll.setActivity(this);
            dateDeleteAll.setDateType(1);
            maxBalance=findViewById(R.id.editMaxBalance);
            maxDay=findViewById(R.id.editMaxDay);
            lastDay=findViewById(R.id.editLastDay);
            hideTransferCheck=findViewById(R.id.checkActHideTransfer);

            // The widgets are filled from the inherited values here; onSettingsChanged copies them
            // the other way.
            maxBalance.setDouble2(maxActBalance);
            maxDay.setInt(maxActDay);
            lastDay.setInt(lastActDay);
            hideTransferCheck.setChecked(isActHideTransfer);
            // The activation layout is made visible only when an activation manager exists and has
            // recognized the device; the null test comes first so the inner test never
            // dereferences null.
            if(AppContext.activationManager !=null)
                if(AppContext.activationManager.deviceRecognized)
                    findViewById(R.id.layoutActivationMain).setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ArbGlobal.addError("Acc330", ex);
            // Any failure while binding the screen closes it through errorSettingClose instead of
            // leaving a partly bound form.
            errorSettingClose();
        }
    }

    /**
     * Both discount buttons share applyDiscount: this one stores whole-number offers, the
     * materials button stores decimal ones.
     */
    public void clickDiscountCorrect(View v) {
        applyDiscount(true);
    }

    public void clickDiscountMaterials(View v) {
        applyDiscount(false);
    }

    public void clickDeleteAll(View v) {
        try {
            // The wipe runs only on an SQLite2 connection or in the developer app, and only for an
            // admin; in any other case it returns silently and nothing is deleted.
            if (AppDatabase.connectionSetting.type != TypeSQL.SQLite2 && !ArbDeveloper.isDeveloperApp(this))
                return;
            if (!AppSettings.isAdmin)
                return;
            // The date is quoted with quoteString and compared with "<", so rows dated exactly on
            // the chosen day are kept.
            String dateDel = dateDeleteAll.getDate();

            AppDatabase.getMainDB().execSQL("delete from TransferOperation where Date <" + AppSettings.quoteString(dateDel));
            AppDatabase.getMainDB().execSQL("delete from AssembleOperation where Date <" + AppSettings.quoteString(dateDel));

            // Child rows are deleted before their Bills, because the subqueries find parents by
            // date; removing Bills first would leave these children unmatched.
            AppDatabase.getMainDB().execSQL("delete from PaymentTerms where RefGUID in (select GUID from Bills where Date  <" + AppSettings.quoteString(dateDel) + ")");
            AppDatabase.getMainDB().execSQL("delete from BillExtra where ParentGUID in (select GUID from Bills where Date  <" + AppSettings.quoteString(dateDel) + ")");
            AppDatabase.getMainDB().execSQL("delete from BillItems where ParentGUID in (select GUID from Bills where Date  <" + AppSettings.quoteString(dateDel) + ")");
            AppDatabase.getMainDB().execSQL("delete from Bills where Date  <" + AppSettings.quoteString(dateDel));

            AppDatabase.getMainDB().execSQL("delete from EntryBondsItems where ParentGUID in (select GUID from EntryBonds where Date  <" + AppSettings.quoteString(dateDel) + ")");
            AppDatabase.getMainDB().execSQL("delete from EntryBonds where Date  <" + AppSettings.quoteString(dateDel));
            AppDatabase.getMainDB().execSQL("delete from Bonds where Date  <" + AppSettings.quoteString(dateDel));
            AppDatabase.getMainDB().execSQL("delete from Permanences where Date  <" + AppSettings.quoteString(dateDel));
            // These tables are emptied whole, whatever the date, and further down Materials
            // quantities are reset to zero.
            AppDatabase.getMainDB().execSQL("delete from StoresInventory");
            AppDatabase.getMainDB().execSQL("delete from CurrencyBulletin");
            AppDatabase.getMainDB().execSQL("delete from Banknotes");

            AppDatabase.getMainDB().execSQL("delete from Reservations");
            AppDatabase.getMainDB().execSQL("delete from PosSeparate");
            AppDatabase.getMainDB().execSQL("delete from PosItems where ParentGUID in (select GUID from Pos where Date  <" + AppSettings.quoteString(dateDel) + ")");
            AppDatabase.getMainDB().execSQL("delete from Pos where Date  <" + AppSettings.quoteString(dateDel));
            AppDatabase.getMainDB().execSQL("delete from PosBonds where Date  <" + AppSettings.quoteString(dateDel));

            AppDatabase.getMainDB().execSQL("delete from OrdersWeb");
            AppDatabase.getMainDB().execSQL("delete from OrdersItemsWeb");
            AppDatabase.getMainDB().execSQL("delete from PaymentsWeb");

            AppDatabase.getMainDB().execSQL("update Materials set Qty = 0, QtyPos = 0");

            AppDatabase.getMainDB().execSQL("delete from UserStatus");
            AppDatabase.getMainDB().execSQL("delete from LocationUser");
            AppDatabase.getMainDB().execSQL("delete from Serial");
            AppDatabase.getMainDB().execSQL("delete from RoleSystem");
            // The repair screen is shown only if every statement above succeeded; an exception
            // jumps straight to the log.
            AppContext.mainActivity.showRepairDatabase(this);
        }catch (Exception ex){
            ArbGlobal.addError("Acc662", ex);
        }
    }

    public void clickDeleteAssemble(View v) {
        try {
            // Each assemble row is removed by its GUID, and then its input and output bills are
            // removed through AppContext.deleteBill.
            ArbDbCursor cur = AppDatabase.getMainDB().rawQuery("select GUID, BillOutGUID, BillInGUID from AssembleOperation ");
            cur.moveToFirst();
            String GUID, BillOutGUID, BillInGUID;
            while (!cur.isAfterLast()) {
                GUID = cur.getGuid("GUID");
                BillOutGUID = cur.getGuid("BillOutGUID");
                BillInGUID = cur.getGuid("BillInGUID");
                AppDatabase.getMainDB().execSQL("delete from AssembleOperation where GUID = '" + GUID + "'");
                AppContext.deleteBill(BillInGUID);
                AppContext.deleteBill(BillOutGUID);
                cur.moveToNext();
            }
            cur.close();
        }catch (Exception ex){
            ArbGlobal.addError("Acc663", ex);
        }
    }

    public void clickDeleteCustomers(View v) {
        try {
            // Two fixed customer GUIDs are excluded from the query, so those customers and their
            // accounts survive.
            ArbDbCursor C = AppDatabase.getMainDB().rawQuery("select GUID, AccountGUID from Customers where GUID <> 'E7F21F09-86BA-4784-BE31-7E13BB6A9492' and GUID <> 'E7F21F09-96BA-4784-BE91-9E13BB6A9499'");
            try {
                C.moveToFirst();
                String GUID, AccountGUID;
                while (!C.isAfterLast()) {
                    GUID = C.getGuid("GUID");
                    AccountGUID = C.getGuid("AccountGUID");
                    // Each customer is deleted together with the Accounts row named by its
                    // AccountGUID.
                    AppDatabase.getMainDB().execSQL("delete from Customers where GUID = " + AppSettings.quoteGuid(GUID));
                    AppDatabase.getMainDB().execSQL("delete from Accounts where GUID = " + AppSettings.quoteGuid(AccountGUID));
                    C.moveToNext();
                }
            } catch (Throwable ex) {
                if (C != null)
                    C.close();
                throw ex;
            }
            C.close();
        }catch (Exception ex){
            ArbGlobal.addError("Acc663", ex);
        }
    }

    /**
     * Removes every bill flagged IsImport = 1 with its entry bond items, entry bond and bill
     * items, then marks all Pos rows as not exported, with TaxID 0 and ExportGUID reset.
     */
    public void clickReintegration(View v) {
        try {
            // Entry rows go first because they are found through Bills.EntryGUID, and that link is
            // lost once the bills are deleted.
            AppDatabase.getMainDB().execSQL("delete from EntryBondsItems where ParentGUID in (select EntryGUID from Bills where IsImport = 1)");
            AppDatabase.getMainDB().execSQL("delete from EntryBonds where GUID in (select EntryGUID from Bills where IsImport = 1)");
            AppDatabase.getMainDB().execSQL("delete from BillItems where ParentGUID in (select GUID from Bills where IsImport = 1)");
            AppDatabase.getMainDB().execSQL("delete from Bills where IsImport = 1 ");
            AppDatabase.getMainDB().execSQL("update Pos set IsExport = 0, TaxID = 0");
            AppDatabase.getMainDB().execSQL("update Pos set ExportGUID = '00000000-0000-0000-0000-000000000000' ");
        }catch (Exception ex){
            ArbGlobal.addError("Acc663", ex);
        }
    }

    /**
     * A diagnostic that inserts one NotesCancel row and logs every value and the SQL text before
     * running it. The number is the current maximum plus one, for example 41 becomes 42.
     */
    public void clickTest(View v) {
        try {
            // Earlier messages are cleared so that showProcessorMes displays only this run's log.
            ArbDbProcessorActivity.clearMessages();
            ArbGlobal.addMes("-----------------------Test");
            int number = AppDatabase.getMaxNumber("NotesCancel") + 1;
            String GUID = ArbSQLGlobal.newGuid();
            String modifiedDate = AppDatabase.getDateTimeNow();
            String userGUID = AppDatabase.userGUID;

            ArbGlobal.addMes("Number: " + Integer.toString(number));
            ArbGlobal.addMes("GUID: " + GUID);
            ArbGlobal.addMes("Code: " + "Code");
            ArbGlobal.addMes("Name: " + "مرحبا");
            ArbGlobal.addMes("LatinName: " + "LatinName");
            ArbGlobal.addMes("Notes: " + "Notes");
            ArbGlobal.addMes("ModifiedDate: " + modifiedDate);
            ArbGlobal.addMes("UserGUID: " + userGUID);

            // Ord is fixed at 100, and Color and IsView at 0. The Name literal is Arabic text, so
            // the insert also carries non-ASCII characters.
            String sql = " insert into NotesCancel " +
                    " (Number, GUID, Code, Name, LatinName, MaterialGUID, GroupGUID, Notes, Ord, Color, IsView, ModifiedDate, UserGUID) values " +
                    " (" + Integer.toString(number) + ", '" + GUID + "', 'Code', 'مرحبا', 'LatinName', '00000000-0000-0000-0000-000000000000', '00000000-0000-0000-0000-000000000000', " +
                    "'Notes', " + Integer.toString(100) + ", " + Integer.toString(0) + ", " + Integer.toString(0) + ", '" +
                    modifiedDate + "', '" + userGUID + "')";
            ArbGlobal.addMes("------------");
            ArbGlobal.addMes(sql);
            ArbGlobal.addMes("------------");
            AppDatabase.getMainDB().execSQL(sql);
            ArbGlobal.addMes("Success");
            AppDatabase.showMessage(R.string.success);
            showProcessorMes();
        }catch (Exception ex){
            ArbGlobal.addError("Acc661",ex);
            ArbGlobal.addMes("Error");
            // On failure only the error toast is shown; showProcessorMes is not called, so the log
            // is not displayed.
            AppDatabase.showMessage(R.string.acc_error);
        }
    }

    /**
     * Reruns the bundled SQL scripts on the main database, and on the local one when it is
     * SQLite2, using the version code typed into editVersionCodeSetting.
     */
    public void clickFixDatabase(View v) {
        try {
            ConvertFile convertPreAddToDB = ConvertFile.MssqlToSqlite;
            int versionCodeDB = ((ArbDBEditText) findViewById(R.id.editVersionCodeSetting)).getInt();
            ConvertFile convertPost = convertPreAddToDB;
            // The conversion follows the main database type. SQLite2 and ClientSQL give
            // MssqlToSqlite, MySQL and Web give MssqlToMySQL, and MSSQL gives None; any other type
            // keeps the MssqlToSqlite default.
            if (AppDatabase.getMainDB().typeSQL == TypeSQL.SQLite2 || AppDatabase.getMainDB().typeSQL == TypeSQL.ClientSQL)
                convertPost = ConvertFile.MssqlToSqlite;
            else if (AppDatabase.getMainDB().typeSQL == TypeSQL.MySQL || AppDatabase.getMainDB().typeSQL == TypeSQL.Web)
                convertPost = ConvertFile.MssqlToMySQL;
            else if (AppDatabase.getMainDB().typeSQL == TypeSQL.MSSQL)
                convertPost = ConvertFile.None;

            // recovery_2022 runs first only when the version code is exactly 210000; update_mssql
            // runs for any value.
            if (versionCodeDB == 210000)
                AppDatabase.getMainDB().updateFile(R.raw.recovery_2022, versionCodeDB, convertPost, false);
            AppDatabase.getMainDB().updateFile(R.raw.update_mssql, versionCodeDB, convertPost, false);

            // The local database is updated only when it is SQLite2, so it always uses
            // MssqlToSqlite.
            if (AppDatabase.getLocalDB().typeSQL == TypeSQL.SQLite2) {
                if (versionCodeDB == 210000)
                    AppDatabase.getLocalDB().updateFile(R.raw.recovery_2022, versionCodeDB, convertPreAddToDB, false);
                AppDatabase.getLocalDB().updateFile(R.raw.update_mssql, versionCodeDB, convertPreAddToDB, false);
            }
        } catch (Exception ex) {
            // The logging call is wrapped as well, so a failure inside it is recorded under a
            // second code instead of escaping the handler.
            try {
                ArbGlobal.addError("Acc663", ex);
            } catch (Exception ex2) {
                ArbGlobal.addError("Acc314", ex2);
            }
        }
    }

    @Override
    public final void onSettingsChanged(){
        try {
            // If a read throws partway through, the fields already assigned keep their new values
            // and the rest stay unchanged.
            maxActBalance = maxBalance.getDouble();
            maxActDay = maxDay.getInt();
            lastActDay = lastDay.getInt();
            isActHideTransfer = hideTransferCheck.isChecked();
        }catch (Exception ex){
            ArbGlobal.addError("Acc330", ex);
        }
    }

    /**
     * For each material, Offer becomes Consumer − Consumer × discount / 100; for example, Consumer
     * 250 with a discount of 10 gives 225. With isCorrect the value is truncated to int, so 99.9
     * is stored as 99; otherwise formatDecimal is used. A discount of zero or less returns before
     * any query runs.
     */
    public final void applyDiscount(boolean isCorrect) {
        try {
            double discount = ((ArbDBEditText) findViewById(R.id.editDiscountMaterials)).getDouble();
            if (discount <= 0)
                return;
            ArbDbCursor cur = AppDatabase.getMainDB().rawQuery("select GUID, Code, Name, Consumer from Materials ");
            try {
                cur.moveToFirst();
                double value;
                String GUID;
                while (!cur.isAfterLast()) {
                    GUID = cur.getGuid("GUID");
                    value = cur.getDouble("Consumer");
                    value = value - (value * discount) / (100);
                    // A zero result, from a Consumer of 0 or a discount of 100, shows the
                    // material's code and name, but the row is still updated.
                    if (value == 0) {
                        String code = cur.getStr("Code");
                        String name = cur.getStr("Name");
                        AppDatabase.showMessageText(code + "-" + name + ": 0");
                    }
                    if (isCorrect)
                        AppDatabase.getMainDB().execSQL("update Materials set Offer = " + Integer.toString((int) value) + " where GUID = '" + GUID + "'");
                    else
                        AppDatabase.getMainDB().execSQL("update Materials set Offer = " + AppSettings.formatDecimal(value, true) + " where GUID = '" + GUID + "'");
                    cur.moveToNext();
                }
            } finally {
                // The finally block closes the cursor whether the loop finishes or throws.
                cur.close();
            }
        }catch (Exception ex){
            ArbGlobal.addError("Acc661", ex);
        }
    }
}
