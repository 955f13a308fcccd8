/*
 * Static helpers that ask ContextCompat for the runtime state of Android permissions. They either
 * collect the permissions that are not granted or report whether any of them is missing.
 */
package com.velteza.smartlife.seller.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static List<String> findNeedPermissions(Activity activity, String... permissions) {
        // Keeps argument order and duplicates. An empty result means every listed permission is
        // granted.
        List<String> needPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int res = ContextCompat.checkSelfPermission(activity, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }
        return needPermissions;
    }

    public static boolean lacksPermissions(Activity activity, String... permissions) {
        // Stops at the first denied permission. Calling it with no arguments returns false.
        for (String s : permissions) {
            if (lacksPermission(activity, s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean lacksPermission(Activity activity, String permission) {
        // checkSelfPermission returns only PERMISSION_GRANTED or PERMISSION_DENIED, so this test
        // matches the != PERMISSION_GRANTED test in findNeedPermissions.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED;
    }
}
