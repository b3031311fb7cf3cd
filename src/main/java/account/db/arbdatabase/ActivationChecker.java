/*
 * Contacts an activation server over a web SQL connection, finds the activates row for this
 * device's encrypted serial, inserts or updates that row, and copies the outcome into the stored
 * DbOptions registration fields. checkActivation builds the connection in adb only when it is null
 * and keeps it for later calls. useRemoteServer picks which of two decrypted server addresses is
 * used. It is set to false after a failed open, so this instance then uses the second address. The
 * returned ActivationResult carries the row ID, key and block flags, and those fields also decide
 * the local key, ID and block updates at the end. Exceptions are logged and the result is returned
 * as filled so far.
 */
package account.db.arbdatabase;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbSecurity;
import arb.mhm.arbstandard.ArbSystem;

import com.taldavik.menu.R;

import app.main.AppSettings;

public final class ActivationChecker {

    /**
     * Selects the primary connection. It is cleared when the primary fails to open, so the next
     * loop pass and later calls build the fallback connection instead.
     */
    public boolean useRemoteServer = true;
    /**
     * Built by checkActivation when null and reused while non-null. It is reset to null only after
     * the primary fails to open.
     */
    public ArbDbSQL adb = null;
    public boolean isInitialized = false;

    /**
     * Quotes a value as an SQL string literal by doubling each single quote, e.g. O'Neil becomes
     * 'O''Neil'. A null value throws NullPointerException.
     */
    private static String sqlText(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Returns the device's activation state. With showToast false, the connection-settings and
     * registered toasts are suppressed, but the exceeded-activations toast still shows.
     */
    public final ActivationResult checkActivation(BaseActivity context, boolean showToast) {
        ActivationResult result = new ActivationResult();
        boolean isErr = true;
        // Retries once with the fallback server when the primary one cannot be opened.
        while (isErr) {
            // Cleared on each pass. Only a failed primary open sets it again, and the second pass
            // then uses the fallback, so the loop runs at most twice.
            isErr = false;

            try {
                if (adb == null) {
                    if (useRemoteServer) {
                        // The address comes from a decrypted constant. postAdd sends the stored
                        // activity ID, agent and licence flag with each request.
                        String activities = AppDatabase.decrypt("qEtBOK+TEpdsQiTcbD6j2R58u4MLm6CjKIT5jMJWEUc=");

                        ArbSQLClass.TConnection cc = new ArbSQLClass.TConnection(0);
                        cc.type = ArbSQLClass.TypeSQL.Web;
                        cc.server = activities;
                        // isStartSSL follows useRemoteServer, so it is true on this branch and
                        // false on the fallback branch.
                        cc.isStartSSL = useRemoteServer;
                        cc.postAdd = "&activity_id = " + DbOptions.activityID + "&activity_agent=" + DbOptions.displayAgent + "&activity_is=" + ArbConvert.BoolToInt(!AppSettings.isUnlicensed());
                        adb = new ArbDbSQL(context, cc, false);
                        adb.isMesError = false;
                    } else {
                        // Fallback connection: a different decrypted address, no SSL, fileName set
                        // and no postAdd parameters.
                        String activities = AppDatabase.decrypt("2fnSmMvsG7BHBaHZBDRyQ0dbkn7SYhtiSFSF0dRHXxY=");
                        ArbSQLClass.TConnection cc = new ArbSQLClass.TConnection(0);
                        cc.type = ArbSQLClass.TypeSQL.Web;
                        cc.server = activities;
                        cc.isStartSSL = useRemoteServer;
                        cc.fileName = "client_sql";

                        adb = new ArbDbSQL(context, cc, false);
                        adb.isMesError = false;
                    }
                }

                // If the primary fails to open, adb is dropped and the loop runs again with the
                // fallback. If the fallback fails, the method logs, optionally shows a toast, and
                // returns the result untouched.
                if (!adb.open()) {
                    if (useRemoteServer) {
                        useRemoteServer = false;
                        adb = null;
                        isErr = true;
                    } else {
                        ArbGlobal.addMes("Open Active: false");

                        if (showToast)
                            AppDatabase.showToast(R.string.meg_please_check_connection_settings);

                        return result;
                    }
                } else {
                    try {

                        int x = adb.getVersion();

                        // Keeps versionLow as the highest server version seen. For example, stored
                        // 3 with server 5 saves 5, while server 2 leaves 3.
                        if (DbOptions.versionLow < x) {
                            DbOptions.versionLow = x;
                            DbOptions.saveSettingsNow();
                        }

                        // id stays 0 unless a row is found below. A 0 id is what selects the
                        // insert branch.
                        result.id = 0;

                        String imei = AppSettings.buildEncryptedSerial(context);
                        String imei2 = AppSettings.getDeviceSerial(context);
                        boolean isNotGetAllIMEI;
                        // True when the IMEI text contains NotAll or reading it is refused with
                        // SecurityException. It gates the device-change check below.
                        try {
                            isNotGetAllIMEI = ArbSecurity.getIMEI(context).contains("NotAll");
                        } catch (SecurityException ex) {
                            isNotGetAllIMEI = true;
                            ArbGlobal.addError("DB413", ex);
                        }

                        // Without both identifiers nothing is queried or written, and the caller
                        // only sees missingIdentifiers set.
                        if (imei.equals("") || imei2.equals("")) {
                            result.missingIdentifiers = true;
                            return result;
                        }

                        String appID = context.getPackageName();
                        String version = ArbSystem.getVersionName(context);

                        String name = DbOptions.customerRegister;
                        String phone = DbOptions.phoneRegister;
                        String email = DbOptions.emailRegister;

                        int appCode = AppDatabase.appCode;

                        // 0 means not yet computed. A failure keeps 0 and is logged, and the value
                        // is later written to BillCount.
                        if (appCode == 0)
                            try {
                                appCode = AppDatabase.computeAppCode();
                            } catch (Exception ex) {
                                ArbGlobal.addError("DB055", ex);
                            }

                        result.isBlocked = false;
                        result.isBlockFull = false;

                        // The lookup matches on the encrypted serial only.
                        String sql = " select ID, Key1, IsBlock, IsBlockFull, IMEI, Country, Agent, IsSubscription, DeviceGUID, ChangeDevice from activates  where (IMEI = " + sqlText(imei) + ") ";
                        ArbDbCursor sc = adb.rawQuery(sql);

                        // Defaults used when no row matches.
                        String deviceGUID = "00000000-0000-0000-0000-000000000000";
                        int changeDevice = 0;

                        // Works as an if: the break means only the first matching row is read.
                        // Country and Agent from the server overwrite the stored values, saving
                        // only when they differ.
                        while (!sc.isAfterLast()) {
                            result.id = sc.getInt("ID");
                            result.key = sc.getStr("Key1");
                            result.isBlocked = sc.getBool("IsBlock");
                            result.isBlockFull = sc.getBool("IsBlockFull");

                            deviceGUID = sc.getGuid("DeviceGUID");
                            sc.getStr("IMEI");
                            changeDevice = sc.getInt("ChangeDevice");

                            if (!DbOptions.displayCountry.equals(sc.getStr("Country"))) {
                                DbOptions.displayCountry = sc.getStr("Country");
                                DbOptions.saveSettingsNow();
                            }

                            if (!DbOptions.displayAgent.equals(sc.getStr("Agent"))) {
                                DbOptions.displayAgent = sc.getStr("Agent");
                                DbOptions.saveSettingsNow();
                            }

                            break;
                        }

                        String bills = "demo";
                        boolean isBills = false;

                        // A licensed build with no stored key is treated as blocked and billed as
                        // google. Otherwise bills stays demo. isBills also adds a Bills column to
                        // the update.
                        if (!AppSettings.isUnlicensed() && DbOptions.keyRegister.equals("")) {
                            isBills = true;
                            bills = "google";
                            result.isBlocked = true;
                        }

                        // Moves the key to this device only when the row is unblocked, has a key,
                        // and holds a recorded device GUID that differs from the local one. Once
                        // ChangeDevice is 10 or more, the key is cleared for this call, which
                        // later clears the stored key too. Otherwise the counter goes up by one
                        // and the row takes this device's GUID.
                        if (isNotGetAllIMEI && result.id != 0 && !result.isBlockFull && !result.isBlocked && !result.key.equals("") && !deviceGUID.equals("00000000-0000-0000-0000-000000000000") && !deviceGUID.equals(DbOptions.deviceGUID)) {
                            ArbGlobal.addMes(deviceGUID + "<>" + DbOptions.deviceGUID);

                            if (changeDevice >= 10) {
                                result.key = "";
                                AppDatabase.showToast(R.string.mes_exceeded_number_allowed_activate);
                            } else {
                                ArbDbStatement su = adb.compileStatement("update activates set ChangeDevice = ChangeDevice + 1, DeviceGUID = ? where ID = ?");
                                su.bindGuid(1, DbOptions.deviceGUID);
                                su.bindInt(2, result.id);
                                su.executeUpdate();
                            }
                        }

                        // No row found: inserts a new one with an empty key, then reads back its
                        // ID by the same serial.
                        if (result.id == 0) {
                            result.key = "";

                            String notes = "";
                            String ip = adb.getIP();
                            String name1 = "";

                            // There are 25 columns and 25 placeholders, and the binds below must
                            // follow the column order one to one. CountryRegister receives a hash
                            // of the device key.
                            ArbDbStatement ss = adb.compileStatement("insert into activates (IMEI, IMEI2, AppID, Version, Date, Modify, OrderNumber, Key1, Notes, Name, Phone, Email, Address, Country, Requests, Agent, Customer, OrderID, IsBlock,  IndexBlock, BillCount, Bills, DeviceGUID, IsBlockFull, CountryRegister)  values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                            ss.bindStr(1, imei);
                            ss.bindStr(2, imei2);
                            ss.bindStr(3, appID);
                            ss.bindStr(4, version);
                            ss.bindDate(5, ArbSQLGlobal.getDateTimeNow());
                            ss.bindDate(6, ArbSQLGlobal.getDateTimeNow());
                            ss.bindStr(7, "start");
                            ss.bindStr(8, result.key);
                            ss.bindStr(9, notes);
                            ss.bindStr(10, name);

                            ss.bindStr(11, phone);
                            ss.bindStr(12, email);
                            ss.bindStr(13, ip);
                            ss.bindStr(14, "");
                            ss.bindInt(15, 0);

                            ss.bindStr(16, name1);
                            ss.bindStr(17, "");
                            ss.bindStr(18, "No");
                            ss.bindBool(19, result.isBlocked);
                            ss.bindInt(20, 0);

                            ss.bindInt(21, appCode);
                            ss.bindStr(22, bills);
                            ss.bindGuid(23, DbOptions.deviceGUID);
                            ss.bindBool(24, false);
                            ss.bindStr(25, Hasher.hash(AppDatabase.getDeviceKey(true)));

                            ss.executeInsert();

                            if (showToast)
                                AppDatabase.showToast(R.string.meg_successfully_registered);

                            // Reads the new ID back, with 0 as the default when no row matches.
                            result.id = adb.getValueInt("activates", "ID", "(IMEI = " + sqlText(imei) + ")", 0);
                        } else {
                            // Existing row: IsBlock and Bills are added only under their
                            // conditions, so the binds below must test the same conditions in the
                            // same order.
                            String sql1;
                            sql1 = " update activates set ";
                            sql1 += " AppID = ?, ";
                            sql1 += " Modify = ?, ";
                            sql1 += " Name = ?, ";
                            sql1 += " Phone = ?, ";
                            sql1 += " Email = ?, ";

                            sql1 += " Version = ?, ";
                            sql1 += " OrderID = ?, ";
                            sql1 += " OrderNumber = ?, ";

                            sql1 += " BillCount = ?, ";
                            sql1 += " DeviceGUID = ?, ";

                            if (result.isBlocked)
                                sql1 += " IsBlock = ?, ";

                            if (isBills)
                                sql1 += " Bills = ?, ";

                            // Licensed builds also increment IndexBlock on each check.
                            if (!AppSettings.isUnlicensed())
                                sql1 += " IndexBlock = IndexBlock + 1, ";

                            sql1 += " Requests = Requests + 1 ";

                            sql1 += " where ID = ? ";
                            ArbDbStatement ss = adb.compileStatement(sql1);

                            // pos walks the placeholders. There are 10 fixed ones, then IsBlock
                            // and Bills when present, then ID. With both optional columns ID binds
                            // at 13, and without them at 11.
                            int pos = 1;

                            ss.bindStr(pos, appID);
                            pos = pos + 1;

                            ss.bindDate(pos, ArbSQLGlobal.getDateTimeNow());
                            pos = pos + 1;

                            ss.bindStr(pos, name);
                            pos = pos + 1;

                            ss.bindStr(pos, phone);
                            pos = pos + 1;

                            ss.bindStr(pos, email);
                            pos = pos + 1;

                            ss.bindStr(pos, version);

                            pos = pos + 1;

                            // OrderID is written as No and OrderNumber as update, where the insert
                            // uses No and start.
                            ss.bindStr(pos, "No");
                            pos = pos + 1;

                            ss.bindStr(pos, "update");
                            pos = pos + 1;

                            ss.bindInt(pos, appCode);
                            pos = pos + 1;

                            ss.bindGuid(pos, DbOptions.deviceGUID);

                            if (result.isBlocked) {
                                pos = pos + 1;
                                ss.bindBool(pos, result.isBlocked);
                            }

                            if (isBills) {
                                pos = pos + 1;
                                ss.bindStr(pos, bills);
                            }

                            pos = pos + 1;
                            ss.bindInt(pos, result.id);

                            ss.executeUpdate();
                        }

                        // The local key syncs only for an unblocked row with a key. A new key also
                        // activates the device through AppSettings.
                        if (!result.isBlockFull && !result.isBlocked && !result.key.equals("")) {
                            // A changed key stores the key and ID together and activates the
                            // device. An unchanged key only refreshes a differing ID.
                            if (!result.key.equals(DbOptions.keyRegister)) {
                                DbOptions.keyRegister = result.key;
                                DbOptions.activityID = result.id;

                                DbOptions.saveSettingsNow();
                                ArbGlobal.addMes("Update Active: " + result.id);

                                AppSettings.activateDevice(context);

                            } else if (DbOptions.activityID != result.id) {
                                DbOptions.activityID = result.id;

                                DbOptions.saveSettingsNow();
                                ArbGlobal.addMes("Update ID: " + result.id);
                            }
                        }

                        // An empty key clears the stored key. This covers a new row, exceeded
                        // device changes, or an empty key on the server.
                        if (result.key.equals("")) {
                            DbOptions.keyRegister = "";
                            DbOptions.saveSettingsNow();
                        }

                        // Blocked by the server row, or by a licensed build lacking a key, clears
                        // the stored key and ID.
                        if (result.isBlocked) {
                            DbOptions.keyRegister = "";
                            DbOptions.activityID = 0;
                            DbOptions.saveSettingsNow();
                        }

                        // A full block clears the key and ID as well and writes the activation
                        // flag as true.
                        if (result.isBlockFull) {
                            DbOptions.keyRegister = "";
                            DbOptions.activityID = 0;
                            DbOptions.saveSettingsNow();
                            AppSettings.writeActivationFlag(true);
                        }

                        ArbGlobal.addMes("Open Active: true");

                    } catch (Exception ex) {
                        // Errors in the query phase are logged, and the result keeps whatever was
                        // set before the failure.
                        ArbGlobal.addError("DB055", ex);
                    }
                }
            } catch (Exception ex) {
                // Errors while building or opening the connection are logged. isErr is false here,
                // so the loop ends and the current result is returned.
                ArbGlobal.addError("DB055", ex);
            }
        }

        return result;
    }
}
