package account.db.arbdatabase;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog showing one layout. A non-zero title id is shown as the dialog title; with 0 the
 * dialog has no title bar. The four-argument form also takes a theme (0 for the default).
 */
public class LayoutDialog extends Dialog {

    public final Context context;

    public LayoutDialog(Context context, int layoutId, int titleId) {
        this(context, layoutId, titleId, 0);
    }

    public LayoutDialog(Context context, int layoutId, int titleId, int themeId) {
        super(context, themeId);
        this.context = context;
        if (titleId == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(layoutId);
        if (titleId != 0) {
            setTitle(context.getString(titleId));
        }
    }

    /**
     * Lays a row of texts out right to left for Arabic, or left to right when isLatin is set,
     * with each text aligned to the start of its reading direction.
     */
    public static void applyArabicLayout(LinearLayout layout, boolean isLatin) {
        layout.setLayoutDirection(isLatin ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
        int gravity = (isLatin ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setGravity(gravity);
            } else if (child instanceof LinearLayout) {
                applyArabicLayout((LinearLayout) child, isLatin);
            }
        }
    }
}
