package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Language, by number: 0 English, 1 Arabic. withDefault puts first "the app's language" with
 * number -1, the value the print settings read as no choice.
 */
public class LanguageSpinner extends IndexSpinner {

    public LanguageSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadLanguages(BaseActivity owner, boolean withDefault) {
        if (withDefault) {
            initAdapter(owner, new int[]{-1, 0, 1}, null, new int[]{R.string.default_setting, R.string.english, R.string.arabic}, null, null);
        } else {
            initAdapter(owner, new int[]{0, 1}, null, new int[]{R.string.english, R.string.arabic}, null, null);
        }
    }
}
