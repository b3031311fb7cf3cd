package arb.mhm.arbstandard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A menu: startMenu fills it with addRow, execute shows it (a dialog titled menu, or with
 * isListMenu false a list dropping from the view) and clickMenu gets the id of the row chosen.
 */
public abstract class ArbMenu 
{
	public CharSequence menu = "";
	public boolean isListMenu = true;
	
	private final ArrayList<Integer> ids = new ArrayList<Integer>();
	private final ArrayList<CharSequence> rows = new ArrayList<CharSequence>();
	
	public void startMenu()
	{
	}
	
	public void clickMenu(int id)
	{
	}
	
	/**
	 * Called for the text view of each row before it shows.
	 */
	public void setSizeTextView(TextView text)
	{
	}
	
	public void addRow(int id, CharSequence text)
	{
		ids.add(id);
		rows.add(text);
	}
	
	public void execute(Context context, View view)
	{
		ids.clear();
		rows.clear();
		startMenu();
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, rows)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView text = (TextView) super.getView(position, convertView, parent);
				setSizeTextView(text);
				return text;
			}
		};
		if (isListMenu)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(menu);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					clickMenu(ids.get(which));
				}
			});
			builder.show();
		}
		else
		{
			final ListPopupWindow popup = new ListPopupWindow(context);
			popup.setAnchorView(view);
			popup.setAdapter(adapter);
			popup.setModal(true);
			popup.setContentWidth((int) (250 * context.getResources().getDisplayMetrics().density));
			popup.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					popup.dismiss();
					clickMenu(ids.get(position));
				}
			});
			popup.show();
		}
	}
}
