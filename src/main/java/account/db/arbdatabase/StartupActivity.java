/*
 * Drives startup through a chain of steps. startTimer schedules an IndexTimerTask, which posts a
 * TimeStepRunnable to a Handler, which raises timeStart and calls indexTime, which schedules the
 * next step. indexTime returns false to stop the chain, after a failed openConnection or once
 * showProgram runs at 100. Permission helpers request any permission not yet granted. restartApp
 * relaunches the app and exits the process.
 */
package account.db.arbdatabase;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Startup screen that walks a timeStart counter from 0 to 100, running a hook at fixed values.
 * Subclasses override the hooks below (openConnection and showProgram run the base's).
 */
public class StartupActivity extends PartListBase {

    public boolean isDoubleClose = false;
    public boolean isShowProgram = false;
    /**
     * Progress from 0 to 100. Only TimeStepRunnable raises it, by one per step.
     */
    public int timeStart = 0;

    @Override
    public void startSetting()
    {
    }
    public void reloadLanguageReg()
    {
    }
    public void reloadLanguageDB()
    {
    }


    /**
     * Returns true when granted. Otherwise it requests the permission with code 23, unless a
     * rationale should be shown, and returns false in both cases. An exception is logged and
     * counted as granted.
     */
    public boolean checkPermission(@NonNull String perms) {
        try {
            String permission = perms;
            int PERMISSION = ContextCompat.checkSelfPermission(this,
                    permission);

            if (PERMISSION == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permission)) {
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{permission},
                            23);
                }
                return false;
            }
        } catch (Exception ex) {
        addError( "DB486", ex);
        }
        return true;
    }

    public boolean permissionWRITE_EXTERNAL_STORAGE() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    public boolean permissionACCESS_COARSE_LOCATION() {
        ArbGlobal.addMes("******permissionACCESS_COARSE_LOCATION***********");
        // Fine location is requested too, but only the coarse result is returned.
        // permissionBLUETOOTH works the same way.
        checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }
    public boolean permissionREAD_PHONE_STATE() {
        return checkPermission(Manifest.permission.READ_PHONE_STATE);
    }
    public boolean permissionREAD_CALL_LOG() {
        return checkPermission(Manifest.permission.READ_CALL_LOG);
    }

    public boolean permissionBLUETOOTH() {
        checkPermission(Manifest.permission.BLUETOOTH);
        return checkPermission(Manifest.permission.BLUETOOTH_ADMIN);
    }

    public boolean permissionREAD_BLUETOOTH_CONNECT() {
        boolean isAccess = true;
        try {
            // Below Android 12 (API 31) this permission is not requested at runtime, so it counts
            // as granted. An exception also leaves it true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                return true;
            }
            isAccess = checkPermission(Manifest.permission.BLUETOOTH_CONNECT);
        } catch (Exception ex) {
        }
        return isAccess;
    }

    public void permissionFullWifi() {
        // The results are ignored. Each call only requests what is still missing.
        checkPermission(Manifest.permission.INTERNET);
        checkPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        checkPermission(Manifest.permission.CHANGE_WIFI_STATE);
        checkPermission(Manifest.permission.ACCESS_WIFI_STATE);
        checkPermission(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
    }

    public void permissionCAMERA() {
        checkPermission(Manifest.permission.CAMERA);
    }

    /**
     * Runs the hook for the current timeStart and then schedules the next step. Returns false when
     * the chain ends and true otherwise, including after a logged exception. With a 0 duration,
     * TimeStepRunnable keeps looping while this returns true.
     */
    public boolean indexTime(int durationMs) {
        try {

            if (this.timeStart == 10) {
                startSetting();
            }

            if (this.timeStart == 25) {
                reloadLanguageReg();
            }

            if (this.timeStart == 50) {
                // A failed connection stops the chain at 50 without scheduling another step.
                if (!openConnection()) {
                    return false;
                }
            }

            if (this.timeStart == 60) {
                reloadLanguageDB();
            }

            // The 75% message appears only for durations above 1 ms.
            if (this.timeStart == 75 && durationMs > 1) {
                ArbGlobal.showMes(this, this.getString(R.string.arb_loading) + " 75%");
            }

            // At 100 the program is shown and no further step is scheduled.
            if (this.timeStart >= 100) {
                showProgram();
                return false;
            }

            startTimer(durationMs);

        } catch (Exception ex) {
            addError("DB487", ex);
            return true;
        }

        return true;
    }

    public void startTimer(int durationMs) {
        // A Handler made with no arguments uses the calling thread's Looper, so steps run back on
        // that thread. Call this from a thread that has a Looper.
        Handler handler = new Handler();

        final Timer timer = new Timer();
        final TimerTask timerTask = new IndexTimerTask(this, handler, durationMs);
        // Each call starts a new Timer thread, cancelled once its step has run. A 0 duration is
        // scheduled after 1 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    timerTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, (durationMs == 0) ? 1 : durationMs);
    }

    public void showProgram()
    {
        super.showProgram();
    }

    public boolean openConnection() {
        return super.openConnection();
    }

    public void restartApp() {

        try {
            // Launches a fresh copy of the app, then finishes this activity and ends the process
            // with System.exit(0).
            startActivity(this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()));

            closeAll();
        } catch (Exception ex) {
            ArbGlobal.addError("DB349", ex);
        }
    }

    @Override
    public void showProcessorMes() {
        // Opens the processor screen on the UI thread. Launch errors are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(new Intent(StartupActivity.this, ArbDbProcessorActivity.class));
                } catch (Exception ex) {
                }
            }
        });
    }

    public void closeAll() {
        super.finish();
        System.exit(0);
    }
}
