/*
 * Background thread that walks the visible printer rows with a non-zero Company, renders page
 * bitmaps for each printer, and posts a PrintJobTask per printer to the UI thread. The Company and
 * Contact codes are remapped to the driver and connection types that PrintJobTask expects. After
 * the loop, or after a logged failure, it posts ClickPrinterTask; a null render returns early and
 * skips that post.
 */
package app.main;

import android.graphics.Bitmap;

import account.db.arbdatabase.AppDatabase;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

public final class PrinterLoader extends Thread {
    @Override
    public final void run() {
        try {
            String query = "select " + AppDatabase.getNameField() +
                    " as Name, GUID, Company, Model, Server, Contact, IsBuzzer, IsOpenDrawer, IsPrintImage, Size, Footer from Printers where (IsView = 1) and (Company <> 0) ";
            ArbDbCursor cursor = null;
            try {
                cursor = AppDatabase.getDb().rawQuery(query);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String name = cursor.getStr("Name");
                    int company = cursor.getInt("Company");
                    // Map the stored company index to the printer driver type
                    int printerType = 1;
                    if (company == 1) {
                        printerType = 2;
                    } else if (company == 2) {
                        printerType = 3;
                    } else if (company == 3) {
                        printerType = 4;
                    } else if (company == 4) {
                        printerType = 5;
                    }
                    // The raw Company value indexes AppSettings.companyNames, so it must fall
                    // within that array or the exception ends the loop.
                    String companyName = AppDatabase.getLang(AppSettings.companyNames[cursor.getInt("Company")]);
                    int model = cursor.getInt("Model");
                    String server = cursor.getStr("Server");
                    int contact = cursor.getInt("Contact");
                    // Contact 1 maps to 2, Contact 2 maps to 3, and any other value maps to 1.
                    int contactType = 1;
                    if (contact == 2) {
                        contactType = 3;
                    } else if (contact == 1) {
                        contactType = 2;
                    }
                    boolean isPrintImage = cursor.getBool("IsPrintImage");
                    boolean isBuzzer = cursor.getBool("IsBuzzer");
                    boolean isOpenDrawer = cursor.getBool("IsOpenDrawer");
                    int size = cursor.getInt("Size");
                    int footer = cursor.getInt("Footer");

                    Bitmap[] bitmaps = new PrinterPageRenderer().render(size, footer, companyName, name, server);
                    // A null render returns from run; the finally block still closes the cursor,
                    // but ClickPrinterTask is not posted.
                    if (bitmaps == null) {
                        return;
                    }

                    AppContext.mainActivity.runOnUiThread(new PrintJobTask(
                            printerType, server, model, contactType, isBuzzer, isOpenDrawer, bitmaps));
                    // Each job is posted and not awaited, so the one-second sleep only spaces out
                    // the posts.
                    Thread.sleep(1000L);
                    cursor.moveToNext();
                }
            } catch (Exception exception) {
                ArbGlobal.addError("Acc571", exception);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            AppContext.mainActivity.runOnUiThread(new ClickPrinterTask());
        } catch (Exception exception) {
            ArbGlobal.addError("Acc747", exception);
        }
    }
}
