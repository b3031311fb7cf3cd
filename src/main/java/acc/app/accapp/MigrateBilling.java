/*
 * Runs the screen that merges closed, unexported point-of-sale bills and bonds into bills and
 * entry bonds, then queues print jobs for what was produced. A migrate button checks offline,
 * printer and assembly settings in startMigrate and hands off to a background thread. migrateBills
 * then groups the Pos rows, calls migrateBillDate for each group and date, adds bonds through
 * migrateBonds and exportBondsForDate, and can build assembly bills, all inside one database
 * transaction. Each produced bill GUID is appended to exportGuids or bondExportGuids, which later
 * steps read to stamp a shared TaxID and to find cancelled materials. Print jobs collect in the
 * fixed ExportTask queue through enqueue and are printed by runQueue after the commit, while
 * totals and the user list load on a TotalsLoader thread.
 */
package acc.app.accapp;

import app.main.AppContext;
import app.main.ArbMenu2;
import app.main.BillCheckUtil;
import app.main.BillHost;
import app.main.AppSettings;
import app.main.MigrateBillingRunnable;
import app.MigrateBillsThread;
import app.ReportThread;
import app.TaxReportThread;

import acc.app.acclib.PrintersEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CheckBoxList;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ItemData;
import account.db.arbdatabase.BondItem;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.PreviewLabels;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.BillEntryPoster;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class MigrateBilling extends CheckBoxList {
  /**
   * Used as the cancel button of the close-all-invoices prompt, so declining also finishes the
   * activity instead of only dismissing the dialog.
   */
  public final class CloseCancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface di, final int ii) {
      MigrateBilling.this.finish();
    }
  }

  /**
   * One print job slot: value1 is the code runQueue dispatches on, value2 its GUID, GUID list or
   * tax id as text, and flag1 the variant passed to the print call.
   */
  public final class ExportTask {
    public int value1;
    public String value2 = "00000000-0000-0000-0000-000000000000";
    public boolean flag1;

    /**
     * The default code 1 matches no branch in runQueue, so a slot left at its defaults prints
     * nothing.
     */
    public ExportTask() {
      value1 = 1;
      value2 = "00000000-0000-0000-0000-000000000000";
      flag1 = false;
    }
  }

  /**
   * Starts a migration of every matching bill regardless of date (amgto false), limited to the
   * GUIDs returned by getCheckedGuids.
   */
  public final class MigrateAllClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View view) {
      // The click is ignored while DbOptions.isBusy is set.
      if (DbOptions.isBusy) {
        return;
      }

      // Emptying the queue first keeps jobs from an earlier run from printing again, and it fills
      // every slot that enqueue later writes into.
      clearQueue();
      // The printer is copied here because startMigrate and runQueue read printerGuid, not the
      // editor.
      printerGuid = printerEdit.getGUID();
      startMigrate(MigrateBilling.this, view, false, getCheckedGuids());
    }
  }

  public final class MigrateAllLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(final View view) {
      final ArbMenu2 m = new ArbMenu2(0);
      m.runMenuAction(MigrateBilling.this, view);
      return true;
    }
  }

  /**
   * Same as migrate all, except amgto true adds a filter in migrateBills, migrateBillDate and
   * migrateBonds that keeps only rows dated before the current date.
   */
  public final class MigrateWithoutClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View view) {
      if (DbOptions.isBusy) {
        return;
      }

      clearQueue();
      printerGuid = printerEdit.getGUID();

      startMigrate(MigrateBilling.this, view, true, getCheckedGuids());
    }
  }

  /**
   * Asks for a tax id and prints the tax report of the bills already stamped with it, without
   * running a migration.
   */
  public final class PrintTaxClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View view2) {
      final AlertDialog.Builder alert = new AlertDialog.Builder(MigrateBilling.this);

      alert.setTitle(getLang(R.string.print_tax_report));
      alert.setMessage(getLang(R.string.tax_id));

      final EditText a = new EditText(MigrateBilling.this);

      alert.setView(a);

      alert.setPositiveButton(getLang(R.string.ok), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int whichButton) {
          try {
            // Whatever id StrToInt yields, queueTaxReport queues nothing when no Pos row carries
            // it, and runQueue then has nothing to print.
            final int taxID = ArbConvert.StrToInt(a.getText().toString());

            // Clearing first makes this report the only job and allocates every slot before
            // enqueue writes.
            clearQueue();
            queueTaxReport(taxID);
            runQueue();
          } catch (final Exception e) {
            ArbGlobal.addError("Acc606", e);
          }
        }
      });

      alert.setNegativeButton(getLang(R.string.cancel), new CancelClickListener());

      alert.show();
    }
  }

  public final class PrintTaxLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(final View view) {
      final ArbMenu2 m = new ArbMenu2(1);
      m.runMenuAction(MigrateBilling.this, view);
      return true;
    }
  }

  public static final int NONE = 0;

  /**
   * Returns false, after showing the failing numbers, when any closed unexported bill fails
   * BillCheckUtil.checkPos. A query error is logged and still returns true.
   */
  public static boolean CheckBeforeBill(final MigrateBilling owner) {
    boolean result = true;
    ArbDbCursor cur = null;

    try {
      try {
        // Only unexported StateBill 2 rows outside the recycle bin are checked, in number order,
        // which are the same rows migrateBills exports.
        String quary = " select Number, GUID from Pos "
            + " where (Pos.IsRecycleBin = 0) and IsExport = 0 "
            + " and StateBill = " + Integer.toString(2) + " ";

        quary += " order by Number";

        cur = AppDatabase.db().rawQuery(quary);

        cur.moveToFirst();

        // Numbers of failing bills are collected so they appear together in one dialog, one per
        // line.
        String failedNumbers = "";

        while (!cur.isAfterLast()) {
          final int number = cur.getInt("Number");
          final String parentGUID = cur.getGuid("GUID");
          ArbGlobal.addMes("***checkBeforeBill: " + number);
          if (!BillCheckUtil.checkPos(parentGUID)) {
            failedNumbers += "\n " + number;
          }
          cur.moveToNext();
        }

        if (!failedNumbers.equals("")) {
          owner.showMesDialog(owner.getLang(R.string.mes_there_error_bill) + ": " + failedNumbers);
          result = false;
        }
      } finally {
        if (cur != null) {
          cur.close();
        }
      }
    } catch (final Exception e) {
      ArbGlobal.addError("Acc621", e);
      result = true;
    }
    return result;
  }

  public static void migrateBills(final MigrateBilling owner, final boolean amgto,
      final String userGuid) {
    // Cleared first so the finally below syncs only when this run reached its commit.
    owner.finished = false;

    // userGuid is spliced into an in (...) clause below, so it must already be a valid SQL value
    // list; an empty value stops here with a not-found toast.
    if (userGuid.equals("")) {
      AppDatabase.showToast(R.string.meg_not_found_bills);
    } else if (!AppDatabase.checkConnection(owner)) {
      AppDatabase.showToast(R.string.meg_error_connecting_database);
    } else {
      ArbDbCursor c = null;

      // Everything up to transactionSuccess, including bills, bonds, assembly bills and TaxID
      // stamps, commits or rolls back together.
      AppDatabase.db().transactionBegin();

      try {
        try {
          String quary;

          AppContext.prepareMerge();

          int merger_pos = 0;

          // With users merged, the editor column is selected as the all-zero GUID and left out of
          // the group by, so bills of all editors fold into one group and the editor filter below
          // is skipped.
          final boolean mergeMaterialUsers = owner.mergeOneUsersCheck.isChecked();

          // Each result row is one merge group: bills pattern, store, default customer, the
          // customer expression from customerCaseSql and pay type, plus the editor unless users
          // are merged.
          quary = " select PosPatterns.TypeMerge, PosPatterns.BillsPatternsGUID, PosPatterns.StoreGUID, "
              + " PosPatterns.DefCustGUID, "
              + owner.customerCaseSql() + " as CustomerGUID, "
              + " Pos.PayType, "
              + (owner.mergeOneUsersCheck.isChecked() ? "'00000000-0000-0000-0000-000000000000'"
                  : "Pos.EditorGUID")
              + " as EditorGUID "
              + " from Pos "
              + " inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID "
              + " where (Pos.IsRecycleBin = 0) and (Pos.IsExport = 0) and (Pos.StateBill = "
              + Integer.toString(2) + ") ";
          if (!userGuid.equals("")) {
            quary += " and (Pos.EditorGUID in (" + userGuid + ") )";
          }
          if (amgto) {
            quary += " and (Pos.DateTime < '"
                + AppDatabase.toSqlDate(AppDatabase.getDateNow())
                + "') ";
          }

          // The group by repeats the same CASE expression as the select, so the folded customers
          // of cash or bank bills end up in one group.
          quary +=
              " group by PosPatterns.TypeMerge, PosPatterns.StoreGUID, PosPatterns.BillsPatternsGUID, PosPatterns.DefCustGUID, "
                  + owner.customerCaseSql()
                  + ", Pos.PayType ";

          if (!mergeMaterialUsers) {
            quary += " , Pos.EditorGUID ";
          }
          c =
              AppDatabase.db().rawQuery(quary);

          c.moveToFirst();

          // pattern defaults carry over to the next group when its pattern is not found
          String defCashAccGUID = "00000000-0000-0000-0000-000000000000";
          String defBankAccGUID = "00000000-0000-0000-0000-000000000000";
          String defCardAccGUID = "00000000-0000-0000-0000-000000000000";
          String defGiftAccGUID = "00000000-0000-0000-0000-000000000000";
          String defPaypalAccGUID = "00000000-0000-0000-0000-000000000000";
          boolean isAutoEntry = true;
          int defBonusPriceType = 0;
          boolean autoWarehouses = true;

          while (!c.isAfterLast()) {
            final String billsPatternsGUID = c.getGuid("BillsPatternsGUID");
            String storeGUID = c.getGuid("StoreGUID");
            String custGUID = c.getGuid("CustomerGUID");
            final String userGUID = c.getGuid("EditorGUID");
            final String defCustGUID = c.getGuid("DefCustGUID");
            final int payType = c.getInt("PayType");
            c.getInt("TypeMerge");

            // cond reselects this group's Pos rows; it matches the bills pattern through
            // PosPatterns, so rows of different Pos patterns sharing one bills pattern go into the
            // same bill.
            String cond = " where (Pos.IsRecycleBin = 0) and (Pos.IsExport = 0) and "
                + "(Pos.StateBill = " + Integer.toString(2) + ")  "
                + "and Pos.PosPatternsGUID in "
                + "(select GUID from PosPatterns where BillsPatternsGUID = "
                + "'" + billsPatternsGUID + "'" + ") ";

            // A customer or editor equal to the all-zero GUID adds no filter here, so a folded
            // customer or merged users cover every row of the group.
            if (!custGUID.equals("00000000-0000-0000-0000-000000000000")) {
              cond += " and (Pos.CustomerGUID = '" + custGUID + "') ";
            }

            if (!userGUID.equals("00000000-0000-0000-0000-000000000000")) {
              cond += " and (Pos.EditorGUID = '" + userGUID + "') ";
            }

            if (amgto) {
              cond += " and (DateTime < '" + AppDatabase.toSqlDate(AppDatabase.getDateNow()) + "') ";
            }

            cond += " and (Pos.PayType = " + Integer.toString(payType) + ") ";

            // Distinct dates of the group in ascending order; each date becomes one call to
            // migrateBillDate.
            String dates = " select Date from Pos " + cond;

            dates += " group by Date ";

            dates += " order by Date ";

            ArbDbCursor cur = null;

            ArbDbCursor cur2 = null;

            try {
              // Reads the pattern's default accounts and flags; the pattern's default store is
              // used only when the group's store is the all-zero GUID.
              quary =
                  " select DefStoreGUID, DefCashAccGUID, DefBankAccGUID, DefCardAccGUID, DefGiftAccGUID, "
                      + "DefPaypalAccGUID, IsAutoEntry, IsNotGenerateEntry, IsAutoWarehouses, "
                      + "IsNotPostWarehouses, DefBonusPrice from BillsPatterns "
                      + " where GUID = '" + billsPatternsGUID + "'";

              cur2 =
                  AppDatabase.db()
                      .rawQuery(quary);

              cur2.moveToFirst();
              if (!cur2.isAfterLast()) {
                if (storeGUID.equals("00000000-0000-0000-0000-000000000000")) {
                  storeGUID = cur2.getGuid("DefStoreGUID");
                }
                defCashAccGUID = cur2.getGuid("DefCashAccGUID");
                defBankAccGUID = cur2.getGuid("DefBankAccGUID");
                defCardAccGUID = cur2.getGuid("DefCardAccGUID");
                defGiftAccGUID = cur2.getGuid("DefGiftAccGUID");
                defPaypalAccGUID = cur2.getGuid("DefPaypalAccGUID");

                isAutoEntry = cur2.getBool("IsAutoEntry");

                final boolean isNotGenerateEntry = cur2.getBool("IsNotGenerateEntry");

                defBonusPriceType = cur2.getInt("DefBonusPrice");

                // Warehouses are posted only when the pattern sets IsAutoWarehouses and does not
                // also set IsNotPostWarehouses.
                autoWarehouses = cur2.getBool("IsAutoWarehouses")
                    && !cur2.getBool("IsNotPostWarehouses");

                // IsNotGenerateEntry overrides IsAutoEntry, so a pattern with both set gets no
                // automatic entry.
                if (isNotGenerateEntry) {
                  isAutoEntry = false;
                }
              }

            } finally {
              if (cur2 != null) {
                cur2.close();
              }
            }

            String editorStoreGUID;

            // The editor's own store from Users, when it is not all zeros, wins over both the
            // group store and the pattern default.
            editorStoreGUID =
                AppDatabase
                    .mainDb()
                    .getValueGuid(
                        "Users", "StoreGUID", "GUID = '" + userGUID + "'");
            if (!editorStoreGUID.equals("00000000-0000-0000-0000-000000000000")) {
              storeGUID = editorStoreGUID;
            }

            try {

              cur = AppDatabase.db().rawQuery(dates);

              cur.moveToFirst();

              boolean isFirstBill = true;

              while (!cur.isAfterLast()) {
                int typeSale;
                // Pay type -1 is passed on as 0, so migrateBillDate picks the cash account for it.
                if (payType != -1) {
                  typeSale = payType;
                } else {
                  typeSale = 0;
                }

                // The default customer replaces an all-zero customer before saving; custGUID keeps
                // the replacement for the later dates of this group, while cond still carries no
                // customer filter.
                if (custGUID.equals("00000000-0000-0000-0000-000000000000")) {
                  custGUID = defCustGUID;
                }

                final String date = cur.getDate("Date");

                // Before the group's first date D, the day D-1 is also passed to migrateBillDate
                // with the same cond, covering DateTime from the start of D-1 up to the start of
                // D.
                if (isFirstBill) {
                  final String prevDate = ArbDateTime.incDay(date, -1);
                  merger_pos =
                      owner.migrateBillDate(prevDate, cond, userGUID, typeSale, custGUID,
                          defCashAccGUID, defBankAccGUID, defCardAccGUID, defGiftAccGUID,
                          defPaypalAccGUID, storeGUID, isAutoEntry, defBonusPriceType, merger_pos,
                          billsPatternsGUID, autoWarehouses);
                  isFirstBill = false;
                }

                // merger_pos is threaded through every call and grows by one for each bill
                // actually saved.
                merger_pos =
                    owner.migrateBillDate(date, cond, userGUID, typeSale, custGUID, defCashAccGUID,
                        defBankAccGUID, defCardAccGUID, defGiftAccGUID, defPaypalAccGUID, storeGUID,
                        isAutoEntry, defBonusPriceType, merger_pos, billsPatternsGUID, autoWarehouses);

                cur.moveToNext();
              }
            } finally {
              if (cur != null) {
                cur.close();
              }
            }

            c.moveToNext();
          }

          // Bonds add the number of bond rows they exported, so the success toast appears when
          // either bills or bonds were produced.
          merger_pos += owner.migrateBonds(userGuid, amgto);
          if (merger_pos <= 0) {
            AppDatabase.showToast(R.string.meg_not_found_bills);
          } else {
            AppDatabase.showToast(R.string.meg_export_success);
          }

          // These steps read exportGuids, which now lists every bill saved by migrateBillDate in
          // this run.
          if (owner.cancellationMaterialsCheck.isChecked()) {
            owner.queueCancelledMaterials();
          }

          if (owner.assembleCheck.isChecked()) {
            // setAssemble type 1 handles exported bills whose pattern has IsInput false, using
            // assemblePosDef; type 2 handles IsInput true, using disassemblyPosDef.
            owner.setAssemble(1, SettingsActivity.assemblePosDef);
            owner.setAssemble(2, SettingsActivity.disassemblyPosDef);
          }

          if (!owner.exportGuids.equals("")) {
            // One new TaxID, the current maximum plus one, goes to every Pos and PosBonds row
            // exported in this run that still has TaxID 0; with a maximum of 41 they all get 42.
            final int taxID = AppDatabase.db().getValueMax("Pos", "TaxID", "") + 1;

            String sql =
                "update Pos set TaxID = " + Integer.toString(taxID)
                    + " where (TaxID = 0) and (Pos.ExportGUID in "
                    + "(" + owner.exportGuids + ")) ";
            AppDatabase.db().execSQL(sql);

            if (!owner.bondExportGuids.equals("")) {
              sql =
                  "update PosBonds set TaxID = " + Integer.toString(taxID)
                      + " where (TaxID = 0) and (PosBonds.ExportGUID in "
                      + "(" + owner.bondExportGuids + ")) ";
              AppDatabase.db().execSQL(sql);
            }

            // The tax report is queued only when this run saved at least one bill, because this
            // block is skipped while exportGuids is empty.
            if (owner.printTaxCheck.isChecked()) {
              owner.queueTaxReport(taxID);
            }
          }

          // The commit comes before runQueue, so every queued job refers to rows that are already
          // committed.
          AppDatabase.db().transactionSuccess();
          owner.runQueue();
          owner.finished = true;

        } finally {
          if (c != null) {
            c.close();
          }
        }
      } catch (final Exception e) {
        // A failure rolls back all bills, bonds, export flags and TaxIDs of this run, and no job
        // prints because runQueue is reached only after the commit.
        AppDatabase.db().transactionRollback();
        ArbGlobal.addError("Acc942", e);
        owner.finished = false;
      } finally {
        // Sync runs only after a commit; MigrateBillingRunnable is posted to the UI thread either
        // way, but only along this branch.
        if (owner.finished) {
          new BillHost().sync();
        }

        owner.runOnUiThread(new MigrateBillingRunnable(owner));
      }
    }
  }

  /**
   * Checks run in order: offline merging must be allowed, a printer must be chosen, and with
   * assembly checked assemblePosDef must not be all zeros; each failure shows a message and starts
   * nothing.
   */
  public static void startMigrate(final MigrateBilling owner, final View view,
      final boolean amgto, final String userGuid) {
    try {
      if (!AppDatabase.isOffline
          || AppSettings.canView("allow_offline_merge")) {
        if (owner.printerGuid.equals("00000000-0000-0000-0000-000000000000")) {
          owner.showMes(R.string.mes_please_select_printer);
        } else {
          if (!owner.assembleCheck.isChecked()
              || !SettingsActivity.assemblePosDef.equals("00000000-0000-0000-0000-000000000000")) {
            // exportGuids and bondExportGuids are reset here because migrateBillDate and
            // exportBondsForDate only append; without the reset, bills of an earlier run would be
            // listed again for assembly and cancelled materials.
            owner.saveChecks();
            owner.exportGuids = "";
            owner.bondExportGuids = "";
            SettingsActivity.loadLayoutSettingsAsync(owner, R.id.layout_setting, owner.prefix,
                true, false);

            // The button is disabled for the run and handed to MigrateBillsThread together with
            // the progress dialog.
            if (view != null) {
              view.setEnabled(false);
            }

            final ProgressDialog progress =
                ProgressDialog.show(owner, "", owner.getLang(R.string.loading_please_wait), true);

            new MigrateBillsThread(owner, amgto, userGuid, progress, view).start();
          } else {
            owner.showMes(R.string.mes_please_make_sure_settings_assembly_materials);
          }
        }
      } else {
        owner.showMes(R.string.mes_you_not_have_permission_offline_merge);
      }
    } catch (final Exception e) {
      ArbGlobal.addError("Acc346", e);
    }
  }

  public ArbDBEditText totalCloseEdit,
      totalOpenEdit;

  public CheckBox mergePriceCheck, mergeOneCashCheck, mergeOneBankCheck, mergeOneUsersCheck,
      migrateBillCheck, migrateBillLatinCheck,
      assembleCheck, cancellationMaterialsCheck, printTaxCheck;

  public ListView adminList;

  public CheckBox backupCheck;

  public PrintersEdit printerEdit;

  /**
   * Copied from printerEdit on each click; startMigrate refuses to run while it equals the
   * all-zero GUID.
   */
  public String printerGuid = "00000000-0000-0000-0000-000000000000";

  /**
   * True only after migrateBills committed; its finally reads this to decide whether to sync.
   */
  public boolean finished = false;

  /**
   * Comma-separated quoted GUIDs of the bills and bonds saved by the current run, ready for an in
   * (...) clause. They start null and startMigrate sets them to empty, which must happen before
   * anything reads them.
   */
  public String exportGuids,
      bondExportGuids;

  /**
   * Index of the last used queue slot; -1 means the queue is empty.
   */
  public int queueCount = -1;

  /**
   * Slots stay null until clearQueue fills them, so clearQueue must run before the first enqueue.
   */
  public final ExportTask[] queue = new ExportTask[1000];

  public boolean queueLocked = false;

  /**
   * Builds assembly bill pairs for the items of this run's exported bills whose material is a
   * parent in AssembleMaterial. typeBill 2 selects bills whose pattern has IsInput true and 1 the
   * others. Items are summed per store, date, material and unit, and each store-and-date block
   * becomes one in bill, one out bill and one AssembleOperation row.
   */
  public final void setAssemble(final int typeBill, final String assemblePatternsGUID)
      throws Exception {
    ArbGlobal.addMes("setAssemble: 00");

    if (exportGuids.equals("")) {
      return;
    }

    ArbGlobal.addMes("setAssemble: 01");

    final boolean isInput = typeBill == 2;

    // Quick exit when no exported item of the chosen direction is an assembly parent, before any
    // pattern lookups.
    final boolean exists =
        AppDatabase.db().getCount(
            "AssembleMaterial",
            "AssembleMaterial.ParentGUID in ("
                + " select BillItems.MaterialGUID from BillItems "
                + " inner join Bills on Bills.GUID = BillItems.ParentGUID "
                + " inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID "
                + " where BillsPatterns.IsInput = " + AppSettings.boolToFlag(isInput)
                + " and BillItems.ParentGUID in (" + exportGuids + ") "
                + " ) ") > 0;

    if (!exists) {
      return;
    }

    ArbGlobal.addMes("setAssemble: 02");

    // The out side gives the out bills pattern, its cash account as out account, the cost price
    // type and the entry and warehouse flags; both bills of a pair use these flags and that cost
    // price type.
    String quary =
        " select BillsPatterns.* "
            + " from AssemblePatterns "
            + " inner join BillsPatterns on BillsPatterns.GUID = AssemblePatterns.PatternsOutGUID "
            + " where AssemblePatterns.GUID = "
            + "'"
            + assemblePatternsGUID
            + "' ";

    ArbDbCursor cursor = AppDatabase.mainDb().rawQuery(quary);

    String outBillsPatternsGUID, outAccount;
    int outDefCostPrice;
    boolean autoEntry, autoWarehouses;

    try {
      cursor.moveToFirst();
      // Without an out pattern, or later an in pattern, nothing is saved; the return still closes
      // the cursor through finally.
      if (cursor.isAfterLast()) {
        return;
      }

      outBillsPatternsGUID = cursor.getGuid("GUID");
      cursor.getGuid("DefBillAccGUID");
      cursor.getGuid("DefDiscAccGUID");
      outAccount = cursor.getGuid("DefCashAccGUID");
      cursor.getGuid("DefBankAccGUID");
      cursor.getGuid("DefStoreGUID");
      cursor.getGuid("DefExtraAccGUID");
      cursor.getGuid("DefTaxAccGUID");
      cursor.getGuid("CostGUID");

      outDefCostPrice = cursor.getInt("DefCostPrice");
      autoEntry = cursor.getBool("IsAutoEntry");
      final boolean isAutoWarehouses = cursor.getBool("IsAutoWarehouses");
      // IsNotPostWarehouses forces warehouses off whatever IsAutoWarehouses holds.
      autoWarehouses = cursor.getBool("IsNotPostWarehouses") ? false : isAutoWarehouses;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    ArbGlobal.addMes("setAssemble: 03");

    quary =
        " select BillsPatterns.* "
            + " from AssemblePatterns "
            + " inner join BillsPatterns on BillsPatterns.GUID = AssemblePatterns.PatternsInGUID "
            + " where AssemblePatterns.GUID = "
            + "'"
            + assemblePatternsGUID
            + "' ";

    cursor = AppDatabase.mainDb().rawQuery(quary);

    String inBillsPatternsGUID, inAccount;

    try {
      cursor.moveToFirst();
      if (cursor.isAfterLast()) {
        return;
      }

      inBillsPatternsGUID = cursor.getGuid("GUID");
      cursor.getGuid("DefBillAccGUID");
      cursor.getGuid("DefDiscAccGUID");
      inAccount = cursor.getGuid("DefCashAccGUID");
      cursor.getGuid("DefBankAccGUID");
      cursor.getGuid("DefStoreGUID");
      cursor.getGuid("DefExtraAccGUID");
      cursor.getGuid("DefTaxAccGUID");
      cursor.getGuid("CostGUID");

    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    ArbGlobal.addMes("setAssemble: 04");

    // Rows are ordered by store, date, material and unit, and the loop below relies on that order
    // to see where each store-and-date block ends.
    quary =
        " select Bills.StoreGUID, Bills.Date, it.MaterialGUID as MatGuid, sum(it.Price*it.Qty) as Total, "
            + " sum(it.Qty) as Qty, sum(it.BonusQty) as BonusQty "
            + " ,it.Unity as Unity "
            + " ,case it.Unity "
            + "   When 1 then Materials.Unit2Fact "
            + "   When 2 then Materials.Unit3Fact "
            + "   When 3 then Materials.Unit4Fact "
            + "   When 4 then Materials.Unit5Fact "
            + "   else 1 "
            + " end as Fact "
            + " from BillItems as it "
            + " inner join Bills on Bills.GUID = it.ParentGUID "
            + " inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID "
            + " inner join Materials on Materials.GUID = MaterialGUID " + " where it.ParentGUID in ("
            + exportGuids + ") "
            + " and MaterialGUID in (select ParentGUID from AssembleMaterial) "
            + " and BillsPatterns.IsInput = " + AppSettings.boolToFlag(isInput) + " "
            + " group by Bills.StoreGUID, Bills.Date, it.MaterialGUID, it.Unity, Materials.Unit2Fact, Materials.Unit3Fact, "
            + " Materials.Unit4Fact, Materials.Unit5Fact " + " order by Bills.StoreGUID, Bills.Date, it.MaterialGUID, it.Unity ";

    cursor = AppDatabase.db().rawQuery(quary);

    try {
      ArbGlobal.addMes("setAssemble: 05");
      // Sized to the total row count, the most any one block can need.
      final ItemData[] items = new ItemData[cursor.getCountRow()];

      cursor.moveToFirst();
      String oldStoreGUID;
      String moveDate;
      boolean modeMove;

      int itemIdx = -1;
      while (!cursor.isAfterLast()) {
        oldStoreGUID = cursor.getGuid("StoreGUID");
        moveDate = cursor.getDate("Date", false);

        final double qty2 = cursor.getDouble("Qty");

        // Rows with zero quantity are skipped even when they carry bonus quantity.
        if (qty2 != 0) {
          double fact;

          fact = cursor.getDouble("Fact");

          // A unit factor read as 0 is replaced by 1.
          if (fact == 0) {
            fact = 1;
          }

          itemIdx++;
          items[itemIdx] = new ItemData();
          items[itemIdx].materialGUID = cursor.getGuid("MatGuid");

          // Assembly items carry no price.
          items[itemIdx].price = 0;
          items[itemIdx].qty = cursor.getDouble("Qty");
          items[itemIdx].bonusQty = cursor.getDouble("BonusQty");
          items[itemIdx].unity = cursor.getInt("Unity");
          items[itemIdx].fact = fact;

        }

        cursor.moveToNext();

        // After advancing, the next row is compared with the one just read: a new date, a new
        // store (compared case-insensitively) or the end of the cursor closes the block, so rows
        // for stores A, A, B close a block after the second row.
        modeMove = cursor.isAfterLast() || !moveDate.equals(cursor.getDate("Date", false))
            || !oldStoreGUID.toUpperCase().equals(cursor.getGuid("StoreGUID").toUpperCase());

        // A block whose rows all had zero quantity saves nothing.
        if (modeMove && itemIdx != -1) {

          // clear the unused tail of the item array
          for (int i = itemIdx + 1; i < items.length; i++) {
            items[i] = null;
          }

          final String currGUID = AppDatabase.defaultCurrency.guid;
          // Numbered per assemble pattern as the current maximum plus one, recomputed per block
          // because each insert below raises the maximum.
          final int opNumber = AppDatabase.getMaxNumber("AssembleOperation", "AssemblePatternsGUID = " + AppSettings.quoteGuid(assemblePatternsGUID)) + 1;
          final String operationGUID = ArbSQLGlobal.newGuid();
          final String billInGUID = ArbSQLGlobal.newGuid();
          final String billOutGUID = ArbSQLGlobal.newGuid();
          // The block's date, not the current time, sets the bills' date and time.
          final String dateTimeNow = AppDatabase.toDateTime(moveDate);

          ArbGlobal.addMes("setAssemble: 07");

          // Both bills share the same items, store and cost price type; typeBill only decides
          // which bill is saved first and which gets true in the third and fifth arguments.
          if (typeBill == 1) {
            AppSettings
                .saveBill(billInGUID, autoEntry, false, outDefCostPrice, true,
                    inBillsPatternsGUID, moveDate, dateTimeNow, "", 0,
                    "00000000-0000-0000-0000-000000000000", inAccount, oldStoreGUID,
                    0, 0, 0,
                    0, 0, 0,
                    0, false, AppDatabase.userGuid,
                    currGUID, items,
                    autoWarehouses);

            AppSettings
                .saveBill(billOutGUID, autoEntry, true, outDefCostPrice, false,
                    outBillsPatternsGUID, moveDate, dateTimeNow, "", 0,
                    "00000000-0000-0000-0000-000000000000", outAccount, oldStoreGUID,
                    0, 0, 0,
                    0, 0, 0,
                    0, false, AppDatabase.userGuid,
                    currGUID, items,
                    autoWarehouses);
          } else {
            AppSettings
                .saveBill(billOutGUID, autoEntry, false, outDefCostPrice, true,
                    outBillsPatternsGUID, moveDate, dateTimeNow, "", 0,
                    "00000000-0000-0000-0000-000000000000", outAccount, oldStoreGUID,
                    0, 0, 0,
                    0, 0, 0,
                    0, false, AppDatabase.userGuid,
                    currGUID, items,
                    autoWarehouses);

            AppSettings
                .saveBill(billInGUID, autoEntry, true, outDefCostPrice, false,
                    inBillsPatternsGUID, moveDate, dateTimeNow, "", 0,
                    "00000000-0000-0000-0000-000000000000", inAccount, oldStoreGUID,
                    0, 0, 0,
                    0, 0, 0,
                    0, false, AppDatabase.userGuid,
                    currGUID, items,
                    autoWarehouses);
          }

          quary =
              " insert into AssembleOperation "
                  + " (Number, GUID, Date, DateTime, Notes, BillInGUID, BillOutGUID, AssemblePatternsGUID, "
                  + " ModifiedDate, UserGUID) ";

          quary += " values ";

          quary += "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

          // The operation row links this block's in and out bills; Date comes from the block while
          // ModifiedDate is the current time.
          ArbDbStatement st =
              AppDatabase.db().compileStatement(quary);

          int i = 0;
          st.bindInt(++i, opNumber);
          st.bindGuid(++i, operationGUID);
          st.bindDate(++i, moveDate);
          st.bindDateTime(++i, dateTimeNow);
          st.bindStr(++i, "");
          st.bindGuid(++i, billInGUID);
          st.bindGuid(++i, billOutGUID);
          st.bindGuid(++i, assemblePatternsGUID);
          st.bindDateTime(++i, AppDatabase.getDateTimeNow());
          st.bindGuid(++i, AppDatabase.userGuid);

          st.executeInsert();

          // Reset so the next block refills the array from index 0.
          itemIdx = -1;
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Request 15 saves a migration report and 17 a tax report under a name built from
   * DbOptions.getIndexValue(queueLocked), the type and the language; other results only reach the
   * superclass.
   */
  @Override
  public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    try {
      if ((requestCode == 15) && (resultCode == RESULT_OK)) {
        final String reportName =
            ReportHelper.buildReportName(DbOptions.getIndexValue(queueLocked), "Migrate", AppDatabase.getLanguage());

        ReportHelper.saveReport(this, data, reportName,
            AppDatabase.getLanguage());
      }

      else if ((requestCode == 17) && (resultCode == RESULT_OK)) {
        addMes(ReportHelper.buildReportName(
            DbOptions.getIndexValue(queueLocked), "MigrateTax", AppDatabase.getLanguage()));

        final String reportName2 =
            ReportHelper.buildReportName(DbOptions.getIndexValue(queueLocked), "MigrateTax",
                AppDatabase.getLanguage());

        ReportHelper.saveReport(this, data, reportName2,
            AppDatabase.getLanguage());
      }

    } catch (final Exception e) {
      ArbGlobal.addError("Acc347", e);
    }
  }

  /**
   * Saves one bill for the rows in cond whose DateTime falls on date, tags those rows exported
   * with the new bill's GUID and queues its printing. Returns currNumber plus one when a bill was
   * saved, otherwise unchanged.
   */
  public final int migrateBillDate(final String date, final String cond, final String userGUID,
      final int payType, final String customerGUID, final String defCashAccGUID,
      final String defBankAccGUID, final String defCardAccGUID, final String defGiftAccGUID,
      final String defPaypalAccGUID, final String defStoreGUID, final boolean isAutoEntry,
      final int defBonusPriceType, int currNumber, final String billsPatternsGUID,
      final boolean autoWarehouses)
      throws Exception {
    // Without a connection nothing is touched and the count is returned as given.
    if (!AppDatabase.checkConnection(this)) {
      AppDatabase.showToast(R.string.meg_error_connecting_database);
      return currNumber;
    }

    final String currGUID = AppDatabase.defaultCurrency.guid;

    final String dateStart = AppDatabase.toSqlDate(date);

    // The day runs from dateStart up to, but not including, the next day's start, compared against
    // Pos.DateTime.
    final String dateEnd = ArbDateTime.incDay(dateStart, 1);

    ArbGlobal.addMes("-------------migrateBillDate: " + date);
    ArbGlobal.addMes("dateStart: " + dateStart);
    ArbGlobal.addMes("dateEnd: " + dateEnd);

    // Before totals are read, PayCash of every unexported StateBill 2 row with PayType 0 is added
    // into TotalNet and zeroed, and PayBank likewise for PayType 2, not limited to cond; TotalNet
    // 80 with PayCash 20 becomes 100 and 0.
    AppDatabase.db().execSQL(
        " update Pos set  TotalNet = TotalNet + PayCash , PayCash = 0  where (Pos.IsRecycleBin = 0) and IsExport = 0 and Pos.StateBill = 2  and PayCash <> 0 and PayType = 0 ");
    AppDatabase.db().execSQL(
        " update Pos set  TotalNet = TotalNet + PayBank , PayBank = 0   where (Pos.IsRecycleBin = 0) and IsExport = 0 and Pos.StateBill = 2  and PayBank <> 0 and PayType = 2 ");

    // ==========
    // totals
    // ==========

    double total = 0;
    double totalNet = 0;
    double totalDisc = 0;
    double totalExtra = 0;
    double totalTax = 0;
    double totalPayCash = 0;
    double totalPayBank = 0;

    ArbDbCursor cursorPos = null;

    String quary;

    try {
      // Header totals are sums over the same rows that the item query and the export update below
      // select.
      quary = " select "
          + " sum(Pos.Total) as Total, "
          + " sum(Pos.Disc) as Disc, "
          + " sum(Pos.Extra) as Extra, "
          + " sum(Pos.Tax) as Tax, "
          + " sum(Pos.PayCash) as PayCash, "
          + " sum(Pos.PayBank) as PayBank, "
          + " sum(Pos.TotalNet) as TotalNet "
          + " from Pos as Pos ";

      quary += cond + " and (Pos.DateTime >= " + "'" + dateStart + "') " + " and (Pos.DateTime < "
          + "'" + dateEnd + "') ";

      cursorPos = AppDatabase.db().rawQuery(quary);

      cursorPos.moveToFirst();
      if (!cursorPos.isAfterLast()) {
        total = cursorPos.getDouble("Total");
        totalDisc = cursorPos.getDouble("Disc");
        totalExtra = cursorPos.getDouble("Extra");
        totalTax = cursorPos.getDouble("Tax");
        totalPayCash = cursorPos.getDouble("PayCash");
        totalPayBank = cursorPos.getDouble("PayBank");
        totalNet = cursorPos.getDouble("TotalNet");
      }
    } finally {
      if (cursorPos != null) {
        cursorPos.close();
      }
    }

    // ==========
    // items
    // ==========

    quary =
        " select Materials." + AppDatabase.getNameField() + " as Name, " +
            " MaterialGUID as MatGuid, " + " sum(PosItems.Qty) as Qty, " + " sum(PosItems.BonusQty) as BonusQty , "
            + " sum(PosItems.Qty * PosItems.Price) as Total, " + " sum(PosItems.VAT) as VAT, "
            + " PosItems.VatGUID, " + " PosItems.Unity as Unity , " + " sum(PosItems.Disc) as Disc, "
            + " sum(PosItems.Extra) as Extra " + " ," + " Case PosItems.Unity " + "   When 4 then Materials.Unit5Fact "
            + "   When 3 then Materials.Unit4Fact " + "   When 2 then Materials.Unit3Fact "
            + "   When 1 then Materials.Unit2Fact " + " else 1 " + " end as Fact "
            + " from Pos as Pos " + " inner join PosItems on PosItems.ParentGUID = Pos.GUID "
            + " inner join Materials on MaterialGUID = Materials.GUID ";

    quary += cond + " and (Pos.DateTime >= " + "'" + dateStart + "') " + " and (Pos.DateTime < "
        + "'" + dateEnd + "') ";

    quary +=
        " group by MaterialGUID, PosItems.VatGUID, PosItems.Unity, Materials.Unit2Fact, "
            + "Materials.Unit3Fact, Materials.Unit4Fact, Materials.Unit5Fact, Materials."
            + AppDatabase.getNameField();

    if (!mergePriceCheck.isChecked()) {
      quary += " , PosItems.Price ";
    }

    quary += " order by " + "Materials." + AppDatabase.getNameField();

    // The description names the editor when the group belongs to one user.
    String description = getLang(R.string.integrate_user_bills);
    if (!userGUID.equals("00000000-0000-0000-0000-000000000000")) {
      description +=
          ": "
              + AppDatabase.db().getValueStr("Users", AppDatabase.getNameField(), " GUID = '" + userGUID + "' ",
                  "");
    }

    final String billGUID = ArbSQLGlobal.newGuid();

    ArbDbCursor curItems = null;

    int idxOfStore = -1;

    ItemData[] items;

    try {
      curItems =
          AppDatabase.db().rawQuery(quary);

      curItems.moveToFirst();

      // Sized to the row count; skipped rows leave null entries at the end.
      items =
          new ItemData[curItems.getCountRow()];

      while (!curItems.isAfterLast()) {
        // Lines whose quantity and bonus quantity both sum to 0 are dropped.
        if ((curItems.getDouble("Qty") != 0)
            || (curItems.getDouble("BonusQty") != 0)) {
          double fact;

          fact = curItems.getDouble("Fact");

          if (fact == 0) {
            fact = 1;
          }

          idxOfStore++;
          items[idxOfStore] = new ItemData();
          items[idxOfStore].materialGUID = curItems.getGuid("MatGuid");
          // Price is the average over the summed line totals: Total 30 over Qty 4 gives 7.5, and a
          // zero quantity gives 0.
          items[idxOfStore].price = curItems.getDouble("Qty") != 0
              ? curItems.getDouble("Total") / curItems.getDouble("Qty") : 0;
          items[idxOfStore].qty = curItems.getDouble("Qty");
          items[idxOfStore].bonusQty = curItems.getDouble("BonusQty");
          items[idxOfStore].unity = curItems.getInt("Unity");
          items[idxOfStore].fact = fact;
          items[idxOfStore].vat = curItems.getDouble("VAT");
          items[idxOfStore].vatGUID = curItems.getGuid("VatGUID");
          items[idxOfStore].extra = curItems.getDouble("Extra");
          items[idxOfStore].disc = curItems.getDouble("Disc");
          // free items are moved to the bonus quantity
          if (defBonusPriceType != 0
              && items[idxOfStore].qty > 0
              && items[idxOfStore].price == 0
              && items[idxOfStore].bonusQty == 0) {
            // With a nonzero bonus price type, a line of Qty 3 at price 0 and no bonus becomes Qty
            // 0 and BonusQty 3.
            items[idxOfStore].bonusQty = items[idxOfStore].qty;
            items[idxOfStore].qty = 0;
          }
        }

        curItems.moveToNext();
      }
    } finally {
      if (curItems != null) {
        curItems.close();
      }
    }

    String accountGuid;

    // The counter account follows the pay type: 0 cash, 2 bank, 3 card, 4 gift, 5
    // defPaypalAccGUID; any other type, such as 1, uses the customer's own AccountGUID.
    if (payType == 0) {
      accountGuid = defCashAccGUID;
    } else if (payType == 2) {
      accountGuid = defBankAccGUID;
    } else if (payType == 3) {
      accountGuid = defCardAccGUID;
    } else if (payType == 4) {
      accountGuid = defGiftAccGUID;
    } else if (payType == 5) {
      accountGuid = defPaypalAccGUID;
    } else {
      final String tbl = "Customers";
      accountGuid =
          AppDatabase
              .db()
              .getValueGuid(
                  tbl, "AccountGUID", "GUID = '" + customerGUID + "'");
    }

    // A bill is saved only when at least one item line remained, and only then does the counter
    // grow.
    if (idxOfStore != -1) {
      currNumber++;
      AppSettings
          .saveBill(billGUID, isAutoEntry, false, -1, false,
              billsPatternsGUID, date,
              AppDatabase.toDateTime(date), description, payType, customerGUID,
              accountGuid, defStoreGUID, total, totalNet,
              totalDisc, totalExtra, totalTax,
              totalPayCash, totalPayBank, true,
              userGUID, currGUID, items, autoWarehouses);

      // exportGuids grows as a quoted list, 'g1' then 'g1', 'g2', ready for an in (...) clause.
      if (exportGuids.equals("")) {
        exportGuids += "'" + billGUID;
      } else {
        exportGuids += ", '" + billGUID;
      }

      exportGuids += "'";
    }

    // The same rows of the day get IsExport 1 and billGUID, which removes them from every later
    // query of this run.
    String sql =
        " update Pos set " +
            "   IsExport = 1 " + "  ,ExportGUID = '" + billGUID
            + "' ";

    sql += cond + " and (Pos.DateTime >= " + "'" + dateStart + "') " + " and (Pos.DateTime < "
        + "'" + dateEnd + "') ";

    AppDatabase.db().execSQL(sql);

    // Printing is queued only when rows were tagged and migrateBillCheck is on; the Latin checkbox
    // adds a second job with flag1 true.
    final int cntMove =
        AppDatabase.db().getCount("Pos", " ExportGUID = '" + billGUID + "'");

    if (migrateBillCheck.isChecked() && cntMove > 0) {
      enqueue(2, billGUID, false);

      if (migrateBillLatinCheck.isChecked()) {
        enqueue(2, billGUID, true);
      }
    }

    return currNumber;
  }

  /**
   * Exports unexported PosBonds grouped by date, editor, merge pattern and its IsView flag, one
   * exportBondsForDate call per group, and returns the total count of rows with a nonzero amount.
   */
  public final int migrateBonds(final String userGuid, final boolean amgto) throws Exception {
    int res = 0;

    final boolean allUsers = userGuid.equals("");
    String sql =
        " select PosBonds.Date, PosBonds.EditorGUID, MergePatternsGUID, BondsPatterns.IsView from PosBonds "
            + " inner join PosBondsPatterns on PosBondsPatterns.GUID = PosBonds.BondsPatternsGUID "
            + "  inner join BondsPatterns on BondsPatterns.GUID = MergePatternsGUID  where (PosBonds.IsExport = 0) and (PosBonds.IsRecycleBin = 0) ";

    // An empty userGuid adds no editor filter; otherwise it is spliced into an in (...) clause as
    // in migrateBills.
    if (!allUsers) {
      sql += " and (PosBonds.EditorGUID in (" + userGuid + ") )";
    }
    if (amgto) {
      sql += " and (PosBonds.Date < '" + AppDatabase.getDateNow() + "') ";
    }

    sql += " group by PosBonds.Date, PosBonds.EditorGUID, MergePatternsGUID, BondsPatterns.IsView ";

    ArbDbCursor cur = null;

    try {
      cur =
          AppDatabase.db().rawQuery(sql);

      cur.moveToFirst();

      while (!cur.isAfterLast()) {
        final String patternsGUID =
            cur.getGuid("MergePatternsGUID");
        final String editorGuid = cur.getGuid("EditorGUID");
        final String date = cur.getDate("Date");
        // cond keeps unexported rows outside the recycle bin for this date, and for this editor
        // when its GUID is not all zeros; exportBondsForDate uses it for both its select and its
        // export update.
        String cond =
            " where (IsExport = 0) and (PosBonds.IsRecycleBin = 0) ";

        if (!editorGuid.equals("00000000-0000-0000-0000-000000000000")) {
          cond =
              " where (IsExport = 0) and (PosBonds.IsRecycleBin = 0)  and (EditorGUID = '"
                  + editorGuid + "') ";
        }

        cond += " and (Date = '" + date + "') ";

        res += exportBondsForDate(date, cond, editorGuid, patternsGUID);

        // After exporting, a merge pattern with IsView 0 gets IsView 1 and a new ModifiedDate.
        if (!cur.getBool("IsView")) {
          AppDatabase
              .db()
              .execSQL(
                  "update BondsPatterns set IsView = 1, ModifiedDate = '"
                      + AppDatabase.getDateTimeNow() + "'"
                      + " where IsView = 0 and GUID = '" + patternsGUID + "'");
        }

        cur.moveToNext();
      }
    } finally {
      if (cur != null) {
        cur.close();
      }
    }

    return res;
  }

  /**
   * Turns the PosBonds rows in cond for one merge pattern into one entry bond plus a Bonds record,
   * tags the rows exported and queues printing. Returns the number of rows with a nonzero total.
   */
  public final int exportBondsForDate(final String date, final String cond,
      final String userGuid, final String patternsGUID) throws Exception {
    String sql;
    ArbDbCursor cur = null;

    final String defCurrencyGUID = AppDatabase.defaultCurrency.guid;
    double totalDebit, totalCredit;

    double total;
    int idx = -1;

    // sized from the row count; each bond row takes up to three entries
    BondItem[] bonds;

    int res = 0;

    // Total is Debit minus Credit per row; the row's ContraAccGUID joins Accounts for the name
    // shown on the first line.
    sql =
        " select Accounts.Name, "
            + " PosBonds.Debit - PosBonds.Credit as Total, "
            + " PosBonds.VAT, "
            + " PosBonds.AccountGUID, "
            + " PosBonds.ContraAccGUID, "
            + " PosBonds.Notes, "
            + " DefVatAccGUID, "
            + " MergePatternsGUID "
            + " from PosBonds "
            + " inner join PosBondsPatterns on PosBondsPatterns.GUID = PosBonds.BondsPatternsGUID "
            + "  inner join Accounts on Accounts.GUID = PosBonds.ContraAccGUID "
            + " ";

    sql += cond;

    sql += " and (MergePatternsGUID = '" + patternsGUID + "') ";

    try {
      cur =
          AppDatabase.db().rawQuery(sql);

      bonds = new BondItem[cur.getCountRow() * 3];

      cur.moveToFirst();

      while (!cur.isAfterLast()) {
        final String accountGUID = cur.getGuid("AccountGUID");
        final String contraGUID = cur.getGuid("ContraAccGUID");

        total = cur.getDouble("Total");
        // A negative total becomes a debit and a positive one a credit on the first line: Debit 0
        // and Credit 100 give Total -100, so debit 100.
        if (total < 0) {
          totalDebit = total * -1;
          totalCredit = 0;
        } else {
          totalCredit = total;
          totalDebit = 0;
        }

        double vat = cur.getDouble("VAT");

        if (total != 0) {
          // positive VAT is added to the contra entry, negative VAT to the account entry
          double contraDebit = totalCredit;
          double contraCredit = totalDebit;
          // With totalDebit 100 and VAT 15, the last line's credit becomes 115 and a VAT debit of
          // 15 balances it; with VAT -15 the debit drops to 85 and the VAT debit of 15 again
          // balances the credit of 100.
          if (vat > 0) {
            if (contraDebit != 0) {
              contraDebit += vat;
            }
            if (contraCredit != 0) {
              contraCredit += vat;
            }
          } else if (vat < 0) {
            if (totalDebit != 0) {
              totalDebit += vat;
            }
            if (totalCredit != 0) {
              totalCredit += vat;
            }
          }

          // First line: the contra account with totalDebit or totalCredit and the account as its
          // contra; its new GUID is what a following VAT line points back to.
          idx++;
          bonds[idx] = new BondItem();
          bonds[idx].guid = ArbSQLGlobal.newGuid();
          bonds[idx].accountGuid = contraGUID;
          bonds[idx].accountName = cur.getStr("Name");
          bonds[idx].contraAccGuid = accountGUID;
          bonds[idx].notes = cur.getStr("Notes");
          cur.getDouble("VAT");
          bonds[idx].credit = totalCredit;
          bonds[idx].debit = totalDebit;

          if (vat != 0) {
            // The VAT line uses the pattern's VAT account and the VAT's absolute value, on the
            // debit side when the first line is a debit and otherwise on the credit side.
            final String vatAccGuid = cur.getGuid("DefVatAccGUID");
            if (vat < 0) {
              vat *= -1;
            }

            double vatDebit;
            double vatCredit;
            if (totalDebit != 0) {
              vatCredit = 0;
              vatDebit = vat;
            } else {
              vatDebit = 0;
              vatCredit = totalCredit != 0 ? vat : 0;
            }

            idx++;
            bonds[idx] = new BondItem();
            bonds[idx].accountGuid = vatAccGuid;
            bonds[idx].contraAccGuid = accountGUID;
            bonds[idx].debit = vatDebit;
            bonds[idx].credit = vatCredit;
            bonds[idx].parentVatGuid = bonds[idx - 1].guid;
            bonds[idx].notes = getLang("VAT account") + ": " + bonds[idx - 1].accountName;
          }

          // Last line: the account itself with the swapped, VAT-adjusted amounts, so each row
          // yields two or three balanced lines.
          idx++;
          bonds[idx] = new BondItem();
          bonds[idx].accountGuid = accountGUID;
          bonds[idx].contraAccGuid = contraGUID;
          bonds[idx].notes = cur.getStr("Notes");
          cur.getDouble("VAT");
          bonds[idx].debit = contraDebit;
          bonds[idx].credit = contraCredit;

          res++;
        }
        cur.moveToNext();
      }
    } finally {
      if (cur != null) {
        cur.close();
      }
    }

    String general = getLang(R.string.integrate_user_bonds);
    String billsGUID = "00000000-0000-0000-0000-000000000000";
    if (!userGuid.equals("00000000-0000-0000-0000-000000000000")) {
      general +=
          ": "
              + AppDatabase
                  .mainDb()
                  .getValueStr("Users", AppDatabase.getNameField(), " GUID = '" + userGuid + "' ", "");
    }

    ArbDbStatement st;

    String bondGUID;

    // The entry bond and the Bonds record are written only when at least one row had a nonzero
    // total.
    if (res > 0) {
      final String dateTimeNow = AppDatabase.toDateTime(date);
      final String currUserGUID = AppDatabase.userGuid;
      final int itemsCount = idx + 1;

      // insertEntryBond returns the header GUID that every line below is attached to.
      bondGUID =
          AppSettings
              .insertEntryBond("00000000-0000-0000-0000-000000000000", date, dateTimeNow, general,
                  currUserGUID, defCurrencyGUID, 1.0, 0);

      new BillEntryPoster(AppDatabase.db());

      String tempGUID;
      int i;

      // Every line takes the bond date and its time stamp; the insert loops throw on a line whose
      // date fields are empty.
      for (i = 0; i < itemsCount; i++) {
        if (bonds[i] != null) {
          bonds[i].date = date;
          bonds[i].dateTime = dateTimeNow;
        }
      }

      // Existing lines under this header are deleted first, so it holds only the lines written
      // below.
      BillEntryPoster.db.execSQL("delete from EntryBondsItems where ParentGUID = '" + bondGUID + "'");

      int count = 0;

      // Two passes write all debit lines first and then all credit lines under one running number;
      // a line with debit 0 is skipped in the first pass and one with credit 0 in the second.
      for (i = 0; i < itemsCount; i++) {
        if (bonds[i].debit == 0) {
          continue;
        }
        if (bonds[i].date.equals("") || bonds[i].dateTime.equals("")) {
          throw new Exception("Error Date Items");
        }

        count++;

        st =
            BillEntryPoster.db
                .compileStatement(
                    " insert into EntryBondsItems  (Number, GUID, AccountGUID, ContraAccGUID, Debit, Credit, CurrencyGUID, CurrencyVal, ParentVatGUID, Date, DateTime, Notes, ParentGUID, CostGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

        // A line whose guid equals the all-zero value gets a fresh GUID here.
        tempGUID = bonds[i].guid;
        if (tempGUID.equals("00000000-0000-0000-0000-000000000000")) {
          tempGUID = ArbSQLGlobal.newGuid();
        }

        st.bindInt(1, count);
        st.bindGuid(2, tempGUID);
        st.bindGuid(3, bonds[i].accountGuid);
        st.bindGuid(4, bonds[i].contraAccGuid);
        st.bindDouble(5, bonds[i].debit);
        st.bindDouble(6, bonds[i].credit);
        st.bindGuid(7, defCurrencyGUID);
        st.bindDouble(8, 1.0);
        st.bindGuid(9, bonds[i].parentVatGuid);
        st.bindDate(10, bonds[i].date);
        st.bindDateTime(11, bonds[i].dateTime);
        st.bindStr(12, bonds[i].notes);
        st.bindGuid(13, bondGUID);
        // Each line's cost center comes from its own account.
        st.bindGuid(14, AppSettings.getCostCenterForAccount(bonds[i].accountGuid));

        st.executeInsert();
      }

      for (i = 0; i < itemsCount; i++) {
        if (bonds[i].credit == 0) {
          continue;
        }

        if (bonds[i].date.equals("") || bonds[i].dateTime.equals("")) {
          throw new Exception("Error Date Items");
        }

        count++;

        st =
            BillEntryPoster.db
                .compileStatement(
                    " insert into EntryBondsItems  (Number, GUID, AccountGUID, ContraAccGUID, Debit, Credit, CurrencyGUID, CurrencyVal, ParentVatGUID, Date, DateTime, Notes, ParentGUID, CostGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

        tempGUID = bonds[i].guid;
        if (tempGUID.equals("00000000-0000-0000-0000-000000000000")) {
          tempGUID = ArbSQLGlobal.newGuid();
        }

        st.bindInt(1, count);
        st.bindGuid(2, tempGUID);
        st.bindGuid(3, bonds[i].accountGuid);
        st.bindGuid(4, bonds[i].contraAccGuid);
        st.bindDouble(5, bonds[i].debit);
        st.bindDouble(6, bonds[i].credit);
        st.bindGuid(7, defCurrencyGUID);
        st.bindDouble(8, 1.0);
        st.bindGuid(9, bonds[i].parentVatGuid);
        st.bindDate(10, bonds[i].date);
        st.bindDateTime(11, bonds[i].dateTime);
        st.bindStr(12, bonds[i].notes);
        st.bindGuid(13, bondGUID);
        st.bindGuid(14, AppSettings.getCostCenterForAccount(bonds[i].accountGuid));

        st.executeInsert();
      }

      // The Bonds record is numbered per bonds pattern as the maximum plus one and points to the
      // entry through EntryGUID.
      if (!bondGUID.equals("00000000-0000-0000-0000-000000000000")) {

        billsGUID = ArbSQLGlobal.newGuid();
        final String tblName = "Bonds";
        final String cond1 =
            "BondsPatternsGUID = '" + patternsGUID + "'";
        final int cnt = AppDatabase.getMaxNumber(tblName, cond1) + 1;

        st =
            AppDatabase
                .db()
                .compileStatement(
                    " insert into Bonds  (Number, GUID, Date, DateTime, NumberRegester, Notes, BondsPatternsGUID, CurrencyGUID, CurrencyVal, IsImport, AccountGUID, EntryGUID, ModifiedDate, UserGUID)  values  (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

        i = 0;
        st.bindInt(++i, cnt);
        st.bindGuid(++i, billsGUID);
        st.bindDate(++i, date);
        st.bindDateTime(++i, dateTimeNow);
        st.bindStr(++i, "");
        st.bindStr(++i, general);
        st.bindGuid(++i, patternsGUID);
        st.bindGuid(++i, defCurrencyGUID);
        st.bindDouble(++i, 1.0);
        st.bindBool(++i, true);
        st.bindGuid(++i, "00000000-0000-0000-0000-000000000000");
        st.bindGuid(++i, bondGUID);
        st.bindDateTime(++i, AppDatabase.getDateTimeNow());
        st.bindGuid(++i, AppDatabase.userGuid);

        st.executeInsert();
      }
    }

    // Rows in cond are marked exported and tagged with billsGUID, which keeps its all-zero initial
    // value when no Bonds record was written.
    sql =
        " update PosBonds set " +
            "   IsExport = 1 " + "  ,ExportGUID = '"
            + billsGUID + "' ";
    sql += cond;
    AppDatabase.db().execSQL(sql);

    // bondExportGuids is built like exportGuids; migrateBills uses it to stamp the run's TaxID on
    // PosBonds.
    if (bondExportGuids.equals("")) {
      bondExportGuids += "'";
    } else {
      bondExportGuids += ", '";
    }

    bondExportGuids += billsGUID + "'";

    // Printing is queued with code 3 only when rows carry the new GUID and migrateBillCheck is on.
    int cntMove = AppDatabase.db().getCount("PosBonds", " ExportGUID = '" + billsGUID + "'");

    if (migrateBillCheck.isChecked() && cntMove > 0) {
      enqueue(3, billsGUID, false);

      if (migrateBillLatinCheck.isChecked()) {
        enqueue(3, billsGUID, true);
      }
    }

    return res;
  }

  /**
   * Prints every queued job from slot 0 to queueCount without clearing the queue; codes with no
   * branch, such as the default 1, are ignored. Bill and bond jobs call the session directly,
   * while cancelled-material and tax jobs each start their own thread.
   */
  public final void runQueue() {

    for (int i = 0; i <= queueCount; i++) {
      if (queue[i].value1 == 2) { // bill
        final PreviewLabels previewLabelInfo = new PreviewLabels(0);
        previewLabelInfo.title = getLang(R.string.bill_margins);
        previewLabelInfo.hint = "";

        AppContext.session.printReport(this, queue[i].value2,
            printerGuid, queue[i].flag1, AppDatabase.userGuid,
            true, false, SettingsActivity.isPrintPreview, false, previewLabelInfo);
      } else if (queue[i].value1 == 4) { // cancelled materials
        try {
          new ReportThread(AppContext.session, this, queue[i].value2,
              printerGuid, queue[i].flag1, SettingsActivity.isPrintPreview).start();
        } catch (final Exception e) {
          ArbGlobal.addError("Acc885", e);
        }
      } else if (queue[i].value1 == 3) { // bond
        final PreviewLabels previewLabelInfo = new PreviewLabels(0);
        previewLabelInfo.title = getLang(R.string.bond);
        previewLabelInfo.hint = "";
        AppContext.session.printBond(this, queue[i].value2,
            printerGuid, queue[i].flag1, AppDatabase.userGuid,
            SettingsActivity.isPrintPreview, false, previewLabelInfo);
      } else if (queue[i].value1 == 6) { // tax report
        // Tax jobs store the id as text in value2, so it is parsed back here.
        final int taxID = ArbConvert.StrToInt(queue[i].value2);
        try {
          new TaxReportThread(AppContext.session, this, taxID,
              printerGuid, queue[i].flag1, AppDatabase.userGuid, SettingsActivity.isPrintPreview).start();
        } catch (final Exception e) {
          ArbGlobal.addError("Acc890", e);
        }
      }
    }
  }

  /**
   * Fills the users check list from mainDb, then starts loading totals.
   */
  public final void loadUsers() {
    try {
      String quary =
          " select GUID, " + AppDatabase.getNameField() + " as Name from Users ";

      quary += " where IsView = 1 ";

      // Without the merger_and_send_user_billing permission, or when appType is 7, only the
      // current user is listed.
      if (!AppSettings.canView("merger_and_send_user_billing")
          || (AppSettings.appType == 7)) {
        quary += " and GUID = '" + AppDatabase.userGuid + "'";
      }
      // When a branch is configured, branch-only users who are not admins see only users of that
      // branch.
      if (!AppDatabase.config.branchGuid
          .equals("00000000-0000-0000-0000-000000000000")
          && AppSettings.currentUser.isBranchOnly && !AppSettings.isAdmin) {
        quary += " and BranchGUID = '" + AppDatabase.config.branchGuid + "'";
      }

      quary += " order by Ord, " + AppDatabase.getNameField();

      final int r =
          loadChecks(AppDatabase.mainDb(), quary, "", false, R.id.layoutUsers, R.string.users);

      // When loadChecks returns 2 or less, the users box gets weight 0 so it takes no extra space.
      if (r <= 2) {
        try {
          final LinearLayout linear = (LinearLayout) findViewById(R.id.layoutBoxUsers);
          final LinearLayout.LayoutParams par =
              new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          par.weight = 0;
          linear.setLayoutParams(par);
        } catch (final Exception e) {
          ArbGlobal.addError("Acc958", e);
        }
      }

      loadTotals();
    } catch (final Exception e) {
      ArbGlobal.addError("Acc334", e);
    }
  }

  public void clickCancel(final View view) {
    finish();
  }

  /**
   * Closes every open (StateBill 0) unexported bill that passes BillCheckUtil.checkPos by setting
   * StateBill 2. Bills that fail are listed by number. Each update runs on its own, outside any
   * transaction.
   */
  public void clickCloseAllInvoices(final View view) {
    if (DbOptions.isBusy) {
      return;
    }

    final AlertDialog.Builder alert = new AlertDialog.Builder(this);

    alert.setMessage(getLang(R.string.mes_are_you_sure_close_all_invoices));
    // Not cancelable, so the prompt ends only through its buttons, and its cancel button also
    // finishes the activity.
    alert.setCancelable(false);
    alert.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface di, final int ii) {
        try {
          int number;
          String parentGUID;
          ArbDbCursor cur = null;

          String failedNumbers = "";
          String quary =
              "select Pos.GUID, Pos.Number from Pos "
                  + " where (Pos.IsRecycleBin = 0) and "
                  + "Pos.IsExport = 0" + " and " + "Pos.StateBill = "
                  + Integer.toString(0);

          quary += " order by Pos.Number";

          try {
          cur =
              AppDatabase
                  .db()
                  .rawQuery(quary);

          cur.moveToFirst();

          while (!cur.isAfterLast()) {
            parentGUID = cur.getGuid("GUID");

            if (BillCheckUtil
                .checkPos(parentGUID)) {
              String sql =
                  " update Pos set "
                      + " StateBill = " + Integer.toString(2) + " where "
                      + "GUID = '" + parentGUID + "'";
              AppDatabase.db().execSQL(sql);
            } else {
              number = cur.getInt("Number");
              failedNumbers += "\n " + number;
            }

            cur.moveToNext();
          }
          } finally {
            if (cur != null) {
              cur.close();
            }
          }

          // Totals reload after the loop so the open and closed amounts include the bills just
          // closed.
          loadTotals();
          if (!failedNumbers.equals("")) {
            showMes(getLang(R.string.mes_invoices_cannot_closed_automatically) + ": "
                + failedNumbers);
          }

        } catch (final Exception e) {
          try {
            ArbGlobal.addError("Acc401", e);
          } catch (final Exception e2) {
            ArbGlobal.addError("Acc334", e2);
          }
        }
      }
    });

    alert.setNegativeButton(getLang(R.string.cancel), new CloseCancelClickListener());

    alert.create().show();
  }

  /**
   * Adds a print job. With isCashOnly set, flag1 is inverted, so the Latin checkbox selects the
   * other variant. When every slot is used, queued jobs are printed and the queue emptied first,
   * so no job is dropped.
   */
  public final void enqueue(final int value1, final String value2, boolean flag1) {
    if (DbOptions.isCashOnly) {
      flag1 = !flag1;
    }

    // a full queue is printed and emptied first
    if (queueCount >= queue.length - 1) {
      runQueue();
      clearQueue();
    }
    // The slot object is written in place, so clearQueue must have run at least once.
    queueCount++;
    queue[queueCount].value1 = value1;
    queue[queueCount].value2 = value2;
    queue[queueCount].flag1 = flag1;
  }

  /**
   * Resets the count and puts a fresh ExportTask in every slot, so enqueue only sets fields.
   */
  public final void clearQueue() {
    queueCount = -1;
    for (int i = 0; i < queue.length; i++) {
      queue[i] = new ExportTask();
    }
  }

  /**
   * The progress dialog shown here is cancelled by TotalsLoader when it ends, whether or not it
   * failed.
   */
  public final void loadTotals() {
    try {
      final ProgressDialog progress =
          ProgressDialog.show(this, "", getLang(R.string.loading_please_wait),
              true);

      new TotalsLoader(this, progress).start();
    } catch (final Exception e) {
      ArbGlobal.addError("Acc621", e);
    }
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.migrate_billing);

    try {
      // prefix is set before loadLayoutSettingsAsync here and before any migration, both of which
      // pass it on.
      prefix = "merger_and_send_billing";
      setLayoutMainLang();

      ((TextView) findViewById(R.id.textTitle))
          .setText(getLang(R.string.merger_and_send_billing));

      ((ImageView) findViewById(R.id.imageMenu))
          .setOnClickListener(new BaseActivity.MenuClickListener());

      ArbDbButton but = (ArbDbButton) findViewById(R.id.buttonMigrateAll);
      but.setImage(R.drawable.but_merger);
      but.setOnClickListener(new MigrateAllClickListener());
      but.setOnLongClickListener(new MigrateAllLongClickListener());

      but = (ArbDbButton) findViewById(R.id.buttonPrintTax);
      but.setImage(R.drawable.but_taxes);
      but.setOnClickListener(new PrintTaxClickListener());
      but.setOnLongClickListener(new PrintTaxLongClickListener());

      but = (ArbDbButton) findViewById(R.id.buttonMigrateWithout);
      but.setImage(R.drawable.but_merger);
      but.setOnClickListener(new MigrateWithoutClickListener());

      totalCloseEdit = (ArbDBEditText) findViewById(R.id.editTotalClose);
      totalOpenEdit = (ArbDBEditText) findViewById(R.id.editTotalOpen);
      totalCloseEdit.setReadOnly();
      totalOpenEdit.setReadOnly();

      mergePriceCheck = (CheckBox) findViewById(R.id.checkMergePrice);
      mergeOneCashCheck = (CheckBox) findViewById(R.id.checkMergeOneCash);
      mergeOneBankCheck = (CheckBox) findViewById(R.id.checkMergeOneBank);
      mergeOneUsersCheck = (CheckBox) findViewById(R.id.checkMergeOneUsers);
      migrateBillCheck = (CheckBox) findViewById(R.id.checkMigrateBill);
      migrateBillLatinCheck = (CheckBox) findViewById(R.id.checkMigrateBillLatin);
      assembleCheck = (CheckBox) findViewById(R.id.checkAssemble);
      cancellationMaterialsCheck = (CheckBox) findViewById(R.id.checkCancellationMaterials);
      printTaxCheck = (CheckBox) findViewById(R.id.checkPrintTax);
      findViewById(R.id.checkDetailsMaterials);
      backupCheck = (CheckBox) findViewById(R.id.checkBackup);

      printerEdit = (PrintersEdit) findViewById(R.id.editPrinter);
      printerEdit.init(this);
      // The printer editor starts at DbOptions.printersDef; the click listeners copy its value
      // into printerGuid.
      printerEdit.setGUID(DbOptions.printersDef);

      adminList = (ListView) findViewById(R.id.listAdmin);

      restartButtonMain();

      loadUsers();

      SettingsActivity.loadLayoutSettingsAsync(this, R.id.layout_setting, prefix,
          false, false);

      setLayoutMainColor();
      gravityTextView(R.id.layout_setting);

      final TextView textTitle = (TextView) findViewById(R.id.textTitle);
      textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
      textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());

      // appType 14 hides most payment sections, users, printer, the merge options, the Latin
      // option and the top totals.
      if (AppSettings.appType == 14) {
        findViewById(R.id.layoutPaypalPOS).setVisibility(View.GONE);
        findViewById(R.id.layoutGiftPOS).setVisibility(View.GONE);
        findViewById(R.id.layoutCardPOS).setVisibility(View.GONE);
        findViewById(R.id.layoutFuturesPOS).setVisibility(View.GONE);
        findViewById(R.id.layoutBondPOS).setVisibility(View.GONE);
        findViewById(R.id.layoutUsers).setVisibility(View.GONE);
        findViewById(R.id.layoutPrinter).setVisibility(View.GONE);
        findViewById(R.id.layoutMergeOneCash).setVisibility(View.GONE);
        findViewById(R.id.layoutMergeOneBank).setVisibility(View.GONE);
        findViewById(R.id.layoutMergeOneUsers).setVisibility(View.GONE);
        findViewById(R.id.layoutMigrateBillLatin).setVisibility(View.GONE);
        findViewById(R.id.layoutTotalTop).setVisibility(View.GONE);
      }

      // Each of these sections stays visible only while its DbOptions flag is set.
      if (!DbOptions.isWrongPass) {
        findViewById(R.id.layoutCardPOS).setVisibility(View.GONE);
      }
      if (!DbOptions.isLicenseBlocked) {
        findViewById(R.id.layoutGiftPOS).setVisibility(View.GONE);
      }
      if (!DbOptions.isHardwareKeyOk) {
        findViewById(R.id.layoutPaypalPOS).setVisibility(View.GONE);
      }

    } catch (final Exception e) {
      ArbGlobal.addError("Acc334", e);
    }
  }

  /**
   * Returns the SQL expression used as the group customer. Both merge options together fold pay
   * types 0, 2 and 3 to the all-zero GUID, and one option alone folds type 0 or type 2; with only
   * mergeOneCashCheck, cash bills to any customer get the all-zero GUID and share one bill per
   * pattern.
   */
  public final String customerCaseSql() {
    if (mergeOneCashCheck.isChecked() &&
        mergeOneBankCheck.isChecked()) {
      return
      " Case Pos.PayType " + "   When " +
          0 + " then '" + "00000000-0000-0000-0000-000000000000" + "' " + "   When " +
          2 + " then '" + "00000000-0000-0000-0000-000000000000" + "' " + "   When " +
          3 + " then '" + "00000000-0000-0000-0000-000000000000" + "' " + "   else " +
          "Pos.CustomerGUID" + "  end ";
    }

    if (mergeOneCashCheck.isChecked()) {
      return
      " Case Pos.PayType " + "   When " +
          0 + " then '" + "00000000-0000-0000-0000-000000000000" + "' " + "   else " +
          "Pos.CustomerGUID" + "  end ";
    }

    if (mergeOneBankCheck.isChecked()) {
      return
      " Case Pos.PayType " + "   When " +
          2 + " then '" + "00000000-0000-0000-0000-000000000000" + "' " + "   else " +
          "Pos.CustomerGUID" + "  end ";
    }

    return "Pos.CustomerGUID";
  }

  /**
   * Queues one cancelled-materials job (code 4) carrying the whole exportGuids list when any
   * exported Pos row has an item with negative quantity.
   */
  public final void queueCancelledMaterials() throws Exception {
    if (exportGuids.equals("")) {
      return;
    }

    String cond =
        "Pos.ExportGUID in (" + exportGuids + ")";
    final int cnt =
        AppDatabase
            .db()
            .getCount("PosItems",
                "(Qty < 0) and ParentGUID in (select GUID from Pos where "
                    + cond + ")");
    if (cnt > 0) {
      enqueue(4, exportGuids, false);

      if (migrateBillLatinCheck.isChecked()) {
        enqueue(4, exportGuids, true);
      }
    }
  }

  /**
   * Queues a tax report (code 6) for taxID when at least one Pos row has it; the printer is read
   * again from the editor, and an unset printer shows a message and queues nothing. Errors are
   * logged, not thrown.
   */
  public final void queueTaxReport(final int taxID) {
    try {
      String cond =
          "TaxID = " + Integer.toString(taxID);
      int cntMove = AppDatabase.db().getCount("Pos", cond);

      if (cntMove == 0) {
        return;
      }

      printerGuid = printerEdit.getGUID();
      if (printerGuid.equals("00000000-0000-0000-0000-000000000000")) {
        showMes(R.string.mes_please_select_printer);
        return;
      }

      enqueue(6, Integer.toString(taxID), false);

      if (migrateBillLatinCheck.isChecked()) {
        enqueue(6, Integer.toString(taxID), true);
      }
    } catch (final Exception e) {
      ArbGlobal.addError("Acc606", e);
    }

  }
}
