/*
 * Copies each location reported through LocationHelper into the customer card's latitude and
 * longitude fields via setDouble2; the card is supplied at construction and kept for every
 * callback.
 */
package app.main;

import acc.app.accapp.CardCustomers;

import account.db.arbdatabase.LocationHelper;

import arb.mhm.arbstandard.ArbClass;

public final class CustomerLocationListener
  implements LocationHelper.LocationListener
{
  public final CardCustomers customers;
  
  @Override
  public final void onLocation(ArbClass.ArbTLocation location)
  {
    customers.latitude.setDouble2(location.lat);
    customers.longitude.setDouble2(location.lon);
  }
  
  public CustomerLocationListener(CardCustomers customers)
  {
    this.customers = customers;
  }
}
