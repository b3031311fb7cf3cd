/*
 * Edits one currency record: a display name, a fractional part with its own names and precision,
 * and an exchange value. initLayout sets the layout and then runs startSetting, which wires the
 * views and a spinner that fills the fields from a preset currency. The inherited card machinery
 * then calls initExtras, readExtraFields, bindExtraParams, validateInput and saveRecord. Together
 * these map the four extra columns to the edit fields and keep the default currency's value
 * locked.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbCurrencySetupSpinner;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.CurrencySetupAdapter;
import account.db.arbdatabase.CurrencySetupCard;
import account.db.arbdatabase.HostActivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardCurrency extends CardGeneralEditActivity {

	public ArbDBEditText partNameEdit;
	public ArbDBEditText partLatinNameEdit;
	public ArbDBEditText partPrecisionEdit;

	public ArbDBEditText currencyValueEdit;

	public ArbDbCurrencySetupSpinner currencySetupSpinner;

	public TextView defaultMessageView;

	// ignores spinner selections until the card has finished loading
	public boolean startupGuard=true;

	@Override
	public final void startSetting() {
		try {

			((TextView) findViewById(R.id.textTitle)).setText(getLang(R.string.card_currencies));

			// Registers four tables that refer to a currency through their CurrencyGUID column.
			tableName = "Currency";
			items = new HostActivity.SearchItem[4];
			setRelatedTable(0,"EntryBonds","CurrencyGUID");
			setRelatedTable(1,"Bills","CurrencyGUID");
			setRelatedTable(2,"Bonds","CurrencyGUID");
			setRelatedTable(3,"EntryBondsItems","CurrencyGUID");

			initCard("card_currencies", false,false);

			hasParentField = false;
			hasNotesField = false;
			hasImageField = false;

			hasSecurityField = false;
			partNameEdit = findViewById(R.id.editPartName);
			partLatinNameEdit = findViewById(R.id.editPartLatinName);
			partPrecisionEdit = findViewById(R.id.editPartPrecision);
			currencyValueEdit = findViewById(R.id.editCurrencyVal);
			defaultMessageView = findViewById(R.id.textMesDef);

			currencySetupSpinner = findViewById(R.id.spinnerCurrencySetup);
			try {
				currencySetupSpinner.setAdapter(currencySetupSpinner.adapter = new CurrencySetupAdapter(this));
			} catch (Exception ex2) {
				ArbGlobal.addError("DB363", ex2);
			}

			// The part Latin name row is shown only when the network option is on.
			if (!DbOptions.isNetworkOn) {
				findViewById(R.id.layoutPartLatinName).setVisibility(View.GONE);
			}

			currencySetupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (!startupGuard) {
						try {
							CurrencySetupCard currencyCard = currencySetupSpinner.getCurrencyCard();

							// In a Latin-language UI the names are swapped: the preset's Latin
							// name goes into the main name field, and its native name goes into
							// the Latin field.
							if (AppGlobals.isLatinLang()) {
								nameEdit.setText(currencyCard.latinName);
								latinNameEdit.setText(currencyCard.name);

								partNameEdit.setText(currencyCard.partLatinName);
								partLatinNameEdit.setText(currencyCard.partName);
							} else {
								nameEdit.setText(currencyCard.name);
								latinNameEdit.setText(currencyCard.latinName);

								partNameEdit.setText(currencyCard.partName);
								partLatinNameEdit.setText(currencyCard.partLatinName);
							}
							codeEdit.setText(currencyCard.code);

							partPrecisionEdit.setInt(currencyCard.precision);
						} catch (Exception ex1) {
							ArbGlobal.addError("Acc1080", ex1);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

		} catch (Exception ex) {
			ArbGlobal.addError("Acc1064", ex);
		}

		// Runs even if the setup above threw, so the base card still initialises.
		super.startSetting();

		defaultMessageView.setGravity(android.view.Gravity.CENTER);
		defaultMessageView.setTypeface(null, android.graphics.Typeface.BOLD);
		defaultMessageView.setTextColor(android.graphics.Color.BLUE);

		// Clears the shared default currency name and sets its value to 1 each time the card
		// starts.
		AppGlobals.defaultCurrencyName = "";
		AppGlobals.defaultCurrencyValue = 1;

		// Lifts the guard about two seconds later from a background thread. Until then, spinner
		// selections fired while the card loads do not overwrite the fields.
		new Thread() {
			@Override
			public void run() {
				ArbGlobal.sleepThread(2000);
				startupGuard = false;
			}
		}.start();

	}

	/**
	 * Binds the four extra columns after the base parameters, in the same order initExtras
	 * declares them. Each bind pre-increments val, so with val 5 it binds positions 6 to 9 and
	 * returns 9 for the caller to continue from.
	 */
	@Override
	public final int bindExtraParams(ArbDbStatement statement, int val) {
		try {
			String latinName = partLatinNameEdit.getStr().trim();

			// A blank part Latin name is saved as the trimmed part name instead.
			if (latinName.equals(""))
				latinName = partNameEdit.getStr().trim();

			statement.bindStr(++val, partNameEdit.getStr().trim());
			statement.bindStr(++val, latinName);
			statement.bindDouble(++val, partPrecisionEdit.getDouble());

			statement.bindDouble(++val, currencyValueEdit.getDouble());

		} catch (Exception ex) {
			ArbGlobal.addError("Acc578", ex);
		}
		return val;
	}

	@Override
	public final void refreshView(boolean isNewCard) {
		// Always passes true to the base, whatever isNewCard is. It then resets the extra fields
		// and gives precision a starting value of 100.
		super.refreshView(true);
		try {
			partNameEdit.setText("");
			partLatinNameEdit.setText("");
			partPrecisionEdit.setText("100");
			currencyValueEdit.setText("");
			// Unlocks the value field that readExtraFields may have disabled for the default
			// currency.
			currencyValueEdit.setEnabled(true);
			defaultMessageView.setVisibility(View.GONE);

		} catch (Exception ex) {
			ArbGlobal.addError("Acc183", ex);
		}
	}

	@Override
	public final void saveRecord() {
		// A disabled value field marks the default currency, which readExtraFields detected.
		// Saving is refused with a message.
		if (!currencyValueEdit.isEnabled()) {
			AppGlobals.showMessage(R.string.meg_default_currency_deleted);

			return;
		}

		super.saveRecord();
	}

	@Override
	public final void readExtraFields(ArbDbCursor cursor) {
		try {
			partNameEdit.setText(cursor.getStr("PartName"));
			partLatinNameEdit.setText(cursor.getStr("PartLatinName"));
			partPrecisionEdit.setPrice(cursor.getDouble("PartPrecision"));
			currencyValueEdit.setPrice(cursor.getDouble("CurrencyVal"));

			// the default currency keeps its value locked
			boolean isDefault = "9DC7CE8C-8972-9CD9-B2DD-89FD4D793CF9".equals(cursor.getGuid("GUID"));

			// Only the record with this GUID gets a locked value field and the visible notice.
			// Every other record is editable and hides the notice.
			currencyValueEdit.setEnabled(!isDefault);
			if (!currencyValueEdit.isEnabled()) {
				defaultMessageView.setVisibility(View.VISIBLE);
			} else {
				defaultMessageView.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			ArbGlobal.addError("Acc1050", ex);
		}
	}

	@Override
	public final void initLayout() {
		// The layout must be set before startSetting looks up its views.
		setContentView(R.layout.card_currency);
		startSetting();
	}

	@Override
	public final void initExtras() {
		try {
			// The order here must match the bind order in bindExtraParams.
			addExtraColumn("PartName", 2);
			addExtraColumn("PartLatinName", 2);
			addExtraColumn("PartPrecision", 5);
			addExtraColumn("CurrencyVal", 5);

		} catch (Exception ex) {
			ArbGlobal.addError("Acc540", ex);
		}
	}

	@Override
	public final boolean validateInput() {
		try {
			// The part name check does not trim, so a part name made only of spaces passes.
			if (partNameEdit.getStr().equals("")) {
				AppGlobals.showMessage(R.string.meg_check_portion);
				return false;
			}

			// Zero precision or a zero value is rejected before the base checks run. Any exception
			// during validation also counts as invalid.
			if (partPrecisionEdit.getDouble() == 0) {
				AppGlobals.showMessage(R.string.meg_check_precision);
				return false;
			}
			if (currencyValueEdit.getDouble() == 0) {
				AppGlobals.showMessage(R.string.meg_check_tie);
				return false;
			}
			return super.validateInput();

		} catch (Exception ex) {
			ArbGlobal.addError("Acc945", ex);
			return false;
		}
	}

}
