/*
 * Fans out every SdkChannel callback to a fixed set of channels, TouTiaoChannel and GdtChannel,
 * held by a lazily created singleton. Channels start in willRegisterListener; initWithApplication
 * initializes them there, and initWithActivity moves each one whose activity initialization
 * returns true into mListenerList and then empties the pending list. All later callbacks reach
 * only mListenerList, so they do nothing until initWithActivity has run. Each method wraps its
 * whole loop in one try block, so an exception escaping one channel stops delivery to the channels
 * after it.
 */
package com.ys.sdk.channel2;

import android.app.Activity;
import android.app.Application;

import com.ys.sdk.param.ConfigMap;
import com.ys.sdk.model.YsRoleInfo;
import com.ys.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionManager implements SdkChannel {
    /**
     * Channels awaiting initialization; emptied by the first initWithActivity that finds it
     * non-empty, after which both init methods do nothing.
     */
    public List<SdkChannel> willRegisterListener;
    /**
     * Channels whose initWithActivity returned true, in registration order; the only targets of
     * the dispatch methods.
     */
    public List<SdkChannel> mListenerList;

    /**
     * Fills both lists before any use, so the fields are never null after construction.
     */
    public CollectionManager() {
        initListeners();
    }

    // 单例对象
    public static volatile CollectionManager instance;

    // 公有的获取实例的方法
    public static CollectionManager getInstance() {
        if (instance == null) {
            synchronized (CollectionManager.class) {
                if (instance == null) {
                    instance = new CollectionManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initWithApplication(Application application, ConfigMap sdkParams) {
        log("init(Application application, SdkParams sdkParams)");
        try {
            if (willRegisterListener != null && !willRegisterListener.isEmpty()) {
                for (int i = 0; i < willRegisterListener.size(); i++) {
                    SdkChannel sdkListener = willRegisterListener.get(i);
                    sdkListener.initWithApplication(application, sdkParams);
                }

            }
        } catch (Exception e) {
            LogUtil.logError(e);

        }
    }

    @Override
    public boolean initWithActivity(Activity activity, ConfigMap sdkParams) {
        log("init(Activity activity, SdkParams sdkParams)");
        try {
            if (willRegisterListener != null && !willRegisterListener.isEmpty()) {
                for (int i = 0; i < willRegisterListener.size(); i++) {
                    SdkChannel sdkListener = willRegisterListener.get(i);
                    boolean initSuccess = sdkListener.initWithActivity(activity, sdkParams);
                    log(sdkListener.getName() + "======init finish,result=" + initSuccess);
                    if (initSuccess) {
                        mListenerList.add(sdkListener);
                    }
                }
                log("mListenerList==" + mListenerList);

                willRegisterListener.clear();
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

        return true;
    }

    @Override
    public void pay(PayInfo payInfo) {
        log("submitPay(PayInfo payInfo)====" + payInfo);
        try {
            if (hasListeners()) {
                // The same PayInfo goes to each active channel in turn, and each BaseListener
                // channel sends its own pay report.
                for (SdkChannel sdkListener : mListenerList) {
                    log("listener=====submitPay(PayInfo payInfo)====" + sdkListener.getName());
                    sdkListener.pay(payInfo);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void submitRoleInfo(YsRoleInfo ysRoleInfo) {
        log("submitRoleInfo(RoleInfo roleInfo)");

        try {
            if (hasListeners()) {
                for (SdkChannel sdkListener : mListenerList) {
                    sdkListener.submitRoleInfo(ysRoleInfo);
                }

            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }


    @Override
    public void register(String type, boolean isSuccess) {
        log("submitRegister, type=" + type + ",isSuccess=" + isSuccess);
        try {
            if (hasListeners()) {
                for (SdkChannel sdkListener : mListenerList) {
                    log("listener==" + sdkListener.getName() + "===submitRegister==type====" + type);

                    sdkListener.register(type, isSuccess);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void logout() {
        log("clearUserUniqueId");
        try {
            if (hasListeners()) {
                for (SdkChannel sdkListener : mListenerList) {
                    sdkListener.logout();
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        log("onExitApp(Activity activity)");
        try {
            if (hasListeners()) {
                for (SdkChannel sdkListener : mListenerList) {
                    sdkListener.onActivityDestroy(activity);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }


    @Override
    public void onActivityPause(Activity activity) {
        log("onPause(Activity activity)");
        try {
            if (hasListeners()) {
                for (SdkChannel sdkListener : mListenerList) {
                    log("listener==" + sdkListener.getName() + "===onPause==");

                    sdkListener.onActivityPause(activity);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        log("onResume(Activity activity)");
        try {
            if (hasListeners()) {
                for (SdkChannel sdkListener : mListenerList) {
                    log("listener==" + sdkListener.getName() + "===onResume==");
                    sdkListener.onActivityResume(activity);

                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Guard shared by all dispatch methods; false until initWithActivity has activated at least
     * one channel.
     */
    public boolean hasListeners() {
        return mListenerList != null && !mListenerList.isEmpty();
    }

    /**
     * The order of adding fixes the order of initialization and dispatch; calling this again
     * replaces both lists and drops channels already active.
     */
    public void initListeners() {
        log("initListeners");
        mListenerList = new ArrayList<>();
        willRegisterListener = new ArrayList<>();

        willRegisterListener.add(new TouTiaoChannel());
        willRegisterListener.add(new GdtChannel());
    }

    public void log(String info) {
        LogUtil.logger.warning("CollectionManager======" + info);
    }

    @Override
    public String getName() {
        return "CollectionManager";
    }
}
