/*
 * Reads JSON fields without throwing: a null object, a missing key or a JSON null gives null or
 * the caller's default, and a JSONException is printed and handled the same way.
 */
package com.ixritia.android.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

	public static String getString(JSONObject jsonObject, String key) {
		try {
			if (null != jsonObject && !jsonObject.isNull(key)) {
				String value = jsonObject.getString(key);
				if (null != value) {
					// Values come back trimmed of surrounding whitespace.
					return value.trim();
				}

				return value;

			} else {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
		try {
			if (null != jsonObject && !jsonObject.isNull(key)) {
				return jsonObject.getInt(key);

			} else {
				return defaultValue;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return defaultValue;
	}
}
