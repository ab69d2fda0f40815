/*
 * Event type codes (1 query, 2 receive, 3 cash out) and the map keys callers put in event maps for
 * EventUtil.
 */
package com.ys.sdk.base.event;

public class YsEventConstant {
    //事件类型：查询红包活动信息
    public static final int EVENT_CHECK_RED_PACKET = 1;
    //事件类型：领取红包
    public static final int EVENT_RECEIVE_RED_PACKET = 2;
    //事件类型：提现
    public static final int EVENT_CASH_OUT_RED_PACKET = 3;

    //通用参数：事件类型
    public static final String EVENT_TYPE = "event_type";
    //领取红包时需要的参数：红包id
    public static final String RED_PACKET_ID = "red_packet_id";
    //提现时需要的参数：提现档位id
    public static final String CASH_OUT_ID = "cash_out_id";
}
