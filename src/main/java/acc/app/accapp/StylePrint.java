/*
 * Shows the print styles available for a report type as a row of preview images and, on tap,
 * copies the chosen style's report asset to the report file. onCreate reads the report type,
 * target file and language flag from the intent extras, then loads style names from the raw
 * resource print_<type>. It narrows them with matchesSuffix, first by language and then by page
 * size. Each remaining name becomes an ImageView whose bitmap comes from loadPreview and whose tag
 * carries the name for ReportOpenListener. The view asset folder is listed once and cached in
 * assetFiles for all previews.
 */
package acc.app.accapp;

import app.main.AppContext;

import account.db.arbdatabase.Activity2;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ReportHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class StylePrint extends Activity2{
	public String reportFile = "";
	public boolean isLatin = false;
	/**
	 * Filled from the view asset folder on the first preview lookup, then shared by loadPreview
	 * and loadAssetBitmap.
	 */
	public String[] assetFiles = null;
	
    /**
     * Checks the cached listing for guid.jpg, ignoring case, and decodes only on a match; a style
     * without a preview yields null, so its ImageView shows no bitmap.
     */
    public final Bitmap loadPreview(String guid) {
        String fileName = guid + ".jpg";
        boolean found = false;
        try {
            if (assetFiles == null) {
                try {
                    assetFiles = AppContext.mainActivity.getAssets().list("view");
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1094", e);
                }
            }
            for (int i = 0; i < assetFiles.length; i++) {
                if (assetFiles[i].toLowerCase().equals(fileName.toLowerCase())) {
                    found = true;
                    break;
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1094", e);
        }
        if (found) {
            return loadAssetBitmap(guid + ".jpg");
        }
        return null;
    }
    
    /**
     * Decodes assets/view/fileName when a listed asset matches it ignoring case. The open uses the
     * listed name. Returns null on no match or on error.
     */
    public final Bitmap loadAssetBitmap(String fileName) {
        try {
            if (assetFiles == null) {
                try {
                    assetFiles = AppContext.mainActivity.getAssets().list("view");
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1094", e);
                }
            }
            for (int i = 0; i < assetFiles.length; i++) {
                if (assetFiles[i].toLowerCase().equals(fileName.toLowerCase())) {
                    try (InputStream in = AppContext.mainActivity.getAssets().open("view/" + assetFiles[i])) {
                        return BitmapFactory.decodeStream(in);
                    }
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1094", e);
        }
        return null;
    }
    
    /**
     * Reads the style name from the tag set in onCreate and copies assets/reports/<name>.rpg to
     * the report file's path. The activity finishes only after the copy succeeds; a failed open or
     * copy is logged and the screen stays open.
     */
    public final class ReportOpenListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            try {
                String reportName = (String) view.getTag();
                ReportHelper.copyReport(
                        AppGlobals.context.getAssets().open(
                                "reports/" + reportName + ".rpg"), ReportHelper.reportFile(reportFile).getPath());
        		finish();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc769", ex);
            }
        }
    }
    /**
     * Tells whether _app appears as a delimited marker after the name's first character: followed
     * by a dot, followed by an underscore, or at the end. For the third test with the two-letter
     * codes passed here, bill_ar has _ar at 4, which equals 7 - 3; sale_ar_a4 passes the second
     * test for ar and the third for a4.
     */
    public static boolean matchesSuffix(String name, String app){
    	if(name.indexOf("_" + app + ".") > 0){return true;}
    	if(name.indexOf("_" + app + "_") > 0){return true;}
    	if(name.indexOf("_" + app) == name.length() - 3){return true;}
    	return false;
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	String typeReport = "";
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.style_print);
        try {
        	typeReport = getIntent().getExtras().getString("typeReport");
        	reportFile = getIntent().getExtras().getString("fileReport");
        	isLatin = getIntent().getExtras().getBoolean("isLatin");
        	setLayoutColorAndLang();
        	ArbGlobal.addMes("TypeReport: " + typeReport);
        	boolean isA4 = AppGlobals.isPrintA4();
        	ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
        	imageMenu.setOnClickListener(new Activity2.MenuClickListener());
        	TextView textTitle = (TextView) findViewById(R.id.textTitle);
        	textTitle.setOnClickListener(new Activity2.TitleClickListener());
        	textTitle.setOnLongClickListener(new Activity2.TitleLongClickListener());
        	// The raw resource id is built from the lower-cased type, so Bill gives print_bill,
        	// and getFileArray turns that resource into the style name array.
        	int file = ArbFile.getRawID(this, "print_" + typeReport.toLowerCase());
        	LinearLayout layoutStyle = (LinearLayout) findViewById(R.id.layoutStyle);
        	String[] fileFiles = ArbFile.getFileArray(this, file);
			textTitle.setText(getLang(R.string.form) + " / " + reportFile);
			ImageView imageView = null;
			String[] styles = new String[0];
			String[] styles2 = new String[0];
			// Index value 1 keeps only names marked ar; any other value keeps the rest. Each
			// filter counts matches first, then fills an array of exactly that size.
			if(DbOptions.getIndexValue(isLatin) == 1){
				int count = 0;
				for(int i = 0; i < fileFiles.length; i++){
					if(matchesSuffix(fileFiles[i], "ar")){
						count++;
					}
				}
				if(count != 0){
					styles = new String[count];
					int index = -1;
					for(int i = 0; i < fileFiles.length; i++){
						if(matchesSuffix(fileFiles[i], "ar")){
							index++;
							styles[index] = fileFiles[i];
						}
					}
				}
			}else{
				int count = 0;
				for(int i = 0; i < fileFiles.length; i++){
					if(!matchesSuffix(fileFiles[i], "ar")){
						count++;
					}
				}
				if(count != 0){
					styles = new String[count];
					int index = -1;
					for(int i = 0; i < fileFiles.length; i++){
						if(!matchesSuffix(fileFiles[i], "ar")){
							index++;
							styles[index] = fileFiles[i];
						}
					}
				}
			}
			// The same two-pass filter runs on the language result with the a4 marker: A4 printing
			// keeps names marked a4, other printing keeps the unmarked ones. For example,
			// {bill_ar, bill_ar_a4, bill, bill_a4} with index 1 and A4 ends as {bill_ar_a4}.
			if(isA4){
				int count = 0;
				for(int i = 0; i < styles.length; i++){
					if(matchesSuffix(styles[i], "a4")){
						count++;
					}
				}
				if(count != 0){
					styles2 = new String[count];
					int index = -1;
					for(int i = 0; i < styles.length; i++){
						if(matchesSuffix(styles[i], "a4")){
							index++;
							styles2[index] = styles[i];
						}
					}
				}
			}else{
				int count = 0;
				for(int i = 0; i < styles.length; i++){
					if(!matchesSuffix(styles[i], "a4")){
						count++;
					}
				}
				if(count != 0){
					styles2 = new String[count];
					int index = -1;
					for(int i = 0; i < styles.length; i++){
						if(!matchesSuffix(styles[i], "a4")){
							index++;
							styles2[index] = styles[i];
						}
					}
				}
			}
			// If no style passes a filter, styles is empty here and no preview is added.
			styles = styles2;
			
			for(int i = 0; i < styles.length; i++){
            	ArbGlobal.addMes(styles[i]);
            	imageView = new ImageView(this);
            	imageView.setImageBitmap(loadPreview(styles[i]));
            	imageView.setPadding(10, 0, 10, 0);
            	// -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the width follows the image and
            	// the height fills the strip, while adjustViewBounds keeps the aspect ratio.
            	ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(-2, -1);
            	imageView.setLayoutParams(params2);
            	imageView.setAdjustViewBounds(true);
            	// ReportOpenListener turns this tag into the reports asset name.
            	imageView.setTag(styles[i]);
            	imageView.setOnClickListener(new ReportOpenListener());
            	layoutStyle.addView(imageView);
            }
            findViewById(R.id.layoutRefresh).setVisibility(View.GONE);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc707", ex);
        }
    }
}
