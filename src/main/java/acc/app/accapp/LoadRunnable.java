package acc.app.accapp;

import account.db.arbdatabase.SearchDialogHelper;

import com.taldavik.menu.R;

public final class LoadRunnable implements Runnable {
    final PosBillScreen screen;
	final String code;
	
    final SearchDialogHelper helper;

	public LoadRunnable(PosBillScreen posBillScreen, String parcode,
	        final String parcode2, final SearchDialogHelper helper) {
		this.screen=posBillScreen;
		this.code=parcode2;
        this.helper=helper;
	}

	@Override
	public final void run() {
		
		// Progress is shown here before the load thread starts; SizeLoadThread hides it in its
		// finally block when loading ends.
		screen.showProgress(null, R.string.loading_please_wait, true);
		
    	SizeLoadThread loadthread = new SizeLoadThread(this);
    	loadthread.start();
	}

}
