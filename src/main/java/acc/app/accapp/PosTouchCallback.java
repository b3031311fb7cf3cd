/*
 * Passes each input string to the target's setDefaultFlag, always with false as the second
 * argument.
 */
package acc.app.accapp;

public final class PosTouchCallback implements Callbacks.InputListener {
    final PosTouchBase target;
    public PosTouchCallback(final PosTouchBase posTouchBase) {
        this.target = posTouchBase;
    }
    @Override
    public final void onInput(final String str) {
        target.setDefaultFlag(str, false);
    }

}
