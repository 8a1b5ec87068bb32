/*
 * Classifies the active connection into a NetworkType and shares the result through static state
 * that any thread may read.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the current network type. ConnectivityReceiver calls refresh (through ConnectivityCheckTask,
 * off the main thread) on each connectivity broadcast; refresh reads the active network and has
 * NetworkStateNotifier tell the listeners on the main thread.
 * NO = no connection; NONE = not read yet, or a connection whose kind is not known.
 */
final class NetworkMonitor {

    /**
     * Copy-on-write, so listeners can be added or removed while the notifier walks the set on the
     * main thread; a listener added twice is kept once.
     */
    static final Set<NetworkStateListener> listeners = new CopyOnWriteArraySet<NetworkStateListener>();

    /**
     * volatile so that a type written by refresh on a worker thread is seen by readers on the main
     * thread.
     */
    static volatile NetworkType currentType = NetworkType.NONE;

    static void refresh(Context context) {
        currentType = readType(context);
        // The type is stored before the post, so the notifier reads the new value.
        new Handler(Looper.getMainLooper()).post(new NetworkStateNotifier());
    }

    private static NetworkType readType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service, no active network and a network still connecting all
        // count as NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // Any connected type other than wifi and mobile is reported as NONE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NONE;
        }
        // Mobile subtypes are grouped by generation: HSPA gives G3, NR is grouped with LTE as G4,
        // and a subtype not listed gives NONE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.G2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.G3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.G4;
            default:
                return NetworkType.NONE;
        }
    }
}
