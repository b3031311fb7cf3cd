/*
 * Applies a report's column settings to its preview layout. For each visible column with a nonzero
 * width, it shows the column container, sets its weight and styles its label. Containers and
 * labels are found by resource name through ArbFile.getLayoutID, built from layout or text plus
 * the column index. With rootView null, views come from the ReportPreview activity and the label
 * also gets its caption text; with a rootView, labels are only styled. It changes views, so it
 * must run on the UI thread, and any exception stops the loop and is logged.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;

public final class LayoutVisibilityTask implements Runnable {
    public final acc.app.accapp.ReportData report;
    public final View rootView;

    public LayoutVisibilityTask(acc.app.accapp.ReportData report,
                                        View rootView) {
        this.report = report;
        this.rootView = rootView;
    }

    public void run() {
        final acc.app.accapp.ReportData.Column[] cols = report.columns;
        final acc.app.accapp.ReportPreview parent = report.preview;
        try {
            View view;
            LinearLayout layout;
            int i = 0;
            int id = 0;
            // Columns that are hidden or have width 0 are skipped, leaving their views as they
            // are. Example names: index 3 looks up layout03 and index 12 looks up layout12.
            for (i = 0; i < cols.length; i++)
                if (cols[i].visible) {
                    // Set colum Width
                    if (cols[i].width != 0) {
                        // Ids of the first ten columns carry a leading zero (layout00..layout09)
                        id = ArbFile.getLayoutID(parent, (i > 9 ? "layout"
                                : "layout" + "0")
                                + Integer.toString(i));
                        view = rootView;
                        // A lookup result of 0 skips only the container step; the label lookup
                        // below still runs.
                        if (id != 0) {
                            if (view == null)
                                layout = (LinearLayout) parent
                                        .findViewById(id);
                            else
                                layout = (LinearLayout) view
                                        .findViewById(id);
                            layout.setVisibility(View.VISIBLE);
                            // A width of 1 keeps the params from the layout file. Any other
                            // nonzero width replaces them with zero base width, full height, the
                            // width as weight and a 1-pixel left margin. For example, a column of
                            // width 2 gets weight 2, while one of width 1 keeps its original
                            // params.
                            if (cols[i].width != 1) {
                                LayoutParams params = new LayoutParams(
                                        0,
                                        LayoutParams.FILL_PARENT);
                                params.weight = (float) cols[i].width;
                                params.leftMargin = 1;
                                layout.setLayoutParams(params);
                            }
                        }

                        // Column Label
                        id = ArbFile.getLayoutID(parent,
                                (i > 9 ? "text" : "text"
                                        + "0")
                                        + Integer.toString(i));
                        if (id != 0) {
                            TextView tex;
                            // Only the activity path sets the caption, through parent.getCaption;
                            // views under rootView keep their text and just get the style.
                            if (view == null) {
                                tex = (TextView) parent
                                        .findViewById(id);
                                tex.setText(parent
                                        .getCaption(cols[i].caption));
                            } else
                                tex = (TextView) view
                                        .findViewById(id);
                            AppDatabase.applyTextStyle(tex);
                        }
                    }
                }
        } catch (Exception e) {
            ArbGlobal.addError("Acc770", e);
        }
    }

}
