// Stand-in for the Sunmi printer service's callback interface (device SDK, not served by any registry).
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;

/**
 * Result callback of the service calls; callers here pass null.
 */
public interface ICallback extends IInterface {
}
