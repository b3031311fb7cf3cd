/*
 * Thread that performs one AccountSession.send call off the calling thread. It passes its stored
 * key, note, flags and preview options, together with the zero GUID, the fixed values 4 and 1, and
 * the current remote-print setting. Any error is logged and the thread ends.
 */
package app.main;

import acc.app.accapp.AccountSession;
import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.PreviewLabels;

import arb.mhm.arbstandard.ArbGlobal;

public final class SendTask extends Thread {
	
	public final String key;
	public final boolean printed;
	public final String emptyGuid;
	public final String note;
	public final boolean sendFlag;
	public final boolean forceFlag;
	public final AccountSession owner;
	public final BaseActivity source;
	public final PreviewLabels options;

	public SendTask(AccountSession session, ListAdapterBase screen, String key, boolean printed, String note, boolean sendFlag, boolean forceFlag, PreviewLabels
			options) {
		super();
		owner = session;
		source = screen;
		this.key = key;
		emptyGuid = "00000000-0000-0000-0000-000000000000";
		this.printed = printed;
		this.note = note;
		this.sendFlag = sendFlag;
		this.forceFlag = forceFlag;
		this.options = options;
	}
	
	@Override
	public final void run() {
		try
		{
		    // The remote-print setting is read when the thread runs, not when the task is built.
		    AccountSession.send(owner, source, key, emptyGuid, 4, printed, note, SettingsActivity.isPrintRemoteSystem, sendFlag, forceFlag, options, 1);				
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc255", ex);
		}
	}
}
