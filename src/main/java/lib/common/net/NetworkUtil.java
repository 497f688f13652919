/*
 * True only when an active network exists and is connected, whether or not it is Wi-Fi.
 */
package lib.common.net;

import android.content.Context;

/** Same as base.common.net.NetworkUtil. */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return base.common.net.NetworkUtil.isConnected(context);
    }
}
