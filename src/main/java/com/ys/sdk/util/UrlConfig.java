/*
 * Keeps the SDK's server addresses and a map from integer request types to full URLs.
 * resetDefaults fills the host fields and calls buildUrlMap, which builds most entries from
 * baseHost plus a fixed path and hands hbHost to RedPacketUtil. getUrl looks up a type and returns
 * an empty string when it is absent. Changing a host field has no effect on getUrl until
 * buildUrlMap runs again.
 */
package com.ys.sdk.util;

import com.ys.sdk.channel.RedPacketUtil;

import java.util.HashMap;

/**
 * URL配置管理类
 */
public class UrlConfig {
    /**
     * Created by the first getInstance call and shared after that. The constructor has already
     * loaded the defaults by then.
     */
    public static UrlConfig instance;

    // 基础URL配置
    public String baseHost = "";
    public String logEventUrl = "";
    public String indexUrl = "";
    public String hbHost = "";
    public String reportUrl = "";
    public String h5Url = "";

    public boolean initialized = true;

    // URL映射表
    public HashMap<Integer, String> urls;

    public long startTime = 0;

    public UrlConfig() {
        // 默认配置
        resetDefaults();
    }

    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    /**
     * 获取指定URL
     * @param type URL类型
     * @return URL字符串
     */
    public String getUrl(int type) {
        // Unknown types such as 0 or 31, or a null map, give "" rather than null.
        if (urls != null && urls.containsKey(type)) {
            return urls.get(type);
        }
        return "";
    }

    /**
     * 构建URL映射表
     */
    public void buildUrlMap() {
        // A fresh map replaces the old one, so the entries reflect the host fields as they are at
        // the time of this call.
        urls = new HashMap<>();
        urls.put(1, baseHost + "/sdk/init.php");//初始化
        urls.put(2, baseHost + "/user/login.php");//账号登录
        urls.put(3, baseHost + "/user/auto_login.php");//token自动登录
        urls.put(4, baseHost + "/user/code_login.php");//手机号验证码登录
        // Types 5, 20, 28 and 30 take their own full URL fields instead of being built from
        // baseHost.
        urls.put(5, logEventUrl);//上报日志
        urls.put(6, baseHost + "/user/alive.php");//后台心跳
        urls.put(7, baseHost + "/user/register.php");//用户注册
        urls.put(8, baseHost + "/user/send_code.php");//发送验证码
        urls.put(9, baseHost + "/user/update.php");
        urls.put(10, baseHost + "/user/id_auth.php");//提交实名认证
        urls.put(11, baseHost + "/pay/open.php");//请求支付
        urls.put(12, baseHost + "/user/get_order.php");//检查用户订单
        urls.put(13, baseHost + "/kf/serviceapp_pwd.html");//客服地址
        urls.put(14, baseHost + "/gift/game_gift_list.php");//游戏内礼包码列表
        urls.put(15, baseHost + "/user/auth_message.php");//获取实名认证
        urls.put(16, baseHost + "/pay/query_order.php");//查询订单
        urls.put(17, baseHost + "/notice/get_popup_notice.php");//获取弹窗公告
        urls.put(18, baseHost + "/notice/read_notice.php");//已读公告
        urls.put(19, baseHost + "/notice/get_notice_list.php");//获取公告列表
        urls.put(20, indexUrl);//平台首页
        urls.put(21, baseHost + "/user/get_platform_currency.php");//查询平台币接口
        urls.put(22, baseHost + "/user/get_account.php");//用户账号信息获取
        urls.put(23, baseHost + "/log/ascribe.php");
        urls.put(24, baseHost + "/coupon/new_coupon_list.php");//获取可用优惠券
        urls.put(25, baseHost + "/coupon/new_get_coupon.php");//申请 / 领取优惠券
        urls.put(26, baseHost + "/coupon/new_user_coupon_list.php");//用户的优惠券列表
        urls.put(27, baseHost + "/get/get_floating_state.php");
        urls.put(28, reportUrl);
        urls.put(29, baseHost + "/sdk/get_oaid_cert.php");
        urls.put(30, h5Url);

        //红包设置baseHost
        RedPacketUtil.setRedPacketBaseHost(hbHost);
    }

    /**
     * 重置为默认线上环境
     */
    public void resetDefaults() {
        baseHost = "https://gw-gs.sdkhost.example";
        logEventUrl = "https://log-gs.sdkhost.example/log/event.php";
        indexUrl = "https://hb-gs.sdkhost.example/index/index";
        reportUrl = "https://rep-gs.sdkhost.example/report/ad_report.php";
        h5Url = "https://h5-gs.sdkhost.example/m/";
        hbHost = "https://hb-gs.sdkhost.example";

        // Assigning the fields alone changes nothing for getUrl; this call rebuilds urls from
        // them.
        buildUrlMap();
        initialized = true;
    }

}
