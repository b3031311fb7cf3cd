/*
 * Handles taps on a contact list, acting by item type. Phone numbers open an SMS view, addresses
 * open a Google Maps search, and notes are copied to the clipboard; the adapter is then refreshed.
 * Each action logs its own errors.
 */
package app.main;

import account.db.arbdatabase.BarcodeParts;
import account.db.arbdatabase.ContactType;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;
import arb.mhm.arbstandard.ArbSystem;

public final class ContactClickListener implements AdapterView.OnItemClickListener {
	public final ContactAdapter host;
	public ContactClickListener(ContactAdapter localHost)
	{
		super();
		host = localHost;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	     // Only a tap on a new row acts. Tapping the row that is already selected does nothing, so
	     // a second tap on the same phone number sends no second intent.
	     if (host.selectedPosition != position)
	     {
	         host.selectedPosition = position;
	         BarcodeParts pi = host.items[position];
	         // Mobile and Phone items both open SMS; any other type only changes the selection.
	         if (pi.type == ContactType.Mobile || pi.type == ContactType.Phone)
	         {
	        	 onMobileClick(pi.value);
	         }
	         else if (pi.type == ContactType.Address)
	         {
	        	 onLocationClick(pi.value);
	         }
	         else if (pi.type == ContactType.Notes)
	         {
	        	 onNotesClick(pi.value);
	         }
	         
	         try {
	        	 host.notifyDataSetChanged();
	         } catch (Exception ex) {
	        	 ArbGlobal.addError("Acc325", ex);
	         }
	     }
	}
	
	private void onMobileClick(String value)
	{
	     try {
			// Blank or whitespace-only values are ignored, and the value is trimmed before it goes
			// into the sms: URI.
			if (!value.trim().equals("")) {
			    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + value.trim()));
			    host.context.startActivity(sendIntent);
			}
		} catch (Exception ex) {
			ArbGlobal.addError("Acc466", ex);
			return;
		}	
	}
	
	private void onLocationClick(String value)
	{
	     try{
	    	 // The address value is URL-encoded before it goes into the map query.
	    	 String str = "http://maps.google.com/maps?q=loc:" + Uri.encode(value);
			 ArbInternet.openURL(host.context, str);
	     } catch (Exception ex) {
	    	 ArbGlobal.addError("Acc466", ex);
	    	 return;
	     }
	}

	private void onNotesClick(String value) {
		
		try{
		    ArbSystem.copyToClipboard(host.context, value);
		} catch (Exception ex) {
   		 	ArbGlobal.addError("Acc754", ex);
   		 	return;
	    }
	}
}
