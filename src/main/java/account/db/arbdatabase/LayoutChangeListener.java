package account.db.arbdatabase;

import android.view.View;

/**
 * Sizes the clear icon of a ClearableEditText to its height once a layout gives it one; setup
 * stops asking after that.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final ClearableEditText edit;

    public LayoutChangeListener(ClearableEditText edit) {
        this.edit = edit;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                     int oldRight, int oldBottom) {
        if (edit.needsSizing && bottom - top > 0) {
            edit.setup();
        }
    }
}
