/*
 * Static helpers for device identity, network state, memory, CPU, screen size, the cache directory
 * and an exit dialog. packageName and deviceId are computed on first successful call and cached in
 * static fields, with "unknown" as the not-yet-computed marker. getDeviceUuid builds on
 * getDeviceId, and DeviceInfo calls several of these helpers.
 */
package com.fenrono.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

public class DeviceUtil {

    public static void ensureCacheDir(Context context) {
        DeviceUtil.createCacheDir(context);
    }

    private static float density = -1f;

    private static Boolean networkFlag = null;

    public static String packageName = "unknown";

    private static String deviceId = "unknown";

    private static String cachedDefault = "unknown";

    public static String getPackageName(Context context) {
        // A null context leaves "unknown" in place, so it is returned and the lookup is retried on
        // the next call.
        if (packageName.equals("unknown")) {
            if (context != null) {
                String pkgName = context.getPackageName();
                // Strips the 6-character ".debug" suffix, e.g. "a.b.debug" becomes "a.b".
                if (pkgName.endsWith(".debug")) {
                    pkgName = pkgName.substring(0, (pkgName.length() - 6));
                }
                packageName = pkgName;
            }
        }
        return packageName;
    }

    public static String getDeviceId(Context context) {
        if (deviceId.equals("unknown")) {
            if (context != null) {
                String model = Build.PRODUCT;
                String androidId = Settings.Secure
                        .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // If either part is null the id stays "unknown" and the next call tries again.
                if ((model != null) && (androidId != null)) {
                    deviceId = model + "_" + androidId;
                }
            }
        }
        return deviceId;
    }

    public static String getCacheDirPath(Context context) {
        if (context != null) {
            // Yields the app cache directory plus "/com.fenrono.sdk"; createCacheDir needs a
            // non-null context, since new File(null) throws NullPointerException.
            return String.format("%s/%s", context.getCacheDir(), "com.fenrono.sdk");
        }
        return null;
    }

    public static void createCacheDir(Context context) {
        File dir = new File(getCacheDirPath(context));
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }

    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // No active network counts as unavailable.
        if (networkInfo == null)
            return false;
        else
            return networkInfo.isAvailable();
    }

    public static boolean isActivityResolvable(Context ctx, Class<?> activityKlass) {
        Intent i = new Intent(ctx, activityKlass);
        PackageManager pm = ctx.getPackageManager();
        // resolveActivityInfo returns null when the activity is not declared for this package.
        ActivityInfo activityInfo = i.resolveActivityInfo(pm, 0);
        return activityInfo != null;
    }

    public static boolean isClassAvailable(Context context, String className) {
        boolean result = false;
        try {
            // Class.forName also initializes the class; only ClassNotFoundException is caught.
            Class<?> klass = Class.forName(className);
            result = DeviceUtil.isActivityResolvable(context, klass);
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Static builder, reused while calls come with the context it was created with; another
     * context, such as a recreated activity, gets a new one.
     */
    private static AlertDialog.Builder exitDialog = null;
    private static Context exitDialogContext = null;

    public static void showExitDialog(final Context context) {
        // Compares context references, not equality.
        if (exitDialog == null || exitDialogContext != context) {
            exitDialogContext = context;
            exitDialog = new AlertDialog.Builder(context);
            exitDialog.setMessage("确定要退出吗?");
            exitDialog.setTitle("提示");
            exitDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Ends the app's process at once, without finishing activities.
                    Process.killProcess(Process.myPid());
                }
            });
            exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            exitDialog.create();
        }
        // Builder.show creates and shows a new dialog from the stored settings on each call.
        exitDialog.show();
    }

    /**
     * A UUID derived from getDeviceId, so it stays the same across starts on one device.
     */
    public static String getDeviceUuid(Context context) {
        // A name-based (MD5) UUID; while getDeviceId still returns "unknown", every such device
        // gets the same UUID.
        return UUID.nameUUIDFromBytes(getDeviceId(context).getBytes()).toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getNetworkOperatorName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getTotalMemory(Context context) {
        // Gives a human-readable size string rather than a byte count.
        return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
    }

    public static String getAvailMemory(Context context) {
        return Formatter.formatFileSize(context, getMemoryInfo(context).availMem);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * The processor's name from /proc/cpuinfo ("model name" on x86, "Hardware" or "Processor" on
     * ARM), or Build.HARDWARE where the file names none.
     */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 keeps later colons in the value, e.g. "Processor\t: ARMv7 rev 1
                // (v7l)" gives key "Processor" and value "ARMv7 rev 1 (v7l)".
                String[] pair = line.split(":", 2);
                String key = pair[0].trim();
                // Lines without a colon split into one element and are skipped; the first matching
                // line wins.
                if (pair.length == 2 && (key.equals("model name") || key.equals("Hardware") || key.equals("Processor"))) {
                    return pair[1].trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also the result when the file cannot be read.
        return Build.HARDWARE;
    }
}
