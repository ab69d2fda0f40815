/*
 * Holds endpoint constants for the SDK's network calls: init, login, alive, order creation, event
 * logging, a channel-id lookup and an agreement page.
 */
package com.ys.sdk.base.utils;

public class HttpApi {
    public static final String BASE_URL = "https://gw.vendor.example";
    /**
     * Each URL is written out in full rather than built from BASE_URL, so changing BASE_URL alone
     * moves none of them.
     */
    public static final String ALIVE_URL = "https://gw.vendor.example/user/alive.php";
    public static final String INIT_URL = "https://gw.vendor.example/sdk/init.php";
    public static final String LOGIN_URL = "https://gw.vendor.example/user/login.php";
    public static final String CREATE_ORDER_URL = "https://gw.vendor.example/pay/add_order.php";
    public static final String EVENT_URL = "https://log.vendor.example/log/event.php";
    public static final String VIVO_CHANNEL_ID = "https://gw.vendor.example/user/vivo/get_channel_id.php";
    public static final String AGREEMENT_URL = "https://h5.vendor.example/m/";
}
