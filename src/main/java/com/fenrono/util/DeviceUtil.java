package com.fenrono.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.io.File;

public class DeviceUtil {

    public static void ensureCacheDir(Context context) {
        DeviceUtil.createCacheDir(context);
    }

    private static float density = -1f;

    private static Boolean networkFlag = null;

    public static String packageName = "unknown";

    private static String deviceId = "unknown";

    private static String cachedDefault = "unknown";

    /**
     * Cached in a static after the first call with a non-null context; "unknown" marks not yet
     * set. A ".debug" suffix is removed, e.g. "a.b.debug" becomes "a.b"; 6 is the suffix length.
     */
    public static String getPackageName(Context context) {
        if (packageName.equals("unknown")) {
            if (context != null) {
                String pkgName = context.getPackageName();
                if (pkgName.endsWith(".debug")) {
                    pkgName = pkgName.substring(0, (pkgName.length() - 6));
                }
                packageName = pkgName;
            }
        }
        return packageName;
    }

    /**
     * Built as Build.PRODUCT + "_" + ANDROID_ID. If the context or either part is null, it stays
     * "unknown" and is retried on the next call.
     */
    public static String getDeviceId(Context context) {
        if (deviceId.equals("unknown")) {
            if (context != null) {
                String model = Build.PRODUCT;
                String androidId = Settings.Secure
                        .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if ((model != null) && (androidId != null)) {
                    deviceId = model + "_" + androidId;
                }
            }
        }
        return deviceId;
    }

    /**
     * Returns null for a null context. createCacheDir passes that to the File constructor, which
     * throws NullPointerException.
     */
    public static String getCacheDirPath(Context context) {
        if (context != null) {
            return String.format("%s/%s", context.getCacheDir(), "com.fenrono.sdk");
        }
        return null;
    }

    public static void createCacheDir(Context context) {
        File dir = new File(getCacheDirPath(context));
        if (!dir.exists()) {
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
        ActivityInfo activityInfo = i.resolveActivityInfo(pm, 0);
        return activityInfo != null;
    }

    /**
     * The class must exist and also resolve as an activity for this context's package; otherwise
     * false.
     */
    public static boolean isClassAvailable(Context context, String className) {
        boolean result = false;
        try {
            Class<?> klass = Class.forName(className);
            result = DeviceUtil.isActivityResolvable(context, klass);
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Static builder created with the first context. Later calls reuse it and ignore their own
     * context.
     */
    private static AlertDialog.Builder exitDialog = null;

    public static void showExitDialog(final Context context) {
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(context);
            exitDialog.setMessage("确定要退出吗?");
            exitDialog.setTitle("提示");
            exitDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Ends the whole process rather than finishing an activity.
                    Process.killProcess(Process.myPid());
                }
            });
            exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The created dialog is discarded; show() creates and shows a new one on every call.
            exitDialog.create();
        }
        exitDialog.show();
    }
}
