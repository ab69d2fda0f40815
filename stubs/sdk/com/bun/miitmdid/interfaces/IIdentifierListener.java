/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not available here: the listener
 * MdidSdkHelper.InitSdk answers through.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier idSupplier);
}
