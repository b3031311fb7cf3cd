/*
 * Runnable that hides the Bonds screen's origin layout with GONE, so the layout also takes up no
 * space; a failed lookup is logged.
 */
package app.main;

import acc.app.accapp.Bonds;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class BondsHideOrigin implements Runnable {
	public final Bonds screen;
	
	public BondsHideOrigin(Bonds otherScreen)
	{
		super();
		
		screen = otherScreen;
	}
	
	@Override
	public final void run()
	{
    	try {	
    		screen.findViewById(R.id.layoutOrigin).setVisibility(View.GONE);
    	} 
    	catch (Exception ex)
    	{
    		ArbGlobal.addError("Acc568", ex);
    	}
	}

}
