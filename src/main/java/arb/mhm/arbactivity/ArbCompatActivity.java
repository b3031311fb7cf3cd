package arb.mhm.arbactivity;

import android.app.Activity;

/**
 * The base of the app's activities.
 */
public class ArbCompatActivity extends Activity
{
}
