/*
 * Plain holder for a server reply's status, message and data, each read and written through its
 * own getter and setter.
 */
package com.ys.sdk.base.model;

/**
 * 服务器返回的 {ret,msg,data}，ret为0表示成功；未解析到ret时为-1
 */
public class BaseJsonBean {

    /**
     * Being nonzero, this default means a fresh bean never reads as success (0).
     */
    private int ret = -1;
    private String msg;
    private String data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
