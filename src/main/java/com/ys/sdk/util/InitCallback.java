package com.ys.sdk.util;

/**
 * init回调
 */
public interface InitCallback {

}
