package account.db.arbdatabase;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Barcode field of a card. After setScanRequest a long click opens the camera scanner; the
 * activity gets the result under the given request code and puts it in the field.
 */
public class ArbDbBarcodeEdit extends ClearableEditText implements TextInputField {

    public ArbDbBarcodeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanRequest(final Activity activity, final int requestCode) {
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                if (readOnly || !isEnabled()) {
                    return false;
                }
                AppDatabase.startScan(activity, requestCode);
                return true;
            }
        });
    }
}
