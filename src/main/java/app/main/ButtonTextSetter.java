/*
 * Runnable that, when run, sets a fixed text on one button; the ArbDbButton passed in is held as a
 * plain Button.
 */
package app.main;

import account.db.arbdatabase.ArbDbButton;

import android.widget.Button;

public final class ButtonTextSetter implements Runnable {
    public final Button button;
    public final String text;

    public ButtonTextSetter(ArbDbButton button, String text) {
        this.button = button;
        this.text = text;
    }

    @Override
    public void run() {
        button.setText(text);
    }
}
