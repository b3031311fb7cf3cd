/*
 * Click listener that opens a map search URL through ArbInternet. It searches by coordinates when
 * both latitude and longitude are non-empty, and by the fallback query text otherwise.
 */
package app.main;

import acc.app.accapp.VisitedList;
import account.db.arbdatabase.BaseActivity;

import android.net.Uri;
import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;

public final class MapLinkClickListener implements View.OnClickListener {
    public final String latitude, longitude, fallbackQuery;
    public final BaseActivity list;

    public MapLinkClickListener(String latitude, String longitude, String query, VisitedList list) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.fallbackQuery = query;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        String longitude = this.longitude;
        String latitude = this.latitude;
        try {
            String url;
            // Both strings must be non-empty for the coordinate form; a null latitude or longitude
            // throws here, the exception is logged, and nothing opens.
            if (!latitude.equals("") && !longitude.equals("")) {
                url = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
            } else {
                // Only the fallback text is passed through Uri.encode, because it may contain
                // spaces or commas; the coordinates are inserted as they are.
                url = "http://maps.google.com/maps?q=loc:" + Uri.encode(fallbackQuery);
            }
            ArbInternet.openURL(list, url);
        } catch (Exception exception) {
            ArbGlobal.addError("Acc754", exception);
        }
    }
}
