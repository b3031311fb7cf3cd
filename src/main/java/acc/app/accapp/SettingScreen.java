/*
 * Shows and edits display settings kept in static DbOptions fields: interface language, font size,
 * one of five screen fonts and four on/off flags. onCreate inflates the layout and binds every
 * control. It then calls loadSettings to copy DbOptions into the controls, and only after that
 * attaches restartListener to the keep-screen and vertical-main boxes. onSettingsChanged copies
 * the control states back into DbOptions. Each screen-font radio is drawn in the typeface it
 * selects, using the Arabic or Latin set according to AppDatabase.isArabic().
 */
package acc.app.accapp;

import acc.app.acclib.LanguageSpinner;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.FontSize;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Settings page for language, font size, the screen-font choice and four flags. loadSettings
 * copies the DbOptions fields into the controls, and onSettingsChanged copies them back.
 */
public class SettingScreen extends SettingsActivity{

	/**
	 * Controls are bound in onCreate, and both loadSettings and onSettingsChanged dereference all
	 * of them, so neither may run before binding.
	 */
	public CheckBox checkUseRightLang;
	public CheckBox checkAlignRightAuto;
	public LanguageSpinner spinnerLanguage;
	public CheckBox checkKeepScreen;
	public CheckBox checkVerticalMain;
	public RadioButton radioSmallFont;
	public RadioButton radioMediumFont;
    public RadioButton radioLargeFont;
    /**
     * Radio N stands for DbOptions.typeLimit value N, for N from 0 to 4.
     */
    public RadioButton radioScreenFont00;
    public RadioButton radioScreenFont01;
    public RadioButton radioScreenFont02;
    public RadioButton radioScreenFont03;
    public RadioButton radioScreenFont04;

	/**
	 * Each radio is checked by comparing it against the stored value, so a typeSize or typeLimit
	 * outside the listed cases leaves every radio in that group unchecked.
	 */
	public final void loadSettings(){
		spinnerLanguage.setSelection(DbOptions.lastIndex);
		radioSmallFont.setChecked(DbOptions.typeSize == FontSize.Small);
		radioMediumFont.setChecked(DbOptions.typeSize == FontSize.Medium);
		radioLargeFont.setChecked(DbOptions.typeSize == FontSize.Large);
		// checkUseRightLang mirrors isConfirmOn and checkAlignRightAuto mirrors isAutoLogin, the
		// same pairs onSettingsChanged writes back.
		checkUseRightLang.setChecked(DbOptions.isConfirmOn);
		checkAlignRightAuto.setChecked(DbOptions.isAutoLogin);	
		checkKeepScreen.setChecked(DbOptions.isKeepScreen);
        checkVerticalMain.setChecked(DbOptions.isVerticalMain);

        radioScreenFont00.setChecked(DbOptions.typeLimit == 0);
        radioScreenFont01.setChecked(DbOptions.typeLimit == 1);
        radioScreenFont02.setChecked(DbOptions.typeLimit == 2);
        radioScreenFont03.setChecked(DbOptions.typeLimit == 3);
        radioScreenFont04.setChecked(DbOptions.typeLimit == 4);
	}
	
