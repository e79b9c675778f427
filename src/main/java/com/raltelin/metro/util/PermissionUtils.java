/*
 * Checks, requests and sorts out Android runtime permissions for groups of permission names. The
 * public operations build on deniedPermissions, which keeps the names the app does not hold yet.
 * The expected order is requestMultiPermissions, then onRequestMorePermissionsResult, called from
 * the activity's onRequestPermissionsResult with the same array. That method reports through
 * exactly one of three callbacks.
 */
package com.raltelin.metro.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtils {

    /**
     * WRITE_EXTERNAL_STORAGE appears in this group and in TAKE_PHOTO, so once granted for one it
     * counts as held for the other.
     */
    public static final String[] LAUNCH_APP_PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    public static final String[] TAKE_PHOTO = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionCheckCallBack {
        void onPermissionGranted();

        /**
         * Some were denied; asking again may show the dialog.
         */
        void onPermissionDenied(String... permission);

        /**
         * Some were denied with "don't ask again".
         */
        void onPermissionDeniedAndNeverAsk(String... permission);
    }

    public static boolean checkPermissionsGranted(Context context, String... permissions) {
        return deniedPermissions(context, permissions).isEmpty();
    }

    /**
     * Asks only for the permissions not yet granted.
     */
    public static void requestMultiPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> denied = deniedPermissions(activity, permissions);
        if (!denied.isEmpty()) {
            // Nothing is requested when all are held, so for this request code the activity's
            // onRequestPermissionsResult is then never called.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Call from onRequestPermissionsResult: reports all granted, some denied, or some denied for
     * good.
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions,
                                                      PermissionCheckCallBack callBack) {
        // The grant results are not read; the current state is rechecked, so a permission granted
        // in the meantime counts as granted.
        List<String> denied = deniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        for (String permission : denied) {
            // A denied permission whose rationale flag is false is taken as denied for good; one
            // such permission sends the whole denied list to onPermissionDeniedAndNeverAsk.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callBack.onPermissionDeniedAndNeverAsk(denied.toArray(new String[0]));
                return;
            }
        }
        // Reached only when every denied permission may still be asked for again.
        callBack.onPermissionDenied(denied.toArray(new String[0]));
    }

    /**
     * Keeps the input order; an empty argument list gives an empty result, which callers treat as
     * all granted.
     */
    private static List<String> deniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
