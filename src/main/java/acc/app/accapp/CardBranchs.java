/*
 * Edits one row of the Branchs table: contact and address fields, a tax system choice, a store
 * link and four images (a screen image and three photos), each image kept in its own image view.
 * Loading a record fills the fields in readExtraFields and then shows the images through the
 * load*Image methods, which also clear any unsaved image change. A tap on an image view or its
 * delete icon only changes in-memory state: a picked bitmap arrives in onActivityResult, and a
 * delete only sets a flag. Files are written or removed in validateInput, after the tax checks and
 * the base validation pass, and the resulting GUIDs are bound in bindExtraParams in the same order
 * as the columns that initExtras registers.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.StoresEdit;
import acc.app.acclib.TaxSystemSpinner;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.ItemSearchActivity;
import account.db.arbdatabase.LocationHelper;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.SecurityLevel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbDialogImage;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbImage;
import arb.mhm.arbstandard.ArbInternet;

import com.taldavik.menu.R;

/**
 * Each image slot keeps three values that work together: the stored GUID, a bitmap picked but not
 * yet saved, and a deleted flag. Picking sets the bitmap, deleting sets the flag, loading clears
 * both, and validateInput turns whichever is set into a file write or a file delete.
 */
public class CardBranchs extends CardGeneralEditActivity {

    public ArbDBEditText phoneEdit;
    public ArbDBEditText mobileEdit;
    public ArbDBEditText addressEdit;
    public ArbDBEditText emailEdit;
    public ArbDBEditText taxNumberEdit;
    public ArbDBEditText commercialRegistryEdit;
    public TaxSystemSpinner taxSystemSpinner;
    public ArbDBEditText latitudeEdit;
    public ArbDBEditText longitudeEdit;
    public StoresEdit storesEdit;

    public ArbDBEditText vatNumberEdit;
    public ArbDBEditText countryEdit;
    public ArbDBEditText cityEdit;
    public ArbDBEditText districtEdit;
    public ArbDBEditText streetNameEdit;
    public ArbDBEditText buildingNoEdit;
    public ArbDBEditText companyInfoEdit;
    public ArbDBEditText printInfoEdit;
    public ArbDBEditText companyLatinInfoEdit;
    public ArbDBEditText printLatinInfoEdit;
    public ArbDBEditText dialingCodeEdit;
    public ArbDBEditText webUrlEdit;
    /**
     * The view shows the current image. The Bitmap field beside it is non-null only while a newly
     * picked image waits for the next validateInput; the view being set alone does not mean
     * anything has been saved.
     */
    public ImageView screenImageView;
    public Bitmap screenBitmap;
    public ImageView photo00ImageView;
    public Bitmap photo00Bitmap;
    public ImageView photo01ImageView;
    public Bitmap photo01Bitmap;
    public ImageView photo02ImageView;
    public Bitmap photo02Bitmap;

    /**
     * Each of these GUIDs starts as the all-zero value and is reset to it by refreshView and by a
     * failed save. validateInput compares against that exact value to decide whether a new GUID
     * must be generated. A deleted flag set to true wins over a pending bitmap in the same slot.
     */
    public String screenGuid = "00000000-0000-0000-0000-000000000000";
    public boolean screenImageDeleted = false;
    public String photo00Guid = "00000000-0000-0000-0000-000000000000";
    public boolean photo00Deleted = false;
    public String photo01Guid = "00000000-0000-0000-0000-000000000000";
    public boolean photo01Deleted = false;
    public String photo02Guid = "00000000-0000-0000-0000-000000000000";
    public boolean photo02Deleted = false;

    /**
     * Shows the stored screen image for guid, or the card drawable when ReportHelper.loadImage
     * returns null. The delete row is shown only when there is an image to delete. The method ends
     * by discarding any pending pick and any pending delete, so calling it throws away unsaved
     * changes to this slot.
     */
    public final void loadScreenImage(final String guid) {
        try {
            // When the view is not bound yet, for example before startSetting has found it, only
            // the pending bitmap is cleared and the deleted flag is left as it was.
            if (screenImageView == null) {
                screenBitmap = null;
                return;
            }
            final Bitmap bmpCard2 = ReportHelper.loadImage(guid, true);
            if (bmpCard2 == null) {
                screenImageView.setImageResource(R.drawable.arb_db_image_card);
                findViewById(R.id.linearDeleteImage2).setVisibility(View.GONE);
            } else {
                screenImageView.setImageBitmap(bmpCard2);
                findViewById(R.id.linearDeleteImage2).setVisibility(View.VISIBLE);
            }
            // These resets run on both branches, after a stored image was found or not. A caller
            // that wants a pending delete must set the flag again after this call, as the delete
            // click handlers do.
            screenBitmap = null;
            screenImageDeleted = false;
        } catch (Exception ex) {
            ArbGlobal.addError("DB018", ex);
        }
    }

    /**
     * Same steps as loadScreenImage, applied to the first photo slot and its delete row
     * linearDeleteImage3.
     */
    public final void loadPhoto00Image(final String guid) {
        try {

            if (photo00ImageView == null) {
                photo00Bitmap = null;
                return;
            }
            final Bitmap bmpCard3 = ReportHelper.loadImage(guid, true);
            if (bmpCard3 == null) {
                photo00ImageView.setImageResource(R.drawable.arb_db_image_card);
                findViewById(R.id.linearDeleteImage3).setVisibility(View.GONE);
            } else {
                photo00ImageView.setImageBitmap(bmpCard3);
                findViewById(R.id.linearDeleteImage3).setVisibility(View.VISIBLE);
            }
            photo00Bitmap = null;
            photo00Deleted = false;
        } catch (Exception ex) {
            ArbGlobal.addError("DB018", ex);
        }
    }

