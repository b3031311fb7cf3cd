package account.db.arbdatabase;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavik.menu.R;

/**
 * The title row of a screen: the title (textTitle) with the screen's title click and long click,
 * the menu button (imageMenu) and, when refresh is given, the refresh button (imageRefresh).
 */
public final class TitleRow {

    private TitleRow() {
    }

    /**
     * Sets the row up, the menu button opening the screen's menu, and returns the title view.
     */
    public static TextView setup(BaseActivity activity, CharSequence title, View.OnClickListener refresh) {
        return setup(activity, title, activity.new MenuClickListener(), refresh);
    }

    /**
     * Sets the row up, menu serving the menu button, and returns the title view.
     */
    public static TextView setup(BaseActivity activity, CharSequence title, View.OnClickListener menu,
                                 View.OnClickListener refresh) {
        TextView textTitle = (TextView) activity.findViewById(R.id.textTitle);
        textTitle.setText(title);
        textTitle.setOnClickListener(activity.new TitleClickListener());
        textTitle.setOnLongClickListener(activity.new TitleLongClickListener());
        ImageView imageMenu = (ImageView) activity.findViewById(R.id.imageMenu);
        imageMenu.setOnClickListener(menu);
        if (refresh != null) {
            ImageView imageRefresh = (ImageView) activity.findViewById(R.id.imageRefresh);
            imageRefresh.setOnClickListener(refresh);
        }
        return textTitle;
    }
}
