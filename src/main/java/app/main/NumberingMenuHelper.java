/*
 * Menu base whose static check tells whether the selected numbering index differs from the
 * session's index; when no index is selected (-1), the last index is used instead.
 */
package app.main;

import account.db.arbdatabase.DbOptions;

import arb.mhm.arbstandard.ArbMenu;

public class NumberingMenuHelper extends ArbMenu {

    public static boolean isNumberingDifferent() {

        int selected = DbOptions.selectedIndex;

        // For example, selectedIndex -1 with lastIndex 2 and sessionIndex 2 gives false.
        if (selected == -1) {

            selected = DbOptions.lastIndex;
        }

        return selected != DbOptions.sessionIndex;
    }
}
