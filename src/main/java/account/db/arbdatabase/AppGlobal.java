package account.db.arbdatabase;

import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbSQL;

/**
 * The main screen as the host of the favourites menu and the reports, and the database helpers
 * those read (AppDatabase's).
 */
public class AppGlobal {

	public static PartListBase hostActivity;

	public static ArbDbSQL getDatabase() {
		return AppDatabase.getDb();
	}

	public static ArbDbSQL getConnection() {
		return AppDatabase.getDb();
	}

	public static String getStringRes(int resId) {
		return AppDatabase.getLang(resId);
	}

	public static void applyTextSize(TextView text) {
		AppDatabase.setTextFont(text);
	}
}