	@Override
	public final void onSettingsChanged() {
		// A failure is logged and swallowed, and fields assigned before it keep their new values.
		try{
			DbOptions.isConfirmOn = checkUseRightLang.isChecked();
			DbOptions.isAutoLogin = checkAlignRightAuto.isChecked();
			DbOptions.isKeepScreen = checkKeepScreen.isChecked();
			DbOptions.isVerticalMain = checkVerticalMain.isChecked();

			DbOptions.lastIndex = spinnerLanguage.getIndex();

			// Falls through to Large when neither small nor medium is checked, so a group with
			// nothing checked saves as Large.
			if(radioSmallFont.isChecked())
				DbOptions.typeSize = FontSize.Small;
			else if(radioMediumFont.isChecked())
				DbOptions.typeSize = FontSize.Medium;
			else
				DbOptions.typeSize = FontSize.Large;

			// Value 0 is the fallback: typeLimit becomes 0 with radio 00 checked or with no radio
			// checked. For example, a stored typeLimit of 7 loads with nothing checked and saves
			// back as 0.
			if(radioScreenFont01.isChecked())
				DbOptions.typeLimit = 1;
			else if(radioScreenFont02.isChecked())
                DbOptions.typeLimit = 2;
            else if(radioScreenFont03.isChecked())
                DbOptions.typeLimit = 3;
            else if(radioScreenFont04.isChecked())
                DbOptions.typeLimit = 4;
            else
                DbOptions.typeLimit = 0;
		}catch(Exception e){
			ArbGlobal.addError("Acc330", e);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById below, which otherwise finds no
		// views.
		setContentView(R.layout.setting_screen);

        try {
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new FinishClickListener());

            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(R.string.screen);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());

            setLayoutColorAndLang();

            spinnerLanguage = (LanguageSpinner) findViewById(R.id.spinnerLanguage);
            spinnerLanguage.loadLanguages(this, false);

            radioSmallFont = (RadioButton) findViewById(R.id.radioSmallFont);
            radioMediumFont = (RadioButton) findViewById(R.id.radioMediumFont);
            radioLargeFont = (RadioButton) findViewById(R.id.radioLargeFont);

            checkUseRightLang = (CheckBox) findViewById(R.id.checkUseRightLang);
            checkAlignRightAuto = (CheckBox) findViewById(R.id.checkAlignRightAuto);

            radioScreenFont00 = (RadioButton) findViewById(R.id.radioScreenFont00);
            radioScreenFont01 = (RadioButton) findViewById(R.id.radioScreenFont01);
            radioScreenFont02 = (RadioButton) findViewById(R.id.radioScreenFont02);
            radioScreenFont03 = (RadioButton) findViewById(R.id.radioScreenFont03);
            radioScreenFont04 = (RadioButton) findViewById(R.id.radioScreenFont04);

            checkKeepScreen = (CheckBox) findViewById(R.id.checkKeepScreen);

            checkVerticalMain = (CheckBox) findViewById(R.id.checkVerticalMain);

            // Runs after every control is bound and before any listener is attached, so the
            // setChecked calls made while loading do not trigger restartListener.
            loadSettings();

            CompoundButton.OnCheckedChangeListener changeListener =  restartListener;

            // Only these two boxes get restartListener; the other controls are read back only by
            // onSettingsChanged.
            checkKeepScreen.setOnCheckedChangeListener(changeListener);
            checkVerticalMain.setOnCheckedChangeListener(changeListener);

            // Index 0 uses the platform default typeface in both branches, and indices 1 to 4 load
            // the matching print_ar or print_en font resource, so each option previews the font it
            // stands for.
            if(AppDatabase.isArabic()){
                radioScreenFont00.setTypeface(Typeface.DEFAULT);
                radioScreenFont01.setTypeface(ResourcesCompat.getFont(this, R.font.print_ar1));
                radioScreenFont02.setTypeface(ResourcesCompat.getFont(this, R.font.print_ar2));
                radioScreenFont03.setTypeface(ResourcesCompat.getFont(this, R.font.print_ar3));
                radioScreenFont04.setTypeface(ResourcesCompat.getFont(this, R.font.print_ar4));
            }else{
                radioScreenFont00.setTypeface(Typeface.DEFAULT);
                radioScreenFont01.setTypeface(ResourcesCompat.getFont(this, R.font.print_en1));
                radioScreenFont02.setTypeface(ResourcesCompat.getFont(this, R.font.print_en2));
                radioScreenFont03.setTypeface(ResourcesCompat.getFont(this, R.font.print_en3));
                radioScreenFont04.setTypeface(ResourcesCompat.getFont(this, R.font.print_en4));
            }

        }catch(Exception e){
            // Any failure while building the page is logged, and the page is closed through
            // errorSettingClose instead of being left half bound.
            ArbGlobal.addError("Acc330", e);
            errorSettingClose();
        }
	}


}
