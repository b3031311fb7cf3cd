package app.main;

import account.db.arbdatabase.SearchDialogHelper;

/**
 * Set on a customer search to offer adding a new customer from the search text.
 */
public final class SearchCallback implements SearchDialogHelper.CardOpenListener {
}
