/*
 * Connects the SDK's channel callbacks to the ByteDance AppLog and BDConvert libraries. Only the
 * Activity overload of doInit does any setup. It checks TT_AppId and TT_Channel from the
 * ConfigMap, builds an InitConfig, starts BDConvert and AppLog, attaches a header and sets the
 * inherited initialized flag. Role, register and pay events then go through GameReportHelper, and
 * doClearUserUniqueId clears the AppLog user id.
 */
package com.ys.sdk.channel2;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.ys.sdk.model.YsRoleInfo;
import com.ys.sdk.param.ConfigMap;
import com.ys.sdk.util.LogUtil;

import java.util.HashMap;

public class TouTiaoChannel extends BaseListener {

    @Override
    public String getPlatform() {
        return "TouTiao";
    }

    @Override
    public boolean doInit(Activity activity, ConfigMap configMap) {
        // This overload does not check initialized first, so calling it again repeats the whole
        // setup.
        try {
            String mAppId = configMap.getString("TT_AppId");
            String mChannel = configMap.getString("TT_Channel");
            // On success this text is never replaced, so the success path logs sdkInit finish and
            // then this message.
            String log = "初始化sdk";
            if (TextUtils.isEmpty(mAppId)) {
                log = "init fail,appId is null";
            } else if (TextUtils.isEmpty(mChannel)) {
                log = "init fail,appChannel is null";
            } else {
                InitConfig config = new InitConfig(mAppId, mChannel);
                config.setUriConfig(0);
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(true);
                config.setLogEnable(false);
                // Messages AppLog hands to this logger are forwarded to logPlatform with an ILogger==
                // prefix.
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        logPlatform("ILogger==" + s);
                    }
                });
                AppLog.setEncryptAndCompress(true);
                config.setEnablePlay(true);

                // BDConvert is given AppLog.getInstance() before AppLog.init runs with the config.
                BDConvert.getInstance().init(activity, AppLog.getInstance());
                AppLog.init(activity, config);
                // The header value is the app id and channel joined with no separator, e.g. app id
                // 1001 and channel main give 1001main.
                String ys_data = mAppId + mChannel;
                HashMap<String, Object> header = new HashMap<>();
                header.put("ys_data", ys_data);
                AppLog.setHeaderInfo(header);
                initialized = true;
                onActivityResume(activity);
                logPlatform("sdkInit finish");
            }

            logPlatform(log);
        } catch (Exception e) {
            LogUtil.logError(e);
            logPlatform("sdkInit error:" + e.getMessage());
        }
        return initialized;

    }

    @Override
    public boolean doInit(Application application, ConfigMap configMap) {
        // Always reports failure, so init from an Application never sets up this channel.
        return false;
    }

    @Override
    public void doSubmitRoleInfo(YsRoleInfo roleInfo) {
        int scene_id = roleInfo.getScene_Id();
        String log;
        switch (scene_id) {
            case YsRoleInfo.SCENE_CREATE_ROLE: // 创建角色
                GameReportHelper.onEventCreateGameRole(roleInfo.getRoleName());
                log = "onEventCreateGameRole finish";
                logPlatform(log);
                break;
            case YsRoleInfo.SCENE_LEVEL_UP: // 角色升级
                GameReportHelper.onEventUpdateLevel(roleInfo.getRoleLevel());
                log = "onEventUpdateLevel finish";
                logPlatform(log);
                break;
            default:
                break;
        }
    }

    @Override
    public void doSubmitRegister(String register_way, boolean success) {
        GameReportHelper.onEventRegister(register_way, success);
    }

    @Override
    public void doSubmitPay(PayInfo payInfo) {
        // Unlike GdtChannel, money and payCurrency are passed through unchanged, and the purchase
        // is always reported as successful.
        GameReportHelper.onEventPurchase(payInfo.goodsAttribute, payInfo.goodsName, payInfo.goodsId, payInfo.goodsNum, payInfo.payChannel, payInfo.payCurrency, true, payInfo.money);
    }

    @Override
    public void doClearUserUniqueId() {
        AppLog.setUserUniqueID(null);
    }

    @Override
    public void doResume(Activity activity) {

    }

    @Override
    public void doPause(Activity activity) {

    }

    @Override
    public void doExitApp(Activity activity) {

    }


}
