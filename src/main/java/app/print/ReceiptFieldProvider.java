/*
 * Supplies printable values for a report printer: static helpers load the logo, secondary logo,
 * signature, header and footer bitmaps, findValueName maps numeric field IDs to strings, and two
 * methods build QR bitmaps from the current cursor row. Company values come from two shared
 * records, AppDatabase.primary and AppDatabase.secondary. Whenever DbOptions.isUpdateChecked is
 * true, a non-empty secondary value replaces the primary one, and an image falls back to its
 * primary GUID if the secondary load yields null. The instance methods read reverseOrder,
 * rowIndex, pageNumber and cursor from the ReportPrinter base, so the cursor-based fields and both
 * barcodes depend on the base class having set cursor. The image and barcode methods, and the
 * row-count field, log failures through ArbGlobal.addError and return null or an empty string
 * instead of throwing.
 */
package app.print;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BillDocument;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ReportHelper;

import android.graphics.Bitmap;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import common.Utils;

public class ReceiptFieldProvider extends ReportPrinter {

    //------------------------------------------------------------------------------------------->
    public static Bitmap getLogoImage() {
        // Loads the logo bitmap. When both records hold the fixed GUID constant it returns null at
        // once, so no load is tried. Otherwise the secondary image is tried first, and the primary
        // one is tried if that gives nothing.
        try {
            if (AppDatabase.primary.logoImageGuid.equals("00000000-0000-0000-0000-000000000000") && AppDatabase.secondary.logoImageGuid.equals("00000000-0000-0000-0000-000000000000"))
                return null;
            Bitmap bm = null;
            // The secondary GUID is used only with isUpdateChecked on and a GUID that differs from
            // the constant. If the flag is off, or the secondary load returns null, the next step
            // loads the primary GUID even when that GUID is the constant.
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.logoImageGuid.equals("00000000-0000-0000-0000-000000000000")) {
                bm = ReportHelper.loadImage(AppDatabase.secondary.logoImageGuid, true);
            }
            // A null here covers both a skipped secondary load and a secondary load that found no
            // image.
            if (bm == null) {
                bm = ReportHelper.loadImage(AppDatabase.primary.logoImageGuid, true);
            }
            return bm;
        } catch (Exception ex) {
            // All five image loaders log under this same code, so the log entry alone does not
            // show which image failed.
            ArbGlobal.addError("DB465", ex);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------->
    public static Bitmap getSecondaryLogoImage() {
        // Uses the same secondary-then-primary lookup as getLogoImage, over the
        // secondaryLogoImageGuid fields of both records.
        try {
            if (AppDatabase.primary.secondaryLogoImageGuid.equals("00000000-0000-0000-0000-000000000000") && AppDatabase.secondary.secondaryLogoImageGuid.equals("00000000-0000-0000-0000-000000000000"))
                return null;
            Bitmap bm = null;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.secondaryLogoImageGuid.equals("00000000-0000-0000-0000-000000000000")) {
                bm = ReportHelper.loadImage(AppDatabase.secondary.secondaryLogoImageGuid, true);
            }
            if (bm == null) {
                bm = ReportHelper.loadImage(AppDatabase.primary.secondaryLogoImageGuid, true);
            }
            return bm;
        } catch (Exception ex) {
            ArbGlobal.addError("DB465", ex);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------->
    public static Bitmap getSignatureImage() {
        // Uses the same secondary-then-primary lookup as getLogoImage, over the signatureImageGuid
        // fields.
        try {
            if (AppDatabase.primary.signatureImageGuid.equals("00000000-0000-0000-0000-000000000000") && AppDatabase.secondary.signatureImageGuid.equals("00000000-0000-0000-0000-000000000000"))
                return null;
            Bitmap bm = null;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.signatureImageGuid.equals("00000000-0000-0000-0000-000000000000")) {
                bm = ReportHelper.loadImage(AppDatabase.secondary.signatureImageGuid, true);
            }
            if (bm == null) {
                bm = ReportHelper.loadImage(AppDatabase.primary.signatureImageGuid, true);
            }
            return bm;
        } catch (Exception ex) {
            ArbGlobal.addError("DB465", ex);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------->
    public static Bitmap getHeaderImage() {
        // Uses the same secondary-then-primary lookup as getLogoImage, over the headerImageGuid
        // fields.
        try {
            if (AppDatabase.primary.headerImageGuid.equals("00000000-0000-0000-0000-000000000000") && AppDatabase.secondary.headerImageGuid.equals("00000000-0000-0000-0000-000000000000"))
                return null;
            Bitmap bm = null;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.headerImageGuid.equals("00000000-0000-0000-0000-000000000000")) {
                bm = ReportHelper.loadImage(AppDatabase.secondary.headerImageGuid, true);
            }
            if (bm == null) {
                bm = ReportHelper.loadImage(AppDatabase.primary.headerImageGuid, true);
            }
            return bm;
        } catch (Exception ex) {
            ArbGlobal.addError("DB465", ex);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------->
    public static Bitmap getFooterImage() {
        // Uses the same secondary-then-primary lookup as getLogoImage, over the footerImageGuid
        // fields.
        try {
            if (AppDatabase.primary.footerImageGuid.equals("00000000-0000-0000-0000-000000000000") && AppDatabase.secondary.footerImageGuid.equals("00000000-0000-0000-0000-000000000000"))
                return null;
            Bitmap bm = null;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.footerImageGuid.equals("00000000-0000-0000-0000-000000000000")) {
                bm = ReportHelper.loadImage(AppDatabase.secondary.footerImageGuid, true);
            }
            if (bm == null) {
                bm = ReportHelper.loadImage(AppDatabase.primary.footerImageGuid, true);
            }
            return bm;
        } catch (Exception ex) {
            ArbGlobal.addError("DB465", ex);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------->
    // Values of the secondary record take precedence when enabled and not empty
    @Override
    public final String findValueName(int vFieldID, String vDefault) {
        // Dispatches on the field ID through a chain of equality tests, and any ID that matches
        // nothing, such as 1, 12 to 16, 39 or 42, returns vDefault. IDs 2 to 4 format the current
        // time. 5 to 11 describe paging and cursor position. 17 to 41 resolve company fields with
        // the primary record as base. 43 to 65 return secondary fields directly. 8 and 9 give a
        // translated label and the current user's name.
        if (vFieldID == 2) {
            final String dateTime = Utils.truncateDate(AppDatabase.getDateTimeNow());
            // Every dash in the formatted text becomes a slash. Fields 3 and 4 apply the same
            // replacement to their time and date-time strings.
            return dateTime.replace("-", "/");
        } else if (vFieldID == 3) {
            final String dateTime = Utils.extractTime(AppDatabase.getDateTimeNow());
            return dateTime.replace("-", "/");
        } else if (vFieldID == 4) {
            final String dateTime = Utils.truncateDateTime(AppDatabase.getDateTimeNow());
            return dateTime.replace("-", "/");
        } else if (vFieldID == 5) {
            // With reverseOrder set, the label goes through translateLocal, otherwise through
            // translateOrDefault. The next line and field 8 make the same choice.
            final String Page = this.reverseOrder ? LangText.translateLocal(AppDatabase.context.getString(R.string.page)) : LangText.translateOrDefault(AppDatabase.context.getString(R.string.page));
            final String to = this.reverseOrder ? LangText.translateLocal(AppDatabase.context.getString(R.string.to)) : LangText.translateOrDefault(AppDatabase.context.getString(R.string.to));
            // Joins the labels and numbers with single spaces. For example, rowIndex 2 and
            // pageNumber 5 give the page label, then 2, then the second label, then 5.
            return Page + " " + this.rowIndex + " " + to + " " + this.pageNumber;
        } else if (vFieldID == 6) {
            return Integer.toString(this.rowIndex);
        } else if (vFieldID == 7) {
            return Integer.toString(this.pageNumber);
        } else if (vFieldID == 10) {
            // One is added to indexRow, so an indexRow of 0 prints as 1.
            return Integer.toString(this.cursor.indexRow + 1);
        } else if (vFieldID == 11) {
            try {
                // If getCountRow throws, the failure is logged and an empty string is returned,
                // not vDefault.
                return Integer.toString(this.cursor.getCountRow());
            } catch (Exception ex) {
                ArbGlobal.addError("DB499", ex);
            }
            return "";
        } else if (vFieldID == 17) {
            // Fields 17 and 21 come from Utils helpers rather than from the two records, so the
            // override flag does not apply to them here.
            return Utils.getCompanyName();
        } else if (vFieldID == 18) {
            // Resolves in three steps. The primary displayName is taken first, and the primary
            // name replaces it when it is empty. A non-empty secondary displayName then overrides
            // both when isUpdateChecked is true. Example: primary displayName empty, primary name
            // set and the flag off gives the primary name.
            String v = AppDatabase.primary.displayName;
            if (v.equals(""))
                v = AppDatabase.primary.name;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.displayName.equals(""))
                v = AppDatabase.secondary.displayName;
            return v;
        } else if (vFieldID == 19) {
            // Most branches from here on have no second primary fallback: an empty primary value
            // stays empty unless the secondary override applies.
            String v = AppDatabase.primary.address;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.address.equals(""))
                v = AppDatabase.secondary.address;
            return v;
        } else if (vFieldID == 20) {
            // Same three-step pattern as field 18, with the primary address as the fallback for an
            // empty displayAddress.
            String v = AppDatabase.primary.displayAddress;
            if (v.equals(""))
                v = AppDatabase.primary.address;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.displayAddress.equals(""))
                v = AppDatabase.secondary.displayAddress;
            return v;
        } else if (vFieldID == 21) {
            return Utils.getCompanyPhone();
        } else if (vFieldID == 23) {
            String v = AppDatabase.primary.mobile;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.mobile.equals(""))
                v = AppDatabase.secondary.mobile;
            return v;
        } else if (vFieldID == 22) {
            String v = AppDatabase.primary.phone;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.phone.equals(""))
                v = AppDatabase.secondary.phone;
            return v;
        } else if (vFieldID == 24) {
            String v = AppDatabase.primary.email;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.email.equals(""))
                v = AppDatabase.secondary.email;
            return v;
        } else if (vFieldID == 25) {
            String v = AppDatabase.primary.fax;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.fax.equals(""))
                v = AppDatabase.secondary.fax;
            return v;
        } else if (vFieldID == 27) {
            String v = AppDatabase.primary.country;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.country.equals(""))
                v = AppDatabase.secondary.country;
            return v;
        } else if (vFieldID == 28) {
            String v = AppDatabase.primary.city;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.city.equals(""))
                v = AppDatabase.secondary.city;
            return v;
        } else if (vFieldID == 31) {
            String v = AppDatabase.primary.district;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.district.equals(""))
                v = AppDatabase.secondary.district;
            return v;
        } else if (vFieldID == 30) {
            String v = AppDatabase.primary.street;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.street.equals(""))
                v = AppDatabase.secondary.street;
            return v;
        } else if (vFieldID == 32) {
            // getBillBarcode reads this ID to obtain the tax number it encodes, so changing how it
            // resolves changes the barcode content.
            String v = AppDatabase.primary.vatNumber;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.vatNumber.equals(""))
                v = AppDatabase.secondary.vatNumber;
            return v;
        } else if (vFieldID == 33) {
            String v = AppDatabase.primary.commercialRegister;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.commercialRegister.equals(""))
                v = AppDatabase.secondary.commercialRegister;
            return v;
        } else if (vFieldID == 34) {
            String v = AppDatabase.primary.buildingNumber;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.buildingNumber.equals(""))
                v = AppDatabase.secondary.buildingNumber;
            return v;
        } else if (vFieldID == 35) {
            String v = AppDatabase.primary.postalCode;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.postalCode.equals(""))
                v = AppDatabase.secondary.postalCode;
            return v;
        } else if (vFieldID == 36) {
            String v = AppDatabase.primary.additionalNumber;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.additionalNumber.equals(""))
                v = AppDatabase.secondary.additionalNumber;
            return v;
        } else if (vFieldID == 26) {
            String v = AppDatabase.primary.website;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.website.equals(""))
                v = AppDatabase.secondary.website;
            return v;
        } else if (vFieldID == 37) {
            // Resolves exactly as field 32 does, from the same vatNumber fields of both records.
            String v = AppDatabase.primary.vatNumber;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.vatNumber.equals(""))
                v = AppDatabase.secondary.vatNumber;
            return v;
        } else if (vFieldID == 29) {
            String v = AppDatabase.primary.poBox;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.poBox.equals(""))
                v = AppDatabase.secondary.poBox;
            return v;
        } else if (vFieldID == 38) {
            String v = AppDatabase.primary.region;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.region.equals(""))
                v = AppDatabase.secondary.region;
            return v;
        } else if (vFieldID == 40) {
            String v = AppDatabase.primary.notes;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.notes.equals(""))
                v = AppDatabase.secondary.notes;
            return v;
        } else if (vFieldID == 41) {
            // Same three-step pattern as field 18, with the primary notes as the fallback for an
            // empty displayNotes.
            String v = AppDatabase.primary.displayNotes;
            if (v.equals(""))
                v = AppDatabase.primary.notes;
            if (DbOptions.isUpdateChecked && !AppDatabase.secondary.displayNotes.equals(""))
                v = AppDatabase.secondary.displayNotes;
            return v;
        } else if (vFieldID == 43) {
            // IDs 43 to 65 read the secondary record unconditionally and ignore isUpdateChecked,
            // so they print secondary values even when the override is off, and they return empty
            // strings unchanged.
            return AppDatabase.secondary.name;
        } else if (vFieldID == 44) {
            return AppDatabase.secondary.displayName;
        } else if (vFieldID == 45) {
            return AppDatabase.secondary.code;
        } else if (vFieldID == 46) {
            return AppDatabase.secondary.phone;
        } else if (vFieldID == 47) {
            return AppDatabase.secondary.mobile;
        } else if (vFieldID == 48) {
            return AppDatabase.secondary.fax;
        } else if (vFieldID == 49) {
            return AppDatabase.secondary.email;
        } else if (vFieldID == 50) {
            return AppDatabase.secondary.website;
        } else if (vFieldID == 51) {
            return AppDatabase.secondary.country;
        } else if (vFieldID == 52) {
            return AppDatabase.secondary.city;
        } else if (vFieldID == 53) {
            return AppDatabase.secondary.address;
        } else if (vFieldID == 54) {
            return AppDatabase.secondary.notes;
        } else if (vFieldID == 55) {
            return AppDatabase.secondary.displayAddress;
        } else if (vFieldID == 56) {
            return AppDatabase.secondary.displayNotes;
        } else if (vFieldID == 57) {
            return AppDatabase.secondary.poBox;
        } else if (vFieldID == 58) {
            return AppDatabase.secondary.vatNumber;
        } else if (vFieldID == 59) {
            return AppDatabase.secondary.commercialRegister;
        } else if (vFieldID == 60) {
            return AppDatabase.secondary.buildingNumber;
        } else if (vFieldID == 61) {
            return AppDatabase.secondary.postalCode;
        } else if (vFieldID == 62) {
            return AppDatabase.secondary.additionalNumber;
        } else if (vFieldID == 63) {
            return AppDatabase.secondary.street;
        } else if (vFieldID == 64) {
            return AppDatabase.secondary.district;
        } else if (vFieldID == 65) {
            return AppDatabase.secondary.region;
        } else if (vFieldID == 9) {
            // reverseOrder selects the current user's alternateName instead of name.
            return this.reverseOrder ? Utils.currentUser.alternateName : Utils.currentUser.name;
        } else if (vFieldID == 8) {
            return this.reverseOrder ? LangText.translateLocal(AppDatabase.context.getString(R.string.android)) : LangText.translateOrDefault(AppDatabase.context.getString(R.string.android));
        }
        // Reached only by IDs that no branch above handles.
        return vDefault;
    }

    //------------------------------------------------------------------------------------------->
    public final Bitmap getBillBarcode(int barcodeType) {
        // Returns null when the cursor has no GUID column, before any branch is chosen, even for
        // the branch that encodes only the bill number.
        if (!this.cursor.isFieldFound("GUID"))
            return null;
        try {
            boolean paint = false;
            final boolean createNumberBarcode = DbOptions.maxRetries == 3;
            final boolean createWebAddress = DbOptions.maxRetries == 4;
            // Precedence decides the content. primary integrationCode 1 or 2, or maxRetries 4,
            // builds a BillDocument code, and this wins even if maxRetries is also 3. maxRetries 3
            // builds a newline list, 2 encodes the GUID and 1 encodes the padded bill number. Any
            // other combination leaves the code empty and gives null.
            if (AppDatabase.primary.integrationCode == 2 || AppDatabase.primary.integrationCode == 1 || createWebAddress) {
                paint = true;
            }
            String generatedCode = "";
            if (paint) {
                // The GUID is upper-cased before encoding, here and in the other GUID-based
                // branches.
                final String billGUID = this.cursor.getStr("GUID").toUpperCase();
                final String dateTime = Utils.toIsoDateTime(this.cursor.getStr("DateTime"));
                final double totalFinal = this.cursor.getDouble("TotalFinal");
                final double taxBill = this.cursor.getDouble("TaxValueBill");
                double taxItems = this.cursor.getDouble("VATValueItemsTotal");
                // Keeps at most the first 19 characters of the ISO timestamp, which is the length
                // of a value in seconds precision. A longer string, such as one with fractional
                // seconds or an offset, is cut there.
                final String dateTimeLimited = dateTime.length() > 19 ? dateTime.substring(0, 19) : dateTime;
                // The BillDocument is filled with the company name, field 32's tax number, the
                // trimmed timestamp, the final total, the items VAT total and the GUID, and
                // generateCode produces the string to encode.
                final BillDocument documentToPrint = new BillDocument();
                documentToPrint.companyName = Utils.getCompanyName();
                documentToPrint.taxNumber = findValueName(32, "");
                documentToPrint.datetime = dateTimeLimited;
                documentToPrint.totalFinal = totalFinal;
                documentToPrint.totalVat = taxItems;
                documentToPrint.billGUID = billGUID;
                documentToPrint.isEnable = true;
                generatedCode = documentToPrint.generateCode();
            } else if (createNumberBarcode) {
                final String companyName = Utils.getCompanyName();
                final String taxNumber = findValueName(32, "");
                // Unlike the first branch, this one uses the truncated date-time and numbers
                // formatted by Utils.formatNumber from their string columns.
                final String dateTime = Utils.truncateDateTime(this.cursor.getStr("DateTime"));
                final String totalFinal = Utils.formatNumber(this.cursor.getStr("TotalFinal"));
                final double taxBill = this.cursor.getDouble("TaxValueBill");
                final String taxItems = Utils.formatNumber(this.cursor.getStr("VATValueItemsTotal"));
                final String uuid = this.cursor.getStr("GUID").toUpperCase();
                // Six values are written, each followed by a newline, so the text always ends with
                // a newline.
                generatedCode = companyName + "\n";
                generatedCode += taxNumber + "\n";
                generatedCode += dateTime + "\n";
                generatedCode += totalFinal + "\n";
                generatedCode += taxItems + "\n";
                generatedCode += uuid + "\n";
                // Returns directly and skips the empty check below. Because of the newlines, a
                // bitmap is produced even when every value is empty.
                return createQrBitmap(barcodeType, generatedCode);
            } else if (DbOptions.maxRetries == 2) {
                final String uuid = this.cursor.getStr("GUID").toUpperCase();
                generatedCode = uuid;
            } else if (DbOptions.maxRetries == 1) {
                final String billNumber = this.cursor.getStr("Number");
                generatedCode = billNumber;
                // left-pad the bill number with zeros to 9 digits
                while (generatedCode.length() < 9) {
                    // Bill number 1234 becomes 000001234. Values already nine or more characters
                    // long are left unchanged.
                    generatedCode = "0" + generatedCode;
                }
            }
            // An empty code here means no branch matched, or the chosen cursor column was empty.
            if (generatedCode.equals("")) {
                return null;
            }
            return createQrBitmap(barcodeType, generatedCode);
        } catch (Exception ex) {
            // Cursor reads, code generation and QR creation failures all end here and give null.
            ArbGlobal.addError("DB000", ex);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------->
    //Load Bar Code from the customer's contact fields
    public final Bitmap getContactBarcode(int barcodeType) {
        // Only the presence of the CustomerPhone column gates the method. The other customer
        // columns are read without a check.
        if (!this.cursor.isFieldFound("CustomerPhone"))
            return null;

        try {
            final String customerPhone = this.cursor.getStr("CustomerPhone");
            final String customerMobile = this.cursor.getStr("CustomerMobile");
            final String customerAddress = this.cursor.getStr("CustomerAddress");
            final String customerAddress2 = this.cursor.getStr("CustomerAddress2");
            final String customerNotes = this.cursor.getStr("CustomerNotes");
            final String customerLatitude = this.cursor.getStr("CustomerLatitude");
            final String customerLongitude = this.cursor.getStr("CustomerLongitude");
            // Non-empty phone, mobile, address and notes are appended in that order, each ending
            // in a newline, so the QR text has one line per present value.
            String generatedCode = "";
            if (!customerPhone.equals("")) {
                generatedCode += customerPhone + "\n";
            }
            if (!customerMobile.equals("")) {
                generatedCode += customerMobile + "\n";
            }
            if (!customerAddress.equals("")) {
                generatedCode += customerAddress + "\n";
            }
            if (!customerNotes.equals("")) {
                generatedCode += customerNotes + "\n";
            }
            // Coordinates are appended as a map query URL only when both are non-empty, with no
            // trailing newline. For example, latitude 24.7 and longitude 46.7 make the text end in
            // 24.7,46.7.
            if (!customerLatitude.equals("") && !customerLongitude.equals("")) {
                generatedCode += "http://maps.google.com/maps?q=loc:" + customerLatitude + "," + customerLongitude;
            }
            // When every contact field is empty and no coordinates exist, nothing is encoded and
            // null is returned.
            if (generatedCode.equals("")) {
                return null;
            }
            return createQrBitmap(barcodeType, generatedCode);
        } catch (Exception ex) {
            ArbGlobal.addError("DB000", ex);
        }
        return null;
    }
}
