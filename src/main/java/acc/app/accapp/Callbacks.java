package acc.app.accapp;

/**
 * Callbacks of the POS touch screens.
 */
public final class Callbacks {

    /**
     * Told the text the user typed (PosTouchCallback hands it to its PosTouchBase).
     */
    public interface InputListener {
        void onInput(String text);
    }
}
