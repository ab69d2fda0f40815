/*
 * Connects the SDK's channel callbacks to the GDTAction reporting library. initSdk reads the set
 * ID and secret key from the ConfigMap, then initializes and starts GDTAction once and sets the
 * inherited initialized flag. Role, register and pay calls go to ActionUtils. A START_APP action
 * is logged after init and again on every resume. Both doInit overloads end in the same initSdk,
 * so either one can run first.
 */
package com.ys.sdk.channel2;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.model.YsRoleInfo;
import com.ys.sdk.param.ConfigMap;
import com.ys.sdk.util.LogUtil;

public class GdtChannel extends BaseListener {

    @Override
    public String getPlatform() {
        return "Gdt";
    }

    @Override
    public boolean doInit(Activity activity, ConfigMap configMap) {
        Application application = activity.getApplication();
        return initSdk(application, configMap);
    }

    @Override
    public boolean doInit(Application application, ConfigMap configMap) {
        return initSdk(application, configMap);
    }

    /**
     * Returns the initialized flag, not a result for this call: a second call skips setup and
     * returns true, and a missing key or a thrown exception leaves it false. The flag is set only
     * after init, start and the first START_APP report have all run, so a throw from
     * GDTAction.init or start keeps it false and lets a later call retry.
     */
    public final boolean initSdk(Application application, ConfigMap configMap) {
        String log;
        try {
            String userActionSetID = configMap.getString("GDT_SetID");
            String appSecretKey = configMap.getString("GDT_SecretKey");
            if (initialized) {
                log = "sdk 已经初始化成功，无需再次初始化";
            } else {
                if (TextUtils.isEmpty(userActionSetID)) {
                    log = "init fail,userActionSetID is null";
                } else if (TextUtils.isEmpty(appSecretKey)) {
                    log = "init fail,appSecretKey is null";
                } else {
                    String cname = SdkHelper.getChannelTag(application);
                    logPlatform("channelId===" +cname);
                    GDTAction.init(application.getApplicationContext(), userActionSetID, appSecretKey, ChannelType.CHANNEL_TENCENT, cname);
                    GDTAction.start();
                    reportAppStart();
                    initialized = true;
                    log = "sdk init finish";
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
            log = "sdk init error:" + e.getMessage();
        }

        logPlatform(log);

        return initialized;
    }

    @Override
    public void doSubmitRoleInfo(YsRoleInfo roleInfo) {
        // Only scene ids 2 and 4 report anything; every other id is ignored.
        int scene_id = roleInfo.getScene_Id();
        switch (scene_id) {
            case YsRoleInfo.SCENE_CREATE_ROLE: // 创建角色
                ActionUtils.onCreateRole(roleInfo.getRoleName());
                break;
            case YsRoleInfo.SCENE_LEVEL_UP: // 角色升级
                ActionUtils.onUpdateLevel(roleInfo.getRoleLevel());
                break;
            default:
                break;
        }

    }

    @Override
    public void doSubmitRegister(String register_way, boolean success) {
        ActionUtils.onRegister(register_way, success);
    }

    @Override
    public void doSubmitPay(PayInfo payInfo) {
        // money is multiplied by 100 and reported with the fixed currency CNY, e.g. money 6 gives
        // total_fee 600; payInfo.payCurrency is not used here.
        int total_fee = payInfo.money * 100;
        ActionUtils.onPurchase(payInfo.goodsAttribute, payInfo.goodsName, payInfo.goodsId, payInfo.goodsNum, payInfo.payChannel, "CNY", total_fee, true);
    }

    @Override
    public void doClearUserUniqueId() {

    }

    @Override
    public void doResume(Activity activity) {
        reportAppStart();
    }

    /**
     * Errors from logAction are caught and logged, so a failed report never interrupts initSdk or
     * doResume.
     */
    public void reportAppStart() {
        String result;
        try {
            GDTAction.logAction("START_APP");
            result = "onAppStart finish";
            logPlatform(result);
        } catch (Exception e) {
            LogUtil.logError(e);
            result = "onAppStart error:" + e.getMessage();
            logPlatform(result);
        }

    }

    @Override
    public void doPause(Activity activity) {

    }

    @Override
    public void doExitApp(Activity activity) {

    }
}
