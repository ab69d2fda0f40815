/*
 * Receives SDK results: init and login each have a success and a failure callback, while logout
 * and exit have one each.
 */
package com.ys.sdk.base.common;

import com.ys.sdk.base.model.UserInfo;

/**
 * 游戏接收SDK结果的回调，可能在子线程中回调
 */
public interface ISdkEventListener {

    void initSuccess();

    void initFail(String msg);

    void loginSuccess(UserInfo userInfo);

    void loginFail(String msg);

    void logout();

    void exit();
}
