/*
 * Manages the rows of the local db table that list the database connections, and turns a row into
 * a connection. Static helpers read, add, select and delete rows by GUID. show builds either a
 * list dialog or an add form on the main screen, and both paths end in open. open marks the row as
 * the one in use, builds the connection from it, opens it off the UI thread, and then continues
 * the start on the UI thread.
 */
package account.db.arbdatabase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.ArrayAdapter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The connections of the app (table db of the local file "Database"): lists them, adds one,
 * and opens the one chosen on the main screen (it becomes the one with IsView = 1, which the
 * app opens when it starts). Type codes as the table keeps them: 1 MySQL, 2 MSSQL, 3 Web,
 * 4 ClientSQL, any other a local SQLite file (its Database names it, "" the file "Database").
 */
public class DatabaseManagement {

	/**
	 * The names the type codes are shown under, by code.
	 */
	public static final String[] typeNames = {"SQLite", "MySQL", "MSSQL", "Web", "ClientSQL"};

	/**
	 * One row of db.
	 */
	public static final class Connection {
		/**
		 * number is the row's 1-based Number; a new instance starts at 0, which toConnection would
		 * turn into index -1.
		 */
		public int number = 0;
		public String guid = AppDatabase.GUID_ZERO;
		public String text = "";
		public String server = "";
		public String database = "";
		public String username = "";
		public String password = "";
		public int port = 0;
		public int type = 0;
		public boolean isView = false;
	}

	/**
	 * Maps a stored type code to the driver type. Every code outside 1 to 4, including 0,
	 * negatives and values such as 7, falls to SQLite2.
	 */
	public static TypeSQL toTypeSQL(int type) {
		switch (type) {
			case 1:
				return TypeSQL.MySQL;
			case 2:
				return TypeSQL.MSSQL;
			case 3:
				return TypeSQL.Web;
			case 4:
				return TypeSQL.ClientSQL;
			default:
				return TypeSQL.SQLite2;
		}
	}

	/**
	 * The connection to open for a row: its Number is kept 1-based, the connection's index
	 * 0-based; ClientSQL without a port takes the app's port (DbOptions.getDefaultDbPort).
	 */
	public static TConnection toConnection(Connection row) {
		// Number 1 becomes connection index 0, Number 2 becomes index 1, and so on.
		TConnection connection = new TConnection(row.number - 1);
		connection.type = toTypeSQL(row.type);
		connection.server = row.server;
		connection.username = row.username;
		connection.password = row.password;
		connection.text = row.text;
		connection.port = row.port;
		connection.database = row.database;
		// Only ClientSQL gets a default port; a MySQL or MSSQL row with port 0 keeps 0.
		if (connection.type == TypeSQL.ClientSQL && connection.port == 0) {
			connection.port = DbOptions.getDefaultDbPort();
		}
		return connection;
	}

	public static List<Connection> load(ArbDbSQL db) throws Exception {
		List<Connection> rows = new ArrayList<>();
		// Rows come back in Number order, so list positions follow the numbers.
		ArbDbCursor c = db.rawQuery("select Number, GUID, Text, Server, [Database], Username, Password, Type, Port, IsView from db order by Number");
		try {
			while (!c.isAfterLast()) {
				Connection row = new Connection();
				row.number = c.getInt("Number");
				row.guid = c.getGuid("GUID");
				row.text = c.getStr("Text");
				row.server = c.getStr("Server");
				row.database = c.getStr("Database");
				row.username = c.getStr("Username");
				row.password = c.getStr("Password");
				row.type = c.getInt("Type");
				row.port = c.getInt("Port");
				row.isView = c.getBool("IsView");
				rows.add(row);
				c.moveToNext();
			}
		} finally {
			// Closing in finally releases the cursor even when a getter throws midway; the
			// exception still reaches the caller.
			c.close();
		}
		return rows;
	}

