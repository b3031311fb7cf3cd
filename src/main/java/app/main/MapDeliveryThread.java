/*
 * On a background thread, assigns a Pos record to the local host and may start a
 * DeliveryActionThread for an order; whatever the outcome, the progress dialog is cancelled and
 * the map is refreshed.
 */
package app.main;

import acc.app.accapp.MapDelivery;

import account.db.arbdatabase.AppDatabase;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class MapDeliveryThread
  extends Thread
{
  public final ProgressDialog progressDialog;
  public final String hostGuid;
  public final String posGuid;
  public final MapDelivery delivery;
  
  private static String sqlText(String value)
  {
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }
  
  public MapDeliveryThread(MapDelivery delivery, String hostGuid, String posGuid, ProgressDialog dialog)
  {
    this.delivery = delivery;
    this.hostGuid = hostGuid;
    this.posGuid = posGuid;
    progressDialog = dialog;
  }
  
  @Override
  public final void run()
  {
    String orderGuid = posGuid;
    ProgressDialog dialog = progressDialog;
    MapDelivery activity = delivery;
    try
    {
      // When canSave refuses, nothing is written and a saving-error message is shown instead.
      if (AppDatabase.canSave(activity))
      {
        // The HostGUID condition lets the update change the row only while it still holds that
        // literal, so a row whose HostGUID holds any other value is left as it is.
        AppDatabase.getDb().execSQL(" update Pos set  HostGUID = " + sqlText(AppDatabase.localHostGuid) + "  where GUID = " + sqlText(hostGuid) + " and HostGUID = '00000000-0000-0000-0000-000000000000' ");
        if (!orderGuid.equals("00000000-0000-0000-0000-000000000000"))
        {
          new DeliveryActionThread(activity, orderGuid, 3, R.string.send_order).start();
        }
        return;
      }
      AppDatabase.showMessage(R.string.meg_error_saving);
    }
    catch (Exception e)
    {
      ArbGlobal.addError("Acc058", e);
      return;
    }
    finally
    {
      // Runs after the early returns too, so the map refreshes even when saving was refused or
      // failed.
      dialog.cancel();
      activity.refreshMap();
    }
  }
}
