/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not available here: the identifier
 * supplier handed to IIdentifierListener.onSupport. Only the member the SDK code calls.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
