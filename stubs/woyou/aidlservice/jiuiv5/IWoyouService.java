// Stand-in for the Sunmi printer service interface (device SDK, not served by any registry).
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The service of the built-in customer display: sendLCDBitmap shows a bitmap on it.
 */
public interface IWoyouService extends IInterface {

    void sendLCDBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    /**
     * Base of a service implementation. asInterface gives the implementation a binder carries in
     * this process; the stand-in knows no remote protocol, so a binder from another process gives
     * null.
     */
    abstract class Stub extends Binder implements IWoyouService {
        public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWoyouService) {
                return (IWoyouService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
