/*
 * Shows an explanation screen and asks the system for a single runtime permission, whose name and
 * description are read from PermissionUtils. onCreate first inflates the layout by resource name,
 * then initData fills in the text and makes the request. The result callback turns the answer into
 * a grant or deny flag, hands it to PermissionUtils.onReqFinish and closes the screen. The back
 * key is swallowed, so the screen closes only through that result.
 */
package com.ys.sdk.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.PermissionUtils;

public class PermissionActivity extends Activity {

    private static final int REQ_CODE =0x11;
    private TextView tv_content;
    /**
     * Finds a resource by name and type in the app's own package, so no compiled R references are
     * needed; it returns 0 when the name is absent or the lookup throws.
     */
    private int getId(String idName, String idType) {
        int id = 0;
        try {
            id = getResources().getIdentifier(idName,idType, getPackageName());
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return id;
    }

    private int getLayout(String idName) {
        return getId(idName, "layout");
    }

    private int getwidget(String idName) {
        return getId(idName, "id");
    }

    private void initData() {
        try {
            String name = PermissionUtils.getInstance().getPermissionName();
            String desc = PermissionUtils.getInstance().getPermissionDesc();

            logSdk("permissionName==" + name);
            logSdk("permissionDesc==" + desc);

            // An empty description keeps whatever text the layout itself supplies.
            if (!TextUtils.isEmpty(desc)) {
                tv_content.setText(desc);
            }

            String[] perArr = new String[]{name};
            // Runtime permission requests exist only from API level 23, where requestPermissions
            // was added.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(perArr,REQ_CODE);
            }

        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    private void initView() {
        int layout = getLayout("ys_permission_layout");
        // A result of 0 means the layout name was not found, so no content view is set and
        // tv_content stays null.
        if(layout > 0) {
            View view = LayoutInflater.from(this).inflate(layout, null);
            setContentView(view);
            tv_content = view.findViewById(getwidget("ys_tv_permission_act"));
        }
    }

    private void logSdk(String msg) {
        LogUtil.warning("PermissionActivity===" + msg);
    }

    /**
     * The outcome reaches PermissionUtils before finish(), so it is delivered while the activity
     * still exists.
     */
    private void onFinish(boolean isAgree) {
        logSdk("onFinish=======" + isAgree);

        PermissionUtils.getInstance().onReqFinish(isAgree);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // Returning true consumes the back press, so the user cannot leave without answering the
        // permission dialog.
        if(code == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(code, event);
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] result) {
        super.onRequestPermissionsResult(reqCode, permissions, result);
        // Results for other request codes are passed only to the superclass and do not close the
        // screen.
        if(reqCode == REQ_CODE) {
            // an interrupted request delivers empty results and counts as denied
            boolean isAgree = result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED;
            onFinish(isAgree);
        }
    }
}
