package arb.mhm.arbstandard;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu: startMenu adds rows (id, text) and sets the title, a picked row calls clickMenu(id).
 * isListMenu shows it as a list dialog, otherwise as a popup on the view.
 */
public abstract class ArbMenu
{
	public String menu = "";
	public boolean isListMenu = false;
	private final List<Integer> ids = new ArrayList<>();
	private final List<String> texts = new ArrayList<>();

	public void startMenu()
	{
	}

	public void clickMenu(int id)
	{
	}

	public void setSizeTextView(TextView textView)
	{
	}

	public void addRow(int id, CharSequence text)
	{
		ids.add(id);
		texts.add(text == null ? "" : text.toString());
	}

	public void execute(Context context, View view)
	{
		try
		{
			ids.clear();
			texts.clear();
			startMenu();
			if (isListMenu || view == null)
				showList(context);
			else
				showPopup(context, view);
		}
		catch (Exception e)
		{
			ArbGlobal.addError("Std050", e);
		}
	}

	private void showList(Context context)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View v = super.getView(position, convertView, parent);
				if (v instanceof TextView)
					setSizeTextView((TextView) v);
				return v;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (menu != null && !menu.isEmpty())
			builder.setTitle(menu);
		builder.setAdapter(adapter, (dialog, which) -> clickMenu(ids.get(which)));
		builder.show();
	}

	private void showPopup(Context context, View view)
	{
		android.widget.PopupMenu popup = new android.widget.PopupMenu(context, view);
		for (int i = 0; i < ids.size(); i++)
			popup.getMenu().add(0, ids.get(i), i, texts.get(i));
		popup.setOnMenuItemClickListener((MenuItem item) -> {
			clickMenu(item.getItemId());
			return true;
		});
		popup.show();
	}
}
