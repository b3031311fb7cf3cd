/*
 * Picks a waiter: the constructor only sets the inherited tableName to "Hosts", where GuidEdit
 * then looks up rows.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a waiter (Hosts).
 */
public class WaitersEdit extends GuidEdit {

    public WaitersEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Hosts";
    }
}
