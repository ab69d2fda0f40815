/*
 * Fills the profile screen's real-name row from a verification query. A returned name is
 * URL-decoded, masked and shown, the verified flag is set, and the icon is hidden. An empty
 * response shows the icon instead.
 */
package com.ys.sdk.listener;

import android.text.TextUtils;
import android.view.View;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.ui.fragment.MineFragment;
import com.ys.sdk.util.LogUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

public class MineRealNameCallback implements RequestManager.ResultCallback {
    public final MineFragment mineFragment;

    public MineRealNameCallback(MineFragment fragment) {
        this.mineFragment = fragment;
    }

    @Override
    public void onSuccess(String data) {
        mineFragment.logMessage("checkRealName===onSuccess=" + data);

        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jo = new JSONObject(data);

                String realName = jo.optString("real_name");
                // A response without real_name changes nothing, so the icon and flag keep their
                // previous state.
                if (!TextUtils.isEmpty(realName)) {
                    String idNumber = jo.optString("id_number");
                    realName = URLDecoder.decode(realName, "utf-8");

                    // The first character stays readable, and characters after it that match the
                    // pattern become asterisks.
                    realName = realName.charAt(0) + realName.substring(1).replaceAll("[^x00-xff]|\\w", "*");
                    mineFragment.realNameText.setText(realName);

                    mineFragment.realNameVerified = true;

                    mineFragment.realNameIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                mineFragment.realNameIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onError(String error) {
        // Failures are only logged, and the row is left as it was.
        mineFragment.logMessage("checkRealName===onFail=" + error);
    }
}
