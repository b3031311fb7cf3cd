package account.db.arbdatabase;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Shows the log of messages and errors the app wrote (ArbGlobal.addMes, addError), newest
 * last.
 */
public class ArbDbProcessorActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ScrollView scroll = new ScrollView(this);
			TextView text = new TextView(this);
			text.setText(ArbGlobal.getMessages());
			text.setTextIsSelectable(true);
			scroll.addView(text);
			setContentView(scroll);
		} catch (Exception ex) {
			ArbGlobal.addError("DB621", ex);
		}
	}

	/**
	 * Opens the log from the main screen.
	 */
	public static void showProcessor() {
		try {
			if (AppDatabase.context != null) {
				Intent intent = new Intent(AppDatabase.context, ArbDbProcessorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppDatabase.context.startActivity(intent);
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB622", ex);
		}
	}

	/**
	 * Empties the log.
	 */
	public static void clearMessages() {
		ArbGlobal.clearMessages();
	}
}
