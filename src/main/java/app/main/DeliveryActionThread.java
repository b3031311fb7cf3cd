package app.main;

import acc.app.accapp.MapDelivery;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Moves a delivery order to the state given (its StateBill), stamps it with this device's user and
 * time, tells the user (messageId) and refreshes the delivery map.
 */
public final class DeliveryActionThread extends Thread {
    public final MapDelivery screen;
    public final String orderGuid;
    public final int state;
    public final int messageId;

    public DeliveryActionThread(MapDelivery screen, String orderGuid, int state, int messageId) {
        this.screen = screen;
        this.orderGuid = orderGuid;
        this.state = state;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        try {
            ArbDbStatement st = AppDatabase.getDb().compileStatement(" update Pos set StateBill = ?, ModifiedDate = ?, UserGUID = ? where GUID = ? ");
            try {
                st.bindInt(1, state);
                st.bindDateTime(2, AppDatabase.getDateTimeNow());
                st.bindGuid(3, AppDatabase.userGuid);
                st.bindGuid(4, orderGuid);
                st.executeUpdate();
            } finally {
                st.close();
            }
            AppDatabase.showMessage(messageId);
            screen.refreshMap();
        } catch (Exception e) {
            ArbGlobal.addError("Acc058", e);
        }
    }
}