	/**
	 * Adds a connection (not the one in use).
	 */
	public static Connection add(ArbDbSQL db, String text, int type, String server, int port, String database, String username, String password) throws Exception {
		Connection row = new Connection();
		// The next Number is the highest plus one, so on an empty table the default 0 gives 1.
		row.number = db.getIntSQL("select max(Number) as MaxNumber from db", "MaxNumber", 0) + 1;
		row.guid = ArbSQLGlobal.newGuid();
		row.text = text;
		row.type = type;
		row.server = server;
		row.port = port;
		row.database = database;
		row.username = username;
		row.password = password;
		// IsView is written as 0, so adding never changes the connection in use; Date records the
		// time of adding.
		ArbDbStatement st = db.compileStatement("insert into db (Number, GUID, Text, Server, [Database], Username, Password, Type, Port, IsView, Date) values (?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?)");
		st.bindInt(1, row.number);
		st.bindGuid(2, row.guid);
		st.bindStr(3, text);
		st.bindStr(4, server);
		st.bindStr(5, database);
		st.bindStr(6, username);
		st.bindStr(7, password);
		st.bindInt(8, type);
		st.bindInt(9, port);
		st.bindDateTime(10, AppDatabase.getDateTimeNow());
		st.executeInsert();
		return row;
	}

	/**
	 * Makes the row the connection in use (the only one with IsView = 1).
	 */
	public static void select(ArbDbSQL db, String guid) throws Exception {
		// Clearing every row first leaves at most one row at 1 afterwards. A GUID that matches no
		// row leaves none in use.
		db.execSQL("update db set IsView = 0");
		ArbDbStatement st = db.compileStatement("update db set IsView = 1 where GUID = ?");
		st.bindGuid(1, guid);
		st.executeUpdate();
	}

	/**
	 * Deleting the row in use leaves no row with IsView = 1.
	 */
	public static void delete(ArbDbSQL db, String guid) throws Exception {
		ArbDbStatement st = db.compileStatement("delete from db where GUID = ?");
		st.bindGuid(1, guid);
		st.executeUpdate();
	}

	/**
	 * Shows the connections; isRegister opens the form of a new connection (named
	 * databaseName) right away.
	 */
	public void show(String databaseName, boolean isRegister) {
		final PartListBase screen = AppDatabase.mainScreen;
		// Without the main screen or the local database there is nowhere to show or store
		// connections, so nothing is shown.
		if (screen == null || AppDatabase.arbDb == null) {
			return;
		}
		if (isRegister) {
			showForm(screen, databaseName);
		} else {
			showList(screen);
		}
	}

