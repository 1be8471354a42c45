package standin;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One request to the stand-in backend: its fields, its file parts, and typed reads of them.
 */
class Call {
	/** An answer with a code other than 1: the message is what the app shows or compares. */
	static class Failure extends Exception {
		final int code;
		final JSONObject data;

		Failure(int code, String message, JSONObject data) {
			super(message);
			this.code = code;
			this.data = data;
		}
	}

	/** A file part of a multipart request. */
	static class Part {
		final String name;
		final String fileName;
		final byte[] bytes;

		Part(String name, String fileName, byte[] bytes) {
			this.name = name;
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	final State state;
	final Map<String, String> params;
	final List<Part> files;
	/** The message of a successful answer; SignInCallback shows it. */
	String message = "";

	Call(State state, Map<String, String> params, List<Part> files) {
		this.state = state;
		this.params = params;
		this.files = files;
	}

	static Failure fail(String message) {
		return new Failure(0, message, new JSONObject());
	}

	/** The account whose access_token came with the request (the backend already refused an unknown one). */
	State.Account user() throws Failure {
		State.Account account = viewer();
		if (account == null) {
			throw new Failure(4, "请先登录", new JSONObject());
		}
		return account;
	}

	State.Account viewer() {
		return state.accountByToken(params.get("access_token"));
	}

	State.Account account(long uid) throws Failure {
		return found(state.accounts, uid, "用户不存在");
	}

	/** The entry of an id (an account, topic, dynamic or group); a failure with the message when there is none. */
	static <T> T found(Map<Long, T> map, long id, String message) throws Failure {
		T value = map.get(id);
		if (value == null) {
			throw fail(message);
		}
		return value;
	}

	String text(String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	boolean has(String key) {
		return params.containsKey(key);
	}

	/** A number; a JSON array of numbers such as "[42]" gives its first element, anything else 0. */
	long number(String key) {
		String value = text(key).replace("[", "").replace("]", "").trim();
		if (value.contains(",")) {
			value = value.substring(0, value.indexOf(','));
		}
		try {
			return value.isEmpty() ? 0 : (long) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	double decimal(String key) {
		try {
			return Double.parseDouble(text(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A comma-joined list of ids. */
	List<Long> ids(String key) {
		List<Long> ids = new ArrayList<Long>();
		for (String part : text(key).split(",")) {
			try {
				ids.add(Long.parseLong(part.trim()));
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return ids;
	}

	/** A field the app sends Base64-encoded (phone and passwords on the account paths). */
	String decoded(String key) {
		try {
			return new String(Base64.getMimeDecoder().decode(text(key)), Charset.forName("UTF-8"));
		} catch (IllegalArgumentException e) {
			return text(key);
		}
	}
}
