/*
 * Claims a gift code in the background. run performs a blocking HTTP GET on the pool thread, then
 * posts a block to the UI thread. That block hides the loading mask, interprets the response, and
 * either opens the gift detail or shows a toast. The mask was shown by the click handler before
 * queueing, and hiding it is the first UI step here.
 */
package com.ys.sdk.listener;

import android.text.TextUtils;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.param.BaseJsonBean;
import com.ys.sdk.ui.fragment.GiftFragment;
import com.ys.sdk.util.LogUtil;

import org.json.JSONObject;

public class GiftCodeRequestTask implements Runnable {
    public final GiftFragment giftFragment;
    public final String code;
    public final int position;

    public GiftCodeRequestTask(GiftFragment fragment, String code, int position) {
        this.giftFragment = fragment;
        this.code = code;
        this.position = position;
    }

    @Override
    public void run() {
        // Runs on the pool thread. The result is kept in a final local so the UI block can read
        // it.
        final String response = SdkHelper.httpGet(code);

        giftFragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // an "ERROR..." response is shown to the user as it is
                String message = response;

                try {
                    giftFragment.hideLoading();

                    // There are three outcomes. An empty response shows a network-error text. A
                    // response starting with ERROR is shown unchanged. Anything else is parsed,
                    // and a non-zero code shows the server's msg.
                    if (TextUtils.isEmpty(response)) {
                        message = "网络异常";
                    } else if (!response.startsWith("ERROR")) {
                        BaseJsonBean baseBean = SdkHelper.parseApiResponse(response);
                        if (baseBean.code == 0) {
                            JSONObject jo = new JSONObject(baseBean.data);
                            String codeId = jo.optString("code_id");
                            giftFragment.logMessage("codeId==" + codeId);

                            //跳转详情
                            giftFragment.showGiftDetail(codeId, position);

                            //礼包成功领取后，将领取的礼包对应的数量-1
                            YueShengSdk.getInstance().cutGiftNum();
                            // The message is cleared so that a successful claim shows no toast.
                            message = "";
                        } else {
                            message = baseBean.msg;
                        }
                    }

                    if (!TextUtils.isEmpty(message)) {
                        new ToastHelper(giftFragment.activity).showMessage(message, true);
                    }
                } catch (Exception e) {
                    LogUtil.logError(e);
                }
            }
        });
    }
}
