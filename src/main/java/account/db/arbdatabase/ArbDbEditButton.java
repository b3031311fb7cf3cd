package account.db.arbdatabase;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Short text field of a document (such as the reference number), with the clear icon as its
 * button.
 */
public class ArbDbEditButton extends ClearableEditText implements TextInputField {

    public ArbDbEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
