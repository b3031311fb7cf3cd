/*
 * Runnable that sets the original-bills button text to the given title, or to the localized
 * original-invoice label when the title is empty.
 */
package app.main;

import acc.app.accapp.PosBillScreen;

import com.taldavik.menu.R;

public final class InvoiceTitleUpdater implements Runnable {
	
	public InvoiceTitleUpdater(PosBillScreen screen, String s) {
		activity = screen;
		title = s;
	}

	public final PosBillScreen activity;
	public final String title;
	
	@Override
	public final void run() {
		activity.originalBillsButton.setText(title.equals("") ? activity.getLang(
				R.string.original_invoice) : title);
	}
}
