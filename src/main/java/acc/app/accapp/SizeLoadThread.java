package acc.app.accapp;

import arb.mhm.arbstandard.ArbGlobal;

public final class SizeLoadThread extends Thread {

	private final LoadRunnable listener;

	public SizeLoadThread(LoadRunnable loadRunnable) {
		this.listener=loadRunnable;
	}

	@Override
	public final void run() {
	    
		try {
        	listener.screen.loadSizeVariants(listener.code, listener.helper);
        	
        } catch (Exception ex) {
			ArbGlobal.addError("Acc713", ex);
		} finally {
			// The finally block runs even after a failed load, so progress is hidden and
			// sizeDialogBusy is cleared.
			listener.screen.hideProgress(null, true);
			listener.screen.sizeDialogBusy=false;
		}
	}
}
