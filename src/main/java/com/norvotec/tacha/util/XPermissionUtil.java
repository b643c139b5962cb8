/*
 * Checks runtime permissions. initPermission requests the missing ones and reports whether all of
 * them were already granted. isPermission only checks, and shows a toast for the first missing
 * one.
 */
package com.norvotec.tacha.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class XPermissionUtil {

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with this request code.
     */
    private static final int REQUEST_CODE = 1001;

    // 申请未授予的权限，返回是否已全部授予
    public static boolean initPermission(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        // Asks only when something is missing and the context is an Activity; any other context
        // requests nothing.
        if (!list.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, list.toArray(new String[0]), REQUEST_CODE);
        }
        // Reflects the state before the request, so false means at least one permission was
        // missing; grants from this request are not counted here.
        return list.isEmpty();
    }

    // 是否已全部授予，未授予时提示 msg
    public static boolean isPermission(Context context, String[] permissions, String msg) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Returns at the first missing permission, so the toast is shown once per call.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
