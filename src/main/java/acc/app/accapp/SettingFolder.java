/*
 * A storage settings screen that shows the base file path and the chosen external document folder,
 * and disables the SD-card and external buttons when that storage is unavailable. It lets the user
 * open the system all-files access page or pick a document tree. Picked tree URIs come back
 * through onActivityResult under request code 11 for the SD card and 12 for external storage.
 * There they are saved into DbOptions, storage is refreshed, and the screen finishes through
 * finishWithChangeSetting, the same exit the home button uses.
 */
package acc.app.accapp;

import account.db.arbdatabase.BackupFileUtil;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.PathFile;
import account.db.arbdatabase.ReportHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInternet;

import com.taldavik.menu.R;

public class SettingFolder extends SettingsActivity{
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_folder);
        try {
            ImageView butHome=findViewById(R.id.imageMenu);
            // Here the home button uses PathClickListener, so leaving the screen always goes
            // through finishWithChangeSetting.
            butHome.setOnClickListener(new PathClickListener());
            TextView textTitle=findViewById(R.id.textTitle);
            textTitle.setText(R.string.device_memory_access_permissions);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());
            setLayoutColorAndLang();
            refreshPathInfo();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc330", ex);
            errorSettingClose();
        }
    }

    /**
     * Buttons are only ever disabled here, never re-enabled. The text shows the base directory
     * plus the internal path on the first line and DbOptions.documentExternal on the second.
     */
    public final void refreshPathInfo(){
        try {
            if (ReportHelper.getSDCardDir() == null)
                findViewById(R.id.butDocumentSDCard).setEnabled(false);
            if(BackupFileUtil.isExternalUnavailable())
                findViewById(R.id.butDocumentExternal).setEnabled(false);
            ((TextView) findViewById(R.id.textPathFile)).setText(BackupFileUtil.getBaseDir().getPath()+ PathFile.getInternalPath()+ "\n" + DbOptions.documentExternal);
        }catch (Exception ex){
            ArbGlobal.addError("Acc330", ex);
        }
    }

    public final class PathClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v){
            finishWithChangeSetting();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        try {
            // Code 11 pairs with clickDocumentSDCard and code 12 with clickDocumentExternal; a
            // cancelled result or any other code changes nothing.
            if (requestCode == 11 && resultCode == RESULT_OK) {
                // Store the folder tree chosen by the user
                Uri uri = resultData.getData();
                DbOptions.documentSDCard = uri.toString();
                // The URI is saved and storage refreshed before the path text is updated and the
                // screen finishes.
                DbOptions.saveSettingsNow();
                ReportHelper.refreshStorage();
                ((TextView) findViewById(R.id.textPathFile)).setText(uri.toString());
                finishWithChangeSetting();
            }

            if (requestCode == 12 && resultCode == RESULT_OK) {
                // Store the folder tree chosen by the user
                Uri uri = resultData.getData();
                DbOptions.documentExternal = uri.toString();
                DbOptions.saveSettingsNow();
                ReportHelper.refreshStorage();
                ((TextView) findViewById(R.id.textPathFile)).setText(uri.toString());
                finishWithChangeSetting();
            }
        }catch (Exception ex){
            ArbGlobal.addError("Acc657", ex);
        }
    }

    public void clickHelp(View v) {
        try {
            String id;
            // A lastIndex of 1 selects one help video ID; any other value selects the other.
            if(DbOptions.lastIndex==1)
                id="uK7Hm2d60qA";
            else
                id = "LhaCByBCITI";
            ArbInternet.openYoutube(this, id);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc458", ex);
        }
    }

    public void clickPermissionsFilesAll(View v) {
        try {
            // Below Android 11 (API level R) the method does nothing, since that permission page
            // exists only from R on. If the app already has all-files access, it also does
            // nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                return;
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc458", ex);
        }
    }

    public void clickDocumentExternal(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // The chosen tree comes back in onActivityResult with request code 12.
            startActivityForResult(intent, 12);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc458", ex);
        }
    }

    public void clickDocumentSDCard(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // The chosen tree comes back in onActivityResult with request code 11.
            startActivityForResult(intent, 11);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc458", ex);
        }
    }
}
