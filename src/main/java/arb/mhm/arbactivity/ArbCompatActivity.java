package arb.mhm.arbactivity;

import android.app.Activity;

public class ArbCompatActivity extends Activity 
{
}
