/*
 * Static pass-throughs that hand a red-packet base host and base parameter map to the YsSdk
 * singleton unchanged.
 */
package com.ys.sdk.channel;

import com.ys.sdk.base.YsSdk;

import java.util.HashMap;

public class RedPacketUtil
{

    public static void setRedPacketBaseHost(String host)
    {
        YsSdk.getInstance().setRedPacketBaseHost(host);
    }

    public static void setRedPacketBaseMap(HashMap<String, String> hashMap)
    {
        YsSdk.getInstance().setRedPacketBaseMap(hashMap);
    }
}
