package app.print;

import account.db.arbdatabase.BaseActivity;

/**
 * The print job a BaseBillTask renders a document for: render(task) builds the document's query
 * and hands the job on, with the report's SmartPrinter, to createBitmaps. Not the main menu
 * (app.main.MenuTask). A job printed from the preview names its activity: a document on page
 * paper then goes to Android's print service (PdfPrintAdapter) instead of becoming bitmaps.
 */
public final class MenuTask {
    public BaseActivity activity = null;
}
