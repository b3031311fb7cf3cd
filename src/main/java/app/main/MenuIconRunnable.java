/*
 * Replaces the activity's menu image with the cancel drawable from the library resources and then
 * sets iconReady, so the flag is set after the image is in place; any failure is logged instead of
 * thrown.
 */
package app.main;

import acc.app.accapp.PosTouchBase;

import android.widget.ImageView;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.R;

public final class MenuIconRunnable implements Runnable
{
   public final PosTouchBase activity;
   
   public MenuIconRunnable(PosTouchBase activity)
   {
      super();
      this.activity = activity;
   }
   
   @Override
   public final void run()
   {
      try
      {
         ImageView imageView = activity.findViewById(com.taldavik.menu.R.id.imageMenu);
         imageView.setImageResource(R.drawable.arb_db_cancel);
         
         activity.iconReady = true;
      }
      
      catch(Exception ex)
      {
         ArbGlobal.addError("Acc951", ex);
      }
   }
}
