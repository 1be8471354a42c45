/*
 * Every HTTP request goes to one handler. /files/ paths return stored bytes from the shared State.
 * Any other request has its query, form or multipart fields merged into one map, and answer() then
 * checks sign and access_token and asks each API class in turn until one returns data. All
 * answering holds the State's lock, so requests handled on the thread pool never change it at
 * once.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Stands in for the app's HTTP backend: the /appservice/ API the app calls on its *.example hosts,
 * and the picture and voice files it hands out URLs for. One server on a free loopback port,
 * routed on the path alone; useAsProxy() points the JVM's http.proxyHost/http.proxyPort at it,
 * so every http URL of the app reaches it unchanged. Answers are {"code","message","data"},
 * computed from the in-memory State.
 */
public class Backend {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

	public final State state;
	private final HttpServer server;

	private Backend(State state, HttpServer server) {
		this.state = state;
		this.server = server;
	}

	public static Backend start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final Backend backend = new Backend(new State(), server);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				backend.handle(exchange);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "standin-http");
				thread.setDaemon(true);
				return thread;
			}
		}));
		server.start();
		log("HTTP backend on 127.0.0.1:" + backend.getPort());
		standin.chat.ChatServer.start(backend.state).useAsChatServer();
		return backend;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Sends every plain http request of this JVM to the backend. */
	public Backend useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		return this;
	}

	/** The last SMS code sent to a phone. */
	public String smsCode(String phone) {
		return state.smsCode(phone);
	}

	static void log(String text) {
		System.out.println("[standin] " + text);
	}

	/** The request sign: MD5 (lowercase hex) of "key=value" pairs sorted by key, joined by "&", sign left out. */
	static String sign(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (!entry.getKey().equals("sign")) {
				text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith("/files/")) {
				byte[] file = state.file(path.substring("/files/".length()));
				String type = path.endsWith(".png") ? "image/png" : path.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
				respond(exchange, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			List<Call.Part> files = new ArrayList<Call.Part>();
			readForm(exchange.getRequestURI().getRawQuery(), params);
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()), params, files);
			} else {
				readForm(new String(body, UTF_8), params);
			}
			// Example: /appservice/topic/pub_topic becomes /topic/pub_topic, the form the API
			// switches match.
			String api = path.startsWith("/appservice/") ? path.substring("/appservice".length()) : path;
			JSONObject answer = answer(api, params, files);
			log(path + " " + params.keySet() + " -> " + (answer == null ? "not served" : answer.optInt("code") + " " + answer.optString("message")));
			if (answer == null) {
				respond(exchange, 404, "text/plain", ("not served: " + path).getBytes(UTF_8));
			} else {
				respond(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(UTF_8));
			}
		} catch (Exception e) {
			log(path + " failed: " + e);
			e.printStackTrace();
			respond(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	JSONObject answer(String api, Map<String, String> params, List<Call.Part> files) throws Exception {
		synchronized (state) {
			if (params.containsKey("sign") && !params.get("sign").equals(sign(params))) {
				return Json.obj("code", 2, "message", "签名错误", "data", new JSONObject());
			}
			if (params.containsKey("access_token") && state.accountByToken(params.get("access_token")) == null) {
				return Json.obj("code", 4, "message", "登录已过期，请重新登录", "data", new JSONObject());
			}
			Call call = new Call(state, params, files);
			try {
				JSONObject data = AccountApi.answer(api, call);
				if (data == null) {
					data = ForumApi.answer(api, call);
				}
				if (data == null) {
					data = DynamicApi.answer(api, call);
				}
				if (data == null) {
					data = GroupApi.answer(api, call);
				}
				if (data == null) {
					data = GameApi.answer(api, call);
				}
				// Null here means no API class knows the path, and handle() answers it with a 404.
				return data == null ? null : Json.obj("code", 1, "message", call.message, "data", data);
			} catch (Call.Failure failure) {
				return Json.obj("code", failure.code, "message", failure.getMessage(), "data", failure.data);
			}
		}
	}

	private static void readForm(String text, Map<String, String> params) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
	}

	/** Splits a multipart body: fields go to params, file parts to files. */
	private static void readMultipart(byte[] body, String boundary, Map<String, String> params, List<Call.Part> files) {
		// ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets and file
		// bytes come back unchanged.
		String whole = new String(body, LATIN_1);
		String delimiter = "--" + boundary;
		int start = whole.indexOf(delimiter);
		while (start >= 0) {
			int headersStart = start + delimiter.length() + 2;
			int headersEnd = whole.indexOf("\r\n\r\n", headersStart);
			int next = whole.indexOf("\r\n" + delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = whole.substring(headersStart, headersEnd);
			String name = between(headers, "name=\"");
			String fileName = between(headers, "filename=\"");
			byte[] content = whole.substring(headersEnd + 4, next).getBytes(LATIN_1);
			if (fileName == null) {
				params.put(name, new String(content, UTF_8));
			} else {
				files.add(new Call.Part(name, fileName, content));
			}
			start = next + 2;
		}
	}

	private static String between(String text, String prefix) {
		int start = text.indexOf(prefix);
		return start < 0 ? null : text.substring(start + prefix.length(), text.indexOf('"', start + prefix.length()));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
