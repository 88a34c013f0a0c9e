/*
 * Returns the string stored under key, or an empty string when getString throws a JSONException.
 */
package com.ralrolin.yade.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	 public static String getStringOrEmpty(JSONObject jsonObject, String key) {
	 	String value;
		 try {
			 value = jsonObject.getString(key);
		 } catch (JSONException e) {
			 e.printStackTrace();
			 value = "";
		 }

		 return value;
	 }

}
