package stub;

import java.util.Base64;
import java.util.Objects;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stub.StubServer.Refused;
import stub.StubServer.Req;

/** Rows of the main host (8080 /newactiveschool): start, login, settings and profile (issues 2-4). */
class MainApi {

	/** The data's array of that name (created empty if absent). */
	static JSONArray table(Req q, String name) {
		JSONArray a = q.data.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			q.data.put(name, a);
		}
		return a;
	}

	/** First row whose field equals the value (numbers compared as numbers). */
	static JSONObject find(JSONArray rows, String field, Object value) {
		for (int i = 0; i < rows.size(); i++) {
			JSONObject r = rows.getJSONObject(i);
			if (same(r.get(field), value)) {
				return r;
			}
		}
		return null;
	}

	static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).longValue() == ((Number) b).longValue();
		}
		return a != null && b != null && a.toString().equals(b.toString());
	}

	static int nextId(JSONArray rows, String field) {
		int max = 0;
		for (int i = 0; i < rows.size(); i++) {
			Integer id = rows.getJSONObject(i).getInteger(field);
			max = Math.max(max, id == null ? 0 : id);
		}
		return max + 1;
	}

	static String required(Req q, String field) {
		String v = q.body.getString(field);
		if (v == null || v.trim().isEmpty()) {
			throw new Refused("param_empty");
		}
		return v;
	}

	static JSONArray one(Object o) {
		JSONArray a = new JSONArray();
		if (o != null) {
			a.add(o);
		}
		return a;
	}

	/** A path of the data ("/newactiveschool/...") as an absolute URL on the host the client addressed. */
	static String absolute(Req q, String url) {
		return url != null && url.startsWith("/") ? q.base + url : url;
	}

	/** The user named by the request's userId (else account). */
	static JSONObject user(Req q) {
		JSONArray users = table(q, "users");
		JSONObject u = q.body.get("userId") != null ? find(users, "userId", q.body.get("userId"))
				: find(users, "account", q.body.getString("account"));
		if (u == null) {
			throw new Refused("user_not_exist");
		}
		return u;
	}

	/** A user row as answered: everything but the password. */
	static JSONObject shown(JSONObject user) {
		JSONObject u = user.clone();
		u.remove("passwd");
		return u;
	}

	// 1075 /ad/getAds: all ads (adImage stays relative: the app prefixes its base; redirectorUrl absolute)
	static Object ads(Req q) {
		JSONArray out = new JSONArray();
		for (Object o : table(q, "ads")) {
			JSONObject ad = ((JSONObject) o).clone();
			ad.put("redirectorUrl", absolute(q, ad.getString("redirectorUrl")));
			out.add(ad);
		}
		return out;
	}

	// 1017 /sys/common/app/update/new: the newest version
	static Object checkUpdate(Req q) {
		JSONObject newest = null;
		for (Object o : table(q, "versions")) {
			JSONObject v = (JSONObject) o;
			if (newest == null || v.getIntValue("versionCode") > newest.getIntValue("versionCode")) {
				newest = v;
			}
		}
		if (newest == null) {
			return one(null);
		}
		JSONObject v = newest.clone();
		v.put("apkUrl", absolute(q, v.getString("apkUrl")));
		v.put("prcodePath", absolute(q, v.getString("prcodePath")));
		return one(v);
	}

	// 1016 /sys/common/app/crash/log
	static Object crashLog(Req q) {
		JSONObject log = q.body.clone();
		log.put("createTime", System.currentTimeMillis());
		table(q, "crashLogs").add(log);
		return one(null);
	}

	// 1000 /ccit/singleLogin/login: account + passwd
	static Object login(Req q) {
		String account = required(q, "account");
		String passwd = required(q, "passwd");
		JSONObject u = find(table(q, "users"), "account", account);
		if (u == null) {
			throw new Refused("user_not_exist");
		}
		if (!passwd.equals(u.getString("passwd"))) {
			throw new Refused("password_error");
		}
		return one(shown(u));
	}

	// 1015 /user/register/new: account, passwd, name, inYear (optional); an alumnus registering
	static Object register(Req q) {
		String account = required(q, "account");
		String passwd = required(q, "passwd");
		String name = required(q, "name");
		JSONArray users = table(q, "users");
		if (find(users, "account", account) != null) {
			throw new Refused("account_exists");
		}
		JSONObject u = new JSONObject(true);
		u.put("userId", nextId(users, "userId"));
		u.put("account", account);
		u.put("passwd", passwd);
		u.put("name", name);
		u.put("roleType", "3");
		u.put("registerType", "1");
		if (q.body.get("inYear") != null) {
			u.put("inYear", q.body.getInteger("inYear"));
			u.put("nj", q.body.getString("inYear"));
		}
		users.add(u);
		return one(shown(u));
	}

	// 1019 /user/update/passwd/new: userId (or account), oldPasswd, newPasswd
	static Object changePassword(Req q) {
		JSONObject u = user(q);
		String newPasswd = required(q, "newPasswd");
		if (!Objects.equals(q.body.getString("oldPasswd"), u.getString("passwd"))) {
			throw new Refused("old_password_error");
		}
		u.put("passwd", newPasswd);
		return one(null);
	}

	// 1002 /sys/common/app/suggest: userId (if logged in), content
	static Object feedback(Req q) {
		JSONObject s = q.body.clone();
		s.put("createTime", System.currentTimeMillis());
		table(q, "feedback").add(s);
		return one(null);
	}

	// 1022 /area/province: areas without a parent
	static Object provinces(Req q) {
		JSONArray out = new JSONArray();
		for (Object o : table(q, "areas")) {
			if (((JSONObject) o).get("parentId") == null) {
				out.add(o);
			}
		}
		return out;
	}

	// 1023 /area/province/city: areas whose parent is the request's areaId
	static Object cities(Req q) {
		JSONArray out = new JSONArray();
		for (Object o : table(q, "areas")) {
			if (same(((JSONObject) o).get("parentId"), q.body.get("areaId"))) {
				out.add(o);
			}
		}
		return out;
	}

	// 1024 /faculty/list
	static Object faculties(Req q) {
		return table(q, "faculties");
	}

	// 1025 /user/info/detail: the user's profile
	static Object userInfo(Req q) {
		return one(shown(user(q)));
	}

	// 1026 /user/update/userinfo: only the fields sent; area (province + city, as the picker shows it) and faculty
	// names follow their ids
	static Object updateUserInfo(Req q) {
		JSONObject u = user(q);
		for (String k : q.body.keySet()) {
			if (!"userId".equals(k) && !"passwd".equals(k) && !"account".equals(k)) {
				u.put(k, q.body.get(k));
			}
		}
		if (q.body.get("districtId") != null) {
			JSONObject area = find(table(q, "areas"), "areaId", q.body.get("districtId"));
			JSONObject province = area == null ? null : find(table(q, "areas"), "areaId", area.get("parentId"));
			u.put("areaName", area == null ? null : (province == null ? "" : province.getString("areaName")) + area.getString("areaName"));
		}
		if (q.body.get("facultyId") != null) {
			JSONObject f = find(table(q, "faculties"), "facultyId", q.body.get("facultyId"));
			u.put("facultyName", f == null ? null : f.getString("name"));
		}
		return one(null);
	}

	// 1027 /upload/header/user (multipart): userId, hostId + one picture; stored in data "files", served by GET
	static Object uploadHead(Req q) {
		JSONObject u = user(q);
		if (q.files.isEmpty()) {
			throw new Refused("param_empty");
		}
		String fileName = q.files.keySet().iterator().next();
		String head = "/upload/header/" + u.getString("userId") + "/" + fileName;
		JSONObject files = q.data.getJSONObject("files");
		if (files == null) {
			files = new JSONObject();
			q.data.put("files", files);
		}
		files.put(head, Base64.getEncoder().encodeToString(q.files.get(fileName)));
		u.put("head", head);
		JSONObject r = new JSONObject();
		r.put("head", head);
		return one(r);
	}

	// 1028 /classInfo/list: classes of facultyId and inYear
	static Object classes(Req q) {
		JSONArray out = new JSONArray();
		for (Object o : table(q, "classes")) {
			JSONObject c = (JSONObject) o;
			if (same(c.get("facultyId"), q.body.get("facultyId")) && same(c.get("inYear"), q.body.get("inYear"))) {
				out.add(c);
			}
		}
		return out;
	}

	// 1029 /classInfo/insert: facultyId, inYear, createrId, createrName, name
	static Object createClass(Req q) {
		String name = required(q, "name");
		JSONArray classes = table(q, "classes");
		for (Object o : classes) {
			JSONObject c = (JSONObject) o;
			if (name.equals(c.getString("name")) && same(c.get("facultyId"), q.body.get("facultyId"))
					&& same(c.get("inYear"), q.body.get("inYear"))) {
				throw new Refused("class_exists");
			}
		}
		JSONObject c = q.body.clone();
		c.put("classId", nextId(classes, "classId"));
		classes.add(c);
		return one(c);
	}

	// 1034 /privacySettings/list, 1036 /msgRemind/list: the user's row (empty list when none)
	static Object privacyGet(Req q) {
		return one(find(table(q, "privacySettings"), "userId", q.body.get("userId")));
	}

	static Object remindGet(Req q) {
		return one(find(table(q, "msgReminds"), "userId", q.body.get("userId")));
	}

	// 1035 /privacySettings/updateORinsert, 1037 /msgRemind/updateORinsert: the whole row, by userId
	static Object privacySet(Req q) {
		return upsert(q, "privacySettings");
	}

	static Object remindSet(Req q) {
		return upsert(q, "msgReminds");
	}

	static Object upsert(Req q, String name) {
		if (q.body.get("userId") == null) {
			throw new Refused("param_empty");
		}
		JSONArray rows = table(q, name);
		JSONObject row = find(rows, "userId", q.body.get("userId"));
		if (row == null) {
			row = new JSONObject(true);
			rows.add(row);
		}
		row.putAll(q.body);
		row.put("updateTime", System.currentTimeMillis());
		return one(row);
	}
}
