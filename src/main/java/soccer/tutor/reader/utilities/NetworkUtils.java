/*
 * Answers connectivity questions from the active NetworkInfo of the ConnectivityManager, reached
 * through the application context in AppGlobals. isConnected needs a connected active network, and
 * isConnectedFast also rejects the listed slow mobile subtypes.
 */
package soccer.tutor.reader.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import soccer.tutor.reader.AppGlobals;

/**
 * Connectivity checks on the active network of the application context.
 */
public class NetworkUtils {

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) AppGlobals.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, and both checks below treat null as not
        // connected.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Connected and not on a 2G mobile network (GPRS, EDGE, CDMA, 1xRTT, iDEN).
     */
    public static boolean isConnectedFast() {
        NetworkInfo info = getNetworkInfo();
        if (info == null || !info.isConnected())
            return false;
        // Any non-mobile type, such as Wi-Fi, counts as fast without looking at the subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE)
            return true;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            // Mobile subtypes not listed, including LTE and unknown ones, count as fast.
            default:
                return true;
        }
    }
}