    /**
     * Same steps as loadScreenImage, applied to the second photo slot and its delete row
     * linearDeleteImage4.
     */
    public final void loadPhoto01Image(final String guid) {
        try {
            if (photo01ImageView == null) {
                photo01Bitmap = null;
                return;
            }
            final Bitmap bmpCard4 = ReportHelper.loadImage(guid, true);
            if (bmpCard4 == null) {
                photo01ImageView.setImageResource(R.drawable.arb_db_image_card);
                findViewById(R.id.linearDeleteImage4).setVisibility(View.GONE);
            } else {
                photo01ImageView.setImageBitmap(bmpCard4);
                findViewById(R.id.linearDeleteImage4).setVisibility(View.VISIBLE);
            }
            photo01Bitmap = null;
            photo01Deleted = false;
        } catch (Exception ex) {
            ArbGlobal.addError("DB018", ex);
        }
    }

    /**
     * Same steps as loadScreenImage, applied to the third photo slot and its delete row
     * linearDeleteImage5.
     */
    public final void loadPhoto02Image(final String guid) {
        try {
            if (photo02ImageView == null) {
                photo02Bitmap = null;
                return;
            }
            final Bitmap bmpCard5 = ReportHelper.loadImage(guid, true);
            if (bmpCard5 == null) {
                photo02ImageView.setImageResource(R.drawable.arb_db_image_card);
                findViewById(R.id.linearDeleteImage5).setVisibility(View.GONE);
            } else {
                photo02ImageView.setImageBitmap(bmpCard5);
                findViewById(R.id.linearDeleteImage5).setVisibility(View.VISIBLE);
            }
            photo02Bitmap = null;
            photo02Deleted = false;
        } catch (Exception ex) {
            ArbGlobal.addError("DB018", ex);
        }
    }

    /**
     * After the base class finishes the activity, the encoded forms of DbOptions.appGuid and the
     * current user's GUID are written back into the AppGlobals copy fields.
     */
    @Override
    public final void finish() {
        super.finish();
        AppGlobals.appGuidCopy = AppGlobals.encodeGuid(DbOptions.appGuid);
        AppGlobals.userGuidCopy = AppGlobals.encodeGuid(AppSettings.currentUser.guid);
    }

