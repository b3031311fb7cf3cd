package app.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import arb.mhm.arbstandard.ArbGlobal;
import com.taldavik.menu.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does on a fresh local database, answers the first-run dialogs as a
 * person would, prints the main screen, then opens each button of its panel and each menu entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Answers a dialog as a person would: picks "+" or the first entry of a list, else presses OK. */
    static void answer() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) return;
        AlertDialog a = (AlertDialog) d;
        System.out.println("=== dialog ===\n" + texts(a.getWindow().getDecorView()));
        ListView list = a.getListView();
        if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
            int n = list.getAdapter().getCount();
            shadowOf(list).performItemClick("+".equals(list.getAdapter().getItem(n - 1)) ? n - 1 : 0);
        } else {
            a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    static List<View> views(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (View v : views(root, new ArrayList<>())) {
            if (v instanceof TextView && ((TextView) v).length() > 0) out.append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
        }
        return out.toString();
    }

    /** Builds the screen started last as Android would, or takes the dialog shown; prints it and the errors. */
    static boolean open(MainActivity activity, String what) throws Exception {
        idle(10);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity(); // permission asks
        String shown = "";
        Dialog d = ShadowDialog.getLatestDialog();
        if (next != null) {
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            Robolectric.buildActivity((Class) cls, next).setup();
            idle(25);
            shown = cls.getSimpleName();
        } else if (d != null && d.isShowing()) {
            shown = "dialog " + texts(d.getWindow().getDecorView()).replace('\n', ' ');
            for (int i = 0; i < 150 && d instanceof ProgressDialog && d.isShowing(); i++) idle(1);
            d.dismiss();
        }
        for (String line : ArbGlobal.getMessages().split("\n")) if (line.startsWith("Error")) shown += "\n  " + line;
        System.out.println(what + " -> " + shown);
        ArbGlobal.clearMessages();
        return next != null;
    }

    /** Launches the app as Android does and answers its first-run dialogs until the main panel shows. */
    public static MainActivity start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.taldavik.menu");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        LinearLayout parts = activity.findViewById(R.id.layout_parts);
        for (int i = 0; i < 600 && parts.getChildCount() == 0; i++) {
            idle(1);
            answer();
        }
        idle(25);
        answer();
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the start help of the first login, permission asks
        return activity;
    }

    @Test
    public void showsTheCataloguePanel() throws Exception {
        MainActivity activity = start();
        LinearLayout parts = activity.findViewById(R.id.layout_parts);
        System.out.println("=== log ===\n" + ArbGlobal.getMessages()); // the start's steps
        System.out.println("=== main screen ===\n" + texts(activity.getWindow().getDecorView()));
        assertTrue(parts.getChildCount() > 0);
        ArbGlobal.clearMessages();

        for (View button : views(parts, new ArrayList<>())) {
            if (!(button instanceof Button)) continue;
            button.performClick();
            assertTrue(open(activity, "button " + ((Button) button).getText()));
        }
        // The menu; "active" is left out: it asks the maker's activation server.
        View menu = activity.findViewById(R.id.imageMenu);
        menu.performClick();
        ListAdapter entries = ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            String entry = String.valueOf(entries.getItem(i));
            if (entry.equals(activity.getString(R.string.active))) continue;
            if (i > 0) menu.performClick();
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(i);
            boolean started = open(activity, "menu " + entry);
            if (entry.equals(activity.getString(R.string.settings_tools))) assertTrue(started); // the gate lets the admin in
        }
        assertTrue(activity.isFinishing());
    }
}
