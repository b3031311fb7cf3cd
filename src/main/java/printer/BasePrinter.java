package printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import arb.mhm.arbstandard.ArbGlobal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * ESC/POS receipt printer as a row of the Printers card describes it: the address (Server), the
 * model position and the connection type (1 Bluetooth, 2 network, 3 USB). A job is ESC @, the text
 * as text, the page as a GS v 0 raster image, the drawer kick and the buzzer when asked for, then a
 * feed and a cut. The bytes go to the connection the job opens, which is closed when it ends.
 */
public class BasePrinter {

    /**
     * One entry of a model list; the spinner shows its name.
     */
    public static final class ModelItem {
        public final String name;

        public ModelItem(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // Serial port profile, the RFCOMM service Bluetooth receipt printers offer.
    public static final UUID serialPortUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // Raw printing port of network printers, used when the address names no port.
    public static final int defaultPort = 9100;
    public static final int connectTimeout = 5000;
    // Raster images go out in bands of this many dot rows, so no printer buffer overflows.
    public static final int bandHeight = 256;

    public final Context context;
    public final String address;
    public final int model;
    public final int connectionType;
    /**
     * The printer type number the caller passes with the connection; the error log names it.
     */
    public final int printerType;
    public boolean isOpenDrawer = false;
    public boolean isBuzzer = false;

    public BasePrinter(Context context, String address, int model, int connectionType, int printerType) {
        this.context = context;
        this.address = address == null ? "" : address.trim();
        this.model = model;
        this.connectionType = connectionType;
        this.printerType = printerType;
    }

    /**
     * Prints the page on a thread of its own, as callers are on the UI thread. Errors are logged.
     */
    public void printBitmap(Bitmap bitmap) {
        printAsync("", bitmap);
    }

    public final void printAsync(final String text, final Bitmap bitmap) {
        new Thread() {
            @Override
            public void run() {
                try {
                    send(text, bitmap);
                } catch (Exception e) {
                    ArbGlobal.addError("Printer001", e, "type " + printerType + ": " + address);
                }
            }
        }.start();
    }

    /**
     * Opens the connection, writes one job and closes it, on the calling thread.
     */
    public final void send(String text, Bitmap bitmap) throws IOException {
        byte[] job = buildJob(text, bitmap, isOpenDrawer, isBuzzer);
        OutputStream out = open();
        try {
            out.write(job);
            out.flush();
        } finally {
            out.close();
        }
    }

    public static byte[] buildJob(String text, Bitmap bitmap, boolean openDrawer, boolean buzzer) {
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        // ESC @: initialise the printer
        job.write(0x1B);
        job.write(0x40);
        if (text != null && !text.equals("")) {
            byte[] line = (text + "\n").getBytes(StandardCharsets.US_ASCII);
            job.write(line, 0, line.length);
        }
        if (bitmap != null) {
            writeRaster(job, bitmap);
        }
        if (openDrawer) {
            // ESC p 0 t1 t2: pulse on drawer pin 2, 50 ms on, 500 ms off
            job.write(0x1B);
            job.write(0x70);
            job.write(0x00);
            job.write(0x19);
            job.write(0xFA);
        }
        if (buzzer) {
            // ESC B n t: beep 3 times, 100 ms each
            job.write(0x1B);
            job.write(0x42);
            job.write(0x03);
            job.write(0x02);
        }
        // ESC d 4: feed four lines so the page clears the cutter
        job.write(0x1B);
        job.write(0x64);
        job.write(0x04);
        // GS V 66 0: feed and partial cut
        job.write(0x1D);
        job.write(0x56);
        job.write(0x42);
        job.write(0x00);
        return job.toByteArray();
    }

    /**
     * GS v 0 in bands of bandHeight rows: one bit per dot, set for dark dots (luminance below half
     * on an opaque pixel), rows padded to whole bytes.
     */
    public static void writeRaster(ByteArrayOutputStream job, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        int[] pixels = new int[width];
        for (int top = 0; top < height; top += bandHeight) {
            int rows = Math.min(bandHeight, height - top);
            job.write(0x1D);
            job.write(0x76);
            job.write(0x30);
            job.write(0x00);
            job.write(bytesPerRow & 0xFF);
            job.write((bytesPerRow >> 8) & 0xFF);
            job.write(rows & 0xFF);
            job.write((rows >> 8) & 0xFF);
            byte[] band = new byte[bytesPerRow * rows];
            for (int y = 0; y < rows; y++) {
                bitmap.getPixels(pixels, 0, width, 0, top + y, width, 1);
                for (int x = 0; x < width; x++) {
                    int p = pixels[x];
                    int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                    if (Color.alpha(p) >= 128 && luminance < 128) {
                        band[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
            }
            job.write(band, 0, band.length);
        }
    }

    /**
     * Addresses may carry the prefix discovery gives them ("TCP:", "BT:", "USB:").
     */
    public final String plainAddress() {
        String a = address;
        int colon = a.indexOf(':');
        if (colon > 0) {
            String prefix = a.substring(0, colon).toUpperCase();
            if (prefix.equals("TCP") || prefix.equals("BT") || prefix.equals("USB")) {
                a = a.substring(colon + 1);
            }
        }
        return a.trim();
    }

    public OutputStream open() throws IOException {
        if (connectionType == 1) {
            return openBluetooth();
        } else if (connectionType == 3) {
            return openUsb();
        }
        return openNetwork();
    }

    /**
     * "host" or "host:port"; with no port the raw printing port 9100 is used.
     */
    public final OutputStream openNetwork() throws IOException {
        String host = plainAddress();
        int port = defaultPort;
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(':') == colon) {
            port = Integer.parseInt(host.substring(colon + 1).trim());
            host = host.substring(0, colon).trim();
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
            // Closing the stream closes the socket.
            return socket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
    }

    /**
     * The address is the MAC address of a paired printer.
     */
    public final OutputStream openBluetooth() throws IOException {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            throw new IOException("Bluetooth is not available");
        }
        BluetoothSocket socket = adapter.getRemoteDevice(plainAddress().toUpperCase()).createRfcommSocketToServiceRecord(serialPortUuid);
        try {
            adapter.cancelDiscovery();
            socket.connect();
            // Closing the stream closes the socket.
            return socket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
    }

    /**
     * The address is the USB device name (/dev/bus/usb/...), as the Printers card fills it. The
     * app must already hold the permission for the device.
     */
    public final OutputStream openUsb() throws IOException {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = manager == null ? null : manager.getDeviceList().get(plainAddress());
        if (device == null) {
            throw new IOException("USB printer not found: " + address);
        }
        if (!manager.hasPermission(device)) {
            throw new IOException("No permission for USB printer: " + address);
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    UsbDeviceConnection connection = manager.openDevice(device);
                    if (connection == null) {
                        throw new IOException("USB printer could not be opened: " + address);
                    }
                    connection.claimInterface(usbInterface, true);
                    return new UsbOutputStream(connection, usbInterface, endpoint);
                }
            }
        }
        throw new IOException("USB printer has no bulk output: " + address);
    }

    public static final class UsbOutputStream extends OutputStream {
        public final UsbDeviceConnection connection;
        public final UsbInterface usbInterface;
        public final UsbEndpoint endpoint;

        public UsbOutputStream(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint endpoint) {
            this.connection = connection;
            this.usbInterface = usbInterface;
            this.endpoint = endpoint;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] data, int offset, int length) throws IOException {
            // Bulk transfers go in chunks of at most 16 KB.
            while (length > 0) {
                int chunk = Math.min(length, 16384);
                int sent = connection.bulkTransfer(endpoint, data, offset, chunk, connectTimeout);
                if (sent <= 0) {
                    throw new IOException("USB write failed");
                }
                offset += sent;
                length -= sent;
            }
        }

        @Override
        public void close() {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
    }
}