    /**
     * Runs in three stages. First the tax system check, then the base validation, and only then
     * the image file writes and deletes for all four slots. A false result from the first two
     * stages stops the method before any file is touched. Once they pass, image failures are
     * logged, the slot's GUID may be reset, and the method still returns true.
     */
    @Override
    public final boolean validateInput() {

        try {
            // Any exception thrown in this tax block is logged by the catch below and does not
            // refuse the save; control goes on to the base validation.
            int taxSy = taxSystemSpinner.getNumber();
            // On an unlicensed install any non-zero tax system is refused. A zero choice is
            // refused only when checkTaxAccess(false) returns 3. A licensed install with a zero
            // choice skips every tax check.
            if (taxSy != 0 && AppSettings.isUnlicensed()) {
                showMes(R.string.meg_tax_system_cannot_used_beta_version);
                return false;
            } else if (taxSy == 0 && AppSettings.isUnlicensed()) {
                int chkLicns = AppGlobals.checkTaxAccess(false);
                if (chkLicns == 3) {//لا يوجد نظام ضريبى
                    AppGlobals.showMessage(R.string.meg_please_select_tax_system);
                    return false;
                }
            } else if (taxSy != 0) {
                // Maps each spinner value to the allowance code passed to isTaxSystemAllowed.
                // Values 1 and 2 both use 3, 5 uses 2, 3 uses 9, 4 uses 7, 6 uses 5, 8 uses 8 and
                // 7 uses 6. For example, value 5 with isTaxSystemAllowed(2) returning false shows
                // the activation message and returns false. A value outside this list passes this
                // block.
                boolean isTaxAuth = true;
                if (taxSy == 1 && !AppGlobals.isTaxSystemAllowed(3)) {
                    isTaxAuth = false;
                }
                if (taxSy == 2 && !AppGlobals.isTaxSystemAllowed(3)) {
                    isTaxAuth = false;
                }
                if (taxSy == 5 && !AppGlobals.isTaxSystemAllowed(2)) {
                    isTaxAuth = false;
                }
                if (taxSy == 3 && !AppGlobals.isTaxSystemAllowed(9)) {
                    isTaxAuth = false;
                }
                if (taxSy == 4 && !AppGlobals.isTaxSystemAllowed(7)) {
                    isTaxAuth = false;
                }
                if (taxSy == 6 && !AppGlobals.isTaxSystemAllowed(5)) {
                    isTaxAuth = false;
                }
                if (taxSy == 8 && !AppGlobals.isTaxSystemAllowed(8)) {
                    isTaxAuth = false;
                }
                if (taxSy == 7 && !AppGlobals.isTaxSystemAllowed(6)) {
                    isTaxAuth = false;
                }
                if (!isTaxAuth) {
                    AppGlobals.showMessage(R.string.meg_tax_system_compatible_activation);
                    return false;
                }
            }
            // This runs after the allowance checks. Spinner values 2 and 3 are refused here in
            // every case, even when the allowance check above passed.
            if (taxSy == 2) {
                showMes(R.string.meg_please_verify_authorization);
                return false;
            } else if (taxSy == 3) {
                showMes(R.string.meg_please_verify_authorization);
                return false;
            }

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1010", ex);
        }
        // The base validation runs only after the tax checks have passed. If it fails, no image
        // file is written or deleted.
        if (!super.validateInput()) {
            return false;
        }
        // Image files are written or deleted only once the checks above pass, so a refused save
        // leaves the stored images as the record has them.
        try {
            // A pending delete takes priority over a newly picked bitmap. After a successful
            // delete the GUID becomes all-zero; if the delete throws, the GUID is kept, so the
            // record still refers to the old image.
            if (screenImageDeleted) {
                try {
                    ReportHelper.deleteImage(screenGuid);
                    screenGuid = "00000000-0000-0000-0000-000000000000";
                } catch (Exception ex) {
                    ArbGlobal.addError("DB035", ex);
                }
            } else if (screenBitmap != null) {
                try {
                    // A GUID that already exists is reused, so a replacement image is saved under
                    // the same GUID as the image it replaces.
                    if (screenGuid.equals("00000000-0000-0000-0000-000000000000")) {
                        screenGuid = ArbSQLGlobal.newGuid();
                    }
                    // The full picked bitmap is stored first as the source image. The copy saved
                    // by saveImage is the one that may be resized.
                    ReportHelper.saveSourceImage(screenBitmap, screenGuid);
                    if (DbOptions.isAutoSizeImage) {
                        // The screen image is forced to 400x400 only when isAutoSizeImage is
                        // set; otherwise the picked bitmap is saved unchanged.
                        screenBitmap = ArbImage.getResizedBitmap(screenBitmap, 400F, 400F);
                    }
                    ReportHelper.saveImage(screenBitmap, screenGuid);
                } catch (Exception ex) {
                    ArbGlobal.addError("DB019", ex);
                    // Any failure while writing resets the GUID to all-zero, so the record does
                    // not keep a GUID whose image write did not finish.
                    screenGuid = "00000000-0000-0000-0000-000000000000";
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB019", ex);
        }

        // Photo slots follow the same delete-or-save steps as the screen image, but the saved copy
        // is limited by width through scaleDownToMaxWidth instead of the 400x400 resize. For
        // example, a 4000x3000 photo is saved as 1600x1200.
        try {
            if (photo00Deleted) {
                try {
                    ReportHelper.deleteImage(photo00Guid);
                    photo00Guid = "00000000-0000-0000-0000-000000000000";
                } catch (Exception ex) {
                    ArbGlobal.addError("DB035", ex);
                }
            } else if (photo00Bitmap != null) {
                try {
                    if (photo00Guid.equals("00000000-0000-0000-0000-000000000000")) {
                        photo00Guid = ArbSQLGlobal.newGuid();
                    }
                    ReportHelper.saveSourceImage(photo00Bitmap, photo00Guid);
                    photo00Bitmap = scaleDownToMaxWidth(photo00Bitmap);
                    ReportHelper.saveImage(photo00Bitmap, photo00Guid);
                } catch (Exception ex) {
                    ArbGlobal.addError("DB019", ex);
                    photo00Guid = "00000000-0000-0000-0000-000000000000";
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB019", ex);
        }

        // Second photo slot, with the same steps and the same failure handling as the first photo.
        try {
            if (photo01Deleted) {
                try {
                    ReportHelper.deleteImage(photo01Guid);
                    photo01Guid = "00000000-0000-0000-0000-000000000000";
                } catch (Exception ex) {
                    ArbGlobal.addError("DB035", ex);
                }
            } else if (photo01Bitmap != null) {
                try {
                    if (photo01Guid.equals("00000000-0000-0000-0000-000000000000")) {
                        photo01Guid = ArbSQLGlobal.newGuid();
                    }
                    ReportHelper.saveSourceImage(photo01Bitmap, photo01Guid);
                    photo01Bitmap = scaleDownToMaxWidth(photo01Bitmap);
                    ReportHelper.saveImage(photo01Bitmap, photo01Guid);
                } catch (Exception ex) {
                    ArbGlobal.addError("DB019", ex);
                    photo01Guid = "00000000-0000-0000-0000-000000000000";
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB019", ex);
        }

        // Third photo slot, with the same steps and the same failure handling as the first photo.
        try {
            if (photo02Deleted) {
                try {
                    ReportHelper.deleteImage(photo02Guid);
                    photo02Guid = "00000000-0000-0000-0000-000000000000";
                } catch (Exception ex) {
                    ArbGlobal.addError("DB035", ex);
                }
            } else if (photo02Bitmap != null) {
                try {
                    if (photo02Guid.equals("00000000-0000-0000-0000-000000000000")) {
                        photo02Guid = ArbSQLGlobal.newGuid();
                    }
                    ReportHelper.saveSourceImage(photo02Bitmap, photo02Guid);
                    photo02Bitmap = scaleDownToMaxWidth(photo02Bitmap);
                    ReportHelper.saveImage(photo02Bitmap, photo02Guid);
                } catch (Exception ex) {
                    ArbGlobal.addError("DB019", ex);
                    photo02Guid = "00000000-0000-0000-0000-000000000000";
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB019", ex);
        }

        // Reached whenever the tax check and the base validation passed, whatever happened to the
        // individual image writes above.
        return true;
    }

    /**
     * Receives the image picker result started by the click listeners. Request codes 18, 19, 20
     * and 21 belong to the screen image, photo 1, photo 2 and photo 3. A decoded bitmap becomes
     * the slot's pending bitmap and is shown at once. Nothing is written to storage until
     * validateInput runs.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // One local is shared by all four branches. Each branch tests a different request code, so
        // at most one branch assigns and reads it.
        Bitmap bmpCard2 = null;
        try {
            if (requestCode == 18) {
                try {
                    // When the result is not RESULT_OK the bitmap stays null, so a cancelled pick
                    // falls through to the log message and leaves the slot unchanged.
                    if (resultCode == RESULT_OK) {
                        try {
                            // Picking a new image cancels a delete that is still pending for the
                            // same slot, so the next save writes the new image instead of
                            // deleting.
                            screenImageDeleted = false;
                            bmpCard2 = ArbImage.getBitmapSdcard(this, imageReturnedIntent);
                        } catch (Exception e) {
                            bmpCard2 = null;
                            ArbGlobal.addError("DB381", e);
                        }
                    }
                    if (bmpCard2 != null) {
                        screenImageDeleted = false;
                        screenBitmap = bmpCard2;
                        screenImageView.setImageBitmap(bmpCard2);
                        findViewById(R.id.linearDeleteImage2).setVisibility(View.VISIBLE);
                        // Marks the card as changed, since only a bitmap in memory differs from
                        // the stored record at this point.
                        setDirty(true);
                    } else {
                        // A null bitmap, from a cancelled pick or a failed decode, only logs a
                        // message and keeps the previous image and pending state.
                        ArbGlobal.addMes("bmpCard2: Null");
                    }
                } catch (Exception ex) {
                    ArbGlobal.addError("DB018", ex);
                }
            }
            // Photo 1 result, handled in the same way as the screen image branch.
            if (requestCode == 19) {
                try {
                    if (resultCode == RESULT_OK) {
                        try {
                            photo00Deleted = false;
                            bmpCard2 = ArbImage.getBitmapSdcard(this, imageReturnedIntent);
                        } catch (Exception e) {
                            bmpCard2 = null;
                            ArbGlobal.addError("DB381", e);
                        }
                    }
                    if (bmpCard2 != null) {
                        photo00Deleted = false;
                        photo00Bitmap = bmpCard2;
                        photo00ImageView.setImageBitmap(bmpCard2);
                        findViewById(R.id.linearDeleteImage3).setVisibility(View.VISIBLE);
                        setDirty(true);
                    } else {
                        ArbGlobal.addMes("bmpCard3: Null");
                    }
                } catch (Exception ex) {
                    ArbGlobal.addError("DB018", ex);
                }
            }

            // Photo 2 result, handled in the same way as the screen image branch.
            if (requestCode == 20) {
                try {
                    if (resultCode == RESULT_OK) {
                        try {
                            photo01Deleted = false;
                            bmpCard2 = ArbImage.getBitmapSdcard(this, imageReturnedIntent);
                        } catch (Exception e) {
                            bmpCard2 = null;
                            ArbGlobal.addError("DB381", e);
                        }
                    }
                    if (bmpCard2 != null) {
                        photo01Deleted = false;
                        photo01Bitmap = bmpCard2;
                        photo01ImageView.setImageBitmap(bmpCard2);
                        findViewById(R.id.linearDeleteImage4).setVisibility(View.VISIBLE);
                        setDirty(true);
                    } else {
                        ArbGlobal.addMes("bmpCard4: Null");
                    }
                } catch (Exception ex) {
                    ArbGlobal.addError("DB018", ex);
                }
            }

            // Photo 3 result, handled in the same way as the screen image branch.
            if (requestCode == 21) {
                try {
                    if (resultCode == RESULT_OK) {
                        try {
                            photo02Deleted = false;
                            bmpCard2 = ArbImage.getBitmapSdcard(this, imageReturnedIntent);
                        } catch (Exception e) {
                            bmpCard2 = null;
                            ArbGlobal.addError("DB381", e);
                        }
                    }
                    if (bmpCard2 != null) {
                        photo02Deleted = false;
                        photo02Bitmap = bmpCard2;
                        photo02ImageView.setImageBitmap(bmpCard2);
                        findViewById(R.id.linearDeleteImage5).setVisibility(View.VISIBLE);
                        setDirty(true);
                    } else {
                        ArbGlobal.addMes("bmpCard5: Null");
                    }
                } catch (Exception ex) {
                    ArbGlobal.addError("DB018", ex);
                }
            }

        } catch (Exception ex) {
            ArbGlobal.addError("DB018", ex);
        }
    }

    /**
     * Binds every view field and configures the base card. This activity's fields are set first,
     * then super.startSetting runs, then a few labels are adjusted. initLayout must already have
     * set the content view, because every lookup here goes through findViewById.
     */
    @Override
    public final void startSetting() {

        try {
            ((TextView) findViewById(R.id.textTitle)).setText(AppGlobals.getLang(R.string.card_company_branches));
            // These base-class settings are assigned before super.startSetting runs at the end, so
            // the base setup reads the table name and options chosen here.
            tableName = "Branchs";
            loadLayoutSettings("card_branchs", false, false);
            showAddButton = true;
            hasOrder = false;
            allowDuplicateName = false;
            // The array is sized for exactly one entry, and that entry is filled by addItem(0,
            // ...) on the next line.
            items = new ItemSearchActivity.SearchItem[1];
            addItem(0, "Users");
            phoneEdit = (ArbDBEditText) findViewById(R.id.editPhone);
            mobileEdit = (ArbDBEditText) findViewById(R.id.editMobile);
            addressEdit = (ArbDBEditText) findViewById(R.id.editAddress);
            latitudeEdit = (ArbDBEditText) findViewById(R.id.editLatitude);
            longitudeEdit = (ArbDBEditText) findViewById(R.id.editLongitude);

            emailEdit = (ArbDBEditText) findViewById(R.id.editEmail);
            taxNumberEdit = (ArbDBEditText) findViewById(R.id.editTaxNumber);
            commercialRegistryEdit = (ArbDBEditText) findViewById(R.id.editCommercialRegistry);
            taxSystemSpinner = (TaxSystemSpinner) findViewById(R.id.spinnerTaxSystem);
            try {
                // A failure while binding the tax systems is logged on its own, so the remaining
                // views are still bound.
                taxSystemSpinner.bindData(this, null, AppSettings.taxSystems);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc229", ex);
            }
            printInfoEdit = (ArbDBEditText) findViewById(R.id.editPrintInfo);

            vatNumberEdit = (ArbDBEditText) findViewById(R.id.editVatNumber);
            countryEdit = (ArbDBEditText) findViewById(R.id.editCountry);
            cityEdit = (ArbDBEditText) findViewById(R.id.editCity);
            districtEdit = (ArbDBEditText) findViewById(R.id.editDistrict);
            streetNameEdit = (ArbDBEditText) findViewById(R.id.editStreetName);
            buildingNoEdit = (ArbDBEditText) findViewById(R.id.editBuildingNo);
            companyInfoEdit = (ArbDBEditText) findViewById(R.id.editCompanyInfo);
            printLatinInfoEdit = (ArbDBEditText) findViewById(R.id.editPrintLatinInfo);
            companyLatinInfoEdit = (ArbDBEditText) findViewById(R.id.editCompanyLatinInfo);
            dialingCodeEdit = (ArbDBEditText) findViewById(R.id.editDialingCode);
            webUrlEdit = (ArbDBEditText) findViewById(R.id.editWebURL);


            // The label must be assigned before init(this) is called on the stores edit.
            storesEdit = (StoresEdit) findViewById(R.id.editStores);
            storesEdit.labelView = (TextView) findViewById(R.id.textStores);
            storesEdit.init(this);

            ImageView imgLocation = (ImageView) findViewById(R.id.imageLocation2);
            imgLocation.setOnClickListener(new LocationClickListener());

            ImageView imageWeb = (ImageView) findViewById(R.id.imageWeb);
            imageWeb.setOnClickListener(new MapsClickListener());

            // Tag 0 marks the image view itself. Its delete icon gets tag 1, and the slot's click
            // listener switches on this tag to tell a tap on the image from a tap on delete.
            screenImageView = (ImageView) findViewById(R.id.imageCard2);
            screenImageView.setTag(0);
            ((TextView) findViewById(R.id.textCardImage2)).setText(getLang(R.string.customer_screen) + "\n400*400");

            ImageView delScreenImageView = (ImageView) findViewById(R.id.imageDeleteImage2);
            delScreenImageView.setTag(1);
            // Shows the default drawable and hides the delete row for an empty card. It also
            // clears any pending bitmap and deleted flag for the slot.
            loadScreenImage("00000000-0000-0000-0000-000000000000");

            photo00ImageView = (ImageView) findViewById(R.id.imageCard3);
            photo00ImageView.setTag(0);
            ((TextView) findViewById(R.id.textCardImage3)).setText(getLang(R.string.image_1));

            ImageView del00ImageView = (ImageView) findViewById(R.id.imageDeleteImage3);
            del00ImageView.setTag(1);
            loadPhoto00Image("00000000-0000-0000-0000-000000000000");

            photo01ImageView = (ImageView) findViewById(R.id.imageCard4);
            photo01ImageView.setTag(0);
            ((TextView) findViewById(R.id.textCardImage4)).setText(getLang(R.string.image_2));

            ImageView del01ImageView = (ImageView) findViewById(R.id.imageDeleteImage4);
            del01ImageView.setTag(1);
            loadPhoto01Image("00000000-0000-0000-0000-000000000000");

            photo02ImageView = (ImageView) findViewById(R.id.imageCard5);
            photo02ImageView.setTag(0);
            ((TextView) findViewById(R.id.textCardImage5)).setText(getLang(R.string.image_3));

            ImageView del02ImageView = (ImageView) findViewById(R.id.imageDeleteImage5);
            del02ImageView.setTag(1);
            loadPhoto02Image("00000000-0000-0000-0000-000000000000");

            // Image taps are wired only for the SQLite2 and MySQL database types, and one listener
            // class serves both the image view and its delete icon. For any other type the delete
            // icons are hidden and the image views get no click listener, so images cannot be
            // changed from this screen.
            if (AppGlobals.database.type == ArbSQLClass.TypeSQL.SQLite2 || AppGlobals.database.type == ArbSQLClass.TypeSQL.MySQL) {
                screenImageView.setOnClickListener(new ScreenImageClickListener());
                delScreenImageView.setOnClickListener(new ScreenImageClickListener());
                photo00ImageView.setOnClickListener(new Photo00ClickListener());
                del00ImageView.setOnClickListener(new Photo00ClickListener());
                photo01ImageView.setOnClickListener(new Photo01ClickListener());
                del01ImageView.setOnClickListener(new Photo01ClickListener());
                photo02ImageView.setOnClickListener(new Photo02ClickListener());
                del02ImageView.setOnClickListener(new Photo02ClickListener());

            } else {
                delScreenImageView.setVisibility(View.GONE);
                del00ImageView.setVisibility(View.GONE);
                del01ImageView.setVisibility(View.GONE);
                del02ImageView.setVisibility(View.GONE);
            }
            // Set only when every step above succeeded. An exception skips it, but
            // super.startSetting still runs.
            isLoaded = true;
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1062", ex);
        }
        // Runs after this activity's own setup. The following block then sets the logo label and
        // centers the four image labels.
        super.startSetting();

        try {
            ((TextView) findViewById(R.id.textCardImage)).setText(getLang(R.string.image_logo_printing) + "\n500*250");

            ((TextView) findViewById(R.id.textCardImage2)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.textCardImage3)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.textCardImage4)).setGravity(Gravity.CENTER);
            ((TextView) findViewById(R.id.textCardImage5)).setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1062", ex);
        }
    }

    /**
     * Asks LocationHelper for the device position. When the helper calls back, the latitude and
     * longitude edits receive the reported values, which replace whatever the user typed.
     */
    public final class LocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {

                LocationHelper helper = new LocationHelper();
                helper.onLocation = new LocationHelper.LocationListener() {
                    @Override
                    public void onLocation(ArbClass.ArbTLocation loc) {
                        latitudeEdit.setDouble2(loc.lat);
                        longitudeEdit.setDouble2(loc.lon);
                    }
                };
                helper.requestLocation(CardBranchs.this);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc983", ex);
            }
        }
    }

    /**
     * Opens a maps query built from the text in the latitude and longitude edits, taken as it
     * stands without parsing or checking it.
     */
    public final class MapsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ArbInternet.openURL(CardBranchs.this, "http://maps.google.com/maps?q=loc:" + latitudeEdit.getStr() + "," + longitudeEdit.getStr());
        }
    }

    /**
     * Keeps the aspect ratio and caps only the width, at 1600 pixels. For example, 3200x2400 gives
     * ratio 2.0 and becomes 1600x1200. A bitmap 1600 pixels wide or narrower is returned as the
     * same object, and the height is never limited on its own.
     */
    public static Bitmap scaleDownToMaxWidth(Bitmap realImage) {
        int maxImageWidth = 1600;
        Bitmap newImage = realImage;
        if (realImage.getWidth() > maxImageWidth) {
            float ratio = realImage.getWidth() / (float) maxImageWidth;
            // The height is truncated to an int. A 2000x999 image gives ratio 1.25 and a height of
            // 999 / 1.25 = 799.2, so 799 rows.
            newImage = ArbImage.getResizedBitmap(realImage, maxImageWidth, (int) (realImage.getHeight() / ratio));
        }
        return newImage;
    }

    /**
     * Binds 26 values right after the base parameters: one int, twenty strings and five GUIDs, in
     * the same order as the columns registered in initExtras. For example, paramIndex 5 puts
     * TaxSystem at 6 and StoreGUID at 31, and the method returns 31. If a bind throws, the error
     * is logged and the index reached so far is returned.
     */
    @Override
    public final int bindExtraParams(ArbDbStatement command, int paramIndex) {
        int i = paramIndex;
        try {
            command.bindInt(++i, taxSystemSpinner.getNumber());
            command.bindStr(++i, phoneEdit.getStr());
            command.bindStr(++i, mobileEdit.getStr());
            command.bindStr(++i, addressEdit.getStr());
            command.bindStr(++i, latitudeEdit.getStr());
            command.bindStr(++i, longitudeEdit.getStr());
            command.bindStr(++i, emailEdit.getStr());
            command.bindStr(++i, taxNumberEdit.getStr());
            command.bindStr(++i, commercialRegistryEdit.getStr());
            command.bindStr(++i, printInfoEdit.getStr());
            command.bindStr(++i, vatNumberEdit.getStr());
            command.bindStr(++i, countryEdit.getStr());
            command.bindStr(++i, cityEdit.getStr());
            command.bindStr(++i, districtEdit.getStr());
            command.bindStr(++i, streetNameEdit.getStr());
            command.bindStr(++i, buildingNoEdit.getStr());
            command.bindStr(++i, companyInfoEdit.getStr());
            command.bindStr(++i, printLatinInfoEdit.getStr());
            command.bindStr(++i, dialingCodeEdit.getStr());
            command.bindStr(++i, webUrlEdit.getStr());
            command.bindStr(++i, companyLatinInfoEdit.getStr());
            // These are the GUIDs as validateInput left them, so a slot whose delete or write
            // succeeded or failed is bound with its updated value.
            command.bindGuid(++i, screenGuid);
            command.bindGuid(++i, photo00Guid);
            command.bindGuid(++i, photo01Guid);
            command.bindGuid(++i, photo02Guid);
            command.bindGuid(++i, storesEdit.getGUID());

        } catch (Exception ex) {
            ArbGlobal.addError("Acc578", ex);
        }
        return i;
    }

    /**
     * Empties every field owned by this activity, sets all four GUIDs back to all-zero, and
     * reloads the default images. The reload also clears any pending pick or pending delete.
     */
    @Override
    public final void refreshView(boolean isClear) {
        super.refreshView(true);
        try {
            phoneEdit.setText("");
            mobileEdit.setText("");
            addressEdit.setText("");
            latitudeEdit.setText("");
            longitudeEdit.setText("");
            emailEdit.setText("");
            taxNumberEdit.setText("");
            commercialRegistryEdit.setText("");
            printInfoEdit.setText("");

            vatNumberEdit.setText("");
            countryEdit.setText("");
            cityEdit.setText("");
            districtEdit.setText("");
            streetNameEdit.setText("");
            buildingNoEdit.setText("");
            companyInfoEdit.setText("");
            printLatinInfoEdit.setText("");
            webUrlEdit.setText("");
            dialingCodeEdit.setText("");
            companyLatinInfoEdit.setText("");

            storesEdit.clear();

            screenGuid = "00000000-0000-0000-0000-000000000000";
            photo00Guid = "00000000-0000-0000-0000-000000000000";
            photo01Guid = "00000000-0000-0000-0000-000000000000";
            photo02Guid = "00000000-0000-0000-0000-000000000000";

            // The reload runs after the GUID resets, so the views and the GUID fields agree that
            // no image is assigned.
            loadScreenImage("00000000-0000-0000-0000-000000000000");
            loadPhoto00Image("00000000-0000-0000-0000-000000000000");
            loadPhoto01Image("00000000-0000-0000-0000-000000000000");
            loadPhoto02Image("00000000-0000-0000-0000-000000000000");
        } catch (Exception ex) {
            ArbGlobal.addError("Acc183", ex);
        }
    }

    /**
     * Fills the fields from a record using the same column names as initExtras. It then posts the
     * image loads to the UI thread, because the load methods change views. If reading fails
     * partway, the error is logged, the fields already read keep their new values, and the images
     * are still loaded with whatever GUIDs the fields hold.
     */
    @Override
    public final void readExtraFields(ArbDbCursor reader) {

        try {
            taxSystemSpinner.setNumber(reader.getInt("TaxSystem"));
            phoneEdit.setText(reader.getStr("Phone"));
            mobileEdit.setText(reader.getStr("Mobile"));
            addressEdit.setText(reader.getStr("Address"));
            latitudeEdit.setText(reader.getStr("Latitude"));
            longitudeEdit.setText(reader.getStr("Longitude"));
            emailEdit.setText(reader.getStr("Email"));
            taxNumberEdit.setText(reader.getStr("TaxNumber"));
            commercialRegistryEdit.setText(reader.getStr("CommercialRegistry"));
            printInfoEdit.setText(reader.getStr("PrintInfo"));

            vatNumberEdit.setText(reader.getStr("VatNumber"));
            countryEdit.setText(reader.getStr("Country"));
            cityEdit.setText(reader.getStr("City"));
            districtEdit.setText(reader.getStr("District"));
            streetNameEdit.setText(reader.getStr("StreetName"));
            buildingNoEdit.setText(reader.getStr("BuildingNo"));
            companyInfoEdit.setText(reader.getStr("CompanyInfo"));
            printLatinInfoEdit.setText(reader.getStr("PrintLatinInfo"));
            dialingCodeEdit.setText(reader.getStr("DialingCode"));
            webUrlEdit.setText(reader.getStr("WebUrl"));
            companyLatinInfoEdit.setText(reader.getStr("CompanyLatinInfo"));

            screenGuid = reader.getGuid("ScreenGUID");
            photo00Guid = reader.getGuid("Photo00GUID");
            photo01Guid = reader.getGuid("Photo01GUID");
            photo02Guid = reader.getGuid("Photo02GUID");

            storesEdit.setGUID(reader.getGuid("StoreGUID"));

        } catch (Exception ex) {
            ArbGlobal.addError("Acc1043", ex);
        }

        try {
            // The runnable reads the GUID fields when it runs, not when it is posted, so a change
            // made in between is what gets shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadScreenImage(screenGuid);
                    loadPhoto00Image(photo00Guid);
                    loadPhoto01Image(photo01Guid);
                    loadPhoto02Image(photo02Guid);
                }
            });
        } catch (Exception ex) {
            ArbGlobal.addError("DB004", ex);
        }
    }

    /**
     * The content view must be set before startSetting, because every view lookup in it depends on
     * this layout.
     */
    @Override
    public final void initLayout() {
        setContentView(R.layout.card_branchs);
        startSetting();

    }

    /**
     * The order of these columns must match the bind order in bindExtraParams, and the names must
     * match the columns read in readExtraFields.
     */
    @Override
    public final void initExtras() {

        try {
            addExtraColumn("TaxSystem", 3);
            addExtraColumn("Phone", 2);
            addExtraColumn("Mobile", 2);
            addExtraColumn("Address", 2);
            addExtraColumn("Latitude", 2);
            addExtraColumn("Longitude", 2);
            addExtraColumn("Email", 2);
            addExtraColumn("TaxNumber", 2);
            addExtraColumn("CommercialRegistry", 2);
            addExtraColumn("PrintInfo", 2);
            addExtraColumn("VatNumber", 2);
            addExtraColumn("Country", 2);
            addExtraColumn("City", 2);
            addExtraColumn("District", 2);
            addExtraColumn("StreetName", 2);
            addExtraColumn("BuildingNo", 2);
            addExtraColumn("CompanyInfo", 2);
            addExtraColumn("PrintLatinInfo", 2);
            addExtraColumn("DialingCode", 2);
            addExtraColumn("WebUrl", 2);
            addExtraColumn("CompanyLatinInfo", 2);
            addExtraColumn("ScreenGUID", 7);
            addExtraColumn("Photo00GUID", 7);
            addExtraColumn("Photo01GUID", 7);
            addExtraColumn("Photo02GUID", 7);
            addExtraColumn("StoreGUID", 7);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc540", ex);
        }
    }

    @Override
    public final boolean canDeleteRecord() {
        boolean ret = super.canDeleteRecord();
        if (ret) {
            // The branch whose GUID equals DbOptions.appGuid can never be deleted. This is
            // checked only when the base class already allows deletion.
            if (guid.equals(DbOptions.appGuid)) {
                showMes(R.string.meg_card_can_not_delete_used);
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Handles taps for the screen image slot. Tag 0 (the image) shows the stored image in a dialog
     * if there is one and otherwise opens the picker with request code 18. Tag 1 (delete) clears
     * the view and marks a pending delete. Nothing happens when both the modify level and the add
     * level are Block.
     */
    public final class ScreenImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View vw) {
            try {
                if (getModifyLevel() == SecurityLevel.Block && getAddLevel() == SecurityLevel.Block) {
                    return;
                }
                int imageNumber = (int) vw.getTag();
                switch (imageNumber) {
                    case 0:
                        try {
                            Bitmap bmpCard2 = null;
                            if (!screenImageDeleted) {
                                // Only the stored image is shown here. A bitmap picked since the
                                // last save is not shown; when the stored GUID is all-zero the
                                // picker opens again instead.
                                if (!screenGuid.equals("00000000-0000-0000-0000-000000000000")) {
                                    bmpCard2 = ReportHelper.loadImage(screenGuid, true);
                                }
                            }
                            if (bmpCard2 != null) {
                                new ArbDialogImage().Execute(CardBranchs.this, bmpCard2);
                            } else {
                                AppGlobals.openImagePicker(CardBranchs.this, "image/*", 18, false);
                                ReportHelper.clearTempImages();
                            }
                        } catch (Exception ex) {
                            ArbGlobal.addError("DB028", ex);
                        }
                        break;
                    case 1:
                        // Order matters: loadScreenImage resets screenImageDeleted to false, so
                        // the flag has to be set after it. The call also drops any pending picked
                        // bitmap.
                        loadScreenImage("00000000-0000-0000-0000-000000000000");
                        screenImageDeleted = true;
                        break;
                }
            } catch (Exception ex) {
                ArbGlobal.addError("DB120", ex);
            }
        }
    }

    /**
     * Photo 1 version of the screen image handler: it uses request code 19 and its own GUID,
     * deleted flag and load method.
     */
    public final class Photo00ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View vw) {
            try {
                if (getModifyLevel() == SecurityLevel.Block && getAddLevel() == SecurityLevel.Block) {
                    return;
                }
                int imageNumber = (int) vw.getTag();
                switch (imageNumber) {
                    case 0:
                        try {
                            Bitmap bmpCard3 = null;
                            if (!photo00Deleted) {
                                if (!photo00Guid.equals("00000000-0000-0000-0000-000000000000")) {
                                    bmpCard3 = ReportHelper.loadImage(photo00Guid, true);
                                }
                            }
                            if (bmpCard3 != null) {
                                new ArbDialogImage().Execute(CardBranchs.this, bmpCard3);
                            } else {
                                AppGlobals.openImagePicker(CardBranchs.this, "image/*", 19, false);
                                ReportHelper.clearTempImages();
                            }
                        } catch (Exception ex) {
                            ArbGlobal.addError("DB028", ex);
                        }
                        break;
                    case 1:
                        // The flag is set after the load call, which would otherwise reset it to
                        // false.
                        loadPhoto00Image("00000000-0000-0000-0000-000000000000");
                        photo00Deleted = true;
                        break;
                }
            } catch (Exception ex) {
                ArbGlobal.addError("DB120", ex);
            }
        }
    }

    /**
     * Photo 2 version of the screen image handler: it uses request code 20 and its own GUID,
     * deleted flag and load method.
     */
    public final class Photo01ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View vw) {
            try {
                if (getModifyLevel() == SecurityLevel.Block && getAddLevel() == SecurityLevel.Block) {
                    return;
                }
                int imageNumber = (int) vw.getTag();
                switch (imageNumber) {
                    case 0:
                        try {
                            Bitmap bmpCard4 = null;
                            if (!photo01Deleted) {
                                if (!photo01Guid.equals("00000000-0000-0000-0000-000000000000")) {
                                    bmpCard4 = ReportHelper.loadImage(photo01Guid, true);
                                }
                            }
                            if (bmpCard4 != null) {
                                new ArbDialogImage().Execute(CardBranchs.this, bmpCard4);
                            } else {
                                AppGlobals.openImagePicker(CardBranchs.this, "image/*", 20, false);
                                ReportHelper.clearTempImages();
                            }
                        } catch (Exception ex) {
                            ArbGlobal.addError("DB028", ex);
                        }
                        break;
                    case 1:
                        // The flag is set after the load call, which would otherwise reset it to
                        // false.
                        loadPhoto01Image("00000000-0000-0000-0000-000000000000");
                        photo01Deleted = true;
                        break;
                }
            } catch (Exception ex) {
                ArbGlobal.addError("DB120", ex);
            }
        }
    }

    /**
     * Photo 3 version of the screen image handler: it uses request code 21 and its own GUID,
     * deleted flag and load method.
     */
    public final class Photo02ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View vw) {
            try {
                if (getModifyLevel() == SecurityLevel.Block && getAddLevel() == SecurityLevel.Block) {
                    return;
                }
                int imageNumber = (int) vw.getTag();
                switch (imageNumber) {
                    case 0:
                        try {
                            Bitmap bmpCard5 = null;
                            if (!photo02Deleted) {
                                if (!photo02Guid.equals("00000000-0000-0000-0000-000000000000")) {
                                    bmpCard5 = ReportHelper.loadImage(photo02Guid, true);
                                }
                            }
                            if (bmpCard5 != null) {
                                new ArbDialogImage().Execute(CardBranchs.this, bmpCard5);
                            } else {
                                AppGlobals.openImagePicker(CardBranchs.this, "image/*", 21, false);
                                ReportHelper.clearTempImages();
                            }
                        } catch (Exception ex) {
                            ArbGlobal.addError("DB028", ex);
                        }
                        break;
                    case 1:
                        // The flag is set after the load call, which would otherwise reset it to
                        // false.
                        loadPhoto02Image("00000000-0000-0000-0000-000000000000");
                        photo02Deleted = true;
                        break;
                }
            } catch (Exception ex) {
                ArbGlobal.addError("DB120", ex);
            }
        }
    }
}
