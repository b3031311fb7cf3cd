/*
 * Runs an AlertView sync for one employee key off the UI thread, then refreshes the
 * EmployeePermanence list on the UI thread. Failures are logged under code Acc351, and the
 * progress dialog is cancelled in every case.
 */
package app.main;

import acc.app.accapp.EmployeePermanence;

import account.db.arbdatabase.AppDatabase;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

public final class EmployeeSyncThread
  extends Thread
{
  public final EmployeePermanence permanence;
  public final String key;
  public final ProgressDialog progressDialog;
  
  public EmployeeSyncThread(EmployeePermanence recEmp, String RemoteEmpGUID, ProgressDialog progDialog)
  {
    permanence = recEmp;
    key = RemoteEmpGUID;
    progressDialog = progDialog;
  }
  
  @Override
  public final void run()
  {
    EmployeePermanence activity = permanence;
    ProgressDialog dialog = progressDialog;
    try
    {
      new AlertView(AppDatabase.getDb(), "").sync(activity, key);
      // The refresh is posted to the activity's UI thread because Android views may only be
      // touched from that thread.
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          permanence.refreshList();
        }
      });
    }
    catch (Exception e)
    {
      ArbGlobal.addError("Acc351", e);
    }
    finally
    {
      dialog.cancel();
    }
  }
}
