package app;

import acc.app.accapp.SmartMaterials;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Saves one row of the smart input as a new material: fills the card with row index and saves it.
 * A row that fails the card's checks is added to the screen's errors. Runs on the UI thread and
 * always releases the waiting loader.
 */
public final class SmartRowRunnable implements Runnable {
    public final SmartMaterials screen;
    public final int index;

    public SmartRowRunnable(SmartMaterials screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public final void run() {
        SmartMaterials o = screen;
        int i = index;
        try {
            o.resetToEmpty(false);
            o.editName.setText(o.names[i]);
            o.editLatinName.setText(o.latinNames[i].equals("") ? o.names[i] : o.latinNames[i]);
            o.consumerEdit.setText(o.prices[i]);
            o.wholesaleEdit.setText(o.prices3[i]);
            o.groupsEdit.setGUID(findGuid("Groups", o.groups[i]));
            o.partsEdit.setGUID(findGuid("Parts", o.parts[i]));
            o.barcodeEdit.setText(o.barcodes[i]);
            o.unitEdit.setText(o.units[i]);
            o.unit2Edit.setText(o.units2[i]);
            o.unit2FactEdit.setText(o.unitFacts[i]);
            if (!o.validateInput() || !o.beforeSave() || !o.insertRecord(false, false)) {
                o.errors += o.names[i] + "\n";
            }
        } catch (Exception ex) {
            o.errors += o.names[i] + "\n";
            ArbGlobal.addError("Acc351", ex);
        } finally {
            o.waiting = false;
        }
    }

    private static String findGuid(String table, String name) throws Exception {
        return AppDatabase.getDb().getValueGuid(table, "GUID", "Name = '" + name.replace("'", "''") + "'");
    }
}
