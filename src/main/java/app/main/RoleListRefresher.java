/*
 * Runnable that sets the role screen's loader as the adapter of its table list and logs any
 * failure.
 */
package app.main;

import acc.app.accapp.RoleSystem;

import arb.mhm.arbstandard.ArbGlobal;

public final class RoleListRefresher implements Runnable {

	public final RoleSystem roleSystem;
	
	public RoleListRefresher(RoleSystem localRoleScreen)
	{
		super();
		
		roleSystem = localRoleScreen;
	}
	
	@Override
	public final void run() {
	
		try {
        	roleSystem.tableList.setAdapter(roleSystem.loader);
        }
        catch (Exception ex)
        {
        	ArbGlobal.addError("Acc464", ex);
        }
    }

}