	private void showList(final PartListBase screen) {
		try {
			final List<Connection> rows = load(AppDatabase.arbDb);
			// The array has one more slot than there are rows, to hold the "+" entry that opens
			// the add form.
			String[] names = new String[rows.size() + 1];
			for (int i = 0; i < rows.size(); i++) {
				Connection row = rows.get(i);
				// Each label starts with "* " when the row is in use, then shows Text (or Database
				// when Text is empty), then the type name. For example, an in-use MySQL row named
				// Shop reads "* Shop (MySQL)".
				names[i] = (row.isView ? "* " : "") + (row.text.equals("") ? row.database : row.text) + " (" + typeName(row.type) + ")";
			}
			names[rows.size()] = "+";
			AlertDialog.Builder builder = new AlertDialog.Builder(screen);
			builder.setTitle(screen.getLang(R.string.databases_management));
			builder.setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A which equal to rows.size() is the last slot, the "+" entry; any smaller
					// index is a stored row.
					if (which == rows.size()) {
						showForm(screen, "");
					} else {
						open(screen, rows.get(which), false);
					}
				}
			});
			builder.create().show();
		} catch (Exception ex) {
			ArbGlobal.addError("DB680", ex);
		}
	}

	private static String typeName(int type) {
		// A code outside the names shows as SQLite, matching the SQLite2 fallback of toTypeSQL.
		return (type >= 0 && type < typeNames.length) ? typeNames[type] : typeNames[0];
	}

	private void showForm(final PartListBase screen, String databaseName) {
		LinearLayout form = new LinearLayout(screen);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText text = field(screen, form, "Name", databaseName, false);
		final Spinner type = new Spinner(screen);
		// The spinner lists typeNames in index order, so its selected position is stored directly
		// as the type code; position 1 saves MySQL's code 1.
		type.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_spinner_item, typeNames));
		form.addView(type);
		final EditText server = field(screen, form, "Server", DbOptions.serverDB, false);
		// the search for the server in this device's own range of addresses (a.b.c.1 to a.b.c.254)
		final ServerSetup setup = new ServerSetup();
		setup.editServer = server;
		setup.progressSearch = new ProgressBar(screen);
		setup.progressSearch.setVisibility(View.INVISIBLE);
		Button search = new Button(screen);
		search.setText("Search");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device address is split on dots, and its third part goes to the search; when
				// the address does not have four parts, -1 is passed instead.
				String[] ip = BackupUtil.deviceAddress().split("\\.");
				server.setEnabled(false);
				setup.progressSearch.setVisibility(View.VISIBLE);
				new IpSearchThread(setup, ip.length == 4 ? Integer.parseInt(ip[2]) : -1).start();
			}
		});
		form.addView(search);
		form.addView(setup.progressSearch);
		final EditText port = field(screen, form, "Port", "", false);
		port.setInputType(InputType.TYPE_CLASS_NUMBER);
		final EditText database = field(screen, form, "Database", databaseName, false);
		final EditText username = field(screen, form, "Username", "", false);
		final EditText password = field(screen, form, "Password", "", true);
		final CheckBox demo = new CheckBox(screen);
		demo.setText(screen.getLang(R.string.meg_use_demo_database));
		form.addView(demo);
		AlertDialog.Builder builder = new AlertDialog.Builder(screen);
		builder.setView(form);
		builder.setPositiveButton(screen.getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// A blank or non-numeric port is stored as 0, which toConnection later turns
					// into the app's default port for ClientSQL.
					int portValue = 0;
					try {
						portValue = Integer.parseInt(port.getText().toString().trim());
					} catch (NumberFormatException ignore) {
					}
					// Every field is trimmed except the password, which keeps any spaces as typed.
					Connection row = add(AppDatabase.arbDb, text.getText().toString().trim(), type.getSelectedItemPosition(),
							server.getText().toString().trim(), portValue, database.getText().toString().trim(),
							username.getText().toString().trim(), password.getText().toString());
					// For a ClientSQL row (type 4) the server is also saved as the default server,
					// so the next form starts with it.
					if (row.type == 4) {
						DbOptions.serverDB = row.server;
						DbOptions.saveSettingsNow();
					}
					open(screen, row, demo.isChecked());
				} catch (Exception ex) {
					// A failure in add or in saving the settings is logged and shows the saving
					// error. open is then skipped, even if the row was already added.
					ArbGlobal.addError("DB681", ex);
					screen.showMes(R.string.meg_error_saving);
				}
			}
		});
		builder.setNegativeButton(screen.getLang(R.string.acc_cancel), new NoOpClickListener());
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the dialog in any way flags a started search as cancelled.
				if (setup.searcher != null) {
					setup.searcher.isCancelled = true;
				}
			}
		});
		builder.create().show();
	}

	private static EditText field(PartListBase screen, LinearLayout form, String hint, String value, boolean isPassword) {
		EditText edit = new EditText(screen);
		edit.setHint(hint);
		edit.setText(value);
		if (isPassword) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		form.addView(edit);
		return edit;
	}

	/**
	 * Makes the connection the one in use and opens it on the main screen off the UI thread,
	 * then goes on with the start on it (the database's language, the program and its login);
	 * isDemo first fills it with the demo data.
	 */
	private void open(final PartListBase screen, final Connection row, final boolean isDemo) {
		// The database work runs on a new thread, and the UI steps are posted back with
		// runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				try {
					// The row is marked in use before the connection is tried, so it stays marked
					// even when opening fails.
					select(AppDatabase.arbDb, row.guid);
					AppDatabase.connection = toConnection(row);
					if (screen.openConnection2() == ConnectionResult.Success) {
						screen.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On the UI thread the language is reloaded first, then the demo
								// data is loaded when asked, and then the program shows.
								screen.reloadLanguageDB();
								if (isDemo) {
									screen.startDemoDB(screen);
								}
								screen.showProgram();
							}
						});
					} else {
						// On failure the connecting error is shown, and nothing further starts.
						screen.showMes(R.string.meg_error_connecting_database);
					}
				} catch (Exception ex) {
					// Exceptions from the database steps are logged under DB682 and end the
					// thread.
					ArbGlobal.addError("DB682", ex);
				}
			}
		}.start();
	}
}
