/*
 * Renders the shipped report designs through SmartPrinter, parses a hand-written design into
 * CellStyle slots and renders it with FlowLayout, and decodes a printed label, all under
 * Robolectric with native graphics so pixels can be read back. Each test first starts the main
 * activity through MainActivityStartTest, and bill() then builds the one-row cursor every render
 * reads. DbOptions.maxRetries is a static shared with the renderer: the layout test sets it just
 * around each render and puts it back to 0 afterwards. The label test captures the printer's bytes
 * on a loopback socket and scans their raster bands as a barcode reader would.
 */
package acc.app.accapp;

import static org.junit.Assert.*;

import account.db.arbdatabase.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;
import app.main.MainActivityStartTest;
import app.print.*;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.taldavik.menu.R;
import java.net.*;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 58 and 59: the shipped report designs, the design fields as the renderers read them, print styles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintDesignsJobTest {
    /**
     * Written into the bill cursor's GUID column and into a Materials row; the QR and cell checks
     * compare against this same value.
     */
    static String GUID = "0A1B2C3D-0000-4000-8000-000000000042";

    /**
     * Builds a one-row in-memory cursor with the four columns the designs and the layout test
     * read; the first moveToFirst puts the cursor on that row before the values are written, and
     * the second leaves it there for the caller.
     */
    static ArbDbCursor bill() throws Exception {
        ArbDbCursor c = AppDatabase.getDb().memoryQuery(1);
        c.AddColumns(ArbSQLClass.TypeField.String, "GUID");
        c.AddColumns(ArbSQLClass.TypeField.String, "MaterialName");
        c.AddColumns(ArbSQLClass.TypeField.Double, "TotalNet");
        c.AddColumns(ArbSQLClass.TypeField.String, "CurrencyCode");
        c.moveToFirst();
        c.SetValue("GUID", GUID);
        c.SetValue("MaterialName", "Tea");
        c.SetValue("TotalNet", 12.5);
        c.SetValue("CurrencyCode", "USD");
        c.moveToFirst();
        return c;
    }

    @Test
    public void designsTheCodeNamesLoadAndRender() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // the names BillReport, the settlement preview (A4), BarcodePrinter, the bond screens, ReportThread,
        // MigrateTaxReport, PosReportTask, PosBillPrinter and PosOrderPrinter hand to SmartPrinter
        for (String name : new String[]{"Bill", "Bill_return", "Bill_a4", "Migrate", "TransferOperation", "Barcode", "Bond",
                "BondSmart", "BondPos", "CancelledMaterials", "MigrateTax", "RemoteSystem", "Pos", "Pos_1", "Pos_2", "Pos_3", "Pos_return",
                "Pos_return_1", "Pos_return_2", "Pos_return_3", "Pos_a4", "Pos_return_a4", "Order", "Order_a4", "BondSmart_a4", "BondPos_a4"}) {
            // Names ending in "_a4" are the A4 variant of a base design: "Pos_return_a4" (13
            // chars) loses its last 3 to become "Pos_return", and true is passed as the last
            // argument instead.
            boolean a4 = name.endsWith("_a4");
            // fail throws, so a failing design stops the test with its name and message before
            // pages is read as null.
            Bitmap[] pages = null;
            try {
                pages = new SmartPrinter(bill(), a4 ? name.substring(0, name.length() - 3) : name, false, 0, 0, a4).createBitmaps();
            } catch (Exception e) {
                fail(name + ": " + e.getMessage());
            }
            // Every design must yield at least one page with a positive width.
            assertTrue(name, pages.length > 0 && pages[0].getWidth() > 0);
        }
        // the print style screen lists the POS styles; a pick becomes the design of the pattern's report
        Intent intent = new Intent(main, StylePrint.class).putExtra("typeReport", "Pos").putExtra("fileReport", "Pos2")
                .putExtra("isLatin", false);
        // The screen is built from an intent asking for the POS styles of report file "Pos2";
        // exactly one style row is expected, and clicking it must finish the screen after writing
        // the chosen design into Pos2, which is then read back for a TotalNet field.
        StylePrint style = Robolectric.buildActivity(StylePrint.class, intent).setup().get();
        LinearLayout list = style.findViewById(R.id.layoutStyle);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertTrue(style.isFinishing());
        assertTrue(ReportHelper.readFile(ReportHelper.reportFile("Pos2").getPath()).contains("FieldName=\"TotalNet\""));
    }

    @Test
    public void designFieldsReachTheRenderers() throws Exception {
        MainActivityStartTest.start();
        // parseLine is handed the slots to fill, so each is created first; the lines below name
        // Index0 to Index6 of the ten.
        CellStyle[] items = new CellStyle[10];
        for (int i = 0; i < items.length; i++) items[i] = new CellStyle();
        ReportLoader loader = new ReportLoader(1);
        // A 300 by 300 page with a header holding four stacked cells at Top 0, 20, 40 and 60, the
        // last a 150-square QR field at Left 0 beside the 150-square BillQRCode image at Left 150,
        // both covering y 60 to 209.
        for (String line : new String[]{"<Index0 Name=\"Page\" Type=\"Page\" Width=\"300\" Height=\"300\" />",
                "<Index1 Name=\"Header\" Type=\"Header\" Parent=\"Page\" Width=\"300\" Height=\"260\" />",
                "<Index2 Name=\"P\" Type=\"Text\" Parent=\"Header\" Left=\"0\" Top=\"0\" Width=\"300\" Height=\"20\" SpecialField=\"PageNumber\" />",
                "<Index3 Name=\"U\" Type=\"Text\" Parent=\"Header\" Left=\"0\" Top=\"20\" Width=\"300\" Height=\"20\" SpecialField=\"UserName\" />",
                "<Index4 Name=\"W\" Type=\"Field\" Parent=\"Header\" Left=\"0\" Top=\"40\" Width=\"300\" Height=\"20\" FieldName=\"TotalNet\" FormatField=\"AmountInWords\" />",
                "<Index5 Name=\"Q\" Type=\"Field\" Parent=\"Header\" Left=\"0\" Top=\"60\" Width=\"150\" Height=\"150\" FieldName=\"GUID\" FormatField=\"QRCode\" />",
                "<Index6 Name=\"B\" Type=\"Image\" Parent=\"Header\" Left=\"150\" Top=\"60\" Width=\"150\" Height=\"150\" ImageBox=\"BillQRCode\" />"})
            loader.parseLine(line, items);
        FlowLayout layout = new FlowLayout();
        layout.currencyCode = "CurrencyCode";
        layout.layoutType = 3;
        // The checks read cellValues[0][top] for each Left 0 cell, so the grid is sized to the
        // 300-dot page; currencyCode names the cursor column, not a currency.
        layout.cellValues = new String[300][300];
        DbOptions.maxRetries = 2; // the bill's code is its GUID
        Bitmap page = layout.render(items, bill(), null);
        // Set back to 0 right after rendering so the static option does not carry into later
        // renders or tests.
        DbOptions.maxRetries = 0;
        assertEquals("1", layout.cellValues[0][0]);
        assertEquals(common.Utils.currentUser.name, layout.cellValues[0][20]);
        String words = layout.cellValues[0][40];
        // The 12.5 in TotalNet must come out as more than ten characters of words, with no "12" in
        // digits.
        assertTrue(words, words.length() > 10 && !words.contains("12"));
        assertEquals(GUID, layout.cellValues[0][60]);
        // both codes are drawn as QR codes, not as text
        for (int left : new int[]{0, 150}) {
            int dark = 0;
            // Counts pixels whose red channel is below 128 in each 150-square code box; the bar is
            // 150*150/8 = 2812 dark pixels, an eighth of the box, for the left GUID field and the
            // right BillQRCode image alike.
            for (int y = 60; y < 210; y++)
                for (int x = left; x < left + 150; x++) dark += Color.red(page.getPixel(x, y)) < 128 ? 1 : 0;
            assertTrue("dark " + dark, dark > 150 * 150 / 8);
        }
        // the e-invoice code (option 3) of the company set in Branchs: its second line is the VAT number, not the phone
        PosMenuJobTest.sql(" update Branchs set VatNumber = '300000000000003', Phone = '0500000000' ");
        // Reloaded after the update so the next render sees the new VatNumber and Phone.
        AppDatabase.loadBranch();
        DbOptions.maxRetries = 3;
        page = layout.render(items, bill(), null);
        DbOptions.maxRetries = 0;
        int[] px = new int[150 * 150];
        // Copies the right-hand box only: stride 150, origin x 150, y 60, 150 by 150, the
        // BillQRCode image drawn with option 3.
        page.getPixels(px, 0, 150, 150, 60, 150, 150);
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(150, 150, px)))).getText();
        // The second newline-separated line of the decoded text must be the VAT number; the whole
        // text is the failure message.
        assertEquals(code, "300000000000003", code.split("\n")[1]);
    }

    /** A label printed from the labels screen scans as its material's barcode. */
    @Test
    public void barcodeLabelScans() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // A viewable material whose barcode the label must encode, keyed by the same GUID the edit
        // field is set to below.
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, Barcode, IsView) values (?, '1', 'Tea', '6281000123456', 1) ", GUID);
        BarcodePrinter labels = Robolectric.buildActivity(BarcodePrinter.class, new Intent(main, BarcodePrinter.class)).setup().get();
        labels.materialsEdit.setGUID(GUID);
        // Selecting the material and pressing add puts it on the label list the print button
        // prints.
        labels.findViewById(R.id.buttonAddItems).performClick();
        String found = "";
        // Port 0 binds any free port on loopback with a backlog of one; printerAt is given the
        // socket before print is pressed, and printed reads back what arrived as a string of
        // byte-valued chars.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PosMenuJobTest.printerAt(server);
            labels.findViewById(R.id.butPrint).performClick();
            String p = PosMenuJobTest.printed(server);
            // each GS v 0 band, read across row by row as a scanner would
            for (int at = p.indexOf("\u001Dv0"), w, h; p.startsWith("\u001Dv0", at); at += 8 + w * h) {
                // Width bytes 0x30 and 0x00, for example, give 48 bytes, that is 384 dots per row.
                w = p.charAt(at + 4) + 256 * p.charAt(at + 5);
                h = p.charAt(at + 6) + 256 * p.charAt(at + 7);
                // Rows are tried until one decodes, so found holds the first readable row's text.
                for (int y = 0; y < h && found.isEmpty(); y++) {
                    BitArray row = new BitArray(w * 8);
                    // Byte x / 8 of row y holds dot x at bit 0x80 >> x % 8, highest bit first; a
                    // set bit is a dark dot.
                    for (int x = 0; x < w * 8; x++) if ((p.charAt(at + 8 + y * w + x / 8) & (0x80 >> x % 8)) != 0) row.set(x);
                    try {
                        found = new Code128Reader().decodeRow(y, row, null).getText();
                    } catch (ReaderException e) {
                        // no code on this row
                    }
                }
            }
        }
        // found stays empty when no row of any band decodes, which fails here.
        assertEquals("6281000123456", found);
    }
}
