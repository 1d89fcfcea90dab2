package stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.beltanex.android.framework.util.DESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the school's server: one in-memory data file, one table of path -> handler.
 * Start with {@link #start()} (tests) or {@link #main(String[])} (plain JVM, from the project root).
 */
public class StubServer {

	/** Ports the app's fixed URLs use: 8080 main host (/newactiveschool, /school, /app); later 6080 forum, 81 flea market. */
	static final int[] PORTS = { 8080 };
	/** First path segments stripped before a GET looks up a file. */
	static final String[] CONTEXTS = { "/newactiveschool", "/school", "/app", "/as-web-terminal" };
	static final String DESKEY = "CHANGEME";

	/** Refusal code -> message (the app's server_message_code map). */
	public static final Map<String, String> CODES = new LinkedHashMap<>();
	static {
		CODES.put("bad_request", "请求数据有误");
		CODES.put("not_implemented", "暂不支持该功能");
		CODES.put("server_error", "服务器内部错误");
		CODES.put("param_empty", "请填写完整信息");
		CODES.put("user_not_exist", "账号不存在");
		CODES.put("password_error", "密码错误");
		CODES.put("account_exists", "该账号已被注册");
		CODES.put("old_password_error", "原密码错误");
		CODES.put("class_exists", "该班级已存在");
	}

	/** The one table: full request path (slashes collapsed) -> handler. */
	static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
	static {
		String m = "/newactiveschool";
		ROUTES.put(m + "/ad/getAds", MainApi::ads);                                   // 1075
		ROUTES.put(m + "/sys/common/app/update/new", MainApi::checkUpdate);           // 1017
		ROUTES.put(m + "/sys/common/app/crash/log", MainApi::crashLog);               // 1016
		ROUTES.put(m + "/ccit/singleLogin/login", MainApi::login);                    // 1000
		ROUTES.put(m + "/user/register/new", MainApi::register);                      // 1015
		ROUTES.put(m + "/user/update/passwd/new", MainApi::changePassword);           // 1019
		ROUTES.put(m + "/sys/common/app/suggest", MainApi::feedback);                 // 1002
		ROUTES.put(m + "/area/province", MainApi::provinces);                         // 1022
		ROUTES.put(m + "/area/province/city", MainApi::cities);                       // 1023
		ROUTES.put(m + "/faculty/list", MainApi::faculties);                          // 1024
		ROUTES.put(m + "/user/info/detail", MainApi::userInfo);                       // 1025
		ROUTES.put(m + "/user/update/userinfo", MainApi::updateUserInfo);             // 1026
		ROUTES.put(m + "/upload/header/user", MainApi::uploadHead);                   // 1027 (multipart)
		ROUTES.put(m + "/classInfo/list", MainApi::classes);                          // 1028
		ROUTES.put(m + "/classInfo/insert", MainApi::createClass);                    // 1029
		ROUTES.put(m + "/privacySettings/list", MainApi::privacyGet);                 // 1034
		ROUTES.put(m + "/privacySettings/updateORinsert", MainApi::privacySet);       // 1035
		ROUTES.put(m + "/msgRemind/list", MainApi::remindGet);                        // 1036
		ROUTES.put(m + "/msgRemind/updateORinsert", MainApi::remindSet);              // 1037
	}

	/**
	 * A row of the table. The returned value is the answer: a String is written as the raw body (form B, flea
	 * market); anything else is JSON, DES-encrypted into the envelope's items. Throw {@link Refused} to refuse.
	 */
	public interface Handler {
		Object handle(Req q) throws Exception;
	}

	/** One request: the request JSON (decrypted requestBody, uploadParam, or the plain form), uploaded files. */
	public static class Req {
		public StubServer server;
		public JSONObject data;
		public String path;
		public String method;
		/** "http://host:port" as the client addressed it, for absolute URLs in answers. */
		public String base;
		public JSONObject body = new JSONObject();
		/** Multipart file parts: file name -> bytes. */
		public Map<String, byte[]> files = new LinkedHashMap<>();
	}

	public static class Refused extends RuntimeException {
		public final String code;

		public Refused(String code) {
			super(code);
			this.code = code;
		}
	}

	private final JSONObject data;
	private final File filesDir;
	private final List<HttpServer> servers = new ArrayList<>();

	private StubServer(JSONObject data, File filesDir) {
		this.data = data;
		this.filesDir = filesDir;
	}

	/** Loads stubs/server/data.json (or -Dstub.data), binds 127.0.0.1 on {@link #PORTS}, returns. */
	public static StubServer start() throws IOException {
		File file = new File(System.getProperty("stub.data", "stubs/server/data.json"));
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
		StubServer s = new StubServer(data, new File(file.getAbsoluteFile().getParentFile(), "files"));
		for (int port : PORTS) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			http.createContext("/", s::exchange);
			http.start();
			s.servers.add(http);
		}
		return s;
	}

	public void stop() {
		for (HttpServer http : servers) {
			http.stop(0);
		}
		servers.clear();
	}

	/** The loaded data; handlers read and change it, tests may too. */
	public JSONObject data() {
		return data;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on 127.0.0.1 ports " + java.util.Arrays.toString(PORTS));
		Thread.currentThread().join();
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Handler h = ROUTES.get(path);
			if (h == null && "GET".equals(ex.getRequestMethod())) {
				sendFile(ex, path);
				return;
			}
			Req q = new Req();
			q.server = this;
			q.data = data;
			q.path = path;
			q.method = ex.getRequestMethod();
			q.base = "http://" + ex.getRequestHeaders().getFirst("Host");
			JSONObject reply = new JSONObject(true);
			try {
				if (h == null) {
					throw new Refused("not_implemented");
				}
				readBody(ex, q);
				Object answer;
				synchronized (data) {
					answer = h.handle(q);
				}
				if (answer instanceof String) {
					send(ex, 200, "application/json;charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply.put("success", true);
				reply.put("code", "0");
				reply.put("items", DESUtil.encryptDES(JSON.toJSONString(answer), DESKEY));
			} catch (Refused r) {
				reply.put("success", false);
				reply.put("code", r.code);
			} catch (Exception e) {
				e.printStackTrace();
				reply.put("success", false);
				reply.put("code", "server_error");
			}
			send(ex, 200, "application/json;charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Fills q.body and q.files from the three request forms (A encrypted form, B plain form, C multipart). */
	private void readBody(HttpExchange ex, Req q) throws Exception {
		byte[] raw = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
			for (Part p : parseMultipart(raw, boundary)) {
				if (p.fileName != null) {
					q.files.put(p.fileName, p.content);
				} else if ("uploadParam".equals(p.name)) {
					q.body = parseJson(new String(p.content, StandardCharsets.UTF_8));
				} else {
					q.body.put(p.name, new String(p.content, StandardCharsets.UTF_8));
				}
			}
			return;
		}
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			form.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		if (form.containsKey("encodeKey") || form.containsKey("requestBody")) {
			String enc = form.get("requestBody");
			if (enc != null && !enc.isEmpty()) {
				try {
					q.body = parseJson(DESUtil.decryptDES(enc, DESKEY));
				} catch (Exception e) {
					throw new Refused("bad_request");
				}
			}
		} else {
			q.body.putAll(form);
		}
	}

	private static JSONObject parseJson(String text) {
		JSONObject o = text == null || text.trim().isEmpty() ? null : JSON.parseObject(text);
		return o == null ? new JSONObject() : o;
	}

	static class Part {
		String name;
		String fileName;
		byte[] content;
	}

	static List<Part> parseMultipart(byte[] raw, String boundary) {
		List<Part> parts = new ArrayList<>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(raw, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(raw, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			p.name = headerParam(head, "name");
			p.fileName = headerParam(head, "filename");
			p.content = java.util.Arrays.copyOfRange(raw, headEnd + 4, next);
			parts.add(p);
			pos = next + 2;
		}
		return parts;
	}

	private static String headerParam(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		if (from < 0) {
			return -1;
		}
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** GET of a file: data "files" entries (path -> Base64, uploads land there) first, then stubs/server/files/. */
	private void sendFile(HttpExchange ex, String path) throws IOException {
		for (String c : CONTEXTS) {
			if (path.startsWith(c + "/")) {
				path = path.substring(c.length());
				break;
			}
		}
		byte[] bytes = null;
		String stored = data.getJSONObject("files") == null ? null : data.getJSONObject("files").getString(path);
		if (stored != null) {
			bytes = Base64.getDecoder().decode(stored);
		} else if (path.startsWith("/files/") && !path.contains("..")) {
			File f = new File(filesDir, path.substring("/files/".length()));
			if (f.isFile()) {
				bytes = Files.readAllBytes(f.toPath());
			}
		}
		if (bytes == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// resume of the APK download: "RANGE: bytes=<n>-"
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.matches("bytes=\\d+-")) {
			from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), bytes.length);
		}
		send(ex, from > 0 ? 206 : 200, contentType(path), java.util.Arrays.copyOfRange(bytes, from, bytes.length));
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) {
			return "image/png";
		}
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		if (p.endsWith(".html")) {
			return "text/html;charset=utf-8";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
