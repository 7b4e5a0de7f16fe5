/*
 * Reads the mobile network operator name for tracking parameters.
 */
package net.zenvilia.mobile.tracking;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TrackingUtil {

    /**
     * Returns an empty string when the context is null.
     */
    public static String getCarrierName(Context context) {
        if (context != null) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        }
        return "";
    }
}
