/*
 * Prints a 16 by 2 bitmap through Type2Printer to a loopback socket and compares every received
 * byte with the expected ESC/POS sequence: init, raster image, drawer pulse, feed and cut.
 */
package printer;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import printing.Type2Printer;

/**
 * A network printer (company 1: type 2, connection 2) gets ESC/POS: init, raster, drawer, cut.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkPrinterTest {

    @Test
    public void receiptReachesNetworkPrinterAsEscPos() throws Exception {
        // Port 0 picks a free port. The backlog of 1 queues the printer's connection, so accept
        // can run after printImage returns.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            // 16 x 2 dots: left half black, right half white.
            Bitmap page = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            for (int x = 0; x < 8; x++) {
                page.setPixel(x, 0, Color.BLACK);
                page.setPixel(x, 1, Color.BLACK);
            }
            Type2Printer printer = new Type2Printer(RuntimeEnvironment.getApplication(),
                    "127.0.0.1:" + server.getLocalPort(), 0, 2, 2);
            printer.isOpenDrawer = true;
            printer.printImage(page);

            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                socket.setSoTimeout(10000);
                // transferTo reads to the end of the stream, so the test finishes only if the
                // printer closes the connection after sending.
                in.transferTo(received);
            }
            // GS v 0 gives a width of 2 bytes (16 dots / 8) and a height of 2 rows, and each row
            // is FF 00 for eight black then eight white dots. ESC p 0 pulses the drawer, ESC d 4
            // feeds four lines and GS V 66 0 cuts.
            byte[] expected = {0x1B, 0x40,
                    0x1D, 0x76, 0x30, 0x00, 2, 0, 2, 0, (byte) 0xFF, 0x00, (byte) 0xFF, 0x00,
                    0x1B, 0x70, 0x00, 0x19, (byte) 0xFA,
                    0x1B, 0x64, 0x04,
                    0x1D, 0x56, 0x42, 0x00};
            assertArrayEquals(expected, received.toByteArray());
        }
    }
}
