/*
 * Renders the preview's pages on a worker thread, then adds one image view per page to the
 * preview's layout on the UI thread. The rendered array is also stored in previewBitmaps, where
 * PreviewExportThread reuses it instead of rendering again.
 */
package app.main;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Draws the preview's pages off the UI thread, then shows them one under the other and closes the
 * wait.
 */
public final class PreviewRenderThread extends Thread {
    public final PrintPreview preview;
    public final ProgressDialog progress;

    public PreviewRenderThread(PrintPreview preview, ProgressDialog progress) {
        this.preview = preview;
        this.progress = progress;
    }

    @Override
    public final void run() {
        try {
            // Rendering stays off the UI thread; a missing printerData gives null, and then no
            // pages are added.
            final Bitmap[] pages = preview.printerData == null ? null : preview.printerData.createBitmaps();
            preview.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stored even when null, so a later export renders the pages itself.
                        preview.previewBitmaps = pages;
                        if (pages == null) {
                            return;
                        }
                        for (Bitmap page : pages) {
                            if (page == null) {
                                continue;
                            }
                            ImageView image = new ImageView(preview.activity);
                            image.setAdjustViewBounds(true);
                            image.setImageBitmap(page);
                            // Full width with wrapped height and adjusted bounds keeps each page's
                            // aspect ratio, and the pages stack in array order.
                            preview.layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc876", e);
                    }
                }
            });
        } catch (Exception e) {
            ArbGlobal.addError("Acc876", e);
        } finally {
            // Runs on the worker right after the UI work is posted, so the wait may close before
            // the images are added.
            progress.dismiss();
        }
    }
}
