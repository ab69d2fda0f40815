/*
 * Declares what each reporting channel exposes to the SDK: a name, activity attachment, and two
 * init entry points (from an Application with no result, or from an Activity that reports
 * success). It also has pause and destroy hooks and reporting of registration, payment, logout and
 * role info.
 */
package com.ys.sdk.channel2;

import android.app.Activity;
import android.app.Application;

import com.ys.sdk.model.YsRoleInfo;
import com.ys.sdk.param.ConfigMap;

public interface SdkChannel {

    /**
     * 渠道名称
     */
    String getName();

    /**
     * 窗口暂停
     */
    void onActivityPause(Activity activity);

    /**
     * 初始化渠道sdk
     */
    void initWithApplication(Application application, ConfigMap configMap);

    /**
     * 初始化渠道sdk
     */
    boolean initWithActivity(Activity activity, ConfigMap configMap);

    /**
     * 窗口恢复
     */
    void onActivityResume(Activity activity);


    /**
     * 窗口销毁
     */
    void onActivityDestroy(Activity activity);

    /**
     * 渠道注册
     */
    void register(String register_way, boolean success);

    /**
     * 支付
     */
    void pay(PayInfo payInfo);

    /**
     * 渠道登出
     */
    void logout();


    /**
     * 提交角色信息
     */
    void submitRoleInfo(YsRoleInfo roleInfo);

}
