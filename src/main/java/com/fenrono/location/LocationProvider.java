/*
 * Resolves an address string for the device and hands it, with device details, to a
 * LocationCallback. start configures a Baidu LocationClient, then on wifi goes straight to an HTTP
 * lookup against serverUrl, and otherwise starts the Baidu client, whose listener falls back to
 * the same lookup when the address is empty or 64 characters or longer. fetchFromServer repeats
 * the lookup on unknown-region or overlong replies, sharing the lookups counter with the
 * listener's fallbacks. Paths end in callback.onLocationResult with either reportLocation's filled
 * LocationData or an empty default. client and listener are static, so each start replaces those
 * from any earlier instance.
 */
package com.fenrono.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrono.util.DebugLog;
import com.fenrono.util.DeviceUtil;
import com.fenrono.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LocationProvider {

    private final String version = "1.0.2";
    private static LocationClient client = null;
    private Context mContext = null;
    private final String serverUrl = "http://ip.chinaz.com/getip.aspx";
    private static BaiduLocationListener listener;
    private LocationCallback callback = null;
    private static final int MAX_RETRIES = 3;
    /**
     * Counts fetchFromServer calls since the last start, which resets it to 0.
     */
    private int lookups = 0;

    private class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location produces no callback on this path.
            if (location != null) {
                String result  = location.getAddrStr();
                DebugLog.info(this, "结果：" + result);

                // An empty address falls back to the IP lookup, tagged wifi or carrier by the
                // current connection.
                if (result == null || result.isEmpty()){
                    DebugLog.error(this, "结果为空");

                    if (NetworkUtils.isWifiConnected(mContext)){
                        DebugLog.info(this, "使用wifi重新定位");
                        fetchFromServer(NetType.wifi);
                    } else {
                        DebugLog.info(this, "使用移动网络重新定位");
                        fetchFromServer(NetType.carrier);
                    }

                } else if (result.length() >= 64){
                    DebugLog.error(this, "结果过长，定位有误");
                    if (NetworkUtils.isWifiConnected(mContext)){
                        DebugLog.error(this, "使用wifi重新定位");
                        fetchFromServer(NetType.wifi);
                    } else {
                        DebugLog.error(this, "使用移动网络重新定位");
                        fetchFromServer(NetType.carrier);
                    }
                } else {
                    DebugLog.info(this, "结果正常");
                    // Only a non-empty address under 64 characters is reported with the baidu tag.
                    reportLocation(location.getAddrStr(), NetType.baidu);
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {

        }
    }

    public void start(Context activity, String publisherId,
                      LocationCallback locationCallback) {
        mContext = activity;
        callback = locationCallback;
        lookups = 0;
        // The client is built and configured on every path, but started only on the non-wifi
        // branch.
        client = new LocationClient(mContext);
        listener = new BaiduLocationListener();
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setPriority(2);
        option.setAddrType("all");
        option.setProdName("通过GPS定位");
        client.setLocOption(option);
        // Without a network the callback gets an empty LocationData synchronously on the caller's
        // thread.
        if (!DeviceUtil.isNetworkAvailable(mContext)) {
            callback.onLocationResult(new LocationData());
            DebugLog.error(this, "网络未连接");
            return;
        }
        if (NetworkUtils.isWifiConnected(mContext)) {
           DebugLog.info(this, "使用wifi定位");
           fetchFromServer(NetType.wifi);
        } else {
        	DebugLog.info(this, "使用移动定位");
            client.start();
        }
    }

    /**
     * Runs on a new thread, so the callback may be invoked off the main thread. Each retry starts
     * another thread and request; after MAX_RETRIES the result is an empty LocationData.
     */
    private void fetchFromServer(final NetType netType){
        // Post-increment compares the old value: calls seeing 0, 1, 2 and 3 proceed, so at most
        // four requests run before the fifth call returns an empty result.
        if (lookups++ > MAX_RETRIES) {
            callback.onLocationResult(new LocationData());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(serverUrl);
                    String result = readUrl(url);
                    // readUrl returns null for any exception or missing stream, so this ends the
                    // chain without a retry.
                    if (result == null) {
                        DebugLog.error(this, "服务器返回结果为空");
                        callback.onLocationResult(new LocationData());
                    } else {
                        if (result.contains("未知国家") || result.contains("未知地区")){
                            DebugLog.error(this, "地区不对，重新定位");

                            // The retry starts a new thread; the return stops the length check
                            // below from also retrying or reporting the same reply.
                            fetchFromServer(netType);
                            return;
                        }

                        if (result.length() >= 64){
                            DebugLog.error(this, "定位内容有误");
                            fetchFromServer(netType);
                        } else {

                            // Reported with the tag it was called with, wifi or carrier.
                            reportLocation(result, netType);
                        }
                    }
                } catch (IOException e) {
                    DebugLog.error(this, "解析服务器访问错误:" + e.getMessage());
                    callback.onLocationResult(new LocationData());

                }
            }
        }).start();

    }

    private void reportLocation(String addrStr, NetType netType) {
        LocationData data = new LocationData();
        data.address = addrStr;
        data.netType = netType.toString();
        data.version = version;
        // DeviceInfo is built at report time on whichever thread reports, so each report reads
        // device state afresh.
        data.deviceInfo = new DeviceInfo(mContext).toJson();
        callback.onLocationResult(data);
    }

    /**
     * Joins all lines with no separator, so a multi-line body comes back as one line. An empty
     * body gives "", and any exception gives null. Connect and read time out after 5000 ms.
     */
    private String readUrl(URL url) {
        InputStreamReader inputStreamReader = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // getInputStream throws on failed connections, which the catch below turns into null.
            inputStreamReader = connection.getInputStream() == null ? null : new InputStreamReader(connection.getInputStream());
            String result = null;
            if (inputStreamReader != null) {
                StringBuffer strBuffer = new StringBuffer();
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    strBuffer.append(line);
                }
                result = strBuffer.toString();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A non-static inner class, so instances need an enclosing LocationProvider; the defaults
     * describe an empty result with the carrier tag and the same version text as the version
     * field.
     */
    public class LocationData {
        public String address = "";
        public String netType = NetType.carrier.toString();
        public String version = "1.0.2";
        public String deviceInfo = "";
    }

    public enum NetType {
        baidu, wifi, carrier
    }


}
