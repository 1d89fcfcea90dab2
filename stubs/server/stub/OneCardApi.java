package stub;

import static stub.MainApi.find;
import static stub.MainApi.nextId;
import static stub.MainApi.required;
import static stub.MainApi.same;
import static stub.MainApi.table;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import stub.StubServer.Refused;
import stub.StubServer.Req;

/**
 * Rows of the one-card screens: one-card transactions, attendance records, the punch-in and the fitness test. Dates in the data are
 * "yyyy-MM-dd[ HH:mm:ss]" strings. Refusals of 1077 and 1080 carry their message as the code: those screens show it.
 */
class OneCardApi {

	// 1005 /ccit/onecard/consume ("15"), 1006 /ccit/onecard/pay ("13"): the account's transactions of that kind,
	// newest first, grouped by month (MonthCardDataDto{key "yyyy年MM月", value})
	static Object transactions(Req q) {
		String account = required(q, "accountId");
		String kind = required(q, "inputObject");
		JSONArray rows = new JSONArray();
		for (Object o : table(q, "cardTrjns")) {
			JSONObject t = (JSONObject) o;
			if (account.equals(t.getString("account")) && kind.equals(t.getString("kind"))) {
				rows.add(t);
			}
		}
		rows.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("effectdate")).reversed());
		JSONArray months = new JSONArray();
		JSONObject month = null;
		for (Object o : rows) {
			String date = ((JSONObject) o).getString("effectdate");
			String key = date.substring(0, 4) + "年" + date.substring(5, 7) + "月";
			if (month == null || !key.equals(month.getString("key"))) {
				month = new JSONObject(true);
				month.put("key", key);
				month.put("value", new JSONArray());
				months.add(month);
			}
			month.getJSONArray("value").add(o);
		}
		return months;
	}

	// 1045 /ccit/onecard/attendance/new: the account's records of a type in a month (searchStr "yyyy-MM")
	static Object attendance(Req q) {
		String account = required(q, "accountId");
		String month = required(q, "searchStr");
		String type = required(q, "type");
		JSONArray out = new JSONArray();
		for (Object o : table(q, "attendance")) {
			JSONObject a = (JSONObject) o;
			if (account.equals(a.getString("account")) && type.equals(a.getString("type"))
					&& a.getString("attendDate").startsWith(month)) {
				out.add(a);
			}
		}
		out.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("attendDate")));
		return out;
	}

	// 1076 /ccit/punch/scope: the campus centres and radii (the app uses the first)
	static Object punchScope(Req q) {
		return table(q, "punchScopes");
	}

	// 1077 /ccit/punch/record: stored when the position is within a scope's radius
	static Object punch(Req q) {
		JSONObject u = MainApi.user(q);
		LatLng at;
		try {
			at = new LatLng(Double.parseDouble(required(q, "latitude")), Double.parseDouble(required(q, "longitude")));
		} catch (NumberFormatException e) {
			throw new Refused("bad_request");
		}
		boolean inside = false;
		for (Object o : table(q, "punchScopes")) {
			JSONObject s = (JSONObject) o;
			LatLng centre = new LatLng(s.getDouble("latitude"), s.getDouble("longitude"));
			inside |= DistanceUtil.getDistance(centre, at) <= s.getIntValue("centerSpace");
		}
		if (!inside) {
			throw new Refused("不在打卡范围内");
		}
		JSONArray records = table(q, "punchRecords");
		JSONObject r = new JSONObject(true);
		r.put("recordId", nextId(records, "recordId"));
		r.put("userId", u.get("userId"));
		r.put("account", u.get("account"));
		r.put("userName", u.get("name"));
		r.put("longitude", q.body.getString("longitude"));
		r.put("latitude", q.body.getString("latitude"));
		r.put("centerSpace", q.body.get("centerSpace"));
		r.put("imei", q.body.getString("imei"));
		r.put("recordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		records.add(r);
		return MainApi.one(null);
	}

	// 1078 /ccit/punch/list: the user's punches, newest first
	static Object punches(Req q) {
		Object userId = q.body.get("userId");
		JSONArray out = new JSONArray();
		for (Object o : table(q, "punchRecords")) {
			if (same(((JSONObject) o).get("userId"), userId)) {
				out.add(o);
			}
		}
		out.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("recordTime")).reversed());
		return out;
	}

	// 1079 /ccit/texaminfo/mytinfoList: the test items, newest first, a page (pageStart 1-based) with the student's
	// own scoreId and examScore
	static Object examItems(Req q) {
		String xh = required(q, "xh");
		int size = q.body.getIntValue("pageSize") > 0 ? q.body.getIntValue("pageSize") : 15;
		int start = Math.max(q.body.getIntValue("pageStart"), 1);
		JSONArray items = (JSONArray) table(q, "examItems").clone();
		items.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("startTime")).reversed());
		JSONArray out = new JSONArray();
		for (int i = (start - 1) * size; i < Math.min(items.size(), start * size); i++) {
			JSONObject item = items.getJSONObject(i).clone();
			JSONObject score = score(q, xh, item.get("infoId"));
			if (score != null) {
				item.put("scoreId", score.get("scoreId"));
				item.put("examScore", score.get("examScore"));
			}
			out.add(item);
		}
		return out;
	}

	// 1080 /ccit/texam/consume: the student's result of an item, stored when within the item's range
	static Object examScore(Req q) {
		String xh = required(q, "xh");
		String value = required(q, "examScore");
		JSONObject item = find(table(q, "examItems"), "infoId", q.body.get("infoId"));
		if (item == null) {
			throw new Refused("bad_request");
		}
		try {
			double v = Double.parseDouble(value);
			if (v < item.getDoubleValue("rangeMin") || v > item.getDoubleValue("rangeMax")) {
				throw new Refused("成绩不在有效范围内");
			}
		} catch (NumberFormatException e) {
			throw new Refused("成绩不在有效范围内");
		}
		JSONObject score = score(q, xh, item.get("infoId"));
		if (score == null) {
			JSONArray scores = table(q, "examScores");
			score = new JSONObject(true);
			score.put("scoreId", nextId(scores, "scoreId"));
			score.put("infoId", item.get("infoId"));
			score.put("xh", xh);
			score.put("userId", q.body.get("userId"));
			score.put("userName", q.body.getString("userName"));
			scores.add(score);
		}
		score.put("examScore", value);
		return MainApi.one(null);
	}

	static JSONObject score(Req q, String xh, Object infoId) {
		for (Object o : table(q, "examScores")) {
			JSONObject s = (JSONObject) o;
			if (xh.equals(s.getString("xh")) && same(s.get("infoId"), infoId)) {
				return s;
			}
		}
		return null;
	}
}
