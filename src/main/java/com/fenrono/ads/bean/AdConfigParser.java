/*
 * Turns a JSON string holding a "config" array into a list of AdConfigBean, handing each element
 * to AdBeanParser and dropping any null result. A JSON error is logged, reported as event code
 * 2003, and makes the method return null instead of a list.
 */
package com.fenrono.ads.bean;

import com.fenrono.analyse.ReyunEventReporter;
import com.fenrono.util.DebugLog;
import com.fenrono.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigParser {
	private static volatile AdConfigParser instance = null;
	private static boolean initialized = false;

	/**
	 * Synchronized lazy creation gives one shared parser.
	 */
	public synchronized static AdConfigParser getInstance() {
        if (instance == null) { 
            instance = new AdConfigParser(); 
        }
        return instance;
    }
	
    public ArrayList<AdConfigBean> parseConfig(String strConfig) {
    	DebugLog.info(this, "开始解析配置数据");
    	ArrayList<AdConfigBean> beansArray = new ArrayList<AdConfigBean>();
        try {
            JSONObject objResult = new JSONObject(strConfig);
            
            JSONArray arrConfig = objResult.getJSONArray("config");
            for (int i = 0; i < arrConfig.length(); i++) {
            	AdConfigBean baseBean = AdBeanParser.getInstance().parseBean(arrConfig.getJSONObject(i));
                if(baseBean != null) {
                	beansArray.add(baseBean);
                }
            }
            
            String allData = "";
            // Each bb.toString() also logs that bean, so each bean shows up in the log twice.
            for(AdConfigBean bb:beansArray) {
            	allData += (bb.toString() + "\n");
            }
            
            DebugLog.info(this, "解析数据成功:" + allData);
            return beansArray;
        } catch (JSONException e) {
        	DebugLog.info(this, "解析数据失败:" + e.getMessage());
    		Logger.log("decodeDataError, code:2003");
			ReyunEventReporter.getInstance().reportEvent("DataError", "2003");
			initialized = false;
            e.printStackTrace();
        }

        // Null marks a failed parse; an empty "config" array instead yields an empty list.
        return null;
    }

}
