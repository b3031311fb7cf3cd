/*
 * Builds and shows an about screen from a layout resource, all inside the constructor. It fills
 * the version and SDK labels and, for automatic Arabic, mirrors the text block. It then attaches a
 * separate listener to each link, button and image, and calls show last. The Arabic step has its
 * own try block, so an error there is logged and setup continues. Any other exception is logged
 * under a code and swallowed, so the caller never sees it and the dialog is simply not shown.
 */
package account.db.arbdatabase;

import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInfo;
import arb.mhm.arbstandard.ArbSystem;

import com.taldavik.menu.R;

public final class AboutDialog {

    /**
     * Stays null if the LayoutDialog constructor throws, because the outer catch swallows that
     * error without rethrowing.
     */
    public LayoutDialog aboutDialog;

    public AboutDialog(BaseActivity syncscreen) {
        try {
            aboutDialog = new LayoutDialog(syncscreen, R.layout.arc_about, 0, 0);
            try {
                if (ArbInfo.isAutoArabic(aboutDialog.context)) {
                    LinearLayout layoutTexts = aboutDialog.findViewById(R.id.layoutTexts);
                    LayoutDialog.applyArabicLayout(layoutTexts, false);
                }
            } catch (Exception ex) {
                ArbGlobal.addError("DB325", ex);
            }
            // The text takes the form "<localized label>: <version name>", with the name read from
            // the installed package through ArbSystem.
            String version = (syncscreen.getString(R.string.arb_version) + ": " + ArbSystem.getVersionName(syncscreen));
            // A fixed text, not the SDK level of the running device.
            String sdk = "Sdk: 34";
            ((TextView) aboutDialog.findViewById(R.id.textVersion)).setText(version);
            ((TextView) aboutDialog.findViewById(R.id.textSdk)).setText(sdk);
            TextView webText = aboutDialog.findViewById(R.id.textWeb);
            webText.setOnClickListener(new UrlTextClickListener(syncscreen, webText));
            TextView textWhatNew = aboutDialog.findViewById(R.id.textWhatNew);
            textWhatNew.setOnClickListener(new ShowNewWhatClickListener());
            TextView emailText = aboutDialog.findViewById(R.id.textEmail);
            emailText.setOnClickListener(new UrlTextClickListener(syncscreen, emailText));
            TextView policyText = aboutDialog.findViewById(R.id.textPrivacyPolicy);
            policyText.setOnClickListener(new PrivacyLinkClickListener(syncscreen));
            Button buttonClose = aboutDialog.findViewById(R.id.buttonClose);
            buttonClose.setOnClickListener(new DismissDialogClickListener(this));
            Button buttonSalesCenter = aboutDialog.findViewById(R.id.buttonSalesCenter);
            buttonSalesCenter.setOnClickListener(new ActionClickListener());
            // Both buttons get the same white background and black text; this is styling only and
            // comes after their listeners are set.
            buttonClose.setBackgroundResource(R.drawable.arb_db_button_white);
            buttonClose.setTextColor(Color.BLACK);
            buttonSalesCenter.setBackgroundResource(R.drawable.arb_db_button_white);
            buttonSalesCenter.setTextColor(Color.BLACK);
            ImageView imageShare = aboutDialog.findViewById(R.id.imageShare);
            imageShare.setOnClickListener(new ShareClickListener(syncscreen));
            ImageView imageReviews = aboutDialog.findViewById(R.id.imageReviews);
            imageReviews.setOnClickListener(new ReviewsClickListener(syncscreen));
            // The same image has two actions: a short tap goes to the reviews listener and a long
            // press opens the demo link.
            imageReviews.setOnLongClickListener(new DemoLinkListener(syncscreen));
            // Show is the last step, so an exception anywhere above skips it.
            aboutDialog.show();
        } catch (Exception ex) {
            ArbGlobal.addError("DB290", ex);
        }
    }
}
