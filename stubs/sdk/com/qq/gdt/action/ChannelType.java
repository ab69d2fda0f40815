/*
 * Stand-in for Tencent's GDT user-action SDK (com.qq.gdt.action), which is not available here:
 * the channel the app is distributed through.
 */
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
