/*
 * Text field that shows a clear icon as a compound drawable, on the left when rtl is true and on
 * the right otherwise, and hides it when read-only. The constructor calls setup, which attaches
 * the listener objects once and sizes the icon to the view's height. Until a real height is known,
 * setup uses 32 and tries again on later calls. Typed getters turn the text into numbers with 0 as
 * the fallback, and setters format values through AppSettings before setStr, which re-runs setup
 * and setButton.
 */
package account.db.arbdatabase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.main.AppSettings;

import arb.mhm.arbstandard.ArbCompatEditText;
import arb.mhm.arbstandard.ArbConvert;

import com.taldavik.menu.R;

public class ClearableEditText extends ArbCompatEditText {
    public boolean readOnly = false;
    /**
     * Read once from DbOptions.isConfirmOn when the view is built, so later changes to that option
     * don't move the icon.
     */
    public final boolean rtl = DbOptions.isConfirmOn;
    public Drawable clearIcon;
    /**
     * Stays true while the view's height is 0, so each setStr call tries again to size the icon.
     */
    public boolean needsSizing = true;
    public boolean needsInit = true;

    /**
     * Empty hooks that a subclass can override.
     */
    public void clickAfterText() {
    }

    public void clickButton() {
    }

    public void clear() {
        this.setText("");
    }

    public void clickFocus(boolean hasFocus) {
    }

    public Drawable getBitmap() {
        return this.clearIcon;
    }

    /**
     * Any conversion failure yields 0.0 instead of throwing; getInt follows the same rule with 0.
     */
    public double getDouble() {
        try {
            return ArbConvert.StrToDouble(this.getStr());
        } catch (Exception e) {
            return 0.0D;
        }
    }

    public int getInt() {
        try {
            return ArbConvert.StrToInt(this.getStr());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Never returns null: if reading the text fails or gives null, the result is an empty string.
     */
    public String getStr() {
        String result = "";

        try {
            String text = this.getText().toString();
            if (text != null) {
                result = text;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public void reloadImage() {
        if (this.clearIcon == null) {
            this.clearIcon = this.getResources().getDrawable(R.drawable.arb_remove);
        }

    }

    /**
     * Compound drawable slots are left, top, right, bottom. Read-only mode clears the slot the
     * icon would use (left for rtl, right otherwise) and keeps the other slots. Editable mode puts
     * the icon in that slot and leaves the other three as they are.
     */
    public final void setButton() {
        if (this.readOnly) {
            this.setCompoundDrawables(this.rtl ? (Drawable)null : this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], this.rtl ? this.getCompoundDrawables()[2] : (Drawable)null, this.getCompoundDrawables()[3]);
        } else if (this.rtl) {
            this.setCompoundDrawables(this.getBitmap(), this.getCompoundDrawables()[1], this.getCompoundDrawables()[2], this.getCompoundDrawables()[3]);
        } else {
            this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], this.getBitmap(), this.getCompoundDrawables()[3]);
        }

    }

    public final void setup() {
        if (this.needsInit) {
            this.needsInit = false;
            this.setOnTouchListener(new TouchListener(this));
            this.addTextChangedListener(new TextChangeListener(this));
            this.setOnFocusChangeListener(new FocusListener(this));
            this.addOnLayoutChangeListener(new LayoutChangeListener(this));
        }

        if (this.needsSizing) {
            this.reloadImage();
            // Bounds must be set before setCompoundDrawables can draw the icon; for example, a
            // height of 48 gives a 48 by 48 square.
            int height = this.getHeight();
            if (height == 0) {
                height = 32;
            } else {
                this.needsSizing = false;
            }

            this.clearIcon.setBounds(0, 0, height, height);
            this.setButton();
        }

    }

    public void setDouble2(double value) {
        this.setStr(Double.toString(value));
    }

    public void setInt(int value) {
        this.setStr(Integer.toString(value));
    }

    public void setPrice(double value) {
        this.setStr(AppSettings.formatAmount(value, false));
    }

    public void setPrice(String value) {
        this.setStr(AppSettings.formatNumber(value));
    }

    public void setPriceNone(double value) {
        this.setStr(AppSettings.formatRaw(value, true));
    }

    public void setQty(double value) {
        this.setStr(AppSettings.formatQuantity(value, false));
    }

    public void setQty(String value) {
        this.setStr(AppSettings.formatNumberFixed(value));
    }

    public final void setReadOnly() {
        // A null key listener stops keyboard input while the text stays shown.
        this.setKeyListener(null);
        this.readOnly = true;
        this.setButton();
    }

    public void setStr(String value) {
        this.setText(value);
        this.setup();
        this.setButton();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup();
    }
}
