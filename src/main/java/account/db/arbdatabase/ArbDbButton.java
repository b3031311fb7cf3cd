package account.db.arbdatabase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the app's screens with an icon before its text.
 */
public class ArbDbButton extends Button {

    public ArbDbButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable resId before the text; 0 removes the icon.
     */
    public void setImage(int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setIcon(int resId) {
        setImage(resId);
    }

    public void setIconResource(int resId) {
        setImage(resId);
    }
}
