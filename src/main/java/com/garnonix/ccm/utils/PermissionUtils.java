/*
 * Checks and requests groups of Android runtime permissions. Each group is a PermissionType that
 * carries its permission names. checkPermission asks ContextCompat about each name in turn.
 * requestPermission passes the whole array to ActivityCompat, so the activity's result callback
 * receives the given request code.
 */
package com.garnonix.ccm.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public enum PermissionType {
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        final String[] permissions;

        PermissionType(String... permissions) {
            this.permissions = permissions;
        }
    }

    public static boolean checkPermission(Context context, PermissionType type) {
        for (String permission : type.permissions) {
            // One denied name makes the whole group fail, so LOCATION counts as granted only when
            // both fine and coarse location are granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, PermissionType type, int requestCode) {
        ActivityCompat.requestPermissions(activity, type.permissions, requestCode);
    }
}
