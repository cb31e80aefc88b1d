package com.mtdl.dlpaysdk.callback;

/**
 * Stand-in for the DLPay payment SDK's result callback: code "0" paid, "-1" failed, other cancel.
 */
public interface DLCallBack {
    void dlPayResult(String code, String msg);
}
