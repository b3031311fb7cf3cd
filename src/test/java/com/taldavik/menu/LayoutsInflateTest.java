/*
 * Inflates every layout resource found by reflection on R.layout with a plain Activity. It fails
 * once, listing every layout that threw and its root cause, rather than stopping at the first
 * failure.
 */
package com.taldavik.menu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout in R.layout inflates with a plain Activity context; the failures are listed by
 * layout name with the cause.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failed = new ArrayList<>();
        Field[] fields = R.layout.class.getFields();
        for (Field field : fields) {
            try {
                // Layout ids are static int fields, read with a null instance. Passing the parent
                // with attach set to false supplies layout params without adding the view.
                inflater.inflate(field.getInt(null), parent, false);
            } catch (Throwable e) {
                Throwable cause = e;
                // Follows the cause chain to its end so the report shows the root error, not the
                // inflation wrapper.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        assertTrue(failed.size() + " of " + fields.length + " layouts fail:\n" + String.join("\n", failed),
                failed.isEmpty());
    }
}
