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

	/** Ports the app's fixed URLs use: 8080 main host (/newactiveschool, /school, /app); 6080 forum, 81 flea market, 80 album feed. */
	static final int[] PORTS = { 8080, 81, 6080, 80 };
	/** First path segments stripped before a GET looks up a file. */
	static final String[] CONTEXTS = { "/newactiveschool", "/school", "/app", "/as-web-terminal" };
	static final String DESKEY = "CHANGEME";
	/** The address the app is pointed at by its ccit.host setting. */
	static final String HOST = System.getProperty("ccit.host", "127.0.0.1");

	/* Refusal codes: the app ships their messages in res/xml/server_message_code.xml. */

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
		ROUTES.put(m + "/ccit/onecard/consume", OneCardApi::transactions);            // 1005
		ROUTES.put(m + "/ccit/onecard/pay", OneCardApi::transactions);                // 1006
		ROUTES.put(m + "/ccit/onecard/attendance/new", OneCardApi::attendance);       // 1045
		ROUTES.put(m + "/ccit/punch/scope", OneCardApi::punchScope);                  // 1076
		ROUTES.put(m + "/ccit/punch/record", OneCardApi::punch);                      // 1077
		ROUTES.put(m + "/ccit/punch/list", OneCardApi::punches);                      // 1078
		ROUTES.put(m + "/ccit/texaminfo/mytinfoList", OneCardApi::examItems);         // 1079
		ROUTES.put(m + "/ccit/texam/consume", OneCardApi::examScore);                 // 1080
		ROUTES.put(m + "/bulletin/type/list", BulletinApi::types);                    // 1011
		ROUTES.put(m + "/bulletin/list", BulletinApi::bulletins);                     // 11012+k
		ROUTES.put(m + "/bulletin/xq/type/list", BulletinApi::xqTypes);               // 1020
		ROUTES.put(m + "/bulletin/xq/list/xq", BulletinApi::bulletins);               // 11021+k
		ROUTES.put(m + "/bulletin/Stduent/AnswersList", BulletinApi::studentQuestions); // 1057
		ROUTES.put(m + "/bulletin/teacher/AnswersList", BulletinApi::teacherQuestions); // 1056
		ROUTES.put("/api/GetShopCategorys", FleaApi::categories);                    // 1048 (flea market, port 81)
		ROUTES.put("/api/GetBuyList", FleaApi::buyList);                              // 1049
		ROUTES.put("/api/GetGoodsList", FleaApi::goodsList);                          // 1050
		ROUTES.put("/api/GetGoodsDetail", FleaApi::goodsDetail);                      // 1051
		ROUTES.put("/api/GetBuyDetail", FleaApi::buyDetail);                          // 1052
		ROUTES.put("/api/AddBuy", FleaApi::addBuy);                                   // 1053
		ROUTES.put("/api/AddGoods", FleaApi::addGoods);                               // 1054
		ROUTES.put("/Upload/Index", FleaApi::upload);                                 // 1055 (multipart filedata)
		String f = "/as-web-terminal"; // the forum (port 6080); its URLs' "//" is collapsed above
		ROUTES.put(m + "/user/pic", ForumApi::userPic);                               // 1074 (main host)
		ROUTES.put(f + "/user/njmu/synch", ForumApi::synch);                          // 1058
		ROUTES.put(f + "/attention/list", ForumApi::attentionList);                   // 1059
		ROUTES.put(f + "/forum/njmu/noAttention", ForumApi::noAttention);             // 1060
		ROUTES.put(f + "/attention/insert", ForumApi::attentionInsert);               // 1061
		ROUTES.put(f + "/attention/del", ForumApi::attentionDel);                     // 1062
		ROUTES.put(f + "/topic/njmu/list", ForumApi::topicList);                      // 1063-1065
		ROUTES.put(f + "/topic/njmu/add", ForumApi::topicAdd);                        // 1066 (multipart)
		ROUTES.put(f + "/topic/detail", ForumApi::topicDetail);                       // 1067
		ROUTES.put(f + "/post/njmu/list", ForumApi::postList);                        // 1068
		ROUTES.put(f + "/post/njmu/add", ForumApi::postAdd);                          // 1069, 1073 (multipart)
		ROUTES.put(f + "/topic/remove", ForumApi::topicRemove);                       // 1070
		ROUTES.put(f + "/post/remove", ForumApi::postRemove);                         // 1071
		ROUTES.put(f + "/post/njmu/listPostChildren", ForumApi::postChildren);        // 1072
		ROUTES.put(m + "/ccit/jw/jxz/list", AcademicApi::teachWeeks);                 // 1031
		ROUTES.put(m + "/ccit/jw/xskb/list", AcademicApi::timetable);                 // 1032
		ROUTES.put(m + "/ccit/jw/schoolterm/list", AcademicApi::terms);               // 1033
		ROUTES.put(m + "/ccit/jw/score/list", AcademicApi::scores);                   // 1039
		ROUTES.put(m + "/ccit/jw/building/list", AcademicApi::buildings);             // 1038
		ROUTES.put(m + "/ccit/jw/kxjs/list", AcademicApi::freeRooms);                 // 1030
		ROUTES.put(m + "/ccit/onecard/booksborrow", AcademicApi::loans);              // 1046
		ROUTES.put(m + "/ccit/onecard/booksborrow/overDate", AcademicApi::overdue);   // 1047
		ROUTES.put(m + "/njmuInfo/jxjd/list/new", AcademicApi::progress);             // 1018
		ROUTES.put(m + "/sys/common/schoolbus/list", AcademicApi::buses);             // 1001
		ROUTES.put(m + "/ccit/tPushInfo/list", ChatApi::pushInfos);                  // 1081
		ROUTES.put(m + "/meetingschedule/newList", AffairsApi::meetingsThisWeek);     // 1013
		ROUTES.put(m + "/meetingschedule/newList/old", AffairsApi::meetingHistory);   // 1014
		ROUTES.put(m + "/meetingschedule/newList/old2", AffairsApi::meetingHistoryMore); // 1043
		ROUTES.put(m + "/watch/list", AffairsApi::watches);                           // 1042
		ROUTES.put(m + "/sys/common/dep/page/parent/list", AffairsApi::campuses);     // 1003
		ROUTES.put(m + "/sys/common/dep/page", AffairsApi::yellowPages);              // 1004
		ROUTES.put(m + "/alumni/touch/list", AffairsApi::contacts);                   // 1044
		ROUTES.put(m + "/xqSchedule/ascList", AffairsApi::scheduleAsc);               // 1040
		ROUTES.put(m + "/xqSchedule/descList", AffairsApi::scheduleDesc);             // 1041
		ROUTES.put("/album/1733789/masn/p/", AffairsApi::album);                      // album feed (port 80; a prefix row)
		ROUTES.put(m + "/sys/common/getSysSettingValue", CordovaApi::settingValue);   // 1082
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
		public JSONObject data;
		public String path;
		/** "http://host:port" as the client addressed it, for absolute URLs in answers. */
		public String base;
		/** The exchange itself: cookies in, cookies out (the forum's session). */
		public HttpExchange exchange;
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
	private ChatStub chat;

	private StubServer(JSONObject data, File filesDir) {
		this.data = data;
		this.filesDir = filesDir;
	}

	/** Loads stubs/server/data.json (or -Dstub.data), binds the ccit.host address (127.0.0.1 unset) on {@link #PORTS}, returns. */
	public static StubServer start() throws IOException {
		File file = new File(System.getProperty("stub.data", "stubs/server/data.json"));
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
		StubServer s = new StubServer(data, new File(file.getAbsoluteFile().getParentFile(), "files"));
		for (int port : PORTS) {
			HttpServer http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
			http.createContext("/", s::exchange);
			http.start();
			s.servers.add(http);
		}
		s.chat = new ChatStub(data);
		return s;
	}

	public void stop() {
		for (HttpServer http : servers) {
			http.stop(0);
		}
		servers.clear();
		chat.stop();
	}

	/** The chat server (socket.io, port 3000) beside the HTTP ports. */
	public ChatStub chat() {
		return chat;
	}

	/** The loaded data; handlers read and change it, tests may too. */
	public JSONObject data() {
		return data;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on " + HOST + " ports " + java.util.Arrays.toString(PORTS));
		Thread.currentThread().join();
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Handler h = ROUTES.get(path);
			for (Map.Entry<String, Handler> r : ROUTES.entrySet()) { // a row ending in "/" serves the paths under it
				h = h == null && r.getKey().endsWith("/") && path.startsWith(r.getKey()) ? r.getValue() : h;
			}
			if (h == null && "GET".equals(ex.getRequestMethod())) {
				sendFile(ex, path);
				return;
			}
			Req q = new Req();
			q.data = data;
			q.path = path;
			q.base = "http://" + ex.getRequestHeaders().getFirst("Host");
			q.exchange = ex;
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
