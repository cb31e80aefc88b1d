/*
 * Connects Unity payment requests to the DLPay SDK. onCreate stores the running activity in a
 * static field and creates the SDK manager, so it must run before DoPay. DoPay parses a JSON
 * request, starts the SDK payment on the UI thread and passes its result to Unity as "success",
 * "failed" or "cancel" through GameManager.OnPay. The SDK's reserved field carries a small JSON
 * object with a device id, taken from the Wi-Fi MAC address or else the Android ID.
 */
package com.welnera.iaptest;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.mtdl.dlpaysdk.activity.DLPayManager;
import com.mtdl.dlpaysdk.callback.DLCallBack;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate and null until then; DoPay and the payment callback reach the activity and
     * its Unity player through it.
     */
    public static MainActivity instance;
    DLPayManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;

        //设置不是测试版本，如果在测试阶段设置成true
        DLPayManager.isDebugOn(false);

        // DoPay uses this manager without a null check, so it must be created before any payment
        // request arrives.
        manager = DLPayManager.getInstance(this,"YOUR_DLPAY_APP_ID");
    }

    public void DoPay(String json){
        try {
            // Parsing runs on the calling thread; malformed JSON is caught below, so no payment
            // starts and Unity gets no message.
            final JSONObject payInfo = new JSONObject(json);
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String productName = "";
                    String productTips = "";
                    String channel = "";
                    String rechargeChannel = "";
                    String roleid = "";
                    int price = 1;
                    // A missing key or an unparsable price jumps to the catch before
                    // startDLPaysdk, so the callback never fires and Unity is not told.
                    try {
                        // the product id is required in the payload even though it is not sent on
                        payInfo.getString("id");
                        productName = payInfo.getString("name");
                        productTips = productName;
                        channel = payInfo.getString("channel");
                        rechargeChannel = payInfo.getString("rechargeChannel");
                        // The SDK's role id argument is filled from the "payCallBack" key.
                        roleid = payInfo.getString("payCallBack");
                        // price is given in yuan, the SDK expects fen
                        price = (int)(Float.parseFloat(payInfo.getString("price")) * 100);
                        // The partner transaction number is the current clock time in
                        // milliseconds.
                        String partnerTxNo = Long.toString(System.currentTimeMillis());
                        String gid = "YOUR_DLPAY_GAME_ID";
                        String itemName = productName;
                        String reserved = GetCustomInfo();
                        manager.startDLPaysdk(gid, productName, price, productTips, partnerTxNo, roleid, channel, itemName, reserved, rechargeChannel, new DLCallBack() {

                            @Override
                            public void dlPayResult(String code, String msg) {
                                Log.d("Recharge",code);
                                String message = "";
                                if (code.equals("0")) {
                                    message = "success";
                                    /**
                                     * 根据自己的逻辑处理支付成功的回调
                                     不要轻易相信第三方支付的回调，自己再做一次订单查询
                                     */
                                } else if (code.equals("-1")) {
                                    message = "failed";
                                    /**
                                     * 根据自己的逻辑处理支付错误的回调
                                     */
                                } else {
                                    message = "cancel";
                                    /**
                                     * 根据自己的逻辑处理支付取消的回调
                                     */
                                }
                                // Every code other than "0" or "-1" is reported to Unity as
                                // "cancel".
                                instance.mUnityPlayer.UnitySendMessage("GameManager", "OnPay", message);
                            }

                        });
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public  String GetCustomInfo(){
        // For a device id of "aabbcc" this returns {"deviceId":"aabbcc"}.
        return "{\"deviceId\":\"" + getDeviceId(this) + "\"}";
    }

    /**
     * Colons are stripped from the MAC address. If that lookup throws, for example because
     * getMacAddress returned null and replace fails, or if it yields an empty string, the Android
     * ID is used instead. If that also throws, the result is "".
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = getLocalMac(context).replace(":", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceId == null || "".equals(deviceId)) {
            try {
                deviceId = getAndroidId(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    /**
     * Exceptions from this lookup are not handled here; getDeviceId catches them and falls back.
     */
    private static String getLocalMac(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Reads the Android ID from secure settings; getDeviceId catches any exception this raises.
     */
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
