/*
 * Adapter that turns the arrays handed to IndexSpinner.initAdapter into SpinnerItem records and
 * shows each one as a single text row. The constructor fills items once. IndexSpinner's getters
 * and lookups then read items directly, while getView only reads each name.
 */
package account.db.arbdatabase;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class SpinnerListAdapter
    extends BaseAdapter {

  public SpinnerItem[] items;
  public final int highlightIndex;
  public BaseActivity activity;
  public int textColor;
  public int count;

  public SpinnerListAdapter(BaseActivity activity, int[] numbers, String[] guids, int[] ids,
                            String[] names, String[] holds) {
    count = 0;
    highlightIndex = -1;
    textColor = Color.BLACK;
    try {
      this.activity = activity;
      // ids take priority over names for both the count and the item names. If both are null, the
      // exception is caught, count stays 0 and items stays null, so the spinner is empty.
      if (ids != null) count = ids.length;
      else count = names.length;
      items = new SpinnerItem[count];
      int i = -1;
      for (int id = 0; id < count; id++) {
        i++;
        items[i] = new SpinnerItem();
        items[i].name = ((ids != null) ? AppDatabase.numberToString(ids[i]) : names[i]);

        // Without guids, the name also serves as the guid; without numbers, the position serves as
        // the number. For example, names {"A","B"} alone give guids "A" and "B" and numbers 0 and
        // 1.
        if (guids == null) items[i].guid = items[i].name;
        else items[i].guid = guids[i];

        // An array shorter than count throws partway through the loop. The catch keeps count, so
        // the later entries stay null and getView shows them as blank rows.
        if (holds != null) items[i].hold = holds[i];

        if (numbers != null) items[i].number = numbers[i];
        else items[i].number = i;
      }
    } catch (Exception e) {
      ArbGlobal.addError("DB061", e);
    }
  }

  @Override
  public final int getCount() {
    return count;
  }

  @Override
  public final Object getItem(int position) {
    // Returns the position, not the SpinnerItem; callers read items directly.
    return position;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  /**
   * Redraws the rows so the new default color applies; the row at highlightIndex stays blue.
   */
  public final void setTextColor(int color) {
    textColor = color;
    try {
      notifyDataSetChanged();
    } catch (Exception e) {
      ArbGlobal.addError("DB060", e);
    }
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    BaseActivity owner = activity;
    ViewHolder vh;
    try {
      LayoutInflater li = owner.getLayoutInflater();
      // New rows are inflated and styled once; recycled rows reuse the TextView stored in their
      // tag.
      if (convertView == null) {
        vh = new ViewHolder();
        convertView = li.inflate(R.layout.arb_db_box_adapter, null);
        vh.textView = (TextView) convertView.findViewById(R.id.textName);
        AppDatabase.styleTextView(owner, vh.textView);
        convertView.setTag(vh);
      } else vh = (ViewHolder) convertView.getTag();

      // Positions past the end of items show an empty row instead of throwing.
      if (position < items.length) {
        SpinnerItem item1 = items[position];
        if (item1 == null) vh.textView.setText("");
        else vh.textView.setText(item1.name);
      } else vh.textView.setText("");

      if (highlightIndex == position) vh.textView.setTextColor(Color.BLUE);
      else vh.textView.setTextColor(textColor);
    } catch (Exception e) {
      ArbGlobal.addError("DB367", e);
    }
    return convertView;
  }

  public final class SpinnerItem {
    public String name = "";
    public String guid = "";
    public String hold = "";
    public int number = 0;
  }

  public final class ViewHolder {
    public TextView textView;
  }
}
