/*
 * UI-thread task, posted by FavMainUpdater, that runs after the option is stored. When the
 * favourites option ended up off, it shows the parts layout and hides the favourites layout. When
 * the option is on, it changes nothing.
 */
package app.main;

import android.view.View;

import com.taldavik.menu.R;

import account.db.arbdatabase.DbOptions;

public final class ShowPartsViewTask implements Runnable {
    public final FavMainUpdater updater;

    public ShowPartsViewTask(FavMainUpdater updater) {
        this.updater = updater;
    }

    public final void run() {
        if (!DbOptions.isSearchOn) {
            updater.listener.activity.findViewById(R.id.layout_parts_view).setVisibility(View.VISIBLE);
            updater.listener.activity.findViewById(R.id.layout_fav).setVisibility(View.GONE);
        }
    }
}
