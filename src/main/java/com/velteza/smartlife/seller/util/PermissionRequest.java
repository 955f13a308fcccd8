/*
 * Fluent helper for Android runtime permissions on an Activity or support Fragment. A caller
 * chains with(), addRequestCode() and permissions(), then request() asks only for the permissions
 * that PermissionUtils.findNeedPermissions returns. When that list is empty, the activity result
 * is set to PERMISSIONS_GRANTED at once. The host must forward its onRequestPermissionsResult to
 * the static method of the same name. That method sets PERMISSIONS_GRANTED when all were granted,
 * or opens a dialog leading to the app's system settings when a denial can no longer be explained.
 */
package com.velteza.smartlife.seller.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {
    public static final int PERMISSIONS_GRANTED = 0;//全部授权
    public static final int PERMISSIONS_DENIED = 1;//拒绝授权

    private int requestCode;
    private String[] permissions;
    private Object target;
    private static String permissionMessage;

    private PermissionRequest(Object target) {
        this.target = target;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(Fragment fragment){
        return new PermissionRequest(fragment);
    }

    public PermissionRequest addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permissions(String... strings){
        this.permissions = strings;
        return this;
    }

    /**
     * addRequestCode and permissions must be called first; otherwise the request code stays 0 and
     * permissions stays null.
     */
    public void request() {
        permissionCheck(target, this.requestCode, this.permissions);
    }

    /**
     * Returns the host activity of a support Fragment, which is null while the fragment is
     * detached, or the Activity itself. Any other object gives null.
     */
    public static Activity getActivity(Object target) {
        if (target instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment)target).getActivity();
        } else if (target instanceof Activity) {
            return (Activity) target;
        }
        return null;
    }

    public void permissionCheck(Object targer, int requestCode, String[] permissions) {
        List<String> findDeniedPermissions = PermissionUtils.findNeedPermissions(getActivity(targer), permissions);
        if (findDeniedPermissions.size() > 0) {
            requestPermissions2(targer, requestCode, findDeniedPermissions);
        } else {
            // The result code goes onto the host activity and is what a caller that started it for
            // a result receives.
            getActivity(targer).setResult(PERMISSIONS_GRANTED);
        }
    }

    /**
     * A fragment requests through its own requestPermissions, so the response reaches the
     * fragment's callback; an activity goes through ActivityCompat.
     */
    private void requestPermissions2(Object object, int requestCode, List<String> permissions) {
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
        } else if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions.toArray(new String[permissions.size()]), requestCode);
        }
    }

    /**
     * @param target :传入的类
     * @param requestCode :请求码
     * @param permissions :权限组
     * @param grantResults :结果集
     */
    public static void onRequestPermissionsResult(Activity target, int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionResult(target, requestCode, permissions, grantResults);
    }

    /**
     * @param target :传入的类
     * @param requestCode :请求码
     * @param permissions :权限组
     * @param grantResults :结果集
     */
    public static void onRequestPermissionsResult(Fragment target, int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionResult(target, requestCode, permissions, grantResults);

    }

    /**
     * @param target :传入的类
     * @param requestCode :请求码
     * @param permissions :权限组
     * @param grantResults :结果集
     */
    private static void handlePermissionResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        // grantResults and permissions are parallel arrays, and each index not granted adds its
        // permission name to the denied list.
        List<String> requestStatus = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                requestStatus.add(permissions[i]);
            }
        }
        if (requestStatus.size() > 0) {
            // A denial that can still be explained does nothing here, so the caller may request
            // again. Only a permanent denial shows the settings dialog, and no result is set until
            // a dialog button is pressed.
            if (isPermanentlyDenied(getActivity(target), requestStatus)) {
                showSettingsDialog(target);
            }
        } else {
            getActivity(target).setResult(PERMISSIONS_GRANTED);
            Log.e("accredit", SmartApplication.application.getResources().getString(R.string.accredit));
        }
    }

    /**
     * @param activity :activity
     * @param deniedPermissions ：不给予的权限组
     * @return true:用户已经选择不再提示了,要去设置里面开启
     */
    private static boolean isPermanentlyDenied(Activity activity, List<String> deniedPermissions) {
        // shouldShowRequestPermissionRationale is false once the user chose not to be asked again,
        // so one such still-denied permission returns true. An empty list returns false.
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //被永久拒绝授权 return true
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param target :弹出跳转到权限设置界面的对话框
     */
    private static void showSettingsDialog(final Object target) {
        Activity activity = getActivity(target);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.set_permission));
        builder.setMessage(permissionMessage);
        builder.setNegativeButton(activity.getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exit records PERMISSIONS_DENIED as the activity result; the settings button sets
                // no result.
                getActivity(target).setResult(PERMISSIONS_DENIED);
            }
        });

        builder.setPositiveButton(activity.getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(target);
            }
        });
        builder.show();
    }

    /**
     * @param target：开启应用详情设置界面
     */
    private static void openAppSettings(Object target) {
        // Opens the system app-details screen for this package, addressed by a package: URI, where
        // permissions can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getActivity(target).getPackageName());
        intent.setData(uri);
        getActivity(target).startActivity(intent);
    }
}
