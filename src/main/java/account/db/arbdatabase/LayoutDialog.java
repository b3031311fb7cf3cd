package account.db.arbdatabase;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavik.menu.R;

/**
 * A dialog showing one layout in the app's dialog style. A non-zero title id is shown as the
 * dialog title; with 0 the dialog has none unless setTitleText gives one. The
 * four-argument form also takes a theme (0 for the default). setup lays the layout out for the
 * interface language, as the app's screens are.
 */
public class LayoutDialog extends Dialog {

    public final Context context;

    public LayoutDialog(Context context, int layoutId, int titleId) {
        this(context, layoutId, titleId, 0);
    }

    public LayoutDialog(Context context, int layoutId, int titleId, int themeId) {
        super(context, themeId);
        this.context = context;
        setContentView(layoutId);
        if (titleId != 0) {
            setTitle(context.getString(titleId));
        }
        AppGlobals.styleDialog(this);
    }

    public final void setup() {
        AppGlobals.setupLayout((View) null, this, R.id.layout_main, false);
    }

    public final void setTitleText(String title) {
        setTitle(title);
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
