/*
 * Adapts the BaseSdk contract onto YueShengSdk: game calls for init, login, pay, logout, exit,
 * lifecycle and role data become YueShengSdk calls, with RoleInfo and PaymentInfo copied field by
 * field into the Ys models. Results come back through mSdkEventListener, which maps each event to
 * a BaseSdk hook or, for login, to YsSdk.onAuthFinish. initSdkCallBack must run before doSdkInit,
 * otherwise init is handed a null listener.
 */
package com.ys.sdk.channel;

import android.app.Activity;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.common.BaseSdk;
import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.SdkParams;
import com.ys.sdk.base.model.UserInfo;
import com.ys.sdk.base.utils.Constants;
import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.common.YsSdkEventListener;
import com.ys.sdk.model.YsPaymentInfo;
import com.ys.sdk.model.YsRoleInfo;
import com.ys.sdk.model.YsUser;

public class ChannelSdk extends BaseSdk
{
    /**
     * Null until initSdkCallBack assigns it; the same listener instance is passed to YueShengSdk
     * once at init.
     */
    private YsSdkEventListener mSdkEventListener;

    /**
     * Copies every role field across; a null roleInfo throws on the first getter, which is caught
     * and logged, so an empty YsRoleInfo is returned rather than null.
     */
    private YsRoleInfo initRoleInfo(RoleInfo roleInfo)
    {
        YsRoleInfo ysRoleInfo = new YsRoleInfo();
        try
        {
            ysRoleInfo.setBalance(roleInfo.getBalance());
            ysRoleInfo.setPartyName(roleInfo.getPartyName());
            ysRoleInfo.setReincarnateLevel(roleInfo.getReincarnateLevel());
            ysRoleInfo.setRoleCTime(roleInfo.getRoleCTime());
            ysRoleInfo.setRoleId(roleInfo.getRoleId());
            ysRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
            ysRoleInfo.setRoleLevelMTime(roleInfo.getRoleLevelMTime());
            ysRoleInfo.setRoleName(roleInfo.getRoleName());
            ysRoleInfo.setScene_Id(roleInfo.getScene_Id());
            ysRoleInfo.setServerId(roleInfo.getServerId());
            ysRoleInfo.setSeverName(roleInfo.getSeverName());
            ysRoleInfo.setVip(roleInfo.getVip());
        }
        catch (Exception e)
        {
            LogUtil.exception(e);
        }

        return ysRoleInfo;
    }

    private void logSdk(String msg)
    {
        LogUtil.info("logSdk=="+msg);
    }

    /**
     * Only session id and user id are carried into UserInfo; a null user is reported as a failed
     * auth with the message "login fail" instead of a success.
     */
    private void onLoginSuccess(YsUser ysUser)
    {
        if (ysUser != null)
        {
            UserInfo userInfo = new UserInfo();
            userInfo.setSessionId(ysUser.getSessionId());
            userInfo.setUserId(ysUser.getUserId());

            YsSdk.getInstance().onAuthFinish(true, userInfo, "");
        }
        else
        {
            YsSdk.getInstance().onAuthFinish(false, null, "login fail");
        }
    }

    @Override
    public void doSdkInit(Activity mainActivity, SdkParams sdkParams)
    {
        // sdkParams is not used; YueShengSdk takes only the activity and the listener built by
        // initSdkCallBack.
        YueShengSdk.getInstance().init(mainActivity, mSdkEventListener);
    }


    @Override
    public void doSdkLogin()
    {
        LogUtil.warning("doSdkLogin");
        YueShengSdk.getInstance().login();
    }

    @Override
    public void doSdkPay(PaymentInfo paymentInfo, OrderInfo orderInfo)
    {
        // Any exception while converting or submitting the order is only logged, so no failure
        // callback is raised from this method.
        try
        {
            RoleInfo roleInfo = paymentInfo.getRoleInfo();
            // Role data is converted with the same helper used by submitExtraData, so a missing
            // role yields an empty YsRoleInfo on the payment.
            YsRoleInfo ysRoleInfo = initRoleInfo(roleInfo);

            YsPaymentInfo ysPaymentInfo = new YsPaymentInfo();
            ysPaymentInfo.setAmount(paymentInfo.getAmount());
            ysPaymentInfo.setExtension(paymentInfo.getExtension());
            ysPaymentInfo.setOrderId(paymentInfo.getOrderId());
            ysPaymentInfo.setProductDesc(paymentInfo.getProductDesc());
            ysPaymentInfo.setProductId(paymentInfo.getProductId());
            ysPaymentInfo.setProductName(paymentInfo.getProductName());
            ysPaymentInfo.setRatio(paymentInfo.getRatio());

            ysPaymentInfo.setRoleInfo(ysRoleInfo);
            YueShengSdk.getInstance().pay(ysPaymentInfo);
        }
        catch (Exception e)
        {
            LogUtil.exception(e);
        }
    }

    @Override
    public void exit()
    {
        YueShengSdk.getInstance().exit();
    }

    @Override
    public void initSdkCallBack()
    {
        // Each event is logged and then forwarded, so the log shows the raw SDK event before
        // BaseSdk reacts to it.
        this.mSdkEventListener = new YsSdkEventListener()
        {
            @Override
            public void exit()
            {
                logSdk("exit====");

                onSdkExitGame();
            }

            @Override
            public void initFail(String msg)
            {
                logSdk("initFail===="+msg);

                onSdkInitFail(msg);
            }

            @Override
            public void initSuccess()
            {
                logSdk("initSuccess====");

                onSdkInitSuccess();
            }

            @Override
            public void loginFail(String msg)
            {
                logSdk("loginFail===="+msg);

                onSdkLoginFail(msg);
            }

            @Override
            public void loginSuccess(YsUser ysUser)
            {
                logSdk("loginSuccess===="+ysUser);

                // Sets the inherited sdkState to STATE_LOGINED and clears isLogining directly instead
                // of going through a BaseSdk onSdk hook, then converts the user for YsSdk.onAuthFinish.
                sdkState = Constants.STATE_LOGINED;
                isLogining = false;
                onLoginSuccess(ysUser);
            }

            @Override
            public void logoutSuccess()
            {
                logSdk("logoutSuccess");

                onSdkLogoutGame();
            }

            // The outcome of submitExtraData arrives here and is only logged; nothing is reported
            // back to the game.
            @Override
            public void submitInfoFinish(boolean result, String msg)
            {
                logSdk("submitInfoFinish===isSuccess="+result+",msg="+msg);
            }
        };
    }


    @Override
    public boolean isChannelSdk()
    {
        return false;
    }

    @Override
    public void logout()
    {
        YueShengSdk.getInstance().logout();
    }

    @Override
    public void onPause()
    {
        YueShengSdk.getInstance().onPause();
    }

    @Override
    public void onResume()
    {
        YueShengSdk.getInstance().onResume();
    }

    @Override
    public void submitExtraData(RoleInfo roleInfo)
    {
        // Conversion never throws, so YueShengSdk always receives a role object, possibly with no
        // fields set.
        YsRoleInfo ysRoleInfo = initRoleInfo(roleInfo);
        YueShengSdk.getInstance().submitExtraData(ysRoleInfo);
    }
}
