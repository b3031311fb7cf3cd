package account.db.arbdatabase;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap released on the clear icon of a ClearableEditText empties it and then calls its
 * clickButton hook. Other touches go on to the edit. A read-only edit shows no icon and takes no
 * tap.
 */
public final class TouchListener implements View.OnTouchListener {
    public final ClearableEditText edit;

    public TouchListener(ClearableEditText edit) {
        this.edit = edit;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (edit.readOnly || !edit.isEnabled() || event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        Drawable icon = edit.getBitmap();
        if (icon == null) {
            return false;
        }
        int size = icon.getBounds().width();
        float x = event.getX();
        boolean onIcon;
        // The icon sits inside the padding: at the left in rtl mode, at the right otherwise.
        if (edit.rtl) {
            onIcon = x <= edit.getPaddingLeft() + size;
        } else {
            onIcon = x >= edit.getWidth() - edit.getPaddingRight() - size;
        }
        if (!onIcon) {
            return false;
        }
        edit.clear();
        edit.clickButton();
        return true;
    }
}
