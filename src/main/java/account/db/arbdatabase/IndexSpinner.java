/*
 * Spinner whose items come from a SpinnerListAdapter and whose selection changes are reported to a
 * single OnSetSpinnerListener. The eventsEnabled flag lets code change the selection without
 * telling the listener. setIndexNotEvent clears the flag, the next onItemSelected consumes it
 * through tryEnableEvents, and a SpinnerRestoreTask sets it again after 300 ms if no selection
 * event arrives. Lookup setters select the first adapter item that matches by name, number or
 * guid. Getters read the item at the selected position and fall back to defaults when the adapter
 * or the selection is missing.
 */
package account.db.arbdatabase;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import arb.mhm.arbstandard.ArbCompatSpinner;
import arb.mhm.arbstandard.ArbGlobal;

public class IndexSpinner
    extends ArbCompatSpinner {

  /**
   * When true, every change of eventsEnabled is written to the message log.
   */
  public boolean logEnabled = false;
  public SpinnerListAdapter adapter;
  public OnSetSpinnerListener listener;
  /**
   * False while the next selection event is to be swallowed; setIndexNotEvent clears it.
   */
  public boolean eventsEnabled = true;

  public IndexSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Initialize adapter and listener of spinner.
   *
   * @param owner   current activity
   * @param numbers list of item numbers
   * @param guids   list of guid
   * @param ids     list of item names (Ids of string)
   * @param strs    list of item names (strings)
   * @param holds   list of hold codes
   */
  public final void initAdapter(BaseActivity owner, int[] numbers, String[] guids, int[] ids,
                                String[] strs, String[] holds) {
    try {
      adapter = new SpinnerListAdapter(owner, numbers, guids, ids, strs, holds);
      setAdapter(adapter);

      setOnItemSelectedListener(new OnItemSelectedListener() {

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
          try {
            // A true result means setIndexNotEvent caused this event, so the listener is skipped
            // and events are already on again for the next change.
            if (tryEnableEvents(0)) return;
            if (listener != null) {
              listener.onSet();
            }
          } catch (Exception e) {
            ArbGlobal.addError("DB111", e);
          }
        }

        @Override
        public final void onNothingSelected(AdapterView<?> adapter) {
          // do nothing
        }
      });
    } catch (Exception e) {
      // Do nothing
    }
  }

  public final void setItemsByNumber(BaseActivity owner, String[] guids, int[] ids) {
    initAdapter(owner, null, guids, ids, null, null);
  }

  public final void setItemsWithHold(BaseActivity owner, String[] guids, String[] strs,
                                     String[] holds) {
    initAdapter(owner, null, guids, null, strs, holds);
  }

  /**
   * Selects index without calling the listener. Events are switched off first, and a
   * SpinnerRestoreTask switches them back on after 300 ms in case setSelection fires no event, as
   * happens when index is already selected.
   */
  public void setIndexNotEvent(int index) {
    try {
      // If events are already off, no second restore task is posted, but the selection below still
      // changes.
      if (eventsEnabled) {
        eventsEnabled = false;
        if (logEnabled) ArbGlobal.addMes("isEnableEventSpinner: False1");
        new Handler().postDelayed(new SpinnerRestoreTask(this), 300);
      }
    } catch (Exception e) {
      // Do nothing
    }
    try {
      setSelection(index);
    } catch (Exception e) {
      // Do nothing
    }
  }

  /**
   * Switches events back on and reports whether they were off. code only appears in the log text:
   * 0 comes from a selection event, 1 from setIndex and 2 from SpinnerRestoreTask.
   */
  public final boolean tryEnableEvents(int code) {
    if (eventsEnabled) return false;
    eventsEnabled = true;
    if (logEnabled) ArbGlobal.addMes("isEnableEventSpinner: True" + Integer.toString(code));
    return true;
  }

  /**
   * Selects the first item whose guid equals the argument and notifies the listener; with no
   * match, the selection stays as it is.
   */
  public final void selectByGuid(String guid) {
    try {
      for (int i = 0; i < adapter.items.length; i++)
        if (adapter.items[i].guid.equals(guid)) {
          setIndex(i);
          return;
        }
    } catch (Exception e) {
      // Do nothing
    }
  }

  /**
   * Returns an empty string in this class.
   */
  public String getCode() {
    return "";
  }

  /**
   * With no selection (-1), no adapter or an index past the items, the exception is caught and an
   * empty string is returned; getHold and getName do the same.
   */
  public String getGUID() {
    try {
      int index = getSelectedItemPosition();
      String guid = adapter.items[index].guid;
      return guid;
    } catch (Exception e) {
      return "";
    }
  }

  public String getHold() {
    try {
      int index = getSelectedItemPosition();
      String hold = adapter.items[index].hold;
      return hold;
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Returns the raw position, which is -1 when nothing is selected.
   */
  public int getIndex() {
    try {
      return getSelectedItemPosition();
    } catch (Exception e) {
      return -1;
    }
  }

  public String getName() {
    try {
      int index = getSelectedItemPosition();
      String name = adapter.items[index].name;
      return name;
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Returns 0 on failure, which looks the same as an item numbered 0, such as the first item when
   * the adapter got no numbers array.
   */
  public int getNumber() {
    try {
      int index = getSelectedItemPosition();
      int number = adapter.items[index].number;
      return number;
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Clears any pending suppression first, so the selection event that follows reaches the
   * listener.
   */
  public void setIndex(int index) {
    try {
      tryEnableEvents(1);
      setSelection(index);
    } catch (Exception e) {
      // Do nothing
    }
  }

  public void setName(String name) {
    try {
      for (int i = 0; i < adapter.items.length; i++)
        if (adapter.items[i].name.equals(name)) {
          setIndex(i);
          return;
        }
    } catch (Exception e) {
      // Do nothing
    }
  }

  public void setNumber(int number) {
    try {
      for (int i = 0; i < adapter.items.length; i++)
        if (adapter.items[i].number == number) {
          setIndex(i);
          return;
        }
    } catch (Exception e) {
      // Do nothing
    }
  }

  /**
   * Works like setNumber but goes through setIndexNotEvent, so the listener is not told.
   */
  public void setNumberNotEvent(int number) {
    try {
      for (int i = 0; i < adapter.items.length; i++)
        if (adapter.items[i].number == number) {
          setIndexNotEvent(i);
          return;
        }
    } catch (Exception e) {
      // Do nothing
    }
  }

  public void setOnSetSpinner(OnSetSpinnerListener listener) {
    this.listener = listener;
  }

  /**
   * onSet() is called when the selection changes, unless events were suppressed.
   */
  public interface OnSetSpinnerListener {
    void onSet();
  }
}
