/*
 * Reports connectivity: whether a network is usable, and a label for its kind such as WIFI, 4G or
 * NULL, read from ConnectivityManager and TelephonyManager with different calls per API level. It
 * also registers one listener for connectivity changes: a broadcast receiver below API 21 and a
 * NetworkCallback from 21 on. The callback calls BIWorker's flushNetworkAvailable in onAvailable,
 * and the receiver calls it on every connectivity broadcast. The listener objects live in static
 * fields so unregistering removes the same instance. Permission checks go through BIDataUtils, and
 * failures are logged and become false or NULL.
 */
package com.peldevo.www.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.peldevo.www.logical.BIWorker;

public class NetworkUtils {
    private static final String TAG = "BI.NetworkUtils";
    /**
     * Created once and then reused, so a second registration hands the system the same object.
     */
    private static BIBroadcastReceiver mReceiver;
    private static BINetworkCallbackImpl networkCallback;

    /**
     * Returns false without querying when the network-state permission check fails. Any exception
     * from the system service also yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (!BIDataUtils.checkHasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            return isNetworkAvailable(manager);
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * A network counts as valid if it has any of the listed transports, or, from API 23,
     * capability 16. With null capabilities, or below API 21, the result stays false.
     */
    public static boolean isNetworkValid(NetworkCapabilities networkCapabilities) {
        boolean isValid = false;
        if (networkCapabilities != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                isValid = networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(3) || networkCapabilities.hasTransport(7) || networkCapabilities.hasTransport(4) || networkCapabilities.hasCapability(16);
            } else if (Build.VERSION.SDK_INT >= 21) {
                isValid = networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(3) || networkCapabilities.hasTransport(7) || networkCapabilities.hasTransport(4);
            }
        }
        return isValid;
    }

    /**
     * Exceptions from the system service or from registration are logged, not thrown.
     */
    public static void registerNetworkListener(Context context) {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                if (mReceiver == null) {
                    mReceiver = new BIBroadcastReceiver();
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(mReceiver, filter);
                LogUtil.i(TAG, "Register BroadcastReceiver");
            } else {
                // The callback instance is kept so unregisterNetworkListener can pass the same
                // object back.
                if (networkCallback == null) {
                    networkCallback = new BINetworkCallbackImpl();
                }
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                NetworkRequest request = builder.build();
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
                if (manager != null) {
                    manager.registerNetworkCallback(request, networkCallback);
                    LogUtil.i(TAG, "Register ConnectivityManager");
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Returns early when no listener was created for the running API level. The static fields are
     * not reset, so a later register reuses the same objects.
     */
    public static void unregisterNetworkListener(Context context) {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                if (mReceiver == null) {
                    return;
                }
                context.unregisterReceiver(mReceiver);
                LogUtil.i(TAG, "unregisterReceiver BroadcastReceiver");
            } else if (networkCallback == null) {
                return;
            } else {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
                if (manager != null) {
                    manager.unregisterNetworkCallback(networkCallback);
                    LogUtil.i(TAG, "unregister ConnectivityManager");
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * From API 23, validity comes from the active network's capabilities via isNetworkValid. Older
     * levels use the active NetworkInfo's connected state. A null manager or no active network
     * gives false.
     */
    private static boolean isNetworkAvailable(ConnectivityManager manager) {
        if (manager != null) {
            NetworkCapabilities networkCapabilities = null;
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = manager.getActiveNetwork();
                if (network != null) {
                    networkCapabilities = manager.getNetworkCapabilities(network);
                }
                return isNetworkValid(networkCapabilities);
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    /**
     * The order of checks matters. A missing permission or an unusable network returns NULL before
     * WIFI is tested, and only a non-WIFI network reaches the telephony lookup. If
     * connectivityManager is null, both checks are skipped and the mobile lookup runs directly.
     */
    public static String networkType(Context context) {
        String retVal = "NULL";
        try {
            if (!BIDataUtils.checkHasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                return "NULL";
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                if (!isNetworkAvailable(connectivityManager)) {
                    return "NULL";
                }
                if (isWiFiNetwork(connectivityManager)) {
                    return "WIFI";
                }
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            return mobileNetworkType(context, telephonyManager, connectivityManager);
        } catch (Exception e) {
            LogUtil.e(e);
            return retVal;
        }
    }

    private static boolean isWiFiNetwork(ConnectivityManager manager) {
        if (Build.VERSION.SDK_INT >= 23) {
            NetworkCapabilities networkCapabilities = null;
            Network network = manager.getActiveNetwork();
            if (network != null) {
                networkCapabilities = manager.getNetworkCapabilities(network);
            }
            return networkCapabilities != null ? networkCapabilities.hasTransport(1) : false;
        }
        // Below API 23 this reads the NetworkInfo for network type 1 and also accepts a connecting
        // state, while isNetworkAvailable requires a connected one.
        NetworkInfo networkInfo = manager.getNetworkInfo(1);
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private static String mobileNetworkType(Context context, TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
        int type = 0;
        if (telephonyManager != null) {
            // From API 30, getDataNetworkType is used only when the app holds the phone-state
            // permission or carrier privileges. Otherwise, and on every older level,
            // getNetworkType is tried and its exceptions are logged. An exception from
            // getDataNetworkType reaches networkType's catch, which returns NULL.
            if (Build.VERSION.SDK_INT < 30 || (!BIDataUtils.checkHasPermission(context, "android.permission.READ_PHONE_STATE") && !telephonyManager.hasCarrierPrivileges())) {
                try {
                    type = telephonyManager.getNetworkType();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            } else {
                type = telephonyManager.getDataNetworkType();
            }
        }
        // A type of 0 on API 30 and later returns NULL at once. On older levels the active
        // NetworkInfo subtype is tried instead, and it may still be 0.
        if (type == 0) {
            if (Build.VERSION.SDK_INT >= 30) {
                return "NULL";
            }
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    type = networkInfo.getSubtype();
                }
            }
        }
        // Maps the integer code to a generation label. For example, 13 returns 4G and 20 returns
        // 5G, while 0 or any unlisted code returns NULL.
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                return "3G";
            case 13:
            case 18:
            case 19:
                return "4G";
            case 20:
                return "5G";
            default:
                return "NULL";
        }
    }

    /**
     * Only onAvailable does work beyond logging; the other two overrides call the base class and
     * log.
     */
    private static class BINetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        private BINetworkCallbackImpl() {
        }

        @Override // android.net.ConnectivityManager.NetworkCallback
        public void onAvailable(Network network) {
            super.onAvailable(network);
            BIWorker.getInstance().flushNetworkAvailable();
            LogUtil.i(NetworkUtils.TAG, "onAvailable is calling");
        }

        @Override // android.net.ConnectivityManager.NetworkCallback
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            LogUtil.i(NetworkUtils.TAG, "onCapabilitiesChanged is calling");
        }

        @Override // android.net.ConnectivityManager.NetworkCallback
        public void onLost(Network network) {
            super.onLost(network);
            LogUtil.i(NetworkUtils.TAG, "onLost is calling");
        }
    }

    private static class BIBroadcastReceiver extends BroadcastReceiver {
        private BIBroadcastReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored. The state carried in the broadcast is not read, so
            // every connectivity broadcast triggers a flush.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                BIWorker.getInstance().flushNetworkAvailable();
                LogUtil.i(NetworkUtils.TAG, "BIBroadcastReceiver is receiving ConnectivityManager.CONNECTIVITY_ACTION broadcast");
            }
        }
    }
}
