package com.ys.sdk.base.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.SdkParams;
import com.ys.sdk.base.model.UserInfo;

/**
 * 渠道的接口，该接口必须被渠道sdk实现
 */
public interface IChannelSdk {

    /**
     * 初始化接口
     * @param activity 当前产品的activity
     * @param params sdk参数
     */
    void init(Activity activity, SdkParams params);

    /**
     * 登录
     */
    void login();

    /**
     * 认证完成
     */
    void onAuthFinish(UserInfo userInfo);

    /**
     * 登出
     */
    void logout();

    /**
     * 支付流程
     *
     * @param paymentInfo 支付的信息
     * @param orderInfo 订单的信息
     */
    void pay(PaymentInfo paymentInfo, OrderInfo orderInfo);

    /**
     * 退出
     */
    void exit();

    /**
     * 提交用户数据
     *
     * @param roleInfo 角色信息
     */
    void submitExtraData(RoleInfo roleInfo);

    /**
     * 获取扩展支付信息，以json string形式返回
     * @return Json 格式的字符串
     */
    String getExtPayInfo();

    /**
     * 是否渠道sdk
     * @return true是，false否
     */
    boolean isChannelSdk();

    /**
     * onStart回调
     */
    void onStart();

    /**
     * onCreate回调
     */
    void onCreate();

    /**
     * onResume回调
     */
    void onResume();

    /**
     * onPause回调
     */
    void onPause();

    /**
     * onStop回调
     */
    void onStop();

    /**
     * onRestart回调
     */
    void onRestart();

    /**
     * onNewIntent回调
     */
    void onNewIntent(Intent intent);

    /**
     * onDestroy回调
     */
    void onDestroy();

    /**
     * onBackPressed回调
     */
    void onBackPressed();

    /**
     * onConfigurationChanged回调
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * onActivityResult回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * onRequestPermissionsResult回调
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
