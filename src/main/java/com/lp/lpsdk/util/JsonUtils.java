/*
 * Reads one key from JSON text or an object and returns -1 or null instead of throwing, printing
 * any exception.
 */
package com.lp.lpsdk.util;

import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class JsonUtils {
	public static int getIntOrDefault(JSONObject json, String key){
		if (json == null || TextUtils.isEmpty(key))return -1;
		try {
			return json.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	public static JSONObject getJsonObject(String str, String key){
		if(str==null||TextUtils.isEmpty(key))
		{
			return null;
		}
		try {
			JSONObject json=new JSONObject(str);
			// A value that is not a JSON object fails the cast and is caught, giving null.
			return (JSONObject) json.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getJsonString(String str, String key){
		if(TextUtils.isEmpty(str)||TextUtils.isEmpty(key))
		{
			return null;
		}
		try {
			JSONObject json=new JSONObject(str);
			// Concatenation turns any value into text, e.g. {"n":5} gives "5" and a nested object
			// gives its JSON string.
			return json.get(key)+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return -1 数据为空或解析失败
	 */
	public static int getIntOrDefault(String str, String key){
		if (str == null || TextUtils.isEmpty(key))return -1;
		try {
			JSONObject json = new JSONObject(str);
			return json.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
 
		return -1;
	}

	public static String decodeUrl(String url) {
		if (url == null)return null;
		try {
			// The string is passed through UTF-8 and back and is URL-decoded only when the result
			// equals the input; any exception returns null.
			String str = new String(url.getBytes("UTF-8"), "UTF-8");
			if (url.equals(str)) {
				return URLDecoder.decode(url, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			url = null;
		}
		return url;
	}
 
}
