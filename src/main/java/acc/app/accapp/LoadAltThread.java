package acc.app.accapp;

import arb.mhm.arbstandard.ArbGlobal;

public final class LoadAltThread extends Thread {

	private final LoadAltRunnable listener;

	public LoadAltThread(LoadAltRunnable loadRunnable) {
		this.listener=loadRunnable;
	}

	@Override
	public final void run() {
	    
		try {
        	listener.screen.loadColorVariants(listener.code, listener.helper);
        	
        } catch (Exception ex) {
			ArbGlobal.addError("Acc713", ex);
		} finally {
			// The finally block runs even after a failed load, so progress is hidden and
			// colorDialogBusy is cleared.
			listener.screen.hideProgress(null, true);
			listener.screen.colorDialogBusy=false;
		}
	}
}
