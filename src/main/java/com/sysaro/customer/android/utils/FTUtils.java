/*
 * Static helpers for Unity messaging, connectivity, MD5 hex digests, reading streams and device or
 * app information. That information covers names, versions, locale, time zone, orientation,
 * battery, storage and a pseudo device ID. Most helpers catch their own exceptions and return a
 * fallback such as "", null, 0, -1 or a default label instead of throwing. getRomTotalSize also
 * has a side effect: it stores the free storage figure in FTCustomerConfig.romUsable.
 */
package com.sysaro.customer.android.utils;

import android.annotation.SuppressLint;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;

import com.sysaro.customer.android.config.FTCustomerConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class FTUtils {

    public static void unitySendMessage(String gameObject, String methodName, String parameter) {
        try {
            // UnityPlayer is looked up by reflection so this code loads without Unity on the
            // classpath. Outside Unity the lookup throws, and the catch drops the message
            // silently.
            Class<?> jniclass = Class.forName("com.unity3d.player.UnityPlayer");
            Method invokeMethod = jniclass.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            // For a static method the first argument to invoke is ignored, so passing the Class
            // object works.
            invokeMethod.invoke(jniclass, gameObject, methodName, parameter);
        } catch (Exception e) {
            // 非Unity环境时忽略
        }
    }

    /**
     * 校验网络
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is reported as
        // false.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        if (null != mNetworkInfo) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * java md5
     *
     * @param plainText
     * @return
     */
    public static String md5(String plainText) {
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Each char is narrowed to its low 8 bits, so for ASCII input the digest equals MD5 of
            // the ASCII bytes. For example, 'A' becomes byte 65.
            char[] cStr = plainText.toCharArray();
            byte[] bData = new byte[cStr.length];
            for (int i = 0; i < cStr.length; i++) {
                bData[i] = (byte) cStr[i];
            }

            byte[] digest = md.digest(bData);
            StringBuffer buf = new StringBuffer();

            for (int offset = 0; offset < digest.length; offset++) {
                // Digest bytes are signed, so 256 is added to negative values; -1 becomes 255 and
                // is written as "ff". A value below 16, such as 10, gets a leading "0" to make
                // "0a". Every byte therefore yields two hex digits, 32 characters in all.
                int i = digest[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String inputStreamToString(InputStream in) {
        String result = "";
        // Reads the whole stream in 1024-byte chunks and decodes it with the platform default
        // charset. result is assigned only after the loop finishes, so any failure returns ""
        // rather than partial text.
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i;
            byte[] buf = new byte[1024];
            while ((i = in.read(buf)) != -1) {
                bo.write(buf, 0, i);
            }

            byte[] data = bo.toByteArray();
            result = new String(data);

            bo.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取应用的名称
     *
     * @return 返回应用名称
     */
    public static synchronized String getAppName(Context context) {
        // 包名管理器
        PackageManager packageManager = context.getPackageManager();
        // Returns the display label from the manifest, or null if the lookup fails.
        try {
            // 获取包信息
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // 应用display名称
            return (String) packageManager.getApplicationLabel(info);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // API 28 and up use getLongVersionCode, which holds the full 64-bit code. Older
            // releases use the int versionCode. Both are returned as decimal text, or "" if the
            // package is not found.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode() + "";
            } else {
                versionCode = pi.versionCode + "";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取语言
     *
     * @return
     */
    public static String getLocalLanguage() {
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    /**
     * 国家
     *
     * @return
     */
    public static String getLocalCountry() {
        String country = "";
        try {
            // Combines the ISO country code with its name in the default locale, for example
            // "US(United States)".
            country = Locale.getDefault().getCountry() + "(" + Locale.getDefault().getDisplayCountry() + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * 时区
     *
     * @return
     */
    public static String getTimeZone() {
        String country = "";
        try {
            // The daylight name, for example "PDT" rather than "PST", is requested only when
            // daylight time is in effect now.
            TimeZone tz = TimeZone.getDefault();
            country = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * 操作系统
     *
     * @return
     */
    public static String getOsVersion() {
        String system = "";
        try {
            system = android.os.Build.VERSION.RELEASE;// Android OS version
        } catch (Exception e) {
            e.printStackTrace();
        }
        return system;
    }

    /**
     * 获取设备型号，如MI2SC
     *
     * @return
     */
    public static String getDeviceModel() {
        String deviceModel = "";
        try {
            deviceModel = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

    /**
     * 横竖屏
     *
     * @return
     */
    public static String getOrientation(Context context) {
        // Returns a Chinese label for portrait or landscape. Every other value, including
        // undefined, gives the undefined label.
        int phoneOrientation = context.getResources().getConfiguration().orientation;
        String Orientation = "未定义";

        if (phoneOrientation == Configuration.ORIENTATION_UNDEFINED) {
            Orientation = "未定义";
        }
        if (phoneOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Orientation = "竖屏";
        }
        if (phoneOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            Orientation = "横屏";
        }

        return Orientation;
    }

    public static String getBatteryQuantity(Context context) {
        int electricity = 0;
        try {
            Context mContext = context.getApplicationContext();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver only returns the current sticky battery intent and
            // registers nothing. The raw EXTRA_LEVEL gets "%" appended, so 57 gives "57%", and any
            // failure gives "0%".
            Intent batteryStatus = new ContextWrapper(mContext).registerReceiver(null, intentFilter);
            electricity = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return electricity + "%";
    }

    public static String getBatteryState(Context context) {
        String batterystate = "未充电";
        try {
            Context mContext = context.getApplicationContext();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = new ContextWrapper(mContext).registerReceiver(null, intentFilter);
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // Only BATTERY_STATUS_CHARGING counts as charging. Full, discharging and unknown
            // states keep the default label.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                batterystate = "充电";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batterystate;
    }

    /**
     * 获取内部存储
     * @param context
     * @return
     */
    @SuppressLint("PrivateApi")
    public static int getRomTotalSize(Context context) {
        long android_usable = 0;
        long android_total = 0;

        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        // Below API 23 the hidden getVolumeList and getPathFile are used through reflection, and
        // total and usable space are summed over every volume. Integer division gives whole GiB,
        // truncated: 64,000,000,000 bytes gives 59.
        if (Build.VERSION.SDK_INT < 23) {
            try {
                Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] result = (StorageVolume[]) getVolumeList.invoke(mStorageManager);
                Method getPathFile = null;
                if (result != null) {
                    for (StorageVolume storageVolume : result) {
                        if (getPathFile == null) {
                            // Looked up once on the first volume's class and reused for the rest.
                            getPathFile = storageVolume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File file = ((File) getPathFile.invoke(storageVolume));
                        android_total = android_total + file.getTotalSpace();
                        android_usable = android_usable + file.getUsableSpace();
                    }
                }

                FTCustomerConfig.romUsable = (android_usable / 1024 / 1024 / 1024) + "";
                return (int) (android_total / 1024 / 1024 / 1024);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return 0;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            try {
                // From API 23 the hidden getVolumes list is read, and each volume's public int
                // field "type" decides how it is counted.
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List<Object> volumes = (List<Object>) getVolumes.invoke(mStorageManager);

                long extra_ava = 0;
                long extra_all = 0;
                for (Object vol : volumes) {
                    int type = vol.getClass().getField("type").getInt(vol);
                    long totalSize;
                    // 1: 私有存储卷, 0: 公共存储卷
                    if (type == 1) {
                        totalSize = 0;
                        if (Build.VERSION.SDK_INT >= 26) {
                            String fsUuid = (String) vol.getClass().getDeclaredMethod("getFsUuid").invoke(vol);
                            totalSize = getTotalSize(context, fsUuid);
                        } else if (Build.VERSION.SDK_INT >= 25) {
                            Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                            totalSize = ((Long) getPrimaryStorageSize.invoke(mStorageManager)).longValue();
                        }

                        Method isMoutedReadable = vol.getClass().getDeclaredMethod("isMountedReadable");
                        // A volume that is not mounted readable adds to neither total.
                        if (!(Boolean) isMoutedReadable.invoke(vol)) {
                            continue;
                        }
                        Method mVolGetPath = vol.getClass().getDeclaredMethod("getPath");
                        File file = (File) mVolGetPath.invoke(vol);

                        if (totalSize <= 0) {
                            totalSize = file.getTotalSpace();
                        }

                        long totalGoodSize = file.getTotalSpace();
                        long availableSize = file.getFreeSpace();

                        extra_ava = extra_ava + (totalSize - availableSize);
                    } else if (type == 0) {
                        Method isMoutedReadable = vol.getClass().getDeclaredMethod("isMountedReadable");
                        if (!(Boolean) isMoutedReadable.invoke(vol)) {
                            continue;
                        }
                        Method mVolGetPath = vol.getClass().getDeclaredMethod("getPath");
                        File file = (File) mVolGetPath.invoke(vol);
                        extra_ava = extra_ava + (file.getTotalSpace() - file.getFreeSpace());
                        totalSize = file.getTotalSpace();
                    } else {
                        continue;
                    }

                    extra_all = extra_all + totalSize;
                }
                // Free space is total minus used, truncated to whole GiB and stored as text. The
                // return value uses float division and then truncates, so 128,000,000,000 bytes
                // gives 119.
                FTCustomerConfig.romUsable = ((extra_all - extra_ava) / 1024 / 1024 / 1024) + "";
                return (int) ((extra_all) / 1024F / 1024F / 1024F);
            } catch (SecurityException e) {
                System.out.println("缺少权限：permission.PACKAGE_USAGE_STATS");
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

        }
    }

    /**
     * 安卓8.0及以上获取存储总大小
     */
    public static long getTotalSize(Context context, String fsUuid) {
        try {
            UUID id;
            // A null fsUuid stands for the primary internal volume, so it maps to
            // StorageManager.UUID_DEFAULT.
            if (fsUuid == null) {
                id = StorageManager.UUID_DEFAULT;
            } else {
                id = UUID.fromString(fsUuid);
            }

            StorageStatsManager stats;
            stats = context.getSystemService(StorageStatsManager.class);
            long size = stats.getTotalBytes(id);
            return size;
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only through the listed catches. Callers see -1, which getRomTotalSize treats as
        // a reason to fall back to the file system's total space.
        return -1;
    }

    /**
     * 将获取的内存大小规格化
     **/
    public static String formateFileSize(Context context, long fileSize) {
        // Formats a byte count into a short localized size string with a unit, using the platform
        // Formatter.
        return Formatter.formatFileSize(context, fileSize);
    }

    /**
     * The short string is "35" followed by 13 digits, each the length of one Build field mod 10.
     * Its hash fills the high 64 bits of the UUID, and the serial's hash fills the low 64 bits.
     * The same build values and serial always produce the same ID.
     */
    public static String getUniquePsuedoID() {
        // The ID is built from device build information, so collisions
        // can happen.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10); // 13 digits
        String serial = null;
        try {
            // Build.SERIAL is read by reflection. Any failure, including a null value, falls back
            // to a fixed low half, so the result then depends only on the build fields.
            serial = android.os.Build.class.getField("SERIAL")
                    .get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                    .toString();
        } catch (Exception e) {
            // Fall back to a fixed value when SERIAL is unavailable
            return new UUID(m_szDevIDShort.hashCode(), -905839116)
                    .toString();
        }
    }
}
