/*
 * Runs a ClearLayoutTask directly on the test thread, not posted to a looper. It then checks that
 * the LinearLayout it was given loses both TextViews added beforehand.
 */
package app.main;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearLayoutTaskTest {

    @Test
    public void emptiesTheLayout() {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        layout.addView(new TextView(layout.getContext()));
        layout.addView(new TextView(layout.getContext()));
        new ClearLayoutTask(layout).run();
        assertEquals(0, layout.getChildCount());
    }
}
