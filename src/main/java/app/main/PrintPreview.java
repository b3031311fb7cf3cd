/*
 * Shows a preview dialog for a BaseBillTask and wires its buttons to print, export and close. The
 * constructor builds the dialog and starts a PreviewRenderThread behind a progress dialog.
 * previewBitmaps holds preview bitmaps, and releaseBitmaps recycles them when the dialog is
 * dismissed or closed from the menu. Print starts a PrintThread and the two export buttons go
 * through launchExport; all three require DbOptions.checkPrintLimit to pass, and printing and
 * exporting do nothing without printerData.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDbProcessorActivity;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.LayoutDialog;
import account.db.arbdatabase.PreviewLabels;
import account.db.arbdatabase.ReportHelper;
import acc.app.accapp.PrintThread;
import acc.app.accapp.SettingsActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class PrintPreview {
    public LayoutDialog dialog;
    public BaseActivity activity;
    public PreviewLabels item;
    public BaseBillTask printerData;
    public String header;
    public boolean withImage;
    public LinearLayout layout;
    /**
     * Guards the constructor so that the render thread is started at most once per instance.
     */
    public boolean initialized = false;
    public Bitmap[] previewBitmaps;

    public PrintPreview(BaseActivity activity, String header,
                        BaseBillTask printerData, PreviewLabels item, boolean withImage) {
        try {
            String title;

            // A null item is replaced with labels titled with the preview string, so the code
            // below can read item.title and item.hint.
            if (item == null) {
                item = new PreviewLabels(0);
                item.title = AppDatabase.getLang(R.string.preview);
            }

            ArbGlobal.addMes("GeneralPreview");

            this.activity = activity;
            this.item = item;
            this.printerData = printerData;
            this.header = header;
            this.withImage = withImage;

            // The layout dialog must exist before the findViewById lookups below, since every view
            // is looked up through it.
            dialog = new LayoutDialog(activity, R.layout.preview, 0, 0);

            // An empty hint shows the title alone; otherwise the dialog shows the title, a slash
            // and the hint.
            if (item.hint.equals("")) {
                title = item.title;
            } else {
                title = item.title + " / " + item.hint;
            }

            TextView titleView = (TextView) dialog.findViewById(R.id.textTitle);
            titleView.setText(title);
            titleView.setOnClickListener(new TitleClickListener());
            titleView.setOnLongClickListener(new TitleLongClickListener());

            ImageView printerIcon = (ImageView) dialog.findViewById(R.id.imageMenu);
            printerIcon.setOnClickListener(new MenuClickListener());
            
            printerIcon = (ImageView) dialog.findViewById(R.id.imagePrint);
            printerIcon.setOnClickListener(new PrintClickListener());
            
            printerIcon = (ImageView) dialog.findViewById(R.id.imageShare);
            printerIcon.setOnClickListener(new ShareClickListener());
            
            printerIcon = (ImageView) dialog.findViewById(R.id.imageWhatsapp);
            printerIcon.setOnClickListener(new WhatsappClickListener());
            
            layout = (LinearLayout) dialog.findViewById(R.id.layoutPreview);
            
            // Dismissal by any route, including a touch outside the dialog, releases the bitmaps.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    releaseBitmaps(PrintPreview.this);
                }
            });
            
            dialog.setCanceledOnTouchOutside(true);

            dialog.show();

            // The render thread is started only after the dialog is shown, and it receives the
            // progress dialog.
            if (!initialized) {
                initialized = true;
                ProgressDialog loadingDialog = ProgressDialog.show(
                        activity,
                        "",
                        AppDatabase.getLang(R.string.print_please_wait),
                        true);
                PreviewRenderThread preparePreviewTask = 
                        new PreviewRenderThread(this, loadingDialog);
                preparePreviewTask.start();
            }

        } catch (Exception exception) {
            ArbGlobal.addError("Acc875", exception);
        }
    }

    /**
     * Does nothing without printerData or when hasStoragePermission refuses. Otherwise the export runs on its
     * own thread behind a progress dialog.
     */
    public static void launchExport(PrintPreview previewHost, boolean isWhatsapp) {
        if (previewHost.printerData == null) return;
        
        BaseActivity activity = previewHost.activity;
        String errorMsg = activity.getLang(R.string.export_failed);
        boolean success = ReportHelper.hasStoragePermission(activity, errorMsg, true);
        
        if (!success) return;
        
        // The progress dialog is shown before the export thread starts, and it is passed to that
        // thread along with the host and the flag.
        ProgressDialog loadingDialog = ProgressDialog.show(
                activity,
                "",
                AppDatabase.getLang(R.string.print_please_wait),
                true);
        
        PreviewExportThread exportTask = 
                new PreviewExportThread(previewHost, isWhatsapp, loadingDialog);
        exportTask.start();
    }

    /**
     * Builds a title from item. When joinPreviewTitles is set, a non-empty hint is joined to the
     * title through Strings.startBuilderWith with "=". When it is not set, the hint is used if it
     * is non-empty, and the title otherwise. Example: with title "Bill" and hint "7", the result
     * is "7" when the setting is off and the joined form when it is on.
     */
    public static String titleOf(PrintPreview previewHost) {
        boolean useGlobalTitle = SettingsActivity.joinPreviewTitles;
        PreviewLabels renderData = previewHost.item;
        String titleString;
        
        if (useGlobalTitle) {
            titleString = renderData.title;
            
            if (!renderData.hint.equals("")) {
                StringBuilder builder = Strings.startBuilderWith(titleString, "=");
                builder.append(renderData.hint);
                titleString = builder.toString();
            }
        } else {
            if (!renderData.hint.equals("")) {
                titleString = renderData.hint;
            } else {
                titleString = renderData.title;
            }
        }
        
        return titleString;
    }

    /**
     * Recycles each non-null bitmap through AppDatabase.recycleBitmap, clears its slot, and then
     * drops the array, so a second call does nothing; errors are logged.
     */
    public static void releaseBitmaps(PrintPreview previewHost) {
        try {
            int i = 0;
            if (previewHost.previewBitmaps != null) {
                int count = previewHost.previewBitmaps.length;
                int processed = 0;

                // i and processed advance together, so each index is visited once and the loop
                // leaves only through the count check.
                while (true) {
                    if (processed >= count) {
                        previewHost.previewBitmaps = null;
                        return;
                    }

                    Bitmap currentBitmap = previewHost.previewBitmaps[i];
                    if (currentBitmap != null) {
                        AppDatabase.recycleBitmap(currentBitmap);
                        previewHost.previewBitmaps[i] = null;
                    }

                    i++;
                    ++processed;
                }
            }
        } catch (Exception exception) {
            ArbGlobal.addError("Acc339", exception);
        }
    }

    /**
     * Clicking the title opens the processor screen; a long press shows the activity's processor
     * message and returns true to consume the event.
     */
    public final class TitleClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            ArbDbProcessorActivity.showProcessor();
        }
    }

    public final class TitleLongClickListener implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View v) {
            activity.showProcessorMes();
            return true;
        }
    }

    public final class MenuClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            PrintPreview previewHost = PrintPreview.this;
            try {
                // Bitmaps are released before dismiss; the dismiss listener then calls
                // releaseBitmaps again, which finds a null array and does nothing.
                PrintPreview.releaseBitmaps(previewHost);
                dialog.dismiss();
            } catch (Exception exception) {
                ArbGlobal.addError("Acc339", exception);
            }
        }
    }

    public final class PrintClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Printing is skipped without printerData, and also when checkPrintLimit returns
            // false.
            if (printerData == null) return;

            try {
                if (!DbOptions.checkPrintLimit(activity)) return;
                // PrintThread receives the session, the task, the header and the image flag and
                // runs on its own thread; a failure to start it is logged under a different code
                // from limit-check failures.
                if (printerData != null) {
                    try {
                        new PrintThread(
                                AppContext.session,
                                printerData,
                                activity,
                                header,
                                withImage).start();
                    } catch (Exception exception) {
                        ArbGlobal.addError("Acc892", exception);
                    }
                }
            } catch (Exception exception) {
                ArbGlobal.addError("Acc1133", exception);
            }
        }
    }

    public final class ShareClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            PrintPreview previewHost = PrintPreview.this;

            try {
                // This button exports with the flag false; the next listener runs the same export
                // with the flag true.
                if (!DbOptions.checkPrintLimit(activity)) return;
                PrintPreview.launchExport(previewHost, false);
            } catch (Exception exception) {
                ArbGlobal.addError("Acc359", exception);
            }
        }
    }

    public final class WhatsappClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            PrintPreview previewHost = PrintPreview.this;

            try {
                if (!DbOptions.checkPrintLimit(activity)) return;
                launchExport(previewHost, true);
            } catch (Exception exception) {
                ArbGlobal.addError("Acc359", exception);
            }
        }
    }
}
