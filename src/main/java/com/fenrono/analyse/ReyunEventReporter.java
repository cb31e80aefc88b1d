/*
 * Sends custom events as JSON to the same collection endpoint that AnalyticsReporter uses. The app
 * id comes from Constants.AppKeys when one has been set, and otherwise from this field's initial
 * value. init reads the device identifiers and channel key and derives the channel id. It must run
 * before reportEvent, which otherwise only logs an error. Unlike AnalyticsReporter, init sends no
 * lifecycle events and starts no heartbeat.
 */
package com.fenrono.analyse;

import android.content.Context;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenrono.Manager;
import com.fenrono.util.DebugLog;
import com.fenrono.util.DeviceUtil;
import com.fenrono.util.NetworkClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReyunEventReporter
{
    private static volatile ReyunEventReporter instance;
    private static boolean initialized = false;
    private Context context;
    /**
     * init() takes the ReYun config entry's AppId (Constants.AppKeys.appKey) when one was parsed.
     */
    private String appKey = "YOUR_REYUN_APP_ID";
    private String deviceUuid = null;
    private String channelId = null;
    private String deviceId = null;
    /**
     * Full channel key read from Manager.config, kept so init can split it into the channel id.
     */
    private String appConfig = null;

    public static synchronized ReyunEventReporter getInstance()
    {
        if (instance == null)
        {
            instance = new ReyunEventReporter();
        }
        return instance;
    }

    public void init(Context context)
    {
        DebugLog.info(this, "统计开始初始化");
        this.context = context;
        initialized = true;

        deviceUuid = DeviceUtil.getDeviceUuid(context);
        appConfig = Manager.config.channelKey;
        deviceId = DeviceUtil.getDeviceId(context);
        // Only a non-null parsed app id replaces the field, so an init that runs before one is
        // parsed keeps the initial value.
        if (Constants.AppKeys.appKey != null) {
            appKey = Constants.AppKeys.appKey;
        }

        // The channel id is the segment after the last dash: 'abc-12-7' gives '7', and 'abc-'
        // gives 'abc'. A key such as '--' splits to an empty array and leaves channelId null.
        String[] keyArr = appConfig.split("-");
        if (keyArr.length > 0) {
            channelId = keyArr[keyArr.length - 1];
        }
    }

    public void reportEvent(String eventName, String msg)
    {

        if (initialized)
        {
            JSONObject jsonObject = new JSONObject();
            JSONObject context = new JSONObject();

            try
            {
                jsonObject.put("appid", appKey);
                jsonObject.put("who", deviceId);
                // The top-level what field holds 'name|message', and context also carries the two
                // parts separately.
                jsonObject.put("what", eventName + "|" + msg);
                context.put("deviceid", deviceUuid);
                context.put("channelid", channelId);
                context.put("EventName", eventName);
                context.put("Message", msg);
                jsonObject.put("context", context);
                send("event", jsonObject);

            }
            catch (JSONException e)
            {
                DebugLog.error(this, "ReportEvent Error:" + e.getMessage());
                e.printStackTrace();
            }
        }
        else
        {
            DebugLog.error(this, "统计未初始化");
        }
    }


    /**
     * Posts asynchronously and returns before any response arrives. Both outcomes are only logged,
     * and a status outside 200–299 becomes an IOException inside the callback.
     */
    private void send(String event, JSONObject data)
    {
        DebugLog.info(this, "event: " + event + ",json:" + data.toString());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, data.toString());

        Request request = new Request.Builder()
                .addHeader("content-type", "application/json;charset:utf-8")
                .url("http://log.reyun.com/receive/rest/" + event)
                .post(body)
                .build();

        NetworkClient.enqueueRequest(request, new Callback()
        {

            @Override
            public void onResponse(Response response) throws IOException
            {
                response.body().close();
                if (!response.isSuccessful())
                {
                    DebugLog.info(this, "发送失败：" + response);
                    throw new IOException("Unexpected code " + response);
                }
                else
                {
                    DebugLog.info(this, "发送成功：" + response);
                }

            }

            @Override
            public void onFailure(Request request, IOException e)
            {
                DebugLog.info(this, "数据发送错误：" + request + "，异常：" + e.getMessage());
            }
        });

    }

}
