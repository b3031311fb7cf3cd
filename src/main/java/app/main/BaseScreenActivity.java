package app.main;

import android.view.View;
import android.view.WindowManager;

/**
 * Base of the full-screen display screens (price display, queue numbers, customer screen): no
 * bars, the screen stays on, and a long press on the picture asks to close.
 */
public abstract class BaseScreenActivity extends BasePosMenu {

    /**
     * Makes the screen a full-screen display that keeps the device awake.
     */
    public final void initScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public final void setupScreen() {
        initScreen();
    }
}
