/*
 * Card for the Taxes table, holding a price and a type chosen by two radio buttons, plus a button
 * that writes this tax's GUID into Materials. readExtraFields loads price and type, shows the
 * change-tax panel and locks the radios once PosItems or BillItems reference the tax. refreshView
 * goes back to the include-tax choice and hides the panel again. bindExtraParams stores the type
 * as 0 or 1 from the include-tax radio alone.
 */
package acc.app.accapp;

import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.HostActivity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

public class CardTaxes extends CardGeneralEditActivity {

	public ArbDBEditText taxPriceEdit;

	public RadioButton includeTaxRadio;

	public RadioButton notIncludeTaxRadio;

	@Override
	public final int bindExtraParams(ArbDbStatement stat, int index) {
		try {
			stat.bindDouble(++index, taxPriceEdit.getDouble());
			// Type is 0 when includeTaxRadio is checked and 1 otherwise, matching readExtraFields,
			// where 0 checks includeTaxRadio and 1 checks notIncludeTaxRadio.
			stat.bindInt(++index, !includeTaxRadio.isChecked() ? 1 : 0);

		} catch (Exception ex) {
			ArbGlobal.addError("Acc586", ex);
		}
		return index;
	}

	@Override
	public final void refreshView(boolean updateNow) {
		super.refreshView(true);
		try {
			taxPriceEdit.setText("");
			includeTaxRadio.setChecked(true);
			notIncludeTaxRadio.setChecked(false);
			findViewById(com.taldavik.menu.R.id.layoutChangeTax).setVisibility(View.GONE);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc183", ex);
		}
	}

	@Override
	public final void readExtraFields(ArbDbCursor cur) {
		try {
			taxPriceEdit.setPrice(cur.getDouble("Price"));
			// Any type other than 0 or 1 leaves both radios unchecked; saving such a card then
			// writes 1, since only includeTaxRadio is consulted.
			int type = cur.getInt("Type");
			includeTaxRadio.setChecked(type == 0);
			notIncludeTaxRadio.setChecked(type == 1);
			findViewById(com.taldavik.menu.R.id.layoutChangeTax).setVisibility(View.VISIBLE);
			// enabled is cleared only by the usage check below. The BillItems count runs only when
			// PosItems has no match, and no count runs for the all-zero guid.
			boolean enabled = true;
			// The tax type cannot be changed once the tax is used by POS or bill items
			if (!guid.equals("00000000-0000-0000-0000-000000000000") && (AppDatabase.getDatabase().getCount("PosItems", "VatGUID = '"+guid+"'") > 0 || AppDatabase.getDatabase().getCount("BillItems", "VatGUID = '"+guid+"'") > 0)) {
				enabled = false;
			}
			includeTaxRadio.setEnabled(enabled);
			notIncludeTaxRadio.setEnabled(enabled);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc1049", ex);
		}
	}

	@Override
	public final void initLayout() {
		setContentView(com.taldavik.menu.R.layout.card_taxes);
		startSetting();
	}


	@Override
	public final void initExtras() {
		addExtraColumn("Price", 2);
		addExtraColumn("Type", 3);
	}

	/**
	 * Sets TaxGUID on every row of Materials to this card's guid.
	 */
	public final class ChangeTaxListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				ArbGlobal.addMes(String.valueOf(getMode()));
				// guid is read at click time, so the update uses whichever tax card is loaded when
				// the button is pressed.
				String sql = " update Materials set  TaxGUID = '" + guid + "' ";
				AppDatabase.getDatabase().execSQL(sql);
			} catch (Exception eror) {
				ArbGlobal.addError("Acc643", eror);
			}
		}
	}

	@Override
	public final void startSetting() {
		try {
			cardTitle = AppDatabase.getString(com.taldavik.menu.R.string.card_taxes);
			tableName = "Taxes";
			initCard("card_taxes", false, false);

			hasOrder = true;
			// The single search slot names Materials.TaxGUID, the same column that
			// ChangeTaxListener writes.
			searchItems = new HostActivity.SearchItem[1];
			setSearchItemField(0, "Materials", "TaxGUID");
			taxPriceEdit = (ArbDBEditText) findViewById(com.taldavik.menu.R.id.editPrice);
			includeTaxRadio = (RadioButton) findViewById(com.taldavik.menu.R.id.radioPriceIncludeTax);
			notIncludeTaxRadio = (RadioButton) findViewById(com.taldavik.menu.R.id.radioPriceNotIncludeTax);
			Button changeTaxButton = (Button) findViewById(com.taldavik.menu.R.id.buttontChangeTax);
			changeTaxButton.setOnClickListener(new ChangeTaxListener());
			checkSearchItems = true;
		}
		catch(Exception ex){
			ArbGlobal.addError("Acc189", ex);
		}
		super.startSetting();
	}
}
