/*
 * Searches for a server address off the UI thread and writes it into the owning ServerSetup
 * screen. run creates a BackupUtil for the given ipIndex and stores it on owner.searcher. Each
 * address its listener reports is posted to editServer through the UI thread, since views may only
 * be touched there. When the search returns, the final result or a fallback is posted, together
 * with re-enabling the field and hiding the progress bar.
 */
package account.db.arbdatabase;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

@SuppressWarnings("ALL")
public final class IpSearchThread extends Thread
{
    public final ServerSetup owner;
    public final int ipIndex;


    public IpSearchThread(ServerSetup owner, int ipIndex)
    {
        this.owner = owner;
        this.ipIndex = ipIndex;

    }


    public final void run()
    {
        final int finalRange;
        ServerSetup owner;

        owner = this.owner;
        finalRange = ipIndex;
        try
        {
            ArbGlobal.addMes("searchIP: " + Integer.toString(finalRange));
            BackupUtil searcher = new  BackupUtil(finalRange);
            owner.searcher = searcher;
            
            // Only the text is updated here; enabling the field and hiding the progress bar wait
            // for the final result below.
            searcher.listener = new BackupUtil.AddressListener()
            {
            	public final void onAddress(final String address)
            	{
                    AppGlobals.mainScreen.runOnUiThread(new Runnable()
                    {
                        public final void run()
                        {
                            owner.editServer.setText(address);
                        }

                    });

            	}
            };
            
            // Blocks this thread until the search finishes; an empty string means no server was
            // found.
            final String address = searcher.search();
            // An empty result restores the configured serverDB. Both paths re-enable the field and
            // hide the progress bar. After an exception, the catch block re-enables and hides them.
            if (address.equals(""))
            {
                AppGlobals.showMessage(R.string.meg_not_found_server);
                AppGlobals.mainScreen.runOnUiThread(new Runnable(){
						        public final void run()
						        {
						            owner.editServer.setText(DbOptions.serverDB);
						            owner.editServer.setEnabled(true);
						            owner.progressSearch.setVisibility(View.INVISIBLE);                        
						        }});
            }
            else{
                ArbGlobal.addMes("ip: " + address);

            AppGlobals.mainScreen.runOnUiThread(new Runnable(){
                public final void run()
                        {
                            owner.editServer.setText(address);
                            owner.editServer.setEnabled(true);
                            owner.progressSearch.setVisibility(View.INVISIBLE);
                        }});
            }
        }// try
        catch (Exception ex)
        {
            ArbGlobal.addError("DB172", ex);
            AppGlobals.mainScreen.runOnUiThread(new Runnable(){
                public final void run()
                        {
                            owner.editServer.setEnabled(true);
                            owner.progressSearch.setVisibility(View.INVISIBLE);
                        }});
        }
    } // method
} // class
