/*
 * Screen that lists currency exchange rates for a chosen date and lets the user store one rate per
 * currency and date. loadRates builds a RatesAdapter on a worker thread and installs it on the UI
 * thread. A generation counter drops results from loads that a newer one has superseded. A date
 * change, the refresh image and a successful save all trigger a reload. Tapping a row copies its
 * currency and rate into the spinner and amount field for editing.
 */
package acc.app.accapp;

import app.RatesAdapter;
import app.RatesRefreshTask;

import acc.app.acclib.CalendarEdit;
import acc.app.acclib.CurrencySpinner;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.ArbDBEditTotal;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BaseActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import app.main.AppSettings;

import com.taldavik.menu.R;

public class ExchangeCurrencies extends BaseActivity {
	public CalendarEdit dateEdit;
	public ListView ratesList;
	public CurrencySpinner currencySpinner;
	public ArbDBEditTotal amountEdit;

	public RatesAdapter ratesAdapter;
	/**
	 * Incremented on the UI thread for each load. A worker's adapter is installed only if its
	 * number is still the latest. For example, if loads 3 and 4 overlap and 3 finishes last, 3 !=
	 * 4 and its adapter is dropped.
	 */
	private int loadGeneration;

	// refresh button
	public final class RefreshClickListener implements View.OnClickListener {
		public final void onClick(View v) {
			loadRates();
		}
	}

	// save button
	public final class SaveClickListener implements View.OnClickListener {
		/**
		 * A zero amount saves nothing. Otherwise the bulletin row for the same date and currency
		 * is deleted and a new one inserted, so this screen leaves one row per pair. The list is
		 * then reloaded, and errors are logged under Acc346.
		 */
		public final void onClick(View v) {
			try {
				double val = amountEdit.getDouble();
				if (val == 0) return;

				String date = dateEdit.getDate();
				String queryString = "delete from CurrencyBulletin"
						+ " where Date = '" + date + "' and CurrencyGUID = '"
						+ currencySpinner.getGUID() + "'";
				AppGlobals.getDatabase().execSQL(queryString);

				queryString = " insert into CurrencyBulletin "
						+ " (GUID, CurrencyGUID, CurrencyVal, Date, ModifiedDate, UserGUID)"
						+ " values"
						+ " (?, ?, ?, ?, ?, ?) ";
				ArbDbStatement sq = AppGlobals.getDatabase().compileStatement(queryString);

				int position = 1;
				// Each insert gets a fresh GUID, because the previous row for the pair was just
				// deleted.
				sq.bindGuid(position++, ArbSQLGlobal.newGuid());
				sq.bindGuid(position++, currencySpinner.getGUID());
				sq.bindDouble(position++, val);
				sq.bindDate(position++, date);
				sq.bindDateTime(position++, AppGlobals.getDateTimeNow());
				sq.bindGuid(position++, AppGlobals.currentUserGuid);
				sq.executeInsert();
				loadRates();
			} catch (Exception e) {
				ArbGlobal.addError("Acc346", e);
			}
		}
	}

	public final void loadRates() {
		final String date = dateEdit.getDate();
		// The generation is taken before the thread starts, so it reflects the order in which
		// loads were requested.
		final int generation = ++loadGeneration;
		// Each load opens its own indeterminate progress dialog, which is cancelled in finally
		// even when the adapter fails to build.
		final ProgressDialog progress = ProgressDialog.show(this, "",
				AppGlobals.getLang(R.string.loading_please_wait), true);
		new Thread() {
			@Override
			public final void run() {
				try {
					final RatesAdapter adapter = new RatesAdapter(ExchangeCurrencies.this, date);
					runOnUiThread(new Runnable() {
						public void run() {
							// A stale load leaves the current adapter and the ratesAdapter field
							// untouched.
							if (generation != loadGeneration) return;
							ratesAdapter = adapter;
							ratesList.setAdapter(adapter);
						}
					});
				} catch (Exception e) {
					ArbGlobal.addError("Acc346", e);
				} finally {
					progress.cancel();
				}
			}
		}.start();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_currencies);
		try {

			setLayoutColorAndLang();

			// menu button
			ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
			imageMenu.setOnClickListener(new BaseActivity.MenuClickListener());

			ImageView imageRefresh = (ImageView) findViewById(R.id.imageRefresh);
			imageRefresh.setOnClickListener(new RefreshClickListener());

			dateEdit = (CalendarEdit) findViewById(R.id.editDate);
			dateEdit.attach(this);

			currencySpinner = (CurrencySpinner) findViewById(R.id.spinnerCurrency);
			currencySpinner.init(this, true, false);

			amountEdit = (ArbDBEditTotal) findViewById(R.id.editTie);
			ratesList = (ListView) findViewById(R.id.listTree);
			TextView title = (TextView) findViewById(R.id.textTitle);
			title.setText(AppGlobals.getLang(R.string.exchange_rates_bulletin));

			// Every edit to the date text triggers a reload, and overlapping reloads are resolved
			// by loadGeneration.
			dateEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					loadRates();
				}
			});
			loadRates();

			ratesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					try {
						// Reads from the ratesAdapter field, meaning the most recently installed
						// adapter, by list position.
						currencySpinner.selectGuid(ratesAdapter.items[position].guid);
						amountEdit.setText(AppSettings.formatRate(ratesAdapter.items[position].rate, false));
						RatesAdapter adapter = ratesAdapter;
						try {
							// Posts a RatesRefreshTask for the current adapter onto its activity's
							// UI thread. A failure there is logged separately as Acc218.
							adapter.activity.runOnUiThread(new RatesRefreshTask(adapter));
						} catch (Exception e) {
							ArbGlobal.addError("Acc218", e);
						}
					} catch (Exception e) {
						ArbGlobal.addError("Acc346", e);
					}
				}
			});

			ArbDbButton saveButton = (ArbDbButton) findViewById(R.id.butSave);
			saveButton.setIconResource(R.drawable.but_save);
			saveButton.setOnClickListener(new SaveClickListener());

			// Resets the global currency selection to an empty GUID with an exchange rate of 1.0.
			AppGlobals.currencyGuid = "";
			AppGlobals.exchangeRate = 1.0;

		} catch (Exception e) {
			ArbGlobal.addError("Acc798", e);
		}
	}
}
