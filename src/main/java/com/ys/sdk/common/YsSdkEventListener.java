/*
 * Callback contract through which YueShengSdk reports init, login, logout, exit and role-submit
 * results; ChannelSdk implements it.
 */
package com.ys.sdk.common;

import com.ys.sdk.model.YsUser;

public interface YsSdkEventListener
{
    public void exit();
    public void initFail(String msg);
    public void initSuccess();
    public void loginFail(String msg);
    public void loginSuccess(YsUser ysUser);
    public void logoutSuccess();
    public void submitInfoFinish(boolean isSuccess, String msg);
}
