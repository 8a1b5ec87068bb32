package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MPermissions library: asks Android for run-time permissions and hands the
 * outcome to the activity's generated {@code <Activity>$$PermissionProxy}, found by its name.
 */
public class MPermissions {

    /**
     * True when Android says the user should be told why the permission is needed and the
     * activity has a rationale for this request code; the rationale is then shown and the caller
     * asks no further.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission, int requestCode) {
        PermissionProxy<Activity> proxy = proxyOf(activity);
        if (!proxy.needShowRationale(requestCode)) {
            return false;
        }
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return false;
        }
        proxy.rationale(activity, requestCode);
        return true;
    }

    /** Asks for the permissions not held yet; when all are held, the grant comes at once. */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            proxyOf(activity).grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /** Granted when every permission asked for was granted, else denied. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        PermissionProxy<Activity> proxy = proxyOf(activity);
        if (granted) {
            proxy.grant(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Activity> proxyOf(Activity activity) {
        String name = activity.getClass().getName() + "$$PermissionProxy";
        try {
            return (PermissionProxy<Activity>) Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no " + name, e);
        } catch (InstantiationException e) {
            throw new IllegalStateException("cannot make " + name, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot make " + name, e);
        }
    }
}
