/*
 * Edits a row of the Prices table holding fifteen values, Price0 to Price14, each shown in its own
 * ArbDBEditText. startSetting looks up the fifteen boxes and initExtras registers the columns.
 * readExtraFields fills the boxes from a cursor by name, and bindExtraParams writes them back as
 * doubles in registration order. refreshView blanks every box after the base refresh.
 */
package acc.app.accapp;

import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardPrices extends CardGeneralEditActivity
	{
	/**
	 * The digit in each name matches both its column PriceN and its view id editPriceN.
	 */
	public ArbDBEditText price0Edit,price1Edit,price2Edit,price3Edit,price4Edit;
	public ArbDBEditText price5Edit,price6Edit,price7Edit,price8Edit,price9Edit;
	public ArbDBEditText price10Edit,price11Edit,price12Edit,price13Edit,price14Edit;
	/**
	 * Binds price0 to price14 at positions index+1 to index+15 and returns the last one; for
	 * example, with index 3, Price0 goes to 4 and Price14 to 18. The order must match initExtras.
	 * An exception is logged as Acc582, and the index reached so far is returned.
	 */
	@Override
	public final int bindExtraParams(ArbDbStatement query,int index)
		{
		try
			{
			query.bindDouble(++index, price0Edit.getDouble());
			query.bindDouble(++index, price1Edit.getDouble());
			query.bindDouble(++index, price2Edit.getDouble());
			query.bindDouble(++index, price3Edit.getDouble());
			query.bindDouble(++index, price4Edit.getDouble());
			query.bindDouble(++index, price5Edit.getDouble());
			query.bindDouble(++index, price6Edit.getDouble());
			query.bindDouble(++index, price7Edit.getDouble());
			query.bindDouble(++index, price8Edit.getDouble());
			query.bindDouble(++index, price9Edit.getDouble());
			query.bindDouble(++index, price10Edit.getDouble());
			query.bindDouble(++index, price11Edit.getDouble());
			query.bindDouble(++index, price12Edit.getDouble());
			query.bindDouble(++index, price13Edit.getDouble());
			query.bindDouble(++index, price14Edit.getDouble());
			}
		catch (Exception ex) {ArbGlobal.addError("Acc582", ex);}
		return index;
		}
	/**
	 * Passes true to the base refresh whatever selectAll is, then sets each price box to empty
	 * text.
	 */
	@Override
	public final void refreshView(boolean selectAll)
		{
		super.refreshView(true);
		try
			{
			price0Edit.setText("");
			price1Edit.setText("");
			price2Edit.setText("");
			price3Edit.setText("");
			price4Edit.setText("");
			price5Edit.setText("");
			price6Edit.setText("");
			price7Edit.setText("");
			price8Edit.setText("");
			price9Edit.setText("");
			price10Edit.setText("");
			price11Edit.setText("");
			price12Edit.setText("");
			price13Edit.setText("");
			price14Edit.setText("");
			}
		catch (Exception ex) {ArbGlobal.addError("Acc183", ex);}
		}
	/**
	 * Values are loaded with setPrice by column name, and bindExtraParams reads them back with
	 * getDouble.
	 */
	@Override
	public final void readExtraFields(ArbDbCursor data)
		{
		try
			{
			price0Edit.setPrice(data.getDouble("Price0"));
			price1Edit.setPrice(data.getDouble("Price1"));
			price2Edit.setPrice(data.getDouble("Price2"));
			price3Edit.setPrice(data.getDouble("Price3"));
			price4Edit.setPrice(data.getDouble("Price4"));
			price5Edit.setPrice(data.getDouble("Price5"));
			price6Edit.setPrice(data.getDouble("Price6"));
			price7Edit.setPrice(data.getDouble("Price7"));
			price8Edit.setPrice(data.getDouble("Price8"));
			price9Edit.setPrice(data.getDouble("Price9"));
			price10Edit.setPrice(data.getDouble("Price10"));
			price11Edit.setPrice(data.getDouble("Price11"));
			price12Edit.setPrice(data.getDouble("Price12"));
			price13Edit.setPrice(data.getDouble("Price13"));
			price14Edit.setPrice(data.getDouble("Price14"));
			}
		catch (Exception ex) {ArbGlobal.addError("Acc1056", ex);}
		}
	/**
	 * The layout comes first, because startSetting finds all fifteen boxes in it.
	 */
	@Override
	public final void initLayout()
		{
		setContentView(R.layout.card_prices);
		startSetting();
		}
	/**
	 * All fifteen columns use the same type code, matching the single bindDouble call that
	 * bindExtraParams uses for each.
	 */
	@Override
	public final void initExtras()
		{
		addExtraColumn("Price0", 5);
		addExtraColumn("Price1", 5);
		addExtraColumn("Price2", 5);
		addExtraColumn("Price3", 5);
		addExtraColumn("Price4", 5);
		addExtraColumn("Price5", 5);
		addExtraColumn("Price6", 5);
		addExtraColumn("Price7", 5);
		addExtraColumn("Price8", 5);
		addExtraColumn("Price9", 5);
		addExtraColumn("Price10", 5);
		addExtraColumn("Price11", 5);
		addExtraColumn("Price12", 5);
		addExtraColumn("Price13", 5);
		addExtraColumn("Price14", 5);
		}
	/**
	 * Sets the title, tableName and card key, wires the boxes and sets hasExtraFields before the
	 * base startSetting. If any lookup throws, the error is logged as Acc189 and the base setup
	 * still runs.
	 */
	@Override
	public final void startSetting()
		{
		try
			{
			((TextView) findViewById(R.id.textTitle)).setText(getLang(R.string.card_prices));
			tableName = "Prices";
			setCardKey("card_prices", false, false);
			
			price0Edit = (ArbDBEditText) findViewById(R.id.editPrice0);
			price1Edit = (ArbDBEditText) findViewById(R.id.editPrice1);
			price2Edit = (ArbDBEditText) findViewById(R.id.editPrice2);
			price3Edit = (ArbDBEditText) findViewById(R.id.editPrice3);
			price4Edit = (ArbDBEditText) findViewById(R.id.editPrice4);
			price5Edit = (ArbDBEditText) findViewById(R.id.editPrice5);
			price6Edit = (ArbDBEditText) findViewById(R.id.editPrice6);
			price7Edit = (ArbDBEditText) findViewById(R.id.editPrice7);
			price8Edit = (ArbDBEditText) findViewById(R.id.editPrice8);
			price9Edit = (ArbDBEditText) findViewById(R.id.editPrice9);
			price10Edit = (ArbDBEditText) findViewById(R.id.editPrice10);
			price11Edit = (ArbDBEditText) findViewById(R.id.editPrice11);
			price12Edit = (ArbDBEditText) findViewById(R.id.editPrice12);
			price13Edit = (ArbDBEditText) findViewById(R.id.editPrice13);
			price14Edit = (ArbDBEditText) findViewById(R.id.editPrice14);
			hasExtraFields=true;
			}
		catch (Exception ex) {ArbGlobal.addError("Acc189", ex);}
	
		super.startSetting();
		}
	}
