/*
 * Wraps the device-identifier SDK's MdidSdkHelper in a singleton that is created on first use.
 * getDeviceIds first loads a PEM certificate from the app's assets and passes it to InitCert, then
 * starts the SDK with InitSdk, handing it the caller's listener. The returned code decides what
 * happens next. For the async-delay and sync-ok codes, no callback is made here. For every other
 * code, the listener's onSupport is called at once with an empty IdSupplierImpl, so the caller
 * still gets an answer.
 */
package com.jalmenex.www.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.jalmenex.www.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OAIDHelper {

    public static final String TAG = "OAIDHelper";
    /**
     * Set from LogUtil.isDebug when the object is built. It is passed to InitSdk as its own
     * logging flag, separate from the per-call isLogOn argument.
     */
    public boolean isSDKLogOn;
    /**
     * Becomes true only when InitCert succeeds. Once it is true, later calls skip reading the
     * asset. A failed attempt leaves it false, so the next getDeviceIds call tries again.
     */
    private boolean isCertInit;
    /**
     * Filled in by initCer from the package name, so package com.example.app reads the asset
     * com.example.app.cert.pem.
     */
    public static String ASSET_FILE_NAME_CERT = "";
    /**
     * Compared with the SDK's own version code when the object is built; a mismatch is only logged
     * and does not stop anything.
     */
    public static final int HELPER_VERSION_CODE = 20220815;

    /**
     * OAIDHelperHolder is initialised by the JVM only when it is first used here, so the single
     * instance is built lazily, exactly once.
     */
    public static OAIDHelper getInstance() {
        return OAIDHelperHolder.INSTANCE;
    }


    public OAIDHelper() {
        isCertInit = false;
        isSDKLogOn = LogUtil.isDebug();
        //check
        if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            LogUtil.i(TAG, "SDK version not match.");
        }
    }


    /**
     * A null context skips loading entirely. Errors thrown by the SDK are caught and printed,
     * which leaves isCertInit false and leads to the failure log below.
     */
    private void initCer(Context cxt) {
        if (!isCertInit) {
            try {
                if (null != cxt) {
                    ASSET_FILE_NAME_CERT = cxt.getPackageName() + ".cert.pem";
                    String content = loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT);
                    isCertInit = MdidSdkHelper.InitCert(cxt, content);
                }
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!isCertInit) {
                LogUtil.i(TAG, "getDeviceIds: cert init failed");
            }
        }

    }

    /**
     * Uses the defaults: asynchronous, SDK call logging off, certificate checking off.
     */
    public void getDeviceIds(Context cxt, IIdentifierListener listener) {
        getDeviceIds(cxt, true, false, false, listener);
    }

    /**
     * A null listener returns before any certificate or SDK work is done.
     */
    public void getDeviceIds(Context cxt, boolean isAsync, boolean isLogOn, boolean isCertEnable, IIdentifierListener listener) {
        if (null == listener) {
            return;
        }

        initCer(cxt);
        // If InitSdk throws an Error, errCode stays 0. Zero matches no known code, so it falls to
        // the last branch and the listener still receives an empty supplier.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, isAsync, isLogOn, isCertEnable, listener);
        } catch (Error e) {
            e.printStackTrace();
        }

        // This empty supplier is what every failure branch hands to onSupport.
        IdSupplierImpl _listener = new IdSupplierImpl();

        if (errCode == 1008616) {
            LogUtil.i(TAG, "cert not init or check not pass");
            listener.onSupport(_listener);
        } else if (errCode == 1008612) {
            LogUtil.i(TAG, "device not supported");
            listener.onSupport(_listener);
        } else if (errCode == 1008613) {
            LogUtil.i(TAG, "failed to load config file");
            listener.onSupport(_listener);
        } else if (errCode == 1008611) {
            LogUtil.i(TAG, "manufacturer not supported");
            listener.onSupport(_listener);
        } else if (errCode == 1008614) {
            // No onSupport call here; the listener was already handed to InitSdk.
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008615) {
            LogUtil.i(TAG, "sdk call error");
            listener.onSupport(_listener);
        } else if (errCode == 1008610) {
            // As with the async case, the listener passed to InitSdk is left to report the result.
            Log.i(TAG, "result ok (sync)");
        } else {
            LogUtil.i(TAG, "getDeviceIds: unknown code: " + errCode);
            listener.onSupport(_listener);
        }

    }


    /**
     * load PEM data from asset
     */
    public static String loadPemFromAssetFile(Context context, String pemName) {
        // Reads the asset line by line and adds '\n' after every line, including the last, so the
        // PEM line breaks reach InitCert. An IOException yields an empty string, and the stream is
        // closed in finally in both cases.
        InputStream in = null;
        try {
            in = context.getAssets().open(pemName);
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));

            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }

            return builder.toString();
        } catch (IOException ioe) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static class OAIDHelperHolder {
        private static final OAIDHelper INSTANCE = new OAIDHelper();
    }
}
