package account.db.arbdatabase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Base of the screens built of parts: panels of check boxes (sources, users, options) that a
 * report or a migration reads, and the report it shows.
 */
public abstract class PartsActivity extends BaseActivity {

	/**
	 * The report the screen shows (its design file name).
	 */
	public String reportFile = "";
	/**
	 * The sources the screen offers: the key pairs of their check boxes.
	 */
	public String[] sourceNames;
	public String[] sourceGroups;

	/**
	 * Shows the report again with the options now chosen. Report screens override it.
	 */
	public void refreshReport() {
	}

	/**
	 * Loads check boxes from the rows of mainQuery (and allQuery) into the layout; see
	 * CheckBoxList.
	 */
	public abstract int loadCheckBoxes(ArbDbSQL sql, String mainQuery, String allQuery, boolean addAll, int layoutId, int resId);

	public int loadChecks(ArbDbSQL sql, String mainQuery, String allQuery, boolean addAll, int layoutId, int resId) {
		return loadCheckBoxes(sql, mainQuery, allQuery, addAll, layoutId, resId);
	}

	private static String partKey(String guid, String name) {
		return guid + "\n" + name;
	}

	/**
	 * A panel with a title and one check box per entry (guids[i] and names[i] are its key, the
	 * name its text), each checked. isVertical puts them one per row, isSingleChoice makes them
	 * radio buttons of which one is checked.
	 */
	public View getPartMain(CharSequence title, String[] guids, String[] names, boolean isVertical, boolean isSingleChoice) {
		LinearLayout part = new LinearLayout(this);
		part.setOrientation(LinearLayout.VERTICAL);
		try {
			TextView titleText = new TextView(this);
			titleText.setText(title);
			AppDatabase.setTextFont(titleText);
			part.addView(titleText);
			LinearLayout row = null;
			for (int i = 0; i < guids.length; i++) {
				if (row == null || isVertical || row.getChildCount() >= 2) {
					row = new LinearLayout(this);
					row.setOrientation(LinearLayout.HORIZONTAL);
					part.addView(row);
				}
				CompoundButton box = isSingleChoice ? new RadioButton(this) : new CheckBox(this);
				box.setText(names[i]);
				box.setTag(partKey(guids[i], names[i]));
				box.setChecked(!isSingleChoice || i == 0);
				AppDatabase.setTextFont(box);
				if (isSingleChoice) {
					box.setOnCheckedChangeListener(new SingleChoiceListener(part));
				}
				row.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		} catch (Exception ex) {
			ArbGlobal.addError("DB620", ex);
		}
		return part;
	}

	/**
	 * The check box of the entry made by getPartMain, null when the screen has none.
	 */
	public CompoundButton getCheckBoxPart(String guid, String name) {
		View root = getWindow().getDecorView();
		View view = root.findViewWithTag(partKey(guid, name));
		return (view instanceof CompoundButton) ? (CompoundButton) view : null;
	}

	/**
	 * Unchecks the other radio buttons of the panel when one is checked.
	 */
	private static final class SingleChoiceListener implements CompoundButton.OnCheckedChangeListener {
		private final ViewGroup part;

		SingleChoiceListener(ViewGroup part) {
			this.part = part;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked) {
				uncheckOthers(part, button);
			}
		}

		private static void uncheckOthers(ViewGroup group, CompoundButton checked) {
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof RadioButton && child != checked) {
					((RadioButton) child).setChecked(false);
				} else if (child instanceof ViewGroup) {
					uncheckOthers((ViewGroup) child, checked);
				}
			}
		}
	}
}
