package com.mtdl.dlpaysdk.activity;

import android.content.Context;
import android.util.Log;

import com.mtdl.dlpaysdk.callback.DLCallBack;

/**
 * Stand-in for the DLPay payment SDK, a billing service that cannot be had here. It logs each
 * payment it is asked for under the tag "DLPay" and answers unpaid ("-1"); only a test's own call
 * to answerWith makes it give another code.
 */
public class DLPayManager {

    private static boolean debug = true;
    private static String answer = "-1";
    private final String appId;

    private DLPayManager(String appId) {
        this.appId = appId;
    }

    public static void isDebugOn(boolean on) {
        debug = on;
    }

    public static DLPayManager getInstance(Context context, String appId) {
        Log.i("DLPay", "getInstance appId=" + appId + " debug=" + debug);
        return new DLPayManager(appId);
    }

    /** For tests only: the code that the next payments answer with. */
    public static void answerWith(String code) {
        answer = code;
    }

    public void startDLPaysdk(String gid, String productName, int price, String productTips,
                              String partnerTxNo, String roleId, String channel, String itemName,
                              String reserved, String rechargeChannel, DLCallBack callBack) {
        Log.i("DLPay", "startDLPaysdk appId=" + appId + " gid=" + gid + " product=" + productName
                + " price=" + price + " roleId=" + roleId + " channel=" + channel
                + " rechargeChannel=" + rechargeChannel);
        callBack.dlPayResult(answer, answer.equals("0") ? "paid" : "unpaid");
    }
}
