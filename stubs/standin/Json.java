package standin;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small builders for the JSON answers of the stand-in backend and its chat server.
 */
public final class Json {
	private Json() {
	}

	/** An object from key, value, key, value, ...; a null value leaves its key out. */
	public static JSONObject obj(Object... keysAndValues) {
		JSONObject object = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return object;
	}

	public static JSONObject put(JSONObject object, String key, Object value) {
		try {
			return object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONArray arr(Collection<?> items) {
		JSONArray array = new JSONArray();
		for (Object item : items) {
			array.put(item);
		}
		return array;
	}

	/** JSON array text as the app sends it (labels, uploaded images); empty or bad text gives []. */
	static JSONArray parseArray(String text) {
		try {
			return text == null || !text.trim().startsWith("[") ? new JSONArray() : new JSONArray(text);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** A page of a list: listCount, list and the uBaicInfo of the users it names. */
	static JSONObject page(Collection<?> items, JSONObject users) {
		return obj("listCount", items.size(), "list", arr(items), "uBaicInfo", users);
	}
}
