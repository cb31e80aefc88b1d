/*
 * Builds JSON payloads for lifecycle and custom events and posts each one asynchronously through
 * NetworkClient to a collection endpoint whose path ends with the event type. init stores the app
 * key, derives the channel id and reads two device identifiers, which the payloads then carry. It
 * sends install and register only on the first start, startup and loggedin on every start, and
 * then begins a heartbeat that repeats every 60 seconds. Until init has run, reportEvent and
 * reportAdEvent only log an error. A JSONException while building a payload is logged and that
 * event is dropped.
 */
package com.fenrono.analyse;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenrono.Manager;
import com.fenrono.util.AdEnums.AdPlatform;
import com.fenrono.util.AdEnums.AdType;
import com.fenrono.util.DebugLog;
import com.fenrono.util.DeviceUtil;
import com.fenrono.util.NetworkClient;
import com.fenrono.util.NetworkUtils;
import com.fenrono.util.Preferences;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter
{
    private static volatile AnalyticsReporter instance;
    /**
     * Static, so init() sets it for every caller; reportEvent and reportAdEvent check it before
     * sending.
     */
    private static boolean initialized = false;
    private Context context;
    private String appKey = null;
    /**
     * From DeviceUtil.getDeviceUuid; sent as context.deviceid.
     */
    private String deviceUuid = null;
    private String channelId = null;
    /**
     * From DeviceUtil.getDeviceId; sent as the top-level who field.
     */
    private String deviceId = null;

    public static synchronized AnalyticsReporter getInstance()
    {
        if (instance == null)
        {
            instance = new AnalyticsReporter();
        }
        return instance;
    }

    public void init(Context context, String appKey)
    {
        DebugLog.info(this, "统计开始初始化");
        this.context = context;
        initialized = true;
        this.appKey = appKey;

        // The channel id is the text after the last dash: 'abc-12-7' gives '7', and 'abc-' gives
        // 'abc' because split drops trailing empty strings. A key made only of dashes, such as
        // '--', splits to an empty array, so the guard leaves channelId null.
        String[] keyArr = Manager.config.channelKey.split("-");
        if (keyArr.length > 0) {
            channelId = keyArr[keyArr.length - 1];
        }

        deviceUuid = DeviceUtil.getDeviceUuid(context);
        deviceId = DeviceUtil.getDeviceId(context);

        // isFirstStart both reads and sets the stored flag, so install and register go out only on
        // the first launch that reaches this point.
        if (isFirstStart()) {
            reportInstall();
            reportRegister();
        }
        reportStartup();
        reportLoggedIn();
        // startHeartbeat runs last because it ends in Looper.loop(), which keeps running on this
        // thread; anything placed after it would wait for the loop to exit.
        startHeartbeat();

    }

    /**
     * Returns true only while the FirstStart preference is false or unset, and stores true in the
     * same call, so any later call returns false.
     */
    private boolean isFirstStart()
    {
        boolean firstStart = false;
        if (!Preferences.getInstance().getBoolean("FirstStart")) {
            firstStart = true;
            Preferences.getInstance().setBoolean("FirstStart", true);
        }

        return firstStart;
    }

    private void startHeartbeat()
    {
        reportHeartbeat();
        // new Handler() with no argument needs a Looper on the current thread; prepare creates one
        // for a thread that has none.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // After the immediate heartbeat above, this runnable re-posts itself 60,000 ms after each
        // run, so heartbeats repeat about once a minute for as long as the looper runs.
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                reportHeartbeat();
                new Handler().postDelayed(this, 1000 * 60);
            }

        }, 1000 * 60); //60秒后再次发送心跳
        // loop() dispatches the posted runnables and returns only when this thread's looper quits.
        Looper.loop();
    }

    private void reportInstall()
    {

        JSONObject jsonObject = new JSONObject();
        JSONObject context = new JSONObject();

        try
        {
            jsonObject.put("appid", appKey);
            context.put("deviceid", deviceUuid);
            context.put("channelid", channelId);
            jsonObject.put("context", context);
            send("install", jsonObject);

        }
        catch (JSONException e)
        {
            DebugLog.error(this, "reportInstallEvent Error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void reportStartup()
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject context = new JSONObject();

        try
        {
            jsonObject.put("appid", appKey);
            context.put("deviceid", deviceUuid);
            context.put("channelid", channelId);
            // Startup adds device details: OS as release:SDK level, such as '11:30', and
            // resolution as width*height, such as '1080*1920'.
            context.put("devicetype", Build.MODEL);
            context.put("network", NetworkUtils.getNetworkType(this.context));
            context.put("op", DeviceUtil.getOperator(this.context));
            context.put("os", Build.VERSION.RELEASE + ":" + Build.VERSION.SDK_INT);
            context.put("resolution", DeviceUtil.getScreenWidth(this.context) + "*" + DeviceUtil.getScreenHeight(this.context));
            jsonObject.put("context", context);
            send("startup", jsonObject);

        }
        catch (JSONException e)
        {
            DebugLog.error(this, "reportStartupEvent Error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void reportRegister()
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject context = new JSONObject();

        try
        {
            jsonObject.put("appid", appKey);
            jsonObject.put("who", deviceId);
            context.put("deviceid", deviceUuid);
            context.put("channelid", channelId);
            jsonObject.put("context", context);
            send("register", jsonObject);

        }
        catch (JSONException e)
        {
            DebugLog.error(this, "reportRegisterEvent Error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void reportLoggedIn()
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject context = new JSONObject();

        try
        {
            jsonObject.put("appid", appKey);
            jsonObject.put("who", deviceId);
            context.put("deviceid", deviceUuid);
            context.put("channelid", channelId);
            context.put("level", 0);
            jsonObject.put("context", context);
            send("loggedin", jsonObject);

        }
        catch (JSONException e)
        {
            DebugLog.error(this, "reportLoggedinEvent Error:" + e.getMessage());
            e.printStackTrace();
        }

    }

    private void reportHeartbeat()
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject context = new JSONObject();

        try
        {
            jsonObject.put("appid", appKey);
            jsonObject.put("who", deviceId);
            // The heartbeat context carries only deviceid, with no channelid.
            context.put("deviceid", deviceUuid);
            jsonObject.put("context", context);
            send("heartbeat", jsonObject);

        }
        catch (JSONException e)
        {
            DebugLog.error(this, "reportHeartbeatEvent Error:" + e.getMessage());
            e.printStackTrace();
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
                // The name and message are joined with '|': 'share' and 'ok' give 'share|ok'.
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

    public void reportAdEvent(AdPlatform mediaName, AdType adType, String msg)
    {

        if (initialized)
        {
            JSONObject jsonObject = new JSONObject();
            JSONObject context = new JSONObject();

            try
            {
                jsonObject.put("appid", appKey);
                jsonObject.put("who", deviceId);
                // Platform, ad type and message are joined with '|' using each enum's toString
                // text, giving for example 'GDT|splash|onADClicked' when the enums print their
                // names.
                jsonObject.put("what", mediaName.toString() + "|" + adType.toString() +"|" + msg);
                context.put("deviceid", deviceUuid);
                context.put("channelid", channelId);
                context.put("MediaName", mediaName.toString());
                context.put("AdType", adType.toString());
                context.put("Message", msg);
                jsonObject.put("context", context);
                send("event", jsonObject);

            }
            catch (JSONException e)
            {
                DebugLog.error(this, "ReportAdEvent Error:" + e.getMessage());
                e.printStackTrace();
            }
        }
        else
        {
            DebugLog.error(this, "统计未初始化");
        }
    }

    /**
     * Appends the event type to the endpoint path, so 'install' and 'event' post to different
     * paths. enqueueRequest returns at once, and the callback runs later.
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
                // Only the status is used, so the body is closed first; a status outside 200–299
                // is logged and rethrown as an IOException from the callback.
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
                // Network failures are only logged, and the event is not retried.
                DebugLog.info(this, "数据发送错误：" + request + "，异常：" + e.getMessage());
            }
        });

    }

}
