/*
 * Explains one permission and asks the system for it. It reads the permission name and description
 * from the PermissionManager singleton and requests the permission with code 17. When the result
 * comes back, it passes the granted flag once to the callback stored on the manager, clears that
 * callback, and then finishes the host activity whatever the outcome.
 */
package com.ys.sdk.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.PermissionManager;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.ui.BaseFragment;

/**
 * ClassName:PermissionFragment
 * Function: 请求权限
 */
public class PermissionFragment extends BaseFragment {
    public TextView permissionText;
    public String layoutName = "ys_permission_fragment";

    @Override
    public String getLayoutName() {
        return layoutName;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        try {
            //权限描述
            permissionText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_permission_frg"));
        } catch (Exception e) {
            LogUtil.logError(e);
        }

        try {
            // Both values are read from the singleton when the view is created, so the caller must
            // set them before this fragment is shown.
            String permissionName = PermissionManager.getInstance().permission;
            String permissionDesc = PermissionManager.getInstance().description;

            logMessage("permissionName==" + permissionName);
            logMessage("permissionDesc==" + permissionDesc);

            //显示权限描述
            if (!TextUtils.isEmpty(permissionDesc)) {
                permissionText.setText(permissionDesc);
            }
            //调用系统请求权限
            requestPermissions(new String[]{permissionName}, 17);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted;
        switch (requestCode) {
            case 17:
                // Only the first entry is checked, because one permission is requested. An empty
                // results array counts as denied.
                granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                PermissionManager manager = PermissionManager.getInstance();
                PermissionManager.PermissionCallback callback = manager.callback;
                if (callback != null) {
                    callback.onResult(granted);
                    // Clearing the callback after one use means a later result can't call it
                    // again.
                    manager.callback = null;
                }
                // The activity closes whether or not the permission was granted, so this screen is
                // shown only once per request.
                activity.finish();
                break;
        }
    }
}
