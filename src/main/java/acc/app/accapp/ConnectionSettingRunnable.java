/*
 * Copies an EpsonOldDiscoveryThread result into the printer card: the target goes into the server
 * field and typeConnection selects the connection spinner position. It touches views, which
 * Android allows only on the main thread.
 */
package acc.app.accapp;

import arb.mhm.arbstandard.ArbGlobal;

public final class ConnectionSettingRunnable implements Runnable {
    public final EpsonOldDiscoveryThread.ResultHandler connection;

    public ConnectionSettingRunnable(EpsonOldDiscoveryThread.ResultHandler connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.task.printers.serverEdit.setText(connection.task.result.target);
        if (connection.task.result.typeConnection == 1) {
            connection.task.printers.contactSpinner.setSelection(0);
            ArbGlobal.addMes("TypeConnection: Bluetooth");
        } else if (connection.task.result.typeConnection == 2) {
            connection.task.printers.contactSpinner.setSelection(1);
            ArbGlobal.addMes("TypeConnection: Network");
            // For network results the "TCP:" prefix is stripped, so the field holds the bare
            // address. Unknown types select the network position without stripping the prefix.
            connection.task.printers.serverEdit.setText(connection.task.result.target.replace("TCP:", ""));
        } else if (connection.task.result.typeConnection == 3) {
            connection.task.printers.contactSpinner.setSelection(2);
            ArbGlobal.addMes("TypeConnection: USB");
        } else {
            connection.task.printers.contactSpinner.setSelection(1);
            ArbGlobal.addMes("TypeConnection: None");
        }
    }
}
