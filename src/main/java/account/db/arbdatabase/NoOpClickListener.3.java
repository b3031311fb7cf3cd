/*
 * Dialog button listener that does nothing, leaving only the dialog's own dismissal.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class NoOpClickListener implements android.content.DialogInterface.OnClickListener
{
    public final void onClick(DialogInterface dialog, int id)
    {
    } // onClick
} // class
