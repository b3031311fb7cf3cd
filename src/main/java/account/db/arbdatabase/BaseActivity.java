package account.db.arbdatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Base of every screen of the app: language and colours of the layout, messages, the keyboard,
 * opening other screens with their parameters, the title, menu and favourites icons, and the
 * hooks the screens override (startSetting, quit, setEndHistory).
 */
public abstract class BaseActivity extends DbConfig {

	/**
	 * Id (MenuPart.id) of the main-menu part that opened this screen, "" when it was opened
	 * otherwise. The favourites icon adds or removes it.
	 */
	public String partId = "";
	public String partName = "";

	/**
	 * One parameter of a screen that is opened: stored in the Intent as an extra of its type.
	 */
	public static final class Callbacks {
		public String name = "";
		public String strValue = "";
		public int intValue = 0;
		public boolean boolValue = false;
		/**
		 * 0 String, 1 int, 2 boolean.
		 */
		public int type = 0;

		public void putTo(Intent intent) {
			if (type == 1) {
				intent.putExtra(name, intValue);
			} else if (type == 2) {
				intent.putExtra(name, boolValue);
			} else {
				intent.putExtra(name, strValue);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			if (intent != null && intent.getStringExtra("PartID") != null) {
				partId = intent.getStringExtra("PartID");
				partName = intent.getStringExtra("PartName");
			}
			if (DbOptions.isKeepScreen) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB600", ex);
		}
	}

	// ------------------------------------------------------------------ hooks

	/**
	 * Binds the screen's views after its layout is set. Screens override it.
	 */
	public void startSetting() {
	}

	/**
	 * Closes the screen without the questions finish() may ask. Returns true when the close was
	 * taken over (and so is done or pending); screens that ask first override it.
	 */
	public boolean quit() {
		quitFinish();
		return true;
	}

	/**
	 * Finishes the screen without the questions finish() may ask.
	 */
	public void quitFinish() {
		super.finish();
	}

	/**
	 * Called when the screen's work is done (a report is shown, a setting is saved); screens
	 * override it to record where they ended.
	 */
	public void setEndHistory() {
	}

