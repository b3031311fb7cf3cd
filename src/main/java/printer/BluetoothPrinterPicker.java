/*
 * Does all its work in the constructor: it fills addresses and names side by side from the
 * adapter's bonded devices, then shows the dialog at once. The listener can therefore only be set
 * after construction and before the user picks. PickClickListener reads both lists by the picked
 * index.
 */
package printer;

import acc.app.accapp.CardPrinters;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices; the one picked becomes the card's printer address, with the
 * Bluetooth connection selected, and the listener is told. The caller has checked the Bluetooth
 * permission.
 */
public class BluetoothPrinterPicker {

    public interface Listener {
        default void onPrinterPicked(String address, String name) {
        }
    }

    public final CardPrinters card;
    public Listener listener = null;
    /**
     * Kept parallel with names, so index i of both lists is the same device.
     */
    public final ArrayList<String> addresses = new ArrayList<>();
    public final ArrayList<String> names = new ArrayList<>();

    public BluetoothPrinterPicker(CardPrinters card) {
        this.card = card;
        try {
            BluetoothManager manager = (BluetoothManager) card.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            if (adapter != null) {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    addresses.add(device.getAddress());
                    String name = device.getName();
                    // A device named P shows as P, a line break, then its address; a missing or
                    // empty name shows the address alone.
                    names.add(name == null || name.equals("") ? device.getAddress() : name + "\n" + device.getAddress());
                }
            }
            // With no adapter or no bonded devices the dialog still opens, with an empty list.
            new AlertDialog.Builder(card)
                    .setTitle(card.getString(R.string.mes_please_select_printer))
                    .setItems(names.toArray(new String[0]), new PickClickListener())
                    .show();
        } catch (Exception e) {
            // A failure here is only logged, and the card's fields are left as they were.
            ArbGlobal.addError("Printer011", e);
        }
    }

    public final class PickClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The picked index refers to the array built from names, so it indexes addresses too.
            String address = addresses.get(which);
            card.serverEdit.setText(address);
            // Contact position 0 is the Bluetooth connection.
            card.contactSpinner.setSelection(0);
            if (listener != null) {
                listener.onPrinterPicked(address, names.get(which));
            }
        }
    }
}
