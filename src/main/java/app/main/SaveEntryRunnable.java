/*
 * Runs a fixed sequence on a PosBillScreen. It reloads the bill items and reselects the last item,
 * then shows quick prices for the account and date and applies the linked values A and B. After
 * that it may show the calculator, may save, and refreshes. If loading the items fails, the rest
 * is skipped; a later failure is logged and stops the remaining steps.
 */
package app.main;

import acc.app.accapp.PosBillScreen;
import acc.app.accapp.SettingsActivity;

import account.db.arbdatabase.AccountSettings;

import arb.mhm.arbstandard.ArbGlobal;

public final class SaveEntryRunnable implements Runnable
{
   public final PosBillScreen form;
   public final String accountGuid;
   public final String date;
   public final String guidA;
   public final String codeA;
   public final String guidB;
   public final String codeB;
   
   public final boolean reload;
   
   public SaveEntryRunnable(PosBillScreen form, String accountGuid, String date, String guidA, String codeA, String guidB, String codeB, boolean reload)
   {
      super();
      this.form = form;
      this.accountGuid = accountGuid;
      this.date = date;
      this.guidA = guidA;
      this.codeA = codeA;
      this.guidB = guidB;
      this.codeB = codeB;
      this.reload = reload;
   }
   
   @Override
   public final void run()
   {
      try
      {
         form.loadBillItems(false);
      }
      
      catch(Exception ex)
      {
         ArbGlobal.addError("Acc478", ex);
         return;
      }
      
      AccountSettings patternSettings = form.patternSettings;
      
      try
      {
         form.itemsAdapter.selectByGuid(form.items[form.lastItemIndex].lineGuid);

         PosBillScreen.showQuickPrices(form, accountGuid, this.date);

         // A link is applied only when enabled in the pattern settings and the pattern is not
         // merged; a non-empty guid goes straight to the items adapter, otherwise the code is
         // passed to the form with the date.
         if(patternSettings.linkA && !form.isMergedPattern())
         {
            if(!guidA.equals(""))
            {
               form.itemsAdapter.setSize(guidA);
            }

            else
            {
               form.onValuesChanged(codeA, this.date);
            }
         }

         if(patternSettings.linkB && !form.isMergedPattern())
         {
            if(!guidB.equals(""))
            {
               form.itemsAdapter.setItemColor(guidB);
            }

            else
            {
               form.onPairChanged(codeB, this.date);
            }
         }

         if(SettingsActivity.isShowCalculatorAfterMaterial)
         {
            new ScreenRefresher(form);
         }

         // onSave runs only when reload is set, while onRefresh follows either way.
         if(reload)
         {
            form.onSave();
         }
         
         form.onRefresh();
      }
      
      catch(Exception ex)
      {
         ArbGlobal.addError("Acc478", ex);
      }
   }
}