	/**
	 * Asks the main screen to rebuild its part buttons (after a setting or a pattern changed).
	 */
	public void restartButtonMain() {
		try {
			if (AppDatabase.mainScreen != null && AppDatabase.mainScreen != this) {
				final PartListBase main = AppDatabase.mainScreen;
				main.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						main.restartButtonMain();
					}
				});
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB601", ex);
		}
	}

	/**
	 * The balances shown changed (for the account guid): the main screen shows them again.
	 */
	public void reloadBalance(String guid) {
		try {
			if (AppDatabase.mainScreen != null && AppDatabase.mainScreen != this) {
				AppDatabase.mainScreen.reloadBalance(guid);
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB615", ex);
		}
	}

	// ------------------------------------------------------------------ questions

	/**
	 * Gets the answer to a question of showQuestion.
	 */
	public interface OnSetDBQuestion {
		void onSetDBQuestion(int requestCode, boolean isYes);
	}

	private OnSetDBQuestion questionListener;

	/**
	 * The listener of the question shown (set right after showQuestion; read when answered).
	 */
	public void setOnSetDBQuestion(OnSetDBQuestion listener) {
		questionListener = listener;
	}

	/**
	 * Asks a yes/no question; the answer goes to the listener set, with requestCode.
	 */
	public void showQuestion(final String question, final int requestCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
					builder.setMessage(question);
					builder.setCancelable(false);
					builder.setPositiveButton(getLang(R.string.acc_ok), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface dialog, int which) {
							answerQuestion(requestCode, true);
						}
					});
					builder.setNegativeButton(getLang(R.string.acc_no), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface dialog, int which) {
							answerQuestion(requestCode, false);
						}
					});
					builder.create().show();
				} catch (Exception ex) {
					ArbGlobal.addError("DB616", ex);
				}
			}
		});
	}

	private void answerQuestion(int requestCode, boolean isYes) {
		OnSetDBQuestion listener = questionListener;
		if (listener != null) {
			listener.onSetDBQuestion(requestCode, isYes);
		}
	}

	// ------------------------------------------------------------------ language and layout

	public String getLang(int resId) {
		return AppDatabase.getLang(resId);
	}

	public String getLang(String text) {
		return AppDatabase.translate(text);
	}

	/**
	 * Colours and text direction of the screen's main layout.
	 */
	public void setLayoutColorAndLang() {
		setLayoutMainColor();
		setLayoutMainLang();
	}

	/**
	 * Gives the main layout (R.id.layout_main) the background of the chosen style.
	 */
	public void setLayoutMainColor() {
		try {
			View layout = findViewById(R.id.layout_main);
			if (layout != null) {
				layout.setBackgroundColor(getResources().getColor(R.color.arb_db_back_grid));
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB602", ex);
		}
	}

	/**
	 * Right-to-left when the language of the screen is Arabic.
	 */
	public void setLayoutMainLang() {
		try {
			getWindow().getDecorView().setLayoutDirection(AppDatabase.isArabic() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		} catch (Exception ex) {
			ArbGlobal.addError("DB603", ex);
		}
	}

	/**
	 * Aligns the texts under the layout to the start side of the language; true when that is the
	 * right side.
	 */
	public boolean gravityTextView(int layoutId) {
		boolean right = AppDatabase.isArabic();
		try {
			View view = findViewById(layoutId);
			if (view != null) {
				gravityTextView(view, right ? Gravity.RIGHT : Gravity.LEFT);
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB604", ex);
		}
		return right;
	}

	public void gravityLayoutView(int layoutId) {
		gravityTextView(layoutId);
	}

	private static void gravityTextView(View view, int gravity) {
		if (view instanceof TextView) {
			((TextView) view).setGravity(gravity | Gravity.CENTER_VERTICAL);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				gravityTextView(group.getChildAt(i), gravity);
			}
		}
	}

	/**
	 * Gives the labels of a tab widget the text size and font of the app.
	 */
	public void setElement(TabWidget tabWidget) {
		try {
			for (int i = 0; i < tabWidget.getChildCount(); i++) {
				View tab = tabWidget.getChildAt(i);
				TextView text = (TextView) tab.findViewById(android.R.id.title);
				if (text != null) {
					AppDatabase.setTextFont(text);
				}
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB605", ex);
		}
	}

	public void hideKeyboard() {
		try {
			View view = getCurrentFocus();
			if (view == null) {
				view = getWindow().getDecorView();
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception ex) {
			ArbGlobal.addError("DB606", ex);
		}
	}

	// ------------------------------------------------------------------ messages

	public void addMes(String mes) {
		ArbGlobal.addMes(mes);
	}

	public void addError(String code, Exception ex) {
		ArbGlobal.addError(code, ex);
	}

	/**
	 * A short message; safe from any thread.
	 */
	public void showMes(final String mes) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(BaseActivity.this, mes, Toast.LENGTH_LONG).show();
				} catch (Exception ex) {
					ArbGlobal.addError("DB607", ex);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			runOnUiThread(show);
		}
	}

	public void showMes(int resId) {
		showMes(getLang(resId));
	}

	/**
	 * A message in a dialog with an OK button; safe from any thread.
	 */
	public void showMesDialog(final String mes) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
					builder.setMessage(mes);
					builder.setPositiveButton(getLang(R.string.acc_ok), new NoOpClickListener());
					builder.create().show();
				} catch (Exception ex) {
					ArbGlobal.addError("DB608", ex);
				}
			}
		});
	}

	public void showMesDialog(int resId) {
		showMesDialog(getLang(resId));
	}

	/**
	 * The message with a detail after it on its own line.
	 */
	public void showMesDialog(int resId, String detail) {
		showMesDialog(getLang(resId) + "\n" + detail);
	}

	/**
	 * The screen could not be set up: says so and closes it.
	 */
	public void errorSettingClose() {
		showMes(R.string.meg_error_in_the_database);
		quitFinish();
	}

	/**
	 * Opens the log of messages and errors.
	 */
	public void showProcessorMes() {
		try {
			startActivity(new Intent(this, ArbDbProcessorActivity.class));
		} catch (Exception ex) {
			ArbGlobal.addError("DB609", ex);
		}
	}

	// ------------------------------------------------------------------ opening screens

	public static Callbacks[] getParameterGUID(String name, String guid) {
		Callbacks[] res = new Callbacks[1];
		res[0] = new Callbacks();
		res[0].name = name;
		res[0].strValue = guid;
		return res;
	}

	public static Callbacks[] getParameterGUID(String name, String guid, String name2, int value2) {
		Callbacks[] res = new Callbacks[2];
		res[0] = getParameterGUID(name, guid)[0];
		res[1] = getParameterInt(name2, value2)[0];
		return res;
	}

	public static Callbacks[] getParameterInt(String name, int value) {
		Callbacks[] res = new Callbacks[1];
		res[0] = new Callbacks();
		res[0].name = name;
		res[0].intValue = value;
		res[0].type = 1;
		return res;
	}

	public static Callbacks[] getParameterBool(String name, boolean value) {
		Callbacks[] res = new Callbacks[1];
		res[0] = new Callbacks();
		res[0].name = name;
		res[0].boolValue = value;
		res[0].type = 2;
		return res;
	}

	/**
	 * Opens the screen with its parameters, and with the part of the main menu that was clicked
	 * last, so its favourites icon knows what to add.
	 */
	public void showActivity(Class activity, Callbacks[] params) {
		Intent intent = new Intent(this, activity);
		if (params != null) {
			for (Callbacks p : params) {
				if (p != null) {
					p.putTo(intent);
				}
			}
		}
		intent.putExtra("PartID", AppDatabase.lastPart.id);
		intent.putExtra("PartName", AppDatabase.lastPart.name);
		startActivity(intent);
	}

	/**
	 * Opens the screen once the database answers; false (after a message) when it does not.
	 */
	public boolean showActivityReconnect(Class activity, Callbacks... params) {
		try {
			if (!AppDatabase.checkConnection()) {
				showMes(R.string.meg_error_connecting_database);
				return false;
			}
			showActivity(activity, params);
			return true;
		} catch (Exception ex) {
			ArbGlobal.addError("DB610", ex);
			return false;
		}
	}

	/**
	 * Opens the management of the database connections, on the named database.
	 */
	public void showDatabaseManagement(boolean isRegister, String databaseName) {
		try {
			DatabaseManagement management = new DatabaseManagement();
			management.show(databaseName, isRegister);
		} catch (Exception ex) {
			ArbGlobal.addError("DB611", ex);
		}
	}

	// ------------------------------------------------------------------ favourites

	/**
	 * Adds the part of the main menu that opened this screen to the user's favourites (Fav).
	 */
	public boolean addFavorite() {
		try {
			if (partId == null || partId.equals("")) {
				showMes(R.string.mes_add_favorites_buttons_main_screen);
				return false;
			}
			if (AppDatabase.queryInt(AppDatabase.getDb(), "select count(*) from Fav where UserGUID = ? and ButGUID = ?", AppDatabase.userGuid, partId) == 0) {
				int number = AppDatabase.getMaxNumber("Fav") + 1;
				ArbDbStatement statement = AppDatabase.getDb().compileStatement(" insert into Fav (Number, GUID, Name, ButGUID, UserGUID) values (?, ?, ?, ?, ?)");
				statement.bindInt(1, number);
				statement.bindGuid(2, ArbSQLGlobal.newGuid());
				statement.bindStr(3, partName == null ? "" : partName);
				statement.bindStr(4, partId);
				statement.bindGuid(5, AppDatabase.userGuid);
				statement.executeInsert();
			}
			showMes(R.string.favorite);
			return true;
		} catch (Exception ex) {
			ArbGlobal.addError("DB612", ex);
			return false;
		}
	}

	/**
	 * Takes the part that opened this screen out of the user's favourites.
	 */
	public boolean removeFavorite() {
		try {
			if (partId == null || partId.equals("")) {
				return false;
			}
			ArbDbStatement statement = AppDatabase.getDb().compileStatement(" delete from Fav where UserGUID = ? and ButGUID = ?");
			statement.bindGuid(1, AppDatabase.userGuid);
			statement.bindStr(2, partId);
			statement.executeUpdate();
			return true;
		} catch (Exception ex) {
			ArbGlobal.addError("DB613", ex);
			return false;
		}
	}

	// ------------------------------------------------------------------ title, menu, favourites icons

	/**
	 * The title: shows or hides the messages of the processor log.
	 */
	public class TitleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ArbDbProcessorActivity.showProcessor();
		}
	}

	/**
	 * A long press on the title opens the log of messages and errors.
	 */
	public class TitleLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			showProcessorMes();
			return true;
		}
	}

	/**
	 * The back icon of the title bar (and Cancel buttons): closes the screen as back does.
	 */
	public class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				finish();
			} catch (Exception ex) {
				ArbGlobal.addError("DB614", ex);
			}
		}
	}

	public class FavoritesClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			addFavorite();
		}
	}

	public class FavoritesLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			if (removeFavorite()) {
				showMes(R.string.delete);
			}
			return true;
		}
	}
}
