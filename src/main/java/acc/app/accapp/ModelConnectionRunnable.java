/*
 * Copies an EpsonDiscoveryThread result into the printer card: the target goes into the server
 * field, modelPrinter becomes the model spinner position, and typeConnection picks the connection
 * spinner position. Types 1, 2 and 3 map back to positions 0, 1 and 2.
 */
package acc.app.accapp;

import arb.mhm.arbstandard.ArbGlobal;

public final class ModelConnectionRunnable implements Runnable {
    public final EpsonDiscoveryThread.ResultHandler connection;

    public ModelConnectionRunnable(EpsonDiscoveryThread.ResultHandler connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.task.printers.serverEdit.setText(connection.task.result.target);
        ArbGlobal.addMes("modelPrinter: " + connection.task.result.modelPrinter);
        // modelPrinter is used directly as a list position, so it must fit the Epson list built in
        // CardPrinters.populateModelSpinner.
        connection.task.printers.modelSpinner.setSelection(connection.task.result.modelPrinter);
        if (connection.task.result.typeConnection == 1) {
            connection.task.printers.contactSpinner.setSelection(0);
            ArbGlobal.addMes("TypeConnection: Bluetooth");
        } else if (connection.task.result.typeConnection == 2) {
            connection.task.printers.contactSpinner.setSelection(1);
            ArbGlobal.addMes("TypeConnection: Network");
            // Network targets lose their "TCP:" prefix. Any unknown type also selects the network
            // position but keeps the target unchanged.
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
