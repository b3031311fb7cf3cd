/*
 * Chooses preview labels by type: type 1 gets an empty title and hint, and any other value gets
 * the localized preview title with an empty hint.
 */
package account.db.arbdatabase;

import com.taldavik.menu.R;

public final class PreviewLabels {
   public String hint;
   public String title;

   public PreviewLabels(int type) {
      if (type != 1) {
         this.title = AppDatabase.getResString(R.string.preview);
         this.hint = "";
         return;
      }
      this.title = "";
      this.hint = "";
   }
}
